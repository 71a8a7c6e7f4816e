package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The button widget (type 15000): added from the catalog on an emulator pin, switching that pin
 * in run mode and loaded again at the next start; the custom and system buttons' actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonWidgetTest {

    @Test
    public void buttonFromTheCatalogSwitchesItsPinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 15000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 4);
        ((EditText) settings.findViewById(R.id.ET_valueON)).setText("7");
        // a push delay past its limit is kept at 1000
        ((EditText) settings.findViewById(R.id.ET_button_delay)).setText("5000");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_button.class).size());
        CustomView_button button = widgets(CustomView_button.class).get(0);
        assertEquals(501, button.io.pinMode);
        assertEquals(4, button.io.pin);

        // run mode: a tap switches the pin to the ON value, the next one back to OFF
        ActivityMain.editMode = false;
        tap(button);
        assertEquals(7.0, pin(501, 4, serverID), 0);
        tap(button);
        assertEquals(0.0, pin(501, 4, serverID), 0);

        restart();
        assertEquals(1, widgets(CustomView_button.class).size());
        ClassComponentButton loaded = widgets(CustomView_button.class).get(0).io;
        assertEquals(button.io.ID, loaded.ID);
        assertEquals(serverID, loaded.serverID);
        assertEquals(4, loaded.pin);
        assertEquals(7.0, loaded.valueON, 0);
        assertEquals(1000.0, loaded.pushDelay, 0);
    }

    @Test
    public void customButtonStepsUpToItsLimitAndSystemButtonShowsTheNextPanel() throws Exception {
        int serverID = startWithEmulator();
        // a project of two panels
        ClassPanel second = new ClassPanel();
        second.name = "Second";
        ActivityMain.controller.insertPanel(second);
        restart();
        ActivityMain.editMode = true;
        ActivityMain.selectPage(0);
        Dialog settings = openFromCatalog(R.id.TV_tab2, 15000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 6);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_button button = widgets(CustomView_button.class).get(0);
        // a custom button whose press adds 2, up to 5
        button.io.buttonType = ClassComponentButton.ACTION_MODE_CUSTOM;
        button.io.actionDownParams.actionType = ClassComponentButton.BUTTON_MODE_INCREASE;
        button.io.actionDownParams.step = 2;
        button.io.actionDownParams.limitUp = 5;
        button.setSettings();
        ActivityMain.editMode = false;
        for (int i = 0; i < 3; i++) tap(button);
        assertEquals(5.0, pin(501, 6, serverID), 0);

        // a system button shows the next panel; on the last one it stays there
        button.io.buttonType = ClassComponentButton.ACTION_MODE_SYSTEM;
        button.io.systemButtonType = ClassComponentButton.MODE_PANEL_NEXT;
        button.setSettings();
        tap(button);
        assertEquals(1, ActivityMain.currentPanelIndex);
        tap(button);
        assertEquals(1, ActivityMain.currentPanelIndex);
    }
}
