package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.ServerTestSupport.addAndConnect;
import static com.lorvovik.virtuino_hmi.ServerTestSupport.startApp;
import static com.lorvovik.virtuino_hmi.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import stubs.ThingSpeakStub;

/**
 * ThingSpeak (type 4) against the stand-in stubs.ThingSpeakStub: a field the app posts is stored as
 * an entry, and an entry another client posts is read back into the field's pin.
 */
@RunWith(RobolectricTestRunner.class)
public class ThingspeakServerTest {

    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    static ClassServer thingspeakServer(String baseUrl, String writeKey) {
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_THINGSPEAK;
        server.name = "channel";
        server.ipAddress = baseUrl;
        server.refreshTime = 500;
        server.serverCheckDisconnectPin = -1;
        server.serverConnectionPin = -1;
        server.thingSpeakSettings = new ClassThingspeakServerExtra();
        server.thingSpeakSettings.channelID = "7";
        server.thingSpeakSettings.writeApikey = writeKey;
        server.thingSpeakSettings.readApiKey = "RK";
        server.thingSpeakSettings.readAllFiedsState = 1;
        return server;
    }

    static void postFromAnotherClient(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void fieldPostedAndReadBack() throws Exception {
        try (ThingSpeakStub channel = new ThingSpeakStub("7", "WK", "RK", "3", "TK")) {
            startApp();
            int id = addAndConnect(thingspeakServer(channel.baseUrl(), "WK"));
            final ClassServerThingspeak server = (ClassServerThingspeak) ActivityMain.getServerByID(id);

            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 2, 17.25));
            waitFor("the entry", () -> !channel.entries.isEmpty() && server.commandsBufferList.isEmpty());
            assertEquals("17.25", channel.entries.get(0).get("field3"));

            postFromAnotherClient(channel.baseUrl() + "/update?key=WK&field3=18.5&field1=3");
            waitFor("the new entry in the pins", () -> server.get_V_value(2) == 18.5 && server.get_V_value(0) == 3);
        }
    }

    @Test
    public void rejectedUpdateKeepsTheCommandAndShowsTheReply() throws Exception {
        try (ThingSpeakStub channel = new ThingSpeakStub("7", "WK", "RK", "3", "TK")) {
            startApp();
            ActivityMain.moreSettings.communicationAttempts = 3;   // the project's attempts before commands are dropped
            int id = addAndConnect(thingspeakServer(channel.baseUrl(), "WRONG"));
            final ClassServerThingspeak server = (ClassServerThingspeak) ActivityMain.getServerByID(id);

            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 0, 5.0));
            waitFor("the rejected update", () -> server.lastErrorMessage.equals("Error response: 0"));
            assertTrue(channel.entries.isEmpty());
            assertEquals(1, server.commandsBufferList.size());
        }
    }
}
