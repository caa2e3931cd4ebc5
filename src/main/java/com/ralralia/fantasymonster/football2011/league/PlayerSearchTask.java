/*
 * Runs a player search against the server off the main thread and hands the result to
 * PlayerSearchActivity. execute takes two strings, the URL and the filter text, and the background
 * step fetches the page through the current team's connection and parses it with that team's page
 * parser. Any failure records an errorMessage and cancels the task. onCancelled routes to
 * onPostExecute, so on both the normal and the cancelled path the progress indicator is hidden and
 * clearSearchTask runs under the activity's searchLock.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;

final class PlayerSearchTask extends AsyncTask
{
   private String errorMessage = null;
   private String filterText = null;
   private PlayerSearchActivity activity =null;

   PlayerSearchTask(final PlayerSearchActivity a)
   {
      activity = a;
   }

   @Override
   protected final void onPreExecute()
   {
      // show the progress indicator
      FantasyMonster.showProgress(true);
   }

   @Override
   protected final Object doInBackground(final Object... urlAndFilterText)
   {
      // The cast is on the varargs array itself, so the caller must pass a String[] holding the
      // URL and the filter text.
      return fetchPlayers((String[]) urlAndFilterText);
   }

   @Override
   protected final void onPostExecute(final Object data)
   {
      final List players = (List) data;
      synchronized (activity.searchLock) {
         FantasyMonster.showProgress(false);
         // A null or empty result shows "No players found". A non-empty one loads the adapter with
         // every player and then applies the saved filterText.
         if ((players != null) && (players.size() != 0)) {
            if (errorMessage == null) {
               activity.adapter.setPlayers(players);
               activity.adapter.filter(filterText);
            } else {
               TableUtils.showErrorDialog(errorMessage, activity.getParent());
            }
         }
         else {
            TableUtils.showErrorDialog("No players found", activity.getParent());
         }
         PlayerSearchActivity.clearSearchTask(activity);
      }
   }

   /**
    * A search that cancels itself on failure still ends in onPostExecute.
    */
   @Override
   protected final void onCancelled(final Object data)
   {
      onPostExecute(data);
   }

   public final void setFilterText(final String filterText)
   {
      this.filterText = filterText;
   }

   /**
    * Searches players on the server.
    * @param urlAndFilterText the url and the filter text
    */
   private List fetchPlayers(final String... urlAndFilterText)
   {
      final List players = null;
      if ((urlAndFilterText != null) && (urlAndFilterText.length == 2)) {
         final String url = urlAndFilterText[0];
         // Stored so onPostExecute can filter with it; setFilterText may replace it before the
         // results arrive.
         filterText = urlAndFilterText[1];
        final HttpGet getUrl = new HttpGet(url);
         try {
            getUrl.addHeader("X-Requested-With", "XMLHTTPRequest");
            final String response = FantasyMonster.currentTeam.getConnection().fetchText(getUrl);
            return FantasyMonster.currentTeam.getPageParser().parsePlayerSearchResults(response);
         } catch (IOException e) {
            Log.e("FanMo", "IO Error trying to search players...", e);
            errorMessage = "Unable to connect to servers.";
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which ends in
            // the same handling.
            cancel(true);
         } catch (Throwable e) {
           final String message = "Unhandled exception trying to search players using url: " + url + ", err: " +
             e.getMessage();
            Log.e("FanMo", message, e);
            FlurryAgent.onError("FanMo BUG!", message, null);
            errorMessage = "Unable to load players to drop. Please try again later.";
            cancel(true);
         }
      } else {
         errorMessage = "Error. Invalid usage of GetPlayerSearchTask";
         cancel(true);
      }

      // Reached only on failure, so this always returns null.
      return players;
   }
}
