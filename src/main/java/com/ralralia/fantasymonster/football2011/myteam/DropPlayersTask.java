/*
 * Posts the player drops chosen in DropPlayersActivity to the league site behind a progress dialog
 * and reports the outcome. submitDrops builds the URL from the team's base URL, theme suffix and
 * the activity's dropUrl. It copies the activity's hidden form inputs, except trans and rostermove
 * ones, adds one rostermove per selected player plus a pipe-joined trans field, and posts them
 * ASCII-encoded. DropPlayersActivity.parseDropResponse turns the response into error text or null.
 * onPostExecute reads errorMessage and the cancelled flag to choose between a success dialog that
 * pops the tab group to its root and an error dialog.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.tasks.ProgressDialogTask;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Submits the player drops for the current team.
 */
final class DropPlayersTask
      extends ProgressDialogTask {

    /**
     * Supplies dropUrl, hiddenInputs and playerGroups, and its parent serves both as the dialog
     * context and as the TabActivityGroup.
     */
    private DropPlayersActivity activity;
    
    public DropPlayersTask( DropPlayersActivity activity, Context context )
    {
        super( context, activity.getString( R.string.submitting ) );
        this.activity = activity;
    }
    
    protected final Object doInBackground( Object... params )
    {
        return submitDrops();
    }
    
    protected final void onPostExecute( Object result )
    {
        super.onPostExecute((Void) result );
        // The exception branches set errorMessage without cancelling, and a parsed error both sets
        // it and cancels, so either makes this false.
        boolean success = ( this.errorMessage == null && ! this.isCancelled() );
        new AlertDialog.Builder ( this.activity.getParent() )
                .setTitle(success?R.string.success:R.string.error )
                .setMessage( success?"Player transaction successful":this.errorMessage )
                .setPositiveButton(R.string.alert_dialog_ok,null)
                .show();
        // Popping only on success leaves the user on the drop screen after an error, so they can
        // retry.
        if( success ) ((TabActivityGroup) this.activity.getParent()).popToRoot();
    }

    /**
     * Actually performs the drop on the web.
     */
    private Void submitDrops() {
    	League team = FantasyMonster.currentTeam;
        // Example: base URL "B", suffix "S" and dropUrl "d" give "BS/d"; String.valueOf turns a
        // null base URL into the text "null".
        StringBuilder url = new StringBuilder( String.valueOf( team.getBaseUrl() ) ).append(LeagueTheme.getEspnSuffix(team)).append("/");
        url.append(this.activity.dropUrl);
    	
        List postParams = new ArrayList();
        
        /* Remove old drops and roster manipulations. */
        for( Iterator it = this.activity.hiddenInputs.iterator(); it.hasNext(); )
        {
            NameValuePair pair = (NameValuePair) it.next();
            // Inputs whose names start with trans or rostermove are skipped so that only the ones
            // built below are sent; all other hidden inputs pass through in their original order.
            if( ! ( pair.getName().startsWith( "trans" ) || pair.getName().startsWith( "rostermove" ) ) )
            {
                postParams.add( pair );
            }
        }
        
    	/* Add a roster move for each selected player. */
    	StringBuilder trans = new StringBuilder();
    	for ( Iterator it = this.activity.playerGroups.values().iterator(); it.hasNext(); )
    	{
    		List playersForPosition = (List) it.next();
    		for ( Iterator it2 = playersForPosition.iterator(); it2.hasNext(); )
    		{
                LineupRoster player = ( LineupRoster ) it2.next();
                // The starting flag is what marks a player as selected here; each selected player
                // adds its own rostermove pair.
                if( player.starting )
                {
                    String newPlayerKey =player.playerKey;
                    postParams.add( new BasicNameValuePair( "rostermove", newPlayerKey ) );
                    // Keys "a", "b" and "c" produce "a|b|c", with no separator before the first
                    // key.
                    if( trans.length() != 0 )
                    {
                        trans.append( "|" );
                    }
                    trans.append( newPlayerKey );
                }
    		}
    	}
    	// Added even when no player is selected, in which case its value is the empty string.
    	postParams.add( new BasicNameValuePair( "trans", trans.toString() ) );
    	
    	try {
    		HttpEntity entity = new UrlEncodedFormEntity( postParams, HTTP.ASCII );
    		HttpPost request = new HttpPost( url.toString() );
    		request.setEntity( entity );

    		// A non-null result from parseDropResponse is error text; it is stored for
    		// onPostExecute and the task is cancelled.
    		String error = DropPlayersActivity.parseDropResponse( team, FantasyMonster.currentTeam.getConnection().fetchHtmlDocument( request ) );
    		if ( error != null )
    		{
    			this.errorMessage = error;
    			cancel( true );
    		}
    	} catch ( UnsupportedEncodingException e ) {
        	Log.e( "FanMo",  "Unsupported encoding trying to encode drop player post.", e );
  	   		FlurryAgent.onError( "FanMo BUG!", "Unsupported encoding trying to encode drop player post: " + e.getMessage(), null );
        	
            this.errorMessage = "A FantasyMonster error has been detected. This error has been reported to Pinegrove Studio for repair.";
        } catch (IOException ioe ) {
            // IO failures are logged as warnings only, not reported to Flurry.
            Log.w ( "FanMo", "IOException trying to drop player.", ioe );
            this.errorMessage = "Unable to connect to servers to drop players.";
        } catch ( Throwable t ) {
    		// Other throwables are logged, reported and shown as a generic error.
    		String message = "Unhandled exception trying to drop player for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
    		Log.e( "FanMo", message, t );
    		FlurryAgent.onError( "FanMo BUG!", message, null );
    		this.errorMessage = "Unable to drop players. Please try again later.";
    	}
    	
        // The result is always null; the outcome travels only through errorMessage and the
        // cancelled flag.
        return null;
    }
}
