package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import core.AlarmSettings;
import core.AppState;
import core.Command;
import core.CommunicationSettings;
import core.ControlWidget;
import core.DataStore;
import core.DbAdapter;
import core.IntRange;
import core.LicenceDatabase;
import core.MemoryValue;
import core.PageItem;
import core.PanelWidget2;
import core.RecorderWidget;
import core.RemoteClient;
import core.TabScroller;

public class ActivityMain extends Activity implements SensorEventListener {

    public static DataStore dataStore;
    @SuppressLint("SimpleDateFormat")
    public static ArrayList<BluetoothConnection> activeDevices;
    public static ArrayList<RemoteClient> clients;
    public static boolean receiverRegistered;

    public boolean flagC = true;

        clients = new ArrayList<>();
        new Defaults();
        receiverRegistered = true;


    /**
     * The file name ends with the prefix from the first settings row, then ".vrc". With no rows,
     * or on an SQLException, the prefix is empty.
     */
    public static String buildFileName(int panelId,int txtSuffix) {
        StringBuilder fileName = androidx.fragment.app.t0_2.e(androidx.activity.e_2.i("vcb", txtSuffix) + "_field" + panelId, "_");

        String pefix;
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT  * FROM settings", null);
        try {
            if (cur.moveToFirst()) {
                pefix = cur.getString(cur.getColumnIndex("filePefix"));
            } else {
                pefix = "";
            }
        } catch (SQLException e) {
            pefix = "";
        }
        // The cursor and database are closed here. An exception other than SQLException skips both
        // closes.
        cur.close();
        db.close();
        return fileName.append(pefix).append(extensionVrc).toString();

    }

