/*
 * Stand-in for the game's two online score servers (scorecard and score submission), which
 * can't be had here. A small working HTTP server on a port of this machine: it keeps the
 * submitted scores in memory, per game and series, and answers the scorecard with the best of
 * them. The game reaches it through the JVM settings -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT, so its requests arrive with the full URL.
 *
 * Run: java stubs/scores/ScoreServer.java [port]   (default 8080)
 */
package scores;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {
    /** "game/series" to its submitted {name, score} rows */
    private static final Map<String, List<String[]>> scores = new HashMap<String, List<String[]>>();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getAddress().getPort();
        System.out.println("score stand-in listening on port " + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/scoresubmission.asp", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = query(exchange);
                String score = String.valueOf(Integer.parseInt(q.get("score")));
                synchronized (scores) {
                    rows(q).add(new String[] {q.get("name"), score});
                }
                reply(exchange, "OK");
            }
        });
        server.createContext("/backend/globalhighscore.asp", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = query(exchange);
                int top = Integer.parseInt(q.get("top"));
                List<String[]> best;
                synchronized (scores) {
                    best = new ArrayList<String[]>(rows(q));
                }
                Collections.sort(best, new Comparator<String[]>() {
                    public int compare(String[] a, String[] b) {
                        return Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
                    }
                });
                // name~~score~~name~~score...; rows nobody has played have an empty name
                List<String> cells = new ArrayList<String>();
                for (int i = 0; i < top; i++) {
                    cells.add(i < best.size() ? best.get(i)[0] : "");
                    cells.add(i < best.size() ? best.get(i)[1] : "");
                }
                reply(exchange, String.join("~~", cells));
            }
        });
        server.start();
        return server;
    }

    private static List<String[]> rows(Map<String, String> q) {
        String key = q.get("game") + "/" + q.get("series");
        if (!scores.containsKey(key)) {
            scores.put(key, new ArrayList<String[]>());
        }
        return scores.get(key);
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] data = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
