/*
 * Bundles the label and icon views of one row in public fields, which callers fill in and read
 * directly.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's label and icon views; the adapter reference is never read here.
 */
final class PositionCardHolder {
	public TextView label;
	public ImageView icon;
	private LineupAdapter adapter;
	
	PositionCardHolder(LineupAdapter adapter) {
		this.adapter = adapter;
	}

}
