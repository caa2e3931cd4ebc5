/*
 * Connects the app to ESPN accounts. It reads the ESPN ID and password from preferences, posts the
 * login form, and scrapes the returned page for the user's leagues, keeping only monitored sports
 * whose season matches the current one. The resulting League objects carry the team link in season
 * and the league office link in url. Later calls read these back through
 * FantasyMonster.currentTeam: getLeagueIds fetches team notes, isLoggedIn loads standings and
 * writes them into FantasyMonster, and the parser getters hand out lazily created, statically
 * shared scrapers. The login pass must therefore run, and a current team be chosen, before those
 * calls.
 */
package com.ralralia.fantasymonster.football2011.comm.espn;

import android.content.Context;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.BaseTeamProvider;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.NewsParser;
import com.ralralia.fantasymonster.football2011.comm.RedirectHandler;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.model.DraftPick;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueFormat;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;
import org.jdom.Element;

public class EspnTeamProvider extends BaseTeamProvider {
	

	public EspnTeamProvider(Context context) {
		super(context);
	}
	
	/**
	 * The same strings are read back as preference keys in getRosterList, so renaming an entry
	 * changes which stored values are used. getSectionNames returns this array itself.
	 */
	private static final String[] credentialKeys = {
		"ESPN ID", 
		"Password" 
	};
	@Override
	public final String getPrefix() { return getContext().getString(R.string.espn_display); }
	@Override
	public final String[] getSectionNames() { return credentialKeys; }
	
	// Team Provider Routines
	@SuppressWarnings("rawtypes")
	@Override
	public final List getRosterList() {
		String id = getPreference("ESPN ID");
		String pw = getPreference("Password");
		// Blank credentials give an empty list without any network call, unlike a rejected login,
		// which gives null.
		if(id.length() == 0 || pw.length() == 0) {
			return new ArrayList();
		} else {
			return login(id, pw);
		}
	}

	/**
	 * Logs in to ESPN and scrapes the user's teams from the resulting page.
	 * 
	 * @return List of League objects
	 */
	@SuppressWarnings("rawtypes")
	private List login(String espnId, String espnPassword) {
		// Only the JaxenException and generic catch paths fall through to the final return, so the
		// value is always null there.
		List espnLeagueTeams = null;
		
		// remove old credentials
		removeCookiesContaining("espn.go.com");
		
		// create login form
		UrlEncodedFormEntity entity = buildLoginForm(espnId, espnPassword);
		// buildLoginForm yields null only when UTF-8 encoding is unsupported.
		if(entity == null) {
			Log.e("FanMo", "Unable to create login request.");
			return espnLeagueTeams;
		}
		
		// execute login POST
		Document doc = null;
		HttpPost loginPost = new HttpPost(getContext().getString(R.string.ESPN_LOGIN_URL));
		loginPost.setEntity(entity);
		try {
			doc = this.fetchHtmlDocument(loginPost);
			if(doc != null) {
				// An error-msg div on the returned page is taken as a rejected login. Without one,
				// the page is scraped for the user's teams.
				XPath xpath = new JDOMXPath("//div[@class='error-msg']");
				List l = xpath.selectNodes(doc);
				if(l.size() == 0) {
					return stripNamespaces(doc);
				} else {
					Log.i("FanMo", "ESPN Login not accepted");
					return null;
				}
			}
			return null;
		} catch(IOException e) {
			Log.e("FanMo", "IO Exception trying to login to ESPN Teams...", e);
			// The IOException escapes as an undeclared checked exception, so getRosterList's
			// callers receive it instead of null.
			throw EspnTeamProvider.<RuntimeException>sneakyThrow(e);
		} catch (JaxenException e) {
			Log.e("FanMo", "Unable to parse HTTP response.", e);
			espnLeagueTeams = null;
		} catch (Exception e) {
			// Any other exception is logged and reported to Flurry, and the method then returns
			// null.
			String s = "Unknown throwable trying to log into ESPN" + e.getMessage();
			FlurryAgent.onError("FanMo BUG!", s, null);
			Log.e("FanMo", s, e);
			espnLeagueTeams = null;
		}
		
		Log.e("FanMo", "Got to end of doLoginAndGetTeamsto ESPN Teams...");
		return espnLeagueTeams;
	}

