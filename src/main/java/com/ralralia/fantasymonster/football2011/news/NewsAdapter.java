/*
 * Backs news lists of ImageItem rows. Each row is drawn as an ExpandableMessageView with the
 * item's image, or a shared default headshot, plus its name and a count of its notes. At most one
 * row is selected. toggleSelected changes which row it is, and only that row expands to show its
 * children, each parsed from HTML and joined by blank lines. As a TaskCallback, onDone redraws the
 * list when a task reports completion.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.ImageItem;
import com.ralralia.fantasymonster.football2011.tasks.TaskCallback;
import com.ralralia.fantasymonster.football2011.util.ExpandableMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter backing news lists, like injury news and player news.
 */
public class NewsAdapter extends BaseAdapter implements TaskCallback {
    
    /**
     * An untyped list. getView casts each entry to ImageItem and each child to String.
     */
    private List items = new ArrayList();
    private Context context;
    /**
     * -1 means no row is selected, since real positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * Static, so the blank headshot is decoded once and shared by every adapter instance.
     */
    private static Bitmap defaultHeadshot;

    public NewsAdapter(Context context) {
        this.context = context;
        if (defaultHeadshot == null) {
            defaultHeadshot = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.player_card_blank_headshot);        
        }
    }
    
    /**
     * Set the items in this list.
     * Should be a list of ImageItem
     * @param newItems the new items, or null to clear the list
     */
    public final void setItems(List newItems) {
        // The adapter keeps its own list and refills it, so later changes to the caller's list do
        // not show until setItems runs again.
        items.clear();
        if (newItems != null)
        	items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageItem item = (ImageItem)getItem(position);
        ExpandableMessageView view;
        // A recycled view is reused. The cast assumes every row view in this list is an
        // ExpandableMessageView.
        if (convertView == null) {
            view = new ExpandableMessageView(context);
        } else {
            view = (ExpandableMessageView)convertView;
        }
        
        Bitmap headshot;
        if (item.image != null) {
            headshot = item.image;
        } else {
            headshot = defaultHeadshot;
        }
        
        String message = item.name;
        // The blurb states the note count; three children give "Touch to see 3 notes".
        String blurb = "Touch to see " + item.children.size() + " notes";
        SpannedString expanded = null;
        
        // Only the selected row with at least one child expands. Every other row passes null.
        if (position == selectedPosition && item.children != null && item.children.size() > 0) {
            StringBuilder allChildren = new StringBuilder();
            int len = item.children.size();
            for (int i = 0 ; i < len ; i++) {
                Spanned nextChild = Html.fromHtml((String)item.children.get(i));
                // The separator goes before every child but the first, so children A and B give
                // "A\n\nB".
                if (i != 0) allChildren.append("\n\n");
                allChildren.append(nextChild);
            }
            // Appending to a StringBuilder keeps only the characters, so the HTML tags are removed
            // and their styling is lost.
            expanded = new SpannedString(allChildren.toString());
        }
        
        view.bind(headshot, message, blurb, expanded);
        
        return view;
    }

    public final void toggleSelected(int position) {
        // Toggling the selected row clears it; toggling 2 twice sets 2 and then -1.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }    

    /** {@inheritDoc} */
	@Override
	public final void onDone() {
		notifyDataSetChanged();
	}
}
