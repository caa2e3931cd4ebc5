/*
 * Shows one dot per page in a LinearLayout, with 5 px spacer views between dots, and colors the
 * current page's dot. setPageCount rebuilds every dot and reapplies the current page; selectPage
 * recolors the old dot and the new one, skipping any index that has no dot.
 */
package com.ralralia.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralralia.fantasymonster.football2011.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {
    private int currentPage = 0;
    /**
     * Holds only the PageDot views, so an index here is a page number even though the layout's
     * children also include spacers.
     */
    private List dots = new ArrayList(); 
    
    // -1 marks that the colors have not been loaded from resources yet
    private static int selectedColor = -1;
    private static int unselectedColor = 0;
    
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        if (selectedColor == -1) {
            final Resources r = getResources();
            selectedColor = r.getColor(R.color.page_indicator_selected);
            unselectedColor = r.getColor(R.color.page_indicator_unselected);
        }
    }
    
    public final void selectPage(final int page) {
        // The page is stored even when out of range, e.g. page 5 with three dots colors nothing
        // but is kept for the next setPageCount.
        if (currentPage != -1 && currentPage < dots.size()) {
            ((PageDot)dots.get(currentPage)).setColor(unselectedColor);
        }
        currentPage = page;
        if (currentPage >= 0 && currentPage < dots.size()) {
            ((PageDot)dots.get(currentPage)).setColor(selectedColor);
        }
    }
    
    public final void setPageCount(final int count) {
        removeAllViews();
        dots.clear();
        
        for (int i=0; i<count; i++) {
            if (i != 0) {
                final View spacer = new View(getContext());
                // 5 px wide and 0 high, so it only adds horizontal space.
                spacer.setLayoutParams(new LayoutParams(5, 0));
                addView(spacer);
            }
            
            final PageDot dot = new PageDot(this, getContext(), unselectedColor);
            addView(dot);
            dots.add(dot);
        }
        
        selectPage(currentPage);
    }
}
