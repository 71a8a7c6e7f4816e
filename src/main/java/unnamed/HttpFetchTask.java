/*
 * Background GET request that reports its outcome through a ResponseListener. run builds
 * host:port/path from the three strings, reads the body only on HTTP 200, and ends by passing
 * either the body or the default "Error" to the callback.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetchTask implements Runnable {
    public final String host;
    public final String link;
    public final String header;
    public final ResponseListener callback;
    /**
     * Stays "Error" unless a 200 response is read in full; a non-200 status, bad URL, timeout or
     * I/O failure all leave it.
     */
    public String result = "Error";

    public HttpFetchTask(String host, String port, String path, ResponseListener callback) {
        this.host = host;
        this.link = port;
        this.header = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String host = this.host;
        HttpURLConnection conn = null;

        try {
            if (!host.startsWith("http")) {
                host = "http://" + host;
            }

            String urlStr = host + ":" + link + "/" + header;

            URL url = new URL(urlStr);

            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();
            conn.getResponseMessage();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    StringBuilder response = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // Each line, the last included, gets a trailing newline, since readLine
                        // strips line endings.
                        response.append(line).append("\n");
                    }

                    result = response.toString();
                }
            }
        } catch (Exception e) {

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        this.callback.onResponse(this.result);
    }
}
