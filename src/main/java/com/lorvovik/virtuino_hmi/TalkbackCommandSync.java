/*
 * Drives one server-side memory through a polling cycle. Each checkTimeout call is skipped while
 * paused. Otherwise it first sends the first queued command with code 3. Then, if no write is in
 * flight and the update interval has passed, it writes all queued field values in one update
 * request. Finally it serves one queued refresh or data entry or, once the feed interval has
 * passed, reads the latest channel feed. Requests run on background threads; command replies reach
 * CommandResponseHandler, which clears paused, and handleServerResponse turns a feed reply into
 * variable values, skipping fields whose writes are still pending.
 */
package com.lorvovik.virtuino_hmi;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppUtils;
import unnamed.HttpReadTask;
import unnamed.HttpSendTask;
import unnamed.Params;
import unnamed.SessionHolder;

public final class TalkbackCommandSync extends ServerMemory {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The kk pattern gives hour of day in the range 1 to 24.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("kk:mm:ss");

    /**
     * The constructors set UTC on this format, so created_at is parsed as UTC.
     */
    public static final SimpleDateFormat ISO_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static final String DELETE_ALL_COMMAND = "DELETE_ALL";

    /**
     * Compared with transport.updateInterval in checkTimeout to throttle field writes.
     */
    public long lastUpdateTime = 0;

    /**
     * Set when a feed reply is applied; each tick reports the seconds since then into the selected
     * memory slot.
     */
    public long lastReadTime = 0L;

    /**
     * Set when an update request starts; while it is true no new field write is built.
     */
    public boolean updating;

    /**
     * Field indices included in the latest update request; isFieldPending treats them as pending
     * so a read does not overwrite them.
     */
    public ArrayList<Integer> sentFields;

    public int requestCount;

    /**
     * The command request now in flight; CommandResponseHandler removes it from the queue on
     * success.
     */
    public Params currentCommand;

    /**
     * Time the last periodic feed read started, compared with timeoutSeconds.
     */
    public long lastFeedTime;

    public CommandResponseHandler messageHandler;

    public TalkbackCommandSync() {
        sentFields = new ArrayList<>();
        // The format is static, so every instance sets the same UTC zone on the shared object.
        ISO_DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        updating = false;
        requestCount = 0;
        currentCommand = null;
        lastFeedTime = 0L;
        messageHandler = new CommandResponseHandler(this);
    }

    // A field value of 1.65656E-10 marks a value that is kept as text instead of a number.
    public static void handleServerResponse(TalkbackCommandSync talkback, String response) {
        String string;
        if (AppUtils.isValidResponse(response)) {
            try {
                JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
                // Only field1 to field8 are read, and field N maps to variable index N-1.
                for (int field = 1; field <= 8; field++) {
                    if (jsonObject.has("field" + field) && !jsonObject.isNull("field" + field)) {
                        // A field with a queued or just-sent write is skipped so the server's
                        // older value does not replace the local one.
                        if (talkback.isFieldPending(field - 1)) {
                            continue;
                        }
                        double d = 1.65656E-10d;
                        String field_String = jsonObject.getString("field" + field);
                        try {
                            d = Double.parseDouble(field_String);
                        } catch (Exception ignored) {
                        }
                        // A reply that has a field but no created_at throws JSONException here,
                        // and the whole reply is reported as an error.
                        String created_at = jsonObject.getString("created_at");
                        long l = parseTimestamp(created_at);
                        // Example: "21.5" parses and is stored as a number, while "on" fails to
                        // parse, keeps the marker and is stored as text.
                        if (d == 1.65656E-10d) {
                            talkback.setVariableText(field - 1, l, field_String);
                        } else {
                            talkback.setVariableNumber(field - 1, d, l);
                        }
                    }
                }
                // Icon state 0 and the read time are set only when the whole reply parsed.
                talkback.postIconUpdate(0);
                talkback.lastReadTime = System.currentTimeMillis();
                string = "";
            } catch (JSONException e) {
                string = "Error response: " + response;
            } catch (Exception e) {
                string = "Error response: " + response;
            }
        } else {
            string = "Error response: " + response;
        }
        // A non-empty string means failure. The log entry is appended only when error logging is
        // on, but icon state 1 is posted either way.
        if (string.length() > 0) {
            if (ActivityMain.isErrorLogEnabled()) {
                talkback.iconOffset = 3;
                long l3 = System.currentTimeMillis();
                try {
                    talkback.errorMessage += " \nError: " + string + "\nTime:" + ActivityMain.TheDateFormat.format(l3) + " " + ActivityMain.timeFormat.format(l3) + "\n";
                } catch (Exception ignored) {
                }
            }
            talkback.postIconUpdate(1);
        } else {
            talkback.iconOffset = 0;
        }
    }

