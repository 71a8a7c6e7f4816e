package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a board (a device) running the pin protocol of the board-protocol server type
 * (ClassServerVirtuino) and of Bluetooth (ClassServerBluetooth). It is not a rebuilt firmware: it
 * keeps a pin table ("V5" -> "12.5", "O3" -> "1", "T1" -> "abc"), stores every written value and
 * answers every read ("?") from that table; a pin never written reads "0".
 * Frames are "!" + letter + pin + "=" + value + "$", the request prefixed by the key.
 * Modes, on a free port of 127.0.0.1 (or the port given):
 *  HTTP: GET /<key>!V05=?$!O03=1$ is answered with the reply frames as the body.
 *  TCP:  the same ASCII frames over a socket; the reply frames are written and the socket closed.
 *  JSON: {"key":"1234","V5_":{"value":"?"}} over a socket, answered {"V5_":{"value":"12.5"}}, then closed.
 * A wrong key is answered "!E00=5$" ({"error":"5"} in JSON mode). The connection test "!C00=1$" is
 * answered with the firmware version ("!C00=1.0$" over HTTP, "!C=1.0$" over TCP; a JSON request with
 * "status" gets {"status":"2","message":..}, or "-1" for a wrong key). With silent set it closes every
 * connection without a reply. serve(in, out) answers frames on a pair of streams (the Bluetooth link).
 * Standalone: java -cp target/test-classes stubs.BoardStandIn tcp|http|json [port] [key]
 */
public class BoardStandIn implements AutoCloseable {
    public enum Mode { HTTP, TCP, JSON }

    public static final String FIRMWARE = "1.0";
    public final Map<String, String> pins = new ConcurrentHashMap<>();
    public final String key;
    public volatile boolean silent = false;
    /** The requests received, one per connection (or per frame on a stream). */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Mode mode;
    private HttpServer httpServer;
    private ServerSocket serverSocket;
    private volatile boolean closed = false;

    /** A table with no network side, for serve(in, out). */
    public BoardStandIn(String key) {
        this.key = key;
        this.mode = null;
    }

    public BoardStandIn(Mode mode, int port, String key) throws IOException {
        this.key = key;
        this.mode = mode;
        InetAddress local = InetAddress.getByName("127.0.0.1");
        if (mode == Mode.HTTP) {
            httpServer = HttpServer.create(new InetSocketAddress(local, port), 0);
            httpServer.createContext("/", this::handleHttp);
            httpServer.start();
        } else {
            serverSocket = new ServerSocket(port, 50, local);
            Thread t = new Thread(this::acceptLoop, "board-stand-in");
            t.setDaemon(true);
            t.start();
        }
    }

    public int port() {
        return mode == Mode.HTTP ? httpServer.getAddress().getPort() : serverSocket.getLocalPort();
    }

    /** Answers a request of frames ("1234!V05=?$!O03=1$"); with checkKey the key must lead. */
    public String answerFrames(String request, boolean checkKey) {
        requests.add(request);
        if (checkKey && key.length() > 0) {
            if (!request.startsWith(key)) return "!E00=5$";
            request = request.substring(key.length());
        }
        StringBuilder reply = new StringBuilder();
        Matcher m = Pattern.compile("!([A-Za-z])(\\d+)=([^$!]*)\\$?").matcher(request);
        while (m.find()) {
            String letter = m.group(1).toUpperCase();
            String pinText = m.group(2);
            String name = letter + Integer.parseInt(pinText);
            String value = m.group(3);
            if (letter.equals("C")) {       // connection notice: answered with the firmware on a network link
                pins.put(name, value);
                if (mode == Mode.HTTP) reply.append("!C").append(pinText).append('=').append(FIRMWARE).append('$');
                else if (mode == Mode.TCP) reply.append("!C=").append(FIRMWARE).append('$');
                continue;
            }
            if (!value.equals("?")) pins.put(name, value);
            reply.append('!').append(letter).append(pinText).append('=').append(pins.getOrDefault(name, "0")).append('$');
        }
        return reply.toString();
    }

