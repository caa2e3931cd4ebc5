/*
 * Loads the current team's injury list in the background and shows it on the injuries screen.
 * fetchInjuries builds a URL for the team's source, fetches the HTML page through the team's
 * connection and parses it into sections with the team's news parser. On failure it sets the
 * inherited errorMessage and cancels. onPostExecute shows the error or a no-injuries message, or
 * hands the list to the adapter.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class InjuriesTask extends FantasyMonsterTask
{
    private InjuriesActivity activity;

    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(Object... params)
    {
        return fetchInjuries();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Object result)
    {
        List injuries = (List)result;
        super.onPostExecute(result);
        
        if (isCancelled() || errorMessage != null)
        {
            TableUtils.showErrorDialog(errorMessage, activity.getParent());
        }
        else
        {
            // Only null is checked because fetchInjuries turns an empty list into null.
            if (injuries == null)
            {
                TableUtils.showMessageDialog("No player injuries found", activity.getParent());
            }
            else
            {
                activity.adapter.setItems(injuries);
            }
        }
    }

    InjuriesTask(InjuriesActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Returns the parsed list, or null when nothing was found or loading failed.
     */
    private List fetchInjuries()
    {
        StringBuilder url = new StringBuilder();
        League team = FantasyMonster.currentTeam;
        
        // Yahoo and NFL teams append an injuries path to the team URL. ESPN teams build on the
        // base URL, the theme's ESPN suffix and the player news resource with the injury filter.
        // For any other source the builder stays empty.
        if (team.source == TeamType.TEAM_TYPE_YAHOO)
        {
            url.append(team.url);
            url.append("/injuries");
        }
        else if (team.source == TeamType.TEAM_TYPE_ESPN)
        {
            url.append(team.getBaseUrl());

            url.append(LeagueTheme.getEspnSuffix(team));
            url.append("/resources/playernews?");
            
            url.append("?injuryNews=true");
        }
        else if (team.source == TeamType.TEAM_TYPE_NFL)
        {
            url.append(team.url);
            url.append("/players/injuries");
        }
        
        HttpGet request = new HttpGet(url.toString());         
        
        try
        {            
            Document doc = team.getConnection().fetchHtmlDocument(request);
            List injuries = team.getNewsParser().parseSections(doc);
            
            // Empty results become null so the caller has a single case for no injuries.
            if (injuries == null || injuries.size() == 0)
            {
                injuries = null;
            }
            return injuries;
        }
        catch (IOException e)
        {
            Log.e("FanMo", "IO Error trying to get player injuries for team" + FantasyMonster.currentTeam.name + "...", e);
            
            errorMessage = "Unable to connect to servers.";
            
            cancel(true);
        }
        catch (Throwable t)
        {
            // url is the StringBuilder here; string concatenation uses its text.
            String logMsg = "Unhandled exception trying to get player injuries for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
            
            Log.e("FanMo", logMsg, t);
            FlurryAgent.onError("FanMo BUG!", logMsg, null);
            
            errorMessage = "Unable to load player injuries. Please try again later.";
            cancel(true);
        }
        
        return null;
    }
}
