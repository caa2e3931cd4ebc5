/*
 * Tests the FantasyMonster tab host's start-up: the version check that may offer an update, the
 * FAQ text it loads, and the About screens opened from the options menu. Tests change the
 * published version in the FantasySites data with freshStart, start the host through
 * startAndCheckVersion and read the resulting alert dialog. tearDown stops FantasySites after
 * background work settles.
 */
package com.ralralia.fantasymonster.football2011;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
public class AppScreensTest {

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    private static FantasyMonster startAndCheckVersion() throws InterruptedException {
        // faqText is cleared first, so the wait below sees this start's load and not a value left
        // by an earlier test. settle then lets the version check finish and show any dialog.
        FantasyMonster.faqText = null;
        FantasyMonster tabs = Robolectric.buildActivity(FantasyMonster.class).setup().get();
        AppDriver.waitFor(() -> FantasyMonster.faqText != null);
        AppDriver.settle();
        return tabs;
    }

    @Test
    public void aNewerPublishedVersionOffersTheUpdate() throws Exception {
        // Only the version in the data copy changes: 1.5 above the app's 1.0 must bring the Update
        // Available dialog, while 0.9 in the next test must bring none.
        AppDriver.freshStart("\"FantasyMonsterFootball\": \"1.0\"", "\"FantasyMonsterFootball\": \"1.5\"");
        startAndCheckVersion();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void anOlderPublishedVersionOffersNothing() throws Exception {
        AppDriver.freshStart("\"FantasyMonsterFootball\": \"1.0\"", "\"FantasyMonsterFootball\": \"0.9\"");
        startAndCheckVersion();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theSameVersionFromTheShippedFileOffersNothingAndFillsTheFaq() throws Exception {
        // Unlike the other tests here, this one calls no freshStart first.
        startAndCheckVersion();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(FantasyMonster.faqText.toString().startsWith("Q. "));
    }

    @Test
    public void aboutIsInTheOptionsMenuAndOpensHelpAndTwitter() throws Exception {
        AppDriver.freshStart();
        FantasyMonster tabs = startAndCheckVersion();
        // Removes the login request that the host started on setup, so the next started activity
        // read below is the one the About item opens.
        shadowOf((Activity) tabs).getNextStartedActivityForResult();
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu();
        tabs.onPrepareOptionsMenu(menu);
        assertEquals("About", menu.getItem(0).getTitle().toString());
        tabs.onOptionsItemSelected(menu.getItem(0));
        Intent about = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        aboutActivity.findViewById(R.id.about_help_button).performClick();
        Intent help = shadowOf(aboutActivity).getNextStartedActivity();
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The help screen must show the same FAQ text that the version check loaded.
        assertEquals(FantasyMonster.faqText.toString(), ((TextView) helpActivity.findViewById(R.id.help_text)).getText().toString());

        aboutActivity.findViewById(R.id.about_twitter_button).performClick();
        Intent twitter = shadowOf(aboutActivity).getNextStartedActivity();
        TwitterActivity twitterActivity = Robolectric.buildActivity(TwitterActivity.class, twitter).setup().get();
        android.webkit.WebView page = AppDriver.viewsOf(twitterActivity.getWindow().getDecorView(), android.webkit.WebView.class).get(0);
        assertEquals("http://twitter.com/", shadowOf(page).getLastLoadedUrl());
    }
}
