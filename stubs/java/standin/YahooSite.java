/*
 * Part of the stand-in for the fantasy sites (see FantasySites): the Yahoo login and fantasy pages.
 */
package standin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class YahooSite {
    private static final String LOGIN_URL = "http://login.yahoo.com/config/login";

    private final FantasySites sites;
    /// Challenges handed out with the login form and not yet used.
    private final Set<String> challenges = new HashSet<String>();

    YahooSite(FantasySites sites) {
        this.sites = sites;
    }

    FantasySites.Response handle(FantasySites.Request request) throws JSONException {
        if (request.host.equals("login.yahoo.com") && request.path.equals("/config/login")) {
            return "POST".equals(request.method) ? login(request) : loginForm(null);
        }
        if (!request.host.endsWith(".fantasysports.yahoo.com")) {
            return null;
        }
        if (request.user == null || !request.user.startsWith("yahoo:")) {
            // Not signed in: nothing to show.
            return FantasySites.Response.status(204);
        }
        String userId = request.user.substring("yahoo:".length());
        if (request.path.equals("/")) {
            return home(userId);
        }
        return null;
    }

    private FantasySites.Response loginForm(String error) {
        String challenge = UUID.randomUUID().toString();
        challenges.add(challenge);
        return FantasySites.Response.html("<html><body><h1>Sign in to Yahoo!</h1>"
                + (error == null ? "" : "<p class=\"error\">" + FantasySites.esc(error) + "</p>")
                + "<form method=\"post\" action=\"" + LOGIN_URL + "\">"
                + "<input type=\"hidden\" name=\".src\" value=\"spt\">"
                + "<input type=\"hidden\" name=\".challenge\" value=\"" + challenge + "\">"
                + "<input type=\"text\" name=\"login\"><input type=\"password\" name=\"passwd\">"
                + "<input type=\"submit\" value=\"Sign In\"></form></body></html>");
    }

    private FantasySites.Response login(FantasySites.Request request) throws JSONException {
        if (!challenges.remove(request.param(".challenge"))) {
            return loginForm("Your session has expired. Please sign in again.");
        }
        JSONObject user = sites.checkLogin("yahoo", request.param("login"), request.param("passwd"));
        if (user == null) {
            return loginForm("Invalid ID or password.");
        }
        FantasySites.Response response = FantasySites.Response.html(
                "<html><body><p>Signed in as " + FantasySites.esc(user.getString("id")) + ".</p></body></html>");
        sites.startSession(response, "yahoo", user.getString("id"), ".yahoo.com");
        return response;
    }

    /**
     * The URL of a league: http://football.fantasysports.yahoo.com/f1/111.
     */
    static String leagueUrl(JSONObject league) throws JSONException {
        String sport = league.getString("sport");
        String code = sport.equals("football") ? "f1" : sport.equals("baseball") ? "b1" : sport.equals("basketball") ? "nba" : "hockey";
        return "http://" + sport + ".fantasysports.yahoo.com/" + code + "/" + league.getString("id");
    }

    /**
     * My teams: one active row for each team of the user, in every sport.
     */
    private FantasySites.Response home(String userId) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><h1>My Teams</h1><table id=\"teams\"><tbody>");
        for (JSONObject[] pair : sites.teamsOf("yahoo", userId)) {
            JSONObject league = pair[0];
            JSONObject team = pair[1];
            String sport = league.getString("sport");
            html.append("<tr class=\"active\"><td class=\"game\">").append(Character.toUpperCase(sport.charAt(0))).append(sport.substring(1))
                    .append("</td><td class=\"rank\">").append(FantasySites.ordinal(FantasySites.rank(league, team)))
                    .append("</td><td class=\"team\"><a href=\"").append(leagueUrl(league)).append('/').append(team.getString("id")).append("\">")
                    .append(FantasySites.esc(team.getString("name"))).append("</a></td><td class=\"league\"><a href=\"")
                    .append(leagueUrl(league)).append("\">").append(FantasySites.esc(league.getString("name"))).append("</a></td></tr>");
        }
        return FantasySites.Response.html(html.append("</tbody></table></body></html>").toString());
    }
}
