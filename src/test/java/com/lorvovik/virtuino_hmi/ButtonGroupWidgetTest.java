package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.MotionEvent;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The button group widget (type 38000): added from the catalog with its two first buttons on an
 * emulator pin, writing the value of the button pressed, and loaded again at the next start with
 * its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonGroupWidgetTest {

    @Test
    public void buttonGroupFromTheCatalogWritesThePressedButtonsValueAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 38000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 7);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_buttonGroup.class).size());
        CustomView_buttonGroup group = widgets(CustomView_buttonGroup.class).get(0);
        assertEquals(2, group.io.buttonsIDList.size());

        // run mode: the second button writes its value 2, the first its value 1
        ActivityMain.editMode = false;
        float second = group.buttonsPositionY.get(1) + 2;
        touch(group, MotionEvent.ACTION_DOWN, 5, second);
        touch(group, MotionEvent.ACTION_UP, 5, second);
        assertEquals(2.0, pin(501, 7, serverID), 0);
        touch(group, MotionEvent.ACTION_DOWN, 5, 2);
        touch(group, MotionEvent.ACTION_UP, 5, 2);
        assertEquals(1.0, pin(501, 7, serverID), 0);

        restart();
        assertEquals(1, widgets(CustomView_buttonGroup.class).size());
        CustomView_buttonGroup loaded = widgets(CustomView_buttonGroup.class).get(0);
        assertEquals(group.io.ID, loaded.io.ID);
        assertEquals(7, loaded.io.pin);
        assertEquals(2, loaded.buttonsList.size());
        assertEquals(2.0, loaded.buttonsList.get(1).valueON, 0);
    }
}
