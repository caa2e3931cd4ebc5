/*
 * Shows one team's roster and stats, with a selector list of weeks, dates or labeled items whose
 * choice reloads the data. onResume reads the team name, record and URL from the intent. Only when
 * the selector adapter is empty does it start a RosterLoadTask for the base URL plus the team URL.
 * loadItem turns a chosen entry into a source-specific URL and loads only when the entry differs
 * from previousSelection. Static helpers take the activity as a parameter to fill entries with
 * week numbers or a nine-day window and to relabel the box-score button. One options menu item
 * flips between the two content views.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.util.ExpandablePlayerDetailAdapter;
import com.ralralia.fantasymonster.football2011.util.PlayerStatListAdapter;
import com.ralralia.util.DateUtil;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * An Activity that shows the current roster (from a variety of user-selectable
 * perspectives.)
 */
public class RosterActivity extends Activity {

    /**
     * Value the static helpers read: a "Week N" String or a Number for weeks, or a Date for the
     * day label.
     */
    public Object selectedItem;
    /**
     * Entry compared against in loadItem to skip reloads; its runtime type also picks the
     * box-score label format.
     */
    public Object previousSelection;
    public boolean dataLoaded = false;
    /**
     * Selector entries of mixed types (LabeledItem, Date or Number); loadItem dispatches on the
     * runtime type.
     */
    public List entries;

    ExpandablePlayerDetailAdapter selectorAdapter;
    PlayerStatListAdapter statAdapter;
    Button boxScoreTypeButton;
    Map dataMap;

    private int pendingCount = 0;
    private int pendingSize = 0;

    /**
     * baseDate and currentScoringPeriod anchor ESPN day URLs: a day's scoring period is derived as
     * an offset from them.
     */
    Object baseDate = null;
    int currentScoringPeriod = 0;
    private String teamName;
    private String teamRecord;
    private String teamUrl;
    private TextView teamNameView;
    private TextView teamRecordView;
    private ViewFlipper contentFlipper;
    private View.OnClickListener boxScoreTypeClickListener = new RosterBoxScoreButtonListener(this);

    /**
     * Tracks which flipper view is showing; it changes only in onOptionsItemSelected, together
     * with showNext.
     */
    private boolean showingRoster = false;

