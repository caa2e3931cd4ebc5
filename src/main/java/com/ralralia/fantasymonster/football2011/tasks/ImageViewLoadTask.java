/*
 * Downloads one image from a URL on a worker thread and, on the UI thread, puts the decoded bitmap
 * into a fixed ImageView. Every failure is logged and turned into a null result, and a null result
 * leaves the view's current image in place.
 */
package com.ralralia.fantasymonster.football2011.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Small helper class that will load the image pointed to by a url and then set it to be the drawable in an image
 * view.
 */
public final class ImageViewLoadTask extends AsyncTask {

    private ImageView imageView = null;

    /**
     * The target is required up front because onPostExecute writes to it without a check.
     */
    public ImageViewLoadTask(ImageView target ) {
        if (null == target) {
            throw new RuntimeException("Null targets are not allowed.");
        }

        this.imageView = target;
    }

    protected final Object doInBackground(Object[] params) {
        return loadBitmap((String[]) params);
    }

    protected final void onPostExecute(Object result) {

        Bitmap bitmap = (Bitmap) result;
        if( null != bitmap ) {
            imageView.setImageBitmap( bitmap );
        }
    }

    /**
     * Accepts exactly one URL and throws otherwise; a null URL simply yields null. A stream that
     * BitmapFactory cannot decode also yields null.
     */
    private static Bitmap loadBitmap(String... params) {
        Bitmap bitmap = null;

        if (1 != params.length) {
            throw new RuntimeException("Only one URL can be loaded.");
        }

        //validate the incoming params...
        String url = params[0];
        if (url != null) {
            try {
                URL urlobj = new URL(url);
                bitmap = BitmapFactory.decodeStream(urlobj.openStream());
            } catch (MalformedURLException me) {
                String message = "Unable to load team image using URL: " + url;
                Log.w("FanMo", message, me);
            } catch (IOException ioe) {
                String message = "IO Error loading team image using URL: " + url;
                Log.w("FanMo", message, ioe);
            } catch (Throwable t) {
                String message = "Unhandled exception trying to get notes for team: "
                        + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
                Log.e("FanMo", message, t);
                FlurryAgent.onError("FanMo BUG!", message, null);
            }
        }

        return bitmap;
    }


}
