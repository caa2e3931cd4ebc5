/*
 * Loads a player's stats page from the request it is given and stores the matching player entry
 * and the page's sort selection on the activity. The player is matched against the activity's
 * playerName. The app-wide progress indicator shows while the task runs. On success the UI thread
 * fills in the owner label, picks an add, drop or trade icon from the status note, shows or hides
 * the sort buttons, and refreshes the stats list. On any failure it shows an error alert instead.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.jdom.Document;

final class PlayerLoadTask extends AsyncTask<HttpUriRequest, Void, Void> {

    /**
     * Title resource for the error alert, set together with errorMessage on every failure path.
     */
    private int titleResId;
    private PlayerStatsActivity activity;
    /**
     * Stays null on success; onPostExecute treats a non-null value as the signal to show the error
     * alert.
     */
    private String errorMessage = null;

    PlayerLoadTask(PlayerStatsActivity activity) {
        super();
        this.activity = activity;
    }

    protected final void onPreExecute() {
        FantasyMonster.showProgress(true);
    }

    protected final Void doInBackground(HttpUriRequest[] options) {
        // Only the first request is used, so the caller must pass at least one.
        HttpUriRequest loadPlayerRequest = options[0];
        String loadPlayerUrl = null;
        try {
            loadPlayerUrl = loadPlayerRequest.getURI().toASCIIString();
            Document playerLoadDoc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(loadPlayerRequest);

            List<LineupRoster> results = FantasyMonster.currentTeam.getPageParser().parsePlayerStats(playerLoadDoc);
            // Cleared first so that a player from an earlier load never survives a failed match.
            activity.selectedPlayer = null;
            if (results.size() > 0) {
                for (LineupRoster player : results) {
                    // Match is by exact, case-sensitive name, and the first match wins.
                    if (player.name.equals(activity.playerName)) {
                        activity.selectedPlayer = player;
                        break;
                    }
                }
            }
            
            // A page that parses but lacks the player is reported as a bug rather than a network
            // error.
            if (activity.selectedPlayer == null) {
                Log.e("FanMo", "Player not found?!? URL=" + loadPlayerUrl);
                FlurryAgent.onError("FanMo BUG!", loadPlayerUrl, null);
                titleResId = R.string.error;
                errorMessage = "Player not found. This error has been reported to Northwind Labs for repair.";
            } else {
                // Column widths are measured here, off the UI thread, before the list is
                // refreshed.
                TableUtils.measureColumns(activity, activity.selectedPlayer);
            }

            // The sort selection is stored even when the player was not found, but it is then not
            // shown.
            activity.selection = FantasyMonster.currentTeam.getPageParser().parseStatSort(playerLoadDoc);
        } catch (IOException e) {
            Log.w("FanMo", "IO Error trying to search for players.", e);
            titleResId = R.string.error;
            errorMessage = "Unable to contact server. Please try again.";
        } catch (Throwable t) {
            String errorMsg = "Unhandled exception trying to GetPlayerStatsTask for team: " + FantasyMonster.currentTeam.name + ", using url: " + loadPlayerRequest.getURI().toASCIIString() + ", err: " + t.getMessage();
            Log.e("FanMo", errorMsg, t);
            FlurryAgent.onError("FanMo BUG!", errorMsg, null);
            titleResId = R.string.error;
            errorMessage = "Unable to load player. Please try again later.";
        }

        return null;
    }

    protected final void onPostExecute(Void results) {
        FantasyMonster.showProgress(false);
        if (errorMessage != null) {
            new AlertDialog.Builder(activity.getParent())
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(titleResId)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.alert_dialog_ok,
                    new NoOpClickListener(PlayerLoadTask.this))
                    .show();
        } else {
            activity.ownerView.setText(activity.selectedPlayer.statusNote);
            int iconId = R.drawable.player_trade;
            // FA, Waivers or any status containing WA selects the add icon. The current team's
            // name selects drop, and any other owner keeps trade. For example, a status equal to
            // the user's team name gives player_drop.
            if (activity.selectedPlayer.statusNote.equals("FA") || activity.selectedPlayer.statusNote.equals("Waivers") || activity.selectedPlayer.statusNote.contains("WA")) {
                iconId = R.drawable.player_add;
            } else if (activity.selectedPlayer.statusNote.equals(FantasyMonster.currentTeam.name)) {
                iconId = R.drawable.player_drop;
            }
            activity.actionIcon.setImageResource(iconId);
            activity.actionIcon.setOnClickListener(activity.actionListener);
            activity.actionIcon.setVisibility(View.VISIBLE);
            activity.infoIcon.setVisibility(View.VISIBLE);

            // Each sort button is shown with its type's name only when the page offered that sort;
            // otherwise it is removed from the layout.
            if (activity.selection.subSortType != null) {
                activity.subSortButton.setText(activity.selection.subSortType.name);
                activity.subSortButton.setVisibility(View.VISIBLE);
            } else {
                activity.subSortButton.setVisibility(View.GONE);
            }

            if (activity.selection.sortType != null) {
                activity.sortButton.setText(activity.selection.sortType.name);
                activity.sortButton.setVisibility(View.VISIBLE);
            } else {
                activity.sortButton.setVisibility(View.GONE);
            }

            activity.setButtonsEnabled(true);
            activity.statsAdapter.notifyDataSetChanged();
            activity.statsList.startAnimation(FantasyMonster.getInAnimation());
        }
    }

}
