/*
 * Shows one head-to-head matchup: a header with both teams' names, scores and icons above a frame
 * that holds either the matchup item list or the first team's player stat list. onResume builds
 * the fetch URL from the current team's base URL plus the intent's "key.source.url" extra or, for
 * H2H leagues, myMatchupUrl. When team data is not ready, it registers for the
 * "get.league.standings" event, and onEvent starts the same fetch later. DetailedMatchupTask is
 * handed this activity; showMatchup and showStatsList read the matchup field, so it must be set
 * before either runs. A non-H2H league with no source URL closes the activity.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueFormat;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.RecordBase;
import com.ralralia.fantasymonster.football2011.tasks.ImageViewLoadTask;
import com.ralralia.fantasymonster.football2011.util.PlayerStatListAdapter;
import com.ralralia.util.event.EventBus;
import com.ralralia.util.event.KeyListener;

public class MatchupActivity extends Activity implements KeyListener
{
	/**
	 * Its first child is either matchupList or team1StatsList; showStatsList swaps in the stats
	 * list.
	 */
	FrameLayout frame;
	ListView matchupList;
	private ListView team1StatsList;
	ListView team2StatsList;
	PlayerStatListAdapter team1StatsAdapter;
	PlayerStatListAdapter team2StatsAdapter;
	private String sourceUrl;
	/**
	 * Holds the fetched matchup; showMatchup copies its fields into the header and both stat
	 * adapters.
	 */
	RecordBase matchup;

	private View.OnClickListener touchListener;
	BaseAdapter matchupAdapter;

	// Header views
	View header;
	ImageView team1Icon;
	TextView team1Name;
	TextView team1Score;
	View team1TouchZone;
	ImageView team2Icon;
	TextView team2Name;
	TextView team2Score;
	View team2TouchZone;

	/**
	 * Default Constructor
	 */
	public MatchupActivity()
	{
		// The click listener and matchup adapter are built before onCreate, so onCreate can attach
		// them; each is passed this activity.
		super();
		this.touchListener = new MatchupTabClickListener(this);
		this.matchupAdapter = new MatchupAdapter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myteam_matchup_activity);

		this.frame = (FrameLayout) findViewById(R.id.matchup_frame);
		// matchupList is built in code, not taken from the layout, so showStatsList can remove it
		// from the frame with removeAllViews.
		this.matchupList = new ListView(this);
		this.matchupList.setAdapter(this.matchupAdapter);
		// With no divider and a transparent selector, rows sit directly on the themed background;
		// onResume replaces this cache hint with the theme colour.
		this.matchupList.setDivider(null);
		this.matchupList.setCacheColorHint(Color.TRANSPARENT);
		this.matchupList.setPadding(0, 20, 0, 20);
		this.matchupList.setSelector(R.color.transparent);

		this.frame.addView(this.matchupList);

		FantasyMonster.setActionTitle("Matchup");

		// The two stats lists are created here but not attached; showStatsList puts team1StatsList
		// into the frame.
		this.team1StatsList = new ListView(this);
		this.team1StatsList.setDivider(null);
		this.team1StatsAdapter = new PlayerStatListAdapter(this);
		this.team1StatsList.setAdapter(this.team1StatsAdapter);

		this.team2StatsList = new ListView(this);
		this.team2StatsList.setDivider(null);
		this.team2StatsAdapter = new PlayerStatListAdapter(this);
		this.team2StatsList.setAdapter(this.team2StatsAdapter);

		this.header = findViewById(R.id.matchup_headerBackground);
		this.team1Icon = (ImageView) findViewById(R.id.matchup_team1Icon);
		this.team1Name = (TextView) findViewById(R.id.matchup_team1Name);
		this.team1Score = (TextView) findViewById(R.id.matchup_team1Score);
		this.team1TouchZone = findViewById(R.id.matchup_team1touchzone);
		this.team2Icon = (ImageView) findViewById(R.id.matchup_team2Icon);
		this.team2Name = (TextView) findViewById(R.id.matchup_team2Name);
		this.team2Score = (TextView) findViewById(R.id.matchup_team2Score);
		this.team2TouchZone = findViewById(R.id.matchup_team2touchzone);

		// Keeps long team names to one line so the header layout stays fixed.
		this.team1Name.setSingleLine();
		this.team2Name.setSingleLine();

		// The header and both teams' icons and touch zones share one listener, so a tap on any of
		// them goes to MatchupTabClickListener.
		this.header.setOnClickListener(this.touchListener);
		this.team1Icon.setOnClickListener(this.touchListener);
		this.team1TouchZone.setOnClickListener(this.touchListener);
		this.team2Icon.setOnClickListener(this.touchListener);
		this.team2TouchZone.setOnClickListener(this.touchListener);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The theme and default sport icons are applied on every resume, so a changed league
		// shows. showMatchup later replaces the icons when the matchup has icon URLs.
		// FantasyMonster.currentTeam must be non-null here.
		this.frame.setBackgroundResource(LeagueTheme.getBackgroundResId());
		this.matchupList.setCacheColorHint(LeagueTheme.getThemeColor());
		this.team1Icon.setImageResource(FantasyMonster.currentTeam.sport.getIconRes());
		this.team2Icon.setImageResource(FantasyMonster.currentTeam.sport.getIconRes());

		// Use the source URL from the intent, or build one from the current key once team data is ready
		this.sourceUrl = getIntent().getStringExtra("key.source.url");
		// The URL is the team's base URL plus either the intent's source URL or myMatchupUrl. For
		// example, base "B" and key "K" give "BK".
		StringBuilder url = new StringBuilder(FantasyMonster.currentTeam.getBaseUrl());

		if (null != this.sourceUrl)
		{
			url.append(this.sourceUrl);
		}
		else
		{
			// For H2H leagues, use the current key
			if (LeagueFormat.H2H == FantasyMonster.currentTeam.format)
			{
				if (FantasyMonster.isTeamDataReady())
				{
					url.append(FantasyMonster.myMatchupUrl);
				}
				else
				{
					// Wait for the standings
					EventBus.register("get.league.standings", this);
					// No fetch yet; onEvent builds the URL and fetches once the standings event
					// fires.
					return;
				}
			}
			else
			{
				// Not an H2H league
				finish();
				// Returns so that no fetch starts after finish().
				return;
			}
		}

		// Fetch the detailed matchup
		new DetailedMatchupTask(this).execute(new String[] { url.toString() });
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning false keeps the options menu from showing on this screen.
		return false;
	}

	void showMatchup()
	{
		if (null == this.matchup)
		{
			Log.e("FanMo", "Why did showMatchup get called with a null mDetailedMatchup?");
		}

		// The fields map onto the header as follows: id is team 1's score, imageUrl is team 2's
		// score, name is team 1's name and abbr is team 2's name.
		this.team1Score.setText(this.matchup.id);
		this.team2Score.setText(this.matchup.imageUrl);
		this.team1Name.setText(this.matchup.name);
		this.team2Name.setText(this.matchup.abbr);
		this.team1StatsAdapter.setStats(this.matchup.attributes);
		this.team2StatsAdapter.setStats(this.matchup.lookup);

		// Without matchup items, go straight to the stats list
		if (null != this.matchup.children && this.matchup.children.size() != 0)
		{
			// The matchup list is already in the frame from onCreate, so it only needs the entry
			// animation.
			this.matchupList.startAnimation(FantasyMonster.getInAnimation());
		}
		else
		{
			showStatsList();
		}
		// Called after the branch so the list redraws from the new matchup even when the stats
		// list has replaced it.
		this.matchupAdapter.notifyDataSetChanged();

		League team = FantasyMonster.currentTeam;
		// A remote icon URL takes precedence. Without one, the sport's default icon is used, and
		// only if a current team exists.
		if (null != this.matchup.iconUrl)
		{
			new ImageViewLoadTask(this.team1Icon).execute(new String[] { this.matchup.iconUrl });
		}
		else if (null != team)
		{
			this.team1Icon.setImageResource(team.sport.getIconRes());
		}
		if (null != this.matchup.opponentIconUrl)
		{
			new ImageViewLoadTask(this.team2Icon).execute(new String[] { this.matchup.opponentIconUrl });
		}
		else if (null != team)
		{
			this.team2Icon.setImageResource(team.sport.getIconRes());
		}
	}

	final void showStatsList()
	{
		// Checking the frame's first child makes repeated calls a no-op, so the list is not
		// re-added or re-animated.
		if (!this.team1StatsList.equals(this.frame.getChildAt(0)))
		{
			this.frame.removeAllViews();
			this.frame.addView(this.team1StatsList);
			this.team1StatsList.startAnimation(FantasyMonster.getInAnimation());
			// The action title changes from "Matchup" to team 1's name.
			FantasyMonster.setActionTitle(this.matchup.name);

			// "select" the first team tab
			this.team1Name.setTextColor(Color.YELLOW);
			this.team1Score.setTextColor(Color.YELLOW);
			this.team2Name.setTextColor(Color.WHITE);
			this.team2Score.setTextColor(Color.WHITE);
		}
	}

	// KeyListener methods
	@Override
	public final void onEvent(final String e)
	{
		// Only the standings event is handled. By then myMatchupUrl is expected to be ready for the
		// URL.
		if ("get.league.standings".equals(e))
		{
			// This is the same URL as onResume's H2H branch; the intent's source URL is not used
			// here.
			StringBuilder url = new StringBuilder(FantasyMonster.currentTeam.getBaseUrl());
			url.append(FantasyMonster.myMatchupUrl);

			// Fetch the detailed matchup
			new DetailedMatchupTask(this).execute(new String[] { url.toString() });
		}
	}
}
