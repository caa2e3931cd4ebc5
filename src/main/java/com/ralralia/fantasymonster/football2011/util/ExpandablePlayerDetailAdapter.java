/*
 * Feeds a list with player rows grouped by category, and puts a disabled header row before each
 * category unless single-category mode holds exactly one category. setPlayers, or its wrappers
 * setPlayerList and setPlayer, must run before the list queries the adapter. It counts the rows
 * and sizes the per-row expanded flags that getView passes to each PlayerOverviewCell. getItem,
 * getItemViewType and getView each walk the categories in map order, subtracting each category's
 * size plus one for its header until the position falls inside one. Each bound cell's
 * StatScrollView joins one shared set, so their horizontal scrolling stays in step.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExpandablePlayerDetailAdapter extends BaseAdapter {
	
	/**
	 * When true, getView logs each position it is asked for.
	 */
	private static boolean debug_on = false;
	private Context context;
	private View.OnClickListener actionClickListener;
	private int actionIconRes;
	private View.OnClickListener infoClickListener;
	private StatTextProvider statFormatter;
	private Map players;
	/**
	 * One flag per row, indexed by list position with header rows counted; toggleExpanded flips a
	 * flag and getView hands it to the cell's bind.
	 */
	private boolean[] expanded;
	
	private boolean[] expandedSnapshot; 
	// A snapshot of the 'expanded' array from the most recent call to getView().
	
	private int cellAlpha = 0xFF;
	/**
	 * Row count reported by getCount, recomputed by each setPlayers call.
	 */
	private int totalCount = 0;
	private int categoryCount = 0;
	private int playerCount = 0;
	/**
	 * Set from the constructor's setCategory; when true and the map has exactly one category, the
	 * rows are players only with no header.
	 */
	private boolean singleCategory = true;
	/**
	 * The same set is also passed to each new StatScrollView as the tables it scrolls in step
	 * with.
	 */
	private Set scrollTables = new HashSet(); // collection of all StatScrollViews bound by this adapter.
	private boolean showTeam;
	
	public ExpandablePlayerDetailAdapter(Context context,
			View.OnClickListener infoListener,
			View.OnClickListener actionListener,
			int actionIconRes,
			boolean setCategory,
			StatTextProvider statFormatter,
			int cellAlpha,
			boolean showTeam) {
		this.context = context;
		this.actionIconRes = actionIconRes;
		this.actionClickListener = actionListener;
		this.infoClickListener = infoListener;
		this.singleCategory = setCategory;
		this.statFormatter = statFormatter;
		this.cellAlpha = cellAlpha;
		this.showTeam = showTeam;
	}
	
	/**
	 * Map values must be Lists of LineupRoster. The flag arrays are reallocated, clearing all
	 * expansions, only when the row count changes.
	 */
	public void setPlayers(Map players) {
		if (null == players) {
			throw new IllegalArgumentException(
					"ExpandablePlayerDetailListAdapter does not allow setPlayers(null)"
			);
		}
		this.players = players;
		this.categoryCount = this.players.keySet().size();
		this.playerCount = 0;
		for (Iterator itCategory = players.values().iterator(); itCategory.hasNext();) {
			List categoryList = (List) itCategory.next();
			this.playerCount += categoryList.size();
		}
		// Example: categories of 3 and 4 players give 7 players plus 2 headers, so 9 rows. A
		// single category of 3 gives 3 rows in single-category mode, else 4.
		this.totalCount = 
			this.playerCount + ((singleCategory && 1 == this.categoryCount) ? 0 : this.categoryCount  /* section headers for each category */);
		// Data of the same length keeps its expansions by position, even if different players now
		// sit at those positions.
		if (null == this.expanded || this.totalCount != this.expanded.length) {
			this.expanded = new boolean[this.totalCount];
			this.expandedSnapshot = new boolean[this.totalCount];
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Wraps a flat list as one category, so with singleCategory set no header row appears.
	 */
	public void setPlayerList(List players) {
		Map alt = new HashMap();
		alt.put("NO CATEGORY", players);
		this.setPlayers(alt);
	}
	
	/**
	 * Shows one player as a one-element list.
	 */
	public void setPlayer(LineupRoster player) {
		List players = new ArrayList();
		players.add(player);
		this.setPlayerList(players);
	}
	
	/**
	 * Out-of-range positions are ignored; expanded is null until setPlayers runs. Notifying makes
	 * the list rebind the cell with the new flag.
	 */
	public void toggleExpanded(final int position) {
	     if (position >= 0 && position < this.expanded.length) {
	    	 this.expanded[position] = ! this.expanded[position];
	    	 
	    	 this.notifyDataSetChanged();
	    }
	}
    
    public boolean isEmpty() {
    	// players stays null until setPlayers is first called; getItem, getItemViewType and
    	// getView assume it has been set.
    	return null == this.players || 0 == this.players.size() || 0 == getCount();
    }
    
	public int getCount() {
        return totalCount;
    }
	
	/**
	 * Returns the category name String for a header row, a list element for a player row, or null
	 * past the end. Example: category A of 2 and B of 3, position 4: A spans rows 0 to 2, so 4
	 * minus 3 leaves 1, the first player of B.
	 */
	public Object getItem(int position) {
        Iterator categories = players.keySet().iterator();
        for (; categories.hasNext();) {
        	final String category = (String) categories.next();
        	List playersInCategory = (List) players.get(category);
        	int categorySize = playersInCategory.size() + 1; // each category will have a categorySize+1 category header.
        	// With no headers the position indexes the only list directly.
        	if (singleCategory && 1 == players.size()) {
        		return playersInCategory.get(position);
        	}
        	if (0 == position){
        		return category;
        	}                	
        	/* a player item? */
        	if (position < categorySize) {
        		return playersInCategory.get(position-1);
        	}
        	else {
        		position -= categorySize;
        	}
        }
        return null;    //Invalid Data
    }
	
	public long getItemId(int position) {
        return position;
    }
	
    /**
     * Type 0 is a category header TextView and type 1 a player row; the list recycles convertViews
     * only within the same type.
     */
    public int getViewTypeCount(){ 
    	return 2; 
    } 
    
    public int getItemViewType(int position) { 
    	if (singleCategory && 1 == players.size()) {
    		return 1;
    	}
    	Iterator categories = players.keySet().iterator();
        for (; categories.hasNext();) {
        	String category = (String) categories.next();
        	List playersInCategory = (List) players.get(category);
        	int categorySize = playersInCategory.size() + 1; // each category will have a categorySize+1 category header.
        	
        	if (0 == position){
        		return 0; // Category type
        	}                	
        	/* a player item? */
        	if (position < categorySize) {
        		return 1; // Player type
        	}
        	else {
        		position -= categorySize;
        	}
        }
        // Reached when the position lies past every category; the header type is returned.
        Log.e("FanMo", "Why was unable to find itemViewType for position: " + position);
        return 0;
    }
    
    public boolean areAllItemsEnabled() {
        return false; //Category items are disabled
    }
    
    /**
     * Only player rows report enabled; header rows report disabled.
     */
    public boolean isEnabled(int position) {
    	return 1 == getItemViewType(position);
    }
    
    public boolean hasStableIds() {
        return false;
    }
	
	/**
	 * Walks the categories as getItem does. Player rows go through createPlayerView with the
	 * unreduced position, so the expanded flag read matches the list row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {		
		if (debug_on) {
			Log.d("FanMo", "getView for position=" + position + ", getCount=" + getCount() + ", view is: " + convertView);
		}
    	int currentPosition = position;
        Iterator categories = players.keySet().iterator();
        for (; categories.hasNext();) {
        	final String category = (String) categories.next();
        	final List playersInCategory = (List) players.get(category);
        	final int categorySize = playersInCategory.size() + 1; // each category will have a categorySize+1 category header.
        	/* Handle category filtering */
        	if (singleCategory && 1 == players.size()) {
        		return createPlayerView(convertView, (LineupRoster) playersInCategory.get(currentPosition), position);
        	}
        	/* a category heading? */
        	if (currentPosition == 0) {
        		TextView tv = null;
        		if (null == convertView) {
        			tv = new TextView(context);
        		}
        		else {
        			// Type 0 views are only built here as TextViews, so a recycled type 0 view
        			// casts safely.
        			tv = (TextView) convertView;
        		}
        		tv.setText(category);
        		tv.setGravity(Gravity.CENTER);
        		tv.setTextAppearance(context, R.style.Table_Header);
                tv.setBackgroundResource(R.drawable.green_table_header);
         		return tv;
        	}                	
        	/* a player item? */
        	if (currentPosition < categorySize) {
         		return createPlayerView(convertView, (LineupRoster) playersInCategory.get(currentPosition-1), position);
        	}
        	else {
        		currentPosition -= categorySize;
        	}
        }
        return null;    //Invalid Data
	}
		
	public Set getScrollTables() {
		return this.scrollTables;
	}
	
	/**
	 * Merges the current tables into the supplied set and adopts it; StatScrollViews already built
	 * keep the old set as their linked collection.
	 */
	public void setScrollTables(Set tables) {
		tables.addAll(scrollTables);
		scrollTables = tables;
	}
	
	/**
	 * A player with active set gets an invisible empty View instead of a cell. Otherwise a
	 * recycled view is reused only when it is a PlayerOverviewCell, since a type 1 convertView may
	 * be such an empty View; a new cell gets a new StatScrollView linked to scrollTables.
	 */
	private View createPlayerView(View reuseView, final LineupRoster player, final int position) {
		if (player.active) {
			View emptyView = new View(context);
			emptyView.setVisibility(View.GONE);
			return emptyView;
		}
		PlayerOverviewCell pc = null;
		boolean reusable = true;
		// only reuse the view if both not null AND types match, otherwise recreate.
		if (null != reuseView) {
         	reusable = PlayerOverviewCell.class.isAssignableFrom(reuseView.getClass());
    	}
		if (null != reuseView && reusable) {
    		pc = (PlayerOverviewCell) reuseView;
    	}
		else {
			StatScrollView sv = new StatScrollView(context,
					StatScrollView.DISPLAY_HEADER | StatScrollView.DISPLAY_VALUE | StatScrollView.HIDE_SBAR, 
    				this.scrollTables, R.style.PlayerStatTable_PlayerStat);
			pc = new PlayerOverviewCell(context, this.infoClickListener,
        			this.actionClickListener, this.actionIconRes, this.statFormatter, this.cellAlpha, sv, this.showTeam);
		}
        expandedSnapshot[position] = expanded[position];
        // bind returns the cell's table, which is added to the shared set again; the set ignores
        // repeats from recycled cells.
        StatScrollView sv = pc.bind(player, expanded[position]);
        this.scrollTables.add(sv);
        return pc;
	}
	
	/**
	 * The flags change without notifyDataSetChanged, so visible rows keep their look until the
	 * list next rebinds them.
	 */
	public void collapseAll() {
		if (null != this.expanded) {
			Arrays.fill(this.expanded,  false);
			Arrays.fill(this.expandedSnapshot,  false);
		}
	}
	
	public void expandAll() {
		if (null != this.expanded) {
			Arrays.fill(this.expanded,  true);
			Arrays.fill(this.expandedSnapshot,  true);
		}
	}
}
