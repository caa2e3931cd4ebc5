/*
 * Pulls form fields, action URLs and player stat tables out of a parsed Yahoo fantasy page, held
 * as a JDOM Document, using Jaxen XPath queries. Each method runs its own queries on the document,
 * so the scrape methods can be called in any order. Stat-table rows are parsed by the page parser
 * of FantasyMonster.currentTeam, which must be set before any table-reading method runs. Methods
 * that build lists or maps log XPath errors and return null, while single-value lookups log and
 * keep their default. Each map of player tables is keyed by the header text of the table's player
 * column, or by "Players" plus the table index when that header is absent.
 */
package com.ralralia.fantasymonster.football2011.comm.yahoo;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.YahooTeamNoteParser;
import com.ralralia.util.XPathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public final class YahooScraper2 extends YahooTeamNoteParser
{
	@Override
	public final String scrapeErrorMessage(Document doc)
	{
		System.out.println( "Make sure this has been tested... Yahoo scrapeErrorMsg" );
		// Stays null when the page has no errors block or the query fails.
		String title = null;
		try
		{
			XPath xpath = new JDOMXPath( "//div[@id='errors']/div[1]" );
			@SuppressWarnings("unchecked")
			List<Element> elems = xpath.selectNodes(doc);
			// Only the first matching div is read, and its text is trimmed of surrounding
			// whitespace.
			if ( elems.size() > 0 )
				title = elems.get( 0 ).getValue().trim();
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeErrorMsg.", e );
		}
		return title;
	}
	
	@Override
	public final List<NameValuePair> scrapeLineupInputs(Document doc)
	{
		List<NameValuePair> fields = null;
		try
		{
			// The list is built inside the try so that an XPath failure returns null rather than a
			// partly filled list.
			fields = new ArrayList<NameValuePair>();
			//get hidden input fields from rosterfooter
			XPath xpath = new JDOMXPath( "//div[@id='rosterfooter' or @id='buttonbar']//input[@type='hidden']" );
			@SuppressWarnings("unchecked")
			List<Element> elems = xpath.selectNodes(doc);
			for ( Element elem : elems )
			{
				String name = elem.getAttributeValue( "name" );
				String value = elem.getAttributeValue( "value" );
				// Inputs without a name attribute are skipped; a missing value attribute gives a
				// pair with a null value.
				if ( name != null )
					fields.add( new BasicNameValuePair(name, value) );
			}
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeLineupHiddenInputs.", e );
			fields = null;
		}
		return fields;
	}
	
	@Override
	public final String scrapePostUrl( Document doc )
	{
		String dateStr = null;
		try
		{
			XPath xpath;
			String selectStr = "//form[@id='yspglobalform']/@action";
			xpath = new JDOMXPath(selectStr);
			@SuppressWarnings("unchecked")
			List<Attribute> attributes = xpath.selectNodes(doc);
			// Returns the action of the first matching form, or null when there is none.
			if ( attributes.size() > 0 )
				dateStr = attributes.get( 0 ).getValue();
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapePostUrl.", e );
		}
		return dateStr;
	}
	
	/**
	 * Unlike scrapeLineupInputs, this takes every hidden input in the whole document, not just those
	 * under one container.
	 */
	@Override
	public final List<NameValuePair> scrapeHiddenInputs( Document doc )
	{
		// Built before the try, but set back to null in the catch, so callers see null on failure
		// just as with scrapeLineupInputs.
		List<NameValuePair> players = new ArrayList<NameValuePair>();
		try
		{
			XPath xpath = new JDOMXPath( "//input[@type='hidden']" );
			@SuppressWarnings("unchecked")
			List<Element> elems = xpath.selectNodes(doc);
			for ( Element elem : elems )
			{
				String name = elem.getAttributeValue( "name" );
				String value = elem.getAttributeValue( "value" );
				if ( name != null )
					players.add( new BasicNameValuePair(name, value) );
			}
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeHiddenInputs.", e );
			players = null;
		}
		return players;
	}

	@Override
	public final Map<String,List<Element>> scrapeDropPlayers(Document doc)
	{
		// Returns null both when the page has no body id and when a query fails; otherwise returns
		// a map, possibly empty.
		Map<String,List<Element>> drops = null;
		try
		{ 
			XPath xpath;
			drops = new HashMap<String,List<Element>>();

			int startPos = 0;
			xpath = new JDOMXPath( "//body/@id" );
			@SuppressWarnings("unchecked")
			List<Attribute> bodyIds = xpath.selectNodes(doc);
			if ( bodyIds.size() > 0 )
			{
				String bodyId = bodyIds.get( 0 ).getValue();
				// add-player pages start at the second stat table
				if ( bodyId.indexOf( "addplayer" ) >= 0 )
					startPos = 1;
				
				int i;
				FantasyPageParser parser = FantasyMonster.currentTeam.getPageParser();
				// Walks statTable0 (or statTable1) up to statTable9 and stops at the first table
				// with no body rows; for example, an add-player page holding statTable1 and
				// statTable2 gives startPos 1, parses both and stops at statTable3.
				for ( i = startPos; i < 10; ++i )
				{
					String selectId = "statTable"+i;
					String selectStr = "//table[@id='statTable"+i+"']/tbody/tr";
					xpath = new JDOMXPath(selectStr);
					@SuppressWarnings("unchecked")
					List<Element> elems = (List<Element>)xpath.selectNodes(doc);
					if ( elems.size() == 0 )
						break;
					selectStr = "//table[@id='statTable"+i+"']/" +
							"thead/tr[@class='headerRow1']/th[contains(@class,'player')]";
					xpath = new JDOMXPath(selectStr);
					List<Element> statcat = xpath.selectNodes(doc);
					String statTitle = "Players" + i;
					if ( statcat.size() > 0 )
						statTitle = statcat.get( 0 ).getValue();
					// Two tables with the same header text share one key, so the later table
					// replaces the earlier one.
					drops.put( statTitle, parser.parseStatTable(doc, selectId) );
				}//for
			}
			else
				drops = null;
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeDropPlayerStats.", e );
			drops = null;
		}
		return drops;
		
	}
	
	@Override
	public final LineupRoster scrapeAddPlayer(Document doc)
	{
		// Stays null unless the page body id contains "addplayer" and the parser returns at least
		// one item.
		LineupRoster players = null;
		try
		{
			XPath xpath;
			xpath = new JDOMXPath( "//body/@id" );
			@SuppressWarnings("unchecked")
			List<Attribute> bodyIds = xpath.selectNodes(doc);
			if ( bodyIds.size() > 0 )
			{
				String bodyId = bodyIds.get( 0 ).getValue();
				if ( bodyId.indexOf( "addplayer" ) >= 0 )
				{
					FantasyPageParser parser = FantasyMonster.currentTeam.getPageParser();
					List trans = parser.parsePlayerStats(doc);
					if ( trans.size() > 0 )
					{
						// Only the first parsed item is used, and it must be a LineupRoster;
						// duplicate players in it are merged before it is returned.
						players = (LineupRoster)trans.get( 0 );
						players.mergeDuplicates();
					}
				}
			}
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeDropPlayerStats.", e );
		}
		return players;
	}
	
	@Override
	public final Map<String,List<Element>> scrapeOffers(Document doc)
	{
		Map<String,List<Element>> players = null;
		try
		{
			players = new HashMap<String,List<Element>>();
			XPath xpath;
			FantasyPageParser parser = FantasyMonster.currentTeam.getPageParser();
			// Takes every statTable that comes before the team-info block in document order, which
			// sets the map apart from scrapeVotes, which takes the tables after it.
			List<Element> elems = XPathUtil.selectNodes(doc, "//div[@class='tablewrap']/div[@class='team-info']/preceding::table[contains(@id,'statTable')]");
			for ( int i = 0; i < elems.size(); ++i )
			{
				Element table = elems.get( i );
				String selectId = table.getAttributeValue( "id" );
				// The query has no leading slash, so it is evaluated relative to the current table
				// rather than the whole document.
				xpath = new JDOMXPath("thead/tr[@class='headerRow1']/th[contains(@class,'player')]");
				List<Element> statcat = xpath.selectNodes(table);
				String statTitle = "Players" + i;
				if ( statcat.size() > 0 )
					statTitle = statcat.get( 0 ).getValue();
				List<Element> playerElems = parser.parseStatTable(doc, selectId);
				// Tables that parse to null or to no rows are left out of the map.
				if ( playerElems != null && playerElems.size() > 0 )
					players.put( statTitle, playerElems );
			}//for
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeTradePlayerReceiveStats.", e );
			players = null;
		}
		return players;
	}
	
	@Override
	public final Map<String,List<Element>> scrapeVotes( Document doc )
	{
		Map<String,List<Element>> players = null;
		try
		{
			players = new HashMap<String,List<Element>>();
			int startPos = 0;
			XPath xpath;
			FantasyPageParser parser = FantasyMonster.currentTeam.getPageParser();
			// Same selection as scrapeOffers but on the tables after the team-info block, and here
			// empty table results are still stored.
			List<Element> elems = XPathUtil.selectNodes(doc, "//div[@class='tablewrap']/div[@class='team-info']/following::table[contains(@id,'statTable')]");
			for ( int i = startPos; i < elems.size(); ++i )
			{
				Element table = elems.get( i );
				String selectId = table.getAttributeValue( "id" );
				xpath = new JDOMXPath("thead/tr[@class='headerRow1']/th[contains(@class,'player')]");
				List<Element> statcat = xpath.selectNodes(table);
				String statTitle = "Players" + i;
				if ( statcat.size() > 0 )
					statTitle = statcat.get( 0 ).getValue();
				players.put( statTitle, parser.parseStatTable(doc, selectId) );
			}//for
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeTradePlayerSendStats.", e );
			players = null;
		}
		return players;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final Map<String,List<Element>> scrapeOwners( Document doc )
	{
		Map<String,List<Element>> drops = null;
		try
		{
			XPath xpath = null;
			drops = new HashMap<String,List<Element>>();
			List<Element> elems = null;
			// Reads statTable0 up to statTable9 in order and stops at the first table with no body
			// rows or with a header cell whose class contains "check"; for example, with
			// statTable0 unchecked and statTable1 checked, only statTable0 ends up in the map.
			for ( int i = 0; i < 10; ++i )
			{
				String selectId = "statTable"+i;
				String selectStr = "//table[@id='statTable"+i+"']/tbody/tr";
				xpath = new JDOMXPath(selectStr);
				elems = xpath.selectNodes(doc);
				selectStr = "//table[@id='statTable"+i+"']//th[contains(@class,'check')]";
				xpath = new JDOMXPath(selectStr);
				List<Element> checks = xpath.selectNodes(doc);
				if ( elems.size() == 0 )
					break;
				// stop at the first table that has check boxes
				if ( checks.size() == 0 )
				{
					selectStr = "//table[@id='statTable"+i+"']/" +
							"thead/tr[@class='headerRow1']/th[contains(@class,'player')]";
					xpath = new JDOMXPath(selectStr);
					List<Element> statcat = xpath.selectNodes(doc);
					String statTitle = "Players" + i;
					if ( statcat.size() > 0 )
						statTitle = statcat.get( 0 ).getValue();
					FantasyPageParser parser = FantasyMonster.currentTeam.getPageParser();
					drops.put( statTitle, parser.parseStatTable(doc, selectId) );
				}
				else
				{
					break;
				}
			}//for
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeTradePlayerSendReceiveStats.", e );
			drops = null;
		}
		return drops;
	}
	
	@Override
	public final List scrapeTeamNotes( Document doc )
	{
		return null;
	}
	
	@Override
	public final Map<String,List<Element>> scrapeNoteDetails( Document doc )
	{
		Map<String,List<Element>> playerStats = null;
		try
		{
			playerStats = new HashMap<String,List<Element>>();

			// Heads and tables come back in document order, so each teamtable is filed under the
			// most recent tablehead text before it.
			List<Element> elems = XPathUtil
					.selectNodes(doc, "//*[@class='teamtable' or @class='tablehead']" );
			String type = null;
			FantasyPageParser parser = FantasyMonster.currentTeam.getPageParser();
			// A table that appears before any head is stored under a null key, which HashMap
			// allows.
			for ( Element tnote : elems )
			{
				if ( "tablehead".equals(tnote.getAttributeValue("class")) )
					type = tnote.getValue();
				else
				{
					List<Element> playerElems = parser
						.parseStatTable(doc, tnote.getAttributeValue("id") );
					List<Element> existingElems = playerStats.get( type );
					// Several tables under the same head are joined by appending to the list
					// stored first, so that parser-returned list is changed in place.
					if ( existingElems != null )
						existingElems.addAll( playerElems );
					else
						playerStats.put( type, playerElems );
				}
			}
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeTeamNoteDetails.", e );
			playerStats = null;
		}
		return playerStats;
	}
	
	@Override
	public final boolean canAccept(Document doc)
	{
		// False when the page has no Accept Trade input or when the query fails.
		boolean canAccept = false;
		try
		{
			canAccept = XPathUtil.selectNodes(doc, "//input[@value='Accept Trade']").size() > 0;
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeDetailedNoteIsProposed.", e );
		}
		return canAccept;
	}
	
	@Override
	public final String scrapeAcceptUrl(Document doc)
	{
		String url = null;
		try
		{
			@SuppressWarnings("unchecked")
			List<Attribute> elems = XPathUtil.selectNodes(doc, "//form[contains(@name,'accept')]/@action");
			if ( elems.size() > 0 )
				url = elems.get( 0 ).getValue();
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeTeamNoteDetailsAcceptUrl.", e );
		}
		return url;
	}
	
	@Override
	public final String scrapeCancelUrl(Document doc)
	{
		String url = null;
		try
		{
			@SuppressWarnings("unchecked")
			List<Attribute> elems = XPathUtil.selectNodes(doc, "//form[contains(@name,'reject')]/@action");
			if ( elems.size() > 0 )
				url = elems.get( 0 ).getValue();
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeTeamNoteDetailsRejectUrl.", e );
		}
		return url;
	}
	
	@Override
	public final String scrapeCounterUrl(Document doc)
	{
		String url = null;
		try
		{
			@SuppressWarnings("unchecked")
			List<Attribute> elems = XPathUtil.selectNodes(doc, "//form[contains(@name,'counter')]/@action");
			if ( elems.size() > 0 )
				url = elems.get( 0 ).getValue();
		}
		catch ( JaxenException e )
		{
			Log.e( "FanMo", "XPath error Yahoo scrapeTeamNoteDetailsRejectUrl.", e );
		}
		return url;
	}

	@Override
	public final Map scrapeTradeDropPlayers(Document doc)
	{
		// Reads the same tables as scrapeVotes, those after the team-info block.
		return scrapeVotes( doc );
	}
	
}
