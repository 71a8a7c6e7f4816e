/*
 * Keeps server-side values in sync by sending all queued requests as one request per cycle and
 * storing the parsed reply through the inherited setters. checkTimeout is the periodic entry
 * point: when no request is in flight it copies pendingRequests into pendingCommands and formats
 * them as "!"-tagged text (modes 1 and 3) or a JSON object (mode 2). It sends them through
 * HttpFetchTask or sendRequest's socket. The reply callback stores values, calls
 * mergePendingCommands to drop the requests the reply confirmed, and clears requestInFlight.
 * Repeated failures alternate between primary and secondary address and, at four, empty both
 * queues.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.MessageHelper;

import unnamed.MiscUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.BuilderHelper;
import unnamed.DateHelper;
import unnamed.HttpFetchTask;
import unnamed.Params;
import unnamed.ThrowUtils;

public final class PollingConnection extends ServerMemory {
    /**
     * Copy of pendingRequests taken by checkTimeout at send time. mergePendingCommands compares it
     * with pendingRequests after a successful reply and then empties it, so requests queued while
     * the reply was awaited stay queued.
     */
    public ArrayList<Params> pendingCommands = new ArrayList<>();
    /**
     * Set just before a send and cleared by the reply callback. checkTimeout builds nothing while
     * it is true, so only one request is outstanding at a time.
     */
    public boolean requestInFlight;
    public static final int IDLE_STATE = 0;
    public String serverHost;
    public int serverPort;
    /**
     * 0 means no secondary host is configured, 1 means the primary address is in use with a
     * secondary available, and 2 means the secondary address is in use. switchServerAddress flips
     * between 1 and 2.
     */
    public int connState;
    /**
     * Time of the last successful reply; checkTimeout publishes the seconds elapsed since then.
     */
    public long lastPollTime;
    /**
     * When checkTimeout last called ActivityMain.refreshServer with an empty queue.
     */
    public long lastRetryTime;

    public PollingConnection(int id) {
        super(id);
    }

    @Override
    public final void onStart() {
        // A connState of 2 survives a restart, so the connection stays on the secondary address.
        // Otherwise a configured secondary host sets 1 and its absence sets 0, and both cases fall
        // through to the primary address taken from serverInfo and serverStatus.
        if (this.webConfig.secondaryHost.length() > 0) {
            if (this.connState == 2) {
                this.serverHost = this.webConfig.secondaryHost;
                this.serverPort = this.webConfig.secondaryPort;
            } else {
                this.connState = 1;
            }
        } else {
            this.connState = 0;
        }

        if (this.connState != 2) {
            this.serverHost = this.serverInfo;
            this.serverPort = this.serverStatus;
        }

    }

    /**
     * Runs on a new thread. It connects with the given timeout in milliseconds, writes the
     * request, reads until the peer closes the stream, and passes the UTF-8 text to the callback.
     * Connect and I/O failures are passed on as AppUtils.errorText of the exception message
     * instead.
     */
    public static void sendRequest(final String host, final int port, final int timeout, final String request, final TextCallback callback) {
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                String response;
                Socket socket = new Socket();

                try {
                    try {
                        socket.connect(new InetSocketAddress(host, port), timeout);
                        // Reads use a fixed 4000 ms timeout independent of the connect timeout. A
                        // server that never closes the stream makes the read below throw after 4
                        // seconds of silence.
                        socket.setSoTimeout(4000);
                        DataOutputStream output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));

                        for (int i = 0; i < request.length(); ++i) {
                            // DataOutputStream.write(int) sends only the low byte of each char, so
                            // characters above 255 do not arrive intact.
                            output.write(request.charAt(i));
                        }

                        output.flush();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
                        byte[] chunk = new byte[2048];
                        DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

                        // A read error keeps whatever has arrived so far
                        try {
                            while (true) {
                                int read = input.read(chunk);
                                if (read == -1) {
                                    break;
                                }

                                buffer.write(chunk, 0, read);
                            }
                        } catch (IOException e) {
                            AppUtils.errorText(e.getMessage());
                        }

                        // The reply bytes are decoded as UTF-8, although the request was written
                        // one byte per char.
                        response = buffer.toString("UTF-8");

                        try {
                            input.close();
                        } catch (IOException e) {
                        }

                        try {
                            output.close();
                        } catch (IOException e) {
                        }
                    } catch (UnknownHostException e) {
                        response = AppUtils.errorText(e.getMessage());
                    } catch (IOException e) {
                        response = AppUtils.errorText(e.getMessage());
                    }
                } catch (Exception e) {
                    response = AppUtils.errorText(e.getMessage());
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }

                // A null response is replaced with text starting with "Error", so handleResponse
                // counts it as a failure instead of calling startsWith on null.
                if (response == null) {
                    response = "Error: no response";
                } else if (response.length() == 0) {
                    response = "";
                }

                // Invoked on this worker thread, not on the thread that called sendRequest.
                callback.onResponse(response);
            }
        })).start();
    }

    /**
     * Toggles between the primary and secondary address. With connState 0 no secondary host
     * exists, so nothing changes.
     */
    public final void switchServerAddress() {
        if (this.connState != IDLE_STATE) {
            if (this.connState == 1) {
                this.serverHost = this.webConfig.secondaryHost;
                this.serverPort = this.webConfig.secondaryPort;
                this.connState = 2;
            } else if (this.connState == 2) {
                this.serverHost = this.serverInfo;
                this.serverPort = this.serverStatus;
                this.connState = 1;
            }

        }
    }

    /**
     * A reply starting with "Error" counts as a failure. Any other reply has each tagged entry
     * stored, confirmed requests dropped via mergePendingCommands, and lastError reset. The
     * callers in this class pass mode 1 or 3; only mode 1 remaps pins, and only for A, O and Q
     * entries.
     */
    public static void handleResponse(PollingConnection connection, String response, int mode) {
        if (response.startsWith("Error")) {
            ++connection.lastError;
            // Every second consecutive failure switches address: failure 1 stays, 2 switches, 3
            // stays, and 4 switches and then triggers the reset below, which sets lastError back
            // to 0.
            if (connection.lastError % 2 == 0) {
                connection.switchServerAddress();
            }

            connection.postIconUpdate(1);
        } else {
            String tag = connection.webConfig.tagPrefix;
            int tagLength = tag.length();
            // Modes 1 and 3 ignore tagPrefix and split on "!", so tagLength becomes 1.
            if (connection.webConfig.mode == 1 || connection.webConfig.mode == 3) {
                tag = "!";
                tagLength = 1;
            }

            long now = System.currentTimeMillis();

            // Example with tag "!" and reply "!V05=12$!T03=on$". The first pass finds start 0 and
            // next 8, giving entry "!V05=12". The second pass finds start 8 and next -1, giving
            // "!T03=on", and the loop ends. indexOf with -1 searches from 0; with no tag at all,
            // next stays -1 and the loop runs once.
            int next = -1;
            do {
                int start = response.indexOf(tag, next);
                if (start >= 0) {
                    next = response.indexOf(tag, start + 1);
                    String entry;
                    if (next > 0) {
                        entry = response.substring(start, next);
                    } else {
                        entry = response.substring(start);
                    }

                    if (entry.endsWith("$")) {
                        entry = entry.substring(0, entry.length() - 1);
                    }

                    // Searching from tagLength skips the tag itself. In "!V05=12", equalsIndex is
                    // 4, pinText is "05" (the type letter at position tagLength is skipped) and
                    // the value is "12".
                    int equalsIndex = entry.indexOf("=", tagLength);
                    if (equalsIndex > 0) {
                        String pinText = entry.substring(tagLength + 1, equalsIndex);
                        char type = entry.charAt(tagLength);
                        int pin = -1;

                        try {
                            pin = Integer.parseInt(pinText);
                        } catch (NumberFormatException e) {
                        }

                        // An entry is stored only when three conditions hold: the pin is 0..255,
                        // hasPendingCommand finds no queued entry for that pin, and at least one
                        // character follows the "=" (so "!V05=" is skipped). An unparsable pin
                        // stays -1 and fails the range test.
                        if (pin < 256 & pin >= 0 && !connection.hasPendingCommand(type, pin)
                                && equalsIndex < entry.length() - 1) {
                            String value = entry.substring(equalsIndex + 1);
                            // The value type is read from position 1 of the entry, which is the
                            // type letter when the tag is one character long.
                            char valueType = entry.charAt(1);
                            if (valueType == 'T' || valueType == 't') {
                                try {
                                    value = URLDecoder.decode(value, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                } catch (IllegalArgumentException e) {
                                }

                                connection.setStringValue(pin, now, value);
                            } else if (valueType == 'V' || valueType == 'v') {
                                // A V value that parses as a number is stored numerically.
                                // Anything else, for example "on%20off", is URL-decoded to "on
                                // off" and stored as text; a malformed escape leaves the raw
                                // value.
                                boolean isText = true;
                                double number;

                                try {
                                    number = Double.parseDouble(value);
                                    isText = false;
                                } catch (NumberFormatException e) {
                                    number = 0.0D;
                                }

                                if (isText) {
                                    try {
                                        value = URLDecoder.decode(value, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                    } catch (IllegalArgumentException e) {
                                    }

                                    connection.setTextValue(pin, now, value);
                                } else {
                                    connection.setVariableNumber(pin, number, now);
                                }
                            } else if ("AaOoQq".contains("" + valueType)) {
                                try {
                                    double number = Double.parseDouble(value);
                                    // In mode 1 the pin is translated through
                                    // BoardPins.getGpioForPin, using a type code chosen from the
                                    // type letter. checkTimeout uses getPinForGpio when sending in
                                    // this mode.
                                    if (mode == 1) {
                                        int typeCode;
                                        switch (type) {
                                            case 'A':
                                            case 'a':
                                                typeCode = 2400;
                                                break;
                                            case 'O':
                                            case 'o':
                                                typeCode = 2500;
                                                break;
                                            case 'Q':
                                            case 'q':
                                                typeCode = 2300;
                                                break;
                                            case 'T':
                                            case 't':
                                                typeCode = 2001;
                                                break;
                                            default:
                                                typeCode = -1;
                                        }

                                        pin = BoardPins.getGpioForPin(pin, typeCode, connection.webConfig.boardType);
                                    }

                                    connection.setGlobalValue(pin, number, now);
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    }
                }
            } while (next != -1);

            // On success, the requests this reply confirmed are dropped, the failure count resets,
            // and the time behind checkTimeout's elapsed counter is refreshed.
            connection.mergePendingCommands();
            connection.postIconUpdate(6);
            connection.lastError = 0;
            connection.lastPollTime = System.currentTimeMillis();
        }

        // After four consecutive failures both queues are emptied so nothing queued is resent.
        // With error logging on, a timestamped message is appended to errorMessage and iconOffset
        // becomes 3; otherwise iconOffset is 0.
        if (connection.lastError >= 4) {
            connection.pendingRequests.clear();
            connection.pendingCommands.clear();
            if (ActivityMain.isErrorLogEnabled()) {
                connection.iconOffset = 3;
                long now = System.currentTimeMillis();
                StringBuilder builder = new StringBuilder(" \n");
                MessageHelper.appendResourceString(connection.resources, R.string.email_error, builder, ": ");
                MessageHelper.appendResourceString(connection.resources, R.string.wrong_communication, builder, "\nTime:");
                DateHelper.appendDate(now, ActivityMain.TheDateFormat, builder, " ");
                String line = builder.append(ActivityMain.timeFormat.format(Long.valueOf(now))).toString();
                connection.errorMessage = connection.errorMessage + line + "\n";
            } else {
                connection.iconOffset = 0;
            }

            connection.postIconUpdate(1);
            connection.lastError = 0;
        }

    }

    /**
     * Drops each request that the last sent batch confirmed from pendingRequests, then empties the
     * batch. For each sent command it looks for a queued one with the same min and max. Two
     * count-1 entries match outright. Two count-0 entries match only if scale is equal, so one
     * re-queued with a new scale while the reply was pending stays for the next cycle. Mixed or
     * other counts are passed over.
     */
    public final void mergePendingCommands() {
        for (int i = 0; i < pendingCommands.size(); ++i) {
            Params command1 = pendingCommands.get(i);

            for (int j = 0; j < pendingRequests.size(); ++j) {
                Params command2 = pendingRequests.get(j);
                if (command1.min == command2.min & command1.max == command2.max) {
                    if (command1.count == 1 && command2.count == 1) {
                        pendingRequests.remove(j);
                        break;
                    }

                    if (command1.count == 0 && command2.count == 0) {
                        if (command1.scale == command2.scale) {
                            pendingRequests.remove(j);
                        }
                        break;
                    }
                }
            }
        }

        pendingCommands.clear();
    }

    /**
     * Reports whether pendingRequests holds an entry for this pin whose count is not 1 and whose
     * type code is accepted for the ASCII type letter ('A' 65, 'Q' 81, 'O' 79, 'V' 86, 'T' 84).
     * Reply parsing uses it so an incoming value does not overwrite one still queued. For 'O' the
     * accepted codes are 2500, 1001 and 2001; lowercase or other letters match nothing.
     */
    public final boolean hasPendingCommand(int commandType, int commandId) {
        for (int i = 0; i < pendingRequests.size(); ++i) {
            Params command = pendingRequests.get(i);
            int max = command.max;
            int min = command.min;
            if (max == commandId && command.count != 1) {
                // Each case falls through to the type checks that follow it
                switch (commandType) {
                    case 65:
                        if (min == 2400) {
                            return true;
                        }
                    case 81:
                        if (min == 2300) {
                            return true;
                        }
                    case 79:
                        if (min == 2500) {
                            return true;
                        }
                    case 86:
                        if (min == 1001) {
                            return true;
                        }
                    case 84:
                        if (min == 2001) {
                            return true;
                        }
                }
            }
        }

        return false;
    }

    @Override
    public final void reset(int index) {
        this.pendingRequests.clear();
        this.pendingCommands.clear();
    }

    @Override
    public final void checkTimeout() {
        if (!this.paused) {
            if (this.selectedIndex >= 0) {
                // Example: a last reply 12,500 ms ago stores 12 in slot selectedIndex, since the
                // integer division truncates.
                long elapsed = (System.currentTimeMillis() - this.lastPollTime) / 1000L;
                setMemoryValue(this.selectedIndex, elapsed, 0L);
            }

            if (!this.requestInFlight) {
                long now = System.currentTimeMillis();
                if (this.pendingRequests.size() > 0) {
                    // The copy fixes which requests this send covers, and mergePendingCommands
                    // later removes only those the reply confirms. A webConfig.mode other than 1,
                    // 2 or 3 sends nothing and leaves requestInFlight false.
                    this.pendingCommands = new ArrayList<>(this.pendingRequests);
                    if (this.webConfig.mode == 1) {
                        String request;
                        // The request is the key, if any, followed by one entry per command, each
                        // entry being "!", the type letter, the pin text, "=", the value and "$".
                        if (this.webConfig.key.length() > 0) {
                            request = "" + this.webConfig.key;
                        } else {
                            request = "";
                        }

                        for (int i = 0; i < this.pendingCommands.size(); ++i) {
                            Params command = this.pendingCommands.get(i);
                            int gpio = command.max;
                            int typeCode = command.min;
                            // max is translated through getPinForGpio, and commands whose
                            // translation is negative are left out of the request. Type codes
                            // other than 2300, 2400 and 2500 are sent as V.
                            int pin = BoardPins.getPinForGpio(gpio, typeCode, this.webConfig.boardType);
                            if (pin >= 0) {
                                char typeChar = 'V';
                                switch (typeCode) {
                                    case 2300:
                                        typeChar = 'Q';
                                        break;
                                    case 2400:
                                        typeChar = 'A';
                                        break;
                                    case 2500:
                                        typeChar = 'O';
                                }

                                String line = request + "!" + typeChar
                                        + (pin < 10 ? ThrowUtils.concatWithInt("0", pin) : MiscUtils.concatInt(pin, "")) + "=";
                                String withValue;
                                // count 1 sends webConfig.readValue. Otherwise a non-null label is
                                // sent URL-encoded, and a null label falls back to the numeric
                                // scale.
                                if (command.count == 1) {
                                    withValue = MiscUtils.newBuilder(line).append(this.webConfig.readValue).toString();
                                } else if (command.label != null) {
                                    withValue = MiscUtils.newBuilder(line).append(URLEncoder.encode(command.label)).toString();
                                } else {
                                    StringBuilder builder = MiscUtils.newBuilder(line);
                                    withValue = BuilderHelper.appendDouble(command.scale, builder);
                                }

                                request = withValue.concat("$");
                            }
                        }

                        this.requestInFlight = true;
                        this.postIconUpdate(2);
                        String host = this.serverHost;
                        int port = this.serverPort;
                        // The callback parses the reply with mode 1, which remaps pins, and then
                        // clears requestInFlight.
                        TextCallback callback = new TextCallback() {
                            @Override
                            public final void onResponse(String response) {
                                PollingConnection.handleResponse(PollingConnection.this, response, 1);
                                PollingConnection.this.requestInFlight = false;
                            }
                        };
                        active = true;

                        try {
                            this.statusText = "";
                            String portText = "" + port;
                            StringForwarder forwarder = new StringForwarder(callback);
                            HttpFetchTask task = new HttpFetchTask(host, portText, request, forwarder);
                            (new Thread(task)).start();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else if (this.webConfig.mode == 3) {
                        // Mode 3 uses the same text format but sends max as the pin unchanged,
                        // also maps type code 2001 to T, and sends over sendRequest's socket.
                        String request;
                        if (this.webConfig.key.length() > 0) {
                            request = "" + this.webConfig.key;
                        } else {
                            request = "";
                        }

                        for (int i = 0; i < this.pendingCommands.size(); ++i) {
                            Params command = this.pendingCommands.get(i);
                            int pin = command.max;
                            String pinText = pin < 10 ? ThrowUtils.concatWithInt("0", pin) : MiscUtils.concatInt(pin, "");
                            int typeCode = command.min;
                            char typeChar = 'V';
                            switch (typeCode) {
                                case 2001:
                                    typeChar = 'T';
                                    break;
                                case 2300:
                                    typeChar = 'Q';
                                    break;
                                case 2400:
                                    typeChar = 'A';
                                    break;
                                case 2500:
                                    typeChar = 'O';
                            }

                            String line = request + "!" + typeChar + pinText + "=";
                            String withValue;
                            if (command.count == 1) {
                                withValue = MiscUtils.newBuilder(line).append(this.webConfig.readValue).toString();
                            } else if (command.label != null) {
                                withValue = MiscUtils.newBuilder(line).append(URLEncoder.encode(command.label)).toString();
                            } else {
                                StringBuilder builder = MiscUtils.newBuilder(line);
                                withValue = BuilderHelper.appendDouble(command.scale, builder);
                            }

                            request = withValue.concat("$");
                        }

                        this.requestInFlight = true;
                        this.postIconUpdate(2);
                        // retryIntervalMs serves as the connect timeout, and the reply is parsed
                        // with mode 3, which leaves pins unmapped.
                        sendRequest(this.serverHost, this.serverPort, (int) this.retryIntervalMs, request, new TextCallback() {
                            @Override
                            public final void onResponse(String response) {
                                PollingConnection.handleResponse(PollingConnection.this, response, 3);
                                PollingConnection.this.requestInFlight = false;
                            }
                        });
                    } else if (this.webConfig.mode == 2) {
                        // Mode 2 builds one JSON object: the key field, then one member per
                        // command named by type letter, pin and "_". For example, type 2400 with
                        // pin 5 gives member "A5_":{"value":"..."}. count 1 sends "?" as the
                        // value.
                        String request = BuilderHelper.appendPair(new StringBuilder("{\"key\":\""), this.webConfig.key, "\"");

                        for (int i = 0; i < this.pendingCommands.size(); i++) {
                            Params command = this.pendingCommands.get(i);
                            char typeChar = 'V';
                            switch (command.min) {
                                case 2300:
                                    typeChar = 'Q';
                                    break;
                                case 2400:
                                    typeChar = 'A';
                                    break;
                                case 2500:
                                    typeChar = 'O';
                            }

                            String name = "" + typeChar + command.max + "_";
                            String line = request + ",\"" + name + "\":{\"value\":\"";
                            String withValue;
                            if (command.count == 1) {
                                withValue = line.concat("?\"}");
                            } else if (command.label != null) {
                                withValue = MiscUtils.newBuilder(line).append(URLEncoder.encode(command.label)).append("\"}").toString();
                            } else {
                                withValue = MiscUtils.newBuilder(line).append(ActivityMain.formatNumber(command.scale)).append("\"}").toString();
                            }

                            request = withValue;
                        }

                        request = request.concat("}");
                        this.requestInFlight = true;
                        this.postIconUpdate(2);
                        sendRequest(this.serverHost, this.serverPort, (int) this.retryIntervalMs, request, new TextCallback() {
                            @Override
                            public final void onResponse(String response) {
                                PollingConnection connection = PollingConnection.this;
                                // Same failure counting as handleResponse: every second
                                // consecutive failure switches address.
                                if (response.startsWith("Error")) {
                                    ++connection.lastError;
                                    if (connection.lastError % 2 == 0) {
                                        connection.switchServerAddress();
                                    }

                                    connection.postIconUpdate(1);
                                } else {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        // Only members named V0_ through V255_ are read; members
                                        // such as A5_ are ignored. A pin with a queued entry is
                                        // skipped, as in handleResponse.
                                        for (int pin = 0; pin < 256; pin++) {
                                            String name = "V" + pin + "_";
                                            if (object.has(name) && !connection.hasPendingCommand(86, pin)) {
                                                try {
                                                    JSONObject entry = object.getJSONObject(name);
                                                    if (entry.has("value")) {
                                                        String value = entry.getString("value");
                                                        boolean isText = true;
                                                        double number;

                                                        try {
                                                            number = Double.parseDouble(value);
                                                            isText = false;
                                                        } catch (NumberFormatException e) {
                                                            number = 0.0D;
                                                        }

                                                        if (isText) {
                                                            try {
                                                                value = URLDecoder.decode(value, "UTF-8");
                                                            } catch (UnsupportedEncodingException e) {
                                                            } catch (IllegalArgumentException e) {
                                                            }

                                                            // Values from this mode are stored with timestamp 0
                                                            // rather than the current time.
                                                            connection.setTextValue(pin, 0L, value);
                                                        } else {
                                                            connection.setVariableNumber(pin, number, 0L);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                }
                                            }
                                        }

                                        // Reached only when the reply parsed as JSON. A reply that
                                        // fails to parse skips this and leaves lastError unchanged
                                        // and pendingRequests intact, so the same requests go out
                                        // again on a later tick.
                                        connection.postIconUpdate(0);
                                        connection.lastPollTime = System.currentTimeMillis();
                                        connection.mergePendingCommands();
                                        connection.lastError = 0;
                                    } catch (JSONException e) {
                                    }
                                }

                                // Same four-failure reset as in handleResponse.
                                if (connection.lastError >= 4) {
                                    connection.pendingRequests.clear();
                                    connection.pendingCommands.clear();
                                    if (ActivityMain.isErrorLogEnabled()) {
                                        connection.iconOffset = 3;
                                        long now = System.currentTimeMillis();
                                        StringBuilder builder = new StringBuilder(" \n");
                                        MessageHelper.appendResourceString(connection.resources, R.string.email_error, builder, ": ");
                                        MessageHelper.appendResourceString(connection.resources, R.string.wrong_communication, builder, "\nTime:");
                                        DateHelper.appendDate(now, ActivityMain.TheDateFormat, builder, " ");
                                        String line = builder.append(ActivityMain.timeFormat.format(Long.valueOf(now))).toString();
                                        connection.errorMessage = connection.errorMessage + line + "\n";
                                    } else {
                                        connection.iconOffset = 0;
                                    }

                                    connection.postIconUpdate(1);
                                    connection.lastError = 0;
                                }

                                // Cleared only after all parsing, so checkTimeout starts no new
                                // send while this reply is still being applied.
                                connection.requestInFlight = false;
                            }
                        });
                    }
                } else if (now - this.lastRetryTime > this.timeoutSeconds) {
                    // The call time is recorded, so the next refresh waits until now minus
                    // lastRetryTime again exceeds timeoutSeconds.
                    ActivityMain.refreshServer(this);
                    this.lastRetryTime = now;
                }
            }

        }
    }
}
