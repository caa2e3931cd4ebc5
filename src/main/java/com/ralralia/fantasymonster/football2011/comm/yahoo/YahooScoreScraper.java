/*
 * Turns parsed sports web pages (JDOM documents) into the app's model objects by running Jaxen
 * XPath queries against the page markup. scrapeSummaryScores reads each game table of a scoreboard
 * into a GameItem, and scrapeScoreDate reads the shown date or week value into a ScoreDate.
 * scrapeMlbBoxScore builds a SeasonData in a fixed order: team names and the main score come
 * first, because the later period queries embed those names. It then fills periods, latest plays
 * and top performers, and stores batter and pitcher player lists in the two team stat maps. Two
 * static XPaths are compiled lazily by initXPaths and shared by the batter and pitcher parsers.
 * XPath errors are logged; the public methods then return null instead of a partial result, except
 * where an inner catch lets parsing go on.
 */
package com.ralralia.fantasymonster.football2011.comm.yahoo;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.model.GameItem;
import com.ralralia.fantasymonster.football2011.model.Listing;
import com.ralralia.fantasymonster.football2011.model.PlayerBase;
import com.ralralia.fantasymonster.football2011.model.RosterEntry;
import com.ralralia.fantasymonster.football2011.model.ScoreDate;
import com.ralralia.fantasymonster.football2011.model.SeasonData;
import com.ralralia.fantasymonster.football2011.util.DateFormatter;
import com.ralralia.util.XPathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;

/**
 * Document scraping utilities for converting Yahoo Sports html pages into models
 * based on its data.
 *
 */
public final class YahooScoreScraper {
    /**
     * Relative XPath that selects a row's td children. It is shared by both player-table parsers
     * and stays null until initXPaths compiles it.
     */
    private static XPath cellPath;
    /**
     * Selects anchors directly inside a row's cells; the first match supplies a player's linked
     * name.
     */
    private static XPath cellLinkPath;
    /**
     * Compiles the shared paths on first use. Only cellPath is tested, so if compiling fails both
     * stay null and the next call tries again.
     */
    private static void initXPaths() {
        if (cellPath==null) {
            try {
                cellPath = new JDOMXPath("td");
                cellLinkPath = new JDOMXPath("td/a");
            } catch (JaxenException e) {
                Log.e("FanMo","XPath error Yahoo ScoreScraper initializing shared (static) XPaths.",e);
            }
        }
    }

