/*
 * Builds a Ubidots server record that points at a local UbidotsStub, seeds the stub over plain
 * HTTP with postValue, then starts the app and connects through ServerTestSupport before pushing
 * read or write commands into the server's buffer. The connection loop answers on its own thread,
 * so results are polled with waitFor. They are then checked against the server's per-pin value
 * units and ActivityMain's pin lookup. The settings test drives the servers screen and its dialogs
 * instead, and reads back what the controller stored.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.ServerTestSupport.addAndConnect;
import static com.lorvovik.virtuino_hmi.ServerTestSupport.startApp;
import static com.lorvovik.virtuino_hmi.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.UbidotsStub;

/**
 * Ubidots (type 7) against the stand-in stubs.UbidotsStub: a pin's read command fetches the
 * variable's last value; a wrong token is an error reply, leaves the pin without a value, and a
 * refused upload is given up; the server's row on the servers screen opens its settings, which
 * store token and variables.
 */
@RunWith(RobolectricTestRunner.class)
public class UbidotsServerTest {

    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    /**
     * The token is kept in thingSpeakSettings.channelID, the field the settings test later reads
     * back as the token. The one variable keeps its label in topic and its id "5f1a" in topic2;
     * that id is the one the tests post to and read from, and it is bound to pin 0 (V0).
     */
    static ClassServer ubidotsServer(String baseUrl, String token) {
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_UBIDOTS;
        server.name = "ubidots";
        server.ipAddress = baseUrl;
        server.refreshTime = 60;
        server.serverCheckDisconnectPin = -1;
        server.serverConnectionPin = -1;
        server.thingSpeakSettings = new ClassThingspeakServerExtra();
        server.thingSpeakSettings.channelID = token;
        ClassMqttTopic variable = new ClassMqttTopic();
        variable.topic = "Temperature";
        variable.topic2 = "5f1a";
        variable.pin = 0;
        server.mqttTopicsList = new ArrayList<>();
        server.mqttTopicsList.add(variable);
        return server;
    }

    static void postValue(UbidotsStub cloud, String variable, double value) throws Exception {
        // Posts to the stub's REST path /variables/<id>/values/?token=<stub token>, so these
        // samples always carry the accepted token whatever token the app is later given.
        HttpURLConnection c = (HttpURLConnection) new URL(cloud.baseUrl() + "/variables/" + variable + "/values/?token=" + cloud.token).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The value is joined as Java prints a double, so 23.5 becomes the body
            // {"value":23.5}.
            out.write(("{\"value\":" + value + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Any reply other than 201 fails here, so a seeding fault shows at once rather than as a
        // timeout further on.
        assertEquals(201, c.getResponseCode());
    }

    @Test
    public void lastValueOfTheVariableIsRead() throws Exception {
        try (UbidotsStub cloud = new UbidotsStub("TOKEN")) {
            // Two samples are posted so that reading the last one (23.5) can be told apart from
            // reading the first (19.0).
            postValue(cloud, "5f1a", 19.0);
            postValue(cloud, "5f1a", 23.5);
            startApp();
            int id = addAndConnect(ubidotsServer(cloud.baseUrl(), "TOKEN"));
            final ClassServerUbidots server = (ClassServerUbidots) ActivityMain.getServerByID(id);

            // The read command a widget on pin V0 gives the connection loop.
            server.addCommandListToBuffer(new ArrayList<>(List.of(new ClassCommandMini(id, 1001, 0, 1, 0, 0, 0))));
            // The date stays 0 until a reply has been stored for V0, so a nonzero date marks the
            // read as finished.
            waitFor("the value", () -> server.get_V_valueUnit(0).date != 0);
            assertEquals(23.5, ActivityMain.getPinValue(id, 1001, 0), 0);
            // The stored date must equal element [1] of the stub's second entry for 5f1a, the
            // entry posted with 23.5, so the date comes from the reply.
            assertEquals(cloud.values.get("5f1a").get(1)[1], server.get_V_valueUnit(0).date, 0);
        }
    }

    @Test
    public void wrongTokenIsAnErrorReply() throws Exception {
        try (UbidotsStub cloud = new UbidotsStub("TOKEN")) {
            postValue(cloud, "5f1a", 19.0);
            startApp();
            // The stub was created with "TOKEN", so every request the app makes with "OTHER" is
            // refused.
            int id = addAndConnect(ubidotsServer(cloud.baseUrl(), "OTHER"));
            final ClassServerUbidots server = (ClassServerUbidots) ActivityMain.getServerByID(id);

            server.addCommandListToBuffer(new ArrayList<>(List.of(new ClassCommandMini(id, 1001, 0, 1, 0, 0, 0))));
            waitFor("the error reply", () -> server.lastErrorMessage.contains("Authentication"));
            // After the refused read, V0's date is still 0, so the pin holds no value.
            assertEquals(0, server.get_V_valueUnit(0).date);

            // a refused upload is given up after the allowed attempts, so it is not posted forever
            server.addCommandToBuffer(new ClassCommandMini(id, 1001, 0, 7.5));
            // Passes only once the buffer holds no variable left to send.
            waitFor("the upload given up", () -> !server.isVariableToSendInBuffer());
        }
    }

    @Test
    public void rowOnTheServersScreenOpensTheSettingsThatSaveTokenAndVariables() throws Exception {
        startApp();
        // The server is stored straight through the controller without connecting; this test needs
        // only its saved row.
        int id = (int) ActivityMain.controller.insertServer(ubidotsServer("http://127.0.0.1:1", "OLD"), null);
        ActivityServers screen = Robolectric.buildActivity(ActivityServers.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // The click goes to the last row, where the test expects the server it just inserted.
        list.performItemClick(null, list.getCount() - 1, 0);
        Dialog settings = ShadowDialog.getLatestDialog();
        EditText token = settings.findViewById(R.id.ET_token);
        assertEquals("OLD", token.getText().toString());
        token.setText("TOKEN");
        // V0's row has no second topic: it shows none of the second topic's texts
        ListView variables = settings.findViewById(R.id.LV_list);
        // The variable rows are polled because the list may still be empty right after the dialog
        // opens.
        waitFor("the variable rows", () -> variables.getChildCount() > 0);
        List<String> row = MainMenuTest.shownTexts(variables.getChildAt(0));
        assertFalse(row.toString(), row.contains("Topic2"));
        // V1's slot takes a variable
        ((ListView) settings.findViewById(R.id.LV_list)).performItemClick(null, 1, 1);
        Dialog variable = ShadowDialog.getLatestDialog();
        ((EditText) variable.findViewById(R.id.ET_label)).setText("Humidity");
        ((EditText) variable.findViewById(R.id.ET_id)).setText("6b2c");
        // The variable dialog is confirmed before the settings dialog, so the new V1 entry is in
        // the list when the settings are saved.
        variable.findViewById(R.id.IV_OK).performClick();
        settings.findViewById(R.id.IV_OK).performClick();

        // Reading the server back from the controller checks what was persisted, not only what the
        // dialog held.
        ClassServer stored = ActivityMain.controller.getOneServer(id);
        assertEquals("TOKEN", stored.thingSpeakSettings.channelID);
        assertEquals("Temperature", stored.mqttTopicsList.get(0).topic);
        assertEquals("6b2c", stored.mqttTopicsList.get(1).topic2);
    }
}
