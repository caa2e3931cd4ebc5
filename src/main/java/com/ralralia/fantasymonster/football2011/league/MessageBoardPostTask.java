/*
 * Loads the message board's post form in the background for the current team and stores its hidden
 * form inputs on the edit-post activity. onPreExecute turns the title-bar spinner on.
 * loadPostMessage builds the page URL from the team source, fetches the HTML and scrapes the
 * inputs into activity.entries. onPostExecute or onCancelled then turns the spinner off and may
 * show an error dialog. A null scrape result sets the error text; in hidden post mode a successful
 * load goes straight on to submit the post.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.comm.espn.EspnScraper;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class MessageBoardPostTask extends AsyncTask {

    /**
     * Message shown in the error dialog; it stays null when loading worked or when an unexpected
     * exception was only logged.
     */
    private String error;

    private MessageBoardEditPostActivity activity;

    @Override
    protected final Object doInBackground(final Object... params) {
        return loadPostMessage();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute((Void) result);
        
        activity.setProgressBarIndeterminateVisibility(false);
        if (error != null || isCancelled()) {
            TableUtils.showErrorDialog(error, activity.getParent());
        }
    }

    MessageBoardPostTask(final MessageBoardEditPostActivity inActivity) {
        activity = inActivity;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        activity.setProgressBarIndeterminateVisibility(true);
    }

    private Void loadPostMessage() {
        StringBuilder url = new StringBuilder();
        final League team = FantasyMonster.currentTeam;

        // ESPN and Yahoo use the activity's url, appended to the base URL, whenever it is set.
        // Otherwise ESPN gets base + ESPN suffix + "/tools/postmessage?leagueId=" + ownerName, and
        // Yahoo gets the team URL + "/messages". NFL always uses the team URL + "/discussions".
        switch (team.source) {
            case TEAM_TYPE_ESPN: {
                url.append(team.getBaseUrl());
                if (activity.url != null) {
                    url.append(activity.url);
                } else {
                    url.append(LeagueTheme.getEspnSuffix(team));
                    url.append("/tools/postmessage?");
                    url.append("leagueId=").append(team.ownerName);
                }
                break;
            }
            case TEAM_TYPE_YAHOO: {
                if (activity.url != null) {
                    url.append(team.getBaseUrl());
                    url.append(activity.url);
                } else {
                    url.append(team.url).append("/messages");
                }
                break;
            }
            case TEAM_TYPE_NFL: {
                url.append(team.url).append("/discussions");
                break;
            }
            default: {
                Log.w("FanMo", "Unhandled case for MessageBoard GetPostMessageTask!");
                FlurryAgent.onError("FanMo BUG!",
                        "Unhandled case for MessageBoard GetPostMessageTask!", null);
            }
        }

        final HttpGet get = new HttpGet(url.toString());
        try {
            final Document doc = team.getConnection().fetchHtmlDocument(get);
            // ESPN pages are read by a dedicated scraper for the post-message form; other sources
            // use the team's note parser.
            if (team.source == TeamType.TEAM_TYPE_ESPN) {
                team.getTeamNoteParser();
                activity.entries = EspnScraper.scrapePostMessageHiddenInputs(doc);
            } else {
                activity.entries = team.getTeamNoteParser().scrapeHiddenInputs(doc);
            }

            // Null means the form inputs were not found. In hidden post mode the code does not
            // wait for the user and fires the submit listener as soon as the inputs are stored.
            if (activity.entries == null) {
                error = "Unable to connect to message board. Please try again.";
            } else if (activity.hiddenPostMode) {
                activity.submitClickListener.onClick(null);
            }
        } catch (final IOException e) {
            Log.w("FanMo", "IO Error trying to get message board post.", e);
            error = "Unable to connect to message board. Please try again.";
            cancel(true);
        } catch (final Throwable t) {
            final String msg = "Unhandled exception trying to getpostmessage for team: " +
                    FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " +
                    t.getMessage();

            Log.e("FanMo", msg, t);
            FlurryAgent.onError("FanMo BUG!", msg, null);
        }

        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        activity.setProgressBarIndeterminateVisibility(false);
        
        // An IO failure calls cancel(true), and AsyncTask then runs this method instead of
        // onPostExecute, so the dialog for that error is shown here.
        if (error != null || isCancelled()) {
            TableUtils.showErrorDialog(error, activity.getParent());
        }
    }
}
