/*
 * Builds the widgets of one page from rows stored for a panel, and runs the dialog that creates or
 * edits a panel. Each add method asks the shared database object for one kind of item belonging to
 * a panel, wraps every item in its matching widget class, and passes it with the page index to
 * addWidgetOrdered. showPanelSettings keeps several pieces of shared state in step: the in-memory
 * panels list, the child views of screenRL, the stored "panel" table and the tab labels of
 * mainScreen. After any change of position, each panel's order is renumbered to its list index and
 * saved before the tabs are rebuilt.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;

import core.AlarmConfig;
import core.AlarmSettings;
import core.AlarmStore;
import core.BitmapLoader;
import core.ChannelAction;
import core.ChannelItem;
import core.ColorSelector;
import core.CounterAction;
import core.CounterItem;
import core.DeviceAction;
import core.DeviceItem;
import core.EventAction;
import core.EventItem;
import core.GroupAction;
import core.GroupItem;
import core.ImageSelector;
import core.LogAction;
import core.LogItem;
import core.MacroAction;
import core.MacroItem;
import core.OdWidget;
import core.OdWidgetItem;
import core.PageItem;
import core.PinItem;
import core.ProjectSettings;
import core.RelayAction;
import core.RelayItem;
import core.ScheduleAction;
import core.ScheduleItem;
import core.SensorAction;
import core.SensorItem;
import core.ToastHelper;
import core.VariableAction;
import core.VariableItem;
import core.WidgetAction;
import core.WidgetItem;

/**
 * The activity also implements SensorEventListener, so it can be registered directly as the
 * receiver of sensor events.
 */
public class ActivityMain extends Activity implements SensorEventListener{
    @SuppressLint("SimpleDateFormat")
    public static boolean startFlag = true;
    public static boolean reloadFlag = false;
    public static int statusCode;
    public static int modeCode;
    public static boolean pausedFlag;
    public static int pageCode;
    public static boolean activeFlag;
    public static int stepCode;
    public boolean firstFocus = true;
    /**
     * Both factors start at 1, and keepAwake and keepWifi start true, until other code changes
     * them.
     */
    public int factorX = 1;
    public int factorY = 1;
    public boolean keepAwake = true;
    public boolean keepWifi = true;