    /** Answers a JSON request {"key":"..","V5_":{"value":".."},..}. */
    public String answerJson(String request) {
        requests.add(request);
        Matcher k = Pattern.compile("\"key\"\\s*:\\s*\"([^\"]*)\"").matcher(request);
        boolean keyOk = key.length() == 0 || (k.find() && k.group(1).equals(key));
        if (request.contains("\"status\"")) {        // the connection test of the settings dialog
            return keyOk ? "{\"status\":\"2\",\"message\":\"firmware " + FIRMWARE + "\"}" : "{\"status\":\"-1\",\"message\":\"wrong key\"}";
        }
        if (!keyOk) return "{\"error\":\"5\"}";
        StringBuilder reply = new StringBuilder("{");
        Matcher m = Pattern.compile("\"([A-Za-z])(\\d+)_\"\\s*:\\s*\\{\\s*\"value\"\\s*:\\s*\"([^\"]*)\"\\s*\\}").matcher(request);
        while (m.find()) {
            String name = m.group(1).toUpperCase() + Integer.parseInt(m.group(2));
            String value = m.group(3);
            if (!value.equals("?")) pins.put(name, value);
            if (reply.length() > 1) reply.append(',');
            reply.append('"').append(m.group(1).toUpperCase()).append(m.group(2)).append("_\":{\"value\":\"")
                    .append(pins.getOrDefault(name, "0")).append("\"}");
        }
        return reply.append('}').toString();
    }

    private void handleHttp(HttpExchange exchange) throws IOException {
        if (silent) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String request = path.substring(1) + (query != null ? "?" + query : "");
        byte[] body = answerFrames(request, true).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try (Socket socket = serverSocket.accept()) {
                String request = readRequest(socket);
                if (silent) continue;
                String reply = mode == Mode.JSON ? answerJson(request) : answerFrames(request, true);
                OutputStream out = socket.getOutputStream();
                out.write(reply.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                if (closed) return;
            }
        }
    }

    /** The client sends no end mark and keeps its side open: the request ends when it is complete and nothing more follows. */
    private String readRequest(Socket socket) throws IOException {
        socket.setSoTimeout(150);
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            try {
                int n = in.read(chunk);
                if (n < 0) break;
                data.write(chunk, 0, n);
            } catch (SocketTimeoutException idle) {
                String s = data.toString("UTF-8").trim();
                if (s.endsWith("$") || s.endsWith("}")) break;
            }
        }
        return data.toString("UTF-8");
    }

    /**
     * Answers the frames arriving on in, each as it completes, on out (no key), until in ends or
     * close() is called. A piped stream whose last writer thread ended ("Pipe broken") is read
     * again: another thread of the app writes next.
     */
    public void serve(InputStream in, OutputStream out) {
        StringBuilder buffer = new StringBuilder();
        byte[] chunk = new byte[256];
        while (!closed) {
            int n;
            try {
                n = in.read(chunk);
            } catch (IOException e) {
                if (e.getMessage() != null && e.getMessage().contains("closed")) return;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException stop) {
                    return;
                }
                continue;
            }
            if (n < 0) return;
            buffer.append(new String(chunk, 0, n, StandardCharsets.UTF_8));
            int end;
            while ((end = buffer.indexOf("$")) >= 0) {
                String frame = buffer.substring(0, end + 1);
                buffer.delete(0, end + 1);
                String reply = answerFrames(frame, false);
                if (reply.length() > 0 && !silent) {
                    try {
                        out.write(reply.getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void close() {
        closed = true;
        if (httpServer != null) httpServer.stop(0);
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Mode mode = Mode.valueOf(args.length > 0 ? args[0].toUpperCase() : "TCP");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        BoardStandIn board = new BoardStandIn(mode, port, args.length > 2 ? args[2] : "1234");
        System.out.println("board stand-in (" + mode + ") on 127.0.0.1:" + board.port());
        Thread.currentThread().join();
    }
}
