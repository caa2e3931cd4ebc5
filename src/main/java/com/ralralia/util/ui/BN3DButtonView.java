/*
 * A Button whose background is a StateListDrawable rebuilt from two drawable resource ids each
 * time either id is set. A pressed state uses the selected drawable and every other state the
 * unselected one.
 */
package com.ralralia.util.ui;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button drawn with one background while pressed (selected) and another otherwise.
 */
public class BN3DButtonView extends Button {
    private int selectedBackground;
    private int unselectedBackground;

    public BN3DButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedBackground(int drawableRes) {
        selectedBackground = drawableRes;
        updateBackground();
    }

    public void setUnselectedBackground(int drawableRes) {
        unselectedBackground = drawableRes;
        updateBackground();
    }

    /**
     * An id of 0 counts as unset, and its state is left out.
     */
    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        if (selectedBackground != 0) {
            // StateListDrawable takes the first state that matches, and the empty state set added
            // next matches everything, so the pressed entry must come first.
            background.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(selectedBackground));
        }
        if (unselectedBackground != 0) {
            background.addState(new int[0], getResources().getDrawable(unselectedBackground));
        }
        setBackgroundDrawable(background);
    }
}
