/*
 * Click listener that opens HelpActivity from the AboutActivity it holds, using an explicit intent
 * naming the class.
 */
package com.ralralia.fantasymonster.football2011;

import android.content.Intent;
import android.view.View;

final class OpenHelpListener implements android.view.View.OnClickListener
{
       private AboutActivity activity;

       OpenHelpListener(AboutActivity aboutActivity)
       {
              this.activity = aboutActivity;
       }

       public final void onClick(View view)
       {
              activity.startActivity(new Intent(activity, HelpActivity.class));
       }
}
