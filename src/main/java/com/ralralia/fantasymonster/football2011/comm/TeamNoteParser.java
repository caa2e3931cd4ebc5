package com.ralralia.fantasymonster.football2011.comm;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;

import java.util.List;
import java.util.Map;

import org.jdom.Document;

/**
 * An interface for scraping team note content out of fantasy web pages
 * and for scraping team notes details specific functionality
 */
public interface TeamNoteParser {

	/**
	 * Scrape the reject URL from a detailed transaction note page
	 * 
	 * @param document
	 *            detailed team note document to traverse
	 * 
	 * @return the reject URL, null if not scraped successfully
	 */
	public String scrapeRejectUrl(Document document);

	/**
	 * Scrape the error message that a page shows
	 * 
	 * @param document
	 *            page to traverse
	 * 
	 * @return the error message, null if the page shows none
	 */
	public String scrapeErrorMessage(Document document);

	/**
	 * Scrape the hidden inputs of the lineup form
	 * 
	 * @param document
	 *            lineup page to traverse
	 * 
	 * @return the inputs as name-value pairs
	 */
	public List scrapeLineupInputs(Document document);

	/**
	 * Scrape the URL that the page's form posts to
	 * 
	 * @param document
	 *            page to traverse
	 * 
	 * @return the form's action
	 */
	public String scrapePostUrl(Document document);

	/**
	 * Scrape the hidden inputs of the page's form
	 * 
	 * @param document
	 *            page to traverse
	 * 
	 * @return the inputs as name-value pairs
	 */
	public List scrapeHiddenInputs(Document document);

	/**
	 * Scrape the players that a drop page offers to drop
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return players of each stat table, under its name
	 */
	public Map scrapeDropPlayers(Document document);

	/**
	 * Scrape the player to add from an add/drop page
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return the player to add, null on other pages
	 */
	public LineupRoster scrapeAddPlayer(Document document);

	/**
	 * Scrape offers from detailed team note
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return offers scraped from the note
	 */
	public Map scrapeOffers(Document document);

	/**
	 * Scrape votes from detailed note message
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return votes scraped from the note
	 */
	public Map scrapeVotes(Document document);

	/**
	 * Scrape league team owners
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return team owners scraped from the note
	 */
	public Map scrapeOwners(Document document);

	/**
	 * Scrape the team's notes: its recent transactions and trade offers
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return list of notes found in page
	 */
	public List scrapeTeamNotes(Document document);

	/**
	 * Scrape the player tables of a detailed team note
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return players of each table, under its title
	 */
	public Map scrapeNoteDetails(Document document);

	/**
	 * Determine whether a note is proposed
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return true if the note is a proposal, false otherwise
	 */
	public boolean isProposed(Document document);

	/**
	 * Determine whether a note offers a trade that can be accepted
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return true if the note has an accept button, false otherwise
	 */
	public boolean canAccept(Document document);

	/**
	 * Scrape the accept URL from team note detailed page
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return accept URL
	 */
	public String scrapeAcceptUrl(Document document);

	/**
	 * Scrape a cancel URL from team note detailed page
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return cancel URL
	 */
	public String scrapeCancelUrl(Document document);

	/**
	 * Scrape the counter-offer URL from detailed page
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return counter-offer URL
	 */
	public String scrapeCounterUrl(Document document);

	/**
	 * Scrape the players that a drop-for-trade page offers to drop
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return players of each stat table, under its name
	 */
	public Map scrapeTradeDropPlayers(Document document);

}
