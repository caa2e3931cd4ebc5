/*
 * An AsyncTask that builds the post URL and form from FantasyMonster.currentTeam and the owning
 * MessageBoardEditPostActivity, then sends them through the team's connection. onPreExecute hides
 * the keyboard and opens the progress dialog on the UI thread. postMessage runs in the background
 * and records any failure in errorMessage. Then onPostExecute or onCancelled dismisses the dialog
 * and either finishes the activity or shows the error. The activity's hiddenPostMode, subject,
 * pendingText and entries fields are read from the worker thread.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a message-board entry for the current league, using either the preset subject and message
 * or the text typed into the activity's fields. On success the editing activity finishes;
 * otherwise an error dialog appears on the parent.
 */
final class MessageBoardSendPostTask
  extends AsyncTask
{
  /**
   * The screen whose fields are read and which finishes on success. Error dialogs go to its parent
   * instead.
   */
  private MessageBoardEditPostActivity activity;
  /**
   * Null means success. It is set on the worker thread and read afterwards on the UI thread.
   */
  private String errorMessage;
  /**
   * Created in onPreExecute and dismissed by whichever of onPostExecute or onCancelled runs.
   */
  private ProgressDialog progressDialog;
  
  @Override
  protected final Object doInBackground(Object...varArgs)
  {
    return postMessage();
  }
  
  @Override
  protected final void onPostExecute(Object object)
  {
    object = (Void)object;
    super.onPostExecute(object);
    this.progressDialog.dismiss();
    // A null errorMessage after a run that was not cancelled means the post went through.
    if ((this.errorMessage == null) && (!isCancelled()))
    {
      this.activity.finish();
      return;
    }
    // The editing activity is not finished here, so the text the user typed is still in its
    // fields.
    TableUtils.showErrorDialog(this.errorMessage, this.activity.getParent());
  }
  
  MessageBoardSendPostTask(MessageBoardEditPostActivity messageBoardEditPostActivity)
  {
    this.activity = messageBoardEditPostActivity;
  }
  
  private Void postMessage()
  {
    // Only messages the user typed are logged as analytics events. Preset messages are not
    // counted.
    if (!this.activity.hiddenPostMode) {
      FlurryAgent.logEvent("POSTED_TO_MSG_BOARD");
    }
    StringBuilder stringBuilder = new StringBuilder();
    League team = FantasyMonster.currentTeam;
    // Each league source has its own endpoint. ESPN adds a suffix from LeagueTheme and passes
    // ownerName as leagueId. Any other source leaves the URL empty.
    if (team.source == TeamType.TEAM_TYPE_YAHOO)
    {
      // Example: a Yahoo team with url U posts to U/postmessage.
      stringBuilder.append(team.url);
      stringBuilder.append("/postmessage");
    }
    else if (team.source == TeamType.TEAM_TYPE_ESPN)
    {
      // Example: base B, suffix S and owner O give B, then S, then /tools/postmessage?leagueId=O,
      // joined with nothing between them.
      stringBuilder.append(team.getBaseUrl());
      stringBuilder.append(LeagueTheme.getEspnSuffix(team));
      stringBuilder.append("/tools/postmessage?");
      stringBuilder.append("leagueId=");
      stringBuilder.append(team.ownerName);
    }
    else if (team.source == TeamType.TEAM_TYPE_NFL)
    {
      stringBuilder.append(team.url);
      stringBuilder.append("/postmessageconfirm");
    }
    HttpPost httpPost = new HttpPost(stringBuilder.toString());
    // Raw list filled with BasicNameValuePair entries for UrlEncodedFormEntity.
    List list = new ArrayList();
    // Form fields already gathered by the activity are sent first, ahead of the message fields.
    list.addAll(this.activity.entries);
    String str;
    String messageText;
    // Hidden mode takes the stored subject and pendingText and never reads the edit fields.
    if (this.activity.hiddenPostMode)
    {
      str = this.activity.subject;
      messageText = this.activity.pendingText;
    }
    else
    {
      str = this.activity.titleEdit.getText().toString();
      messageText = this.activity.bodyEdit.getText().toString();
    }
    // Field names differ by source. NFL sends only the message body, with no subject.
    switch (team.source)
    {
    case TEAM_TYPE_YAHOO: 
      list.add(new BasicNameValuePair("subject", str));
      list.add(new BasicNameValuePair("message", messageText));
      list.add(new BasicNameValuePair("ysfsubmit", "submit"));
      break;
    case TEAM_TYPE_ESPN: 
      list.add(new BasicNameValuePair("subject", str));
      list.add(new BasicNameValuePair("body", messageText));
      list.add(new BasicNameValuePair("btnSubmit", "Submit Message"));
      break;
    case TEAM_TYPE_NFL: 
      list.add(new BasicNameValuePair("messageBody", messageText));
      break;
    // An unknown source still gets the activity's entries and is still posted after the warning is
    // logged.
    default: 
      Log.w("FanMo", "Unhandled case for MessageBoard DoPostMessageTask!");
      FlurryAgent.onError("FanMo BUG!", "Unhandled case for MessageBoard DoPostMessageTask!", null);
      break;
    }
    try
    {
      // The form is URL-encoded with the ASCII charset.
      httpPost.setEntity(new UrlEncodedFormEntity(list, "ASCII"));
      // The returned document is ignored. Reaching the end without an exception counts as success.
      team.getConnection().fetchHtmlDocument(httpPost);
    }
    catch (IOException iOException)
    {
      Log.w("FanMo", "IO Error trying to post to message board.", iOException);
      this.errorMessage = "Unable to contact server. Please try again.";
      // Only an IO error cancels here. onCancelled then shows errorMessage, or a default text when
      // none was set; any other error is shown by onPostExecute.
      cancel(true);
    }
    catch (Throwable throwable)
    {
      // The logged text carries the team name and the URL, so a failing source can be traced.
      String error = "Unhandled exception trying to post to message board for team: " + FantasyMonster.currentTeam.name + ", using url: " + stringBuilder + ", err: " + throwable.getMessage();
      Log.e("FanMo", error, throwable);
      FlurryAgent.onError("FanMo BUG!", error, null);
      this.errorMessage = "Unable to post message. Please try again later.";
    }
    // Always null; the outcome is carried by errorMessage and the cancelled state.
    return null;
  }
  
  @Override
  protected final void onCancelled()
  {
    super.onCancelled();
    // The progress dialog is dismissed before the error is shown, whatever caused the
    // cancellation.
    this.progressDialog.dismiss();
    String message = "Unable to post message";
    if (this.errorMessage != null) {
      message = this.errorMessage;
    }
    TableUtils.showErrorDialog(message, this.activity.getParent());
  }
  
  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // Keeps the keyboard from reopening on this window while the post runs.
    this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden for both text fields before the modal progress dialog appears.
    inputMethodManager.hideSoftInputFromWindow(this.activity.bodyEdit.getWindowToken(), 0);
    inputMethodManager.hideSoftInputFromWindow(this.activity.titleEdit.getWindowToken(), 0);
    // Indeterminate spinner with an empty title.
    this.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.posting), true);
  }
}
