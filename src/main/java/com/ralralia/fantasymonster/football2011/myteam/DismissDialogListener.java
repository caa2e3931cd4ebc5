/*
 * Dialog click handler that dismisses the dialog whichever button was pressed, and does nothing
 * else with the click.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	private LineupSubmitTask owner;
	
	DismissDialogListener (final LineupSubmitTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int button) {
		dialog.dismiss();
	}
}
