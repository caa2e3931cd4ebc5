/*
 * Shows one game's two teams and a flipper that holds one player-stat list per team. onCreate
 * looks up the views, gives each list its own PlayerStatListAdapter and attaches one shared
 * GameDetailsClickListener to the six team header views. Each onResume reads the game extras from
 * the launching intent and starts a GameDetailsLoadTask. notifyTableChanged refreshes both
 * adapters and then calls showDetailsForTeam, which flips to the chosen list and marks that team
 * in yellow.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.util.PlayerStatListAdapter;
import com.flurry.android.FlurryAgent;

/**
 * Activity that shows the two teams of a game and the player stats for each
 * team, with a flipper to toggle between the two stat lists.
 */
public class GameDetailsViewActivity extends Activity {
    ImageView team1Icon;
    TextView team1Name;
    TextView team1Score;
    TextView statusText;
    ImageView team2Icon;
    TextView team2Name;
    TextView team2Score;
    ViewFlipper statsFlipper;
    ListView team1StatsList;
    ListView team2StatsList;
    PlayerStatListAdapter team1Adapter;
    PlayerStatListAdapter team2Adapter;
	private boolean gameIsFuture;
	String gameUrl;
    /**
     * Built in the constructor, before onCreate, and holding this activity. It is attached to the
     * header views only at the end of onCreate.
     */
    private View.OnClickListener clickListener;

    public GameDetailsViewActivity() {
        super();
        clickListener = new GameDetailsClickListener(this);
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_details_activity);
        team1Icon = (ImageView) findViewById(R.id.game_details_team1Icon);
        team1Name = (TextView) findViewById(R.id.game_details_team1Name);
        team1Score = (TextView) findViewById(R.id.game_details_team1Score);
        team2Icon = (ImageView) findViewById(R.id.game_details_team2Icon);
        team2Name = (TextView) findViewById(R.id.game_details_team2Name);
        team2Score = (TextView) findViewById(R.id.game_details_team2Score);
        statusText = (TextView) findViewById(R.id.game_details_status);
        statsFlipper = (ViewFlipper) findViewById(R.id.game_details_frame);
        team1StatsList = (ListView) findViewById(R.id.team1_stats_list);
        team2StatsList = (ListView) findViewById(R.id.team2_stats_list);
        // The theme background goes on the flipper, so both stat lists are drawn over it.
        statsFlipper.setBackgroundResource(LeagueTheme.getBackgroundResId());

        team1Adapter = new PlayerStatListAdapter(this);
        team2Adapter = new PlayerStatListAdapter(this);
        team1StatsList.setAdapter(team1Adapter);
        team2StatsList.setAdapter(team2Adapter);
        // These slide animations run on each showNext that showDetailsForTeam makes.
        statsFlipper.setInAnimation(this, android.R.anim.slide_in_left);
        statsFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
        // All six header views share one listener, which tells the teams apart by comparing the
        // clicked view with these fields.
        team1Icon.setOnClickListener(clickListener);
        team1Name.setOnClickListener(clickListener);
        team1Score.setOnClickListener(clickListener);
        team2Icon.setOnClickListener(clickListener);
        team2Name.setOnClickListener(clickListener);
        team2Score.setOnClickListener(clickListener);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("ENTERED_GAME_DETAILS");
        // Both icons get the same sport icon from the current team, not a logo for each team.
        team1Icon.setImageResource(FantasyMonster.currentTeam.sport.getIconRes());
        team2Icon.setImageResource(FantasyMonster.currentTeam.sport.getIconRes());
        Intent intent = getIntent();
        // A missing "game.is.future" extra reads as false.
        gameIsFuture = intent.getBooleanExtra("game.is.future", false);
        gameUrl = intent.getStringExtra("game.url");
        team1Name.setText(intent.getStringExtra("game.team.1.name"));
        team2Name.setText(intent.getStringExtra("game.team.2.name"));
        FantasyMonster.setActionTitle("Game Details");
        // A new load task starts on every resume, so coming back to this screen loads the stats
        // again.
        new GameDetailsLoadTask(this).execute();
    }

    /**
     * Redraws both stat lists with their new stats and shows the given team's.
     */
    void notifyTableChanged(int team) {
        // Both adapters are notified whichever team is then shown.
        team1Adapter.notifyDataSetChanged();
        team2Adapter.notifyDataSetChanged();
        showDetailsForTeam(team);
    }

    /**
     * Flips to the stat list of the given team (1 or 2) and highlights that team.
     */
    void showDetailsForTeam(int team) {
        switch (team) {
            case 1:
                // A flip happens only when the other team's list is showing, so choosing the team
                // already shown runs no animation.
                if (statsFlipper.getCurrentView().equals(team2StatsList)) {
                    statsFlipper.showNext();
                }

                // Concatenating with "" turns the CharSequence from getText into a String for the
                // title.
                FantasyMonster.setActionTitle("" + team1Name.getText());
                team1Name.setTextColor(Color.YELLOW);
                team2Name.setTextColor(Color.WHITE);
                team1Score.setTextColor(Color.YELLOW);
                team2Score.setTextColor(Color.WHITE);
                break;
            case 2:
                if (statsFlipper.getCurrentView().equals(team1StatsList)) {
                    statsFlipper.showNext();
                }

                FantasyMonster.setActionTitle("" + team2Name.getText());
                team1Name.setTextColor(Color.WHITE);
                team2Name.setTextColor(Color.YELLOW);
                team1Score.setTextColor(Color.WHITE);
                team2Score.setTextColor(Color.YELLOW);
                break;
            default:
                // Any value other than 1 or 2 only logs a warning. Title, colours and flipper stay
                // as they were.
                Log.w("FanMo", "Call to showDetailsForTeam with i=" + team + ", illegal use. No changes to views");
                break;
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from opening on this screen.
        return false;
    }
}
