/*
 * Tests that drive the slider through the WidgetTestSupport helpers: an emulator start, the
 * catalog, pin choice, a restart and the widget lookup. The slider's private size and value fields
 * are read by reflection. Each touch is sent as a MotionEvent through dispatchTouchEvent, and the
 * looper is run after every event so the queued work finishes before the next step.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The slider (type 20000): added from the catalog on an emulator pin, its thumb following that
 * pin, a drag past the top of the scale sending the upper limit through the connection loop, and
 * loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderWidgetTest {

    /**
     * Reads a private field of CustomView_slider; a missing field becomes an AssertionError, so a
     * renamed field fails the test.
     */
    static Object field(CustomView_slider slider, String name) {
        try {
            java.lang.reflect.Field f = CustomView_slider.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(slider);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void drag(CustomView_slider slider, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    @Test
    public void sliderFromTheCatalogFollowsItsPinSendsADragAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab1, 20000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 8);
        ((EditText) settings.findViewById(R.id.ET_startValue)).setText("0");
        ((EditText) settings.findViewById(R.id.ET_endValue)).setText("100");
        ((EditText) settings.findViewById(R.id.ET_sizeX)).setText("60");
        ((EditText) settings.findViewById(R.id.ET_sizeY)).setText("300");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_slider.class).size());
        CustomView_slider slider = widgets(CustomView_slider.class).get(0);
        // DX and DY give the slider's size in pixels, used for the bitmap and for the touch
        // coordinates.
        int width = (int) field(slider, "DX"), height = (int) field(slider, "DY");

        // the pin holds 50: the thumb stands in the middle of the scale
        ActivityMain.editMode = false;
        // The min 0 and max 100 sent with the value match the scale set in the dialog.
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 8, 50.0, 0, 100, 0));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        waitFor("the thumb at 50", () -> {
            // Each poll draws before reading analogValue, so the value is checked as drawing
            // leaves it.
            slider.draw(new Canvas(bitmap));
            return (double) field(slider, "analogValue") == 50.0;
        });
        // dragged from the thumb past the top: the upper limit reaches the board's pin
        drag(slider, MotionEvent.ACTION_DOWN, width / 2f, height / 2f);
        // y = -500 lies far above the view; the slider stops at its upper limit of 100, as the
        // assert shows.
        drag(slider, MotionEvent.ACTION_MOVE, width / 2f, -500);
        drag(slider, MotionEvent.ACTION_UP, width / 2f, -500);
        assertEquals(100.0, pin(501, 8, serverID), 0);

        restart();
        assertEquals(1, widgets(CustomView_slider.class).size());
        ClassComponentSlider loaded = widgets(CustomView_slider.class).get(0).io;
        assertEquals(slider.io.ID, loaded.ID);
        assertEquals(8, loaded.pin);
        assertEquals(100.0, loaded.endValue, 0);
    }

    @Test
    public void squareHorizontalSliderDraggedPastItsEndSendsTheUpperLimit() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab1, 20000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 8);
        String horizontal = ActivityMain.appContext.getString(R.string.slider_type2);
        // The horizontal type is picked by its resource text, which becomes io.type 1.
        tapAndPick(settings, R.id.TV_type, row -> horizontal.equals(row));
        ((EditText) settings.findViewById(R.id.ET_startValue)).setText("0");
        ((EditText) settings.findViewById(R.id.ET_endValue)).setText("100");
        ((EditText) settings.findViewById(R.id.ET_sizeX)).setText("100");
        ((EditText) settings.findViewById(R.id.ET_sizeY)).setText("100");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_slider slider = widgets(CustomView_slider.class).get(0);
        assertEquals(1, slider.io.type);

        // the thumb fills the view: dragged to the right, the upper limit reaches the board's pin
        ActivityMain.editMode = false;
        // In a 100 by 100 view the thumb fills the view, so any press grabs it; x = 500 lies past
        // the right end.
        drag(slider, MotionEvent.ACTION_DOWN, 50, 50);
        drag(slider, MotionEvent.ACTION_MOVE, 500, 50);
        drag(slider, MotionEvent.ACTION_UP, 500, 50);
        assertEquals(100.0, pin(501, 8, serverID), 0);
    }
}
