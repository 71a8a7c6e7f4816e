/*
 * Checks the session's client once per run: when connected it resets the icon, stops its own retry
 * handler, logs the reconnect if logging is on, sends a Command for the selected index and
 * resubscribes every topic. When not yet connected it reposts the session's task one second later;
 * a null client ends the retries.
 */
package com.lorvovik.virtuino_hmi;

import android.os.Handler;

import com.lorvovik.virtuino.R;

import com.lorvovik.virtuino_hmi.Command;

public final class ReconnectTask implements Runnable {
    public final MqttSession s;

    public ReconnectTask(MqttSession s) {
        this.s = s;
    }

    @Override
    public void run() {
        try {
            if (s.client != null) {
                if (s.client.isConnected()) {
                    s.updateIcon(0);
                    if (s.reconnectHandler != null) {
                        s.reconnectHandler.removeCallbacksAndMessages(s.reconnectHandler);
                        s.reconnectHandler = null;
                    }
                    if (ActivityMain.isLogEnabled()) {
                        long time = System.currentTimeMillis();
                        s.errorMessage += s.resources.getString(R.string.mqtt_reconnected) + ": " + ActivityMain.TheDateFormat.format(time) + "  " + ActivityMain.timeFormat.format(time) + "\n";
                    }

                    if (s.selectedIndex >= 0)
                        ActivityMain.sendCommand(new Command(1.0, 1, 1010, s.selectedIndex));

                    // Resubscribing last rebuilds subscribedTopics after the reconnect.
                    MqttSession.resubscribeAll(s);
                } else {
                    // new Handler() binds to the running thread's looper; the task reposted is
                    // s.reconnectTask, so the session must hold this task for the retries to
                    // continue.
                    s.reconnectHandler = new Handler();
                    s.reconnectHandler.postDelayed(s.reconnectTask, 1000);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
