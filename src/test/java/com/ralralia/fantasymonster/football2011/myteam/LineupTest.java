package com.ralralia.fantasymonster.football2011.myteam;

import com.ralralia.fantasymonster.football2011.AppDriver;
import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    static Activity openMenuRow(FantasyMonster tabs, int row) throws InterruptedException {
        TabActivityGroup group = (TabActivityGroup) AppDriver.tab(tabs, "my_team");
        ListView menu = ((ListActivity) group.getCurrentActivity()).getListView();
        AppDriver.waitFor(FantasyMonster::isTeamDataReady);
        menu.performItemClick(null, row, row);
        return group.getCurrentActivity();
    }

    @Test
    public void yahooLineupLoadsItsSections() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Touchdown Machine");
        MyTeamLineupActivity lineup = (MyTeamLineupActivity) openMenuRow(tabs, 0);
        AppDriver.waitFor(() -> lineup.playerStatsMap != null && lineup.teamLineupList != null);
        AppDriver.waitFor(() -> lineup.findViewById(R.id.edit_lineup_submitButton).isEnabled());
        List<LineupRoster> offense = lineup.playerStatsMap.get("Offense");
        assertEquals(6, offense.size());
        assertEquals("QB", offense.get(0).position);
        assertEquals(Integer.valueOf(4), lineup.boxScoreDate);
    }

    @Test
    public void draggingSwapsSlotsAndSubmitChangesTheLineup() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Touchdown Machine");
        MyTeamLineupActivity lineup = (MyTeamLineupActivity) openMenuRow(tabs, 0);
        AppDriver.waitFor(() -> lineup.findViewById(R.id.edit_lineup_submitButton).isEnabled());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) lineup.findViewById(R.id.awesomepager);
        RosterListView offense = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((RosterListView) pager.getChildAt(i)).sectionLabel.equals("Offense")) {
                offense = (RosterListView) pager.getChildAt(i);
            }
        }
        pager.setCurrentItem(pager.indexOfChild(offense));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Adapter rows: 0 is the section label; the bench RB (row 5) is dragged onto the RB slot (row 3).
        drag(offense, 5, 3);
        assertEquals("RB", ((LineupRoster) offense.players.get(2)).position);
        assertEquals("Sam Grant", ((LineupRoster) offense.players.get(2)).name);
        assertTrue(!offense.isPositionMoved(3) && !offense.isPositionMoved(5));
        assertTrue(lineup.pagerAdapter.hasAnyPageReady());

        lineup.findViewById(R.id.edit_lineup_submitButton).performClick();
        AppDriver.waitFor(() -> !lineup.pagerAdapter.hasAnyPageReady());
        assertEquals("Lineup submitted.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        lineup.findViewById(R.id.edit_lineup_nextIcon).performClick();
        AppDriver.waitFor(() -> Integer.valueOf(5).equals(lineup.boxScoreDate));
        LineupRoster rb = lineup.playerStatsMap.get("Offense").get(2);
        assertEquals("Sam Grant", rb.name);
        assertEquals("RB", rb.position);
    }

    private static void drag(RosterListView list, int from, int to) throws InterruptedException {
        android.view.View fromRow = list.getChildAt(from - list.getFirstVisiblePosition());
        android.view.View toRow = list.getChildAt(to - list.getFirstVisiblePosition());
        float x = list.getWidth() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, fromRow.getTop() + 5, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_MOVE, x, toRow.getTop() + 5, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1100, android.view.MotionEvent.ACTION_UP, x, toRow.getTop() + 5, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
