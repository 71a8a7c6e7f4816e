package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The calibration widget (type 40000): added from the catalog with a coefficient of 2.5 between
 * an emulator pin and an app memory pin (M), it writes the scaled input (rounded to its decimals) to the output
 * pin; a long press in run mode sets a new coefficient, which is applied at once and kept at the
 * next start.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationWidgetTest {

    @Test
    public void calibrationScalesTheInputAndKeepsTheCoefficientSetByALongPress() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 40000);
        choosePin(settings, R.id.TV_input1Server, serverID, R.id.TV_input1Pin, 501, 2);
        choosePin(settings, R.id.TV_serverOutput_, serverID, R.id.TV_pinOutput, 1010, 8);
        ((EditText) settings.findViewById(R.id.ET_coefficient)).setText("2.5");
        ((EditText) settings.findViewById(R.id.ET_decimal)).setText("1");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_calibration.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 2, 4.24));
        waitFor("the scaled value", () -> Math.abs(pin(1010, 8, serverID) - 10.6) < 1e-9);

        CustomView_calibration widget = widgets(CustomView_calibration.class).get(0);
        touch(widget, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(widget.io.longClickTime + 100));
        Dialog enter = ShadowDialog.getLatestDialog();
        ((EditText) enter.findViewById(R.id.ET_value)).setText("4");
        enter.findViewById(R.id.IV_OK).performClick();
        idle();
        touch(widget, MotionEvent.ACTION_UP);
        waitFor("the value with the new coefficient", () -> Math.abs(pin(1010, 8, serverID) - 17) < 1e-9);

        restart();
        assertEquals(1, widgets(CustomView_calibration.class).size());
        ClassComponentCalibration loaded = widgets(CustomView_calibration.class).get(0).io;
        assertEquals(4, loaded.coefficient, 0);
        assertEquals(2, loaded.input1Pin);
        assertEquals(8, loaded.pin);
    }
}
