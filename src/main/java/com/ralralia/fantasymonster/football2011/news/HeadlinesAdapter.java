/*
 * Adapts a list of styled headlines to expandable rows, with at most one row open at a time.
 * setItems replaces the rows and toggleSelection records which row is open; both refresh the list
 * by notifying observers. getView binds each row's title and fills in body text only for the open
 * row.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.StyledText;
import com.ralralia.fantasymonster.football2011.util.ExpandableMessageView;

import java.util.ArrayList;
import java.util.List;

final class HeadlinesAdapter extends BaseAdapter
{
    private HeadlinesActivity activity;
    /**
     * An owned list: setItems copies the caller's entries into it, so later changes to the
     * caller's list don't alter the rows.
     */
    private List items = new ArrayList();
    /**
     * Decoded once in the constructor and shared by every row.
     */
    private Bitmap icon;
    // -1 when no row is expanded
    private int selectedPosition = -1;
    
    HeadlinesAdapter(HeadlinesActivity activity)
    {
        this.activity = activity;
        
        icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.rss_icon);
    }
    
    public final void setItems(List items)
    {
        this.items.clear();
        
        if (items != null)
        {
            this.items.addAll(items);
        }
        
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ExpandableMessageView view = (ExpandableMessageView)convertView;
        
        StyledText headline = (StyledText)getItem(position);
        Spanned summary = null;
        
        if (view == null)
        {
            view = new ExpandableMessageView(activity, 6);
        }
        
        // Collapsed rows bind a null summary. The expanded row uses styledText, or the summary
        // when styledText is null.
        if (position == selectedPosition)
        {
            if (headline.styledText != null)
            {
                summary = headline.styledText;
            }
            else
            {
                summary = new SpannedString(headline.summary);
            }
        }
        
        view.bind(icon, headline.title, null, summary);

        return view;
    }
    
    /**
     * Tapping the open row closes it; tapping another row opens that one and closes the previous,
     * since only one index is kept. setItems does not reset this index, so it carries over to a
     * reloaded list.
     */
    public final void toggleSelection(int position)
    {
        if (selectedPosition == position)
        {
            selectedPosition = -1;
        }
        else
        {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }
}
