/*
 * Posts an ESPN trade or roster-move form in the background behind a progress dialog and routes
 * the result. submitTrade copies the activity's hidden form fields, adds one "rostermove" pair per
 * flagged player, posts the form and reads any error message from the returned page. onPostExecute
 * then takes one of three paths. It shows success and pops the tab group back to its root, or it
 * opens the drop-players screen with the returned page when the site asks for a roster adjustment,
 * or it shows the error.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.tasks.ProgressDialogTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.jdom.Document;

final class SubmitTradeTask extends ProgressDialogTask {

    /**
     * Set together with rosterDocument when the reply asks to adjust the roster; onPostExecute
     * then opens the drop screen instead of an error dialog.
     */
    private boolean needsDrop = false;
    private Document rosterDocument = null;

    private TradeSendActivity activity;

    @Override
    protected final Object doInBackground(final Object... params) {
        return submitTrade();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute((Boolean) result);

        final TabActivityGroup activityGroup = (TabActivityGroup) activity.getParent();
        
        if (((Boolean) result).booleanValue()) {
            TableUtils.showSuccessDialog("Player transaction successful", activity.getParent());
            activityGroup.popToRoot();
        } else {
            if (needsDrop) {
                // The returned page is handed over through a static field of the drop activity,
                // set before that activity is started.
                TradeDropActivity.tradeDocument = rosterDocument;
                activityGroup.startChildActivity("Drop Players for Trade",
                        new Intent(activityGroup, TradeDropActivity.class));
            } else {
                // The fallback text covers an unexpected exception, which leaves errorMessage
                // null.
                TableUtils.showErrorDialog(errorMessage != null ?
                        errorMessage : "Unknown error trying to trade players.",
                        activity.getParent());
            }
        }
    }

    public SubmitTradeTask(final TradeSendActivity inActivity, final Context context) {
        // Passes the given context and the submitting text to the progress-dialog base class.
        super(context, inActivity.getString(R.string.submitting));

        activity = inActivity;
    }

    private Boolean submitTrade() {
        final League currentTeam = FantasyMonster.currentTeam;
        // For example, a base URL B, ESPN suffix S and submitPath P give B + S + "/" + P.
        final String url = new StringBuilder(String.valueOf(currentTeam.getBaseUrl())).append(
                LeagueTheme.getEspnSuffix(currentTeam)).append("/").append(
                activity.submitPath).toString();

        // This is a new list, so the pairs added below never change activity.hiddenFormParams.
        List<NameValuePair> params = new ArrayList<NameValuePair>(activity.hiddenFormParams);

        // Incoming players are added only for football, while outgoing players from every group of
        // tradeAwayPlayers are added for any sport. A player whose starting flag is set and whose
        // key is K yields the pair rostermove=K.
        if (currentTeam.sport == Sport.SPORT_FOOTBALL) {
            for (LineupRoster player : (List<LineupRoster>) activity.receivingPlayers) {
                if (player.starting) {
                    params.add(new BasicNameValuePair("rostermove", player.playerKey));
                }
            }
        }

        Collection<List<LineupRoster>> tradePlayerCollection = activity.tradeAwayPlayers
                .values();
        for (List<LineupRoster> players : tradePlayerCollection) {
            for (LineupRoster player : players) {
                if (player.starting) {
                    params.add(new BasicNameValuePair("rostermove", player.playerKey));
                }
            }
        }

        try {
            // Encoded as application/x-www-form-urlencoded in ASCII; an encoding failure is caught
            // below as UnsupportedEncodingException.
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "ASCII");
            final HttpPost post = new HttpPost(url);
            post.setEntity(entity);
    
            final Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(post);

            final String errorMsg = currentTeam.getTeamNoteParser().scrapeErrorMessage(doc);
            // A message containing "adjust your roster" is not shown: it means players must be
            // dropped first, so the page is kept. No message at all means success.
            if (errorMsg != null && errorMsg.contains("adjust your roster")) {
                needsDrop = true;
                rosterDocument = doc;
            } else if (errorMsg == null) {
                return true;
            } else {
                errorMessage = errorMsg;
            }
        } catch (final UnsupportedEncodingException ex) {
            Log.e("FanMo", "Unsupported encoding trying to post trade Players.", ex);
            FlurryAgent.onError("FanMo BUG!",
                    "Unsupported encoding trying to encode post trade Players: " +
                            ex.getMessage(), null);
            errorMessage = "A FantasyMonster error has been detected. This error has been" +
                    " reported to Examplesoft for repair.";
        } catch (final IOException e) {
            Log.w("FanMo", "IOException trying to trade Players.", e);
            errorMessage = "Unable to connect to servers to trade players.";
        } catch (final Throwable t) {
            final String msg = "Unhandled exception trying to trade player for team: " +
                    FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " +
                            t.getMessage();
            Log.e("FanMo", msg, t);
            FlurryAgent.onError("FanMo BUG!", msg, null);
        }

        return false;
    }
}
