/*
 * Fetches extra box score category entries from a list of URLs on a worker thread and appends them
 * to a list owned by the caller. Each URL is fetched through the current team's connection and
 * parsed by its page parser. The parsed entries collect in a new list, which onPostExecute adds to
 * the caller's list in one step on the UI thread. An IO error drops everything gathered so far and
 * stops the loop, so the caller only sees a toast with errorMessage.
 */
package com.ralralia.fantasymonster.football2011.tasks;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

public final class BoxScoreCatUrlsLoadTask extends FantasyMonsterTask {

    /**
     * The caller's list; it is only changed in onPostExecute, and only when at least one category
     * was loaded.
     */
    private List results;

    /**
     * @param results The list that the loaded categories are added to.
     */
    public BoxScoreCatUrlsLoadTask( List results ) {
        this.results = results;
    }

    protected final Object doInBackground( Object[] params ) {
        return this.loadCategories((List[]) params);
    }

    protected final void onPostExecute( Object result ) {
        // Hides the progress indicator that the base class's onPreExecute showed.
        super.onPostExecute((List) result);

        List returnedResults = (List) result;

        // A null or empty result leaves the caller's list untouched.
        if( null != returnedResults && returnedResults.size() != 0 ) {
            this.results.addAll( returnedResults );
        }
        else if( errorMessage != null ) {
            FantasyMonster.showToast( errorMessage );
        }
    }

    /**
     * Asynchronously retrieve and create categories for the box score to display...
     *
     * @param params The first parameter is a list of urls to hit...
     * @return The loaded categories, or null on an error.
     */
    private List loadCategories( List... params ) {
        List catUrls = null;
        List<String> urls = null;

        //validate...
        if( params == null || 1 != params.length ) {
            Log.w("FanMo", "Illegal use of LoadBoxScoreCatUrls. Please pass in just one list of urls");
        }
        else {
            //Create a list of boxscore categories...
            catUrls = new ArrayList();
            urls = params[0];
            for( String urlToLoad : urls ) {
                try {
                    HttpGet requestGet = new HttpGet( urlToLoad );
                    League team = FantasyMonster.currentTeam;
                    Document dom = team.getConnection().fetchHtmlDocument( requestGet );
                    List categories = team.getPageParser().parseBoxScoreTypes( dom );
                    // A page with no categories contributes nothing but does not end the loop.
                    if( null != categories ) {
                        catUrls.addAll( categories );
                    }
                }
                catch( IOException ioe ) {
                    String message = "IO Error trying to get drop players for team" + FantasyMonster.currentTeam.name + "...";
                    Log.e("FanMo", message, ioe );

                    errorMessage ="Unable to load additional score categories.";
                    // Nulling catUrls discards the categories from earlier URLs, so one failed
                    // fetch yields no partial result.
                    catUrls = null;
                    break;
                }
                catch( Exception e ) {
                    String message = "Unhandled exception trying to get additional box score types for team: "
                            + FantasyMonster.currentTeam.name + ", using url: "
                            + urlToLoad + ", err: " + e.getMessage();
                    Log.e( "FanMo", message, e );
                    FlurryAgent.onError("FanMo BUG!", message, null);

                    this.errorMessage = "Unable to get additional box score types . Please try again later.";
                    // This path cancels without clearing catUrls or breaking, so the loop goes on
                    // to the remaining URLs; the cancelled task then reaches onPostExecute through
                    // the base class's onCancelled.
                    this.cancel( true );
                }
            }
        }

        return catUrls;
    }

}
