/*
 * Builds a two-part list cell. The top part is an inflated header row with an icon, a main label
 * and a details label. Below it is a body that stays hidden until bind gives it text. The
 * constructor's display flags fix the layout once: flag 1 keeps the details label, flag 2 wraps
 * the body in a fixed-height ExpandableScrollView, and flag 4 clears the background behind the
 * labels. bind then fills the labels and switches the cell between its collapsed and expanded
 * looks, so one view can be rebound to different messages.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;

/**
 * A message cell with an icon, a main label, an optional details label and an optional
 * expanded "message body".
 */
public class ExpandableMessageView extends LinearLayout {

    private static final int PADDING = 14;

    private LayoutInflater inflater = null;

    private int touchSlop;

    private TextView mainLabel;
    private TextView detailsLabel;

    private View     cellView;
    private int      basePaddingTop;
    private TextView bodyLabel;
    private ImageView iconView;
    private View bodyContainer;

    /**
     * The value 3 is flag 1 plus flag 2, with flag 4 left off, so the label background stays as
     * inflated.
     */
    public ExpandableMessageView(final Context context) {
        // show the details label and use a scrolling body
        this(context, 3);
    }

    public ExpandableMessageView(final Context context, final int displayFlags) {
        super(context);

        final ViewConfiguration vig = ViewConfiguration.get(context);
        touchSlop = vig.getScaledTouchSlop();

        inflater = LayoutInflater.from(context);

        setOrientation(LinearLayout.VERTICAL);

        cellView = inflater.inflate(R.layout.message_cell_icon, null);
        // Saved so that each bind sets the top padding from this base, instead of adding to the
        // padding a previous bind left.
        basePaddingTop = cellView.getPaddingTop();

        iconView = (ImageView)cellView.findViewById(R.id.cell_icon);
        mainLabel = (TextView)cellView.findViewById(R.id.main_label);
        detailsLabel = (TextView)cellView.findViewById(R.id.details_label);

        // If we don't want to show the details (typically because they appear as the body),
        // then hide the details TextView
        if ((displayFlags & 1) == 0) {
            detailsLabel.setVisibility(View.GONE);
        }

        // flag 4 removes the background behind the labels
        if ((displayFlags & 4) != 0) {
            final View textView = cellView.findViewById(R.id.text_background);
            textView.setBackgroundColor(Color.TRANSPARENT);
        }

        addView(cellView);

        bodyLabel = new TextView(context);
        bodyLabel.setTextAppearance(getContext(), android.R.style.TextAppearance_Small_Inverse);

        // flag 2 puts the body into a scroll view of fixed height
        if ((displayFlags & 2) != 0) {
            // The scroll view gets a reference to this cell, and its height is fixed at 300
            // pixels, so a long body scrolls inside the cell.
            bodyContainer = new ExpandableScrollView(this, context);

            bodyContainer.setBackgroundResource(R.drawable.expanded_table_view_cell_bg);
            bodyContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 300));
            ((ScrollView)bodyContainer).addView(bodyLabel);
        }
        else {
            bodyLabel.setBackgroundResource(R.drawable.expanded_table_view_cell_bg);
            // Without flag 2 the body label is the container itself, so the visibility and padding
            // calls below act on it directly.
            bodyContainer = bodyLabel;
        }

        bodyContainer.setVisibility(GONE);

        // The top padding copies this layout's own top padding as it stands during construction,
        // while the sides and bottom use PADDING.
        bodyContainer.setPadding(PADDING, getPaddingTop(), PADDING, PADDING);
        bodyContainer.setFocusable(false);
        bodyContainer.setFocusableInTouchMode(false);

        addView(bodyContainer);
    }

    public final void bind(final Bitmap icon, final String mainLabel, final String details, final Spanned bodyText) {

        this.iconView.setImageBitmap(icon);
        this.mainLabel.setText(mainLabel);

        // A null details value leaves the label with whatever text an earlier bind gave it.
        if (details != null) {
            this.detailsLabel.setText(details);
        }

        // A null bodyText collapses the cell: the body is hidden, the unselected background is
        // used and the top padding is basePaddingTop + 0. Any text expands it with basePaddingTop
        // + 8. Old body text is not cleared on collapse, only hidden.
        final boolean expanded = bodyText != null;

        if (expanded) {
            bodyLabel.setText(bodyText);
        }

        bodyContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);

        cellView.setBackgroundResource(expanded ?
                R.drawable.button_message_cell_expanded :
                R.drawable.button_message_cell_unselected);

        cellView.setPadding(cellView.getPaddingLeft(),
                (expanded ? 8 : 0) + basePaddingTop,
                cellView.getPaddingRight(),
                cellView.getPaddingBottom());
    }
}
