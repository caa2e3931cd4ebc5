/*
 * Part of the stand-in for the fantasy sites (see FantasySites): the sports news pages. Scoreboards,
 * box scores, the RSS feed and stories come from the data file's "news"; injuries and player notes
 * from the leagues' players.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every page is built from the stored data file, so scoreboards, box scores and stories stay as
 * the file has them and don't update live as on the real news site. A path or id the file doesn't
 * hold gives null instead of a page.
 */
final class NewsSite {

    private final FantasySites sites;

    NewsSite(FantasySites sites) {
        this.sites = sites;
    }

    /** sports.yahoo.com: /{nfl|mlb}/scoreboard, boxscore, rss.xml and news?slug=. */
    FantasySites.Response handle(FantasySites.Request request) throws JSONException {
        String[] parts = request.path.split("/");
        if (parts.length != 3 || !sites.data.getJSONObject("news").has(parts[1])) {
            return null;
        }
        JSONObject sport = sites.data.getJSONObject("news").getJSONObject(parts[1]);
        if (parts[2].equals("scoreboard")) {
            return scoreboard(parts[1], sport, request);
        }
        if (parts[2].equals("boxscore")) {
            JSONObject game = Json.find(sport.getJSONArray("games"), "id", String.valueOf(request.query.get("gid")));
            return game == null ? null : boxScore(parts[1], game);
        }
        if (parts[2].equals("rss.xml")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
                    .append(parts[1].toUpperCase()).append(" News</title>");
            for (JSONObject story : Json.objects(sport.getJSONArray("headlines"))) {
                String link = "http://sports.yahoo.com/" + parts[1] + "/news?slug=" + story.getString("slug");
                xml.append("<item><title>").append(FantasySites.esc(story.getString("title"))).append("</title><link>").append(link)
                        .append("</link><description>").append(FantasySites.esc("<p><a href=\"" + link + "\">" + story.getString("title") + "</a></p><p>"
                                + story.getString("summary") + "</p>")).append("</description></item>");
            }
            FantasySites.Response response = FantasySites.Response.html(xml.append("</channel></rss>").toString());
            response.contentType = "application/rss+xml";
            return response;
        }
        if (parts[2].equals("news")) {
            JSONObject story = Json.find(sport.getJSONArray("headlines"), "slug", String.valueOf(request.query.get("slug")));
            if (story == null) {
                return null;
            }
            StringBuilder html = new StringBuilder("<html><body><h1>").append(FantasySites.esc(story.getString("title"))).append("</h1><div class=\"bd body_copy\">");
            for (int i = 0; i < story.getJSONArray("body").length(); i++) {
                html.append("<p>").append(FantasySites.esc(story.getJSONArray("body").getString(i))).append("</p>");
            }
            return FantasySites.Response.html(html.append("</div></body></html>").toString());
        }
        return null;
    }

    /** The games of a week (?w=, football) or a day (?d=), the current one without either. */
    private FantasySites.Response scoreboard(String code, JSONObject sport, FantasySites.Request request) throws JSONException {
        boolean byDate = sport.has("date");
        String key = byDate ? "date" : "week";
        String when = request.query.get(byDate ? "d" : "w");
        if (when == null) {
            when = sport.getString(key);
        }
        StringBuilder html = new StringBuilder("<html><body>");
        html.append(byDate ? "<table><tr><td class=\"ysptodaygm\"><a href=\"/" + code + "/scoreboard?d=" + when + "\">" + when + "</a></td></tr></table>"
                : "<table><tr><td>Week: <b>" + FantasySites.esc(when) + "</b></td></tr></table>");
        html.append("<span class=\"yspsctnhdln\">").append(code.toUpperCase()).append(" Scoreboard - ").append(FantasySites.esc(when)).append("</span>");
        for (JSONObject game : Json.objects(sport.getJSONArray("games"))) {
            if (!game.getString(key).equals(when)) {
                continue;
            }
            JSONArray status = game.getJSONArray("status");
            boolean started = byDate ? game.getJSONObject("away").has("innings") : game.has("awayScore");
            html.append("<table class=\"ysptblclbg3\"><tbody>");
            for (int side = 0; side < 2; side++) {
                String team = side == 0 ? "away" : "home";
                String name = byDate ? game.getJSONObject(team).getString("name") : game.getString(team);
                html.append("<tr class=\"ysptblclbg5\"><td><b><a href=\"/").append(code).append("/teams/").append(side).append("\">")
                        .append(FantasySites.esc(name)).append("</a></b></td>");
                if (started) {
                    html.append("<td><span class=\"yspscores\">").append(score(game, team, byDate)).append("</span></td><td><span class=\"yspscores\">")
                            .append(status.length() > side ? FantasySites.esc(status.getString(side)) : "&nbsp;").append("</span></td>");
                } else if (side == 0) {
                    html.append("<td><span class=\"yspscores\">").append(FantasySites.esc(status.getString(0))).append("</span></td>");
                }
                html.append("</tr>");
            }
            html.append("<tr><td><a href=\"/").append(code).append(started ? "/boxscore?gid=" : "/preview?gid=").append(game.getString("id"))
                    .append("\">").append(started ? "Box Score" : "Preview").append("</a></td></tr></tbody></table>");
        }
        return FantasySites.Response.html(html.append("</body></html>").toString());
    }

