/*
 * Lists headlines through a HeadlinesAdapter. On each resume it re-themes the list, sets a title
 * for the current sport and starts a HeadlinesTask. Tapping a row toggles its selection. If that
 * item has no full text yet but has a link, the tap also starts a NewsStoryLoadTask with the item,
 * the adapter and the parent activity.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.StyledText;
import com.ralralia.fantasymonster.football2011.tasks.NewsStoryLoadTask;
import com.flurry.android.FlurryAgent;

/**
 * ListActivity that shows the headlines for the current team's sport.
 */
public class HeadlinesActivity extends ListActivity {
	
	HeadlinesAdapter adapter;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list_layout);	

		adapter = new HeadlinesAdapter(this);
		setListAdapter(adapter);
		// With no divider and zero divider height, the rows sit flush against each other.
		getListView().setDivider(null);
		getListView().setDividerHeight(0);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// The theme is applied again on every resume, so a theme change shows when the user comes
		// back.
		getListView().setBackgroundResource(LeagueTheme.getBackgroundResId());
		getListView().setCacheColorHint(LeagueTheme.getThemeColor());
    	FlurryAgent.logEvent("ENTERED_NEWS_HEADLINES");
    	// A sport that matches none of the four cases leaves the previous title in place.
    	switch (FantasyMonster.currentTeam.sport) {
    		case SPORT_BASKETBALL:
    			FantasyMonster.setActionTitle("NBA Headlines"); break;
    		case SPORT_BASEBALL:
    			FantasyMonster.setActionTitle("MLB Headlines"); break;
    		case SPORT_FOOTBALL:
    			FantasyMonster.setActionTitle("NFL Headlines"); break;
    		case SPORT_HOCKEY:
    			FantasyMonster.setActionTitle("NHL Headlines"); break;
    		default: break;    			
    	}
		// Headlines are requested on every resume, even when the adapter already holds items.
		new HeadlinesTask(this).execute();
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The selection toggles before the load check, so the row changes even when no story
		// request is made.
		adapter.toggleSelection(position);
		StyledText item = (StyledText) adapter.getItem(position);
		// The full story is requested only once per item: not after styledText is set, and not
		// when there is no link to load it from.
		if ((item.styledText == null) && item.link != null) {
			new NewsStoryLoadTask(item, adapter, getParent()).execute(new String[] { item.link });
			FantasyMonster.showToast("Loading full story...");
		}
    }
	
	/** {@inheritDoc} */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return false;
    }
    
}
