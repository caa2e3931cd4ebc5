/*
 * Shows one team note in detail, either as HTML carried in the intent or as a player list loaded
 * from the note's detail URL. On every resume the note is rebuilt from intent extras. Without
 * HTML, a NoteDetailTask is started on the team's base URL plus the detail URL. With HTML, the
 * text is rendered and the buttons are set at once. Parsed box score types feed a picker whose
 * choice reloads the note, and a team-change event pops the tab group back to its root.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.ScoreSummary;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.util.ExpandablePlayerDetailAdapter;
import com.ralralia.util.event.EventBus;
import com.ralralia.util.event.KeyListener;
import com.ralralia.util.ui.BN3DButtonView;
import com.ralralia.util.ui.TabActivityGroup;
import com.ralralia.util.ui.TabGroupChildActivity;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import org.jdom.Document;

public class NoteDetailActivity extends TabGroupChildActivity implements KeyListener {

	Button boxScoreTypeButton;
	
	private com.ralralia.fantasymonster.football2011.model.ScoreSummary note = null;
	ListView listView;
	ExpandablePlayerDetailAdapter boxScoreAdapter;
	List boxScoreTypes;
	List<NameValuePair> hiddenInputs;
	Object selectedBoxScoreType;
	String detailUrl;
	
	/**
	 * Proposal state read by updateButtons. Accept and reject appear only when hasProposal is true
	 * and both URLs are non-null.
	 */
	boolean hasProposal = false;
	String acceptUrl=null;
	String rejectUrl=null;
	String counterUrl=null;
	/**
	 * Set to true only through markReloaded.
	 */
	boolean reloaded = false;
	private BN3DButtonView acceptButton;
	private BN3DButtonView rejectButton;
	private BN3DButtonView counterButton;
	
	private FrameLayout contentFrame;
	private TextView htmlText;
	private View layoutView;

	static void markReloaded(NoteDetailActivity activity) {
		activity.reloaded = true;
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.myteam_note_detail_layout);
		// Only this event name is registered, and onEvent handles it by returning to the tab root.
		EventBus.register("currentTeam Changed", this);
		layoutView = findViewById(R.id.note_detail_layout);
		boxScoreTypeButton = (Button) this
				.findViewById(R.id.note_detail_boxScoreType_button);
		acceptButton = (BN3DButtonView) this
				.findViewById(R.id.note_detail_accept_button);
		rejectButton = (BN3DButtonView) this
				.findViewById(R.id.note_detail_reject_button);
		
		counterButton = (BN3DButtonView) this
				.findViewById(R.id.note_detail_counter_button);

		listView = (ListView) this
				.findViewById(android.R.id.list);
		contentFrame = (FrameLayout)this
			.findViewById(R.id.note_detail_content_frame);
		htmlText = (TextView)this
				.findViewById(R.id.note_detail_html_text);
		layoutView.setBackgroundResource(com.ralralia.fantasymonster.football2011.model.LeagueTheme.getBackgroundResId());
		listView.setCacheColorHint(com.ralralia.fantasymonster.football2011.model.LeagueTheme.getThemeColor());

		
		ItemTextProvider textProvider = new ItemTextProvider(this);
		boxScoreAdapter = new ExpandablePlayerDetailAdapter(this,adapterClickListener,null, 0, false, textProvider, 255, true);

		listView.setAdapter(boxScoreAdapter);
		listView
				.setOnItemClickListener(new NoteDetailItemClickListener(this));

		acceptButton.setSelectedBackground(R.drawable.pushbutton_green_selected);
		acceptButton.setUnselectedBackground(R.drawable.pushbutton_green_unselected);
		rejectButton.setSelectedBackground(R.drawable.pushbutton_red_selected);
		rejectButton.setUnselectedBackground(R.drawable.pushbutton_red_unselected);
		counterButton.setSelectedBackground(R.drawable.pushbutton_blue_selected);
		counterButton.setUnselectedBackground(R.drawable.pushbutton_blue_unselected);
		
		
		
	
		boxScoreTypeButton.setOnClickListener(boxScoreClickListener);

		acceptButton.setOnClickListener(acceptClickListener);
		rejectButton.setOnClickListener(rejectClickListener);
		counterButton.setOnClickListener(counterClickListener);

	}

	@Override
	protected void onResume() {	
		super.onResume();
		FlurryAgent.logEvent("ENTERED_DETAILED_NOTE");
		Intent intent = getIntent();
		// The note is rebuilt from the intent on every resume.
		note = new ScoreSummary();
		note.type = intent.getStringExtra("key.note.type");
		note.description = intent
				.getStringExtra("key.note.description");
		note.detailUrl = intent.getStringExtra("key.note.detail.url");
		note.detailHtml = intent
				.getStringExtra("key.note.detail.description");

		// The box score button starts each resume disabled; selectBoxScoreType disables it again
		// when it reloads.
		boxScoreTypeButton.setEnabled(false);

		FantasyMonster.setActionTitle(note.type);
		// A new list on each resume drops the types from any earlier note.
		boxScoreTypes = new ArrayList();

		// With no HTML, the list is shown and its content is requested. detailUrl stays unset on
		// this path, so the Cancel state depends on other code setting it.
		if (note.detailHtml == null) {
			listView.setVisibility(View.VISIBLE);
			htmlText.setVisibility(View.INVISIBLE);

			String finalRequest = new StringBuffer(String.valueOf(FantasyMonster.currentTeam
					.getBaseUrl())).append(note.detailUrl).toString();

			NoteDetailTask task = new NoteDetailTask(this);
			task.execute(new String[] { finalRequest });

			
		} else {
			// Stored so that updateButtons can show the Cancel state for an HTML note.
			detailUrl = note.detailUrl;
						
			listView.setVisibility(View.INVISIBLE);
			htmlText.setVisibility(View.VISIBLE);
			Spanned html = Html.fromHtml(note.detailHtml);
			htmlText.setText(html);
			updateButtons();

		}

	}

	/**
	 * Three states. A proposal with accept and reject URLs shows Accept and Reject, plus Counter
	 * only for Yahoo. A detail URL alone shows a single button labelled Cancel. Otherwise all
	 * three buttons are hidden.
	 */
	final void updateButtons() {

		if (hasProposal && acceptUrl != null && rejectUrl != null) {
			rejectButton.setText("Reject");
			acceptButton.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.VISIBLE);
			if (FantasyMonster.currentTeam.source != TeamType.TEAM_TYPE_YAHOO)
				counterButton.setVisibility(View.GONE);
			else
				counterButton.setVisibility(View.VISIBLE);
		} else if (detailUrl != null) {
			rejectButton.setText("Cancel");
			acceptButton.setVisibility(View.GONE);
			counterButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.VISIBLE);

		} else {
			acceptButton.setVisibility(View.GONE);
			counterButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);

		}
	}

	/**
	 * Appends the parsed types, or clears the list when the result is null or empty. Any Throwable
	 * from parsing is logged and reported to Flurry instead of thrown, and the list keeps whatever
	 * it held.
	 */
	static void readBoxScoreTypes(NoteDetailActivity activity, Document document) {
		try {
			List types = FantasyMonster.currentTeam.getPageParser().parseBoxScoreTypes(document);
			if (types != null && types.size() != 0) {
				activity.boxScoreTypes.addAll(types);
			} else {
				activity.boxScoreTypes.clear();
			}
		} catch (Throwable e) {
			String message = "Unhandled exception trying to scrapeBoxScoreTypes for trade. Team: " + FantasyMonster.currentTeam.name
					+ ", err: " + e.getMessage();
			Log.e("FanMo", message, e);
			FlurryAgent.onError("FanMo BUG!", message, null);
		}
	}

	// Reloads the note for the chosen box score type unless it is already selected
	static void selectBoxScoreType(NoteDetailActivity activity, int index) {
		// A null item reloads nothing. With no type selected yet, any item reloads.
		LabeledItem item = (LabeledItem) activity.boxScoreTypes.get(index);
		// The comparison uses String.valueOf, so a null selection becomes "null" and does not
		// match a real item's label.
		if (item != null && !item.toString().equals(String.valueOf(activity.selectedBoxScoreType))) {
			activity.boxScoreTypeButton.setEnabled(false);
			// For ESPN, each "&fromTeamId=" and its digits are removed, so "...&fromTeamId=4&x=1"
			// becomes "...&x=1".
			String url = FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_ESPN
					? item.url.replaceAll("&fromTeamId=\\d*", "") : item.url;
			new NoteDetailTask(activity).execute(new String[] { url });
		}
		// The selection is recorded even when nothing is reloaded.
		activity.selectedBoxScoreType = item;
	}
	

	@Override
	public final void onEvent(String eventName) {
		((TabActivityGroup) getParent()).popToRoot();
		
	}

	/**
	 * These are initialised at construction with this activity and are attached to the buttons in
	 * onCreate.
	 */
	private View.OnClickListener adapterClickListener = new PlayerClickListener(this);
	private View.OnClickListener boxScoreClickListener = new BoxScoreButtonListener(this);
	private View.OnClickListener acceptClickListener = new AcceptClickListener(this);
	private View.OnClickListener rejectClickListener = new RejectClickListener(this);
	private View.OnClickListener counterClickListener = new TradeClickListener(this);
	

}
