/*
 * Tests for the lineup screens of the my_team tab, run under Robolectric. Each test logs in with a
 * provider number (0 in the Yahoo tests, 1 in the ESPN ones), picks a team and opens a menu row.
 * It waits for the screen's background loads and then drives clicks, dialog picks and touch drags,
 * checking both activity fields and rendered views. The static helpers openMenuRow, openLineup and
 * page are shared with NotesMatchupTest and PlayerStatsTest. A section must be brought up with
 * page before drag touches its rows.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import com.ralralia.fantasymonster.football2011.AppDriver;
import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.TabActivityGroup;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The qualifiers fix a tall 360x900dp screen. drag finds rows among the list's laid-out children,
 * so every row a test drags from or to must fit on screen at once.
 */
@RunWith(AppRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h900dp")
public class LineupTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshStart();
    }

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    /**
     * Opens a row of the my_team menu and returns whatever activity the click pushed onto the
     * tab's group. Callers cast the result: row 0 and row 1 give MyTeamLineupActivity, row 4 gives
     * TeamNotesActivity and row 5 gives MatchupActivity.
     */
    static Activity openMenuRow(FantasyMonster tabs, int row) throws InterruptedException {
        TabActivityGroup group = (TabActivityGroup) AppDriver.tab(tabs, "my_team");
        // The menu must be the group's current activity, or this cast fails. Tests that reopen a
        // row first call popToRoot to return to it.
        ListView menu = ((ListActivity) group.getCurrentActivity()).getListView();
        // The click waits until FantasyMonster reports its team data ready, so the row never opens
        // before the picked team is loaded.
        AppDriver.waitFor(FantasyMonster::isTeamDataReady);
        // The view is null, and the row number serves as both position and id.
        menu.performItemClick(null, row, row);
        return group.getCurrentActivity();
    }

    @Test
    public void yahooLineupLoadsItsSectionsAndStepsThroughWeeksAndStatTypes() throws Exception {
        MyTeamLineupActivity lineup = openLineup(0, "fantasy_fan", "touchdown11", "Touchdown Machine");
        // Sections are looked up by label. The Offense section of this team has six rows with the
        // QB first.
        List<LineupRoster> offense = lineup.playerStatsMap.get("Offense");
        assertEquals(6, offense.size());
        assertEquals("QB", offense.get(0).position);
        // For football, boxScoreDate is a week number (an Integer). The baseball test reads it as
        // a Date instead.
        assertEquals(Integer.valueOf(4), lineup.boxScoreDate);
        assertEquals("Week 4", ((android.widget.Button) lineup.findViewById(R.id.edit_lineup_boxScoreTypeButton)).getText().toString());

        lineup.findViewById(R.id.edit_lineup_prevIcon).performClick();
        // An enabled submit button is taken as the sign that the week-3 load finished. Waiting on
        // the date alone could let the next click land mid-load.
        AppDriver.waitFor(() -> Integer.valueOf(3).equals(lineup.boxScoreDate) && lineup.findViewById(R.id.edit_lineup_submitButton).isEnabled());
        AppDriver.settle();
        lineup.findViewById(R.id.edit_lineup_boxScoreTypeButton).performClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The picker item is found by its text rather than a fixed index, so reordering the items
        // does not break the test.
        int season = java.util.Arrays.asList(org.robolectric.Shadows.shadowOf(picker).getItems()).indexOf("Stats - Season");
        org.robolectric.Shadows.shadowOf(picker).clickOnItem(season);
        AppDriver.waitFor(() -> lineup.selectedBoxScoreType != null && lineup.selectedBoxScoreType.toString().equals("Stats - Season"));

        // Back closes the screen, and it no longer listens for the app's events.
        ((TabActivityGroup) lineup.getParent()).onBackPressed();
        // Reads EventBus's private static listeners map by reflection. After Back, the lineup must
        // be gone from the set registered under "currentTeam Changed".
        java.util.Map<String, java.util.Set<?>> listeners = org.robolectric.util.ReflectionHelpers.getStaticField(com.ralralia.util.event.EventBus.class, "listeners");
        assertTrue(!listeners.get("currentTeam Changed").contains(lineup));
    }

    @Test
    public void lineupStatsListSectionsPlayersAndStatColumns() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Touchdown Machine");
        // Menu row 1 opens the same lineup activity, but with its stats layout showing.
        MyTeamLineupActivity lineup = (MyTeamLineupActivity) openMenuRow(tabs, 1);
        AppDriver.waitFor(() -> lineup.statListView.getAdapter().getCount() > 0);
        assertEquals(android.view.View.VISIBLE, lineup.findViewById(R.id.myteam_stats_layout).getVisibility());
        android.widget.ListAdapter stats = lineup.statListView.getAdapter();
        // Nine rows in all, written as 2 + 7: the two section labels checked below plus seven
        // other rows.
        assertEquals(2 + 7, stats.getCount());
        List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < stats.getCount(); i++) {
            // Each row is built through getView with no recycled view, and all its TextViews are
            // collected. The check therefore covers what is drawn, not just the model.
            for (android.widget.TextView text : AppDriver.viewsOf(stats.getView(i, null, lineup.statListView), android.widget.TextView.class)) {
                texts.add(text.getText().toString());
            }
        }
        // containsAll ignores order and which row a text came from. On failure, the message prints
        // every text that was found.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Offense", "Kickers", "T. Baker", "Yds", "TD", "Pts", "20.4")));
    }

    @Test
    public void baseballLineupStepsByDate() throws Exception {
        MyTeamLineupActivity lineup = openLineup(0, "fantasy_fan", "touchdown11", "Grand Slam Gang");
        // The formatter uses the default time zone, both for the first date and for the stepped
        // one below.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        assertEquals("2011-07-04", day.format((java.util.Date) lineup.boxScoreDate));
        assertEquals(2, lineup.playerStatsMap.size());
        // For baseball, next steps by one day, so 2011-07-04 becomes 2011-07-05.
        lineup.findViewById(R.id.edit_lineup_nextIcon).performClick();
        AppDriver.waitFor(() -> "2011-07-05".equals(day.format((java.util.Date) lineup.boxScoreDate)));
    }

    @Test
    public void aRefusedMoveShowsTheSitesMessageAndLeavingAsksToSubmit() throws Exception {
        MyTeamLineupActivity lineup = openLineup(0, "fantasy_fan", "touchdown11", "Touchdown Machine");
        lineup.findViewById(R.id.edit_lineup_prevIcon).performClick();
        AppDriver.waitFor(() -> Integer.valueOf(3).equals(lineup.boxScoreDate) && lineup.findViewById(R.id.edit_lineup_submitButton).isEnabled());
        // Dragging row 5 onto row 3 leaves an unsubmitted change. Because of it, the next click
        // asks for confirmation instead of changing weeks.
        drag(page(lineup, "Offense"), 5, 3);
        lineup.findViewById(R.id.edit_lineup_nextIcon).performClick();
        assertEquals("You have made roster changes that haven't been submitted yet. Would you like to submit before proceeding?",
                org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button submits. The site refuses week 3, and errorMessage then carries the
        // site's own text while submit becomes enabled again.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> lineup.errorMessage != null && lineup.findViewById(R.id.edit_lineup_submitButton).isEnabled());
        assertEquals("The games of week 3 are over; its lineup can't be changed.", lineup.errorMessage);
    }

    @Test
    public void aPlayerOnlyDropsOnSlotsHeIsEligibleFor() throws Exception {
        MyTeamLineupActivity lineup = openLineup(0, "fantasy_fan", "touchdown11", "Touchdown Machine");
        RosterListView offense = page(lineup, "Offense");
        // The starting QB let go over the RB slot stays, and the bench slot offered while dragging goes.
        int rows = offense.players.size();
        drag(offense, 1, 3);
        assertEquals(rows, offense.players.size());
        // The player at index 5 sits at list row 6: rows given to drag are one more than the index
        // into players.
        LineupRoster benchReceiver = (LineupRoster) offense.players.get(5);
        // The bench WR dropped on the RB slot, then on the QB slot: neither takes him.
        drag(offense, 6, 3);
        drag(offense, 6, 1);
        assertEquals("BN", benchReceiver.position);
        assertEquals("RB", ((LineupRoster) offense.players.get(2)).position);
        // hasAnyPageReady becomes true only after an accepted move (see dragSubmitAndReload), so
        // false here shows the refused drops left nothing to submit.
        assertTrue(!lineup.pagerAdapter.hasAnyPageReady());
        // On the WR slot he swaps with the starter.
        drag(offense, 6, 2);
        assertEquals("WR", benchReceiver.position);
        // The swap also reorders players, putting him at index 1, the list row 2 he was dropped
        // on.
        assertSame(benchReceiver, offense.players.get(1));
    }

    /**
     * Opens menu row 0 and returns once submit is enabled, which every caller treats as the end of
     * the lineup load.
     */
    static MyTeamLineupActivity openLineup(int provider, String id, String password, String team) throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(provider, id, password);
        AppDriver.pickTeam(tabs, team);
        MyTeamLineupActivity lineup = (MyTeamLineupActivity) openMenuRow(tabs, 0);
        AppDriver.waitFor(() -> lineup.findViewById(R.id.edit_lineup_submitButton).isEnabled());
        return lineup;
    }

    /**
     * Searches the pager's child views (not its adapter) for a RosterListView whose sectionLabel
     * matches. The match is case-sensitive, so one provider's section is "Offense" and the other's
     * is "OFFENSE".
     */
    static RosterListView page(MyTeamLineupActivity lineup, String section) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) lineup.findViewById(R.id.awesomepager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((RosterListView) pager.getChildAt(i)).sectionLabel.equals(section)) {
                pager.setCurrentItem(i);
                // Idling the main looper applies the page change before the caller sends touches
                // to that list.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                return (RosterListView) pager.getChildAt(i);
            }
        }
        // An unknown section label fails the test here instead of later with a null list.
        throw new AssertionError("no page " + section);
    }

    @Test
    public void draggingSwapsSlotsAndSubmitChangesTheYahooLineup() throws Exception {
        dragSubmitAndReload(0, "fantasy_fan", "touchdown11", "Touchdown Machine", "Offense");
    }

    @Test
    public void draggingSwapsSlotsAndSubmitChangesTheEspnLineup() throws Exception {
        // Same scenario on provider 1, whose section label is upper case.
        dragSubmitAndReload(1, "gridiron_gang", "endzone11", "Gridiron Gang", "OFFENSE");
    }

    /**
     * Drags the bench running back (row 5) onto the RB slot (row 3), submits, and reads the lineup
     * of the next week back.
     */
    private void dragSubmitAndReload(int provider, String id, String password, String team, String section) throws Exception {
        MyTeamLineupActivity lineup = openLineup(provider, id, password, team);
        RosterListView page = page(lineup, section);
        // List rows 5 and 3 in the drag below are these players at indexes 4 and 2.
        LineupRoster bench = (LineupRoster) page.players.get(4);
        LineupRoster starter = (LineupRoster) page.players.get(2);
        drag(page, 5, 3);
        assertEquals("RB", bench.position);
        assertEquals("BN", starter.position);
        assertSame(bench, page.players.get(2));
        // After the drop, neither row is flagged by isPositionMoved.
        assertTrue(!page.isPositionMoved(3) && !page.isPositionMoved(5));
        // The swap is now pending, and it is submitted below.
        assertTrue(lineup.pagerAdapter.hasAnyPageReady());

        lineup.findViewById(R.id.edit_lineup_submitButton).performClick();
        // The pending flag clears once the submit finishes.
        AppDriver.waitFor(() -> !lineup.pagerAdapter.hasAnyPageReady());
        assertEquals("Lineup submitted.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        lineup.findViewById(R.id.edit_lineup_nextIcon).performClick();
        AppDriver.waitFor(() -> Integer.valueOf(5).equals(lineup.boxScoreDate));
        // The lineup for week 5 comes from a fresh load. Index 2 holding the moved player with
        // position RB shows the submission was kept by the site.
        LineupRoster rb = lineup.playerStatsMap.get(section).get(2);
        assertEquals(bench.name, rb.name);
        assertEquals("RB", rb.position);
    }

    /**
     * Rows are list positions, converted to child indexes by subtracting the first visible
     * position. A row scrolled off screen gives a null child and fails the test. Touches go to the
     * horizontal middle, 5px below the row's top.
     */
    private static void drag(RosterListView list, int from, int to) throws InterruptedException {
        android.view.View fromRow = list.getChildAt(from - list.getFirstVisiblePosition());
        android.view.View toRow = list.getChildAt(to - list.getFirstVisiblePosition());
        float x = list.getWidth() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, fromRow.getTop() + 5, 0));
        // One second of main-looper time passes with the finger held down, so anything the list
        // schedules on a held touch runs before the move.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Event times run on from the ACTION_DOWN time: the move is at +1000ms and the release at
        // +1100ms, matching the second already idled.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_MOVE, x, toRow.getTop() + 5, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1100, android.view.MotionEvent.ACTION_UP, x, toRow.getTop() + 5, 0));
        // The second idle lets the drop's posted work finish before the caller reads players or
        // positions.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
