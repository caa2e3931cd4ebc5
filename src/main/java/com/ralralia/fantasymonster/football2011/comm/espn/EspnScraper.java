/*
 * Pulls form targets, hidden form fields, error text, player stat tables and pending-transaction
 * notes out of parsed ESPN league pages (JDOM documents) using XPath queries. Most methods read
 * the current team from FantasyMonster.currentTeam, using its sport, its page parser and some of
 * its fields for building URLs. They hand table XPaths to that page parser's parseStatTable and
 * gather the results into lists, or into maps keyed by table heading. One static XMLOutputter is
 * created lazily by ensureOutputter, which must run before outputString is used;
 * scrapeErrorMessage and scrapeTeamNotes both call it. Where a JaxenException is caught it is
 * logged, and the method returns null, or false in canAccept.
 */
package com.ralralia.fantasymonster.football2011.comm.espn;

import android.text.Html;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.YahooTeamNoteParser;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.ScoreSummary;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.util.StringExtractor;
import com.ralralia.util.XPathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jaxen.JaxenException;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Scrapes ESPN league pages.
 */
public final class EspnScraper extends YahooTeamNoteParser {
    /**
     * Nonthreadsafe outputter.
     */
    private static XMLOutputter outputter = null;

    /**
     * Takes the first div whose class attribute contains "error" as a substring, so a class such
     * as "errorBox" also matches. The element is serialized to markup and then reduced to plain
     * text. Returns null when no such div exists or the XPath fails.
     */
    @Override
    public final String scrapeErrorMessage(final Document doc) {
        // outputter starts out null, so this call must come before the outputString call below.
        ensureOutputter();
        String titleMsg = null;
        try {
            final List<?> errorDivs = XPathUtil
                    .selectNodes(doc, "//div[contains(@class,'error')]");
            if (errorDivs.size() > 0) {
                // outputString keeps the tags of the div and its children; Html.fromHtml parses
                // that markup, and toString keeps only the text.
                titleMsg = Html.fromHtml(
                                         outputter.outputString((Element) errorDivs
                                             .get(0))).toString();
            }
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeErrorMsg.", e);
        }
        return titleMsg;
    }

    /**
     * Returns the name/value pairs of every hidden input inside the form with id
     * playerTableFramedForm. The result is an empty list when that form is absent and null when
     * the XPath fails. Inputs without a name are skipped, and a pair's value is null when its
     * input has no value attribute.
     */
    @Override
    public final List<NameValuePair> scrapeLineupInputs(final Document doc) {
        try {
            final List<NameValuePair> hiddenInputs = new ArrayList<NameValuePair>();
            // "//" collects hidden inputs at any depth inside the form, unlike scrapeHiddenInputs,
            // which takes only direct children.
            final List<?> inputs = XPathUtil
                    .selectNodes(doc,
                                  "//form[@id='playerTableFramedForm']//input[@type='hidden']");
            for (final Object element : inputs) {
                final Element ele = (Element) element;
                final String name = ele.getAttributeValue("name");
                final String value = ele.getAttributeValue("value");
                if (name != null) {
                    hiddenInputs.add(new BasicNameValuePair(name, value));
                }
            }
            return hiddenInputs;
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeErrorMsg.", e);
        }
        return null;
    }

    /**
     * Tries three forms in a fixed order, playerTableFramedForm, then tradeForm, then
     * tradeReviewForm, and returns the action attribute of the first one found. The value is
     * returned exactly as written in the page. It is null if none of the three forms is present.
     */
    @Override
    public final String scrapePostUrl(final Document doc) {
        String postUrl = null;
        try {
            List<?> formActions = XPathUtil
                    .selectNodes(doc,
                                  "//form[@id='playerTableFramedForm']/@action");
            if (formActions.size() > 0) {
                postUrl = ((Attribute) formActions.get(0)).getValue();
            } else {
                formActions = XPathUtil.selectNodes(doc,
                                                     "//form[@name='tradeForm']/@action");
                if (formActions.size() > 0) {
                    postUrl = ((Attribute) formActions.get(0)).getValue();
                } else {
                    formActions = XPathUtil
                            .selectNodes(doc,
                                          "//form[@name='tradeReviewForm']/@action");
                    if (formActions.size() > 0) {
                        postUrl = ((Attribute) formActions.get(0)).getValue();
                    }
                }
            }
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapePostUrl.", e);
        }
        return postUrl;
    }

