package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * Fetches the droppable-players page and hands the document to TradeDropLoadTask for parsing.
 */
final class DroppablePlayersLoadTask
  extends FantasyMonsterTask
{
  private TradeDropActivity activity;
  
  @Override
  protected final Object doInBackground(Object...paramVarArgs)
  {
    return fetchDocument((String[])paramVarArgs);
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    paramObject = (Document)paramObject;
    super.onPostExecute(paramObject);
    new TradeDropLoadTask(this.activity, (Document)paramObject).execute(new Void[0]);
  }
  
  DroppablePlayersLoadTask(TradeDropActivity paramTradeDropActivity)
  {
    this.activity = paramTradeDropActivity;
  }
  
  private Document fetchDocument(String...paramVarArgs)
  {
    // Exactly one URL must be passed to execute. Any other count, or none, cancels the task with
    // an error.
    if ((paramVarArgs == null) || (paramVarArgs.length != 1))
    {
      this.errorMessage = "Error. No/Invalid URL available to retrieve droppable players for trade.";
      cancel(true);
      return null;
    }
    String localUrl = paramVarArgs[0];
    HttpGet localHttpGet = new HttpGet(localUrl);
    Document localDocument;
    try
    {
      localDocument = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(localHttpGet);
    }
    catch (IOException localIOException)
    {
      // Network and other failures both leave a null document and an error message, but neither
      // cancels the task.
      Log.e("FanMo", "IO Error trying to get drop players for trade, team" + FantasyMonster.currentTeam.name + "...", localIOException);
      this.errorMessage = "Unable to connect to servers.";
      localDocument = null;
    }
    catch (Throwable localThrowable)
    {
      String localMessage = "Unhandled exception trying to get drop players for trade, team: " + FantasyMonster.currentTeam.name + ", using url: " + localUrl + ", err: " + localThrowable.getMessage();
      Log.e("FanMo", localMessage, localThrowable);
      FlurryAgent.onError("FanMo BUG!", localMessage, null);
      this.errorMessage = "Unable to load players to drop-for-trade. Please try again later.";
      localDocument = null;
    }
    return localDocument;
  }
}
