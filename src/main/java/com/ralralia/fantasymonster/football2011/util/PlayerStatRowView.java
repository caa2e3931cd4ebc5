/*
 * Horizontal table row made of a fixed-width, single-line, ellipsized name label followed by a
 * given StatScrollView that holds the stat columns. The adapter sets the label and binds the
 * columns after construction; bindStats passes the list to the scroll view and returns it.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralia.util.ui.FontFitTextView;

import java.util.List;

public final class PlayerStatRowView extends LinearLayout {

    private final float density = getResources().getDisplayMetrics().density;
    /**
     * 90 density-independent pixels, rounded to the nearest pixel: at density 1.5 that is
     * (int)(135 + 0.5) = 135. These initializers run after super(context), so getResources is
     * already available.
     */
    private final int columnWidth = (int)(90 * density + 0.5f);

    private TextView label;
    private StatScrollView statCells;

    public PlayerStatRowView(final Context context, final int labelStyle, final int bgdStyle, final StatScrollView statScrollView)
    {
        super(context);
        this.setBackgroundResource(bgdStyle);

        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        label = new FontFitTextView(context);

        label.setWidth(columnWidth);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setHorizontallyScrolling(true);
        label.setSingleLine();

        label.setTextAppearance(context, labelStyle);
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TableUtils.addPadding(label, 0, 10);

        this.statCells = statScrollView;

        setOrientation(HORIZONTAL);
        addView(label);
        addView(this.statCells);
    }

    public final void setLabel(final String label)
    {
        this.label.setText(label);
    }

    public final StatScrollView bindStats(List stats){
        statCells.setColumns(stats);
        return statCells;
    }
}