    /**
     * Returns one GameItem per summary table that has at least two summary rows; other tables are
     * skipped. The list is empty when nothing matches and null after an XPath error.
     */
    public static List scrapeSummaryScores(Document sDoc) {
        List result = null;
        try {
            result = new ArrayList();
            XPath tablePath = new JDOMXPath("//table[@class='ysptblclbg3']");
            List summaryTables = tablePath.selectNodes(sDoc);
            for (Iterator iterator = summaryTables.iterator(); iterator.hasNext();) {
                org.jdom.Element element = (org.jdom.Element) iterator.next();
                // The first two matching rows are taken as team 1 and team 2; any further rows are
                // ignored.
                XPath summaryParts = new JDOMXPath("tbody//tr[@class='ysptblclbg5']");
                List summaryRows = summaryParts.selectNodes(element);
                if (summaryRows.size()>1) {
                    org.jdom.Element row1 = (org.jdom.Element)summaryRows.get(0);
                    org.jdom.Element row2 = (org.jdom.Element)summaryRows.get(1);
                    // Each row's first bold cell holds the team name. get(0) below needs one per
                    // row, and an IndexOutOfBoundsException is not caught by the JaxenException
                    // handler.
                    XPath teamNamePath = new JDOMXPath("td/b");
                    List names1 = teamNamePath.selectNodes(row1);
                    List names2 = teamNamePath.selectNodes(row2);
                    // In each row the first score span holds the score; when there is a second, it
                    // holds clock or period text.
                    XPath scorePath = new JDOMXPath("td//span[@class='yspscores']");
                    List scores1 = scorePath.selectNodes(row1);
                    List scores2 = scorePath.selectNodes(row2);
                    // A box score link decides the started-or-over branch below; preview links are
                    // used only for games not yet started.
                    XPath linkPath = new JDOMXPath("tbody//a[contains(@href,'boxscore')]/@href");
                    List boxScoreLinks = linkPath.selectNodes(element);
                    XPath readLinkPath = new JDOMXPath("tbody//a[contains(@href,'preview')]/@href");
                    List readScoreLinks = readLinkPath.selectNodes(element);

                    GameItem nextGameItem = new GameItem();
                    org.jdom.Element firstName = (org.jdom.Element)names1.get(0);
                    org.jdom.Element secondName = (org.jdom.Element)names2.get(0);
                    // use link name if it exists, otherwise use td name
                    XPath aPath = new JDOMXPath("a");
                    List firstLinks = aPath.selectNodes(firstName);
                    List secondLinks = aPath.selectNodes(secondName);
                    if (firstLinks.size()>0) {
                        nextGameItem.team1Name = ((org.jdom.Element)firstLinks.get(0)).getValue();
                    } else {
                        nextGameItem.team1Name = firstName.getValue();
                    }
                    if (secondLinks.size()>0) {
                        nextGameItem.team2Name = ((org.jdom.Element)secondLinks.get(0)).getValue();
                    } else {
                        nextGameItem.team2Name = secondName.getValue();
                    }
                    // a box score link means the game has started or is over
                    if (boxScoreLinks.size()>0) {
                        // Two or more spans in row 1 mean a score plus status. The spans of row 2
                        // are read at the same indexes, so both rows must carry the same number of
                        // spans.
                        if (scores1.size()>1) {
                            nextGameItem.team1Score = ((org.jdom.Element)scores1.get(0)).getValue();
                            nextGameItem.team2Score = ((org.jdom.Element)scores2.get(0)).getValue();

                            // Exactly two spans: the second spans hold the time and the period.
                            // With more than two, the status comes from the table's first
                            // score-class cell instead.
                            if (scores1.size()==2) {
                                String lastTime = ((org.jdom.Element)scores1.get(1)).getValue();
                                String lastPeriod = ((org.jdom.Element)scores2.get(1)).getValue();
                                // A value of one character or less counts as blank. For example,
                                // time "5:32" and period "3rd" give "5:32\n3rd", while time "" and
                                // period "Final" give "Final".
                                if (lastTime.length()>1 && lastPeriod.length()>1) {
                                    nextGameItem.status = lastTime + "\n" + lastPeriod;
                                } else if (lastPeriod.length()>1) {
                                    nextGameItem.status = lastPeriod;
                                } else {
                                    nextGameItem.status = lastTime;
                                }
                            } else {
                                // get the last column
                                XPath lastColumnPath = new JDOMXPath("tbody//td[@class='yspscores']");
                                List otherDetails = lastColumnPath.selectNodes(element);
                                if (otherDetails.size()>0) {
                                    org.jdom.Element otherDetail = (org.jdom.Element)otherDetails.get(0);
                                    nextGameItem.status = otherDetail.getValue().trim();
                                }
                            }
                        } else {
                            // A single span holds only status text, so both scores are set to "0".
                            nextGameItem.status = ((org.jdom.Element)scores1.get(0)).getValue();
                            nextGameItem.team1Score = "0";
                            nextGameItem.team2Score = "0";
                        }
                        // A blank score (empty or one space) is shown as "0"; for example, ""
                        // becomes "0".
                        if (nextGameItem.team1Score.length()==0 || nextGameItem.team1Score.equalsIgnoreCase(" ")) {
                            nextGameItem.team1Score = "0";
                        }
                        if (nextGameItem.team2Score.length()==0 || nextGameItem.team2Score.equalsIgnoreCase(" ")) {
                            nextGameItem.team2Score = "0";
                        }
                        // The test is case-sensitive; any other status leaves finished at its
                        // default.
                        if (nextGameItem.status.contains("Final")) {
                            nextGameItem.finished = true;
                        }
                        // The href is a path, so a fixed host prefix is added. The recap link is
                        // derived by replacing every "boxscore" in the URL with "recap".
                        nextGameItem.boxScoreUrl = "http://sports.yahoo.com"+((org.jdom.Attribute)boxScoreLinks.get(0)).getValue();
                        nextGameItem.recapUrl = nextGameItem.boxScoreUrl.replace("boxscore","recap");
                    } else {
                        // For a future game the first score span holds the status text. previewUrl
                        // is set only when a preview link exists.
                        nextGameItem.gameIsFuture = true;
                        nextGameItem.status = ((org.jdom.Element)scores1.get(0)).getValue();
                        nextGameItem.team1Score = "0";
                        nextGameItem.team2Score = "0";
                        if (readScoreLinks.size()>0) {
                            nextGameItem.previewUrl = "http://sports.yahoo.com"+((org.jdom.Attribute)readScoreLinks.get(0)).getValue();
                        }
                    }

                    result.add(nextGameItem);
                }
            }
        } catch (JaxenException e) {
            Log.e("FanMo","XPath error Yahoo scrapeSummaryScores.",e);
            // The list built so far is dropped, so callers get null rather than part of the games.
            result = null;
        }
        return result;
    }

