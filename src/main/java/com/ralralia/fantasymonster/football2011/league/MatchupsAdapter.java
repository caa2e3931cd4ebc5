package com.ralralia.fantasymonster.football2011.league;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.PlayerRow;
import com.ralralia.util.ui.ButtonLinearLayout;
import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * Adapter to map the Activity's matchup list into Views. This follows the
 * 'view holder' pattern, where we cache the fetched views.
 * 
 */
final class MatchupsAdapter extends BaseAdapter {

	/**
	 * The adapter reads its rows from the shared FantasyMonster.matchupsByWeek map under the
	 * activity's selectedWeek. It keeps no copy of its own.
	 */
	private LayoutInflater inflater;

	private LeagueMatchupsActivity activity;

	/**
	 * Take in a Context that we can get things out of.
	 * 
	 * @param context
	 */
	public MatchupsAdapter(LeagueMatchupsActivity matchupsActivity,
			Context context) {
		super();
		activity = matchupsActivity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns zero when there are no weeks or no week is selected. A map entry that is not a
	 * List also returns zero, and so does a missing (null) entry, which is logged and reported as
	 * a bug.
	 */
	@Override
	public final int getCount() {
		int count = 0;
		if (!FantasyMonster.hasNoLeagues() && activity.selectedWeek != null) {
			Object rows = FantasyMonster.matchupsByWeek
					.get(activity.selectedWeek);
			if (rows instanceof List) {
				count = ((List) rows).size();
			} else {
				// Something is really wrong. Somehow we have something in the
				// map that is not a list.
				String message = "Unhandled case of leagueMatchups.get("
						+ activity.selectedWeek + ")=" + rows;
				Log.e("FanMo", message);
				FlurryAgent.onError("FanMo BUG!", message, null);
				count = 0;
			}
		}
		return count;
	}

	/**
	 * Assumes getCount found a List for the selected week. Otherwise the cast or the get throws.
	 */
	@Override
	public final Object getItem(int position) {
		return ((List) FantasyMonster.matchupsByWeek.get(activity.selectedWeek))
				.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled. The holder is built once per inflated view and stored as its tag, so
	 * later calls skip findViewById.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PlayerRow playerRow = (PlayerRow) getItem(position);
		ListRowHolder holder = null;
		View view = null;

		if (convertView == null) {
			view = inflater.inflate(R.layout.game_button_cell, null);
			((ButtonLinearLayout) view).useMatchupBackgrounds();
			holder = new ListRowHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.game_team1_arrow);
			holder.titleView = (TextView) view
					.findViewById(R.id.game_team1_name);
			holder.detailView = (TextView) view
					.findViewById(R.id.game_team1_score);
			holder.badge = (ImageView) view.findViewById(R.id.game_team2_arrow);
			holder.subtitleView = (TextView) view
					.findViewById(R.id.game_team2_name);
			holder.valueView = (TextView) view
					.findViewById(R.id.game_team2_score);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ListRowHolder) convertView.getTag();
		}

		holder.titleView.setText(playerRow.firstTeam);
		holder.detailView.setText(playerRow.firstScore);
		holder.subtitleView.setText(playerRow.secondTeam);
		holder.valueView.setText(playerRow.secondScore);

		// Both scores must parse as floats, or this throws NumberFormatException.
		float leftScore = Float.parseFloat(playerRow.firstScore);
		float rightScore = Float.parseFloat(playerRow.secondScore);

		// Every branch sets both arrows, because a recycled view keeps the visibility from its
		// last row. The higher side shows its arrow, and a tie hides both.
		if (leftScore > rightScore) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.badge.setVisibility(View.INVISIBLE);
		} else if (leftScore < rightScore) {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.badge.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.badge.setVisibility(View.INVISIBLE);
		}

		return view;
	}
}
