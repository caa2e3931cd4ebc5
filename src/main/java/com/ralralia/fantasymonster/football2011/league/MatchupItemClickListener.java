/*
 * Turns a tap on a row of the league matchups list into opening that matchup's box score. The
 * clicked position indexes the list stored in FantasyMonster.matchupsByWeek under the activity's
 * selectedWeek, so rows must be in the same order as that list. If that week holds anything other
 * than a List, the click is logged and reported instead of navigating.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.PlayerRow;
import com.ralralia.fantasymonster.football2011.myteam.MatchupActivity;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.util.List;

final class MatchupItemClickListener implements AdapterView.OnItemClickListener
{
   private LeagueMatchupsActivity activity = null;

   MatchupItemClickListener(final LeagueMatchupsActivity leagueMatchupsActivity)
   {
      activity = leagueMatchupsActivity;
   }

   @Override
   public final void onItemClick(final AdapterView parent,
                                 final View view,
                                 final int position,
                                 final long id)
   {
      Object o = FantasyMonster.matchupsByWeek.get(activity.selectedWeek);
      if (o instanceof List) {
         // The row at the clicked position is read as a PlayerRow, and its boxScoreUrl is passed
         // on under the key.source.url extra.
         final String source = ((PlayerRow) ((List) FantasyMonster.matchupsByWeek.get(activity.selectedWeek)).get(position)).boxScoreUrl;
         // The cast requires the hosting activity's parent to be a TabActivityGroup, so the
         // matchup opens as a child inside the same tab.
         final TabActivityGroup group = (TabActivityGroup) activity.getParent();
         final Intent intent = new Intent(group, MatchupActivity.class);
         intent.putExtra("key.source.url", source);
         group.startChildActivity("Matchup", intent);
      } else {
         Log.e("FanMo", "Unhandled case of leagueMatchups.get(" + activity.selectedWeek + ")=" + o);
         FlurryAgent.onError("FanMo BUG!", "Unhandled case of mShowMatchupListener(" + activity.selectedWeek + ")=" + o, null);
      }
   } 
}
