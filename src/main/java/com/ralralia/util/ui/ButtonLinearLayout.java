/*
 * A LinearLayout built from XML attributes that keeps its own background until
 * useMatchupBackgrounds is called, which switches it to the middle matchup table cell drawable.
 */
package com.ralralia.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralralia.fantasymonster.football2011.R;

/**
 * A row laid out like a table button, which game and matchup lists draw as matchup cells.
 */
public class ButtonLinearLayout extends LinearLayout {

    public ButtonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useMatchupBackgrounds() {
        setBackgroundResource(R.drawable.detailed_matchup_view_table_cell_middle);
    }
}
