package com.ralralia.fantasymonster.football2011.myteam;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.util.StatTextProvider;

/**
 * Supplies the stat text of a player.
 */
final class ItemTextProvider implements StatTextProvider {
	
	/** The parent activity for the operation **/
	private NoteDetailActivity activity;
	
	/**
	 * Construct the provider.
	 * @param noteDetailActivity  The parent of the widget.
	 */
	ItemTextProvider(final NoteDetailActivity noteDetailActivity) {
		activity = noteDetailActivity;
	}
	
	@Override
	public final String getStatText(final LineupRoster stat) {
		// Returns the text already stored on the player, so a null statText is passed through as
		// null.
		return stat.statText;
	}
}
