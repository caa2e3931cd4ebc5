/*
 * Feeds a list with the owning activity's labels array, which it reads again on every call rather
 * than copying. Each entry becomes a TextView that shows the label's HTML as plain text, with two
 * background colours alternating by row.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;

/**
 * Used to display the select table of player stats
 */
final class PlayerStatsAdapter extends BaseAdapter {
    private PlayerStatsActivity activity;

    PlayerStatsAdapter(PlayerStatsActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final int getCount() {
        return (activity.labels == null) ? 0 : activity.labels.length;
    }

    @Override
    public final Object getItem(int position) {
        return (activity.labels == null) ? null : activity.labels[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView label;

        // Only new views get the text style; recycled views keep the style set when they were
        // created.
        if (convertView == null) {
            label = new TextView(activity);
            label.setTextAppearance(activity, R.style.PlayerStatTable_PlayerStat);
        } else {
            label = (TextView) convertView;
        }

        // Html.fromHtml decodes tags and entities, and toString drops the styling, so only plain
        // text is shown.
        label.setText(Html.fromHtml(activity.labels[position]).toString());

        // Even rows (0, 2, ...) get the first colour and odd rows get the second.
        if (position % 2 == 0) {
            label.setBackgroundColor(0xFFD2CAC2);
        } else {
            label.setBackgroundColor(0xFFB7AB9E);
        }

        return label;
    }

}
