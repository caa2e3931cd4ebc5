/*
 * Opens the news section for the tapped row of the news menu as a child activity in the tab group.
 * Rows 0 to 3 map to scores, player news, injuries and headlines. The child is named after that
 * row's entry in NewsActivity.tabNames.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.util.ui.TabActivityGroup;

final class NewsItemClickListener implements AdapterView.OnItemClickListener
{
    private NewsActivity activity;
    
    NewsItemClickListener(NewsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long rowId)
    {
        Intent intent;
        League team = FantasyMonster.currentTeam;
        // The news activity runs inside a TabActivityGroup, which hosts the child it starts.
        TabActivityGroup group = (TabActivityGroup)activity.getParent();
        
        switch (index)
        {
            case 0:
            {
                intent = new Intent(activity.getParent(), ScoresActivity.class);
                break;
            }
            case 1:
            {
                intent = new Intent(activity.getParent(), PlayerNewsActivity.class);
                break;
            }
            case 2:
            {
                // ESPN injuries are shown as filtered player news
                if (team.source == TeamType.TEAM_TYPE_ESPN)
                {
                    intent = new Intent(activity.getParent(), PlayerNewsActivity.class);
                    intent.putExtra("key.m.is.injuries", true);
                }
                else
                {
                    intent = new Intent(activity.getParent(), InjuriesActivity.class);
                }
                
                break;
            }
            case 3:
            {
                intent = new Intent(activity.getParent(), HeadlinesActivity.class);
                break;
            }
            default:
            {
                // Any index past 3 leaves the intent null, and it is still passed to
                // startChildActivity.
                intent = null;
                break;
            }
        }
        
        // index must lie within tabNames, or the lookup throws ArrayIndexOutOfBoundsException.
        group.startChildActivity(NewsActivity.tabNames[index], intent);
    }
}
