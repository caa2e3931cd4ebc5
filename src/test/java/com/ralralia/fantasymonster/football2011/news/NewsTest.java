/*
 * Runs the News tab end to end under Robolectric. Each test logs in with a provider index and an
 * account, picks a team and opens one row of the News tab. It then polls until the screen that row
 * started has loaded, and checks its rows, its title bar or its dialogs. open stores the tab host
 * in the static tabs field, and title and chooseFromMenu read that field, so they work only after
 * open. Waiting is always done by AppDriver.waitFor on a condition, because loading finishes after
 * the click returns.
 */
package com.ralralia.fantasymonster.football2011.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.AppDriver;
import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.util.ui.TabActivityGroup;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshStart();
    }

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    /**
     * Shared by the static helpers and replaced by each call to open. Between tests it still holds
     * the previous test's tab host until open runs again.
     */
    static FantasyMonster tabs;

    /** Logs in, picks the team and opens a row of the News tab. */
    static Activity open(int provider, String id, String password, String team, int row) throws InterruptedException {
        tabs = AppDriver.loggedIn(provider, id, password);
        AppDriver.pickTeam(tabs, team);
        // The news tab is made current before its activity group is fetched, and the click goes to
        // that group's current activity, so row indexes count from the top of the News list.
        tabs.getTabHost().setCurrentTabByTag("news");
        // The click passes row as both position and id, with no row view, so the list's listener
        // receives a null view. The activity returned is the group's current one after the click,
        // that is whatever the row opened, and each test casts it to the type it expects.
        TabActivityGroup group = (TabActivityGroup) AppDriver.tab(tabs, "news");
        ((ListView) group.getCurrentActivity().findViewById(android.R.id.list)).performItemClick(null, row, row);
        return group.getCurrentActivity();
    }

    static String title() {
        // Read from the whole window of the tab host rather than from the News activity, so it
        // gives the title bar as it stands after the latest screen change.
        return AppDriver.textOf(tabs.getWindow().getDecorView(), R.id.action_title);
    }

    static String message() {
        // Returns null while no alert dialog has been shown, which lets waitFor poll it. A dialog
        // without a message gives the text "null", because String.valueOf is handed a null object.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static void chooseFromMenu(String item) {
        // A new menu is made on each call and filled by the tab host's onPrepareOptionsMenu. Its
        // first item is selected on the expectation that it opens the list dialog. The item text
        // must match a dialog entry exactly, since indexOf otherwise gives -1.
        Menu menu = new RoboMenu();
        tabs.onPrepareOptionsMenu(menu);
        tabs.onOptionsItemSelected(menu.getItem(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
    }

    static String gameText(ScoresActivity scores, int row) {
        // convertView is null, so the adapter builds a fresh view from its current data. The text
        // ends with the two arrow visibilities as ints: 17 to 24 gives "... Final 4/0", since
        // View.INVISIBLE is 4 and View.VISIBLE is 0. In every finished game asserted here the
        // second team scores more and only its arrow is visible.
        View cell = scores.adapter.getView(row, null, scores.list);
        return AppDriver.textOf(cell, R.id.game_team1_name) + " " + AppDriver.textOf(cell, R.id.game_team1_score) + " "
                + AppDriver.textOf(cell, R.id.game_team2_name) + " " + AppDriver.textOf(cell, R.id.game_team2_score) + " "
                + AppDriver.textOf(cell, R.id.game_status_label) + " " + cell.findViewById(R.id.game_team1_arrow).getVisibility()
                + "/" + cell.findViewById(R.id.game_team2_arrow).getVisibility();
    }

    @Test
    public void footballScoresOfTheWeekAndAnotherWeek() throws Exception {
        // With provider 0 and this team, row 0 of the News list opens the scores screen, shown by
        // week.
        ScoresActivity scores = (ScoresActivity) open(0, "fantasy_fan", "touchdown11", "Touchdown Machine", 0);
        // The count is polled because the week's games arrive after the screen starts; 3 is the
        // number of games in that week.
        AppDriver.waitFor(() -> scores.adapter.getCount() == 3);
        assertEquals("Chicago 17 Green Bay 24 Final " + View.INVISIBLE + "/" + View.VISIBLE, gameText(scores, 0));
        assertEquals("Week 4", title());
        // Picking another week from the menu reloads the same screen's adapter, so the scores
        // reference stays valid and only its count and rows change.
        chooseFromMenu("Week 3");
        AppDriver.waitFor(() -> scores.adapter.getCount() == 1);
        assertEquals("Pittsburgh 20 Atlanta 27 Final " + View.INVISIBLE + "/" + View.VISIBLE, gameText(scores, 0));
    }

    @Test
    public void baseballScoresOfTheDayAnotherDayAndADayWithoutGames() throws Exception {
        // Another team of the same account makes the same row show one day of games, with a day
        // label as the title instead of a week.
        ScoresActivity scores = (ScoresActivity) open(0, "fantasy_fan", "touchdown11", "Grand Slam Gang", 0);
        AppDriver.waitFor(() -> scores.adapter.getCount() == 2);
        assertEquals("Sun, Jul 3", title());
        assertEquals("Boston 3 NY Yankees 5 Final " + View.INVISIBLE + "/" + View.VISIBLE, gameText(scores, 0));
        // Only the prefix is checked for the game not yet played, whose status is its start time;
        // its arrow visibilities are not asserted.
        assertTrue(gameText(scores, 1).startsWith("Texas 0 Seattle 0 7:05 pm ET"));
        chooseFromMenu("Sat, Jul 2");
        // Waits on both the count and the title so that the checks below cannot run against the
        // previous day's rows.
        AppDriver.waitFor(() -> scores.adapter.getCount() == 1 && "Sat, Jul 2".equals(title()));
        assertTrue(gameText(scores, 0).startsWith("St. Louis 2 Chicago 5 Final"));
        chooseFromMenu("Fri, Jul 1");
        // A day with no games shows a dialog instead of rows.
        AppDriver.waitFor(() -> "No regular season games scheduled".equals(message()));
    }

    @Test
    public void baseballGameDetailsShowBothTeamsStatsFlipBetweenThemAndGoBackToTheDay() throws Exception {
        ScoresActivity scores = (ScoresActivity) open(0, "fantasy_fan", "touchdown11", "Grand Slam Gang", 0);
        AppDriver.waitFor(() -> scores.adapter.getCount() == 2);
        TabActivityGroup group = (TabActivityGroup) scores.getParent();
        // Clicking the unplayed game in row 1 opens nothing: the scores screen stays current in
        // the group.
        scores.list.performItemClick(null, 1, 1);
        assertTrue(group.getCurrentActivity() == scores);
        chooseFromMenu("Sat, Jul 2");
        AppDriver.waitFor(() -> scores.adapter.getCount() == 1 && "Sat, Jul 2".equals(title()));
        // Clicking a finished game replaces the group's current activity with the details screen,
        // which is read right after the click.
        scores.list.performItemClick(null, 0, 0);
        GameDetailsViewActivity details = (GameDetailsViewActivity) group.getCurrentActivity();
        // Waits for team 1's stats to load, then lets the remaining queued work run before the
        // score, status and icon are read.
        AppDriver.waitFor(() -> details.team1Adapter.getCount() > 0);
        AppDriver.settle();
        assertEquals("2", details.team1Score.getText().toString());
        assertEquals("5", details.team2Score.getText().toString());
        assertEquals("Final", details.statusText.getText().toString());
        // AppDriver.rows joins every cell with a trailing '|', header rows included, so the
        // pitchers' and batters' headings sit in the same string as the players.
        assertEquals("Pitchers|IP|H|ER|C. Vance|6.0|7|5|Batters|AB|R|H|A. Rowe|4|1|1|", AppDriver.rows(details.team1StatsList));
        assertTrue(details.team1Icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("St. Louis", title());
        // Clicking team 2's name flips the stats flipper to team 2's list and retitles the bar
        // with that team.
        details.team2Name.performClick();
        assertTrue(details.statsFlipper.getCurrentView() == details.team2StatsList);
        assertEquals("Chicago", title());
        assertTrue(AppDriver.rows(details.team2StatsList).contains("A. Pike|4|2|2|"));

        // Back inside the group returns to the same scores instance. It still holds the day chosen
        // before the details opened, with its one game.
        group.onBackPressed();
        AppDriver.settle();
        assertTrue(group.getCurrentActivity() == scores);
        assertEquals(1, scores.adapter.getCount());
        assertTrue(gameText(scores, 0).startsWith("St. Louis 2 Chicago 5 Final"));
    }

    @Test
    public void footballGameDetailsSayThereIsNoBoxScore() throws Exception {
        // For the football team, the same tap on a game gives a dialog rather than a details
        // screen.
        ScoresActivity scores = (ScoresActivity) open(0, "fantasy_fan", "touchdown11", "Touchdown Machine", 0);
        AppDriver.waitFor(() -> scores.adapter.getCount() == 3);
        scores.list.performItemClick(null, 0, 0);
        AppDriver.waitFor(() -> "No box score is available for this game.".equals(message()));
    }

    @Test
    public void yahooPlayerNewsWithHeadShotsExpandsAndSwitchesSection() throws Exception {
        // Row 1 of the News list is the player news for this provider.
        PlayerNewsActivity news = (PlayerNewsActivity) open(0, "fantasy_fan", "touchdown11", "Touchdown Machine", 1);
        // Waits for the items to be set and for the list to hold 7 entries, then lets queued work
        // finish so that the images are in place.
        AppDriver.waitFor(() -> news.items != null && news.list.getAdapter().getCount() == 7);
        AppDriver.settle();
        NewsAdapter adapter = (NewsAdapter) news.list.getAdapter();
        assertNotNull(((com.ralralia.fantasymonster.football2011.model.ImageItem) adapter.getItem(0)).image);
        // The tap expands the row in place; a fresh view of row 0 then holds the full story text.
        news.list.performItemClick(null, 0, 0);
        String expanded = AppDriver.texts(adapter.getView(0, null, news.list));
        assertTrue(expanded, expanded.contains("in week 4."));
        // Switching the section to all players reloads the same list, which then holds 38 entries.
        chooseFromMenu("All Players");
        AppDriver.waitFor(() -> news.list.getAdapter().getCount() == 38);
    }

    @Test
    public void yahooInjuriesListTheLeaguesInjuredAndOpenTheirStats() throws Exception {
        // For provider 0, row 2 is its own injuries screen, with one row per injured player.
        InjuriesActivity injuries = (InjuriesActivity) open(0, "fantasy_fan", "touchdown11", "Touchdown Machine", 2);
        AppDriver.waitFor(() -> injuries.adapter.getCount() == 2);
        // AppDriver.texts joins the row's texts, each followed by '|': date, name and status.
        assertEquals("9/28|Tom Baker|Questionable - Shoulder|", AppDriver.texts(injuries.adapter.getView(0, null, injuries.getListView())));
        injuries.getListView().performItemClick(null, 0, 0);
        // The tap opens player stats inside the same activity group.
        assertTrue(((TabActivityGroup) injuries.getParent()).getCurrentActivity() instanceof com.ralralia.fantasymonster.football2011.myteam.PlayerStatsActivity);
    }

    @Test
    public void espnInjuriesAreThePlayerNewsInInjuryMode() throws Exception {
        // For provider 1, the same row 2 opens the player news screen in injury mode instead,
        // titled for injuries.
        PlayerNewsActivity news = (PlayerNewsActivity) open(1, "gridiron_gang", "endzone11", "Gridiron Gang", 2);
        AppDriver.waitFor(() -> news.list.getAdapter().getCount() == 1);
        assertEquals("Player Injuries", title());
        news.list.performItemClick(null, 0, 0);
        // Expanding the single entry shows the injury status.
        assertTrue(AppDriver.texts(news.list.getAdapter().getView(0, null, news.list)).contains("Questionable - Ankle"));
    }

    @Test
    public void headlinesExpandIntoTheirFullStory() throws Exception {
        // Row 3 is the headlines screen.
        HeadlinesActivity headlines = (HeadlinesActivity) open(0, "fantasy_fan", "touchdown11", "Touchdown Machine", 3);
        AppDriver.waitFor(() -> headlines.adapter.getCount() == 2);
        assertEquals("NFL Headlines", title());
        headlines.getListView().performItemClick(null, 0, 0);
        // The full story appears only after the tap has loaded it, so the row's text is polled
        // rather than read once.
        AppDriver.waitFor(() -> AppDriver.texts(headlines.adapter.getView(0, null, headlines.getListView())).contains("The Packers are unbeaten after four weeks."));
    }

    @Test
    public void anEmptyFeedSaysNoHeadlines() throws Exception {
        // This team's headlines feed is empty, which gives a dialog in place of a list.
        open(0, "fantasy_fan", "touchdown11", "Grand Slam Gang", 3);
        AppDriver.waitFor(() -> "No headlines found".equals(message()));
    }
}
