package com.ralralia.fantasymonster.football2011.league;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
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
final class MessageBoardPostTask2
  extends AsyncTask
{
  private MessageBoardEditPostActivity activity;
  private String errorMessage;
  private ProgressDialog progressDialog;
  
  @Override
  protected final Object doInBackground(Object...paramVarArgs)
  {
    return postMessage();
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    paramObject = (Void)paramObject;
    super.onPostExecute(paramObject);
    this.progressDialog.dismiss();
    if ((this.errorMessage == null) && (!isCancelled()))
    {
      this.activity.finish();
      return;
    }
    TableUtils.showErrorDialog(this.errorMessage, this.activity.getParent());
  }
  
  MessageBoardPostTask2(MessageBoardEditPostActivity paramMessageBoardEditPostActivity)
  {
    this.activity = paramMessageBoardEditPostActivity;
  }
  
  private Void postMessage()
  {
    // Only messages the user typed are logged as analytics events. Preset messages are not
    // counted.
    if (!this.activity.hiddenPostMode) {
      FlurryAgent.logEvent("POSTED_TO_MSG_BOARD");
    }
    StringBuilder localStringBuilder = new StringBuilder();
    League localLeague = FantasyMonster.currentTeam;
    // Each league source has its own endpoint. ESPN adds a suffix from LeagueTheme and passes
    // ownerName as leagueId. Any other source leaves the URL empty.
    if (localLeague.source == TeamType.TEAM_TYPE_YAHOO)
    {
      localStringBuilder.append(localLeague.url);
      localStringBuilder.append("/postmessage");
    }
    else if (localLeague.source == TeamType.TEAM_TYPE_ESPN)
    {
      localStringBuilder.append(localLeague.getBaseUrl());
      localStringBuilder.append(LeagueTheme.getEspnSuffix(localLeague));
      localStringBuilder.append("/tools/postmessage?");
      localStringBuilder.append("leagueId=");
      localStringBuilder.append(localLeague.ownerName);
    }
    else if (localLeague.source == TeamType.TEAM_TYPE_NFL)
    {
      localStringBuilder.append(localLeague.url);
      localStringBuilder.append("/postmessageconfirm");
    }
    HttpPost localHttpPost = new HttpPost(localStringBuilder.toString());
    List localList = new ArrayList();
    // Form fields already gathered by the activity are sent first, ahead of the message fields.
    localList.addAll(this.activity.entries);
    String str;
    String localMessage;
    if (this.activity.hiddenPostMode)
    {
      str = this.activity.subject;
      localMessage = this.activity.pendingText;
    }
    else
    {
      str = this.activity.titleEdit.getText().toString();
      localMessage = this.activity.bodyEdit.getText().toString();
    }
    // Field names differ by source. NFL sends only the message body, with no subject.
    switch (localLeague.source)
    {
    case TEAM_TYPE_YAHOO: 
      localList.add(new BasicNameValuePair("subject", str));
      localList.add(new BasicNameValuePair("message", localMessage));
      localList.add(new BasicNameValuePair("ysfsubmit", "submit"));
      break;
    case TEAM_TYPE_ESPN: 
      localList.add(new BasicNameValuePair("subject", str));
      localList.add(new BasicNameValuePair("body", localMessage));
      localList.add(new BasicNameValuePair("btnSubmit", "Submit Message"));
      break;
    case TEAM_TYPE_NFL: 
      localList.add(new BasicNameValuePair("messageBody", localMessage));
      break;
    default: 
      Log.w("FanMo", "Unhandled case for MessageBoard DoPostMessageTask!");
      FlurryAgent.onError("FanMo BUG!", "Unhandled case for MessageBoard DoPostMessageTask!", null);
      break;
    }
    try
    {
      // The form is URL-encoded with the ASCII charset.
      localHttpPost.setEntity(new UrlEncodedFormEntity(localList, "ASCII"));
      localLeague.getConnection().fetchHtmlDocument(localHttpPost);
    }
    catch (IOException localIOException)
    {
      Log.w("FanMo", "IO Error trying to post to message board.", localIOException);
      this.errorMessage = "Unable to contact server. Please try again.";
      // Only an IO error cancels here. onCancelled then shows errorMessage, or a default text when
      // none was set; any other error is shown by onPostExecute.
      cancel(true);
    }
    catch (Throwable localThrowable)
    {
      String localError = "Unhandled exception trying to post to message board for team: " + FantasyMonster.currentTeam.name + ", using url: " + localStringBuilder + ", err: " + localThrowable.getMessage();
      Log.e("FanMo", localError, localThrowable);
      FlurryAgent.onError("FanMo BUG!", localError, null);
      this.errorMessage = "Unable to post message. Please try again later.";
    }
    return null;
  }
  
  @Override
  protected final void onCancelled()
  {
    super.onCancelled();
    // The progress dialog is dismissed before the error is shown, whatever caused the
    // cancellation.
    this.progressDialog.dismiss();
    String str = "Unable to post message";
    if (this.errorMessage != null) {
      str = this.errorMessage;
    }
    TableUtils.showErrorDialog(str, this.activity.getParent());
  }
  
  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // 2 is WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN.
    this.activity.getWindow().setSoftInputMode(2);
    InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService("input_method");
    // The keyboard is hidden for both text fields before the modal progress dialog appears.
    localInputMethodManager.hideSoftInputFromWindow(this.activity.bodyEdit.getWindowToken(), 0);
    localInputMethodManager.hideSoftInputFromWindow(this.activity.titleEdit.getWindowToken(), 0);
    // Indeterminate spinner with an empty title.
    this.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.posting), true);
  }
}
