/*
 * Fetches one game's box score on a worker thread and fills the game details screen with it on the
 * UI thread. loadDetails takes the game URL from the activity, fetches the page through the
 * current team's connection and has the news parser turn it into a SeasonData. onPostExecute then
 * writes scores, names, status and both stat tables into the activity's views, and starts one
 * image load for each team logo. Failures set errorMessage, and thrown errors also cancel the
 * task, which reaches the same error dialog through onCancelled.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.SeasonData;
import com.ralralia.fantasymonster.football2011.tasks.ImageViewLoadTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * Loads the details of a single game and fills in the game details screen.
 */
final class GameDetailsLoadTask extends AsyncTask {

    /**
     * Screen whose views and adapters onPostExecute writes into; it also supplies gameUrl for the
     * fetch.
     */
    private GameDetailsViewActivity activity;
    /**
     * Set by loadDetails on the worker thread and read in onPostExecute; a non-null value means an
     * error dialog is shown instead of the data.
     */
    private String errorMessage;

    GameDetailsLoadTask( GameDetailsViewActivity gameDetailsActivity ) {
        this.activity = gameDetailsActivity;
    }

    protected final void onPreExecute() {
        FantasyMonster.showProgress( true );
    }

    protected final Object doInBackground( Object[] params ) {
        return this.loadDetails();
    }

    protected final void onPostExecute( Object result ) {

        SeasonData game = (SeasonData) result;

        FantasyMonster.showProgress( false );

        // An empty parse sets errorMessage without cancelling, so it lands here too; thrown errors
        // cancel and reach this method through onCancelled.
        if( errorMessage != null ) {
            TableUtils.showErrorDialog( errorMessage, activity.getParent() );
        } else if( null == game || isCancelled() ) {
            TableUtils.showErrorDialog( errorMessage, activity.getParent() );
        }
        else {

            activity.team1Score.setText( game.team1Score );
            activity.team2Score.setText( game.team2Score );

            //only update the names if they changed
            if( !game.team1Name.equals( activity.team1Name.getText() ) ) {
                activity.team1Name.setText( game.team1Name );
            }
            if( !game.team2Name.equals( activity.team2Name.getText() ) ) {
                activity.team2Name.setText( game.team2Name );
            }

            activity.statusText.setText( game.status );

            // Column widths are measured from both teams' stats before either adapter gets its
            // rows.
            TableUtils.measureCategoryColumns( activity, game.team1Stats );
            TableUtils.measureCategoryColumns( activity, game.team2Stats );

            activity.team1Adapter.setStats( game.team1Stats );
            activity.team2Adapter.setStats( game.team2Stats );

            // The activity is told the tables changed only after both adapters hold the new stats.
            activity.notifyTableChanged( 1 );

            //kick off the load of team 1 and 2 images
            if( game.team1LogoUrl != null ) {
                ImageViewLoadTask imageTask = new ImageViewLoadTask(activity.team1Icon);
                imageTask.execute( new String[] { game.team1LogoUrl } );
            }
            if( game.team2LogoUrl != null ) {
                ImageViewLoadTask imageTask = new ImageViewLoadTask(activity.team2Icon);
                imageTask.execute( new String[] { game.team2LogoUrl } );
            }
        }
    }

    /** A cancelled load ends the same way, with its error shown. */
    @Override
    protected final void onCancelled( Object result ) {
        onPostExecute( result );
    }

    private SeasonData loadDetails() {

        SeasonData game = null;

        // The flag is joined with '&', so gameUrl is expected to carry a query string already; a
        // gameUrl ending in "?id=7" becomes "?id=7&old_bs=1".
        String url = activity.gameUrl + "&old_bs=1";
        HttpGet requestGet = new HttpGet( url );

        try {
            Document dom = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument( requestGet );
            game = FantasyMonster.currentTeam.getNewsParser().parseStory( dom );
            if( game == null ) {
                errorMessage = "No box score is available for this game.";
            }
        }
        catch( IOException ioe ) {
            String message = "IO Error trying to get game details for url=" + url;
            Log.e( "FanMo", message, ioe );

            errorMessage = "Unable to connect to servers.";
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute once this
            // method returns; onCancelled forwards to onPostExecute, so the error is still shown.
            this.cancel( true );
        }
        catch( Throwable t ) {
            String message = "Unhandled exception trying to get game details for url: " + url + ", err: " + t.getMessage();
            Log.e( "FanMo", message, t );
            FlurryAgent.onError( "FanMo BUG!", message, null );

            errorMessage = "Unable to load scores. Please try again later.";
            this.cancel( true );
        }

        return game;
    }
}
