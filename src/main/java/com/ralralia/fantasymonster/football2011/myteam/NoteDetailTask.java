/*
 * Loads one team note's detail page in the background and fills NoteDetailActivity from it.
 * fetchDetails fetches the page, scrapes detail lists keyed by title and measures their columns.
 * It then writes hidden inputs, proposal state, action URLs and the current box score type onto
 * the activity. On the first load only it also reads the box score types and marks the activity
 * reloaded. onPostExecute then gives the details to the adapter, animates the list and refreshes
 * the buttons. Errors set errorMessage and cancel the task.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.tasks.BoxScoreCatUrlsLoadTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class NoteDetailTask extends FantasyMonsterTask {
    private NoteDetailActivity activity;
    
    NoteDetailTask(NoteDetailActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Written on the background thread by fetchDetails and read in onPostExecute; it stays null if
     * fetching fails before scraping.
     */
    private Map detailsByTitle;

    @Override
    protected final Object doInBackground( Object... params )
    {
        return fetchDetails( ( String[] ) params );
    }
    
    protected final void onPostExecute( Object result )
    {
        super.onPostExecute( ( Void ) result );
        // The adapter receives whatever fetchDetails stored, including null after an early
        // failure.
        this.activity.boxScoreAdapter.setPlayers( this.detailsByTitle );
        this.activity.boxScoreAdapter.notifyDataSetChanged();
        this.activity.listView.startAnimation( FantasyMonster.getInAnimation());

        this.activity.updateButtons();
        if( this.activity.selectedBoxScoreType != null )
            this.activity.boxScoreTypeButton.setText( this.activity.selectedBoxScoreType.toString() );
        // The type button is enabled only when the activity holds at least one box score type.
        this.activity.boxScoreTypeButton.setEnabled( this.activity.boxScoreTypes.size() > 0 );
    }

    private Void fetchDetails( String... urlStr )
    {
        if(urlStr == null || urlStr.length != 1 )
        {
            this.errorMessage = "Error. No/Invalid URL available to retrieve team note details";
            cancel( true );
        }
        
        String url = urlStr[0];
        HttpGet request = new HttpGet( url );
        try {
            League t = FantasyMonster.currentTeam;
        	Document document = t.getConnection().fetchHtmlDocument( request );
            
            TeamNoteParser noteParser= t.getTeamNoteParser();
            // Each value is cast to a List and measured with the player-name style before the UI
            // thread shows it.
            this.detailsByTitle = noteParser.scrapeNoteDetails( document );
            
            /* Force a resize of the columns.*/
            for( Iterator i = this.detailsByTitle.values().iterator(); i.hasNext(); )
                TableUtils.measureListColumns( this.activity, ( List ) i.next(), R.style.PlayerStatTable_PlayerName );
            
            
            this.activity.hiddenInputs = noteParser.scrapeHiddenInputs( document );
            this.activity.hasProposal = noteParser.canAccept( document );
            // The three proposal fields are set only when canAccept is true; otherwise only
            // detailUrl is set, and the proposal fields keep earlier values.
            if( this.activity.hasProposal )
            {
                this.activity.acceptUrl = noteParser.scrapeAcceptUrl( document );
                this.activity.rejectUrl = noteParser.scrapeCancelUrl( document );
                this.activity.counterUrl = noteParser.scrapeCounterUrl( document );
            }
            else
            {
                this.activity.detailUrl = noteParser.scrapeRejectUrl( document );
            }
            
            // Cleared first so that if parseCurrentBoxScoreType throws, the field is null rather than the
            // previous value.
            this.activity.selectedBoxScoreType = null;
            FantasyPageParser settingsParser = t.getPageParser();
            this.activity.selectedBoxScoreType = settingsParser.parseCurrentBoxScoreType( document );
            
            // The reloaded flag limits category URL parsing and type reading to the first run;
            // markReloaded sets it, so later fetches skip this block.
            if( ! this.activity.reloaded )
            {
            	List players = settingsParser.parseBoxScoreCategoryUrls( document );
            	NoteDetailActivity.readBoxScoreTypes( this.activity, document);
            	if ( players != null )
            		new BoxScoreCatUrlsLoadTask( this.activity.boxScoreTypes ).execute( new List[] { players } );
            	NoteDetailActivity.markReloaded(this.activity);
            }
            // Success returns null; callers tell success from failure only through errorMessage
            // and cancellation.
            return null;
        }
        catch ( IOException ioe )
        {
            // IO failures are logged and get a short connection message; other throwables are also
            // reported to Flurry with the team name and URL.
            Log.e( "FanMo",  "IO Error trying to get detailed team note for team" + FantasyMonster.currentTeam.name + "...", ioe );
            this.errorMessage = "Unable to connect to servers.";
            cancel( true );
        }
        catch ( Throwable t )
        {
            String message = "Unhandled exception trying to get detailed team note for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
            Log.e( "FanMo", message, t );
            FlurryAgent.onError( "FanMo BUG!", message, null );
            this.errorMessage = "Unable to get detailed team note. Please try again later.";
            cancel( true );
        }
        return null;
    }
}
