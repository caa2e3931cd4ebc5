/*
 * Part of the stand-in for the fantasy sites (see FantasySites): rosters, lineups and player
 * stats by week (football) or date (baseball), shared by the Yahoo and ESPN pages.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rosters, lineups, trades, adds and drops are kept in the in-memory league JSON and change only
 * that data. Each change takes effect at once and is logged by log. Stats come from stored
 * per-period pairs, not from live games as on the real fantasy sites.
 */
final class Lineups {
    private static final String[] OPPONENTS = {"@NYJ", "DAL", "@GB", "PIT", "@SF", "CHI", "@BOS", "NYY", "@TEX", "STL"};

    private Lineups() {
    }

    /** The weeks ("1", "2", ...) or dates of the league's season. */
    static List<String> periods(JSONObject league) throws JSONException {
        List<String> periods = new ArrayList<String>();
        if (league.has("dates")) {
            for (int i = 0; i < league.getJSONArray("dates").length(); i++) {
                periods.add(league.getJSONArray("dates").getString(i));
            }
        } else {
            for (int week = 1; week <= league.getJSONArray("schedule").length(); week++) {
                periods.add(String.valueOf(week));
            }
        }
        return periods;
    }

    /** The week or date a request asks for, else the league's current one. */
    static String period(JSONObject league, FantasySites.Request request) throws JSONException {
        if (league.has("dates")) {
            return request.query.containsKey("date") ? request.query.get("date") : league.getJSONArray("dates").getString(league.getInt("date"));
        }
        return request.query.containsKey("week") ? request.query.get("week") : String.valueOf(league.getInt("week"));
    }

    /** The roster sections: positions and title. */
    static String[][] groups(JSONObject league) throws JSONException {
        return league.getString("sport").equals("baseball")
                ? new String[][] {{"C 1B OF", "Batters"}, {"SP", "Pitchers"}}
                : new String[][] {{"QB WR RB TE", "Offense"}, {"K", "Kickers"}};
    }

    static String[] columns(JSONObject league, String positions) throws JSONException {
        if (league.getString("sport").equals("baseball")) {
            return positions.equals("SP") ? new String[] {"K", "W"} : new String[] {"H", "HR"};
        }
        return new String[] {"Yds", "TD", "Pts"};
    }

    /** Player id to slot, for the team in the week or date: as set then, else as last set before. */
    static Map<String, String> lineup(JSONObject league, JSONObject team, String period) throws JSONException {
        Map<String, String> lineup = new java.util.LinkedHashMap<String, String>();
        for (int i = 0; i < team.getJSONArray("roster").length(); i++) {
            JSONArray entry = team.getJSONArray("roster").getJSONArray(i);
            lineup.put(entry.getString(0), entry.getString(1));
        }
        JSONObject changes = team.optJSONObject("lineups");
        List<String> periods = periods(league);
        for (int i = 0; changes != null && i <= periods.indexOf(period); i++) {
            JSONObject change = changes.optJSONObject(periods.get(i));
            for (java.util.Iterator<String> ids = change == null ? null : change.keys(); ids != null && ids.hasNext();) {
                String id = ids.next();
                if (lineup.containsKey(id)) {
                    lineup.put(id, change.getString(id));
                }
            }
        }
        return lineup;
    }

    /** The team's players of a section with their slots, starters in slot order, then the bench. */
    static List<JSONObject[]> rows(JSONObject league, JSONObject team, String period, String[] group) throws JSONException {
        final List<String> slots = new ArrayList<String>();
        for (int i = 0; i < team.getJSONArray("roster").length(); i++) {
            slots.add(team.getJSONArray("roster").getJSONArray(i).getString(1));
        }
        List<JSONObject[]> rows = new ArrayList<JSONObject[]>();
        List<String> positions = Arrays.asList(group[0].split(" "));
        for (Map.Entry<String, String> entry : lineup(league, team, period).entrySet()) {
            JSONObject player = Json.find(league.getJSONArray("players"), "id", entry.getKey());
            if (positions.contains(player.getString("pos"))) {
                rows.add(new JSONObject[] {player, new JSONObject().put("slot", entry.getValue())});
            }
        }
        java.util.Collections.sort(rows, (a, b) -> slots.indexOf(a[1].optString("slot")) - slots.indexOf(b[1].optString("slot")));
        return rows;
    }

