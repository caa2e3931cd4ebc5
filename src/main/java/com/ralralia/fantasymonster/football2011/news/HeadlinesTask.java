/*
 * Fetches the current team's RSS headlines in the background and shows them on the headlines
 * screen. fetchHeadlines picks the feed URL from the league theme and parses the XML with the
 * team's news parser. On failure it sets the inherited errorMessage and cancels. onPostExecute
 * then shows the error or a no-headlines message, or hands the list to the adapter.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.StyledText;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class HeadlinesTask extends FantasyMonsterTask
{
    private HeadlinesActivity activity;

    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(Object... params)
    {
        return fetchHeadlines();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Object result)
    {
        List<StyledText> headlines = (List<StyledText>)result;
        
        // Called first, so the base task's completion handling runs before any dialog is shown.
        super.onPostExecute(headlines);
        
        // Either flag marks a failed load; errorMessage holds the text set in fetchHeadlines.
        if (isCancelled() || errorMessage != null)
        {
            TableUtils.showErrorDialog(errorMessage, activity.getParent());
        }
        else
        {
            // Null and empty results are treated alike.
            if (headlines == null || headlines.size() == 0)
            {
                TableUtils.showMessageDialog("No headlines found", activity.getParent());
            }
            else
            {
                activity.adapter.setItems(headlines);
            }
        }
    }

    HeadlinesTask(HeadlinesActivity activity)
    {
        this.activity = activity;
    }
    
    @SuppressWarnings("unchecked")
    private List<StyledText> fetchHeadlines()
    {
        String url = LeagueTheme.getRssUrl(FantasyMonster.currentTeam);
        HttpGet request = new HttpGet(url);        
        
        try
        {   
            Document doc = FantasyMonster.currentTeam.getConnection().fetchXmlDocument(request);
            List<StyledText> headlines = FantasyMonster.currentTeam.getNewsParser().parseHeadlines(doc);
            return headlines;
        }
        catch (IOException e)
        {
            // Connection failures are only logged locally; other failures are also reported to
            // Flurry, together with the URL.
            Log.e("FanMo", "IO Error trying to get headlines for team" + FantasyMonster.currentTeam.name + "...", e);
            
            errorMessage = "Unable to connect to servers.";
            
            cancel(true);
        }
        catch (Throwable t)
        {
            String logMsg = "Unhandled exception trying to get headlines for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
            
            Log.e("FanMo", logMsg, t);
            FlurryAgent.onError("FanMo BUG!", logMsg, null);
            
            errorMessage = "Unable to load headlines. Please try again later.";
            cancel(true);
        }
        
        return null;
    }
}
