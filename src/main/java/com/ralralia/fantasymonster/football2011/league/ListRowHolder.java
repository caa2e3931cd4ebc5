package com.ralralia.fantasymonster.football2011.league;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A holder for the views of a list row.
 */
final class ListRowHolder {

    TextView titleView;
    
    TextView subtitleView;

    TextView detailView;

    TextView valueView;

    ImageView badge;

    ImageView icon;

    /** The adapter using these views. */
    private MatchupsAdapter owner;

    /**
     * Holds one row's views for a MatchupsAdapter. The view fields stay null until assigned.
     */
    ListRowHolder(final MatchupsAdapter inOwner) {
        owner = inOwner;
    }    
}
