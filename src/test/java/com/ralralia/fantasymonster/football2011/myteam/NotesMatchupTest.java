package com.ralralia.fantasymonster.football2011.myteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.AppDriver;
import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.Matchup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class NotesMatchupTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshStart();
    }

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (TextView label : AppDriver.viewsOf(list.getAdapter().getView(i, null, list), TextView.class)) {
                text.append(label.getText()).append('|');
            }
        }
        return text.toString();
    }

    static MatchupActivity matchup(int provider, String id, String password, String team) throws InterruptedException {
        FantasyMonster tabs = AppDriver.loggedIn(provider, id, password);
        AppDriver.pickTeam(tabs, team);
        MatchupActivity matchup = (MatchupActivity) LineupTest.openMenuRow(tabs, 5);
        AppDriver.waitFor(() -> matchup.matchup != null);
        AppDriver.settle();
        return matchup;
    }

    @Test
    public void yahooMatchupShowsTeamsScoresCategoriesAndEachTeamsPlayers() throws Exception {
        MatchupActivity screen = matchup(0, "fantasy_fan", "touchdown11", "Touchdown Machine");
        assertEquals("Touchdown Machine", screen.team1Name.getText().toString());
        assertEquals(2, screen.matchup.children.size());
        assertEquals("Yds", ((Matchup) screen.matchup.children.get(0)).label);
        assertEquals(screen.matchupList, screen.frame.getChildAt(0));
        screen.team2TouchZone.performClick();
        assertEquals(screen.team2StatsList, screen.frame.getChildAt(0));
        assertTrue(rows(screen.team2StatsList).contains("J. Irving|"));
    }

    @Test
    public void espnMatchupGoesStraightToTheFirstTeamsPlayers() throws Exception {
        MatchupActivity screen = matchup(1, "gridiron_gang", "endzone11", "Gridiron Gang");
        assertEquals("Gridiron Gang", screen.team1Name.getText().toString());
        assertFalse(screen.team1Score.getText().toString().isEmpty());
        assertTrue(rows((ListView) screen.frame.getChildAt(0)).startsWith("OFFENSE|YDS|TD|PTS|T. Lane|"));
        screen.team2TouchZone.performClick();
        assertTrue(rows(screen.team2StatsList).contains("J. Eaton|"));
    }
}
