package com.ralralia.fantasymonster.football2011.league;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click listener for when an item is pressed.
 */
final class MessageBoardItemClickListener implements AdapterView.OnItemClickListener {

    /** The activity that attached to this click listener. */
    private MessageBoardActivity activity;

    /**
     * Constructor.
     *
     * @param inActivity The activity that attached to this click listener.
     */
    MessageBoardItemClickListener(final MessageBoardActivity inActivity) {
        activity = inActivity;
    }
    
    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position,
            final long id) {
        // The tapped position goes to the adapter unchanged, so the adapter's indices must match
        // the list's row positions.
        activity.adapter.toggleSelection(position);
    }
}
