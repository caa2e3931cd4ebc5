/*
 * Feeds the Espn and Yahoo scraper classes small hand-built pages that differ from FantasySites'
 * pages the way live pages can, and checks what each parse method keeps or skips. page wraps a
 * fragment in html and body and passes it through HtmlCleaner and JDomSerializer, giving the JDOM
 * Document that the parse methods take. setUp sets FantasyMonster.currentTeam before each test.
 */
package com.ralralia.fantasymonster.football2011.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralralia.fantasymonster.football2011.AppRunner;
import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.comm.espn.EspnScraper;
import com.ralralia.fantasymonster.football2011.comm.espn.EspnScraper2;
import com.ralralia.fantasymonster.football2011.comm.yahoo.YahooScraper;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.PlayerRow;
import com.ralralia.fantasymonster.football2011.model.PlayerStatSort;
import com.ralralia.fantasymonster.football2011.model.RosterEntry;
import com.ralralia.fantasymonster.football2011.model.ScoreSummary;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.model.TeamType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.JDomSerializer;
import org.jdom.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The scrapers on pages that differ from the stand-in's in the ways the sites' pages do.
 */
@RunWith(AppRunner.class)
public class ScraperRulesTest {

    @Before
    public void setUp() {
        // A fresh ESPN football League whose ownerName is 123, the same number as the leagueId in
        // the week links below.
        FantasyMonster.currentTeam = new League(TeamType.TEAM_TYPE_ESPN, null);
        FantasyMonster.currentTeam.sport = Sport.SPORT_FOOTBALL;
        FantasyMonster.currentTeam.ownerName = "123";
    }

    private static Document page(String body) {
        HtmlCleaner cleaner = new HtmlCleaner();
        return new JDomSerializer(cleaner.getProperties()).createJDom(cleaner.clean("<html><body>" + body + "</body></html>"));
    }

    @Test
    public void espnStandingsSkipARowTooShortForWinsLossesAndTies() {
        League league = new League(TeamType.TEAM_TYPE_ESPN, null);
        // The first row names the division EAST, and the sub-head row holds the columns. Gridiron
        // Gang's row has only team, W and L cells, so it is dropped; Pigskin Pirates has all five
        // cells and is the one entry left under EAST.
        Map<?, ?> standings = new EspnScraper2().parseLeagueStandings(page("<table class=\"tableBody\"><tbody>"
                + "<tr class=\"tableHead\"><td>EAST</td></tr><tr class=\"tableSubHead\"><td>TEAM</td><td>W</td><td>L</td><td>T</td><td>WLT</td></tr>"
                + "<tr><td><a href=\"/t1\">Gridiron Gang</a></td><td>3</td><td>1</td></tr>"
                + "<tr><td><a href=\"/t2\">Pigskin Pirates</a></td><td>2</td><td>2</td><td>0</td><td>1</td></tr></tbody></table>"), league);
        List<?> east = (List<?>) standings.get("EAST");
        assertEquals(1, east.size());
    }

    @Test
    public void espnWeeksWithoutAGapGiveTheMatchupsToTheWeekAfterTheLastLink() {
        StringBuilder links = new StringBuilder();
        // Links for weeks 1 to 3 only, with no gap in the numbers.
        for (int week = 1; week <= 3; week++) {
            links.append("<a href=\"/ffl/scoreboard?leagueId=123&amp;matchupPeriodId=").append(week).append("\">").append(week).append("</a>");
        }
        List<String> titles = new ArrayList<String>();
        Object current = null;
        for (Map.Entry<?, ?> week : ((Map<?, ?>) new EspnScraper2().parseLeagueMatchups(page(links.toString()))).entrySet()) {
            titles.add(((LabeledItem) week.getKey()).title);
            // Each key is a week item. A value that is a List marks the week whose matchups were
            // read, and the last such title is kept. With links for weeks 1 to 3, the map runs to
            // Week 4, and Week 4 holds the matchups.
            current = week.getValue() instanceof List ? ((LabeledItem) week.getKey()).title : current;
        }
        assertEquals("[Week 1, Week 2, Week 3, Week 4]", titles.toString());
        assertEquals("Week 4", current);
    }

