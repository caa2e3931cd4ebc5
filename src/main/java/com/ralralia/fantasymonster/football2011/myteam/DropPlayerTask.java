/*
 * Submits a player drop in two form posts on a background thread. The first post sends the
 * activity's hidden inputs and every player flagged as starting. If the returned page shows no
 * error, a second post sends the hidden inputs scraped from that page to the URL the page names. A
 * progress dialog covers the work, and an alert over the parent reports the outcome; on success
 * the parent tab group is popped to its root. Site errors, network errors and any other exception
 * all end as a false result.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ListFormatter;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.jdom.Document;

final class DropPlayerTask extends AsyncTask<Object, Void, Boolean> {

    private ProgressDialog progressDialog;
    private DropPlayersActivity activity;
    /**
     * Set on the background thread when a step fails with a known message, and read by
     * onPostExecute as the alert text.
     */
    private String errorMessage;

    DropPlayerTask(DropPlayersActivity activity) {
        super();
        this.activity = activity;
    }

    protected final void onPreExecute() {
        // Shown on the parent because the activity is hosted in a tab group; the last argument
        // makes the dialog indeterminate.
        progressDialog = ProgressDialog.show(activity.getParent(), "", activity.getString(R.string.submitting), true);
    }

    protected final Boolean doInBackground(Object... params) {
        League team = FantasyMonster.currentTeam;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(team.getBaseUrl());
        urlBuilder.append(activity.dropUrl);
        HttpPost confirmPost = new HttpPost(urlBuilder.toString());
        // Starts from a copy of the activity's hidden form fields, so adding player pairs leaves
        // the activity's own list untouched.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>(activity.hiddenInputs);
        for (List<LineupRoster> pos : activity.playerGroups.values()) {
            for (LineupRoster player : pos) {
                if (player.starting) {
                    // Each starting player becomes a field named by its team value, with its
                    // player key as the value; players not flagged as starting are left out.
                    nvps.add(new BasicNameValuePair(player.team, player.playerKey));
                }
            }
        }
        // The submit pair with value Continue is always the last form field.
        nvps.add(new BasicNameValuePair("submit", "Continue"));
        Boolean result;
        try {
            // Encoding to ASCII can throw UnsupportedEncodingException, which is handled below as
            // a reported error.
            confirmPost.setEntity(new UrlEncodedFormEntity(nvps, "ASCII"));
            String requestUrl = urlBuilder + "?" + ListFormatter.format(nvps, "", "", "&");
            Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(confirmPost);
            // The first response is checked for an error message. Its hidden inputs and post URL
            // are scraped before that check but used only when no error is found.
            String errorString = team.getTeamNoteParser().scrapeErrorMessage(doc);

            List<NameValuePair> confirmNvps = team.getTeamNoteParser().scrapeHiddenInputs(doc);
            String confirmUrl = team.getTeamNoteParser().scrapePostUrl(doc);

            if (errorString != null) {
                errorMessage = errorString;
                result = false;
            } else {
                // A fresh builder holds the confirm URL, so the catch-all below logs that address
                // if the second post fails.
                urlBuilder = new StringBuilder(team.getBaseUrl());
                urlBuilder.append(confirmUrl);
                HttpPost confirmPost2 = new HttpPost(urlBuilder.toString());
                // The second form carries only the scraped hidden inputs, with no player pairs and
                // no submit field.
                List<NameValuePair> nvps2 = new ArrayList<NameValuePair>(confirmNvps);
                confirmPost2.setEntity(new UrlEncodedFormEntity(nvps2, "ASCII"));
                requestUrl = urlBuilder + "?" + ListFormatter.format(nvps2, "", "", "&");
                Document doc2 = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(confirmPost2);
                errorString = team.getTeamNoteParser().scrapeErrorMessage(doc2);
                // Success requires both responses to be free of an error message.
                if (errorString != null) {
                    errorMessage = errorString;
                    result = false;
                } else {
                    result = true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("FanMo", "Unsupported encoding trying to encode drop player post.", e);
            errorMessage = "A FantasyMonster error has been detected. This error has been reported to Northwind Labs for repair.";
            FlurryAgent.onError("FanMo BUG!", "Unsupported encoding trying to encode drop player post: " + e.getMessage(), null);
            result = false;
        } catch (IOException e) {
            Log.w("FanMo", "IOException trying to drop player.", e);
            errorMessage = "Unable to connect to servers!";
            result = false;
        } catch (Throwable t) {
            // Unexpected failures are logged and reported through Flurry with the team name and
            // whichever URL urlBuilder holds at that point.
            String errorMsg = "Unhandled exception trying to submit drop player notes for team: " + FantasyMonster.currentTeam.name + ", using url: " + urlBuilder + ", err: " + t.getMessage();
            Log.e("FanMo", errorMsg, t);
            FlurryAgent.onError("FanMo BUG!", errorMsg, null);
            result = false;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // Runs on the UI thread and closes the progress dialog before the result alert appears.
        progressDialog.dismiss();
        new AlertDialog.Builder(activity.getParent()).setTitle(result ? R.string.success : R.string.error)
                .setMessage(result ? "Player transaction successful" : errorMessage)
                .setPositiveButton(R.string.alert_dialog_ok, null).show();
        // On success the tab group returns to its root screen, leaving the drop screen.
        if (result) {
            ((TabActivityGroup) activity.getParent()).popToRoot();
        }
    }

}
