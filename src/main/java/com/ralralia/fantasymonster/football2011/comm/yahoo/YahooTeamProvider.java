/*
 * Signs a user in to Yahoo Fantasy over HTTP and scrapes their teams, team notes and league
 * standings. getRosterList reads the stored credentials and first tries scrapeTeams on the current
 * session; when that yields null it calls login. login clears the Yahoo cookies, posts the login
 * form and scrapes the teams again. scrapeTeams stores each team's page href in League.season and
 * its league href in League.url. getLeagueIds and isLoggedIn later fetch those links for
 * FantasyMonster.currentTeam, and isLoggedIn writes the standings and matchup statics.
 * IOExceptions from scrapeTeams and login escape unchecked through rethrowUnchecked, while most
 * other failures return null or false.
 */
package com.ralralia.fantasymonster.football2011.comm.yahoo;

import android.content.Context;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.BaseTeamProvider;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.NewsParser;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.model.DraftPick;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueFormat;
import com.ralralia.fantasymonster.football2011.model.ScoreSummary;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpMessage;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Provides access to Yahoo! Fantasy pages. */
public class YahooTeamProvider extends BaseTeamProvider
{
	/**
	 * Created on first use by getPageParser and then kept for every provider instance. The two
	 * fields below follow the same pattern.
	 */
	private static FantasyPageParser leagueScraper; //reference to the page parser
	private static TeamNoteParser playerScraper; //reference to the team note parser
	private static NewsParser newsScraper; //reference to the news scraper

	/**
	 * These keys are returned by getSectionNames and must match the keys getRosterList passes to
	 * getPreference.
	 */
	private static final String[] loginFields = new String[] { "Yahoo ID", "Password" }; //login preference keys

	public YahooTeamProvider(Context context) {
		super(context);
	}

	@Override
	public final String getPrefix(){
		return getContext().getString(R.string.yahoo_display);
	}

	@Override
	public final String[] getSectionNames() {
		return loginFields;
	}

	@Override
	public final List getRosterList(){
		final String email = getPreference("Yahoo ID");
		final String password = getPreference("Password");
		List teams = null;
		// Example: a blank ID or password returns an empty list with no network call. Unchanged
		// prefs try scrapeTeams and fall back to login only when it returns null, not when it
		// returns an empty list. Changed prefs go straight to login.
		if( email.length() == 0 || password.length() == 0 ){
			teams = new ArrayList();
		} else if(!isPrefsChanged()){
			teams = scrapeTeams();
		}
		return (teams == null) ? login(email, password) : teams;
	}

	/**
	 * Added to the GETs in this class except the one in isLoggedIn. The login POST gets none of
	 * them.
	 */
	private static void addBrowserHeaders(HttpMessage http){
		http.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		http.addHeader("Accept-Language", "en-us,en;q=0.5");
		http.addHeader("Accept-Encoding", "gzip,deflate");
		http.addHeader("Accept-Charset", "ISO-8859-1;utf-8;q=0.7,*;q=0.7");
		http.addHeader("Keep-Alive", "300");
		http.addHeader("Connection", "keep-alive");
		http.addHeader("Referer", "http://sports.yahoo.com/fantasy");
		http.addHeader("Cache-Control", "max-age=0");
	}

