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

    public static HorizontalScrollView bottomScrollView;
    public static CallbackContainer mainScreen;
    public static ClassDatabase database;
    public static DbAdapter alarmHistory;
    public static DataStore dataStore;
    public static ActivityMain instance;
    public static Resources resources;
    public static ArrayList<PageItem> panels;
    public static ImageView selectionIndicator;
    public static MediaPlayer alarmPlayer;
    public static int iconState;
    public static Bitmap alarmBitmap;
    public static ImageView connectIcon;
    public static int currentPanelIndex;
    public static MirrorRelativeLayout panelContainer;
    public static ScrollView scrollView;
    public static AppState appState = new AppState();
    public static AlarmSettings alarmSettings = new AlarmSettings();
    public static b0.o_2 generalSettings = new b0.o_2();
    public static CommunicationSettings communicationSettings = new CommunicationSettings();
    public static IntRange alarmTimeouts = new IntRange(1, -1);
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static boolean editMode = true;
    public static String extensionVrc = ".vrc";
    public static int activeConnections = 0;
    public static ArrayList<String> emailAddresses = new ArrayList<>();
    public static int layoutMode;
    public static View copiedWidget;
    public static String ipPattern;
    public static ArrayList<BluetoothConnection> activeDevices;
    public static long alarmStartTime;
    public static int alarmCounter;
    public static long lastTime;
    public static int defaultWidth;
    public static int defaultHeight;
    public static int minWidth;
    public static int currentPanel;
    public static int activationState;
    public static int selectedIndex;
    public static ArrayList<RemoteClient> clients;
    public static boolean alarmActive;
    public static Bitmap background;
    public static int[] colors; // widget limit for each widget category
    public static int alpha;
    public static boolean dirty;
    public static int gridSpacingX;
    public static int gridSpacingY;
    public static boolean legacyProject;
    public static boolean receiverRegistered;
    public static Runnable blinkTask;
    public static int requestCode;

    public String lastMessage = "";
    public boolean flagS = true;
    public Timer timer = new Timer();
    public final Handler handler = new Handler();
    public PowerManager.WakeLock wakeLock = null;
    public boolean active = true;
    public final BluetoothStateReceiver bluetoothReceiver = new BluetoothStateReceiver();
    public boolean databaseInitialising = false;
    public boolean flagC = true;
    public ServerStartTask adapterListener = new ServerStartTask();

    static {
        new ArrayList<>();
        new ArrayList<>();
        layoutMode = 2;
        copiedWidget = null;
        // Matches a dotted IPv4 address with each of its four parts from 0 to 255.
        ipPattern = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
        activeDevices = new ArrayList<>();
        alarmStartTime = 1L;
        alarmCounter = 0;
        lastTime = 0L;
        defaultWidth = 200;
        defaultHeight = 100;
        minWidth = 40;
        currentPanel = 40;
        activationState = 0;
        // -1 means no widget is selected.
        selectedIndex = -1;
        clients = new ArrayList<>();
        alarmActive = false;
        background = null;
        colors = new int[]{12, 8, 4, 4};
        alpha = 155;
        dirty = false;
        gridSpacingX = 100;
        gridSpacingY = 100;
        legacyProject = false;
        new Defaults();
        receiverRegistered = true;
        // toggles the connection icon every 500 ms while connected
        blinkTask = new Runnable() {
            @Override
            public final void run() {
                if (ActivityMain.iconState == 0) {
                    ActivityMain.iconState = 1;
                } else {
                    ActivityMain.iconState = 0;
                }

                // The chain reposts only while exactly one connection is active, so it ends by
                // itself on the first run after that count changes. Each run posts at most one
                // follow-up.
                if (ActivityMain.activeConnections == 1) {
                    if (ActivityMain.iconState == 0) {
                        ActivityMain.connectIcon.setImageResource(com.lorvovik.virtuino.R.drawable.icon_virtuino_connect);
                    } else {
                        ActivityMain.connectIcon.setImageResource(com.lorvovik.virtuino.R.drawable.icon_virtuino_connect_);
                    }

                    new Handler().postDelayed(ActivityMain.blinkTask, 500L);
                }
            }
        };
        requestCode = 1001;
    }

    /**
     * True while appState.state is 0 or edit mode is on.
     */
    public static boolean isEditable(){
        if(appState.state==0 || editMode)return true;
        else return false;
    }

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

    /**
     * Clears the widget selection and shows the page at position. The selection indicator stays
     * visible while a widget is copied.
     */
    public static void selectPage(int position){
        selectedIndex=-1;
        if(copiedWidget==null) selectionIndicator.setVisibility(View.GONE);

        currentPanelIndex=position;
        // With exactly one connection and a configured command, the selected page id is written to
        // memory. A position outside panels writes -1.
        if(activeConnections==1)
        {
            double pageID=-1;
            if(position>=0 && position<panels.size()) {
                pageID=panels.get(position).id;
            }
            if (alarmTimeouts.command != -1) {
                Command cc =new Command(alarmTimeouts.device, alarmTimeouts.command, alarmTimeouts.channel,pageID,0,0,0);
                cc.status= 1;
                alarmTimeouts.lastValue=pageID;
                ActivityMain.writeValueToMemory(cc);
            }
        }

        // The resize runs 200 ms later, after the visibility changes below have been applied.
        final Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                resizeLayout(currentPanelIndex);
            }
        }, 200);

        // Child i of panelContainer is the page at panels position i; the widget-counting methods
        // rely on the same order.
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(i);
            if(currentPanelIndex==i){
                rl.setVisibility(View.VISIBLE);
                setPanelBackground(editMode);
            }
            else {
                rl.setVisibility(View.GONE);
            }
        }

        if(mainScreen!=null) {
            int selectedPanelID=-1;
            // An invalid currentPanelIndex leaves the id at -1, so no tab is highlighted.
            try {selectedPanelID = panels.get(currentPanelIndex).id;}catch(Exception e){}
            // highlight the tab of the selected page and scroll it into view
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
        }
    }

    /**
     * Types in category -1 are never counted.
     */
    public static int countWidgetsOfType(int categoryCode){
        int cnt=0;
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(i);
            int count = rl.getChildCount();
            for (int j = 0; j < count; j++) {

                if(rl.getChildAt(j) instanceof PanelWidget2){
                    PanelWidget2 v = (PanelWidget2)rl.getChildAt(j);
                    int code=getWidgetCategory(v.getType());
                    if(code>=0 && categoryCode==code )cnt++;
                }
                if(rl.getChildAt(j) instanceof ControlWidget){
                    ControlWidget v = (ControlWidget)rl.getChildAt(j);
                    int code=getWidgetCategory(v.getType());
                    if(code>=0 && categoryCode==code) cnt++;
                }
            }
        }
        return cnt;
    }

    /**
     * selectPanelID is matched against the position in panels, and that page's id is then used to
     * find its tab. Pages whose kind is not 0 get no tab, so tab and panel positions can differ.
     */
    public static void rebuildTabs(int selectPanelID){
        mainScreen.tabLayout.removeAllViews();
        int selectedIndex=-1;
        for (int t = 0; t < panels.size(); t++) {
            PageItem item=panels.get(t);
            if(item.kind!=0)continue;//no tab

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

            if(selectPanelID==t){
                selectedIndex=item.id;
            }
        }

        // A page id below 0 is never selected, and if no position matched, no tab is selected.
        if(selectedIndex>=0){
            for (int i = 0; i < mainScreen.tabLayout.getChildCount(); i++) {
                CallbackContainer.TabButton tb=(CallbackContainer.TabButton)mainScreen.tabLayout.getChildAt(i);
                if(tb.tabId==selectedIndex){
                    mainScreen.select(i);
                    break;
                }
            }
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
     * An index below 0 means the current page. The height is at least the scroll view's height and
     * grows to the lowest widget bottom. Example: view height 800 with a widget at y 700 and
     * height 200 gives 900.
     */
    public static void resizeLayout(int index){
        if(index<0)index=currentPanelIndex;
        float maxY=scrollView.getHeight();
        RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(index);

        for (int j = 0; j < rl.getChildCount(); j++) { // get widget  max y to resize layout
            View view=rl.getChildAt(j);
            float end=view.getY()+view.getHeight();
            if(maxY<end){
                maxY=end;
            }
            rl.setLayoutParams(new RelativeLayout.LayoutParams(scrollView.getWidth(),(int)maxY));
        }

    }

    public static int getScrollWidth(){
        return scrollView.getWidth();
    }
    /**
     * Returns the larger of the highest view order plus one and the child count. Orders 0, 3, 7 on
     * three children give 8; orders 0, 0 on two children give 2; an empty page gives 0.
     */
    public static int getNextViewOrder(){
        int max=-1;
        RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(currentPanelIndex);
        for (int i = 0; i < rl.getChildCount(); i++) {
            View v= rl.getChildAt(i);

            if(v instanceof PanelWidget2){
                PanelWidget2 w=(PanelWidget2)v ;
                if(w.getViewOrder()>=max)max=w.getViewOrder();
            }else{
                ControlWidget w=(ControlWidget)v;
                if(w.getViewOrder()>=max)max=w.getViewOrder();
            }

        }
        max++;
        if(max<rl.getChildCount())max=rl.getChildCount();
        return max;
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

    // category of a widget type, -1 for types without a limit
    public static int getWidgetCategory(int type) {
        switch (type) {
            case 5000:
            case 6000:
            case 9001:
            case 14000:
            case 15000:
            case 16000:
            case 17000:
            case 19000:
            case 21000:
            case 38000:
            case 42000:
            case 44000:
            case 49000:
            case 70000:
            case 700001:
            case 700002:
                return 1;
            case 7000:
            case 11000:
            case 60000:
                return -1;
            case 10000:
            case 24000:
            case 25000:
            case 31000:
            case 32000:
            case 32001:
            case 39000:
            case 41000:
            case 50000:
                return 2;
            case 27000:
            case 28000:
            case 29000:
            case 33000:
            case 34000:
            case 40000:
            case 43000:
            case 45000:
            case 46000:
            case 47000:
            case 48000:
                return 3;
            default:
                return 0;
        }
    }

    // 0 ==, 1 !=, 2 >=, 3 <=, 4 >, 5 <
    public static boolean compareValues(double value1, double value2, int operator) {
        // Any operator outside 0 to 5 gives false. A NaN operand makes every operator false except
        // 1.
        if (operator != 0) {
            if (operator != 1) {
                if (operator != 2) {
                    if (operator != 3) {
                        if (operator != 4) {
                            if (operator != 5) {
                                return false;
                            }
                            return value1 < value2;
                        }
                        return value1 > value2;
                    }
                    return value1 <= value2;
                }
                return value1 >= value2;
            }
            return value1 != value2;
        }
        return value1 == value2;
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
     * Activation states 1 and 2 skip the limit. State 0 enforces colors[category] across all
     * pages; any other state counts but never refuses. Example: category 2 allows 4, so a fifth
     * such widget is refused while 4 exist anywhere.
     */
    public static boolean canAddWidget(int widgetType) {
        int state = activationState;
        if (state != 1 && state != 2) {
            int category = getWidgetCategory(widgetType);
            // Category -1 types have no limit and are always allowed.
            if (category == -1) {
                return true;
            }
            int count = 0;
            for (int i = 0; i < panels.size(); i++) {
                RelativeLayout rl = (RelativeLayout) panelContainer.getChildAt(i);
                for (int j = 0; j < rl.getChildCount(); j++) {
                    View v = rl.getChildAt(j);
                    if (v instanceof PanelWidget2) {
                        int code = getWidgetCategory(((PanelWidget2) rl.getChildAt(j)).getType());
                        if (category != code || code < 0) {
                            continue;
                        }
                    } else {
                        if (!(v instanceof ControlWidget)) {
                            continue;
                        }
                        int code = getWidgetCategory(((ControlWidget) rl.getChildAt(j)).getType());
                        if (category != code || code < 0) {
                            continue;
                        }
                    }
                    count++;
                }
            }
            // Category 0, the default for unlisted types, is limited by colors[0].
            if (activationState == 0 && count >= colors[category]) {
                return false;
            }
        }
        return true;
    }

    public static void saveEditMode(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CommonPrefs", 0).edit();
        editor.putBoolean("editMode", enabled);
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
