/*
 * Loads the current team's league message board in the background and shows it in the message
 * board activity's list. onPreExecute clears the adapter. fetchMessages builds the board URL from
 * the team's source, fetches the HTML page and has the team's page parser turn it into a list.
 * onPostExecute then fills the adapter and animates the list in, or shows a message or error
 * dialog. The task reads FantasyMonster.currentTeam and writes the activity's adapter and list
 * view.
 */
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

final class MessageBoardLoadTask
  extends FantasyMonsterTask
{
  private MessageBoardActivity activity;
  
  @Override
  protected final Object doInBackground(Object...varArgs)
  {
    return fetchMessages();
  }
  
  @Override
  protected final void onPostExecute(Object object)
  {
    List list = (List)object;
    super.onPostExecute(list);
    // Cancellation, or any errorMessage set during the fetch, takes the error-dialog branch even
    // when a list came back.
    if ((!isCancelled()) && (this.errorMessage == null))
    {
      // A null or empty result is treated as "no messages" and is not shown as an empty list.
      if ((list != null) && (list.size() != 0))
      {
        this.activity.adapter.setItems(list);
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
  
  MessageBoardLoadTask(MessageBoardActivity messageBoardActivity)
  {
    this.activity = messageBoardActivity;
  }
  
  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // Old messages are cleared before loading starts, so stale topics are not shown under the new
    // fetch.
    this.activity.adapter.setItems(null);
  }
  
  private List fetchMessages()
  {
    StringBuilder stringBuilder = new StringBuilder();
    League team = FantasyMonster.currentTeam;
    // Without a current team the activity is closed and null is returned. No errorMessage is set,
    // so onPostExecute reports "No messages found".
    if (team == null)
    {
      this.activity.finish();
      return null;
    }
    else if (team.source == TeamType.TEAM_TYPE_YAHOO)
    {
      // Yahoo boards live at the team URL plus "/messages".
      stringBuilder.append(team.url);
      stringBuilder.append("/messages");
    }
    else if (team.source == TeamType.TEAM_TYPE_ESPN)
    {
      // ESPN boards are a query on the base URL plus the league-theme suffix, with leagueId taken
      // from the team's ownerName.
      stringBuilder.append(team.getBaseUrl());
      stringBuilder.append(LeagueTheme.getEspnSuffix(team));
      stringBuilder.append("/messageboard?");
      stringBuilder.append("leagueId=");
      stringBuilder.append(team.ownerName);
    }
    else if (team.source == TeamType.TEAM_TYPE_NFL)
    {
      // NFL boards live at the team URL plus "/discussions". For any other source the builder
      // stays empty.
      stringBuilder.append(team.url);
      stringBuilder.append("/discussions");
    }
    HttpGet httpGet = new HttpGet(stringBuilder.toString());
    try
    {
      // The parsed list is the task's result and is handed to onPostExecute.
      Document document = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(httpGet);
      // The page parser's parseMatchups reads the board's topics.
      return FantasyMonster.currentTeam.getPageParser().parseMessages(document);
    }
    catch (IOException iOException)
    {
      Log.e("FanMo", "IO Error trying to access message board for team" + FantasyMonster.currentTeam.name + "...", iOException);
      this.errorMessage = "Unable to connect to servers.";
      // Each failure sets a user-facing message and cancels, and the method then falls through to
      // return null.
      cancel(true);
    }
    catch (Throwable throwable)
    {
      String message = "Unhandled exception trying to access message board for team: " + FantasyMonster.currentTeam.name + ", using url: " + stringBuilder + ", err: " + throwable.getMessage();
      Log.e("FanMo", message, throwable);
      FlurryAgent.onError("FanMo BUG!", message, null);
      this.errorMessage = "Unable to access message board. Please try again later.";
      cancel(true);
    }
    return null;
  }
}