    /**
     * Picks the date source in order: the date in the link to today's games, else the week label,
     * used only when a section title is also present. With neither, the result is null.
     */
    public static ScoreDate scrapeScoreDate(Document sDoc) {
        ScoreDate result = null;
        Object dateOrValue = null;
        try {
            List nl = new JDOMXPath("//td[@class='ysptodaygm']/a/@href").selectNodes(sDoc);
            List weekLabels = new JDOMXPath("//td[contains(.,'Week:')]/b").selectNodes(sDoc);
            List titles = new JDOMXPath("//span[@class='yspsctnhdln']").selectNodes(sDoc);
            if (nl.size()>0) {
                // the link to today's games carries the date
                org.jdom.Attribute nav = (org.jdom.Attribute)nl.get(0);
                String value = nav.getValue();
                // Takes the first run of three digit groups joined by hyphens. With no match
                // dateOrValue stays null, and so does the result.
                Matcher m = Pattern.compile("(\\d+-\\d+-\\d+)").matcher(value);
                if (m.find()) {
                    String dateFound = m.group();
                    dateOrValue = DateFormatter.parseDateOrValue(dateFound,0);
                }
            } else if (weekLabels.size()>0 && titles.size()>0) {
                // otherwise use the week range shown next to "Week:"
                org.jdom.Element weekDate = (org.jdom.Element)weekLabels.get(0);
                org.jdom.Element title = (org.jdom.Element)titles.get(0);

                String date = weekDate.getValue();
                String t = title.getValue();
                if (t.contains("Preseason") || t.contains("Hall of Fame")) {
                    dateOrValue = DateFormatter.parseDateOrValue(date,0);
                } else {
                    dateOrValue = DateFormatter.parseDateOrValue(date,0);
                }
            }
            // The type returned by DateFormatter picks the ScoreDate constructor: Date, Number or
            // String. Any other type is logged and yields null.
            if (dateOrValue==null) {
                result = null;
            } else if (dateOrValue instanceof Date){
                result = new ScoreDate((Date)dateOrValue);
            } else if (dateOrValue instanceof Number) {
                // intValue truncates, so a Double of 3.7 becomes 3.
                result = new ScoreDate(((Number)dateOrValue).intValue());
            } else if (dateOrValue instanceof String) {
                result = new ScoreDate((String)dateOrValue);
            } else {
                Log.e("FanMo","Uh oh, coudln't scrapeScoreDate!");
                result = null;
            }
        } catch (JaxenException e) {
            Log.e("FanMo","XPath error Yahoo scrapeScoreDate.",e);
            result = null;
        }
        return result;
    }

