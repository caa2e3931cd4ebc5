package com.ralralia.fantasymonster.football2011.myteam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.ScoreSummary;
import com.ralralia.util.ui.TabActivityGroup;

/**
 * Lists the team's notes. Each row is a ScoreSummary whose fields carry the note's type,
 * description, detail URL and detail text.
 */
public class TeamNotesActivity extends ListActivity {
	
	/** Instance fields **/
	TeamNotesAdapter adapter = null;

	/**
	 * Override to adapt data for the ListView.
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myteam_notes_activity);
		adapter = new TeamNotesAdapter(this, this);
		setListAdapter(adapter);
	}
	
	/**
	 * Applies the theme and starts loading the notes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The theme is applied on each resume so a league change shows on return.
		getListView().setBackgroundResource(LeagueTheme.getBackgroundResId());
		getListView().setCacheColorHint(LeagueTheme.getThemeColor());
		// A new loader thread starts on every resume, and its results go back through the handler.
		new NoteLoaderThread(this, new TeamNotesHandler(this)).start();
	}

	/**
	 * Displays dialogs for when errors occur.
	 * {@inheritDoc}
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 (no notes) closes the screen on OK, and dialog 1 (load failed) only dismisses.
		// Any other id logs and returns null.
		AlertDialog alertDialog;

		switch (id) {
		case 0:
			alertDialog = new AlertDialog.Builder(getParent())
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.no_notes)
					.setPositiveButton(R.string.alert_dialog_ok, new TeamNotesDismissAndFinishListener(this))
					.create();
			break;
			
		case 1:
			alertDialog = new AlertDialog.Builder(getParent())
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.unable_to_retrieve_notes)
					.setPositiveButton(R.string.alert_dialog_ok, new TeamNotesDismissDialogListener(this))
					.create();
			break;
			
		default:
			Log.e("FanMo", "Unknown dialog ID for get team notes handler.");
			alertDialog = null;
			break;
		}

		return alertDialog;
	}

	/**
	 * On click we get the clicked element of the adapter and, if it has details, switch to the
	 * detail screen.
	 * {@inheritDoc}
	 */
	@Override
	protected void onListItemClick(final ListView listView, final View view, final int position, final long id) {
		ScoreSummary selected = (ScoreSummary) adapter.getItem(position);
		// Only notes with a detail URL or detail text open a detail screen.
		if (selected.detailUrl != null || selected.detailHtml != null) {
			final TabActivityGroup parent = (TabActivityGroup) getParent();
			final Intent intent = new Intent(this, NoteDetailActivity.class);
			intent.putExtra("key.note.type", selected.type);
			intent.putExtra("key.note.description", selected.description);
			intent.putExtra("key.note.detail.url", selected.detailUrl);
			intent.putExtra("key.note.detail.description", selected.detailHtml);
			parent.startChildActivity(NoteDetailActivity.class.getSimpleName(), intent);
		}
	}
	
	/**
	 * @param menu  The menu to prepare.
	 * @return Whether the menu should be shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from ever showing.
		return false;
	}
}
