/*
 * Turns a scoreboard page into one PlayerRow per matchup table, reading away and home team names
 * and scores from the table's first two team rows, plus a box score link. EspnTeamProvider hands
 * this parser out for football teams; all other page parsing is inherited from EspnScraper2.
 */
package com.ralralia.fantasymonster.football2011.comm.espn;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.model.PlayerRow;
import com.ralralia.util.XPathUtil;

import java.util.ArrayList;
import java.util.List;

import org.jaxen.JaxenException;
import org.jdom.Document;
import org.jdom.Element;

/**
 * ESPN matchup scraping class: reads the matchup tables of a scoreboard page.
 */
public final class EspnMatchupScraper extends EspnScraper2 implements FantasyPageParser {
	
	@Override
	public final List parseMatchups(Document doc) {
		// Set back to null when any XPath expression fails, so callers get null rather than a
		// partial list.
		List stats = null; 
		try {
			// get all the team boxes
			stats = new ArrayList();
			String tablePath = "//table[contains(@class,'matchup')]";
			List playerNodes = XPathUtil.selectNodes(doc, tablePath);
			// A row is added for every matching table, even one with fewer than two team rows;
			// such a row keeps all its fields at their defaults.
			for(Object tableNode : playerNodes) {
				PlayerRow row = new PlayerRow();
				List teamRows = XPathUtil.selectNodes(tableNode, "tbody/tr[contains(@id,'teamrow')]");
				if(teamRows.size() > 1) {
					// Row order decides the sides: the first teamrow fills the first* fields and
					// the second fills the second* fields.
					Element awayTeam = (Element)teamRows.get(0);
					Element homeTeam = (Element)teamRows.get(1);
					List awayTeamNames = XPathUtil.selectNodes(awayTeam, "td/div[@class='name']//a");
					List homeTeamNames = XPathUtil.selectNodes(homeTeam, "td/div[@class='name']//a");
					List awayScores = XPathUtil.selectNodes(awayTeam, "td[contains(@class,'score')]");
					List homeScores = XPathUtil.selectNodes(homeTeam, "td[contains(@class,'score')]");
					// Searched from the table, not from a team row, so the first boxscoreLinks
					// anchor anywhere in the table body is used.
					List boxScoreLinks = XPathUtil.selectNodes(tableNode, "tbody/tr/td/div[@class='boxscoreLinks']/a[1]");
					
					if(awayTeamNames.size() > 0) row.firstTeam = ((Element)awayTeamNames.get(0)).getValue();
					if(awayScores.size() > 0) row.firstScore = ((Element)awayScores.get(0)).getValue();
					if(homeTeamNames.size() > 0) row.secondTeam = ((Element)homeTeamNames.get(0)).getValue();
					if(homeScores.size() > 0) row.secondScore = ((Element)homeScores.get(0)).getValue();
					if(boxScoreLinks.size() > 0) {
						// A quick box score link becomes the full one, so .../boxscorequick?id=7
						// becomes .../boxscorefull?id=7. The anchor must carry an href, because
						// contains is called on the value directly.
						if(((Element)boxScoreLinks.get(0)).getAttributeValue("href").contains("boxscorequick")) {
							row.boxScoreUrl = ((Element)boxScoreLinks.get(0)).getAttributeValue("href").replace("boxscorequick", "boxscorefull");
						} else {
							row.boxScoreUrl = ((Element)boxScoreLinks.get(0)).getAttributeValue("href");
						}
					}
				}
				stats.add(row);
			}
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath error ESPN scrapeMatchup.", e);
			e.printStackTrace();
			stats = null;
		}
		return stats;
	}
}
