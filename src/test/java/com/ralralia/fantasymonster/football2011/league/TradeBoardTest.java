/*
 * Drives the league tab's transaction log, message board and trade proposal screens for login
 * providers 0 and 1, logging in and opening menu rows through LeagueTest's helpers. The static
 * tabs field is set by league and read by tapMenu, chooseFromMenu and proposeTrades, so each
 * scenario must call league first. Each provider test calls one shared scenario with its own
 * expected texts. Every scenario waits on asynchronous loads before it asserts, using
 * AppDriver.waitFor and AppDriver.settle. tick, submit and message are public static helpers for
 * screens built on MultiExpandablePlayerDetailActivity.
 */
package com.ralralia.fantasymonster.football2011.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.AppDriver;
import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.util.ui.TabActivityGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class TradeBoardTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshStart();
    }

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    /**
     * Holds the app returned by the latest league call and is overwritten on every call.
     */
    static FantasyMonster tabs;

    static TabActivityGroup league(int provider, String id, String password) throws InterruptedException {
        tabs = AppDriver.loggedIn(provider, id, password);
        return LeagueTest.leagueTab(tabs);
    }

    /**
     * Fills a fresh RoboMenu for whichever screen is current and selects its first item, so what
     * happens depends on the screen showing.
     */
    static void tapMenu() {
        Menu menu = new RoboMenu();
        tabs.onPrepareOptionsMenu(menu);
        tabs.onOptionsItemSelected(menu.getItem(0));
    }

    /**
     * Opens the first menu item and then clicks the dialog item that has the given label. A
     * missing label gives the index -1.
     */
    static void chooseFromMenu(String item) {
        tapMenu();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
    }

    static void transactions(int provider, String id, String password, String dropped) throws Exception {
        TabActivityGroup group = league(provider, id, password);
        // Row 2 of the league menu is the transaction log. It is expected to list two entries, and
        // one of them holds the drop text.
        TransactionsActivity log = (TransactionsActivity) LeagueTest.openRow(group, 2);
        AppDriver.waitFor(() -> log.adapter.getCount() == 2);
        List<String> texts = AppDriver.rowTexts(log.getListView());
        assertTrue(texts.toString(), texts.toString().contains(dropped));
        // Filtering to Adds must leave a single entry without the drop text.
        chooseFromMenu("Adds");
        AppDriver.waitFor(() -> log.adapter.getCount() == 1);
        assertFalse(AppDriver.rowTexts(log.getListView()).toString().contains(dropped));
    }

    @Test
    public void yahooTransactionsListTheLogAndOneType() throws Exception {
        transactions(0, "fantasy_fan", "touchdown11", "Dropped Rick Eaton to Waivers");
    }

    @Test
    public void espnTransactionsListTheLogAndOneType() throws Exception {
        transactions(1, "gridiron_gang", "endzone11", "dropped Rick Irving");
    }

    static void board(int provider, String id, String password, String topic, String reply) throws Exception {
        TabActivityGroup group = league(provider, id, password);
        // Row 3 opens the message board, which is expected to show one topic at first.
        MessageBoardActivity board = (MessageBoardActivity) LeagueTest.openRow(group, 3);
        AppDriver.waitFor(() -> board.adapter.getCount() == 1);
        // Clicking the topic loads its posts into the same adapter. There are two items, and the
        // first is a StatLine whose trimmed body equals the reply text.
        board.listView.performItemClick(null, 0, 0);
        AppDriver.waitFor(() -> board.adapter.getCount() == 2);
        com.ralralia.fantasymonster.football2011.model.StatLine first = (com.ralralia.fantasymonster.football2011.model.StatLine) board.adapter.getItem(0);
        assertEquals(reply, first.body.trim());
        assertTrue(AppDriver.rowTexts(board.listView).toString().contains(topic));

        // The reply icon on item 1 opens an editor whose subject is preset to Re: plus the topic.
        // write is passed a null subject, so it keeps that preset.
        board.adapter.getView(1, null, board.listView).findViewById(R.id.reply_icon).performClick();
        MessageBoardEditPostActivity replying = (MessageBoardEditPostActivity) group.getCurrentActivity();
        assertEquals("Re: " + topic, replying.titleEdit.getText().toString());
        write(group, replying, null, "Count me in.");

        // Back on the board, the first menu item opens an editor for a new topic.
        tapMenu();
        write(group, (MessageBoardEditPostActivity) group.getCurrentActivity(), "Waiver wire", "Who is worth a claim?");
        // popToRoot returns to the league menu. Reopening row 3 loads the board afresh, so it must
        // list both the old topic and Waiver wire.
        group.popToRoot();
        MessageBoardActivity reloaded = (MessageBoardActivity) LeagueTest.openRow(group, 3);
        AppDriver.waitFor(() -> reloaded.adapter.getCount() == 2 && AppDriver.rowTexts(reloaded.listView).contains("Waiver wire"));
        // Converts the topic's position in the flat text list to a row number. This relies on
        // every topic row yielding four texts, so a topic text at index 4 means row 1.
        int old = AppDriver.rowTexts(reloaded.listView).indexOf(topic) / 4;
        reloaded.listView.performItemClick(null, old, old);
        // The reopened topic now lists four items, and the reply written earlier is expected at
        // index old plus one.
        AppDriver.waitFor(() -> reloaded.adapter.getCount() == 4);
        assertEquals("Count me in.", ((com.ralralia.fantasymonster.football2011.model.StatLine) reloaded.adapter.getItem(old + 1)).body.trim());
    }

    /** Types into the editor (a null subject keeps the preset one), which submits only then, and posts. */
    static void write(TabActivityGroup group, MessageBoardEditPostActivity editor, String subject, String body) throws InterruptedException {
        // The submit button starts disabled and must be enabled once the subject and body have
        // been typed.
        assertFalse(editor.findViewById(R.id.edit_post_submit_button).isEnabled());
        if (subject != null) {
            editor.titleEdit.setText(subject);
        }
        editor.bodyEdit.setText(body);
        // settle runs before the button is checked, so the enabled state reflects the typed text.
        AppDriver.settle();
        assertTrue(editor.findViewById(R.id.edit_post_submit_button).isEnabled());
        editor.findViewById(R.id.edit_post_submit_button).performClick();
        // The post counts as sent once the group shows any activity other than this editor.
        AppDriver.waitFor(() -> group.getCurrentActivity() != editor);
    }

    @Test
    public void yahooMessageBoardReadsATopicAndTakesANewPost() throws Exception {
        board(0, "fantasy_fan", "touchdown11", "Trade talk", "Depends who you want.");
    }

    @Test
    public void espnMessageBoardReadsATopicAndTakesANewPost() throws Exception {
        board(1, "gridiron_gang", "endzone11", "Trash talk week 4", "We will see.");
    }

    public static String message() {
        // String.valueOf turns a null message into the text null instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Ticks the row of the player in one of the screen's two lists. */
    public static void tick(com.ralralia.fantasymonster.football2011.util.MultiExpandablePlayerDetailActivity screen, ListView list, String player) {
        // Builds a fresh row view for the first LineupRoster with that name, clicks its action
        // button and stops. When no row matches, an AssertionError lists the row texts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.ralralia.fantasymonster.football2011.model.LineupRoster
                    && player.equals(((com.ralralia.fantasymonster.football2011.model.LineupRoster) item).name)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.player_action_button).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + player + " in " + AppDriver.rowTexts(list));
    }

    public static void submit(com.ralralia.fantasymonster.football2011.util.MultiExpandablePlayerDetailActivity screen) throws InterruptedException {
        // Waits for the submit button to be enabled so that the click reaches a live button.
        AppDriver.waitFor(() -> screen.findViewById(R.id.multi_expand_submitButton).isEnabled());
        screen.findViewById(R.id.multi_expand_submitButton).performClick();
    }

    /**
     * Proposes getting one player of the other team for one of mine, with nothing picked first,
     * then two of theirs for one of mine, which needs a drop; both proposals reach their notes.
     */
    static void proposeTrades(int provider, String id, String password, String other, String theirs, String theirs2, String theirs3, String mine, String drop, String proposed) throws Exception {
        TabActivityGroup group = league(provider, id, password);
        // Round 0 trades one of their players for one of mine and first checks both
        // empty-selection errors. Round 1 asks for three of their players for one of mine, which
        // routes through the drop screen.
        for (int round = 0; round < 2; round++) {
            // Row 1 of the league menu lists the teams, and clicking the team named other opens
            // TradeReceiveActivity.
            StandingsActivity teams = (StandingsActivity) LeagueTest.openRow(group, 1);
            AppDriver.waitFor(() -> teams.getListView().getAdapter().getCount() > 0);
            ListView list = teams.getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof com.ralralia.fantasymonster.football2011.model.DraftPick
                        && other.equals(((com.ralralia.fantasymonster.football2011.model.DraftPick) item).teamName)) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
            TradeReceiveActivity receive = (TradeReceiveActivity) group.getCurrentActivity();
            // Submitting with nothing ticked raises an error dialog in both rounds, but its text
            // is checked only in round 0.
            submit(receive);
            if (round == 0) {
                assertEquals("You must select at least one player to trade for.", message());
            }
            tick(receive, receive.getSubframe2List(), theirs);
            if (round == 1) {
                tick(receive, receive.getSubframe2List(), theirs2);
                tick(receive, receive.getSubframe2List(), theirs3);
            }
            // With players ticked, the direct click moves on to TradeSendActivity.
            receive.findViewById(R.id.multi_expand_submitButton).performClick();
            TradeSendActivity send = (TradeSendActivity) group.getCurrentActivity();
            submit(send);
            if (round == 0) {
                assertEquals("You must select at least one player to trade away", message());
            }
            tick(send, send.getSubframe2List(), mine);
            send.findViewById(R.id.multi_expand_submitButton).performClick();
            // The positive button accepts the proposal dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            if (round == 1) {
                // Only the three-for-one trade reaches TradeDropActivity. There one own player is
                // ticked and a second confirmation is accepted.
                AppDriver.waitFor(() -> group.getCurrentActivity() instanceof TradeDropActivity);
                TradeDropActivity dropScreen = (TradeDropActivity) group.getCurrentActivity();
                AppDriver.waitFor(() -> dropScreen.findViewById(R.id.multi_expand_submitButton).isEnabled());
                tick(dropScreen, dropScreen.getSubframe2List(), drop);
                dropScreen.findViewById(R.id.multi_expand_submitButton).performClick();
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            // Both paths end on LeagueActivity. settle lets the success dialog appear before its
            // message is read.
            AppDriver.waitFor(() -> group.getCurrentActivity() instanceof LeagueActivity);
            AppDriver.settle();
            assertEquals("Player transaction successful", message());
        }
        // Reselects the current team, opens the my-team tab and clicks row 4 of its menu once the
        // team data is ready. The list that follows holds the notes.
        AppDriver.pickTeam(tabs, FantasyMonster.currentTeam.name);
        tabs.getTabHost().setCurrentTabByTag("my_team");
        TabActivityGroup myTeam = (TabActivityGroup) AppDriver.tab(tabs, "my_team");
        ListView menu = (ListView) myTeam.getCurrentActivity().findViewById(android.R.id.list);
        AppDriver.waitFor(FantasyMonster::isTeamDataReady);
        menu.performItemClick(null, 4, 4);
        ListView notes = (ListView) myTeam.getCurrentActivity().findViewById(android.R.id.list);
        AppDriver.waitFor(() -> notes.getAdapter().getCount() > 0);
        String texts = String.join("|", AppDriver.rowTexts(notes));
        // Pattern.quote is needed because proposed can hold a pipe, which is regex alternation.
        // Splitting with limit -1 keeps trailing empty pieces, so three pieces means exactly two
        // occurrences, one per round. For example, a|P|b|P split on P gives a|, |b| and an empty
        // string.
        assertEquals(texts, 3, texts.split(java.util.regex.Pattern.quote(proposed), -1).length);
    }

    @Test
    public void yahooProposesTradesWithAndWithoutADrop() throws Exception {
        // The pipe in the expected text matches the joined row texts across two neighbouring rows.
        proposeTrades(0, "fantasy_fan", "touchdown11", "Blitz Brothers", "Josh Irving", "Andre Jensen", "Steve Keller", "Tom Baker", "Matt Hayes", "Blitz Brothers|Trade proposed by you");
    }

    @Test
    public void espnProposesTradesWithAndWithoutADrop() throws Exception {
        proposeTrades(1, "gridiron_gang", "endzone11", "Pigskin Pirates", "Josh Eaton", "Andre Drake", "Steve Cobb", "Tom Lane", "Matt Frey",
                "You have proposed a trade to Pigskin Pirates");
    }
}
