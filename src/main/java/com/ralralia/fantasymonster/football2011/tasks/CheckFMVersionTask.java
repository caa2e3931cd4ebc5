/*
 * Checks on a worker thread whether the JSON versions file lists a newer app version, and builds
 * the FAQ text from the same file. fetchVersionInfo first tries the server copy through the first
 * team provider. If that fails or does not look like the versions file, it falls back to the copy
 * bundled in the APK assets. It then parses the JSON once for both the version check and the FAQ.
 * The outcome is kept in updateAvailable, which onPostExecute reads on the UI thread to decide
 * whether to show the update dialog.
 */
package com.ralralia.fantasymonster.football2011.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckFMVersionTask extends FantasyMonsterTask {

    /**
     * Written in doInBackground and read in onPostExecute; it stays false on any fetch, parse or
     * version error.
     */
    private boolean updateAvailable = false;
    /**
     * Used for the asset file, the installed package version, the app name string and the dialog.
     */
    private Context context = null;

    public CheckFMVersionTask(Context c) {
        context = c;
    }

    protected Object doInBackground(Object[] params) {
        return this.fetchVersionInfo();
    }

    protected void onPostExecute(Object result) {
        // Hides the progress indicator from the base class; doInBackground always returns null
        // here.
        super.onPostExecute((Void) result);

        if (updateAvailable) {
            new AlertDialog.Builder(context)
                    .setTitle("Update Available")
                    .setMessage("A newer version of this app is available. Please update from Android Market.")
                    .setPositiveButton(R.string.alert_dialog_ok, null)
                    .show();
        }
    }

    private Void fetchVersionInfo() {
        String json = null;

        //attempt to load versions file from the server
        try {
            HttpGet requestGet = new HttpGet("http://www.app-updates.example/Resources/fanmodroid.versions.txt");
            json = FantasyMonster.teamProviders.get(0).fetchText(requestGet);

            //do a quick validation
            if (!json.contains("FantasyMonster")) {
                json = null;
            }

        } catch (IOException e) {
            //swallow --- fall back to the file in the apk
            json = null;
        } catch (Exception e) {
            String message = "Unhandled exception trying to get version string using url: http://www.app-updates.example/Resources/fanmodroid.versions.txt, err: "
                    + e.getMessage();
            Log.e("FanMo", message, e);
            FlurryAgent.onError("FanMo BUG!", message, null);

            json = null;
        }

        //now, read from the stored file in the apk
        if (null == json) {
            try {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(context.getAssets().open("fanmodroid.versions.txt")));
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = in.readLine()) != null) {
                    // Lines are joined with no separator, which is enough for JSON because line
                    // breaks between tokens carry no meaning.
                    sb.append(line);
                }
                json = sb.toString();

            } catch (IOException e) {
                //just swallow an log this
                String message = "Unable to load versions.txt from APK. Weird! Error: " + e.getMessage();
                Log.e("FanMo", message, e);
                FlurryAgent.onError("FanMo BUG!", message, null);
            }
        }

        //process file information...
        if( json != null ) {
            try {
                JSONObject versions = new JSONObject(json);
                // The version check runs before the FAQ is built, so a file without a "Faq" object
                // still reports an available update.
                updateAvailable = isUpdateAvailable(versions);

                showFaq(versions.getJSONObject("Faq"));

            } catch (JSONException e) {
                //just swallow, but this really shouldn't happen
                String message = "Unable to parse JSON from versionText. Weird! Error: " + e.getMessage();
                Log.e("FanMo", message, e);
                FlurryAgent.onError("FanMo BUG!", message, null);
            }
        }

        return null;
    }

    /**
     * Builds one paragraph per FAQ entry, in the order the keys iterator returns them, and stores
     * the rendered text in FantasyMonster.faqText. For example, the entry "Why?" with value
     * "Because." becomes a bold line "Q. Why?" followed by "A. Because." on the next line.
     */
    private static void showFaq(JSONObject faq) throws JSONException {

        StringBuilder sb = new StringBuilder();
        Iterator<String> iter = faq.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = faq.getString(key);
            sb.append("<P>").append("<B>").append("Q. ").append(key).append("</B>").append("<BR>")
                    .append("A. ").append(value).append("</P>");
        }
        FantasyMonster.faqText = Html.fromHtml(sb.toString());
    }

    /**
     * Compares the installed versionName with the entry keyed by the app's internal name string,
     * both parsed as floats; an installed "1.2" and a listed "1.3" give true. A missing package,
     * an unparsable number or a missing key leaves the result false.
     */
    private boolean isUpdateAvailable(JSONObject versions) {
        boolean updateAvailable = false;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            float currentVersion = Float.parseFloat(pInfo.versionName);
            float newVersion = Float.parseFloat( versions.getString( context.getString(R.string.bn_internal_app_name)));

            updateAvailable = newVersion > currentVersion;

        } catch (PackageManager.NameNotFoundException e) {
         //swallow
        } catch (NumberFormatException e) {
            String message = "Unable to parse versions, error: " + e.getMessage();
            Log.e("FanMo", message);
            FlurryAgent.onError("FanMo BUG!", message, null);
        } catch (JSONException e) {
            String message = "Unable to parse versions, error: " + e.getMessage();
            Log.e("FanMo", message);
            FlurryAgent.onError("FanMo BUG!", message, null);
        }

        return updateAvailable;
    }
}
