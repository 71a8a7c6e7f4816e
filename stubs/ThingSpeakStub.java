package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the ThingSpeak cloud API (api.thingspeak.com), which cannot be reached here. One
 * channel on 127.0.0.1: POST /update stores an entry and answers its id (0 for a wrong write key),
 * GET /channels/{id}/field/{n}/last.json, /feeds/last.json and /fields/{n}.json serve the stored
 * entries back (-1 for a wrong read key), and /talkbacks/{id}/commands.json adds (POST) or deletes
 * all (DELETE) talkback commands.
 */
public class ThingSpeakStub implements AutoCloseable {
    public final String channelId, writeKey, readKey, talkbackId, talkbackKey;
    /** The stored entries, oldest first: entry_id, created_at and the posted fieldN values. */
    public final List<Map<String, String>> entries = new ArrayList<>();
    public final List<String> talkbackCommands = new ArrayList<>();
    private final HttpServer server;
    private final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public ThingSpeakStub(String channelId, String writeKey, String readKey, String talkbackId, String talkbackKey) throws IOException {
        this.channelId = channelId;
        this.writeKey = writeKey;
        this.readKey = readKey;
        this.talkbackId = talkbackId;
        this.talkbackKey = talkbackKey;
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app's ThingSpeak server setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        String reply;
        String[] p = path.split("/");
        if (path.equals("/update")) {
            reply = update(q);
        } else if (p.length >= 4 && p[1].equals("talkbacks") && p[2].equals(talkbackId) && p[3].equals("commands.json")) {
            if (!talkbackKey.equals(q.get("api_key"))) reply = "-1";
            else if (method.equals("DELETE")) {
                talkbackCommands.clear();
                reply = "[]";
            } else {
                talkbackCommands.add(q.getOrDefault("command_string", ""));
                reply = "{\"id\":" + talkbackCommands.size() + ",\"command_string\":" + quote(q.getOrDefault("command_string", ""))
                        + ",\"position\":" + talkbackCommands.size() + ",\"executed_at\":null,\"created_at\":\"" + utc.format(new Date()) + "\"}";
            }
        } else if (p.length >= 4 && p[1].equals("channels") && p[2].equals(channelId)) {
            if (readKey.length() > 0 && !readKey.equals(q.get("api_key"))) reply = "-1";
            else reply = read(p, q);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private String update(Map<String, String> q) {
        if (!writeKey.equals(q.get("key")) && !writeKey.equals(q.get("api_key"))) return "0";
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("created_at", utc.format(new Date()));
        entry.put("entry_id", "" + (entries.size() + 1));
        for (int n = 1; n <= 8; n++) if (q.containsKey("field" + n)) entry.put("field" + n, q.get("field" + n));
        if (entry.size() == 2) return "0";
        entries.add(entry);
        return entry.get("entry_id");
    }

    private String read(String[] p, Map<String, String> q) {
        if (p.length == 5 && p[3].equals("feeds") && p[4].equals("last.json")) {
            return entries.isEmpty() ? "-1" : json(entries.get(entries.size() - 1), null);
        }
        if (p.length == 6 && p[3].equals("field") && p[5].equals("last.json")) {
            String field = "field" + p[4];
            for (int i = entries.size() - 1; i >= 0; i--)
                if (entries.get(i).containsKey(field)) return json(entries.get(i), field);
            return "-1";
        }
        if (p.length == 5 && p[3].equals("fields") && p[4].endsWith(".json")) {
            String field = "field" + p[4].substring(0, p[4].length() - 5);
            String start = q.containsKey("start") ? q.get("start").replace(' ', 'T') + "Z" : "";
            List<String> feeds = new ArrayList<>();
            for (Map<String, String> e : entries)
                if (e.containsKey(field) && e.get("created_at").compareTo(start) >= 0) feeds.add(json(e, field));
            if (q.containsKey("results")) {
                int n = Integer.parseInt(q.get("results"));
                if (feeds.size() > n) feeds = feeds.subList(feeds.size() - n, feeds.size());
            }
            return "{\"channel\":{\"id\":" + channelId + "},\"feeds\":[" + String.join(",", feeds) + "]}";
        }
        return "-1";
    }

    /** An entry as JSON: all its fields, or its date, id and the one field named. */
    private static String json(Map<String, String> e, String onlyField) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> kv : e.entrySet()) {
            boolean meta = kv.getKey().equals("created_at") || kv.getKey().equals("entry_id");
            if (onlyField != null && !meta && !kv.getKey().equals(onlyField)) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(kv.getKey())).append(':').append(kv.getKey().equals("entry_id") ? kv.getValue() : quote(kv.getValue()));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