    /**
     * Returns epoch milliseconds for a UTC time in yyyy-MM-dd'T'HH:mm:ss form. parse ignores text
     * after the seconds, such as a zone suffix, and any failure, including null input, gives 0.
     */
    public static long parseTimestamp(String created_at) {
        try {
            return ISO_DATE_TIME_FORMAT.parse(created_at).getTime();
        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Example: read key "abc" gives "?api_key=abc", appended right after ".json" as the first
     * query parameter; an empty key gives "" and no key is sent.
     */
    public final String getApiKeyQuery() {
        String apiKeyQuery = "";
        if (transport.readApiKey.length() > 0) {
            apiKeyQuery = apiKeyQuery + "?api_key=" + transport.readApiKey;
        }
        return apiKeyQuery;
    }

    /**
     * Returns true when index has a queued write (count 0 with max equal to index) or was part of
     * the last update request in sentFields; the pending entries are checked first.
     */
    public final boolean isFieldPending(int index) {
        int pendingIndex = 0;
        while (true) {
            if (pendingIndex >= pendingRequests.size()) {
                for (int i = 0; i < sentFields.size(); i++) {
                    if (sentFields.get(i) == index) {
                        return true;
                    }
                }
                return false;
            }
            Params params = pendingRequests.get(pendingIndex);
            if ((params.max == index & params.count == 0)) {
                return true;
            }
            pendingIndex++;
        }
    }

    @Override
    public final void checkTimeout() {
        // While a request is outstanding the whole tick is skipped, including the elapsed-time
        // memory update at the end.
        if (paused)
            return;
        int i;
        if (pendingRequests.size() > 0) {
            int i2 = 0;
            while (i2 < pendingRequests.size()) {
                Params params = pendingRequests.get(i2);
                // Only entries with count 3 and a non-empty label are sent as commands, and only
                // the first such entry per tick.
                if ((params.count == 3) && params.label != null) {
                    if (params.label.length() > 0) {
                        // Setting paused here does not end this call: the write and read phases
                        // below still run, and later ticks return early until a reply clears
                        // paused.
                        paused = true;
                        currentCommand = params;
                        String url;
                        // DELETE_ALL is handled by DeleteAllTask instead of a command request.
                        if (currentCommand.label.equals(DELETE_ALL_COMMAND)) {
                            url = serverInfo + "/talkbacks/" + transport.talkbackId + "/commands.json?api_key=" + transport.talkbackApiKey;
                            Toast.makeText(ActivityMain.appContext, "delete=" + url, Toast.LENGTH_SHORT).show();
                            new DeleteAllTask(url).execute();
                        } else {
                            // The label goes in as the command_string parameter exactly as stored.
                            url = serverInfo + "/talkbacks/" + transport.talkbackId + "/commands.json?api_key=" + transport.talkbackApiKey + "&command_string=" + params.label;
                            Toast.makeText(ActivityMain.appContext, "url=" + url, Toast.LENGTH_SHORT).show();
                            active = true;
                            updateIcon(2);
                            // The entry is not removed here; only a successful reply handled by
                            // CommandResponseHandler removes it, unless the queue is cleared after
                            // too many failures.
                            SessionHolder sessionHolder = new SessionHolder(this);
                            HttpSendTask sendTask = new HttpSendTask(url, sessionHolder);
                            new Thread(sendTask).start();
                        }
                        break;
                    }
                }
                i2++;
            }
        }
        if (!updating) {
            long l = Calendar.getInstance().getTimeInMillis();
            if (l > lastUpdateTime + transport.updateInterval) {
                sentFields.clear();
                String url = "";
                for (i = 0; i < pendingRequests.size(); i++) {
                    Params params = pendingRequests.get(i);
                    // Entries with count 0 and a field index of 0 or more are field writes, and
                    // all of them go into one request.
                    if ((params.count == 0) & (params.max >= 0)) {
                        sentFields.add(params.max);
                        double scale = params.scale;
                        String value = params.label;
                        // Example: max 2 with scale 21.5 adds "&field3=" plus formatValue(21.5);
                        // with the marker scale, the label text is sent instead.
                        if (scale != 1.65656E-10d) {
                            value = ActivityMain.formatValue(scale);
                        }
                        url = url + "&field" + (params.max + 1) + "=" + value;
                    }
                }
                if (url.length() > 0) {
                    String apiKey = transport.writeApiKey;
                    // The write key starts the query, and each field pair was built with a leading
                    // "&", so the pairs follow it directly.
                    url = serverInfo + "/update?key=" + apiKey + url;
                    updating = true;
                    // The write key is masked before the URL is logged.
                    Log.e("error", "==########################==updateValues  s=" + url.replace("?key=" + apiKey, "?key=***"));
                    paused = true;
                    StringResultHandler stringResultHandler = new StringResultHandler(this);
                    postIconUpdate(2);
                    updating = true;
                    ErrorAwareResponseListener errorAwareResponseListener = new ErrorAwareResponseListener(this, stringResultHandler);
                    HttpSendTask sendTask = new HttpSendTask(url, errorAwareResponseListener);
                    new Thread(sendTask).start();
                }
            }
        }
        // A handled refresh or data command skips the periodic feed request of this round.
        commands:
        {
            if (pendingRequests.size() > 0) {
                for (i = 0; i < pendingRequests.size(); i++) {
                    Params params = pendingRequests.get(i);
                    // A count 2 entry is dropped with only log lines, yet it still ends the block,
                    // so this tick makes no feed read.
                    if (params.count == 2) {
                        Log.e("error", "======COMMAND_THINGSPEAK_DATA====getServerData");
                        Log.e("jdoe", "---------- getServerData");
                        pendingRequests.remove(i);
                        break commands;
                    }
                    // Example: max 0 reads /channels/ plus the channel id plus /field/1/last.json;
                    // the entry is removed before the request, so it is not retried.
                    if (params.count == 1) {
                        Log.e("error", "======COMMAND_REFRESH");
                        int field = params.max + 1;
                        String url = serverInfo + "/channels/" + transport.channelId + "/field/" + field + "/last.json";
                        url += getApiKeyQuery();
                        pendingRequests.remove(i);
                        paused = true;
                        Log.e("error", "======COMMAND_REFRESH==========readServerValues= s=" + url.replace("api_key=" + transport.readApiKey, "api_key=***"));
                        FieldResultHandler fieldResultHandler = new FieldResultHandler(this);
                        postIconUpdate(2);
                        ServerResponseListener responseListener = new ServerResponseListener(this, fieldResultHandler);
                        HttpReadTask readTask = new HttpReadTask(url, responseListener);
                        new Thread(readTask).start();
                        break commands;
                    }
                }
            }
            long l = Calendar.getInstance().getTimeInMillis();
            // Reached only when no count 1 or 2 entry was handled; lastFeedTime is stamped when
            // the read starts, not when it answers.
            if (l > lastFeedTime + timeoutSeconds) {
                // readMode 0 hands the read to ActivityMain; any other mode reads the channel's
                // latest feed entry directly.
                if (transport.readMode == 0) {
                    ActivityMain.requestServerValues(this);
                    lastFeedTime = Calendar.getInstance().getTimeInMillis();
                } else {
                    String url = serverInfo + "/channels/";
                    url += transport.channelId + "/feeds/last.json";
                    url += getApiKeyQuery();
                    paused = true;
                    lastFeedTime = Calendar.getInstance().getTimeInMillis();
                    StringResultHandler2 stringResultHandler = new StringResultHandler2(this);
                    postIconUpdate(2);
                    ServerResponseListener responseListener = new ServerResponseListener(this, stringResultHandler);
                    HttpReadTask readTask = new HttpReadTask(url, responseListener);
                    new Thread(readTask).start();
                }
            }
        }
        // Example: a read applied 90,500 ms ago writes 90 to the selected slot, since integer
        // division drops the fraction.
        if (selectedIndex >= 0) {
            long l2 = System.currentTimeMillis();
            l2 = (l2 - lastReadTime) / 1000L;
            setMemoryValue(selectedIndex, l2, 0L);
        }
    }

    /**
     * Leaves updating, requestCount, currentCommand and lastFeedTime at their Java defaults, which
     * match the values the no-argument constructor assigns.
     */
    public TalkbackCommandSync(int i) {
        super(i);
        sentFields = new ArrayList<>();
        ISO_DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        messageHandler = new CommandResponseHandler(this);
    }

    // Does not contact the server: the url is ignored and an "ERROR" result goes to the message handler.
    public final class DeleteAllTask extends AsyncTask<Void, Void, Void> {
        /**
         * Construction already marks the instance active and shows icon state 2, before execute is
         * called.
         */
        public DeleteAllTask(String url) {
            active = true;
            updateIcon(2);
        }

        @Override
        public final void onPreExecute() {
            active = true;
        }

        @Override
        public final Void doInBackground(Void... params) {
            String result = "";
            statusText = result;
            // With what 0, "ERROR" reaches CommandResponseHandler, which counts it as a failed
            // attempt and clears paused, so the DELETE_ALL entry stays queued and is tried again
            // until retries run out.
            messageHandler.obtainMessage(0, 5, -1, "ERROR").sendToTarget();
            active = false;
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            active = false;
        }
    }
}
