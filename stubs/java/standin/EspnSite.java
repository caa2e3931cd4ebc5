/*
 * Part of the stand-in for the fantasy sites (see FantasySites): the ESPN login and fantasy pages.
 */
package standin;

import org.json.JSONArray;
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
        if (request.path.endsWith("/resources/playernews") && userId != null) {
            for (JSONObject league : Json.objects(sites.data.getJSONObject("espn").getJSONArray("leagues"))) {
                if (request.path.equals("/" + code(league.getString("sport")) + "/resources/playernews")) {
                    return sites.news.espnNews(league, null, "true".equals(request.query.get("injuryMode")));
                }
            }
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
        if (page.equals("trade")) {
            return trade(league, request, userId);
        }
        if (page.equals("recentactivity")) {
            return recentActivity(league, request.query.containsKey("tranType") ? request.query.get("tranType") : "-1");
        }
        if (page.equals("messageboard")) {
            return messageBoard(league, request.query.get("topicId"));
        }
        if (page.equals("postmessage")) {
            JSONObject mine = Json.find(league.getJSONArray("teams"), "owner", userId);
            if ("POST".equals(request.method) && mine != null) {
                String topic = request.param("topicId");
                Lineups.post(league, mine, topic == null || topic.equals("null") || topic.equals("0") ? null : topic, request.param("subject"), request.param("body"));
                return FantasySites.Response.html("<html><body><p>Your message was posted.</p></body></html>");
            }
            return FantasySites.Response.html("<html><body>" + postForm(league, null) + "</body></html>");
        }
        if (page.equals("boxscorefull")) {
            int week = request.query.containsKey("scoringPeriodId") ? Integer.parseInt(request.query.get("scoringPeriodId")) : league.getInt("week");
            return boxScore(league, week, String.valueOf(request.query.get("teamId")));
        }
        if (page.equals("scoreboard")) {
            int week = request.query.containsKey("matchupPeriodId") ? Integer.parseInt(request.query.get("matchupPeriodId")) : league.getInt("week");
            return scoreboard(league, week);
        }
        if (request.path.endsWith("/format/playerSuggestJSON")) {
            org.json.JSONArray players = new org.json.JSONArray();
            for (JSONObject player : Lineups.named(league, request.query.get("search"))) {
                String[] name = player.getString("name").split(" ", 2);
                players.put(new JSONObject().put("firstName", name[0]).put("lastName", name[1]).put("proTeam", player.getString("team"))
                        .put("position", player.getString("pos")).put("playerId", player.getString("id")));
            }
            FantasySites.Response response = FantasySites.Response.html(new JSONObject().put("players", players).toString());
            response.contentType = "application/json";
            return response;
        }
        if (request.path.endsWith("/format/playerpop/overview") || request.path.endsWith("/format/playerpop/news")) {
            return playerPop(league, request.query.get("playerId"), request.path.endsWith("news"));
        }
        JSONObject team = Json.find(league.getJSONArray("teams"), "id", String.valueOf(request.query.get("teamId")));
        if (page.equals("dropplayers") && team != null && team.getString("owner").equals(userId)) {
            return dropPlayers(league, team, request);
        }
        if (page.equals("tradereview") && team != null && team.getString("owner").equals(userId)) {
            JSONObject trade = Json.find(Json.array(league, "trades"), "id", String.valueOf(request.query.get("batchId")));
            if ("POST".equals(request.method)) {
                String error = trade != null && trade.getString("to").equals(team.getString("id"))
                        ? Lineups.answerTrade(league, trade.getString("id"), "1".equals(request.param("accept"))) : "That trade is no longer pending.";
                return FantasySites.Response.html(error == null ? "<html><body class=\"tradereview\"><p>Your response was sent.</p></body></html>"
                        : "<html><body><div class=\"games-error\">" + FantasySites.esc(error) + "</div></body></html>");
            }
            return trade == null ? null : tradeReview(league, team, trade, "season".equals(request.query.get("view")));
        }
        if (page.equals("canceltransaction") && team != null && team.getString("owner").equals(userId)) {
            JSONObject trade = Json.find(Json.array(league, "trades"), "id", String.valueOf(request.query.get("batchId")));
            String error = trade != null && trade.getString("from").equals(team.getString("id"))
                    ? Lineups.answerTrade(league, trade.getString("id"), false) : "That transaction is no longer pending.";
            return FantasySites.Response.html(error == null ? "<html><body><p>Transaction cancelled.</p></body></html>"
                    : "<html><body><div class=\"games-error\">" + FantasySites.esc(error) + "</div></body></html>");
        }
        if (page.equals("freeagency") && team != null) {
            return freeAgency(league, team, request);
        }
        if (page.equals("clubhouse") && team != null && "news".equals(request.query.get("view"))) {
            return sites.news.espnNews(league, team, false);
        }
        if (page.equals("clubhouse") && team != null) {
            String week = request.param("scoringPeriodId") != null ? request.param("scoringPeriodId") : String.valueOf(league.getInt("week"));
            String error = null;
            if ("POST".equals(request.method) && team.getString("owner").equals(userId)) {
                java.util.Map<String, String> slots = new java.util.HashMap<String, String>();
                for (String move : request.allValues("rostermove")) {
                    String[] parts = move.split("_");
                    slots.put(parts[0], SLOTS[java.util.Arrays.asList(SLOT_IDS).indexOf(parts[2])]);
                }
                error = Lineups.change(league, team, week, slots);
            }
            return clubhouse(league, team, week, "season".equals(request.query.get("view")), !request.query.containsKey("pnc"), error);
        }
        return null;
    }

    /**
     * A week's games: a link to every other week, and each game with both teams, their scores
     * and a link to its box score.
     */
    private FantasySites.Response scoreboard(JSONObject league, int week) throws JSONException {
        String sport = code(league.getString("sport"));
        String query = "leagueId=" + league.getString("id");
        StringBuilder html = new StringBuilder("<html><body class=\"scoreboard\"><div id=\"weekNav\">");
        for (int w = 1; w <= league.getJSONArray("schedule").length(); w++) {
            html.append(w == week ? "<span>" + w + "</span> " : "<a href=\"/" + sport + "/scoreboard?" + query + "&amp;matchupPeriodId=" + w + "\">" + w + "</a> ");
        }
        html.append("</div>");
        for (JSONArray game : FantasySites.games(league, week, "")) {
            html.append("<table class=\"ptsBased matchup\"><tbody>");
            for (int side = 0; side < 2; side++) {
                JSONObject team = Json.find(league.getJSONArray("teams"), "id", game.getString(side));
                html.append("<tr id=\"teamrow_").append(team.getString("id")).append("\"><td class=\"team\"><div class=\"name\"><a href=\"")
                        .append(clubhouse(league, team)).append("\">").append(FantasySites.esc(team.getString("name"))).append("</a></div></td><td class=\"score\">")
                        .append(game.get(2 + side)).append("</td></tr>");
            }
            html.append("<tr><td colspan=\"2\"><div class=\"boxscoreLinks\"><a href=\"/").append(sport).append("/boxscorequick?").append(query)
                    .append("&amp;teamId=").append(game.getString(0)).append("&amp;scoringPeriodId=").append(week).append("&amp;seasonId=")
                    .append(sites.data.getString("season")).append("&amp;view=scoringperiod\">Quick Box Score</a></div></td></tr></tbody></table>");
        }
        return FantasySites.Response.html(html.append("</body></html>").toString());
    }

    /**
     * Proposing a trade to another team: both rosters to pick from; the picks, which make the
     * proposal or, when my roster would be too full, ask for drops; the drops, which ask for
     * confirmation; the confirmed proposal.
     */
    private FantasySites.Response trade(JSONObject league, FantasySites.Request request, String userId) throws JSONException {
        JSONObject mine = Json.find(league.getJSONArray("teams"), "owner", userId);
        String otherId = request.query.containsKey("tradeeTeamId") ? request.query.get("tradeeTeamId") : request.query.get("teamId");
        JSONObject other = Json.find(league.getJSONArray("teams"), "id", String.valueOf(otherId));
        if (mine == null || other == null || other == mine) {
            return null;
        }
        java.util.List<String> give = new java.util.ArrayList<String>();
        java.util.List<String> get = new java.util.ArrayList<String>();
        java.util.List<String> drops = new java.util.ArrayList<String>();
        java.util.List<String> moves = new java.util.ArrayList<String>(request.allValues("rostermove"));
        for (String field : new String[] {"pending", "drops"}) {
            if (request.param(field) != null && !request.param(field).isEmpty()) {
                moves.addAll(java.util.Arrays.asList(request.param(field).split(",")));
            }
        }
        for (String move : moves) {
            String[] parts = move.split("_");
            (parts[0].equals("3") ? drops : parts[2].equals(mine.getString("id")) ? give : get).add(parts[1]);
        }
        String sport = code(league.getString("sport"));
        String query = "leagueId=" + league.getString("id") + "&amp;teamId=" + mine.getString("id") + "&amp;tradeeTeamId=" + other.getString("id");
        String hidden = "<input type=\"hidden\" name=\"leagueId\" value=\"" + league.getString("id") + "\"/><input type=\"hidden\" name=\"teamId\" value=\""
                + mine.getString("id") + "\"/><input type=\"hidden\" name=\"tradeeTeamId\" value=\"" + other.getString("id") + "\"/>";
        String week = String.valueOf(league.getInt("week"));
        boolean overflow = Lineups.overflow(league, mine, give.size(), get.size(), drops.size()) > 0;
        if ("POST".equals(request.method) && ("confirm".equals(request.query.get("stage")) || request.query.get("stage") == null && !overflow)) {
            String error = Lineups.proposeTrade(league, mine, other, give, get, drops);
            return FantasySites.Response.html(error == null ? "<html><body class=\"trade\"><p>Your trade proposal was sent.</p></body></html>"
                    : "<html><body><div class=\"games-error\">" + FantasySites.esc(error) + "</div></body></html>");
        }
        if ("POST".equals(request.method)) {
            if (give.isEmpty() && get.isEmpty()) {
                return FantasySites.Response.html("<html><body><div class=\"games-error\">No players selected.</div></body></html>");
            }
            StringBuilder html = new StringBuilder("<html><body class=\"trade\">");
            StringBuilder picks = new StringBuilder();
            for (String pid : give) {
                picks.append(picks.length() == 0 ? "" : ",").append("2_").append(pid).append('_').append(mine.getString("id")).append('_').append(other.getString("id"));
            }
            for (String pid : get) {
                picks.append(picks.length() == 0 ? "" : ",").append("2_").append(pid).append('_').append(other.getString("id")).append('_').append(mine.getString("id"));
            }
            if (overflow) {
                html.append("<div class=\"games-error-mod error\">You must adjust your roster before this trade can be processed.</div><form name=\"tradeForm\" method=\"post\" action=\"trade?")
                        .append(query).append("&amp;stage=drop\">").append(hidden).append("<input type=\"hidden\" name=\"pending\" value=\"").append(picks).append("\"/>")
                        .append("<table id=\"playertable_0\" class=\"playerTableTable tableBody\">").append(tableHead("INCOMING", "DROP", week));
                for (String pid : get) {
                    html.append("<tr class=\"pncPlayerRow playerTableIncomingPlayerRow\"><td class=\"playertableCheckbox\"><input type=\"checkbox\" value=\"2_").append(pid)
                            .append("_-1_20_").append(mine.getString("id")).append('_').append(other.getString("id")).append("\"/></td>")
                            .append(playerCells(league, Json.find(league.getJSONArray("players"), "id", pid), week)).append("</tr>");
                }
                for (int i = 0; i < mine.getJSONArray("roster").length(); i++) {
                    String pid = mine.getJSONArray("roster").getJSONArray(i).getString(0);
                    if (!give.contains(pid)) {
                        html.append("<tr class=\"pncPlayerRow playerTableBgRow0\"><td class=\"playertableCheckbox\"><input type=\"checkbox\" value=\"3_").append(pid)
                                .append("_0_-1_1000_").append(mine.getString("id")).append("\"/></td>").append(playerCells(league, Json.find(league.getJSONArray("players"), "id", pid), week))
                                .append("</tr>");
                    }
                }
                return FantasySites.Response.html(html.append("</table></form></body></html>").toString());
            }
            StringBuilder dropList = new StringBuilder();
            for (String pid : drops) {
                dropList.append(dropList.length() == 0 ? "" : ",").append("3_").append(pid);
            }
            return FantasySites.Response.html(html.append("<div class=\"games-alert-mod\">Please confirm.</div><form name=\"confirmForm\" method=\"post\" action=\"")
                    .append(BASE).append('/').append(sport).append("/trade?").append(query).append("&amp;stage=confirm\">").append(hidden)
                    .append("<input type=\"hidden\" name=\"pending\" value=\"").append(picks).append("\"/><input type=\"hidden\" name=\"drops\" value=\"")
                    .append(dropList).append("\"/></form></body></html>").toString());
        }
        StringBuilder html = new StringBuilder("<html><body class=\"trade\"><form name=\"tradeForm\" method=\"post\" action=\"trade?").append(query).append("\">").append(hidden);
        JSONObject[][] sides = {{other, mine}, {mine, other}};
        for (int t = 0; t < 2; t++) {
            html.append("<table id=\"playertable_").append(t).append("\" class=\"playerTableTable tableBody\">").append(tableHead(sides[t][0].getString("name"), "TRADE", week));
            for (int i = 0; i < sides[t][0].getJSONArray("roster").length(); i++) {
                String pid = sides[t][0].getJSONArray("roster").getJSONArray(i).getString(0);
                html.append("<tr class=\"pncPlayerRow playerTableBgRow0\"><td class=\"playertableCheckbox\"><input type=\"checkbox\" value=\"2_").append(pid).append('_')
                        .append(sides[t][0].getString("id")).append('_').append(sides[t][1].getString("id")).append("\"/></td>")
                        .append(playerCells(league, Json.find(league.getJSONArray("players"), "id", pid), week)).append("</tr>");
            }
            html.append("</table>");
        }
        return FantasySites.Response.html(html.append("</form></body></html>").toString());
    }

    private static String tableHead(String title, String action, String week) {
        return "<tr class=\"playerTableBgRowHead tableHead\"><th class=\"playertableSectionHeaderFirst\">" + FantasySites.esc(title) + "</th><th></th><th colspan=\"3\">WEEK "
                + week + "</th></tr><tr class=\"playerTableBgRowSubhead tableSubHead\"><td>" + action + "</td><td>PLAYER</td><td class=\"playertableStat\">YDS</td>"
                + "<td class=\"playertableStat\">TD</td><td class=\"playertableStat\">PTS</td></tr>";
    }

    private static final String[][] TRANSACTION_TYPES = {{"-1", "All"}, {"2", "Adds"}, {"3", "Drops"}, {"4", "Trades"}};

    /** The league's recent activity, newest first, of one type (tranType) or all. */
    private FantasySites.Response recentActivity(JSONObject league, String type) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><div class=\"games-fullcol games-fullcol-extramargin\"><table class=\"tableBody\"><tr class=\"tableHead\">")
                .append("<td colspan=\"4\">RECENT ACTIVITY</td></tr><tr class=\"tableSubHead\"><td>DATE</td><td>TYPE</td><td>DETAIL</td><td>ACTION</td></tr>");
        for (JSONObject entry : Json.objects(Json.array(league, "transactions"))) {
            String kind = entry.getString("type");
            if (!type.equals("-1") && !type.equals(kind.equals("Add") ? "2" : kind.equals("Drop") ? "3" : "4")) {
                continue;
            }
            JSONObject team = Json.find(league.getJSONArray("teams"), "id", entry.getString("team"));
            JSONObject player = Json.find(league.getJSONArray("players"), "id", entry.getString("player"));
            String detail = FantasySites.esc(team.getString("name")) + (kind.equals("Add") ? " added " : kind.equals("Drop") ? " dropped " : " traded ")
                    + FantasySites.esc(player.getString("name")) + ", " + player.getString("team") + " " + player.getString("pos")
                    + (kind.equals("Add") ? " from Free Agency" : kind.equals("Drop") ? " to Waivers" : " to " + FantasySites.esc(
                            Json.find(league.getJSONArray("teams"), "id", entry.getString("other")).getString("name")));
            html.append("<tr><td>").append(Lineups.time(entry.getLong("time"), "EEE, MMM d")).append("<br/>").append(Lineups.time(entry.getLong("time"), "hh:mm a"))
                    .append("</td><td>").append(kind.equals("Trade") ? "Trade" : "Add/Drop").append("</td><td>").append(detail).append("</td><td>")
                    .append(team.getString("name").replaceAll("[^A-Za-z]", "").substring(0, 4).toUpperCase()).append(" (").append(FantasySites.esc(team.getString("name")))
                    .append(")</td></tr>");
        }
        html.append("</table><span id=\"detailedTranLogFilters\"><select>");
        for (String[] option : TRANSACTION_TYPES) {
            html.append("<option value=\"").append(option[0]).append(option[0].equals(type) ? "\" selected=\"selected\">" : "\">").append(option[1]).append("</option>");
        }
        return FantasySites.Response.html(html.append("</select></span></div></body></html>").toString());
    }

    /** The message board's topics, or one topic's posts with its reply form. */
    private FantasySites.Response messageBoard(JSONObject league, String topicId) throws JSONException {
        String sport = code(league.getString("sport"));
        JSONArray topics = Json.array(league, "messages");
        StringBuilder html = new StringBuilder("<html><body>");
        if (topicId == null) {
            for (JSONObject topic : Json.objects(topics)) {
                html.append("<table id=\"topic\"><tbody><tr><td><div class=\"topicHeaderLink\"><a href=\"/").append(sport).append("/messageboard?leagueId=")
                        .append(league.getString("id")).append("&amp;topicId=").append(topic.getString("id")).append("\">").append(FantasySites.esc(topic.getString("subject")))
                        .append("</a></div><div class=\"topicPost\">by <a href=\"#\">").append(FantasySites.esc(author(league, topic))).append("</a> ")
                        .append(Lineups.time(topic.getLong("time"), "MMM d, h:mm a")).append("</div></td></tr></tbody></table>");
            }
            return FantasySites.Response.html(html.append("</body></html>").toString());
        }
        JSONObject topic = Json.find(topics, "id", topicId);
        if (topic == null) {
            return null;
        }
        java.util.List<JSONObject> posts = new java.util.ArrayList<JSONObject>();
        posts.add(topic);
        posts.addAll(Json.objects(topic.getJSONArray("replies")));
        for (JSONObject post : posts) {
            html.append("<div class=\"post\"><div class=\"postSubject\">").append(FantasySites.esc(post.getString("subject"))).append("</div><div class=\"left p-user\"><h2><a href=\"#\">")
                    .append(FantasySites.esc(author(league, post))).append("</a></h2></div><div class=\"postDate\">").append(Lineups.time(post.getLong("time"), "MMM d, h:mm a"))
                    .append("</div><div class=\"post-body-constraint\">").append(FantasySites.esc(post.getString("body"))).append("</div></div>");
        }
        return FantasySites.Response.html(html.append(postForm(league, topicId)).append("</body></html>").toString());
    }

    private static String author(JSONObject league, JSONObject post) throws JSONException {
        return Json.find(league.getJSONArray("teams"), "id", post.getString("team")).getString("name");
    }

    /** The form that posts a new topic, or with topicId a reply. */
    private static String postForm(JSONObject league, String topicId) throws JSONException {
        return "<form name=\"frmMsg\" method=\"post\" action=\"/" + code(league.getString("sport")) + "/tools/postmessage?leagueId=" + league.getString("id")
                + "\"><input type=\"hidden\" name=\"leagueId\" value=\"" + league.getString("id") + "\"/><input type=\"hidden\" name=\"topicId\" value=\""
                + (topicId == null ? "null" : topicId) + "\"/><input type=\"text\" name=\"subject\"/><textarea name=\"body\"></textarea></form>";
    }

    /** The full box score of the team's game in the week: both teams' starters, bench and totals. */
    private FantasySites.Response boxScore(JSONObject league, int week, String teamId) throws JSONException {
        JSONArray game = FantasySites.games(league, week, teamId).get(0);
        String period = String.valueOf(week);
        StringBuilder html = new StringBuilder("<html><body class=\"boxscore\"><div id=\"teamInfos\">");
        JSONObject[] teams = new JSONObject[2];
        for (int side = 0; side < 2; side++) {
            teams[side] = Json.find(league.getJSONArray("teams"), "id", game.getString(side));
            html.append("<div class=\"bodyCopy\"><div><b>").append(FantasySites.esc(teams[side].getString("name"))).append("</b></div><div>Owner: ")
                    .append(FantasySites.esc(teams[side].optString("owner"))).append("</div></div>");
        }
        html.append("</div><div class=\"totalScore\">").append(game.get(2)).append("</div><div class=\"totalScore\">").append(game.get(3)).append("</div>");
        for (int side = 0; side < 2; side++) {
            html.append("<table id=\"playertable_").append(side).append("\" class=\"playerTableTable tableBody\"><tr class=\"playerTableBgRowHead tableHead\"><th colspan=\"5\">")
                    .append(FantasySites.esc(teams[side].getString("name"))).append(" Box Score</th></tr>");
            for (String[] group : Lineups.groups(league)) {
                html.append("<tr class=\"playerTableBgRowSubhead\"><th>STARTERS: ").append(group[1].toUpperCase())
                        .append("</th><th></th><th colspan=\"3\">SCORING</th></tr><tr class=\"playerTableBgRowSubhead2\"><td>SLOT</td><td>PLAYER</td>")
                        .append("<td class=\"playertableStat\">YDS</td><td class=\"playertableStat\">TD</td><td class=\"playertableStat\">PTS</td></tr>");
                double[] sum = new double[3];
                for (JSONObject[] row : Lineups.rows(league, teams[side], period, group)) {
                    html.append("<tr class=\"pncPlayerRow playerTableBgRow0\"><td class=\"playerSlot\">").append(row[1].getString("slot"))
                            .append("</td><td class=\"playertablePlayerName\"><a href=\"/").append(code(league.getString("sport"))).append("/clubhouse?playerId=")
                            .append(row[0].getString("id")).append("\">").append(FantasySites.esc(row[0].getString("name"))).append("</a>, ").append(row[0].getString("team"))
                            .append(' ').append(row[0].getString("pos")).append("</td>");
                    String[] values = Lineups.stats(league, row[0], period, false);
                    for (int c = 0; c < values.length; c++) {
                        html.append("<td class=\"playertableStat\">").append(values[c]).append("</td>");
                        sum[c] += row[1].getString("slot").equals("BN") ? 0 : Double.parseDouble(values[c]);
                    }
                    html.append("</tr>");
                }
                html.append("<tr class=\"playerTableBgRowTotals\"><td class=\"playerSlot\"></td><td class=\"playertablePlayerName\">TOTAL</td>");
                for (double value : sum) {
                    html.append("<td class=\"playertableStat\">").append(FantasySites.number(value)).append("</td>");
                }
                html.append("</tr>");
            }
            html.append("</table>");
        }
        return FantasySites.Response.html(html.append("</body></html>").toString());
    }

    /** The team's pending trades, as the clubhouse lists them: those to review and those to cancel. */
    private String pendingTrades(JSONObject league, JSONObject team) throws JSONException {
        java.util.List<JSONObject> trades = new java.util.ArrayList<JSONObject>();
        for (JSONObject trade : Json.objects(Json.array(league, "trades"))) {
            if (trade.getString("to").equals(team.getString("id")) || trade.getString("from").equals(team.getString("id"))) {
                trades.add(trade);
            }
        }
        StringBuilder html = new StringBuilder("<div id=\"transactionListings\"><div class=\"transDivHeaders\">&#187; Pending Trades (").append(trades.size()).append(")</div>");
        for (JSONObject trade : trades) {
            boolean mine = trade.getString("from").equals(team.getString("id"));
            JSONObject other = Json.find(league.getJSONArray("teams"), "id", trade.getString(mine ? "to" : "from"));
            String incoming = Json.find(league.getJSONArray("players"), "id", trade.getJSONArray(mine ? "get" : "give").getString(0)).getString("name");
            html.append("<div class=\"pendingMove\"><div><span>").append(mine ? "<a onclick=\"cancelTrans('" + trade.getString("id") + "')\" name=\""
                    + trade.getString("id") + "\">Cancel</a>" : "<a href=\"/" + code(league.getString("sport")) + "/tradereview?leagueId=" + league.getString("id")
                    + "&amp;teamId=" + team.getString("id") + "&amp;batchId=" + trade.getString("id") + "\">View</a>").append("</span> Receive ")
                    .append(FantasySites.esc(incoming)).append(" from ").append(FantasySites.esc(other.getString("name"))).append(" to ")
                    .append(FantasySites.esc(team.getString("name"))).append("</div><div class=\"pendingMoveActionLinks\">").append(mine ? "Cancel" : "Review").append("</div></div>");
        }
        return html.append("</div>").toString();
    }

    /** A trade to review: the players coming in and going out, with the form that accepts or rejects it. */
    private FantasySites.Response tradeReview(JSONObject league, JSONObject team, JSONObject trade, boolean season) throws JSONException {
        String sport = code(league.getString("sport"));
        String query = "leagueId=" + league.getString("id") + "&amp;teamId=" + team.getString("id") + "&amp;batchId=" + trade.getString("id");
        String week = String.valueOf(league.getInt("week"));
        StringBuilder html = new StringBuilder("<html><body class=\"tradereview\"><div id=\"ptfiltersmenuleft\">");
        String[][] views = {{"This Week", "week"}, {"Season", "season"}};
        for (String[] view : views) {
            html.append("<div class=\"playertablefiltersmenucontainer").append(view[1].equals("season") == season ? "on" : "").append("\" title=\"").append(view[0])
                    .append("\"><a href=\"#\" onclick=\"return ptFilter('").append(query).append("&amp;view=").append(view[1]).append("')\">").append(view[0]).append("</a></div>");
        }
        html.append("</div><form name=\"tradeReviewForm\" method=\"post\" action=\"tradereview?").append(query).append("\"><input type=\"hidden\" name=\"leagueId\" value=\"")
                .append(league.getString("id")).append("\"/><input type=\"hidden\" name=\"teamId\" value=\"").append(team.getString("id"))
                .append("\"/><input type=\"hidden\" name=\"batchId\" value=\"").append(trade.getString("id")).append("\"/><input type=\"submit\" id=\"accept\" name=\"acceptBtn\" value=\"Accept\"/>");
        String[][] sides = {{"incomingPlayers", "give"}, {"outgoingPlayers", "get"}};
        for (int i = 0; i < 2; i++) {
            html.append("<div id=\"").append(sides[i][0]).append("\"><table id=\"playertable_").append(i).append("\" class=\"playerTableTable tableBody\">")
                    .append("<tr class=\"playerTableBgRowHead tableHead\"><th class=\"playertableSectionHeaderFirst\">PLAYERS</th><th colspan=\"2\"></th><th colspan=\"3\">")
                    .append(season ? "SEASON" : "WEEK " + week).append("</th></tr><tr class=\"playerTableBgRowSubhead tableSubHead\"><td>PLAYER, TEAM POS</td><td>ACTION</td><td>TYPE</td>")
                    .append("<td class=\"playertableStat\">YDS</td><td class=\"playertableStat\">TD</td><td class=\"playertableStat\">PTS</td></tr>");
            for (int p = 0; p < trade.getJSONArray(sides[i][1]).length(); p++) {
                JSONObject player = Json.find(league.getJSONArray("players"), "id", trade.getJSONArray(sides[i][1]).getString(p));
                html.append("<tr class=\"pncPlayerRow playerTableBgRow0\"><td class=\"playertablePlayerName\"><a href=\"/").append(sport).append("/clubhouse?playerId=")
                        .append(player.getString("id")).append("\" playerid=\"").append(player.getString("id")).append("\">").append(FantasySites.esc(player.getString("name")))
                        .append("</a>, ").append(player.getString("team")).append(' ').append(player.getString("pos")).append("</td><td></td><td></td>");
                for (String value : Lineups.stats(league, player, week, season)) {
                    html.append("<td class=\"playertableStat\">").append(value).append("</td>");
                }
                html.append("</tr>");
            }
            html.append("</table></div>");
        }
        return FantasySites.Response.html(html.append("</form></body></html>").toString());
    }

    private static final int PAGE_SIZE = 5;

    /**
     * The drop page (with addPlayerId, the add: done at once when the roster has room), its post,
     * which asks for confirmation, and the confirmed post, which makes the move.
     */
    private FantasySites.Response dropPlayers(JSONObject league, JSONObject team, FantasySites.Request request) throws JSONException {
        String add = request.param("addPlayerId");
        String query = "leagueId=" + league.getString("id") + "&amp;teamId=" + team.getString("id");
        if ("POST".equals(request.method) && "1".equals(request.query.get("confirm"))) {
            String drops = request.form.get("drops");
            String error = Lineups.addDrop(league, team, add, drops == null || drops.isEmpty() ? new java.util.ArrayList<String>() : java.util.Arrays.asList(drops.split(",")));
            return FantasySites.Response.html(error == null ? "<html><body class=\"dropplayers\"><p>Transaction complete.</p></body></html>"
                    : "<html><body><div class=\"games-error\">" + FantasySites.esc(error) + "</div></body></html>");
        }
        if ("POST".equals(request.method)) {
            java.util.List<String> drops = new java.util.ArrayList<String>();
            for (String move : request.allValues("rostermove")) {
                drops.add(move.split("_")[1]);
            }
            if (drops.isEmpty() && add == null) {
                return FantasySites.Response.html("<html><body><div class=\"games-error\">No players selected.</div></body></html>");
            }
            return FantasySites.Response.html("<html><body class=\"dropplayers\"><div class=\"games-alert-mod\">Please confirm.</div>"
                    + "<form name=\"confirmForm\" method=\"post\" action=\"" + BASE + "/" + code(league.getString("sport")) + "/dropplayers?" + query + "&amp;confirm=1\">"
                    + "<input type=\"hidden\" name=\"leagueId\" value=\"" + league.getString("id") + "\"/><input type=\"hidden\" name=\"teamId\" value=\""
                    + team.getString("id") + "\"/>" + (add == null ? "" : "<input type=\"hidden\" name=\"addPlayerId\" value=\"" + add + "\"/>")
                    + "<input type=\"hidden\" name=\"drops\" value=\"" + String.join(",", drops) + "\"/></form></body></html>");
        }
        if (add != null && team.getJSONArray("roster").length() < league.getInt("rosterSize")) {
            String error = Lineups.addDrop(league, team, add, new java.util.ArrayList<String>());
            return FantasySites.Response.html(error == null ? "<html><body class=\"dropplayers\"><p>Player added.</p></body></html>"
                    : "<html><body><div class=\"games-error\">" + FantasySites.esc(error) + "</div></body></html>");
        }
        String week = String.valueOf(league.getInt("week"));
        StringBuilder html = new StringBuilder("<html><body class=\"dropplayers\">");
        if (add != null) {
            html.append("<div class=\"games-alert-mod alert-info\">Your roster is full. Select a player to drop.</div>");
        }
        html.append("<form id=\"playerTableFramedForm\" name=\"playerTableFramedForm\" method=\"post\" action=\"dropplayers?").append(query)
                .append("\"><input type=\"hidden\" name=\"leagueId\" value=\"").append(league.getString("id")).append("\"/><input type=\"hidden\" name=\"teamId\" value=\"")
                .append(team.getString("id")).append("\"/>").append(add == null ? "" : "<input type=\"hidden\" name=\"addPlayerId\" value=\"" + add + "\"/>");
        int table = 0;
        for (String[] group : Lineups.groups(league)) {
            html.append("<table id=\"playertable_").append(table).append("\" class=\"playerTableTable tableBody\"><tr class=\"playerTableBgRowHead tableHead\">")
                    .append("<th class=\"playertableSectionHeaderFirst\">").append(group[1].toUpperCase()).append("</th><th></th><th colspan=\"3\">SEASON</th></tr>")
                    .append("<tr class=\"playerTableBgRowSubhead tableSubHead\"><td>DROP</td><td>PLAYER</td><td class=\"playertableStat\">YDS</td>")
                    .append("<td class=\"playertableStat\">TD</td><td class=\"playertableStat\">PTS</td></tr>");
            if (add != null && table == 0) {
                JSONObject player = Json.find(league.getJSONArray("players"), "id", add);
                html.append("<tr class=\"pncPlayerRow playerTableIncomingPlayerRow\"><td></td>").append(playerCells(league, player, week)).append("</tr>");
            }
            for (JSONObject[] row : Lineups.rows(league, team, week, group)) {
                String pid = row[0].getString("id");
                html.append("<tr class=\"pncPlayerRow playerTableBgRow0\"><td class=\"playertableCheckbox\"><input type=\"checkbox\" name=\"drop\" value=\"3_")
                        .append(pid).append('_').append(slotId(row[1].getString("slot"))).append("_-1_1000_").append(team.getString("id")).append("\"/></td>")
                        .append(playerCells(league, row[0], week)).append("</tr>");
            }
            html.append("</table>");
            table++;
        }
        return FantasySites.Response.html(html.append("</form></body></html>").toString());
    }

    private String playerCells(JSONObject league, JSONObject player, String week) throws JSONException {
        StringBuilder cells = new StringBuilder("<td class=\"playertablePlayerName\"><a playerid=\"").append(player.getString("id")).append("\">")
                .append(FantasySites.esc(player.getString("name"))).append("</a>, ").append(player.getString("team")).append(' ').append(player.getString("pos")).append("</td>");
        for (String value : Lineups.stats(league, player, week, true)) {
            cells.append("<td class=\"playertableStat\">").append(value).append("</td>");
        }
        return cells.toString();
    }

    /**
     * The player list: free agents, or with avail=-1 everyone, of one position and whose names
     * hold the search text; five from startIndex, with season or this week's stats.
     */
    private FantasySites.Response freeAgency(JSONObject league, JSONObject team, FantasySites.Request request) throws JSONException {
        String sport = code(league.getString("sport"));
        String week = String.valueOf(league.getInt("week"));
        boolean all = "-1".equals(request.query.get("avail"));
        String slotId = request.query.get("slotCategoryId");
        String search = request.query.containsKey("search") ? request.query.get("search").toLowerCase() : "";
        boolean thisWeek = "week".equals(request.query.get("view"));
        int start = request.query.containsKey("startIndex") ? Integer.parseInt(request.query.get("startIndex")) : 0;
        String query = "leagueId=" + league.getString("id") + "&amp;teamId=" + team.getString("id") + (all ? "&amp;avail=-1" : "")
                + (search.isEmpty() ? "" : "&amp;search=" + request.query.get("search"));
        StringBuilder html = new StringBuilder("<html><body class=\"freeagency\"><ul name=\"slotCategoryId\">");
        for (int i = 0; i < 5; i++) {
            html.append("<li><a class=\"").append(SLOT_IDS[i].equals(slotId) ? "active" : "").append("\" href=\"").append(BASE).append('/').append(sport)
                    .append("/freeagency?").append(query).append("&amp;slotCategoryId=").append(SLOT_IDS[i]).append("&amp;startIndex=0\">").append(SLOTS[i]).append("</a></li>");
        }
        String slotQuery = query + (slotId == null ? "" : "&amp;slotCategoryId=" + slotId);
        html.append("</ul><div id=\"playerTableHeader\"><ul>");
        String[][] views = {{"Season", "season"}, {"This Week", "week"}};
        for (String[] view : views) {
            html.append(thisWeek == view[1].equals("week") ? "<li id=\"current\">" : "<li>").append("<a href=\"#\" onclick=\"return pt('").append(slotQuery)
                    .append("&amp;view=").append(view[1]).append("&amp;startIndex=0')\">").append(view[0]).append("</a></li>");
        }
        html.append("</ul></div><table id=\"playertable_0\" class=\"playerTableTable tableBody\"><tr class=\"playerTableBgRowHead tableHead\">")
                .append("<th class=\"playertableSectionHeaderFirst\">PLAYERS</th><th colspan=\"2\"></th><th colspan=\"3\">").append(thisWeek ? "WEEK " + week : "SEASON")
                .append("</th></tr><tr class=\"playerTableBgRowSubhead tableSubHead\"><td>PLAYER, TEAM POS</td><td>ACTION</td><td>TYPE</td>");
        final String sortMap = request.query.containsKey("sortMap") ? request.query.get("sortMap") : "PTS";
        final String[] columns = {"YDS", "TD", "PTS"};
        for (String column : columns) {
            html.append("<td class=\"playertableStat\" title=\"").append(column).append("\"><a href=\"#\" onclick=\"return pt('").append(slotQuery)
                    .append(thisWeek ? "&amp;view=week" : "").append("&amp;sortMap=").append(column).append("&amp;startIndex=0')\">").append(column).append("</a></td>");
        }
        html.append("</tr>");
        int index = 0;
        final int sortColumn = Math.max(0, java.util.Arrays.asList(columns).indexOf(sortMap));
        java.util.List<JSONObject> players = Json.objects(league.getJSONArray("players"));
        java.util.Collections.sort(players, (a, b) -> {
            try {
                return Double.compare(Double.parseDouble(Lineups.stats(league, b, week, !thisWeek)[sortColumn]),
                        Double.parseDouble(Lineups.stats(league, a, week, !thisWeek)[sortColumn]));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        for (JSONObject player : players) {
            JSONObject owner = Lineups.owner(league, player.getString("id"));
            boolean matches = (all || owner == null) && player.getString("name").toLowerCase().contains(search)
                    && (slotId == null || slotId.equals(slotId(player.getString("pos"))));
            if (matches && index++ >= start && index <= start + PAGE_SIZE) {
                String pid = player.getString("id");
                String action = owner == null ? "/" + sport + "/dropplayers?leagueId=" + league.getString("id") + "&amp;teamId=" + team.getString("id") + "&amp;addPlayerId=" + pid
                        : owner == team ? "/" + sport + "/dropplayers?leagueId=" + league.getString("id") + "&amp;teamId=" + team.getString("id") + "&amp;pnc=off"
                        : "/" + sport + "/trade?leagueId=" + league.getString("id") + "&amp;teamId=" + owner.getString("id") + "&amp;pnc=off";
                html.append("<tr class=\"pncPlayerRow playerTableBgRow0\"><td class=\"playertablePlayerName\"><a href=\"/").append(sport).append("/clubhouse?playerId=")
                        .append(pid).append("\" playerid=\"").append(pid).append("\">").append(FantasySites.esc(player.getString("name"))).append("</a>, ")
                        .append(player.getString("team")).append(' ').append(player.getString("pos")).append("</td><td><a class=\"transactionButton\" href=\"javascript:go('")
                        .append(action).append("')\">").append(owner == null ? "+" : owner == team ? "-" : "T").append("</a></td><td>")
                        .append(owner == null ? "FA" : "<a title=\"" + FantasySites.esc(owner.getString("name")) + "\">" + owner.getString("id") + "</a>").append("</td>");
                String[] values = Lineups.stats(league, player, week, !thisWeek);
                for (int i = 0; i < values.length; i++) {
                    html.append("<td class=\"playertableStat").append(i == sortColumn ? " sortedCell" : "").append("\">").append(values[i]).append("</td>");
                }
                html.append("</tr>");
            }
        }
        return FantasySites.Response.html(html.append("</table></body></html>").toString());
    }

    /** A player's pop-up: the photo, or the news told from each week's stats. */
    private FantasySites.Response playerPop(JSONObject league, String pid, boolean news) throws JSONException {
        JSONObject player = Json.find(league.getJSONArray("players"), "id", String.valueOf(pid));
        if (player == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body><div class=\"player-pop\">");
        if (!news) {
            html.append("<img src=\"").append(FantasySites.IMAGES).append("/player/").append(pid).append(".png?img=1&amp;w=350&amp;h=254\"/>");
        } else {
            for (int week = league.getInt("week"); week >= 1; week--) {
                html.append("<div class=\"pni-contents\"><div>").append(FantasySites.esc(Lineups.newsLine(league, player, String.valueOf(week))))
                        .append("</div></div>");
            }
        }
        return FantasySites.Response.html(html.append("</div></body></html>").toString());
    }

    private static final String[] SLOTS = {"QB", "RB", "WR", "TE", "K", "BN"};
    private static final String[] SLOT_IDS = {"0", "2", "4", "6", "17", "20"};

    private static String slotId(String slot) {
        return SLOT_IDS[java.util.Arrays.asList(SLOTS).indexOf(slot)];
    }

    /**
     * A team's clubhouse for a week: the week list, the stat filters and a roster table per
     * section, whose edit cells offer each player's other slots with their roster-move tokens;
     * with notes, the pending trades too.
     */
    private FantasySites.Response clubhouse(JSONObject league, JSONObject team, String week, boolean season, boolean notes, String error) throws JSONException {
        String query = "leagueId=" + league.getString("id") + "&amp;teamId=" + team.getString("id") + "&amp;seasonId=" + sites.data.getString("season");
        String path = "/" + code(league.getString("sport")) + "/clubhouse?" + query;
        StringBuilder html = new StringBuilder("<html><body class=\"clubhouse\"><h1>").append(FantasySites.esc(team.getString("name"))).append("</h1>");
        if (error != null) {
            html.append("<div class=\"error-message\">").append(FantasySites.esc(error)).append("</div>");
        }
        html.append("<div class=\"games-dates-mod\"><ul>");
        for (String w : Lineups.periods(league)) {
            html.append(w.equals(week) ? "<li class=\"date-on\">Week " + w + "</li>"
                    : "<li><a href=\"" + path + "&amp;scoringPeriodId=" + w + "\">Week " + w + "</a></li>");
        }
        html.append("</ul></div><div id=\"ptfiltersmenuleft\">");
        String[][] filters = {{"This Week", "stats"}, {"Season", "season"}};
        for (String[] filter : filters) {
            html.append("<div class=\"playertablefiltersmenucontainer").append(season == filter[1].equals("season") ? "on" : "").append("\" title=\"")
                    .append(filter[0]).append("\"><a href=\"#\" onclick=\"return ptFilter('").append(query).append("&amp;scoringPeriodId=").append(week)
                    .append("&amp;view=").append(filter[1]).append("')\">").append(filter[0]).append("</a></div>");
        }
        html.append("</div><form id=\"playerTableFramedForm\" method=\"post\" action=\"clubhouse?").append(query).append("\">")
                .append("<input type=\"hidden\" name=\"leagueId\" value=\"").append(league.getString("id")).append("\"/>")
                .append("<input type=\"hidden\" name=\"teamId\" value=\"").append(team.getString("id")).append("\"/>")
                .append("<input type=\"hidden\" name=\"scoringPeriodId\" value=\"").append(week).append("\"/>")
                .append("<input type=\"hidden\" name=\"trans\" value=\"\"/>");
        int table = 0;
        for (String[] group : Lineups.groups(league)) {
            html.append("<table id=\"playertable_").append(table++).append("\" class=\"playerTableTable tableBody\"><tr class=\"playerTableBgRowHead tableHead\">")
                    .append("<th class=\"playertableSectionHeaderFirst\">").append(group[1].toUpperCase()).append("</th><th></th><th colspan=\"3\">")
                    .append(season ? "SEASON" : "WEEK " + week).append("</th></tr><tr class=\"playerTableBgRowSubhead tableSubHead\"><td>SLOT</td><td>PLAYER</td>")
                    .append("<td>ACTION</td><td class=\"playertableStat\">YDS</td><td class=\"playertableStat\">TD</td><td class=\"playertableStat\">PTS</td></tr>");
            for (JSONObject[] row : Lineups.rows(league, team, week, group)) {
                JSONObject player = row[0];
                String slot = row[1].getString("slot");
                String id = player.getString("id");
                html.append("<tr class=\"pncPlayerRow playerTableBgRow0\"><td class=\"playerSlot\">").append(slot.equals("BN") ? "Bench" : slot)
                        .append("</td><td class=\"playertablePlayerName\"><a href=\"/").append(code(league.getString("sport"))).append("/clubhouse?playerId=")
                        .append(id).append("\" playerid=\"").append(id).append("\">").append(FantasySites.esc(player.getString("name"))).append("</a>, ")
                        .append(player.getString("team")).append(' ').append(player.getString("pos")).append("</td><td id=\"playeredit_").append(id)
                        .append("\"><select><option>").append(slot.equals("BN") ? "Bench" : slot).append("</option>");
                String target = slot.equals("BN") ? player.getString("pos") : "BN";
                html.append("<option value=\"").append(id).append('_').append(slotId(slot)).append('_').append(slotId(target)).append("\">")
                        .append(target.equals("BN") ? "Bench" : target).append("</option></select></td>");
                for (String value : Lineups.stats(league, player, week, season)) {
                    html.append("<td class=\"playertableStat\">").append(value).append("</td>");
                }
                html.append("</tr>");
            }
            html.append("</table>");
        }
        return FantasySites.Response.html(html.append("</form>").append(notes ? pendingTrades(league, team) : "").append("</body></html>").toString());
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
