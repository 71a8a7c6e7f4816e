/*
 * Drives ActivityMain's edit mode through real clicks on its controls, the widget catalog and the
 * panel menu, then checks the views on the panels, the static state in ActivityMain and the rows
 * in the database. Most steps follow the same order: a click, idle so the posted work runs,
 * getLatestDialog for the dialog that click opened, and another click. Most tests start the app
 * through startApp, which also shortens the connection loop's interval; the page-pin test starts
 * through WidgetTestSupport instead. Panel menu items are chosen by their list position. Each test
 * ends by destroying its activity, and a test that checks persistence starts a second one that
 * must load everything back from storage.
 */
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

    /**
     * Runs everything queued on the main looper; until this runs, a click's posted work (a new
     * dialog, a rebuilt panel) has not happened, and getLatestDialog could still return the older
     * dialog.
     */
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
            // The row is found by its type, 2000, and not by its position, so the test does not
            // depend on the catalog's order; if no row matches, nothing is clicked and the picker
            // itself is returned.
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
        // The double cast only changes the controller's generic type so that get() returns an
        // ActivityMain.
        ActivityController<ActivityMain> app = (ActivityController<ActivityMain>) (ActivityController<?>) StartApp.start();
        // This is set after the start, so it takes effect from then on.
        ActivityMain.pollIntervalMs = 50;
        return app;
    }

    static ArrayList<CustomView_digital_output> digitalOutputs(int panelPosition) {
        ArrayList<CustomView_digital_output> list = new ArrayList<>();
        // The panel's direct children are read in child order, which is also the order the test
        // later checks for front and back.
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

        // The dialog already offers the emulator as the server (asserted next), so only the pin is
        // picked.
        Dialog settings = openDigitalOutputFromCatalog(app.get());
        assertEquals("Emulator", ((TextView) settings.findViewById(R.id.TV_server)).getText().toString());
        settings.findViewById(R.id.TV_pin).performClick();
        idle();
        WidgetTestSupport.pickPin(ShadowDialog.getLatestDialog(), 501, 5);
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
        // The down and up events of one tap switch the output on, and the emulator's pin 5 of mode
        // 501 then reads 1.0.
        assertEquals(1.0, ActivityMain.getPinValue(501, 5, serverID, 0, 0), 0);
        // a tap again switches it off
        output.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // This second tap sends only a down event, so the value of 0.0 shows that switching off
        // happens on touch down.
        assertEquals(0.0, ActivityMain.getPinValue(501, 5, serverID, 0, 0), 0);
        // Destroying the activity ends this run; the next startApp creates a new one that loads
        // the panel from storage.
        app.pause().stop().destroy();

        ActivityController<ActivityMain> again = startApp();
        assertEquals(1, digitalOutputs(0).size());
        ClassComponentDigitalOutput loaded = digitalOutputs(0).get(0).io;
        // The same ID shows that the widget was read back from storage, not created again.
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
        // The extra attempt adds no view, and the next line checks that it added no database row
        // either.
        assertEquals(limit, digitalOutputs(0).size());
        assertEquals(limit, ActivityMain.controller.getAllDigitalOutputComponents(ActivityMain.getActivePanelID()).size());
        // the refusal shows the free limits with the way to the Pro version
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.BT_buy));
        // After the refusal, the settings dialog stays open behind the message.
        assertTrue(settings.isShowing());
        app.pause().stop().destroy();
    }

    /** The panel menu of edit mode (IV_panelSettings): the list of its items. */
    static ListView openPanelMenu(ActivityMain activity) {
        // The menu's items are tapped by position; the numbers in the tests below are those
        // positions.
        activity.findViewById(R.id.IV_panelSettings).performClick();
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
    }

    static void tapLatestList(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list)).performItemClick(null, position, position);
        idle();
    }

    @Test
    public void panelMenuAddsRenamesMovesAndDeletesPanels() throws Exception {
        ActivityController<ActivityMain> app = startApp();
        ActivityMain activity = app.get();
        ActivityMain.editMode = true;
        assertEquals(1, ActivityMain.panels.size());
        String first = ActivityMain.panels.get(0).name;

        // 3: a new panel, stored and shown after the first
        openPanelMenu(activity).performItemClick(null, 3, 3);
        idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.ET_panelName)).setText("Second");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(2, ActivityMain.panels.size());
        assertEquals(2, ActivityMain.panelContainer.getChildCount());
        // The new panel becomes the current one, at index 1.
        assertEquals(1, ActivityMain.currentPanelIndex);
        assertEquals("Second", ActivityMain.controller.getPanels().get(1).name);

        // 0: the current panel renamed and moved to the first place
        openPanelMenu(activity).performItemClick(null, 0, 0);
        idle();
        settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.ET_panelName)).setText("Renamed");
        settings.findViewById(R.id.TV_panelOrder).performClick();
        idle();
        // Position 0 of the order list is the first place, so "Renamed" moves before the original
        // first panel.
        tapLatestList(0);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals("Renamed", ActivityMain.controller.getPanels().get(0).name);
        assertEquals(first, ActivityMain.controller.getPanels().get(1).name);
        assertEquals(0, ActivityMain.currentPanelIndex);

        // 4: deleted after the confirmation; the last panel can't be deleted
        openPanelMenu(activity).performItemClick(null, 4, 4);
        idle();
        // The delete happens only after the YES of the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        idle();
        assertEquals(1, ActivityMain.panels.size());
        assertEquals(first, ActivityMain.controller.getPanels().get(0).name);
        // With one panel left, the same item shows a message instead of a confirmation.
        openPanelMenu(activity).performItemClick(null, 4, 4);
        idle();
        assertEquals(1, ActivityMain.controller.getPanels().size());
        // no confirmation is asked, a message says why
        assertEquals(activity.getString(R.string.panel_minimum),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // 1: the general panel settings store the HUD mode in the settings row
        openPanelMenu(activity).performItemClick(null, 1, 1);
        idle();
        settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.CB_hudMode).performClick();
        // No idle follows this click, so the settings are applied and stored within the click
        // itself.
        settings.findViewById(R.id.IV_OK).performClick();
        assertEquals(1, ActivityMain.panelSettings.hudMode);
        assertEquals(android.view.View.VISIBLE, ActivityMain.hudModeIcon.getVisibility());
        // Settings row 1 is read straight from the database to show that the value was written,
        // not only kept in memory.
        android.database.Cursor row = ActivityMain.controller.getReadableDatabase().rawQuery("SELECT hudMode FROM settings WHERE ID = ?", new String[]{"1"});
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        row.close();

        // 7: the grid size is stored; an unreadable one falls back to 20
        openPanelMenu(activity).performItemClick(null, 7, 7);
        idle();
        settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.ET_grid_size)).setText("35");
        settings.findViewById(R.id.IV_OK).performClick();
        assertEquals(35, ActivityMain.gridSize);
        openPanelMenu(activity).performItemClick(null, 7, 7);
        idle();
        settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.ET_grid_size)).setText("x");
        settings.findViewById(R.id.IV_OK).performClick();
        // "x" can't be read as a number, so the grid size falls back to 20, even though it was 35
        // before.
        assertEquals(20, ActivityMain.gridSize);
        app.pause().stop().destroy();
    }

    @Test
    public void pagePinOfTheGeneralPanelSettingsGetsTheIDOfThePageShown() throws Exception {
        // This test starts through WidgetTestSupport, which returns the emulator's server ID, so
        // the activity comes from WidgetTestSupport.app and not from this class's startApp.
        int serverID = WidgetTestSupport.startWithEmulator();
        ActivityMain activity = (ActivityMain) WidgetTestSupport.app.get();
        // 3: a second panel
        openPanelMenu(activity).performItemClick(null, 3, 3);
        idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.ET_panelName)).setText("Second");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        // 1: the general panel settings: the memory pin that gets the ID of the page shown
        openPanelMenu(activity).performItemClick(null, 1, 1);
        idle();
        settings = ShadowDialog.getLatestDialog();
        // the server and pin fields of an unset pin are empty (0 px wide): they are clicked, not tapped
        settings.findViewById(R.id.TV_server).performClick();
        idle();
        ListView servers = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        // The server is matched by its ID and not by its list position.
        for (int i = 0; i < servers.getCount(); i++)
            if (((ClassServer) servers.getItemAtPosition(i)).ID == serverID) servers.performItemClick(null, i, i);
        idle();
        settings.findViewById(R.id.TV_pin).performClick();
        idle();
        WidgetTestSupport.pickPin(ShadowDialog.getLatestDialog(), 1010, 9);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();

        // run mode: a tap on each page's tab writes its ID to the pin
        new ClosePanelClickListener().onClick(null);
        // The tab line is the first child of the bottom scroll view, with one tab per panel in
        // panel order.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ActivityMain.bottomScrollView.getChildAt(0);
        for (int position = 0; position < 2; position++) {
            WidgetTestSupport.tapOnScreen(tabs.getChildAt(position));
            assertEquals(position, ActivityMain.currentPanelIndex);
            // The pin gets the panel's database ID, not its position; for example, the first tab
            // writes panels.get(0).ID.
            assertEquals(ActivityMain.panels.get(position).ID, WidgetTestSupport.pin(1010, 9, serverID), 0);
        }
        WidgetTestSupport.app.pause().stop().destroy();
    }

    @Test
    public void toolBarOptionsMoveTheTabLineToTheTopOfThePanels() throws Exception {
        ActivityController<ActivityMain> app = startApp();
        ActivityMain activity = app.get();
        ActivityMain.editMode = true;
        // 9: the tool bar options; the bar's place goes from bottom (0) to top (1)
        openPanelMenu(activity).performItemClick(null, 9, 9);
        idle();
        Dialog toolBar = ShadowDialog.getLatestDialog();
        toolBar.findViewById(R.id.TV_creatorBar).performClick();
        idle();
        // Position 1 of the bar-place list is the top.
        tapLatestList(1);
        toolBar.findViewById(R.id.IV_saveIcon).performClick();
        idle();
        assertTrue(!activity.barAtBottom);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ActivityMain.bottomScrollView.getLayoutParams();
        // Aligning the bar's top with the panel container's top places the tab line over the top
        // edge of the panels.
        assertEquals(ActivityMain.panelContainer.getId(), params.getRule(RelativeLayout.ALIGN_TOP));
        assertTrue(!toolBar.isShowing());
        app.pause().stop().destroy();
    }

    @Test
    public void widgetOptionMenuMovesAWidgetToTheFrontAndZoomScalesThePanelsWidgets() throws Exception {
        ActivityController<ActivityMain> app = startApp();
        ActivityMain activity = app.get();
        ActivityMain.editMode = true;
        for (int i = 0; i < 2; i++) {
            openDigitalOutputFromCatalog(activity).findViewById(R.id.IV_OK).performClick();
            idle();
        }
        // Child 0 is drawn first, so it is the one at the back.
        CustomView_digital_output bottom = digitalOutputs(0).get(0);

        // 2: the widgets of the panel; a row's settings icon opens its option menu
        openPanelMenu(activity).performItemClick(null, 2, 2);
        idle();
        ListView widgets = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        assertEquals(2, widgets.getAdapter().getCount());
        // The adapter builds row 0's view here, and that view's settings icon opens the widget's
        // option menu.
        widgets.getAdapter().getView(0, null, widgets).findViewById(R.id.IV_settings).performClick();
        idle();
        tapLatestList(1); // to front
        RelativeLayout panel = (RelativeLayout) ActivityMain.panelContainer.getChildAt(0);
        // With two children, index 1 is drawn last, so the widget is now in front; the next check
        // shows that its stored view order changed to 1 as well.
        assertTrue(panel.getChildAt(1) == bottom);
        int order = -1;
        for (ClassComponentDigitalOutput io : ActivityMain.controller.getAllDigitalOutputComponents(ActivityMain.getActivePanelID()))
            if (io.ID == bottom.io.ID) order = io.viewOrder;
        assertEquals(1, order);

        // 8: the zoom's custom scale (progress 180 is 200%) doubles the widgets' stored size
        int size = bottom.io.sizeX;
        openPanelMenu(activity).performItemClick(null, 8, 8);
        idle();
        Dialog zoom = ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) zoom.findViewById(R.id.SB_seekBar)).setProgress(180);
        assertEquals("200%", ((TextView) zoom.findViewById(R.id.BT_custom)).getText().toString());
        zoom.findViewById(R.id.BT_custom).performClick();
        idle();
        int scaled = 0;
        for (CustomView_digital_output output : digitalOutputs(0))
            if (output.io.ID == bottom.io.ID) scaled = output.io.sizeX;
        assertEquals(2 * size, scaled);
        app.pause().stop().destroy();
    }

    @Test
    public void widgetPlacedBelowTheFirstPanelsHeightMakesThePanelTallEnough() throws Exception {
        ActivityController<ActivityMain> app = startApp();
        ActivityMain.editMode = true;
        Dialog settings = openDigitalOutputFromCatalog(app.get());
        ((EditText) settings.findViewById(R.id.ET_y)).setText("1500");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_digital_output output = digitalOutputs(0).get(0);
        RelativeLayout panel = (RelativeLayout) ActivityMain.panelContainer.getChildAt(0);
        // Layout runs after the click, so the test polls until the widget has a height and the
        // panel's bottom reaches the widget's bottom.
        WidgetTestSupport.waitFor("the panel down to the widget's bottom",
                () -> output.getHeight() > 0 && panel.getHeight() >= output.getY() + output.getHeight());
        app.pause().stop().destroy();
    }
}
