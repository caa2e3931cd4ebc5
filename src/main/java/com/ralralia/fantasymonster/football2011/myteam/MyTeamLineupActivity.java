/*
 * Shows the current team's lineup either as an editable pager of roster pages or as a stats list,
 * and switches between the two with a ViewFlipper and an options-menu item. onCreate picks the
 * starting mode from the intent and starts a roster load. Every load in this class, whether
 * roster, week, date or box score type, goes through loadUrl, which runs a RosterLoadTask and
 * first asks the user when the pager holds unsubmitted changes. parseRoster copies a parsed
 * document into the activity's shared fields, and showRoster rebuilds the pager from them. Week
 * and date choices become source-specific URLs for Yahoo, ESPN or NFL leagues.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.espn.EspnScraper2;
import com.ralralia.fantasymonster.football2011.comm.yahoo.YahooScraper;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.BoxScoreCatUrlsLoadTask;
import com.ralralia.fantasymonster.football2011.tasks.ImageViewLoadTask;
import com.ralralia.fantasymonster.football2011.util.PlayerStatListAdapter;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.ralralia.util.DateUtil;
import com.ralralia.util.event.EventBus;
import com.ralralia.util.event.KeyListener;
import com.ralralia.util.ui.BN3DButtonView;
import com.ralralia.util.ui.PageIndicatorView;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import org.apache.http.NameValuePair;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;

public class MyTeamLineupActivity extends Activity implements KeyListener {

	PlayerStatListAdapter lineupAdapter;

	ListView statListView;
	ViewPager pager;
	PageIndicatorView pageIndicator;

	ImageView teamIconView;
	private TextView teamNameView;
	private TextView teamRecordView;

	private View statsLayout;
	private View editLayout;

	private ViewFlipper lineupFlipper;
	private String requestUrl;
	/**
	 * Player rows keyed by position. parseRoster measures each list's columns, and showRoster uses
	 * the key count as the page count. The field is null until a parse returns a map.
	 */
	public Map<String, List<LineupRoster>> playerStatsMap;
	Button boxScoreTypeButton;

	TeamLineupPagerAdapter pagerAdapter;

	String errorMessage;
	public String teamNote;

	public List<NameValuePair> teamLineupList;

	/**
	 * Choices for the box score dialog, which may be Dates, week Numbers or LabeledItems.
	 * selectBoxScoreType decides how to load a choice from its runtime type.
	 */
	List boxScoreTypes;
	List extraBoxScoreTypes;

	ImageView prevIcon;
	ImageView nextIcon;
	Button editBoxScoreTypeButton;

	BN3DButtonView submitButton;

	/**
	 * The current box score period parsed from the page: a Date, Number, LabeledItem or String.
	 * Its type decides how the label is formatted and which populate method fills boxScoreTypes.
	 */
	public Object boxScoreDate;
	Object selectedBoxScoreType;
	Date seasonStartDate;
	int espnCurrentWeek = 0;
	int espnTotalWeeks = 0;
	/**
	 * The scoring period that belongs to seasonStartDate. It is set only while still 0, so only
	 * the first ESPN parse fixes it. loadDate uses it to turn dates into period ids.
	 */
	int espnPeriodOffset = 0;
	/**
	 * While false, each Yahoo parse fetches the team logo from the roster page.
	 */
	boolean yahooTeamChecked = false;

	/**
	 * When set, the next loadUrl clears it and shows a single "Refreshing" toast.
	 */
	private boolean refreshPending;

	/**
	 * True for the stats list and false for the edit pager. It is read from the intent in onCreate
	 * and toggled by menu item 4.
	 */
	private boolean showingStats = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.myteam_lineup_activity);

		statListView = (ListView) this.findViewById(R.id.lineup_stat_list);
		lineupAdapter = new PlayerStatListAdapter(this);
		statListView.setAdapter(lineupAdapter);

		teamIconView = (ImageView) this.findViewById(R.id.lineup_stat_teamIcon);
		teamNameView = (TextView) this.findViewById(R.id.lineup_stat_teamName);
		teamRecordView = (TextView) this
				.findViewById(R.id.lineup_stat_teamRecord);
		boxScoreTypeButton = (Button) this
				.findViewById(R.id.lineup_stat_boxScoreTypeButton);

		boxScoreTypeButton.setOnClickListener(boxScoreClickListener);

		prevIcon = (ImageView) findViewById(R.id.edit_lineup_prevIcon);
		nextIcon = (ImageView) findViewById(R.id.edit_lineup_nextIcon);

		prevIcon.setOnClickListener(pageClickListener);
		nextIcon.setOnClickListener(pageClickListener);

		editBoxScoreTypeButton = (Button) this
				.findViewById(R.id.edit_lineup_boxScoreTypeButton);

		editBoxScoreTypeButton.setOnClickListener(boxScoreClickListener);

		submitButton = (BN3DButtonView) this
				.findViewById(R.id.edit_lineup_submitButton);
		submitButton.setOnClickListener(submitClickListener);
		submitButton.setSelectedBackground(com.ralralia.fantasymonster.football2011.R.drawable.pushbutton_blue_selected);
		submitButton.setUnselectedBackground(com.ralralia.fantasymonster.football2011.R.drawable.pushbutton_blue_unselected);

		pageIndicator = (PageIndicatorView) this
				.findViewById(R.id.edit_lineup_page_indicator);

		pager = (ViewPager) findViewById(R.id.awesomepager);
		pagerAdapter = new TeamLineupPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new LineupPageChangeListener(this));

		lineupFlipper = (ViewFlipper) this.findViewById(R.id.lineup_flipper);

		lineupFlipper.setInAnimation(this, android.R.anim.fade_in);
		lineupFlipper.setOutAnimation(this, android.R.anim.fade_out);

		editLayout = this.findViewById(R.id.myteam_edit_layout);
		statsLayout = this.findViewById(R.id.myteam_stats_layout);
		
		// The intent extra overrides the default of false.
		showingStats = getIntent().getBooleanExtra("is.stats.view", showingStats);
		
		EventBus.register("get.league.standings", this);
		EventBus.register("currentTeam Changed", this);
		// Advances the flipper once if its displayed child does not match the requested mode, so
		// the stats layout shows exactly when showingStats is true.
		if (lineupFlipper.getCurrentView().equals(statsLayout) != showingStats)
			lineupFlipper.showNext();
		if (showingStats)
			editLayout.setVisibility(View.GONE);
		else {
			statsLayout.setVisibility(View.GONE);
			statListView.setVisibility(View.GONE);
		}
		// Created before the roster load so that parseRoster and the dialogs have lists to fill.
		boxScoreTypes = new ArrayList();
		extraBoxScoreTypes = new ArrayList();

		teamIconView.setImageResource(FantasyMonster.currentTeam.sport
				.getIconRes());

		// Always true on a fresh create, so each new instance loads the roster.
		if (playerStatsMap == null) {
			loadTeamRoster();
		}

		teamNameView.setText(FantasyMonster.currentTeam.name);
		teamRecordView.setText(FantasyMonster.currentTeam.commissioner);

	}

	@Override
	protected void onDestroy() {
		// Removes both registrations made in onCreate, so the bus stops delivering events to this
		// destroyed activity.
		EventBus.unregister("get.league.standings", this);
		EventBus.unregister("currentTeam Changed", this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The LeagueTheme background and cache color are applied again on every resume rather than
		// once in onCreate.
		statListView
				.setBackgroundResource(com.ralralia.fantasymonster.football2011.model.LeagueTheme
						.getBackgroundResId());
		statListView.setCacheColorHint(com.ralralia.fantasymonster.football2011.model.LeagueTheme
				.getThemeColor());

	}

	
	/**
	 * Requests the team's default roster page. The URL is the team's season field, and ESPN teams
	 * get "&pnc=off" appended.
	 */
	private void loadTeamRoster() {
		com.ralralia.fantasymonster.football2011.model.League team = FantasyMonster.currentTeam;

		
		StringBuffer sb = new StringBuffer(team.season);
		if (TeamType.TEAM_TYPE_ESPN == team.source) {
			sb.append("&pnc=off");
		}
		loadUrl(sb.toString(), false);

	}

	/**
	 * Records the URL, resets the icon, disables the controls and starts a RosterLoadTask for the
	 * URL. The controls stay disabled until enableControls is called.
	 */
	final void loadUrl(String url, boolean refreshParent) {
		requestUrl = url;
		teamIconView.setImageResource(FantasyMonster.currentTeam.sport
				.getIconRes());
		setControlsEnabled(false);
		if (refreshPending) {
			refreshPending = false;
			FantasyMonster.showToast("Refreshing");
		}
		// A plain copy of url; the task receives it unchanged.
		String adjustedRequest = new StringBuffer(url).toString();

		// Created before the check so that both dialog listeners and the direct path share the
		// same task and request.
		AsyncTask task = new RosterLoadTask(this);
		// Unsubmitted roster changes: ask before the new request replaces them
		if (pagerAdapter.hasAnyPageReady()) {
			// Built on the parent activity, like every dialog in this class.
			new AlertDialog.Builder(this.getParent())
					.setMessage(
							"You have made roster changes that haven't been submitted yet. "
									+ "Would you like to submit before proceeding?")
					.setPositiveButton("Yes", new TaskConfirmClickListener(this, task, adjustedRequest)).setNegativeButton("No", new TaskExecuteClickListener(this, task, adjustedRequest)).show();
		} else {
			task.execute(new String[] { adjustedRequest });
		}

	}

	// Reads the roster document into this activity; false when no player stats were found
	static boolean parseRoster(MyTeamLineupActivity activity, Document document) {
		// A null map means the page yielded no player stats. All the steps below are then skipped
		// and only the failure message is set.
		activity.playerStatsMap = FantasyMonster.currentTeam.getPageParser().parseTeamRoster(document);
		if (activity.playerStatsMap != null) {
			// Sizes each position's table columns against the header text style.
			for (String position : activity.playerStatsMap.keySet()) {
				TableUtils.measureListColumns(activity, (List) activity.playerStatsMap.get(position),
						R.style.PlayerStatTable_Header);
			}
			String message = FantasyMonster.currentTeam.getTeamNoteParser().scrapeErrorMessage(document);
			// Here and below, a null parse result keeps the value from the previous load, for the
			// error message, box score date and post URL alike.
			if (message != null) {
				activity.errorMessage = message;
			}
			Object boxScore = FantasyMonster.currentTeam.getPageParser().parseCurrentBoxScoreDate(document);
			if (boxScore != null) {
				activity.boxScoreDate = boxScore;
			}
			if (FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_ESPN) {
				FantasyMonster.currentTeam.getPageParser();
				activity.espnCurrentWeek = EspnScraper2.scrapeNextScoringPeriod(document);
				activity.espnTotalWeeks = EspnScraper2.scrapePrevScoringPeriod(document);
				// Only the first ESPN parse anchors the offset and start date, so loadDate keeps
				// converting dates against that same pair.
				if (activity.espnPeriodOffset == 0) {
					activity.espnPeriodOffset = EspnScraper2.scrapeCurrScoringPeriod(document);
					Date periodDate = EspnScraper2.scrapeCurrScoringDate(document);
					if (periodDate != null) {
						activity.seasonStartDate = periodDate;
					}
				}
			}
			activity.selectedBoxScoreType = FantasyMonster.currentTeam.getPageParser().parseCurrentBoxScoreType(document);
			// The lists are emptied because both populate methods fill only an empty list. After
			// population, the page's parsed types are appended.
			if (activity.boxScoreTypes != null) {
				activity.boxScoreTypes.clear();
			}
			if (activity.extraBoxScoreTypes != null) {
				activity.extraBoxScoreTypes.clear();
			}
			if (activity.boxScoreTypes == null) {
				activity.boxScoreTypes = new ArrayList();
			}
			// A Date adds nine days centred on it. A Number adds weeks 1 through current+1, capped
			// at 17. A LabeledItem or any other type only logs, so the list holds just the parsed
			// types.
			if (activity.boxScoreDate instanceof Date) {
				activity.populateDateTypes((Date) activity.boxScoreDate);
			} else if (activity.boxScoreDate instanceof Number) {
				activity.populateWeekTypes();
			} else if (activity.boxScoreDate instanceof LabeledItem) {
				Log.e("FanMo",
						"MyTeamLineupActivity.populateBoxScoreTypesWithUrlPickers was actually called! It's not NFL only!");
				activity.boxScoreTypes.size();
			} else {
				Log.e("FanMo", "Uh oh, unhandled case inside populateBoxScores. currBoxScoreDate is: " + activity.boxScoreDate);
				if (activity.boxScoreDate != null) {
					Log.e("FanMo", "Object type is: " + activity.boxScoreDate.getClass().toString());
				}
			}
			List typeUrls = FantasyMonster.currentTeam.getPageParser().parseBoxScoreCategoryUrls(document);
			List types = FantasyMonster.currentTeam.getPageParser().parseBoxScoreTypes(document);
			activity.boxScoreTypes.addAll(types);
			activity.teamLineupList = FantasyMonster.currentTeam.getTeamNoteParser().scrapeLineupInputs(document);
			String note = FantasyMonster.currentTeam.getTeamNoteParser().scrapePostUrl(document);
			if (note != null) {
				activity.teamNote = note;
			}
			if (!activity.yahooTeamChecked && FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_YAHOO) {
				FantasyMonster.currentTeam.getPageParser();
				String logoUrl = YahooScraper.scrapeRosterImageUrl(document);
				if (logoUrl != null) {
					new ImageViewLoadTask(activity.teamIconView).execute(new String[] { logoUrl });
				}
			}
			// Hands this same boxScoreTypes list, not a copy, to the task together with the parsed
			// category URLs.
			new BoxScoreCatUrlsLoadTask(activity.boxScoreTypes).execute(new List[] { typeUrls });
			return true;
		}
		// Keeps the previous playerStatsMap fields untouched apart from this message and returns
		// false.
		activity.errorMessage = "Unable to retrieve team roster. Please check your data connection and try again.";
		return false;
	}

	/**
	 * Resets the indicator to one page per position and selects the first page. It builds the
	 * pages when the adapter is empty and refreshes them otherwise, then notifies the adapter and
	 * animates the pager.
	 */
	static void showRoster(MyTeamLineupActivity activity) {
		activity.pager.setBackgroundResource(com.ralralia.fantasymonster.football2011.model.LeagueTheme
				.getBackgroundResId());
		activity.pageIndicator.setPageCount(activity.playerStatsMap.size());
		activity.pageIndicator.selectPage(0);
		if (activity.pagerAdapter.getCount() == 0) {
			activity.pagerAdapter.populatePages();
		} else {
			activity.pagerAdapter.refreshPages();
		}
		activity.pagerAdapter.notifyDataSetChanged();
		activity.pager.startAnimation(FantasyMonster.getPageAnimation());
	}

	static void enableControls(MyTeamLineupActivity activity) {
		activity.setControlsEnabled(true);
	}

	/**
	 * Toggles all five navigation and submit controls together. loadUrl disables them before each
	 * request.
	 */
	private void setControlsEnabled(boolean enabled) {
		boxScoreTypeButton.setEnabled(enabled);
		prevIcon.setEnabled(enabled);
		editBoxScoreTypeButton.setEnabled(enabled);
		nextIcon.setEnabled(enabled);
		submitButton.setEnabled(enabled);

	}

	/**
	 * Both mode buttons carry the same text, so the label matches whichever layout is shown.
	 */
	private void setBoxScoreLabel(String typeName) {
		boxScoreTypeButton.setText(typeName);
		editBoxScoreTypeButton.setText(typeName);

	}

	/**
	 * In stats mode a LabeledItem selected type takes priority. Otherwise the label follows
	 * boxScoreDate's type: a Date uses the pattern "EEE, MMM d", the Number 5 gives "Week 5", a
	 * LabeledItem gives its title and a String gives itself.
	 */
	final void updateBoxScoreLabel() {

		// errorMessage is set before showDialog(1), so onPrepareDialog puts this text into the
		// dialog.
		if (boxScoreDate == null) {
			Log.e("FanMo", "Error, currBoxScoreDate was null.");
			FlurryAgent.onError("FanMo BUG!", "Unable to retrieve score dates and types. currBoxScoreDate==null", null);
			errorMessage = "Unable to retrieve score dates and types.";
			this.showDialog(1);
			return;
		}

		if (showingStats
				&& selectedBoxScoreType instanceof com.ralralia.fantasymonster.football2011.model.LabeledItem) {
			setBoxScoreLabel(((com.ralralia.fantasymonster.football2011.model.LabeledItem) selectedBoxScoreType)
					.toString());
		} else if (java.util.Date.class.isAssignableFrom(boxScoreDate.getClass())) {
			setBoxScoreLabel((new SimpleDateFormat("EEE, MMM d"))
					.format(((java.util.Date) boxScoreDate)));

		} else if (java.lang.Number.class.isAssignableFrom(boxScoreDate
				.getClass())) {
			setBoxScoreLabel("Week " + boxScoreDate);

		} else if (com.ralralia.fantasymonster.football2011.model.LabeledItem.class
				.isAssignableFrom(boxScoreDate.getClass())) {
			setBoxScoreLabel(((LabeledItem) boxScoreDate).title);
		} else if (String.class.isAssignableFrom(boxScoreDate.getClass())) {
			setBoxScoreLabel(((String) this.boxScoreDate));
		}

	}

	/**
	 * Fills only an empty list. For current week 5 it adds weeks 1 to 6. For week 17 it adds 1 to
	 * 17, because 18 fails the i <= 17 check.
	 */
	final void populateWeekTypes() {
		Log.w("FanMo",
				"MyTeamLineupActivity.populateBoxScoreTypesWithWeeks has been called!");
		int currentWeek = ((Number) boxScoreDate).intValue();

		if (boxScoreTypes.size() == 0)
			for (int i = 1; i <= currentWeek + 1; i++) {
				if (i <= 17)
					boxScoreTypes.add(i);
			}
	}

	/**
	 * Adds nine consecutive days, from four days before theDate to four days after it. It steps
	 * the calendar back 4 days and then forward one day per entry. It does nothing when the list
	 * already has entries.
	 */
	private void populateDateTypes(Date theDate) {
		if (theDate != null && boxScoreTypes.size() == 0) {
			Calendar cal = new GregorianCalendar();
			cal.setTime(theDate);

			cal.add(Calendar.DATE, -4);
			for (int i = -4; i <= 4; i++) {
				boxScoreTypes.add(cal.getTime());
				cal.add(Calendar.DATE, 1);
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;
		// Id 0 reports no players, id 1 shows errorMessage, and id 2 lists the box score choices.
		switch (id) {
		case 0:

			alertDialog = new AlertDialog.Builder(this.getParent())
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							R.string.alert).setMessage(
							R.string.myteam_no_players_error).setPositiveButton(
							R.string.alert_dialog_ok, null).create();
			return alertDialog;
			
		case 1:

			alertDialog = new AlertDialog.Builder(this.getParent())
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							R.string.error).setMessage(errorMessage)
					.setPositiveButton(R.string.alert_dialog_ok, null).create();
			return alertDialog;
			
		case 2:

			// The labels are taken from boxScoreTypes when the dialog is created.
			String[] boxScoreOptions = com.ralralia.fantasymonster.football2011.util.DateFormatter.formatLabels(boxScoreTypes);
			alertDialog = new AlertDialog.Builder(this.getParent()).setTitle(
					"Select Stats").setItems(boxScoreOptions,
					new RemoveDialogClickListener(this)).create();
			return alertDialog;
			
		default:
			return super.onCreateDialog(id);
		}

	}

	// Loads the chosen box score type unless it is already the current or selected one
	static void selectBoxScoreType(MyTeamLineupActivity activity, int index) {
		Object item = activity.boxScoreTypes.get(index);
		// LabeledItems compare by toString, Dates by whole days through daysBetween, and Numbers
		// by equals. A match with either the selected type or the current period skips the load.
		if (item instanceof LabeledItem) {
			LabeledItem labeledItem = (LabeledItem) item;
			boolean sameAsSelected = activity.selectedBoxScoreType instanceof LabeledItem
					&& item.toString().equals(((LabeledItem) activity.selectedBoxScoreType).toString());
			boolean sameAsCurrent = activity.boxScoreDate instanceof LabeledItem
					&& item.toString().equals(((LabeledItem) activity.boxScoreDate).toString());
			if (!sameAsCurrent && !sameAsSelected) {
				activity.loadUrl(labeledItem.url, false);
			}
		} else if (item instanceof Date) {
			Date date = (Date) item;
			boolean sameAsSelected = activity.selectedBoxScoreType instanceof Date
					&& DateUtil.daysBetween((Date) activity.selectedBoxScoreType, date) == 0;
			boolean sameAsCurrent = activity.boxScoreDate instanceof Date
					&& DateUtil.daysBetween((Date) activity.boxScoreDate, date) == 0;
			if (!sameAsCurrent && !sameAsSelected) {
				activity.loadDate(date);
			}
		} else if (item instanceof Number) {
			Number week = (Number) item;
			boolean sameAsSelected = activity.selectedBoxScoreType instanceof Number
					&& week.equals(activity.selectedBoxScoreType);
			boolean sameAsCurrent = activity.boxScoreDate instanceof Number
					&& week.equals(activity.boxScoreDate);
			if (!sameAsCurrent && !sameAsSelected) {
				activity.setControlsEnabled(false);
				activity.loadWeek(week);
			}
		}
	}

	static void requestWeek(MyTeamLineupActivity activity, Number week) {
		activity.loadWeek(week);
	}

	/**
	 * For week 5 the URL is season + "?week=5" for Yahoo and NFL, and season +
	 * "&scoringPeriodId=5&pnc=off" for ESPN. Any other source passes null to loadUrl.
	 */
	private void loadWeek(Number week) {
		com.ralralia.fantasymonster.football2011.model.League team = FantasyMonster.currentTeam;
		String weekUrl;
		if (FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_YAHOO) {
			weekUrl = new StringBuilder(String.valueOf(team.season)).append("?week=").append(week).toString();
		}

		else if (FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_ESPN) {
			weekUrl = new StringBuilder(String.valueOf(team.season)).append(
					"&scoringPeriodId=").append(week.intValue()).append("&pnc=off").toString();
		}
		
		else if (FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_NFL) {
			weekUrl = new StringBuilder(String.valueOf(team.season)).append("?week=").append(week.intValue()).toString();
		} else
			weekUrl = null;

		loadUrl(weekUrl, false);
	}

	static void requestDate(MyTeamLineupActivity activity, Date date) {
		activity.loadDate(date);
	}

	private void loadDate(Date dateObj) {
		com.ralralia.fantasymonster.football2011.model.League team = FantasyMonster.currentTeam;
		String dateUrl;
		String dateString = new SimpleDateFormat("yyyy-MM-dd").format(dateObj);

		if (team.source == TeamType.TEAM_TYPE_YAHOO) {
			// Yahoo takes the date in yyyy-MM-dd form as the date parameter.
			dateUrl = new StringBuilder(String.valueOf(team.season)).append("?date=").append(dateString).toString();
		}

		else if (team.source == TeamType.TEAM_TYPE_ESPN) {
			// The period is the anchor period minus the day gap. With espnPeriodOffset 20 and a
			// daysBetween result of 3, the request asks for scoringPeriodId 17.
			int daysAgo = DateUtil.daysBetween(dateObj, seasonStartDate);
			int espnWeek = espnPeriodOffset - daysAgo;
			dateUrl = new StringBuilder(String.valueOf(team.season)).append(
					"&scoringPeriodId=").append(espnWeek).append("&pnc=off").toString();
		} else
			dateUrl = null;

		loadUrl(dateUrl, false);

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			((AlertDialog) dialog).setMessage(errorMessage);
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt every time the menu is prepared, so the single item always names the other mode.
		menu.clear();
		menu.add(0, 4, 0, showingStats ? "Edit Lineup" : "Stats");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		switch (item.getItemId()) {

		case 4:
			// Hides the layout being left and shows the other. updateBoxScoreLabel is called only
			// when both values are set, because in stats mode it reads selectedBoxScoreType.
			showingStats = !showingStats;
			lineupFlipper.showNext();
			
			if(showingStats) {
				editLayout.setVisibility(View.GONE);
				statsLayout.setVisibility(View.VISIBLE);
				statListView.setVisibility(View.VISIBLE);
			} else {
				statsLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				statListView.setVisibility(View.GONE);
			}
			if (boxScoreDate != null && selectedBoxScoreType != null)
				updateBoxScoreLabel();
			// The title names the mode now being shown.
			FantasyMonster.setActionTitle(showingStats ? "My Lineup" : "Edit Lineup");
			result = true;
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public final void onEvent(String eventName) {
		// A standings event refreshes the two header labels. A team change reloads the roster.
		if ("get.league.standings".equals(eventName)) {
			teamNameView.setText(FantasyMonster.currentTeam.name);
			teamRecordView.setText(FantasyMonster.currentTeam.commissioner);
		} else if ("currentTeam Changed".equals(eventName)) loadTeamRoster();
		
	}

	/**
	 * These initialisers run during construction, before onCreate attaches the listeners to the
	 * buttons.
	 */
	private View.OnClickListener boxScoreClickListener = new BoxScoreClickListener(this);
	private View.OnClickListener submitClickListener = new SubmitClickListener(this);
	private View.OnClickListener pageClickListener = new StepperClickListener(this);


}
