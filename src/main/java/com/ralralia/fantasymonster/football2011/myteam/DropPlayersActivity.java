/*
 * Lets the user pick roster players to drop, optionally with a player to add or a preset action
 * URL, and confirms before submitting. onCreate reads the "drop.type" extra to choose the mode.
 * onResume builds the load URL for the team's source and runs DropPlayersLoadTask. refresh turns
 * the selected players into a confirmation question, and Yes hands off to SubmitDropListener.
 * parseDropResponse follows ESPN's two-post drop flow and returns any note the site shows.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.espn.EspnScraper;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.util.MultiExpandablePlayerDetailActivity;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.jdom.Document;

public class DropPlayersActivity extends MultiExpandablePlayerDetailActivity {

  boolean completed = false;

  /* 
   * The drop player url we're performing this action with. If this is non-null,
   * it is used instead of the league's own drop url.
   */
  String withActionUrl;
  /**
   * Set in onCreate from the "drop.type" extra.
   */
  private DropMode dropType;
  
  String dropUrl;
  /**
   * refresh walks every group and treats each entry whose starting flag is true as a selected
   * drop, so this map must be set before refresh runs.
   */
  Map<String, List<LineupRoster>> playerGroups;
  /**
   * The player to add alongside the drops. It is set only in with.player mode.
   */
  LineupRoster withPlayer;
  List hiddenInputs;

  // Ask the user to confirm the selected drops
  @Override
  protected final void refresh() {

    // Builds the confirmation question. For example, with withPlayer Smith and selected Jones and
    // Lee, it reads "Add Smith and drop Jones, Lee?".
    StringBuilder builder = new StringBuilder();

    // Stays true until the first selected name is written. That decides whether a name gets the
    // lead-in phrase or a comma.
    boolean started = true;
    int numSelected = 0;
    if (withPlayer != null) {
      builder.append("Add ");
      builder.append(withPlayer.name);
    }
    for (Iterator i2 = playerGroups.values().iterator(); i2.hasNext();) {
      for (Iterator i = ((List) i2.next()).iterator(); i.hasNext();) {
        LineupRoster p = (LineupRoster) i.next();
        if (!p.starting) continue;

        numSelected++;

        if (started) {
          started = false;
          if (withPlayer != null) {
            builder.append(" and drop ");
            builder.append(p.name);
          }
          else {
            builder.append("Drop ");
            builder.append(p.name);
          }
        }
        else {
          builder.append(", ");
          builder.append(p.name);
        }
      }
    }
    builder.append("?");

    // With nothing to drop and nothing to add, there is nothing to confirm. With a player to add
    // but no drops, the question is just "Add Smith?".
    if (numSelected == 0 && withPlayer == null) TableUtils.showMessageDialog(
        "No players selected. Please tap the (-) icon to select players to drop.", 
        this.getParent());
    else new AlertDialog.Builder(this.getParent()).setMessage(builder)
        .setPositiveButton("Yes",
            new SubmitDropListener(DropPlayersActivity.this))
        .setNegativeButton("No", null).show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Intent intent = getIntent();
    String typeString = intent.getStringExtra("drop.type");
    // A missing extra means a plain drop. The other two modes each read their own extra.
    if (typeString == null) dropType = DropMode.DROP;
    else if (typeString.equals("with.action.url")) {
      dropType = DropMode.DROP_WITH_URL;
      withActionUrl = intent.getStringExtra("with.action.url");
    }
    else if (typeString.equals("with.player")) {
      dropType = DropMode.DROP_WITH_PLAYER;
      withPlayer = (LineupRoster) intent.getSerializableExtra("with.player");
    }
    
    // Set title text.
    getSubframe1Text().setText("Player to be added");
    getSubframe2Text().setText("Player(s) to drop");
  }

  @Override
  protected final int getActionIconRes() {
    return R.drawable.player_drop;
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // The event is logged only when a preset action URL was passed in.
    if (withActionUrl != null) FlurryAgent.logEvent("ENTERED_DROP_PLAYER");

    FantasyMonster.setActionTitle("Drop Players");
    getHeaderLayout().setBackgroundResource(
        LeagueTheme.getBackgroundResId());

    StringBuilder dropUrlBuilder = new StringBuilder();
    
    // A preset action URL replaces the league URL. Yahoo and NFL use league.season plus
    // "/dropplayer", and ESPN gets a full URL with pnc=off.
    if (withActionUrl == null) {
      League league = FantasyMonster.currentTeam;
        if (league.source == TeamType.TEAM_TYPE_YAHOO) {
          dropUrlBuilder.append(league.season);
          dropUrlBuilder.append("/dropplayer");
        }
        else if (league.source == TeamType.TEAM_TYPE_NFL) {
          dropUrlBuilder.append(league.season);
          dropUrlBuilder.append("/dropplayer");
        }
        else if (league.source == TeamType.TEAM_TYPE_ESPN) {
          dropUrlBuilder.append("http://games.espn.go.com");
          dropUrlBuilder.append(LeagueTheme.getEspnSuffix(league));            
          dropUrlBuilder.append("/dropplayers?");
          dropUrlBuilder.append("leagueId=");
          dropUrlBuilder.append(league.ownerName);
          dropUrlBuilder.append("&teamId=");
          dropUrlBuilder.append(league.logoUrl);
          dropUrlBuilder.append("&pnc=off");
        }
    }
    else dropUrlBuilder.append(withActionUrl);

    // Runs on every resume, so the roster reloads each time the screen returns.
    new DropPlayersLoadTask(this).execute(new String[] { dropUrlBuilder.toString() });
  }

  
  /**
   * ESPN drops take two posts. A note on the first page is returned as-is. Otherwise the scraped
   * player fields are posted to the second-stage URL and that page's note is returned, which may
   * be null. The league's getTeamNoteParser() must be an EspnScraper or the cast fails.
   */
  static public String parseDropResponse(League league, Document resp)
      throws UnsupportedEncodingException, IOException {

    EspnScraper s = (EspnScraper) league.getTeamNoteParser();
    String note = s.scrapeErrorMessage(resp);
    // An error note on the first page is returned unchanged, and no second post is made.
    if (note != null);
    else {
      List postParams2 = s.scrapeHiddenInputs(resp);
      String secondPostUrl = EspnScraper.scrapeEspnDropPost2Url(resp);
      if (secondPostUrl == null) {
        note = "Unable to perform second stage of ESPN submission.";
        Log.e("FanMo",
            "Unable to perform second stage of ESPN submission.");
        FlurryAgent.onError("FanMo Scrape error. Did the APIs change?",
            "Unable to perform second stage of ESPN submission.", null);
      }
      else {
        HttpPost espnPost2 = new HttpPost(secondPostUrl);
        List postParams = new ArrayList();
        // The scraped hidden inputs may be null, and then an empty form is posted.
        if (postParams2 != null) postParams.addAll(postParams2);
        espnPost2.setEntity(new UrlEncodedFormEntity(postParams, HTTP.ASCII));
        Document notice = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(espnPost2);
        note = s.scrapeErrorMessage(notice);
        if (note == null) note = null;
      }
    }
    return note;
  }

  @Override
  protected final void onSortTypeChanged(String type) {
    // The sort type string is the task's only argument here, where onResume passes a URL.
    new DropPlayersLoadTask(this).execute(new String[] { type });
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning false keeps the options menu from showing.
    return false;
  }

}
