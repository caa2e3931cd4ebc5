package com.ralralia.fantasymonster.football2011.teams;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class represents the individual UI components that we pull off of an inflated
 * view. The view we inflate is teams_cell.xml.  This allows us to cut down on the amount
 * of time we spend finding views on the screen because it keeps references.
 */
final class TeamCellHolder {
	/**
	 * Filled once per inflated row view and reused each time that view is bound to another row.
	 */
	TextView leagueName;
	TextView teamName;
	TextView teamRank;
	ImageView providerIcon;
	ImageView sportIcon;
}
