/*
 * Stand-in for the Flurry analytics agent, which is not served by a package registry. It has only
 * the members the app calls, and it writes what it is given to the log instead of reporting it.
 */
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.w("FlurryAgent", errorId + ": " + message + (errorClass == null ? "" : " (" + errorClass + ")"));
    }

    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", eventId);
    }
}
