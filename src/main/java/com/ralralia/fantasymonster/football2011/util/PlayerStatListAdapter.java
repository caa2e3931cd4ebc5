/*
 * Adapter that flattens a map of sections, each a list of PlayerBase rows, into one list where
 * each section is a header row followed by its rows. setStats stores the map, counts the rows and
 * makes a null-filled slot list for each section. getItem, getItemViewType and getView each walk
 * the sections in key-set order, subtracting each section's size plus one from the position until
 * it falls inside a section. getView builds a new PlayerStatRowView and StatScrollView on every
 * call, without using convertView, and records the scroll view in its section's slots. setStats
 * must run before anything reads the map.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.PlayerBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerStatListAdapter extends BaseAdapter {

    private Context context = null;

    /**
     * Section count plus total rows, set only by setStats. For example, sections of 3 and 2 rows
     * give 2 + 5 = 7.
     */
    private int count = 0;
    private int sectionCount = 0;

    /**
     * Section name to a list of slots that hold the StatScrollView last built for each in-section
     * position, with slot 0 for the header.
     */
    private Map rowsBySection;

    /**
     * Section name to a List of PlayerBase. getView and setStats treat the keys as Strings.
     */
    private Map statsBySection;

    public PlayerStatListAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;

        for(final Object key : statsBySection.keySet()) {
            final List sectionStats = (List)statsBySection.get(key);
            // A header plus the section's players. With sections A(3) and B(2) in that order,
            // position 4 fails A (4 < 4 is false), drops to 0, and returns B's key.
            final int numRows = sectionStats.size() + 1;

            if (position == 0) {
                object = key;
                break;
            }
            else if (position < numRows){
                object = sectionStats.get(position-1);
                break;
            }

            position -= numRows;
        }

        // Null when the position lies past the last section.
        return object;
    }

    @Override
    public long getItemId(final int i) {
        // Ids are just positions, matching hasStableIds returning false.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        //one type: header
        //two type: player stats
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        for(Object o : statsBySection.keySet()) {
            final List sectionStats = (List)statsBySection.get(o);
            final int numRows = sectionStats.size() + 1;

            if (position == 0) {
                // 0 is the header type and 1 a player row, the two types counted by
                // getViewTypeCount.
                return 0;
            }
            else if (position < numRows){
                return 1;
            }

            position -= numRows;
        }

        Log.e("FanMo", "Why was unable to find itemViewType for position: " + position);
        // An out-of-range position falls back to the header type, which isEnabled then treats as
        // not clickable.
        return 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Only player rows are clickable. Headers and positions out of range are not.
        return 1 == getItemViewType(position);
    }

    private StatScrollView newCellView(final String sectionName, final int position, final int spaces, final int style) {
        final List statCells = (List)rowsBySection.get(sectionName);
        final StatScrollView result = new StatScrollView(context, spaces, statCells, style);
        // The position is within the section after the subtractions. Writing it replaces any view
        // built earlier for the same row.
        statCells.set(position, result);
        return result;
    }

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {

        PlayerStatRowView result = null;
        String playerLabel = null;
        List stats = null;

        for(Object o : statsBySection.keySet()) {
            final List sectionStats = (List)statsBySection.get(o);
            final int numRows = sectionStats.size() + 1;

            if (position == 0) {
                // A header uses one space and the header style. The position is 0 here, so its
                // view takes slot 0.
                final StatScrollView statScrollView = newCellView((String)o, position, 1, R.style.PlayerStatTable_Header);
                result = new PlayerStatRowView(context,
                        R.style.PlayerStatTable_PlayerName,
                        R.drawable.box_score_table_view_header, statScrollView);

                playerLabel = (String)o;
                // The header binds the first player's players list as its columns, so an empty
                // section makes get(0) throw.
                stats = ((PlayerBase)sectionStats.get(0)).players;
                break;
            }
            else if (position < numRows){

                final PlayerBase player = (PlayerBase)sectionStats.get(position-1);
                stats = player.players;

                // Active rows get the totals styles and, further down, the label "Totals".
                if (player.active) {
                    final StatScrollView statScrollView = newCellView((String)o, position, 10, R.style.PlayerStatTable_PlayerStat_Totals);
                    result = new PlayerStatRowView(context,
                            R.style.PlayerStatTable_PlayerName_Totals,
                            R.drawable.box_score_table_view_cell, statScrollView);
                }
                else {
                    final StatScrollView statScrollView = newCellView((String)o, position, 10, R.style.PlayerStatTable_PlayerStat);
                    result = new PlayerStatRowView(context,
                            R.style.PlayerStatTable_PlayerName,
                            R.drawable.box_score_table_view_cell, statScrollView);

                }

                final String playerName = player.name;

                if (player.active) {
                    playerLabel = "Totals";
                } else {
                    playerLabel = playerName;

                    if (playerName != null) {
                        // Cuts the name at the first " (" and then shortens it to an initial and
                        // the second word, so "Pat Doe (NE - QB)" becomes "P. Doe". A single word,
                        // or a name containing D/ST or EMPTY, keeps the full original string.
                        final String[] nameParts = playerName.split(" \\(");

                        if (nameParts.length > 0) {
                            String fullName = nameParts[0];
                            fullName = fullName.trim();

                            String[] words = fullName.split(" ");

                            if (words.length >= 2 && !fullName.contains("D/ST") && !fullName.contains("EMPTY")) {
                                words = new String[]{ words[0].substring(0, 1), words[1] };
                                playerLabel = words[0] + ". " + words[1];
                            }
                        }
                        else {
                            playerLabel = null;
                        }
                    }
                }

                break;
            }

            position -= numRows;
        }

        // A position past the last section leaves result null, and null is returned to the list.
        if (result == null) {
            // should never get here!
            Log.e("FanMo", "Why did PlayerStatListAdapter.getView() reach the end?");
        }
        else {
            result.setLabel(playerLabel);
            // The columns come from the stats chosen above: the first player's list for a header,
            // the row's own list otherwise.
            result.bindStats(stats);
        }

        return result;
    }

    public final void setStats(final Map statsBySection) {
        this.statsBySection = statsBySection;
        // Assumes a non-null map whose values are Lists of PlayerBase, as the unchecked cast below
        // expects.
        sectionCount = this.statsBySection.keySet().size();

        rowsBySection = new HashMap(sectionCount);

        int rowCount = 0;
        List rows;

        for(Map.Entry<String, List<PlayerBase>> entry : (Set<Map.Entry<String, List<PlayerBase>>>)this.statsBySection.entrySet()) {
            rowCount += entry.getValue().size();
            // cells must be created after the rowCount is known
            rows = new ArrayList(rowCount + 1);

            // rowCount is a running total, so each slot list has that total plus one slots.
            // Sections of 3 and 2 rows get 4 and 6 slots, which is enough for every in-section
            // position.
            for(int i = 0; i < rowCount + 1; i++) {
                rows.add(null);
            }

            rowsBySection.put(entry.getKey(), rows);
        }

        count = sectionCount + rowCount;
        // Makes the list read the new count and rebuild its views from the new map.
        notifyDataSetChanged();
    }
}
