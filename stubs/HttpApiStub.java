package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a device or web service that the generic HTTP server type (ClassServerHttp) talks
 * to. On 127.0.0.1 it stores the body of each POST or PUT under its path and serves it back on GET
 * (404 for a path never written); DELETE removes it. With a user set, every request must carry
 * that Basic authorization, otherwise it gets 401.
 */
public class HttpApiStub implements AutoCloseable {
    public final Map<String, String> documents = new HashMap<>();
    /** The headers of the last request, names in lower case. */
    public final Map<String, String> lastHeaders = new HashMap<>();
    private final String user, password;
    private final HttpServer server;

    public HttpApiStub(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What is stored under the path, or null. */
    public synchronized String document(String path) {
        return documents.get(path);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        lastHeaders.clear();
        ex.getRequestHeaders().forEach((k, v) -> lastHeaders.put(k.toLowerCase(), v.get(0)));
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int code = 200;
        String reply;
        String expected = user == null ? null
                : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        if (expected != null && !expected.equals(lastHeaders.get("authorization"))) {
            code = 401;
            reply = "unauthorized";
        } else {
            switch (ex.getRequestMethod()) {
                case "POST":
                case "PUT":
                    documents.put(path, body);
                    reply = body;
                    break;
                case "DELETE":
                    reply = documents.remove(path) == null ? "" : "deleted";
                    break;
                default:
                    reply = documents.get(path);
                    if (reply == null) {
                        code = 404;
                        reply = "not found";
                    }
            }
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
