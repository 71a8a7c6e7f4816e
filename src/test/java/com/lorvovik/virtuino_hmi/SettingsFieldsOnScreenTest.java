package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server and pin fields of a new widget's settings, empty until chosen, are tapped at their
 * place on the screen: a new LED and advanced timer get their server and pin (the RGB widget's
 * fields: RgbWidgetTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SettingsFieldsOnScreenTest {

    @Test
    public void newLedAndAdvancedTimerGetServerAndPinThroughTheirFields() throws Exception {
        int serverID = startWithEmulator();

        // fields are tapped on the screen (here and in chooseServer, choosePin); a new LED shows a server
        // but no pin: the pin first, then the server
        Dialog led = openFromCatalog(R.id.TV_tab1, 1000);
        tapOnScreen(led.findViewById(R.id.TV_pin));
        pickPin(ShadowDialog.getLatestDialog(), 501, 3);
        chooseServer(led, R.id.TV_server, serverID);
        led.findViewById(R.id.IV_OK).performClick();
        idle();
        ClassComponentDigitalInput ledIO = widgets(CustomView_digital_input.class).get(0).io;
        assertEquals(serverID, ledIO.serverID);
        assertEquals(3, ledIO.pin);

        Dialog timer = openFromCatalog(R.id.TV_tab3, 24000);
        choosePin(timer, R.id.TV_serverInput, serverID, R.id.TV_pinInput, 501, 1);
        choosePin(timer, R.id.TV_serverOutput, serverID, R.id.TV_pinOutput, 501, 2);
        timer.findViewById(R.id.IV_OK).performClick();
        idle();
        ClassComponentTimerAdvanced timerIO = widgets(CustomView_timerAdvanced.class).get(0).io;
        assertEquals(serverID, timerIO.outputPinServerID);
        assertEquals(1, timerIO.inputPin);
        assertEquals(2, timerIO.outputPin);
    }
}
