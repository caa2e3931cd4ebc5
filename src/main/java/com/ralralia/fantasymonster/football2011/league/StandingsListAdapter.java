/*
 * Flattens a map of named groups into one standings list, where each group is a divider row
 * followed by its team rows. setGroups caches the row count. getItem and getItemViewType both walk
 * the map in key order to turn a flat position into either a divider label or a list element.
 * Dividers are type 0 and disabled, and team rows are type 1. getView draws a label TextView for
 * String items and an inflated row for DraftPick items.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.DraftPick;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StandingsListAdapter extends BaseAdapter
{
   private StandingsActivity activity = null;
   private LayoutInflater inflater = null;

   /**
    * count is the row total the list sees. It stays 0 until setGroups, so the list never asks the
    * map-walking methods about positions while groups is still null.
    */
   private int count = 0;
   private int groupCount = 0;
   private int itemTotal = 0;

   private Map groups = null;

   protected StandingsListAdapter(final StandingsActivity a)
   {
      super();
      activity = a;
      inflater = LayoutInflater.from(activity);
      count = 0;
      groupCount = 0;
      itemTotal = 0;
   }

   @Override
   public final boolean isEmpty()
   {
      // The null check lets this run before setGroups.
      return (groups == null) || (groups.size() == 0) || (getCount() == 0);
   }

   public final void setGroups(final Map groupMap)
   {
      // The map is kept, not copied, and count is computed once here, so the caller must call
      // setGroups again after changing the map.
      groups = groupMap;
      groupCount = groups.keySet().size();
      itemTotal = 0;
      for (Iterator i = groups.values().iterator() ; i.hasNext() ; ) {
         itemTotal = itemTotal + ((List) i.next()).size();
      }
      // a single group is shown without its divider
      count = (1 == groupCount ? 0 : groupCount) + itemTotal;
      notifyDataSetChanged();
   }

   @Override
   public final boolean hasStableIds()
   {
      return false;
   }

   @Override
   public final int getCount()
   {
      return count;
   }

   @Override
   public final Object getItem(final int position)
   {
      // Example with East(3) and West(2): position 0 returns "East", and 1 to 3 return East's
      // teams 0 to 2. Position 4 drops to index 0 in West and returns "West", and 5 and 6 return
      // West's teams.
      final boolean isOneGroup = (groups.size() == 1);
      int index = position;
      final Iterator groupNames = groups.keySet().iterator();
      while (groupNames.hasNext()) {
         final String label = (String) groupNames.next();
         final List players = (List) groups.get(label);
         // The +1 counts each group's divider row.
         final int groupListSize = players.size() + 1;
         if (isOneGroup) {
            // With one group there is no divider, so the position indexes the players list
            // directly.
            return players.get(index);
         } else if (index == 0) {
            return label;     // section divider
         } else if (index < groupListSize) {
            return players.get(index - 1);
         } else {
            index = index - groupListSize;
         }
      }
      // A position past the last row falls through to null.
      return null;
   }

   @Override
   public final long  getItemId(final int position)
   {
      return position;
   }

   @Override
   public final int  getViewTypeCount()
   {
      return 2;    //2 different styles in this list adapter
   }

   @Override
   public final int  getItemViewType(final int position)
   {
      // Walks the groups exactly as getItem does, so a row's type matches the kind of object
      // getItem returns.
      final boolean isOneGroup = (groups.size() == 1);
      int index = position;
      final Iterator groupNamesIt = groups.keySet().iterator();
      while (groupNamesIt.hasNext()) {
         final String label = (String) groupNamesIt.next();
         final List players = (List) groups.get(label);
         final int groupListSize = players.size() + 1;
         if (isOneGroup) {
            return 1;         // just return a player
         } else if (index == 0) {
            return 0;         // first position is the divider
         } else if (index < groupListSize) {
            return 1;         // we are somewhere in the middle
         } else {
            index = index - groupListSize;
         }
      }
      Log.e("FanMo", "Why was unable to find itemViewType for position: " + index);
      return 0;
    }

   @Override   
   public final boolean  areAllItemsEnabled()
   {
      return false;
   }

   @Override
   public final boolean isEnabled(final int position)
   {
      // Only team rows are clickable.
      return ((1 == this.getItemViewType(position)));
   }

   @Override
   public final View getView(final int position, View cell, final ViewGroup parent)
   {
      final Object item = getItem(position);
      final View view;

      if (item instanceof String) {
         if (cell == null) {
            view = new TextView(activity);
            ((TextView) view).setTextAppearance(activity, R.style.LeagueStandings_DivisionLabel);   
            // Only the left padding changes, set to 5 pixels.
            view.setPadding(5, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
         } else {
            view = cell;
         }
         ((TextView) view).setText((String) item);
      } else if ((item instanceof DraftPick)) {
         final StatRowHolder holder;
         if (cell == null) {
            view = inflater.inflate(R.layout.league_standings_team_detail_cell, null);
            holder = new StatRowHolder(this);
            holder.labelView = (TextView) view.findViewById(R.id.team_standing_label);
            holder.valueView = (TextView) view.findViewById(R.id.team_name_label);
            holder.extraView = (TextView) view.findViewById(R.id.team_details_label);
            holder.noteView = (TextView) view.findViewById(R.id.team_record_label);
            view.setTag(holder);
         } else {
            view = cell;
            holder = (StatRowHolder) view.getTag();
         }
         final DraftPick pick = ((DraftPick) item);
         // Each DraftPick field goes to one label cached in the holder.
         holder.labelView.setText(pick.rank);
         holder.valueView.setText(pick.teamName);
         holder.extraView.setText(pick.detail);
         holder.noteView.setText(pick.record);
      } else {
         Log.e("FanMo", "Unknown item in StandingsListAdapter: " + item);
         // An unknown item, including null from an out-of-range position, gets an empty View so
         // the list can still draw.
         view = new View(activity);
      }
      return view;
   }
}
