package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.lorvovik.virtuino.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * What the widget tests share: the app started as the launcher starts it with a connected
 * emulator server, a widget type opened from the edit mode's catalog, a pin chosen in its
 * settings dialog, the widgets of the first panel, and taps as a finger makes them.
 */
final class WidgetTestSupport {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app in edit mode with an emulator server (of an older project: GPIO pins 501); its ID. */
    static int startWithEmulator() throws Exception {
        app = StartApp.start();
        ActivityMain.pollIntervalMs = 50;
        ClassServerEmulator emulator = new ClassServerEmulator();
        emulator.type = ActivityServers.SERVER_EMULATOR;
        emulator.name = "Emulator";
        emulator.status = 1;
        int serverID = (int) ActivityMain.controller.insertServer(emulator, null);
        ActivityServers.autoConnect(ActivityMain.appContext);
        ActivityMain.isVirtuino5_project = true;
        ActivityMain.editMode = true;
        // a dialog a failed test left open must not block the next one
        ActivityMain.isDialogShown = false;
        return serverID;
    }

    static ActivityController<Activity> app;

    /** Stops the app and starts it again: the widgets are loaded from the project database. */
    static void restart() throws Exception {
        app.pause().stop().destroy();
        app = StartApp.start();
        ActivityMain.pollIntervalMs = 50;
        ActivityServers.autoConnect(ActivityMain.appContext);
        ActivityMain.isVirtuino5_project = true;
    }

    /** In edit mode: the add control, the catalog's tab (R.id.TV_tab1..4), the row of the type; the dialog it opens. */
    static Dialog openFromCatalog(int tabID, int type) {
        ActivityMain.appContext.findViewById(R.id.IV_add).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(tabID).performClick();
        ListView types = picker.findViewById(R.id.LV_list);
        for (int i = 0; i < types.getCount(); i++) {
            if (((Class_lO_type) types.getItemAtPosition(i)).type == type) {
                types.performItemClick(null, i, i);
                break;
            }
        }
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Picks the server in the server view of a settings dialog, then taps its pin view and picks
     * the pin of the mode in the pin selector.
     */
    static void choosePin(Dialog settings, int serverViewID, int serverID, int pinViewID, int pinMode, int pin) {
        pickPin(openPins(settings, serverViewID, serverID, pinViewID), pinMode, pin);
    }

    /** Picks the server of a settings dialog and taps its pin view on the screen; the pin selector it opens. */
    static Dialog openPins(Dialog settings, int serverViewID, int serverID, int pinViewID) {
        chooseServer(settings, serverViewID, serverID);
        tapOnScreen(settings.findViewById(pinViewID));
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the mode and then the pin in the pin selector. */
    static void pickPin(Dialog pins, int pinMode, int pin) {
        Spinner pinModes = pins.findViewById(R.id.SP_pinMode);
        for (int i = 0; i < pinModes.getCount(); i++) {
            if (((ClassPinMode) pinModes.getItemAtPosition(i)).pinModeCode == pinMode) {
                pinModes.setSelection(i);
                pinModes.getOnItemSelectedListener().onItemSelected(pinModes, null, i, i);
            }
        }
        ((ListView) pins.findViewById(R.id.LV_list)).performItemClick(null, pin, pin);
        idle();
    }

    /** Taps the server view of a settings dialog on the screen and picks the server in its list. */
    static void chooseServer(Dialog settings, int serverViewID, int serverID) {
        tapAndPick(settings, serverViewID, server -> ((ClassServer) server).ID == serverID);
    }

    /** Taps the field on the screen and picks the row of the list it opens that the test accepts. */
    static void tapAndPick(Dialog settings, int fieldID, Predicate<Object> row) {
        tapOnScreen(settings.findViewById(fieldID));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        for (int i = 0; i < list.getCount(); i++)
            if (row.test(list.getItemAtPosition(i))) { list.performItemClick(null, i, i); break; }
        idle();
    }

    /** The widgets of one class on the first panel. */
    static <T extends View> ArrayList<T> widgets(Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        RelativeLayout panel = (RelativeLayout) ActivityMain.panelContainer.getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++)
            if (type.isInstance(panel.getChildAt(i))) list.add(type.cast(panel.getChildAt(i)));
        return list;
    }

    static void touch(View view, int action) {
        touch(view, action, 5, 5);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /**
     * Scrolls the view into its window, as a user does, and taps it at its place on the screen as
     * a finger does: the touch goes to its window's root at the view's centre, so a view that
     * measures 0 px or stands behind another is not reached. A list clicks its row once the
     * row's pressed state has shown.
     */
    static void tapOnScreen(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        touch(root, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** How many of the views show on the screen. */
    static int shown(Dialog dialog, int... ids) {
        idle();
        int count = 0;
        for (int id : ids) {
            View view = dialog.findViewById(id);
            if (view.isShown() && view.getWidth() > 0) count++;
        }
        return count;
    }

    /** Runs the main looper (and the refresh timer's posts) until the condition holds, about 10 s at most. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, 9, condition);
    }

    /** The pin's value once the connection loop has run its commands. */
    static double pin(int pinMode, int pin, int serverID) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return ActivityMain.getPinValue(pinMode, pin, serverID, 0, 0);
    }

    /** As waitFor, for a condition that takes real time (a throttle, a timer): at least the given seconds of real sleeps. */
    static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > seconds * 1000 / 30) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }
}
