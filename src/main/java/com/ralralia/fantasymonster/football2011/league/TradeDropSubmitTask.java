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

/**
 * Background task that posts the drops chosen in TradeDropActivity and, when the returned page
 * asks for it, a second confirmation post. On success it pops the tab group back to its root.
 */
final class TradeDropSubmitTask
  extends ProgressDialogTask
{
  private TradeDropActivity activity;
  
  @Override
  protected final Object doInBackground(Object...paramVarArgs)
  {
    return submitTrade();
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    paramObject = (Void)paramObject;
    super.onPostExecute(paramObject);
    // A run counts as successful only when the task was not cancelled and no error message was
    // set.
    if ((!isCancelled()) && (this.errorMessage == null))
    {
      TableUtils.showSuccessDialog("Player transaction successful", this.activity.getParent());
      ((TabActivityGroup)this.activity.getParent()).popToRoot();
    }
    else
    {
      TableUtils.showErrorDialog(this.errorMessage, this.activity.getParent());
    }
  }
  
  public TradeDropSubmitTask(TradeDropActivity paramTradeDropActivity, Context paramContext)
  {
    super(paramContext, paramTradeDropActivity.getString(R.string.submitting));
    this.activity = paramTradeDropActivity;
  }
  
  /**
   * Builds the form from the scraped fields, minus any "playerUrl" fields, plus one label/player
   * pair per roster entry marked starting. It then posts the form to the base URL plus dropUrl.
   */
  private Void submitTrade()
  {
    League localLeague = FantasyMonster.currentTeam;
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(localLeague.getBaseUrl());
    localStringBuilder.append(this.activity.dropUrl);
    List localList = new ArrayList();
    // Fields whose name contains "playerUrl" are left out of the post. All other scraped fields
    // pass through unchanged.
    for (NameValuePair localPair : (List<NameValuePair>)this.activity.selectedPlayers) {
      if (!localPair.getName().contains("playerUrl")) {
        localList.add(localPair);
      }
    }
    Iterator localIterator = this.activity.playerGroups.values().iterator();
    while (localIterator.hasNext()) {
      // Only entries flagged starting are sent, each as label=player. Unflagged entries are not
      // posted at all.
      for (LineupRoster localRoster : (List<LineupRoster>)localIterator.next()) {
        if (localRoster.starting) {
          localList.add(new BasicNameValuePair(localRoster.team, localRoster.playerKey));
        }
      }
    }
    if (localLeague.source != TeamType.TEAM_TYPE_YAHOO)
    {
      String localMessage = "Submit Yahoo task called for non-Yahoo team. Illegal!!! teamType=" + localLeague.source;
      Log.e("FanMo", localMessage);
      FlurryAgent.onError("FanMo BUG!", localMessage, null);
      this.errorMessage = "A FantasyMonster error has been detected. This error has been reported to Tallpine Labs for repair.";
      cancel(true);
    }
    // The submit field goes last, after every player field.
    localList.add(new BasicNameValuePair("submit", "Send+Trade+Proposal"));
    try
    {
      // Values are URL-encoded with the ASCII charset. An unsupported charset name ends in the
      // UnsupportedEncodingException branch.
      UrlEncodedFormEntity localEntity = new UrlEncodedFormEntity(localList, "ASCII");
      HttpPost localHttpPost = new HttpPost(localStringBuilder.toString());
      localHttpPost.setEntity(localEntity);
      Document localDocument = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(localHttpPost);
      TeamNoteParser localParser = FantasyMonster.currentTeam.getStandings();
      // A null note title means the page carries no error note. A non-null title becomes the error
      // message.
      String localError = localParser.scrapeNoteTitle(localDocument);
      if (localError == null)
      {
        List localFormFields = localParser.scrapePlayers(localDocument);
        String str = localParser.scrapeNoteDate(localDocument);
        boolean bool1 = localParser.isProposed(localDocument);
        Iterator localFieldIterator = localFormFields.iterator();
        boolean bool2 = false;
        while (localFieldIterator.hasNext())
        {
          NameValuePair localField = (NameValuePair)localFieldIterator.next();
          // Any field whose name contains "stage" and whose value contains "4" sets the flag.
          // Later fields cannot clear it.
          if ((localField.getName().contains("stage")) && (localField.getValue().contains("4"))) {
            bool2 = true;
          }
        }
        // The returned page still needs a confirmation post unless it is already at stage 4 or proposed
        if ((!bool2) && (!bool1))
        {
          // The confirmation goes to the base URL plus the path from scrapeNoteDate. It re-sends
          // every scraped field plus the same submit field.
          HttpPost localConfirmPost = new HttpPost(FantasyMonster.currentTeam.getBaseUrl() + str);
          List localConfirmList = new ArrayList();
          localConfirmList.addAll(localFormFields);
          localConfirmList.add(new BasicNameValuePair("submit", "Send+Trade+Proposal"));
          localConfirmPost.setEntity(new UrlEncodedFormEntity(localConfirmList, "ASCII"));
          String localConfirmError = localParser.scrapeNoteTitle(FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(localConfirmPost));
          if (localConfirmError != null)
          {
            this.errorMessage = localConfirmError;
            cancel(true);
          }
          // Returning here with no error message counts as success in onPostExecute.
          return null;
        }
        // Reaching this point means the page is at stage 4 or reports a proposal, and that is
        // reported as not enough players dropped.
        this.errorMessage = "Not enough players dropped";
        cancel(true);
        return null;
      }
      this.errorMessage = localError;
      cancel(true);
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      Log.e("FanMo", "Unsupported encoding trying to encode drop-for-trade player post.", localUnsupportedEncodingException);
      FlurryAgent.onError("FanMo BUG!", "Unsupported encoding trying to encode drop-for-trade player post: " + localUnsupportedEncodingException.getMessage(), null);
      this.errorMessage = "A FantasyMonster error has been detected. This error has been reported to Tallpine Labs for repair.";
    }
    catch (IOException localIOException)
    {
      Log.w("FanMo", "IOException trying to drop-for-trade player.", localIOException);
      this.errorMessage = "Unable to connsect to servers to drop-for-trade players.";
    }
    catch (Throwable localThrowable)
    {
      String localMessage = "Unhandled exception trying to drop-for-trade player for team: " + FantasyMonster.currentTeam.name + ", using url: " + localStringBuilder + ", err: " + localThrowable.getMessage();
      Log.e("FanMo", localMessage, localThrowable);
      FlurryAgent.onError("FanMo BUG!", localMessage, null);
      this.errorMessage = "Unable to drop-for-trade players. Please try again later.";
    }
    return null;
  }
}
