/*
 * Dialog button handler that closes the SplashActivity it was built with by calling finish,
 * whatever button index is passed.
 */
package com.ralralia.fantasymonster.football2011;

import android.content.DialogInterface;

final class SplashFinishListener implements DialogInterface.OnClickListener
{
    private SplashActivity activity;

    SplashFinishListener(SplashActivity splashActivity)
    {
       this.activity = splashActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
       activity.finish();
    }
}
