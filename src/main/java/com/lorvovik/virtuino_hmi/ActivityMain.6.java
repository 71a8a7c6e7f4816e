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
 * Holds application-wide state in static fields, with instance pointing at the running activity.
 * Panel pages in panelsContainer are kept index-aligned with panels.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    public static CallbackContainer callbackContainer;
    public static ClassDatabase projectStore;
    public static DbAdapter alarmDb;
    public static BitmapDrawable backgroundDrawable;
    public static ActivityMain instance;
    public static Resources res;
    public static ArrayList<PageItem> panels;
    public static ImageView selectionIcon;
    public static MediaPlayer alarmPlayer;
    public static int currentMode;
    public static java.text.DateFormat dateFormat;
    public static java.text.DateFormat secondaryDateFormat;
    public static RelativeLayout connectionsLayout;
    public static ImageView connectionIcon;
    public static ImageView alarmIcon;
    public static ImageView statusIcon;
    public static ImageView panelIcon;
    public static String currentPath = "";
    public static RelativeLayout mainLayout;
    public static RelativeLayout contentLayout;
    public static int currentPanelIndex;
    public static MirrorRelativeLayout panelsContainer;
    public static ScrollView scrollView;
    public static AlarmSettings alarmSettings = new AlarmSettings();
    public static IntRange defaultRange = new IntRange(1, -1);
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static byte dataMode = 2;
    public static DecimalFormat decimalFormat = new DecimalFormat("#.######");
    public static boolean optionEnabled = true;
    public static boolean optionActive = false;
    public static int defaultSize = 20;
    /**
     * Folder paths are appended to the external storage root's absolute path, so each one begins
     * and ends with a slash.
     */
    public static String excelFolder = "/virtuino/excel/";
    public static String projectsFolder = "/virtuino/projects/";
    public static String imagesFolder = "/virtuino/images/";
    public static String soundsFolder = "/virtuino/sounds/";
    public static String boardsDbFolder = "/virtuino/boardsDB/";
    public static String templatesFolder = "/virtuino/templates/";
    public static String customsFolder = "/virtuino/customs/";
    public static String sslTlsFolder = "/virtuino/ssl_tls/";
    public static String extensionVrb = ".vrb";
    public static String extensionVmp = ".vmp";
    public static String extensionVrc = ".vrc";
    public static String extensionXls = ".xls";
    public static String extensionSrv = ".srv";
    public static boolean startupFlag = false;
    public static int refreshInterval = 2000;
    public static boolean pendingReload = false;
    public static boolean pendingSave = false;
    public static boolean pendingRestart = false;
    public static boolean pendingUpdate = false;
    public static boolean pendingExit = false;
    public static RuntimeState runtimeState = new RuntimeState();
    public static SensorData sensorData = new SensorData();
    public static int serverCount = 0;
    public static ArrayList<String> pendingMessages = new ArrayList<>();
    public static ArrayList<ListEntry> listEntries = new ArrayList<>();
    public static int defaultTileIndex;
    public static String selectedFile;
    public static ArrayList<EventHandler> devices;
    public static int selectedViewIndex;
    public static boolean pauseState;
    public static int touchX;
    public static int touchY;
    public Dialog dialog;
    public String message = "";
    public Timer timer = new Timer();
    public final Handler handler = new Handler();
    public PowerManager.WakeLock wakeLock = null;
    public WifiManager.WifiLock wifiLock = null;
    public boolean firstStart = true;
    public boolean firstResume = true;
    public boolean firstLoad = true;
    public final RefreshTask refreshTask = new RefreshTask();
    public boolean isPaused = false;
    public boolean isVisible = true;
    public StatusCallback statusCallback = new StatusCallback();

    public interface PanelListener {}

    /**
     * Creates each folder under the external storage root only if it is missing. The mkdirs
     * results are ignored, and only an exception shows the permission warning.
     */
    public static void createFolders(Context context) {
        try {
            File toathelperrootFolder = Environment.getExternalStorageDirectory();

            File toathelperprojectFolder = new File(toathelperrootFolder.getAbsolutePath() + projectsFolder);
            if (!toathelperprojectFolder.exists()) {
                toathelperprojectFolder.mkdirs();
            }
            File toathelperexcelFolder = new File(toathelperrootFolder.getAbsolutePath() + excelFolder);
            if (!toathelperexcelFolder.exists()) {
                toathelperexcelFolder.mkdirs();
            }
            File toathelperimagesFolder = new File(toathelperrootFolder.getAbsolutePath() + imagesFolder);
            if (!toathelperimagesFolder.exists()) {
                toathelperimagesFolder.mkdirs();
            }
            File toathelpersoundsFolder = new File(toathelperrootFolder.getAbsolutePath() + soundsFolder);
            if (!toathelpersoundsFolder.exists()) {
                toathelpersoundsFolder.mkdirs();
            }
            File toathelpertemplatesFolder = new File(toathelperrootFolder.getAbsolutePath() + templatesFolder);
            if (!toathelpertemplatesFolder.exists()) {
                toathelpertemplatesFolder.mkdirs();
            }
            File toathelpercustomsFolder = new File(toathelperrootFolder.getAbsolutePath() + customsFolder);
            if (!toathelpercustomsFolder.exists()) {
                toathelpercustomsFolder.mkdirs();
            }
        } catch (Exception e) {
            ToastHelper.showWarning(context, res.getString(R.string.no_permission));
        }
    }

    public static void createShortcut(ActivityMain activity, ProjectInfo info) {
        // Before Android O the legacy install-shortcut broadcast is used. From O on, the pinning
        // request goes through ShortcutManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent shortcutIntent = new Intent(activity, ActivityMain.class);
            // 134217728 is 0x08000000, a single Intent flag bit.
            shortcutIntent.addFlags(134217728);
            shortcutIntent.putExtra("filename", info.filename);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.name);
            // info.icon must hold a Bitmap. It is scaled to 128x128 for both paths.
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap((Bitmap) info.icon, 128, 128, true));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            activity.sendBroadcast(addIntent);
            ToastHelper.showMessage(activity, "Shortcut created");
        } else {
            // Skip if a shortcut with the same label is already pinned
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            // Matching is by the label text, so a second project with the same name never gets a
            // shortcut. This path returns without any message.
            for (ShortcutInfo pinned : shortcutManager.getPinnedShortcuts()) {
                if (info.name.equals(pinned.getShortLabel())) {
                    return;

                }
            }
            if (ShortcutApi.isRequestPinShortcutSupported(shortcutManager)) {
                Intent shortcutIntent = new Intent(activity, ActivityMain.class);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcutIntent.putExtra("filename", info.filename);
                Bitmap bitmap = Bitmap.createScaledBitmap((Bitmap) info.icon, 128, 128, true);
                // Create the screen Shortcut
                ShortcutInfo pinShortcutInfo;
                // The shortcut id is the project name, so equal names share one id.
                pinShortcutInfo = new ShortcutInfo.Builder(activity, info.name).setIcon(Icon.createWithBitmap(bitmap)).
                        setIntent(shortcutIntent).
                        setShortLabel(info.name).
                        build();

                Intent pinnedShortcutCallbackIntent;
                pinnedShortcutCallbackIntent = ShortcutApi.createShortcutResultIntent(shortcutManager, pinShortcutInfo);

                PendingIntent successCallback;
                // From API 31 a PendingIntent must declare its mutability.
                if (Build.VERSION.SDK_INT >= 31)
                    successCallback = PendingIntent.getBroadcast(activity, /* request code */ 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                else
                    successCallback = PendingIntent.getBroadcast(activity, /* request code */ 0, pinnedShortcutCallbackIntent, 0);
                ShortcutApi.requestPinShortcut(shortcutManager, pinShortcutInfo, successCallback.getIntentSender());
                // This message appears once the request is sent, before the user accepts or
                // rejects the pin. When pinning is not supported, nothing is shown.
                ToastHelper.showMessage(activity, "Shortcut created");
            }
        }
    }

    /**
     * Relies on panelsContainer having one page layout per panel, in the same order as panels, as
     * loadPanels builds it.
     */
    public static void refreshWidgets() {
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout layout = (RelativeLayout) panelsContainer.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                View mView = layout.getChildAt(j);
                if (mView instanceof PanelWidget2) {
                    PanelWidget2 panelWidget = (PanelWidget2) mView;
                    panelWidget.refresh();
                }
            }
        }

    }

    /**
     * Device states are set to 0 before the list is cleared, so every device sees the reset. All
     * but the first child of connectionsLayout are removed, from the last one backwards. The alarm
     * sound is paused, not stopped.
     */
    public static void resetConnection() {
        for (int i = 0; i < devices.size(); i++) {
            EventHandler device = devices.get(i);
            device.setConnectionState(0);
        }
        connectionIcon.setImageResource(R.drawable.icon_virtuino_disconnect);
        int count = connectionsLayout.getChildCount();
        while (count > 1) {
            connectionsLayout.removeViewAt(count - 1);
            count = connectionsLayout.getChildCount();
        }
        devices.clear();
        serverCount = 0;
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout layout = (RelativeLayout) panelsContainer.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                View mView = layout.getChildAt(j);
                if (mView instanceof PanelWidget2) {
                    PanelWidget2 panelWidget = (PanelWidget2) mView;
                    panelWidget.setConnectionState(0);
                }
            }
        }
        // The alarm icon shows enabled only when alarmSettings.state is exactly 1.
        if (alarmSettings.state == 1)
            alarmIcon.setImageResource(R.drawable.icon_alarm_enabled);
        else
            alarmIcon.setImageResource(R.drawable.icon_alarm_disabled);
        if (alarmPlayer.isPlaying())
            alarmPlayer.pause();
    }

    /**
     * DecimalFormat uses the locale's decimal separator, so the comma is replaced to always give a
     * dot. The pattern has no grouping and keeps up to six fractional digits. For example,
     * 1234.5678901 becomes "1234.56789" instead of "1234,56789".
     */
    public static String formatValue(double value) {
        String str = decimalFormat.format(value);
        str = str.replace(',', '.');
        return str;
    }

    /**
     * selectedViewIndex becomes the child index of selectedView within the current page, or -1 if
     * it is null or not on that page. Every child that is not a PanelWidget2 is cast to
     * ControlWidget, so a page may hold only these two kinds. The selection icon is only shown
     * here. Hiding it is left to loadPanels.
     */
    public static void setSelectedView(View selectedView) {
        selectedViewIndex = -1;
        RelativeLayout layout = (RelativeLayout) panelsContainer.getChildAt(currentPanelIndex);
        for (int j = 0; j < layout.getChildCount(); j++) {
            View mView = layout.getChildAt(j);
            if (selectedView != null) if (mView == selectedView) selectedViewIndex = j;
            if (mView instanceof PanelWidget2) {
                PanelWidget2 c = (PanelWidget2) mView;
                c.invalidate();
            } else {
                ControlWidget v = (ControlWidget) mView;
                v.invalidate();
                v.overlayView.invalidate();
            }
        }
        if (selectedViewIndex != -1) {
            selectionIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connections are reset before any widget is destroyed. Every child must be a PanelWidget2 or
     * a ControlWidget.
     */
    public static void closeActivity() {
        resetConnection();
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout layout = (RelativeLayout) panelsContainer.getChildAt(i);
            int count = layout.getChildCount();
            for (int j = 0; j < layout.getChildCount(); j++) {
                View mView = layout.getChildAt(j);
                if (mView instanceof PanelWidget2) {
                    PanelWidget2 c = (PanelWidget2) mView;
                    c.destroy();
                } else {
                    ControlWidget c = (ControlWidget) mView;
                    c.destroy();
                }
            }
        }
        if (instance != null) instance.finish();
    }

    /**
     * Writes nothing and returns silently when external storage is not writable. The excel folder
     * is created, but the workbook goes to the path given in location.
     */
    public static void exportAlarmsToExcel(String location) throws IOException {
        final Format formatTime = new SimpleDateFormat("HH:mm:ss");
        File outFile = Environment.getExternalStorageDirectory();
        if (outFile.canWrite()) {
            File excelDir = new File(outFile.getAbsolutePath() + excelFolder);
            if (!excelDir.exists()) {
                excelDir.mkdirs();
            }
            File file = new File(location);
            z3.i_2 wbSettings = new z3.i_2();
            FileOutputStream output = new FileOutputStream(file);
            h4.d2_2 workbook = new h4.d2_2(output, wbSettings);

            h4.c2_2 sheet = workbook.b(

                    "First Sheet");
            String[] labels = {
                    "",
                    res.getString(R.string.alarm_item_name),
                    res.getString(R.string.alarm_item_message),
                    res.getString(R.string.public_value),
                    res.getString(R.string.public_date)
            };
            // Labels use 1 as the second argument. The first argument runs from 1 to 5 in label
            // order, and the empty first label sits above the running-number column.
            for (int i = 0; i < labels.length; i++) {
                sheet.b(

                        new g4.d_2(i + 1, 1, labels[i]));
            }
            // Record rows are passed row + 1, so the first record gets 2, directly under the
            // labels. The id column is this counter (1, 2, 3, ...), not a value stored in the
            // record.
            int row = 1;
            ArrayList<AlarmRecord> records = alarmDb.getAlarmRecords();
            for (int i = 0; i < records.size(); i++) {
                AlarmRecord record = records.get(i);
                String id = row + "";
                String name = record.name;
                String message = record.message;
                String value = record.value + " " + record.unit;
                String date = dateFormat.format(record.time) + " " + formatTime.format(record.time);
                sheet.b(

                        new g4.d_2(1, row + 1, id));
                sheet.b(

                        new g4.d_2(2, row + 1, name));
                sheet.b(

                        new g4.d_2(3, row + 1, message));
                sheet.b(

                        new g4.d_2(4, row + 1, value));
                sheet.b(

                        new g4.d_2(5, row + 1, date));
                row++;
            }
            workbook.g();
            workbook.a();
        }
    }

    /**
     * Falls back to the first panel when the index is out of range. Requires at least one panel.
     */
    public static int getCurrentPanelId() {
        if (currentPanelIndex < panels.size())
            return (panels.get(currentPanelIndex).id);
        else
            return panels.get(0).id;
    }

    public static void clearSubscriptions() {
        projectStore.deleteSubscriptions(0);
        projectStore.deleteSubscriptions(2);
    }

    /**
     * An address of -1 reads the device directly by memoryIndex. Any other address requires the
     * device to be a MemoryDevice. An unknown device, an out-of-range address or any exception
     * while indexing returns 0.
     */
    public static double getValue(int memoryIndex, int panelDeviceId, int widgetMemoryAddress, int widgetDataFormat) {
        double value = 0;
        EventHandler device = findDevice(panelDeviceId);
        if (device != null) {
            if (widgetMemoryAddress == -1)
                return device.readValue(memoryIndex);
            MemoryDevice csp = (MemoryDevice) device;
            try {
                int maddress = csp.getAddressIndex(widgetMemoryAddress);
                int subIndex = MemoryDevice.getSubIndex(memoryIndex, widgetDataFormat);
                // Only the address index is checked against the register count. A bad subIndex is
                // caught below and yields 0.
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
     * Same lookup rules as getValue. On a hit, the returned object is the one held in
     * memoryValues, so changes to it show up in that array. On a miss, a fresh zero value is
     * returned on every call.
     */
    public static MemoryValue getValueObject(int memoryIndex, int panelDeviceId, int widgetMemoryAddress, int widgetDataFormat) {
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
                    value = csp.memoryValues[maddress][subIndex];
                }
            } catch (Exception e) {
                // an unreadable address yields a zero value
            }
        }
        return value;
    }

    /**
     * Codes 0 to 9 select that tile directly, and 10 or more use defaultTileIndex. For example, 3
     * gives tile 3 and 12 gives the default. A negative code is not guarded.
     */
    public static BitmapDrawable createTileDrawable(int code) {
        int type = defaultTileIndex;
        if (code < 10) {
            type = code;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(res, (BitmapLoader.tileResources[type]));
        BitmapDrawable tileDrawable = new BitmapDrawable(res, bitmap);
        tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return tileDrawable;
    }

    /**
     * order is the index of the target page in panelsContainer. The same holds for the other
     * add*Widgets methods.
     */
    public final void addIndicatorWidgets(int order, int panelId) {
        ArrayList<IndicatorInfo> widgets = projectStore.getIndicators(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            IndicatorInfo w = widgets.get(i1);
            IndicatorWidget widget = new IndicatorWidget(ActivityMain.this, w);
            addWidgetOrdered(order, widget);
        }
    }

    public final void addSwitchWidgets(int order, int panelId) {
        ArrayList<SwitchInfo> widgets = projectStore.getSwitches(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            SwitchInfo w = widgets.get(i1);
            SwitchWidget widget = new SwitchWidget(ActivityMain.this, w);
            addWidgetOrdered(order, widget);
        }
    }

    public final void addTextWidgets(int order, int panelId) {
        ArrayList<TextInfo> widgets = projectStore.getTexts(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            TextInfo w = widgets.get(i1);
            TextWidget widget = new TextWidget(ActivityMain.this, w);
            addWidgetOrdered(order, widget);
        }
    }

    public final void addImageWidgets(int order, int panelId) {
        ArrayList<ImageInfo> widgets = projectStore.getImages(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            ImageInfo w = widgets.get(i1);
            ImageWidget widget = new ImageWidget(ActivityMain.this, w);
            addWidgetOrdered(order, widget);
        }
    }

    public final void addChartWidgets(int order, int panelId) {
        ArrayList<ChartInfo> widgets = projectStore.getCharts(panelId);
        for (int i1 = 0; i1 < widgets.size(); i1++) {
            ChartInfo w = widgets.get(i1);
            ChartView widget = new ChartView(ActivityMain.this, w);
            // Charts go through addViewOrdered, while the other kinds use addWidgetOrdered.
            addViewOrdered(order, widget);
        }
    }

    /**
     * Rebuilds every panel from the panel table. The order here matters: widgets are detached from
     * each old page layout before the pages themselves are removed, the new panels list replaces
     * the old one only after the query is read, and then one empty page layout is created per
     * panel before any widget is added to it.
     */
    public final void loadPanels() {
        ArrayList<PageItem> loadedPanels = new ArrayList<>();

        int i1;
        for (i1 = 0; i1 < panelsContainer.getChildCount(); ++i1) {
            RelativeLayout layout = (RelativeLayout) panelsContainer.getChildAt(i1);
            layout.removeAllViews();
        }
        panelsContainer.removeAllViews();
        SQLiteOpenHelper helper = projectStore;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM panel order by panelOrder", null);
        db.beginTransaction();
        if (cursor.moveToFirst()) {
            do {
                try {
                    Bitmap bitmap = ToastHelper.bytesToBitmap(cursor.getBlob(13));
                    // Columns 0 to 5 are read by position and the rest by name, so the panel
                    // table's leading column order must not change. A row that throws here is
                    // skipped, which shifts the index of every later panel.
                    loadedPanels.add(new PageItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
                            cursor.getInt(4), cursor.getInt(5), cursor.getInt(cursor.getColumnIndex("repeatState")),
                            cursor.getInt(cursor.getColumnIndex("backgroundColor")),
                            cursor.getInt(cursor.getColumnIndex("clonable")),
                            cursor.getInt(cursor.getColumnIndex("clonableServerID")),
                            cursor.getInt(cursor.getColumnIndex("deleteByUser")),
                            cursor.getInt(cursor.getColumnIndex("hidden")), bitmap));
                } catch (Exception e) {
                    // rows that cannot be read are skipped
                }
            } while (cursor.moveToNext());
        }
        androidx.activity.e_2.x(cursor, db);
        panels = loadedPanels;
        // A single MATCH_PARENT (-1, -1) params object is shared by all page layouts.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);

        for (i1 = 0; i1 < panels.size(); ++i1) {
            RelativeLayout mRelativeLayout = new RelativeLayout(this);
            mRelativeLayout.setLayoutParams(params);
            panelsContainer.addView(mRelativeLayout);
        }
        // The old child views are gone, so any stored selection index no longer refers to a valid
        // view.
        selectedViewIndex = -1;
        selectionIcon.setVisibility(View.GONE);

        // The panel index i1 is passed as the order argument, so page i1 of panelsContainer
        // receives the widgets of panels[i1]. Each panel's widget kinds are added in this fixed
        // sequence, so reordering these calls changes the order in which they are added.
        for (i1 = 0; i1 < panels.size(); ++i1) {
            int panelId = panels.get(i1).id;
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
        }
        updateWidgets();
        if (callbackContainer != null) {
            // currentPanelIndex falls back to the first panel when it points past the last one,
            // for example after panels were deleted. This happens only when callbackContainer is
            // set.
            if (currentPanelIndex > panels.size() - 1) currentPanelIndex = 0;
            rebuildTabs(currentPanelIndex);
        }

        final Handler handle = new Handler();
        // Posts a PanelReloadTask to run 1000 ms after loading finishes.
        handle.postDelayed(new PanelReloadTask(), 1000);
    }
}
