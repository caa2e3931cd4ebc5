/*
 * Shows player news, or player injuries when the launching intent sets "key.m.is.injuries", in a
 * NewsAdapter list. On resume, while the adapter is empty, it builds a first request URL from the
 * current league's source and starts a PlayerNewsTask. The items list of news sections is not
 * assigned in this class. It feeds the "Select News" menu dialog, whose choices go to a
 * PlayerNewsDialogListener. selectNews loads a section only when it differs from the one opened
 * last.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.util.DateFormatter;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class PlayerNewsActivity extends Activity {

	/**
	 * Read from the intent on every resume. It picks the title and, for ESPN, which URL is built.
	 */
	private boolean injuriesMode = false;
	NewsAdapter adapter = null;
	ListView list;
	/**
	 * The toString label of the last section passed to selectNews, or null before any selection.
	 */
	String lastOpenedKey;
	List items;
	private AdapterView.OnItemClickListener itemClickListener;

	public PlayerNewsActivity() {
		super();
		itemClickListener = new PlayerNewsItemClickListener(this);
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list_layout);	
		list = (ListView)findViewById(android.R.id.list);
		adapter = new NewsAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);	
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
    	FlurryAgent.logEvent("ENTERED_PLAYER_NEWS");
        list.setBackgroundResource(LeagueTheme.getBackgroundResId());
        list.setCacheColorHint(LeagueTheme.getThemeColor());
        final Intent intent = getIntent();
        // With the extra missing, the screen runs in news mode.
        injuriesMode = intent.getBooleanExtra("key.m.is.injuries", false);
        if (injuriesMode) {
            FantasyMonster.setActionTitle("Player Injuries");
        } else {
            FantasyMonster.setActionTitle("Player News");
        }
		// The first URL is built only while the list is empty, so later resumes keep the rows
		// already loaded.
		if (adapter.isEmpty()) {
        	StringBuilder urlBuilder = new StringBuilder();
        	League team = FantasyMonster.currentTeam;
        	// For Yahoo the URL is the team URL followed by "/playernotes?notetab=MY".
        	if (team.source == TeamType.TEAM_TYPE_YAHOO) {
        		urlBuilder.append(team.url);
        		urlBuilder.append("/playernotes?notetab=MY");
        	} else if (team.source == TeamType.TEAM_TYPE_ESPN) {
        		// ESPN injuries use the base URL, the theme suffix and
        		// "/resources/playernews?injuryMode=true". ESPN news starts from team.season and
        		// adds "&pnc=off&view=news".
        		if (injuriesMode) {
        			urlBuilder.append(team.getBaseUrl());
        			urlBuilder.append(LeagueTheme.getEspnSuffix(team));
        			urlBuilder.append("/resources/playernews?");
        			urlBuilder.append("injuryMode=true");
        		} else {
        			urlBuilder.append(team.season);
        			urlBuilder.append("&pnc=off&view=news");
        		}
        	} else if (team.source == TeamType.TEAM_TYPE_NFL) {
        		urlBuilder.append(team.url);
        		urlBuilder.append("/players/news");
        	}
			// A source matching none of the three branches leaves the builder empty, so the task
			// gets an empty string.
			new PlayerNewsTask(this).execute(new String[] { urlBuilder.toString() });
		}
    }
	
	/**
	 * Loads the news of the chosen section unless it is the one already shown.
	 */
	void selectNews(int position) {
		// items must be non-null and position in range, or this line throws.
		LabeledItem section = (LabeledItem) items.get(position);
		// Sections are compared by their toString label. Choosing the open section again sends no
		// request.
		if (lastOpenedKey == null || !lastOpenedKey.equals(section.toString())) {
			StringBuilder urlBuilder = new StringBuilder();
			League team = FantasyMonster.currentTeam;
			if (team.source == TeamType.TEAM_TYPE_YAHOO) {
				// Yahoo puts the team's base URL before the section URL. NFL and ESPN use the
				// section URL alone.
				urlBuilder.append(team.getBaseUrl());
				urlBuilder.append(section.url);
			} else if (team.source == TeamType.TEAM_TYPE_NFL) {
				urlBuilder.append(section.url);
			} else if (team.source == TeamType.TEAM_TYPE_ESPN) {
				urlBuilder.append(section.url);
			}
			new PlayerNewsTask(this).execute(new String[] { urlBuilder.toString() });
		}
		// The label is recorded whether or not a load started.
		lastOpenedKey = section.toString();
	}
	
	/** {@inheritDoc} */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		boolean can = false;
		// The menu is offered only when sections exist. It is cleared first, because this method
		// runs each time the menu opens and would otherwise add a duplicate entry.
		if (items != null && items.size() > 0) {
	    	menu.clear();
	    	menu.add(0, 0x1, 0, "Select News");
	    	can = true;
		}
    	return can;
    }
	
	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case 0x1:
			final String[] labels = DateFormatter.formatLabels(items);
			// getParent() is the dialog's context, so this screen must run with a parent activity.
			new AlertDialog.Builder(getParent())
				.setTitle("Select News")
				.setItems(labels, new PlayerNewsDialogListener(this))
				.show();
			break;
		default:
			// Any other menu id falls through to the base class.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
}