    private static int score(JSONObject game, String team, boolean byDate) throws JSONException {
        if (!byDate) {
            return game.getInt(team + "Score");
        }
        int runs = 0;
        JSONArray innings = game.getJSONObject(team).getJSONArray("innings");
        for (int i = 0; i < innings.length(); i++) {
            runs += innings.getInt(i);
        }
        return runs;
    }

    /** A game's box score: the line score, then (baseball) the batting tables and the pitching table. */
    private FantasySites.Response boxScore(String code, JSONObject game) throws JSONException {
        boolean baseball = game.has("date");
        String[] teams = {"away", "home"};
        StringBuilder html = new StringBuilder("<html><body><div class=\"ysp-dynamic\"><table class=\"ysptblclbg3\"><tbody>");
        for (int side = 0; side < 2; side++) {
            String name = baseball ? game.getJSONObject(teams[side]).getString("name") : game.getString(teams[side]);
            String logo = FantasySites.IMAGES + "/teams/" + code + "-" + (baseball ? game.getJSONObject(teams[side]).getString("code") : String.valueOf(side)) + ".png";
            html.append("<tr class=\"ysptblclbg5\"><td><img src=\"").append(logo).append("\"/></td><td class=\"yspscores team\"><b><a href=\"/").append(code)
                    .append("/teams/").append(side).append("\">").append(FantasySites.esc(name)).append("</a></b></td>");
            if (baseball) {
                JSONArray innings = game.getJSONObject(teams[side]).getJSONArray("innings");
                for (int i = 0; i < innings.length(); i++) {
                    html.append("<td class=\"yspscores\">").append(innings.getInt(i)).append("</td>");
                }
            }
            JSONArray status = game.getJSONArray("status");
            html.append("<td class=\"ysptblclbg6 total\">").append(score(game, teams[side], baseball)).append("</td><td class=\"ysptblclbg6 total\">")
                    .append(side == 0 ? FantasySites.esc(status.join(" ").replace("\"", "")) : "").append("</td></tr>");
        }
        html.append("</tbody></table></div>");
        if (baseball) {
            html.append("<div>");
            for (String team : teams) {
                html.append("<table class=\"yspwhitebg\"><tr class=\"ysptblthbody2\"><td>").append(FantasySites.esc(game.getJSONObject(team).getString("name")))
                        .append("</td><td>AB</td><td>R</td><td>H</td></tr>").append(statRows(game.getJSONObject(team).getJSONArray("batters"))).append("</table>");
            }
            html.append("<table class=\"yspwhitebg\"><tr class=\"yspsctbg\"><td colspan=\"4\">Pitching</td></tr>");
            for (String team : teams) {
                html.append("<tr class=\"ysptblthbody2\"><td>").append(FantasySites.esc(game.getJSONObject(team).getString("name")))
                        .append("</td><td>IP</td><td>H</td><td>ER</td></tr>").append(statRows(game.getJSONObject(team).getJSONArray("pitchers")));
            }
            html.append("</table></div>");
        }
        return FantasySites.Response.html(html.append("</body></html>").toString());
    }

