/*
 * Searches players for the current league and fills a list adapter with the results. search()
 * either filters the adapter's current results locally or builds a source-specific URL and starts
 * a PlayerSearchTask with that URL and the raw query. lastQuery records the query behind the last
 * fetch and decides between those two paths, and clearResults empties the list and resets it. The
 * button, text and list listeners are separate objects built around this activity, and pausing
 * always hides the soft keyboard.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.util.ui.TabGroupChildActivity;

import java.util.List;

/**
 * An Android Activity for searching players.
 */
public class PlayerSearchActivity extends TabGroupChildActivity {
    PlayerSearchAdapter adapter = null;
    EditText queryEdit;
    ImageButton searchButton;

    PlayerSearchTask searchTask;

    /**
     * Query behind the most recent fetch. Empty means nothing has been fetched yet, so the next
     * non-empty query always fetches instead of filtering.
     */
    private String lastQuery = "";

    /**
     * Monitor held while searchTask is replaced and started.
     */
    Object searchLock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.league_player_search_activity);
        FantasyMonster.setActionTitle("Player Search");
        findViewById(R.id.player_search_layout).setBackgroundResource(LeagueTheme.getBackgroundResId());

        adapter = new PlayerSearchAdapter(this);

        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setCacheColorHint(LeagueTheme.getThemeColor());

        searchButton = (ImageButton) findViewById(R.id.player_search_button);
        queryEdit = (EditText) findViewById(R.id.player_search_query);

        searchButton.setOnClickListener(searchClickListener);
        queryEdit.addTextChangedListener(queryWatcher);
    }

    private View.OnClickListener searchClickListener = new PlayerSearchButtonListener(this);

    /**
     * Synchronized on the activity, so two calls cannot interleave the check and the update of
     * lastQuery.
     */
    final synchronized void search(String query) {
        // If the new query extends the last fetched one (for example "brady" after "bra"),
        // results are filtered locally with no fetch. An empty query always takes this path. A
        // shorter or different query fetches again.
        if (query.length() == 0 || (lastQuery.length() > 0 && query.startsWith(lastQuery))) {
            adapter.filter(query);
        } else {
            lastQuery = query;
            StringBuilder urlBuilder = new StringBuilder();
            League team = FantasyMonster.currentTeam;

            // The team source picks the endpoint. Each branch that continues must leave a complete
            // URL in urlBuilder.
            switch (FantasyMonster.currentTeam.source) {
            case TEAM_TYPE_YAHOO:

                // construct the query services url
                urlBuilder.append(team.url);
                urlBuilder.append("/playersearchservice?q=");
                urlBuilder.append(Uri.encode(query));
                break;
            case TEAM_TYPE_ESPN:

                urlBuilder.append(team.getBaseUrl());
                urlBuilder.append(LeagueTheme.getEspnSuffix(team));
                // On ESPN, team.ownerName supplies the leagueId parameter and team.logoUrl the
                // teamId parameter. The query is URL-encoded, so "tom brady" is sent as
                // "tom%20brady".
                urlBuilder.append("/format/playerSuggestJSON?");
                urlBuilder.append("leagueId=");
                urlBuilder.append(team.ownerName);
                urlBuilder.append("&teamId=");
                urlBuilder.append(team.logoUrl);
                urlBuilder.append("&search=");
                urlBuilder.append(Uri.encode(query));
                urlBuilder.append("&r=4616660");
                break;
            case TEAM_TYPE_NFL:
                Log.w("FanMo", "Uh oh! NFL Should not have been called?");
                // This branch still fetches, but its URL carries no query text; the query reaches
                // the task only as the second parameter.
                urlBuilder.append(team.getBaseUrl());
                urlBuilder.append("/players/autocomplete");
                break;
            default:
                // Returns without starting a task, after lastQuery has already been set to this
                // query.
                Log.e("FanMo", "Unknown teamtype trying to do player search?!? " + FantasyMonster.currentTeam.source);
                return;
            }

            synchronized (searchLock) {
                searchTask = new PlayerSearchTask(this);
                // Task parameters are ordered: the URL first, the query second.
                searchTask.execute(new String[] { urlBuilder.toString(), query });
            }
        }
    }

    /**
     * Static helper that lets other classes reset searchTask to null. It does not take searchLock.
     */
    static void clearSearchTask(PlayerSearchActivity activity) {
        activity.searchTask = null;
    }

    private AdapterView.OnItemClickListener itemClickListener = new PlayerSearchItemClickListener(this);

    private TextWatcher queryWatcher = new PlayerSearchTextWatcher(this);

    @Override
    protected void onPause() {
        // Runs on every pause, so leaving the screen also dismisses the keyboard.
        hideKeyboard();
        super.onPause();
    }

    protected final void clearResults() {
        adapter.setPlayers((List) null);
        // Nothing fetched is left to filter, so the next query fetches again.
        lastQuery = "";
    }

    // Hides the soft keyboard
    protected final void hideKeyboard() {
        // Both steps are used: the window mode asks for the keyboard to stay hidden when the
        // window gets focus, and hideSoftInputFromWindow closes one already showing for queryEdit.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(queryEdit.getWindowToken(), 0);
    }
}
