package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Ubidots cloud API (v1.6), which cannot be reached here. On 127.0.0.1 it keeps
 * the values of each variable id: POST /variables/{id}/values/?token=T with {"value":v} stores one
 * (stamped now), GET /variables/{id}/values/?token=T[&page_size=n][&start=ms] serves them back
 * newest first as {"count":..,"results":[{"value","timestamp","created_at"}]}.
 * POST /collections/values/?token=T with [{"variable":id,"value":v},..] stores one value per item
 * and answers one {"status_code":..} per item, in order (400 for an item without a number). A
 * wrong token gets 401 and an error object.
 */
public class UbidotsStub implements AutoCloseable {
    public final String token;
    /** Per variable id, the stored values oldest first, as {value, timestamp}. */
    public final Map<String, List<double[]>> values = new HashMap<>();
    private final HttpServer server;
    private static final Pattern PATH = Pattern.compile("^/variables/([^/]+)/values/?$");
    private static final Pattern VALUE = Pattern.compile("\"value\"\\s*:\\s*(-?[0-9.eE+-]+)");
    private static final Pattern COLLECTION = Pattern.compile("^/collections/values/?$");
    private static final Pattern ITEM = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern VARIABLE = Pattern.compile("\"variable\"\\s*:\\s*\"([^\"]+)\"");

    public UbidotsStub(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The host URL the app's Ubidots server address points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The newest value stored for the variable id, or null. */
    public synchronized Double last(String variable) {
        List<double[]> list = values.get(variable);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1)[0];
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = ThingSpeakStub.query(ex.getRequestURI().getRawQuery());
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        int code = 200;
        String reply;
        boolean collection = COLLECTION.matcher(ex.getRequestURI().getPath()).matches();
        if (!m.matches() && !collection) {
            code = 404;
            reply = "{\"detail\":\"Not found.\"}";
        } else if (!token.equals(q.get("token"))) {
            code = 401;
            reply = "{\"detail\":\"Authentication credentials were not provided.\"}";
        } else if (collection) {
            List<String> statuses = new ArrayList<>();
            Matcher item = ITEM.matcher(body(ex));
            while (item.find()) {
                Matcher variable = VARIABLE.matcher(item.group());
                Matcher v = VALUE.matcher(item.group());
                if (variable.find() && v.find()) {
                    values.computeIfAbsent(variable.group(1), k -> new ArrayList<>()).add(new double[]{Double.parseDouble(v.group(1)), System.currentTimeMillis()});
                    statuses.add("{\"status_code\":201}");
                } else {
                    statuses.add("{\"status_code\":400,\"errors\":{\"value\":[\"A valid number is required.\"]}}");
                }
            }
            reply = "[" + String.join(",", statuses) + "]";
        } else {
            List<double[]> list = values.computeIfAbsent(m.group(1), k -> new ArrayList<>());
            if (ex.getRequestMethod().equals("POST")) {
                Matcher v = VALUE.matcher(body(ex));
                if (!v.find()) {
                    code = 400;
                    reply = "{\"value\":[\"A valid number is required.\"]}";
                } else {
                    double[] item = {Double.parseDouble(v.group(1)), System.currentTimeMillis()};
                    list.add(item);
                    code = 201;
                    reply = item(item);
                }
            } else {
                long start = q.containsKey("start") ? Long.parseLong(q.get("start")) : 0;
                int pageSize = q.containsKey("page_size") ? Integer.parseInt(q.get("page_size")) : 100;
                List<String> results = new ArrayList<>();
                for (int i = list.size() - 1; i >= 0 && results.size() < pageSize; i--)
                    if (list.get(i)[1] >= start) results.add(item(list.get(i)));
                reply = "{\"count\":" + results.size() + ",\"next\":null,\"previous\":null,\"results\":[" + String.join(",", results) + "]}";
            }
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String item(double[] v) {
        long t = (long) v[1];
        return "{\"value\":" + v[0] + ",\"timestamp\":" + t + ",\"context\":{},\"created_at\":" + t + "}";
    }
}
