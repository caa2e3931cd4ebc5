/*
 * Tests the tab host after login. Picking a team on the Teams tab makes it the current team, moves
 * to the my_team tab and loads its data, and tapping tab indicators changes the title and pops a
 * tab's activity stack. Each test logs in through AppDriver.loggedIn against a freshly started
 * FantasySites.
 */
package com.ralralia.fantasymonster.football2011;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.ListActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.myteam.MyTeamActivity;
import com.ralralia.util.ui.TabActivityGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class TeamTabsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshStart();
    }

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    @Test
    public void pickingATeamOpensMyTeamWithItsStandings() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Touchdown Machine");

        // currentTeam must be the very League object held in loggedInTeams, not an equal copy.
        assertSame(FantasyMonster.loggedInTeams.get(0), FantasyMonster.currentTeam);
        assertEquals("my_team", tabs.getTabHost().getCurrentTabTag());
        assertEquals("Touchdown Machine", AppDriver.textOf(tabs.getWindow().getDecorView(), R.id.action_title));

        ListView menu = ((ListActivity) ((TabActivityGroup) AppDriver.tab(tabs, "my_team")).getCurrentActivity()).getListView();
        // Team data loads in the background: the first wait covers the load, and the second covers
        // the menu reaching its six rows.
        AppDriver.waitFor(FantasyMonster::isTeamDataReady);
        AppDriver.waitFor(() -> menu.getAdapter().getCount() == 6);
        assertEquals("2-1-0", FantasyMonster.currentTeam.commissioner);
        assertEquals("/f1/111/matchup?week=4&mid1=1&mid2=2", FantasyMonster.myMatchupUrl);
        assertEquals(2, FantasyMonster.standingsByDivision.size());
    }

    @Test
    public void theTitleFollowsTheTabAndTheOpenTabPopsToItsRoot() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(1, "gridiron_gang", "endzone11");
        AppDriver.pickTeam(tabs, "Gridiron Gang");
        TabActivityGroup group = (TabActivityGroup) AppDriver.tab(tabs, "my_team");
        // Pushes a child onto the my_team group, so that tapping the tab that is already open has
        // something to pop back to MyTeamActivity.
        group.startChildActivity("Player Stats", new android.content.Intent(group, HelpActivity.class));

        tap(tabs, "my_team");
        assertEquals(MyTeamActivity.class, group.getCurrentActivity().getClass());
        tap(tabs, "teams");
        assertEquals("teams", tabs.getTabHost().getCurrentTabTag());
        // Back on the teams tab, the title is the app's own and not the team name.
        assertEquals("FantasyMonster Football", AppDriver.textOf(tabs.getWindow().getDecorView(), R.id.action_title));
    }

    private static void tap(FantasyMonster tabs, String tag) {
        View indicator = tabs.getTabHost().getTabWidget().findViewWithTag(tag);
        long now = SystemClock.uptimeMillis();
        // A down and an up on the same indicator, at (1,1) with one timestamp, count as a tap. The
        // indicator is found by the tab's tag.
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
