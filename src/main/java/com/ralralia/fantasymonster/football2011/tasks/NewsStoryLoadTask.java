/*
 * Fetches the full text of one news story on a worker thread and stores it as styled text in a
 * receiver object that an adapter displays. loadStoryBody writes the parsed Spanned straight into
 * receiver.styledText and always returns null. onPostExecute then either refreshes the adapter or
 * shows errorMessage as a toast.
 */
package com.ralralia.fantasymonster.football2011.tasks;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.BaseAdapter;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.StyledText;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * This class will retrieve the full text of a news story from the user's configured team.
 */
public final class NewsStoryLoadTask extends FantasyMonsterTask {

    private StyledText receiver = null;
    private BaseAdapter adapter = null;
    private Context context = null;

    /**
     * All three arguments are required and are checked before any field is set.
     */
    public NewsStoryLoadTask( StyledText receiver, BaseAdapter adapter, Context context ) {
        //validation
        if( context == null || receiver == null || adapter == null ) {
            throw new IllegalArgumentException(
                    "Receiver and/or adapter cannot be null. This use may change if needed.");
        }

        this.receiver = receiver;
        this.adapter = adapter;
        this.context = context;
    }

    protected final Object doInBackground( Object[] params ) {
        return this.loadStoryBody( (String[]) params );
    }

    protected final void onPostExecute( Object result ) {
        // Hides the base class's progress indicator; the base onPreExecute cleared errorMessage,
        // so it only reflects this run.
        super.onPostExecute( (String) result );
        // A cancelled run, or one with any errorMessage, shows a toast instead of refreshing, and
        // the receiver keeps whatever text it had before.
        if( !isCancelled() && errorMessage == null ) {
            this.adapter.notifyDataSetChanged();
        }
        else {
            FantasyMonster.showToast( errorMessage );
        }
    }

    private String loadStoryBody( String... params ) {
        //validate the incoming params
        if( params == null || params.length != 1 ) {
            this.errorMessage = "Error. No/Invalid URL available to retrieve news story";
            this.cancel( true );
            return null;
        }

        String urlToLoad = params[0];
        try {
            //get the news story
            HttpGet requestGet = new HttpGet( urlToLoad );
            League team = FantasyMonster.currentTeam;
            Document dom = team.getConnection().fetchHtmlDocument( requestGet );
            String text = team.getNewsParser().parseStoryHtml( dom );
            Spanned spanned = Html.fromHtml(text);

            if( spanned == null ) {
                // This failure sets a message without cancelling, so onPostExecute still sees it
                // and shows the toast.
                this.errorMessage = "Unable to retrieve story body";
            }
            else {
                // Assigned on the worker thread; the adapter only learns of it when onPostExecute
                // calls notifyDataSetChanged.
                receiver.styledText = spanned;
            }
        }
        catch( IOException ioe ) {
            String message = "IO Error trying to get news story using url: " + urlToLoad;
            Log.e( "FanMo", message, ioe );

            this.errorMessage = "Unable to get news story. Displaying summary.";
            this.cancel( true );
        }
        catch( Exception e ) {
            String message = "Unhandled exception trying to get news story using url: " + urlToLoad + ", err: " + e.getMessage();
            Log.e( "FanMo", message, e );
            FlurryAgent.onError("FanMo BUG!", message, null);

            this.errorMessage = "Unable to get news story. Displaying summary.";
            this.cancel( true );
        }

        return null;
    }

}
