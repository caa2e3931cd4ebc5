package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * Loads message-board entries for the current league and shows them. An empty result shows "No
 * messages found." as a message, not as an error.
 */
final class MessageBoardLoadTask
  extends FantasyMonsterTask
{
  private MessageBoardActivity activity;
  
  @Override
  protected final Object doInBackground(Object...paramVarArgs)
  {
    return fetchMessages();
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    List localList = (List)paramObject;
    super.onPostExecute(localList);
    if ((!isCancelled()) && (this.errorMessage == null))
    {
      if ((localList != null) && (localList.size() != 0))
      {
        this.activity.adapter.setItems(localList);
        this.activity.listView.startAnimation(FantasyMonster.getInAnimation());
      }
      else
      {
        TableUtils.showMessageDialog("No messages found.", this.activity.getParent());
      }
    }
    else
    {
      TableUtils.showErrorDialog(this.errorMessage, this.activity.getParent());
    }
  }
  
  MessageBoardLoadTask(MessageBoardActivity paramMessageBoardActivity)
  {
    this.activity = paramMessageBoardActivity;
  }
  
  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // Old messages are cleared before the fetch starts, so the list stays empty while loading and
    // after any failure.
    this.activity.adapter.setItems(null);
  }
  
  private List fetchMessages()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    League localLeague = FantasyMonster.currentTeam;
    // With no current league, the activity finishes and null is returned without any request.
    if (localLeague == null)
    {
      this.activity.finish();
      return null;
    }
    else if (localLeague.source == TeamType.TEAM_TYPE_YAHOO)
    {
      localStringBuilder.append(localLeague.url);
      localStringBuilder.append("/messages");
    }
    else if (localLeague.source == TeamType.TEAM_TYPE_ESPN)
    {
      localStringBuilder.append(localLeague.getBaseUrl());
      localStringBuilder.append(LeagueTheme.getEspnSuffix(localLeague));
      localStringBuilder.append("/messageboard?");
      localStringBuilder.append("leagueId=");
      localStringBuilder.append(localLeague.ownerName);
    }
    else if (localLeague.source == TeamType.TEAM_TYPE_NFL)
    {
      localStringBuilder.append(localLeague.url);
      localStringBuilder.append("/discussions");
    }
    HttpGet localHttpGet = new HttpGet(localStringBuilder.toString());
    try
    {
      Document localDocument = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(localHttpGet);
      // The page parser's parseMatchups reads the board's topics.
      return FantasyMonster.currentTeam.getSettings().parseMatchups(localDocument);
    }
    catch (IOException localIOException)
    {
      Log.e("FanMo", "IO Error trying to access message board for team" + FantasyMonster.currentTeam.name + "...", localIOException);
      this.errorMessage = "Unable to connect to servers.";
      // Both failure paths set an error message and cancel the task.
      cancel(true);
    }
    catch (Throwable localThrowable)
    {
      String localMessage = "Unhandled exception trying to access message board for team: " + FantasyMonster.currentTeam.name + ", using url: " + localStringBuilder + ", err: " + localThrowable.getMessage();
      Log.e("FanMo", localMessage, localThrowable);
      FlurryAgent.onError("FanMo BUG!", localMessage, null);
      this.errorMessage = "Unable to access message board. Please try again later.";
      cancel(true);
    }
    return null;
  }
}
