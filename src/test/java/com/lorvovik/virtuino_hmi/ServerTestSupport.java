package com.lorvovik.virtuino_hmi;

import java.util.function.BooleanSupplier;

/**
 * What the MQTT, Modbus, ThingSpeak and Ubidots tests share: the app started as the launcher
 * starts it, a server stored enabled (as its settings dialog and enable box store it) and
 * connected by the servers screen's auto-connect, and waiting on the connection loop (the main
 * looper) while the hosts answer on their own threads.
 */
final class ServerTestSupport {

    static void startApp() throws Exception {
        StartApp.start();
        ActivityMain.pollIntervalMs = 50;
    }

    static int addAndConnect(ClassServer server) {
        server.status = 1;
        int id = (int) ActivityMain.controller.insertServer(server, null);
        ActivityServers.autoConnect(ActivityMain.appContext);
        return id;
    }

    static void disconnect() {
        if (ActivityMain.connectionState == 1) ActivityMain.disconnect();
    }

    /** Runs the main looper until the condition holds; the limit counts real sleeps (about 15 s). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        WidgetTestSupport.waitFor(what, 15, condition);
    }
}
