/*
 * Supplies ESPN player news through the YahooNewsParser contract. parseComments turns a news page
 * into ImageItem entries whose children are text blocks, and parseRelated builds the two news page
 * links from the current team. The story and section hooks only log and return null for ESPN.
 */
package com.ralralia.fantasymonster.football2011.comm.espn;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.comm.YahooNewsParser;
import com.ralralia.fantasymonster.football2011.model.ImageItem;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.SeasonData;
import com.ralralia.util.XPathUtil;

import java.util.ArrayList;
import java.util.List;

import org.jaxen.JaxenException;
import org.jdom.Document;
import org.jdom.Element;

public final class EspnNewsScraper extends YahooNewsParser {
	@Override
	public final SeasonData parseStory(Document doc) {
		Log.e("FanMo", "Uh oh! It didn't appear that ESPN scrapeGameBoxScore was needed?!?");
		return null;
	}

	@Override
	public final List parseSections(Document doc) {
		Log.e("FanMo", "ESPN scrapePlayerInjuries should never have been called?!?");
		return null;
	}

	@Override
	public final List parseComments(Document doc) {
		// Set back to null when an XPath fails, so what was collected so far is discarded.
		List playerNews = null;
		try {
			playerNews = new ArrayList();
			List injuryList = XPathUtil.selectNodes(doc, "//tr[contains(@class,'pncPlayerRow') and @id]");
			// Two page layouts are handled. Rows whose class contains pncPlayerRow and that carry
			// an id are tried first; the tableBody layout is used only when there are none.
			if(injuryList.size() > 0) {
				for(Object injuryPlayer : injuryList) {
					ImageItem player = new ImageItem();
					List playerNameList = XPathUtil.selectNodes(injuryPlayer, "td[@class='playertablePlayerName']/a[1]");
					if(playerNameList.size() > 0) {
						player.name = ((Element)playerNameList.get(0)).getValue().trim();
					}
					
					List infoList = XPathUtil.selectNodes(injuryPlayer, "td//div[@class='pni-contents']");
					List<String> playerInfo = new ArrayList<String>(infoList.size());
					// Each pni-contents div becomes one string made of its child divs joined by
					// blank lines and trimmed. For example, children with text A and B give A, a
					// blank line, then B.
					for(Object info : infoList) {
						List infoDivs = XPathUtil.selectNodes(info, "div");
						StringBuilder sb = new StringBuilder();
						for(Object infoDiv : infoDivs) {
							sb.append(((Element)infoDiv).getValue());
							sb.append("\n\n");
						}
						playerInfo.add(sb.toString().trim());
					}
					player.children = playerInfo;
					// In this layout a player with no news blocks is dropped, whereas the
					// tableBody branch below adds every row, with or without blocks or a name.
					if(player.children.size() > 0) playerNews.add(player);
				}

			} else {
				List newsList = XPathUtil.selectNodes(doc, "//tr[@class='tableBody']");
				for(Object newsPlayer : newsList) {
					ImageItem player = new ImageItem();
					List playerNameList = XPathUtil.selectNodes(newsPlayer, "td/nobr/strong");
					if(playerNameList.size() > 0) {
						player.name = ((Element)playerNameList.get(0)).getValue().trim();
					}
					
					List infoList = XPathUtil.selectNodes(newsPlayer, "td//div[@class='pni-contents']");
					List<String> playerInfo = new ArrayList<String>(playerNameList.size());
					for(Object info : infoList) {
						List infoDivs = XPathUtil.selectNodes(info, "div");
						StringBuilder sb = new StringBuilder();
						for(Object infoDiv : infoDivs) {
							sb.append(((Element)infoDiv).getValue());
							sb.append("\n\n");
						}
						playerInfo.add(sb.toString().trim());
					}
					player.children = playerInfo;
					playerNews.add(player);
				}
			}
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error EspnNewsScraper scrapePlayerNews XPaths.", e);
			e.printStackTrace();
			playerNews = null;
		}
		return playerNews;
	}

	@Override
	public final List parseRelated(Document doc) {
		// Requires FantasyMonster.currentTeam to be set. Its season field holds the team page link
		// scraped at login, so appending the news view parameters gives the news page for the
		// user's own players.
		League team = FantasyMonster.currentTeam;
		List entries = new ArrayList();
		
		LabeledItem mine = new LabeledItem();
		mine.title = "My Players";
		mine.url = team.season + "&pnc=off&view=news";
		
		LabeledItem all = new LabeledItem();
		all.title = "All Players";
		// Built from the league base URL plus the theme's ESPN suffix, so it is not tied to one
		// team.
		all.url = team.getBaseUrl() + LeagueTheme.getEspnSuffix(team) + "/resources/playernews?";
		
		entries.add(mine);
		entries.add(all);
		
		return entries;
	}
}
