/*
 * Caches the label, value, extra and note text views of one row built by a standings list adapter,
 * which it keeps as owner.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.widget.TextView;

final class StatRowHolder {

    TextView labelView;

    TextView valueView;

    TextView extraView;

    TextView noteView;

    /** The owner of this stat list holder. */
    private StandingsListAdapter owner;

    StatRowHolder(final StandingsListAdapter inOwner) {
        owner = inOwner;
    }
}
