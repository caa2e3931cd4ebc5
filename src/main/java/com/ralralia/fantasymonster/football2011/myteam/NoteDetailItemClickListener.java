/*
 * Toggles the expanded state of the tapped row in NoteDetailActivity's box score adapter, passing
 * the list position unchanged as the adapter index, so the list and adapter positions must line
 * up.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;
import android.widget.AdapterView;

final class NoteDetailItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    private NoteDetailActivity activity;
    
    NoteDetailItemClickListener( final NoteDetailActivity activity ) {
        this.activity = activity;
    }
    
    /* (non-Javadoc)
    * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
    */
    @Override
    public final void onItemClick( final AdapterView parent, final View view, int position, long id ) {
        this.activity.boxScoreAdapter.toggleExpanded( position);
    }

}
