/*
 * Fetches one HTML page for FantasyMonster.currentTeam in the background and scrapes it, through
 * the team's note and page parsers, into fields of the DropPlayersActivity it was built with. On
 * the main thread it then fills and reveals that activity's two lists. Data flows one way:
 * loadDroppablePlayers writes hiddenInputs, dropUrl, withPlayer, playerGroups and selectedItem,
 * and onPostExecute only reads them. A failure sets errorMessage and cancels, and the post step
 * checks for cancellation before anything else. The task must be executed with a single URL held
 * in a String array.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.util.Log;
import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.BoxScoreCatUrlsLoadTask;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * Loads the current team's droppable players. The background result is TRUE only on the ESPN
 * note-title path, which onPostExecute treats as a completed transaction. Otherwise it is FALSE,
 * and the roster and player groups are shown.
 */
final class DropPlayersLoadTask extends FantasyMonsterTask {
    private DropPlayersActivity activity;

    @Override
    protected final Object doInBackground(Object... params) {
        // The cast works only when execute received a real String array, such as execute(new
        // String[] {url}). A call passing plain Object arguments would fail here with a
        // ClassCastException.
        return this.loadDroppablePlayers((String[]) params);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The list is emptied here, on the main thread, as the view it feeds may be showing.
        activity.getSubframe2Adapter().setPlayers(new HashMap());
    }

    @Override
    protected final void onPostExecute(Object o) {
        // loadDroppablePlayers returns only the literals true or false, so the unboxing below has
        // a value.
        final Boolean complete = (Boolean) o;
        super.onPostExecute(complete);

        // Checked before complete, because the note-title path can both cancel and return TRUE.
        if (super.isCancelled()) {
            // The message shown is the errorMessage the background step set just before it
            // cancelled. The dialog is attached to the parent activity.
            TableUtils.showErrorDialog(super.errorMessage, activity.getParent());
        } else if (complete) {
            TabActivityGroup parent = (TabActivityGroup) activity.getParent();
            TableUtils.showMessageDialog("Player transaction successful", parent);
            // A completed transaction leaves this screen by popping the tab group back to its
            // root.
            parent.popToRoot();
        } else {
            // The roster header and footer are shown only when a lineup was scraped into
            // withPlayer.
            if (activity.withPlayer != null) {
                activity.getSubframe1Adapter().setPlayer(activity.withPlayer);

                activity.getSubframe1Text().setVisibility(View.VISIBLE);
                activity.getSubframe1List().setVisibility(View.VISIBLE);

                // Both lists use the same header background whenever either one becomes visible.
                activity.getHeaderBackground().setBackgroundResource(R.drawable.header_view_background_no_shadow);
            } else {
                activity.getSubframe1Text().setVisibility(View.GONE);
                activity.getSubframe1List().setVisibility(View.GONE);
            }

            // selectedItem is null when parseCurrentBoxScoreType found no current type. Loading
            // still goes on and only this warning is shown.
            if (activity.selectedItem == null) {
                activity.showMessage("Unable to load current score types. Some features may not work as planned.");
            }

            // A missing or empty group map is reported as the league blocking drops.
            if (activity.playerGroups != null && activity.playerGroups.size() != 0) {
                activity.getSubframe2Adapter().setPlayers(activity.playerGroups);

                activity.getSubframe2Text().setVisibility(View.VISIBLE);
                activity.getSubframe2List().setVisibility(View.VISIBLE);

                activity.getHeaderBackground().setBackgroundResource(R.drawable.header_view_background_no_shadow);

                // create filtered sorts
                activity.setActionsEnabled(true);
                // Only Yahoo teams label the sort with the score types. Other sources clear the
                // label.
                switch (FantasyMonster.currentTeam.source) {
                case TEAM_TYPE_YAHOO:
                    // The label is the toString of the parsed score type, or null when none was
                    // parsed.
                    activity.setSortTypeLabel(activity.selectedItem == null ? null : activity.selectedItem.toString());
                    break;
                default:
                    activity.setSortTypeLabel(null);
                    break;
                }

                // Called after setPlayers so the list draws the new groups before the entry
                // animation starts.
                activity.getSubframe2Adapter().notifyDataSetChanged();

                activity.getSubframe2List().startAnimation(FantasyMonster.getInAnimation());
            } else {
                StringBuilder sb = new StringBuilder();
                // For example, a leagueId of 12345 gives "Your league (12345) has blocked you from
                // dropping players".
                sb.append("Your league (");
                sb.append(FantasyMonster.currentTeam.leagueId);
                sb.append(") has blocked you from dropping players");

                activity.showMessage(sb);
            }
        }
    }