    /**
     * Sets the slots that form names (player id to slot) for the week or date and the ones after
     * it. Returns the reason when the lineup isn't allowed, and then changes nothing.
     */
    static String change(JSONObject league, JSONObject team, String period, Map<String, String> form) throws JSONException {
        List<String> periods = periods(league);
        if (periods.indexOf(period) < periods.indexOf(period(league, new FantasySites.Request()))) {
            return "The games of " + (league.has("dates") ? period : "week " + period) + " are over; its lineup can't be changed.";
        }
        Map<String, String> lineup = lineup(league, team, period);
        Map<String, Integer> open = new java.util.HashMap<String, Integer>();
        for (int i = 0; i < team.getJSONArray("roster").length(); i++) {
            String slot = team.getJSONArray("roster").getJSONArray(i).getString(1);
            open.put(slot, open.containsKey(slot) ? open.get(slot) + 1 : 1);
        }
        JSONObject change = new JSONObject();
        for (Map.Entry<String, String> entry : lineup.entrySet()) {
            String slot = form.containsKey(entry.getKey()) ? form.get(entry.getKey()) : entry.getValue();
            JSONObject player = Json.find(league.getJSONArray("players"), "id", entry.getKey());
            if (!slot.equals("BN") && !slot.equals(player.getString("pos"))) {
                return player.getString("name") + " can't play " + slot + ".";
            }
            if (!slot.equals("BN") && (!open.containsKey(slot) || open.put(slot, open.get(slot) - 1) <= 0)) {
                return "You have too many players at " + slot + ".";
            }
            change.put(entry.getKey(), slot);
        }
        if (!team.has("lineups")) {
            team.put("lineups", new JSONObject());
        }
        team.getJSONObject("lineups").put(period, change);
        return null;
    }

    /** The player's stats in the week or date (or the season until then), as the columns show them. */
    static String[] stats(JSONObject league, JSONObject player, String period, boolean season) throws JSONException {
        List<String> periods = periods(league);
        int index = periods.indexOf(period);
        double[] sums = new double[2];
        for (int i = season ? 0 : index; i >= 0 && i <= index && i < player.getJSONArray("stats").length(); i++) {
            sums[0] += player.getJSONArray("stats").getJSONArray(i).getDouble(0);
            sums[1] += player.getJSONArray("stats").getJSONArray(i).getDouble(1);
        }
        String[] values = {String.valueOf((int) sums[0]), String.valueOf((int) sums[1])};
        if (league.getString("sport").equals("football")) {
            return new String[] {values[0], values[1], String.format("%.1f", points(sums))};
        }
        return values;
    }

    /** Fantasy points of a football stat line: a point per 10 yards and 6 per touchdown. */
    static double points(double[] stats) {
        return stats[0] / 10 + 6 * stats[1];
    }

    /** The team whose roster holds the player, or null for a free agent. */
    static JSONObject owner(JSONObject league, String pid) throws JSONException {
        for (JSONObject team : Json.objects(league.getJSONArray("teams"))) {
            for (int i = 0; i < team.getJSONArray("roster").length(); i++) {
                if (team.getJSONArray("roster").getJSONArray(i).getString(0).equals(pid)) {
                    return team;
                }
            }
        }
        return null;
    }

    /** One line of news: what the player did in the week or on the date. */
    static String newsLine(JSONObject league, JSONObject player, String period) throws JSONException {
        String[] columns = columns(league, player.getString("pos"));
        String[] values = stats(league, player, period, false);
        StringBuilder line = new StringBuilder(player.getString("name")).append(" (").append(player.getString("team")).append(") had ");
        for (int i = 0; i < columns.length; i++) {
            line.append(i == 0 ? "" : i == columns.length - 1 ? " and " : ", ").append(values[i]).append(' ').append(columns[i]);
        }
        return line.append(league.has("dates") ? " on " + period : " in week " + period).append('.').toString();
    }

