/*
 * Sends a click on either team's icon, name or score view to showDetailsForTeam with 1 or 2, and
 * ignores any other view. It finds the team by comparing the clicked view with the activity's
 * fields, so onCreate must set those fields before any click.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.view.View;

final class GameDetailsClickListener implements View.OnClickListener {
    private GameDetailsViewActivity activity;
    
    GameDetailsClickListener(GameDetailsViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.equals(activity.team1Icon) || view.equals(activity.team1Name) || view.equals(activity.team1Score)) {
            activity.showDetailsForTeam(1);
        } else if (view.equals(activity.team2Icon) || view.equals(activity.team2Name) || view.equals(activity.team2Score)) {
            activity.showDetailsForTeam(2);
        }
    }
}
