/*
 * Test helpers that drive the app through Robolectric as a user would, against a FantasySites
 * instance started from a copy of its JSON data file. freshStart resets FantasySites and the app's
 * static state before a test, and stopSites ends it after. settle and waitFor pump the main looper
 * while AsyncTask threads finish, and actions that start background work, such as logIn and
 * loggedIn, go through them. openLogin and loggedIn rebuild the launch path from the
 * FantasyMonster tab host to LoginActivity. The view helpers walk view trees depth first to find
 * inputs and read text.
 */
package com.ralralia.fantasymonster.football2011;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import standin.FantasySites;

/**
 * Drives the app as a user would, against a fresh stand-in of the fantasy sites.
 */
public final class AppDriver {
    /**
     * The FantasySites instance of the current test; it is null once stopSites has run, so a
     * second stop does nothing.
     */
    private static FantasySites sites;

    private AppDriver() {
    }

    /**
     * Starts the stand-in anew from its data file, and forgets what an earlier test logged in.
     */
    public static void freshStart() throws Exception {
        // With empty text the isEmpty check below writes the copy unchanged.
        freshStart("", "");
    }

    /**
     * Starts the stand-in anew from its data file with one piece of text in it replaced.
     */
    public static void freshStart(String text, String replacement) throws Exception {
        // Any earlier instance is stopped first, after its background work settles, so this static
        // never holds two at once. The data goes to a new temp file, so a replacement never
        // changes DATA_FILE itself: replacing a 1.0 version entry with 1.5 makes only this run
        // publish 1.5. String.replace changes every occurrence, and text that is not found leaves
        // the copy as it is.
        stopSites();
        java.nio.file.Path data = java.nio.file.Files.createTempFile("fantasy-sites", ".json");
        String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(FantasySites.DATA_FILE)), "UTF-8");
        java.nio.file.Files.write(data, (text.isEmpty() ? json : json.replace(text, replacement)).getBytes("UTF-8"));
        sites = FantasySites.start(data.toString());
        // Screens of an earlier test stay registered for the app's events; they go too.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(com.ralralia.util.event.EventBus.class, "listeners")).clear();
        // The app keeps its logged-in teams, current team and cache in statics that outlive a
        // test, so they are emptied here.
        FantasyMonster.loggedInTeams.clear();
        FantasyMonster.currentTeam = null;
        FantasyMonster.clearCache();
    }

    /**
     * Waits until the app's background tasks are done and their results are handled.
     */
    public static void settle() throws InterruptedException {
        // The cast exposes the active count and queue that the idle check reads.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        BooleanSupplier idle = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        // A task handed from one thread to the next shows in neither count for a moment, so the
        // pool must still be idle after a pause and after the results are handled.
        do {
            // Each pass waits for the pool to empty, then runs the main looper so results posted
            // to the main thread are handled, since they may start more tasks. The loop repeats
            // unless the pool is still idle after the second pause.
            Thread.sleep(10);
            waitFor(idle);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!idle.getAsBoolean());
    }

    public static void stopSites() {
        // The app's background loads finish first, so none reaches the next test.
        try {
            // stopSites runs from tearDown methods that declare no checked exceptions, so an
            // interrupt is rethrown unchecked.
            settle();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (sites != null) {
            sites.stop();
            sites = null;
        }
    }

    /**
     * Runs the main looper until condition holds, while background threads work.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms and idles the main looper each time, so posted work can change the
        // condition. After 20 seconds the wait fails the test with an AssertionError instead of
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens the tab host and the login screen it asks for.
     */
    public static LoginActivity openLogin() {
        // Setting up FantasyMonster makes it request LoginActivity for a result, and that recorded
        // intent builds the login screen.
        FantasyMonster tabs = Robolectric.buildActivity(FantasyMonster.class).setup().get();
        Intent login = shadowOf((Activity) tabs).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /**
     * Opens the app and logs in to one provider; the tab host is back on top with its teams.
     */
    public static FantasyMonster loggedIn(int provider, String id, String password) throws InterruptedException {
        FantasyMonster tabs = Robolectric.buildActivity(FantasyMonster.class).setup().get();
        Intent intent = shadowOf((Activity) tabs).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        enterCredentials(login, provider, id, password);
        logIn(login);
        // Delivering RESULT_OK with the same intent runs the tab host's result handling, as when
        // the login screen closes on a device.
        shadowOf((Activity) tabs).receiveResult(intent, Activity.RESULT_OK, null);
        return tabs;
    }

    /**
     * Taps the row of the Teams tab that shows the team named teamName.
     */
    public static void pickTeam(FantasyMonster tabs, String teamName) {
        android.widget.ListView list = (android.widget.ListView) tab(tabs, "teams").findViewById(android.R.id.list);
        // Relies on row i of the adapter showing element i of loggedInTeams. The row view is built
        // fresh with getView, and the looper is idled so work posted by the click runs before the
        // method returns. If no name matches, the test fails with an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (FantasyMonster.loggedInTeams.get(i).name.equals(teamName)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no team " + teamName);
    }

    /**
     * Types the credentials into the provider's block, opening it first.
     */
    public static void enterCredentials(LoginActivity login, int provider, String id, String password) {
        // provider is an index into rowViews, 0 or 1 in the tests. The click opens the block, and
        // its EditTexts are then taken in depth-first order: the first gets id and the second gets
        // password.
        ProviderLoginView row = (ProviderLoginView) login.rowViews.get(provider);
        row.performClick();
        List<EditText> inputs = viewsOf(row, EditText.class);
        inputs.get(0).setText(id);
        inputs.get(1).setText(password);
    }

    /**
     * Taps Login and waits until the login screen closes or shows a dialog.
     */
    public static void logIn(LoginActivity login) throws InterruptedException {
        login.findViewById(R.id.login_button).performClick();
        // Either outcome ends the wait: a successful login finishes the activity, and a failure
        // shows a dialog.
        waitFor(() -> login.isFinishing() || shownDialog(login) != null);
    }

    /**
     * The id of the dialog the activity shows, or null.
     */
    public static Integer shownDialog(Activity activity) {
        Integer id = shadowOf(activity).getLastShownDialogId();
        // A dialog that was dismissed still leaves its id as the last shown one, so it counts only
        // while it is showing.
        return id != null && shadowOf(activity).getDialogById(id).isShowing() ? id : null;
    }

    /**
     * Collects the view and its descendants of the given type, depth first, each parent before its
     * children; the view itself is included when it matches.
     */
    public static <T extends View> List<T> viewsOf(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of the view's text views, in order, each followed by "|". */
    public static String texts(View view) {
        StringBuilder text = new StringBuilder();
        for (TextView label : viewsOf(view, TextView.class)) {
            // For labels A and B this gives "A|B|"; an empty label still adds its bar.
            text.append(label.getText()).append('|');
        }
        return text.toString();
    }

    /** The texts of every row of the list, in order. */
    public static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row comes from getView with no recycled view, and the text of each of its
            // TextViews becomes one element.
            for (TextView text : viewsOf(list.getAdapter().getView(i, null, list), TextView.class)) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The texts of every row of the list, as texts() writes them. */
    public static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return text.toString();
    }

    public static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static Activity tab(FantasyMonster tabs, String tag) {
        return tabs.getLocalActivityManager().getActivity(tag);
    }
}
