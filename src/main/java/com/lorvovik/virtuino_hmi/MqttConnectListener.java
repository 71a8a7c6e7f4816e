/*
 * Paho action callback for an MQTT connect attempt; both outcomes are handed to the main thread
 * through MqttSession.runOnMainThread before touching the session. On failure, a "disconnected"
 * log entry is written only if reconnectPending is set and logging is on; an event with first code
 * 2 is then dispatched, reconnectPending is cleared and the state becomes 4. On success, a toast
 * is shown, reconnectPending is set, any reconnect handler is cancelled, the connection is logged,
 * an event with first code 1 is dispatched, the state becomes 0 and all subscriptions are renewed.
 * Since only success sets reconnectPending, repeated failures log just the first disconnect.
 */
package com.lorvovik.virtuino_hmi;

import android.widget.Toast;

import com.lorvovik.virtuino.R;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import unnamed.DateHelper;
import unnamed.MessageHelper;
import unnamed.Params;

public final class MqttConnectListener implements IMqttActionListener {

    public final MqttSession session;

    public MqttConnectListener(MqttSession session) {
        this.session = session;
    }

    @Override
    public final void onFailure(IMqttToken asyncActionToken, final Throwable exception) {


        MqttSession.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (session.reconnectPending & ActivityMain.isLogEnabled()) {
                    long time = System.currentTimeMillis();
                    StringBuilder builder = new StringBuilder();
                    // The existing log is copied into the builder first, so the new entry is
                    // appended to it rather than replacing it.
                    builder.append(session.connectionLog);
                    MessageHelper.appendResourceString(session.resources, R.string.public_disconnected, builder, ": ");
                    DateHelper.appendDate(time, ActivityMain.TheDateFormat, builder, "  ");
                    session.connectionLog = builder.append(ActivityMain.timeFormat.format(time)).append("\n").toString();
                    // A null exception or null message throws here; the catch then logs a generic
                    // "can't connect" line instead.
                    try {
                        session.connectionLog += exception.getMessage().toString() + "\n";
                    } catch (Exception e) {
                        session.connectionLog += "Error: can't connect\n";
                    }
                }
                // A negative serverId skips the event dispatch.
                if (session.serverId >= 0) {
                    Params params = new Params(2, 1, 1010, session.serverId);
                    ActivityMain.dispatchEvent(params);
                }
                // Cleared so that later failures are not logged again until a connection succeeds.
                session.reconnectPending = false;
                session.setConnectionState(4);
            }
        });
    }

    @Override
    public final void onSuccess(IMqttToken asyncActionToken) {
        MqttSession.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                String connected = session.resources.getString(R.string.public_connected);
                Toast.makeText(session.context, session.serverName + ": " + connected, Toast.LENGTH_SHORT).show();
                // Marks the session as connected, so the next failure is logged as a disconnect.
                session.reconnectPending = true;
                if (session.reconnectHandler != null) {
                    // removeCallbacksAndMessages(null) drops every pending post on the handler,
                    // stopping any scheduled reconnect; the field is then nulled.
                    session.reconnectHandler.removeCallbacksAndMessages(null);
                    session.reconnectHandler = null;
                }
                if (ActivityMain.isLogEnabled()) {
                    long time = System.currentTimeMillis();
                    StringBuilder builder = new StringBuilder();
                    MessageHelper.appendResourceString(session.resources, R.string.public_connected, builder, ": ");
                    DateHelper.appendDate(time, ActivityMain.TheDateFormat, builder, "  ");
                    String entry = builder.append(ActivityMain.timeFormat.format(time)).append("\n").toString();
                    session.connectionLog += entry;
                }
                if (session.serverId >= 0) {
                    Params params = new Params(1, 1, 1010, session.serverId);
                    ActivityMain.dispatchEvent(params);
                }
                session.setConnectionState(0);
                // Subscriptions are renewed only after the state is set to connected.
                MqttSession.resubscribeAll(session);
            }
        });
    }
}
