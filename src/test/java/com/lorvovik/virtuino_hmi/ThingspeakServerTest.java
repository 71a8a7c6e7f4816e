/*
 * Connects the app's ThingSpeak server to a local HTTP server that behaves like a channel
 * (ThingSpeakStub) and checks both directions. Commands become channel entries, entries posted by
 * another HTTP client reach the server's V values, a wrong write key leaves the command buffered,
 * and a fractional refresh time round-trips through the settings dialog. thingspeakServer builds
 * the server record that the ThingSpeak widget tests also reuse. postFromAnotherClient writes
 * entries from outside the app.
 */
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

    /**
     * Disconnects after every test so a connected server does not keep running into the next test.
     */
    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    /**
     * Channel "7" and read key "RK" must match the values given to the stub; the write key is a
     * parameter so one test can pass a key the stub rejects.
     */
    static ClassServer thingspeakServer(String baseUrl, String writeKey) {
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_THINGSPEAK;
        server.name = "channel";
        // ipAddress holds the whole base URL, scheme included, not just a host.
        server.ipAddress = baseUrl;
        // refreshTime is in milliseconds, as the 2500 → "2.5" check below shows.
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

    /**
     * Sends a bodyless POST with the fields in the query string, requires HTTP 200, and closes the
     * response stream to release the connection.
     */
    static void postFromAnotherClient(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** A refresh time of 2.5 s is shown as 2.5 when the settings are reopened, and saving keeps it. */
    @Test
    public void fractionalRefreshTimeSurvivesReopenAndSave() throws Exception {
        startApp();
        ClassServer stored = thingspeakServer("https://api.thingspeak.com", "WK");
        stored.refreshTime = 2500;
        // insertServer returns a long row id, narrowed here to the int id the dialog and
        // getOneServer take.
        int id = (int) ActivityMain.controller.insertServer(stored, null);
        ActivityServers screen = org.robolectric.Robolectric.buildActivity(ActivityServers.class).setup().get();
        screen.showThingspeakSettingsDialog(id);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The stored 2500 ms is shown in seconds as "2.5".
        assertEquals("2.5", ((android.widget.EditText) dialog.findViewById(com.lorvovik.virtuino.R.id.ET_refresh_time)).getText().toString());
        dialog.findViewById(com.lorvovik.virtuino.R.id.IV_OK).performClick();
        // Pressing OK without edits must write 2500 back unchanged, not a rounded whole number of
        // seconds.
        assertEquals(2500, ActivityMain.controller.getOneServer(id).refreshTime);
    }

    @Test
    public void fieldPostedAndReadBack() throws Exception {
        try (ThingSpeakStub channel = new ThingSpeakStub("7", "WK", "RK", "3", "TK")) {
            startApp();
            int id = addAndConnect(thingspeakServer(channel.baseUrl(), "WK"));
            final ClassServerThingspeak server = (ClassServerThingspeak) ActivityMain.getServerByID(id);

            // Pins are zero-based fields: pin 2 is stored as field3.
            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 2, 17.25));
            // Waits for the buffer to empty as well as for the entry, so the command counts as
            // sent and not merely received.
            waitFor("the entry", () -> !channel.entries.isEmpty() && server.commandsBufferList.isEmpty());
            assertEquals("17.25", channel.entries.get(0).get("field3"));

            postFromAnotherClient(channel.baseUrl() + "/update?key=WK&field3=18.5&field1=3");
            // The other client's field3=18.5 lands in V2 and field1=3 in V0, the same zero-based
            // mapping read back.
            waitFor("the new entry in the pins", () -> server.get_V_value(2) == 18.5 && server.get_V_value(0) == 3);
        }
    }

    @Test
    public void textFieldWithASpaceIsPosted() throws Exception {
        try (ThingSpeakStub channel = new ThingSpeakStub("7", "WK", "RK", "3", "TK")) {
            startApp();
            ClassServer settings = thingspeakServer(channel.baseUrl(), "WK");
            settings.thingSpeakSettings.updateInternal = 0;
            int id = addAndConnect(settings);

            // A button's text as it is, then a value editor's text, which comes URL-encoded ("x y").
            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 1, "on air"));
            // Pin 1 → field2; the space in "on air" must reach the channel as written.
            waitFor("the text entry", () -> channel.entries.size() == 1);
            assertEquals("on air", channel.entries.get(0).get("field2"));
            // Pin 3 → field4; the already encoded "x+y" must be stored decoded as "x y", so it is
            // not encoded a second time.
            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 3, "x+y"));
            waitFor("the encoded text entry", () -> channel.entries.size() == 2);
            assertEquals("x y", channel.entries.get(1).get("field4"));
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
            // The stub answers the wrong key with "0", and the server reports that reply as its
            // last error.
            waitFor("the rejected update", () -> server.lastErrorMessage.equals("Error response: 0"));
            assertTrue(channel.entries.isEmpty());
            // The rejected command stays in the buffer instead of being dropped.
            assertEquals(1, server.commandsBufferList.size());
        }
    }
}
