/*
 * Builds the runtime task objects for one screen of a project and attaches them to a panel. Each
 * of the eleven schedule methods asks myDatabase for one kind of stored item filtered by screenId.
 * It wraps every item in the matching task class, constructed with this activity, and passes it to
 * addWidgetOrdered under panelID. The screen id selects what is loaded, while the panel id only
 * says where the tasks go, so the two may differ. No state is kept here beyond the shared
 * myDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.CursorWindow;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import common.CacheManager;
import common.DbAdapter;
import common.EmailSettings;
import common.ScreenUtils;
import common.SensorValues;
import common.ToastMessage;
import common.DeviceTask;
import common.SensorTask;
import common.WebTask;
import common.ScriptTask;
import common.RuleTask;
import common.FunctionTask;
import common.CronTask;
import common.VariableTask;
import common.TimerTask;
import common.DeviceItem;
import common.SensorItem;
import common.TimerItem;
import common.VariableItem;
import common.CronItem;
import common.AlertItem;
import common.DataItem;
import common.FunctionItem;
import common.RuleItem;
import common.ScriptItem;
import common.WebItem;

/**
 * ActivityMain: main screen activity that loads the project database, hosts the panels
 * with their widgets and stores the device sensor readings.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    /**
     * Device items are the first kind handled here; the annotation applies to scheduleDeviceTasks,
     * the next declaration.
     */
    @SuppressLint("SimpleDateFormat")











    //------------------------------------------------------------------------------------------
    public final void scheduleDeviceTasks(int panelID, int screenId) {
        // The query result must be a non-null list, since size() is called on it directly; an
        // empty list simply adds nothing to the panel.
        ArrayList<DeviceItem> list = myDatabase.getDevices(screenId);
        for (int i = 0; i < list.size(); i++) {
            DeviceItem _item = list.get(i);
            // Tasks are added one per item, in the order the list holds them, so three devices
            // stored for the screen give three addWidgetOrdered calls on the same panelID.
            addWidgetOrdered(panelID, new DeviceTask(this, _item));
        }
    }


    //------------------------------------------------------------------------------------------
    public final void scheduleSensorTasks(int panelID, int screenId) {
        // Sensor items for the screen are loaded with the same screenId filter as devices.
        ArrayList<SensorItem> list = myDatabase.getSensors(screenId);
        for (int i = 0; i < list.size(); i++) {
            SensorItem _item = list.get(i);
            // Each SensorTask receives this activity, giving it a way back to the activity that
            // hosts the panel.
            addWidgetOrdered(panelID, new SensorTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleTimerTasks(int panelID, int screenId) {
        // Timer items come from getTimers with the same screen filter.
        ArrayList<TimerItem> list = myDatabase.getTimers(screenId);
        for (int i = 0; i < list.size(); i++) {
            TimerItem _item = list.get(i);
            // A TimerTask is built per stored timer, so a screen with no timers leaves the panel
            // unchanged.
            addWidgetOrdered(panelID, new TimerTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleVariableTasks(int panelID, int screenId) {
        // Variable items are fetched for the screen before any task is built.
        ArrayList<VariableItem> list = myDatabase.getVariables(screenId);
        for (int i = 0; i < list.size(); i++) {
            VariableItem _item = list.get(i);
            addWidgetOrdered(panelID, new VariableTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleCronTasks(int panelID, int screenId) {
        // Cron entries are read through getCronJobs for this screen.
        ArrayList<CronItem> list = myDatabase.getCronJobs(screenId);
        for (int i = 0; i < list.size(); i++) {
            CronItem _item = list.get(i);
            // Each CronTask is created and handed to addWidgetOrdered in a single step, with no
            // filtering of the items.
            addWidgetOrdered(panelID, new CronTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleAlertTasks(int panelID, int screenId) {
        // Alert items are loaded by screen id like every other kind.
        ArrayList<AlertItem> list = myDatabase.getAlerts(screenId);
        for (int i = 0; i < list.size(); i++) {
            AlertItem _item = list.get(i);
            addWidgetOrdered(panelID, new AlertTask(this, _item));
        }

    }

    //------------------------------------------------------------------------------------------
    public final void scheduleFunctionTasks(int panelID, int screenId) {
        // Function items for the screen, each wrapped in a FunctionTask.
        ArrayList<FunctionItem> list = myDatabase.getFunctions(screenId);
        for (int i = 0; i < list.size(); i++) {
            FunctionItem _item = list.get(i);
            addWidgetOrdered(panelID, new FunctionTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleRuleTasks(int panelID, int screenId) {
        // Rule items are read with the same screen id.
        ArrayList<RuleItem> list = myDatabase.getRules(screenId);
        for (int i = 0; i < list.size(); i++) {
            RuleItem _item = list.get(i);
            addWidgetOrdered(panelID, new RuleTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleScriptTasks(int panelID, int screenId) {
        // Script items are read for the screen and wrapped one by one.
        ArrayList<ScriptItem> list = myDatabase.getScripts(screenId);
        for (int i = 0; i < list.size(); i++) {
            ScriptItem _item = list.get(i);
            addWidgetOrdered(panelID, new ScriptTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleDataTasks(int panelID, int screenId) {
        // Data items come from getDataItems rather than a plural of the type name, but follow the
        // same loop.
        ArrayList<DataItem> list = myDatabase.getDataItems(screenId);
        for (int i = 0; i < list.size(); i++) {
            DataItem _item = list.get(i);
            addWidgetOrdered(panelID, new DataTask(this, _item));
        }

    }

    //------------------------------------------------------------------------------------------
    public final void scheduleWebTasks(int panelID, int screenId) {
        // Web items are the last kind handled; calling several schedule methods for one panel adds
        // each kind's tasks in the order the calls are made.
        ArrayList<WebItem> list = myDatabase.getWebItems(screenId);
        for (int i = 0; i < list.size(); i++) {
            WebItem _item = list.get(i);
            addWidgetOrdered(panelID, new WebTask(this, _item));
        }

    }




}
