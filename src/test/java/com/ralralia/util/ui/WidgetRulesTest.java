/*
 * Builds the app's own widgets off screen under Robolectric and measures them with explicit specs,
 * without starting any activity. It checks FontFitTextView's text scale after a narrow measure and
 * then a wide one. It also checks PageContainer's height with vertical padding, and the row count
 * of ExpandablePlayerDetailAdapter once a header row is included.
 */
package com.ralralia.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.util.ExpandablePlayerDetailAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * How the app's own widgets measure and count what they show.
 */
@RunWith(AppRunner.class)
public class WidgetRulesTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    public void fontFitTextKeepsSmallTextAndWidensAgainForShorterText() {
        Context context = RuntimeEnvironment.getApplication();
        FontFitTextView label = new FontFitTextView(context);
        // Before any measure, the widget keeps a plain TextView's text size.
        assertEquals(new TextView(context).getTextSize(), label.getTextSize(), 0.01f);

        label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label.setText("QB/RB/WR/TE/K/DEF/UTIL");
        // An exact width of 10 pixels forces the long text to be squeezed horizontally.
        label.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertTrue(label.getTextScaleX() < 1f);
        label.setText("Q");
        // A width 200 pixels wider than the last measure, with a single letter, must bring the
        // scale back to 1, so the squeeze is undone rather than kept.
        label.measure(MeasureSpec.makeMeasureSpec(label.getMeasuredWidth() + 200, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(1f, label.getTextScaleX(), 0.001f);
    }

    @Test
    public void pageContainerCountsItsPaddingOnce() {
        Context context = RuntimeEnvironment.getApplication();
        PageContainer pages = new PageContainer(new PageScrollView(context, null), context);
        pages.setPadding(0, 5, 0, 7);
        pages.addView(new View(context), new ViewGroup.MarginLayoutParams(10, 20));
        pages.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // 5 + 20 + 7 = 32: the child's 20 plus the top and bottom padding, each counted once.
        assertEquals(5 + 20 + 7, pages.getMeasuredHeight());
    }

    @Test
    public void aSingleCategoryListOutsideSingleCategoryModeCountsItsHeader() {
        ExpandablePlayerDetailAdapter rows = new ExpandablePlayerDetailAdapter(RuntimeEnvironment.getApplication(), null, null, 0, false, null, 255, true);
        LineupRoster last = new LineupRoster();
        rows.setPlayerList(Arrays.asList(new LineupRoster(), last));
        // Two players plus one header row give 3 positions. The last position is still the last
        // player, so the header does not take the end of the list.
        assertEquals(3, rows.getCount());
        assertEquals(last, rows.getItem(rows.getCount() - 1));
    }
}
