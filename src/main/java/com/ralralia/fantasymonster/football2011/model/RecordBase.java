package com.ralralia.fantasymonster.football2011.model;

import java.util.List;
import java.util.Map;

/**
 * Base class for some other classes
 */
public class RecordBase {
	public String name;
	/**
	 * Maps and list start null, unlike PlayerBase.players; check before use.
	 */
	public Map attributes;
	public Map lookup;
	public List children;
	public String id;
	public String type;
	public String imageUrl;
	public String abbr;
	public String description;
	/// Team logos of a matchup.
	public String iconUrl;
	public String opponentIconUrl;
}
