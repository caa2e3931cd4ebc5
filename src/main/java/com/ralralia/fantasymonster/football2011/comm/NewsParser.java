/*
 * Declares how news pages become section names, headline stubs, stories, story HTML, related items
 * and comments. A TeamProvider returns its implementation from getNewsParser; YahooNewsParser
 * supplies headline and story HTML parsing and leaves the rest to its subclasses.
 */
package com.ralralia.fantasymonster.football2011.comm;

import com.ralralia.fantasymonster.football2011.model.SeasonData;

import java.util.List;

import org.jdom.Document;

public interface NewsParser {

	/**
	 * Scrape a list of section names from splash document
	 * 
	 * @param splash
	 *            splash document to traverse
	 * 
	 * @return list of section names found in page
	 */
	public List parseSections(Document splash);

	/**
	 * Scrape a list of headline stubs
	 * 
	 * @param document
	 *            news page to traverse
	 * 
	 * @return list of headline stubs found in page, null on XPath errors
	 */
	public List parseHeadlines(Document document);

	/**
	 * Scrape a news story from the news page
	 * 
	 * @param newsDoc
	 *            news page to traverse
	 * 
	 * @return the scraped story
	 */
	public SeasonData parseStory(Document newsDoc);

	/**
	 * Scrape story HTML from page and return it as a string
	 */
	public String parseStoryHtml(Document document);

	/**
	 * Takes a fetched news document like the other methods and returns a raw List that callers
	 * cast.
	 */
	public List parseRelated(Document document);

	/**
	 * Scrape comment messages
	 * 
	 * @param document
	 *            page to traverse
	 * 
	 * @return list of comments found in page
	 */
	public List parseComments(Document document);

}
