/*
 * Fetches a detailed matchup page on a background thread, parses it into a RecordBase,
 * pre-measures its table columns and hands it to MatchupActivity. doInBackground passes the single
 * URL to fetchMatchup. onPostExecute stores the record in the activity's matchup field, then
 * either shows it or opens an error dialog on the activity's parent. Any failure while fetching or
 * parsing is logged and yields null, which leads to the error dialog.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.RecordBase;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class DetailedMatchupTask extends FantasyMonsterTask {
    private MatchupActivity activity;
    
    DetailedMatchupTask(MatchupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Callers must pass a String[] holding exactly one URL; the cast fails on any other array
     * type.
     */
    @Override
    protected final Object doInBackground( Object... params )
    {
        return fetchMatchup( ( String[] ) params );
    }
    
    protected final void onPostExecute( Object result )
    {
        RecordBase matchup = ( RecordBase ) result;
        super.onPostExecute( matchup );
        // Assigned even when null, so a failed fetch clears any earlier matchup; MatchupAdapter
        // then reports zero rows.
        this.activity.matchup = matchup;
        if( this.activity.matchup != null )
            this.activity.showMatchup();
        else
            TableUtils.showErrorDialog( this.activity.getString( R.string.unable_to_retrieve_detailed_matchup ), this.activity.getParent() );
    }

    private RecordBase fetchMatchup( String... urlStr )
    {
        // Anything other than exactly one URL records an error message and cancels the task.
        if(urlStr == null || urlStr.length != 1 )
        {
            this.errorMessage = "Error. No/Invalid URL available to retrieve droppable players";
            cancel( true );
        }
        
        String url = urlStr[0];
        HttpGet request = new HttpGet( url );
        try {
        	Document document = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument( request );
        	// A null document is only logged, and the method falls through to return null.
        	if( document != null )
            {
            RecordBase r = FantasyMonster.currentTeam.getPageParser().parseMatchupDetails( document );
            
            if ( r != null )
            {
            	// Each value in attributes and in lookup is cast to a List and measured with the
            	// header style, so column widths are ready before the UI thread draws them; a
            	// value that is not a List throws and is caught by the Throwable branch below.
            	for ( Iterator i = r.attributes.values().iterator(); i.hasNext(); )
                TableUtils.measureListColumns( this.activity, ( List ) i.next(), R.style.PlayerStatTable_Header );

	            for ( Iterator i = r.lookup.values().iterator(); i.hasNext(); )
	                TableUtils.measureListColumns( this.activity, ( List ) i.next(), R.style.PlayerStatTable_Header );
	            
	            return r;
	        } else {
	            Log.e( "FanMo",  "scrapeDetailedMatchup returned null for url: " + url );
	        }
            }
            else
            {
                Log.e( "FanMo",  "No HTTP Entity response trying to get detailed matchup for team" + FantasyMonster.currentTeam.name + " using URL: " + url );
            }
        }
        catch ( IOException ioe )
        {
            // IO failures are only logged and leave errorMessage unset; the null result still
            // produces the error dialog.
            Log.e( "FanMo",  "IO Error trying to get detailed matchup for team" + FantasyMonster.currentTeam.name + "...", ioe );
        }
	    catch ( Throwable t )
	    {
	        Log.e( "FanMo",  "Unhandled exception trying to get detailed matchup for team" + FantasyMonster.currentTeam.name + "...", t );
			// Unexpected throwables are also reported to Flurry with the team name and message.
			FlurryAgent.onError( "FanMo BUG!", "Unhandled exception trying to get detailed matchup for team" + FantasyMonster.currentTeam.name + "... " + t.getMessage(), null );
	    }
        return null;
    }
}
