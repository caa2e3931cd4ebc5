/*
 * Lays out the selected player's stat columns in rows of up to four, each row a StatScrollView
 * bound to a slice of the player's players list.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.util.StatScrollView;

import java.util.List;

final class PlayerStatsGridAdapter extends BaseAdapter {

    private PlayerStatsActivity activity;

    PlayerStatsGridAdapter(PlayerStatsActivity activity) {
        super();
        this.activity = activity;
    }

    public final int getCount() {
        // Rows equal the column count divided by four, rounded up. For example, 10 columns give
        // ceil(2.5) = 3 rows, and no selected player gives 0.
        return activity.selectedPlayer == null ? 0 : (int) Math.ceil(activity.selectedPlayer.players.size() / 4.0);
    }

    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int firstIndex = (int) (position * 4.0);
        // The last row is cut short at the end of the list; with 10 columns, row 2 covers indices
        // 8 and 9.
        int lastIndex = (int) Math.min(activity.selectedPlayer.players.size(), firstIndex + 4.0);
        List columnRange = activity.selectedPlayer.players.subList(firstIndex, lastIndex);

        StatScrollView ssv;
        if (convertView == null) {
            ssv = new StatScrollView(activity, 3, null, R.style.PlayerStatTable_PlayerStat);
            ssv.setBackgroundResource(R.drawable.player_card_table_cell);
        } else {
            // A recycled view is cast back to StatScrollView and rebound to the new columns.
            ssv = (StatScrollView) convertView;
        }

        ssv.setColumns(columnRange);
        return ssv;
    }

}
