package com.ralralia.fantasymonster.football2011.model;

import android.text.Spanned;

/**
 * An item with a title, link, summary and styled text.
 */
public final class StyledText {
	/**
	 * Plain-text fields sit beside styledText, which carries Android span formatting.
	 */
	public String title;
	public String link;
	public String summary;
	/** Styled, presentation-ready text of the item */
	public Spanned styledText;
}
