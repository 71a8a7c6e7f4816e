/*
 * Receives the Paho MQTT client callbacks for one MqttSession and runs the work through
 * MqttSession.runOnMainThread. When the connection is lost, it shows a toast and clears
 * reconnectPending. If logging is on, it also appends a timestamped line to the session log. It
 * then sends a command for the session's server index, schedules the session's reconnectTask after
 * 3000 ms and sets connection state 1. Incoming messages go to MqttSession.dispatchMessage, and
 * delivery notifications do nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.os.Handler;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import unnamed.Helper_Messages;
import unnamed.Helper_Time;
import unnamed.Params;

public  final  class  MqttEventListener implements MqttCallback {
    public  final MqttSession session;
   public MqttEventListener(MqttSession session)
   {
       this.session =session;
   }

      @Override
     public  final  void connectionLost(Throwable cause) {
        // The toast, the log update and the Handler creation all run inside the posted Runnable
        // rather than directly in the callback.
        MqttSession.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                MqttSession session = MqttEventListener.this.session;
                    Toast.makeText(session.context, session.resources.getString(R.string.mqtt_connection_lost), Toast.LENGTH_SHORT).show();
                    session.reconnectPending = false;
                    if (ActivityMain.isLoggingEnabled()) {
                        long now = System.currentTimeMillis();
                        StringBuilder sb = new StringBuilder();
                        // Rebuilds the log as the old text plus one entry: the message, a date
                        // label, the formatted time and a newline.
                        sb.append(session.log);
                        Helper_Messages.appendResourceString(session.resources, R.string.mqtt_connection_lost, sb, ": ");
                        Helper_Time.appendDate(now, ActivityMain.dateLabel, sb, "  ");
                        sb.append(ActivityMain.timeFormat.format(Long.valueOf(now)));
                        sb.append("\n");
                        session.log = sb.toString();
                    }
                    int i = session.serverIndex;
                    // A negative server index skips the command, but the reconnect is still
                    // scheduled.
                    if (i >= 0) {
                        ActivityMain.sendCommand(new Params((double) 2, 1, 1010, i));
                    }
                    // retry the connection after a short delay
                    session.reconnectHandler = new Handler();
                    session.reconnectHandler.postDelayed(session.reconnectTask, 3000);
                    session.setConnectionState(1);
                

            }
        });
    }

    @Override
    public final void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public final void messageArrived(final String topic, final MqttMessage message) throws Exception {
        MqttSession.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                // Dispatch exceptions are printed and dropped, so one bad message does not escape
                // the posted Runnable.
                try {
                    MqttSession.dispatchMessage(session, topic, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
