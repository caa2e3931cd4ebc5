/*
 * Part of the stand-in for the fantasy sites (see FantasySites): the Yahoo login and fantasy pages.
 */
package standin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the Yahoo login page and the Yahoo sports and fantasy pages as HTML (and one JSON search
 * reply), all built from the league, team, player and trade objects under the "yahoo" key of the
 * shared site data. handle picks the page from the host and path; pages for signed-in users get
 * the user id from a request user that starts with "yahoo:". State changes go through Lineups:
 * adds and drops, trade proposals and answers, lineup edits and board posts. The multistep forms
 * (drop, accept trade, propose trade) carry their earlier picks in hidden fields and act only once
 * the confirm or stage value comes back. A login POST must return a challenge that loginForm
 * issued earlier; each challenge is removed from the shared set when used, so it works only once.
 */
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
        if (request.host.equals("sports.yahoo.com") && request.path.matches("/(nfl|mlb)/players/\\d+(/news)?")) {
            return playerPage(request.path.split("/")[3], request.path.endsWith("/news"));
        }
        if (request.host.equals("sports.yahoo.com")) {
            return sites.news.handle(request);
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
        String[] parts = request.path.split("/");
        JSONObject league = parts.length > 2 ? league(request.host, parts[2]) : null;
        if (league == null) {
            return null;
        }
        JSONObject myTeam = myTeam(league, userId);
        if (parts.length == 3) {
            return leaguePage(league, myTeam, league.getInt("week"), true);
        }
        if (parts[3].equals("matchups")) {
            return leaguePage(league, myTeam, Integer.parseInt(request.query.get("week")), false);
        }
        if (parts[3].equals("playersearchservice")) {
            JSONArray results = new JSONArray();
            for (JSONObject player : Lineups.named(league, request.query.get("q"))) {
                results.put(new JSONObject().put("sPlayerName", player.getString("name")).put("sTeam", player.getString("team"))
                        .put("sPosition", player.getString("pos")).put("nPlayerId", player.getString("id")));
            }
            FantasySites.Response response = FantasySites.Response.html(new JSONObject().put("objects",
                    new JSONArray().put(new JSONObject().put("aResult", results))).toString());
            response.contentType = "application/json";
            return response;
        }
        if (parts[3].equals("matchup")) {
            return matchupPage(league, Integer.parseInt(request.query.get("week")), request.query.get("mid1"), request.query.get("mid2"));
        }
        if (parts[3].equals("transactions")) {
            return transactions(league, request.query.get("type"));
        }
        if (parts[3].equals("messages")) {
            return parts.length == 4 ? messages(league) : topic(league, parts[4]);
        }
        if (parts[3].equals("postmessage") && "POST".equals(request.method) && myTeam != null) {
            Lineups.post(league, myTeam, request.param("tid"), request.param("subject"), request.param("message"));
            return FantasySites.Response.html("<html><body><p>Your message was posted.</p></body></html>");
        }
        if (parts[3].equals("injuries")) {
            return sites.news.injuries(league);
        }
        if (parts[3].equals("playernotes")) {
            return sites.news.playerNotes(league, myTeam, leagueUrl(league).replaceFirst("http://[^/]*", ""), request.query.get("notetab"));
        }
        if (parts[3].equals("players")) {
            return playersPage(league, myTeam, request);
        }
        if (parts[3].equals("addplayer") && myTeam != null) {
            return dropPage(league, myTeam, request.query.get("apid"), request.query.containsKey("stat"), null);
        }
        if (parts[3].equals("playersearch")) {
            return playerSearch(league, myTeam, request);
        }
        JSONObject team = Json.find(league.getJSONArray("teams"), "id", parts[3]);
        if (team == null) {
            return null;
        }
        if (parts.length == 4) {
            return teamPage(league, team, Lineups.period(league, request), request.query.containsKey("stat"), null);
        }
        if (parts[4].equals("dropplayer") && team == myTeam) {
            return "POST".equals(request.method) ? dropPost(league, team, request) : dropPage(league, team, null, request.query.containsKey("stat"), null);
        }
        if (parts[4].equals("proposetrade") && team == myTeam) {
            return proposeTrade(league, team, request);
        }
        if (parts[4].equals("tradeview") && team == myTeam) {
            String action = request.query.get("action");
            if (action == null) {
                return tradeView(league, team, request.query.get("tid"), request.query.containsKey("stat"));
            }
            JSONObject trade = Json.find(Json.array(league, "trades"), "id", String.valueOf(request.query.get("tid")));
            boolean allowed = trade != null && trade.getString(action.equals("cancel") ? "from" : "to").equals(team.getString("id"));
            if (allowed && action.equals("accept")) {
                java.util.List<String> drops = request.form.containsKey("drops") ? java.util.Arrays.asList(request.form.get("drops").split(",")) : request.allValues("dpl[]");
                int over = Lineups.overflow(league, team, trade.getJSONArray("get").length(), trade.getJSONArray("give").length(), drops.size());
                if (over > 0) {
                    return acceptDropPage(league, team, trade, request.path, drops.isEmpty() ? null : "You must drop " + over + " more player" + (over == 1 ? "" : "s") + " to accept this trade.");
                }
                if (!drops.isEmpty() && !"1".equals(request.query.get("confirm"))) {
                    return FantasySites.Response.html("<html><body><p>Confirm the players to drop and the trade.</p><form id=\"yspglobalform\" method=\"post\" action=\""
                            + request.path + "?tid=" + trade.getString("id") + "&amp;action=accept&amp;confirm=1\"><input type=\"hidden\" name=\"drops\" value=\""
                            + String.join(",", drops) + "\"/><input type=\"submit\" value=\"Confirm\"/></form></body></html>");
                }
                String dropError = drops.isEmpty() ? null : Lineups.addDrop(league, team, null, drops);
                if (dropError != null) {
                    return acceptDropPage(league, team, trade, request.path, dropError);
                }
            }
            String error = allowed ? Lineups.answerTrade(league, trade.getString("id"), action.equals("accept")) : "That trade is no longer pending.";
            return FantasySites.Response.html(error == null ? "<html><body><p>Your trade response was sent.</p></body></html>"
                    : "<html><body><div id=\"errors\"><div>" + FantasySites.esc(error) + "</div></div></body></html>");
        }
        if (parts[4].equals("editroster") && "POST".equals(request.method) && team == myTeam) {
            String period = request.param(league.has("dates") ? "date" : "week");
            return teamPage(league, team, period, false, Lineups.change(league, team, period, request.form));
        }
        return null;
    }

    /**
     * The players whose names hold the search text, with their owner, their action link, and their
     * stats for the season or this week (the cut type), sortable by each stat.
     */
    private FantasySites.Response playerSearch(JSONObject league, JSONObject myTeam, FantasySites.Request request) throws JSONException {
        String search = request.query.containsKey("search") ? request.query.get("search").replace('+', ' ').toLowerCase() : "";
        boolean week = "W".equals(request.query.get("ct"));
        String sort = request.query.containsKey("sort") ? request.query.get("sort") : "PTS";
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (JSONObject player : Json.objects(league.getJSONArray("players"))) {
            if (player.getString("name").toLowerCase().contains(search)) {
                found.add(player);
            }
        }
        String link = leagueUrl(league) + "/playersearch?search=" + request.query.get("search") + "&amp;ct=" + (week ? "W" : "S");
        StringBuilder html = new StringBuilder("<html><body><select id=\"cuttypeselect\" name=\"ct\"><option value=\"S\"")
                .append(week ? "" : " selected=\"selected\"").append(">Season</option><option value=\"W\"").append(week ? " selected=\"selected\"" : "")
                .append(">This Week</option></select>");
        html.append(playerTable(league, myTeam, "statTable0", found, week, link, sort, false, "Player"));
        return FantasySites.Response.html(html.append("</body></html>").toString());
    }

    private static final int PAGE_SIZE = 5;

    /**
     * The player list of the Add Players screen: free agents (or all players) of a position, by a
     * stat of the season or this week, five at a time from count.
     */
    private FantasySites.Response playersPage(JSONObject league, JSONObject myTeam, FantasySites.Request request) throws JSONException {
        String pos = request.param("pos") == null ? "ALL" : request.param("pos");
        boolean week = "W".equals(request.param("stat1"));
        boolean all = "ALL".equals(request.param("status"));
        final String sort = request.allValues("sort").isEmpty() || request.allValues("sort").contains("AR") && request.allValues("sort").size() == 1
                ? "PTS" : request.allValues("sort").get(0);
        int count = request.param("count") == null ? 0 : Integer.parseInt(request.param("count"));
        java.util.List<String> positions = new java.util.ArrayList<String>(java.util.Arrays.asList("ALL"));
        for (String[] group : Lineups.groups(league)) {
            positions.addAll(java.util.Arrays.asList(group[0].split(" ")));
        }
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (JSONObject player : Json.objects(league.getJSONArray("players"))) {
            if ((all || Lineups.owner(league, player.getString("id")) == null) && (pos.equals("ALL") || pos.equals(player.getString("pos")))) {
                found.add(player);
            }
        }
        final String period = Lineups.period(league, new FantasySites.Request());
        final String[] columns = Lineups.columns(league, pos.equals("ALL") ? "" : pos);
        final boolean byWeek = week;
        java.util.Collections.sort(found, (a, b) -> {
            try {
                int column = 0;
                while (column < columns.length - 1 && !columns[column].equalsIgnoreCase(sort)) {
                    column++;
                }
                return Double.compare(Double.parseDouble(Lineups.stats(league, b, period, !byWeek)[column]),
                        Double.parseDouble(Lineups.stats(league, a, period, !byWeek)[column]));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        StringBuilder html = new StringBuilder("<html><body><select id=\"posselect\" name=\"pos\">");
        for (String p : positions) {
            html.append("<option value=\"").append(p).append(p.equals(pos) ? "\" selected=\"selected\">" : "\">").append(p).append("</option>");
        }
        html.append("</select><select id=\"statselect\" name=\"stat1\"><option value=\"S\"").append(week ? "" : " selected=\"selected\"")
                .append(">Season</option><option value=\"W\"").append(week ? " selected=\"selected\"" : "").append(">This Week</option></select>")
                .append("<select id=\"cuttypeselect\" name=\"status\"><option value=\"FA\"").append(all ? "" : " selected=\"selected\"")
                .append(">Free Agents</option><option value=\"ALL\"").append(all ? " selected=\"selected\"" : "").append(">All Players</option></select>");
        html.append(playerTable(league, myTeam, "statTable0", found.subList(Math.min(count, found.size()), Math.min(count + PAGE_SIZE, found.size())),
                week, leagueUrl(league) + "/players?pos=" + pos, sort, false, "Player"));
        return FantasySites.Response.html(html.append("</body></html>").toString());
    }

    /**
     * The players' table shared by the player pages: name, action link, owner and stats; with
     * check boxes when asked. sortLink, if any, makes the stat headers sort links.
     */
    String playerTable(JSONObject league, JSONObject myTeam, String id, java.util.List<JSONObject> players, boolean thisWeek, String sortLink,
            String sorted, boolean check, String title) throws JSONException {
        String period = Lineups.period(league, new FantasySites.Request());
        String[] columns = Lineups.columns(league, players.isEmpty() ? "" : players.get(0).getString("pos"));
        String path = leagueUrl(league).replaceFirst("http://[^/]*", "");
        StringBuilder html = new StringBuilder("<table id=\"").append(id).append("\"><thead><tr class=\"headerRow0\">")
                .append(check ? "<th class=\"check\"></th>" : "").append("<th class=\"player\">Player</th><th class=\"action\"></th><th class=\"owner\">Owner</th>")
                .append("<th class=\"stat\" colspan=\"").append(columns.length).append("\">").append(thisWeek ? "This Week" : "Season")
                .append("</th></tr><tr class=\"headerRow1\">").append(check ? "<th></th>" : "").append("<th class=\"player\">").append(title)
                .append("</th><th>Action</th><th>Owner</th>");
        for (String column : columns) {
            String code = column.toUpperCase();
            html.append("<th class=\"stat").append(code.equals(sorted) ? " sorted" : "").append("\">")
                    .append(sortLink == null ? column : "<div><a href=\"" + sortLink + "&amp;sort=" + code + "\">" + column + "</a></div>").append("</th>");
        }
        html.append("</tr></thead><tbody>");
        if (players.isEmpty()) {
            html.append("<tr><td colspan=\"").append(columns.length + 4).append("\">The are no players that match the filter</td></tr>");
        }
        for (JSONObject player : players) {
            String pid = player.getString("id");
            JSONObject owner = Lineups.owner(league, pid);
            String action = owner == null ? path + "/addplayer?apid=" + pid
                    : owner == myTeam ? path + "/" + myTeam.getString("id") + "/dropplayer?dpid=" + pid
                    : path + "/" + (myTeam == null ? "" : myTeam.getString("id")) + "/proposetrade?stage=1&amp;mid2=" + owner.getString("id") + "&amp;tpid=" + pid;
            html.append("<tr>").append(check ? "<td class=\"check\"><input type=\"checkbox\" name=\"dpl[]\" value=\"" + pid + "\"/></td>" : "")
                    .append("<td class=\"player\"><div><a href=\"http://sports.yahoo.com/").append(league.getString("sport").equals("football") ? "nfl" : "mlb")
                    .append("/players/").append(pid).append("\">").append(FantasySites.esc(player.getString("name"))).append("</a></div><div><span>(")
                    .append(player.getString("team")).append(" - ").append(player.getString("pos")).append(")</span><span>").append(player.optString("status"))
                    .append("</span></div></td><td class=\"action\"><a href=\"").append(action).append("\">").append(owner == null ? "Add" : owner == myTeam ? "Drop" : "Trade")
                    .append("</a></td><td class=\"owner\">").append(owner == null ? "FA" : FantasySites.esc(owner.getString("name"))).append("</td>");
            for (String value : Lineups.stats(league, player, period, !thisWeek)) {
                html.append("<td>").append(value).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</tbody></table>").toString();
    }

    /**
     * The drop page: the player to add, if any, then the team's players by section with check
     * boxes, in the form that posts the drop.
     */
    private FantasySites.Response dropPage(JSONObject league, JSONObject team, String add, boolean season, String error) throws JSONException {
        String teamPath = leagueUrl(league).replaceFirst("http://[^/]*", "") + "/" + team.getString("id");
        StringBuilder html = new StringBuilder("<html><body id=\"").append(add == null ? "dropplayer" : "addplayer").append("\">");
        if (error != null) {
            html.append("<div id=\"errors\"><div>").append(FantasySites.esc(error)).append("</div></div>");
        }
        String period = Lineups.period(league, new FantasySites.Request());
        html.append(statNav(add == null ? leagueUrl(league) + "/" + team.getString("id") + "/dropplayer?dpid=" : leagueUrl(league) + "/addplayer?apid=" + add,
                league.has("dates") ? period : "Week " + period, season));
        html.append("<form id=\"yspglobalform\" method=\"post\" action=\"").append(teamPath).append("/dropplayer\">");
        int table = 0;
        if (add != null) {
            html.append("<input type=\"hidden\" name=\"apid\" value=\"").append(add).append("\"/>")
                    .append(playerTable(league, team, "statTable" + table++, java.util.Collections.singletonList(Json.find(league.getJSONArray("players"), "id", add)),
                            !season, null, null, false, "Add"));
        }
        for (String[] group : Lineups.groups(league)) {
            html.append(playerTable(league, team, "statTable" + table++, sectionPlayers(league, team, period, group, java.util.Collections.<String>emptyList()),
                    !season, null, null, true, group[1]));
        }
        return FantasySites.Response.html(html.append("<input type=\"submit\" value=\"Continue\"/></form></body></html>").toString());
    }

    /**
     * The drop post: first a confirmation of the players to add and drop, then, confirmed, the
     * move itself.
     */
    private FantasySites.Response dropPost(JSONObject league, JSONObject team, FantasySites.Request request) throws JSONException {
        String add = request.param("apid");
        java.util.List<String> drops = request.allValues("dpl[]");
        if (request.form.containsKey("drops")) {
            drops = request.form.get("drops").isEmpty() ? new java.util.ArrayList<String>() : java.util.Arrays.asList(request.form.get("drops").split(","));
        }
        if (!"1".equals(request.query.get("confirm"))) {
            String error = add == null && drops.isEmpty() ? "No players selected."
                    : add != null && team.getJSONArray("roster").length() - drops.size() >= league.getInt("rosterSize") ? "Your roster is full. Select a player to drop." : null;
            if (error != null) {
                return dropPage(league, team, add, false, error);
            }
            String path = leagueUrl(league).replaceFirst("http://[^/]*", "") + "/" + team.getString("id") + "/dropplayer?confirm=1";
            return FantasySites.Response.html("<html><body id=\"confirm\"><p>Confirm the transaction.</p><form id=\"yspglobalform\" method=\"post\" action=\""
                    + path + "\">" + (add == null ? "" : "<input type=\"hidden\" name=\"apid\" value=\"" + add + "\"/>")
                    + "<input type=\"hidden\" name=\"drops\" value=\"" + String.join(",", drops) + "\"/><input type=\"submit\" value=\"Confirm\"/></form></body></html>");
        }
        String error = Lineups.addDrop(league, team, add, drops);
        if (error != null) {
            return dropPage(league, team, add, false, error);
        }
        return FantasySites.Response.html("<html><body><p>Your transaction was successful.</p></body></html>");
    }

    /**
     * A player's page (with the photo) or the player's news, told from the stats of each week or
     * date of every league that holds the player.
     */
    private FantasySites.Response playerPage(String pid, boolean news) throws JSONException {
        for (JSONObject league : Json.objects(sites.data.getJSONObject("yahoo").getJSONArray("leagues"))) {
            JSONObject player = Json.find(league.getJSONArray("players"), "id", pid);
            if (player == null) {
                continue;
            }
            StringBuilder html = new StringBuilder("<html><body><div><img src=\"").append(FantasySites.IMAGES).append("/player/").append(pid)
                    .append(".png\"/></div><h1>").append(FantasySites.esc(player.getString("name"))).append("</h1>");
            if (news) {
                html.append("<table class=\"ysptblclbg3\">");
                java.util.List<String> periods = Lineups.periods(league);
                int current = periods.indexOf(Lineups.period(league, new FantasySites.Request()));
                for (int i = current; i >= 0; i--) {
                    html.append("<tr><td>").append(FantasySites.esc(Lineups.newsLine(league, player, periods.get(i)))).append("</td><td>")
                            .append(periods.get(i)).append("</td></tr>");
                }
                html.append("</table>");
            }
            return FantasySites.Response.html(html.append("</body></html>").toString());
        }
        return null;
    }

    /** The stat types of a page at here: the period's stats or the season's. */
    private static String statNav(String here, String periodLabel, boolean season) {
        return new StringBuilder("<div id=\"statnav\"><div><ul><li class=\"selected\"><a href=\"").append(here)
                .append("\">Stats</a></li></ul></div></div><div id=\"statsubnav\"><ul><li").append(season ? "" : " class=\"selected\"")
                .append("><a href=\"").append(here).append("\">").append(periodLabel).append("</a></li><li")
                .append(season ? " class=\"selected\"" : "").append("><a href=\"").append(here).append("&amp;stat=season\">Season</a></li></ul></div>").toString();
    }

    /**
     * A team's roster for a week or date: one stat table per position group, with the lineup
     * form, the week or date navigation and the stat types. error, if any, is shown on top.
     */
    private FantasySites.Response teamPage(JSONObject league, JSONObject team, String period, boolean season, String error) throws JSONException {
        String teamUrl = leagueUrl(league) + "/" + team.getString("id");
        boolean byDate = league.has("dates");
        StringBuilder html = new StringBuilder("<html><body><div id=\"teamnav\"><img realimg=\"").append(FantasySites.IMAGES)
                .append("/team/").append(league.getString("id")).append('-').append(team.getString("id")).append(".png\"/><h1>")
                .append(FantasySites.esc(team.getString("name"))).append("</h1></div>");
        if (error != null) {
            html.append("<div id=\"errors\"><div>").append(FantasySites.esc(error)).append("</div></div>");
        }
        html.append(byDate ? "<div id=\"datenav\"><ul>" : "<div id=\"weeknav\"><ul>");
        java.util.List<String> periods = Lineups.periods(league);
        for (String p : periods) {
            String label = byDate ? p : "Week " + p;
            html.append(p.equals(period) ? "<li class=\"selected\">" + label + "</li>"
                    : "<li><a href=\"" + teamUrl + (byDate ? "?date=" : "?week=") + p + "\">" + label + "</a></li>");
        }
        html.append("</ul></div>").append(statNav(teamUrl + (byDate ? "?date=" : "?week=") + period, byDate ? period : "Week " + period, season));
        html.append("<form id=\"yspglobalform\" method=\"post\" action=\"").append(teamUrl.replaceFirst("http://[^/]*", "")).append("/editroster\">");
        int table = 0;
        for (String[] group : Lineups.groups(league)) {
            java.util.List<JSONObject[]> rows = Lineups.rows(league, team, period, group);
            if (rows.isEmpty()) {
                continue;
            }
            String[] columns = Lineups.columns(league, group[0]);
            html.append("<table id=\"statTable").append(table++).append("\"><thead><tr class=\"headerRow0\"><th colspan=\"5\"></th><th class=\"group\" colspan=\"")
                    .append(columns.length).append("\">").append(season ? "Season" : byDate ? period : "Week " + period)
                    .append("</th></tr><tr class=\"headerRow1\"><th class=\"pos\">Pos</th><th class=\"player\">").append(group[1])
                    .append("</th><th class=\"opp\">Opp</th><th class=\"gametime\">Status</th><th class=\"edit\">Edit</th>");
            for (String column : columns) {
                html.append(column.equals("Pts") ? "<th class=\"pts\">Pts</th>" : "<th class=\"stat\">" + column + "</th>");
            }
            html.append("</tr></thead><tbody>");
            for (JSONObject[] row : rows) {
                JSONObject player = row[0];
                String slot = row[1].getString("slot");
                String pos = player.getString("pos");
                html.append("<tr><td class=\"pos\">").append(slot).append("</td><td class=\"player\"><div><a href=\"http://sports.yahoo.com/")
                        .append(league.getString("sport").equals("football") ? "nfl" : "mlb").append("/players/").append(player.getString("id")).append("\">")
                        .append(FantasySites.esc(player.getString("name"))).append("</a></div><div><span>(").append(player.getString("team")).append(" - ")
                        .append(pos).append(")</span><span>").append(player.optString("status")).append("</span></div></td><td class=\"opp\">")
                        .append(Lineups.opponent(player, period)).append("</td><td class=\"gametime\">").append(byDate ? "7:05pm" : "Sun1:00pm")
                        .append("</td><td class=\"edit\"><select name=\"").append(player.getString("id")).append("\">");
                for (String option : new String[] {pos, "BN"}) {
                    html.append("<option value=\"").append(option).append(option.equals(slot) ? "\" selected=\"selected\">" : "\">").append(option).append("</option>");
                }
                html.append("</select></td>");
                String[] values = Lineups.stats(league, player, period, season);
                for (int i = 0; i < values.length; i++) {
                    html.append("<td class=\"").append(columns[i].equals("Pts") ? "pts" : "stat").append("\">").append(values[i]).append("</td>");
                }
                html.append("</tr>");
            }
            html.append("</tbody></table>");
        }
        html.append("<div id=\"rosterfooter\"><input type=\"hidden\" name=\"").append(byDate ? "date" : "week").append("\" value=\"").append(period)
                .append("\"/><input type=\"submit\" value=\"Submit Changes\"/></div></form>");
        String path = leagueUrl(league).replaceFirst("http://[^/]*", "");
        html.append("<div id=\"teamnotes\"><ul>");
        for (JSONObject trade : Json.objects(Json.array(league, "trades"))) {
            boolean mine = trade.getString("from").equals(team.getString("id"));
            if (mine || trade.getString("to").equals(team.getString("id"))) {
                String other = trade.getString(mine ? "to" : "from");
                html.append("<li><span><a href=\"").append(path).append('/').append(other).append("\">").append(FantasySites.esc(teamName(league, other)))
                        .append("</a>: Trade proposed ").append(mine ? "by" : "to").append(" you - <a href=\"").append(path).append('/').append(team.getString("id"))
                        .append("/tradeview?tid=").append(trade.getString("id")).append("\">View</a></span></li>");
            }
        }
        html.append("</ul></div></body></html>");
        return FantasySites.Response.html(html.toString());
    }

    /**
     * Proposing a trade: the other team's players and mine to pick (stage 1); the picks, which
     * ask for drops when my roster would be too full (stage 4) or else for confirmation (stage 3);
     * the confirmed proposal.
     */
    private FantasySites.Response proposeTrade(JSONObject league, JSONObject team, FantasySites.Request request) throws JSONException {
        String stage = request.param("stage");
        JSONObject other = Json.find(league.getJSONArray("teams"), "id", String.valueOf(request.param("mid2")));
        if (other == null || other == team) {
            return FantasySites.Response.html("<html><body><div id=\"errors\"><div>Pick another team to trade with.</div></div></body></html>");
        }
        java.util.List<String> get = request.allValues("tpl[]");
        java.util.List<String> give = request.allValues("mpl[]");
        java.util.List<String> drops = request.allValues("dpl[]");
        String action = leagueUrl(league).replaceFirst("http://[^/]*", "") + "/" + team.getString("id") + "/proposetrade";
        StringBuilder hidden = new StringBuilder("<input type=\"hidden\" name=\"mid2\" value=\"").append(other.getString("id")).append("\"/>");
        boolean picking = "POST".equals(request.method) && ("2".equals(stage) || "4".equals(stage));
        if (picking || "3".equals(stage)) {
            for (String[] field : new String[][] {{"tpl[]", String.join(",", get)}, {"mpl[]", String.join(",", give)}, {"dpl[]", String.join(",", drops)}}) {
                for (String pid : field[1].isEmpty() ? new String[0] : field[1].split(",")) {
                    hidden.append("<input type=\"hidden\" name=\"").append(field[0]).append("\" value=\"").append(pid).append("\"/>");
                }
            }
        }
        if ("3".equals(stage) && "POST".equals(request.method)) {
            String error = Lineups.proposeTrade(league, team, other, give, get, drops);
            return FantasySites.Response.html(error == null ? "<html><body><p>Your trade proposal was sent.</p></body></html>"
                    : "<html><body><div id=\"errors\"><div>" + FantasySites.esc(error) + "</div></div></body></html>");
        }
        if (picking && give.isEmpty() && get.isEmpty()) {
            return FantasySites.Response.html("<html><body><div id=\"errors\"><div>No players selected.</div></div></body></html>");
        }
        String period = Lineups.period(league, new FantasySites.Request());
        StringBuilder html = new StringBuilder("<html><body>");
        if (picking && Lineups.overflow(league, team, give.size(), get.size(), drops.size()) > 0) {
            html.append("<div id=\"teamTradeProposeSelectTraderDropPlayersPage\"><p>Your roster would be too full. Select players to drop.</p>")
                    .append("<form id=\"yspglobalform\" method=\"post\" action=\"").append(action).append("\">").append(hidden)
                    .append("<input type=\"hidden\" name=\"stage\" value=\"4\"/>").append(tradeDropTables(league, team, get, give));
            return FantasySites.Response.html(html.append("</form></div></body></html>").toString());
        }
        if (picking) {
            return FantasySites.Response.html(html.append("<p>Confirm the trade proposal to ").append(FantasySites.esc(other.getString("name")))
                    .append(".</p><form id=\"yspglobalform\" method=\"post\" action=\"").append(action).append("\">").append(hidden)
                    .append("<input type=\"hidden\" name=\"stage\" value=\"3\"/></form></body></html>").toString());
        }
        String here = leagueUrl(league) + "/" + team.getString("id") + "/proposetrade?stage=1&mid2=" + other.getString("id");
        html.append(statNav(here, league.has("dates") ? period : "Week " + period, request.query.containsKey("stat")))
                .append("<form id=\"yspglobalform\" method=\"post\" action=\"").append(action).append("\">").append(hidden)
                .append("<input type=\"hidden\" name=\"stage\" value=\"2\"/>");
        int table = 0;
        for (JSONObject side : new JSONObject[] {other, team}) {
            if (side == team) {
                html.append("<div class=\"tablewrap\"><div class=\"team-info\">").append(FantasySites.esc(team.getString("name"))).append("</div></div>");
            }
            for (String[] group : Lineups.groups(league)) {
                html.append(playerTable(league, team, "statTable" + table++, sectionPlayers(league, side, period, group, java.util.Collections.<String>emptyList()), !request.query.containsKey("stat"), null, null, true, group[1])
                        .replace("name=\"dpl[]\"", side == team ? "name=\"mpl[]\"" : "name=\"tpl[]\""));
            }
        }
        return FantasySites.Response.html(html.append("</form></body></html>").toString());
    }

    /**
     * The tables of a trade's drop page: the incoming players, then my team's players by section
     * with drop check boxes, but for those leaving.
     */
    private String tradeDropTables(JSONObject league, JSONObject team, java.util.List<String> incoming, java.util.List<String> leaving) throws JSONException {
        java.util.List<JSONObject> players = new java.util.ArrayList<JSONObject>();
        for (String pid : incoming) {
            players.add(Json.find(league.getJSONArray("players"), "id", pid));
        }
        StringBuilder html = new StringBuilder(playerTable(league, team, "statTable0", players, false, null, null, false, "Incoming"))
                .append("<div class=\"tablewrap\"><div class=\"team-info\">").append(FantasySites.esc(team.getString("name"))).append("</div></div>");
        String period = Lineups.period(league, new FantasySites.Request());
        int table = 1;
        for (String[] group : Lineups.groups(league)) {
            html.append(playerTable(league, team, "statTable" + table++, sectionPlayers(league, team, period, group, leaving), false, null, null, true, group[1]));
        }
        return html.toString();
    }

    /**
     * Accepting a trade that would overfill my roster: the waiver note, and the form that posts
     * the players to drop with the acceptance. error, if any, is shown on top.
     */
    private FantasySites.Response acceptDropPage(JSONObject league, JSONObject team, JSONObject trade, String path, String error) throws JSONException {
        return FantasySites.Response.html("<html><body>" + (error == null ? "" : "<div id=\"errors\"><div>" + FantasySites.esc(error) + "</div></div>")
                + "<div id=\"waivernote\">You must drop players before you can accept this trade.</div><form id=\"yspglobalform\" method=\"post\" action=\""
                + path + "?tid=" + trade.getString("id") + "&amp;action=accept\"><input type=\"hidden\" name=\"tid\" value=\"" + trade.getString("id") + "\"/>"
                + tradeDropTables(league, team, Json.strings(trade.getJSONArray("give")), Json.strings(trade.getJSONArray("get"))) + "</form></body></html>");
    }

    /** The league's transactions, newest first, of one type (add, drop or trade) or all. */
    private FantasySites.Response transactions(JSONObject league, String type) throws JSONException {
        String path = leagueUrl(league).replaceFirst("http://[^/]*", "") + "/transactions";
        StringBuilder html = new StringBuilder("<html><body><div id=\"transactions\"><div class=\"moduletabs navlist\"><ul><li><a href=\"").append(path)
                .append("\">All</a></li><li><a href=\"").append(path).append("?type=add\">Adds</a></li><li><a href=\"").append(path)
                .append("?type=drop\">Drops</a></li><li><a href=\"").append(path).append("?type=trade\">Trades</a></li><li><a href=\"").append(path)
                .append("?type=commish\">Commish Changes</a></li></ul></div><table><thead><tr><th>Date</th><th>Player</th><th>Type</th><th>From</th><th>To</th><th></th></tr></thead><tbody>");
        for (JSONObject entry : Json.objects(Json.array(league, "transactions"))) {
            if (type != null && !entry.getString("type").equalsIgnoreCase(type)) {
                continue;
            }
            String team = teamName(league, entry.getString("team"));
            String other = entry.getString("type").equals("Add") ? "Free Agents" : entry.getString("type").equals("Drop") ? "Waivers" : teamName(league, entry.getString("other"));
            html.append("<tr><td>").append(Lineups.time(entry.getLong("time"), "MMM d h:mma")).append("</td><td class=\"player\"><a href=\"#\" onclick=\"return false\">")
                    .append(FantasySites.esc(Json.find(league.getJSONArray("players"), "id", entry.getString("player")).getString("name"))).append("</a></td><td>")
                    .append(entry.getString("type")).append("</td><td>").append(FantasySites.esc(entry.getString("type").equals("Add") ? other : team)).append("</td><td>")
                    .append(FantasySites.esc(entry.getString("type").equals("Add") ? team : other)).append("</td><td></td></tr>");
        }
        return FantasySites.Response.html(html.append("</tbody></table></div></body></html>").toString());
    }

    /** The message board's topics, with the new post form's hidden fields. */
    private FantasySites.Response messages(JSONObject league) throws JSONException {
        String path = leagueUrl(league).replaceFirst("http://[^/]*", "");
        StringBuilder html = new StringBuilder("<html><body><div class=\"bd\"><table><tbody>");
        for (JSONObject topic : Json.objects(Json.array(league, "messages"))) {
            html.append("<tr><td class=\"topic\"><a href=\"").append(path).append("/messages/").append(topic.getString("id")).append("\"><span>")
                    .append(FantasySites.esc(topic.getString("subject"))).append("</span></a> by <a href=\"").append(path).append('/').append(topic.getString("team"))
                    .append("\">").append(FantasySites.esc(teamName(league, topic.getString("team")))).append("</a></td><td class=\"created\">")
                    .append(Lineups.time(topic.getLong("time"), "MMM d")).append("</td></tr>");
        }
        return FantasySites.Response.html(html.append("</tbody></table></div><form method=\"post\" action=\"").append(path)
                .append("/postmessage\"><input type=\"hidden\" name=\"board\" value=\"").append(league.getString("id")).append("\"/></form></body></html>").toString());
    }

    /** A topic: its post, then its replies, with the reply form's hidden fields. */
    private FantasySites.Response topic(JSONObject league, String id) throws JSONException {
        JSONObject topic = Json.find(Json.array(league, "messages"), "id", id);
        if (topic == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(FantasySites.esc(topic.getString("subject"))).append("</h1><div class=\"post-body\">")
                .append(FantasySites.esc(topic.getString("body"))).append("</div>");
        for (JSONObject reply : Json.objects(topic.getJSONArray("replies"))) {
            String author = teamName(league, reply.getString("team"));
            html.append("<div class=\"thread-message\" data-author=\"").append(FantasySites.esc(author)).append("\"><div><div class=\"user-info\"><span>")
                    .append(FantasySites.esc(author)).append("<br/>").append(Lineups.time(reply.getLong("time"), "MMM d")).append("</span></div></div>")
                    .append("<div><div class=\"section message-body\">").append(FantasySites.esc(reply.getString("body"))).append("</div></div></div>");
        }
        return FantasySites.Response.html(html.append("<form method=\"post\" action=\"postmessage\"><input type=\"hidden\" name=\"tid\" value=\"").append(id)
                .append("\"/></form></body></html>").toString());
    }

    /**
     * A pending trade: what each team sends, with the forms that answer it (accept, reject,
     * counter) or, for the team that proposed it, withdraw it.
     */
    private FantasySites.Response tradeView(JSONObject league, JSONObject team, String id, boolean season) throws JSONException {
        JSONObject trade = Json.find(Json.array(league, "trades"), "id", String.valueOf(id));
        if (trade == null) {
            return FantasySites.Response.html("<html><body><div id=\"errors\"><div>That trade is no longer pending.</div></div></body></html>");
        }
        String here = leagueUrl(league) + "/" + team.getString("id") + "/tradeview?tid=" + id;
        String action = here.replaceFirst("http://[^/]*", "").replace("&", "&amp;") + "&amp;action=";
        String period = Lineups.period(league, new FantasySites.Request());
        StringBuilder html = new StringBuilder("<html><body id=\"tradeview\">").append(statNav(here, league.has("dates") ? period : "Week " + period, season));
        String[][] sides = {{"from", "give"}, {"to", "get"}};
        for (int i = 0; i < 2; i++) {
            java.util.List<JSONObject> players = new java.util.ArrayList<JSONObject>();
            for (int p = 0; p < trade.getJSONArray(sides[i][1]).length(); p++) {
                players.add(Json.find(league.getJSONArray("players"), "id", trade.getJSONArray(sides[i][1]).getString(p)));
            }
            html.append("<h3 class=\"tablehead\">").append(FantasySites.esc(teamName(league, trade.getString(sides[i][0])))).append(" sends</h3>")
                    .append(playerTable(league, team, "statTable" + i, players, !season, null, null, false, "Player").replaceFirst("<table ", "<table class=\"teamtable\" "));
        }
        String hidden = "<input type=\"hidden\" name=\"tid\" value=\"" + id + "\"/>";
        if (trade.getString("to").equals(team.getString("id"))) {
            html.append("<form name=\"acceptform\" method=\"post\" action=\"").append(action).append("accept\">").append(hidden)
                    .append("<input type=\"submit\" value=\"Accept Trade\"/></form><form name=\"rejectform\" method=\"post\" action=\"").append(action)
                    .append("reject\"><input type=\"submit\" value=\"Reject Trade\"/></form><form name=\"counterform\" method=\"get\" action=\"")
                    .append(leagueUrl(league).replaceFirst("http://[^/]*", "")).append('/').append(team.getString("id")).append("/proposetrade?stage=1&amp;mid2=")
                    .append(trade.getString("from")).append("\"><input type=\"submit\" value=\"Counter\"/></form>");
        } else {
            html.append("<form name=\"cancelform\" method=\"post\" action=\"").append(action).append("cancel\">").append(hidden)
                    .append("<input type=\"submit\" value=\"Cancel Trade\"/></form>");
        }
        return FantasySites.Response.html(html.append("</body></html>").toString());
    }

    /**
     * The league of the host's sport with this id, or null.
     */
    private JSONObject league(String host, String id) throws JSONException {
        for (JSONObject league : Json.objects(sites.data.getJSONObject("yahoo").getJSONArray("leagues"))) {
            if (league.getString("id").equals(id) && host.startsWith(league.getString("sport") + ".")) {
                return league;
            }
        }
        return null;
    }

    /** The team's players of a roster section, in slot order, but for those left out. */
    private static java.util.List<JSONObject> sectionPlayers(JSONObject league, JSONObject team, String period, String[] group, java.util.List<String> leftOut)
            throws JSONException {
        java.util.List<JSONObject> players = new java.util.ArrayList<JSONObject>();
        for (JSONObject[] row : Lineups.rows(league, team, period, group)) {
            if (!leftOut.contains(row[0].getString("id"))) {
                players.add(row[0]);
            }
        }
        return players;
    }

    static JSONObject myTeam(JSONObject league, String userId) throws JSONException {
        return Json.find(league.getJSONArray("teams"), "owner", userId);
    }

    static String teamName(JSONObject league, String teamId) throws JSONException {
        return Json.find(league.getJSONArray("teams"), "id", teamId).getString("name");
    }

    /**
     * A week's matchup of two teams: the category totals of their starters and the score, then
     * each team's players by section.
     */
    private FantasySites.Response matchupPage(JSONObject league, int week, String mid1, String mid2) throws JSONException {
        JSONObject[] teams = {Json.find(league.getJSONArray("teams"), "id", mid1), Json.find(league.getJSONArray("teams"), "id", mid2)};
        JSONArray game = null;
        for (JSONArray g : FantasySites.games(league, week, mid1)) {
            game = g.getString(0).equals(mid1) || g.getString(1).equals(mid1) ? (game == null ? g : game) : game;
        }
        // A baseball league's dates stand for its weeks, one each.
        String period = Lineups.periods(league).get(week - 1);
        StringBuilder html = new StringBuilder("<html><body>");
        for (int t = 0; t < 2; t++) {
            html.append("<div id=\"matchupheader").append(t + 1).append("\"><img realimg=\"").append(FantasySites.IMAGES).append("/team/").append(league.getString("id"))
                    .append('-').append(teams[t].getString("id")).append(".png\"/><h2><a href=\"").append(leagueUrl(league).replaceFirst("http://[^/]*", "")).append('/')
                    .append(teams[t].getString("id")).append("\">").append(FantasySites.esc(teams[t].getString("name"))).append("</a></h2></div>");
        }
        // Every category of the sections, then the score.
        java.util.Set<String> categories = new java.util.LinkedHashSet<String>();
        for (String[] group : Lineups.groups(league)) {
            categories.addAll(java.util.Arrays.asList(Lineups.columns(league, group[0].split(" ")[0])));
        }
        categories.add("Pts");
        String[] columns = categories.toArray(new String[0]);
        double[][] totals = new double[2][columns.length];
        StringBuilder tables = new StringBuilder();
        int table = 1;
        for (String[] group : Lineups.groups(league)) {
            String[] groupColumns = Lineups.columns(league, group[0].split(" ")[0]);
            for (int t = 0; t < 2; t++) {
                tables.append("<table id=\"statTable").append(table++).append("\"><thead><tr class=\"headerRow0\"><th colspan=\"2\"></th><th colspan=\"")
                        .append(groupColumns.length).append("\">Week ").append(week).append("</th></tr><tr class=\"headerRow1\"><th>Pos</th><th>").append(group[1]).append("</th>");
                for (String column : groupColumns) {
                    tables.append("<th>").append(column).append("</th>");
                }
                tables.append("</tr></thead><tbody>");
                double[] sum = new double[groupColumns.length];
                for (JSONObject[] row : Lineups.rows(league, teams[t], period, group)) {
                    String[] values = Lineups.stats(league, row[0], period, false);
                    tables.append("<tr><td>").append(row[1].getString("slot")).append("</td><td>").append(FantasySites.esc(row[0].getString("name"))).append("</td>");
                    for (int c = 0; c < values.length; c++) {
                        tables.append("<td>").append(values[c]).append("</td>");
                        if (!row[1].getString("slot").equals("BN")) {
                            sum[c] += Double.parseDouble(values[c]);
                            totals[t][java.util.Arrays.asList(columns).indexOf(groupColumns[c])] += Double.parseDouble(values[c]);
                        }
                    }
                    tables.append("</tr>");
                }
                tables.append("<tr><td>Total</td><td></td>");
                for (double value : sum) {
                    tables.append("<td>").append(FantasySites.number(value)).append("</td>");
                }
                tables.append("</tr></tbody></table>");
            }
        }
        html.append("<table id=\"matchup-summary-table\"><thead><tr class=\"headerRow0\"><th colspan=\"").append(columns.length + 2).append("\">Week ").append(week)
                .append("</th></tr><tr><th>Team</th>");
        for (String column : columns) {
            html.append("<th>").append(column.equals("Pts") ? "Score" : column).append("</th>");
        }
        html.append("</tr></thead><tbody>");
        for (int t = 0; t < 2; t++) {
            html.append("<tr><td>").append(FantasySites.esc(teams[t].getString("name"))).append("</td>");
            for (int c = 0; c < columns.length; c++) {
                String value = columns[c].equals("Pts") && game != null ? String.valueOf(game.get(game.getString(0).equals(teams[t].getString("id")) ? 2 : 3))
                        : FantasySites.number(totals[t][c]);
                html.append("<td>").append(totals[t][c] > totals[1 - t][c] && !columns[c].equals("Pts") ? "<strong>" + value + "</strong>" : value).append("</td>");
            }
            html.append("</tr>");
        }
        return FantasySites.Response.html(html.append("</tbody></table>").append(tables).append("</body></html>").toString());
    }

    /**
     * The league page: with standings, and the matchups of a week, the user's first, with the
     * other weeks linked.
     */
    private FantasySites.Response leaguePage(JSONObject league, JSONObject myTeam, int week, boolean standings) throws JSONException {
        String path = leagueUrl(league).replaceFirst("http://[^/]*", "");
        boolean football = league.getString("sport").equals("football");
        StringBuilder html = new StringBuilder("<html><body><h1>").append(FantasySites.esc(league.getString("name"))).append("</h1>");
        if (standings) {
            html.append("<table id=\"standingstable\"><thead><tr><th class=\"rank\">Rank</th><th class=\"team\">Team</th><th class=\"record\">W-L-T</th>")
                    .append(football ? "<th class=\"pf\">Pts For</th>" : "<th class=\"pct\">Pct</th><th class=\"gb\">GB</th>")
                    .append("<th class=\"wlt\">").append(football ? "W-L-T" : "Last Week").append("</th></tr></thead><tbody>");
            String division = null;
            for (JSONObject team : standingsOrder(league)) {
                if (!team.getString("division").isEmpty() && !team.getString("division").equals(division)) {
                    division = team.getString("division");
                    html.append("<tr class=\"division\"><td colspan=\"5\">").append(FantasySites.esc(division)).append("</td></tr>");
                }
                double[] record = FantasySites.record(league, team.getString("id"));
                html.append("<tr><td class=\"rank\">").append(FantasySites.rank(league, team)).append(".</td><td class=\"team\"><a href=\"")
                        .append(path).append('/').append(team.getString("id")).append("\">").append(FantasySites.esc(team.getString("name")))
                        .append("</a></td><td class=\"record\">").append(FantasySites.wlt(record)).append("</td>");
                if (football) {
                    html.append("<td class=\"pf\">").append(record[3]).append("</td><td class=\"wlt\">").append(FantasySites.wlt(record)).append("</td></tr>");
                } else {
                    int played = (int) (record[0] + record[1] + record[2]);
                    html.append("<td class=\"pct\">").append(String.format("%.3f", played == 0 ? 0 : (record[0] + record[2] / 2) / played))
                            .append("</td><td class=\"gb\">-</td><td class=\"wlt\">").append(lastWeek(league, team.getString("id"))).append("</td></tr>");
                }
            }
            html.append("</tbody></table>");
        }
        html.append("<div id=\"scoreboardweeknav\"><ul>");
        for (int w = 1; w <= league.getJSONArray("schedule").length(); w++) {
            html.append(w == week ? "<li class=\"wk selected\">Week " + w + "</li>"
                    : "<li class=\"wk\"><a href=\"/matchups?week=" + w + "\">Week " + w + "</a></li>");
        }
        html.append("</ul></div><div id=\"fantasytab\"><ul>");
        boolean first = true;
        for (JSONArray game : FantasySites.games(league, week, myTeam == null ? "" : myTeam.getString("id"))) {
            String link = path + "/matchup?week=" + week + "&amp;mid1=" + game.getString(0) + "&amp;mid2=" + game.getString(1);
            html.append(first ? "<li class=\"first\">" : "<li>").append("<table><tr><td>").append(FantasySites.esc(teamName(league, game.getString(0))))
                    .append("</td><td>").append(game.get(2)).append("</td><td><a href=\"").append(link).append("\">vs</a></td><td>").append(game.get(3))
                    .append("</td><td class=\"last\"><a href=\"").append(link).append("\">").append(FantasySites.esc(teamName(league, game.getString(1))))
                    .append("</a></td></tr></table></li>");
            first = false;
        }
        return FantasySites.Response.html(html.append("</ul></div></body></html>").toString());
    }

    /**
     * The teams by division, then by rank.
     */
    static java.util.List<JSONObject> standingsOrder(final JSONObject league) throws JSONException {
        java.util.List<JSONObject> teams = Json.objects(league.getJSONArray("teams"));
        final java.util.Map<JSONObject, Integer> ranks = new java.util.HashMap<JSONObject, Integer>();
        for (JSONObject team : teams) {
            ranks.put(team, FantasySites.rank(league, team));
        }
        java.util.Collections.sort(teams, (a, b) -> {
            int byDivision = a.optString("division").compareTo(b.optString("division"));
            return byDivision != 0 ? byDivision : ranks.get(a) - ranks.get(b);
        });
        return teams;
    }

    /**
     * The team's result in the week before the current one, as "6-4".
     */
    private static String lastWeek(JSONObject league, String teamId) throws JSONException {
        for (JSONArray game : FantasySites.games(league, league.getInt("week") - 1, teamId)) {
            int side = game.getString(0).equals(teamId) ? 0 : 1;
            return game.getInt(2 + side) + "-" + game.getInt(3 - side);
        }
        return "-";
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