	/**
	 * Scrapes the teams of the current seasons from the ESPN front page.
	 */
	@SuppressWarnings("rawtypes")
	private List stripNamespaces(Document doc) {
		// Set back to null when an XPath fails or a team link is not a valid URI, which discards
		// teams already found.
		List espnLeagueTeams = null;
		try {
			espnLeagueTeams = new ArrayList();
			XPath xpath = new JDOMXPath("//div[@class='fntsy-right-col-mod']");
			List baseSportList = xpath.selectNodes(doc);
			// Each module is one sport, and its header text picks the Sport. Modules without a
			// header are skipped.
			for(Object sport : baseSportList) {
				String currentSportName = null;
				
				List sportNameElementList = new JDOMXPath("div[@class='fntsy-right-col-hd']/div[@class='fntsy-right-col-hd-left sport']").selectNodes(sport);
				if(sportNameElementList.size() <= 0) continue;
				currentSportName = ((Element)sportNameElementList.get(0)).getValue();
				
				List LeagueGroupsList = new JDOMXPath("div[contains(@id,'myTeamSport')]/div[@class='teamgroup']").selectNodes(sport);
				for(Object league : LeagueGroupsList) {
					List leagueNameAndUrlList = new JDOMXPath("div[@class='fntsy-right-col-hd-left']").selectNodes(league);
					List leagueTypeList = new JDOMXPath("div[@class='fntsy-right-col-hd-right']").selectNodes(league);
					
					if(leagueNameAndUrlList.size() <= 0 || leagueTypeList.size() <= 0) continue;
					
					Element leagueNameAndUrlElement = ((Element)leagueNameAndUrlList.get(0));
					Element leagueTypeElement = ((Element)leagueTypeList.get(0));

					// The first link gives the team name and the team page href, which is kept in
					// season. The second link's text goes to leagueId and its href to url. A group
					// with fewer than two links, or a sport that is not monitored, is skipped.
					List headerLinks = new JDOMXPath(".//a").selectNodes(leagueNameAndUrlElement);
					if(2 <= headerLinks.size() && isMonitoredTeam(parseSport(currentSportName))) {
						League currentTeam = new League(TeamType.TEAM_TYPE_ESPN, this);
						currentTeam.sport = parseSport(currentSportName);
						currentTeam.name = ((Element)headerLinks.get(0)).getValue();
						currentTeam.season = ((Element)headerLinks.get(0)).getAttributeValue("href");
						currentTeam.leagueId = ((Element)headerLinks.get(1)).getValue();
						currentTeam.url = ((Element)headerLinks.get(1)).getAttributeValue("href");
						currentTeam.scoringType = leagueTypeElement.getValue();
						
						// A team is kept only when its season link has a seasonId parameter equal,
						// ignoring case, to the current-season string for its sport. A link
						// without seasonId, or any sport outside the four, drops the team.
						boolean seasonMatches = false;
						URI uri = new URI(currentTeam.season);
						List<NameValuePair> pairs = URLEncodedUtils.parse(uri, "UTF-8");
						// Query parameters are copied into other fields:
						// ?leagueId=123&teamId=4&seasonId=S stores 123 in ownerName and 4 in
						// logoUrl, and S is compared with the season string.
						for(NameValuePair pair : pairs) {
							if(pair.getName().equals("leagueId")) currentTeam.ownerName = pair.getValue();
							else if(pair.getName().equals("teamId")) currentTeam.logoUrl = pair.getValue();
							else if(pair.getName().equals("seasonId")) {
								String s = pair.getValue();
								if(Sport.SPORT_BASEBALL.equals(currentTeam.sport)) 
									seasonMatches = s.equalsIgnoreCase(getContext().getString(R.string.CURR_SEASON_BASEBALL));
								else if(Sport.SPORT_FOOTBALL.equals(currentTeam.sport)) 
									seasonMatches = s.equalsIgnoreCase(getContext().getString(R.string.CURR_SEASON_FOOTBALL));
								else if(Sport.SPORT_HOCKEY.equals(currentTeam.sport)) 
									seasonMatches = s.equalsIgnoreCase(getContext().getString(R.string.CURR_SEASON_HOCKEY));
								else if(Sport.SPORT_BASKETBALL.equals(currentTeam.sport)) 
									seasonMatches = s.equalsIgnoreCase(getContext().getString(R.string.CURR_SEASON_BASKETBALL));
								else
									seasonMatches = false;
							}
						}

						if(seasonMatches) espnLeagueTeams.add(currentTeam);
					}
				}
			}
		} catch (JaxenException e) {
			Log.e("FanMo", "JaxenException trying to scrape ESPN Teams...", e);
			espnLeagueTeams = null;
		} catch (URISyntaxException e) {
			Log.e("FanMo", "Unable to parse as-retrieved team URL", e);
			espnLeagueTeams = null;
		}
		return espnLeagueTeams;
	}