    /** The league's players whose full, first or last name starts with the text, whatever the case. */
    static List<JSONObject> named(JSONObject league, String text) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject player : Json.objects(league.getJSONArray("players"))) {
            if (!text.isEmpty() && player.getString("name").toLowerCase().startsWith(text.toLowerCase())) {
                found.add(player);
                continue;
            }
            for (String name : player.getString("name").toLowerCase().split(" ")) {
                if (!text.isEmpty() && name.startsWith(text.toLowerCase())) {
                    found.add(player);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Drops the players and adds one (either may be missing) on the team's roster, and logs the
     * moves. Returns why it can't be done, and then changes nothing.
     */
    static String addDrop(JSONObject league, JSONObject team, String add, List<String> drops) throws JSONException {
        JSONArray roster = team.getJSONArray("roster");
        for (String drop : drops) {
            if (owner(league, drop) != team) {
                return "That player is not on your team.";
            }
        }
        if (add != null && owner(league, add) != null) {
            return "That player is already on a team.";
        }
        int size = roster.length() - drops.size() + (add == null ? 0 : 1);
        if (add != null && size > league.getInt("rosterSize")) {
            return "Your roster is full. Select a player to drop.";
        }
        if (add == null && drops.isEmpty()) {
            return "No players selected.";
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < roster.length(); i++) {
            if (!drops.contains(roster.getJSONArray(i).getString(0))) {
                kept.put(roster.getJSONArray(i));
            }
        }
        for (String drop : drops) {
            log(league, "Drop", team, drop, null);
        }
        if (add != null) {
            kept.put(new JSONArray().put(add).put("BN"));
            log(league, "Add", team, add, null);
        }
        team.put("roster", kept);
        return null;
    }

    /**
     * Answers a trade: accepted, the players change teams (onto the bench); either way it is no
     * longer pending. Returns why it can't be done, and then changes nothing.
     */
    static String answerTrade(JSONObject league, String id, boolean accept) throws JSONException {
        JSONArray pending = Json.array(league, "trades");
        JSONObject trade = Json.find(pending, "id", id);
        if (trade == null) {
            return "That trade is no longer pending.";
        }
        JSONObject from = Json.find(league.getJSONArray("teams"), "id", trade.getString("from"));
        JSONObject to = Json.find(league.getJSONArray("teams"), "id", trade.getString("to"));
        if (accept) {
            move(league, from, to, trade.getJSONArray("give"));
            move(league, to, from, trade.getJSONArray("get"));
            if (trade.has("drops")) {
                move(league, from, new JSONObject().put("roster", new JSONArray()), trade.getJSONArray("drops"));
            }
            log(league, "Trade", from, trade.getJSONArray("give").getString(0), to);
        }
        JSONArray kept = new JSONArray();
        for (JSONObject other : Json.objects(pending)) {
            if (other != trade) {
                kept.put(other);
            }
        }
        league.put("trades", kept);
        return null;
    }

    /** How many players past the roster's size the team would hold after giving and getting some. */
    static int overflow(JSONObject league, JSONObject team, int give, int get, int drops) throws JSONException {
        return team.getJSONArray("roster").length() - give + get - drops - league.getInt("rosterSize");
    }

    /**
     * Records a proposed trade of the from team's players (give) for the to team's (get), with the
     * from team's drops that make room. Returns why it can't be proposed.
     */
    static String proposeTrade(JSONObject league, JSONObject from, JSONObject to, List<String> give, List<String> get, List<String> drops) throws JSONException {
        if (give.isEmpty() && get.isEmpty()) {
            return "No players selected.";
        }
        for (String pid : give) {
            if (owner(league, pid) != from) {
                return "You can only trade your own players.";
            }
        }
        for (String pid : get) {
            if (owner(league, pid) != to) {
                return "That player is not on " + to.getString("name") + ".";
            }
        }
        JSONArray trades = Json.array(league, "trades");
        trades.put(new JSONObject().put("id", Json.nextId(trades)).put("from", from.getString("id")).put("to", to.getString("id"))
                .put("give", new JSONArray(give)).put("get", new JSONArray(get)).put("drops", new JSONArray(drops)));
        return null;
    }

    /** Adds a post to the league's message board: a new topic, or with topicId a reply to it. */
    static void post(JSONObject league, JSONObject team, String topicId, String subject, String body) throws JSONException {
        JSONArray topics = Json.array(league, "messages");
        JSONObject post = new JSONObject().put("team", team.getString("id")).put("time", System.currentTimeMillis()).put("subject", subject).put("body", body);
        JSONObject topic = topicId == null ? null : Json.find(topics, "id", topicId);
        if (topic != null) {
            topic.getJSONArray("replies").put(post);
            return;
        }
        topics.put(post.put("id", Json.nextId(topics)).put("replies", new JSONArray()));
    }

    /** A time of the data file as the sites show it, in US English. */
    static String time(long millis, String pattern) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("America/New_York"));
        return format.format(new java.util.Date(millis));
    }

    private static void move(JSONObject league, JSONObject from, JSONObject to, JSONArray players) throws JSONException {
        List<String> moving = Json.strings(players);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < from.getJSONArray("roster").length(); i++) {
            if (!moving.contains(from.getJSONArray("roster").getJSONArray(i).getString(0))) {
                kept.put(from.getJSONArray("roster").getJSONArray(i));
            }
        }
        from.put("roster", kept);
        for (String pid : moving) {
            to.getJSONArray("roster").put(new JSONArray().put(pid).put("BN"));
        }
    }

    /** Adds a move to the league's transaction log, newest first. */
    static void log(JSONObject league, String type, JSONObject team, String player, JSONObject other) throws JSONException {
        JSONArray log = Json.array(league, "transactions");
        JSONObject entry = new JSONObject().put("time", System.currentTimeMillis()).put("type", type).put("team", team.getString("id"))
                .put("player", player).put("other", other == null ? "" : other.getString("id"));
        JSONArray newest = new JSONArray().put(entry);
        for (int i = 0; i < log.length(); i++) {
            newest.put(log.get(i));
        }
        league.put("transactions", newest);
    }

    static String opponent(JSONObject player, String period) throws JSONException {
        // The opponent comes from a fixed list, picked by hashing the player id with the period,
        // so it follows no schedule. The real sites show the actual opponent of each game.
        return OPPONENTS[Math.abs((player.getString("id") + period).hashCode()) % OPPONENTS.length];
    }
}
