/*
 * Stand-in for the fantasy and sports sites the app talks to (the Yahoo and ESPN fantasy sites and
 * their news pages), which can't be reached from here. It holds the leagues of a data file in
 * memory, renders the pages the app reads from that state, and changes the state on a POST.
 * stubs/hosts points the sites' host names at 127.0.0.1, where this listens on port 80.
 *
 * By hand: mvn -q test-compile exec:exec -Dstandin   (or run this class's main with the data file)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FantasySites {
    public static final String DATA_FILE = "stubs/fantasy-sites.json";
    /// Where the team logos and player photos are served.
    static final String IMAGES = "http://l.yimg.com/standin";

    private final HttpServer server;
    /// The leagues, users and everything posted since the start.
    final JSONObject data;
    /// Session cookie value to "provider:user id".
    private final Map<String, String> sessions = new LinkedHashMap<String, String>();
    private final YahooSite yahoo = new YahooSite(this);
    private final EspnSite espn = new EspnSite(this);
    final NewsSite news = new NewsSite(this);

    private FantasySites(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Loads the data file and serves it on port 80.
     */
    public static FantasySites start(String dataFile) throws IOException, JSONException {
        // The data file is read once into memory and POSTs change only that copy, which is never
        // written back, so each start begins again from the file, whereas the real sites keep what
        // their users post.
        return new FantasySites(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)), 80);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : DATA_FILE);
        System.out.println("Serving the fantasy sites on 127.0.0.1:80; stop with Ctrl-C.");
    }

    /** One request: host without port, path, query and form fields, cookies. */
    static final class Request {
        String method;
        String host;
        String path;
        Map<String, String> query = new LinkedHashMap<String, String>();
        Map<String, String> form = new LinkedHashMap<String, String>();
        Map<String, String> cookies = new LinkedHashMap<String, String>();
        /// "provider:user id" of the session cookie, or null.
        String user;

        /// Every value of a form field that is posted more than once, in order.
        java.util.List<String> repeated = new java.util.ArrayList<String>();

        String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        java.util.List<String> allValues(String name) {
            java.util.List<String> values = new java.util.ArrayList<String>();
            for (String pair : repeated) {
                if (pair.startsWith(name + "=")) {
                    values.add(pair.substring(name.length() + 1));
                }
            }
            return values;
        }
    }

    /** What to send back: a status, headers and a body. */
    static final class Response {
        int status = 200;
        String contentType = "text/html; charset=UTF-8";
        Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body = new byte[0];

        static Response html(String html) {
            Response r = new Response();
            r.body = html.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Response status(int status) {
            Response r = new Response();
            r.status = status;
            return r;
        }

        static Response redirect(String location) {
            Response r = status(302);
            r.headers.put("Location", location);
            return r;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange);
            synchronized (this) {
                if (request.host.endsWith("yahoo.com")) {
                    response = yahoo.handle(request);
                } else if (request.host.endsWith("espn.go.com")) {
                    response = espn.handle(request);
                } else if (request.host.equals("l.yimg.com")) {
                    response = image(request.path);
                } else if (request.host.equals("www.app-updates.example") && request.path.equals("/Resources/fanmodroid.versions.txt")) {
                    response = Response.html(data.getJSONObject("versions").toString());
                    response.contentType = "text/plain; charset=UTF-8";
                } else {
                    response = null;
                }
            }
            if (response == null) {
                response = Response.html("<html><body><div class=\"not-found\"><h1>Not Found</h1><p>No page at http://"
                        + esc(request.host + request.path) + "</p></div></body></html>");
                response.status = 404;
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.html("<html><body><h1>Server Error</h1></body></html>");
            response.status = 500;
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        if (response.status == 204 || response.status == 302) {
            exchange.sendResponseHeaders(response.status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length);
            exchange.getResponseBody().write(response.body);
        }
        exchange.close();
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        request.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        request.path = uri.getRawPath();
        decodeInto(uri.getRawQuery(), request.query);
        if ("POST".equals(request.method)) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            decodeInto(body, request.form);
            for (String pair : body.split("&")) {
                request.repeated.add(URLDecoder.decode(pair, "UTF-8"));
            }
        }
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";\\s*")) {
                int eq = cookie.indexOf('=');
                if (eq > 0) {
                    request.cookies.put(cookie.substring(0, eq), cookie.substring(eq + 1));
                }
            }
        }
        request.user = sessions.get(request.cookies.get("SESSION"));
        return request;
    }

    private static void decodeInto(String encoded, Map<String, String> into) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Starts a session for the user and sets its cookie on the response, for every host under
     * domain.
     */
    void startSession(Response response, String provider, String userId, String domain) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, provider + ":" + userId);
        response.headers.put("Set-Cookie", "SESSION=" + token + "; Domain=" + domain + "; Path=/");
    }

    /**
     * The user of provider's users array with this id and password, or null.
     */
    JSONObject checkLogin(String provider, String id, String password) throws JSONException {
        for (JSONObject user : Json.objects(data.getJSONObject(provider).getJSONArray("users"))) {
            if (user.getString("id").equals(id) && user.getString("password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The leagues of provider that hold a team of the user, each with that team: {league, team}.
     */
    java.util.List<JSONObject[]> teamsOf(String provider, String userId) throws JSONException {
        java.util.List<JSONObject[]> teams = new java.util.ArrayList<JSONObject[]>();
        for (JSONObject league : Json.objects(data.getJSONObject(provider).getJSONArray("leagues"))) {
            for (JSONObject team : Json.objects(league.getJSONArray("teams"))) {
                if (team.getString("owner").equals(userId)) {
                    teams.add(new JSONObject[] {league, team});
                }
            }
        }
        return teams;
    }

    /**
     * A team's standing from the weeks played before the league's current week: wins, losses,
     * ties and points for.
     */
    static double[] record(JSONObject league, String teamId) throws JSONException {
        double[] record = new double[4];
        JSONArray schedule = league.getJSONArray("schedule");
        for (int week = 1; week < league.getInt("week"); week++) {
            for (int g = 0; g < schedule.getJSONArray(week - 1).length(); g++) {
                JSONArray game = schedule.getJSONArray(week - 1).getJSONArray(g);
                int side = game.getString(0).equals(teamId) ? 0 : game.getString(1).equals(teamId) ? 1 : -1;
                if (side >= 0) {
                    double mine = game.getDouble(2 + side);
                    double theirs = game.getDouble(3 - side);
                    record[mine > theirs ? 0 : mine < theirs ? 1 : 2]++;
                    record[3] += mine;
                }
            }
        }
        return record;
    }

    static String wlt(double[] record) {
        return (int) record[0] + "-" + (int) record[1] + "-" + (int) record[2];
    }

    /**
     * The team's place in its league: most wins first, then most points.
     */
    static int rank(JSONObject league, JSONObject team) throws JSONException {
        double[] mine = record(league, team.getString("id"));
        int rank = 1;
        for (JSONObject other : Json.objects(league.getJSONArray("teams"))) {
            double[] theirs = record(league, other.getString("id"));
            if (theirs[0] > mine[0] || theirs[0] == mine[0] && theirs[3] > mine[3]) {
                rank++;
            }
        }
        return rank;
    }

    /**
     * The games of a week: {team one, team two, score one, score two}, the given team's game
     * first.
     */
    static java.util.List<JSONArray> games(JSONObject league, int week, String firstTeamId) throws JSONException {
        java.util.List<JSONArray> games = new java.util.ArrayList<JSONArray>();
        JSONArray all = league.getJSONArray("schedule").getJSONArray(week - 1);
        for (int g = 0; g < all.length(); g++) {
            JSONArray game = all.getJSONArray(g);
            boolean mine = game.getString(0).equals(firstTeamId) || game.getString(1).equals(firstTeamId);
            games.add(mine ? 0 : games.size(), game);
        }
        return games;
    }

    /** A total as the pages show it: whole numbers plain, others to a tenth. */
    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    static String ordinal(int n) {
        String suffix = n % 100 / 10 == 1 ? "th" : n % 10 == 1 ? "st" : n % 10 == 2 ? "nd" : n % 10 == 3 ? "rd" : "th";
        return n + suffix;
    }

    /**
     * A picture for an image path: a square of one colour, taken from the path, so that each team
     * and player has its own.
     */
    static Response image(String path) throws IOException {
        // The real image host serves the actual team logos and player photos, but here every path
        // gets a plain 24-pixel square whose colour depends only on the path's hash, so two
        // different paths can even share a colour.
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        int size = 24;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        pngChunk(png, "IHDR", header.array());
        java.io.ByteArrayOutputStream deflated = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(deflated)) {
            out.write(raw.toByteArray());
        }
        pngChunk(png, "IDAT", deflated.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        Response response = new Response();
        response.contentType = "image/png";
        response.body = png.toByteArray();
        return response;
    }

    private static void pngChunk(OutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /**
     * HTML-escapes text for element content and attribute values.
     */
    static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
