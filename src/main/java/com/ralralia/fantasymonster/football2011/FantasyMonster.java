/*
 * Keeps the app's shared state in public static fields, plus a static handle on the live activity
 * that the static helpers use to reach the header from any screen or thread. onCreate rebuilds the
 * provider list, adds four tabs and starts the version check. With no teams in memory it opens
 * login, and it finishes unless login returns RESULT_OK. Each UI helper goes through onMainThread
 * and checks instance for null, so calls made after onDestroy are dropped. The menu callbacks
 * forward to the current tab behind the askingTab guard.
 */
package com.ralralia.fantasymonster.football2011;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ralralia.fantasymonster.football2011.comm.TeamProvider;
import com.ralralia.fantasymonster.football2011.comm.espn.EspnTeamProvider;
import com.ralralia.fantasymonster.football2011.comm.yahoo.YahooTeamProvider;
import com.ralralia.fantasymonster.football2011.league.LeagueActivityGroup;
import com.ralralia.fantasymonster.football2011.news.NewsActivityGroup;
import com.ralralia.fantasymonster.football2011.model.DraftPick;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.myteam.MyTeamActivityGroup;
import com.ralralia.fantasymonster.football2011.tasks.CheckFMVersionTask;
import com.ralralia.fantasymonster.football2011.teams.TeamsActivity;
import com.ralralia.util.event.EventBus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The tab host of the app, and the state every screen shares: the logged-in teams, the current
 * team and what was loaded for it. Opens the login screen while no team is logged in.
 */
public class FantasyMonster extends TabActivity {
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * Id of the About item. onOptionsItemSelected handles it before forwarding anything, so a tab
     * item with the same id never reaches the tab.
     */
    private static final int MENU_ABOUT = 1000;

    /// Every provider's teams, in provider order.
    public static List<League> loggedInTeams = new ArrayList<League>();
    /// Yahoo, then ESPN; the index is the one shown on the login screen.
    public static List<TeamProvider> teamProviders = new ArrayList<TeamProvider>();
    /**
     * Starts out holding every Sport constant, filled by EnumSet.allOf when the class loads.
     */
    public static Set<Sport> sports = EnumSet.allOf(Sport.class);
    /**
     * Changed through setCurrentTeam so the caches and the change event stay in step; assigning it
     * directly skips both.
     */
    public static League currentTeam;
    /// Standings of the current league: division name to its rows.
    public static Map<String, List<DraftPick>> standingsByDivision;
    /// Matchups of the current league: week to its rows, or to the link of another week.
    public static Map<LabeledItem, Object> matchupsByWeek;
    /// Path of the current team's matchup page.
    public static String myMatchupUrl;
    /**
     * Read by HelpActivity when it opens; it stays null until something assigns it, and then the
     * help text is empty.
     */
    public static CharSequence faqText;

    /**
     * The live activity the static helpers draw on. It is set in onCreate and cleared in onDestroy
     * only while it still points at that activity, so a newer instance that already replaced it is
     * not wiped.
     */
    private static FantasyMonster instance;
    /**
     * Number of showProgress(true) calls not yet matched by a false. It is static, so it outlives
     * a recreated activity, and it is changed only on the main thread.
     */
    private static int progressCount = 0;

    TabHost tabHost;
    /// Set while a tab is asked for its menu.
    private boolean askingTab;
    /**
     * Header views, looked up once here and reached by the static helpers through instance.
     */
    private TextView titleView;
    private View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance and titleView must both be set before setActionTitle below, which reads them
        // through the static handle.
        instance = this;
        setContentView(R.layout.main);
        titleView = (TextView) findViewById(R.id.action_title);
        progressView = findViewById(R.id.action_progress);

        // Cleared first so a recreated activity does not append a second pair of providers. The
        // list order is the index LoginActivity gives its rows.
        teamProviders.clear();
        teamProviders.add(new YahooTeamProvider(this));
        teamProviders.add(new EspnTeamProvider(this));

        tabHost = getTabHost();
        addTab("teams", "Teams", new Intent(this, TeamsActivity.class));
        addTab("my_team", "My Team", new Intent(this, MyTeamActivityGroup.class));
        addTab("league", "League", new Intent(this, LeagueActivityGroup.class));
        addTab("news", "News", new Intent(this, NewsActivityGroup.class));
        tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
        // Null shows the app name until a team sets its own title.
        setActionTitle(null);

