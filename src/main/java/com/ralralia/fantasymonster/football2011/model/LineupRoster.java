package com.ralralia.fantasymonster.football2011.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public final class LineupRoster extends PlayerBase implements Serializable
{
	/** Rows of RosterEntry lists, laid out by column span */
	private List lineupRows;
	public String teamAbbr;
	public String opponent;
	public SortedMap eligibleSlots;
	public String teamName;
	public String statusNote;
	public String news;
	public boolean injured;
	public boolean starting;
	public boolean benched;
	public boolean locked;
	public boolean hasBye;
	/// Details line shown under the player's name.
	public String statText;
	/// Value of the player's checkbox in add, drop and trade forms.
	public String playerKey;
	public String gameTime;
	public String ownerUrl;

	/// Set when eligibleSlots is missing or empty.
	public boolean unsorted = false;

	/**
	 * Abbreviates the entries whose labels collide, then lays the entries out in rows.
	 *  @see #layoutRows()
	 */
	public void mergeDuplicates()
	{
		// Keeps the first entry seen per label. Each later entry with the same label abbreviates
		// itself and that first one; abbreviate() only acts once per entry.
		final SortedMap /* of String to RosterEntry */ uniqueStats = new TreeMap();
		final Iterator iter = players.iterator();
		while(iter.hasNext()) {
			final RosterEntry next = (RosterEntry) iter.next();
			final String key = next.label;
			// A null label throws NullPointerException, as a TreeMap with natural ordering rejects
			// null keys.
			final RosterEntry previous = (RosterEntry) uniqueStats.get(key);
			if(null != previous) {
				next.abbreviate();
				previous.abbreviate();
			}
			else {
				uniqueStats.put(key, next);
			}
		}
		layoutRows();
		if(null == eligibleSlots || 0 == eligibleSlots.size()) {
			unsorted = true;
		}
	}

	/**
	 * Groups the entries into rows of 12 columns according to their column span.
	 */
	private void layoutRows()
	{
		final List /* of List */ rows = new ArrayList();
		final int TOTAL_COLUMNS = 12;
		// Example with spans quarter, half, third: 3 and 6 leave 3 columns, 4 overflows, so the
		// third starts row two with 8 left.
		int remainingColumns = TOTAL_COLUMNS;
		List /* of RosterEntry */ currentRow = new ArrayList();
		final Iterator iter = players.iterator();
		while(iter.hasNext()) {
			final RosterEntry next = (RosterEntry) iter.next();
			int columns = 0;
			if(null == next.size) {
				// entries without an assigned column span default to a quarter row
				next.size = ColumnSpan.QUARTER_SIZE;
			}
			switch(next.size) {
			case QUARTER_SIZE:	columns = 3; break;
			case THIRD_SIZE:  	columns = 4; break;
			case HALF_SIZE:   	columns = 6; break;
			case FULL_SIZE:		columns = 12; break;
			}
			remainingColumns -= columns;
			// Only reachable with a non-empty current row, since no span exceeds 12, so no empty
			// row is saved here.
			if(0 > remainingColumns) {
				// No more room in the current row, so start a new one with this entry
				rows.add(currentRow);
				currentRow = new ArrayList();
				currentRow.add(next);
				// Reset the columns for the fresh row
				remainingColumns = TOTAL_COLUMNS - columns;
			}
			else {
				if(0 == remainingColumns) {
					// Fill up this row exactly
					currentRow.add(next);
					rows.add(currentRow);
					currentRow = new ArrayList();
					// Reset the columns for the fresh row
					remainingColumns = TOTAL_COLUMNS;
				}
				else {
					currentRow.add(next);
				}
			}
		}
		// Save the last row.
		rows.add(currentRow);
		// With no players, or when the last row filled exactly, the final row is empty.
		this.lineupRows = rows;
	}

    @Override public String toString()
    {
        final StringBuffer buffer = new StringBuffer(getClass().getSimpleName()).append(
        		": pid=").append(this.id).append(",playerName=").append(this.name)
        		.append(",position=").append(this.position).append(",numStats=").append(this.players.size());
        return(buffer.toString());
    }
}
