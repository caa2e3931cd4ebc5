/*
 * Checks the active network once in onCreate. With no network, or one that is not connected, it
 * shows an alert whose two buttons take this activity, then returns without scheduling anything.
 * Otherwise a Handler on the main thread runs a task after SPLASH_MILLIS that starts
 * FantasyMonster and finishes the splash, so Back does not return to it.
 */
package com.ralralia.fantasymonster.football2011;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the splash screen, then opens FantasyMonster. Without a network connection
 * it says so and ends instead.
 */
public class SplashActivity extends Activity {
    /**
     * One second, in milliseconds, before FantasyMonster opens.
     */
    private static final long SPLASH_MILLIS = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // setCancelable(false) stops Back from dismissing the alert, so only its two buttons
            // close it.
            new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.error)
                    .setMessage(R.string.no_network).setCancelable(false)
                    .setPositiveButton(R.string.alert_dialog_ok, new SplashFinishListener(this))
                    .setNegativeButton(R.string.quit, new SplashQuitListener(this)).show();
            return;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(SplashActivity.this, FantasyMonster.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
