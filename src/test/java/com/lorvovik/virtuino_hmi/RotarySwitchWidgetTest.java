package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rotary switch widget (type 9001): added from the catalog with its two first positions on
 * an emulator pin, turned clockwise by a finger to its last position, which writes that
 * position's value, and loaded again at the next start with its positions.
 */
@RunWith(RobolectricTestRunner.class)
public class RotarySwitchWidgetTest {

    @Test
    public void rotarySwitchTurnedToItsLastPositionWritesItsValueAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 9001);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 8);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_rotarySwitch.class).size());
        CustomView_rotarySwitch knob = widgets(CustomView_rotarySwitch.class).get(0);
        assertEquals(2, knob.io.buttonsIDList.size());

        // run mode: a finger on the knob turns it half a circle clockwise, from the top to the bottom
        ActivityMain.editMode = false;
        float r = 10;
        touch(knob, MotionEvent.ACTION_DOWN, knob.centerX, knob.centerY - r);
        for (int i = 1; i <= 18; i++) {
            double angle = Math.PI * i / 18;
            touch(knob, MotionEvent.ACTION_MOVE, knob.centerX + (float) (r * Math.sin(angle)), knob.centerY - (float) (r * Math.cos(angle)));
        }
        touch(knob, MotionEvent.ACTION_UP, knob.centerX, knob.centerY + r);
        assertEquals(1, knob.selectedPosition);
        assertEquals(2.0, pin(501, 8, serverID), 0);

        restart();
        assertEquals(1, widgets(CustomView_rotarySwitch.class).size());
        ClassComponentRotarySwitch loaded = widgets(CustomView_rotarySwitch.class).get(0).io;
        assertEquals(knob.io.ID, loaded.ID);
        assertEquals(8, loaded.pin);
        assertEquals(knob.io.buttonsIDList, loaded.buttonsIDList);
        assertEquals(2.0, ActivityMain.controller.getAllRoterySwitchItems(loaded.buttonsIDList).get(1).valueON, 0);
    }

    @Test
    public void choosingAPinForEachPositionShowsThePinSettingsOfTheListedPositions() throws Exception {
        startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 9001);
        ListView positions = settings.findViewById(R.id.LV_buttonsList);
        assertEquals(View.GONE, positions.getChildAt(0).findViewById(R.id.RL_extra).getVisibility());
        String eachPosition = settings.getContext().getString(R.string.button_group_output_type1);
        tapAndPick(settings, R.id.TV_action, eachPosition::equals);
        assertEquals(View.VISIBLE, positions.getChildAt(0).findViewById(R.id.RL_extra).getVisibility());
    }

    @Test
    public void rotarySwitchTurnedLessThanHalfWayStaysAtItsFirstPosition() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 9001);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 8);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_rotarySwitch knob = widgets(CustomView_rotarySwitch.class).get(0);

        // run mode: a finger turns the knob 100 degrees clockwise, less than half of the way to the second position
        ActivityMain.editMode = false;
        float r = 10;
        touch(knob, MotionEvent.ACTION_DOWN, knob.centerX, knob.centerY - r);
        for (int i = 1; i <= 10; i++) {
            double angle = Math.toRadians(10 * i);
            touch(knob, MotionEvent.ACTION_MOVE, knob.centerX + (float) (r * Math.sin(angle)), knob.centerY - (float) (r * Math.cos(angle)));
        }
        touch(knob, MotionEvent.ACTION_UP, knob.centerX + (float) (r * Math.sin(Math.toRadians(100))), knob.centerY - (float) (r * Math.cos(Math.toRadians(100))));
        assertEquals(0, knob.selectedPosition);
    }
}