    /**
     * Uses only the last form in the document. Example: on a page with a search form followed by
     * the players form, forms.size() is 2, so index 1, the players form, is read. The relative
     * path "input[...]" matches direct children of the form only, so hidden inputs nested in
     * tables or divs are not collected.
     */
    @Override
    public final List<NameValuePair> scrapeHiddenInputs(final Document doc) {
        List<NameValuePair> inputs = null;
        try {
            // The list is created inside the try so that an XPath failure can replace it with null
            // at the catch, and callers never get a partly filled list.
            inputs = new ArrayList<NameValuePair>();
            final List<?> forms = XPathUtil.selectNodes(doc, "//form");
            if (forms.size() > 0) {
                final Element playersForm = (Element) forms
                        .get(forms.size() - 1);
                final List<?> hidden = XPathUtil.selectNodes(playersForm,
                                                              "input[@type='hidden']");
                for (final Object inputEle : hidden) {
                    final Element e = (Element) inputEle;
                    final String name = e.getAttributeValue("name");
                    final String value = e.getAttributeValue("value");
                    if (name != null) {
                        inputs.add(new BasicNameValuePair(name, value));
                    }
                }
            }
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeHiddenInputs.", e);
            inputs = null;
        }
        return inputs;
    }

    /**
     * Delegates to scrapePlayerTables, which scans the tables starting at playertable_0 for every
     * sport.
     */
    @Override
    public final Map<String, List<Element>> scrapeDropPlayers(final Document doc) {
        return scrapePlayerTables(doc);
    }

    /**
     * Scrape espn player tables.
     *
     * @param doc
     *            the page to scrape
     * @return A map from the player table header to List of elements for table.
     */
    private static Map<String, List<Element>> scrapePlayerTables(
        final Document doc) {
        Map<String, List<Element>> tableMap = null;
        try {
            tableMap = new HashMap<String, List<Element>>();

            // Starts at index 0. Tables whose heading texts are equal share one key, so a later
            // table replaces an earlier one in the map.
            collectPlayerTables(tableMap, 0, doc);
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeDropPlayerStats with incoming.", e);
            tableMap = null;
        }
        return tableMap;
    }

    /**
     * The games-alert-mod div acts as a gate: playertable_0 is parsed, with the true flag, only
     * when that div is on the page. Only the first roster is returned. The result is null when the
     * div is missing, when no roster was parsed, or when the XPath fails.
     */
    @Override
    public final LineupRoster scrapeAddPlayer(final Document doc) {
        LineupRoster roster = null;
        try {
            final List<?> players = XPathUtil.selectNodes(doc,
                                                           "//div[contains(@class,'games-alert-mod')]");
            if (players.size() > 0) {
                final List<LineupRoster> rosters = FantasyMonster.currentTeam
                        .getPageParser().parseStatTable(doc,
                                                            "//table[@id='playertable_0']", true);
                if (rosters.size() > 0) {
                    roster = rosters.get(0);
                }
            }
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeDropPlayerAddPlayer.", e);
        }
        return roster;
    }

    /**
     * For football, only playertable_0 is parsed, and it is stored under the key "Players". Every
     * other sport gets all consecutive player tables through scrapeDropPlayers. No JaxenException
     * is caught in this method.
     */
    @Override
    public final Map<String, List<Element>> scrapeOffers(final Document doc) {
        final League team = FantasyMonster.currentTeam;
        if (team.sport == Sport.SPORT_FOOTBALL) {
            final String playerPath = "//table[@id='playertable_0']";
            final List<?> players = team.getPageParser()
                    .parseStatTable(doc, playerPath);
            return singletonMap("Players", players);
        } else {
            return scrapeDropPlayers(doc);
        }
    }

    /**
     * Wraps one list in a mutable HashMap. The cast is unchecked, so whatever list parseStatTable
     * returned is stored as it is, without checking its element type.
     */
    private static Map<String, List<Element>> singletonMap(final String key,
                                                           final Object elements) {
        final Map<String, List<Element>> singleMap = new HashMap<String, List<Element>>();
        singleMap.put(key, (List<Element>) elements);
        return singleMap;
    }

    /**
     * For football, only playertable_1 is read, under the key "Player" in the singular. Basketball
     * and the other sports are handled by collectPlayerTables starting from the index chosen
     * below. On an XPath error the result is null.
     */
    @Override
    public final Map<String, List<Element>> scrapeVotes(final Document doc) {
        Map<String, List<Element>> tradePlayersAndStats = null;
        try {
            final League team = FantasyMonster.currentTeam;
            if (team.sport == Sport.SPORT_FOOTBALL) {
                final List<?> players = team.getPageParser().parseStatTable(
                    doc, "//table[@id='playertable_1']");
                tradePlayersAndStats = singletonMap("Player", players);
            } else {
                tradePlayersAndStats = new HashMap<String, List<Element>>();
                // Basketball pages are read from playertable_0 and other non-football sports from
                // playertable_1. This differs from scrapeTradeDropPlayers, which starts football at 0 and
                // every other sport at 1.
                final int index = team.sport == Sport.SPORT_BASKETBALL ? 0 : 1;
                collectPlayerTables(tradePlayersAndStats, index, doc);
            }
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeDropPlayerAddPlayer.", e);
            tradePlayersAndStats = null;
        }
        return tradePlayersAndStats;
    }

