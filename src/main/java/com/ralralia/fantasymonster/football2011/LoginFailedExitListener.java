/*
 * Dialog button handler for the no-teams case. It dismisses dialog id 1, which LoginHandler shows
 * when login ends with no teams, and then finishes LoginActivity.
 */
package com.ralralia.fantasymonster.football2011;

import android.content.DialogInterface;

final class LoginFailedExitListener implements android.content.DialogInterface.OnClickListener
{
    private LoginActivity activity;

    LoginFailedExitListener(LoginActivity loginActivity)
    {
       this.activity = loginActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
       activity.dismissDialog(1);
       activity.finish();
    }
}
