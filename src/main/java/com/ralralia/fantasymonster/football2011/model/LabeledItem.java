package com.ralralia.fantasymonster.football2011.model;

public class LabeledItem {

	public String title;
	public String subtitle;
	public String url;

	/**
	 * Displays the concatenation of the subtitle and title fields if they are both present,
	 * otherwise the title, or the subtitle when the title is empty.
	 */
	@Override
    public String toString()
	{
		String itemText;
		// Null and empty are treated alike; with both fields missing the subtitle is returned,
		// possibly null. Subtitle "QB" and title "Starters" give "QB - Starters".
		if(null == title || 1 > title.length() ) {
			itemText = subtitle;
		}
		else {
			if(null == subtitle || 1 > subtitle.length()) {
				itemText = title;
			}
			else {
				itemText = new StringBuilder(subtitle).append(" - ").append(title).toString();
			}
		}
		return(itemText);
	}
}