        new CheckFMVersionTask(this).execute();
        // loggedInTeams is static, so a recreated activity that still has teams in memory skips
        // login.
        if (loggedInTeams.isEmpty()) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    /**
     * The indicator is tagged with the tab's tag, which MainTabTouchListener reads back.
     */
    private void addTab(String tag, String label, Intent content) {
        TextView indicator = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
        indicator.setText(label);
        indicator.setTag(tag);
        indicator.setOnTouchListener(new MainTabTouchListener(this));
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Any other result, such as backing out of login, finishes this activity and the tabs
            // with it.
            if (resultCode == RESULT_OK) {
                tabHost.setCurrentTabByTag("teams");
            } else {
                finish();
            }
        }
    }

    /**
     * The current tab's own menu (a tab group passes it on to its top screen), else About. A tab
     * without a menu of its own asks its parent, this activity, back: it gets no menu there.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (askingTab) {
            return false;
        }
        menu.clear();
        Activity tab = getLocalActivityManager().getCurrentActivity();
        // Set before calling into the tab and reset in finally, so even a tab that throws leaves
        // the flag clear for the next menu press.
        askingTab = true;
        boolean tabMenu;
        try {
            tabMenu = tab != null && tab.onPrepareOptionsMenu(menu);
        } finally {
            askingTab = false;
        }
        if (!tabMenu) {
            // Cleared again because the tab may have added items before returning false.
            menu.clear();
            menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "About");
        }
        // Always true, so the menu opens with either the tab's items or About alone.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ABOUT) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        Activity tab = getLocalActivityManager().getCurrentActivity();
        // Same guard as in onPrepareOptionsMenu: a tab that forwards the item back to its parent
        // gets false instead of looping.
        if (askingTab || tab == null) {
            return false;
        }
        askingTab = true;
        try {
            return tab.onOptionsItemSelected(item);
        } finally {
            askingTab = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Runs r on the main thread: at once there, else posted to it.
     */
    private static void onMainThread(Runnable r) {
        // Comparing loopers tells whether the caller is on the UI thread. A new Handler bound to
        // the main looper is made for each post, so any thread may call this.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Shows title in the header; null shows the app's name.
     */
    public static void setActionTitle(final String title) {
        onMainThread(new Runnable() {
            public void run() {
                // Checked inside the runnable because a posted call may run after onDestroy has
                // cleared instance.
                if (instance != null) {
                    instance.titleView.setText(title != null ? title : instance.getText(R.string.app_name));
                }
            }
        });
    }

    /**
     * Counts the tasks that show progress; the header spinner shows while any is running.
     */
    public static void showProgress(final boolean show) {
        onMainThread(new Runnable() {
            public void run() {
                // Clamped at zero, so an extra false cannot push the count negative and leave the
                // spinner hidden after the next true. Example: true, true, false leaves 1 and the
                // spinner visible; a second false gives 0 and hides it.
                progressCount = Math.max(0, progressCount + (show ? 1 : -1));
                if (instance != null) {
                    // INVISIBLE rather than GONE keeps the spinner's space in the header, so the
                    // layout does not shift.
                    instance.progressView.setVisibility(progressCount > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    public static void showToast(final CharSequence text) {
        onMainThread(new Runnable() {
            public void run() {
                // A null text or a missing activity drops the toast without a message.
                if (instance != null && text != null) {
                    Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A new team drops what was loaded for the old one and tells the screens that show it.
     */
    public static void setCurrentTeam(League team) {
        // Compared by reference, so passing the same League object again keeps the loaded data and
        // sends no event.
        if (team != currentTeam) {
            currentTeam = team;
            // Caches are cleared before the event, so listeners that reload on it see null data
            // and isTeamDataReady returning false.
            clearCache();
            EventBus.dispatch("currentTeam Changed");
        }
    }

    public static void clearCache() {
        standingsByDivision = null;
        matchupsByWeek = null;
        myMatchupUrl = null;
    }

    /**
     * True once the current team's standings have been loaded.
     */
    public static boolean isTeamDataReady() {
        return standingsByDivision != null;
    }

    public static boolean hasNoLeagues() {
        // True both before matchups are loaded and when they loaded empty.
        return matchupsByWeek == null || matchupsByWeek.isEmpty();
    }

    /**
     * Loads a fresh Animation on each call, so callers can start it on separate views. It uses the
     * live instance as its context.
     */
    public static Animation getInAnimation() {
        return AnimationUtils.loadAnimation(instance, android.R.anim.fade_in);
    }

    public static Animation getPageAnimation() {
        return AnimationUtils.loadAnimation(instance, android.R.anim.slide_in_left);
    }

    /**
     * This one titles the header with leagueId, the next with the team's name. Both do nothing
     * when there is no current team.
     */
    public static void updateTitleFromTeam() {
        if (currentTeam != null) {
            setActionTitle(currentTeam.leagueId);
        }
    }

    public static void updateTitleFromTeamName() {
        if (currentTeam != null) {
            setActionTitle(currentTeam.name);
        }
    }
}
