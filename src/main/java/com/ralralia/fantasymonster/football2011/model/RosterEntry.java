package com.ralralia.fantasymonster.football2011.model;

/**
  * A named value with a slot and a column span for laying out a lineup.
  */
public final class RosterEntry extends NamedValue {
	public int slot;
	public String name;
    public ColumnSpan size;
    
    /// Set once abbreviate() has run, so the label is only prefixed once.
    private boolean abbreviated = false;

	/**
	 *  Prefixes the label with the first three characters of the name.
	 */
	public final void abbreviate() {
		if(false == abbreviated) {
    		final String abbrev = label;
    		// Names under three characters leave the label unchanged but still count as
    		// abbreviated. Name "Smith" with label "RB" gives "SmiRB".
    		if(2 < name.length()) {
    			final String firstThree = name.substring(0, 3);    			
    			label = new StringBuilder(firstThree).append(abbrev).toString();
    		}
    		abbreviated = true;
		}
	}
}
