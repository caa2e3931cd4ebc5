/*
 * Fetches the current team's league matchups on a worker thread and announces them over the
 * EventBus, with at most one fetch running at a time. getInstance hands out a new task only while
 * the static instance slot is empty, and onPostExecute empties the slot again on both success and
 * failure. fetchMatchups builds the scoreboard URL from the team's source and stores the parsed
 * matchups in FantasyMonster.matchupsByWeek. When nothing usable comes back, it cancels itself
 * with an errorMessage, and the cancelled path shows an error dialog instead of dispatching the
 * event.
 */
package com.ralralia.fantasymonster.football2011.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.util.event.EventBus;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * Simple wrapper around the matchup data fetch to ensure only one fetch occurs at a time.
 */
public final class MatchupsTask extends AsyncTask {

    /**
     * Only used to build the error dialog in onPostExecute.
     */
    private Context context = null;
    /**
     * The running task, or null when none is running; guarded by instanceLock, set by getInstance
     * and cleared in onPostExecute.
     */
    private static MatchupsTask instance = null;
    private static Object instanceLock = new Object();
    private String errorMessage = null;

    private MatchupsTask( Context context ) {
        this.context = context;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        FantasyMonster.showProgress(true);
    }

    protected final Object doInBackground( Object[] params ) {
        return this.fetchMatchups();
    }

    protected final void onPostExecute( Object result ) {

        FantasyMonster.showProgress(false);

        // cancel(true) is the only failure signal here; fetchMatchups sets errorMessage before
        // each cancel.
        if( isCancelled() ) {
            //show the error
            new AlertDialog.Builder( context )
                    .setIcon( R.drawable.alert_dialog_icon )
                    .setTitle( R.string.error )
                    .setMessage( this.errorMessage )
                    .setPositiveButton(R.string.alert_dialog_ok, new DismissClickListener(this))
                    .show();
        }
        else {
            // Listeners read the result from FantasyMonster.matchupsByWeek, which fetchMatchups has
            // already replaced.
            EventBus.dispatch( "get.league.matchups" );
        }

        //release the instance lock if it was/is being used
        synchronized( instanceLock ) {
            // Clearing the slot for both outcomes lets the next getInstance call create a new
            // task; without this, no later fetch could start.
            instance = null;
        }
    }

    /**
     * A fetch that cancels itself on failure still ends in onPostExecute, which shows the error
     * and releases the instance.
     */
    protected final void onCancelled( Object result ) {
        onPostExecute( result );
    }

    private Void fetchMatchups() {

        StringBuilder url = new StringBuilder();
        League team = FantasyMonster.currentTeam;

        // An NFL team whose url is "L" is fetched from "L/scoring/live"; sources other than these
        // two leave the URL empty.
        if( TeamType.TEAM_TYPE_NFL == team.source ) {
            url.append(team.url).append("/scoring/live");
        } else if( TeamType.TEAM_TYPE_ESPN == team.source ) {
            url.append(team.getBaseUrl())
                    .append(LeagueTheme.getEspnSuffix(team))
                    .append("/scoreboard?leagueId=")
                    .append(team.ownerName);
        }

        HttpGet request = new HttpGet( url.toString() );
        Document dom = null;
        try {
            dom = team.getConnection().fetchHtmlDocument( request );
            // The shared map is replaced before the empty check, so a null or empty result still
            // overwrites the previous matchups.
            FantasyMonster.matchupsByWeek = team.getPageParser().parseLeagueMatchups( dom );

            if( null == FantasyMonster.matchupsByWeek || FantasyMonster.matchupsByWeek.size() == 0 ) {
                this.errorMessage = "Matchup data is currently unavailable";
                this.cancel( true );
            }

        }
        catch( IOException ioe ) {
            String message = "IO Error trying to get detailed matchup for team" + FantasyMonster.currentTeam.name + "...";
            Log.e( "FanMo", message, ioe );

            this.errorMessage = "Unable to connect to servers.";
            this.cancel( true );
        }
        catch( Throwable t ) {
            String message = "Unhandled exception trying to get detailed matchup for team" + FantasyMonster.currentTeam.name + ": " + t.getMessage();
            Log.e( "FanMo", message, t );
            FlurryAgent.onError("FanMo BUG!", message, null);

            this.errorMessage = "Unable to retrieve matchups. Please try again later.";
            this.cancel( true );
        }

        return null;
    }

    /**
     * Returns a new task, or null if a matchups task is already running.
     */
    public static MatchupsTask getInstance( Context context ) {
        MatchupsTask ret = null;
        synchronized( instanceLock ) {
            if( null == instance ) {
                instance = new MatchupsTask( context );
                ret = instance;
            }
        }
        return ret;
    }

}
