package com.ralralia.fantasymonster.football2011.league;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;

/**
 * The adapter for the {@link LeagueActivity}s list of buttons. This maps
 * {@link LeagueActivity#tabNames}
 * 
 */
final class LeagueButtonAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private int itemCount;

	private LeagueActivity activity;

	/**
	 * Create a new adpater for use by this league Activity
	 * 
	 * @param leagueActivity
	 */
	public LeagueButtonAdapter(LeagueActivity leagueActivity) {
		super();
		activity = leagueActivity;
		inflater = LayoutInflater.from(activity);
		updateCount();
	}

	/**
	 * Recomputes the count after notifying, so the last tab appears once team data becomes ready.
	 */
	@Override
	public final void notifyDataSetChanged() {
		updateCount();
		super.notifyDataSetChanged();
	}

	/**
	 * Until team data is ready the last entry of tabNames is left out. For example, 5 names give
	 * 4 buttons.
	 */
	private void updateCount() {
		if (FantasyMonster.isTeamDataReady()) {
			itemCount = LeagueActivity.tabNames.length;
		} else {
			itemCount = LeagueActivity.tabNames.length - 1;
		}
	}

	@Override
	public final int getCount() {
		return itemCount;
	}

	@Override
	public final Object getItem(int position) {
		return LeagueActivity.tabNames[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// The label TextView is the only per-row state, so it alone is kept as the recycled view's
		// tag.
		View view;
		TextView textView = null;

		if (convertView == null) {
			view = inflater.inflate(R.layout.button_cell, null);
			textView = (TextView) view.findViewById(R.id.button_label);
			view.setTag(textView);
		} else {
			view = convertView;
			textView = (TextView) convertView.getTag();
		}

		// To ensure this looks 'not pressed'
		view.setPressed(false);

		textView.setText(LeagueActivity.tabNames[position]);
		return view;
	}
}