    ListView selectorList;
    ImageView teamIcon;
    ListView statList;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.league_roster_activity);
        selectorList = (ListView) findViewById(R.id.roster_list);
        selectorList.setBackgroundResource(LeagueTheme.getBackgroundResId());
        selectorList.setCacheColorHint(LeagueTheme.getThemeColor());
        PlayerLabelFormatter watcher = new PlayerLabelFormatter(this);
        selectorAdapter = new ExpandablePlayerDetailAdapter(this, selectorClickListener,
                null, 0, true, watcher, 0xff, true);
        selectorList.setAdapter(selectorAdapter);
        selectorList.setOnItemClickListener(new RosterItemClickListener(this));
        statList = (ListView) findViewById(R.id.roster_stat_list);
        statAdapter = new PlayerStatListAdapter(this);
        statList.setAdapter(statAdapter);
        contentFlipper = (ViewFlipper) findViewById(R.id.roster_content_flipper);
        contentFlipper.setInAnimation(this, android.R.anim.slide_in_left);
        contentFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
        selectorList.setDividerHeight(2);
        teamIcon = (ImageView) findViewById(R.id.roster_teamIcon);
        teamNameView = (TextView) findViewById(R.id.roster_teamName);
        teamRecordView = (TextView) findViewById(R.id.roster_teamRecord);
        boxScoreTypeButton = (Button) findViewById(R.id.roster_boxScoreTypeButton);
        boxScoreTypeButton.setOnClickListener(boxScoreTypeClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent data = getIntent();
        teamName = data.getStringExtra("team.name");
        teamRecord = data.getStringExtra("team.record");
        teamUrl = data.getStringExtra("team.url");
        FlurryAgent.logEvent("ENTERED_LEAGUE_ROSTERS");
        FantasyMonster.setActionTitle("Roster");
        teamNameView.setText(teamName);
        teamRecordView.setText(teamRecord);
        int logoResId = FantasyMonster.currentTeam.sport.getIconRes();
        teamIcon.setImageResource(logoResId);
        // Loads only while the selector is empty, so returning to this screen keeps what was
        // loaded. The box-score button is disabled first; updateBoxScoreTypeButton is what enables
        // it again.
        if (selectorAdapter.getCount() == 0) {
            boxScoreTypeButton.setEnabled(false);
            // A fresh empty list, so the static builders see size 0 and fill it.
            entries = new ArrayList();
            String url = FantasyMonster.currentTeam.getBaseUrl() + teamUrl;
            new RosterLoadTask(this).execute(new String[] { url });
        }
    }

    private View.OnClickListener selectorClickListener = new RosterPlayerClickListener(this);

    /**
     * position indexes entries and must be within its bounds.
     */
    protected final void loadItem(int position) {
        boolean doLoad = false;
        String url = null;
        Object item = entries.get(position);
        if (item instanceof LabeledItem) {
            LabeledItem li = (LabeledItem) item;
            // LabeledItems are compared by their text, so two distinct objects with the same label
            // do not reload.
            doLoad = !(previousSelection instanceof LabeledItem)
                    || !item.toString().equals(((LabeledItem) previousSelection).toString());
            if (doLoad) {
                boxScoreTypeButton.setEnabled(false);
                url = li.url;
                new RosterLoadTask(this).execute(new String[] { url });
            }
        } else if (item instanceof Date) {
            Date combo = (Date) item;
            // Dates are compared by day distance: two times on the same day give 0 and do not
            // reload.
            doLoad = !(previousSelection instanceof Date)
                    || (DateUtil.daysBetween((Date) previousSelection, combo) != 0);
            if (doLoad) {
                boxScoreTypeButton.setEnabled(false);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String sDate = sdf.format(combo);
                League team = FantasyMonster.currentTeam;
                if (team.source == TeamType.TEAM_TYPE_YAHOO) {
                    url = team.getBaseUrl() + teamUrl + "?date=" + sDate;
                } else if (team.source == TeamType.TEAM_TYPE_ESPN) {
                    // ESPN days are addressed by scoring period. The value DateUtil.daysBetween
                    // returns for (combo, baseDate) is subtracted from currentScoringPeriod, so a
                    // result of 2 with period 30 requests period 28.
                    int dateAdjustment = DateUtil.daysBetween(combo, (Date) baseDate);
                    url = team.getBaseUrl() + teamUrl + "&scoringPeriodId=" + (currentScoringPeriod - dateAdjustment) + "&pnc=off";
                }
                new RosterLoadTask(this).execute(new String[] { url });
            }
        } else if (item instanceof Number) {
            Number combo = (Number) item;
            // Numbers reload only when not equal to the previous Number, so choosing week 3 right
            // after week 3 is skipped.
            doLoad = !(previousSelection instanceof Number) || !combo.equals(previousSelection);
            if (doLoad) {
                boxScoreTypeButton.setEnabled(false);
                League team = FantasyMonster.currentTeam;
                if (FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_YAHOO) {
                    url = team.getBaseUrl() + teamUrl + "?week=" + combo;
                } else if (FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_ESPN) {
                    url = team.getBaseUrl() + teamUrl + "&scoringPeriodId=" + combo.intValue() + "&pnc=off";
                } else if (FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_NFL) {
                    url = team.getBaseUrl() + teamUrl + "?week=" + combo.intValue();
                }
                new RosterLoadTask(this).execute(new String[] { url });
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        int menuItem = 1;
        // Rebuilt each time the menu is prepared. With showingRoster false the single item reads
        // "Stats", otherwise "Roster"; its id 1 is the one onOptionsItemSelected handles.
        String label = showingRoster ? "Roster" : "Stats";
        menu.add(0, menuItem, 0, label);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            // The flip and the flag change together so that the next menu label matches the view.
            contentFlipper.showNext();
            showingRoster = !showingRoster;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Fills the selector entries with the weeks up to the current one (at most 17)
    static void buildWeekEntries(RosterActivity activity) {
        // Stays 0 when selectedItem is neither a String nor a Number, which still yields the
        // single entry 1.
        int week = 0;
        if (activity.selectedItem instanceof String) {
            String label = (String) activity.selectedItem;
            // Parses the text after the first space, so "Week 5" gives 5. The label needs a space
            // followed by an integer, or parseInt throws.
            week = Integer.parseInt(label.substring(label.indexOf(" ")).trim());
        } else if (activity.selectedItem instanceof Number) {
            week = ((Number) activity.selectedItem).intValue();
        } else {
            Log.e("FanMo", "Uh Oh! Don't understand what happened here, but strange boxscore date type!"
                    + activity.selectedItem);
        }
        // Fills only an empty list, so repeated calls do not duplicate weeks.
        if (activity.entries.size() == 0) {
            // Adds weeks 1 through week + 1, capped at 17: week 5 gives 1 to 6, and week 17 gives
            // 1 to 17 because 18 is dropped.
            for (int i = 1; i <= week + 1; i++) {
                if (i <= 17) {
                    activity.entries.add(Integer.valueOf(i));
                }
            }
        }
    }

    static void updateBoxScoreTypeButton(RosterActivity activity) {
        // Does nothing while previousSelection is null; otherwise it sets the label and re-enables
        // the button.
        if (activity.previousSelection != null) {
            if (LabeledItem.class.isAssignableFrom(activity.previousSelection.getClass())) {
                activity.boxScoreTypeButton.setText(((LabeledItem) activity.previousSelection).toString());
            } else if (Date.class.isAssignableFrom(activity.previousSelection.getClass())) {
                String label = new SimpleDateFormat("EEE, MMM d").format((Date) activity.selectedItem);
                activity.boxScoreTypeButton.setText(label);
            } else if (Number.class.isAssignableFrom(activity.previousSelection.getClass())) {
                // Number selections read as "Week " plus the value, for example "Week 5".
                String label = "Week " + activity.selectedItem;
                activity.boxScoreTypeButton.setText(label);
            }
            activity.boxScoreTypeButton.setEnabled(true);
        }
    }

    // Fills the selector entries with the days from four before to four after the given date
    static void buildDateEntries(RosterActivity activity, Date date) {
        // offset only counts the nine iterations from -4 to 4.
        int offset = -4;
        // A null date leaves entries untouched.
        if (date != null) {
            if (activity.entries == null) {
                activity.entries = new ArrayList();
            }
            // Fills only an empty list, so a second call adds nothing.
            if (activity.entries.size() == 0) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                // Starts four days before the given date and steps one day per iteration, giving
                // nine consecutive days with that date in the middle.
                calendar.add(Calendar.DATE, -4);
                for (; offset <= 4; offset++) {
                    activity.entries.add(calendar.getTime());
                    calendar.add(Calendar.DATE, 1);
                }
            }
        }
    }
}
