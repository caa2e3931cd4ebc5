/*
 * Turns parsed Yahoo HTML pages into the app's model objects by running XPath queries over jdom
 * documents. parseStory picks a parser from the sport of the global FantasyMonster.currentTeam,
 * and only baseball gets a result, from YahooScoreScraper.scrapeMlbBoxScore. The three list
 * parsers build injury rows, player news notes and news tab links. Each logs a JaxenException and
 * returns null, so null means an XPath failure and an empty list means nothing matched.
 */
package com.ralralia.fantasymonster.football2011.comm.yahoo;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.comm.YahooNewsParser;
import com.ralralia.fantasymonster.football2011.model.ImageItem;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.SeasonData;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.model.TeamInfo;
import com.ralralia.fantasymonster.football2011.util.DateFormatter;
import com.ralralia.util.XPathUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jaxen.JaxenException;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public final class YahooNewsScraper extends YahooNewsParser
{
	@Override
	public final SeasonData parseStory(Document rsp){
		// Needs FantasyMonster.currentTeam and its sport to be set, because sport is compared with
		// equals before any null check.
		final League team = FantasyMonster.currentTeam;
		if(team.sport.equals(Sport.SPORT_BASKETBALL)){
			return null;
		}
		if(team.sport.equals(Sport.SPORT_BASEBALL)){
			return YahooScoreScraper.scrapeMlbBoxScore(rsp);
		}
		if(team.sport.equals(Sport.SPORT_FOOTBALL)){
			return null;
		}
		if(team.sport.equals(Sport.SPORT_HOCKEY)){
			return null;
		}
		return null;
	}

	@Override
	public final List parseSections(Document root) {
		try {
			final List injuries = new ArrayList();
			// One record per table row. A row that lacks a match for any of the five relative
			// XPaths below, such as a header row, is skipped without a log.
			final List rows = XPathUtil.selectNodes(root,"//table[@id='gamedayscalltable']/tbody/tr");
			final Iterator i = rows.iterator();
			while(i.hasNext()){
				final Element playerElm =  (Element) i.next();
				final List nameRefs =  XPathUtil.selectNodes(playerElm, "td[1]/div[1]");
				final List homeRefs =  XPathUtil.selectNodes(playerElm,"td[1]/div[1]//a/@href");
				final List teamPosRefs =  XPathUtil.selectNodes(playerElm, "td[1]/div[2]/span[1]");
				final List gameDetailRefs =  XPathUtil.selectNodes(playerElm, "td[@class='last']");
				final List injuryDetailRefs =  XPathUtil.selectNodes(playerElm,"td[2]");
				if(	homeRefs.size() > 0 &&
					nameRefs.size() > 0 && 
						teamPosRefs.size() > 0 &&
						gameDetailRefs.size() > 0 &&
						injuryDetailRefs.size() > 0){
					final TeamInfo inj = new TeamInfo();
					inj.playerName = ((Element)nameRefs.get(0)).getValue().trim();
					inj.injury = ((Element)injuryDetailRefs.get(0)).getValue().trim();
					String logoUrl = ((Attribute)homeRefs.get(0)).getValue();
					// String.split drops trailing empty strings, so "a/b/" gives "b". An href made
					// only of slashes splits to an empty array, and the length check leaves
					// playerId unset.
					String[] urlParts = logoUrl.split("/");
					if( urlParts.length > 0 ) {
						inj.playerId = urlParts[urlParts.length-1]; // blah/blah/mia = mia
					}
					// Example: "(Mia - RB,WR)" splits on " - " into "(Mia" and "RB,WR)". The last
					// part becomes "RB,WR,", then splits to "RB" and "WR", and position is "RB".
					String[] teamPosParts = ((Element)teamPosRefs.get(0)).getValue().split(" - "); 
					if( teamPosParts.length > 0 ){
						teamPosParts = teamPosParts[teamPosParts.length-1].replace(")", ",").split(",");
						if( teamPosParts.length > 0 ){ 
							inj.position = teamPosParts[0];
						}
					}
					// The game cell text is read in the pattern "MMM d, y" and stored as "M/d".
					inj.date = DateFormatter.reformatDate(((Element)gameDetailRefs.get(0)).getValue(), "MMM d, y", "M/d");
					injuries.add(inj);
				}
			}
			return injuries;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error YahooNewsScraper scrapePlayerInjuries XPaths.", e);
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final List parseComments(Document root){
		try {
			final List news = new ArrayList();
			final List rows = XPathUtil.selectNodes(root, "//div[@class='playernote']");
			final Iterator i = rows.iterator();
			while(i.hasNext()){
				final Element playerElm =  (Element) i.next(); 
				final ImageItem story = new ImageItem();
				// imageUrl stays unset when a note has no player image.
				List imgRefs =  XPathUtil.selectNodes(playerElm, "div[@class='playerimage']/img/@src");
				if( imgRefs.size() > 0 ){
					story.imageUrl = ((Attribute)imgRefs.get(0)).getValue();
				}
				// Reuses imgRefs for the header. The name is the text before the first "(",
				// untrimmed, so "Tom Brady (NE - QB)" gives "Tom Brady " with its trailing space.
				imgRefs =  XPathUtil.selectNodes(playerElm, "div//div[@class='playerheader']");
				if( imgRefs.size() > 0 ){
					String teamStr = ((Element)imgRefs.get(0)).getValue();
					int split = teamStr.indexOf("(");
					if( split >= 0 ){
						story.name = teamStr.substring(0, split);
					} else {
						story.name = teamStr;
					}
				}
				// Each list item is trimmed first and then has every "Recent News" removed, so
				// whitespace left by the removal stays.
				final List noteRefs =  XPathUtil.selectNodes(playerElm, "div[@class='playercontent']/ul/li");
				final List noteList = new ArrayList(noteRefs.size());
				final Iterator j = noteRefs.iterator();
				while(j.hasNext()){
					final Element note =  (Element) j.next(); 
					String noteStr = note.getValue().trim();
					noteList.add(noteStr.replace("Recent News", ""));
				}
				// children is set even when no list items matched, giving an empty list, not null.
				story.children = noteList;	
				news.add(story);
			}
			return news;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error YahooNewsScraper scrapePlayerNews XPaths.", e);
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final List parseRelated(Document root){
		try {
			// Each tab anchor gives its text as the title and its href as the url. jdom returns
			// null for the url when the anchor has no href.
			final List refs = XPathUtil.selectNodes(root, "//div[@id='playernotes']/div[@class='moduletabs navlist']/ul/li/a");
			final List links = new ArrayList(refs.size());
			final Iterator i = refs.iterator();
			while(i.hasNext()){
				final Element aElm =  (Element) i.next(); 
				final LabeledItem o = new LabeledItem();
				o.title = aElm.getValue();
				o.url = aElm.getAttributeValue("href");
				links.add(o);
			}
			return links;
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error YahooNewsScraper scrapePlayerNewsCategories XPaths.", e);
			e.printStackTrace();
		}
		return null;
	}
}
