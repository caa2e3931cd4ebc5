package com.ralralia.fantasymonster.football2011.league;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.util.ui.BN3DButtonView;
import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * An Activity that enables users to write or edit posts.
 */
public class MessageBoardEditPostActivity extends Activity {

	public List entries;
	
	EditText titleEdit;
	EditText bodyEdit;
	private BN3DButtonView submitButton;
	
	/** Set to true if we are in "edit hidden post mode." */
	boolean hiddenPostMode = false; 
	
	/** The subject of the parent post. */
	String subject = null;
	
	String pendingText = null;
	
	/** The URL to execute the post to. */
	String url = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// This must run before setContentView; Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.message_board_edit_post_activity);
		
		titleEdit = (EditText) findViewById(R.id.edit_post_title_text);
		submitButton = (BN3DButtonView) findViewById(R.id.edit_post_submit_button);
		submitButton.setSelectedBackground(R.drawable.pushbutton_blue_selected);
		submitButton.setUnselectedBackground(R.drawable.pushbutton_blue_unselected);
		bodyEdit = (EditText) findViewById(R.id.edit_post_body_text);
		titleEdit.addTextChangedListener(textWatcher);
		bodyEdit.addTextChangedListener(textWatcher);
		submitButton.setOnClickListener(submitClickListener);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Don't allow menu items...
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Extras are re-read on every resume rather than once in onCreate.
		Intent data = getIntent();
		subject = data.getStringExtra("key.post.subject");
		url = data.getStringExtra("key.post.url");
		hiddenPostMode = data.getBooleanExtra("key.is.hidden.post.mode", false);
		
		FlurryAgent.logEvent("ENTERED_EDIT_MESSAGEBOARD_POST");
		
		// An existing "Re:" prefix is kept so replies don't stack it. The check is case-sensitive
		// and has no trailing space. A title already typed is kept.
		if (subject != null && titleEdit.length() == 0) {
			if (subject.startsWith("Re:")) {
				titleEdit.setText(subject);
			} else {
				titleEdit.setText("Re: " + subject);
			}
        }
		
		if (subject == null) {
			FantasyMonster.setActionTitle("New Post");
		} else {
			FantasyMonster.setActionTitle("Reply");
		}
		
		// Runs after the title may have been prefilled, so the button matches the current field
		// contents.
		updateSubmitEnabled();
		
		new MessageBoardPostTask(this).execute(new Void[0]);
	}

	private TextWatcher textWatcher = new PostTextWatcher(this);
	
	/**
	 * Submit is enabled only while both fields hold at least one character. Whitespace counts.
	 */
	final void updateSubmitEnabled() {
		submitButton.setEnabled(
				(titleEdit.getText().length() != 0) &&
				(bodyEdit.getText().length() != 0));
	}
	
	View.OnClickListener submitClickListener = new SendPostClickListener(this);
}
