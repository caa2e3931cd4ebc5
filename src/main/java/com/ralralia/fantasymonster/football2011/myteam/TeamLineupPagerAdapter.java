/*
 * Supplies a ViewPager with one RosterListView page per position key in the activity's
 * playerStatsMap, each filled with that position's inactive lineup rows. Pages are stored in a map
 * keyed by position, and a parallel key list fixes the page order that instantiateItem uses.
 * playerStatsMap must be set before populatePages or refreshPages runs. refreshPages rebuilds
 * every page when the key set has changed and otherwise refills the existing views. resetPages and
 * hasAnyPageReady both scan every page.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TeamLineupPagerAdapter extends PagerAdapter {

	private MyTeamLineupActivity activity;
	private Map pages = null;
	
	private List pageKeys = null;
	
	public TeamLineupPagerAdapter(MyTeamLineupActivity activity) {
		super();
		this.activity = activity;
		if (activity.playerStatsMap != null) {
			populatePages();
		} else {
			// With no stats yet, pages is empty and pageKeys stays null; getCount then returns 0.
			pages = new HashMap();
		}
	}
	
	public final void populatePages() {
		final int _count = activity.playerStatsMap.size();
		pages = new HashMap(_count);
		pageKeys = new ArrayList(_count);
		// The third RosterListView argument is true only when the map holds more than one
		// position, e.g. two keys give true and one key gives false.
		final boolean _headers = _count > 1;
		for (Object key : activity.playerStatsMap.keySet()) {
			final String _position = (String) key; 
			final RosterListView _rlView = new RosterListView(activity.getParent(), (String) key, _headers);
			for (LineupRoster row : activity.playerStatsMap.get(_position)) {
				// Rows marked active are skipped, so a page only lists inactive rows.
				if (row.active) continue;
				// The null check comes first so contains is never called on a null name.
				if (row.name == null || row.name.contains("empty") || row.name.contains("EMPTY")) {
					_rlView.addDisabledPlayer(row);
				} else {
					_rlView.addPlayer(row);
				}
			}
			_rlView.setCacheColorHint(LeagueTheme.getThemeColor());
			pages.put(_position, _rlView);
			pageKeys.add(_position);
		}
	}
	
	/**
	 * Reuses the view already built for each position; a roster with other positions gets new
	 * pages from populatePages.
	 */
	public final void refreshPages() {
		if (!pages.keySet().equals(activity.playerStatsMap.keySet())) {
			populatePages();
			return;
		}
		for (Object key : activity.playerStatsMap.keySet()) {
			final String _position = (String) key; 
			final RosterListView _rlView = (RosterListView) pages.get(_position);
			// Existing rows are cleared before refilling so that a refresh does not duplicate
			// rows.
			_rlView.clearRows();
			for (LineupRoster row : activity.playerStatsMap.get(_position)) {
				if (row.active) continue;
				if (row.name == null || row.name.contains("empty") || row.name.contains("EMPTY")) {
					_rlView.addDisabledPlayer(row);
				} else {
					_rlView.addPlayer(row);
				}
			}
			_rlView.setCacheColorHint(LeagueTheme.getThemeColor());
			_rlView.refresh();
		}
	}
	
	public final void resetPages() {
		// clearChanges runs on every stored page, not only on the page being shown.
		final Iterator _views = pages.values().iterator();
		while (_views.hasNext()) {
			RosterListView _rlv = (RosterListView) _views.next();
			_rlv.clearChanges();
		}
	}
	
	public final boolean hasAnyPageReady() {
		final Iterator _views = pages.values().iterator();
		while (_views.hasNext()) {
			RosterListView _rlv = (RosterListView) _views.next();
			// Returns true at the first page with changes; an empty map of pages gives false.
			if (_rlv.hasChanges()) return true;
		}
		return false;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public final void finishUpdate(View container) {}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		// The pager position indexes pageKeys, so page order follows the key-set iteration order
		// at the time populatePages ran.
		final String _key = (String) pageKeys.get(position);
		RosterListView _adapter = (RosterListView) pages.get(_key);
		
		((ViewPager) container).addView(_adapter);
		return _adapter;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, because instantiateItem returns the view it adds.
		return view == object;
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public final Parcelable saveState() {
		// Returning null saves no pager state, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public final void startUpdate(View container) {}
}
