/*
 * Handles LoginThread's message codes on the looper of the thread that created it and turns them
 * into UI changes on LoginActivity and the progress dialog. Code 3 rewrites the progress text for
 * each provider. Codes 0, 1 and 2 end the attempt, so each closes the progress dialog before it
 * shows a result dialog or finishes the activity.
 */
package com.ralralia.fantasymonster.football2011;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class LoginHandler extends Handler
{
        private final ProgressDialog progressDialog;
       private LoginActivity activity;

       LoginHandler(LoginActivity loginActivity, ProgressDialog dialog)
       {
              this.activity = loginActivity;
                       this.progressDialog = dialog;
       }

       public final void handleMessage(Message message)
       {
              switch(message.what)
                       {
                       default:
                              break;

                       case 0:
                              progressDialog.dismiss();

                              // Login finished without a failure, but no provider returned a team,
                              // so dialog 1 is shown instead of returning a result.
                              if(FantasyMonster.loggedInTeams.size() == 0)
                              {
                                     activity.showDialog(1);
                                     break;
                              } else
                           {
                                // -1 is Activity.RESULT_OK, so the caller sees a successful login
                                // once this activity finishes.
                                activity.setResult(-1);
                                activity.finish();
                                break;
                           }

                     case 1:
                            progressDialog.dismiss();

                            // The failing provider's prefix is stored in errorDetail before dialog
                            // 2 is shown for a provider that returned no roster.
                            activity.errorDetail = message.getData().getString("TeamProvider");
                            activity.showDialog(2);
                            break;

                     // Sent when a provider's call threw. The prefix is handled the same way, but
                     // dialog 3 is shown.
                     case 2:
                            progressDialog.dismiss();

                            activity.errorDetail = message.getData().getString("TeamProvider");
                            activity.showDialog(3);
                            break;

                     // Not a final message, so the progress dialog stays open. The text reads
                     // logging_in_to, a space, the prefix, then logging_in_suffix.
                     case 3:
                            StringBuilder stringbuilder = (new StringBuilder(activity.getText(R.string.logging_in_to))).append(" ").append(message.getData().getString("TeamProvider"))
                                            .append(activity.getString(R.string.logging_in_suffix));

                            progressDialog.setMessage(stringbuilder);
                             break;
                        }
               }
}
