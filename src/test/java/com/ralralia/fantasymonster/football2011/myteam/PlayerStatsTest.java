/*
 * Tests PlayerStatsActivity, reached either from a lineup row's info icon or started directly in
 * the tab group with player extras. A load counts as finished only when the selected player, the
 * labels and the photo bitmap are all present and the sort button is enabled. The sort and
 * sub-sort dialogs each reload the stats, which is checked through the first RosterEntry value.
 * LineupTest.openLineup and page supply the lineup screen.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.AppDriver;
import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.util.ui.TabActivityGroup;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class PlayerStatsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshStart();
    }

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    @Test
    public void theInfoIconOpensThePlayersStatsNewsAndPhoto() throws Exception {
        MyTeamLineupActivity lineup = LineupTest.openLineup(0, "fantasy_fan", "touchdown11", "Touchdown Machine");
        RosterListView offense = LineupTest.page(lineup, "Offense");
        // Child 1 is the first player row: list row 0 is not a player, and rows are one more than
        // the index into players.
        offense.getChildAt(1).findViewById(R.id.player_info_icon).performClick();
        PlayerStatsActivity stats = (PlayerStatsActivity) ((TabActivityGroup) lineup.getParent()).getCurrentActivity();
        // All four conditions are needed, because each part arrives separately. A BitmapDrawable
        // in photoView means the photo has been decoded.
        AppDriver.waitFor(() -> stats.selectedPlayer != null && stats.labels != null && stats.photoView.getDrawable() instanceof BitmapDrawable
                && stats.findViewById(R.id.player_stats_sortButton).isEnabled());
        assertEquals("Tom Baker", ((TextView) stats.findViewById(R.id.player_stats_player_name)).getText().toString());
        assertEquals("Touchdown Machine", ((TextView) stats.findViewById(R.id.player_stats_player_owner)).getText().toString());
        assertEquals("Tom Baker (GB) had 204 Yds, 0 TD and 20.4 Pts in week 4.", stats.labels[0]);
        assertEquals(3, stats.selectedPlayer.players.size());
        // The first entry holds the season value 838 before any sub-sort is applied.
        assertEquals("838", ((com.ralralia.fantasymonster.football2011.model.RosterEntry) stats.selectedPlayer.players.get(0)).value);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.player_stats_action_icon).getVisibility());

        stats.findViewById(R.id.player_stats_subSortButton).performClick();
        AlertDialog cutTypes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cutTypes).clickOnItem(Arrays.asList(shadowOf(cutTypes).getItems()).indexOf("This Week"));
        // Picking an item only selects it; the positive button applies it.
        cutTypes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> stats.findViewById(R.id.player_stats_sortButton).isEnabled()
                && "204".equals(((com.ralralia.fantasymonster.football2011.model.RosterEntry) stats.selectedPlayer.players.get(0)).value));
    }

    @Test
    public void espnPlayerStatsLoadAndTheSortDialogReloadsThem() throws Exception {
        MyTeamLineupActivity lineup = LineupTest.openLineup(1, "gridiron_gang", "endzone11", "Gridiron Gang");
        RosterListView players = LineupTest.page(lineup, "OFFENSE");
        players.getChildAt(1).findViewById(R.id.player_info_icon).performClick();
        PlayerStatsActivity stats = (PlayerStatsActivity) ((TabActivityGroup) lineup.getParent()).getCurrentActivity();
        AppDriver.waitFor(() -> stats.selectedPlayer != null && stats.labels != null && stats.photoView.getDrawable() instanceof BitmapDrawable
                && stats.findViewById(R.id.player_stats_sortButton).isEnabled());
        assertEquals("Gridiron Gang", ((TextView) stats.findViewById(R.id.player_stats_player_owner)).getText().toString());
        // labels[0] begins with the selected player's name, ending just before " (".
        assertEquals(stats.selectedPlayer.name, stats.labels[0].substring(0, stats.labels[0].indexOf(" (")));
        assertEquals(4, stats.labels.length);
        // The value is kept so the wait below can detect the reload. It only works if this
        // player's season and weekly values differ.
        String seasonYards = value(stats, 0);

        stats.findViewById(R.id.player_stats_sortButton).performClick();
        AlertDialog views = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(views).clickOnItem(Arrays.asList(shadowOf(views).getItems()).indexOf("This Week"));
        views.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> stats.findViewById(R.id.player_stats_sortButton).isEnabled() && !seasonYards.equals(value(stats, 0)));
        // The sort button then shows the chosen view.
        assertEquals("This Week", ((android.widget.Button) stats.findViewById(R.id.player_stats_sortButton)).getText().toString());
    }

    @Test
    public void aPlayerTheSiteListsUnderAnotherNameOrNotAtAllGivesAnError() throws Exception {
        MyTeamLineupActivity lineup = LineupTest.openLineup(0, "fantasy_fan", "touchdown11", "Touchdown Machine");
        TabActivityGroup group = (TabActivityGroup) lineup.getParent();
        // Each case pairs a player name with the start of the message expected. The first name is
        // one the site lists under another name, and the second is one it does not list at all.
        String[][] cases = {{"Baker", "Player not found."}, {"Zed Nobody", "Unable to load player."}};
        for (String[] player : cases) {
            // The dialog already showing is kept, so the wait needs a new dialog object. Without
            // it, the previous case's dialog would count.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            group.startChildActivity("Player Stats", new android.content.Intent(group, PlayerStatsActivity.class)
                    .putExtra("player.name", player[0]).putExtra("player.position", "QB").putExtra("player.pid", "999"));
            AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            String message = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // startsWith allows the site to append detail to the message.
            assertTrue(message, message.startsWith(player[1]));
        }
    }

    /**
     * Reads the value of the RosterEntry at the given index of the selected player's entries.
     */
    private static String value(PlayerStatsActivity stats, int column) {
        return ((com.ralralia.fantasymonster.football2011.model.RosterEntry) stats.selectedPlayer.players.get(column)).value;
    }
}
