/*
 * STAND-IN for the game's online score server (not part of the game, not built into the jar).
 * A plain Java SE program: it listens on 127.0.0.1 and answers the two requests the game's
 * SUBMITSCORE and GETTOPSCORES commands make, from the scores it was sent while running (kept in
 * memory only):
 *   GET /submit_new.jsp?en=PAYLOAD  PAYLOAD decodes to gameId:10:name:score:0:player:1:1:0;
 *                                    the score is kept, the reply is "Score sent: name score (rank r)".
 *   GET /topScore.jsp?high=PAYLOAD  PAYLOAD decodes to gameId:10:score:name (the phone's best);
 *                                    the reply lists the best five scores held.
 * PAYLOAD is the game's encoding: the bytes of the text, RC4-encrypted with the key "CIPHER_KEY",
 * written as signed decimals joined by ':'. The replies are plain text (shown in a Label).
 *
 * Start:  java stubs/score-server/ScoreServer.java [port]      (port defaults to 8080)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {
    private static final byte[] KEY = "CIPHER_KEY".getBytes(StandardCharsets.ISO_8859_1);

    /** One submitted score. */
    static final class Entry {
        final String name;
        final int score;

        Entry(String name, int score) {
            this.name = name;
            this.score = score;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new ScoreServer().start(port);
        System.out.println("ScoreServer on http://127.0.0.1:" + port + "/");
    }

    void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/submit_new.jsp", exchange -> answer(exchange, submit(param(exchange, "en"))));
        server.createContext("/topScore.jsp", exchange -> answer(exchange, top(param(exchange, "high"))));
        server.start();
    }

    private synchronized String submit(String payload) {
        String[] fields = decode(payload).split(":", -1);
        if (fields.length < 4)
            return null;
        int score;
        try {
            score = Integer.parseInt(fields[3].trim());
        } catch (NumberFormatException ex) {
            return null;
        }
        String name = fields[2].trim();
        entries.add(new Entry(name, score));
        entries.sort((a, b) -> b.score - a.score);
        int rank = 1;
        for (Entry e : entries) {
            if (e.score > score)
                rank++;
        }
        System.out.println("submit " + name + " " + score);
        return "Score sent: " + name + " " + score + " (rank " + rank + ")";
    }

    private synchronized String top(String payload) {
        System.out.println("top for " + decode(payload));
        if (entries.isEmpty())
            return "No scores yet";
        StringBuilder reply = new StringBuilder("Top scores:");
        for (int i = 0; i < entries.size() && i < 5; ++i) {
            Entry e = entries.get(i);
            reply.append(' ').append(i + 1).append(". ").append(e.name).append(' ').append(e.score);
        }
        return reply.toString();
    }

    /** A 200 with the text, or a 400 when the request could not be read. */
    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = (text == null ? "bad request" : text).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(text == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null)
            return "";
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    /** Signed decimals joined by ':' back to bytes, then RC4 with the key (its own inverse). */
    static String decode(String payload) {
        if (payload == null || payload.isEmpty())
            return "";
        String[] parts = payload.split(":");
        byte[] data = new byte[parts.length];
        try {
            for (int i = 0; i < parts.length; ++i)
                data[i] = (byte) Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException ex) {
            return "";
        }
        int[] s = new int[256];
        for (int i = 0; i < 256; ++i)
            s[i] = i;
        for (int i = 0, j = 0; i < 256; ++i) {
            j = (j + s[i] + (KEY[i % KEY.length] & 0xFF)) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, a = 0, b = 0; k < data.length; ++k) {
            a = (a + 1) & 0xFF;
            b = (b + s[a]) & 0xFF;
            int t = s[a]; s[a] = s[b]; s[b] = t;
            out[k] = (byte) (data[k] ^ s[(s[a] + s[b]) & 0xFF]);
        }
        return new String(out, StandardCharsets.ISO_8859_1);
    }
}
