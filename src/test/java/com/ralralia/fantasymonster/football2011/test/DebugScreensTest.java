/*
 * Starts the app's debug activities directly through Robolectric, without logging in. It checks
 * the texts they show, the data a WebView was given and the pull gesture on the list screen. The
 * texts helper gathers the text of every TextView under an activity's decor view, in the order
 * viewsOf returns them, so assertions pick entries by index. Sites are stopped after every test;
 * only the retrieve test starts from fresh app state.
 */
package com.ralralia.fantasymonster.football2011.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.AppDriver;
import com.ralralia.fantasymonster.football2011.AppRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class DebugScreensTest {

    @After
    public void tearDown() {
        AppDriver.stopSites();
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : AppDriver.viewsOf(activity.getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    @Test
    public void theParserTimingScreensParseTheShippedPage() {
        List<String> filter = texts(Robolectric.buildActivity(HTMLTagFilterTest.class).setup().get());
        // The filter screen must show at least three text views, because index 2 is read. The list
        // passed as the message is printed whole when the check fails.
        assertTrue(filter.toString(), filter.get(0).startsWith("HTMLCleaner Time: ") && filter.get(2).startsWith("Average time to filter: "));
        List<String> cleaning = texts(Robolectric.buildActivity(HTMLCleaningTest.class).setup().get());
        // The cleaning screen must show at least four text views.
        assertTrue(cleaning.toString(), cleaning.get(0).startsWith("TagSoup Time: ") && cleaning.size() >= 4);
    }

    @Test
    public void theRetrieveScreensFetchFromTheStandIn() throws Exception {
        // Only this test needs it, because these two screens fetch pages as they start.
        AppDriver.freshStart();
        assertTrue(texts(Robolectric.buildActivity(HTMLRetrieve.class).setup().get()).get(0).startsWith("[[Element: <div/>]"));
        // The XPath screen shows a fixed message when its response carries no entity.
        assertEquals("Null HTTP Entity!", texts(Robolectric.buildActivity(HTMLXPathTest.class).setup().get()).get(0));
    }

    @Test
    public void theViewScreenShowsTheTextItIsGiven() {
        Intent intent = new Intent().putExtra("text-to-display", "<b>100%</b>");
        HTMLView view = Robolectric.buildActivity(HTMLView.class, intent).setup().get();
        android.webkit.WebView page = AppDriver.viewsOf(view.getWindow().getDecorView(), android.webkit.WebView.class).get(0);
        // In the loaded data only the percent sign is escaped, to %25; the tags pass through as
        // given.
        assertEquals("<b>100%25</b>", shadowOf(page).getLastLoadData().data);
    }

    @Test
    public void pullingTheListDownRefreshesIt() throws Exception {
        ListTest list = Robolectric.buildActivity(ListTest.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // Down at y 5, a move, and up at y 300 make a pull of 295 pixels. PullToRefreshListView
        // needs more than a fifth of the list's height, which 295 pixels gives whenever the list
        // is under 1475 pixels tall.
        list.adapter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.adapter.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.adapter.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 300, 0));
        // The flag is set on the up event itself, before any refresh work runs.
        assertTrue(isRefreshing(list));
        // Time is advanced both on the wall clock and on the main looper before the flag is
        // polled, so work timed either way has had its chance to call onRefreshComplete.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.waitFor(() -> !isRefreshing(list));
    }

    private static boolean isRefreshing(ListTest list) {
        // Reads the private refreshing field by name, so renaming that field in
        // PullToRefreshListView breaks this test at run time. The value comes back unboxed to
        // boolean.
        return org.robolectric.util.ReflectionHelpers.getField(list.adapter, "refreshing");
    }
}