    DropPlayersLoadTask(DropPlayersActivity activity) {
        this.activity = activity;
    }

    /**
     * Retrieves the droppable players for the current team.
     *
     * @param urls The URL display the droppable players
     */
    private Boolean loadDroppablePlayers(String... urls) {
        // validate params
        if (urls == null || urls.length != 1) {
            // The message is stored for onPostExecute, which shows it once it finds the task
            // cancelled.
            final String msg = "Error. No/Invalid URL available to retrieve droppable players";
            super.errorMessage = msg;
            cancel(true);
        }

        final String url = urls[0];
        // One GET is issued for the given URL, and the team's connection returns the response as a
        // JDOM Document.
        HttpGet get = new HttpGet(url);
        try {
            League t = FantasyMonster.currentTeam;

            Document doc = t.getConnection().fetchHtmlDocument(get);
            // An ESPN clubhouse page is handled as a drop response rather than a player list. It
            // falls through to return FALSE.
            if (t.source == TeamType.TEAM_TYPE_ESPN && url.contains("clubhouse")) {
                DropPlayersActivity.parseDropResponse(t, doc);
            } else {
                // Both parsers are obtained from the current team object, so each team source
                // brings its own scraping rules.
                TeamNoteParser sp = t.getTeamNoteParser();
                FantasyPageParser parser = t.getPageParser();

                // Fields are set on the activity from this background thread. onPostExecute reads
                // them afterwards.
                activity.hiddenInputs = sp.scrapeHiddenInputs(doc);
                activity.dropUrl = sp.scrapePostUrl(doc);
                LineupRoster lineup = sp.scrapeAddPlayer(doc);
                // Columns are measured before the lineup is published to the activity, so
                // onPostExecute gets a lineup that is already measured.
                if (lineup != null) {
                    TableUtils.measureColumns(activity, lineup);
                    activity.withPlayer = lineup;
                } else if (t.source == TeamType.TEAM_TYPE_ESPN && activity.withActionUrl != null) {
                    // a non-null note title cancels the task
                    String title = sp.scrapeErrorMessage(doc);
                    if (title != null) {
                        cancel(true);
                    }

                    // Returns TRUE without scraping proposals or score types.
                    return true;
                }

                // Reached when a lineup was found, and also when none was found outside the
                // TEAM_TYPE_ESPN action case, in which case withPlayer keeps its old value. The
                // result maps group keys to lists of players.
                activity.playerGroups = sp.scrapeDropPlayers(doc);

                if (activity.playerGroups != null) {
                    // Each group is measured so its columns line up with the table header style.
                    for (List group : activity.playerGroups.values()) {
                        TableUtils.measureListColumns(activity, group, R.style.PlayerStatTable_Header);
                    }
                }

                // Parsed on every load, even after completed is set, so the sort label follows the
                // page just fetched.
                activity.selectedItem = parser.parseCurrentBoxScoreType(doc);

                // Player parsing, score types and box score URL loading are skipped once the
                // activity is completed.
                if (!activity.completed) {
                    List players = parser.parseBoxScoreCategoryUrls(doc);
                    activity.readBoxScoreTypes(doc);
                    if (players != null) {
                        // Box score category URLs are loaded in a separate task, so this one does
                        // not wait for them.
                        new BoxScoreCatUrlsLoadTask(activity.entries).execute(new List[]{players});
                    }

                    // After the first full pass, later runs on the same activity skip the score
                    // type and URL steps and keep what was read the first time.
                    activity.completed = true;
                }
            }
        } catch (IOException e) {
            // IO failures get a connection message. Every other failure below is also reported
            // through FlurryAgent.onError, with the team name and URL.
            Log.e("FanMo", "IO Error trying to get drop players for team" + FantasyMonster.currentTeam.name + "...", e);
            super.errorMessage = "Unable to connect to servers.";
            cancel(true);
        } catch (Throwable anyE) {
            String msg = "Unhandled exception trying to get drop players for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: "
                    + anyE.getMessage();
            Log.e("FanMo", msg, anyE);
            FlurryAgent.onError("FanMo BUG!", msg, null);
            super.errorMessage = "Unable to load players to drop. Please try again later.";
            cancel(true);
        }

        // Reached by the clubhouse path, by a normal scrape and after any caught failure. Only the
        // early return above yields TRUE.
        return false;
    }

}