    /**
     * @param sDoc a JDom Document
     * @return a SeasonData object with as many fields filled as can be parsed from the Document
     */
    public static SeasonData scrapeMlbBoxScore(Document sDoc) {
        // The inner try covers names and the main score, so an XPath error there is logged and
        // parsing goes on with those fields unset. Errors later on make the whole result null.
        SeasonData result = null;
        try {
            result = new SeasonData();
            try {
                // The first two team images in the dynamic block become team 1 and team 2 logos in
                // document order. With fewer than two, neither is set.
                XPath tmLogoPath = new JDOMXPath("//div[@class='ysp-dynamic']//img[contains(@src,'teams')]/@src");
                XPath tmNamePath = new JDOMXPath("//div[@class='ysp-dynamic']//td[@class='yspscores team']/b");
                List teamLogos = tmLogoPath.selectNodes(sDoc);
                List teamNames = tmNamePath.selectNodes(sDoc);
                if (teamLogos.size()>1) {
                    org.jdom.Attribute logo1 = (org.jdom.Attribute)teamLogos.get(0);
                    org.jdom.Attribute logo2 = (org.jdom.Attribute)teamLogos.get(1);
                    result.team1LogoUrl = logo1.getValue();
                    result.team2LogoUrl = logo2.getValue();
                }
                if (teamNames.size()>1) {
                    org.jdom.Element name1 = (org.jdom.Element)teamNames.get(0);
                    org.jdom.Element name2 = (org.jdom.Element)teamNames.get(1);
                    XPath namePath = new JDOMXPath("a");
                    List firstLinks = namePath.selectNodes(name1);
                    List secondLinks = namePath.selectNodes(name2);
                    // use link name if it exists, otherwise use td name
                    if (firstLinks.size()>0) {
                        result.team1Name = ((org.jdom.Element)firstLinks.get(0)).getValue();
                    } else {
                        result.team1Name = name1.getValue();
                    }
                    if (secondLinks.size()>0) {
                        result.team2Name = ((org.jdom.Element)secondLinks.get(0)).getValue();
                    } else {
                        result.team2Name = name2.getValue();
                    }
                }
                //
                // figure out main score
                //
                // try to grab the total column
                XPath mainScorePath1 = new JDOMXPath("//div[@class='ysp-dynamic']//tr[contains(td/b,\""+result.team1Name+"\")]/td[@class='ysptblclbg6 total']");
                XPath mainScorePath2 = new JDOMXPath("//div[@class='ysp-dynamic']//tr[contains(td/b,\""+result.team2Name+"\")]/td[@class='ysptblclbg6 total']");
                List mainScore1 = mainScorePath1.selectNodes(sDoc);
                List mainScore2 = mainScorePath2.selectNodes(sDoc);
                if (mainScore1.size()>0 || mainScore2.size()>0) {
                    // the column after the total holds the status text
                    String remaining1 = null;
                    String remaining2 = null;
                    if (mainScore1.size()>1) {
                        // Strips spaces, dagger marks and newlines; for example, " 7\n" becomes
                        // "7".
                        result.team1Score = ((org.jdom.Element)mainScore1.get(0)).getValue().replaceAll("[ †\n]","");
                        remaining1 = ((org.jdom.Element)mainScore1.get(1)).getValue();
                    }
                    if (mainScore2.size()>1) {
                        result.team2Score = ((org.jdom.Element)mainScore2.get(0)).getValue().replaceAll("[ †\n]","");
                        remaining2 = ((org.jdom.Element)mainScore2.get(1)).getValue();
                    }
                    // Status is taken only from text made only of word characters. "Final" and
                    // "10" give "Final 10", while "Top 5th" contains a space, fails the match and
                    // leaves status unset.
                    if (remaining1!=null && remaining2!=null && remaining1.matches("\\w+") && remaining2.matches("\\w+")) {
                        result.status = remaining1 + " " + remaining2;
                    } else if (remaining1!=null && remaining1.matches("\\w+")) {
                        result.status = remaining1;
                    }
                } else {
                    // no total column; fall back to the summary rows
                    XPath fallbackScorePath1 = new JDOMXPath("//tr[@class='ysptblclbg5' and contains(.,'"+result.team1Name+"')]/td[@class='ysptblclbg6']");
                    XPath fallbackScorePath2 = new JDOMXPath("//tr[@class='ysptblclbg5' and contains(.,'"+result.team2Name+"')]/td[@class='ysptblclbg6']");
                    List fallbackScore1 = fallbackScorePath1.selectNodes(sDoc);
                    List fallbackScore2 = fallbackScorePath2.selectNodes(sDoc);
                    // The status cell is found by its width attribute; its text is trimmed.
                    List statusCells = new JDOMXPath("//td[@width='144']").selectNodes(sDoc);
                    if (fallbackScore1.size()>0) {
                        result.team1Score = ((org.jdom.Element)fallbackScore1.get(0)).getValue();
                    }
                    if (fallbackScore2.size()>0) {
                        result.team2Score = ((org.jdom.Element)fallbackScore2.get(0)).getValue();
                    }
                    if (statusCells.size()>0) {
                        result.status = ((org.jdom.Element)statusCells.get(0)).getValue().trim();
                    }
                }
            } catch (JaxenException e) {
                Log.e("FanMo","XPath error Yahoo scrapeMainScore.",e);
            }

            //
            // Figure out appropriate period table
            //
            int checkPeriodInt = 0;
            // if the first table has no player rows, the player tables start one later
            List priorEntries = new JDOMXPath("//table[@class='yspwhitebg'][1]//tr[contains(@class,'ysprow')]").selectNodes(sDoc);
            if (priorEntries.size()==0) {
                checkPeriodInt=1;
            }

            //
            // get period header(s)
            //
            List teamHeaders1 = null;
            List teamHeaders2 = null;
            List teamRows1 = null;
            List teamRows2 = null;
            {
                // Because [n] follows //table, it counts among sibling tables of the same parent,
                // not across the whole document. Header rows come from the first batter table and
                // from the pitcher table.
                XPath firstTeamHeaderPath = new JDOMXPath("//table[@class='yspwhitebg']["+Integer.toString(1+checkPeriodInt)+"]//tr[@class='ysptblthbody2']/td");
                XPath secondTeamHeaderPath = new JDOMXPath("//table[@class='yspwhitebg']["+Integer.toString(3+checkPeriodInt)+"]//tr[@class='ysptblthbody2']/td");
                teamHeaders1 = firstTeamHeaderPath.selectNodes(sDoc);
                teamHeaders2 = secondTeamHeaderPath.selectNodes(sDoc);

                // now, get all player rows of both teams
                XPath firstTeamPath = new JDOMXPath("//table[@class='yspwhitebg']["+Integer.toString(1+checkPeriodInt)+"]//tr[contains(@class,'ysprow')]");
                XPath secondTeamPath = new JDOMXPath("//table[@class='yspwhitebg']["+Integer.toString(2+checkPeriodInt)+"]//tr[contains(@class,'ysprow')]");
                teamRows1 = firstTeamPath.selectNodes(sDoc);
                teamRows2 = secondTeamPath.selectNodes(sDoc);
            }

            //
            // Get the pitcher table
            //
            List summaryEntries1 = null;
            {
                // Every row of the pitcher table is taken, headers included;
                // scrapePitcherBoxScores sorts them by their class.
                XPath getSummaryPath = new JDOMXPath("//table[@class='yspwhitebg']["+Integer.toString(3+checkPeriodInt)+"]//tr");
                summaryEntries1 = getSummaryPath.selectNodes(sDoc);
            }

            //
            // Scrape period scores
            //
            scrapePeriodsIntoGameDetails(sDoc, result);  // mutator, no return

            //
            // Scrape any Latest Play details
            //
            scrapeLatestPlays(sDoc, result); // mutator, no return

            //
            // Scrape any Top Performers
            //
            scrapeTopPerformers(sDoc, result); // mutator, no return

            // Fresh maps replace any earlier ones; the "Batters" and "Pitchers" keys are added
            // below.
            result.team1Stats = new HashMap();
            result.team2Stats = new HashMap();

            //
            // Scrape All Batter Details
            //
            List batter1 = scrapeBatterBoxScores(teamRows1,teamHeaders1);
            List batter2 = scrapeBatterBoxScores(teamRows2,teamHeaders1);
            result.team1Stats.put("Batters",batter1);
            result.team2Stats.put("Batters",batter2);

            //
            // Scrape All Pitcher Details
            //
            scrapePitcherBoxScores(summaryEntries1,teamHeaders2,result.team1Stats,result.team2Stats);
        } catch (JaxenException e) {
            // Any XPath error outside the inner try drops the partial SeasonData and returns null.
            Log.e("FanMo","XPath error Yahoo ScoreScraper scrapeMlbBoxScore XPaths.",e);
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Splits the pitcher table into two player lists stored under "Pitchers" in team1Stats and
     * team2Stats. On an XPath error neither map gets the key.
     */
    private static void scrapePitcherBoxScores(List summaryRows, List headers, Map team1Stats, Map team2Stats) {
        // Must run before cellPath and cellLinkPath are used below.
        initXPaths();
        try {
            List pitchers1 = new ArrayList();
            List pitchers2 = new ArrayList();

            boolean secondTeam = false;
            // Both teams' pitchers share one table. The first header row after the skipped ones
            // sends every later player row to team 2, and secondTeam never goes back to false.
            for (int j=2; j<summaryRows.size(); j++) { // j=2 to skip header rows
                // Rows without a class attribute are skipped before the header test.
                org.jdom.Element row = (org.jdom.Element)summaryRows.get(j);

                // as soon as a header row is encountered, switch to the second team
                String classType = row.getAttributeValue("class");
                if (classType==null) continue;
                // The header test comes before the player-row filter because header rows
                // themselves fail that filter and are skipped.
                if (classType.equals("ysptblthbody2")) {
                    secondTeam = true;
                }
                // all player rows have a class containing "ysprow"
                if (!classType.contains("ysprow")) continue;
                List boxScoreEntries = cellPath.selectNodes(row);
                List boxScoreLinks = cellLinkPath.selectNodes(row);
                if (boxScoreEntries.size()>0) {
                    // parse this into a Player
                    PlayerBase nextPlayer = new PlayerBase();
                    if (boxScoreLinks.size()>0) {
                        org.jdom.Element name = (org.jdom.Element)boxScoreLinks.get(0);
                        nextPlayer.name = name.getValue().trim();
                    } else {
                        org.jdom.Element name = (org.jdom.Element)boxScoreEntries.get(0);
                        nextPlayer.name = name.getValue().trim();
                    }
                    // Cell k is paired with header cell k, starting after the name column. For
                    // example, cells [name, "6.0", "4"] with headers [-, "IP", "H"] give IP=6.0
                    // and H=4.
                    for (int k=1; k<boxScoreEntries.size(); k++) {
                        RosterEntry nextEntry = new RosterEntry();
                        nextEntry.value = ((org.jdom.Element)boxScoreEntries.get(k)).getValue().trim();
                        nextEntry.label = ((org.jdom.Element)headers.get(k)).getValue().trim();

                        if (nextEntry.value!=null && nextEntry.label!=null) {
                            nextPlayer.players.add(nextEntry);
                        }
                    }

                    if (secondTeam) {
                        pitchers2.add(nextPlayer);
                    } else {
                        pitchers1.add(nextPlayer);
                    }
                }
            }
            // Both keys are stored even when a list is empty.
            team1Stats.put("Pitchers", pitchers1);
            team2Stats.put("Pitchers", pitchers2);
        } catch (JaxenException e) {
            Log.e("FanMo","XPath error Yahoo scrapeBatterBoxScores. XPath Bug!",e);
        }
    }

    /**
     * Builds one PlayerBase per row that has at least one cell. The name comes from the first
     * linked cell, or else the first cell. Returns null on an XPath error, and that null is then
     * stored under "Batters".
     */
    private static List scrapeBatterBoxScores(List batters, List names) {
        initXPaths();
        try {
            List result = new ArrayList();
            for (int j=0; j<batters.size(); j++) {
                org.jdom.Element row = (org.jdom.Element)batters.get(j);
                List boxScoreEntries = cellPath.selectNodes(row);
                List boxScoreLinks = cellLinkPath.selectNodes(row);
                if (boxScoreEntries.size()>0) {
                    // parse this into a Player
                    PlayerBase nextPlayer = new PlayerBase();
                    if (boxScoreLinks.size()>0) {
                        org.jdom.Element name = (org.jdom.Element)boxScoreLinks.get(0);
                        nextPlayer.name = name.getValue().trim();
                    } else {
                        org.jdom.Element name = (org.jdom.Element)boxScoreEntries.get(0);
                        nextPlayer.name = name.getValue().trim();
                    }
                    // The loop is bounded by the header count, so each row must have at least as
                    // many cells as the header row.
                    for (int k=1; k<names.size(); k++) {
                        RosterEntry nextEntry = new RosterEntry();
                        nextEntry.value = ((org.jdom.Element)boxScoreEntries.get(k)).getValue().trim();
                        nextEntry.label = ((org.jdom.Element)names.get(k)).getValue().trim();

                        if (nextEntry.value!=null && nextEntry.label!=null) {
                            nextPlayer.players.add(nextEntry);
                        }
                    }
                    result.add(nextPlayer);
                }
            }
            return result;
        } catch (JaxenException e) {
            Log.e("FanMo","XPath error Yahoo scrapeBatterBoxScores. XPath Bug!",e);
            return null;
        }
    }

    /**
     * Collects the rows that contain an image from the top-performers table. If none are found, it
     * searches the performers div instead.
     */
    private static void scrapeTopPerformers(Document sDoc, SeasonData details) {
        try {
            List rows = XPathUtil.selectNodes(sDoc,"//td[@class='ysprtcol1']//table[contains(tr/td,'Top Performers')]//table//tr[td//img]");
            if (rows.size()<=0) {
                // try another possibility for finding more or less the same data
                rows = XPathUtil.selectNodes(sDoc,"//div[contains(@id,'performers')]//table[@class='yspwhitebg']//tr[td//img]");
            }
            List rValues = new ArrayList();
            Iterator i = rows.iterator();
            while (i.hasNext()) {
                org.jdom.Element nextRow = (org.jdom.Element) i.next();
                // For each row, reads the image source, the linked name and the cell's bare text
                // nodes.
                List playerImage = XPathUtil.selectNodes(nextRow,"*//img/@src");
                List playerNameLinks = XPathUtil.selectNodes(nextRow,"td[@class='yspgens']/a");
                List playerNameLinks2 = XPathUtil.selectNodes(nextRow,"td[@class='yspgens']/text()");

                Listing nextListing = new Listing();
                if (playerImage.size()>0) {
                    nextListing.imageUrl = ((org.jdom.Attribute)playerImage.get(0)).getValue();
                }
                if (playerNameLinks.size()>0) {
                    nextListing.name = ((org.jdom.Element)playerNameLinks.get(0)).getValue();
                }
                // When bare text exists, details gets a fixed three-entry array, and a missing
                // name gets a fixed default.
                if (playerNameLinks2.size()>0) {
                    StringBuilder textBuffer = new StringBuilder();
                    Iterator remainIt = playerNameLinks2.iterator();
                    while (remainIt.hasNext()) {
                        org.jdom.Text nText = (org.jdom.Text)remainIt.next();
                        textBuffer.append(nText.getValue());
                        textBuffer.append('\n');
                    }
                    String[] otherDetails = new String[]{"Stat1","Stat2","Stat3"};
                    if (nextListing.name == null) {
                        nextListing.name = "Dummy Name";
                    }
                    nextListing.details = otherDetails;
                }
                // Every matched row yields a Listing, even one with no image or name.
                rValues.add(nextListing);
            }
            // Replaced even with an empty list; after an XPath error the earlier value stays.
            details.topPerformers = rValues;
        } catch (JaxenException e) {
            Log.e("FanMo","XPath error Yahoo scrapePlaysIntoGameDetails.",e);
        }
    }

    private static void scrapeLatestPlays(Document doc, SeasonData details) {
        try {
            // find rows, but ignore header rows
            List rows = XPathUtil.selectNodes(doc,"//table[contains(tr/td/text(),'Latest Plays')]//tr[not(@class='yspsctbg')]");
            // join the cells of each row into one play description
            List latestPlays = new ArrayList(rows.size());
            Iterator i = rows.iterator();
            while (i.hasNext()) {
                org.jdom.Element nextRow = (org.jdom.Element) i.next();
                List rowData = XPathUtil.selectNodes(nextRow,"td");
                StringBuilder playBuffer = new StringBuilder();
                Iterator cellIt = rowData.iterator();
                while (cellIt.hasNext()) {
                    org.jdom.Element nextText = (org.jdom.Element)cellIt.next();
                    playBuffer.append(nextText.getValue().replaceAll("-[ \u00A0]+","- "));
                }
                latestPlays.add(playBuffer.toString());
            }
            // mutate input
            details.latestPlays = latestPlays;
        } catch (JaxenException e) {
            Log.e("FanMo","XPath error Yahoo scrapePlaysIntoGameDetails.",e);
        }
    }

    /**
     * Collects the per-period score cells of both teams.
     *
     * @param xmlDoc                  The parsed box score page
     * @param gameDetails             Where results are stored
     */
    private static void scrapePeriodsIntoGameDetails(Document xmlDoc, SeasonData gameDetails) {
        try {
            // A team row is matched by contains on the whole row's text, so any row containing the
            // name matches. Each score-class cell becomes one period string, in document order.
            List team1Cells = XPathUtil.selectNodes(xmlDoc,"//table[@class='ysptblclbg3']//tr[contains(.,\""+gameDetails.team1Name+"\") and @class='ysptblclbg5']/td[@class='yspscores']");
            List team2Cells = XPathUtil.selectNodes(xmlDoc,"//table[@class='ysptblclbg3']//tr[contains(.,\""+gameDetails.team2Name+"\") and @class='ysptblclbg5']/td[@class='yspscores']");
            List team1Periods = new ArrayList();
            List team2Periods = new ArrayList();
            Iterator i = team1Cells.iterator();
            while (i.hasNext()) {
                org.jdom.Element nextScore = (org.jdom.Element)i.next();
                team1Periods.add(nextScore.getValue());
            }
            i = team2Cells.iterator();
            while (i.hasNext()) {
                org.jdom.Element nextScore = (org.jdom.Element)i.next();
                team2Periods.add(nextScore.getValue());
            }
            // Both lists are replaced even when empty, and are left as they were after an XPath
            // error.
            gameDetails.team1Periods = team1Periods;
            gameDetails.team2Periods = team2Periods;
        } catch (JaxenException e) {
            Log.e("FanMo","XPath error Yahoo scrapePeriodsIntoGameDetails.",e);
        }
    }
}
