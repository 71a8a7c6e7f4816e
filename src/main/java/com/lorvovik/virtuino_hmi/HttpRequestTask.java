/*
 * Runs one HTTP request on the thread executing run() and hands a single string to the callback:
 * the response body on status 200, or text starting with "Error:" otherwise. run() opens the
 * connection, adds optional Basic credentials and the header pairs, writes a body for POST, PUT
 * and DELETE, then reads the reply. Progress markers go to the terminal log through
 * ActivityTerminal at the start, on success, on failure and at the end.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;

import unnamed.ResponseListener;

public final class HttpRequestTask implements Runnable {
    public final ArrayList headers;
    public final String method;
    public final String url;
    public final String body;
    public final ResponseListener callback;
    public final Context context;
    public final HttpRequest.KeyValuePair credentials;
    
    /**
     * Starts empty and is replaced by run() with either the response text or an error string
     * before the callback sees it.
     */
    public String result = "";

    public HttpRequestTask(Context context, String url, String method, 
                    HttpRequest.KeyValuePair credentials, ArrayList headers, String body, 
                    ResponseListener callback) {
        this.context = context;
        this.url = url;
        this.method = method;
        this.credentials = credentials;
        this.headers = headers;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ArrayList filteredHeaders = this.headers;
        String filteredBody = this.body;
        String httpMethod = this.method;

        HttpURLConnection connection = null;
        try {
            ActivityTerminal.writeTerminalText(this.context, "%%% sendHttpRequest 1");
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setUseCaches(false);
            // Both limits are 6000 milliseconds, so a silent server fails the request with an
            // IOException after about six seconds in either phase.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setRequestMethod(httpMethod);

            if (this.credentials != null) {
                String credentialString = this.credentials.key + ":" + this.credentials.value;
                // Credentials are key and value joined by a colon, then Base64 encoded: "user" and
                // "pass" give "user:pass" and the header "Basic dXNlcjpwYXNz". Older devices use
                // the Android encoder with NO_WRAP so no line break ends up in the header.
                String encoded = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Base64.getEncoder().encodeToString(credentialString.getBytes()) : android.util.Base64.encodeToString(credentialString.getBytes(), android.util.Base64.NO_WRAP);
                if (encoded.length() > 0) {
                    connection.setRequestProperty("Authorization", "Basic " + encoded);
                }
            }

            // Each list element must be a KeyValuePair; any other type throws ClassCastException,
            // which the generic catch turns into an error result.
            for (int i = 0; i < filteredHeaders.size(); i++) {
                HttpRequest.KeyValuePair pair = (HttpRequest.KeyValuePair) filteredHeaders.get(i);
                connection.setRequestProperty(pair.key, pair.value);
            }

            // Only POST, PUT and DELETE, in any letter case, take the branch that sends a body.
            if (!httpMethod.equalsIgnoreCase("POST") && 
                !httpMethod.equalsIgnoreCase("PUT") && 
                !httpMethod.equalsIgnoreCase("DELETE")) {
                if (httpMethod == "GET") {
                    connection.setDoOutput(false);
                }
            } else {
                // Content-Length is set even for an empty body, as "0", while the write below is
                // skipped in that case.
                connection.setRequestProperty("Content-Length", "" + Integer.toString(filteredBody.getBytes().length));
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                if (filteredBody.length() > 0) {
                    byte[] bytes = filteredBody.getBytes("UTF-8");
                    OutputStream os = connection.getOutputStream();
                    try {
                        os.write(bytes);
                    } finally {
                        os.close();
                    }
                }
            }

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            // Only status 200 counts as success; other 2xx codes such as 201 also produce an error
            // result.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ActivityTerminal.writeTerminalText(this.context, "%%% sendHttpRequest 7  response OK");
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        // Each line gets a trailing newline, so a body without a final newline
                        // gains one.
                        responseBuilder.append(line + "\n");
                    }
                } finally {
                    reader.close();
                }
                this.result = responseBuilder.toString();
            } else {
                this.result = "Error: code=" + responseCode + "  " + responseMessage;
            }

        } catch (IOException ioException) {
            // Exceptions do not escape run(); both catches store an error string so the callback
            // below still runs.
            ioException.printStackTrace();
            this.result = "Error: " + ioException.getMessage();
            ActivityTerminal.writeTerminalText(this.context, "%%% sendHttpRequest 9error: " + ioException.getMessage());
        } catch (Exception exception) {
            exception.printStackTrace();
            this.result = "Error: " + exception.getMessage();
            ActivityTerminal.writeTerminalText(this.context, "%%% sendHttpRequest 9error: " + exception.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        Log.e("devlog", "@@@server_response=" + this.result);
        // The callback runs on the thread executing run(), which in VariableStore is a new
        // background thread.
        this.callback.onResponse(this.result);
        ActivityTerminal.writeTerminalText(this.context, "%%% sendHttpRequest 10: finish request");
    }
}
