/*
 * Fetches the current player's page on a background thread, scrapes the photo URL from it, and
 * starts an ImageViewLoadTask to load that image into the activity's photo view. The page address
 * depends on the team's source. TEAM_TYPE_YAHOO and TEAM_TYPE_ESPN each build their own URL, while
 * TEAM_TYPE_NFL and any source not listed get none, so nothing is fetched. Failures are only
 * logged, and anything other than an IOException is also reported through Flurry.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.tasks.ImageViewLoadTask;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class PlayerImageTask extends AsyncTask<Object, Void, Void> {

    private PlayerStatsActivity activity;

    PlayerImageTask(final PlayerStatsActivity activity) {
        super();
        this.activity = activity;
    }

    protected final Void doInBackground(Object[] params) {
        League team = FantasyMonster.currentTeam;
        String playerUrl = null;
        switch (team.source) {
            case TEAM_TYPE_YAHOO:
                playerUrl = LeagueTheme.getSportHomeUrl(team) + "/players/" + activity.playerPid;
                break;
            case TEAM_TYPE_ESPN:
                // Passes the team's ownerName as leagueId along with the player id, and asks for
                // the overview popup with xhr=1.
                playerUrl = team.getBaseUrl() + LeagueTheme.getEspnSuffix(team) + "/format/playerpop/overview?leagueId=" + team.ownerName + "&playerId=" + activity.playerPid + "&xhr=1";
            case TEAM_TYPE_NFL:
                break;
        }
        // A null URL means this source has no player page, and the task ends without making a
        // request.
        if (playerUrl != null) {
            HttpGet playerGet = new HttpGet(playerUrl);
            try {
                Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(playerGet);
                String imageUrl = FantasyMonster.currentTeam.getPageParser().parsePlayerImageUrl(doc);
                if (imageUrl != null) {
                    // The image download runs as its own task, so this task finishes once that
                    // task has started.
                    new ImageViewLoadTask(activity.photoView).execute(new String[] { imageUrl });
                } else {
                    // When no image URL is found, the photo view is left as it was.
                    Log.w("FanMo", "Unable to scrape player image location from playerUrl=" + playerUrl);
                }
            } catch (IOException e) {
                Log.w("FanMo", "IO Error trying to retrieve players.", e);
            } catch (Throwable t) {
                String errorMsg = "Unhandled exception trying to GetPlayerImageTask for team: " + FantasyMonster.currentTeam.name + ", using url: " + playerUrl + ", err: " + t.getMessage();
                Log.e("FanMo", errorMsg, t);
                FlurryAgent.onError("FanMo BUG!", errorMsg, null);
            }
        }
        return null;
    }

}
