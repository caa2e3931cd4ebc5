/*
 * Swaps the matchup screen's content frame between the matchup list and the two teams' stat lists
 * when the header or a team area is tapped. It animates the new view in, sets the action title,
 * and colors the chosen team's name and score yellow.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.graphics.Color;
import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;

final class MatchupTabClickListener implements View.OnClickListener {

    private MatchupActivity activity;

    MatchupTabClickListener(MatchupActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // The header restores the matchup list and clears the yellow highlight from both teams. A
        // team tab does nothing until the matchup has loaded.
        if (v.equals(activity.header)) {
            activity.frame.removeAllViews();
            activity.frame.addView(activity.matchupList);
            activity.matchupList.startAnimation(FantasyMonster.getInAnimation());
            FantasyMonster.setActionTitle("Matchup");
            activity.team1Name.setTextColor(Color.WHITE);
            activity.team1Score.setTextColor(Color.WHITE);
            activity.team2Name.setTextColor(Color.WHITE);
            activity.team2Score.setTextColor(Color.WHITE);
        } else if (activity.matchup != null && (v.equals(activity.team1Icon) || v.equals(activity.team1TouchZone))) {
            activity.showStatsList();
        } else if (activity.matchup != null && (v.equals(activity.team2Icon) || v.equals(activity.team2TouchZone))) {
            // Skips the swap when team 2's list is already the frame's first child, so repeated
            // taps do not restart the animation.
            if (!activity.team2StatsList.equals(activity.frame.getChildAt(0))) {
                activity.frame.removeAllViews();
                activity.frame.addView(activity.team2StatsList);
                activity.team2StatsList.startAnimation(FantasyMonster.getInAnimation());
                FantasyMonster.setActionTitle(activity.matchup.abbr);
                // Team 1 goes back to white, so only team 2 stays highlighted.
                activity.team1Name.setTextColor(Color.WHITE);
                activity.team1Score.setTextColor(Color.WHITE);
                activity.team2Name.setTextColor(Color.YELLOW);
                activity.team2Score.setTextColor(Color.YELLOW);
            }
        }
    }

}
