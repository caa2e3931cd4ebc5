/*
 * Static helpers for stat tables and alerts. The measure methods set each RosterEntry's slot to a
 * pixel width in a table text style, and StatScrollView then uses that width for the column.
 * measureListColumns gives every entry sharing a label the widest width found across the list, so
 * columns align between players; measureColumns sizes a single player's entries alone. The dialog
 * helpers each show a one-button alert.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.PlayerBase;
import com.ralralia.fantasymonster.football2011.model.RosterEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TableUtils {

	/**
	 * Measures each column in the supplied dataset and sets its width
	 * to the larger of its label and value text widths.
	 * @param p - PlayerBase containing columns to measure
	 */
	public static void measureColumns(Context context, PlayerBase p) {
		TextView tv = new TextView(context);
		tv.setTextAppearance(context, R.style.PlayerStatTable_Header);
		tv.setInputType(InputType.TYPE_CLASS_TEXT);
		TextPaint paint = tv.getPaint();
		for(Iterator r = p.players.iterator(); r.hasNext();) {
			RosterEntry entry = (RosterEntry)r.next();
			// Example: a label of 60 px and a value of 35 px give slot 60; the fraction is
			// truncated.
			entry.slot = (int)Math.max(paint.measureText(entry.label), paint.measureText(entry.value));
		}
	}
	
	/**
	 * Each category is measured separately, so columns align within a category but may differ
	 * between categories.
	 */
	public static void measureCategoryColumns(Context context, Map map) {
		for (Iterator it = map.values().iterator(); it.hasNext();) {
			List group = (List)it.next();
			measureListColumns(context, group, R.style.PlayerStatTable_Header);
		}
	}
			
	public static void measureListColumns(Context context, List pl, int style) {
		TextView tv = new TextView(context);
		tv.setTextAppearance(context, style);
		tv.setInputType(InputType.TYPE_CLASS_TEXT);
		TextPaint paint = tv.getPaint();
		// Keyed by label text; the first pass finds, for each label, the widest of the label
		// itself and all of its values.
		Map computedWidths = new HashMap();
		for(Iterator p = pl.iterator(); p.hasNext();) {
			for (Iterator r = ((PlayerBase)p.next()).players.iterator(); r.hasNext();) {
				RosterEntry entry = (RosterEntry)r.next();
				Float largestSize = (Float) computedWidths.get(entry.label);
				if (null == largestSize) {
					largestSize = new Float(paint.measureText(entry.label));
					computedWidths.put(entry.label, largestSize);
				}
				Float pixelSize = new Float(paint.measureText(entry.value));
				if (pixelSize > largestSize) {
					computedWidths.put(entry.label, pixelSize);
				}
			}
		}
		// The second pass writes the shared width back; values of 20 and 45 px under a 30 px label
		// give both entries slot 45.
		for(Iterator p = pl.iterator(); p.hasNext();) {
			for (Iterator r = ((PlayerBase)p.next()).players.iterator(); r.hasNext();) {
				RosterEntry entry = (RosterEntry)r.next();
				entry.slot = ((Float)computedWidths.get(entry.label)).intValue();
			}
		}	
	}
	
	public static void showMessageDialog(CharSequence msg, Context ac) {
		new AlertDialog.Builder(ac)
        .setMessage(msg)
        .setPositiveButton(R.string.alert_dialog_ok, null)
        .show();	
	}

	public static void showErrorDialog(CharSequence msg, Context ac) {
	    new AlertDialog.Builder(ac)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle(R.string.error)
        .setMessage(msg)
        .setPositiveButton(R.string.alert_dialog_ok, null)
        .show();
	}
	
	public static void showSuccessDialog(CharSequence msg, Context ac) {
		new AlertDialog.Builder(ac)
        .setTitle(R.string.success)
        .setMessage(msg)
        .setPositiveButton(R.string.alert_dialog_ok, null)
        .show();
	}
	
	/**
	 * Adds to the existing padding instead of replacing it, so a second call adds the amounts
	 * again.
	 */
	public static void addPadding(View view, int left, int right) {
		view.setPadding(
				view.getPaddingLeft() + left, 
				view.getPaddingTop(),
				view.getPaddingRight() + right,
				view.getPaddingBottom());
	}
}
