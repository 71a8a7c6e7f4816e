/*
 * A ThingSpeakStub runs for the whole test, and try-with-resources closes it even on failure. A
 * ThingSpeak server record is built to match the stub's channel and keys, then stored enabled and
 * connected by autoConnect. A talkback button set up from the catalog is tapped, and the test
 * waits until the stub has received the button's text. A restart then shows the widget loaded with
 * the same ID and text.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ThingSpeakStub;

/**
 * The talkback button widget (type 19000): added from the catalog on a ThingSpeak channel (a
 * stand-in on this machine) with a text, a tap queues that text as a talkback command, which the
 * connection loop posts; the widget is loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkbackButtonWidgetTest {

    @Test
    public void talkbackButtonPostsItsTextAndIsLoadedAtTheNextStart() throws Exception {
        // The channel ID, keys and talkback ID given to the stub are the same values set in
        // thingSpeakSettings below.
        try (ThingSpeakStub channel = new ThingSpeakStub("7", "WK", "RK", "3", "TK")) {
            startWithEmulator();
            ClassServer server = new ClassServer();
            server.type = ActivityServers.SERVER_THINGSPEAK;
            server.name = "channel";
            // The address field holds the stub's base URL rather than a bare IP.
            server.ipAddress = channel.baseUrl();
            server.refreshTime = 500;
            server.serverCheckDisconnectPin = -1;
            server.serverConnectionPin = -1;
            server.status = 1;
            server.thingSpeakSettings = new ClassThingspeakServerExtra();
            server.thingSpeakSettings.channelID = "7";
            server.thingSpeakSettings.writeApikey = "WK";
            server.thingSpeakSettings.readApiKey = "RK";
            server.thingSpeakSettings.talkbackID = "3";
            server.thingSpeakSettings.talkbackApiKey = "TK";
            // Stored with status 1, so the autoConnect call on the next line connects it.
            int serverID = (int) ActivityMain.controller.insertServer(server, null);
            ActivityServers.autoConnect(ActivityMain.appContext);

            Dialog settings = openFromCatalog(R.id.TV_tab2, 19000);
            chooseServer(settings, R.id.TV_server, serverID);
            ((EditText) settings.findViewById(R.id.ET_defaultText)).setText("OPEN");
            settings.findViewById(R.id.IV_OK).performClick();
            idle();
            assertEquals(1, widgets(CustomView_talkbackButton.class).size());
            CustomView_talkbackButton button = widgets(CustomView_talkbackButton.class).get(0);
            assertEquals(serverID, button.io.serverID);

            ActivityMain.editMode = false;
            tap(button);
            // Only the stub's record of received commands shows that the connection loop posted
            // the text.
            waitFor("the talkback command", () -> channel.talkbackCommands.contains("OPEN"));

            restart();
            assertEquals(1, widgets(CustomView_talkbackButton.class).size());
            ClassComponentTalkbackButton loaded = widgets(CustomView_talkbackButton.class).get(0).io;
            assertEquals(button.io.ID, loaded.ID);
            assertEquals("OPEN", loaded.defaultText);
            // The app is disconnected inside the try, before the stub closes.
            ActivityMain.disconnect();
        }
    }
}
