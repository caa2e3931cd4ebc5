/*
 * Holds the three labels of one injury row so the adapter can rebind a recycled row without
 * looking them up again.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.widget.TextView;

final class InjuriesViewHolder
{
    private InjuriesAdapter adapter;
    
    TextView cellLabel;
    TextView mainLabel;
    TextView detailsLabel;
    
    InjuriesViewHolder(InjuriesAdapter adapter)
    {
        this.adapter = adapter;
    }
}
