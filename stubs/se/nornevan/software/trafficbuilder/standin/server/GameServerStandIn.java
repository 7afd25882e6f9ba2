// Stand-in for the game's server: a plain HTTP server on loopback that answers the endpoints of
// the client's REST handlers (MapHandler, UserHandler, CommentHandler, CapacityHandler,
// HighscoreHandler, under /rest) and of its website client (WebServer, under /api), from what
// StandInStore holds. Not the real server. Start: see the README.
package se.nornevan.software.trafficbuilder.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request to the store. Clients point at it with the system properties
 * trafficbuilder.rest=http://127.0.0.1:PORT/rest and trafficbuilder.web=http://127.0.0.1:PORT.
 */
public class GameServerStandIn {

    public static final int DEFAULT_PORT = 8480;

    private interface Action {
        void run(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Action action;

        Route(String method, String pattern, Action action) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.action = action;
        }
    }

    /** One request: its path groups, query, body and the exchange to answer on. */
    private final class Request {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, String> query;
        final byte[] body;

        Request(HttpExchange exchange, Matcher path, Map<String, String> query, byte[] body) {
            this.exchange = exchange;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        String auth() {
            return exchange.getRequestHeaders().getFirst("Authorization");
        }

        long id(int group) {
            return Long.parseLong(path.group(group));
        }

        int integer(int group) {
            return Integer.parseInt(path.group(group));
        }

        int queryInt(String name, int fallback) {
            String value = query.get(name);
            return value == null ? fallback : Integer.parseInt(value);
        }

        Integer maxVersion() {
            String value = query.get("maxversion");
            return value == null ? null : Integer.valueOf(value);
        }

        <T> T json(Class<T> type) {
            try {
                return gson.fromJson(new String(body, StandardCharsets.UTF_8), type);
            } catch (JsonParseException e) {
                throw new StandInStore.Failure(400, "Bad JSON: " + e.getMessage());
            }
        }

        void reply(Object value) throws IOException {
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        void ok() throws IOException {
            send(exchange, 200, null, new byte[0]);
        }

        void bytes(byte[] data, String contentType) throws IOException {
            send(exchange, 200, contentType, data);
        }
    }

    private final Gson gson = new Gson();
    private final StandInStore store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public GameServerStandIn(StandInSettings settings) {
        store = new StandInStore(settings);

        // UserHandler
        route("POST", "/rest/user/register", r -> r.reply(store.register(r.json(StandInStore.User.class))));
        route("PUT", "/rest/user/account", r -> { store.assignPassword(r.auth(), r.json(StandInStore.AccountInfo.class)); r.ok(); });
        route("PUT", "/rest/user", r -> { store.updateUser(r.auth(), r.json(StandInStore.User.class)); r.ok(); });
        route("PUT", "/rest/user/login", r -> r.reply(store.login(r.auth(), r.json(StandInStore.LoginData.class))));
        route("PUT", "/rest/user/notifications", r -> { store.setNotificationToken(r.auth(), r.json(StandInStore.NotificationTokenData.class)); r.ok(); });
        route("GET", "/rest/user/info/(\\d+)", r -> r.reply(store.getUserInfo(r.auth(), r.id(1))));
        route("PUT", "/rest/user/follow/(\\d+)/(true|false)", r -> { store.follow(r.auth(), r.id(1), Boolean.parseBoolean(r.path.group(2))); r.ok(); });

        // MapHandler
        route("POST", "/rest/map/private/new/meta", r -> r.reply(store.addMap(r.auth(), r.json(StandInStore.UploadMapData.class))));
        route("PUT", "/rest/map/private/(\\d+)/meta", r -> { store.updateMap(r.auth(), r.id(1), r.json(StandInStore.UploadMapData.class)); r.ok(); });
        route("PUT", "/rest/map/private/(\\d+)/file/([^/]+)", r -> { store.uploadFile(r.auth(), r.id(1), r.path.group(2), r.body); r.ok(); });
        route("PUT", "/rest/map/private/(\\d+)/thumb", r -> { store.uploadThumb(r.auth(), r.id(1), r.body); r.ok(); });
        route("GET", "/rest/map/public/top/(-?\\d+)/alltime", r -> r.reply(store.topAllTime(r.integer(1), r.maxVersion(),
                r.queryInt("result", 10), r.queryInt("page", 0))));
        route("GET", "/rest/map/public/top/(-?\\d+)/(day|week|month)", r -> r.reply(store.topInSpan(r.path.group(2),
                r.queryInt("trendsystem", 0), r.queryInt("offset", 0), r.integer(1), r.maxVersion(), r.queryInt("result", 10), r.queryInt("page", 0))));
        route("GET", "/rest/map/public/top/(-?\\d+)/search", r -> r.reply(store.search(r.query.get("query"), r.integer(1), r.maxVersion(),
                r.queryInt("result", 10), r.queryInt("page", 0))));
        route("GET", "/rest/map/public/new/(-?\\d+)", r -> r.reply(store.newest(r.integer(1), r.maxVersion(), r.queryInt("result", 10), r.queryInt("page", 0))));
        route("GET", "/rest/map/public/user/(\\d+)", r -> r.reply(store.byAuthor(r.id(1), r.maxVersion(), r.queryInt("result", 10), r.queryInt("page", 0))));
        route("GET", "/rest/map/private/favorites/(-?\\d+)", r -> r.reply(store.favorites(r.auth(), r.integer(1), r.maxVersion(),
                r.queryInt("result", 10), r.queryInt("page", 0))));
        route("GET", "/rest/map/public/(\\d+)", r -> r.bytes(store.getFile(r.id(1)), "application/octet-stream"));
        route("GET", "/rest/map/public/(\\d+)/meta", r -> r.reply(store.getMeta(r.id(1))));
        route("GET", "/rest/map/public/(\\d+)/thumb", r -> r.bytes(store.getThumb(r.id(1)), "image/png"));
        // Scores are kept for the game's own maps too, whose ids are negative.
        route("GET", "/rest/map/private/(-?\\d+)/(-?\\d+)/information", r -> r.reply(store.getScoreInfo(r.auth(), r.id(1))));
        route("PUT", "/rest/map/private/(\\d+)/vote/(true|false)", r -> { store.vote(r.auth(), r.id(1), Boolean.parseBoolean(r.path.group(2))); r.ok(); });
        route("DELETE", "/rest/map/private/(\\d+)", r -> { store.deleteMap(r.auth(), r.id(1)); r.ok(); });
        route("PUT", "/rest/map/private/(\\d+)/favorite/(true|false)", r -> { store.favorite(r.auth(), r.id(1), Boolean.parseBoolean(r.path.group(2))); r.ok(); });

        // CommentHandler; the game's own maps (negative ids) have comments too.
        route("GET", "/rest/comment/public/(-?\\d+)", r -> r.reply(store.listComments(r.id(1),
                r.query.containsKey("before") ? Long.valueOf(r.query.get("before")) : null, r.queryInt("limit", 20))));
        route("POST", "/rest/comment/private/(-?\\d+)", r -> r.reply(store.addComment(r.auth(), r.id(1), r.json(StandInStore.CommentData.class))));
        route("DELETE", "/rest/comment/private/(\\d+)", r -> { store.deleteComment(r.auth(), r.id(1)); r.ok(); });
        route("POST", "/rest/comment/private/report/(\\d+)", r -> { store.reportComment(r.auth(), r.id(1)); r.ok(); });

        // CapacityHandler and HighscoreHandler
        route("GET", "/rest/capacity", r -> r.reply(store.capacity()));
        route("PUT", "/rest/highscore/private/(-?\\d+)", r -> r.reply(store.registerScore(r.auth(), r.id(1), r.json(StandInStore.HighscoreUploadData.class))));

        // WebServer
        route("GET", "/api/serverdata", r -> r.reply(settings.getServerData()));
        route("GET", "/api/diagnostic", r -> r.reply(store.diagnostic()));
        route("POST", "/api/code", r -> r.reply("received code " + store.addCode(r.json(StandInStore.ClientCode.class))));
        route("GET", "/api/blocked", r -> r.reply(store.blocked(r.query.get("deviceid"))));
    }

    private void route(String method, String pattern, Action action) {
        routes.add(new Route(method, pattern, action));
    }

    /** Binds to the loopback address; port 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getRestLocation() {
        return "http://127.0.0.1:" + getPort() + "/rest";
    }

    public String getWebLocation() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = readAll(exchange.getRequestBody());
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(path);
                if (!matcher.matches()) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(exchange.getRequestMethod())) {
                    route.action.run(new Request(exchange, matcher, query(exchange.getRequestURI().getRawQuery()), body));
                    return;
                }
            }
            fail(exchange, pathKnown ? 405 : 404, "No endpoint " + exchange.getRequestMethod() + " " + path);
        } catch (StandInStore.Failure e) {
            fail(exchange, e.status, e.getMessage());
        } catch (RuntimeException e) {
            fail(exchange, 400, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void fail(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, "text/plain; charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /**
     * Arguments: [port] [settings.properties]. The port defaults to 8480.
     */
    public static void main(String[] args) throws IOException {
        StandInSettings settings = new StandInSettings();
        if (args.length > 1) {
            settings.load(Paths.get(args[1]));
        }
        GameServerStandIn standIn = new GameServerStandIn(settings);
        standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Game server stand-in listening on " + standIn.getWebLocation());
        System.out.println("Start the game with -Dtrafficbuilder.rest=" + standIn.getRestLocation()
                + " -Dtrafficbuilder.web=" + standIn.getWebLocation());
    }
}
