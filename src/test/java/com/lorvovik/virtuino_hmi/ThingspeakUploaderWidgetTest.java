/*
 * Builds a ThingSpeak uploader from the catalog on a connected channel server, with field 3 bound
 * to an emulator pin. It checks that a value written to that pin is posted to the channel, and
 * that the server, upload time and field binding survive a restart. A second test copies and
 * pastes a configured uploader through the edit bar's widget menu and checks that both the copy
 * and the original keep the field binding after a restart. Each test opens its own local channel
 * and disconnects the servers afterwards.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;
import android.view.MotionEvent;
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

    /**
     * Disconnects the channel server after each test so its connection does not carry over into
     * the next test.
     */
    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    @Test
    public void uploaderFromTheCatalogPostsItsFieldPinToTheChannel() throws Exception {
        try (ThingSpeakStub channel = new ThingSpeakStub("7", "WK", "RK", "3", "TK")) {
            // The emulator is started first; its id is used for the field's pin, and the channel
            // server's id for the uploader itself.
            int emulatorID = startWithEmulator();
            int channelID = ServerTestSupport.addAndConnect(ThingspeakServerTest.thingspeakServer(channel.baseUrl(), "WK"));
            // The catalog is opened in edit mode, set here after the channel server is connected.
            ActivityMain.editMode = true;
            Dialog settings = openFromCatalog(R.id.TV_tab4, 33000);
            // Only the uploader's target server is chosen here; pins are bound per field in the
            // field dialog.
            chooseServer(settings, R.id.TV_server, channelID);
            ((EditText) settings.findViewById(R.id.ET_upoloadTime)).setText("0.2");
            // the third row is field 3 of the channel
            ListView fields = settings.findViewById(R.id.LV_fieldsList);
            // List position 2 is both the row clicked and the index in fieldsList, whose fieldID 2
            // means field3 on the channel.
            fields.performItemClick(null, 2, 2);
            idle();
            Dialog field = ShadowDialog.getLatestDialog();
            // Field 3 takes its value from emulator pin mode 1010, pin 5.
            choosePin(field, R.id.TV_server, emulatorID, R.id.TV_pin, 1010, 5);
            field.findViewById(R.id.IV_OK).performClick();
            idle();
            settings.findViewById(R.id.IV_OK).performClick();
            idle();
            assertEquals(1, widgets(CustomView_thingspeakUploader.class).size());

            ActivityMain.editMode = false;
            // 17.25 on that pin is what the channel's newest field3 entry must show.
            ActivityMain.sendCommandToServer(new ClassCommandMini(emulatorID, 1010, 5, 17.25));
            // the server sends one update per 15 s, so an earlier upload holds this one back
            waitFor("the uploaded field", 60, () -> !channel.entries.isEmpty() && "17.25".equals(channel.entries.get(channel.entries.size() - 1).get("field3")));

            // After the restart, the loaded component is checked against the settings made in the
            // dialogs.
            restart();
            assertEquals(1, widgets(CustomView_thingspeakUploader.class).size());
            ClassComponentThingspeakUploader loaded = widgets(CustomView_thingspeakUploader.class).get(0).io;
            assertEquals(channelID, loaded.serverID);
            // The upload time typed as "0.2" seconds is stored as 200 ms.
            assertEquals(200, loaded.upoloadTime);
            // The field binding is found at index 2 of fieldsList, matching the row clicked in the
            // dialog.
            assertEquals(2, loaded.fieldsList.get(2).fieldID);
            assertEquals(5, loaded.fieldsList.get(2).pin);
            assertEquals(emulatorID, loaded.fieldsList.get(2).serverID);
        }
    }

    /**
     * Copy and paste must carry the per-field bindings, not only the widget's own settings.
     */
    @Test
    public void copyAndPasteOfAConfiguredUploaderKeepsItsFieldSettings() throws Exception {
        try (ThingSpeakStub channel = new ThingSpeakStub("7", "WK", "RK", "3", "TK")) {
            int emulatorID = startWithEmulator();
            int channelID = ServerTestSupport.addAndConnect(ThingspeakServerTest.thingspeakServer(channel.baseUrl(), "WK"));
            ActivityMain.editMode = true;
            Dialog settings = openFromCatalog(R.id.TV_tab4, 33000);
            chooseServer(settings, R.id.TV_server, channelID);
            ListView fields = settings.findViewById(R.id.LV_fieldsList);
            fields.performItemClick(null, 2, 2);
            idle();
            Dialog field = ShadowDialog.getLatestDialog();
            choosePin(field, R.id.TV_server, emulatorID, R.id.TV_pin, 1010, 5);
            field.findViewById(R.id.IV_OK).performClick();
            idle();
            settings.findViewById(R.id.IV_OK).performClick();
            idle();
            // This is the only uploader at this point, so index 0 is the one just built.
            CustomView_thingspeakUploader source = widgets(CustomView_thingspeakUploader.class).get(0);

            // a press held past the click time selects the widget without opening its settings
            touch(source, MotionEvent.ACTION_DOWN);
            // Real wall-clock time passes between the down and up events, so the press outlasts
            // the click time.
            Thread.sleep(400);
            touch(source, MotionEvent.ACTION_UP);
            widgetMenu(2); // copy
            widgetMenu(3); // paste
            // The paste adds a second uploader, found at index 1.
            assertEquals(2, widgets(CustomView_thingspeakUploader.class).size());
            CustomView_thingspeakUploader copy = widgets(CustomView_thingspeakUploader.class).get(1);
            // The copy is a separate view, yet its field at index 2 keeps the field ID, pin mode,
            // pin and server.
            assertNotSame(source, copy);
            assertEquals(2, copy.io.fieldsList.get(2).fieldID);
            assertEquals(1010, copy.io.fieldsList.get(2).pinMode);
            assertEquals(5, copy.io.fieldsList.get(2).pin);
            assertEquals(emulatorID, copy.io.fieldsList.get(2).serverID);

            // Both uploaders are saved, and each one reloads with the emulator pin 5 binding on
            // field 3.
            restart();
            assertEquals(2, widgets(CustomView_thingspeakUploader.class).size());
            for (CustomView_thingspeakUploader loaded : widgets(CustomView_thingspeakUploader.class)) {
                assertEquals(5, loaded.io.fieldsList.get(2).pin);
                assertEquals(emulatorID, loaded.io.fieldsList.get(2).serverID);
            }
        }
    }

    /** The edit bar's widget menu (IV_widgetSettings) and its row: 2 copy, 3 paste. */
    private static void widgetMenu(int row) {
        // Opens the widget menu, lets the dialog show, then clicks the given row of its list.
        ActivityMain.widgetSettingsIcon.performClick();
        idle();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        menu.performItemClick(null, row, row);
        idle();
    }
}