    /**
     * Gets the widget rows for panelID and adds them to the page one by one, in the order the list
     * returns them. An empty list adds nothing and leaves the page unchanged.
     */
    public final void addWidgetActions(int page,int panelID) {
        ArrayList<WidgetItem> array = database.getWidgets(panelID);
        for (int i = 0; i < array.size(); i++) {
            WidgetItem pn = array.get(i);
            WidgetAction wd = new WidgetAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }

    public final void addEventActions(int page,int panelID) {
        ArrayList<EventItem> array = database.getEvents(panelID);
        for (int i = 0; i < array.size(); i++) {
            EventItem pn = array.get(i);
            EventAction wd = new EventAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }

    /**
     * PinAction is resolved from this package because it is not imported from core, unlike most of
     * the action classes here.
     */
    public final void addPinActions(int page,int panelID) {
        ArrayList<PinItem> array = database.getPins(panelID);
        for (int i = 0; i < array.size(); i++) {
            PinItem pn = array.get(i);
            PinAction wd = new PinAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }

    public final void addRelayActions(int page,int panelID) {
        ArrayList<RelayItem> array = database.getRelays(panelID);
        for (int i = 0; i < array.size(); i++) {
            RelayItem pn = array.get(i);
            BaseWidget wd;
            // Only mode 1 builds the toggle variant. Every other mode value, including 0 and
            // unknown values, falls back to a plain RelayAction.
            if (pn.mode == 1) {
                wd = new RelayToggleAction (this, pn );
            } else wd = new RelayAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }

    public final void addScheduleActions(int page,int panelID) {
        // The extra false argument is passed as is to getSchedules. Every row it returns is added
        // to the page.
        ArrayList<ScheduleItem> array = database.getSchedules(panelID,false);
        for (int i = 0; i < array.size(); i++) {
            ScheduleItem pn = array.get(i);
            ScheduleAction wd = new ScheduleAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }

    /**
     * index must be -1 to create a new panel, or a valid position in panels to edit that panel.
     * The dialog stays open when the user taps outside it, so it closes only through OK or back.
     */
    public final void showPanelSettings(final int index) {
        Dialog dialog = new Dialog(ActivityMain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selected_panel_settings);
        dialog.setCanceledOnTouchOutside(false);
        final EditText panelNameET = (EditText) dialog.findViewById(R.id.ET_panelName);
        final CheckBox CheckBoxRefresh = (CheckBox) dialog.findViewById(R.id.CB_refreshPanelStatus);
        final CheckBox CheckSecret = (CheckBox) dialog.findViewById(R.id.CB_secret);
        final TextView order=(TextView)dialog.findViewById(R.id.TV_panelOrder);
        final TextView TV_panelBackgroundType=(TextView)dialog.findViewById(R.id.TV_backgroundType);
        final ImageView IV_backgroundSystem=(ImageView)dialog.findViewById(R.id.IV_panelBackgroundSystem);
        final TextView TV_colorBackground=(TextView)dialog.findViewById(R.id.TV_panelBackgroundColor);
        final ImageView IV_backgroundCustom=(ImageView)dialog.findViewById(R.id.IV_panelBackgroundCustom);
        final TextView TV_repeatState = (TextView) dialog.findViewById(R.id.TV_repeatState);
        final TextView TV_panelID = (TextView) dialog.findViewById(R.id.TV_panelID);


        // These are the three background editors: system image, color and custom image. Their
        // positions match the background type values 0, 1 and 2 in the type list built below.
        final RelativeLayout[] RL_dialogBackground=new RelativeLayout[]{
                (RelativeLayout)dialog.findViewById(R.id.RL_panelBackground1),
                (RelativeLayout)dialog.findViewById(R.id.RL_panelBackground2),
                (RelativeLayout)dialog.findViewById(R.id.RL_panelBackground3)
        };


        ImageView ok=(ImageView)dialog.findViewById(R.id.IV_OK);
        ok.setOnTouchListener(ToastHelper.highlightTouchListener);
        IV_backgroundSystem.setOnTouchListener(ToastHelper.highlightTouchListener);


        // For a new panel, this blank item supplies the initial dialog values: black background
        // and background index 0. Its order is set to panels.size(), which places it after all
        // existing panels.
        PageItem panel = new PageItem(-1,"",0,0,0,0,0, Color.parseColor("#000000"),0,0,0,0,null);
        if (index>=0) {panel = panels.get(index);} else panel.order = panels.size();

        panelNameET.setText(panel.name);
        if (panel.refreshState == 1){
            CheckBoxRefresh.setChecked(true);
        } else CheckBoxRefresh.setChecked(false);

        if (panel.hidden == 1){
            CheckSecret.setChecked(true);
        } else CheckSecret.setChecked(false);

        // The hidden checkbox is disabled for the first panel, so its stored hidden value cannot
        // be changed from this dialog.
        if (index==0) CheckSecret.setEnabled(false);

        final ArrayList<Integer> arrayDrawable = new ArrayList<Integer>();
        // Only the first ten background drawables are offered. panel.backgroundId is later used as
        // an index into this list, so it must be between 0 and 9, or the lookup further down
        // throws.
        for (int i=0;i<10;i++) arrayDrawable.add(BitmapLoader.backgroundDrawables[i]);
        // The same holder object is passed to BackgroundIconClickListener and read again in the OK
        // handler, so whatever index is stored there at click time is what gets saved.
        common.SelectionIndexHolder selectedIconIndex = new common.SelectionIndexHolder(panel.backgroundId);
        TV_panelID.setText("" + panel.id);

        //===================panel order selection
        final int startedPanelOrder = panel.order;
        Log.e("devtag","-----------startedPanelOrder="+startedPanelOrder);
        final ArrayList<String> panelOrderNames=new ArrayList<String>();
        // Order labels are 1-based, while selection indexes are 0-based. For example, with 3
        // panels the labels are "1", "2", "3". A new panel adds a fourth "last" entry at index 3,
        // which matches its starting order of panels.size().
        for (int i=0;i<panels.size();i++) panelOrderNames.add((i+1)+"");
        if (index<0)panelOrderNames.add(resources.getString(R.string.last_panel));
        ListSelector selectPanelOrder = new ListSelector(this, startedPanelOrder, order, panelOrderNames, 0, null);

        //===================background repeat selection
        final ArrayList<String> panelRepeatedBackground=new ArrayList<String>();
        panelRepeatedBackground.add(resources.getString(R.string.panel_repeated_background));
        panelRepeatedBackground.add(resources.getString(R.string.panel_stretch_background));
        ListSelector selectRepeatedBackground = new ListSelector(this, panel.repeatState, TV_repeatState, panelRepeatedBackground, 0, null);

        //=========Set background layout
        for (int k=0;k<RL_dialogBackground.length;k++){
            // Only the editor for the current background type is shown. INVISIBLE, unlike GONE,
            // keeps the hidden layouts' space in the dialog.
            if (k == panel.backgroundType) RL_dialogBackground[k].setVisibility(RelativeLayout.VISIBLE); else  RL_dialogBackground[k].setVisibility(RelativeLayout.INVISIBLE);
        }
        //====================background type selection
        final ArrayList<String> panelBackground=new ArrayList<String>();
        panelBackground.add(resources.getString(R.string.panel_default_background));
        panelBackground.add(resources.getString(R.string.panel_color_background));
        panelBackground.add(resources.getString(R.string.panel_custom_background));
        // The selector is given the three editor layouts so that a type change can act on them.
        // Its selected value is read only when OK is pressed.
        ListSelector selectedBackgroundType = new ListSelector(this, panel.backgroundType, TV_panelBackgroundType, panelBackground, 0, new BackgroundTypeSelectListener(RL_dialogBackground));

        final ColorSelector panelColor = new ColorSelector(this, TV_colorBackground, panel.backgroundColor);
        final ImageSelector panelCustom = new ImageSelector(this, panel.image, IV_backgroundCustom);
        IV_backgroundSystem.setImageResource(arrayDrawable.get(selectedIconIndex.value));
        IV_backgroundSystem.setOnClickListener(new BackgroundIconClickListener(arrayDrawable, selectedIconIndex, IV_backgroundSystem));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = panelNameET.getText().toString();
                // An empty name skips all saving, but the dialog is still dismissed below, so the
                // user's edits are discarded silently.
                if (string.length() > 0) {
                    int refresh;
                    if (CheckBoxRefresh.isChecked()) {
                        refresh = 1;
                    } else refresh = 0;

                    int secret;
                    if (CheckSecret.isChecked()) {
                        secret = 1;
                    } else secret = 0;

                    PageItem panel;
                    if (index == -1) {
                        // A new panel takes every value from the dialog's selectors at the moment
                        // OK is pressed. Its id stays -1 until the database insert returns a row
                        // id.
                        panel = new PageItem(-1, string, selectedIconIndex.value, refresh, 0, selectedBackgroundType.selected, selectRepeatedBackground.selected, panelColor.color, 0, 0, 0, secret, panelCustom.image);
                        // The same selected position is used for the list and for screenRL. This
                        // keeps each panel's layout at the child index equal to its index in
                        // panels.
                        panels.add(selectPanelOrder.selected, panel);
                        //=========Add the panel
                        RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        RelativeLayout panelLayout = new RelativeLayout(instance);
                        panelLayout.setLayoutParams(panelLayoutParams);
                        screenRL.addView(panelLayout, selectPanelOrder.selected);

                        //=========Store the panel
                        SQLiteDatabase writableDatabase = database.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        // rowId starts at 0, so an exception inside the try leaves it at 0.
                        // SQLiteDatabase.insert returns -1 when the insert fails. Both cases fail
                        // the panelID > 0 check below.
                        long rowId = 0L;
                        try {
                            values.put("name", panel.name);
                            values.put("backgroundID", Integer.valueOf(panel.backgroundId));
                            values.put("refreshState", Integer.valueOf(panel.refreshState));
                            values.put("backgroudType", Integer.valueOf(panel.backgroundType));
                            values.put("repeatState", Integer.valueOf(panel.repeatState));
                            values.put("backgroundColor", Integer.valueOf(panel.backgroundColor));
                            values.put("image", ToastHelper.bitmapToBytes(panel.image));
                            values.put("clonable", Integer.valueOf(panel.clonable));
                            values.put("hidden", Integer.valueOf(panel.hidden));
                            values.put("description", "");
                            values.put("clonableServerID", Integer.valueOf(panel.clonableServerId));
                            values.put("deleteByUser", Integer.valueOf(panel.deleteByUser));
                            rowId = writableDatabase.insert("panel", null, values);
                        } catch (Exception e) {
                        }
                        writableDatabase.close();

                        int panelID = (int) rowId;
                        // The id is assigned and the orders are saved only after a successful
                        // insert. For example, inserting at position 1 of [A, B] gives [A, New,
                        // B], with orders 0, 1 and 2.
                        if (panelID>0) {
                            panel.id = panelID;
                            for (int i = 0; i < panels.size(); i++) panels.get(i).order = i;
                            database.savePanelOrder(panels);
                            // The tabs are rebuilt only while mainScreen exists. The index passed
                            // is the panel currently shown, not the new panel.
                            if (mainScreen != null) rebuildTabs(currentPanelIndex);
                        }

                    }else{
                        // The tab label is renamed right away, but only when mainScreen exists and
                        // index addresses an existing tab child. This bounds check prevents
                        // getChildAt from returning null.
                        if (mainScreen!=null && index>=0 && index<mainScreen.container.getChildCount()) ((SessionStore.TabLabel)mainScreen.container.getChildAt(index)).setText(string);
                        PageItem panel1 = panels.get(index);
                        panel1.name = string;
                        panel1.backgroundId = selectedIconIndex.value;
                        panel1.refreshState = refresh;
                        panel1.backgroundType = selectedBackgroundType.selected;
                        panel1.backgroundColor = panelColor.color;
                        // clonable is always reset to 0 on edit. clonableServerId and deleteByUser
                        // are written back with their existing values.
                        panel1.image=panelCustom.image;
                        panel1.repeatState = selectRepeatedBackground.selected;
                        panel1.clonable = 0;
                        panel1.hidden = secret;

                        //=========Update the stored panel
                        SQLiteDatabase writableDatabase = database.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        try {
                            values.put("name", panel1.name);
                            values.put("backgroundID", Integer.valueOf(panel1.backgroundId));
                            values.put("refreshState", Integer.valueOf(panel1.refreshState));
                            values.put("backgroudType", Integer.valueOf(panel1.backgroundType));
                            values.put("repeatState", Integer.valueOf(panel1.repeatState));
                            values.put("backgroundColor", Integer.valueOf(panel1.backgroundColor));
                            values.put("hidden", Integer.valueOf(panel1.hidden));
                            values.put("image", ToastHelper.bitmapToBytes(panel1.image));
                            values.put("clonable", Integer.valueOf(panel1.clonable));
                            values.put("clonableServerID", Integer.valueOf(panel1.clonableServerId));
                            values.put("deleteByUser", Integer.valueOf(panel1.deleteByUser));
                            // The row is matched by the panel's database id, not by its list
                            // position, so reordering does not affect which row is updated.
                            writableDatabase.update("panel", values, "ID = ?", new String[]{String.valueOf(panel1.id)});
                        } catch (Exception e) {
                        }
                        writableDatabase.close();

                        // startedPanelOrder equals index as long as every panel's order matches
                        // its list position, which the renumbering here and in the insert branch
                        // maintains. For example, moving order 0 to 2 in [A, B, C, D] gives [B, C]
                        // after the removal and [B, C, A, D] after the insertion.
                        if (startedPanelOrder!=selectPanelOrder.selected) {
                            panel1 = panels.get(startedPanelOrder);
                            panels.remove(startedPanelOrder);
                            panels.add(selectPanelOrder.selected, panel1);
                            // Orders are renumbered over the whole list, so every panel between
                            // the old and new positions shifts by one before savePanelOrder stores
                            // them.
                            for (int i = 0; i < panels.size(); i++) panels.get(i).order = i;
                            database.savePanelOrder(panels);
                            if (mainScreen!=null)rebuildTabs(currentPanelIndex);
                        }

                    }


                }
                // The dialog is dismissed on every OK press, whether or not anything was saved.
                dialog.dismiss();
            }
        });




        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(ToastHelper.highlightTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog without reading any field, so nothing is written to the
                // list or the database.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void addDeviceActions(int page,int deviceID) {
        // The id parameter is passed straight to getDevices. Each device row becomes a
        // DeviceAction on the given page.
        ArrayList<DeviceItem> array1 = database.getDevices(deviceID);
        for (int i = 0; i < array1.size(); i++) {
            DeviceItem board = array1.get(i);
            DeviceAction ac1 = new DeviceAction(this, board);
            addWidgetOrdered(page, ac1);

        }

    }

    public final void addOdWidgets(int page,int panelID) {
        // The items here are OdWidget instances, not an Action class. They are still added through
        // the same addWidgetOrdered path as the other item kinds.
        ArrayList<OdWidgetItem> array = database.getOdWidgets(panelID);
        for (int i = 0; i < array.size(); i++) {
            OdWidgetItem widgetOD = array.get(i);
            OdWidget wd = new OdWidget (this, widgetOD );
            addWidgetOrdered(page, wd);
        }
    }

    public final void addSensorActions(int page,int panelID) {
        ArrayList<SensorItem> array = database.getSensors(panelID);
        for (int i = 0; i < array.size(); i++) {
            SensorItem customChart = array.get(i);
            SensorAction wd = new SensorAction (this, customChart );
            addWidgetOrdered(page, wd);
        }
    }

    public final void addGroupActions(int page,int panelID) {
        ArrayList<GroupItem> array = database.getGroups(panelID);
        for (int i = 0; i < array.size(); i++) {
            GroupItem pn = array.get(i);
            GroupAction wd = new GroupAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }
    public final void addLogActions(int page,int panelID) {
        ArrayList<LogItem> array = database.getLogs(panelID);
        for (int i = 0; i < array.size(); i++) {
            LogItem pn = array.get(i);
            LogAction wd = new LogAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }

    public final void addVariableActions(int page,int panelID) {
        ArrayList<VariableItem> array = database.getVariables(panelID);
        for (int i = 0; i < array.size(); i++) {
            VariableItem pn = array.get(i);
            VariableAction wd = new VariableAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }


    public final void addChannelActions(int page,int panelID) {
        ArrayList<ChannelItem> array = database.getChannels(panelID);
        for (int i = 0; i < array.size(); i++) {
            ChannelItem pn = array.get(i);
            ChannelAction wd = new ChannelAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }

    public final void addMacroActions(int page,int panelID) {
        ArrayList<MacroItem> array = database.getMacros(panelID);
        for (int i = 0; i < array.size(); i++) {
            MacroItem pn = array.get(i);
            MacroAction wd = new MacroAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }

    public final void addCounterActions(int page,int panelID) {
        ArrayList<CounterItem> array = database.getCounters(panelID);
        for (int i = 0; i < array.size(); i++) {
            CounterItem pn = array.get(i);
            CounterAction wd = new CounterAction (this, pn );
            addWidgetOrdered(page, wd);
        }
    }

                        ProjectSettings setup = databaseInfo.getProjectSettings();
                        setup.filePath = filePath;
                        databaseInfo.saveProjectSettings(setup);
                        databaseInfo.finishImport();

}
