/*
 * Loads one player news page in the background and shows its entries on the player news screen.
 * loadPlayerNews fetches the page and parses the entries and the related list with the team's news
 * parser. It also starts an image load for each entry that has an image URL. Results pass through
 * the items and error fields. The UI step runs whether the task finishes or is cancelled: it hides
 * the progress indicator, then shows the error, a no-news message or the entries.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.comm.NewsParser;
import com.ralralia.fantasymonster.football2011.model.ImageItem;
import com.ralralia.fantasymonster.football2011.tasks.TeamImageLoadTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class PlayerNewsTask extends AsyncTask
{
    private List items;
    private PlayerNewsActivity activity;
    private String error = null;

    @Override
    protected final Object doInBackground(Object... params)
    {
        // execute needs an explicit String array with a single URL, since a plain varargs call
        // builds an Object array and this cast throws.
        return loadPlayerNews((String[])params);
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
        
        // Each cancel in loadPlayerNews is preceded by setting error, so the dialog has text for
        // every failure path there.
        if (isCancelled() || error != null)
        {
            TableUtils.showErrorDialog(error, activity.getParent());
        }
        else
        {
            // Only null is checked because loadPlayerNews turns an empty list into null.
            if (items == null)
            {
                TableUtils.showMessageDialog("No player news found", activity.getParent());
            }
            else
            {
                activity.adapter.setItems(items);
                
                activity.list.startAnimation(FantasyMonster.getInAnimation());
            }
        }
    }

    PlayerNewsTask(PlayerNewsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    protected final void onPreExecute()
    {
        FantasyMonster.showProgress(true);
    }
    
    private Void loadPlayerNews(String... urls)
    {
        // Anything but exactly one URL cancels the task before any network call.
        if (urls == null || urls.length != 1)
        {
            error = "Error. No/Invalid URL available to retrieve player news players";
            cancel(true);
            return null;
        }
        
        String url = urls[0];
        HttpGet request = new HttpGet(url);
        try
        {
            Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(request);
            NewsParser parser = FantasyMonster.currentTeam.getNewsParser();
            
            items = parser.parseComments(doc);
            
            if (items != null && items.size() != 0)
            {
                // Each entry with an image URL gets its own TeamImageLoadTask, given the entry and
                // the adapter; entries without one are skipped.
                for (Object o : items)
                {
                    ImageItem item = (ImageItem)o;
                    if (item.imageUrl != null)
                    {
                        new TeamImageLoadTask(item, activity.adapter).execute(new String[]
                                                                              {
                            item.imageUrl
                                                                              });
                    }
                }
            }
            else
            {
                items = null;
            }
            
            // The related list is written straight to the activity from the background thread, and
            // it is stored even when no entries were found.
            activity.items = parser.parseRelated(doc);
        }
        catch (IOException e)
        {
            Log.e("FanMo", "IO Error trying to get player news for team" + FantasyMonster.currentTeam.name + "...", e);
            
            // Connection failures are only logged locally and are not reported to Flurry.
            error = "Unable to connect to servers.";
            
            cancel(true);
        }
        catch (Throwable t)
        {
            // Any other failure is logged with the URL and reported to Flurry, and a generic
            // message is set.
            String logMsg = "Unhandled exception trying to get player news for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
            
            Log.e("FanMo", logMsg, t);
            FlurryAgent.onError("FanMo BUG!", logMsg, null);
            
            error = "Unable to load player news. Please try again later.";
            
            cancel(true);
        }
        
        return null;
    }
}
