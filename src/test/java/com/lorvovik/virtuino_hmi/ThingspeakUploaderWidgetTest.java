package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ThingSpeakStub;

/**
 * The ThingSpeak uploader widget (type 33000): added from the catalog on a ThingSpeak server
 * (the stand-in stubs.ThingSpeakStub), one field bound to an emulator pin; the pin's value is
 * posted to the channel's field, and the uploader is loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ThingspeakUploaderWidgetTest {

    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    @Test
    public void uploaderFromTheCatalogPostsItsFieldPinToTheChannel() throws Exception {
        try (ThingSpeakStub channel = new ThingSpeakStub("7", "WK", "RK", "3", "TK")) {
            int emulatorID = startWithEmulator();
            int channelID = ServerTestSupport.addAndConnect(ThingspeakServerTest.thingspeakServer(channel.baseUrl(), "WK"));
            ActivityMain.editMode = true;
            Dialog settings = openFromCatalog(R.id.TV_tab4, 33000);
            chooseServer(settings, R.id.TV_server, channelID);
            ((EditText) settings.findViewById(R.id.ET_upoloadTime)).setText("0.2");
            // the third row is field 3 of the channel
            ListView fields = settings.findViewById(R.id.LV_fieldsList);
            fields.performItemClick(null, 2, 2);
            idle();
            Dialog field = ShadowDialog.getLatestDialog();
            choosePin(field, R.id.TV_server, emulatorID, R.id.TV_pin, 1010, 5);
            field.findViewById(R.id.IV_OK).performClick();
            idle();
            settings.findViewById(R.id.IV_OK).performClick();
            idle();
            assertEquals(1, widgets(CustomView_thingspeakUploader.class).size());

            ActivityMain.editMode = false;
            ActivityMain.sendCommandToServer(new ClassCommandMini(emulatorID, 1010, 5, 17.25));
            // the server sends one update per 15 s, so an earlier upload holds this one back
            waitFor("the uploaded field", 60, () -> !channel.entries.isEmpty() && "17.25".equals(channel.entries.get(channel.entries.size() - 1).get("field3")));

            restart();
            assertEquals(1, widgets(CustomView_thingspeakUploader.class).size());
            ClassComponentThingspeakUploader loaded = widgets(CustomView_thingspeakUploader.class).get(0).io;
            assertEquals(channelID, loaded.serverID);
            assertEquals(200, loaded.upoloadTime);
            assertEquals(2, loaded.fieldsList.get(2).fieldID);
            assertEquals(5, loaded.fieldsList.get(2).pin);
            assertEquals(emulatorID, loaded.fieldsList.get(2).serverID);
        }
    }
}
