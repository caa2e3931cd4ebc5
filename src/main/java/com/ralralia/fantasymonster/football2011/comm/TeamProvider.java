package com.ralralia.fantasymonster.football2011.comm;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.jdom.Document;

/**
 * An interface responsible for obtaining HTML docs, other data from web site
 * APIs and returning parsed results.
 */
public interface TeamProvider {

	/**
	 * @return a list of the leagues associated with this provider
	 */
	public List getLeagueIds();

	/**
	 * Get list of section names for this site
	 */
	public String[] getSectionNames();

	/**
	 * Get roster options associated with provider
	 */
	public List getRosterList();

	/**
	 * Get the object that knows how to parse team notes
	 */
	public TeamNoteParser getTeamNoteParser();

	/**
	 * Get the object that knows how to parse news
	 */
	public NewsParser getNewsParser();

	/**
	 * Get the object that knows how to parse general fantasy pages like rosters
	 * and scores
	 */
	public FantasyPageParser getPageParser();

	/**
	 * Submit the HttpUriRequest and return a XML Document containing the
	 * content of the response, parsed from mal-formed HTML
	 */
	public Document fetchHtmlDocument(HttpUriRequest request) throws IOException;

	/**
	 * Submit the HttpUriRequest and return a XML Document containing the
	 * content of the response
	 */
	public Document fetchXmlDocument(HttpUriRequest request) throws IOException;

	/**
	 * Submit the HttpUriRequest and return a String representing the content
	 * of the response
	 */
	public String fetchText(HttpUriRequest request) throws IOException;

	/**
	 * @return true if this fantasy provider is currently logged in
	 */
	public boolean isLoggedIn();

	/**
	 * @return season of this provider
	 */
	public int getSeason();

	/**
	 * Sets a preference name to some value and commits it to disk
	 * 
	 * @param name
	 *            preference name
	 * @param value
	 *            preference value
	 */
	public void setPreference(String name, CharSequence value);

	/**
	 * Given a preference name key, fetch it from data store for this provider
	 */
	public String getPreference(String name);

	/**
	 * Get a prefix for namespacing preference names of this provider
	 */
	public String getPrefix();

}
