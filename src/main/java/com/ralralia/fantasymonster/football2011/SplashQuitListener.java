/*
 * Dialog button handler that ends SplashActivity through finish. It behaves exactly as
 * SplashFinishListener, ignoring the dialog and the button index.
 */
package com.ralralia.fantasymonster.football2011;

import android.content.DialogInterface;

final class SplashQuitListener implements DialogInterface.OnClickListener
{
        private SplashActivity activity;

        SplashQuitListener(SplashActivity splashActivity)
        {
             this.activity = splashActivity;
        }

        public final void onClick(DialogInterface dialoginterface, int i)
        {
             activity.finish();
        }
}
