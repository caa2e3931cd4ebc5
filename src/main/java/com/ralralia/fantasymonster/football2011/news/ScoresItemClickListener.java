/*
 * Opens the box score of a tapped game as a child activity of the tab group, passing the box score
 * URL and both team names.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralralia.fantasymonster.football2011.model.GameItem;
import com.ralralia.util.ui.TabActivityGroup;

final class ScoresItemClickListener implements AdapterView.OnItemClickListener
{
    private ScoresActivity activity;
    
    ScoresItemClickListener(ScoresActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long rowId)
    {
        GameItem game = (GameItem)activity.adapter.getItem(index);
        
        // Taps on games without a box score URL, or on games not yet played, are ignored.
        if (game.boxScoreUrl != null && !game.gameIsFuture)
        {
            TabActivityGroup group = (TabActivityGroup)activity.getParent();
            
            Intent detailsIntent = new Intent(group, GameDetailsViewActivity.class);
            // Given the check above, this extra is always false.
            detailsIntent.putExtra("game.is.future", game.gameIsFuture);
            detailsIntent.putExtra("game.url", game.boxScoreUrl);
            detailsIntent.putExtra("game.team.1.name", game.team1Name);
            detailsIntent.putExtra("game.team.2.name", game.team2Name);
            
            group.startChildActivity("game.details.view.activity", detailsIntent);
        }
    }
}
