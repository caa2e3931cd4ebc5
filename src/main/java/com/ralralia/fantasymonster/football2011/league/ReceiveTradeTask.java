/*
 * Fetches the trade page at the URL given as the first parameter and lets the receive-trade
 * activity scrape its players. It then either shows the players or reports the error. The
 * background step only sets errorMessage, and onPostExecute reads it on the UI thread. When it is
 * null, the actions are enabled and the second list is filled; otherwise an alert is shown and the
 * activity is closed.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class ReceiveTradeTask extends FantasyMonsterTask {

    private TradeReceiveActivity activity;

    @Override
    protected final Object doInBackground(final Object... params) {
        return fetchReceiveTrade((String[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute((Void) result);
        
        // On success the sort label is set from selectedItem, or cleared when that is null. The
        // adapter is first handed an empty map and only afterwards the activity's teamPlayers.
        if (errorMessage == null) {
            activity.setActionsEnabled(true);
            activity.getSubframe2Adapter().setPlayers(new HashMap());
            activity.setSortTypeLabel(activity.selectedItem != null
                    ? (CharSequence) activity.selectedItem.toString() : (CharSequence) null);
            activity.getSubframe2Adapter().setPlayers(activity.teamPlayers);
            activity.getSubframe2List().setVisibility(View.VISIBLE);
        } else {
            new AlertDialog.Builder(activity.getParent()).setIcon(
                    R.drawable.alert_dialog_icon).setTitle(R.string.error).setMessage(
                            errorMessage).setPositiveButton(R.string.alert_dialog_ok,
                                    null).show();
            // The alert is built on the parent activity, and this screen is closed as soon as the
            // alert is shown.
            activity.finish();
        }
    }

    ReceiveTradeTask(final TradeReceiveActivity inActivity) {
        activity = inActivity;
    }

    private Void fetchReceiveTrade(final String... urls) {
        final String url = urls[0];
        final HttpGet get = new HttpGet(url);
        try {
            final Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(get);
            
            // Yields an error message, or null when the players were read.
            errorMessage = activity.scrapeTradePlayers(doc);
        } catch (final IOException e) {
            Log.e("FanMo", "IO Error trying to get receive trade players for team" +
                    FantasyMonster.currentTeam.name + "...", e);
            // Connection failures get a short message; any other exception is also logged and
            // reported through Flurry before a generic message is set.
            errorMessage = "Unable to connect to servers.";
        } catch (final Throwable t) {
            final String msg = "Unhandled exception trying to get receive trade players for " +
                    "team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", " +
                    "err: " + t.getMessage();

            Log.e("FanMo", msg, t);
            FlurryAgent.onError("FanMo BUG!", msg, null);
            errorMessage = "Unable to load players to trade/receive. Please try again later.";
        }
        return null;
    }

}
