/*
 * Exercises adding, dropping and swapping players from the my-team tab for login providers 0 and
 * 1, along with the add list's filters, paging and row actions. Tests open menu rows through
 * LineupTest.openMenuRow, read the lineup with roster before and after each change, and compare
 * the names. Provider 0 sends even an add with room through the drop screen, while provider 1
 * finishes that add at once. Both refuse an add on a full roster until a player to drop is ticked.
 * Helpers poll asynchronous loads with AppDriver.waitFor before asserting.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.AppDriver;
import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.util.StatScrollView;
import com.ralralia.util.ui.TabActivityGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AddDropTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshStart();
    }

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    /**
     * Returns the adapter position of the first LineupRoster row with that name. Rows of other
     * types are passed over, and no match throws an AssertionError.
     */
    static int rowOf(ListView list, String player) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof LineupRoster && player.equals(((LineupRoster) item).name)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + player);
    }

    /** Taps the icon of the row that shows the player. */
    static void tapIcon(ListView list, String player, int icon) {
        // getView with a null convertView builds a new row and its icon, so the row does not have
        // to be laid out in the list to be tapped.
        list.getAdapter().getView(rowOf(list, player), null, list).findViewById(icon).performClick();
    }

    /**
     * Collects the names of the LineupRoster rows in adapter order, leaving out rows of other
     * types.
     */
    static List<String> players(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof LineupRoster) {
                names.add(((LineupRoster) list.getAdapter().getItem(i)).name);
            }
        }
        return names;
    }

    /**
     * Opens the dialog behind the button, clicks the item with the given label and then presses
     * the dialog's positive button.
     */
    static void pick(int button, android.app.Activity activity, String item) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The names on the team's lineup, read through the lineup screen, which is then left. */
    static List<String> roster(FantasyMonster tabs) throws InterruptedException {
        // Row 0 of the my-team menu is the lineup. It is read once its map is set and its submit
        // button is enabled.
        MyTeamLineupActivity lineup = (MyTeamLineupActivity) LineupTest.openMenuRow(tabs, 0);
        AppDriver.waitFor(() -> lineup.playerStatsMap != null && lineup.findViewById(R.id.edit_lineup_submitButton).isEnabled());
        List<String> names = new ArrayList<String>();
        // Names are gathered section by section in the map's iteration order, and dropsTwo relies
        // on that order when it compares lists.
        for (List<LineupRoster> section : lineup.playerStatsMap.values()) {
            for (LineupRoster player : section) {
                names.add(player.name);
            }
        }
        ((TabActivityGroup) AppDriver.tab(tabs, "my_team")).popToRoot();
        return names;
    }

    static AddPlayersActivity openAdd(FantasyMonster tabs) throws InterruptedException {
        AddPlayersActivity add = (AddPlayersActivity) LineupTest.openMenuRow(tabs, 2);
        // The sub-sort has nothing to offer before the filters load.
        assertFalse(add.subSortTypeButton.isEnabled());
        // Waits for loaded only after the check above, while the filters are still arriving.
        AppDriver.waitFor(() -> add.loaded);
        return add;
    }

    static DropPlayersActivity dropScreen(FantasyMonster tabs) throws InterruptedException {
        // The drop screen is whatever the my-team group shows now, and it is ready once its submit
        // button is enabled.
        DropPlayersActivity drop = (DropPlayersActivity) ((TabActivityGroup) AppDriver.tab(tabs, "my_team")).getCurrentActivity();
        AppDriver.waitFor(() -> drop.findViewById(R.id.multi_expand_submitButton).isEnabled());
        return drop;
    }

    /** Submits the drop screen, answers its question and waits for the tab to return to its menu. */
    static void confirm(FantasyMonster tabs, DropPlayersActivity drop) throws InterruptedException {
        drop.findViewById(R.id.multi_expand_submitButton).performClick();
        // The positive button answers the confirmation. Success means returning to MyTeamActivity
        // with the success text in the latest dialog, read after settle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TabActivityGroup group = (TabActivityGroup) AppDriver.tab(tabs, "my_team");
        AppDriver.waitFor(() -> group.getCurrentActivity() instanceof MyTeamActivity);
        AppDriver.settle();
        assertEquals("Player transaction successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void yahooAddListFiltersPagesExpandsAndOpensStats() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Touchdown Machine");
        AddPlayersActivity add = openAdd(tabs);
        // The first page holds five players.
        assertEquals(5, add.results.size());

        pick(R.id.add_player_posTypeButton, add, "QB");
        // The QB filter must leave two results, each with position QB.
        AppDriver.waitFor(() -> add.loaded && add.results.size() == 2);
        for (Object player : add.results) {
            assertEquals("QB", ((LineupRoster) player).position);
        }
        pick(R.id.add_player_posTypeButton, add, "ALL");
        AppDriver.waitFor(() -> add.loaded && add.results.size() == 5);

        // Sends a swipe from y 10 down to y 800 within 50 ms on one uptime base. The list then
        // loads the next page, so results grow from 5 to 10.
        long now = SystemClock.uptimeMillis();
        add.playersList.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        add.playersList.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 800, 0));
        AppDriver.waitFor(() -> add.loaded && add.results.size() == 10);

        pick(R.id.add_player_subSortTypeButton, add, "All Players");
        // The All Players sub-sort reloads a five-row page whose first player's statusNote is not
        // FA.
        AppDriver.waitFor(() -> add.loaded && add.results.size() == 5 && !"FA".equals(((LineupRoster) add.results.get(0)).statusNote));
        pick(R.id.add_player_statTypeButton, add, "This Week");
        // The stat type and the sort are confirmed by the button label, which takes the text of
        // the picked item.
        AppDriver.waitFor(() -> add.loaded && "This Week".equals(((android.widget.Button) add.findViewById(R.id.add_player_statTypeButton)).getText().toString()));
        pick(R.id.add_player_sortTypeButton, add, "TD");
        AppDriver.waitFor(() -> add.loaded && "TD".equals(((android.widget.Button) add.findViewById(R.id.add_player_sortTypeButton)).getText().toString()));

        // Clicking row 1 expands it, so a fresh view of that row must show its StatScrollView.
        add.playersList.performItemClick(null, 1, 1);
        View cell = add.playersList.getAdapter().getView(1, null, add.playersList);
        assertEquals(View.VISIBLE, AppDriver.viewsOf(cell, StatScrollView.class).get(0).getVisibility());
        tapIcon(add.playersList, players(add.playersList).get(0), R.id.player_info_icon);
        assertTrue(((TabActivityGroup) AppDriver.tab(tabs, "my_team")).getCurrentActivity() instanceof PlayerStatsActivity);
    }

    @Test
    public void yahooAddsWithRoomThenWithADropOnAFullRoster() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(0, "fantasy_fan", "touchdown11");
        AppDriver.pickTeam(tabs, "Touchdown Machine");
        List<String> before = roster(tabs);
        AddPlayersActivity add = openAdd(tabs);
        String free = players(add.playersList).get(0);
        tapIcon(add.playersList, free, R.id.player_action_button);
        // For provider 0 even an add with room opens the drop screen, with the new player as
        // withPlayer. Confirming it with nothing ticked succeeds.
        DropPlayersActivity drop = dropScreen(tabs);
        assertEquals(free, drop.withPlayer.name);
        confirm(tabs, drop);
        List<String> after = roster(tabs);
        assertTrue(after.contains(free));
        // The add grows the lineup by exactly one name.
        assertEquals(before.size() + 1, after.size());

        // The lineup is now full at after.size(), which swapIn checks is kept after the swap.
        swapIn(tabs, free, after.size());
    }

    /**
     * On a full roster the next free agent's (+) opens the drop screen with him on top, which
     * refuses the add alone; dropping out makes the swap.
     */
    static void swapIn(FantasyMonster tabs, String out, int size) throws InterruptedException {
        AddPlayersActivity add = openAdd(tabs);
        String next = players(add.playersList).get(0);
        tapIcon(add.playersList, next, R.id.player_action_button);
        DropPlayersActivity swap = dropScreen(tabs);
        assertEquals(next, swap.withPlayer.name);
        // Submitting with only the incoming player must be refused with the full-roster message.
        swap.findViewById(R.id.multi_expand_submitButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // ESPN's error comes through Html.fromHtml, which ends it with blank lines.
        AppDriver.waitFor(() -> "Your roster is full. Select a player to drop.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).trim()));
        // After the refusal the same drop screen stays current.
        assertTrue(((TabActivityGroup) AppDriver.tab(tabs, "my_team")).getCurrentActivity() == swap);

        // Ticking the earlier player as the drop makes the confirm go through.
        tapIcon(swap.getSubframe2List(), out, R.id.player_action_button);
        confirm(tabs, swap);
        List<String> swapped = roster(tabs);
        assertTrue(swapped.contains(next));
        assertFalse(swapped.contains(out));
        // A swap leaves the lineup size unchanged.
        assertEquals(size, swapped.size());
    }

    @Test
    public void espnAddsWithRoomThenWithADropOnAFullRoster() throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(1, "gridiron_gang", "endzone11");
        AppDriver.pickTeam(tabs, "Gridiron Gang");
        List<String> before = roster(tabs);
        AddPlayersActivity add = openAdd(tabs);
        String free = players(add.playersList).get(0);
        tapIcon(add.playersList, free, R.id.player_action_button);
        // Provider 1 skips the drop screen and returns to the menu with the success dialog.
        TabActivityGroup group = (TabActivityGroup) AppDriver.tab(tabs, "my_team");
        AppDriver.waitFor(() -> group.getCurrentActivity() instanceof MyTeamActivity);
        AppDriver.settle();
        assertEquals("Player transaction successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        List<String> after = roster(tabs);
        assertTrue(after.contains(free));
        assertEquals(before.size() + 1, after.size());

        swapIn(tabs, free, after.size());
    }

    static void dropsTwo(int provider, String id, String password, String team) throws Exception {
        FantasyMonster tabs = AppDriver.loggedIn(provider, id, password);
        AppDriver.pickTeam(tabs, team);
        List<String> before = roster(tabs);
        // Row 3 of the my-team menu opens the drop screen directly.
        LineupTest.openMenuRow(tabs, 3);
        DropPlayersActivity drop = dropScreen(tabs);
        // Subframe 1 is hidden because no player is being added, and subframe 2 lists every player
        // on the roster.
        assertEquals(View.GONE, drop.getSubframe1List().getVisibility());
        assertEquals(before.size(), players(drop.getSubframe2List()).size());

        // Submitting with nothing ticked must raise the no-selection message.
        drop.findViewById(R.id.multi_expand_submitButton).performClick();
        assertEquals("No players selected. Please tap the (-) icon to select players to drop.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tapIcon(drop.getSubframe2List(), before.get(0), R.id.player_action_button);
        tapIcon(drop.getSubframe2List(), before.get(1), R.id.player_action_button);
        confirm(tabs, drop);
        List<String> after = roster(tabs);
        // Dropping the first two names must leave the rest in the same order, so the lists are
        // compared for equality, not just membership.
        assertEquals(before.subList(2, before.size()), after);
    }

    @Test
    public void yahooDropsTheTickedPlayers() throws Exception {
        dropsTwo(0, "fantasy_fan", "touchdown11", "Touchdown Machine");
    }

    @Test
    public void espnDropsTheTickedPlayers() throws Exception {
        dropsTwo(1, "gridiron_gang", "endzone11", "Gridiron Gang");
    }

    @Test
    public void theDropScreenReloadsForAStatTypeAndOpensFromPlayerStats() throws Exception {
        MyTeamLineupActivity lineup = LineupTest.openLineup(0, "fantasy_fan", "touchdown11", "Touchdown Machine");
        // The info icon on child 1 of the Offense page opens PlayerStatsActivity. Its action icon
        // appears once the player loads and opens the drop screen with Stats - Week 4 selected.
        LineupTest.page(lineup, "Offense").getChildAt(1).findViewById(R.id.player_info_icon).performClick();
        TabActivityGroup group = (TabActivityGroup) lineup.getParent();
        PlayerStatsActivity stats = (PlayerStatsActivity) group.getCurrentActivity();
        AppDriver.waitFor(() -> stats.selectedPlayer != null && stats.findViewById(R.id.player_stats_action_icon).getVisibility() == View.VISIBLE);
        stats.findViewById(R.id.player_stats_action_icon).performClick();
        DropPlayersActivity drop = (DropPlayersActivity) group.getCurrentActivity();
        AppDriver.waitFor(() -> drop.findViewById(R.id.multi_expand_submitButton).isEnabled());
        assertEquals("Stats - Week 4", drop.selectedItem.toString());

        // The stat sort button opens a dialog, and picking Stats - Season reloads the screen. The
        // reload counts as done when the label matches and submit is enabled again.
        drop.findViewById(R.id.multi_expand_statSortTypeButton).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(types).clickOnItem(Arrays.asList(shadowOf(types).getItems()).indexOf("Stats - Season"));
        AppDriver.waitFor(() -> drop.findViewById(R.id.multi_expand_submitButton).isEnabled() && "Stats - Season".equals(drop.selectedItem.toString()));
    }
}