    /**
     * Reads playertable_<index>, playertable_<index+1> and so on into tableMap, stopping at the
     * first id that is missing or at index 10. Example: with tables 0, 1 and 2 present and a start
     * of 0, it reads 0 through 2, finds no 3, and stops. With only tables 0 and 2 present and a
     * start of 1, it stops at once, because a gap ends the scan.
     */
    private static void collectPlayerTables(
        final Map<String, List<Element>> tableMap, int index,
        final Document doc) throws JaxenException {
        String baseXpath;
        final int MAX_TABLES = 10;
		// The cap means that at most the ids below 10 are ever queried, even if the page has more
		// tables.
		while (index < MAX_TABLES) {
            baseXpath = "//table[@id='playertable_" + index + "']";
            final List<?> dropTable = XPathUtil
                    .selectNodes(doc, baseXpath);
            if (dropTable.size() == 0) {
                break;
            }

            // The key is the text of the first header cell under the table whose class contains
            // playertableSectionHeaderFirst. If there is no such cell, the key falls back to
            // "Players" followed by the index, for example "Players2".
            final List<?> headings = XPathUtil
                    .selectNodes(doc, baseXpath +
                                  "//th[contains(@class,'playertableSectionHeaderFirst')]");
            String tableTitle = "Players" + index;
            if (headings.size() > 0) {
                tableTitle = ((Element) headings.get(0)).getValue();
            }
            final List<?> dropRosters = FantasyMonster.currentTeam
                    .getPageParser().parseStatTable(doc,
                                                       baseXpath);
            // A table that parses to an empty list adds no entry, so the map may have fewer keys
            // than there are tables on the page.
            if (dropRosters.size() > 0) {
                tableMap.put(tableTitle, (List<Element>) dropRosters);
            }
            ++index;
        }
    }

    /**
     * Parses playertable_0 with the true flag and stores the result under the key "Players".
     * Unlike its neighbours, this method catches no XPath error.
     */
    @Override
    public final Map<String, List<Element>> scrapeOwners(final Document doc) {
        final String playerPath = "//table[@id='playertable_0']";
        final List<LineupRoster> players = FantasyMonster.currentTeam
                .getPageParser().parseStatTable(doc, playerPath, true);
        return singletonMap("Players", players);
    }

    /**
     * Ensures that the object is setup for outputting the XML to string.
     */
    private static void ensureOutputter() {
        // A plain check-then-create on a static field. After the first call, the same outputter is
        // reused for the life of the class.
        if (outputter == null) {
            outputter = new XMLOutputter();
        }
    }

