/*
 * Feeds a list view with players that match a typed search. setPlayers replaces the full list and
 * then clears the shown one, so nothing appears until filter is called with real text or null.
 * filter rebuilds the shown copy by a case-insensitive substring match on playerName and tells the
 * view to refresh. getView fills each cell with position, name and team, reusing a recycled cell's
 * holder.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.ContactInfo;
import com.ralralia.util.ui.FontFitTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the full player list and a filtered copy. The list shows only the filtered copy, matched
 * on the player name.
 */
final class PlayerSearchAdapter extends BaseAdapter
{
   /**
    * setPlayers copies references into allPlayers, so later changes to the caller's list do not
    * show here.
    */
   private List allPlayers = new ArrayList();
   private List filteredPlayers = new ArrayList();
   private PlayerSearchActivity activity = null;
   private LayoutInflater inflater = null;

   PlayerSearchAdapter(final PlayerSearchActivity topActivity)
   {
      super();
      activity = topActivity;
      inflater = LayoutInflater.from(activity);
   }

   public final void setPlayers(final List players)
   {
      allPlayers.clear();
      if (players != null) {
         allPlayers.addAll(players);
      }
      // a filter that matches nothing empties the shown list
      filter("##@@$$%%^^&&");
   }

   public final void filter(final String filter)
   {
      filteredPlayers.clear();
      // That exact string is the clear sentinel and leaves filteredPlayers empty. A null filter
      // keeps every player, and so does an empty string, since indexOf of an empty string is 0.
      if (!"##@@$$%%^^&&".equals(filter)) {
         if (filter == null) {
            filteredPlayers.addAll(allPlayers);
         } else {
            final String lowerFilter = filter.toLowerCase(); 
            final List players = allPlayers;
            for (Iterator i = players.iterator() ; i.hasNext() ; ) {
               final ContactInfo player = (ContactInfo) i.next();
               // Example: filter "AB" becomes "ab" and keeps both "Abx" and "Xab", but drops
               // "Axb".
               if (player.playerName.toLowerCase().indexOf(lowerFilter) >= 0) {
                  filteredPlayers.add(player);
               }
            }
         }
      }
      // Called on every path, including the cleared one, so the list redraws with the new count.
      notifyDataSetChanged();
   }

   @Override
   public final int getCount()
   {
      return filteredPlayers.size();
   }

   @Override
   public final Object getItem(final int position)
   {
      // Positions index the filtered copy, which only changes through filter.
      return filteredPlayers.get(position);
   }

   @Override
   public final long  getItemId(final int position)
   {
      return position;
   }

   @Override
   public final View getView(final int position, final View cell, final ViewGroup parent)
   {
      final View view;
      final DropCellHolder holder;
      final ContactInfo contact = (ContactInfo) filteredPlayers.get(position);
      if (cell == null) {
         // For new cells only, the position label may shrink without a lower limit, and the info
         // and injured icons of the shared cell layout are hidden.
         view = inflater.inflate(R.layout.player_detail_cell_overview, null);
         holder = new DropCellHolder(this);
         final FontFitTextView positionLabel = 
            (FontFitTextView) view.findViewById(R.id.player_position_label);
         positionLabel.setMinTextSize(0.0F);
         holder.firstLabel = positionLabel;
         holder.secondLabel = (TextView) view.findViewById(R.id.player_name_label);
         holder.thirdLabel = (TextView) view.findViewById(R.id.player_details_label);
         view.findViewById(R.id.player_info_icon).setVisibility(View.GONE);
         view.findViewById(R.id.player_injured_icon).setVisibility(View.GONE);
         view.setTag(holder);
      } else {
         view = cell;
         // A recycled cell already carries the holder set as its tag when it was inflated.
         holder = (DropCellHolder) view.getTag();
      }

      holder.firstLabel.setText(contact.position);
      holder.secondLabel.setText(contact.playerName);
      holder.thirdLabel.setText(contact.team);

      return view;
   }
}
