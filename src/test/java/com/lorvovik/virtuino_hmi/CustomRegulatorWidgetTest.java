package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The custom regulator (basic, type 37000): added from the catalog on an emulator pin, its knob
 * following that pin, a clockwise turn past the end of the dial sending the upper limit through
 * the connection loop, and loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRegulatorWidgetTest {

    static float field(CustomView_custom_regulator view, String name) {
        try {
            java.lang.reflect.Field f = CustomView_custom_regulator.class.getDeclaredField(name);
            f.setAccessible(true);
            return ((Number) f.get(view)).floatValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void touch(CustomView_custom_regulator view, int action, double x, double y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (float) x, (float) y, 0));
        idle();
    }

    /** Adds a basic custom regulator, 200 px wide, on the emulator's GPIO pin 9 with the given range. */
    static void regulatorOnPin9(int serverID, String startValue, String endValue) throws Exception {
        Dialog settings = openFromCatalog(R.id.TV_tab1, 37000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 9);
        ((EditText) settings.findViewById(R.id.ET_startValue)).setText(startValue);
        ((EditText) settings.findViewById(R.id.ET_endValue)).setText(endValue);
        ((EditText) settings.findViewById(R.id.ET_sizeX)).setText("200");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
    }

    @Test
    public void regulatorFromTheCatalogFollowsItsPinSendsATurnAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        regulatorOnPin9(serverID, "0", "100");
        assertEquals(1, widgets(CustomView_custom_regulator.class).size());
        CustomView_custom_regulator regulator = widgets(CustomView_custom_regulator.class).get(0);
        assertEquals(1, regulator.io.basicMode);

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 9, 30.0, 0, 100, 0));
        waitFor("the knob at 30", () -> field(regulator, "analogValue") == 30f);

        // the knob is held and turned clockwise from the bottom left round to the bottom right
        float cx = field(regulator, "centerX"), cy = field(regulator, "centerY");
        touch(regulator, MotionEvent.ACTION_DOWN, cx, cy);
        for (int deg = -100; deg >= -440; deg -= 10) {
            double a = Math.toRadians(deg);
            touch(regulator, MotionEvent.ACTION_MOVE, cx + 80 * Math.cos(a), cy - 80 * Math.sin(a));
        }
        touch(regulator, MotionEvent.ACTION_UP, cx + 80 * Math.cos(Math.toRadians(-80)), cy - 80 * Math.sin(Math.toRadians(-80)));
        assertEquals(100.0, pin(501, 9, serverID), 0);

        restart();
        assertEquals(1, widgets(CustomView_custom_regulator.class).size());
        ClassComponentCustomRegulator loaded = widgets(CustomView_custom_regulator.class).get(0).io;
        assertEquals(regulator.io.ID, loaded.ID);
        assertEquals(9, loaded.pin);
        assertEquals(100.0, loaded.endValue, 0);
    }

    @Test
    public void regulatorKeepsAFractionalRangeAndFollowsItsPinAgainAfterACancelledTouch() throws Exception {
        int serverID = startWithEmulator();
        regulatorOnPin9(serverID, "0.5", "100.5");
        CustomView_custom_regulator regulator = widgets(CustomView_custom_regulator.class).get(0);
        assertEquals(0.5, regulator.io.startValue, 0);
        assertEquals(100.5, regulator.io.endValue, 0);

        // the knob is touched, then the gesture is cancelled (the parent takes it over)
        ActivityMain.editMode = false;
        float cx = field(regulator, "centerX"), cy = field(regulator, "centerY");
        touch(regulator, MotionEvent.ACTION_DOWN, cx, cy);
        touch(regulator, MotionEvent.ACTION_CANCEL, cx, cy);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 9, 30.0, 0, 100, 0));
        waitFor("the knob at 30", () -> field(regulator, "analogValue") == 30f);
    }
}