    /**
     * Walks the direct child divs of transactionListings in document order. Each header div sets
     * the current heading. Each following non-header div becomes one ScoreSummary whose type is
     * that heading, so notes that come before any header get a null type. The result is null on an
     * XPath error.
     */
    @Override
    public final List<ScoreSummary> scrapeTeamNotes(final Document doc) {
        final League team = FantasyMonster.currentTeam;
        ensureOutputter();
        final List<ScoreSummary> dayNotes = new ArrayList<ScoreSummary>();
        try {
            final List<?> divs = XPathUtil.selectNodes(doc,
                                                        "//div[@id='transactionListings']/div");
            String heading = null;
            for (final Object element : divs) {
                final Element div = (Element) element;
                String divClass = div.getAttributeValue("class");
                // A missing class attribute is turned into "" so that the contains checks below
                // cannot hit a null.
                divClass = divClass == null ? "" : divClass;
                final String detail = div.getValue();
                if (divClass.contains("transDivHeaders")) {
                    heading = StringExtractor.firstMatchGroup(detail,
                                                              "\u00bb\\s(.*)\\s\\(", 1);
                } else {
                    // The first link at div/span/a supplies the note's URL further down. The text
                    // of the pendingMoveActionLinks div decides which trade state is reported.
                    final List<?> fullNoteActions = XPathUtil
                            .selectNodes(div, "div/span/a");
                    final List<?> actionDivs = XPathUtil
                            .selectNodes(div,
                                          "div[@class='pendingMoveActionLinks']");
                    String fullNoteActionStr = "";
                    if (actionDivs.size() > 0) {
                        fullNoteActionStr = ((Element) actionDivs.get(0))
                                                .getValue();
                    }
                    final ScoreSummary dayNote = new ScoreSummary();
                    dayNote.type = heading;
                    // The trading partner is the lazy group between " from " and the first " to ".
                    // Example: "Receive Player A from Team B to Team C" gives "Team B".
                    if (heading != null && heading.contains("Trade")) {
                        final String initiateDetail = div.getValue();
                        final String tradingPartner = StringExtractor
                                .firstMatchGroup(initiateDetail,
                                                 "Receive .*? from (.*?) to (.*)", 1);
                        // "Accepted" is checked before "Review". Any other action text is treated
                        // as the user's own proposal. In the Review case detailHtml is left unset.
                        if (fullNoteActionStr.contains("Accepted")) {
                            dayNote.description = "A trade is in progress";
                            dayNote.detailHtml = outputter.outputString(div);
                        } else if (fullNoteActionStr.contains("Review")) {
                            dayNote.description = "A trade has been proposed to you by "
                                        + tradingPartner;
                        } else {
                            dayNote.description = "You have proposed a trade to "
                                        + tradingPartner;
                            dayNote.detailHtml = outputter.outputString(div);
                        }
                    } else if (heading != null && heading.contains("Waiver")) {
                        dayNote.description = "You have a pending waiver request";
                        dayNote.detailHtml = outputter.outputString(div).replace(
                                                                        "Cancel", "");
                    }
                    // An href is preferred. If there is no href, a cancel URL is built from the
                    // link's onclick, with its name attribute as a fallback. If the link has
                    // neither, detailUrl is not set.
                    if (fullNoteActions.size() > 0) {
                        final Element fullNoteAction = (Element) fullNoteActions
                                .get(0);
                        final String fullNoteUrl = fullNoteAction
                                .getAttributeValue("href");
                        final String fullNoteDate = fullNoteAction
                                .getAttributeValue("onclick");
                        final String fullNoteId = fullNoteAction
                                .getAttributeValue("name");
                        if (fullNoteUrl != null) {
                            dayNote.detailUrl = fullNoteUrl;
                        } else if (fullNoteDate != null) {
                            // Example result: base +
                            // "/tools/canceltransaction?leagueId=<ownerName>&teamId=<logoUrl>&asLM=false&batchId=123"
                            // for an onclick containing "('123'". Because \d* also matches an
                            // empty run, "('')" gives an empty batch id rather than falling back
                            // to the name attribute.
                            final String base = LeagueTheme.getEspnSuffix(team);
                            String actionId = StringExtractor
                                    .firstMatchGroup(fullNoteDate,
                                                     "\\('(\\d*)'", 1);
                            if (actionId == null) {
                                actionId = fullNoteId;
                            }
                            final StringBuilder builder = new StringBuilder(base);
                            builder.append("/tools/canceltransaction?leagueId=");
                            builder.append(team.ownerName);
                            builder.append("&teamId=");
                            builder.append(team.logoUrl);
                            builder.append("&asLM=false&batchId=");
                            builder.append(actionId);
                            dayNote.detailUrl = builder.toString();
                        }
                    }
                    // Every non-header div is added, even one that neither the trade branch nor
                    // the waiver branch described.
                    dayNotes.add(dayNote);
                }
            }
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeTeamNotes.", e);
            return null;
        }
        return dayNotes;
    }

    /**
     * Returns the action of the form named confirmForm. It is null if that form is missing or the
     * XPath fails.
     */
    public static String scrapeEspnDropPost2Url(final Document doc) {
        String confirmDropUrl = null;
        try {
            final List<?> formActions = XPathUtil.selectNodes(doc,
                                                               "//form[@name='confirmForm']/@action");
            if (formActions.size() > 0) {
                confirmDropUrl = ((Attribute) formActions.get(0)).getValue();
            } else {
                confirmDropUrl = null;
            }
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeEspnDropPost2Url.", e);
        }
        return confirmDropUrl;
    }

