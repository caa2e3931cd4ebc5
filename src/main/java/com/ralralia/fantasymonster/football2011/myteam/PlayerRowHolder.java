/*
 * Caches the name and detail text views of one TeamNotesAdapter row for reuse.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.widget.TextView;

final class PlayerRowHolder {

    private TeamNotesAdapter owner;

    TextView nameView;
    TextView detailView;

    PlayerRowHolder(TeamNotesAdapter owner) {
        this.owner = owner;
    }

}
