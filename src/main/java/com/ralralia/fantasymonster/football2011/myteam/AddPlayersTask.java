/*
 * Fetches one page of players that can be added, in the background, and stores the result in
 * fields of the owning AddPlayersActivity. doInBackground downloads and parses the page through
 * the current team's connection and page parser. It puts the players into activity.results and the
 * parsed sort settings into activity.searchFilter; when activity.startIndex is 0 the old results
 * are cleared first, otherwise the new page is appended. A failure stores an alert title and
 * message and cancels the task, so AsyncTask calls onCancelled instead of onPostExecute. The
 * progress indicator is shown in onPreExecute and hidden on every completion path.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.jdom.Document;

final class AddPlayersTask extends AsyncTask<HttpUriRequest, Void, Void> {
    /**
     * A non-null message means onPostExecute or onCancelled shows an alert, with titleId as its
     * title.
     */
    private String message = null;
    private int titleId;
    private AddPlayersActivity activity;

    AddPlayersTask(AddPlayersActivity activity_) {
        activity = activity_;
    }

    @Override
    protected final void onPreExecute() {
        FantasyMonster.showProgress(true);
    }

    @Override
    protected final Void doInBackground(HttpUriRequest... uri) {
        HttpUriRequest url = uri[0];   // need first, out here so when exception is created, we can identify the require url
        try {
            Log.d("FanMo", "Sending Player Request for URI: " + url.getURI().toASCIIString());
            Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(url);

            List pos = FantasyMonster.currentTeam.getPageParser().parsePlayerStats(doc);
            activity.searchFilter = FantasyMonster.currentTeam.getPageParser().parseStatSort(doc);

            // clear the results when needed
            if (activity.startIndex == 0)
                activity.results.clear();

            // Only a null list from the parser counts as "no players"; an empty list is appended
            // and the screen is still updated.
            if (pos != null) {
                activity.results.addAll(pos);
                // Column widths are measured over all accumulated results, not just this page, so
                // appended rows line up with earlier ones.
                TableUtils.measureListColumns(activity, activity.results, R.style.PlayerStatTable_Header);
            } else {
                titleId = R.string.alert;
                message = "No players available to add.";
            }
        } catch (IOException e) {
            Log.w("FanMo", "IO Error trying to retrieve players.", e);
            titleId = R.string.error;
            message = "Unable to contact server. Please try again.";
            // Because the task is cancelled, onPostExecute is skipped and onCancelled shows this
            // error.
            cancel(true);
        } catch (Throwable anyE) {
            // Any other failure, such as a parse error, is logged and sent to Flurry along with
            // the team name and request URL.
            String msg = "Unhandled exception trying to get add players for team: " + FantasyMonster.currentTeam.name + ", using url: "
                    + url.getURI().toASCIIString() + ", err: " + anyE.getMessage();
            Log.e("FanMo", msg, anyE);
            FlurryAgent.onError("FanMo BUG!", msg, null);
            titleId = R.string.error;
            message = "Unable to load players to add. Please try again later.";
            cancel(true);
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // When the task was not cancelled, message is set only when the parser returned no player
        // list.
        if (message != null) {
            new AlertDialog.Builder(activity.getParent()).setIcon(R.drawable.alert_dialog_icon).setTitle(titleId).setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok, new NoOpDialogClickListener(this)).show();
        } else if (activity.searchFilter != null) {
            if (activity.searchFilter.posType != null) {
                activity.posTypeButton.setText(activity.searchFilter.posType.name);
            }
            if (activity.searchFilter.sortType != null) {
                activity.sortTypeButton.setText(activity.searchFilter.sortType.name);
            }
            if (activity.searchFilter.statSortType != null) {
                activity.statTypeButton.setText(activity.searchFilter.statSortType.name);
            }
            // The sub-sort button is shown only when the parsed filter has a sub-sort, and is
            // hidden otherwise.
            if (activity.searchFilter.subSortType != null) {
                activity.subSortTypeButton.setText(activity.searchFilter.subSortType.name);
                activity.subSortTypeButton.setVisibility(View.VISIBLE);
            } else {
                activity.subSortTypeButton.setVisibility(View.GONE);
            }

            activity.setButtonsEnabled(true);
            activity.playerAdapter.setPlayerList(activity.results);

            // The first page reveals the list with an animation; later pages instead end the
            // list's refresh state.
            if (activity.startIndex == 0) {
                activity.playersList.setVisibility(View.VISIBLE);
                activity.playersList.startAnimation(FantasyMonster.getInAnimation());
            } else {
                activity.playersList.onRefreshComplete();
            }

            activity.loaded = true;
        } else {
            // Reached when there is neither a message nor a search filter.
            String s = "SendPLayerRequestTask.onPostExecute(), statSort=" + activity.searchFilter;
            Log.e("FanMo", s);
            FlurryAgent.onError("FanMo BUG!", s, null);
            FantasyMonster.showProgress(false);
            return;
        }

        FantasyMonster.showProgress(false);
    }

    @Override
    protected final void onCancelled() {
        FantasyMonster.showProgress(false);
        // Marks the activity as not loaded before the error alert is shown.
        activity.loaded = false;

        new AlertDialog.Builder(activity.getParent()).setIcon(R.drawable.alert_dialog_icon).setTitle(titleId).setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok, new NoOpDialogClickListener(this)).show();
    }
}
