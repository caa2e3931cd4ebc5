/*
 * Shows a scoreboard in a ScoresAdapter list and fetches it with GetSportsScoresTask from a Yahoo
 * scoreboard URL built from the current sport's code. onCreate requests the current scoreboard
 * with no date. The scores list of selectable entries starts empty and is not filled in this
 * class. It feeds the "Change Date" dialog. selectScores turns a chosen ScoreDate into a request
 * by date, week number or week label, then records it as the selected entry and the title.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.ScoreDate;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoresActivity extends Activity {
	
	ListView list;
	ScoresAdapter adapter;
	List scores;
	/**
	 * Empty until an entry is selected. selectScores compares it, ignoring case, with the next
	 * choice's label.
	 */
	String selectedScoreLabel = "";
	private AdapterView.OnItemClickListener itemClickListener;
	
	public ScoresActivity() {
        super();
        itemClickListener = new ScoresItemClickListener(this);
    }

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list_layout);
		list = (ListView)findViewById(android.R.id.list);
		adapter = new ScoresAdapter(this);
		list.setAdapter(adapter);
		// Here the theme is applied only in onCreate, not on resume.
		list.setBackgroundResource(LeagueTheme.getBackgroundResId());
		list.setCacheColorHint(LeagueTheme.getThemeColor());
		list.setOnItemClickListener(itemClickListener);
		
		scores = new ArrayList();
		// A null date requests the scoreboard with no d parameter.
		loadScores((Date) null);
	}

	@Override
	protected void onResume() {
		super.onResume();
    	FlurryAgent.logEvent("ENTERED_NEWS_SCORES");
	}
	
	private void loadScores(Date when) {
		final String sport = FantasyMonster.currentTeam.sport.getCode();
		// The URL is the base, then the sport code, then "/scoreboard", with "?d=yyyy-MM-dd" added
		// when a date is given.
		StringBuilder urlBuilder = new StringBuilder("http://sports.yahoo.com/");
		urlBuilder.append(sport);
		urlBuilder.append("/scoreboard");
		if (when != null) {
			// SimpleDateFormat uses the device's default time zone, so the day written depends on
			// that zone.
			final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			final String formatted = formatter.format(when);
			urlBuilder.append("?d=").append(formatted);
		}

		new GetSportsScoresTask(this).execute(new String[] { urlBuilder.toString() });	
	}
	
	/**
	 * Loads the scores of the chosen entry unless it is the one already shown,
	 * then selects it.
	 */
	void selectScores(int position) {
		ScoreDate score = (ScoreDate) scores.get(position);
		// A label equal to the current one, ignoring case, sends no request, but setSelectedScore
		// still runs.
		if (!score.toString().equalsIgnoreCase(selectedScoreLabel)) {
			// A date takes priority, then a week number (-1 means none), then the label.
			if (score.date != null) {
				loadScores(score.date);
			} else if (-1 != score.week) {
				// Week numbers always go to the NFL scoreboard, whatever the current sport.
				String url = "http://sports.yahoo.com/nfl/scoreboard?w=" + score.week;
				new GetSportsScoresTask(this).execute(new String[] { url });
			} else if (score.label != null) {
				String label = score.label;
				// translate the week label into the scoreboard's week parameter
				String week;
				// "Preseason N" maps to p(N+1) because the "Hall" label takes p1, so "Preseason 2"
				// gives "p3". "Week 5" gives "5", and the postseason names map to 18 through 22.
				if (label.startsWith("Hall")) {
					week = "p1";
				} else if (label.startsWith("Preseason ")) {
					// A suffix that is not a number makes parseInt throw NumberFormatException.
					week = "p" + (Integer.parseInt(label.substring("Preseason ".length())) + 1);
				} else if (label.startsWith("Week ")) {
					week = label.substring("Week ".length());
				} else if (label.equals("Wild Card")) {
					week = "18";
				} else if (label.equals("Divisional")) {
					week = "19";
				} else if (label.equals("Conference")) {
					week = "20";
				} else if (label.equals("Pro Bowl")) {
					week = "21";
				} else if (label.equals("Super Bowl")) {
					week = "22";
				} else {
					// An unknown label is logged and reported to Flurry, and the request still
					// goes out with an empty w value.
					String message = "Unable to translate weekstring=" + label + " into a string for score request.";
					Log.e("FanMo", message);
					FlurryAgent.onError("FanMo BUG!", message, null);
					week = "";
				}
				String url = "http://sports.yahoo.com/nfl/scoreboard?w=" + week;
				new GetSportsScoresTask(this).execute(new String[] { url });
			}
		}
		// The entry is recorded as selected even when it has no date, no week and no label and
		// nothing was loaded.
		setSelectedScore(score);
	}
	
	/**
	 * Set the title of FantasyMonster and store the label of the selected entry.
	 * @param score ScoreDate or null, if null use blank
	 */
	public final void setSelectedScore(ScoreDate score) {
		// A null score blanks both the stored label and the title.
		selectedScoreLabel = (score != null) ? score.toString() : "";
		FantasyMonster.setActionTitle(selectedScoreLabel);
	}
	
	/** {@inheritDoc} */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		boolean can = false;
		// The menu is offered only when entries exist. It is cleared first so each opening does
		// not add another "Change Date" entry.
		if (scores != null && scores.size() > 0) {
	    	menu.clear();
	    	menu.add(0, 0x1, 0, "Change Date");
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
			
			final List options = scores;
			final String[] labels = new String[options.size()];
			// The labels follow list order, so dialog index i names scores.get(i).
			for (int i = 0 ; i < options.size() ; i++) {
				labels[i] = options.get(i).toString();
			}
			new AlertDialog.Builder(getParent()).setTitle("Select Scores")
				.setItems(labels, new ScoresDialogListener(this))
				.show();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
