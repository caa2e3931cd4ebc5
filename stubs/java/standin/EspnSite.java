/*
 * Part of the stand-in for the fantasy sites (see FantasySites): the ESPN login and fantasy pages.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class EspnSite {
    static final String BASE = "http://games.espn.go.com";

    private final FantasySites sites;

    EspnSite(FantasySites sites) {
        this.sites = sites;
    }

    FantasySites.Response handle(FantasySites.Request request) throws JSONException {
        if (request.host.equals("r.espn.go.com") && request.path.equals("/members/login") && "POST".equals(request.method)) {
            return login(request);
        }
        if (!request.host.equals("games.espn.go.com")) {
            return null;
        }
        String userId = request.user != null && request.user.startsWith("espn:") ? request.user.substring("espn:".length()) : null;
        if (request.path.equals("/frontpage/games")) {
            return frontPage(userId);
        }
        JSONObject league = request.query.containsKey("leagueId")
                ? Json.find(sites.data.getJSONObject("espn").getJSONArray("leagues"), "id", request.query.get("leagueId")) : null;
        if (league == null || userId == null) {
            return null;
        }
        String page = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (page.equals("standings")) {
            return standings(league);
        }
        return null;
    }

    /**
     * The team's clubhouse link, root-relative.
     */
    private String clubhouse(JSONObject league, JSONObject team) throws JSONException {
        return "/" + code(league.getString("sport")) + "/clubhouse?leagueId=" + league.getString("id") + "&amp;teamId=" + team.getString("id")
                + "&amp;seasonId=" + sites.data.getString("season");
    }

    /**
     * One table per division, with each team's W, L, T and games back.
     */
    private FantasySites.Response standings(JSONObject league) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><h1>Standings</h1>");
        String division = null;
        double[] leader = null;
        for (JSONObject team : YahooSite.standingsOrder(league)) {
            double[] record = FantasySites.record(league, team.getString("id"));
            if (!team.getString("division").equals(division)) {
                html.append(division == null ? "" : "</table>");
                division = team.getString("division");
                leader = record;
                html.append("<table class=\"tableBody\"><tr class=\"tableHead\"><td colspan=\"5\">").append(FantasySites.esc(division))
                        .append("</td></tr><tr class=\"tableSubHead\"><td>TEAM</td><td>W</td><td>L</td><td>T</td><td>GB</td></tr>");
            }
            double back = (leader[0] - record[0] + record[1] - leader[1]) / 2;
            html.append("<tr><td><a href=\"").append(clubhouse(league, team)).append("\">").append(FantasySites.esc(team.getString("name")))
                    .append("</a></td><td>").append((int) record[0]).append("</td><td>").append((int) record[1]).append("</td><td>")
                    .append((int) record[2]).append("</td><td>").append(back == 0 ? "--" : String.valueOf(back)).append("</td></tr>");
        }
        return FantasySites.Response.html(html.append("</table></body></html>").toString());
    }

    /**
     * A good login is sent on to the page named by appRedirect with its session cookie.
     */
    private FantasySites.Response login(FantasySites.Request request) throws JSONException {
        JSONObject user = sites.checkLogin("espn", request.param("username"), request.param("password"));
        if (user == null) {
            return FantasySites.Response.html("<html><body><div class=\"error-msg\">The member name or password you entered is incorrect.</div></body></html>");
        }
        FantasySites.Response response = FantasySites.Response.redirect(request.param("appRedirect"));
        sites.startSession(response, "espn", user.getString("id"), ".espn.go.com");
        return response;
    }

    /**
     * The sport code in ESPN's paths: ffl, flb, fba, fhl.
     */
    static String code(String sport) {
        return sport.equals("football") ? "ffl" : sport.equals("baseball") ? "flb" : sport.equals("basketball") ? "fba" : "fhl";
    }

    /**
     * The front page: one block per sport, with a group for each of the user's teams.
     */
    private FantasySites.Response frontPage(String userId) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body class=\"frontpage\">");
        if (userId != null) {
            String season = sites.data.getString("season");
            for (String sport : new String[] {"football", "baseball", "basketball", "hockey"}) {
                StringBuilder groups = new StringBuilder();
                for (JSONObject[] pair : sites.teamsOf("espn", userId)) {
                    JSONObject league = pair[0];
                    JSONObject team = pair[1];
                    if (!league.getString("sport").equals(sport)) {
                        continue;
                    }
                    String query = "?leagueId=" + league.getString("id") + "&amp;teamId=" + team.getString("id") + "&amp;seasonId=" + season;
                    groups.append("<div class=\"teamgroup\"><div class=\"fntsy-right-col-hd-left\"><a href=\"").append(BASE).append('/').append(code(sport))
                            .append("/clubhouse").append(query).append("\">").append(FantasySites.esc(team.getString("name"))).append("</a> <a href=\"")
                            .append(BASE).append('/').append(code(sport)).append("/leagueoffice?leagueId=").append(league.getString("id"))
                            .append("&amp;seasonId=").append(season).append("\">").append(FantasySites.esc(league.getString("name")))
                            .append("</a></div><div class=\"fntsy-right-col-hd-right\">").append(FantasySites.ordinal(FantasySites.rank(league, team)))
                            .append("</div></div>");
                }
                if (groups.length() > 0) {
                    String title = Character.toUpperCase(sport.charAt(0)) + sport.substring(1);
                    html.append("<div class=\"fntsy-right-col-mod\"><div class=\"fntsy-right-col-hd\"><div class=\"fntsy-right-col-hd-left sport\">")
                            .append(title).append("</div></div><div id=\"myTeamSport").append(title).append("\">").append(groups).append("</div></div>");
                }
            }
        } else {
            html.append("<p><a href=\"http://r.espn.go.com/members/login\">Log In</a></p>");
        }
        return FantasySites.Response.html(html.append("</body></html>").toString());
    }
}
