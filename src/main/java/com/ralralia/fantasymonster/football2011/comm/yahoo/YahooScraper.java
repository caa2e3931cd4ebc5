/*
 * Turns pages from a Yahoo fantasy league site, parsed into JDOM documents, into the app's model
 * objects: standings, matchups, rosters, stat tables, sort options, transactions and message
 * threads, plus one JSON player-search response. Each parse method stands alone: it runs Jaxen
 * XPath queries against the document, walks the matched rows and cells by position or by class
 * substring, and fills new model objects. Most methods log and return null on an XPath error. The
 * only shared state is the set of static compiled XPaths that the constructor fills.
 * parseLeagueMatchups calls parseMatchups on the same page, and parsePlayerStats, parseWaivers and
 * the two-argument parseStatTable all end in the three-argument parseStatTable.
 */
package com.ralralia.fantasymonster.football2011.comm.yahoo;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.JDomUtils;
import com.ralralia.fantasymonster.football2011.model.DraftPick;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueFormat;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.Matchup;
import com.ralralia.fantasymonster.football2011.model.NameComparator;
import com.ralralia.fantasymonster.football2011.model.NamedId;
import com.ralralia.fantasymonster.football2011.model.PlayerBase;
import com.ralralia.fantasymonster.football2011.model.PlayerRow;
import com.ralralia.fantasymonster.football2011.model.PlayerStatSort;
import com.ralralia.fantasymonster.football2011.model.RecordBase;
import com.ralralia.fantasymonster.football2011.model.RosterEntry;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.model.StatLine;
import com.ralralia.fantasymonster.football2011.model.TeamChoice;
import com.ralralia.fantasymonster.football2011.model.TradeEntry;
import com.ralralia.fantasymonster.football2011.model.ContactInfo;
import com.ralralia.fantasymonster.football2011.util.DateFormatter;
import com.ralralia.util.XPathUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaxen.JaxenException;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scrapes content from the Yahoo Fantasy League page. 
 *
 */
public final class YahooScraper implements FantasyPageParser {

	/**
	 * Compiled XPaths shared by every instance, created once by the constructor. parseStatSort and
	 * parseStatTable use them directly, so they need a constructed instance first.
	 */
	private static JDOMXPath cellPath = null;
	private static JDOMXPath firstSpanPath = null;
	private static JDOMXPath secondSpanPath = null;
	private static JDOMXPath valuePath = null;
	private static JDOMXPath namePath = null;
	private static JDOMXPath checkedPath = null;
	private static JDOMXPath hrefPath = null;

	private static JDOMXPath statSelectPath = null;
	private static JDOMXPath cutTypeSelectPath = null;
	private static JDOMXPath posSelectPath = null;
	private static JDOMXPath statHeaderLinkPath = null;
	private static JDOMXPath sortedHeaderPath = null;
	private static JDOMXPath optionPath = null;

