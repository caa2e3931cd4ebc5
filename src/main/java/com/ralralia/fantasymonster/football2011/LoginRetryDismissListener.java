/*
 * Dialog button handler that dismisses dialog id 2, which LoginHandler shows when a provider
 * returns no roster, and leaves LoginActivity open.
 */
package com.ralralia.fantasymonster.football2011;

import android.content.DialogInterface;

final class LoginRetryDismissListener implements android.content.DialogInterface.OnClickListener
{
    private LoginActivity activity;

    LoginRetryDismissListener(LoginActivity loginActivity)
    {
       this.activity = loginActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
       activity.dismissDialog(2);
    }
}
