package com.ralralia.fantasymonster.football2011.myteam;

/**
 * Possible selection states of an item.
 */
enum ItemState { 
	/**
	 * ordinal() follows this order, so reordering changes any compared or stored ordinals.
	 */
	DISABLED,
	DEFAULT,
	AVAILABLE,
	SELECTED 
}
