/*
 * Downloads one image on a worker thread and hands the decoded bitmap to a BitmapTarget from that
 * same worker thread. If the load worked, it then calls the optional TaskCallback on the UI
 * thread. loadBitmap returns whether the target was called, and onPostExecute uses that flag to
 * decide on the callback.
 */
package com.ralralia.fantasymonster.football2011.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads a team image from a url, hands it to a target and notifies an optional callback.
 */
public final class TeamImageLoadTask extends AsyncTask {

    private BitmapTarget target = null;
    private TaskCallback callback = null;

    /**
     * The target is required; callback may be null, in which case a load finishes without notice.
     */
    public TeamImageLoadTask(BitmapTarget target, TaskCallback callback) {
        if (null == target) {
            throw new RuntimeException("Null targets are not allowed.");
        }

        this.target = target;
        this.callback = callback;
    }

    protected final Object doInBackground(Object[] params) {
        return this.loadBitmap((String[]) params);
    }

    protected final void onPostExecute(Object result) {
        // Only a successful load reaches the callback; a null URL or an unexpected error returns
        // false.
        if ((Boolean) result && callback != null) {
            callback.onDone();
        }
    }

    private Boolean loadBitmap(String... params) {
        Bitmap bitmap;
        boolean loaded;

        if (1 != params.length) {
            throw new RuntimeException("Only one URL can be loaded.");
        }

        //validate the incoming params...
        String url = params[0];
        if (null == url) {
            loaded = false;
        } else {
            try {

                URL urlobj = new URL(url);
                InputStream in = urlobj.openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed even when decoding throws.
                    in.close();
                }

                // Runs on the worker thread and may receive null if BitmapFactory could not decode
                // the stream; the load still counts as done.
                target.onBitmapLoaded( bitmap );
                loaded = true;
            } catch (MalformedURLException me) {
                String message = "Unable to load team image using URL: " + url;
                Log.w("FanMo", message, me);
                loaded = false;
                // cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so the
                // callback is skipped for bad URLs and IO errors.
                this.cancel(false);
            } catch (IOException ioe) {
                String message = "IO Error loading team image using URL: " + url;
                Log.w("FanMo", message, ioe);
                loaded = false;
                this.cancel(false);
            } catch (Throwable t) {
                String message = "Unhandled exception trying to GetBitmapFromUrl for team: "
                        + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
                Log.e("FanMo", message, t);
                FlurryAgent.onError("FanMo BUG!", message, null);
                // This path returns false without cancelling, so onPostExecute runs but does not
                // call the callback.
                loaded = false;
            }
        }

        return loaded;
    }
}
