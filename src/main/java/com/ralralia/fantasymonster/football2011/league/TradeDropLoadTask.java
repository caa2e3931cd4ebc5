/*
 * Scrapes a fetched droppable-players page in the background and stores the results on the
 * trade-drop activity for display and for the later submit. It reads the hidden form inputs and
 * the post URL, then collects every player key already listed under owners. It then takes the
 * droppable groups without those players, measures their columns and parses the selected box score
 * type. Those activity fields (hiddenInputs, dropUrl, playerGroups, selectedItem) are what
 * TradeDropSubmitTask posts back. onPostExecute shows the groups and enables the actions, or
 * reports an error.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;
import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;

final class TradeDropLoadTask
  extends FantasyMonsterTask
{
  private TradeDropActivity activity;
  private Document document;
  
  @Override
  protected final Object doInBackground(Object...varArgs)
  {
    TeamNoteParser teamNoteParser = FantasyMonster.currentTeam.getTeamNoteParser();
    // The hidden inputs and the post URL are stored even when the URL is missing. Only the URL
    // decides whether the scrape continues.
    this.activity.hiddenInputs = teamNoteParser.scrapeHiddenInputs(this.document);
    this.activity.dropUrl = teamNoteParser.scrapePostUrl(this.document);
    if (this.activity.dropUrl != null)
    {
      Map owners = teamNoteParser.scrapeOwners(this.document);
      // Keys are gathered into a set, so a player listed under several owners counts once.
      Set hashSet = new HashSet();
      Iterator ownerIterator = owners.values().iterator();
      while (ownerIterator.hasNext()) {
        for (LineupRoster lineupRoster : (List<LineupRoster>)ownerIterator.next()) {
          hashSet.add(lineupRoster.playerKey);
        }
      }
      Map groups = teamNoteParser.scrapeTradeDropPlayers(this.document);
      // Players already in the owner lists are not offered for dropping
      for (List list : (Collection<List>)groups.values())
      {
        // Matches are collected first and removed after the loop, because removing during the
        // for-each would throw ConcurrentModificationException.
        List removed = new ArrayList();
        for (LineupRoster lineupRoster : (List<LineupRoster>)list) {
          if (hashSet.contains(lineupRoster.playerKey)) {
            removed.add(lineupRoster);
          }
        }
        list.removeAll(removed);
      }
      for (List list : (Collection<List>)groups.values()) {
        // Column widths are measured per group against the header style, on this background
        // thread, before the adapter ever sees the lists.
        TableUtils.measureListColumns(this.activity, list, R.style.PlayerStatTable_Header);
      }
      // The submit task later walks these same groups and posts every roster flagged starting.
      this.activity.playerGroups = groups;
      FantasyPageParser pageParser = FantasyMonster.currentTeam.getPageParser();
      this.activity.selectedItem = pageParser.parseCurrentBoxScoreType(this.document);
      // Box score category URLs and types are read only on the first load. Later reloads refresh
      // just the selected item.
      if (!this.activity.initialized)
      {
        pageParser.parseBoxScoreCategoryUrls(this.document);
        this.activity.readBoxScoreTypes(this.document);
        this.activity.initialized = true;
      }
      return null;
    }
    // Without a post URL there is nowhere to submit a drop, so the page is treated as a failure.
    this.errorMessage = "Submit URL not found";
    cancel(true);
    return null;
  }
  
  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // The list is emptied here, on the main thread, as the view it feeds may be showing.
    this.activity.getSubframe2Adapter().setPlayers(new HashMap());
  }
  
  @Override
  protected final void onPostExecute(Object object)
  {
    object = (Void)object;
    super.onPostExecute(object);
    if ((!isCancelled()) && (this.errorMessage == null))
    {
      // Filtering can leave groups empty, but only a null or zero-size map takes the "no droppable
      // players" branch, which also reports to Flurry.
      if ((this.activity.playerGroups != null) && (this.activity.playerGroups.size() > 0))
      {
        this.activity.getSubframe2Adapter().setPlayers(this.activity.playerGroups);
        this.activity.getSubframe2List().setVisibility(View.VISIBLE);
        this.activity.getSubframe2List().startAnimation(FantasyMonster.getInAnimation());
      }
      else
      {
        String str = "Players need to be dropped before trade, but no droppable players found.";
        TableUtils.showErrorDialog("Players need to be dropped before trade, but no droppable players found.", this.activity.getParent());
        Log.w("FanMo", "This is fishy: " + str);
        FlurryAgent.onError("FanMo BUG!", str, null);
      }
      // The sort label changes only when a box score type was parsed from the page.
      if (this.activity.selectedItem != null) {
        this.activity.setSortTypeLabel(this.activity.selectedItem.toString());
      }
      // Actions are enabled only on the success path, including when no droppable players were
      // found.
      TradeDropActivity.enableActions(this.activity);
    }
    else
    {
      TableUtils.showErrorDialog(this.errorMessage, this.activity.getParent());
    }
  }
  
  public TradeDropLoadTask(TradeDropActivity tradeDropActivity, Document document)
  {
    this.activity = tradeDropActivity;
    // The document is required because doInBackground passes it straight to the parsers with no
    // null check. The activity is assigned before this check.
    if (document == null) {
      throw new IllegalArgumentException("A document must be provided when calling this task.");
    }
    this.document = document;
  }
}
