/*
 * Tests the login screen against FantasySites: the credentials for each provider, the teams a
 * login adds to FantasyMonster.loggedInTeams, and the dialog chosen for each failure. Providers 0
 * and 1 are indexes into LoginActivity's rows. setUp restarts FantasySites from its data file, and
 * each test opens the login screen through the tab host, types credentials, taps Login and waits
 * until the screen finishes or shows a dialog.
 */
package com.ralralia.fantasymonster.football2011;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.TeamType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshStart();
    }

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    @Test
    public void yahooLoginListsTheTeamsOfBothSports() throws Exception {
        LoginActivity login = AppDriver.openLogin();
        AppDriver.enterCredentials(login, 0, "fantasy_fan", "touchdown11");
        AppDriver.logIn(login);

        // Provider 0's account holds two teams, one per sport, and the football team is listed
        // first with its league, team and season URLs.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(2, FantasyMonster.loggedInTeams.size());
        League football = FantasyMonster.loggedInTeams.get(0);
        assertEquals("Touchdown Machine", football.name);
        assertEquals("Sunday Gridiron League", football.leagueId);
        assertEquals("http://football.fantasysports.yahoo.com/f1/111", football.url);
        assertEquals("http://football.fantasysports.yahoo.com/f1/111/1", football.season);
        assertEquals("Grand Slam Gang", FantasyMonster.loggedInTeams.get(1).name);
    }

    @Test
    public void espnLoginListsItsTeam() throws Exception {
        LoginActivity login = AppDriver.openLogin();
        AppDriver.enterCredentials(login, 1, "gridiron_gang", "endzone11");
        AppDriver.logIn(login);

        assertEquals(1, FantasyMonster.loggedInTeams.size());
        League team = FantasyMonster.loggedInTeams.get(0);
        // The expected values come from FantasySites' data file, so a change there must be matched
        // here.
        assertEquals(TeamType.TEAM_TYPE_ESPN, team.source);
        assertEquals("Gridiron Gang", team.name);
        assertEquals("Monday Night League", team.leagueId);
        assertEquals("123", team.ownerName);
        assertEquals("4", team.logoUrl);
        assertEquals("1st", team.scoringType);
    }

    @Test
    public void bothProvidersAreListedInProviderOrderOnTheTeamsTab() throws Exception {
        FantasyMonster tabs = org.robolectric.Robolectric.buildActivity(FantasyMonster.class).setup().get();
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class,
                shadowOf((Activity) tabs).getNextStartedActivityForResult().intent).setup().get();
        // Both blocks are filled before a single tap, so one login covers both providers.
        AppDriver.enterCredentials(login, 0, "fantasy_fan", "touchdown11");
        AppDriver.enterCredentials(login, 1, "gridiron_gang", "endzone11");
        AppDriver.logIn(login);
        // login.getIntent() is the intent the host started, so the host's result handling runs as
        // it does in loggedIn.
        shadowOf((Activity) tabs).receiveResult(login.getIntent(), Activity.RESULT_OK, null);

        ListView list = (ListView) AppDriver.tab(tabs, "teams").findViewById(android.R.id.list);
        // Three rows: provider 0's two teams come first, then provider 1's team at index 2, shown
        // with the elogo drawable and its scoringType as the rank.
        assertEquals(3, list.getAdapter().getCount());
        View espnRow = list.getAdapter().getView(2, null, list);
        assertEquals("Gridiron Gang", AppDriver.textOf(espnRow, R.id.teamName));
        assertEquals("Monday Night League", AppDriver.textOf(espnRow, R.id.leagueName));
        assertEquals("1st", AppDriver.textOf(espnRow, R.id.teamRank));
        assertEquals(R.drawable.elogo, shadowOf(((android.widget.ImageView) espnRow.findViewById(R.id.providerIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("Touchdown Machine", AppDriver.textOf(list.getAdapter().getView(0, null, list), R.id.teamName));
    }

    @Test
    public void aWrongPasswordNamesTheProviderAndStays() throws Exception {
        LoginActivity login = AppDriver.openLogin();
        AppDriver.enterCredentials(login, 1, "gridiron_gang", "wrong");
        AppDriver.logIn(login);

        // Dialog 2 is the failed-login dialog: its message names the provider, and the screen
        // stays open for another try.
        assertEquals(Integer.valueOf(2), AppDriver.shownDialog(login));
        assertTrue(shadowOf((AlertDialog) shadowOf(login).getDialogById(2)).getMessage().toString().startsWith("ESPN login failed"));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void anUnreachableSiteShowsTheConnectionDialog() throws Exception {
        // With FantasySites stopped before the login, the request cannot connect, and dialog 3
        // must show instead of the failed-login one.
        AppDriver.stopSites();
        LoginActivity login = AppDriver.openLogin();
        AppDriver.enterCredentials(login, 0, "fantasy_fan", "touchdown11");
        AppDriver.logIn(login);

        assertEquals(Integer.valueOf(3), AppDriver.shownDialog(login));
    }

    @Test
    public void noCredentialsLogInNoTeam() throws Exception {
        LoginActivity login = AppDriver.openLogin();
        // Tapping Login with both blocks empty shows dialog 1 and adds no team.
        AppDriver.logIn(login);

        assertEquals(Integer.valueOf(1), AppDriver.shownDialog(login));
        assertEquals(0, FantasyMonster.loggedInTeams.size());
    }
}
