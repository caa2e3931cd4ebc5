/*
 * Posts a trade-with-drops form for the current team behind a progress dialog and reports the
 * outcome. It needs TradeDropLoadTask to have already filled the activity's dropUrl, hiddenInputs
 * and playerGroups. The first post sends the hidden inputs plus one field for each player flagged
 * starting. If the reply has no error and is neither at stage 4 nor proposed, a second post
 * re-sends the reply's own form to confirm. Any error text scraped from a reply, or any exception,
 * becomes errorMessage, and onPostExecute shows either a success dialog or that error.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.Context;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.ProgressDialogTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.jdom.Document;

final class TradeDropSubmitTask
  extends ProgressDialogTask
{
  private TradeDropActivity activity;
  
  @Override
  protected final Object doInBackground(Object...varArgs)
  {
    return submitTrade();
  }
  
  @Override
  protected final void onPostExecute(Object object)
  {
    object = (Void)object;
    super.onPostExecute(object);
    if ((!isCancelled()) && (this.errorMessage == null))
    {
      // After a success dialog the tab group is popped back to its root screen.
      TableUtils.showSuccessDialog("Player transaction successful", this.activity.getParent());
      ((TabActivityGroup)this.activity.getParent()).popToRoot();
    }
    else
    {
      TableUtils.showErrorDialog(this.errorMessage, this.activity.getParent());
    }
  }
  
  public TradeDropSubmitTask(TradeDropActivity tradeDropActivity, Context context)
  {
    // The progress dialog shows the "submitting" string resource while the posts run.
    super(context, tradeDropActivity.getString(R.string.submitting));
    this.activity = tradeDropActivity;
  }
  
  private Void submitTrade()
  {
    League team = FantasyMonster.currentTeam;
    StringBuilder stringBuilder = new StringBuilder();
    // The post target is the team's base URL joined with the relative dropUrl scraped by the load
    // task.
    stringBuilder.append(team.getBaseUrl());
    stringBuilder.append(this.activity.dropUrl);
    List list = new ArrayList();
    for (NameValuePair pair : (List<NameValuePair>)this.activity.hiddenInputs) {
      // Hidden inputs whose name contains "playerUrl" are dropped. All others are re-sent
      // unchanged.
      if (!pair.getName().contains("playerUrl")) {
        list.add(pair);
      }
    }
    Iterator groupIterator = this.activity.playerGroups.values().iterator();
    while (groupIterator.hasNext()) {
      for (LineupRoster roster : (List<LineupRoster>)groupIterator.next()) {
        // Each roster flagged starting adds one pair, named by its team field, with its playerKey
        // as the value.
        if (roster.starting) {
          list.add(new BasicNameValuePair(roster.team, roster.playerKey));
        }
      }
    }
    if (team.source != TeamType.TEAM_TYPE_YAHOO)
    {
      String logMessage = "Submit Yahoo task called for non-Yahoo team. Illegal!!! teamType=" + team.source;
      Log.e("FanMo", logMessage);
      FlurryAgent.onError("FanMo BUG!", logMessage, null);
      this.errorMessage = "A FantasyMonster error has been detected. This error has been reported to Tallpine Labs for repair.";
      cancel(true);
    }
    // The submit field is added last, after the hidden inputs and the player pairs.
    list.add(new BasicNameValuePair("submit", "Send+Trade+Proposal"));
    try
    {
      // The form is URL-encoded as ASCII. An encoding failure lands in the
      // UnsupportedEncodingException branch below.
      UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(list, "ASCII");
      HttpPost httpPost = new HttpPost(stringBuilder.toString());
      httpPost.setEntity(formEntity);
      Document document = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(httpPost);
      TeamNoteParser parser = FantasyMonster.currentTeam.getTeamNoteParser();
      // A non-null error scraped from the reply ends the task with that exact text as the message.
      String error = parser.scrapeErrorMessage(document);
      if (error == null)
      {
        List formFields = parser.scrapeHiddenInputs(document);
        String confirmPath = parser.scrapePostUrl(document);
        boolean proposed = parser.isProposed(document);
        Iterator fieldIterator = formFields.iterator();
        // A field matches when its name contains "stage" and its value contains "4". For example,
        // stage=4 sets the flag.
        boolean atStageFour = false;
        while (fieldIterator.hasNext())
        {
          NameValuePair field = (NameValuePair)fieldIterator.next();
          if ((field.getName().contains("stage")) && (field.getValue().contains("4"))) {
            atStageFour = true;
          }
        }
        // The returned page still needs a confirmation post unless it is already at stage 4 or proposed
        if ((!atStageFour) && (!proposed))
        {
          // The confirmation goes to the base URL plus the path from scrapePostUrl. It re-sends
          // every scraped field plus the same submit field.
          HttpPost confirmPost = new HttpPost(FantasyMonster.currentTeam.getBaseUrl() + confirmPath);
          List confirmList = new ArrayList();
          confirmList.addAll(formFields);
          confirmList.add(new BasicNameValuePair("submit", "Send+Trade+Proposal"));
          confirmPost.setEntity(new UrlEncodedFormEntity(confirmList, "ASCII"));
          // Only the confirmation reply's error text is checked. If there is none, the task
          // finishes with no errorMessage and counts as a success.
          String confirmError = parser.scrapeErrorMessage(FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(confirmPost));
          if (confirmError != null)
          {
            this.errorMessage = confirmError;
            cancel(true);
          }
          return null;
        }
        // A first reply that is already at stage 4 or marked proposed sends no confirmation. The
        // task ends with this message instead.
        this.errorMessage = "Not enough players dropped";
        cancel(true);
        return null;
      }
      this.errorMessage = error;
      cancel(true);
    }
    catch (UnsupportedEncodingException unsupportedEncodingException)
    {
      Log.e("FanMo", "Unsupported encoding trying to encode drop-for-trade player post.", unsupportedEncodingException);
      FlurryAgent.onError("FanMo BUG!", "Unsupported encoding trying to encode drop-for-trade player post: " + unsupportedEncodingException.getMessage(), null);
      // The catch branches set errorMessage without cancelling. onPostExecute still shows the
      // error because it also checks errorMessage.
      this.errorMessage = "A FantasyMonster error has been detected. This error has been reported to Tallpine Labs for repair.";
    }
    catch (IOException iOException)
    {
      Log.w("FanMo", "IOException trying to drop-for-trade player.", iOException);
      // IO failures are logged as warnings and are not reported to Flurry, unlike the other two
      // branches.
      this.errorMessage = "Unable to connsect to servers to drop-for-trade players.";
    }
    catch (Throwable throwable)
    {
      String logMessage = "Unhandled exception trying to drop-for-trade player for team: " + FantasyMonster.currentTeam.name + ", using url: " + stringBuilder + ", err: " + throwable.getMessage();
      Log.e("FanMo", logMessage, throwable);
      FlurryAgent.onError("FanMo BUG!", logMessage, null);
      this.errorMessage = "Unable to drop-for-trade players. Please try again later.";
    }
    return null;
  }
}
