/*
 * Tapping a player news row toggles that row's selection in the activity's adapter, using the
 * row's position as the index.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.view.View;
import android.widget.AdapterView;

final class PlayerNewsItemClickListener implements AdapterView.OnItemClickListener
{
    private PlayerNewsActivity activity;
    
    PlayerNewsItemClickListener(PlayerNewsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long rowId)
    {        
        activity.adapter.toggleSelected(index);
    }
}