	private List scrapeTeams(){
		//get initial response
		final HttpGet getRequest = new HttpGet(getContext().getString(R.string.YAHOO_FANTASY_HOME_URL));
		addBrowserHeaders(getRequest);
		try {
			final Document homeRsp = fetchHtmlDocument(getRequest);
			if( homeRsp == null ){ return  null; }
			final XPath xp = new JDOMXPath("//tr[contains(@class,'active')]");
			final List rows = xp.selectNodes(homeRsp);
			// No active rows gives an empty list, not null, so getRosterList does not retry with a
			// login.
			if( rows.size() <= 0 ){ return new ArrayList(); }
			final List teams = new ArrayList(rows.size());
			final XPath gamePath = new JDOMXPath("td[@class='game']");
			final XPath rankPath = new JDOMXPath("td[@class='rank']");
			final XPath teamPath = new JDOMXPath("td[@class='team']/a");
			final XPath leaguePath = new JDOMXPath("td[@class='league']/a");
			final Iterator rowsIter = rows.iterator();
			while(rowsIter.hasNext()){
				final Element r = (Element) rowsIter.next();
				// If a row lacks one of the four cells, selectSingleNode gives null and the
				// getValue call throws. The Throwable catch then turns the whole scrape into null.
				final String sportAnchor = ((Element)gamePath.selectSingleNode(r)).getValue();
				final Sport s;
				// Sport labels are matched case-insensitively against string resources. An unknown
				// label leaves the sport null, and that null is passed to isMonitoredTeam.
				if( sportAnchor.equalsIgnoreCase(getContext().getString(R.string.TEAM_STRING_BASEBALL)) ){
					s = Sport.SPORT_BASEBALL;
				}else if( sportAnchor.equalsIgnoreCase(getContext().getString(R.string.TEAM_STRING_BASKETBALL)) ){
					s = Sport.SPORT_BASKETBALL;
				}else if( sportAnchor.equalsIgnoreCase(getContext().getString(R.string.TEAM_STRING_FOOTBALL)) ){
					s = Sport.SPORT_FOOTBALL;
				}else if( sportAnchor.equalsIgnoreCase(getContext().getString(R.string.TEAM_STRING_HOCKEY))){
					s = Sport.SPORT_HOCKEY;
				}else{
					Log.w("FanMo", "Unsupported Yahoo sport name: "+ sportAnchor);
					s = null;
				}
				if(!isMonitoredTeam(s)){ continue; }
				final League t = new League(TeamType.TEAM_TYPE_YAHOO, this);
				t.sport = s;
				final Element rankAnchor = (Element)rankPath.selectSingleNode(r);
				t.scoringType = rankAnchor.getValue();
				final Element teamAnchor = (Element)teamPath.selectSingleNode(r );
				t.name = teamAnchor.getValue();
				// season holds the team page href that getLeagueIds fetches as the notes page. url
				// holds the league href that isLoggedIn fetches for the standings.
				t.season = teamAnchor.getAttribute("href").getValue();
				final Element leagueAnchor = (Element)leaguePath.selectSingleNode(r);
				t.leagueId = leagueAnchor.getValue();
				final Attribute url = leagueAnchor.getAttribute("href");
				t.url = url.getValue();
				teams.add(t);
			}
			return teams;
		} catch (ClientProtocolException e) {
			Log.e("FanMo", "HTTP Exception trying to scrape Yahoo Teams...", e);
		} catch(IOException io){
			Log.e("FanMo", "IO Exception trying to scrape Yahoo Teams...", io);
			throw rethrowUnchecked(io);
		} catch (JaxenException xe) {
			Log.e("FanMo", "XPath Exception trying to scrape Yahoo Teams...", xe);
		} catch (Throwable xe) {
			Log.e("FanMo", "Unhandled exception trying to scrape teams...", xe);
		}
		return null;
	}

	private List login(String email, String password){
		// Clears the old Yahoo cookies so a previous session cannot affect the fresh login page
		// and post.
		removeCookiesContaining("yahoo.com"); //delete any login cookies
		final HttpGet getRequest = new HttpGet(getContext().getString(R.string.YAHOO_LOGIN_URL));
		addBrowserHeaders(getRequest);
		try {
			final Document loginRsp = fetchHtmlDocument(getRequest);
			if( loginRsp == null ){ return  null; }
			final List loginActions = new JDOMXPath("//form/@action").selectNodes(loginRsp);
			if(loginActions == null){
				Log.e("FanMo", "Error logging in. The Yahoo! Login Page could not be parsed");
				return null;
			}
			// The form is posted to the action of the first form on the page.
			final String action = ((Attribute)loginActions.get(0)).getValue();
			final UrlEncodedFormEntity form = buildLoginForm(loginRsp, email, password);
			if(form == null){
				Log.e("FanMo", "Unable to create login request.");
				return null;
			}
			final HttpPost postMethod = new HttpPost(action);
			postMethod.setEntity(form);
			final Document postLoginRsp = fetchHtmlDocument(postMethod);
			if(postLoginRsp  == null){ return null; }
			// The response counts as a good login when it has no hidden ".challenge" input. The
			// teams are then fetched with a new home page request.
			final List challengeFields = new JDOMXPath("//form/input[@type='hidden' and @name='.challenge']").selectNodes(postLoginRsp );
			if(challengeFields.size() == 0){
				return scrapeTeams(); //login was good if no challenge fields
			}
			// A challenge means the login was rejected, and control falls through to return null.
			Log.i("FanMo", "Yahoo Login not accepted");
		} catch (ClientProtocolException e) {
			Log.e("FanMo", "HTTP Exception trying to scrape Yahoo Teams...", e );
		} catch(IOException io){
			Log.e("FanMo", "IO Exception trying to login to Yahoo Teams...", io );
			throw rethrowUnchecked(io);
		} catch (JaxenException e) {
			Log.e("FanMo", "XPath Exception trying to scrape Yahoo Teams...", e  );
		} catch (Throwable e) {
			final String msg = "Unhandled exception trying to login to Yahoo teams: "+ e.getMessage();
			Log.e("FanMo", msg, e);
			// Unexpected errors are also sent to Flurry as error reports.
			FlurryAgent.onError("FanMo BUG!", msg , null);
		}
		return null;
	}

