// Stand-in for the studio's web server (a game's server, which can't be had here), for the tests
// and the start: kkmerr.php keeps the texts of feedback and error logs, appr.php keeps the best
// record of each player on each board and answers its place in the top 1000. It listens on
// 127.0.0.1 at a free port.
package studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudioServer {

    /** A player's best record on one board, with what the player sent with it. */
    public static class Record {
        public int score;
        public String nickname = "";
        public String country = "";
        public String link = "";
    }

    /** The texts "t" sent to kkmerr.php. */
    public final List<String> texts = new ArrayList<>();
    /** The records of each board ("4_5"), by player ("cd"). */
    public final Map<String, Map<String, Record>> boards = new HashMap<>();
    private final HttpServer http;

    public StudioServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/kkmerr.php", exchange -> answer(exchange, keepText(form(exchange))));
        http.createContext("/appr.php", exchange -> answer(exchange, rate(form(exchange))));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized String keepText(Map<String, String> form) {
        if (form.containsKey("t")) {
            texts.add(form.get("t"));
        }
        return "0";
    }

    /** "0-1-place" in the top 1000, "0-0-0" outside it, "2-0-0" when a field is missing. */
    private synchronized String rate(Map<String, String> form) {
        String game = form.getOrDefault("i", "");
        String ask = form.get("ai");
        if (form.get("cd") == null || form.get("a") == null || ask == null || ("2".equals(ask) && form.get("n") == null)
                || !game.matches("[^-]+-\\d+")) {
            return "2-0-0";
        }
        String[] parts = game.split("-");
        Map<String, Record> records = boards.computeIfAbsent(parts[0], board -> new HashMap<>());
        Record record = records.computeIfAbsent(form.get("cd"), player -> new Record());
        record.score = Math.max(record.score, Integer.parseInt(parts[1]));
        if (ask.equals("2")) {
            record.nickname = form.get("n");
            record.country = form.getOrDefault("cc", "");
            record.link = form.getOrDefault("url", "");
        }
        int place = 1;
        for (Record other : records.values()) {
            if (other.score > record.score) {
                place++;
            }
        }
        return place <= 1000 ? "0-1-" + place : "0-0-0";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
