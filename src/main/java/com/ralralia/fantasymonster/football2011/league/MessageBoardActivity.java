/*
 * Lists the league message-board posts. When resumed it loads posts only while the adapter is
 * empty, so coming back to the screen keeps posts already shown. Its menu has one "New Post" item
 * that opens the post editor as a child of the parent tab group.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.flurry.android.FlurryAgent;
import com.ralralia.util.ui.TabActivityGroup;

public class MessageBoardActivity extends Activity
{
	/**
	 * Shared by all instances and read from resources only on the first create.
	 */
	protected static String loadingText = null;
	ListView listView;
	MessageBoardAdapter adapter;
	private View contentView;
	private AdapterView.OnItemClickListener itemClickListener =
		new MessageBoardItemClickListener(this);
	View.OnClickListener newPostListener = new PostItemClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list_layout);

		if ( loadingText == null )
			loadingText = getString( R.string.loading );
		listView = (ListView) findViewById(android.R.id.list);
		// Points to the same view as listView; the theme background is set through it.
		contentView = listView;
		adapter = new MessageBoardAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		FlurryAgent.logEvent("ENTERED_LEAGUE_MESSAGE_BOARD");

		contentView.setBackgroundResource( LeagueTheme.getBackgroundResId() );
		listView.setCacheColorHint(LeagueTheme.getThemeColor());
		FantasyMonster.setActionTitle( "Message Board" );
		// Starts a load only when nothing is listed yet; a loaded list is not fetched again on
		// resume.
		if ( adapter.isEmpty() )
		{
			new MessageBoardLoadTask(this).execute();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		menu.add( Menu.NONE, Menu.FIRST, Menu.NONE, "New Post" );
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
	
		switch ( item.getItemId() )
		{
		case Menu.FIRST:
			((TabActivityGroup) getParent()).startChildActivity("Edit Post", new Intent(getParent(), MessageBoardEditPostActivity.class));
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
