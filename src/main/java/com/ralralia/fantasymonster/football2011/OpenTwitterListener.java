/*
 * Click listener that starts TwitterActivity from AboutActivity and shows an error dialog instead
 * when that start fails.
 */
package com.ralralia.fantasymonster.football2011;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class OpenTwitterListener implements android.view.View.OnClickListener
{
    private AboutActivity activity;

    OpenTwitterListener(AboutActivity aboutActivity)
    {
       this.activity = aboutActivity;
    }

    public final void onClick(View view)
    {
        try
        {
           // An ActivityNotFoundException here leads to an alert whose OK button has a null
           // listener, so the button only dismisses the alert.
           activity.startActivity(new Intent(activity, TwitterActivity.class));
        }
        catch (ActivityNotFoundException activitynotfoundexception)
        {
           (new android.app.AlertDialog.Builder(activity)).setTitle(R.string.error).setMessage("Unable to load web browser. Do you have it on your phone?").setPositiveButton(R.string.alert_dialog_ok, null).show();
       }
    }
}
