/*
 * Turns ESPN fantasy league pages, already parsed into JDOM documents, into the app's model
 * objects: standings, scoreboard matchups, box-score details, rosters, player stat tables, sort
 * options, transactions and message boards, plus a JSON player search. Each parse method stands
 * alone: it runs XPath queries over the document, walks the matching rows in page order, and reads
 * cell text and attributes by position or by class name. Several methods read the shared
 * FantasyMonster.currentTeam to build league URLs from its ownerName, logoUrl and base URL, so
 * that field must be set before they are called. The table parsers carry state from heading rows
 * (column group names and stat labels) down to the player rows below them, so rows must be
 * processed in document order. The public methods that run queries catch JaxenException, log it,
 * and return null, zero or a default value.
 */
package com.ralralia.fantasymonster.football2011.comm.espn;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.JDomUtils;
import com.ralralia.fantasymonster.football2011.model.ContactInfo;
import com.ralralia.fantasymonster.football2011.model.DraftPick;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueFormat;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.Matchup;
import com.ralralia.fantasymonster.football2011.model.NameComparator;
import com.ralralia.fantasymonster.football2011.model.NamedId;
import com.ralralia.fantasymonster.football2011.model.PlayerBase;
import com.ralralia.fantasymonster.football2011.model.PlayerRow;
import com.ralralia.fantasymonster.football2011.model.PlayerStatSort;
import com.ralralia.fantasymonster.football2011.model.RecordBase;
import com.ralralia.fantasymonster.football2011.model.RosterEntry;
import com.ralralia.fantasymonster.football2011.model.StatLine;
import com.ralralia.fantasymonster.football2011.model.TeamChoice;
import com.ralralia.fantasymonster.football2011.model.TradeEntry;
import com.ralralia.fantasymonster.football2011.util.DateFormatter;
import com.ralralia.util.DateUtil;
import com.ralralia.util.StringExtractor;
import com.ralralia.util.XPathUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jaxen.JaxenException;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;
import org.jdom.output.XMLOutputter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scrapes ESPN fantasy league pages into model objects.
 */
public class EspnScraper2 implements FantasyPageParser {

