/*
 * Shows stat columns as a horizontally scrolling table, with a header row of labels over a row of
 * values. Each cell's width is the entry's slot plus EXTRA_PADDING. The flags fixed at
 * construction decide which rows are filled and whether the scroll bar shows. Each scroll change
 * is copied to every view in the linked collection, which the adapter fills with all bound tables,
 * so scrolling one player's stats moves the others to the same offset.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.RosterEntry;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class StatScrollView extends HorizontalScrollView {
	
	public static final int EXTRA_PADDING = 8;
    public static final int DISPLAY_HEADER = 0x1;
    public static final int DISPLAY_VALUE = 0x2;
    /**
     * Bit flags combined with |; the adapter passes 0x1 | 0x2 | 0x8 = 0xB, so both rows show and
     * the scroll bar is hidden.
     */
    public static final int HIDE_SBAR = 0x8;
    
    private Context context;
    /**
     * Held by reference, so tables added to the collection later are also kept in step.
     */
    private Collection linkedTables;
    private LinearLayout headerRow;
    private LinearLayout valueRow;
    private int cellStyle;
    private int headerStyle;
    private List rows;
    private int flags;
    
    public StatScrollView(Context context, int flags, Collection pair, int cellStyle) {
        super(context);
        this.context = context;
        this.flags = flags;
        this.linkedTables = pair;
        this.headerStyle = R.style.PlayerStatTable_Header;
        this.cellStyle = cellStyle;
        LinearLayout sv = new LinearLayout(this.context);
        sv.setOrientation(LinearLayout.VERTICAL);
        this.headerRow = new LinearLayout(this.context);
        this.headerRow.setOrientation(LinearLayout.HORIZONTAL);
        sv.addView(this.headerRow);
        this.valueRow = new LinearLayout(this.context);
        this.valueRow.setOrientation(LinearLayout.HORIZONTAL);
        sv.addView(this.valueRow);
        
        this.addView(sv);
        if ((this.flags & HIDE_SBAR) != 0) {
            this.setHorizontalScrollBarEnabled(false);
        }
    }
    
    /**
     * Existing cell TextViews are reused by index, new ones are added only as needed and surplus
     * ones are removed; rows must not be null.
     */
    public void setColumns(List rows) {
    	this.rows = rows;
    	int i = 0;
    	if ((this.flags & DISPLAY_HEADER) != 0) {
	    	for (Iterator it = this.rows.iterator(); it.hasNext();) {
	    		RosterEntry entry = (RosterEntry)it.next();
	    		View child = this.headerRow.getChildAt(i);
	    		TextView tv = null;
	    		if (null == child) {
	    			/* child view isn't defined yet so create it */
	    			tv = new TextView(this.context);
	    			tv.setTextAppearance(this.context, this.headerStyle);
	    			tv.setGravity(Gravity.CENTER);
	    			this.headerRow.addView(tv);
	    		} 
	    		else {
	    			tv = (TextView)child;
	    		}
	    		tv.setText(entry.label);
	    		// slot comes from TableUtils' text measuring; entries measured together with the
	    		// same label share a width, so columns line up across players.
	    		tv.setWidth((entry.slot + EXTRA_PADDING));
	    		i++;
	    	}
	    	// Cells left over from a longer earlier call go.
	    	this.headerRow.removeViews(i, this.headerRow.getChildCount() - i);
    	}
    	else {
    		// Only flags set at construction decide this, so the row stays hidden for the life of
    		// the view.
    		this.headerRow.setVisibility(GONE);
    	}
    	if ((this.flags & DISPLAY_VALUE) != 0) {
	    	i = 0;
	    	for(Iterator it = this.rows.iterator(); it.hasNext();) {
	    		RosterEntry entry = (RosterEntry)it.next();
	    		View child = this.valueRow.getChildAt(i);
				TextView tv = null;
	    		if (null == child) {
	    			/* child view isn't defined yet so create it */
	    			tv = new TextView(this.context);
	    			tv.setTextAppearance(this.context, this.cellStyle);
	    			tv.setGravity(Gravity.CENTER);
	    			this.valueRow.addView(tv);
	    		} 
	    		else {
	    			tv = (TextView)child;
	    		}
	    		tv.setText(entry.value);
	    		tv.setWidth((entry.slot + EXTRA_PADDING));
	    		i++;
	    	}
	    	// Same trimming as for the header row.
	    	this.valueRow.removeViews(i, this.valueRow.getChildCount() - i);
    	}
    	else {
    		this.valueRow.setVisibility(GONE);
    	}
    }

    /**
     * Calls scrollTo on every linked table, this one included. A table already at that offset
     * reports no change, so the mutual calls stop after one round.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (null != this.linkedTables) {
            for(Iterator it = this.linkedTables.iterator(); it.hasNext();) {
	        	StatScrollView sv = (StatScrollView)it.next();
	        	if (null != sv) {
	        		sv.scrollTo(l, t);
	        	}
	        }
        }
    }
}
