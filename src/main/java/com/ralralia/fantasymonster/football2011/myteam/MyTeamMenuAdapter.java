/*
 * Supplies the My Team menu rows from MyTeamActivity.tabTitles, skipping the first title, and
 * shows one row fewer until team data is ready.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;

final class MyTeamMenuAdapter extends BaseAdapter {

    /**
     * Cached row count; it changes only in the constructor and in notifyDataSetChanged.
     */
    private int count;

    private MyTeamActivity activity;

    private LayoutInflater inflater;

    public MyTeamMenuAdapter(MyTeamActivity activity) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        updateCount();
    }

    private void updateCount() {
        if (FantasyMonster.isTeamDataReady()) {
            // When ready, every title but the first is listed. For example, 6 titles give 5 rows,
            // or 4 rows when not ready, which hides the last title.
            this.count = MyTeamActivity.tabTitles.length - 1;
        } else {
            this.count = MyTeamActivity.tabTitles.length - 2;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rereads readiness first, so the list sees the new row count when it is notified.
        updateCount();
        super.notifyDataSetChanged();
    }

    public final int getCount() {
        return count;
    }

    public final Object getItem(int position) {
        // Offset by one because the first title is not a menu row, so position 0 maps to
        // tabTitles[1].
        return MyTeamActivity.tabTitles[position + 1];
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TextView labelView = null;
        // New cells are inflated once and store their label view in the tag, so recycled cells
        // skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(R.layout.button_cell, null);
            labelView = (TextView) view.findViewById(R.id.button_label);
            view.setTag(labelView);
        } else {
            view = convertView;
            labelView = (TextView) view.getTag();
        }

        labelView.setText(MyTeamActivity.tabTitles[position + 1]);
        return view;
    }

}
