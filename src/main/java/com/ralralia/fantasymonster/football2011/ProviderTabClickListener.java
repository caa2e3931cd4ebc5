/*
 * Click handler for ProviderLoginView rows in LoginActivity. It expands the tapped view and
 * collapses the one recorded in focusedIndex, and it needs each view's plain tag to be its Integer
 * index.
 */
package com.ralralia.fantasymonster.football2011;

import android.view.View;

final class ProviderTabClickListener implements View.OnClickListener
{
       private LoginActivity activity;

       ProviderTabClickListener(LoginActivity loginactivity)
       {
              this.activity = loginactivity;
               }

       public final void onClick(View view)
       {
              Integer integer = (Integer)view.getTag();
              // Clicking the view that is already focused does nothing. For example, with
              // focusedIndex 0, tapping the view tagged 2 collapses view 0, expands view 2 and
              // stores 2.
              if(integer.intValue() != activity.focusedIndex)
              {
                     if(-1 != activity.focusedIndex)
                    {
                           ((ProviderLoginView)activity.rowViews.get(activity.focusedIndex)).toggleExpanded();
                    }
                    ((ProviderLoginView)view).saveCredentials();
                    ((ProviderLoginView)view).toggleExpanded();
                    ((ProviderLoginView)view).focusField(0);
                    activity.focusedIndex = integer.intValue();
             }
       }
}
