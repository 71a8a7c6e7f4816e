/*
 * Runs one MQTT server connection on top of ServerMemory. Incoming messages are matched to
 * configured PinTopic entries and written into variable slots; queued Command requests are turned
 * into payloads and published. subscribedTopics keeps each topic subscribed once: resubscribeAll
 * rebuilds it after a connect, and ReconnectTask polls the client and then calls it. reset tears
 * the connection down step by step. pinTopics, pendingRequests, errorMessage and the value arrays
 * come from the base class and are shared by all these paths.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorvovik.virtuino.R;

import info.mqtt.android.service.MqttAndroidClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import unnamed.AppUtils;
import com.lorvovik.virtuino_hmi.Command;
import unnamed.ConvertedValue;
import unnamed.ExtraJsonVariable;
import unnamed.MessageHelper;
import unnamed.NullMqttCallback;
import unnamed.PinTopic;
import unnamed.StringHelper;

/* MQTT server connection: subscriptions, incoming and outgoing messages, disconnect. */
public final class MqttSession extends ServerMemory {
    /**
     * Three parsers for parseTimestamp: local time without a zone, and UTC with or without
     * milliseconds; the static block sets the two 'Z' forms to UTC.
     */
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final SimpleDateFormat isoUtcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public static final SimpleDateFormat isoMillisDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    static {
        isoUtcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoMillisDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Upper bound for extra JSON variable indices; expandPlaceholders uses the same 256 slots, 0
     * to 255.
     */
    public static final int maxChannels = 256;
    /**
     * Bound to the main looper so runOnMainThread can post to it from any thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    public MqttAndroidClient client;
    public MqttConnectOptions connectOptions;
    /**
     * True while this session counts toward MqttKeepAliveService.activeCount; reset clears it and
     * decrements the count once.
     */
    public boolean keepAliveRegistered;
    /**
     * Topic names already passed to subscribe on this connection; subscribeTopic needs it
     * non-null, so resubscribeAll must run first.
     */
    public ArrayList<String> subscribedTopics;
    public boolean reconnectPending;
    public TimeZone timeZone;
    public Handler reconnectHandler;
    /**
     * Reposted to reconnectHandler every second by ReconnectTask until the client reports
     * connected.
     */
    public ReconnectTask reconnectTask;

    /* Routes an incoming message to every PinTopic configured for its topic,
     * parses it (plain or JSON), applies the converted values and sets the
     * variable values. */
    public static void onMessageArrived(MqttSession session, String topic, MqttMessage message) {
        // Matching is exact string equality against topic, or topic2 when useDifferentTopic is
        // nonzero; a pin with an empty topic never matches.
        ArrayList<PinTopic> matchingTopics = new ArrayList<>();
        // A NullPointerException from any entry ends the scan early; pins matched before it are
        // still delivered below.
        try {
            if (topic.length() >= 0) {
                for (int i = 0; i < session.pinTopics.size(); i++) {
                    PinTopic pinTopic = session.pinTopics.get(i);
                    if (pinTopic.useDifferentTopic == 0) {
                        if (pinTopic.topic.length() > 0 && pinTopic.topic.equals(topic)) {
                            matchingTopics.add(pinTopic);
                        }
                    } else if (pinTopic.topic2.length() > 0 && pinTopic.topic2.equals(topic)) {
                        matchingTopics.add(pinTopic);
                    }
                }
            }
        } catch (NullPointerException ignored) {
        }
        for (int i = 0; i < matchingTopics.size(); i++) {
            try {
                PinTopic pinTopic = matchingTopics.get(i);
                if (pinTopic != null) {
                    int variableIndex = pinTopic.variableIndex;
                    if (variableIndex >= 0) {
                        // Bytes become text with the platform default charset, then are
                        // URL-decoded as UTF-8, so '+' and %20 become spaces; a malformed % escape
                        // throws, and the outer catch skips this pin.
                        String payload = new String(message.getPayload());
                        try {
                            payload = URLDecoder.decode(payload, "UTF-8");
                        } catch (UnsupportedEncodingException ignored) {
                        }
                        String convertedText = "";
                        // Stays 0 when no time key is set or the time value cannot be parsed.
                        long time = 0;
                        String text;
                        // payloadFormat 1 reads the value and time from their JSON keys, leaving
                        // text empty when no value key is set; other formats use the trimmed
                        // payload.
                        if (pinTopic.payloadFormat == 1) {
                            if (pinTopic.jsonValueKey.length() > 0) {
                                text = AppUtils.getJsonValue(payload, pinTopic.jsonValueKey);
                            } else {
                                text = "";
                            }
                            if (pinTopic.jsonTimeKey.length() > 0) {
                                time = parseTimestamp(AppUtils.getJsonValue(payload, pinTopic.jsonTimeKey));
                            }
                            // Each extra variable is set from its own key with the same timestamp;
                            // a failing key is skipped without affecting the others or the main
                            // value.
                            if (pinTopic.extraVariables != null) {
                                for (int j = 0; j < pinTopic.extraVariables.size(); j++) {
                                    ExtraJsonVariable extra = pinTopic.extraVariables.get(j);
                                    if (extra != null) {
                                        if ((extra.variableIndex >= 0) & (extra.variableIndex < maxChannels) & (extra.jsonKey.length() > 0)) {
                                            try {
                                                String extraValue = AppUtils.getJsonValue(payload, extra.jsonKey);
                                                session.setVariableValue(extra.variableIndex, time, extraValue);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            text = payload.trim();
                        }
                        // The first entry whose type is not 1 and whose text equals the incoming
                        // text replaces it with its number, so 'ON' with value 1 becomes
                        // formatNumber(1); flushPending skips type 0, so type 0 acts only on
                        // incoming, type 1 only on outgoing, and other types both ways.
                        if (pinTopic.convertedValues.size() > 0) {
                            for (int j = 0; j < pinTopic.convertedValues.size(); j++) {
                                ConvertedValue cv = pinTopic.convertedValues.get(j);
                                if (cv != null && cv.type != 1 && text.equals(cv.text)) {
                                    convertedText = ActivityMain.formatNumber(cv.value);
                                    break;
                                }
                            }
                            if (convertedText.length() > 0) {
                                text = convertedText;
                            }
                        }
                        // Each pin sits in its own try, so an exception drops only that pin's
                        // update.
                        session.setVariableValue(variableIndex, time, text);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts a fresh subscribedTopics list, then subscribes each pin's topic2 with qos2 when
     * useDifferentTopic is 1, else topic with qos, skipping null pins, pins flagged
     * subscribedByAnother and empty names.
     */
    public static void resubscribeAll(MqttSession session) {
        session.subscribedTopics = new ArrayList<>();
        for (int i = 0; i < session.pinTopics.size(); i++) {
            PinTopic pinTopic = session.pinTopics.get(i);
            if (pinTopic != null && pinTopic.subscribedByAnother == 0) {
                if (pinTopic.useDifferentTopic == 1) {
                    String topicName = pinTopic.topic2;
                    if (topicName.length() > 0)
                        session.subscribeTopic(pinTopic.qos2, topicName);
                } else {
                    String topicName = pinTopic.topic;
                    if (topicName.length() > 0)
                        session.subscribeTopic(pinTopic.qos, topicName);
                }
            }
        }
    }

    /**
     * Runs r at once when already on the main thread, otherwise posts it to mainHandler.
     */
    public static void runOnMainThread(Runnable r) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * Tries a plain long first, so 12345 returns 12345; then a string without Z as local time,
     * with Z and a dot as UTC with milliseconds, else UTC seconds. Unparsable text returns 0; null
     * passes the first step and throws NullPointerException from the contains check.
     */
    public static long parseTimestamp(String rawValue) {
        try {
            return Long.parseLong(rawValue);
        } catch (NumberFormatException ignored) {
        }
        try {
            if (!rawValue.contains("Z") && !rawValue.contains("z")) {
                return isoDateFormat.parse(rawValue).getTime();
            }
            if (rawValue.contains(".")) {
                return isoMillisDateFormat.parse(rawValue).getTime();
            }
            return isoUtcDateFormat.parse(rawValue).getTime();
        } catch (ParseException ignored) {
        }
        return 0;
    }


    public MqttSession(int serverIndex) {
        super(serverIndex);
    }

    @Override
    public final void onStart() {
    }

    /**
     * Records the topic before subscribing, so a failed subscribe is not tried again until
     * resubscribeAll clears the list; a null client throws into the catch after the topic is
     * recorded. The token callbacks append a success or failure line to errorMessage.
     */
    public final void subscribeTopic(int qos, String newTopic) {
        for (int i = 0; i < subscribedTopics.size(); i++) {
            if (newTopic.equals(subscribedTopics.get(i))) return; //already subscribed
        }
        subscribedTopics.add(newTopic);
        try {
            IMqttToken subToken = client.subscribe(newTopic, qos);
            subToken.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(errorMessage);
                    MessageHelper.appendResourceString(resources, R.string.mqtt_subscribed_topic, sb, ": ");
                    errorMessage = StringHelper.appendStrings(sb, newTopic, "\n");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(errorMessage);
                    MessageHelper.appendResourceString(resources, R.string.mqtt_subscribed_topic, sb, ": ");
                    errorMessage = sb.append(newTopic).append("\n").append(throwable.getMessage()).append("\n").toString();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Placeholder expansion for outgoing payloads in custom JSON mode:
     * #value, #date, timestamps and #V<i>/#M<i>/#VE<i>/#ME<i> for i in [0..255]. */
    public final String expandPlaceholders(String message, String value, long millis) {
        long time = System.currentTimeMillis();
        // #value and #VALUE take the given value; #date and #DATE format millis, the request time,
        // while the #TIMESTAMP forms use the current clock.
        String out = message.contains("#value") ? message.replace("#value", value) : message;
        if (out.contains("#VALUE")) out = out.replace("#VALUE", value);
        if (out.contains("#date")) out = out.replace("#date", new Timestamp(millis).toString());
        // the _MILLIS forms go first, since "#DATE" and "#TIMESTAMP" are their prefixes
        if (out.contains("#DATE_MILLIS")) out = out.replace("#DATE_MILLIS", millis + "");
        if (out.contains("#DATE")) out = out.replace("#DATE", new Timestamp(millis).toString());
        if (out.contains("#TIMESTAMP_MILLIS"))
            out = out.replace("#TIMESTAMP_MILLIS", System.currentTimeMillis() + "");
        if (out.contains("#TIMESTAMP")) out = out.replace("#TIMESTAMP", new Timestamp(System.currentTimeMillis()).toString());
        // Counting down replaces longer indices first: with #V12 in the text, counting up would
        // let #V1 take its prefix and leave a stray 2.
        for (int i = 255; i >= 0; i--) {
            String vn = "#V" + i;
            if (out.contains(vn)) out = out.replace(vn, variableValues[i].text);
            String mn = "#M" + i;
            if (out.contains(mn)) out = out.replace(mn, memoryValues[i].text);
            String vnEdit = "#VE" + i;
            // #VE and #ME read their text from ActivityMain.getItem rather than from this
            // session's arrays.
            if (out.contains(vnEdit))
                out = out.replace(vnEdit, ActivityMain.getItem(1001, i, 1, 0, 0).text);
            String mnEdit = "#ME" + i;
            if (out.contains(mnEdit))
                out = out.replace(mnEdit, ActivityMain.getItem(1010, i, 1, 0, 0).text);
        }
        time = System.currentTimeMillis() - time;
        return out;
    }

    /**
     * Unsubscribes each pin's topic chosen as in resubscribeAll; each failure is printed and the
     * remaining topics are still unsubscribed.
     */
    public final void unsubscribeAll() {
        for (int i = 0; i < pinTopics.size(); i++) {
            PinTopic pinTopic = pinTopics.get(i);
            if (pinTopic == null) continue;
            if (pinTopic.useDifferentTopic == 1) {
                String topicName = pinTopic.topic2;
                if (topicName.length() > 0) {
                    try {
                        client.unsubscribe(topicName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String topicName = pinTopic.topic;
                if (topicName.length() > 0) {
                    try {
                        client.unsubscribe(topicName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /* Public lifecycle */

    @Override
    public final void reset(int softReset) {
        // Sends a Command for selectedIndex, drops queued publishes and pending handler callbacks,
        // releases the keep-alive count, then unsubscribes, swaps in NullMqttCallback,
        // disconnects, unregisters, closes and drops the client.
        if (selectedIndex >= 0)
            ActivityMain.sendCommand(new Command(1, 1010, selectedIndex, 0, 0, 0, 0));
        pendingRequests.clear();

        handler.removeCallbacksAndMessages(null);
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(null);
            reconnectHandler = null;
        }
        if (keepAliveRegistered) {
            keepAliveRegistered = false;
            // stop the keep-alive service once no client uses it any more
            synchronized (MqttKeepAliveService.lock) {
                int count = MqttKeepAliveService.activeCount;
                // The count never goes below 0; the service stops only when it reaches 0 while
                // marked started and in foreground, and both flags are cleared with it.
                if (count > 0) {
                    count--;
                    MqttKeepAliveService.activeCount = count;
                }
                if (MqttKeepAliveService.activeCount == 0 && MqttKeepAliveService.serviceStarted && MqttKeepAliveService.foregroundActive) {
                    MqttKeepAliveService.serviceStarted = false;
                    MqttKeepAliveService.foregroundActive = false;
                    context.getApplicationContext()
                            .stopService(new Intent(context.getApplicationContext(), MqttKeepAliveService.class));
                }
            }
        }
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(null);
            reconnectHandler = null;
        }
        try {
            if (client != null) {
                // Each step has its own try, so a failure in one still lets the later ones run,
                // and client ends null either way.
                try {
                    unsubscribeAll();
                } catch (Exception ignored) {
                }
                try {
                    client.setCallback(new NullMqttCallback());
                } catch (Exception ignored) {
                }
                try {
                    client.disconnect();
                } catch (Exception ignored) {
                }
                try {
                    client.unregisterResources(); //Try to let go of the Android Service
                } catch (Exception ignored) {
                }
                try {
                    client.close();
                } catch (Exception ignored) {
                }
                client = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void flushPending() {
        // Publishes each queued request of type 0 whose pinIndex names a PinTopic, then clears the
        // queue; other types and out-of-range indices are dropped by that clear.
        for (int i = 0; i < pendingRequests.size(); i++) {
            Command cmdRequest = pendingRequests.get(i);
            int type = cmdRequest.type;
            double value = cmdRequest.value;
            if (type == 0) {
                int index = cmdRequest.pinIndex;
                PinTopic pinTopic = null;
                try {
                    if (index >= 0 && index < pinTopics.size()) {
                        pinTopic = pinTopics.get(index);
                    }
                } catch (NullPointerException ignored) {
                }
                if (pinTopic != null) {
                    try {
                        String text = cmdRequest.text;
                        // A request without text takes it from value: exactly 1.65656e-10 leaves
                        // the payload empty; otherwise the first ConvertedValue of nonzero type
                        // with an equal number supplies its text, else formatNumber(value).
                        if (text == null) {
                            text = "";
                            if (value != 1.65656e-10) {
                                if (pinTopic.convertedValues.size() > 0) {
                                    for (int j = 0; j < pinTopic.convertedValues.size(); j++) {
                                        ConvertedValue cv = pinTopic.convertedValues.get(j);
                                        if (cv == null) continue;
                                        if ((cv.type != 0) && value == cv.value) {
                                            text = cv.text;
                                            break;
                                        }
                                    }
                                    if (text.length() <= 0) text = ActivityMain.formatNumber(value);
                                } else text = ActivityMain.formatNumber(value);
                            }
                        }

                        // valueType 1 wraps the text, so prefix 'T=', text '21.5' and suffix ' C'
                        // give 'T=21.5 C'; 2 fills the pubJson template with the text and request
                        // time; other types send the text alone.
                        if (pinTopic.valueType == 1) {
                            text = pinTopic.prefix + text + pinTopic.pubSuffix;
                        } else if (pinTopic.valueType == 2) {
                            text = expandPlaceholders(pinTopic.pubJson, text, cmdRequest.time);
                        }

                        // Publishing uses topic and qos whatever useDifferentTopic holds.
                        String topicName = pinTopic.topic;
                        int qos = pinTopic.qos;
                        int retained = pinTopic.retained;
                        try {
                            byte[] encodedPayload = text.getBytes("UTF-8");
                            MqttMessage msg = new MqttMessage(encodedPayload);
                            if (retained == 1) msg.setRetained(true);
                            else msg.setRetained(false);
                            msg.setQos(qos);
                            // A publish failure is printed and the loop moves on; the failed
                            // request is still removed by the final clear.
                            client.publish(topicName, msg);
                        } catch (UnsupportedEncodingException unsupportedEncodingException) {
                            unsupportedEncodingException.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        pendingRequests.clear();
    }

    @Override
    public final void checkTimeout() {
        // Flushes only while connected with something queued; a null client throws, is ignored,
        // and the queue waits for a later call.
        try {
            if (client.isConnected() && pendingRequests.size() > 0)
                flushPending();
        } catch (Exception ignored) {
        }
    }

}
