/*
 * Dialog button handler that dismisses LoginActivity dialog id 0 and leaves the activity running,
 * unlike the handler for dialog id 1, which also finishes it.
 */
package com.ralralia.fantasymonster.football2011;

import android.content.DialogInterface;

final class LoginDismissListener implements android.content.DialogInterface.OnClickListener
{
    private LoginActivity activity;

    LoginDismissListener(LoginActivity loginActivity)
    {
       this.activity = loginActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
       activity.dismissDialog(0);
    }
}
