package com.ralralia.fantasymonster.football2011.model;

import java.util.List;

public final class SeasonData extends RecordBase {
	/**
	 * Distinct from the inherited RecordBase.name; the two are never linked here.
	 */
	public String name2;
    public List notes;
    public List rankings;
    public List matchups;
    public List players;
    
}
