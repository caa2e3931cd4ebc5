/*
 * A dialog listener that turns the tapped position into a week through the options map, stores it
 * on LeagueMatchupsActivity and starts fetchMatchups. The map is kept as given, not copied, so
 * changes made to it after construction affect later taps. A position with no entry leaves
 * selectedWeek null before the fetch.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.DialogInterface;

import com.ralralia.fantasymonster.football2011.model.LabeledItem;

import java.util.Map;

final class WeekSelectListener implements DialogInterface.OnClickListener
{
   private final Map options;

   private LeagueMatchupsActivity activity=null;

   WeekSelectListener(final LeagueMatchupsActivity leagueMatchupsActivity, 
                        final Map options)
   {
      activity = leagueMatchupsActivity;
      this.options = options;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which)
   {
      // The dialog is dismissed before the chosen week's matchups are fetched.
      dialog.dismiss();
      // options must be keyed by Integer dialog positions, since which is boxed to an Integer for
      // the lookup.
      activity.selectedWeek = (LabeledItem) options.get(which);
      activity.fetchMatchups();
   }
}
