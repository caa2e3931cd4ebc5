/*
 * Tests the matchup screen (menu row 5), the team notes list (row 4) and the note detail screen,
 * where trades are accepted, countered, rejected or cancelled. The flow is: notes waits for the
 * list, openNote opens a row and waits until its buttons show, and answer taps a button and waits
 * for the tab to return to its menu with the success dialog. After each change, AddDropTest.roster
 * reads the team's players to confirm it. Trade screens reached from a note are driven with
 * TradeBoardTest helpers.
 */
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
import com.ralralia.fantasymonster.football2011.league.TradeBoardTest;
import com.ralralia.fantasymonster.football2011.model.Matchup;

import java.util.List;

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

    /**
     * Waits first for the matchup data and then for settle, so the names, scores and lists are
     * filled before the caller reads them.
     */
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
        // The frame shows one list at a time, and the matchup list comes first.
        assertEquals(screen.matchupList, screen.frame.getChildAt(0));
        screen.team2TouchZone.performClick();
        assertEquals(screen.team2StatsList, screen.frame.getChildAt(0));
        // AppDriver.rows gives a list's cells joined by "|". Each player name is therefore
        // followed by "|".
        assertTrue(AppDriver.rows(screen.team2StatsList).contains("J. Irving|"));
    }

    @Test
    public void theTeamTabsWaitForTheMatchup() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Touchdown Machine");
        MatchupActivity screen = (MatchupActivity) LineupTest.openMenuRow(tabs, 5);
        // Both team tabs are tapped before the matchup has loaded.
        screen.team1TouchZone.performClick();
        screen.team2TouchZone.performClick();
        AppDriver.waitFor(() -> screen.matchup != null);
        // Once the matchup loads, the frame still shows the matchup list, so the early taps did
        // not replace it.
        assertEquals(screen.matchupList, screen.frame.getChildAt(0));
    }

    @Test
    public void yahooBaseballMatchupCountsTheBattersAndThePitchersCategories() throws Exception {
        MatchupActivity screen = matchup(0, "fantasy_fan", "touchdown11", "Grand Slam Gang");
        assertEquals("Curveball Crew", screen.team2Name.getText().toString());
        assertEquals("3", screen.team1Score.getText().toString());
        // Four categories: index 0 is H and index 2 is K, so the two batter categories come before
        // the two pitcher categories.
        assertEquals(4, screen.matchup.children.size());
        assertEquals("H", ((Matchup) screen.matchup.children.get(0)).label);
        assertEquals("K", ((Matchup) screen.matchup.children.get(2)).label);
        screen.team2TouchZone.performClick();
        // In the team list the order is reversed: the Pitchers section and its K and W columns
        // come before the Batters section with H and HR, each followed by its players.
        assertTrue(AppDriver.rows(screen.team2StatsList).matches("Pitchers\\|K\\|W\\|W\\. Ellis\\|.*Batters\\|H\\|HR\\|I\\. Baker\\|.*"));
    }

    @Test
    public void espnMatchupGoesStraightToTheFirstTeamsPlayers() throws Exception {
        MatchupActivity screen = matchup(1, "gridiron_gang", "endzone11", "Gridiron Gang");
        assertEquals("Gridiron Gang", screen.team1Name.getText().toString());
        assertFalse(screen.team1Score.getText().toString().isEmpty());
        // For provider 1, the frame's first child is already a player list, starting with the
        // OFFENSE section and its YDS, TD and PTS columns.
        assertTrue(AppDriver.rows((ListView) screen.frame.getChildAt(0)).startsWith("OFFENSE|YDS|TD|PTS|T. Lane|"));
        screen.team2TouchZone.performClick();
        assertTrue(AppDriver.rows(screen.team2StatsList).contains("J. Eaton|"));
    }

    static TeamNotesActivity notes(FantasyMonster tabs) throws InterruptedException {
        TeamNotesActivity notes = (TeamNotesActivity) LineupTest.openMenuRow(tabs, 4);
        // The wait ends only once some note is listed. A team with no notes never gets there, so
        // that case opens row 4 directly.
        AppDriver.waitFor(() -> notes.adapter.getCount() > 0);
        return notes;
    }

    /**
     * Formats a row as "type: description" from its ScoreSummary item.
     */
    static String note(TeamNotesActivity notes, int row) {
        com.ralralia.fantasymonster.football2011.model.ScoreSummary note = (com.ralralia.fantasymonster.football2011.model.ScoreSummary) notes.adapter.getItem(row);
        return note.type + ": " + note.description;
    }

    static NoteDetailActivity openNote(TeamNotesActivity notes, int row) throws InterruptedException {
        notes.getListView().performItemClick(null, row, row);
        // The detail screen replaces the notes list in the same tab group.
        NoteDetailActivity detail = (NoteDetailActivity) ((com.ralralia.util.ui.TabActivityGroup) notes.getParent()).getCurrentActivity();
        // The reject button turning visible is taken as the end of the detail load. It appears for
        // both incoming and own trades.
        AppDriver.waitFor(() -> detail.findViewById(R.id.note_detail_reject_button).getVisibility() == View.VISIBLE);
        AppDriver.settle();
        return detail;
    }

    /** Taps a button of the screen and waits for the tab to return to its menu with the success dialog. */
    static void answer(FantasyMonster tabs, android.app.Activity detail, int button) throws InterruptedException {
        detail.findViewById(button).performClick();
        com.ralralia.util.ui.TabActivityGroup group = (com.ralralia.util.ui.TabActivityGroup) AppDriver.tab(tabs, "my_team");
        AppDriver.waitFor(() -> group.getCurrentActivity() instanceof MyTeamActivity);
        AppDriver.settle();
        // String.valueOf turns a missing message into "null", so a mismatch fails with a readable
        // value.
        assertEquals("Player transaction successful", String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void yahooNotesOpenATradeWhoseStatTypeReloadsAndWhichIsAccepted() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Touchdown Machine");
        TeamNotesActivity notes = notes(tabs);
        assertEquals("Blitz Brothers: Trade proposed to you", note(notes, 0));
        assertEquals("Red Zone Raiders: Trade proposed by you", note(notes, 1));
        NoteDetailActivity detail = openNote(notes, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.note_detail_accept_button).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.note_detail_counter_button).getVisibility());
        assertTrue(AppDriver.rows(detail.listView).contains("Eli Nolan"));
        // The detail opens on the week-4 stats, and picking the season ones reloads the list. The
        // wait needs both the type change and the button enabled again.
        assertEquals("Stats - Week 4", detail.selectedBoxScoreType.toString());
        detail.boxScoreTypeButton.performClick();
        android.app.AlertDialog types = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(types).clickOnItem(java.util.Arrays.asList(shadowOf(types).getItems()).indexOf("Stats - Season"));
        AppDriver.waitFor(() -> detail.boxScoreTypeButton.isEnabled() && "Stats - Season".equals(detail.selectedBoxScoreType.toString()));

        answer(tabs, detail, R.id.note_detail_accept_button);
        List<String> roster = AddDropTest.roster(tabs);
        assertTrue(roster.contains("Eli Nolan"));
        // After accepting, the roster holds the received player and no longer holds the one given
        // away.
        assertFalse(roster.contains("Sam Grant"));
    }

    @Test
    public void yahooTradesAreRejectedCounteredAndCancelled() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Touchdown Machine");
        NoteDetailActivity detail = openNote(notes(tabs), 0);
        detail.findViewById(R.id.note_detail_counter_button).performClick();
        com.ralralia.util.ui.TabActivityGroup group = (com.ralralia.util.ui.TabActivityGroup) AppDriver.tab(tabs, "my_team");
        // Countering does not answer in place. It opens TradeReceiveActivity with the trade's
        // propose URL.
        assertTrue(group.getCurrentActivity() instanceof com.ralralia.fantasymonster.football2011.league.TradeReceiveActivity);
        assertTrue(group.getCurrentActivity().getIntent().getStringExtra("trade.url").endsWith("/f1/111/1/proposetrade?stage=1&mid2=2"));
        // popToRoot returns to the menu, which openMenuRow needs as the current activity.
        group.popToRoot();

        answer(tabs, openNote(notes(tabs), 0), R.id.note_detail_reject_button);
        TeamNotesActivity left = notes(tabs);
        // Two notes remain after the reject.
        assertEquals(2, left.adapter.getCount());
        NoteDetailActivity mine = openNote(left, 0);
        // A trade the team proposed offers Cancel on the reject button. Cancelling keeps the
        // offered player on the roster.
        assertEquals("Cancel", ((TextView) mine.findViewById(R.id.note_detail_reject_button)).getText().toString());
        answer(tabs, mine, R.id.note_detail_reject_button);
        assertTrue(AddDropTest.roster(tabs).contains("Sam Grant"));

        NoteDetailActivity overflowing = openNote(notes(tabs), 0);
        // Accepting this trade would overfill the roster, so it leads to TradeDropActivity instead
        // of finishing.
        overflowing.findViewById(R.id.note_detail_accept_button).performClick();
        AppDriver.waitFor(() -> group.getCurrentActivity() instanceof com.ralralia.fantasymonster.football2011.league.TradeDropActivity);
        com.ralralia.fantasymonster.football2011.league.TradeDropActivity drop = (com.ralralia.fantasymonster.football2011.league.TradeDropActivity) group.getCurrentActivity();
        TradeBoardTest.submit(drop);
        // Submitting with nothing ticked is refused with this message, and the screen stays open.
        assertEquals("You must select at least one player to drop.", TradeBoardTest.message());
        TradeBoardTest.tick(drop, drop.getSubframe2List(), "Matt Hayes");
        // With one player ticked, the submit finishes like any answer.
        answer(tabs, drop, R.id.multi_expand_submitButton);
        List<String> roster = AddDropTest.roster(tabs);
        assertTrue(roster.containsAll(java.util.Arrays.asList("Max Burke", "Carl Cobb", "Hank Drake")));
        // The roster gains all three received players and loses both the player given away and the
        // one dropped.
        assertFalse(roster.contains("Sam Grant") || roster.contains("Matt Hayes"));
    }

    @Test
    public void espnNotesReviewAndAcceptATradeAndCancelMine() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(1, "gridiron_gang", "endzone11");
        AppDriver.pickTeam(tabs, "Gridiron Gang");
        TeamNotesActivity notes = notes(tabs);
        assertEquals("Pending Trades: A trade has been proposed to you by Pigskin Pirates", note(notes, 0));
        assertEquals("Pending Trades: You have proposed a trade to Fourth Down Fury", note(notes, 1));
        // The team's own proposal at row 1 is cancelled first. A fresh notes list then has the
        // incoming trade at row 0.
        NoteDetailActivity mine = openNote(notes, 1);
        answer(tabs, mine, R.id.note_detail_reject_button);

        NoteDetailActivity detail = openNote(notes(tabs), 0);
        assertTrue(AppDriver.rows(detail.listView).contains("Eli Zeller"));
        answer(tabs, detail, R.id.note_detail_accept_button);
        List<String> roster = AddDropTest.roster(tabs);
        assertTrue(roster.contains("Eli Zeller"));
        assertFalse(roster.contains("Sam Gale"));
    }

    @Test
    public void notesSayWhenThereAreNoneAndWhenTheyCantBeRead() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Grand Slam Gang");
        LineupTest.openMenuRow(tabs, 4);
        // This team has no notes, so no list is returned: a dialog titled with the no-notes
        // message appears instead. The wait first checks that a dialog exists.
        AppDriver.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && "There are no notes for this team.".equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ((com.ralralia.util.ui.TabActivityGroup) AppDriver.tab(tabs, "my_team")).popToRoot();

        // With the sites stopped, the same row can no longer load, and a different dialog title
        // reports the failure.
        AppDriver.stopSites();
        LineupTest.openMenuRow(tabs, 4);
        AppDriver.waitFor(() -> "Unable to retrieve the team notes.".equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
