/*
 * Loads one scores page in the background and fills the scores screen from it. The background step
 * fetches the page through the current team's connection and scrapes the game list and its week
 * into fields. On failure it records a user message and cancels the task. The UI step runs whether
 * the task finishes or is cancelled: it hides the progress indicator and shows either the error or
 * the games. It then rebuilds the activity's list of selectable score dates around the parsed week
 * and selects that week.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.ScoreDate;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.comm.yahoo.YahooScoreScraper;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.ralralia.util.DateUtil;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * Results travel through fields rather than the return value: doInBackground writes items, week
 * and error, and onPostExecute reads them. This relies on AsyncTask making fields set in
 * doInBackground visible to its later UI callbacks.
 */
final class GetSportsScoresTask extends AsyncTask
{
    private ScoresActivity activity;
    private List items;
    private ScoreDate week;
    /**
     * Non-null marks a failed load; onPostExecute then shows this text and skips both the game
     * list and the date rebuild.
     */
    private String error;
    
    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(Object... items)
    {
        // execute must receive an explicit String array, since a plain varargs call builds an
        // Object array and this cast would throw; loadDropPlayers then rejects any count other
        // than one.
        return loadDropPlayers((String[])items);
    }
    
    /** A cancelled load ends the same way, with its error shown. */
    @Override
    protected final void onCancelled(Object result)
    {
        onPostExecute(result);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        FantasyMonster.showProgress(false);
        
        if (error != null)
        {            
            TableUtils.showErrorDialog(error, activity.getParent());
        }
        else
        {
            // A null or empty game list is reported as no scheduled games; the date list below is
            // rebuilt either way.
            if (items != null && items.size() != 0)
            {
                activity.adapter.setItems(items);
                activity.list.startAnimation(FantasyMonster.getInAnimation());
            }
            else
            {
                TableUtils.showMessageDialog("No regular season games scheduled", activity.getParent());
            }
            
            // Fallback used only to build the list; the parsed week is what gets selected
            ScoreDate current = week;
            
            // With no parsed week, football falls back to a ScoreDate built from the Super Bowl
            // label, and other sports to one built from today's date.
            if (current == null)
            {
                if (FantasyMonster.currentTeam.sport == Sport.SPORT_FOOTBALL)
                {
                    current = new ScoreDate("Super Bowl");
                }
                else
                {
                    current = new ScoreDate(new Date());
                }
            }
            
            // Cleared first so each run builds the list from scratch instead of appending to the
            // previous load's dates.
            activity.scores.clear();
            
            // Weeks that carry a date get a window of days; weeks without one get the fixed season
            // schedule below.
            if (current.date != null)
            {
                // Days around the week's date
                for (int i = -7; i <= 1; i++)
                {
                    // Nine entries, from seven days before the week's date to one day after: for
                    // week date D the list reads D-7, D-6, ..., D, D+1.
                    activity.scores.add(new ScoreDate(DateUtil.addDays(current.date, i)));
                }                
                                
                // When daysBetween reports more than one day between the week's date and now,
                // today is added so it can still be picked. The list holds 9 entries at this
                // point, so the first branch appends today as the tenth.
                if (DateUtil.daysBetween(current.date, new Date()) > 1)
                {
                    if (activity.scores.size() < 10)
                    {
                        activity.scores.add(new ScoreDate(new Date()));
                    }
                    else
                    {
                        activity.scores.set(9, new ScoreDate(new Date()));
                    }
                }
                else
                {
                    // Otherwise the list is kept to at most nine entries; after the nine adds
                    // above, nothing is removed.
                    while (activity.scores.size() >= 10)
                    {
                        activity.scores.remove(9);
                    }
                }
            }
            else
            {
                if (FantasyMonster.currentTeam.sport == Sport.SPORT_FOOTBALL)
                {
                    // Preseason and Playoffs
                    activity.scores.add(new ScoreDate("Hall of Fame Weekend"));
                    
                    // Hall of Fame Weekend, Preseason 1 to 4 and the 22 entries below give 27
                    // football entries in all.
                    for (int i = 1; i <= 4; i++)
                    {
                        activity.scores.add(new ScoreDate("Preseason " + i));
                    }
                    
                    // Numbers 1 to 17 become Week labels and 18 to 22 become named postseason
                    // rounds, e.g. i = 18 gives Wild Card and i = 22 gives Super Bowl.
                    for (int i = 1; i <= 22; i++)
                    {
                        String label;
                        
                        switch (i)
                        {
                            case 18:
                            {
                                label = "Wild Card";
                                break;
                            }
                            case 19:
                            {
                                label = "Divisional";
                                break;
                            }
                            case 20:
                            {
                                label = "Conference";
                                break;
                            }
                            case 21:
                            {
                                label = "Pro Bowl";
                                break;
                            }
                            case 22:
                            {
                                label = "Super Bowl";
                                break;
                            }
                            default:
                            {
                                label = "Week " + i;
                                break;
                            }
                        }
                        
                        activity.scores.add(new ScoreDate(label));
                    }
                }
                else
                {
                    // Other sports get 16 entries: Week 1 to Week 15, then Bowls/Postseason in
                    // place of Week 16.
                    for (int i = 1; i <= 16; i++)
                    {
                        ScoreDate date;
                        switch (i)
                        {
                            case 16:
                            {
                                date = new ScoreDate("Bowls/Postseason");
                                break;
                            }
                            default:
                            {
                                date = new ScoreDate("Week " + i);
                                break;
                            }
                        }
                        
                        activity.scores.add(date);
                    }
                }
            }
            
            // week may still be null here when nothing was parsed; setSelectedScore receives it as
            // is.
            activity.setSelectedScore(week);
        }
    }

    GetSportsScoresTask(ScoresActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    protected final void onPreExecute()
    {
        FantasyMonster.showProgress(true);
    }
    
    /**
     * Returns nothing. Results go to items and week, and failures go to error plus cancel(true),
     * which makes AsyncTask call onCancelled instead of onPostExecute.
     */
    private Void loadDropPlayers(String... urls)
    {
        // Anything but exactly one URL is a usage error; the task cancels itself before any
        // network call.
        if (urls == null || urls.length != 1)
        {
            error = "Error. Invalid usage of GetSportsScoresTask";
            cancel(true);
            return null;
        }
        
        String url = urls[0];
        HttpGet request = new HttpGet(url);
        try
        {            
            request.addHeader("XMLHTTPRequest", "X-Requested-With");
            // Fetches the page and parses it as an HTML document through the current team's
            // connection; network failures surface as the IOException below.
            Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(request);
            
            // Items are stored before the week is scraped, so a failure in scrapeScoreDate leaves
            // items set. error is set as well in that case, and the error dialog wins.
            items = YahooScoreScraper.scrapeSummaryScores(doc);
            week = YahooScoreScraper.scrapeScoreDate(doc);
        }
        catch (IOException e)
        {
            // Connection failures are only logged locally and are not reported to Flurry.
            Log.e("FanMo", "IO Error trying to get scores for team" + FantasyMonster.currentTeam.name + "...", e);
            
            error = "Unable to connect to servers.";
            
            cancel(true);
        }
        catch (Throwable t)
        {
            // Any other failure, parser errors included, is logged with the URL and reported to
            // Flurry before a generic message is set.
            String logMsg = "Unhandled exception trying to get scores for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
            
            Log.e("FanMo", logMsg, t);
            FlurryAgent.onError("FanMo BUG!", logMsg, null);
            
            error = "Unable to load scores. Please try again later.";
            
            cancel(true);
        }
        
        return null;
    }
}