    @Test
    public void espnRosterCellsAndTotalsKeepTheirOwnColumns() {
        String stats = "<td class=\"playertableStat\">1</td><td class=\"playertableStat\">2</td><td class=\"playertableStat\">3</td>"
                + "<td class=\"playertableStat\">4</td>";
        // The head row gives the section name OFFENSE. The player row has four playertableStat
        // cells and then two plain ones, while the totals row has six playertableStat cells. Both
        // rows must map to the six sub-head labels in order, A=1 through F=6, and both rows end up
        // in the section.
        Map<?, ?> roster = new EspnScraper2().parseTeamRoster(page("<table id=\"playertable_0\"><tbody>"
                + "<tr class=\"playerTableBgRowHead\"><th>OFFENSE</th><th></th><th colspan=\"4\">WEEK</th><th>MORE</th></tr>"
                + "<tr class=\"playerTableBgRowSubhead\"><td>SLOT</td><td>PLAYER</td><td class=\"playertableStat\">A</td><td class=\"playertableStat\">B</td>"
                + "<td class=\"playertableStat\">C</td><td class=\"playertableStat\">D</td><td>E</td><td>F</td></tr>"
                + "<tr class=\"pncPlayerRow\"><td class=\"playerSlot\">QB</td><td class=\"playertablePlayerName\"><a>Tom Baker</a>, GB QB</td>" + stats
                + "<td>5</td><td>6</td></tr>"
                + "<tr class=\"playerTableBgRowTotals\"><td class=\"playerSlot\"></td><td class=\"total\">TOTAL</td>" + stats
                + "<td class=\"playertableStat\">5</td><td class=\"playertableStat\">6</td></tr></tbody></table>"));
        List<?> offense = (List<?>) roster.get("OFFENSE");
        for (Object row : offense) {
            StringBuilder cells = new StringBuilder();
            for (Object entry : ((LineupRoster) row).players) {
                cells.append(((RosterEntry) entry).label).append('=').append(((RosterEntry) entry).value).append(' ');
            }
            assertEquals("A=1 B=2 C=3 D=4 E=5 F=6 ", cells.toString());
        }
        assertEquals(2, offense.size());
    }

    @Test
    public void espnFilterLinksWithoutAClassAreListedAndTheActiveOneChosen() {
        // The QB link has no class but is still listed. The link with class active becomes
        // posType, giving two types with RB chosen.
        PlayerStatSort sort = new EspnScraper2().parseStatSort(page("<ul name=\"slotCategoryId\"><li><a href=\"/fa?slot=0\">QB</a></li>"
                + "<li><a class=\"active\" href=\"/fa?slot=2\">RB</a></li></ul>"));
        assertEquals(2, sort.posTypes.size());
        assertEquals("RB", sort.posType.name);
    }

    @Test
    public void espnMatchupWithoutBothTeamNamesIsNoSummary() {
        // Only one bold team name sits under teamInfos, so no summary is made.
        assertNull(new EspnScraper2().parseMatchupDetails(page("<div id=\"teamInfos\"><div class=\"bodyCopy\"><div><b>Gridiron Gang</b></div></div></div>")));
    }

    @Test
    public void espnNotesReadEntriesUnderAnUnknownHeaderAndTradesWithoutActionLinks() {
        List<ScoreSummary> notes = new EspnScraper().scrapeTeamNotes(page("<div id=\"transactionListings\">"
                + "<div class=\"transDivHeaders\">Recent</div><div>Added a player<div><span><a href=\"/n1\">Details</a></span></div></div>"
                + "<div class=\"transDivHeaders\">\u00bb Pending Trades (1)</div>"
                + "<div>Receive Tom Baker from Pigskin Pirates to Gridiron Gang<div><span><a href=\"/n2\">Trade</a></span></div></div></div>"));
        assertEquals(2, notes.size());
        assertEquals("/n1", notes.get(0).detailUrl);
        assertEquals("You have proposed a trade to Pigskin Pirates", notes.get(1).description);
    }

    @Test
    public void espnHiddenInputWithoutAValueIsSentEmpty() {
        List<NameValuePair> inputs = EspnScraper.scrapePostMessageHiddenInputs(page("<form name=\"frmMsg\"><input type=\"hidden\" name=\"topicId\"/>"
                + "<input type=\"hidden\" name=\"replyId\" value=\"null\"/></form>"));
        // topicId has no value attribute and is sent empty, while replyId's literal value null is
        // sent as 0. Each pair prints as name=value in the list.
        assertEquals("[topicId=, replyId=0]", inputs.toString());
    }

    @Test
    public void yahooMatchupWithATextOnlyMiddleCellIsRead() {
        // The middle cell is plain vs text with no link, yet the line is still read, with the
        // first cell as firstTeam and no box-score URL.
        List<?> lines = new YahooScraper().parseMatchups(page("<div id=\"fantasytab\"><ul><li><table><tbody><tr><td>Touchdown Machine</td>"
                + "<td>WR</td><td>vs</td><td>Blitz Brothers</td><td>NE</td></tr></tbody></table></li></ul></div>"));
        assertEquals("Touchdown Machine", ((PlayerRow) lines.get(0)).firstTeam);
        assertNull(((PlayerRow) lines.get(0)).boxScoreUrl);
    }

    @Test
    public void yahooStatGroupWithoutAColspanSpansOneColumn() {
        // The Passing group header has no colspan, so it covers one column, Yds, and the player
        // header names the section Offense. The assertion message prints the whole map when the
        // key is missing.
        Map<?, ?> scores = new YahooScraper().parseTeamRoster(page("<table id=\"statTable0\"><thead>"
                + "<tr class=\"headerRow0\"><th class=\"group\">Passing</th></tr>"
                + "<tr class=\"headerRow1\"><th class=\"player\">Offense</th><th class=\"stat\">Yds</th></tr></thead>"
                + "<tbody><tr><td class=\"player\"><a>Tom Baker</a></td><td class=\"stat\">250</td></tr></tbody></table>"));
        assertTrue(String.valueOf(scores), scores != null && scores.containsKey("Offense"));
    }
}
