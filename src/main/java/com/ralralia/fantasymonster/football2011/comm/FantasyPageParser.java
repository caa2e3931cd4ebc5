package com.ralralia.fantasymonster.football2011.comm;

import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.PlayerStatSort;
import com.ralralia.fantasymonster.football2011.model.RecordBase;
import com.ralralia.fantasymonster.football2011.model.StatLine;

import java.util.List;
import java.util.Map;

import org.jdom.Document;

public interface FantasyPageParser {

	/**
	 * Scrape a list of schedule objects out of provided schedule page
	 * 
	 * @param document
	 *            schedule page to traverse
	 * 
	 * @return list of schedule objects found in page
	 */
	public List parseSchedule(Document document);

	/**
	 * Scrape a list of transaction objects out of provided transactions page
	 * 
	 * @param document
	 *            transaction page to traverse
	 * 
	 * @return list of transaction objects found in page
	 */
	public List parseTransactions(Document document);

	/**
	 * Scrape a list of message board topics out of provided message board page
	 * 
	 * @param document
	 *            message board page to traverse
	 * 
	 * @return list of topics found in page
	 */
	public List parseMatchups(Document document);

	/**
	 * Scrape waiver players out of provided waivers page
	 * 
	 * @param document
	 *            waivers page to traverse
	 * 
	 * @return list of waivers objects found in page
	 */
	public List parseWaivers(Document document);

	/**
	 * Parse a roster page
	 * 
	 * @param rosterDoc
	 *            roster page to traverse
	 * 
	 * @return the roster found in the page
	 */
	public PlayerStatSort parseRoster(Document rosterDoc);

	/**
	 * Scrape a list of player stats out of provided roster page
	 * 
	 * @param document
	 *            roster page to traverse
	 * 
	 * @return a list of player stats found in the page
	 */
	public List parsePlayers(Document document);

	/**
	 * Scrape a list of row objects out of provided page or page fragment.
	 * 
	 * @param gamesPage
	 *            fragment to traverse
	 * 
	 * @return a list of row objects found in the page
	 */
	public List parseEntries(Document gamesPage);

	/**
	 * Scrape elements by XPath
	 */
	public List findElementsByXPath(Document document, String xpath);

	/**
	 * Scrape elements out of a table by XPath
	 */
	public List findElementsOptional(Document document, String xpath, boolean optional);

	/**
	 * Scrape game scores out of scoreboard page.
	 * 
	 * @param document
	 *            scoreboard page to traverse
	 * 
	 * @return scores found in the page
	 */
	public Map parseScores(Document document);

	/**
	 * Scrape out player stats out of player stats page.
	 * 
	 * @param document
	 *            player stats page to traverse
	 * 
	 * @return stats found in the page
	 */
	public Map parseStats(Document document);

	/**
	 * Given a document of schedules, scores or stats summarize its values
	 * 
	 * @param document
	 *            document to traverse
	 * 
	 * @return summary of the values in document
	 */
	public RecordBase parseSummary(Document document);

	/**
	 * Scrape the title from an off season page
	 */
	public String parseTitle(Document document);

	/**
	 * Scrape header values from from an off season page
	 */
	public Object parseHeader(Document document);

	/**
	 * Scrape a value from off season page
	 */
	public Object parseValue(Document document);

	/**
	 * Scrape a record map according to a view mode
	 */
	public Map parseMapByMode(Document doc, League mode);

	/**
	 * Parse elements according to the given sort
	 */
	public List parseEntriesByType(Document document, StatLine logic);

	/**
	 * Scrape column captions from the page
	 * 
	 * @return an array of column captions in order
	 */
	public String[] parseColumns(Document document);

	/**
	 * Parse a name from a team page
	 * 
	 * @return team name from page
	 */
	public String parseTeamName(Document document);

	/**
	 * Scrape a simple date from the page
	 */
	public String parseDate(Document document);

	/**
	 * Parse links out of a list of links
	 */
	public List splitLinks(String elements);

	/**
	 * Scrape list of note records for a team
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return list of notes found in page
	 */
	public List parseNotes(Document document);

	/**
	 * Scrape injuries from roster page
	 * 
	 * @param document
	 *            roster page to traverse
	 * 
	 * @return list of players who are hurt
	 */
	public List parseInjuries(Document document);
}
