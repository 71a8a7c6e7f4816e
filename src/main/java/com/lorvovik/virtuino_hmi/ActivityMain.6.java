/*
 * Reads device memory values for panel widgets and builds a panel's widgets from stored project
 * records. getValue and getValueObject find a device by id: with a memory address of -1 they ask
 * the device directly, otherwise they treat it as a MemoryDevice and index its memoryValues table
 * by register index and sub-index, falling back to zero. Each add*Widgets method fetches one kind
 * of record for a panel from projectStore, wraps every record in a widget bound to this activity
 * and inserts it at a given order slot. Calls for each widget kind, all with the same order slot,
 * fill a panel, and updateWidgets then runs once.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;

import compat.ShortcutApi;
import components.AlarmRecord;
import components.AlarmSettings;
import components.BitmapLoader;
import components.ChartInfo;
import components.ChartView;
import components.ControlWidget;
import components.DbAdapter;
import components.ImageInfo;
import components.ImageWidget;
import components.IndicatorInfo;
import components.IndicatorWidget;
import components.IntRange;
import components.ListEntry;
import components.MemoryValue;
import components.PageItem;
import components.PanelWidget2;
import components.ProjectInfo;
import components.RuntimeState;
import components.SwitchInfo;
import components.TextInfo;
import components.TextWidget;
import components.ToastHelper;
import sensors.SensorData;

/**
 * Activity that also receives sensor events; the static fields below are shared by every caller in
 * the app, not per instance.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    public static int currentMode;
    public static ImageView statusIcon;
    public static ImageView panelIcon;
    public static String currentPath = "";
    public static RelativeLayout contentLayout;
    public static IntRange defaultRange = new IntRange(1, -1);
    @SuppressLint("SimpleDateFormat")
    public static boolean optionEnabled = true;
    public static boolean optionActive = false;
    public static String extensionSrv = ".srv";
    public static boolean startupFlag = false;
    public static boolean pendingReload = false;
    public static boolean pendingSave = false;
    public static boolean pendingRestart = false;
    public static boolean pendingUpdate = false;
    public static boolean pendingExit = false;
    public static RuntimeState runtimeState = new RuntimeState();
    public static ArrayList<String> pendingMessages = new ArrayList<>();
    public static ArrayList<ListEntry> listEntries = new ArrayList<>();
    public static String selectedFile;
    public static ArrayList<EventHandler> devices;
    public static boolean pauseState;
    public static int touchX;
    public static int touchY;
    public String message = "";
    public boolean firstStart = true;
    public boolean firstResume = true;
    public boolean firstLoad = true;
    public boolean isPaused = false;
    public boolean isVisible = true;
    public StatusCallback statusCallback = new StatusCallback();

    public interface PanelListener {}





    /**
     * Deletes the subscription records stored under the two keys 0 and 2 in projectStore; records
     * under any other key are left as they are.
     */
    public static void clearSubscriptions() {
        projectStore.deleteSubscriptions(0);
        projectStore.deleteSubscriptions(2);
    }

    /**
     * Returns a plain number for a widget; a missing device, an out-of-range register or any
     * exception while indexing all give 0.
     */
    public static double getValue(int memoryIndex, int panelDeviceId, int widgetMemoryAddress, int widgetDataFormat) {
        double value = 0;
        EventHandler device = findDevice(panelDeviceId);
        if (device != null) {
            // An address of -1 skips the register table and lets the device resolve memoryIndex
            // itself, e.g. getValue(5, id, -1, f) returns device.readValue(5).
            if (widgetMemoryAddress == -1)
                return device.readValue(memoryIndex);
            // From here on the device must be a MemoryDevice; the cast sits outside the try, so
            // the zero fallback below does not cover it.
            MemoryDevice csp = (MemoryDevice) device;
            try {
                // The widget address is mapped to a row of memoryValues, and the data format picks
                // the column within that row.
                int maddress = csp.getAddressIndex(widgetMemoryAddress);
                int subIndex = MemoryDevice.getSubIndex(memoryIndex, widgetDataFormat);
                // The row must lie in [0, registers.size()): with three registers, row 3 or -1
                // falls through to the 0 default, while a bad column throws and is caught.
                if (maddress >= 0 && maddress < csp.settings.registers.size()) {
                    return csp.memoryValues[maddress][subIndex].value;
                }
            } catch (Exception e) {
                // an unreadable address yields 0
            }
        }
        return value;
    }

    /**
     * Same lookup as getValue, but returns the MemoryValue object instead of its number.
     */
    public static MemoryValue getValueObject(int memoryIndex, int panelDeviceId, int widgetMemoryAddress, int widgetDataFormat) {
        // A fresh zero-valued object is made on each call, so callers never share the fallback.
        MemoryValue value = new MemoryValue(0.0);
        EventHandler device = findDevice(panelDeviceId);
        if (device != null) {
            if (widgetMemoryAddress == -1)
                return device.readMemoryValue(memoryIndex);
            MemoryDevice csp = (MemoryDevice) device;
            try {
                int maddress = csp.getAddressIndex(widgetMemoryAddress);
                int subIndex = MemoryDevice.getSubIndex(memoryIndex, widgetDataFormat);
                if (maddress >= 0 && maddress < csp.settings.registers.size()) {
                    // Returns the element held in the device's table itself, so the caller sees
                    // later changes the device makes to that object.
                    value = csp.memoryValues[maddress][subIndex];
                }
            } catch (Exception e) {
                // an unreadable address yields a zero value
            }
        }
        return value;
    }


    /**
     * Builds one IndicatorWidget per indicator record of the panel and inserts each at the given
     * order slot; a panel with no indicators adds nothing.
     */
    public final void addIndicatorWidgets(int order, int panelId) {
        ArrayList<IndicatorInfo> widgets = projectStore.getIndicators(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            IndicatorInfo w = widgets.get(i1);
            IndicatorWidget widget = new IndicatorWidget(ActivityMain.this, w);
            addWidgetOrdered(order, widget);
        }
    }

    /**
     * Same pattern for switch records: one SwitchWidget each, inserted at the order slot in the
     * order projectStore returns them.
     */
    public final void addSwitchWidgets(int order, int panelId) {
        ArrayList<SwitchInfo> widgets = projectStore.getSwitches(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            SwitchInfo w = widgets.get(i1);
            SwitchWidget widget = new SwitchWidget(ActivityMain.this, w);
            addWidgetOrdered(order, widget);
        }
    }

    /**
     * Same pattern for text records, producing TextWidget instances.
     */
    public final void addTextWidgets(int order, int panelId) {
        ArrayList<TextInfo> widgets = projectStore.getTexts(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            TextInfo w = widgets.get(i1);
            TextWidget widget = new TextWidget(ActivityMain.this, w);
            addWidgetOrdered(order, widget);
        }
    }

    /**
     * Same pattern for image records, producing ImageWidget instances.
     */
    public final void addImageWidgets(int order, int panelId) {
        ArrayList<ImageInfo> widgets = projectStore.getImages(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            ImageInfo w = widgets.get(i1);
            ImageWidget widget = new ImageWidget(ActivityMain.this, w);
            addWidgetOrdered(order, widget);
        }
    }

    /**
     * Charts are placed through addViewOrdered instead of addWidgetOrdered, unlike the other
     * widget kinds here.
     */
    public final void addChartWidgets(int order, int panelId) {
        ArrayList<ChartInfo> widgets = projectStore.getCharts(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            ChartInfo w = widgets.get(i1);
            ChartView widget = new ChartView(ActivityMain.this, w);
            addViewOrdered(order, widget);
        }
    }

        androidx.activity.e_2.x(cursor, db);
            /**
             * For order slot i1 every widget kind is added in this fixed sequence, so within one
             * slot LED widgets are inserted before buttons, and so on down to custom widgets;
             * reordering these calls changes which widgets are added first in the slot.
             */
            addLedWidgets(i1, panelId);
            addButtonWidgets(i1, panelId);
            addToggleWidgets(i1, panelId);
            addLabelWidgets(i1, panelId);
            addValueWidgets(i1, panelId);
            addIndicatorWidgets(i1, panelId);
            addGaugeWidgets(i1, panelId);
            addSliderWidgets(i1, panelId);
            addKnobWidgets(i1, panelId);
            addBarWidgets(i1, panelId);
            addMeterWidgets(i1, panelId);
            addRegulatorWidgets(i1, panelId);
            addSwitchWidgets(i1, panelId);
            addCounterWidgets(i1, panelId);
            addTimerWidgets(i1, panelId);
            addClockWidgets(i1, panelId);
            addTankWidgets(i1, panelId);
            addThermometerWidgets(i1, panelId);
            addScriptWidgets(i1, panelId);
            addLogicWidgets(i1, panelId);
            addCalculatorWidgets(i1, panelId);
            addImageWidgets(i1, panelId);
            addSchedulerWidgets(i1, panelId);
            addAlarmWidgets(i1, panelId);
            addSoundWidgets(i1, panelId);
            addNotifierWidgets(i1, panelId);
            addListWidgets(i1, panelId);
            addMenuWidgets(i1, panelId);
            addTableWidgets(i1, panelId);
            addTextWidgets(i1, panelId);
            addChartWidgets(i1, panelId);
            addTrendWidgets(i1, panelId);
            addInputWidgets(i1, panelId);
            addKeypadWidgets(i1, panelId);
            addColorWidgets(i1, panelId);
            addBrowserWidgets(i1, panelId);
            addVideoWidgets(i1, panelId);
            addCameraWidgets(i1, panelId);
            addMapWidgets(i1, panelId);
            addCustomWidgets(i1, panelId);
        /**
         * Runs once after all kinds have been placed, so the refresh sees the complete set of
         * widgets for the panel.
         */
        updateWidgets();
}