    /** Rows of [name, pid, stats...]. */
    private static String statRows(JSONArray players) throws JSONException {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < players.length(); i++) {
            JSONArray player = players.getJSONArray(i);
            rows.append("<tr class=\"ysprow").append(i % 2 + 1).append("\"><td><a href=\"/mlb/players/").append(player.getString(1)).append("\">")
                    .append(FantasySites.esc(player.getString(0))).append("</a></td>");
            for (int j = 2; j < player.length(); j++) {
                rows.append("<td>").append(FantasySites.esc(player.get(j))).append("</td>");
            }
            rows.append("</tr>");
        }
        return rows.toString();
    }

    /** The league's injured players, with the date and the injury. */
    FantasySites.Response injuries(JSONObject league) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><table id=\"gamedayscalltable\"><thead><tr><th>Player</th><th>Status</th><th>Date</th></tr></thead><tbody>");
        for (JSONObject player : Json.objects(league.getJSONArray("players"))) {
            if (player.has("injury")) {
                html.append("<tr><td><div><a href=\"http://sports.yahoo.com/").append(league.getString("sport").equals("football") ? "nfl" : "mlb").append("/players/")
                        .append(player.getString("id")).append("\">").append(FantasySites.esc(player.getString("name"))).append("</a></div><div><span>(")
                        .append(player.getString("team")).append(" - ").append(player.getString("pos")).append(")</span></div></td><td>")
                        .append(FantasySites.esc(player.getString("injury"))).append("</td><td class=\"last\">").append(player.getString("injuryDate")).append("</td></tr>");
            }
        }
        return FantasySites.Response.html(html.append("</tbody></table></body></html>").toString());
    }

    /** The notes of the team's players (tab MY) or of all the league's players, with the tabs. */
    FantasySites.Response playerNotes(JSONObject league, JSONObject myTeam, String leaguePath, String tab) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><div id=\"playernotes\"><div class=\"moduletabs navlist\"><ul><li><a href=\"")
                .append(leaguePath).append("/playernotes?notetab=MY\">My Players</a></li><li><a href=\"").append(leaguePath)
                .append("/playernotes?notetab=ALL\">All Players</a></li></ul></div>");
        for (JSONObject player : players(league, "ALL".equals(tab) ? null : myTeam)) {
            html.append("<div class=\"playernote\"><div class=\"playerimage\"><img src=\"").append(FantasySites.IMAGES).append("/player/").append(player.getString("id"))
                    .append(".png\"/></div><div class=\"playerinfo\"><div class=\"playerheader\">").append(FantasySites.esc(player.getString("name"))).append(" (")
                    .append(player.getString("team")).append(" - ").append(player.getString("pos")).append(")</div></div><div class=\"playercontent\"><ul>");
            for (String note : notes(league, player)) {
                html.append("<li>").append(FantasySites.esc(note)).append("</li>");
            }
            html.append("</ul></div></div>");
        }
        return FantasySites.Response.html(html.append("</div></body></html>").toString());
    }

    /**
     * ESPN player news: with myTeam, its players in plain rows; without, the league's players (only
     * the injured ones when asked) in player rows.
     */
    FantasySites.Response espnNews(JSONObject league, JSONObject myTeam, boolean injuries) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><table>");
        for (JSONObject player : players(league, myTeam)) {
            List<String> notes = injuries ? new ArrayList<String>() : notes(league, player);
            if (injuries && player.has("injury")) {
                notes.add(player.getString("injury") + "\n" + "Listed on " + player.getString("injuryDate") + ".");
            }
            html.append(myTeam != null ? "<tr class=\"tableBody\"><td><nobr><strong>" + FantasySites.esc(player.getString("name")) + "</strong></nobr></td><td>"
                    : "<tr class=\"pncPlayerRow playerTableBgRow0\" id=\"plyr" + player.getString("id") + "\"><td class=\"playertablePlayerName\"><a href=\"#\">"
                            + FantasySites.esc(player.getString("name")) + "</a>, " + player.getString("team") + " " + player.getString("pos") + "</td><td>");
            for (String note : notes) {
                html.append("<div class=\"pni-contents\">");
                for (String line : note.split("\n")) {
                    html.append("<div>").append(FantasySites.esc(line)).append("</div>");
                }
                html.append("</div>");
            }
            html.append("</td></tr>");
        }
        return FantasySites.Response.html(html.append("</table></body></html>").toString());
    }

    /** The team's players, or with no team all the league's. */
    private static List<JSONObject> players(JSONObject league, JSONObject team) throws JSONException {
        if (team == null) {
            return Json.objects(league.getJSONArray("players"));
        }
        List<JSONObject> players = new ArrayList<JSONObject>();
        for (int i = 0; i < team.getJSONArray("roster").length(); i++) {
            players.add(Json.find(league.getJSONArray("players"), "id", team.getJSONArray("roster").getJSONArray(i).getString(0)));
        }
        return players;
    }

    /** A player's notes: what he did in the last two weeks or days, newest first. */
    private static List<String> notes(JSONObject league, JSONObject player) throws JSONException {
        List<String> periods = Lineups.periods(league);
        int current = periods.indexOf(Lineups.period(league, new FantasySites.Request()));
        List<String> notes = new ArrayList<String>();
        for (int i = current; i >= 0 && i > current - 2; i--) {
            notes.add(Lineups.newsLine(league, player, periods.get(i)));
        }
        return notes;
    }
}
