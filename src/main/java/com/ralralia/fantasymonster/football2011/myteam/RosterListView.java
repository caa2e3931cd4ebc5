/*
 * A draggable roster list that keeps four parallel lists with one entry per row: the player, its
 * item state, whether it is benched and whether it is starting. One LineupAdapter draws the rows
 * and also handles drag and drop. A needsRefresh flag records edits made between clearChanges
 * calls.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.DraggableListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class RosterListView extends DraggableListView {

    private LineupAdapter adapter = null;

    /**
     * Set by markChanged, cleared only by clearChanges, and read through hasChanges.
     */
    boolean needsRefresh = false;

    String sectionLabel = "[No Section Label]";

    boolean showSectionLabel = true;

    private java.util.Comparator comparator = new NoOpComparator(this);

    View.OnClickListener clickListener = new PlayerStatsClickListener(this);

    LayoutInflater inflater;

    /**
     * benched, starters, players and playerStates are parallel. Each add or insert touches all
     * four at the same index, so they stay the same length.
     */
    List benched;

    List starters;

    List players;

    List playerStates;

    public RosterListView(Context context, String sectionTitle, boolean showTitle) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.sectionLabel = sectionTitle;
        this.showSectionLabel = showTitle;
        benched = new ArrayList();
        starters = new ArrayList();
        players = new ArrayList();
        playerStates = new ArrayList();

        setDividerHeight(0);
        setDivider(null);
        setCacheColorHint(0);
        float density = context.getResources().getDisplayMetrics().density;
        // Side padding of 20 density-independent pixels; for example, at density 1.5 this is 30
        // pixels.
        int padding = Math.round(20 * density);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        setVerticalScrollBarEnabled(false);
        setSelector(R.color.transparent);

        // The one adapter also serves as the drag callback and the drop listener.
        adapter = new LineupAdapter(this);
        setAdapter(adapter);
        setDragCallback(adapter);
        setOnDropListener(adapter);
    }

    void markChanged() {
        needsRefresh = true;
    }

    public final void addPlayer(LineupRoster p) {
        players.add(p);
        // Players marked unsorted start disabled, so resetStates leaves their state alone.
        playerStates.add(p.unsorted ? ItemState.DISABLED : ItemState.DEFAULT);

        // BN counts as benched, DL and IR count as neither, and any other position counts as
        // starting. For example, QB gives starters true and benched false.
        if (p.position.equals("BN")) { //$NON-NLS-1$
            benched.add(true);
            starters.add(false);
        } else {
            if (!p.position.equals("DL") && !p.position.equals("IR")) { //$NON-NLS-1$ $NON-NLS-2$
                starters.add(true);
                benched.add(false);
            } else {
                starters.add(false);
                benched.add(false);
            }
        }
    }

    // Inserts an empty, disabled slot for the given position at the given index.
    LineupRoster insertPlaceholder(String position, int index) {
        // The placeholder has only its position set, and inserting it shifts the later rows in all
        // four lists together.
        LineupRoster p = new LineupRoster();
        p.position = position;
        players.add(index, p);
        playerStates.add(index, ItemState.DISABLED);
        starters.add(index, false);
        benched.add(index, false);
        return p;
    }

    public final void addDisabledPlayer(LineupRoster p) {
        players.add(p);
        // Unlike addPlayer, this ignores the position, so the row is always disabled and neither
        // starting nor benched.
        playerStates.add(ItemState.DISABLED);
        starters.add(false);
        benched.add(false);
    }

    /**
     * Empties all four row lists.
     */
    public final void clearRows() {
        players.clear();
        playerStates.clear();
        benched.clear();
        starters.clear();
    }

    /**
     * Reports whether markChanged was called since the last clearChanges.
     */
    public final boolean hasChanges() {
        return needsRefresh;
    }

    public final void clearChanges() {
        needsRefresh = false;
    }

    static boolean isEmptySlot(LineupRoster p) {
        // A null name, or one containing empty or EMPTY, marks a vacant slot; other casings such
        // as Empty do not match.
        return p.name == null || p.name.contains("empty") || p.name.contains("EMPTY");
    }

    // Resets every state that is not disabled back to the default state.
    void resetStates() {
        int size = playerStates.size();
        for (int i = 0; i < size; i++) {
            if (ItemState.DISABLED != playerStates.get(i)) {
                playerStates.set(i, ItemState.DEFAULT);
            }
        }
    }

    public final void refresh() {
        adapter.notifyDataSetChanged();
    }

}