	/**
	 * Compares the sport header text, ignoring case, with the localized team strings. Unknown text
	 * logs a warning and gives null.
	 */
	private Sport parseSport(String leagueName) {
		Sport s = null;
		String b = getContext().getString(R.string.TEAM_STRING_BASEBALL);
		String k = getContext().getString(R.string.TEAM_STRING_BASKETBALL);
		String f = getContext().getString(R.string.TEAM_STRING_FOOTBALL);
		String h = getContext().getString(R.string.TEAM_STRING_HOCKEY);
		
		if(leagueName.equalsIgnoreCase(b)) s = Sport.SPORT_BASEBALL;
		else if(leagueName.equalsIgnoreCase(k)) s = Sport.SPORT_BASKETBALL;
		else if(leagueName.equalsIgnoreCase(f)) s = Sport.SPORT_FOOTBALL;
		else if(leagueName.equalsIgnoreCase(h)) s = Sport.SPORT_HOCKEY;
		else {
			Log.w("FanMo", "Unsupported ESPN sport name: " + leagueName);
			return null;
		}
		return s;
	}

	@Override
	public final int getSeason() {
		// Returns the ESPN team type's logo resource id.
		return TeamType.TEAM_TYPE_ESPN.getLogoRes();
	}
	
	/*
	 * Login Routines
	 */
	private static UrlEncodedFormEntity buildLoginForm(String espnId, String espnPassword) {
		// build request parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Apart from the credentials, these are fixed form fields sent with every login;
		// appRedirect names the page to land on after login.
		params.add(new BasicNameValuePair("username", espnId));
		params.add(new BasicNameValuePair("password", espnPassword));
		params.add(new BasicNameValuePair("count", "0"));
		params.add(new BasicNameValuePair("SUBMIT", "1"));
		params.add(new BasicNameValuePair("language", "en"));
		params.add(new BasicNameValuePair("affiliateName", "espn"));
		params.add(new BasicNameValuePair("regFormId", "espn"));
		params.add(new BasicNameValuePair("appRedirect", "http://games.espn.go.com/frontpage/games"));
		
		UrlEncodedFormEntity entity = null;
		try {
			// Encodes the fields as a URL-encoded form body in UTF-8. On
			// UnsupportedEncodingException this returns null, which login checks.
			entity = new UrlEncodedFormEntity(params,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("FanMo", "Bug! Unsupported encoding type trying to encode ESPN username and password!");
			entity = null;
		} 
		return entity;
	}

	/**
	 * Each parser is created on first request and kept in a static field, so all provider
	 * instances share it.
	 */
	private static FantasyPageParser defaultScraper;
	private static FantasyPageParser matchupScraper;
	private static TeamNoteParser notesScraper;
	private static NewsParser injuryScraper;
	
	@Override
	public final List getLeagueIds() {
		List entries = null;
		League currentTeam = FantasyMonster.currentTeam;
		String leagueName = currentTeam.name;
		// The season field holds the team page link scraped at login; that page is fetched and
		// handed to the team note parser.
		String url = currentTeam.season;
		
		HttpGet test = new HttpGet(url);
		Document teamNotes = null;
		try {
			// Fetched through the team's own connection object rather than through this provider.
			teamNotes = currentTeam.getConnection().fetchHtmlDocument(test);
			
			entries = currentTeam.getTeamNoteParser().scrapeTeamNotes(teamNotes);
		} catch (IOException e) {
			Log.e("FanMo", "IO Exception trying to get notes for team" + leagueName + "...", e);
			entries = null;
		} catch (Throwable e) {
			String s = "Unhandled exception trying to get notes for team: " + FantasyMonster.currentTeam.name +
				", using url: " + url + ", err: " + e.getMessage();
			Log.e("FanMo", s, e);
			FlurryAgent.onError("FanMo BUG!", s, null);
			entries = null;
		}

		return entries;
	}

	@Override
	public final boolean isLoggedIn() {
		League team = FantasyMonster.currentTeam;
		Document usersLeagues = null;
		// Derives the standings page from the league office link, so .../leagueoffice?leagueId=1
		// becomes .../standings?leagueId=1&view=official.
		String url = team.url.replace("leagueoffice", "standings") + "&view=official";
		HttpGet test = new HttpGet(url);
		addUserAgent(test);
		try {
			usersLeagues = team.getConnection().fetchHtmlDocument(test);
			
			// Returns true whenever a page comes back, even if no entry matches the team name;
			// standingsByDivision, commissioner and, for H2H leagues, matchupsByWeek and myMatchupUrl are
			// written to FantasyMonster as side effects.
			if(usersLeagues != null) {
				FantasyMonster.standingsByDivision = getPageParser().parseLeagueStandings(usersLeagues, FantasyMonster.currentTeam);
				// only the first matching entry across all lists is used
				boolean p = false;
				// Once p is set, each later inner loop breaks at its first pick, so the remaining
				// lists are passed over without comparing names. The matched pick's record is
				// stored in commissioner.
				for(List<DraftPick> picks : FantasyMonster.standingsByDivision.values()) {
					for(DraftPick pick : picks) {
						if(p) {
							break;
						} else if(pick.teamName.equals(FantasyMonster.currentTeam.name)) {
							FantasyMonster.currentTeam.commissioner = pick.record;
							p = true;
							break;
						}
					}
				}
				
				if(FantasyMonster.currentTeam.format == LeagueFormat.H2H) {
					FantasyMonster.matchupsByWeek = null;
					// matchupsByWeek is reset to null, and the user's matchup link is read from
					// the same standings page.
					FantasyMonster.myMatchupUrl = getPageParser().parseMyMatchupUrl(usersLeagues);
				}
				
				return true;
			} else {
				Log.e("FanMo", "No response returned getting ESPN league info");
				return false;
			}
		} catch (IOException e) {
			Log.e("FanMo", "IO Error trying to load ESPN league info", e);
			e.printStackTrace();
			return false;
		} catch (Throwable e) {
			String s = "Unhandled exception trying to get notes for team: " + FantasyMonster.currentTeam.name +
			", using url: " + url + ", err: " + e.getMessage();
			Log.e("FanMo", s, e);
			FlurryAgent.onError("FanMo BUG!", s, null);
			return false;
		}
	}

	
	@Override
	public final FantasyPageParser getPageParser() {
		if(defaultScraper == null) defaultScraper = new EspnScraper2();
		
		FantasyPageParser scraper = null;
		// currentTeam.sport must not be null, because a switch on a null enum throws
		// NullPointerException. Football gets the matchup scraper; every other sport gets the
		// EspnScraper2 default.
		switch(FantasyMonster.currentTeam.sport) {
		case SPORT_BASKETBALL: 
		case SPORT_BASEBALL:
		case SPORT_HOCKEY:
			scraper = defaultScraper;
			break;
		case SPORT_FOOTBALL:
			if(matchupScraper == null) {
				matchupScraper = new EspnMatchupScraper();
			}
			scraper = matchupScraper;
			break;
		default:
			scraper = defaultScraper;
		}
		return scraper;
	}

	@Override
	public final TeamNoteParser getTeamNoteParser() {
		// Team notes use EspnScraper, not the EspnScraper2 page parser.
		if(notesScraper == null) notesScraper = new EspnScraper();
		return notesScraper;
	}

	@Override
	public final NewsParser getNewsParser() {
		if(injuryScraper == null) injuryScraper = new EspnNewsScraper();
		return injuryScraper;
	}
	
	/**
	 * Installs the custom redirect handler used for ESPN requests.
	 */
	@Override
	protected final void configureClient(DefaultHttpClient client) {
		client.setRedirectHandler(new RedirectHandler());
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original exception is thrown unchanged.
		// The RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
