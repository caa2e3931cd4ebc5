/*
 * Downloads a roster page in the background and turns it into the roster screen's data. That data
 * is player rows grouped by key, the selected box-score type and date, and the list of selectable
 * periods and box-score types. loadRoster writes everything onto RosterActivity fields.
 * onPostExecute then pushes dataMap into both adapters with an entry animation, refreshes the
 * box-score type button and marks the data as loaded. It also starts follow-up tasks for box-score
 * category URLs and, on the first load of a non-ESPN team, for the team icon.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.espn.EspnScraper2;
import com.ralralia.fantasymonster.football2011.comm.yahoo.YahooScraper;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.BoxScoreCatUrlsLoadTask;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.tasks.ImageViewLoadTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class RosterLoadTask extends FantasyMonsterTask {

    private RosterActivity activity;

    @Override
    protected final Object doInBackground(final Object... params) {
        return loadRoster((String[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // Runs whether loadRoster returned true or false. An IO failure instead cancels the task,
        // so AsyncTask skips this method and the adapters are left untouched.
        super.onPostExecute((Boolean) result);

        activity.selectorAdapter.setPlayers(activity.dataMap);
        activity.selectorList.startAnimation(FantasyMonster.getInAnimation());
        activity.statAdapter.setStats(activity.dataMap);
        activity.statList.startAnimation(FantasyMonster.getInAnimation());
        
        RosterActivity.updateBoxScoreTypeButton(activity);
        // Set after the first round, so later loads skip the team-icon fetch.
        activity.dataLoaded = true;
    }

    RosterLoadTask(final RosterActivity inActivity) {
        activity = inActivity;
    }

    private Boolean loadRoster(final String... urls) {
        final String url = urls[0];
        final HttpGet get = new HttpGet(url);
        try {
            final Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(get);
            
            // For ESPN the current scoring period is scraped only while it is still 0, so in
            // practice once. The base date is replaced only when the page yields one.
            if (FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_ESPN &&
                    activity.currentScoringPeriod == 0) {
                activity.currentScoringPeriod = EspnScraper2.scrapeCurrScoringPeriod(doc);
                final Object tempBaseDate = EspnScraper2.scrapeCurrScoringDate(doc);
                if (tempBaseDate != null) {
                    activity.baseDate = tempBaseDate;
                }
            }

            // entries is rebuilt on each load. Period entries come first (weeks for football,
            // dates from selectedItem otherwise), then the page's box-score types are appended
            // after them.
            activity.entries.clear();
            activity.dataMap = FantasyMonster.currentTeam.getPageParser().parseTeamRoster(doc);
            // Measures column widths for each list of rows against the table header style.
            for (final String key : (Set<String>) activity.dataMap.keySet()) {
                final List values = (List) activity.dataMap.get(key);
                TableUtils.measureListColumns(activity, values, R.style.PlayerStatTable_Header);
            }
            activity.previousSelection = FantasyMonster.currentTeam.getPageParser().parseCurrentBoxScoreType(doc);
            final Object selectedItem = FantasyMonster.currentTeam.getPageParser().parseCurrentBoxScoreDate(doc);
            // A null date from the page keeps the previously selected item.
            if (selectedItem != null) {
                activity.selectedItem = selectedItem;
            }

            if (FantasyMonster.currentTeam.sport == Sport.SPORT_FOOTBALL) {
                RosterActivity.buildWeekEntries(activity);
            } else if (activity.selectedItem != null) {
                RosterActivity.buildDateEntries(activity, (Date) activity.selectedItem);
            }
            activity.entries.addAll(FantasyMonster.currentTeam.getPageParser().parseBoxScoreTypes(doc));
            final List statCatHeaders =
                FantasyMonster.currentTeam.getPageParser().parseBoxScoreCategoryUrls(doc);
            if (statCatHeaders != null) {
                // Category URLs are resolved in a separate task that works on this same entries
                // list.
                new BoxScoreCatUrlsLoadTask(activity.entries).execute(new List[] {statCatHeaders});
            }

            // On the first load, set the team icon image for non-ESPN teams.
            if (!activity.dataLoaded &&
                    FantasyMonster.currentTeam.source != TeamType.TEAM_TYPE_ESPN) {
                FantasyMonster.currentTeam.getPageParser();
                final String imageUrl = YahooScraper.scrapeRosterImageUrl(doc);
                if (imageUrl != null) {
                    final ImageViewLoadTask loadTask = new ImageViewLoadTask(activity.teamIcon);
                    loadTask.execute(new String[] {imageUrl});
                }
            }

            return true;
        } catch (final IOException e) {
            // cancel(true) makes AsyncTask skip onPostExecute, so nothing on screen is refreshed
            // after a network failure.
            cancel(true);
        } catch (final Throwable t) {
            final String msg = "Unhandled exception trying to get roster for team: " +
                    FantasyMonster.currentTeam.name + ", using url: " + url +
                    ", err: " + t.getMessage();
            Log.e("FanMo", msg, t);
            FlurryAgent.onError("FanMo BUG!", msg, null);
        }
        return false;
    }
}
