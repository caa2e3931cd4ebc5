/*
 * Declares the scraping operations that turn fetched fantasy pages into model objects: box score
 * types and dates, player stats and stat tables, rosters, matchups, standings, waivers, messages,
 * news, transactions and player search results. A TeamProvider hands out its implementation
 * through getPageParser, and callers feed it documents from fetchHtmlDocument or fetchXmlDocument.
 * Most results are raw List or Map types, so callers cast each element to the model type the
 * implementation returns. Only parsePlayerSearchResults takes text, a JSON string from fetchText,
 * instead of a JDOM document.
 */
package com.ralralia.fantasymonster.football2011.comm;

import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.PlayerStatSort;
import com.ralralia.fantasymonster.football2011.model.RecordBase;
import com.ralralia.fantasymonster.football2011.model.StatLine;

import java.util.List;
import java.util.Map;

import org.jdom.Document;

/**
 * The fetch methods can return null when a response has no entity and fetchXmlDocument also
 * returns null on malformed XML, so a caller should check the document before calling any method
 * here. The two parseStatTable overloads take the XPath that picks the table, letting one scraping
 * routine serve the several tables of a page. parseLeagueStandings needs the League the page
 * belongs to and parseMessageReplies needs the topic StatLine whose replies are read, so those
 * objects must be fetched first.
 */
public interface FantasyPageParser {

	/**
	 * Scrape the box score types (stat views) a page offers
	 * 
	 * @param document
	 *            page with the box score type menu
	 * 
	 * @return list of box score types found in page
	 */
	public List parseBoxScoreTypes(Document document);

	/**
	 * Scrape the player stat rows of the first stat table
	 * 
	 * @param document
	 *            player page to traverse
	 * 
	 * @return list of players with their stats
	 */
	public List parsePlayerStats(Document document);

	/**
	 * Scrape a list of message board topics out of provided message board page
	 * 
	 * @param document
	 *            message board page to traverse
	 * 
	 * @return list of topics found in page
	 */
	public List parseMessages(Document document);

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
	 * Parse the position, sort and sub-sort choices of a player list page
	 * 
	 * @param rosterDoc
	 *            player list page to traverse
	 * 
	 * @return the choices found in the page
	 */
	public PlayerStatSort parseStatSort(Document rosterDoc);

	/**
	 * Scrape the box score category links out of provided roster page
	 * 
	 * @param document
	 *            roster page to traverse
	 * 
	 * @return a list of category links found in the page
	 */
	public List parseBoxScoreCategoryUrls(Document document);

	/**
	 * Scrape the matchups, one row for each pair of teams, out of a scoreboard page or fragment.
	 * 
	 * @param gamesPage
	 *            fragment to traverse
	 * 
	 * @return a list of matchup rows found in the page
	 */
	public List parseMatchups(Document gamesPage);

	/**
	 * Scrape the players of one stat table
	 */
	public List parseStatTable(Document document, String xpath);

	/**
	 * Scrape the players of one stat table; with optional set, ESPN keeps only incoming players
	 */
	public List parseStatTable(Document document, String xpath, boolean optional);

	/**
	 * Scrape the stat tables of a team roster page.
	 * 
	 * @param document
	 *            roster page to traverse
	 * 
	 * @return players of each stat table, under the table's name
	 */
	public Map parseTeamRoster(Document document);

	/**
	 * Scrape the league matchups out of the league scoreboard page.
	 * 
	 * @param document
	 *            scoreboard page to traverse
	 * 
	 * @return matchups found in the page
	 */
	public Map parseLeagueMatchups(Document document);

	/**
	 * Given a matchup page, summarize both teams and their scores
	 * 
	 * @param document
	 *            document to traverse
	 * 
	 * @return summary of the matchup in document
	 */
	public RecordBase parseMatchupDetails(Document document);

	/**
	 * Scrape the URL of the user's own matchup
	 */
	public String parseMyMatchupUrl(Document document);

	/**
	 * Scrape the box score type that the page shows
	 */
	public Object parseCurrentBoxScoreType(Document document);

	/**
	 * Scrape the date or period that the page shows
	 */
	public Object parseCurrentBoxScoreDate(Document document);

	/**
	 * Scrape the league standings, grouped by division
	 */
	public Map parseLeagueStandings(Document doc, League league);

	/**
	 * Scrape the replies to a message board topic
	 */
	public List parseMessageReplies(Document document, StatLine topic);

	/**
	 * Scrape the news items of a player page
	 * 
	 * @return the news items in order
	 */
	public String[] parsePlayerNews(Document document);

	/**
	 * Scrape the body of a message board post
	 * 
	 * @return the post body
	 */
	public String parsePostBody(Document document);

	/**
	 * Scrape the player photo URL from the page
	 */
	public String parsePlayerImageUrl(Document document);

	/**
	 * Parse the players out of a player search answer
	 */
	public List parsePlayerSearchResults(String json);

	/**
	 * Scrape the league's transactions
	 * 
	 * @param document
	 *            transactions page to traverse
	 * 
	 * @return list of transactions found in page
	 */
	public List parseTransactions(Document document);

	/**
	 * Scrape the transaction types that the transactions page offers
	 * 
	 * @param document
	 *            transactions page to traverse
	 * 
	 * @return list of transaction types, each with its page's path
	 */
	public List parseTransactionTypes(Document document);
}