    /**
     * Gathers every hidden input nested anywhere in the form named frmMsg. A missing value becomes
     * "", and the literal text "null" in any letter case becomes "0"; for example, value="NULL" is
     * sent as "0". Inputs without a name are skipped.
     */
    public static List<NameValuePair> scrapePostMessageHiddenInputs(
        final Document doc) {
        List<NameValuePair> msgDetail = null;
        try {
            final List<?> hiddenInputs = XPathUtil.selectNodes(doc,
                                                                "//form[@name='frmMsg']//input[@type='hidden']");
            // The list is presized to the number of matched inputs, which is the upper bound on
            // the number of pairs added.
            msgDetail = new ArrayList<NameValuePair>(hiddenInputs.size());
            for (final Object inputEle : hiddenInputs) {
                final Element e = (Element) inputEle;
                final String name = e.getAttributeValue("name");
                String value = e.getAttributeValue("value", "");
                if (name != null) {
                    if (value.equalsIgnoreCase("null")) {
                        value = "0";
                    }
                    msgDetail.add(new BasicNameValuePair(name, value));
                }
            }
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapePostMessageHiddenInputs.", e);
            msgDetail = null;
        }
        return msgDetail;
    }

    @Override
    public final Map<String, List<Element>> scrapeNoteDetails(final Document doc) {
        Map<String, List<Element>> tradeRatings = new HashMap<String, List<Element>>();
        final FantasyPageParser team = FantasyMonster.currentTeam.getPageParser();
        final List<Element> incoming = team.parseStatTable(doc,
                                                                "//div[@id='incomingPlayers']"
                                                                + "//table[contains(@id,'playertable_')]");
        final List<Element> outgoing = team.parseStatTable(doc,
                                                                "//div[@id='outgoingPlayers']"
                                                                + "//table[contains(@id,'playertable_')]");
        if (incoming == null || outgoing == null) {
            tradeRatings = null;
        } else {
            tradeRatings.put("Incoming Players", incoming);
            tradeRatings.put("Outgoing Players", outgoing);
        }
        return tradeRatings;
    }

    /**
     * True only when the page has an input with id accept. An XPath error is treated the same as
     * no button.
     */
    @Override
    public final boolean canAccept(final Document doc) {
        boolean proposed = false;
        try {
            final List<?> accepts = XPathUtil.selectNodes(doc,
                                                           "//input[@id='accept']");
            proposed = accepts.size() > 0;
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeDetailedNoteIsProposed.", e);
            proposed = false;
        }
        return proposed;
    }

    /**
     * Joins the league-specific prefix from LeagueTheme, a "/", and the form action found by
     * scrapePostUrl, so the result depends on which of the three forms the page contains.
     */
    @Override
    public final String scrapeAcceptUrl(final Document doc) {
        return LeagueTheme.getEspnSuffix(FantasyMonster.currentTeam) + "/"
               + scrapePostUrl(doc);
    }

    /**
     * Cancelling posts to the same form action as accepting; the page being shown decides which
     * form that is.
     */
    @Override
    public final String scrapeCancelUrl(final Document doc) {
        return scrapeAcceptUrl(doc);
    }

    /**
     * Countering also reuses the accept URL, built from the page's form action.
     */
    @Override
    public final String scrapeCounterUrl(final Document doc) {
        return scrapeAcceptUrl(doc);
    }

    /**
     * Performs the same consecutive-table scan as collectPlayerTables, but with its own start
     * index. Example: a basketball page with playertable_0 and playertable_1 yields only table 1
     * and anything after it. On an XPath error the result is null.
     */
    @Override
    public final Map<String, List<Element>> scrapeTradeDropPlayers(final Document doc) {
        Map<String, List<Element>> tableMap = null;
        try {
            final League team = FantasyMonster.currentTeam;
            tableMap = new HashMap<String, List<Element>>();
            // Football starts at playertable_0 and every other sport at playertable_1, which
            // differs from scrapeVotes, where basketball starts at 0.
            int index = team.sport == Sport.SPORT_FOOTBALL ? 0 : 1;
            String baseXpath;
            while (index < 10) {
                baseXpath = "//table[@id='playertable_" + index + "']";
                final List<?> dropTable = XPathUtil.selectNodes(doc,
                                                                 baseXpath);
                if (dropTable.size() == 0) {
                    break;
                }

                final List<?> headings = XPathUtil
                        .selectNodes(doc, baseXpath
                                      + "//th[contains(@class,'playertableSectionHeaderFirst')]");
                String tableTitle = "Players" + index;
                if (headings.size() > 0) {
                    tableTitle = ((Element) headings.get(0)).getValue();
                }
                final List<?> dropRosters = team.getPageParser()
                        .parseStatTable(doc, baseXpath);
                if (dropRosters.size() > 0) {
                    tableMap.put(tableTitle, (List<Element>) dropRosters);
                }
                ++index;
            }
        } catch (final JaxenException e) {
            Log.e("FanMo", "XPath error ESPN scrapeTradePlayerDropStats.", e);
            tableMap = null;
        }
        return tableMap;
    }
}