	/**
	 * Builds a map from each standings table's heading text to its list of team rows; the TreeMap
	 * keeps the titles sorted. It matches tableBody tables without an id, or the table with id
	 * standingsTable. Within a table, tableHead rows set the title, tableSubHead rows switch
	 * league.format to ROTO or H2H from the column text, and any other row with enough cells
	 * becomes a DraftPick. Setting league.format on the passed league is a side effect that
	 * callers see. A table with no tableHead row is filed under "none", and a later table with the
	 * same title replaces the earlier list.
	 */
	@Override
	public final Map parseLeagueStandings(Document doc, League league) {
		try {

			final Map map = new TreeMap();

			final List tables = XPathUtil.selectNodes(doc, "//table[@class='tableBody' and not(@id) or @id = 'standingsTable']");
			for (Iterator iter = tables.iterator(); iter.hasNext();) {
				Element table = (Element) iter.next();

				List gamecenterViews = XPathUtil.selectNodes(table, "tbody//tr");
				List defaultValues = new ArrayList();

				// The title defaults to "none". divisionIdx numbers H2H teams within this table
				// from 1 in row order, because H2H rows carry no rank cell of their own.
				String title = "none";
				int divisionIdx = 1;
				for (Iterator looper = gamecenterViews.iterator(); looper.hasNext();) {
					Element e = (Element) looper.next();
					String clazz = e.getAttributeValue("class");
					if (null == clazz) {
						clazz = "";
					}
					// Rows without a class attribute were mapped to "" above, so they fall through
					// to the data-row branch rather than failing here.
					if (clazz.equalsIgnoreCase("tableHead")) {
						title = e.getValue();
					}
					else if (clazz.equalsIgnoreCase("tableSubHead")) {
						String subHeadText = e.getValue();
						if (subHeadText.contains("TOTALPTS")) {
							league.format = LeagueFormat.ROTO;
						}
						else if (subHeadText.contains("WLT")) {
							league.format = LeagueFormat.H2H;
						}
					}
					else {

						List tds = JDomUtils.filterElements(e.getChildren());
						// H2H rows need a team cell followed by wins, losses and ties, so at least
						// four cells; other formats need at least three. Shorter rows, such as
						// spacers, are skipped. The format tested is whatever the last subhead row
						// set, or the league's earlier value if no subhead has been seen yet.
						if (tds.size() >= (league.format == LeagueFormat.H2H ? 4 : 3)) {

							DraftPick pick = new DraftPick();

							if (league.format == LeagueFormat.H2H) {

								// Team link in the first column
								Element link = (Element) ((Element) tds.get(0)).getChildren().get(0);
								// Wins 5, losses 3 and ties 1 give the record "5-3-1"; the last
								// cell, whatever its position, supplies the games-back text.
								String wins = ((Element) tds.get(1)).getValue();
								String losses = ((Element) tds.get(2)).getValue();
								String ties = ((Element) tds.get(3)).getValue();
								// The rank is the row's position among H2H rows in this table, not
								// a value read from the page.
								pick.rank = Integer.toString(divisionIdx);
								pick.teamName = link.getValue();
								pick.teamUrl = link.getAttributeValue("href");
								pick.record = wins + "-" + losses + "-" + ties;
								pick.detail = "Games Back: " + ((Element) tds.get(tds.size() - 1)).getValue();
								divisionIdx++;
							}
							else {

								// Team link in the second column, rank in the first
								Element link = (Element) ((Element) tds.get(1)).getChildren().get(0);
								// For ROTO, the rank comes from the first cell, the record from
								// the second-to-last cell, and the detail from the last cell with
								// "Total Change: " prefixed.
								pick.rank = ((Element) tds.get(0)).getValue();
								pick.teamName = link.getValue();
								pick.teamUrl = link.getAttributeValue("href");
								pick.record = ((Element) tds.get(tds.size() - 2)).getValue();
								pick.detail = "Total Change: " + ((Element) tds.get(tds.size() - 1)).getValue();
							}
							defaultValues.add(pick);
						}
					}
				}
				// The title is stored even when the table produced no rows, so the map then holds
				// an empty list under it.
				map.put(title, defaultValues);
			}
			return map;
		}
		catch (JaxenException e) {
			// Any XPath failure discards the tables already parsed and returns null, not a partial
			// map.
			Log.e("FanMo", "XPath error ESPN scrapeLeagueStandings.", e);
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Ignores doc and builds a relative path from currentTeam: the theme's ESPN suffix, then the
	 * boxscorefull page with leagueId taken from ownerName and teamId from logoUrl. With ownerName
	 * 123 and logoUrl 4 the result ends in
	 * "/boxscorefull?leagueId=123&teamId=4&view=scoringPeriod". No host is prepended here, unlike
	 * the week links built in parseLeagueMatchups.
	 */
	@Override
	public final String parseMyMatchupUrl(Document doc) {
		League team = FantasyMonster.currentTeam;
		StringBuilder sb = new StringBuilder(LeagueTheme.getEspnSuffix(team));
		sb.append("/boxscorefull?leagueId=");
		sb.append(team.ownerName);
		sb.append("&teamId=");
		sb.append(team.logoUrl);
		sb.append("&view=scoringPeriod");
		return sb.toString();
	}

	/**
	 * Returns a map from "Week N" LabeledItems, ordered by NameComparator, to either the current
	 * page's parsed matchup list or the LabeledItem itself. It walks the matchupPeriodId links in
	 * page order and expects the ids to run 1, 2, 3 and so on. The first id that skips ahead marks
	 * a week with no link of its own, and that week receives the parsed matchups. Every week that
	 * does have a link maps to its own item, which holds the scoreboard URL for that week.
	 */
	@Override
	public final Map parseLeagueMatchups(Document doc) {

		try {
			final League team = FantasyMonster.currentTeam;

			Map realMap = new TreeMap(new NameComparator());
			List mainList = parseMatchups(doc);
			// Only the href attributes are selected, so each element of idRefs is an Attribute
			// rather than an Element.
			List idRefs = XPathUtil.selectNodes(doc, "//a[contains(@href,'matchupPeriodId')]/@href");
			int lastIdx = 1;

			boolean dynamicWeeks = false;

			for (Iterator iter = idRefs.iterator(); iter.hasNext();) {
				Attribute nextRef = (Attribute) iter.next();
				String nextLink = nextRef.getValue();
				// A link ending in "matchupPeriodId=3" gives id 3. Each link must carry digits
				// after "matchupPeriodId="; otherwise parseInt throws NumberFormatException, which
				// is not caught here.
				final int id = Integer.parseInt(StringExtractor.firstMatchGroup(nextLink, "matchupPeriodId=(\\d*)", 1));

				// Given links 1, 2, 4: at id 4, lastIdx is 3, so Week 3 receives mainList and
				// lastIdx becomes 4. The link's own Week 4 item is then added below, and lastIdx
				// ends at 5. Once a gap is filled, lastIdx lines up with the later ids again.
				if (id != lastIdx) {
					dynamicWeeks = true;
					LabeledItem li = new LabeledItem();
					li.title = "Week " + lastIdx;
					li.url = "http://games.espn.go.com" + LeagueTheme.getEspnSuffix(team)
							+ "/scoreboard?leagueId="
							+ team.ownerName
							+ "&matchupPeriodId="
							+ lastIdx;
					realMap.put(li, mainList);
					lastIdx++;
				}
				// The item is stored as its own value, so a List value appears only for the week
				// or weeks filled with mainList.
				LabeledItem li = new LabeledItem();
				li.url = "http://games.espn.go.com" + LeagueTheme.getEspnSuffix(team) + "/scoreboard?leagueId=" + team.ownerName + "&matchupPeriodId=" + id;
				li.title = "Week " + id;
				realMap.put(li, li);
				lastIdx++;

			}
			// With no gap found, the week after the last link gets the matchup list. For
			// example, links 1, 2, 3 leave lastIdx at 4, so the added entry is Week 4.
			if (!dynamicWeeks) {
				int weekIdx = lastIdx;
				LabeledItem li = new LabeledItem();
				li.title = "Week " + weekIdx;
				li.url = "http://games.espn.go.com" + LeagueTheme.getEspnSuffix(team) + "/scoreboard?leagueId=" + team.ownerName + "&matchupPeriodId=" + weekIdx;
				realMap.put(li, mainList);
			}
			return realMap;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeLeagueMatchups.", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the scoreboard into PlayerRow pairs. Team rows come two per matchup, so rows i and i+1
	 * form one game and the (i/2)th boxscorefull link is that game's box score. If the
	 * linescoreTeamRow layout yields nothing, it retries with rows whose id contains
	 * activeteamrow, reading names and totals by class and id instead of by cell position.
	 */
	@Override
	public List parseMatchups(Document doc) {

		try {
			List coupleList = new ArrayList();
			List node = XPathUtil.selectNodes(doc, "//div[@id='scoreboardMatchups']//tr[@class='linescoreTeamRow']");
			List imgLinks = XPathUtil.selectNodes(doc, "//div[@id='scoreboardMatchups']//tr//a[contains(@href,'boxscorefull')]");

			int size = node.size();
			// Requires an even number of team rows and at least half that many box-score links; an
			// odd count makes node.get(i + 1) throw IndexOutOfBoundsException.
			for (int i = 0; i < size; i = i + 2) {

				Element firstRow = (Element) node.get(i);
				Element secondRow = (Element) node.get(i + 1);
				// Integer division pairs rows 0 and 1 with link 0, and rows 2 and 3 with link 1.
				Element link = (Element) imgLinks.get(i / 2);

				PlayerRow pr = new PlayerRow();

				List firstCells = JDomUtils.filterElements(firstRow.getChildren());
				List secondCells = JDomUtils.filterElements(secondRow.getChildren());

				// Keeps only the text before the first "(", dropping anything parenthesised after
				// the team name. Each score is its row's last cell.
				pr.firstTeam = ((Element) firstCells.get(0)).getValue().split("\\(")[0];
				pr.firstScore = ((Element) firstCells.get(firstCells.size() - 1)).getValue();
				pr.secondTeam = ((Element) secondCells.get(0)).getValue().split("\\(")[0];
				pr.secondScore = ((Element) secondCells.get(secondCells.size() - 1)).getValue();
				// A link ending in "&view=scoringperiod" becomes "&view=matchup". String.replace
				// is case-sensitive, so other spellings of the parameter are left as they are.
				pr.boxScoreUrl = link.getAttributeValue("href").replace("view=scoringperiod", "view=matchup");
				coupleList.add(pr);
			}
			// The fallback layout runs only when the first layout found no rows at all.
			if (coupleList.size() == 0) {
				node = XPathUtil.selectNodes(doc, "//tr[contains(@id,'activeteamrow')]");
				size = node.size();
				// The rows are paired the same way, and imgLinks from the first query is reused
				// for the box-score URLs.
				for (int i = 0; i < size; i = i + 2) {

					Element firstRow = (Element) node.get(i);
					Element secondRow = (Element) node.get(i + 1);
					Element link = (Element) imgLinks.get(i / 2);

					PlayerRow pr = new PlayerRow();

					List firstNames = XPathUtil.selectNodes(firstRow, "*//div[@class='name']/a");
					List secondNames = XPathUtil.selectNodes(secondRow, "*//div[@class='name']/a");
					List firstPoints = XPathUtil.selectNodes(firstRow, "td[contains(@id,'tmTotalPts')]");
					List secondPoints = XPathUtil.selectNodes(secondRow, "td[contains(@id,'tmTotalPts')]");

					// A missing name or points cell leaves that field null instead of failing the
					// row.
					if (firstNames.size() > 0) {
						pr.firstTeam = ((Element) firstNames.get(0)).getValue();
					}
					if (secondNames.size() > 0) {
						pr.secondTeam = ((Element) secondNames.get(0)).getValue();
					}
					if (firstPoints.size() > 0) {
						pr.firstScore = ((Element) firstPoints.get(0)).getValue();
					}
					if (secondPoints.size() > 0) {
						pr.secondScore = ((Element) secondPoints.get(0)).getValue();
					}

					pr.boxScoreUrl = link.getAttributeValue("href").replace("view=scoringperiod", "view=matchup");

					coupleList.add(pr);
				}
			}
			return coupleList;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeMatchup.", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Wraps a value as an XPath string literal. XPath 1.0 strings have no escape character, so a
	 * value containing an apostrophe is wrapped in double quotes instead. O'Neil becomes "O'Neil",
	 * and Bears becomes 'Bears'.
	 */
	private static String quoteForXPath(String item) {
		if (item.contains("'")) {
			return "\"" + item + "\"";
		}

		return "'" + item + "'";
	}

	/**
	 * Builds a RecordBase for one head-to-head box score. name and abbr receive the first and
	 * second team names from the teamInfos block, id and imageUrl receive their total scores,
	 * children receives one Matchup per stat category, and attributes and lookup receive each
	 * team's player groups keyed by group heading. Returns null when fewer than two team names are
	 * found, or on an XPath error.
	 */
	@Override
	public final RecordBase parseMatchupDetails(Document doc) {

		try {

			RecordBase opponentBase = new RecordBase();
			// The category headers, indexed by i, must line up with row1Stats and row2Stats, which
			// are read with the same index below.
			List stats = XPathUtil.selectNodes(doc, "//table[@class='tableBody']//tr[@class='tableSubHead']//th[@title]");

			List teamInfos = XPathUtil.selectNodes(doc, "//div[@id='teamInfos']//div[@class='bodyCopy']/div/b");
			if (teamInfos.size() > 1) {
				opponentBase.name = ((Element) teamInfos.get(0)).getValue();
				opponentBase.abbr = ((Element) teamInfos.get(1)).getValue();
			}
			else {
				Log.e("FanMo", "ESPN parseSummary found no two team names.");
				return null;
			}
			List teamDivs = XPathUtil.selectNodes(doc, "//div[@id='teamInfos']//div[@class='bodyCopy']");
			// The team names are inserted into XPath expressions, so they are quoted first so that
			// an apostrophe in a name does not end the literal early.
			String quotedName = quoteForXPath(opponentBase.name);
			String quotedAbbr = quoteForXPath(opponentBase.abbr);
			// row1 and row2 hold the total-score cells from the row that links each team: cells
			// whose id contains "total", or that hold a span whose id contains "Total".
			List row1 = XPathUtil.selectNodes(doc, "//table[@class='tableBody']//tr[contains(td/a," + quotedName + ")]/td[contains(@id,'total') or contains(span/@id,'Total')]");
			List row2 = XPathUtil.selectNodes(doc, "//table[@class='tableBody']//tr[contains(td/a," + quotedAbbr + ")]/td[contains(@id,'total') or contains(span/@id,'Total')]");

			List divs = XPathUtil.selectNodes(doc, "//table[contains(@id,'playertable') and not(contains(@class,'hideable'))]//tr");

			List row1Stats = XPathUtil.selectNodes(doc, "//table[@class='tableBody']//tr[@class='linescoreTeamRow' and contains(td[@class='teamName']," + quotedName + ")]//td[contains(@id,'Stat')]");
			List row2Stats = XPathUtil.selectNodes(doc, "//table[@class='tableBody']//tr[@class='linescoreTeamRow' and contains(td[@class='teamName']," + quotedAbbr + ")]//td[contains(@id,'Stat')]");

			if (row1.size() > 0) {
				opponentBase.id = ((Element) row1.get(0)).getValue();
			}
			if (row2.size() > 0) {
				opponentBase.imageUrl = ((Element) row2.get(0)).getValue();
			}

			// If either total is missing, both are replaced by the first two totalScore divs,
			// taken in page order as team one and then team two. This happens only when at least
			// two such divs exist.
			if (opponentBase.id == null || opponentBase.imageUrl == null) {
				List alternateScores = XPathUtil.selectNodes(doc, "//div[contains(@class,'totalScore')]");
				if (1 < alternateScores.size()) {
					opponentBase.id = ((Element) alternateScores.get(0)).getValue();
					opponentBase.imageUrl = ((Element) alternateScores.get(1)).getValue();
				}
			}

			List matchups = new ArrayList();
			// Each stat row must have at least as many cells as there are headers, and each of
			// those cells must carry a class attribute. Team one wins a category if its cell's
			// class contains "winning"; this is checked first, and NEITHER is kept when neither
			// cell is marked.
			for (int i = 0; i < stats.size(); i++) {
				String label = ((Element) stats.get(i)).getValue();
				String stat1 = ((Element) row1Stats.get(i)).getValue();
				String stat2 = ((Element) row2Stats.get(i)).getValue();
				TeamChoice winner = TeamChoice.NEITHER;
				if (((Element) row1Stats.get(i)).getAttributeValue("class").contains("winning")) {
					winner = TeamChoice.TEAM_ONE;
				}
				else
					if (((Element) row2Stats.get(i)).getAttributeValue("class").contains("winning")) {
						winner = TeamChoice.TEAM_TWO;
					}
				Matchup m = new Matchup(label, stat1, stat2, winner);
				matchups.add(m);
			}
			opponentBase.children = matchups;

			String subtext1 = null;
			String subtext2 = null;

			if (teamDivs.size() >= 2) {
				subtext1 = ((Element) teamDivs.get(0)).getValue();
				subtext2 = ((Element) teamDivs.get(1)).getValue();
			}

			// Player-table state: headerPrefixText is the current group heading (default
			// "Player"), playerList gathers that group's rows, and playerMap holds the current
			// team's groups. stickyHeaders holds the stat label cells of the latest RowSubhead2
			// row, and stickyHeaderText holds the column-group text expanded to one entry per
			// column.
			String headerPrefixText = "Player";
			Map playerMap = new HashMap();
			List playerList = new ArrayList();

			List stickyHeaders = null;
			List stickyHeaderText = new ArrayList();

			// Every row needs a class attribute, because contains is called on it. "RowSubhead2"
			// also contains "RowSubhead", so the RowSubhead2 test must stay ahead of the
			// RowSubhead test.
			for (Iterator iter = divs.iterator(); iter.hasNext();) {
				Element row = (Element) iter.next();
				String clazz = row.getAttributeValue("class");
				// A tableHead row starts a new team. The pending group is first stored in the old
				// map, then a fresh map is attached to whichever team's name the heading contains,
				// testing name before abbr. A heading that matches neither team gets a map that is
				// never stored.
				if (clazz.contains("tableHead")) {
					if ((null != playerList) && (playerList.size() > 0)) {
						playerMap.put(headerPrefixText, playerList);
						// playerList is cleared to null so the same group is not stored twice. A
						// RowSubhead row must follow before any Total or PlayerRow row, since
						// those rows add to playerList.
						playerList = null;
					}
					// Each team's header starts a new map of player groups
					playerMap = new HashMap();
					String teamName = row.getValue();
					if (teamName.contains(opponentBase.name)) {
						opponentBase.attributes = playerMap;
					}
					else
						if (teamName.contains(opponentBase.abbr)) {
							opponentBase.lookup = playerMap;
						}
				}
				else
					if (clazz.contains("RowSubhead2")) {
						stickyHeaders = XPathUtil.selectNodes(row, "td[contains(@class,'playertableStat')]");
					}
					else
						if (clazz.contains("RowSubhead")) {
							// The previous group is stored before the new list replaces it; a null
							// or empty list is not stored.
							if ((null != playerList) && (playerList.size() > 0)) {
								playerMap.put(headerPrefixText, playerList);
							}
							List children = JDomUtils.filterElements(row.getChildren());
							playerList = new ArrayList();
							// The heading comes from the first cell with "STARTERS: " removed, so
							// "STARTERS: QB" becomes "QB". A row with no cells keeps the previous
							// heading.
							headerPrefixText = (children.size() > 0) ? ((Element) children.get(0)).getValue().replace("STARTERS: ", "") : headerPrefixText;

							List headCells = XPathUtil.selectNodes(row, "th");
							int idx = 0;
							stickyHeaderText.clear();
							// Expands each header cell by its colspan so there is one text per
							// stat column. The first two th cells are skipped. Colspans 3 and 2 on
							// "A" and "B" give [A, A, A, B, B]. A th without colspan spans one
							// column.
							for (int i = 2; i < headCells.size(); i++) {

								final Element th = (Element) headCells.get(i);
								String colSpan = th.getAttributeValue("colspan");
								int cSpan = colSpan == null ? 1 : Integer.parseInt(colSpan);
								String thText = th.getValue();
								for (int ii = idx; ii < idx + cSpan; ii++) {
									stickyHeaderText.add(thText);
								}
								idx = idx + cSpan;
							}
						}
						else
							if (clazz.contains("Total")) {
								// The totals row becomes a PlayerBase with name and id both
								// "Total". It pairs each stat label with the cell at the same
								// index, so tds must have at least as many cells as stickyHeaders.
								List tds = XPathUtil.selectNodes(row, "td[contains(@class,'playertableStat')]");
								PlayerBase playerBase = new PlayerBase();
								playerBase.name = "Total";
								playerBase.id = "Total";
								for (int i = 0; i < stickyHeaders.size(); i++) {
									RosterEntry entry = new RosterEntry();
									if (i < stickyHeaderText.size()) {
										entry.name = (String) stickyHeaderText.get(i);
									}
									entry.label = ((Element) stickyHeaders.get(i)).getValue();
									entry.value = ((Element) tds.get(i)).getValue();
									String key = entry.name + "-" + entry.label;
									playerBase.players.add(entry);
								}
								playerList.add(playerBase);
							}
							else
								if (clazz.contains("PlayerRow")) {
									List nameLinks = XPathUtil.selectNodes(row, "td[contains(@class,'playertablePlayerName')]/a");
									List slot = XPathUtil.selectNodes(row, "td[contains(@class,'playerSlot')]");
									List statCells = XPathUtil.selectNodes(row, "td[contains(@class,'playertableStat')]");
									// A player row is kept only when its stat cell count equals
									// the label count, so that labels and values stay aligned by
									// index. Rows whose counts differ are dropped.
									if (statCells.size() == stickyHeaders.size()) {
										LineupRoster roster = new LineupRoster();

										if (nameLinks.size() > 0) {
											roster.name = ((Element) nameLinks.get(0)).getValue();
										}
										if (slot.size() > 0) {
											roster.position = ((Element) slot.get(0)).getValue();
										}

										for (int i = 0; i < stickyHeaders.size(); i++) {
											RosterEntry entry = new RosterEntry();
											if (i < stickyHeaderText.size()) {
												entry.name = (String) stickyHeaderText.get(i);
											}
											entry.label = ((Element) stickyHeaders.get(i)).getValue();
											entry.value = ((Element) statCells.get(i)).getValue();
											String key = entry.name + "-" + entry.label;

											roster.players.add(entry);
										}

										roster.mergeDuplicates();
										playerList.add(roster);
									}
								}
			}
			// The last group is stored here, because no later heading row triggers that step for
			// it.
			if ((null != playerList) && (playerList.size() > 0)) {
				playerMap.put(headerPrefixText, playerList);
			}
			return opponentBase;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeDetailedMatchup.", e);
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Returns a map from section heading to the LineupRoster rows of each player table, probing
	 * playertable_0 up to playertable_9. Each table keeps its own column group names (colBase,
	 * from the head row) and stat labels (strList, from the subhead row). pncPlayerRow rows become
	 * rosters with name, id, slot, slot moves and stats, and totals rows become an active roster
	 * holding only stats. Sections whose heading is BENCH or STARTERS keep the default key
	 * "PlayersN", and a repeated heading overwrites the earlier entry in the HashMap.
	 */
	@Override
	public final Map parseTeamRoster(Document doc) {
		try {

			final Map map = new HashMap();

			List tableList = new ArrayList();
			// At most ten tables are probed, and probing stops at the first id with no rows. A gap
			// therefore hides every later table, and the size check below always holds whenever it
			// is reached.
			for (int i = 0; i < 10; i++) {
				List node = XPathUtil.selectNodes(doc, "//table[@id='playertable_" + i + "']//tr");
				if (node.size() == 0) {
					break;
				}
				if (node.size() > 0) {
					tableList.add(node);
				}
			}

			for (int i = 0; i < tableList.size(); i++) {
				List node = (List) tableList.get(i);
				// Tables with fewer than two rows are skipped, since one row cannot hold both a
				// heading and a player.
				if (node.size() < 2) {
					continue;
				}

				// The default key carries the table index, for example Players0 or Players1.
				String headerName = "Players" + i;

				List colBase = new ArrayList();
				List strList = new ArrayList();

				List events = new ArrayList();
				for (Iterator iter = node.iterator(); iter.hasNext();) {
					Element e = (Element) iter.next();

					String clazz = e.getAttributeValue("class");
					// Every row needs a class attribute; contains on a missing class throws
					// NullPointerException, which is not caught here.
					if (clazz.contains("playerTableBgRowHead")) {
						List th = XPathUtil.selectNodes(e, "th");
						String txt = ((Element) th.get(0)).getValue();
						// Any first-cell text other than BENCH or STARTERS, in any letter case,
						// becomes the section key.
						if ((!txt.equalsIgnoreCase("BENCH")) && (!txt.equalsIgnoreCase("STARTERS"))) {
							headerName = txt;
						}

						int idx = 0;
						// The same colspan expansion as in parseMatchupDetails: the first two
						// header cells are skipped, and each remaining cell is repeated once per
						// spanned column. colBase is not cleared, so a second head row in the same
						// table appends after the first.
						for (int j = 2; j < th.size(); j++) {

							final Element cell = (Element) th.get(j);
							String colSpan = cell.getAttributeValue("colspan");
							int cSpan = colSpan == null ? 1 : Integer.parseInt(colSpan);
							String thText = cell.getValue();
							for (int ii = idx; ii < idx + cSpan; ii++) {
								colBase.add(thText);
							}
							idx = idx + cSpan;
						}
					}
					else
						if (clazz.contains("playerTableBgRowSubhead")) {
							// Labels are reset for each subhead row. A child counts as a label if
							// its class contains "playertable", or if it has no class and sits at
							// index 6 or later.
							strList.clear();
							List children = e.getChildren();
							for (int j = 0; j < children.size(); j++) {
								Element cell = (Element) children.get(j);
								String sclazz = cell.getAttributeValue("class");

								if ((sclazz != null && sclazz.contains("playertable")) || (j > 5 && sclazz == null)) {
									strList.add(cell.getValue());
								}
							}
						}
						else
							if (clazz.contains("pncPlayerRow")) {
								LineupRoster roster = new LineupRoster();
								List l = new ArrayList();
								List children = JDomUtils.filterElements(e.getChildren());
								for (int j = 0; j < children.size(); j++) {
									Element cell = (Element) children.get(j);
									String sclazz = cell.getAttributeValue("class");
									String sid = cell.getAttributeValue("id");
									// Branch order matters here: "playertablePlayerName" also
									// contains "playertable", so this branch must come before the
									// stat-value branch, or names would be counted as stats.
									if (sclazz != null && sclazz.contains("playertablePlayerName")) {
										if (cell.getChildren().size() > 0) {
											final Element link = (Element) cell.getChildren().get(0);
											roster.name = link.getValue();
											// The player id is taken from the playerid attribute
											// first, then from player_id, then from the playerId
											// query value in the href. With neither attribute
											// present, an href with "playerId=1234" gives "1234".
											String playerIdStr = link.getAttributeValue("playerid");
											String playerIdAttribute = link.getAttributeValue("player_id");
											String playerIdParameter = StringExtractor.firstMatchGroup(link.getAttributeValue("href"), "playerId=(\\d*)", 1);

											if (playerIdStr != null) {
												roster.id = playerIdStr;
											}
											else if( playerIdAttribute != null ){
												roster.id = playerIdAttribute;
											}
											else if( playerIdParameter != null ){
												roster.id = playerIdParameter;
											}

											List status = XPathUtil.selectNodes(cell, "span");
											if (status.size() > 0) {
												// A status span containing DTD sets locked, and an
												// "In Starting Lineup" marker sets hasBye.
												if (((Element) status.get(0)).getValue().contains("DTD")) {
													roster.locked = true;
												}
											}
											List starterMarks = XPathUtil.selectNodes(cell, "strong[@title='In Starting Lineup']");
											if (starterMarks.size() > 0) {
												roster.hasBye = true;
											}
										}
									}
									else
										if (sclazz != null && sclazz.contains("playerSlot")) {
											String slot = cell.getValue();
											// Slot names are normalised (Bench to BN, UTIL to
											// Util) with the same mapping the slot menu below
											// uses, so position matches the keys in eligibleSlots.
											if (slot.equals("Bench")) {
												slot = "BN";
											}
											else
												if (slot.equals("UTIL")) {
													slot = "Util";
												}
											roster.position = slot;
										}
										else
											if (sclazz != null && sclazz.contains("gameStatusDiv")) {
												roster.teamAbbr = cell.getValue();
												if (roster.teamAbbr == null) {
													roster.teamAbbr = "";
												}
											}
											else
												if (sclazz != null && (sclazz.contains("playertable") || sclazz.contains("pni-rosterview-closed")) ||
														(j > 5 && (sclazz == null || sclazz.equals("")))) {
													// Stat values are cells whose class contains
													// playertable or pni-rosterview-closed, or cells at
													// index 6 or later with no class or an empty one.
													// This mirrors the label rule, so the two counts can
													// match.
													l.add(cell.getValue());
												}
												else
													if (sclazz == null && sid == null) {
														// A cell with neither class nor id that no earlier
														// branch claimed supplies teamName, and only the
														// first such cell is kept.
														if (roster.teamName == null) {
															roster.teamName = cell.getValue();
														}

														if (roster.teamName == null) {
															roster.teamName = "";
														}
													}
									// The id check runs for every cell, whatever class branch the
									// cell took above.
									if (sid != null && sid.contains("playeredit")) {
										List vals = XPathUtil.selectNodes(cell, "select/option");
										if (vals.size() > 0) {
											// Options after the first are target slots, mapped to
											// their option value; options without a value are
											// skipped. If the first option reads "QB" and the
											// others are Bench=v1 and UTIL=v2, the sorted map
											// becomes {BN=v1, QB="", Util=v2}.
											SortedMap slotMoves = new TreeMap();
											String text = ((Element) vals.get(0)).getValue();
											for (int j1 = 1; j1 < vals.size(); j1++) {
												String slotName = ((Element) vals.get(j1)).getValue();
												String val = ((Element) vals.get(j1)).getAttributeValue("value");
												if (slotName.equals("UTIL")) {
													slotName = "Util";
												}
												else
													if (slotName.equals("Bench")) {
														slotName = "BN";
													}
												if (val != null) {
													slotMoves.put(slotName, val);
												}
											}
											// When the first option reads LOCKED, eligibleSlots
											// stays unset. Otherwise the current slot is added
											// with an empty value, so the menu can also show it.
											if (!text.equalsIgnoreCase("LOCKED")) {
												slotMoves.put(roster.position, "");
												roster.eligibleSlots = slotMoves;
											}
										}
									}
								}

								// Stats are attached only when the value count equals the label
								// count; entries are paired by index. colBase [A, A, B], labels
								// [x, y, z] and values [1, 2, 3] give (A, x, 1), (A, y, 2) and (B,
								// z, 3).
								if (strList.size() == l.size()) {

									List statEntries = new ArrayList();

									for (int j = 0; j < l.size(); j++) {
										RosterEntry entry = new RosterEntry();
										if (j < colBase.size()) {
											entry.name = (String) colBase.get(j);
										}
										entry.label = (String) strList.get(j);
										entry.value = (String) l.get(j);
										String key = entry.name + "-" + entry.label;
										statEntries.add(entry);
									}

									roster.players = statEntries;
									roster.mergeDuplicates();
								}
								// A row with no name link is still kept, named "--empty--";
								// parseStatTable drops such rows instead.
								if (roster.name == null) {
									roster.name = "--empty--";
								}
								events.add(roster);
							}
							else
								if (clazz.contains("playerTableBgRowTotals")) {
									LineupRoster roster = new LineupRoster();
									// Totals rows are marked active. Each of their cells must
									// carry a class attribute, since contains is called on it
									// unchecked.
									roster.active = true;
									List l = new ArrayList();
									List children = JDomUtils.filterElements(e.getChildren());
									for (Iterator it = children.iterator(); it.hasNext();) {
										Element cell = (Element) it.next();
										String sclazz = cell.getAttributeValue("class");
										// Only cells whose class contains playertable are counted
										// as total values.
										if (sclazz.contains("playertable")) {
											l.add(cell.getValue());
										}
									}

									List statEntries = new ArrayList();

									// Each entry of the totals row takes the name, label and value
									// of its own column, and mergeDuplicates then runs over them.
									for (int j = 0; j < l.size() && j < strList.size(); j++) {
										RosterEntry entry = new RosterEntry();
										if (j < colBase.size()) {
											entry.name = (String) colBase.get(j);
										}
										entry.label = (String) strList.get(j);
										entry.value = (String) l.get(j);
										String key = entry.name + " " + entry.label;
										statEntries.add(entry);
									}

									roster.players = statEntries;
									roster.mergeDuplicates();

									events.add(roster);
								}

				}

				// The section is stored even when it has no rows.
				map.put(headerName, events);
			}

			return map;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeTeamRoster.", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Finds the first date-on entry in the date strip that has a linked entry after it, and
	 * returns that entry's scoringPeriodId. Returns 0 when no such pair exists, or on an XPath
	 * error.
	 */
	public static int scrapeNextScoringPeriod(Document doc) {
		try {
			List elements = XPathUtil.selectNodes(doc, "//div[@class='games-dates-mod']/ul/li");
			int numElements = elements.size();
			for (int i = 0; i < numElements; i++) {
				Element e = (Element) elements.get(i);
				String clazz = e.getAttributeValue("class");
				if (clazz != null && clazz.equalsIgnoreCase("date-on")) {
					if (i + 1 < numElements) {
						// Grab the next date.
						Element nextDate = (Element) elements.get(i + 1);
						int scoringPeriod = parseScoringPeriodLink(nextDate);
						if (Integer.MIN_VALUE != scoringPeriod) {
							return scoringPeriod;
						}
					}
				}
			}
			return 0;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeNextScoringPeriod.", e);
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Reads scoringPeriodId from the first anchor's href, so "scoringPeriodId=12" gives 12.
	 * Integer.MIN_VALUE marks an entry with no anchor. An anchor without the digits makes parseInt
	 * throw NumberFormatException, which passes through the callers' JaxenException handlers.
	 */
	private static int parseScoringPeriodLink(Element e) throws JaxenException {
		List link = XPathUtil.selectNodes(e, "a/@href");
		if (link.size() > 0) {
			int scoringPeriod = Integer.parseInt(StringExtractor.firstMatchGroup(((Attribute) link.get(0)).getValue(), "scoringPeriodId=(\\d*)", 1));
			return scoringPeriod;
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Mirrors scrapeNextScoringPeriod, reading the entry before the date-on one. A date-on entry
	 * at index 0 has no neighbour before it and is passed over.
	 */
	public static int scrapePrevScoringPeriod(Document doc) {
		try {
			List elements = XPathUtil.selectNodes(doc, "//div[@class='games-dates-mod']/ul/li");
			int size = elements.size();
			for (int i = 0; i < size; i++) {
				Element e = (Element) elements.get(i);
				String clazz = e.getAttributeValue("class");
				if (clazz != null && clazz.equalsIgnoreCase("date-on")) {
					if (i > 0) {
						// Grab the prev date.
						Element nextDate = (Element) elements.get(i - 1);
						int scoringPeriod = parseScoringPeriodLink(nextDate);
						if (Integer.MIN_VALUE != scoringPeriod) {
							return scoringPeriod;
						}
					}
				}
			}
			return 0;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapePrevScoringPeriod.", e);
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Takes scoringPeriodId from the onclick of the first anchor in the left filter menu,
	 * returning 0 when there is none.
	 */
	public static int scrapeCurrScoringPeriod(Document doc) {
		try {
			List e = XPathUtil.selectNodes(doc, "//*[@id='ptfiltersmenuleft']/div/a/@onclick");
			if (e.size() > 0) {
				int scoringPeriod = Integer.parseInt(StringExtractor.firstMatchGroup(((Attribute) e.get(0)).getValue(), "scoringPeriodId=(\\d*)", 1));
				return scoringPeriod;
			}
			return 0;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeCurrScoringPeriod.", e);
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Finds an entry labelled current or today (in any case) and derives that day from a
	 * neighbouring entry. It uses the next entry minus one day or, if it is last, the previous
	 * entry plus one day. If the next entry parses to the 15th, the result is the 14th. A
	 * neighbour whose text contains "Matchup" is passed over and the search continues. Returns
	 * null when no entry qualifies, or on an XPath error.
	 */
	public static Date scrapeCurrScoringDate(Document doc) {
		try {
			List elements = XPathUtil.selectNodes(doc, "//div[@class='games-dates-mod']/ul/li");
			int size = elements.size();
			for (int i = 0; i < size; i++) {
				Element e = (Element) elements.get(i);
				if (e.getValue().equalsIgnoreCase("current") || e.getValue().equalsIgnoreCase("today")) {
					String text = null;
					int countBy = 0;
					if (i + 1 < size) {
						// Grab the next element.
						Element next = (Element) elements.get(i + 1);
						text = next.getValue();
						countBy = -1;
					}
					else
						if (i - 1 >= 0) {
							Element prev = (Element) elements.get(i - 1);
							text = prev.getValue();
							countBy = 1;
						}

					// The date is derived only from neighbour text that is not a matchup label; a
					// text that does not parse to a Date gives the current time.
					if (null == text || (!text.contains("Matchup"))) {
						Object value = DateFormatter.parseDateOrValue(text, 0);

						if (value instanceof Date) {
							return DateUtil.addDays((Date) value, countBy);
						}
						return new Date();
					}
				}
			}
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapePrevScoringPeriod.", e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a "Matchup N" string, a Date, or whatever DateFormatter.parseDateOrValue gives, for
	 * the selected date-strip entry. The cases are tried in order: the selected entry is a
	 * matchup; the entry after current/today is a matchup; the selected entry is itself current or
	 * today; any other selected text. The current time is returned when the strip is missing, or
	 * on an XPath error.
	 */
	@Override
	public final Object parseCurrentBoxScoreDate(Document doc) {
		try {
			List elements = XPathUtil.selectNodes(doc, "//div[@class='games-dates-mod']//li[@class='date-on']");
			List dates = XPathUtil.selectNodes(doc, "//div[@class='games-dates-mod']/ul/li");
			// Current scoring period id, taken from the page source.
			final XMLOutputter xmlOutputter = new XMLOutputter();
			// The whole document is serialised so that the first scoringPeriodId anywhere in it
			// can be found. The page must contain one, or parseInt throws NumberFormatException
			// before any case is tried.
			String fullHtml = xmlOutputter.outputString(doc);
			String currScoringPeriodStr = StringExtractor.firstMatchGroup(fullHtml, "scoringPeriodId=(\\d*)", 1);
			int currScoringPeriod = Integer.parseInt(currScoringPeriodStr);
			// Both the selected entry and the full entry list must exist; otherwise the method
			// falls through to the default date.
			if (dates.size() > 0 && elements.size() > 0) {
				Element element = (Element) elements.get(0);
				String currentDate = element.getValue();

				String nextDate = null;
				for (int i = 0; i < dates.size(); i++) {
					Element e = (Element) dates.get(i);
					// When several entries read current or today, the neighbour of the last one
					// wins.
					if (e.getValue().equalsIgnoreCase("current") || e.getValue().equalsIgnoreCase("today")) {
						if (i + 1 < dates.size()) {
							Element next = (Element) dates.get(i + 1);
							nextDate = next.getValue();
						}
					}
				}
				if (currentDate.contains("Matchup")) {
					// Expect: Matchup <week number>.
					String week = StringExtractor.firstMatchGroup(currentDate, "Matchup (\\d+)", 1);
					// The parseInt round trip normalises the number, so "Matchup 07" is returned
					// as "Matchup 7".
					return "Matchup " + Integer.parseInt(week);
				}
				else
					if (nextDate != null && nextDate.contains("Matchup")) {
						// If the next entry is a matchup week, show the week before it.
						// Expect: Matchup <week number>.
						String weekText = nextDate;
						String week = StringExtractor.firstMatchGroup(weekText, "Matchup (\\d+)", 1);
						// If the entry after current/today is "Matchup 5", the result is "Matchup
						// 4".
						return "Matchup " + (Integer.parseInt(week) - 1);
					}
					else
						if (currentDate.equalsIgnoreCase("today") || currentDate.equalsIgnoreCase("current")) {
							// The selected entry is only a label here, so the date comes from its
							// neighbours through scrapeCurrScoringDate, which may return null.
							Date date = scrapeCurrScoringDate(doc);
							return date;
						}
						else {
							Object value = DateFormatter.parseDateOrValue(currentDate, currScoringPeriod);
							return value;
						}
			}
			Log.w("FanMo", "ESPN scrapeCurrBoxScoreDate return default date object?");
			return new Date();
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeCurrBoxScoreDate.", e);
			e.printStackTrace();
			return new Date();
		}
	}

	/**
	 * Returns the currently selected view as a LabeledItem link. A selected filter div, titled
	 * from its title attribute, is used ahead of the current header tab, titled from its text.
	 * Returns null when neither exists.
	 */
	@Override
	public final Object parseCurrentBoxScoreType(Document doc) {
		try {
			League team = FantasyMonster.currentTeam;
			List bodies = XPathUtil.selectNodes(doc, "//body/@class");
			List h2h = XPathUtil.selectNodes(doc, "//*[@id='ptfiltersmenuleft']/div[@class='playertablefiltersmenucontaineron']");
			List current = XPathUtil.selectNodes(doc, "//div[@id='playerTableHeader']/ul/li[@id='current']");

			String subname = null;
			// The body class picks the page path: /clubhouse? or /rosterfix?. For any other page,
			// subname stays null.
			if (bodies.size() > 0) {
				Attribute attr = (Attribute) bodies.get(0);
				String body = attr.getValue();
				if (body.contains("clubhouse")) {
					subname = "/clubhouse?";
				}
				else
					if (body.contains("rosterfix")) {
						subname = "/rosterfix?";
					}
			}

			if (h2h.size() > 0) {
				return buildBoxScoreTypeLink((Element) h2h.get(0), subname, team, true);
			}
			else
				if (current.size() > 0) {
					return buildBoxScoreTypeLink((Element) current.get(0), subname, team, false);
				}
				else {
					return null;
				}
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeCurrBoxScoreType.", e);
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * Builds one view link. The title is either the element's title attribute or its text. The url
	 * is base URL, ESPN suffix, page path and query, where the query is the quoted part of the
	 * first anchor's onclick. Without such an anchor, url is left unset. May throw JaxenException
	 * to the caller.
	 */
	private static LabeledItem buildBoxScoreTypeLink(Element e, String suffix, League team, boolean attributeVal)
			throws JaxenException {

		LabeledItem item = new LabeledItem();
		item.title = (attributeVal) ? e.getAttributeValue("title") : e.getValue();

		List links = XPathUtil.selectNodes(e, "a/@onclick");
		if (links.size() > 0) {
			Attribute onclick = (Attribute) links.get(0);
			String value = onclick.getValue();
			// Query string is the quoted part of the onclick handler
			String link = StringExtractor.firstMatch(value, "'.*'");
			String query = StringExtractor.substringBetween(link, "'");
			// If the handler is go('a=1&b=2'), the query is a=1&b=2 and is appended directly after
			// the page path, which already ends in "?".
			item.url = team.getBaseUrl() + LeagueTheme.getEspnSuffix(team) + suffix + query;
		}

		return item;
	}



	/**
	 * Lists every available view: the filter divs first, with titles from their title attributes,
	 * then the header tabs except NEWS. All links share the page path chosen from the body class.
	 */
	@Override
	public final List parseBoxScoreTypes(Document doc) {

		try {
			League team = FantasyMonster.currentTeam;
			List list = new ArrayList();
			List bodies = XPathUtil.selectNodes(doc, "//body/@class");
			List elements = XPathUtil.selectNodes(doc, "//div[@id='playerTableHeader']/ul/li");
			List filterDivs = XPathUtil.selectNodes(doc, "//div[@id='ptfiltersmenuleft']/div");

			String subname = null;
			if (bodies.size() > 0) {
				Attribute attr = (Attribute) bodies.get(0);
				String body = attr.getValue();

				// The tests run in order, and "tradereview" must be tested before "trade", because
				// a tradereview body class also contains "trade".
				if (body.contains("clubhouse")) {
					subname = "/clubhouse?";
				}
				else
					if (body.contains("rosterfix")) {
						subname = "/rosterfix?";
					}
					else
						if (body.contains("dropplayer")) {
							subname = "/dropplayers?";
						}
						else
							if (body.contains("tradereview")) {
								subname = "/tradereview?";
							}
							else
								if (body.contains("trade")) {
									subname = "/trade?";
								}
			}

			int eSize = filterDivs.size();
			for (int i = 0; i < eSize; i++) {
				Element e = (Element) filterDivs.get(i);

				LabeledItem item = buildBoxScoreTypeLink(e, subname, team, true);
				list.add(item);
			}

			int size = elements.size();
			for (int i = 0; i < size; i++) {
				Element e = (Element) elements.get(i);
				// The NEWS tab is matched case-insensitively against the tab's full text.
				if (e.getValue().equalsIgnoreCase("NEWS")) {
					continue;
				}

				LabeledItem item = buildBoxScoreTypeLink(e, subname, team, false);
				list.add(item);
			}

			return list;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeBoxScoreTypes.", e);
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * Returns a new empty list, whatever the document holds.
	 */
	@Override
	public final List parseBoxScoreCategoryUrls(final Document doc) {
		return new ArrayList();
	}

	/**
	 * Counts the tables whose id contains playertable_, then parses playertable_0 up to one less
	 * than that count by exact id, skipping incoming-player rows. This depends on the ids running
	 * from 0 without gaps, since only the count decides which ids are queried.
	 */
	@Override
	public final List parsePlayerStats(Document doc) {

		try {

			// Collect player rows from every player table.
			List rows = XPathUtil.selectNodes(doc, "//table[contains(@id,'playertable_')]");
			List list = new ArrayList();
			int size = rows.size();
			for (int i = 0; i < size; i++) {
				List others = parseStatTable(doc, "//table[@id='playertable_" + i + "']", false);
				list.addAll(others);
			}
			return list;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapePlayerStats.", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses with waiverOption false, so incoming-player rows are excluded.
	 */
	@Override
	public final List parseStatTable(Document doc, String xpath) {
		return parseStatTable(doc, xpath, false);
	}

	/**
	 * Parses the player rows under xpath into LineupRosters. Head rows fill colBase with one
	 * column-group name per stat column, and subhead rows fill strList with the stat labels. Each
	 * pncPlayerRow becomes a roster with name, id, position, opponent, status note, player key and
	 * stats. With waiverOption true only incoming-player rows are kept; with false, only the
	 * others. Rows without a player name are dropped.
	 */
	@Override
	public final List parseStatTable(Document doc, String xpath, boolean waiverOption) {

		try {

			List list = new ArrayList();
			List rows = XPathUtil.selectNodes(doc, xpath + "//tr");

			List colBase = new ArrayList();
			List strList = new ArrayList();
			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				Element e = (Element) iter.next();

				String clazz = e.getAttributeValue("class");
				// Every row under the path needs a class attribute, because contains is called on
				// it unchecked.
				if (clazz.contains("playerTableBgRowHead")) {
					List tds = XPathUtil.selectNodes(e, "th");
					int idx = 0;
					for (int i = 2; i < tds.size(); i++) {

						final Element cell = (Element) tds.get(i);
						String colSpan = cell.getAttributeValue("colspan");
						int cSpan = colSpan == null ? 1 : Integer.parseInt(colSpan);
						String thText = cell.getValue();
						for (int ii = idx; ii < idx + cSpan; ii++) {
							colBase.add(thText);
						}
						idx = idx + cSpan;
					}
				}
				else
					if (clazz.contains("playerTableBgRowSubhead")) {
						strList.clear();
						List children = e.getChildren();
						for (int i = 0; i < children.size(); i++) {
							Element cell = (Element) children.get(i);
							String sclazz = cell.getAttributeValue("class");

							// Unlike parseTeamRoster, only cells whose class contains playertable
							// count as labels here, with no fallback by position.
							if (sclazz != null && sclazz.contains("playertable")) {
								strList.add(cell.getValue());
							}

						}
					}
					else
						if (clazz.contains("pncPlayerRow")) {

							// This filter runs before any cell is read, so rows that fail it cost
							// no further queries.
							if (waiverOption) {
								if (!clazz.contains("playerTableIncomingPlayerRow")) {
									continue;
								}
							}
							else {
								if (clazz.contains("playerTableIncomingPlayerRow")) {
									continue;
								}
							}

							LineupRoster roster = new LineupRoster();
							List vals = new ArrayList();

							List children = JDomUtils.filterElements(e.getChildren());
							// The opponent is the text between the first and last apostrophes of
							// the first transactionButton href, since the group "(.*)" is greedy.
							List opSearch = XPathUtil.selectNodes(e, "td/a[contains(@class,'transactionButton')]/@href");
							// td[3] is the third cell, because XPath positions start at 1. Its
							// link title, or else its text, becomes statusNote.
							List possibleOp = XPathUtil.selectNodes(e, "td[3]");

							if (opSearch.size() > 0) {
								Attribute att = (Attribute) opSearch.get(0);
								String value = att.getValue();
								String op = StringExtractor.firstMatchGroup(value, "'(.*)'", 1);
								roster.opponent = op;
							}

							if (possibleOp.size() > 0) {
								Element cell = (Element) possibleOp.get(0);
								List title = XPathUtil.selectNodes(cell, "a/@title");
								if (title.size() > 0) {
									roster.statusNote = ((Attribute) title.get(0)).getValue();
								}
								else {
									roster.statusNote = cell.getValue();
								}
							}

							for (int i = 0; i < children.size(); i++) {
								Element cell = (Element) children.get(i);
								String sclazz = cell.getAttributeValue("class");
								String sid = cell.getAttributeValue("id");

								if (sclazz == null) {
									sclazz = "";
								}

								if (sid == null) {
									sid = "";
								}

								if (sclazz.contains("playertablePlayerName")) {
									if (cell.getChildren().size() > 0) {
										// text() selects the text nodes directly inside the name
										// cell, outside the link, and the first of them is used
										// for the position below.
										List ltxt = XPathUtil.selectNodes(cell, "text()");
										final Element link = (Element) cell.getChildren().get(0);
										roster.name = link.getValue();

										// The same id order as in parseTeamRoster: the playerid
										// attribute, then player_id, then the playerId value from
										// the href.
										String playerIdStr = link.getAttributeValue("playerid");
										String playerIdAttribute = link.getAttributeValue("player_id");
										String playerIdParameter = StringExtractor.firstMatchGroup(link.getAttributeValue("href"), "playerId=(\\d*)", 1);
										
										if (playerIdStr != null) {
											roster.id = playerIdStr;
										}
										else if( playerIdAttribute != null ){
											roster.id = playerIdAttribute;
										}
										else if( playerIdParameter != null ){
											roster.id = playerIdParameter;
										}

										List status = XPathUtil.selectNodes(cell, "span");
										if (status.size() > 0) {
											if (((Element) status.get(0)).getValue().contains("DTD")) {
												roster.locked = true;
											}
										}
										if (ltxt.size() > 0) {
											// Slot comes from the text after the player link
											String pText = ((Text) ltxt.get(0)).getValue();
											// The position is the second word after a comma: ",
											// ABC DEF" gives "DEF". When the pattern does not
											// match, the whole trimmed text is used. A later
											// playerSlot cell in the row overrides either value.
											roster.position = StringExtractor.firstMatchGroup(pText, ",\\s\\w+\\s(\\w+)", 1);
											if (roster.position == null) {
												roster.position = pText.trim();
											}
										}

									}
								}
								else
									if (sclazz.contains("playerSlot")) {
										String slot = cell.getValue();
										if (slot.equals("Bench")) {
											slot = "BN";
										}
										else
											if (slot.equals("UTIL")) {
												slot = "Util";
											}
										roster.position = slot;
									}
									else
										if (sclazz.contains("playertableData") || sclazz.contains("playertableStat") ||
												sclazz.contains("pni-rosterview-closed")) {
											// Value cells are those whose class contains
											// playertableData, playertableStat or
											// pni-rosterview-closed. Their order must match the
											// labels in strList for the index pairing below.
											vals.add(cell.getValue());
										}
										else
											if (sclazz.contains("playertableCheckbox")) {
												// playerKey comes from the checkbox input's value
												// or, failing a checkbox class, from the value of
												// the "Trade" option in the player edit menu.
												List schecker = XPathUtil.selectNodes(cell, "input/@value");
												if (schecker.size() > 0) {
													roster.playerKey = ((Attribute) schecker.get(0)).getValue();
												}
											}
											else
												if (sid.contains("playeredit")) {
													List schecker = XPathUtil.selectNodes(cell, "select/option[.='Trade']/@value");
													if (schecker.size() > 0) {
														roster.playerKey = ((Attribute) schecker.get(0)).getValue();
													}
												}
							}

							// Stats are attached only when value and label counts match. A roster
							// with mismatched counts is still kept, with no stats added.
							if (strList.size() == vals.size()) {
								for (int i = 0; i < vals.size(); i++) {
									RosterEntry entry = new RosterEntry();
									if (i < colBase.size()) {
										entry.name = (String) colBase.get(i);
									}
									entry.label = (String) strList.get(i);
									entry.value = (String) vals.get(i);
									String key = entry.name + " " + entry.label;

									roster.players.add(entry);
								}
								roster.mergeDuplicates();
							}

							// A row with no name link gets the "--empty--" placeholder so that the
							// skip below can catch it.
							if (roster.name == null) {
								roster.name = "--empty--";
							}

							// Open-slot rows are skipped: any name containing the upper-case text
							// EMPTY, or the placeholder. The check is case-sensitive.
							if (roster.name.contains("EMPTY") || roster.name.equals("--empty--")) {
								continue;
							}

							list.add(roster);

						}
			}

			return list;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapePlayerStats withStatTable.", e);
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * Builds the free-agent sort options. posTypes come from the position filter links, sortTypes
	 * from the header tabs, and statSortTypes from the stat column headers of playertable_0. The
	 * selected entry of each is marked, in turn, by an "active" class, by an id containing
	 * "current", and by the first player row's matching cell having a class containing sortedCell.
	 * If no stat column is marked, the first one is chosen.
	 */
	@Override
	public final PlayerStatSort parseStatSort(Document doc) {

		try {

			final League league = FantasyMonster.currentTeam;
			PlayerStatSort statSort = new PlayerStatSort();

			// Position filter links
			List types = XPathUtil.selectNodes(doc, "//ul[@name='slotCategoryId']//a");
			// Sort tabs
			List sort = XPathUtil.selectNodes(doc, "//div[@id='playerTableHeader']/ul/li");
			// Stat column headers
			List stats = XPathUtil.selectNodes(doc, "//table[@id='playertable_0']//tr[contains(@class,'tableSubHead')]/td[contains(@class,'playertable')]");
			// Stat cells of the first player row
			List statNums = XPathUtil.selectNodes(doc, "//tr[contains(@class,'pncPlayerRow')][1]/td[contains(@class,'playertableStat') or contains(@class,'playertableData')]");

			for (Iterator iter = types.iterator(); iter.hasNext();) {
				Element e = (Element) iter.next();
				NamedId nId = new NamedId();
				nId.name = e.getValue();
				// Every "&startIndex=N" is removed from the link, so "...&startIndex=50&x=1"
				// becomes "...&x=1" and the filtered list starts from its first page.
				nId.id = e.getAttributeValue("href").replaceAll("&startIndex=\\d+", "");
				statSort.posTypes.add(nId);
				String clazz = e.getAttributeValue("class");
				if (clazz != null && clazz.contains("active")) {
					statSort.posType = nId;
				}
			}

			for (Iterator iter = sort.iterator(); iter.hasNext();) {
				Element e = (Element) iter.next();
				NamedId nId = new NamedId();
				List urlSearch = XPathUtil.selectNodes(e, "a/@onclick");
				// A tab without an onclick anchor keeps a null id but is still listed.
				nId.name = e.getValue();
				if (urlSearch.size() > 0) {
					Attribute att = (Attribute) urlSearch.get(0);
					String value = att.getValue();
					String link = StringExtractor.firstMatch(value, "'.*'");
					String query = StringExtractor.substringBetween(link, "'").replaceAll("&startIndex=\\d+", "");
					nId.id = league.getBaseUrl() + LeagueTheme.getEspnSuffix(league) + "/freeagency?" + query;
				}

				statSort.sortTypes.add(nId);
				String id = e.getAttributeValue("id");
				if (id != null && id.contains("current")) {
					statSort.sortType = nId;
				}
			}

			for (int i = 0; i < stats.size(); i++) {

				final Element e = (Element) stats.get(i);

				List allChild = JDomUtils.filterElements(e.getChildren());

				// The stat name is the header cell's title attribute or, failing that, the title
				// of its first child element.
				String stat = e.getAttributeValue("title");
				if (stat == null && allChild.size() > 0) {
					stat = ((Element) allChild.get(0)).getAttributeValue("title");
				}

				// statNum is null when the first player row has fewer stat cells than there are
				// headers. The class check below needs a cell, carrying a class attribute, for
				// every header.
				Element statNum = (i < statNums.size()) ? (Element) statNums.get(i) : null;
				NamedId nId = new NamedId();
				nId.name = stat;
				List urlSearch = XPathUtil.selectNodes(e, "a/@onclick");

				if (urlSearch.size() > 0) {
					Attribute att = (Attribute) urlSearch.get(0);
					String value = att.getValue();
					String link = StringExtractor.firstMatch(value, "'.*'");
					String query = StringExtractor.substringBetween(link, "'").replaceAll("&startIndex=\\d+", "");
					nId.id = league.getBaseUrl() + LeagueTheme.getEspnSuffix(league) + "/freeagency?" + query;
				}

				statSort.statSortTypes.add(nId);
				String clazz = statNum.getAttributeValue("class");
				if (clazz.contains("sortedCell")) {
					statSort.statSortType = nId;
				}
			}

			// The default applies only when at least one stat column exists; otherwise
			// statSortType stays null.
			if (statSort.statSortType == null && statSort.statSortTypes.size() > 0) {
				statSort.statSortType = (NamedId) statSort.statSortTypes.get(0);
			}

			return statSort;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapePlayerStatSort.", e);
			e.printStackTrace();
			return null;
		}
	}



	@Override
	public final List parseWaivers(Document doc) {
		// Same rows as parsePlayerStats, so incoming-player rows are excluded here too.
		return parsePlayerStats(doc);
	}




	/**
	 * Returns the first image source in the page with its size set to 92 by 120 and cropping
	 * requested, or null when there is no image or on an XPath error.
	 */
	@Override
	public final String parsePlayerImageUrl(Document doc) {
		String value = null;
		try {
			List meta = XPathUtil.selectNodes(doc, "//img/@src");
			if (meta.size() > 0) {
				Attribute element = (Attribute) meta.get(0);
				String val = element.getValue();
				// "...&w=60&h=80" becomes "...&w=92&h=120&scale=crop". A source without both w and
				// h parameters keeps its size, and only "&scale=crop" is appended.
				String updatedVal = val.replaceAll("&w=(\\d+)&h=(\\d+)", "&w=92&h=120");
				StringBuilder sb = new StringBuilder(updatedVal);
				sb.append("&scale=crop");
				value = sb.toString();
			}
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapePlayerImageUrl.", e);
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns one string per pni-contents block, in page order; the array is empty when there are
	 * none.
	 */
	@Override
	public final String[] parsePlayerNews(Document doc) {
		try {
			List results = XPathUtil.selectNodes(doc, "//div[@class='pni-contents']");
			String[] stringResults = new String[results.size()];
			for (int i = 0; i < stringResults.length; i++) {
				Element e = (Element) results.get(i);
				List divs = XPathUtil.selectNodes(e, "div");
				StringBuilder sb = new StringBuilder();
				for (Iterator iter = divs.iterator(); iter.hasNext();) {
					Element element = (Element) iter.next();
					sb.append(element.getValue());
					sb.append("\n\n");
				}
				// The text of the block's child divs is joined with a blank line between them, and
				// the final trim removes the trailing separator, so divs "A" and "B" give
				// "A\n\nB".
				stringResults[i] = sb.toString().trim();
			}
			return stringResults;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapePlayerNews.", e);
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Returns one TradeEntry per move listed in the transaction table. Each row with more than
	 * three cells gives its date from cell 0, its moves from cell 2 and its team from cell 3. A
	 * row listing three moves yields three entries, all sharing that row's date and owner.
	 */
	@Override
	public final List parseTransactions(Document doc) {

		try {

			List list = new ArrayList();

			List tradeRows = XPathUtil.selectNodes(doc, "//div[contains(@class,'games-fullcol')]//tr");
			// Starting at index 2 skips the first two rows, which are not read as transactions.
			for (int j = 2; j < tradeRows.size(); j++) {
				Element e = (Element) tradeRows.get(j);
				List allTds = JDomUtils.filterElements(e.getChildren());
				if (allTds.size() > 3) {
					Element date = (Element) allTds.get(0);
					Element moves = (Element) allTds.get(2);
					Element toTeam = (Element) allTds.get(3);

					// The date cell is serialised as markup so that line breaks can become spaces
					// before the other tags are stripped. The non-greedy "<.+?>" removes each tag
					// on its own rather than everything between the first and last tag.
					String dateRaw = JDomUtils.elementToString(date);
					String dateStr = dateRaw.replaceAll("<br ?/>", " ").replaceAll("<.+?>", "");
					// The text is converted from the "EEE, MMM d hh:mm a" pattern to the short
					// "M/d" month/day form.
					dateStr = DateFormatter.reformatDate(dateStr, "EEE, MMM d hh:mm a", "M/d");
					// The owner is the text before the first space, since "(.*?) " stops at the
					// first space: "Alpha Beta" gives "Alpha".
					String teamStr = StringExtractor.firstMatchGroup(toTeam.getValue(), "(.*?) ", 1);
					// Splitting the serialised moves cell at each <br> gives one piece per move;
					// the tags left in each piece are stripped below.
					String[] trades = JDomUtils.elementToString(moves).split("<br ?/>");
					for (int k = 0; k < trades.length; k++) {
						String detail = trades[k];
						TradeEntry entry = new TradeEntry();
						entry.date = dateStr;
						entry.owner = teamStr;
						entry.description = detail.trim().replaceAll("<.+?>", "");
						list.add(entry);
					}
				}
			}

			return list;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeTransactions.", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns one LabeledItem per option of the transaction-log filter menu, titled with the
	 * option text. Each url is a relative recentactivity path for the current league, using the
	 * option's value as tranType together with fixed activityType, startDate and teamId values.
	 */
	@Override
	public final List parseTransactionTypes(Document doc) {

		try {
			final League team = FantasyMonster.currentTeam;
			List filters = new ArrayList();
			List l = XPathUtil.selectNodes(doc, "//span[@id='detailedTranLogFilters']/select/option");
			for (Iterator iter = l.iterator(); iter.hasNext();) {
				Element e = (Element) iter.next();
				LabeledItem li = new LabeledItem();
				String value = e.getAttributeValue("value");
				li.url = LeagueTheme.getEspnSuffix(team) + "/recentactivity?"
						+ "leagueId=" + team.ownerName
						+ "&activityType=2&"
						+ "startDate=20090501"
						+ "&teamId=-1"
						+ "&tranType=" + value;
				li.title = e.getValue();
				filters.add(li);
			}
			return filters;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeTransactionTypes.", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses JSON text holding a "players" array into ContactInfo entries. Each name is the
	 * trimmed first and last names joined by one space, and team, position and id are copied as
	 * strings. Malformed JSON or any missing key throws JSONException, which is reported to Flurry
	 * and logged, and null is returned. One bad item therefore discards the whole list.
	 */
	@Override
	public final List parsePlayerSearchResults(String text) {

		try {

			List map = new ArrayList();
			JSONObject obj = new JSONObject(text);

			JSONArray jArray = obj.getJSONArray("players");
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject item = jArray.getJSONObject(i);
				ContactInfo empty = new ContactInfo();

				// Create the player name by concatenating the first and last.
				String firstName = item.getString("firstName").trim();
				String lastName = item.getString("lastName").trim();
				StringBuilder playerNameSB = new StringBuilder(firstName);
				playerNameSB.append(" ");
				playerNameSB.append(lastName);

				empty.playerName = playerNameSB.toString(); // Actual player name.
				empty.team = item.getString("proTeam");
				empty.position = item.getString("position");
				empty.playerId = item.getString("playerId");
				map.add(empty);
			}

			return map;
		}
		catch (JSONException e) {
			String msg = "Unable to parse JSON for ESPN scrapePlayerSearchService. Did Yahoo change their format?";
			FlurryAgent.onError("FanMo BUG!", msg, null);
			Log.e("FanMo", msg, e);
			return null;
		}

	}

	/**
	 * Returns one StatLine per topic table that has a header link, a post author link and at least
	 * two text nodes in its topicPost div. Subject and url come from the header link and author
	 * from the author link, and the second text node is split into date and time.
	 */
	@Override
	public final List parseMessages(Document doc) {

		try {

			final List tradeRows = XPathUtil.selectNodes(doc, "//table[@id='topic']");
			List list = new ArrayList();

			for (Iterator iter = tradeRows.iterator(); iter.hasNext();) {
				Element e = (Element) iter.next();

				List comp = XPathUtil.selectNodes(e, "tbody//div[@class='topicHeaderLink']/a");
				List pHeaders = XPathUtil.selectNodes(e, "tbody//div[@class='topicPost']/a");
				List pLink = XPathUtil.selectNodes(e, "tbody//div[@class='topicPost']/text()");

				if (comp.size() > 0 && pHeaders.size() > 0) {

					if (pLink.size() > 1) {

						StatLine cStatLine = new StatLine();

						Element ref = (Element) comp.get(0);
						cStatLine.subject = ref.getValue();
						cStatLine.url = ref.getAttributeValue("href");

						cStatLine.author = ((Element) pHeaders.get(0)).getValue();

						String dateText = ((Text) pLink.get(1)).getValue();
						// The pattern splits "Abc 5, 3:45" into the date "Abc 5" and the time
						// "3:45", the time going into value. Text that does not match leaves both
						// fields as whatever firstMatchGroup returns.
						String dateOnly = StringExtractor.firstMatchGroup(dateText, "(\\w+ \\d+), (\\d+:\\d+)", 1);
						String timeOnly = StringExtractor.firstMatchGroup(dateText, "(\\w+ \\d+), (\\d+:\\d+)", 2);

						cStatLine.date = dateOnly;
						cStatLine.value = timeOnly;
						list.add(cStatLine);
					}
				}

			}

			return list;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeMessages.", e);
			e.printStackTrace();
			return null;
		}
	}




	/**
	 * Returns the trimmed text of the first post body on the page. The fallback message is
	 * returned both when there is none and on an XPath error.
	 */
	@Override
	public final String parsePostBody(Document doc) {

		try {

			String val = "Unable to load message body";

			final List body = XPathUtil.selectNodes(doc, "//div[@class='post-body-constraint']");
			if (body.size() > 0) {
				Element good = (Element) body.get(0);
				val = good.getValue().trim();
			}
			return val;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapePostBody.", e);
			e.printStackTrace();
			return "Unable to load message body";
		}
	}








	/**
	 * Reads the replies in a thread. Subjects, author links, date texts and bodies are gathered as
	 * separate lists and matched by index, so if their counts differ the method returns an empty
	 * list rather than misalign them.
	 */
	@Override
	public final List parseMessageReplies(Document doc, StatLine category) {

		try {

			final List tradeRows = new ArrayList();
			final List comp = XPathUtil.selectNodes(doc, "//div[@class='postSubject']");
			final List tStamp = XPathUtil.selectNodes(doc, "//div[@class='left p-user']/h2/a");
			final List tDate = XPathUtil.selectNodes(doc, "//div[@class='postDate']/text()");
			final List tBody = XPathUtil.selectNodes(doc, "//div[@class='post-body-constraint']");

			if ((comp.size() != tStamp.size()) || (comp.size() != tDate.size()) || (comp.size() != tBody.size())) {
				return tradeRows;
			}

			// The loop starts at 1, so the first post on the page is not included in the replies.
			for (int i = 1; i < comp.size(); i++) {
				StatLine line = new StatLine();

				Element ref = (Element) comp.get(i);
				line.subject = ref.getValue();
				line.url = ref.getAttributeValue("href");

				line.author = ((Element) tStamp.get(i)).getValue();

				String dateText = ((Text) tDate.get(i)).getValue();
				String dateOnly = StringExtractor.firstMatchGroup(dateText, "(\\w+ \\d+), (\\d+:\\d+)", 1);
				String timeOnly = StringExtractor.firstMatchGroup(dateText, "(\\w+ \\d+), (\\d+:\\d+)", 2);
				line.date = dateOnly;
				line.value = timeOnly;

				line.body = ((Element) tBody.get(i)).getValue();
				// The url read from the subject is replaced by the category's url, so every reply
				// carries the url of the thread passed in.
				line.url = category.url;

				tradeRows.add(line);
			}

			return tradeRows;
		}
		catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeMsgReplies.", e);
			e.printStackTrace();
			return null;
		}
	}
}
