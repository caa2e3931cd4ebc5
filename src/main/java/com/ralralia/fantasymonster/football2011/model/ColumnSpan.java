package com.ralralia.fantasymonster.football2011.model;

/**
 * Indicates that a UI element should span between 3 and 12 grid squares, eg. 3 = 1/4, 4 = 1/3, 6 = 1/2, 12 = 1
 */
public enum ColumnSpan
{
	/**
	 * LineupRoster.layoutRows maps these to 3, 4, 6 and 12 of 12 columns.
	 */
	QUARTER_SIZE,
	THIRD_SIZE,
	HALF_SIZE,
	FULL_SIZE;
}
