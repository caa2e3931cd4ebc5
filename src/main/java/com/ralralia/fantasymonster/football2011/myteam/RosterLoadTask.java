/*
 * Fetches the roster page at the given URL on a background thread, resets the pager pages, and
 * passes the document to MyTeamLineupActivity.parseRoster. Any failure stores a message in the
 * inherited errorMessage field and cancels the task. When the task finishes uncancelled, the
 * parsed stats are bound to the lineup adapter and the roster is shown, or dialog 0 appears when
 * no stats were parsed. The controls are then enabled again.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class RosterLoadTask extends FantasyMonsterTask<String, Object, Void> {

    private MyTeamLineupActivity activity;

    RosterLoadTask(MyTeamLineupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Clears any message left from an earlier load, since parseRoster may set one and it is
        // read right after the parse.
        activity.errorMessage = null;
    }

    protected final Void doInBackground(String[] args) {
        String rosterUrl = args[0];
        HttpGet getRoster = new HttpGet(rosterUrl);
        try {
            Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(getRoster);
            // Pages are reset only after the fetch succeeds, so a network failure leaves the
            // previous pages in place.
            activity.pagerAdapter.resetPages();
            boolean result = MyTeamLineupActivity.parseRoster(activity, doc);
            if (!result) {
                // A message set by parseRoster takes priority over the generic one.
                errorMessage = activity.errorMessage != null ? activity.errorMessage : "Unable to retrieve roster.";
                // Marks the task cancelled, which the isCancelled check in onPostExecute reads.
                cancel(true);
            }
        } catch (IOException e) {
            Log.e("FanMo", "IO Error trying to get roster for " + FantasyMonster.currentTeam.name + "...", e);
            errorMessage = "Unable to connect to servers.";            
            cancel(true);
        } catch (Throwable t) {
            String errorMsg = "Unhandled exception trying to get roster for team: " + FantasyMonster.currentTeam.name + ", using url: " + rosterUrl + ", err: " + t.getMessage();
            Log.e("FanMo", errorMsg, t);
            FlurryAgent.onError("FanMo BUG!", errorMsg, null);
            errorMessage = "Unable to retrieve roster.";
            cancel(true);
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);

        // A cancelled run shows the stored message in an error dialog over the parent.
        if (isCancelled()) {
            TableUtils.showErrorDialog(errorMessage, activity.getParent());
        } else {
            // A null or empty stats map counts as no data and shows dialog 0 instead of the
            // roster.
            if (activity.playerStatsMap != null && activity.playerStatsMap.size() != 0) {
                activity.lineupAdapter.setStats(activity.playerStatsMap);
                activity.statListView.startAnimation(FantasyMonster.getInAnimation());
                MyTeamLineupActivity.showRoster(activity);
            } else {
                activity.showDialog(0);
            }
            // The box score label and the controls are updated for both uncancelled outcomes.
            activity.updateBoxScoreLabel();
            MyTeamLineupActivity.enableControls(activity);
        }

    }

}
