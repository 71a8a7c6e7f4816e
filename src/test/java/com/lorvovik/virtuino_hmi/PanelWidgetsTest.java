package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The panels and their widgets as the main screen's edit mode builds them: a widget added from the
 * catalog, driven on a server's pin and loaded again at the next start; panels added and deleted
 * from the panel menu; the free version's widget limit.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelWidgetsTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In edit mode: the add control, the level-1 tab of the catalog, the digital output row. */
    static Dialog openDigitalOutputFromCatalog(ActivityMain activity) {
        activity.findViewById(R.id.IV_add).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.TV_tab1).performClick();
        ListView types = picker.findViewById(R.id.LV_list);
        for (int i = 0; i < types.getCount(); i++) {
            if (((Class_lO_type) types.getItemAtPosition(i)).type == 2000) {
                types.performItemClick(null, i, i);
                break;
            }
        }
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The app as the launcher starts it, with a fast connection loop. */
    @SuppressWarnings("unchecked")
    static ActivityController<ActivityMain> startApp() throws Exception {
        ActivityController<ActivityMain> app = (ActivityController<ActivityMain>) (ActivityController<?>) StartApp.start();
        ActivityMain.pollIntervalMs = 50;
        return app;
    }

    static ArrayList<CustomView_digital_output> digitalOutputs(int panelPosition) {
        ArrayList<CustomView_digital_output> list = new ArrayList<>();
        RelativeLayout panel = (RelativeLayout) ActivityMain.panelContainer.getChildAt(panelPosition);
        for (int i = 0; i < panel.getChildCount(); i++)
            if (panel.getChildAt(i) instanceof CustomView_digital_output) list.add((CustomView_digital_output) panel.getChildAt(i));
        return list;
    }

    @Test
    public void digitalOutputFromTheCatalogSwitchesItsEmulatorPinAndIsLoadedAtTheNextStart() throws Exception {
        ActivityController<ActivityMain> app = startApp();
        // the project's own emulator (server 1 of a new project), enabled and connected
        ClassServer emulator = ActivityMain.controller.getOneServer(1);
        emulator.status = 1;
        ActivityMain.controller.updateServer(emulator);
        ActivityServers.autoConnect(ActivityMain.appContext);
        int serverID = emulator.ID;
        // a project of the older version: its emulator offers its GPIO pins (501)
        ActivityMain.isVirtuino5_project = true;
        ActivityMain.editMode = true;

        Dialog settings = openDigitalOutputFromCatalog(app.get());
        assertEquals("Emulator", ((TextView) settings.findViewById(R.id.TV_server)).getText().toString());
        settings.findViewById(R.id.TV_pin).performClick();
        idle();
        Dialog pins = ShadowDialog.getLatestDialog();
        Spinner pinModes = pins.findViewById(R.id.SP_pinMode);
        for (int i = 0; i < pinModes.getCount(); i++) {
            if (((ClassPinMode) pinModes.getItemAtPosition(i)).pinModeCode == 501) {
                pinModes.setSelection(i);
                pinModes.getOnItemSelectedListener().onItemSelected(pinModes, null, i, i);
            }
        }
        ((ListView) pins.findViewById(R.id.LV_list)).performItemClick(null, 5, 5);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();

        assertEquals(1, digitalOutputs(0).size());
        CustomView_digital_output output = digitalOutputs(0).get(0);
        assertEquals(501, output.io.pinMode);
        assertEquals(5, output.io.pin);
        assertEquals(serverID, output.io.serverID);

        // run mode: a tap switches the output on, which writes the emulator's pin
        ActivityMain.editMode = false;
        long now = SystemClock.uptimeMillis();
        output.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        output.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1.0, ActivityMain.getPinValue(501, 5, serverID, 0, 0), 0);
        // a tap again switches it off
        output.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0.0, ActivityMain.getPinValue(501, 5, serverID, 0, 0), 0);
        app.pause().stop().destroy();

        ActivityController<ActivityMain> again = startApp();
        assertEquals(1, digitalOutputs(0).size());
        ClassComponentDigitalOutput loaded = digitalOutputs(0).get(0).io;
        assertEquals(output.io.ID, loaded.ID);
        assertEquals(501, loaded.pinMode);
        assertEquals(5, loaded.pin);
        assertEquals(serverID, loaded.serverID);
        assertEquals(ActivityMain.panels.get(0).ID, loaded.panelID);
        again.pause().stop().destroy();
    }

    @Test
    public void freeVersionRefusesAWidgetPastItsLevelLimit() throws Exception {
        ActivityController<ActivityMain> app = startApp();
        assertEquals(0, ActivityMain.licenseState);
        ActivityMain.editMode = true;
        int limit = ActivityMain.widgetAvailableCount_free[0];
        for (int i = 0; i < limit; i++) {
            Dialog settings = openDigitalOutputFromCatalog(app.get());
            settings.findViewById(R.id.IV_OK).performClick();
            idle();
        }
        assertEquals(limit, digitalOutputs(0).size());

        Dialog settings = openDigitalOutputFromCatalog(app.get());
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(limit, digitalOutputs(0).size());
        assertEquals(limit, ActivityMain.controller.getAllDigitalOutputComponents(ActivityMain.getActivePanelID()).size());
        // the refusal shows the free limits with the way to the Pro version
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.BT_buy));
        assertTrue(settings.isShowing());
        app.pause().stop().destroy();
    }
}
