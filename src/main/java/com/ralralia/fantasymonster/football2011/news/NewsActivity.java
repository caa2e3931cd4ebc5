/*
 * Shows the four news sections in tabNames as button cells in a list. Taps go to the
 * NewsItemClickListener built in the constructor. Back switches the parent's tab host to the
 * "teams" tab instead of closing this screen.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.util.ui.ButtonCellAdapter;
import com.ralralia.util.ui.TabActivityGroup;

/**
 * Presents a selection screen of the news sections.
 */
public class NewsActivity extends Activity {
	/**
	 * The array order is the row order, so the row at position i shows tabNames[i].
	 */
	static final String[] tabNames = {"Scores", "Player News", "Injuries", "Headlines"};
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView list = null;
	
	public NewsActivity() {
	    super();
	    itemClickListener = new NewsItemClickListener(this);
	}
	
	/** {@inheritDoc} */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		list = (ListView)findViewById(android.R.id.list);
        list.setAdapter(new ButtonCellAdapter(this, tabNames));
        list.setOnItemClickListener(itemClickListener);		
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
    	FantasyMonster.setActionTitle("News");
        // The theme is applied again on every resume, so a change shows when the user comes back.
        list.setBackgroundResource(LeagueTheme.getBackgroundResId());    
        list.setCacheColorHint(LeagueTheme.getThemeColor());
	}
	
	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// Back never finishes this activity. The parent must be a TabActivityGroup, or the cast
		// throws.
		final TabActivityGroup group = (TabActivityGroup)getParent();
		group.getTabHost().setCurrentTabByTag("teams");
	}

	/** {@inheritDoc} */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return false;
    }    
}
