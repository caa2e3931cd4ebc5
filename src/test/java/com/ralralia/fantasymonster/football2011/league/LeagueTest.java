/*
 * Drives the League tab through Robolectric for login providers 0 and 1. Every test starts with
 * AppDriver.freshStart and ends with AppDriver.stopSites. Each test logs in, switches the tab host
 * to the league tab and opens one row of its six-row menu through openRow. It then polls with
 * AppDriver.waitFor until the asynchronous loads are done, and only then asserts on adapters,
 * views, the options menu and the latest alert dialog. LeagueTest.leagueTab and LeagueTest.openRow
 * are static so that other league tests can reach the same screens.
 */
package com.ralralia.fantasymonster.football2011.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.AppDriver;
import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.PlayerRow;
import com.ralralia.fantasymonster.football2011.myteam.MatchupActivity;
import com.ralralia.fantasymonster.football2011.myteam.PlayerStatsActivity;
import com.ralralia.util.ui.TabActivityGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The qualifiers pin every test to one 360 by 900 dp configuration, so the same layout resources
 * are chosen in each run.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class LeagueTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshStart();
    }

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    /** Logs in and opens the League tab first, with the provider's first team current. */
    static TabActivityGroup leagueTab(FantasyMonster tabs) throws InterruptedException {
        // The tab is selected by tag before AppDriver.tab is asked for it, and the result is cast
        // to the TabActivityGroup that hosts the league screens.
        tabs.getTabHost().setCurrentTabByTag("league");
        return (TabActivityGroup) AppDriver.tab(tabs, "league");
    }

    /**
     * Returns whatever activity the group shows after the click, and the caller casts it, so a
     * wrong row fails with a ClassCastException. Rows used here are 0 and 1 for standings screens,
     * 2 for transactions, 3 for the message board, 4 for player search and 5 for matchups.
     */
    static Activity openRow(TabActivityGroup group, int row) throws InterruptedException {
        ListView menu = (ListView) group.getCurrentActivity().findViewById(android.R.id.list);
        // Clicking before the adapter is filled would hit an empty list, so the wait requires
        // exactly six rows.
        AppDriver.waitFor(() -> menu.getAdapter().getCount() == 6);
        // The position and the id are both passed as the row number, and the row view is passed as
        // null.
        menu.performItemClick(null, row, row);
        return group.getCurrentActivity();
    }

    @Test
    public void theLeagueTabOpenedFirstLoadsItsMenuAndStandings() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        TabActivityGroup group = leagueTab(tabs);
        StandingsActivity standings = (StandingsActivity) openRow(group, 0);
        // The league id is read from the static currentTeam after the tab has loaded, which shows
        // which league the tab picked up.
        assertEquals("Sunday Gridiron League", FantasyMonster.currentTeam.leagueId);
        List<String> texts = AppDriver.rowTexts(standings.getListView());
        // containsAll ignores order and extra rows, so the division headers, a team name and a
        // won-lost-tied record only have to appear somewhere. The joined text list serves as the
        // failure message.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("East", "West", "Touchdown Machine", "2-1-0", "Red Zone Raiders")));
    }

    @Test
    public void anotherTeamsRosterLoadsFlipsToStatsChangesWeekAndOpensAPlayer() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(1, "gridiron_gang", "endzone11");
        TabActivityGroup group = leagueTab(tabs);
        StandingsActivity standings = (StandingsActivity) openRow(group, 0);
        AppDriver.waitFor(() -> standings.getListView().getAdapter().getCount() > 0);
        ListView list = standings.getListView();
        // Every row is scanned and each DraftPick whose teamName matches is clicked. Rows of other
        // types fail the instanceof test and are passed over.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.ralralia.fantasymonster.football2011.model.DraftPick
                    && "Pigskin Pirates".equals(((com.ralralia.fantasymonster.football2011.model.DraftPick) item).teamName)) {
                list.performItemClick(null, i, i);
            }
        }
        RosterActivity roster = (RosterActivity) group.getCurrentActivity();
        // Both the loaded flag and the enabled week button must hold before the options menu and
        // the week button are used below.
        AppDriver.waitFor(() -> roster.dataLoaded && roster.boxScoreTypeButton.isEnabled());
        assertEquals("Pigskin Pirates", ((TextView) roster.findViewById(R.id.roster_teamName)).getText().toString());
        // The selector is expected to hold nine entries with entry 4 selected on first load.
        // Picking week 2 later changes selectedItem to 2.
        assertEquals(2 + 7, roster.selectorAdapter.getCount());
        assertEquals(Integer.valueOf(4), roster.selectedItem);

        // A fresh RoboMenu is filled by onPrepareOptionsMenu for the current screen. Selecting its
        // first item, titled Stats here, flips the roster's ViewFlipper to the stat list.
        Menu menu = new RoboMenu();
        tabs.onPrepareOptionsMenu(menu);
        assertEquals("Stats", menu.getItem(0).getTitle().toString());
        tabs.onOptionsItemSelected(menu.getItem(0));
        assertEquals(R.id.roster_stat_list, ((android.widget.ViewFlipper) roster.findViewById(R.id.roster_content_flipper)).getCurrentView().getId());
        assertTrue(AppDriver.rowTexts(roster.statList).containsAll(Arrays.asList("OFFENSE", "KICKERS")));

        roster.boxScoreTypeButton.performClick();
        AlertDialog weeks = ShadowAlertDialog.getLatestAlertDialog();
        // The week is chosen by its label. The label must be among the dialog items, otherwise
        // indexOf yields -1 as the clicked position.
        shadowOf(weeks).clickOnItem(Arrays.asList(shadowOf(weeks).getItems()).indexOf("Week 2"));
        // The reload counts as finished when selectedItem equals 2 and the week button is enabled
        // again.
        AppDriver.waitFor(() -> Integer.valueOf(2).equals(roster.selectedItem) && roster.boxScoreTypeButton.isEnabled());

        List<View> icons = new ArrayList<View>();
        // getView with a null convertView builds a new row for position 1. Clicking that row's
        // info icon must push PlayerStatsActivity onto the group.
        View row = roster.selectorAdapter.getView(1, null, roster.selectorList);
        row.findViewById(R.id.player_info_icon).performClick();
        assertTrue(group.getCurrentActivity() instanceof PlayerStatsActivity);
    }

    @Test
    public void playerSearchSearchesFiltersClearsAndOpensAPlayer() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        TabActivityGroup group = leagueTab(tabs);
        PlayerSearchActivity search = (PlayerSearchActivity) openRow(group, 4);
        // A single letter starts a search, and the size of that result is kept as all, the
        // baseline for the later counts.
        search.queryEdit.setText("t");
        AppDriver.waitFor(() -> search.adapter.getCount() > 1);
        int all = search.adapter.getCount();
        // A longer query narrows the loaded results, so the count must fall below all but stay
        // above zero.
        search.queryEdit.setText("to");
        AppDriver.waitFor(() -> search.adapter.getCount() < all && search.adapter.getCount() > 0);
        ListView results = (ListView) search.findViewById(android.R.id.list);
        List<String> names = AppDriver.rowTexts(results);
        assertTrue(names.toString(), names.contains("Tom Baker"));
        // Clearing the query must empty the list.
        search.queryEdit.setText("");
        AppDriver.waitFor(() -> search.adapter.getCount() == 0);
        search.queryEdit.setText("tom baker");
        // The search button runs the query at once, and here exactly one match is expected.
        search.findViewById(R.id.player_search_button).performClick();
        AppDriver.waitFor(() -> search.adapter.getCount() == 1);
        // A shorter query than the one fetched is fetched anew.
        search.queryEdit.setText("t");
        // Getting back exactly all shows the full set was fetched again, not filtered out of the
        // one-row result.
        AppDriver.waitFor(() -> search.adapter.getCount() == all);
        results.performItemClick(null, 0, 0);
        assertTrue(group.getCurrentActivity() instanceof PlayerStatsActivity);

        // With the sites stopped, the next query fails. The test waits for searchTask to be
        // cleared and then expects an alert dialog to be showing.
        AppDriver.stopSites();
        search.queryEdit.setText("x");
        AppDriver.waitFor(() -> search.searchTask == null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void yahooLeagueMatchupsPickAnotherWeekAndOpenAMatchup() throws Exception {
        leagueMatchups(0, "fantasy_fan", "touchdown11", "Touchdown Machine", "110.0");
    }

    @Test
    public void espnLeagueMatchupsPickAnotherWeekAndOpenAMatchup() throws Exception {
        leagueMatchups(1, "gridiron_gang", "endzone11", "Gridiron Gang", "101.5");
    }

    /** Week 4 shows first, the team's game on top; week 2 is picked, where the team scored week2Score. */
    private void leagueMatchups(int provider, String id, String password, String team, String week2Score) throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(provider, id, password);
        TabActivityGroup group = leagueTab(tabs);
        LeagueMatchupsActivity matchups = (LeagueMatchupsActivity) openRow(group, 5);
        ListView list = (ListView) matchups.findViewById(android.R.id.list);
        // Week 4 is expected to hold two games with the team's own game in row 0, and that row
        // shows the arrow beside team one.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(team, ((PlayerRow) list.getAdapter().getItem(0)).firstTeam);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.game_team1_arrow).getVisibility());

        Menu menu = new RoboMenu();
        tabs.onPrepareOptionsMenu(menu);
        // The first options item opens the week picker dialog.
        tabs.onOptionsItemSelected(menu.getItem(0));
        AlertDialog weeks = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(weeks).clickOnItem(Arrays.asList(shadowOf(weeks).getItems()).indexOf("Week 2"));
        // The row count is two in both weeks, so isWeek checks the scores to tell that week 2 has
        // replaced week 4.
        AppDriver.waitFor(() -> isWeek(list, week2Score));
        list.performItemClick(null, 0, 0);
        MatchupActivity matchup = (MatchupActivity) group.getCurrentActivity();
        // The matchup screen loads on its own, so the test polls the team-one score text until it
        // equals week2Score.
        AppDriver.waitFor(() -> week2Score.equals(AppDriver.textOf(matchup.getWindow().getDecorView(), R.id.matchup_team1Score)));
    }

    /**
     * Returns true as soon as any row's firstScore equals one of the given scores. It returns
     * false for an empty list or when nothing matches.
     */
    private static boolean isWeek(ListView list, String... scores) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Arrays.asList(scores).contains(((PlayerRow) list.getAdapter().getItem(i)).firstScore)) {
                return true;
            }
        }
        return false;
    }
}
