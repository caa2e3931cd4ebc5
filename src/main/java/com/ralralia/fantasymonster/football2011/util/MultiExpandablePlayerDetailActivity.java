/*
 * Abstract tab screen with a header that holds a sort-type button and a submit button, above two
 * player lists that are each backed by an ExpandablePlayerDetailAdapter. onCreate wires the views
 * and listeners, shares the first adapter's scroll tables with the second and starts with actions
 * disabled; onResume reapplies the league theme. Subclasses supply refresh, the action icon and
 * the response to a new sort type. The sort choices live in entries, which readBoxScoreTypes fills
 * from a parsed page. The dialog listener calls selectSortType, which calls onSortTypeChanged only
 * when the pick differs from selectedItem.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.BN3DButtonView;
import com.ralralia.util.ui.TabGroupChildActivity;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;

public abstract class MultiExpandablePlayerDetailActivity extends TabGroupChildActivity implements StatTextProvider {

    private TextView subframe1Text;
    private TextView subframe2Text;

    private ListView subframe1List;
    private ListView subframe2List;

    ExpandablePlayerDetailAdapter subframe1Adapter;
    ExpandablePlayerDetailAdapter subframe2Adapter;

    private View headerLayout;
    private Button statSortButton;
    BN3DButtonView submitButton;
    private View headerBackground;

    /**
     * Compared with a picked entry by toString text. Anything that is not a LabeledItem, including
     * null, counts as different.
     */
    public Object   selectedItem;
    /**
     * selectSortType casts the picked element to LabeledItem, so any entry chosen from the sort
     * dialog must be one, or the cast throws.
     */
    public List entries;


    public final View getHeaderLayout() {
        return headerLayout;
    }

    public final ExpandablePlayerDetailAdapter getSubframe1Adapter() {
        return subframe1Adapter;
    }

    public final ListView getSubframe1List() {
        return subframe1List;
    }

    public final TextView getSubframe1Text() {
        return subframe1Text;
    }

    public final ExpandablePlayerDetailAdapter getSubframe2Adapter() {
        return subframe2Adapter;
    }

    public final ListView getSubframe2List() {
        return subframe2List;
    }

    public final TextView getSubframe2Text() {
        return subframe2Text;
    }

    public final View getHeaderBackground() {
        return headerBackground;
    }

    // view listeners
    private View.OnClickListener sortTypeClickListener = new StatSelectClickListener(this);
    private View.OnClickListener submitClickListener = new SubmitClickListener(MultiExpandablePlayerDetailActivity.this);

    protected abstract void refresh();

    protected abstract void onSortTypeChanged(String newType);

    protected abstract int  getActionIconRes();


    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume, so changes to LeagueTheme made while the screen was away show
        // when it returns.
        headerLayout.setBackgroundResource(LeagueTheme.getBackgroundResId());

        subframe1List.setCacheColorHint(LeagueTheme.getThemeColor());
        subframe2List.setCacheColorHint(LeagueTheme.getThemeColor());
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_expandable_player_detail_activity);

        headerLayout = findViewById(R.id.multi_expand_layout);

        statSortButton = (Button)findViewById(R.id.multi_expand_statSortTypeButton);
        statSortButton.setOnClickListener(sortTypeClickListener);

        submitButton = (BN3DButtonView)findViewById(R.id.multi_expand_submitButton);
        submitButton.setOnClickListener(submitClickListener);

        headerBackground = findViewById(R.id.multi_expand_headerBackground);

        submitButton.setSelectedBackground(R.drawable.pushbutton_blue_selected);
        submitButton.setUnselectedBackground(R.drawable.pushbutton_blue_unselected);

        subframe1Text = (TextView)findViewById(R.id.subframe1_text);
        subframe1List = (ListView)findViewById(R.id.subframe1_list);

        subframe2Text = (TextView)findViewById(R.id.subframe2_text);
        subframe2List = (ListView)findViewById(R.id.subframe2_list);

        subframe1Adapter = new ExpandablePlayerDetailAdapter(this, itemClickListener, null, -1, true, this, 100, false);
        subframe1List.setAdapter(subframe1Adapter);

        subframe1List.setOnItemClickListener(new ExpandItemClickListener(this));

        // Only the second list gets a select-toggle listener and an action icon. The first list
        // gets null and -1.
        subframe2Adapter = new ExpandablePlayerDetailAdapter(this, itemClickListener, subframe2ClickListener, getActionIconRes(), true, this, 100, false);
        subframe2List.setAdapter(subframe2Adapter);

        subframe2List.setOnItemClickListener(new StatsItemClickListener(this));

        // From here both adapters use the scroll tables object that the first adapter holds.
        subframe2Adapter.setScrollTables(subframe1Adapter.getScrollTables());

        // Runs before entries is assigned, so entries is still null here and the sort button's
        // null test keeps it disabled without throwing.
        setActionsEnabled(false);

        // Must exist before readBoxScoreTypes runs, because that method clears and refills this
        // list rather than replacing it.
        entries = new ArrayList<Object>();
    }

    public final void setActionsEnabled(boolean enable){
        // The sort button needs both enable and at least one entry: for example, enable true with
        // an empty list keeps it disabled, while submit follows enable alone.
        statSortButton.setEnabled(enable && entries != null && entries.size() > 0);
        submitButton.setEnabled(enable);
    }

    protected final void enableSubmit(){
        submitButton.setEnabled(true);
    }

    public final void setSortTypeLabel(final CharSequence text) {
        // Null text shows a blank label of spaces and disables the button. Any non-null text
        // enables it, whatever entries holds.
        this.statSortButton.setText(text == null ? "     " : text);
        this.statSortButton.setEnabled(text != null);
    }

    /**
     * Applies the sort type picked at the given index of the entries, unless it is the one already selected.
     */
    static void selectSortType(final MultiExpandablePlayerDetailActivity activity, final int index) {
        // The index is the dialog's item position and must lie within entries, or get throws.
        LabeledItem selected = (LabeledItem) activity.entries.get(index);
        boolean changed;

        if (activity.selectedItem instanceof LabeledItem) {
            // Labels are compared as strings, so two distinct items with the same label count as
            // unchanged.
            changed = !selected.toString().equals(((LabeledItem) activity.selectedItem).toString());
        } else {
            changed = true;
        }

        if (changed) {
            // The subclass receives the item's url field, not its label.
            activity.onSortTypeChanged(selected.url);
        }
    }


    /**
     * Returns the "stats text" of the given roster entry.
     * @param player The LineupRoster object to grab stats text from
     * @return      String containing stats text
     */
    @Override
    public final String getStatText(LineupRoster player) {
        return player.statText;
    }

    public final void showMessage(final CharSequence text) {
        // The dialog is hosted by the parent activity returned by getParent.
        TableUtils.showMessageDialog(text, getParent());
    }

    /**
     * A non-empty result replaces the existing entries. A null or empty result clears them. On
     * any Throwable the error is logged and reported, and entries stays unchanged.
     */
    public final void readBoxScoreTypes(final Document document) {
        try {
            List types = FantasyMonster.currentTeam.getPageParser().parseBoxScoreTypes(document);
            this.entries.clear();
            if (types != null && types.size() != 0) {
                this.entries.addAll(types);
            }
        } catch (Throwable e) {
            String message = "Unhandled exception trying to scrapeBoxScoreTypes for trade. Team: " + FantasyMonster.currentTeam.name
                    + ", err: " + e.getMessage();
            Log.e("FanMo", message, e);
            // Also reported through FlurryAgent, with the message but no exception object.
            FlurryAgent.onError("FanMo BUG!", message, null);
        }
    }

    /**
     * Field initializers run at construction in declaration order, so these two listeners are set
     * before onCreate hands them to the adapters, even though they are declared last.
     */
    private View.OnClickListener subframe2ClickListener = new SelectToggleClickListener(this);
    private View.OnClickListener itemClickListener = new PlayerStatsClickListener(this);
}
