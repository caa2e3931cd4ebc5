/*
 * Click listener that starts a login by calling doLogin on the LoginActivity it was built with,
 * keeping no other state.
 */
package com.ralralia.fantasymonster.football2011;

import android.view.View;

final class LoginButtonListener implements android.view.View.OnClickListener
{
       private LoginActivity activity;

       LoginButtonListener(LoginActivity loginactivity)
       {
              this.activity = loginactivity;
       }

       public final void onClick(View view)
       {
              activity.doLogin();
       }
}
