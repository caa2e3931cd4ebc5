/*
 * Fetches the page of droppable players for a trade, on a background thread, from a single URL
 * passed to execute. It uses the current team's connection. On completion it starts a
 * TradeDropLoadTask on the fetched document, which scrapes the page and fills the trade-drop
 * activity. Failures leave the document null and set errorMessage.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class DroppablePlayersLoadTask
  extends FantasyMonsterTask
{
  private TradeDropActivity activity;
  
  @Override
  protected final Object doInBackground(Object...varArgs)
  {
    return fetchDocument((String[])varArgs);
  }
  
  @Override
  protected final void onPostExecute(Object object)
  {
    super.onPostExecute(object);
    // Scraping runs in a second task, whose constructor rejects a null document.
    new TradeDropLoadTask(this.activity, (Document)object).execute(new Void[0]);
  }
  
  DroppablePlayersLoadTask(TradeDropActivity tradeDropActivity)
  {
    this.activity = tradeDropActivity;
  }
  
  private Document fetchDocument(String...varArgs)
  {
    // Exactly one URL argument is accepted. A null array, no argument or several arguments set an
    // error and cancel the task.
    if ((varArgs == null) || (varArgs.length != 1))
    {
      this.errorMessage = "Error. No/Invalid URL available to retrieve droppable players for trade.";
      cancel(true);
      return null;
    }
    String url = varArgs[0];
    HttpGet httpGet = new HttpGet(url);
    Document document;
    try
    {
      // Both catch branches below return null with errorMessage set. The IO branch gives a generic
      // connection message, and the other branch also reports to Flurry.
      document = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(httpGet);
    }
    catch (IOException iOException)
    {
      Log.e("FanMo", "IO Error trying to get drop players for trade, team" + FantasyMonster.currentTeam.name + "...", iOException);
      this.errorMessage = "Unable to connect to servers.";
      document = null;
    }
    catch (Throwable throwable)
    {
      String message = "Unhandled exception trying to get drop players for trade, team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + throwable.getMessage();
      Log.e("FanMo", message, throwable);
      FlurryAgent.onError("FanMo BUG!", message, null);
      this.errorMessage = "Unable to load players to drop-for-trade. Please try again later.";
      document = null;
    }
    return document;
  }
}
