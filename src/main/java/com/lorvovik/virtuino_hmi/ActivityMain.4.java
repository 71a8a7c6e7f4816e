/*
 * Static helpers for the main activity that write incoming numeric values into device storage, let
 * the user pick or delete panels through dialogs, switch the screen into its connected state and
 * queue widget update commands on a device. They share the static panels list and panelContainer,
 * and the code assumes that child g of panelContainer is the layout for panels.get(g). Devices are
 * found through findDevice, and each device keeps its own pendingCommands list. updateFromDevice
 * fills that list from the widgets on each panel that needs updating, and then may send one alarm
 * command.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lorvovik.virtuino.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import hmi.AppState;
import hmi.CancelListener;
import hmi.Command;
import hmi.ControlWidget;
import hmi.DeleteConfirmListener;
import hmi.IntRange;
import hmi.PageItem;
import hmi.Panel;
import hmi.PanelWidget2;
import hmi.SelectItem;

public class ActivityMain extends Activity implements SensorEventListener {
    @SuppressLint("SimpleDateFormat")
    public static int runMode;
    public static int lastValue;
    public static int lastIndex;
    public static boolean pendingUpdate;
    public static int lastState;


    /**
     * Looks up the device named by the command and returns silently if there is none. Devices of
     * type 11 get the whole command through writeLocalValue. All other devices go through a switch
     * on memoryId that picks the store: setMemoryValue, the secondaryValues array, the per-unit
     * memory grid or the primaryValues array. Unknown memoryId values fall through the switch and
     * change nothing.
     */
    public static void writeNumericalValueToMemory(Command command) {

        EventHandler theServer = findDevice(command.deviceId);
        if (theServer == null) {
            return;
        }
        // type 11 is handled as local memory
        if (theServer.type == 11) {
            theServer.writeLocalValue(command, true);
        } else {
            // this value marks a command without a value to write
            if (command.value == 1.65656e-10) return;
            Log.e("error", ">>>>>>>>>>>>>>>writeNumericalValueToMemory  command.memoryID=" + command.memoryId);
            switch (command.memoryId) {

                // For memoryId 501 the pin must be between 0 and 255, so a command with pin 256 is
                // dropped.
                case 501:
                    if (!(command.pin >= 0 && command.pin < 256)) return;
                    theServer.setMemoryValue(command.pin, command.value, command.timestamp);
                    break;

                // For memoryIds 2300 and 2500 the pin goes to setMemoryValue with no range check
                // here.
                case 2300:
                case 2500:
                {
                    theServer.setMemoryValue(command.pin, command.value, command.timestamp);
                    break;
                }
                case 1010: {

                    // The fixed range 0 to 255 is what guards the secondaryValues index used
                    // below.
                    if (!(command.pin >= 0 && command.pin < 256)) return;
                    // A zero timestamp is replaced with the current time, so the stored entry
                    // always carries a real time.
                    if (command.timestamp == 0) command.timestamp = System.currentTimeMillis();
                    theServer.secondaryValues[command.pin].value = command.value;
                    // The text field is filled from formatValue of the new value, which keeps it
                    // in step with the value.
                    theServer.secondaryValues[command.pin].text = formatValue(theServer.secondaryValues[command.pin].value);
                    if (command.timestamp != 0) theServer.secondaryValues[command.pin].timestamp = command.timestamp;
                    else theServer.secondaryValues[command.pin].timestamp = System.currentTimeMillis();
                    break;
                }
                case 400: {
                    // memoryId 400 writes into a two-level grid, indexed first by unit position
                    // and then by memory index.
                    MemoryDevice memoryDevice = (MemoryDevice) theServer;
                    int pin = command.pin;
                    double value = command.value;
                    long timestamp = command.timestamp;
                    int unitIndex = command.unitIndex;
                    int pinType = command.pinType;
                    Log.d("error", "=====********************==== set_V_valueInListToMemoryOnly=== pinMode=" + pin
                            + "   value=" + value + "   unitIndex=" + unitIndex);
                    // The unit index is turned into a position first, and the write happens only
                    // if that position falls inside config.units.
                    int unitPosition = memoryDevice.getUnitPosition(unitIndex);
                    if ((unitPosition >= 0) & (unitPosition < memoryDevice.config.units.size())) {
                        try {
                            // getMemoryIndex combines pin and pinType into one flat index, and
                            // only indexes from 0 to 65535 are stored. Any exception is swallowed,
                            // which leaves the memory unchanged.
                            int memoryIndex = MemoryDevice.getMemoryIndex(pin, pinType);
                            if ((memoryIndex >= 0) & (memoryIndex < 65536)) {
                                memoryDevice.memory[unitPosition][memoryIndex].value = value;
                                memoryDevice.memory[unitPosition][memoryIndex].timestamp =
                                        timestamp == 0L ? System.currentTimeMillis() : timestamp;
                            }
                        } catch (Exception e) {

                        }
                    }
                    break;
                }
                case 100:
                case 200:
                case 300:
                case 1001: {
                    // Here the pin is checked against the real length of primaryValues, not
                    // against a fixed 256.
                    if (!(command.pin >= 0 && command.pin < theServer.primaryValues.length)) return;
                    if (command.timestamp == 0) command.timestamp = System.currentTimeMillis();
                    theServer.primaryValues[command.pin].value = command.value;
                    theServer.primaryValues[command.pin].text = formatValue(theServer.primaryValues[command.pin].value);
                    if (command.timestamp != 0) theServer.primaryValues[command.pin].timestamp = command.timestamp;
                    else theServer.primaryValues[command.pin].timestamp = System.currentTimeMillis();
                    break;
                }
            }
        }
    }


    /**
     * The TYPE extra, set to 1, is added only when the app is not in edit mode and activationState
     * is 0. Otherwise the purchase screen opens with no extra.
     */
    public static void openBuyActivity() {
        Intent activity = new Intent(ActivityMain.appContext, ActivityBuy.class);
        if (!editMode & activationState == 0)
            activity.putExtra("TYPE", 1);
        ActivityMain.appContext.startActivity(activity);
    }



    /**
     * In edit mode every panel is listed, with its ID added to the title. Otherwise panels whose
     * hidden flag is not 0 are left out. Each item carries counter, which is the panel's position
     * in panels and not its position in this list.
     */
    public static void showPanelSelector() {
        ArrayList<SelectItem> items = new ArrayList<>();
        String title;
        for (int counter = 0; counter < ActivityMain.panels.size(); counter++) {
            PageItem panel = ActivityMain.panels.get(counter);
            title = panel.name;
            if (editMode) {
                // For example, a panel named Main with id 3 is shown as "Main (ID=3)".
                title += " (ID=" + panel.id + ")";
                items.add(new SelectItem(R.drawable.clone, counter, title));
            } else {
                if (panel.hidden == 0)
                    items.add(new SelectItem(R.drawable.clone, counter, title));
            }
        }
        new ListDialog(ActivityMain.appContext, resources.getString(R.string.system_button_panel_select), items, new ListDialog.ItemListener() {
            @Override
            public void onItemSelected(int index) {
                selectPage(index);
            }
        });
    }


    /**
     * Every child of every panel layout is cast to either PanelWidget2 or ControlWidget so that it
     * starts blinking. The layouts must match the panels list in count and order.
     */
    public static void setConnectedState() {
        activeServerCount = 1;
        connectIcon.setImageResource(R.drawable.icon_virtuino_connect);
        for (int panelIndex = 0; panelIndex < ActivityMain.panels.size(); panelIndex++) {
            RelativeLayout panelLayout = (RelativeLayout) ActivityMain.panelContainer.getChildAt(panelIndex);
            View childWidget;
            for (int childIndex = 0; childIndex < panelLayout.getChildCount(); childIndex++) {
                childWidget = panelLayout.getChildAt(childIndex);
                if (childWidget instanceof PanelWidget2)
                    ((PanelWidget2) childWidget).startBlink();
                else
                    ((ControlWidget) childWidget).startBlink();
            }

        }
        // The Handler is created on the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread. blinkTask runs 500 ms later.
        new Handler().postDelayed(blinkTask, 500);
    }

    /**
     * index must be a valid position in panels. Yes is handled by DeleteConfirmListener, which
     * gets the activity, the dialog, the index and the panel, and No closes the dialog through
     * CancelListener.
     */
    public static void showDeleteDialog(final ActivityMain activityMain, int index) {
        PageItem panel = ActivityMain.panels.get(index);
        final Dialog alertDialog = new Dialog(activityMain);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_info_yes_no);

        TextView titleTV = (TextView) alertDialog.findViewById(R.id.body);
        titleTV.setText(resources.getString(R.string.panel_delete_intro) + " " + panel.name);

        TextView yes = (TextView) alertDialog.findViewById(R.id.TV_YES);
        TextView no = (TextView) alertDialog.findViewById(R.id.TV_NO);
        yes.setOnClickListener(new DeleteConfirmListener(activityMain, alertDialog, index, panel));

        no.setOnClickListener(new CancelListener(alertDialog));
        alertDialog.show();
    }




    /**
     * A panel is scanned if its updateMode is 0, or if its updateMode is 1 and it is the panel on
     * screen. Other panels are skipped.
     */
    public static void updateFromDevice(EventHandler device) {
        ViewGroup panelLayout;
        PageItem panel;

        // Every widget in this pass is asked for its commands with this one timestamp.
        long timeStamp = System.currentTimeMillis();
        for (int g = 0; g < ActivityMain.panels.size(); g++) {
            panelLayout = (RelativeLayout) panelContainer.getChildAt(g);
            panel = panels.get(g);
            if (panel.updateMode == 0 || (panel.updateMode == 1 & g == currentPanelIndex)) {
                for (int childCount = 0; childCount < panelLayout.getChildCount(); childCount++) {
                    View child = panelLayout.getChildAt(childCount);
                    if (child instanceof PanelWidget2) {
                        PanelWidget2 ps = (PanelWidget2) child;
                        ArrayList updateCommands = ps.getUpdateCommands(device.id, timeStamp);
                        if (updateCommands != null) {

                            for (int c = 0; c < updateCommands.size(); c++) {
                                boolean hidePanelItem = false;
                                Command m = (Command) updateCommands.get(c);
                                // memoryId 400 commands for an inactive unit are skipped. If the
                                // check throws, the command is kept.
                                if (m.memoryId == 400) {
                                    try {
                                        hidePanelItem = !((MemoryDevice) device).isUnitActive(m.unitIndex);
                                    } catch (Exception e) {
                                        hidePanelItem = false;
                                    }
                                }
                                if (!hidePanelItem) {

                                    boolean found = false;
                                    // Queued commands match on pin, memoryId, unitIndex, pinType
                                    // and option. The loop does not stop at the first match, so
                                    // every matching entry is handled. When valueState is 0, the
                                    // new command replaces the queued one and is processed at
                                    // once; otherwise the queued entry stays as it is.
                                    for (int i = 0; i < device.pendingCommands.size(); i++) {
                                        Command queued = device.pendingCommands.get(i);
                                        if ((queued.pin == m.pin) & (queued.memoryId == m.memoryId) & (queued.unitIndex == m.unitIndex) & (queued.pinType == m.pinType) & (queued.option == m.option)) {
                                            if (m.valueState == 0) {
                                                device.pendingCommands.set(i, m);
                                                device.processCommand(m);
                                            }
                                            found = true;
                                        }
                                    }
                                    // A command with no match is added to the queue. With
                                    // valueState 0 it goes to the front and is processed at once;
                                    // otherwise it is appended to the end.
                                    if (!found) {
                                        if (m.valueState == 0) {
                                            device.pendingCommands.add(0, m);
                                            device.processCommand(m);
                                        } else device.pendingCommands.add(m);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // A memoryId of -1 turns this step off. If createCommand returns null, nothing is sent.
        if (alarmTimeouts.memoryId != -1) {
            if (alarmTimeouts.deviceId == device.id) {
                Command tempCommand;
                tempCommand = createCommand(alarmTimeouts.deviceId, alarmTimeouts.memoryId, alarmTimeouts.pin);
                if (tempCommand != null)
                    device.sendCommand(tempCommand);
            }
        }
    }
}