	private static UrlEncodedFormEntity buildLoginForm(Document rsp, String email, String password){
		try {
			// Collects hidden inputs from every form on the page, not only the posted one. A
			// missing name or value attribute is passed on as null.
			final XPath hiddenFields = new JDOMXPath("//form/input[@type='hidden']");
			final List hiddenNodes = hiddenFields.selectNodes(rsp);
			final List params = new ArrayList();
			final Iterator i = hiddenNodes.iterator();
			while(i.hasNext()){
				final Element n =  (Element) i.next();
				final String key = n.getAttributeValue("name");
				final String value = n.getAttributeValue("value");
				params.add(new BasicNameValuePair(key, value));
			}
			// The credentials and the persistence flag are added after the hidden fields. A hidden
			// input with the same name would therefore be sent twice.
			params.add(new BasicNameValuePair("login", email));
			params.add(new BasicNameValuePair("passwd", password));
			params.add(new BasicNameValuePair(".persistent", "y"));
			return new UrlEncodedFormEntity(params, "UTF-8");
		} catch (JaxenException e) {
			Log.e("FanMo", "Jaxen exception trying to parse hidden fields: "+e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e("FanMo", "Bug! Unsupported encoding type trying to encode Yahoo username and password!");
		}
		return null;
	}

	@Override
	public final int getSeason() {
		return TeamType.TEAM_TYPE_YAHOO.getLogoRes();
	}


	@Override
	public final List getLeagueIds(){
		final List notes = new ArrayList();
		final String teamName = FantasyMonster.currentTeam.name;
		final String noteUrl = FantasyMonster.currentTeam.season;
		// The URL is the team page href that scrapeTeams stored in season.
		final HttpGet getRequest = new HttpGet(noteUrl);
		addBrowserHeaders(getRequest);
		try {
			final Document rsp = fetchHtmlDocument(getRequest);
			if( rsp != null ){
				final XPath xp = new JDOMXPath("//div[@id='teamnotes']//li");
				final Iterator iter = xp.selectNodes(rsp).iterator();
				while(iter.hasNext()){
					final Element noteElm = (Element) iter.next();
					final List noteRefs = new JDOMXPath("span/a/@href").selectNodes(noteElm );
					final String noteStr = noteElm.getValue();
					try {
						final ScoreSummary note = new ScoreSummary();
						// Example: "Smith: Added to roster - more" with two links gives type
						// "Smith", description "Added to roster" and detailUrl set to the last link's href.
						// If no '-' follows the ':', substring throws and the note is skipped.
						if( 1 < noteRefs.size() && noteStr.contains(":") ){
							//last noteRef is date
							note.type = noteStr.substring(0, noteStr.indexOf(':')).trim(); //text up to first ':'
							String descriptionStr = noteStr.substring(noteStr.indexOf(':')+1); //text after first ':'
							descriptionStr = descriptionStr.substring(0, descriptionStr.indexOf('-')); //text up to '-'
							note.description = descriptionStr.trim();
							note.detailUrl = ((Attribute)noteRefs.get(noteRefs.size()-1)).getValue();
						} else {
							note.type =  "Note";
							note.description = noteStr.trim();
						}
						notes.add(note);
					} catch (Throwable t) {
						FlurryAgent.onError("FanMo BUG!", "Error trying to scrape Yahoo note. noteStr: "+noteStr, null);
						Log.w("FanMo", "Error trying to scrape Yahoo note. noteStr: "+noteStr );
					}
				}
			} else {
				Log.e("FanMo", "No HTTP Entity response trying to get notes");
				// A null response gives null, not an empty list.
				return null;
			}
			return notes;
		} catch (IOException io) {
			Log.e("FanMo", "IO Exception trying to get notes for team"+teamName+"...", io);
			return null;
		} catch (JaxenException xe) {
			Log.e("FanMo", "XPath Exception trying to get notes for team "+teamName+"...", xe);
			xe.printStackTrace();
		} catch (Throwable xe) {
			Log.e("FanMo", "Unhandled exception trying to getnotes for team"+teamName+"...", xe);
		}
		Log.e("FanMo", "Somehow got to the end of getNotes()?!?"+teamName+"...");
		return null;
	}

	@Override
	public final boolean isLoggedIn(){
		// Requests the standings tab of the league page that scrapeTeams stored in url.
		String teamUrl = FantasyMonster.currentTeam.url + "?lhst=stand#lhststand";
		final HttpGet getRequest = new HttpGet(teamUrl);
		try {
			final Document rsp = fetchHtmlDocument(getRequest);
			if( rsp != null ){
				// Replaces the global standings. Each value is a list whose entries are read as
				// DraftPick below.
				FantasyMonster.standingsByDivision = getPageParser().parseLeagueStandings(rsp, FantasyMonster.currentTeam);

				// Scans the division lists for the entry whose teamName equals the current team's
				// name and copies its record into commissioner. Once a match is found, the
				// remaining lists are skipped. With no match, commissioner keeps its old value.
				Iterator teamsIter = FantasyMonster.standingsByDivision.values().iterator();
				boolean draftFound = false;
				while(teamsIter.hasNext()){
					final List teamList = (List)teamsIter.next();
					if( !draftFound ){
						Iterator draftIter = teamList.iterator();
						while(draftIter.hasNext()){
							DraftPick pick = (DraftPick) draftIter.next();
							if( pick.teamName.equals(FantasyMonster.currentTeam.name)){
								FantasyMonster.currentTeam.commissioner = pick.record;
								draftFound = true;
								break;
							}
						}
					}
				}
				// Stats and title are parsed only for H2H leagues. Other formats keep their
				// previous matchupsByWeek and myMatchupUrl.
				if(FantasyMonster.currentTeam.format == LeagueFormat.H2H ){
					FantasyMonster.matchupsByWeek = getPageParser().parseLeagueMatchups(rsp);
					FantasyMonster.myMatchupUrl = getPageParser().parseMyMatchupUrl(rsp);
				}
				// True whenever a page came back, whatever it contains.
				return true;
			} else {
				Log.e("FanMo", "No response returned getting Yahoo league info");
			}
		} catch (IOException io) {
			Log.e("FanMo", "IO Error trying to load Yahoo league info", io);
			io.printStackTrace();
		} catch (Throwable xe) {
			final String msg = "Unhandled exception trying to get notes for team: "+ FantasyMonster.currentTeam.name+", using url: "+teamUrl+", err: "+xe.getMessage();
			Log.e("FanMo", msg , xe);
			FlurryAgent.onError("FanMo BUG!", msg  , null);
		}
		return false;
	}

	@Override
	public final FantasyPageParser getPageParser() {
		if(leagueScraper == null){
			leagueScraper = new YahooScraper();
		}
		return leagueScraper;
	}

	@Override
	public final TeamNoteParser getTeamNoteParser() {
		if(playerScraper == null){
			playerScraper = new YahooScraper2();
		}
		return playerScraper;
	}

	@Override
	public final NewsParser getNewsParser()
	{
		if(newsScraper == null){
			newsScraper = new YahooNewsScraper();
		}
		return newsScraper;
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
