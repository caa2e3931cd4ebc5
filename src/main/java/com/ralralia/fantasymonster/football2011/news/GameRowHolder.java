/*
 * Holds the two logos, two team names, two scores and the status text of one scores row, along
 * with the ScoresAdapter it was made for.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.widget.ImageView;
import android.widget.TextView;

final class GameRowHolder {
    ImageView logo1Image;
    ImageView logo2Image;
	TextView team1Name;
	TextView team1Score;
	TextView team2Name;
	TextView team2Score;
	TextView statusText;
	private ScoresAdapter owner;
    
    GameRowHolder(final ScoresAdapter owner) {
        this.owner = owner;
    }
}
