/*
 * Dialog button handler that dismisses LoginActivity dialog id 3, which LoginHandler shows when a
 * provider login throws, and leaves the activity open.
 */
package com.ralralia.fantasymonster.football2011;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener
{
    private LoginActivity activity;

    LoginCancelListener(LoginActivity loginActivity)
    {
       this.activity = loginActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
       activity.dismissDialog(3);
    }
}
