/*
 * Feeds an array of strings to a list or grid, one inflated button_cell per position with its text
 * taken from the array. Cells are recycled: the label TextView is found once when a cell is
 * inflated, kept as the view's tag, and reused whenever that view comes back as convertView.
 */
package com.ralralia.util.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;

public final class ButtonCellAdapter extends BaseAdapter {
    private String[] labels = null;
    private LayoutInflater inflater;
    
    public ButtonCellAdapter (final Context context, final String[] labels) {
        inflater = LayoutInflater.from(context);
        this.labels = labels;
    }
    
    @Override
    public final int getCount() {
        return this.labels.length;
    }
    
    @Override
    public final Object getItem(final int position) {
        return this.labels[position];
    }
    
    @Override
    public final long getItemId(final int position) {
        // The id is the position itself, so position 3 gets id 3 whatever its label.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
      TextView label;
      if (convertView == null) {
          convertView = inflater.inflate(R.layout.button_cell, null);
          
          // the label view is kept as the tag for reuse
          label = (TextView) convertView.findViewById(R.id.button_label);
          convertView.setTag(label);
      } else {
          label = (TextView) convertView.getTag();
      }
      
      label.setText(labels[position]);
      return convertView;
  }
}
