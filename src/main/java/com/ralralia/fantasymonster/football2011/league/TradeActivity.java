/*
 * Reuses the standings list to choose a trade partner. A click rejects the user's own team and
 * pulls a team id out of the row's URL with a regex. For ESPN it also builds a trade URL. It then
 * opens TradeReceiveActivity as a child of the parent TabActivityGroup, passing the name, id and
 * URL as extras.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.DraftPick;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.util.StringExtractor;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

public class TradeActivity extends StandingsActivity {

	@Override
	protected final void logEnteredEvent() {
		FlurryAgent.logEvent("ENTERED_TRADE_PLAYER");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FantasyMonster.setActionTitle("Trade Player");
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// Don't allow menu items...
        return false;
    }
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        DraftPick item = (DraftPick) standingsAdapter.getItem(position);

        // You can't trade with yourself, fool!
        League team = FantasyMonster.currentTeam;
        String teamName = item.teamName;
        // "..." is stripped from the user's team name before a contains check, so "Bear..."
        // becomes "Bear", which is found in "Bears", and that row shows the error.
        String yourTeamName = team.name.replace("...", "");
        if (teamName.contains(yourTeamName)) {
        	new AlertDialog.Builder(getParent())
        	.setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.error)
        	.setMessage("You can't trade with yourself!")
        	.setPositiveButton(R.string.alert_dialog_ok, null).show();
        	return;
        }

        String url = item.teamUrl;

        String teamId = null;
        if (team.source == TeamType.TEAM_TYPE_ESPN) {
            // ESPN carries the id as a query parameter, so "...teamId=7&..." gives "7". Other
            // sources take trailing digits, so ".../team/12" gives "12".
            teamId = StringExtractor.firstMatchGroup(url, "teamId=(\\d+)", 1);
        } else {
            teamId = StringExtractor.firstMatch(url, "\\d+$");
        }
        // A missing id is logged and reported, but the screen still opens with a null team.id
        // extra.
        if (teamId == null) {
            String message = "Unable to find teamId based on Regex. This is probably a bug. Url: " + url + ", teamType="
                    + team.source;
            Log.e("FanMo", message);
            FlurryAgent.onError("FanMo BUG!", message, null);
        }

        String tradeUrl = null;
        // Only ESPN gets a trade URL; for other sources trade.url is passed as null.
        if (team.source == TeamType.TEAM_TYPE_ESPN) {
            tradeUrl = team.getBaseUrl() + LeagueTheme.getEspnSuffix(team) + "/trade?" + "leagueId=" + team.ownerName
                    + "&teamId=" + teamId + "&pnc=off";
        }

        TabActivityGroup parentActivity = (TabActivityGroup) getParent();
        Intent tradeIntent = new Intent(parentActivity, TradeReceiveActivity.class);
        tradeIntent.putExtra("team.name", teamName);
        tradeIntent.putExtra("team.id", teamId);
        tradeIntent.putExtra("trade.url", tradeUrl);
        parentActivity.startChildActivity("Pick Desired Players", tradeIntent);
    }
}