            if (alarmTimeouts.command != -1) {
                Command cc =new Command(alarmTimeouts.device, alarmTimeouts.command, alarmTimeouts.channel,pageID,0,0,0);
                cc.status= 1;
                alarmTimeouts.lastValue=pageID;
                ActivityMain.writeValueToMemory(cc);
            CallbackContainer tabs = mainScreen;
            for (int i = 0; i < tabs.tabLayout.getChildCount(); i++) {
                CallbackContainer.TabButton tb = (CallbackContainer.TabButton) tabs.tabLayout.getChildAt(i);
                if (tb.tabId == selectedPanelID) {
                    tb.setTextColor(Color.parseColor("#FFFFFF"));
                    Log.e("debug", "===================childIndex=" + i);
                    HorizontalScrollView tabScroll = tabs.scrollView;
                    new Handler().post(new TabScroller(tb, tabScroll));
                    tabs.selectedTab = i;
                } else {
                    tb.setTextColor(Color.parseColor("#848484"));
                }
            }


        mainScreen.tabLayout.removeAllViews();
            CallbackContainer tabs = mainScreen;
            CallbackContainer.TabButton button = tabs.new TabButton(tabs.context);
            button.setText(item.title);
            button.tabId = item.id;
            // A fresh id for each tab is needed so the next tab can be placed RIGHT_OF it.
            button.setId(++tabs.lastTabId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (tabs.tabLayout.getChildCount() > 0) {
                ViewGroup tabLayout = tabs.tabLayout;
                params.addRule(RelativeLayout.RIGHT_OF, tabLayout.getChildAt(tabLayout.getChildCount() - 1).getId());
            }
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.parseColor("#848484"));
            button.setClickable(true);
            tabs.tabLayout.addView(button);
            tabs.updateTabs();
            for (int i = 0; i < mainScreen.tabLayout.getChildCount(); i++) {
                CallbackContainer.TabButton tb=(CallbackContainer.TabButton)mainScreen.tabLayout.getChildAt(i);
                if(tb.tabId==selectedIndex){
                    mainScreen.select(i);
                    break;
                }
            }

    public static BluetoothConnection findDevice(int deviceID){
        for (int i = 0; i <activeDevices.size() ; i++) {
            if(activeDevices.get(i).deviceId==deviceID){
                return activeDevices.get(i);
            }
        }
        return null;
    }

    public static BluetoothConnection getDevice(int deviceID){
        for (int i = 0; i <activeDevices.size() ; i++) {
            BluetoothConnection device = activeDevices.get(i);
            if(device.deviceId==deviceID){
                return device;
            }
        }
        return null;
    }



    /**
     * Target -1 gives 0. Server targets pass -1 and 0 as parameters except 400, which passes
     * param1 and param2. Device registers take addresses 0 to 255; a missing device or
     * out-of-range address gives 0.
     */
    public static double getValue(int target,int address,int deviceId,int param1,int param2){
        double returnValue = 0;

        switch (target){
            case -1: {
                return 0;//no target
            }
            case 100:
            case 200:
            case 300:
            case 1001:
            case 500: {
                returnValue =getServerValue(address,deviceId,-1,0);
                return returnValue;
            }
            case 400: {
                return getServerValue(address,deviceId,param1,param2);
            }
            case 1010: {
                BluetoothConnection d = getDevice(deviceId);
                if (d != null && address >= 0 && address < 256) {
                    returnValue = d.getValue(address);
                }
                return returnValue;
            }
            case 501:
            case 2300:
            case 2400:
            case 2500: {
                BluetoothConnection d = getDevice(deviceId);
                if (d != null && address >= 0 && address < 256) {
                    try {
                        return d.registers[address].value;
                    } catch (Exception e) {
                        return returnValue;
                    }
                }
                return returnValue;
            }
        }
        return returnValue;
    }

    /**
     * Unknown targets and failed lookups give a MemoryValue of 0.0, except target 2001, which
     * returns a MemoryValue built with no argument.
     */
    public static MemoryValue getValueObject(int target,int address,int deviceId,int param1,int param2){
        MemoryValue returnValue = new MemoryValue(0.0);

        switch (target){
            case 100:
            case 200:
            case 300:
            case 1001:
            case 500: {
                returnValue =getServerValueObject(address,deviceId,-1,0);
                return returnValue;
            }
            case 400: {
                return getServerValueObject(address,deviceId,param1,param2);
            }
            case 1010: {
                BluetoothConnection d = getDevice(deviceId);
                if (d == null) return new MemoryValue(0.0);
                return (address >= 0 && address < 256) ? d.getValueObject(address) : new MemoryValue(0.0);
            }
            case 2001: {
                BluetoothConnection d = getDevice(deviceId);
                if (d == null) return new MemoryValue();
                MemoryValue[] values = d.systemValues;
                // System values take addresses 0 to 99 only.
                if (values != null && address >= 0 && address < 100) {
                    try {
                        return values[address];
                    } catch (Exception e) {}
                }
                return new MemoryValue();
            }
            case 501:
            case 2300:
            case 2400:
            case 2500: {
                BluetoothConnection d = getDevice(deviceId);
                if (d == null) return new MemoryValue(0.0);
                if (address >= 0 && address < 256) {
                    try {
                        return d.registers[address];
                    } catch (Exception e) {
                        return new MemoryValue(0.0);
                    }
                }
                return new MemoryValue(0.0);
            }
        }
        return returnValue;
    }

    public static void refreshCurrentPage() {
        RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(currentPanelIndex);
        for (int i=0; i<rl.getChildCount(); i++) {
            View ic=rl.getChildAt(i);

            if(ic instanceof PanelWidget2){
                PanelWidget2 pw = (PanelWidget2)ic ;
                pw.bind(i,database);
            }else {
                ControlWidget pw = (ControlWidget)ic;
                pw.bind(i,database);
            }
        }
    }

    /**
     * Hidden widgets become INVISIBLE only outside edit mode, so they keep their place in the
     * layout. In edit mode every widget is shown.
     */
    public static void refreshVisibility() {
        for (int i=0; i<panelContainer.getChildCount(); i++) {
            RelativeLayout panel=(RelativeLayout)panelContainer.getChildAt(i);
            int childCount=panel.getChildCount();
            for (int j=0; j<childCount; j++) {

                    if(panel.getChildAt(j) instanceof PanelWidget2){
                    PanelWidget2 w = (PanelWidget2)panel.getChildAt(j);
                    if(w.hidden & !editMode )w.setVisibility(View.INVISIBLE);
                    else w.setVisibility(View.VISIBLE);
                    w.invalidate();
                }else {
                ControlWidget w = (ControlWidget) panel.getChildAt(j);
                if(w.hidden& !editMode )w.setVisibility(View.INVISIBLE);
                else w.setVisibility(View.VISIBLE);
                w.invalidate();
                // A ControlWidget's overlay is redrawn too, so it stays in step with the widget.
                w.overlay.invalidate();
            }

            }}}

    // serverId -1 returns the recorders of all servers
    public static ArrayList<RecorderWidget> getRecorderWidgets(int serverId) {
        ArrayList<RecorderWidget> list = new ArrayList<>();
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout rl = (RelativeLayout) panelContainer.getChildAt(i);
            for (int j = 0; j < rl.getChildCount(); j++) {
                View v = rl.getChildAt(j);
                if (v instanceof PanelWidget2) {
                    PanelWidget2 w = (PanelWidget2) v;
                    if (w.getType() == 41000) {
                        RecorderWidget recorder = (RecorderWidget) w;
                        if (serverId == -1 || recorder.getRecorderServerID() == serverId) {
                            list.add(recorder);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Only the listed command codes produce a Command, with status 1. Every other code returns
     * null, which callers must check.
     */
    public static Command createCommand(int device,int command,int address){
        Command cc=null;

        switch (command){
            case 100:
            case 200:
            case 300:
            case 400:
            case 500:
            case 1001:
            case 2300:
            case 2400:
            case 2500:
                cc =new Command(device,command,address);
                cc.status= 1;
            break;
            default:{
                cc=null;
            }
        }

        return cc;
    }

    /**
     * Collects column index 2 of each row with receiveEmailState 1. The list is built apart and
     * then swapped in, so readers never see it half filled; an error keeps the rows read so far.
     */
    public static void loadEmailAddresses() {
        SQLiteOpenHelper helper = database;
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM emailUserSettings where receiveEmailState=1", null);
        db.beginTransaction();
        try {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {}
        androidx.activity.e_2.x(cursor, db);
        emailAddresses = list;
    }



    /**
     * Kept in the same private "CommonPrefs" file as the edit mode. commit writes before
     * returning.
     */
    public static void saveAppPassword(String password) {
        SharedPreferences.Editor editor = instance.getSharedPreferences("CommonPrefs", 0).edit();
        editor.putString("app_password", password);
        editor.commit();
    }



    /**
     * Calls update on every widget on every page, not only the visible one.
     */
    public static void updateAllWidgets() {
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout rl = (RelativeLayout) panelContainer.getChildAt(i);
            for (int j = 0; j < rl.getChildCount(); j++) {
                View v = rl.getChildAt(j);
                if (v instanceof PanelWidget2) {
                    ((PanelWidget2) v).update();
                }
                if (v instanceof ControlWidget) {
                    ((ControlWidget) v).update();
                }
            }
        }
    }

    /**
     * Updates only the row with ID 1; if that row does not exist, nothing is written. Errors are
     * ignored, and the database is still closed.
     */
    public static void saveLicence(int licence) {
        SQLiteDatabase db = new LicenceDatabase(instance).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("licence", Integer.valueOf(licence));
            db.update("licence", values, "ID = ?", new String[]{"1"});
        } catch (Exception e) {}
        db.close();
    }
}
