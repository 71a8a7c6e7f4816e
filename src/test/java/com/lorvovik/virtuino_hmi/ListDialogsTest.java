/*
 * Checks, at a 480x800 dp screen, that dialogs with long lists keep their other controls inside
 * the window. tapInWindow asserts a control is inside its dialog's window and has a size, then
 * taps it there. shownBesideList gathers every visible, sized leaf view outside any ListView, so
 * an empty result means the dialog shows nothing but its list. The tests tap catalog tabs, the pin
 * mode spinner, and the panel, gate type and chart menus, then check the widget that was added or
 * the views that are shown.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs whose list has more rows than the window holds (the widget catalog, the pin selector)
 * keep their other controls in the window at the app's start size: the list comes last and
 * scrolls inside.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ListDialogsTest {

    /** A finger's tap at the middle of the view, through its dialog's window: the view lies in the window at a non-zero size. */
    static void tapInWindow(Dialog dialog, View view) {
        // The window's height is the bottom limit; the view's top comes from getLocationInWindow.
        View window = dialog.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String name = view.getResources().getResourceEntryName(view.getId());
        // Only the bottom edge is checked: a view at y 700 that is 120 high in an 800-high window
        // reaches 820 and fails, and the message gives its id name, size and place.
        assertTrue(name + " " + view.getWidth() + "x" + view.getHeight() + " at y " + at[1] + " of " + window.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0 && at[1] + view.getHeight() <= window.getHeight());
        tapOnScreen(view);
    }

    @Test
    public void catalogsThirdTabIsTappedAndAddsItsWidget() throws Exception {
        startWithEmulator();
        ActivityMain.appContext.findViewById(R.id.IV_add).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Tab 3 must lie inside the window for this tap; the list of types is filled only after
        // the tab has been chosen.
        tapInWindow(picker, picker.findViewById(R.id.TV_tab3));
        ListView types = picker.findViewById(R.id.LV_list);
        for (int i = 0; i < types.getCount(); i++)
            if (((Class_lO_type) types.getItemAtPosition(i)).type == 39000) types.performItemClick(null, i, i);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_alarm.class).size());
        app.pause().stop().destroy();
    }

    @Test
    public void pinSelectorsModeIsTappedAndChangesTheWidgetsPinMode() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 15000);
        Dialog pins = openPins(settings, R.id.TV_server, serverID, R.id.TV_pin);
        Spinner modes = pins.findViewById(R.id.SP_pinMode);
        // The mode spinner must lie inside the pin selector's window; the tap only proves it can
        // be reached, while pickPin sets mode 501 and pin 3.
        tapInWindow(pins, modes);
        pickPin(pins, 501, 3);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_button button = widgets(CustomView_button.class).get(0);
        assertEquals(501, button.io.pinMode);
        assertEquals(3, button.io.pin);
        app.pause().stop().destroy();
    }

    @Test
    public void pinSelectorLeftWithBackKeepsTheWidgetsPinMode() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 15000);
        pickPin(openPins(settings, R.id.TV_server, serverID, R.id.TV_pin), 501, 3);
        tapOnScreen(settings.findViewById(R.id.TV_pin));
        Dialog pins = ShadowDialog.getLatestDialog();
        Spinner modes = pins.findViewById(R.id.SP_pinMode);
        // Selects mode 500 and calls the listener directly, so the selector applies the change
        // before back is pressed; the widget's 501 must survive it.
        for (int i = 0; i < modes.getCount(); i++)
            if (((ClassPinMode) modes.getItemAtPosition(i)).pinModeCode == 500) {
                modes.setSelection(i);
                modes.getOnItemSelectedListener().onItemSelected(modes, null, i, i);
            }
        pins.findViewById(R.id.IV_back).performClick();
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(501, widgets(CustomView_button.class).get(0).io.pinMode);
        app.pause().stop().destroy();
    }

    /** The views a dialog shows outside its list and the list's rows, by id name. */
    static List<String> shownBesideList(Dialog dialog) {
        // Runs pending main-looper work first, so that visibility and sizes reflect the dialog as
        // shown.
        idle();
        List<String> shown = new ArrayList<>();
        collectShown(dialog.findViewById(android.R.id.content), shown);
        return shown;
    }

    static void collectShown(View view, List<String> shown) {
        // A ListView is skipped with all its rows, and so is any hidden or zero-sized view; only
        // the leaves of what is left are recorded.
        if (view instanceof ListView || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return;
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            // A group with children adds nothing for itself, only for its leaves; an empty group
            // counts as a leaf.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectShown(((ViewGroup) view).getChildAt(i), shown);
        } else shown.add(view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId()));
    }

    @Test
    public void panelMenuChartMenuAndGateTypeSelectorShowOnlyTheirLists() throws Exception {
        startWithEmulator();
        tapOnScreen(ActivityMain.appContext.findViewById(R.id.IV_panelSettings));
        assertEquals("panel menu", new ArrayList<String>(), shownBesideList(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        Dialog gate = openFromCatalog(R.id.TV_tab4, 27000);
        tapOnScreen(gate.findViewById(R.id.IV_logical_gate_image));
        assertEquals("gate types", new ArrayList<String>(), shownBesideList(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        gate.dismiss();

        openFromCatalog(R.id.TV_tab3, 32000).findViewById(R.id.IV_OK).performClick();
        idle();
        ActivityMain.editMode = false;
        CustomView_multipleCharts chart = widgets(CustomView_multipleCharts.class).get(0);
        // the menu icon at the chart's top right corner
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        // Centre of the bmpMenuSize square at the top right corner: a chart at (40,100), 300 wide,
        // with a size of 48 gives x 316 and y 124.
        float x = at[0] + chart.getWidth() - chart.bmpMenuSize / 2, y = at[1] + chart.bmpMenuSize / 2;
        // Down then up at the same point, sent to the root view, so the tap goes through normal
        // touch dispatch to the chart.
        touch(chart.getRootView(), MotionEvent.ACTION_DOWN, x, y);
        touch(chart.getRootView(), MotionEvent.ACTION_UP, x, y);
        Dialog menu = ShadowDialog.getLatestDialog();
        // A non-empty list shows that this is the chart's menu, so the empty list of other views
        // is not just an empty dialog.
        assertTrue(((ListView) menu.findViewById(R.id.LV_list)).getCount() > 0);
        assertEquals("chart menu", new ArrayList<String>(), shownBesideList(menu));
        app.pause().stop().destroy();
    }
}