	/**
	 * Each static path is compiled only while it is still null, so later instances reuse the
	 * objects built by the first one. Compilation stops at the first JaxenException, which is only
	 * logged, so any paths after it stay null until a later construction gets through.
	 */
	public YahooScraper() {
		try {
			if (null == cellPath) {
				// The paths without a leading // are relative; they are evaluated with a row, cell
				// or select element as the context node rather than the whole document.
				cellPath = new JDOMXPath("td");
			}
			if (null == firstSpanPath) {
				firstSpanPath = new JDOMXPath("span[1]");
			}
			if (null == secondSpanPath) {
				secondSpanPath = new JDOMXPath("span[2]");
			}
			if (null == valuePath) {
				valuePath = new JDOMXPath("input/@value");
			}
			if (null == namePath) {
				namePath = new JDOMXPath("input/@name");
			}
			if (null == checkedPath) {
				checkedPath = new JDOMXPath("input/@checked");
			}
			if (null == hrefPath) {
				hrefPath = new JDOMXPath("a/@href");
			}
			if (null == statSelectPath) {
				// The select ids name the page's position, stat and cut-type dropdowns, which
				// parseStatSort reads.
				statSelectPath = new JDOMXPath("//select[@id='statselect']");
			}
			if (null == cutTypeSelectPath) {
				cutTypeSelectPath = new JDOMXPath("//select[@id='cuttypeselect']");
			}
			if (null == posSelectPath) {
				posSelectPath = new JDOMXPath("//select[@id='posselect']");
			}
			if (null == statHeaderLinkPath) {
				statHeaderLinkPath = new JDOMXPath("//table[@id='statTable0']/thead//div/a");
			}
			if (null == sortedHeaderPath) {
				// Selects the first-header-row cell whose class contains 'sorted', which
				// parseStatSort matches against the column link texts to find the current sort
				// column.
				sortedHeaderPath = new JDOMXPath("//table[@id='statTable0']/thead/tr[@class='headerRow1']/th[contains(@class, 'sorted')]");
			}
			if (null == optionPath) {
				optionPath = new JDOMXPath("option");
			}

		} catch (JaxenException e) {
			Log.e("FanMo", "BUG! XPaths should all be legal! Error: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns standings grouped by division, and also sets team.format as a side effect. A null
	 * team throws IllegalArgumentException before any parsing. Any other failure, such as a
	 * missing cell or a cell without a class attribute, makes the method return null.
	 */
	@Override
	public Map parseLeagueStandings(Document doc, League team) {
		// A TreeMap, so divisions come back ordered by name, not in page order. A repeated
		// division name replaces the earlier list.
		Map<String, List<DraftPick>> result = new TreeMap<String, List<DraftPick>>();

		if ( team == null ) throw new IllegalArgumentException("Scraper cannot be called with null team");

		try{
			JDOMXPath standingsTblPath = new JDOMXPath("//table[@id='standingstable']/tbody/tr");
			List<Element> standingsRows = standingsTblPath.selectNodes(doc);
			// Any header cell with class 'wlt' marks the league as head-to-head; without one it is
			// treated as rotisserie, and that choice picks the column offsets used below.
			List<Element> standingsHeaders = new JDOMXPath("//table[@id='standingstable']//th[@class='wlt']").selectNodes(doc);
			if (standingsHeaders.size() > 0) {
				team.format = LeagueFormat.H2H;
			} else {
				team.format = LeagueFormat.ROTO;
			}
			// Team rows that come before the first division header are collected under the name
			// "none".
			List<DraftPick> division = new ArrayList<DraftPick>();
			String divName = "none";
			for (Element standingsRow : standingsRows) {
				if ("division".equalsIgnoreCase(standingsRow.getAttributeValue("class"))) {
					// A new header flushes the current list only if it holds rows, so a header
					// that opens the table adds no empty entry.
					if (division.size() > 0) {
						result.put(divName, division);
						division = new ArrayList<DraftPick>();
					}

					// Then pick up new name:
					List<Element> divList = standingsRow.getChildren();
					// The division name is the text of the header row's first child element.
					divName = divList.get(0).getValue();
				} else {
					DraftPick prevPick = new DraftPick();
					// Every row but divisions...

					int indexValue = 0;
					int iCell = 0;
					List<Element> cells = JDomUtils.filterElements(standingsRow.getChildren());
					for (; iCell < cells.size(); ++iCell) {
						Element cell = cells.get(iCell);
						String cellClass = cell.getAttributeValue("class");
						// Every cell must carry a class attribute; a missing one throws, and the
						// general catch turns that into a null result.
						if (cellClass.contains("rank")) {
							String rankVal = cell.getValue();
							// Keeps the first run of characters that are not periods, so a rank
							// cell reading "3." gives "3".
							Pattern intPattern = Pattern.compile("[^.]+");
							Matcher rankMatcher = intPattern.matcher(rankVal);
							if (rankMatcher.find()) {
								prevPick.rank = rankMatcher.group();
							}
						} else if (cellClass.contains("team")) {
							// The team name is the whole cell text and the URL comes from the
							// cell's first child element. The break leaves iCell on the team
							// column so the later columns are read as offsets from it.
							List<Element> teamName = cell.getChildren();
							prevPick.teamName = cell.getValue();
							prevPick.teamUrl = teamName.get(0).getAttributeValue("href");
							break;
						}
					}
					// No team cell found: count from the first column.
					if (iCell >= cells.size()) {
						iCell = 0;
					}
					// The record is the cell right after the team. For example, with the team in
					// cell 1 the record is cell 2, and the detail is cell 4 for football
					// head-to-head, cell 5 for other head-to-head sports and cell 3 for
					// rotisserie.
					String prevPrevWins = cells.get(iCell + 1).getValue();
					prevPick.record = prevPrevWins;
					if (team.format == LeagueFormat.H2H) {
						// Football head-to-head tables show the win-loss-tie column at a different
						// offset from other sports, so the sport picks both the cell and the
						// label.
						if (team.sport == Sport.SPORT_FOOTBALL) {
							indexValue = 3;
							String prevWLT = cells.get(iCell + indexValue).getValue();
							prevPick.detail = "W-L-T: " + prevWLT;
						} else {
							indexValue = 4;
							String prevPoints = cells.get(iCell + indexValue).getValue();
							prevPick.detail = "Last Week: " + prevPoints;
						}
					} else {
						indexValue = 2;
						String prevPoints = cells.get(iCell + indexValue).getValue();
						prevPick.detail = "Points Change: " + prevPoints;
					}
					
					division.add(prevPick);
				}
			}
			// The last division is stored after the loop even when it is empty, so a table with no
			// rows yields {"none": []}.
			result.put(divName, division);
		}catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeLeagueStandings.", e);
			return null;
		} catch (Exception e) {
			// Also returns null for out-of-range cell indexes and missing attributes, so callers
			// cannot tell a parse failure from an XPath failure.
			return null;
		}

		return result;
	}


	/**
	 * Returns the href of the first link in the last cell under the first tab of the fantasy tab
	 * bar, or null when there is no such link or the XPath fails.
	 */
	@Override
	public String parseMyMatchupUrl(Document doc) {
		String myMatchupURL = null;

		// Figure out top page for the team:
		try{
			final JDOMXPath mainPageURL1Path = new JDOMXPath("//div[@id='fantasytab']//li[contains(@class, 'first')]//td[@class='last']/a");
			@SuppressWarnings("unchecked")
			List<Element> mainPageURLs = mainPageURL1Path.selectNodes(doc);

			if (mainPageURLs.size() > 0) {
				myMatchupURL = mainPageURLs.get(0).getAttributeValue("href");
			}

		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath exception looking for Yahoo myMatchupURL", e);
		}

		return myMatchupURL;
	}


	/**
	 * Builds a map keyed by week. The selected week maps to the List of PlayerRow parsed from this
	 * page. Every other week maps to its own LabeledItem, which carries the URL to fetch, so
	 * callers can tell by the value's type whether a week is already loaded.
	 */
	@Override
	public Map parseLeagueMatchups(Document statPage) {
		// Key order and the handling of keys that compare equal are decided by NameComparator.
		Map<LabeledItem, Object> result = new TreeMap<LabeledItem, Object>(new NameComparator());

		// Parsed before the week scan, so the selected week's value is null if parseMatchups hit
		// an XPath error.
		List<PlayerRow> myLines = parseMatchups(statPage);
		
		try{
			// Figure out the matrix of weeks
			JDOMXPath weekWindowPath = new JDOMXPath("//div[@id='scoreboardweeknav' or @id='scoreboarddatenav']/ul/li");
			List<Element> weekCells = weekWindowPath.selectNodes(statPage);

			for (Element weekCell : weekCells) {
				LabeledItem weekLink = new LabeledItem();
				weekLink.title = weekCell.getValue();
				// Only JaxenException is caught here, so a week item with no class attribute, or
				// an unselected week with no child anchor, throws to the caller.
				if (weekCell.getAttributeValue("class").contains("selected")) {
					result.put(weekLink, myLines);
				} else {
					// For an unselected week, the URL is the href of the item's first child
					// element.
					List<Element> anchors = weekCell.getChildren();
					Element anchor = anchors.get(0);
					String url = anchor.getAttributeValue("href");
					weekLink.url = url;
					result.put(weekLink, weekLink);
				}

			}
		}catch (JaxenException e) {
			Log.e("FanMo", "XPath exception looking for league matchups.", e);
			return null;
		}

		return result;
	}


	/**
	 * Each list item under the fantasy tab is one game, read from its table cells by position: 0
	 * first team, 1 its score, 2 the link cell, 3 second score, 4 second team.
	 */
	@Override
	public List parseMatchups(Document statPage) {
		List<PlayerRow> lines = new ArrayList<PlayerRow>();

		try{
			// Figure out the matchups
			JDOMXPath indivMatchupPath = new JDOMXPath("//div[@id='fantasytab']/ul/li");
			List<Element> indivMatchups = indivMatchupPath.selectNodes(statPage);

			for (Element opponent : indivMatchups) {

				PlayerRow line = new PlayerRow();
				// Each item needs at least five cells; fewer throws IndexOutOfBoundsException,
				// which is not caught here.
				List<Element> cols = new JDOMXPath("table//tr/td").selectNodes(opponent);

				line.firstTeam = cols.get(0).getValue();
				line.firstScore = cols.get(1).getValue();
				line.secondScore = cols.get(3).getValue();
				line.secondTeam = cols.get(4).getValue();

				// The url is set only when the middle cell holds an element.
				List<?> injPics = cols.get(2).getChildren();
				if (injPics.size() > 0) {
					// JDOM's getChildren returns elements only, so the cast holds, and the middle
					// cell's first element supplies the box-score href.
					Element injPic = (Element) injPics.get(0);
					line.boxScoreUrl = injPic.getAttributeValue("href");
				}
				lines.add(line);
			}
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error scraping matchups", e);
			return null;
		}
		return lines;
	}


	/**
	 * Reads one matchup page into a RecordBase: summary categories with their winners go in
	 * children, the team totals in id and imageUrl, the team names in name and abbr, the icons in
	 * iconUrl and opponentIconUrl, and per-player detail tables keyed by group title in attributes
	 * (team one) and lookup (team two). Only JaxenException yields null; other failures propagate.
	 */
	@Override
	public RecordBase parseMatchupDetails(Document statPage) {
		try {
			RecordBase result = new RecordBase();
			// Matchup category names are in <th>s, team values in the two body rows of this table
			List<Element> scoreCells = new JDOMXPath("//table[@id='matchup-summary-table']/thead/tr[not(@class='headerRow0')]/th").selectNodes(statPage);
			// Rows 1 and 2 of the summary body are the two teams, and their cells line up by index
			// with the header cells.
			List<Element> scoreRow1 = new JDOMXPath("//table[@id='matchup-summary-table']/tbody/tr[1]/td").selectNodes(statPage);	// get t1 cells
			List<Element> scoreRow2 = new JDOMXPath("//table[@id='matchup-summary-table']/tbody/tr[2]/td").selectNodes(statPage);	// get t2 cells
			List<Element> team1Name = new JDOMXPath("//div[@id='matchupheader1']/h2/a").selectNodes(statPage);
			List<Attribute> team1Img = new JDOMXPath("//div[@id='matchupheader1']/img/@realimg").selectNodes(statPage);
			List<Element> team2Name = new JDOMXPath("//div[@id='matchupheader2']/h2/a").selectNodes(statPage);
			List<Attribute> team2Img = new JDOMXPath("//div[@id='matchupheader2']/img/@realimg").selectNodes(statPage);
			List<List<Element>> detailHeaderRows = new ArrayList<List<Element>>();
			List<List<Element>> detailValueRows = new ArrayList<List<Element>>();
			List<List<Element>> detailHeaderRows2 = new ArrayList<List<Element>>();
			List<List<Element>> detailValueRows2 = new ArrayList<List<Element>>();
			// These currently appear in pairs... and you can get categories ("groups") of stats on them.
			for (int ttlCount = 1; ttlCount <= 10; ttlCount += 2) {
				// Odd table ids (1, 3, 5, 7, 9) belong to team one and the following even id to
				// team two, so at most five pairs are read, and the four lists stay index-aligned.
				String statTableName = "//table[@id='statTable" + Integer.toString(ttlCount) + "']/thead/tr[2]/th";
				List<Element> detailsCells = new JDOMXPath(statTableName).selectNodes(statPage); //detailsCells has headers
				// The scan stops at the first odd table with no second header row. Its even
				// partner is added whatever it holds.
				if (detailsCells.size() == 0) break;
				detailHeaderRows.add(detailsCells);
				detailsCells = new JDOMXPath( "//table[@id='statTable" + Integer.toString(ttlCount) + "']/tbody/tr").selectNodes(statPage); //detailsCells has data
				detailValueRows.add(detailsCells);
				detailsCells = new JDOMXPath( "//table[@id='statTable" + Integer.toString(ttlCount + 1) + "']/thead/tr[2]/th").selectNodes(statPage); //detailsCells has headers
				detailHeaderRows2.add(detailsCells);
				detailsCells = new JDOMXPath( "//table[@id='statTable" + Integer.toString(ttlCount + 1) + "']/tbody/tr").selectNodes(statPage); //detailsCells has data
				detailValueRows2.add(detailsCells);
			}

			// Summary categories; the score rows carry the team totals.
			List<Matchup> matchupPairs = new ArrayList<Matchup>(scoreCells.size());
			// Starts at 1, so column 0 of the summary table never becomes a category.
			for (int ttlNdx =  1; ttlNdx < scoreCells.size(); ++ttlNdx) {
				String statName = scoreCells.get(ttlNdx).getValue();
				String row1Score = scoreRow1.get(ttlNdx).getValue();
				String row2Score = scoreRow2.get(ttlNdx).getValue();
				// The total row is not a category: team one's total goes to id and team two's to
				// imageUrl.
				if ("Score".equals(statName) || "Point Total".equals(statName)) {
					result.id = row1Score;
					result.imageUrl = row2Score;
				} else {
					// A team wins a category when its cell's first child element is <strong>. If
					// both cells are bold, team two is recorded because it is checked last; if
					// neither is, the result is NEITHER.
					TeamChoice winner = TeamChoice.NEITHER;
					if (scoreRow1.get(ttlNdx).getChildren().size() > 0 &&
							"strong".equals(((Element) scoreRow1.get(ttlNdx).getChildren().get(0)).getName())) {
						winner = TeamChoice.TEAM_ONE;
					}
					if (scoreRow2.get(ttlNdx).getChildren().size() > 0 &&
							"strong".equals(((Element) scoreRow2.get(ttlNdx).getChildren().get(0)).getName())) {
						winner = TeamChoice.TEAM_TWO;
					}
					matchupPairs.add(new Matchup(statName, row1Score,
							row2Score, winner));
				}
			}
			result.children = matchupPairs;
			// Names and icons are set only when found, so those fields keep their default when the
			// header is absent.
			if (team1Name.size() > 0) {
				result.name = team1Name.get(0).getValue();
			}
			if (team1Img.size() > 0) {
				result.iconUrl = team1Img.get(0).getValue();
			}
			if (team2Name.size() > 0) {
				result.abbr = team2Name.get(0).getValue();
			}
			if (team2Img.size() > 0) {
				result.opponentIconUrl = team2Img.get(0).getValue();
			}
			// A HashMap, so group order is lost, and two tables with the same group title keep
			// only the later one.
			Map<String, List<PlayerBase>> headers1 = new HashMap<String, List<PlayerBase>>();
			// Below is for team 1
			for (int ttlNdx = 0; ttlNdx < detailHeaderRows.size(); ++ttlNdx) {
				List<Element> detailValuesRow = detailValueRows.get(ttlNdx);
				List<Element> detailsRow = detailHeaderRows.get(ttlNdx);
				List<PlayerBase> statLines = new ArrayList<PlayerBase>();


				// The group title is the second header cell, so each header row needs at least two
				// cells.
				String detailHeader = detailsRow.get(1).getValue();
				// Each detailsRowFresh is a player on one team.
				for (Element detailsRowFresh : detailValuesRow) {
					List<Element> detailValuesRowFresh = JDomUtils.filterElements(detailsRowFresh.getChildren());
					PlayerBase newStatLine = new PlayerBase();

					newStatLine.position = detailValuesRowFresh.get(0).getValue();
					// A row whose first cell contains "otal" (such as Total) is flagged active,
					// which marks team-total rows apart from player rows.
					newStatLine.active = newStatLine.position.contains("otal");
					newStatLine.name = detailValuesRowFresh.get(1).getValue();

					// Data cells from index 2 are paired with the header cell at the same index,
					// so the header row must be at least as long as each data row.
					for (int jcNdx = 2; jcNdx < detailValuesRowFresh.size(); ++jcNdx) {
						RosterEntry statEntry = new RosterEntry();
						statEntry.label = detailsRow.get(jcNdx).getValue();
						statEntry.value = detailValuesRowFresh.get(jcNdx).getValue();
						// A live game-time value such as "Sun1:00pm" is split into day and time
						// and rejoined with a newline, giving "Sun\n1:00pm". Values that do not
						// match are kept unchanged.
						Pattern dateRegex = Pattern.compile("^[a-zA-Z]+\\d+:\\d{2,2}.+"); //deal with live stats
						Matcher dateMatcher = dateRegex.matcher(statEntry.value);
						if (dateMatcher.find()) {
							Pattern dayRegex = Pattern.compile("^[a-zA-Z]+"); //deal with live stats
							Matcher dayMatcher = dayRegex.matcher(statEntry.value);
							String day;
							if (dayMatcher.find()) {
								day = dayMatcher.group();
							} else day = "DAYERROR";
							Pattern timeRegex = Pattern.compile("\\d+:\\d{2,2}.+"); //deal with live stats
							Matcher timeMatcher = timeRegex.matcher(statEntry.value);
							String time;
							if (timeMatcher.find()) {
								time = timeMatcher.group();
							} else time = "TIMEERROR";
							statEntry.value = day + "\n" + time;
						}
						newStatLine.players.add(statEntry);
					}
					statLines.add(newStatLine);
				}
				headers1.put(detailHeader, statLines);
			}
			result.attributes = headers1;

			Map<String, List<PlayerBase>> headers2 = new HashMap<String, List<PlayerBase>>();
			// Below is for team 2
			for (int ttlNdx = 0; ttlNdx < detailHeaderRows2.size(); ++ttlNdx) {
				// Same steps as the team-one loop, applied to the even-numbered tables, with the
				// result stored in lookup.
				List<Element> detailValuesRow = detailValueRows2.get(ttlNdx);
				List<Element> detailsRow2 = detailHeaderRows2.get(ttlNdx);
				List<PlayerBase> statLines = new ArrayList<PlayerBase>();


				String detailHeader2 = detailsRow2.get(1).getValue();
				// Each detailsRowFresh is a player on one team.
				for (Element detailsRowFresh : detailValuesRow) {
					List<Element> detailValuesRowFresh = JDomUtils.filterElements(detailsRowFresh.getChildren());
					PlayerBase newStatLine = new PlayerBase();

					newStatLine.position = detailValuesRowFresh.get(0).getValue();
					newStatLine.active = newStatLine.position.contains("otal");
					newStatLine.name = detailValuesRowFresh.get(1).getValue();

					// Each detailValuesRowFresh item is data for a player.
					for (int jcNdx = 2; jcNdx < detailValuesRowFresh.size(); ++jcNdx) {
						RosterEntry statEntry = new RosterEntry();
						statEntry.label = detailsRow2.get(jcNdx).getValue();
						statEntry.value = detailValuesRowFresh.get(jcNdx).getValue();
						Pattern dateRegex = Pattern.compile("^[a-zA-Z]+\\d+:\\d{2,2}.+"); //deal with live stats
						Matcher dateMatcher = dateRegex.matcher(statEntry.value);
						if (dateMatcher.find()) {
							Pattern dayRegex = Pattern.compile("^[a-zA-Z]+"); //deal with live stats
							Matcher dayMatcher = dayRegex.matcher(statEntry.value);
							String day;
							if (dayMatcher.find()) {
								day = dayMatcher.group();
							} else day = "DAYERROR";
							Pattern timeRegex = Pattern.compile("\\d+:\\d{2,2}.+"); //deal with live stats
							Matcher timeMatcher = timeRegex.matcher(statEntry.value);
							String time;
							if (timeMatcher.find()) {
								time = timeMatcher.group();
							} else time = "TIMEERROR";
							statEntry.value = day + "\n" + time;
						}
						newStatLine.players.add(statEntry);
					}
					statLines.add(newStatLine);
				}
				headers2.put(detailHeader2, statLines);
			}
			result.lookup = headers2;

			return result;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath exception looking for matchup details...", e);
		}
		// Reached only after a JaxenException.
		return null;
	}

	/**
	 * Maps each roster table's player-column title to its rows, each as a LineupRoster with name,
	 * id, position, opponent, game time, flags, eligible slots and stat entries, plus a totals row
	 * built from the table footer. Any Throwable, not only an XPath error, is logged and turns the
	 * whole result into null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map parseTeamRoster(Document statPage) {
		try
		{
			Map<String, List<LineupRoster>> mapResult = new HashMap<String, List<LineupRoster>>();
			List<List<Element>> statTables = new ArrayList<List<Element>>();
			List<List<Element>> playerHeaders = new ArrayList<List<Element>>();
			List<List<Element>> footers = new ArrayList<List<Element>>();
			List<List<Element>> statHeaders = new ArrayList<List<Element>>();
			List<List<Element>> groupHeaders = new ArrayList<List<Element>>();

			// Looks at statTable0 to statTable9 in turn and stops at the first table with no body
			// rows, so a gap ends the scan.
			for (int i = 0; i < 10; i++) {
				JDOMXPath statRowPath = new JDOMXPath("//table[@id='statTable"+i+"']/tbody/tr");
				List<Element> players = statRowPath.selectNodes(statPage);
				if (players.size() == 0) break; // could be no more tables, or just blank.
				List<Element> sumUls = new JDOMXPath("//div[@id='statTable"+i+"-wrap']/div[contains(@class,'sum')]/ul/li").selectNodes(statPage);
				List<Element> tablePlayerHeader = new JDOMXPath("//table[@id='statTable"+i+"']/thead/tr[@class='headerRow1']/th[contains(@class,'player')]").selectNodes(statPage);
				List<Element> tableStatHeaders = new JDOMXPath("//table[@id='statTable"+i+"']/thead/tr[@class='headerRow1']/th[contains(@class, 'stat') or contains(@class, 'pts')]").selectNodes(statPage);
				List<Element> tableGroupHeaders = new JDOMXPath("//table[@id='statTable"+i+"']/thead/tr[@class='headerRow0']/th[contains(@class,'group')]").selectNodes(statPage);
				// A table is kept only if it also has a player header and at least one stat
				// header. Group headers and footer items may be empty, and all five lists stay
				// index-aligned.
				if (players.size() > 0 && tablePlayerHeader.size() > 0 && tableStatHeaders.size() > 0) {
					statTables.add(players);
					playerHeaders.add(tablePlayerHeader);
					statHeaders.add(tableStatHeaders);
					groupHeaders.add(tableGroupHeaders);
					footers.add(sumUls);
				}
			}

			for (int statTableNdx = 0; statTableNdx < statTables.size(); ++statTableNdx) {
				List<LineupRoster> outList = new ArrayList<LineupRoster>();
				List<Element> players = statTables.get(statTableNdx);
				List<Element> statsFooter = footers.get(statTableNdx);
				List<Element> tablePlayerHeader = playerHeaders.get(statTableNdx);
				List<Element> tableStatHeaders = statHeaders.get(statTableNdx);
				List<Element> tableGroupHeaders = groupHeaders.get(statTableNdx);
				// The fallback name uses the kept-table index, for example "Players0". The result
				// is a HashMap, so two tables with the same header text keep only the later one.
				String lineupName = "Players" + statTableNdx;
				if (tablePlayerHeader.size() > 0) {
					lineupName = tablePlayerHeader.get(0).getValue();
				}

				// Expand each stat group header over the columns it spans.
				List<String> statCat = new ArrayList<String>();
				int offset = 0;
				for (Element cat : tableGroupHeaders)
				{
					Element catElement = cat;
					String widthStr = catElement.getAttributeValue("colspan");
					// A group header with no colspan covers one column. For example, "Passing"
					// with colspan 3 followed by "Rushing" with colspan 2 gives statCat =
					// [Passing, Passing, Passing, Rushing, Rushing].
					int width = widthStr == null ? 1 : Integer.parseInt(widthStr);
					for (int ndxElt = offset; ndxElt < offset + width; ++ndxElt) {
						statCat.add(catElement.getValue());
					}
					offset += width;
				}

				for (Element player : players) {
					LineupRoster newPlayerLine = new LineupRoster();
					// Cells are classified by class substring and the first matching branch wins,
					// so a class containing "player" is never read as a stat. Every cell needs a
					// class attribute.
					List<Element> columns = JDomUtils.filterElements(player.getChildren());
					List<Element> stats = new ArrayList<Element>();
					for (Element col : columns) {
						Element colElement = col;
						String classValue = col.getAttributeValue("class");
						if (classValue.contains("player")) {
							String name = colElement.getValue();

							//Extract name:
							StringTokenizer tokenizer = new StringTokenizer (name, "(");
							// Keeps the text before the first "(": "Tom Jones (NE - QB)" becomes
							// "Tom Jones". A name with no "(" after some text stays whole.
							if ( tokenizer.countTokens() >= 2 ) {
								name = tokenizer.nextToken().trim();
							}


							newPlayerLine.name = name;
							List<Element> playerCells = JDomUtils.filterElements(colElement.getChildren());
							if (playerCells.size() > 1) {
								Element playerLinkCell = playerCells.get(0);
								Element injuryCell = playerCells.get(1);
								List<Element> topLinks = JDomUtils.filterElements(playerLinkCell.getChildren());
								List<Element> injuryCells = JDomUtils.filterElements(injuryCell.getChildren());
								if (topLinks.size() > 0) {
									// Obtain an ID from this link:

									String pid = topLinks.get(0).getAttributeValue("href");
									// The id is the last path segment of the first link's href,
									// for example ".../players/1234" gives "1234". String.split
									// drops trailing empty strings, so a trailing slash gives the
									// same result.
									String[] pids = pid.split("/");
									pid = pids[pids.length - 1];
									newPlayerLine.id = pid;	// this is the player ID
								}
								// The status is the second element child of the second player
								// cell: INJ sets locked and NA sets benched, compared ignoring
								// case.
								if (injuryCells.size() > 1) {
									String injValue = injuryCells.get(1).getValue();
									if (injValue.equalsIgnoreCase("INJ")) {
										newPlayerLine.locked = true;
									} else if (injValue.equalsIgnoreCase("NA")) {
										newPlayerLine.benched = true;
									}
								}
							}
						} else if (classValue.contains("opp")) {
							newPlayerLine.opponent = colElement.getValue();
							// Keeps opponent non-null for later string use.
							if (newPlayerLine.opponent == null) newPlayerLine.opponent = "";
						} else if (classValue.contains("pos")) {
							newPlayerLine.position =  colElement.getValue();
						} else if (classValue.contains("gametime")) {
							String gameValue =  colElement.getValue();
							// Same day/time split as in parseMatchupDetails, for example
							// "Sun1:00pm" becomes "Sun\n1:00pm".
							Pattern dateRegex = Pattern.compile("^[a-zA-Z]+\\d+:\\d{2,2}.+"); //deal with live stats
							Matcher dateMatcher = dateRegex.matcher(gameValue);
							if (dateMatcher.find()) {
								Pattern dayRegex = Pattern.compile("^[a-zA-Z]+"); //deal with live stats
								Matcher dayMatcher = dayRegex.matcher(gameValue);
								String day;
								if (dayMatcher.find()) {
									day = dayMatcher.group();
								} else day = "DAYERROR";
								Pattern timeRegex = Pattern.compile("\\d+:\\d{2,2}.+"); //deal with live stats
								Matcher timeMatcher = timeRegex.matcher(gameValue);
								String time;
								if (timeMatcher.find()) {
									time = timeMatcher.group();
								} else time = "TIMEERROR";
								gameValue = day + "\n" + time;
							}
							newPlayerLine.gameTime = gameValue;
							if (newPlayerLine.gameTime == null) newPlayerLine.gameTime = "";
							// A game time starting with "^" marks a bye and one starting with "x"
							// marks an injury; the matching prefix is then stripped from the name.
							// The player column must come before this one, or name is still null
							// here and the method returns null.
							if (newPlayerLine.gameTime.startsWith("^")) {
								newPlayerLine.hasBye = true;
								newPlayerLine.name = newPlayerLine.name.replace("^ ", "");
							} else if (newPlayerLine.gameTime.startsWith("x")) {
								newPlayerLine.injured = true;
								newPlayerLine.name = newPlayerLine.name.replace("x ", "");
							}
						} else if (classValue.contains("stat") || classValue.contains("pts")) {
							stats.add(col);
						}
						else if (classValue.contains("edit")) {
							// The select's name attribute, when present, replaces any id taken
							// from the player link.
							if (col.getChildren().size() > 0) {
								List<Element> columnDataSelectors = new JDOMXPath("select").selectNodes(col);
								if (columnDataSelectors.size() > 0) {
									Element colDataSelector = columnDataSelectors.get(0);
									String nameVal = colDataSelector.getAttributeValue("name");
									if (nameVal != null) {
										newPlayerLine.id = nameVal;
									}
									List<Element> choices = JDomUtils.filterElements(colDataSelector.getChildren());
									SortedMap<String, String> positions = new TreeMap<String, String>();
									// Every option needs a value attribute. All values except BN
									// become eligible slots in a TreeMap, so they come out sorted
									// with duplicates merged. The position must already be set by
									// an earlier pos column.
									for (Element choice : choices) {
										String field = choice.getAttributeValue("value");
										if (!field.equals ("BN")) {
											positions.put(field, "");
										}
										// A player whose position already contains IR or DL is
										// normalised to whichever of those two options appears; if
										// both appear, the later option wins.
										if (field.equals ("IR") && (newPlayerLine.position.contains("IR") || newPlayerLine.position.contains("DL"))) {
											newPlayerLine.position = "IR";
										}
										if (field.equals ("DL") && (newPlayerLine.position.contains("IR") || newPlayerLine.position.contains("DL"))) {
											newPlayerLine.position = "DL";
										}
									}

									newPlayerLine.eligibleSlots = positions;
								}
							}
						}
					}
					// Stat headers and stat cells line up one to one - use them to make the map for a player.
					if (tableStatHeaders.size() == stats.size()) {
						// Stat entries are built only when the counts match; otherwise the player
						// keeps whatever stat list LineupRoster starts with.
						List<RosterEntry> statTable = new ArrayList<RosterEntry>();
						// The stat categories may be fewer than the stats.
						for (int ndxFoot = 0; ndxFoot < tableStatHeaders.size(); ++ndxFoot) {
							RosterEntry statEntry = new RosterEntry();
							// Category names come from the expanded group headers by the same
							// column index, so columns past the grouped span get no name.
							if (ndxFoot < statCat.size()) {
								statEntry.name = statCat.get(ndxFoot);
							}
							statEntry.label = tableStatHeaders.get(ndxFoot).getValue();
							statEntry.value = stats.get(ndxFoot).getValue();
							statTable.add(statEntry);
						}
						newPlayerLine.players = statTable;
						newPlayerLine.mergeDuplicates();
					}
					// Rows with no player cell get a placeholder name so every row still has one.
					if (newPlayerLine.name == null) {
						newPlayerLine.name = "--empty--";
					}
					outList.add(newPlayerLine);
				}

				// This deals with last row of footers, putting it into array (a true line by our counting).
				if (statsFooter.size() > 0) {
					// The footer line is flagged active and starts with an empty "% Started"
					// entry, which takes the place of stat header 0.
					LineupRoster newPlayerLine = new LineupRoster();
					newPlayerLine.active = true;
					List<RosterEntry> statTable = new ArrayList<RosterEntry>();
					{
						RosterEntry statEntry = new RosterEntry();
						statEntry.label = "% Started";
						statEntry.value = "";
						statTable.add(statEntry);
					}
					// Footer item i is paired with stat header and category i + 1 because of that
					// shift. For example, headers [H0, H1, H2] and footer items [300, 2] give "%
					// Started"="", H1=300, H2=2. There must be more stat headers than footer
					// items.
					for (int ndxFoot = 0; ndxFoot < statsFooter.size(); ++ndxFoot) {
						RosterEntry statEntry = new RosterEntry();
						if (ndxFoot + 1< statCat.size()) {
							statEntry.name = statCat.get(ndxFoot + 1);
						}
						statEntry.label = tableStatHeaders.get(ndxFoot + 1).getValue();
						statEntry.value = statsFooter.get(ndxFoot).getValue();
						statTable.add(statEntry);
					}
					newPlayerLine.players = statTable;
					newPlayerLine.mergeDuplicates();

					outList.add(newPlayerLine);
				}

				mapResult.put(lineupName, outList);
			}
			return mapResult;
		}

		catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeLeagueStandings.", e);
			e.printStackTrace();
		}
		catch (Throwable e) {
			// Catching Throwable means index, parse and null-pointer failures all end in a null
			// return instead of a partial map.
			Log.e("FanMo", "Unhandled throwable trying to Yahoo scrapeLeagueStandings.");
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * Takes the text of the selected day or week in the date navigation and passes it to
	 * DateFormatter.parseDateOrValue with 0. Returns null when nothing is selected or the XPath
	 * fails.
	 */
	@Override
	public Object parseCurrentBoxScoreDate(Document allStatsPage) {
		String format = null;

		try {
			final JDOMXPath statDateOptionPath = new JDOMXPath("//div[@id='datenav' or @id='weeknav']/ul/li[contains(@class,'selected')]");

			List<Element> statDateOptions = statDateOptionPath.selectNodes(allStatsPage);
			if (statDateOptions.size() > 0) {
				format = statDateOptions.get(0).getValue();
				return DateFormatter.parseDateOrValue(format, 0);
			}
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeCurrBoxScoreDate.", e);
		}
		return null;
	}


	/**
	 * Returns a LabeledItem only when a sub-category is selected. Its title is that sub-category,
	 * its subtitle the selected top-level category when there is one, and its url the
	 * sub-category's link. hrefPath must already be compiled by a constructor.
	 */
	@Override
	public Object parseCurrentBoxScoreType(Document allStatsPage) {
		LabeledItem headerUrl = null;

		try {
			// Figure out which stats category was current
			List<Element> curCategory = XPathUtil.selectNodes(allStatsPage, "//div[@id='statnav']/div[1]/ul/li[contains(@class,'selected')]");
			List<Element> curCategoryOptions = XPathUtil.selectNodes(allStatsPage, "//div[@id='statsubnav']/ul/li[contains(@class,'selected')]");
			String statCurrentCategory = null;
			Element statCurrentCategoryOption = null;
			if (curCategory.size() > 0) {
				statCurrentCategory = curCategory.get(0).getValue();
			}
			if (curCategoryOptions.size() > 0) {
				statCurrentCategoryOption = curCategoryOptions.get(0);
				headerUrl = new LabeledItem();
				headerUrl.title = statCurrentCategoryOption.getValue();
				if (statCurrentCategory != null) {
					headerUrl.subtitle = statCurrentCategory;
				}
				// hrefPath is relative, so it reads only the selected item's own link.
				List<Attribute> url = hrefPath.selectNodes(statCurrentCategoryOption);
				if (url.size() > 0) {
					headerUrl.url = url.get(0).getValue();
				}
			}
			return headerUrl;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeCurrBoxScoreType.", e);
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Collects the links of every top-level stat category except the selected one. Returns an
	 * empty list when there are none, and null on an XPath error.
	 */
	@Override
	public List parseBoxScoreCategoryUrls(Document doc) {
		try {
			List<String> statCategoryUrlsResult = new ArrayList<String>();

			final JDOMXPath mainPageURL3Path = new JDOMXPath("//div[@id='statnav']/div[1]/ul/li[not(contains(@class,'selected'))]/a/@href");
			@SuppressWarnings("unchecked")
			List<Attribute> statCategoryUrls = mainPageURL3Path.selectNodes(doc);

			for (Attribute statCategoryUrl : statCategoryUrls) {
				// Only spaces are escaped, to %20; every other character is left as is.
				statCategoryUrlsResult.add(statCategoryUrl.getValue().replace(" ", "%20"));
			}

			return statCategoryUrlsResult;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeBoxScoreCategoryUrls.", e);
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Lists every sub-category, the selected one included, each tagged with the current top-level
	 * category as its subtitle. Items without a link are still added, with no url. Needs a
	 * constructed instance for hrefPath.
	 */
	@Override
	public List parseBoxScoreTypes(Document allStatsPage) {
		try {
			List<LabeledItem> urlList = new ArrayList<LabeledItem>();

			// Figure out which stats category was current
			List<Element> curCategory = new JDOMXPath("//div[@id='statnav']/div[1]/ul/li[contains(@class,'selected')]").selectNodes(allStatsPage);
			List<Element> curCategoryOptions = new JDOMXPath("//div[@id='statsubnav']/ul/li").selectNodes(allStatsPage);
			String statCurrentCategory = null;
			if (curCategory.size() > 0) {
				statCurrentCategory = curCategory.get(0).getValue();
			}
			for (Element option : curCategoryOptions) {
				LabeledItem header = new LabeledItem();
				header.title = option.getValue();
				if (statCurrentCategory != null) {
					header.subtitle = statCurrentCategory;
				}
				// A link's spaces are replaced with %20, the same escaping
				// parseBoxScoreCategoryUrls applies.
				List<Attribute> headerUrls = hrefPath.selectNodes(option);
				if (headerUrls.size() > 0) {
					header.url = headerUrls.get(0).getValue();
					header.url = header.url.replace(" ", "%20");
				}
				urlList.add(header);
			}

			return urlList;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeBoxScoreTypes.", e);
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Static, so it can be called without an instance and does not rely on the shared paths.
	 * Returns the realimg attribute of the image in the team navigation, or null when it is absent
	 * or the XPath fails.
	 */
	public static String scrapeRosterImageUrl(Document allStatsPage) {
		try {
			final JDOMXPath imageUrlPath = new JDOMXPath("//*[@id='teamnav']/img/@realimg");
			@SuppressWarnings("unchecked")
			List<Attribute> urls = imageUrlPath.selectNodes(allStatsPage);
			String url = null;
			if (urls.size() > 0) {
				url = urls.get(0).getValue();
			}
			return url;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeRosterImageUrl.", e);
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Reads the table with id statTable0, passing false for isOptional.
	 */
	@Override
	public List parsePlayerStats(Document doc) {
		return parseStatTable(doc, "statTable0", false);	
	}


	/**
	 * Passes false for isOptional. xpathString is a table id, not an XPath.
	 */
	@Override
	public List parseStatTable(Document doc, String xpathString) {
		return parseStatTable(doc, xpathString, false);
	}


	/**
	 * Reads the table whose id is xpathString into one LineupRoster per named row. The first
	 * header row gives column groups with colspans, and the second gives the individual stat
	 * labels. Returns an empty list for a table with no rows, and null when the page shows its
	 * no-players message or an XPath fails. Other failures propagate.
	 */
	@Override
	public List parseStatTable(Document doc, String xpathString, boolean isOptional) {
		try {
			List<LineupRoster> outList = new ArrayList<LineupRoster>();
			// The id is placed inside single quotes in the expression, so the same table is
			// queried three times: top headers, sub-headers and body rows.
			String elements = "//table[@id='";
			elements += xpathString;
			elements += "']/thead/tr[1]/th";
			List<Element> statHeadersTop = (new JDOMXPath(elements)).selectNodes(doc);
			elements = "//table[@id='";
			elements += xpathString;
			elements += "']/thead/tr[2]/th";
			List<Element> statHeaders = (new JDOMXPath(elements)).selectNodes(doc);
			elements = "//table[@id='";
			elements += xpathString;
			elements += "']/tbody/tr";

			List<Element> statRoster = (new JDOMXPath(elements)).selectNodes(doc);
			// Parsing goes ahead unless the first row's text is exactly the page's no-players
			// message.
			if (statRoster.size() <= 0 || ! statRoster.get(0).getValue().equals("The are no players that match the filter")) {

				// Obtain list of multidimensional stats
				int statNdx = 0;
				// Repeats each sub-header's index once per column it spans, so a cell index can be
				// mapped to its label. For example, sub-headers [A with colspan 2, B, C] give [0,
				// 0, 1, 2], so cell 1 reads label A and cell 2 reads B. The indexes count from the
				// row's first cell.
				List<Integer> statToEntryMapping = new ArrayList<Integer>();
				for (Element th : statHeaders) {
					String colSpan = th.getAttributeValue("colspan");
					if (colSpan != null) {
						int colVal = Integer.parseInt(colSpan);
						for (int span = 0; span < colVal; ++span) {
							statToEntryMapping.add(statNdx);
						}
					} else statToEntryMapping.add(statNdx);
					++statNdx;
				}

				// Needs a constructed instance: cellPath and the other shared paths are used from
				// here on.
				for( Element player : statRoster ) {
					List<Element> rowCells = cellPath.selectNodes(player); // cells of the row
					// Rows with one cell or fewer, such as message or spacer rows, are skipped.
					if (1 < rowCells.size()) {
						LineupRoster info = new LineupRoster ();

						// stat is the current row-cell index. Each top header uses up as many
						// cells as its colspan, so the header spans must add up to the row's
						// layout.
						int stat = 0;
						for (Element th: statHeadersTop)
						{
							int thColSpan = 1;
							String colSpan = th.getAttributeValue("colspan");
							if (colSpan != null) {
								thColSpan = Integer.parseInt(colSpan);
							}
							String classValue = th.getAttributeValue("class");
							// Matched exactly, unlike the substring checks below. Top headers must
							// carry a class attribute.
							if (classValue.equals("owner")) {
								int location = stat;
								// The owner cell's text becomes statusNote, and the href of its
								// first child element, if it is an Element, becomes ownerUrl.
								Element statElt = rowCells.get(location);
								info.statusNote = statElt.getValue();
								if (statElt.getChildren().size() > 0) {
									Object obj = statElt.getChildren().get(0);
									if (obj instanceof Element) {
										// go up to get anchor URL for owner
										Element anchor = (Element) obj;
										info.ownerUrl = anchor.getAttributeValue("href");
									}
								}
								stat += thColSpan;
							} else if (classValue.contains("player") ||
									classValue.contains("action") ||
									classValue.contains("check") ||
									classValue.contains("opp")) {
								if (classValue.contains("player")) {
									List<Element> elts = JDomUtils.filterElements(rowCells.get(stat).getChildren());// should be a span or link (contained by div), then a tiny row
									if (elts.size() >= 2) {
										Element anchor = elts.get(0);
										info.name = anchor.getValue().trim();

										List<Attribute> anchorHrefs = hrefPath.selectNodes(anchor);
										if (anchorHrefs.size() > 0) {
											String href = anchorHrefs.get(0).getValue();
											// The id is the digits after "players/":
											// ".../players/7200/news" gives "7200". A link with no
											// digits there gives an empty id.
											Pattern playerID = Pattern.compile("players/(\\d*)");
											Matcher playerMatcher = playerID.matcher(href);
											if (playerMatcher.find()) {
												info.id = playerMatcher.group().substring("players/".length());
											}
										}

										Element furtherElts = elts.get(1);
										List<Element> detailSpans = firstSpanPath.selectNodes(furtherElts);// should be a span with three parts, last is pos + team.
										List<Element> injurySpans = secondSpanPath.selectNodes(furtherElts);// should be a span maybe with text INJ in it.
										if (detailSpans.size() > 0) {
											info.statText = detailSpans.get(0).getValue();
											// The last " - " part, up to ")", is the position:
											// "(NE - QB)" splits into "(NE" and "QB)", giving
											// "QB". That part must contain ")", or substring
											// throws.
											String[] parts = info.statText.split(" - ");
											if (parts.length > 0 ){
												String posstring = parts[parts.length - 1].trim();
												int paren = posstring.indexOf(")");
												info.position = posstring.substring(0, paren);
											}
										}
										if (injurySpans.size() > 0) {
											String injString = injurySpans.get(0).getValue();
											if (injString.equals("INJ")) {
												info.locked = true;
											} else if (injString.equals("NA")) {
												info.benched = true;
											}
										}
									}
								} else if (classValue.contains("check")) {
									// search for a checkbox in the cell:
									Element col = rowCells.get(stat);
									// The checkbox value becomes playerKey and its name becomes
									// team; the presence of a checked attribute marks the player
									// as starting.
									List<Attribute> checkValues = valuePath.selectNodes(col);
									List<Attribute> checkNames = namePath.selectNodes(col);
									List<Attribute> checkedValues = checkedPath.selectNodes(col);
									if (checkValues.size() > 0) {
										info.playerKey = checkValues.get(0).getValue();
									}
									if (checkNames.size() > 0) {
										info.team = checkNames.get(0).getValue();
									}
									if (checkedValues.size() > 0) {
										info.starting = true;
									}

								} else if (classValue.contains("action")) {
									// search for the add / drop links:
									Element col = rowCells.get(stat);
									// The first link's href is stored in opponent. The digits
									// after "pid=" then replace any id taken from the player link,
									// for example "...&pid=1234&..." gives "1234". Columns matched
									// only as "opp" consume their span and record nothing.
									List<Attribute> hrefs = hrefPath.selectNodes(col);
									if (hrefs.size() > 0) {
										info.opponent = hrefs.get(0).getValue();
										Pattern playerID = Pattern.compile("pid=(\\d*)");
										Matcher playerMatcher = playerID.matcher(info.opponent);
										if (playerMatcher.find()) {
											info.id = playerMatcher.group().substring("pid=".length());
										}
									}
								}
								stat += thColSpan;
							}
							else {
								// Each spanned cell becomes one entry: name is the top header
								// text, label the sub-header found through statToEntryMapping, and
								// value the cell text.
								for (int ii = 0; ii < thColSpan; ++ii) {
									RosterEntry statLine1 = new RosterEntry();
									statLine1.name = th.getValue();

									Element col = statHeaders.get(statToEntryMapping.get(stat));
									Element colEntry = rowCells.get(stat);
									statLine1.label = col.getValue();
									statLine1.value = colEntry.getValue();
									info.players.add(statLine1);

									String entryPathExpr = "";
									if (statLine1.name != null) {
										entryPathExpr += statLine1.name + " ";
									}
									entryPathExpr += statLine1.label;	// stat name, and stat
									++stat;
								}
							}
						}
						info.mergeDuplicates();

						// Rows with no player name, or with the placeholder name, are left out of
						// the result.
						if (info.name != null && ! info.name.equals ("--empty--")) {
							outList.add(info);
						}
					}
				}
				return outList;
			}
			// Reached only when the first row is the no-players message.
			return null;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapePlayerStatsWithStatTableIncoming.", e);
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Fills a PlayerStatSort with the key, options and current choice of the position, stat and
	 * cut-type dropdowns and of the sortable column links. Needs a constructed instance for the
	 * shared paths. An absent control leaves its fields unset, and an XPath error returns null.
	 */
	@Override
	public PlayerStatSort parseStatSort(Document allStatsDoc) {
		PlayerStatSort sort = new PlayerStatSort();

		try {

			// Figure out which position, cut type, stat and sort column are current
			List<Element> statSelElts = statSelectPath.selectNodes(allStatsDoc);
			List<Element> cutTypeSelElts = cutTypeSelectPath.selectNodes(allStatsDoc);
			List<Element> posTypeSelElts = posSelectPath.selectNodes(allStatsDoc);
			List<Element> statColLinks = statHeaderLinkPath.selectNodes(allStatsDoc);
			List<Element> statColHeaders = sortedHeaderPath.selectNodes(allStatsDoc);

			// Each option becomes a NamedId of its text and value. When several options carry
			// selected, the last one wins; when none does, posType is not assigned.
			if (posTypeSelElts.size() > 0) {
				Element select = posTypeSelElts.get(0);
				sort.posTypeKey = select.getAttributeValue("name");
				// Scan the options:
				List<Element> options = optionPath.selectNodes(select);
				for (Element option : options) {
					NamedId candidate = new NamedId();
					candidate.name = option.getValue();
					candidate.id = option.getAttributeValue("value");
					sort.posTypes.add(candidate);
					Attribute selected = option.getAttribute("selected");
					if (selected != null) {
						sort.posType = candidate;
					}
				}
			}

			if (statSelElts.size() > 0) {
				Element select = statSelElts.get(0);
				sort.statSortKey = select.getAttributeValue("name");
				// Scan the options:
				List<Element> options = optionPath.selectNodes(select);
				for (Element option : options) {
					// Each option is something like this:
					// <option value="PLAYERINFO">Player Info</option>
					NamedId candidate = new NamedId();
					candidate.name = option.getValue();
					candidate.id = option.getAttributeValue("value");
					sort.statSortTypes.add(candidate);
					Attribute selected = option.getAttribute("selected");
					if (selected != null) {
						sort.statSortType = candidate;
					}
				}
			}

			// Current sort filter column
			String statColumnHeader = null;
			// The text of the currently sorted column is later compared with each link's text to
			// mark the current sort.
			if (statColHeaders.size() > 0) {
				statColumnHeader = statColHeaders.get(0).getValue();
			}
			for (Element link : statColLinks) {
				// A stat column link looks like this:
				// <a href="players?status=ALL&amp;pos=QB&amp;stat1=S_PS_2009&amp;stat2=0&amp;sort=OR_RK_2009&amp;sdir=1&amp;count=0">Opp</a>

				String hrefvalue = link.getAttributeValue("href");
				// \w+ stops at the next "&", so the quoted link yields "sort=OR_RK_2009", which
				// splits into key "sort" and id "OR_RK_2009".
				Pattern colSorter = Pattern.compile("sort=\\w+");
				Matcher sorterMatch = colSorter.matcher(hrefvalue);
				if (sorterMatch.find()) {
					NamedId candidate = new NamedId();
					candidate.name = link.getValue();
					String sortValue = sorterMatch.group();
					String[] parts = sortValue.split("=");
					sort.sortTypes.add(candidate);
					// A candidate is added to sortTypes before its id is set, so a match that did
					// not split into two parts stays in the list with no id.
					if (2 == parts.length) {
						if (sort.sortTypeKey== null)
						{
							sort.sortTypeKey = parts[0];	// NOTE: this only picks up the first of the stat options..
						}
						// Set the value, and see if it's the same as what is shown on the page:
						candidate.id = parts[1];
						// Only an exact text match with the sorted header marks the current sort,
						// so the last matching link wins.
						if (candidate.name.equals(statColumnHeader)) {
							sort.sortType = candidate;
						}
					}
				}
			}

			// Handled the same way as the position dropdown, filling the subSort fields.
			List<Element> weeks = cutTypeSelElts;
			if (weeks.size() > 0) {
				Element select = cutTypeSelElts.get(0);
				sort.subSortTypeKey = select.getAttributeValue("name");
				// Scan the options:
				List<Element> options = optionPath.selectNodes(select);
				for (Element option : options) {
					NamedId candidate = new NamedId();
					candidate.name = option.getValue();
					candidate.id = option.getAttributeValue("value");
					sort.subSortTypes.add(candidate);
					Attribute selected = option.getAttribute("selected");
					if (selected != null) {
						sort.subSortType = candidate;
					}
				}
			}

			return sort;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapePlayerStatSort.", e);
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Delegates to parsePlayerStats, so waiver pages are read from the statTable0 layout.
	 */
	@Override
	public List parseWaivers(Document doc) {
		return parsePlayerStats(doc);
	}

	/**
	 * Returns the src of the first image directly under any div, in document order, or null when
	 * there is none or the XPath fails.
	 */
	@Override
	public String parsePlayerImageUrl(Document statPage) {
		try {
			// This is an attribute/value pair
			List<Attribute> imgList = new JDOMXPath("//div/img/@src").selectNodes(statPage);
			if (imgList.size() > 0 )
			{
				return imgList.get(0).getValue();
			}
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapePlayerImageUrl.", e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Returns the text of every first cell in rows of tables with class ysptblclbg3, with newlines
	 * removed. The array is empty when nothing matches and null on an XPath error.
	 */
	@Override
	public String[] parsePlayerNews(Document statPage) {
		try {
			String[] columns = null;
			// td[1] picks the first td of each row.
			List<Element> dayCols = new JDOMXPath("//table[@class='ysptblclbg3']//td[1]").selectNodes(statPage);
			columns = new String[dayCols.size()];
			int dayNdx = 0;
			for (Element e : dayCols) {
				columns[dayNdx++] = e.getValue().replace("\n", "");
			}
			return columns;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapePlayerImageUrl.", e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Turns each transaction row with at least six element cells into a TradeEntry. Cell 0 is the
	 * date, cell 2 the type, and cells 3 and 4 the parties. Rows of any other type are skipped.
	 */
	@Override
	public List parseTransactions(Document statPage) {
		try {
			List<TradeEntry> results = new ArrayList<TradeEntry>();

			final JDOMXPath transactionMsgPath = new JDOMXPath("//div[@id='transactions']//table/tbody/tr");

			@SuppressWarnings("unchecked")
			List<Element> messages = transactionMsgPath.selectNodes(statPage);
			for (Element message : messages) {
				TradeEntry tx = null;
				List<Element> msgLine = JDomUtils.filterElements(message.getChildren());
				if (msgLine.size() >= 6) {
					String type = msgLine.get(2).getValue();
					// Names come from the linked anchors with an onclick attribute in the row's
					// player cells and are joined into one string by DateFormatter.joinValues.
					JDOMXPath playerNamePath = new JDOMXPath("td[@class='player']/a[@onclick]");
					@SuppressWarnings("unchecked")
					List<Element> playerNameElmts = playerNamePath.selectNodes(message);
					String playerName = DateFormatter.joinValues(playerNameElmts);
					tx = new TradeEntry();
					// The date text is passed to DateFormatter.reformatDate with input pattern
					// "MMM d h:mma" and output pattern "M/d".
					tx.date = DateFormatter.reformatDate(msgLine.get(0).getValue(), "MMM d h:mma", "M/d");
					// Type matching is exact and case-sensitive. For Add the owner is cell 4 and
					// the source cell 3; for Drop, Trade and vetoed trades the owner is cell 3 and
					// the other party cell 4.
					if (type.equals("Add")) {
						tx.owner = msgLine.get(4).getValue();
						tx.description = "Added " + playerName + " from " + msgLine.get(3).getValue();
					} else if (type.equals("Drop")) {
						tx.owner = msgLine.get(3).getValue();
						tx.description = "Dropped " + playerName + " to " + msgLine.get(4).getValue();
					} else if (type.equals("Trade")) {
						tx.owner = msgLine.get(3).getValue();
						tx.description = "Traded " + playerName + " to " + msgLine.get(4).getValue();
					} else if (type.equals("Trade (vetoed)")) {
						tx.owner = msgLine.get(3).getValue();
						String otherTeam = msgLine.get(4).getValue();
						tx.description = playerName + " to " + otherTeam + " trade was vetoed";
					}
					else continue; //ignore commish changes and etc.
					results.add(tx);
				}
			}
			return results;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeTransactions.", e);
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Lists the transaction tabs as LabeledItems with title and link, leaving out the tab whose
	 * trimmed text is "Commish Changes". Returns null on an XPath error.
	 */
	@Override
	public List parseTransactionTypes(Document doc) {
		try {

			List<LabeledItem> result = new ArrayList<LabeledItem>();

			final JDOMXPath mainPageURL2Path = new JDOMXPath("//div[@id='transactions']//div[@class='moduletabs navlist']/ul/li");

			@SuppressWarnings("unchecked")
			List<Element> liElements = mainPageURL2Path.selectNodes(doc);
			for (Element li : liElements) {
				String value = li.getValue();	// "News", "Commish Changes", etc.
				// The comparison uses trimmed text, while the stored title below keeps the
				// untrimmed text.
				if (!value.trim().equals("Commish Changes")) {
					LabeledItem transactionRef = new LabeledItem();
					JDOMXPath linkPath = new JDOMXPath("a/@href");
					@SuppressWarnings("unchecked")
					List<Attribute> links = linkPath.selectNodes(li);
					// Get the URL of the separate pages we need to scan for more data.
					if (links.size() > 0) {
						transactionRef.url = links.get(0).getValue();	// link itself
					}
					// A tab without a link is still added, with no url.
					transactionRef.title = li.getValue();
					result.add(transactionRef);
				}
			}

			return result;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeTransactionTypes.", e);
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * The parameter holds JSON text, not HTML. Players are read from the aResult array of the
	 * first element of the "objects" array.
	 */
	@Override
	public List parsePlayerSearchResults(String html) {
		List<ContactInfo> result = new ArrayList<ContactInfo>();

		try {
			JSONObject json = new JSONObject( html );
			JSONArray players = json.getJSONArray("objects");
			// An empty "objects" array makes get(0) throw JSONException, which is handled like any
			// other format mismatch.
			JSONObject firstObject = ((JSONObject) players.get(0));
			JSONArray playerArray = firstObject.getJSONArray("aResult");
			int nPlayers = playerArray.length();
			for ( int k = 0; k < nPlayers; k++ )
			{
				JSONObject arr = playerArray.getJSONObject(k);
				ContactInfo bmc = new ContactInfo();

				// Each player must have all four keys; a missing one throws JSONException and the
				// whole call returns null, not a partial list.
				bmc.playerName = arr.getString("sPlayerName").trim();
				bmc.team = arr.getString("sTeam");
				bmc.position = arr.getString("sPosition");
				bmc.playerId = arr.getString("nPlayerId");
				result.add(bmc);
			}

		}
		catch ( JSONException je )
		{
			// The failure is reported through FlurryAgent as well as the log before returning
			// null.
			FlurryAgent.onError("FanMo BUG!", "Unable to parse JSON for Yahoo scrapePlayerSearchService. Did Yahoo change their format?", null);
			Log.e("FanMo", "Unable to parse JSON for Yahoo scrapePlayerSearchService. Did Yahoo change their format?", je);
			return null;
		}

		return result;
	}


	/**
	 * Reads each row of the message table into a StatLine with subject, author, date and link. A
	 * row adds a StatLine even when none of these are found.
	 */
	@Override
	public List parseMessages(Document loggedInChecked) {
		try {
			List<StatLine> results = new ArrayList<StatLine>();

			// Uses the XPathUtil helper, which compiles each expression on every call, instead of
			// the shared compiled paths.
			final List<Element> messages = XPathUtil.selectNodes(loggedInChecked, "//div[@class='bd']/table/tbody/tr");

			for (Element message : messages) {
				StatLine statLine = new StatLine();
				// The subject is the first span in the topic cell, the author the a[2] anchor in
				// it, and the url the href of the a[1] anchor.
				List<Element> title = XPathUtil.selectNodes(message, "td[@class='topic']//span");
				List<Element> author = XPathUtil.selectNodes(message, "td[@class='topic']//a[2]");
				List<Element> date = XPathUtil.selectNodes(message, "td[@class='created']");
				List<Attribute> url = XPathUtil.selectNodes(message, "td[@class='topic']//a[1]/@href");

				if(title.size()>0){
					statLine.subject = title.get(0).getValue();
				}

				if(author.size()>0){
					statLine.author = author.get(0).getValue();
				}

				if(date.size()>0){
					statLine.date= date.get(0).getValue();
				}

				if(url.size()>0){
					statLine.url = url.get(0).getValue();
				}

				results.add(statLine);
			}

			return results;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeMessages.", e);
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Returns the trimmed text of the first div whose class contains "body", "Message not
	 * retrieved." when there is none, and null on an XPath error.
	 */
	@Override
	public String parsePostBody(Document loggedInChecked) {
		try {

			String body = "Message not retrieved.";
			// contains() is a substring test, so classes such as "message-body" also match and the
			// first one in document order is used.
			final List<Element> postBody = XPathUtil.selectNodes(loggedInChecked, "//div[contains(@class,'body')]");

			if(!postBody.isEmpty()){
				body = postBody.get(0).getValue().trim();
			}
			return body;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapePostBody.", e);
			e.printStackTrace();
			return null;
		}

	}


	/**
	 * Turns each thread-message div into a reply StatLine. The author comes from the data-author
	 * attribute and the body from the message-body section. statLine must be non-null, since its
	 * subject and url are copied onto every reply.
	 */
	@Override
	public List parseMessageReplies(Document statPage, StatLine statLine) {

		try {
			List<StatLine> lines = new ArrayList<StatLine>();

			List<Element> posts = XPathUtil.selectNodes(statPage, "//div[contains(@class,'thread-message')]");

			for (Element post : posts) {
				List<Attribute> detailID = XPathUtil.selectNodes(post, "@data-author");
				// The date is the text node that follows the br inside the user-info span.
				List<Text> date = XPathUtil.selectNodes(post, "*//div[@class='user-info']/span/br/following-sibling::text()");
				List<Element> body = XPathUtil.selectNodes(post, "*//div[@class='section message-body']");
				StatLine newLine = new StatLine();
				if(detailID.size()>0){
					newLine.author = detailID.get(0).getValue();
				}

				if(date.size()>0){
					newLine.date = date.get(0).getValue();	
				}

				if(body.size()>0){
					newLine.body = body.get(0).getValue();
				}
				// Every reply's subject is the parent's subject prefixed with "Re: ", and it
				// shares the parent's url.
				newLine.subject = "Re: " + statLine.subject;
				newLine.url = statLine.url;
				lines.add(newLine);
			}
			return lines;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error Yahoo scrapeMessages.", e);
			e.printStackTrace();
			return null;
		}
	}
}
