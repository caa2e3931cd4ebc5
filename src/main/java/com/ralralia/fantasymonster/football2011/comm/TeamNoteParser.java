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
	 * Scrape proposals from the note
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return proposals scraped from the note
	 */
	public Map scrapeProposals(Document document);

	/**
	 * Scrape trade details from detailed team note
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return trade scraped from the note
	 */
	public LineupRoster scrapeTradeDetails(Document document);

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
	 * Scrape ratings records from a team note
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return ratings found in page
	 */
	public Map scrapeRatings(Document document);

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
	 * Determine whether a note is accepted
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return true if the note is accepted, false otherwise
	 */
	public boolean isAccepted(Document document);

	/**
	 * Scrape a submit URL from team note detailed page
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return submit URL
	 */
	public String scrapeSubmitUrl(Document document);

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
	 * Scrape team note status from detailed page
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return status of team note
	 */
	public String scrapeStatus(Document document);

	/**
	 * Scrape other user-visible settings
	 * 
	 * @param document
	 *            team note page to traverse
	 * 
	 * @return settings found in page
	 */
	public Map scrapeSettings(Document document);

}
