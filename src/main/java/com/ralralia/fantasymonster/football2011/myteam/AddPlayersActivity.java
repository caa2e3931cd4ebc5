/*
 * Shows a pull-to-refresh list of players that the current team can add, and loads it from the
 * team's source. onCreate wires the list, the adapter and four filter buttons, which start
 * disabled. onResume calls loadPlayers(0) while loaded is false. loadPlayers builds a form POST
 * for Yahoo teams or a GET for ESPN teams and runs it through AddPlayersTask. Dialogs 0 to 3 list
 * the position, stat sort, sort and sub-sort options held in searchFilter, with the current one
 * preselected. A "currentTeam Changed" event clears the results, the filter and the offsets, so
 * the next resume reloads from the start.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.NamedId;
import com.ralralia.fantasymonster.football2011.util.ExpandablePlayerDetailAdapter;
import com.ralralia.util.ListFormatter;
import com.ralralia.util.event.EventBus;
import com.ralralia.util.event.KeyListener;
import com.flurry.android.FlurryAgent;
import com.markupartist.android.widget.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class AddPlayersActivity extends Activity implements KeyListener {

  Button posTypeButton;

  Button statTypeButton;

  Button sortTypeButton;
  
  Button subSortTypeButton;

  /**
   * Null until a filter is set, and then loadPlayers sends only the default sort. When it is
   * non-null, posType, sortType and statSortType must be set, because their ids are read before
   * their keys are checked.
   */
  com.ralralia.fantasymonster.football2011.model.PlayerStatSort searchFilter;

  PullToRefreshListView playersList;

  ExpandablePlayerDetailAdapter playerAdapter;

  /**
   * Offset of the page last requested. loadPlayers stores it before building the request, and a
   * team change resets it to 0.
   */
  int startIndex;

  /**
   * Starts empty and is cleared on a team change, so results from the previous team never carry
   * over.
   */
  List results;

  /**
   * When non-null, ESPN requests use this as the base URL instead of one built from the league. It
   * must already contain a query string, because "&startIndex=" is appended to it.
   */
  String freeAgencyUrl = null;

  /**
   * False at creation and after a team change. onResume fetches page 0 only while it stays false.
   */
  boolean loaded = false;

  /**
   * Index of the option that was current when a choice dialog was last built, and -1 before any
   * dialog is built.
   */
  int selectedChoice = -1;
  private DialogInterface.OnClickListener choiceListener = new AddPlayersChoiceListener(this);

  private View.OnClickListener itemClickListener = new AddPlayersInfoClickListener(this);
  private View.OnClickListener itemActionListener = new AddPlayersDropListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.myteam_add_player_activity);

    playersList = (PullToRefreshListView) findViewById(R.id.add_player_list);

    // Create an initially invisible list.
    playersList.setVisibility(View.INVISIBLE);

    // Go ahead and make a player adapter.
    playerAdapter = new ExpandablePlayerDetailAdapter(this, itemClickListener,
        itemActionListener, R.drawable.player_add, true,
        new PlayerStatTextProvider(this), 255, true);
    playersList.setAdapter(playerAdapter);

    // Bind action listener
    playersList.setOnItemClickListener(new AddPlayersItemClickListener(this));
    playersList.setOnRefreshListener(new AddPlayersRefreshListener(this));

    posTypeButton = (Button) findViewById(R.id.add_player_posTypeButton);
    statTypeButton = (Button) findViewById(R.id.add_player_statTypeButton);
    sortTypeButton = (Button) findViewById(R.id.add_player_sortTypeButton);
    subSortTypeButton = (Button) findViewById(R.id.add_player_subSortTypeButton);
    posTypeButton.setOnClickListener(new ShowPositionTypesListener(this));
    statTypeButton.setOnClickListener(new ShowStatSortTypesListener(this));
    sortTypeButton.setOnClickListener(new ShowSortTypesListener(this));
    subSortTypeButton.setOnClickListener(new ShowSubSortTypesListener(this));
    // Nothing is loaded yet and searchFilter is null, so no filter dialog has options to show.
    setButtonsEnabled(false);

    // Start with an empty list of results.
    results = new ArrayList();

    // Set title text.
    FantasyMonster.setActionTitle("Add Player");

    // Registering here is what routes a team switch to onEvent.
    EventBus.register("currentTeam Changed", this);

  }

  /**
   * Records the offset, builds a request that fits the current team's source and hands it to
   * AddPlayersTask. Any source other than Yahoo or ESPN sends no request at all.
   */
  void loadPlayers(int startIndex) {
    this.startIndex = startIndex;

    // Build the request for the league's source
    switch (FantasyMonster.currentTeam.source) {
    case TEAM_TYPE_YAHOO:
      String url = FantasyMonster.currentTeam.url;
      url += "/players";

      // The POST goes to the team's own URL with "/players" appended.
      HttpPost post = new HttpPost(url);
      // Set HTTP params.
      List<NameValuePair> list = new ArrayList<NameValuePair>();

      if (searchFilter != null) {
        String posKey = searchFilter.posTypeKey;
        String posValue = searchFilter.posType.id;
        String sortKey = searchFilter.sortTypeKey;
        String sortValue = searchFilter.sortType.id;
        String sortKeyValue = searchFilter.statSortKey;
        String sortValueValue = searchFilter.statSortType.id;
        String subSortKey = searchFilter.subSortTypeKey;
        String subSortValue = null;
        // The sub-sort id is read only when a sub-sort key exists, so subSortType may be null for
        // leagues without one.
        if (subSortKey != null) subSortValue = searchFilter.subSortType.id;

        if (posKey != null) list.add(new BasicNameValuePair(posKey,
            posValue));
        if (sortKey != null) list.add(new BasicNameValuePair(sortKey,
            sortValue));
        if (subSortKey != null) list.add(new BasicNameValuePair(subSortKey,
            subSortValue));
        // With no stat sort key, the default sort=AR is sent instead. Without a filter the same
        // default is used.
        if (sortKeyValue != null) list.add(new BasicNameValuePair(
            sortKeyValue, sortValueValue));
        else
          list.add(new BasicNameValuePair("sort", "AR"));

      }
      else {
        list.add(new BasicNameValuePair("sort", "AR"));
      }
      // The start offset is sent under the name "count". For example, with no filter and
      // startIndex 25, the body is sort=AR&count=25.
      list.add(new BasicNameValuePair("count", Integer.toString(startIndex)));

      try {
        // If ASCII encoding throws, the catch block only logs and reports to Flurry, and no
        // request is sent.
        post.setEntity(new UrlEncodedFormEntity(list, HTTP.ASCII));
        Log.d("FanMo", "Parameters for Yahoo Player request: "
            + ListFormatter.format(list));
        new AddPlayersTask(this).execute(post);
      }
      catch (UnsupportedEncodingException e) {
        Log
            .e("FanMo",
                "Bug! Unsupported encoding type trying to encode Yahoo add players getPlayers()!");
        FlurryAgent.onError("FanMo BUG!",
            "Unsupported encoding. Code error.", null);
      }
      break;
    case TEAM_TYPE_ESPN:
      // GET request
      String urlStr = null;
      // A stored freeAgencyUrl wins. Otherwise the URL is built from the league's base URL, its
      // ESPN suffix, ownerName and logoUrl.
      if (freeAgencyUrl != null) urlStr = freeAgencyUrl;
      else {
        League league = FantasyMonster.currentTeam;
        urlStr = league.getBaseUrl()
            + LeagueTheme.getEspnSuffix(league) + "/freeagency?";
        urlStr += "leagueId=" + league.ownerName;
        urlStr += "&teamId=" + league.logoUrl;
      }
      // For example, startIndex 50 appends "&startIndex=50".
      urlStr += "&startIndex=" + startIndex;

      HttpGet get = new HttpGet(urlStr);
      new AddPlayersTask(this).execute(get);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    playersList
        .setBackgroundResource(LeagueTheme.getBackgroundResId());
    playersList.setCacheColorHint(LeagueTheme.getThemeColor());

    // Later resumes skip the fetch once loaded is true, which keeps the list and scroll position
    // in place.
    if (!loaded) loadPlayers(0);
  }

  void setButtonsEnabled(boolean enable) {
    posTypeButton.setEnabled(enable);

    // only set sorttype if it exists for the league
    sortTypeButton.setEnabled(enable && searchFilter != null
        && searchFilter.sortType != null);
    subSortTypeButton.setEnabled(enable && searchFilter != null
        && searchFilter.subSortType != null);
    statTypeButton.setEnabled(enable);
  }

  /**
   * Only resets state and fetches nothing. The reload happens on the next onResume, because loaded
   * is now false. Every event name gets this same handling.
   */
  @Override
  public final void onEvent(String eventName) {
    // reset
    loaded = false;
    results.clear();
    searchFilter = null;
    startIndex = 0;
    freeAgencyUrl = null;
  }

  /*
   * Handle prepare dialog for all position change events.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    // Activity reuses a dialog once onCreateDialog has built it, so each showing re-checks the
    // option that is current now rather than the one at creation. The ids match onCreateDialog.
    switch (id) {
    case 0:
      // Make sure to update the dialog before showing it
      ListView listView = ((AlertDialog) dialog).getListView();
      listView.clearChoices();
      int indexOf = searchFilter.posTypes.indexOf(searchFilter.posType);
      listView.setItemChecked(indexOf, true);
      listView.setSelection(indexOf);
      break;
    case 1:
      listView = ((AlertDialog) dialog).getListView();
      listView.clearChoices();
      indexOf = searchFilter.statSortTypes.indexOf(searchFilter.statSortType);
      listView.setItemChecked(indexOf, true);
      listView.setSelection(indexOf);
      break;
    case 2:
      listView = ((AlertDialog) dialog).getListView();
      listView.clearChoices();
      indexOf = searchFilter.sortTypes.indexOf(searchFilter.sortType);
      listView.setItemChecked(indexOf, true);
      listView.setSelection(indexOf);
      break;
    case 3:
      listView = ((AlertDialog) dialog).getListView();
      listView.clearChoices();
      indexOf = searchFilter.subSortTypes.indexOf(searchFilter.subSortType);
      listView.setItemChecked(indexOf, true);
      listView.setSelection(indexOf);
      break;
    default:
      super.onPrepareDialog(id, dialog);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    String[] names;
    // Each id builds a single-choice list from searchFilter, so searchFilter must be non-null
    // before any of these dialogs is shown.
    switch (id) {
    case 0:
      names = NamedId.extractNames(searchFilter.posTypes);
      selectedChoice = searchFilter.posTypes.indexOf(searchFilter.posType);
      // Dialogs are built on the parent activity's context, so this activity expects to run
      // embedded in a parent. OK applies the chosen option and Cancel closes the list.
      return new AlertDialog.Builder(this.getParent())
          .setSingleChoiceItems(
              names, 
                  selectedChoice, choiceListener)
          .setPositiveButton(R.string.alert_dialog_ok,
              new ApplyPositionTypeListener(this))
          .setNegativeButton(R.string.alert_dialog_cancel, new ClosePositionTypesListener(this))
          .create();
    case 1:
      names = NamedId.extractNames(searchFilter.statSortTypes);
      selectedChoice = searchFilter.statSortTypes.indexOf(searchFilter.statSortType);
      return new AlertDialog.Builder(this.getParent())
          .setSingleChoiceItems(
              names, 
              selectedChoice, choiceListener)
          .setPositiveButton(R.string.alert_dialog_ok,
              new ApplyStatSortTypeListener(this))
          .setNegativeButton(R.string.alert_dialog_cancel, new CloseStatSortTypesListener(this))
          .create();
    case 2:
      names = NamedId.extractNames(searchFilter.sortTypes);
      // The sort dialog is built here only when the league offers sort options.
      if (names.length > 0) {
        selectedChoice = searchFilter.sortTypes.indexOf(searchFilter.sortType);
        AlertDialog dialog = new AlertDialog.Builder(this.getParent())
            .setSingleChoiceItems(
                names, 
                selectedChoice, choiceListener)
            .setPositiveButton(R.string.alert_dialog_ok,
                new ApplySortTypeListener(this))
            .setNegativeButton(R.string.alert_dialog_cancel, new CloseSortTypesListener(this))
            .create();
        return dialog;
      }
    case 3:
      names = NamedId.extractNames(searchFilter.subSortTypes);
      selectedChoice = searchFilter.subSortTypes.indexOf(searchFilter.subSortType);
      return new AlertDialog.Builder(this.getParent())
          .setSingleChoiceItems(
              names, 
              selectedChoice, choiceListener)
          .setPositiveButton(R.string.alert_dialog_ok,
              new ApplySubSortTypeListener(this))
          .setNegativeButton(R.string.alert_dialog_cancel, new CloseSubSortTypesListener(this))
          .create();
    }
    return super.onCreateDialog(id);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning false keeps the options menu from showing.
    return false;
  }
}
