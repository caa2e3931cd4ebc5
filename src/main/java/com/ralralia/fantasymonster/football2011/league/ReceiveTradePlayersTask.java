/*
 * Loads the trade page for TradeSendActivity in the background and fills its two player lists.
 * fetchTradePlayers downloads the page as a document. applyTradeData then scrapes the form inputs,
 * the post path, the two player maps and the current box score type from it, writing them straight
 * into the activity on the background thread. onPostExecute runs on the main thread and either
 * pushes the maps into both subframe adapters and refreshes the views, or shows errorMessage if
 * any step threw.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.tasks.BoxScoreCatUrlsLoadTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class ReceiveTradePlayersTask extends AsyncTask<String, Void, Void>
{
   private Map receivePlayers = null;
   private Map tradePlayers = null;
   private String errorMessage = null;
   private TradeSendActivity activity = null;

   ReceiveTradePlayersTask(final TradeSendActivity tradeActivity)
   {
      activity = tradeActivity;
   }

   @Override
   protected final void onPreExecute()
   {
      FantasyMonster.showProgress(true);
   }

   @Override
   protected final Void doInBackground(final String... url)
   {
      // Only the first URL is used; any further arguments are ignored.
      return fetchTradePlayers(url[0]);
   }

   @Override
   protected final void onPostExecute(final Void unused)
   {
      FantasyMonster.showProgress(false);
      // errorMessage is the only failure signal, since the background step always returns null.
      if (errorMessage == null) {
         activity.getSubframe1Adapter().setPlayers(receivePlayers);
         activity.getSubframe2Adapter().setPlayers(tradePlayers);
         // The trade map is also kept on the activity, next to the adapter that shows it.
         activity.tradeAwayPlayers = tradePlayers;
         // selectedItem was set by applyTradeData on the background thread before this runs.
         activity.setSortTypeLabel(activity.selectedItem.toString());
         activity.updateTradeViews();
         activity.getSubframe1Adapter().notifyDataSetChanged();
      } else {
         activity.showMessage(errorMessage);
      }
   }

   /**
    * Loads the trade players from the web.
    * @param url the url
    */
   private Void fetchTradePlayers(final String url)
   {
      final HttpGet getUrl = new HttpGet(url);
      try {
         Document xmlData = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(getUrl);
         applyTradeData(xmlData);
      } catch (IOException e) {
         Log.e("FanMo", "IO Error trying to get receive trade players for team" + FantasyMonster.currentTeam.name + "...", e);
         errorMessage = "Unable to connect to servers.";
      } catch (Throwable e) {
         final String message = "Unhandled exception trying to get receive trade players for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + e.getMessage();
         Log.e("FanMo", message, e);
         FlurryAgent.onError("FanMo BUG!", message, null);
         errorMessage = "Unable to load players to trade/receive. Please try again later.";
      }
      return null;
   }

   private void applyTradeData(final Document xmlData)
   {
      final TeamNoteParser noteParser = FantasyMonster.currentTeam.getTeamNoteParser();
      final FantasyPageParser pageParser = FantasyMonster.currentTeam.getPageParser();
      activity.hiddenFormParams = noteParser.scrapeHiddenInputs(xmlData);
      activity.submitPath = noteParser.scrapePostUrl(xmlData);
      // receivePlayers feeds subframe 1 and tradePlayers feeds subframe 2 in onPostExecute.
      receivePlayers = noteParser.scrapeOwners(xmlData);
      tradePlayers = noteParser.scrapeVotes(xmlData);

      // Every value in both maps must be a List, or the cast throws and the task ends with the
      // generic load error.
      final Iterator receiveGroups = receivePlayers.values().iterator();
      while (receiveGroups.hasNext()) {
         TableUtils.measureListColumns(activity, (List) receiveGroups.next(), R.style.PlayerStatTable_Header);    // measure the text size
      }
      final Iterator tradeGroups = tradePlayers.values().iterator();
      while (tradeGroups.hasNext()) {
         TableUtils.measureListColumns(activity, (List) tradeGroups.next(), R.style.PlayerStatTable_Header);    // measure the text size
      }
      // parse the text header
      activity.selectedItem = pageParser.parseCurrentBoxScoreType(xmlData);
      // only done on the first load
      if (!activity.confirmed) {
         // Setting confirmed after this block stops later loads from re-reading the box score
         // types or starting another BoxScoreCatUrlsLoadTask. A null category list skips the task
         // but still sets the flag.
         final List myBoxScorePlayers = pageParser.parseBoxScoreCategoryUrls(xmlData);
         activity.readBoxScoreTypes(xmlData);
         if (myBoxScorePlayers != null) {
            // Started from this background thread, writing into the activity's entries.
            new BoxScoreCatUrlsLoadTask(activity.entries).execute(new List[] { myBoxScorePlayers });
         }
         activity.confirmed = true;
      }
   }
}
