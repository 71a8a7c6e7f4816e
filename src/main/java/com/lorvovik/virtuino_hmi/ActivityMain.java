/*
 * Runs the main screen of a panel-based HMI app: it finds or imports the project SQLite database,
 * shows a loading dialog, and then a StartupTask posted on the main thread wires the tool bar,
 * copies the settings row into static fields, builds one RelativeLayout page per panel in
 * panelContainer and loads each page's widgets. Almost all state is static and shared with the
 * rest of the app: panels and the children of panelContainer stay index-aligned, and
 * currentPanelIndex and selectedView index into them. While connected, connectionLoop ticks every
 * server of enabledServersList on the main looper. Widgets read their pins back through getValue,
 * getValueObject and getPinValue. Device sensor events are copied into ClassServerEmulator, alarms
 * are counted here and sounded by AlarmTimerTask, and onActivityResult handles project and panel
 * import and export through content URIs.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import unnamed.ButtonTouchEffect;

/**
 * ActivityMain: main screen activity that loads the project database, hosts the panels
 * with their widgets and stores the device sensor readings.
 */
public class ActivityMain extends Activity implements SensorEventListener {

    /**
     * Request code of the storage permission request; onRequestPermissionsResult creates the app
     * folders when this request is granted and shows the permission notice when it is refused.
     */
    private static final int Requested_Permission_Storage_Code = 112;

    /**
     * The loading dialog that showLoadingDialog creates for each (re)load; StartupTask dismisses
     * it 500 ms after it has finished reading the project.
     */
    public Dialog dialog;
    /**
     * The text line of the loading dialog: the project's welcome message, or "Database
     * initialising..." while the asset copy is being retried.
     */
    public TextView loadingText;

    /**
     * Found by StartupTask on the first run; applyLayoutMode hides it or pins it to the top or
     * bottom edge by connectionBarState.
     */
    public HorizontalScrollView connectionBarScroll;
    /**
     * When non-empty, prepareDatabase uses it as the name of an asset to copy over the project
     * database; with its initial empty value the "filename" intent import runs instead.
     */
    public String lastMessage = "";

    public boolean startPending = true;
    /**
     * StartupTask cancels this timer and replaces it with one that runs RefreshTask and
     * AlarmTimerTask; onDestroy cancels it and sets it to null.
     */
    public Timer timer = new Timer();
    public final Handler handler = new Handler();

    /**
     * Where the connection bar sits, read from the settings column connectionBarState: 0 hidden, 1
     * top, 2 bottom, as applyLayoutMode lays it out.
     */
    public int connectionBarState = 1;
    /**
     * Read from the settings column disableTabLineState; only 1 creates the tab line (mainScreen),
     * and 0 also hides bottomScrollView in applyLayoutMode.
     */
    public int tabLineState = 1;
    /**
     * Acquired on the first start pass so the device keeps running while connected; onDestroy
     * releases it, as it does wifiLock.
     */
    public PowerManager.WakeLock wakeLock=null;
    public WifiManager.WifiLock wifiLock = null;


    public boolean active = true;
    public boolean keepScreenOn = true;
    /**
     * True until the first StartupTask run has wired the views and registered the Bluetooth
     * receiver; later start passes only reload the project settings, and onDestroy unregisters
     * only when this is false.
     */
    public boolean firstRun = true;
    public boolean databaseIsLoaded = false;
    /**
     * Cleared at the start of every asset copy and set only when the first copy fails; while true
     * the loading dialog shows no app image and the initialising text.
     */
    public boolean databaseInitialising = false;
    /**
     * Lets a failed asset copy schedule exactly one retry: the first failure clears it, so later
     * failures just print their stack trace.
     */
    public boolean flagS = true;
    /**
     * Gates both the registration of the Bluetooth receiver in StartupTask and its unregistration
     * in onDestroy.
     */
    public boolean registerBluetooth = true;
    /**
     * Which edge the modify bar is aligned to; a tap on the bar flips it and moves the bar to the
     * other edge.
     */
    public boolean modifyBarAtBottom = true;
    /**
     * Posted one second after the start pass when the project's autoConnectOnStartup is 1.
     */
    public ServerStartTask serverStartTask = new ServerStartTask();
    public final BluetoothStateReceiver receiver = new BluetoothStateReceiver();
    /**
     * One instance reused by every load: showLoadingDialog posts it 100 ms after showing the
     * dialog.
     */
    public StartupTask startupTask = new StartupTask();
    /**
     * Replaced by controller.loadAppState() on each start pass; its lock fields decide which main
     * menu items and icons work outside edit mode.
     */
    public static AppState appState = new AppState();
    public static ClassAlarmSettings alarmSettings = new ClassAlarmSettings(1, 0, 60);
    public static ClassUserSettings generalSettings = new ClassUserSettings(0, 0);
    public static ClassMoreSettings moreSettings = new ClassMoreSettings(0, 0, 0, 32, 32);
    /**
     * Replaced from the settings row on each start pass; selectPage writes the selected page's ID
     * to the server pin it names while pinMode is not -1.
     */
    public static ClassPanelPinSettings panelSettings = new ClassPanelPinSettings(1, -1, -1, 0, 0);

    /**
     * Set first thing in onCreate; the static methods use it as their Context and to start
     * activities, so none of them may run before onCreate.
     */
    public static ActivityMain appContext;
    /**
     * The tab line of the panels; null while the project disables it.
     */
    public static ClassSelectorMainTabLine mainScreen;


    /**
     * The helper of the open project database; prepareDatabase, reloadProject and reopenDatabase
     * replace it, and most static readers open a database from it, query the first settings row
     * and close it again.
     */
    public static ClassDatabase controller;
    public static ClassLockOptions lockOptions = new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    public static int widgetEditFrameWidth = 1;
    /**
     * Created in onCreate with this activity as its context.
     */
    public static CacheManager cacheManager;
    /**
     * The database of stored alarms: showAlarmDialog lists it, addAlarmNew inserts into it and
     * exportAlarmsToExcel reads it through its own instance.
     */
    public static ClassDatabaseAlarm alarmHistory;
    /**
     * Each child is the RelativeLayout of one panel, in the same order as panels, so the page of
     * panels.get(i) is always getChildAt(i).
     */
    public static MirrorRelativeLayout panelContainer;
    public static RelativeLayout mainLayout;
    /**
     * The scroll view around the panel pages; its height is the minimum page height in
     * reCalculatePanelHeight and its background shows the panel background or the edit grid.
     */
    public static ScrollView SV_panels;
    public static ImageView connectIcon;
    public static ImageView alarmIcon;
    public static ImageView menuIcon;
    public static ImageView hudModeIcon;
    public static ImageView widgetSettingsIcon;
    public static RelativeLayout RL_connection_bar;
    public static RelativeLayout customTableLayout;
    public static RelativeLayout modifyLayout;
    public static Bitmap alarmBitmap;
    /**
     * Decoded once on the first start pass at defaultWidth by defaultHeight.
     */
    public static Bitmap outOfMemoryBitmap;
    public static Bitmap noServerBitmap;
    /**
     * Position in panels (and in panelContainer) of the page on screen; loadPanels resets it to 0
     * when the list no longer reaches it.
     */
    public static int currentPanelIndex;
    /**
     * Holds the tab line; applyLayoutMode stacks it between the connection bar and the panels.
     */
    public static HorizontalScrollView bottomScrollView;
    public static String currentText = "";
    /**
     * Absolute path of the project file the "filename" intent imported; while non-empty, the
     * run-mode main menu offers save settings. clearAll empties it.
     */
    public static String projectFileName = "";
    public static String lastMessageDate = "";
    public static BitmapDrawable backgroundDrawable;
    /**
     * Created on the first start pass from the bundled alarm sound; the alarm code pauses it
     * rather than stopping it and checks it for null first.
     */
    public static MediaPlayer alarmPlayer;
    /**
     * The panels in their stored order (panelOrder); additions, moves and deletions change this
     * list and panelContainer at the same positions.
     */
    public static ArrayList<ClassPanel> panels = new ArrayList<>();
    public static Resources resources;

    /**
     * The blink phase of the connect icon: blinkTask flips it between 0 and 1 on every run and
     * picks the icon image from it.
     */
    public static int iconState;

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timeWithSecsFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Set by prepareDatabase on every load.
     */
    public static BatteryManager batteryManager;
    /**
     * Both follow the device's date and time settings and are set on the first start pass;
     * exportAlarmsToExcel formats dates with TheDateFormat, so it needs that pass to have run.
     */
    public static java.text.DateFormat timeFormat;
    public static java.text.DateFormat TheDateFormat;

    public static byte maxBytes = 2;

    /**
     * At most six decimals and no trailing zeros; formatValue swaps a locale's decimal comma for a
     * dot, so 3.14159265 gives "3.141593" and 2.50 gives "2.5".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#.######");


    // Formatters matching the first entries of dateFormatSamples
    public static SimpleDateFormat[] instrumentDateFormat = new SimpleDateFormat[]{
            new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH),
            new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US),
            new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss", Locale.ROOT),
            new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.getDefault()),
            new SimpleDateFormat("HH:mm:ss", Locale.getDefault()),
            new SimpleDateFormat("EEE HH:mm:ss", Locale.getDefault()),
            new SimpleDateFormat("EEE HH:mm", Locale.getDefault())};

    /**
     * Entries 0 to 6 line up by index with instrumentDateFormat. Entries 7 to 10 have no formatter
     * there, and the last one is a menu label, not a pattern. The first three formatters use fixed
     * locales and the rest use the device locale, so MMM and EEE names from index 3 on follow the
     * device language.
     */
    public static String[] dateFormatSamples = new String[]{"MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd/MMM/yyyy HH:mm:ss", "MMM/dd/yyyy HH:mm:ss", "HH:mm:ss", "EEE HH:mm:ss", "EEE HH:mm", "H:mm:ss", "H:mm", "mm:ss", "Custom Date/Time format"};


    /**
     * Read from the private "CommonPrefs" preference "editMode" on every start pass (true when
     * never stored); saveEditMode writes it.
     */
    public static boolean editMode = true;
    /**
     * While true refreshToolbar shows the modify bar; the start pass turns it off.
     */
    public static boolean modifyMode = false;
    public static boolean busy = false;




    /**
     * Loaded from the settings column gridSize on each start pass (20 when absent); it is the
     * pixel pitch of the edit grid createBackgroundDrawable draws.
     */
    public static int gridSize = 20;

    /**
     * Each folder path is appended to the external storage root (getDefaultStorageLocation), which
     * is why they start and end with "/"; createFolders makes most of them.
     */
    public static String excel_folder = "/virtuino/excel/";
    public static String projects_folder = "/virtuino/projects/";
    public static String images_folder = "/virtuino/images/";
    public static String sounds_folder = "/virtuino/sounds/";
    public static String boards_folder = "/virtuino/boardsDB/";
    public static String templates_folder = "/virtuino/templates/";
    public static String custom_components_folder = "/virtuino/customs/";
    public static String ssl_folder = "/virtuino/ssl_tls/";
    public static String charts_folder = "/virtuino/charts/";

    /**
     * File name endings: extensionVmp is checked on panel import and export, and chart_extention
     * ends the names built by buildFileName and getChartFilenameByPin.
     */
    public static String extensionVrb = ".vrb";
    public static String extensionVrl = ".vrl";
    public static String extensionVmp = ".vmp";
    public static String chart_extention = ".vrc";
    public static String extensionXls = ".xls";
    public static String server_extention = ".srv";

    public static boolean isRunning = false;
    public static boolean settingsFileReaded;
    public static int lastPanelLoadedID = 0;
    public static int pages_staticPageIndex;


    /**
     * The period, in milliseconds, at which connectionLoop ticks every enabled server.
     */
    public static int pollIntervalMs = 2000;
    /**
     * These switches are loaded from the settings and emailSettings tables on every start pass; a
     * missing row or column leaves them false.
     */
    public static boolean emailEnabled = false;
    public static boolean smsSendEnabled = false;
    public static boolean smsReceiveEnabled = false;
    public static boolean generalSmsSendEnabled = false;
    public static boolean notificationSendEnabled = false;
    public static boolean soundSendEnabled = false;
    public static boolean callsSendEnabled = false;
    /**
     * The project's sending email account, from columns 3 and 4 of the first emailSettings row.
     */
    public static ClassEmailUserSettings emailSettings = new ClassEmailUserSettings("", "", "");
    public static ClassTwitterSettings twitterSettings = new ClassTwitterSettings("", "", "", "");
    public static int activeConnections = 0;
    /**
     * 1 while connected and 0 otherwise; blinkTask, connectionLoop and selectPage act only on 1.
     */
    public static int connectionState = 0;

    /**
     * The recipients loadEmailAddresses reads; sendWidgetEmail sends nothing while it is empty.
     */
    public static ArrayList<String> emailAddresses = new ArrayList<>();

    public static int widgetCounter;
    /**
     * The widget view itself, not a copy: pasteWidget clones it at paste time, so changes made to
     * it after copying show in the paste. While it is set, selectPage keeps the widget settings
     * icon and its menu shows the paste row.
     */
    public static View copiedWidget;
    public static String pendingMessage;
    public static String statusText;
    public static long lastEventTime;
    public static int eventCount;

    public static long alarmStartTime;
    /**
     * Counts the alarms addAlarmNew has raised since the last resetAlarm.
     */
    public static int alarmCounter;

    public static long lastTime;

    /**
     * The size outOfMemoryBitmap is decoded at.
     */
    public static int defaultWidth;
    public static int defaultHeight;
    /**
     * Both are set to 20 dp on the first start pass.
     */
    public static int offsetX;
    public static int offsetY;
    public static int minWidth;

    public static int minHeight;
    public static int currentPanel;

    /**
     * The child index of the selected widget on the current panel, -1 when none is selected.
     */
    public static int selectedView = -1;


    /**
     * Set by addAlarmNew; cleared by updateAlarms(true) and resetAlarm(true).
     */
    public static boolean alarmActive;
    public static boolean statusFlag;
    /**
     * The HUD icon's click reads it to choose whether to turn HUD mode on or off.
     */
    public static boolean hudModeActive;
    /**
     * The activation state: isWidgetAvailable applies the free widget limits only for 0, while 1
     * and 2 skip them; read from the preferences database on the first start pass and changed by
     * checkActivationCode.
     */
    public static int licenseState;

    public static Bitmap background;
    public static int[] widgetAvailableCount_free; // widget limit for each widget category
    /**
     * The tile a new panel gets and the one createTileDrawable falls back to for codes of 10 or
     * more.
     */
    public static int defaultPanelBackgroundID = 0;
    public static int alpha;
    /**
     * Set by setHudMode: true while HUD mode is on.
     */
    public static boolean dirty;


    public static int gridSpacingX;
    public static int gridSpacingY;


    /**
     * True when the project's settings projectVersion does not start with "6"; isVirtuino5_project
     * is set to the same value.
     */
    public static boolean legacyProject;

    /**
     * Set on each start pass from whether the device has telephony; the call queue dials only when
     * it is true.
     */
    public static boolean canCallPhone;
    public static Runnable blinkTask;
    /**
     * onActivityResult compares the result code, not the request code, with this value to build
     * the home screen shortcut.
     */
    public static int requestCode;
    public static String ipPattern;
    public static int layoutMode;
    public static SensorValues sensorData = new SensorValues();

    static {
        new ArrayList<>();
        new ArrayList<>();
        // The static block runs once per process, so these starting values are not set again when
        // the activity is recreated.
        layoutMode = 2;
        copiedWidget = null;
        ipPattern = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
        alarmStartTime = 1L;
        alarmCounter = 0;
        lastTime = 0L;
        defaultWidth = 200;
        defaultHeight = 100;
        minWidth = 40;
        currentPanel = 40;
        licenseState = 0;
        selectedView = -1;
        alarmActive = false;
        background = null;
        // Free-version limits by widget category: category 0 allows 12, 1 allows 8, 2 and 3 allow
        // 4 each.
        widgetAvailableCount_free = new int[]{12, 8, 4, 4};
        alpha = 155;
        dirty = false;
        gridSpacingX = 100;
        gridSpacingY = 100;
        legacyProject = false;
        // toggles the connection icon every 500 ms while connected
        blinkTask = new Runnable() {
            @Override
            public final void run() {
                // The phase flips on every run, even when the icon is no longer updated.
                if (ActivityMain.iconState == 0) {
                    ActivityMain.iconState = 1;
                } else {
                    ActivityMain.iconState = 0;
                }

                // The chain reposts only while connected (connectionState 1), so it ends by itself
                // on its first run that finds the app disconnected. Each run posts at most one
                // follow-up.
                if (ActivityMain.connectionState == 1) {
                    if (ActivityMain.iconState == 0) {
                        ActivityMain.connectIcon.setImageResource(com.lorvovik.virtuino.R.drawable.icon_virtuino_connect);
                    } else {
                        ActivityMain.connectIcon.setImageResource(com.lorvovik.virtuino.R.drawable.icon_virtuino_connect_);
                    }

                    // A Handler made here binds to the looper of the thread running the task;
                    // startConnection first posts it on the main looper, so the chain stays on the
                    // main thread.
                    new Handler().postDelayed(ActivityMain.blinkTask, 500L);
                }
            }
        };
        // Compared with result codes in onActivityResult.
        requestCode = 1001;
    }


    //==============================================================================================================================
    @Override
    public final void onBackPressed() {
        // The back key never leaves directly; only a confirm result of 1 finishes the activity.
        new ConfirmDialog(appContext, resources.getString(R.string.question_exit_app), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode == 1) {
                    finish();
                }

            }
        });
    }

    //==============================================================================================================================
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tab line's refresh runs 100 ms later and only when a tab line exists.
        if (mainScreen != null)
            new Handler().postDelayed(new ServiceRefreshTask(), 100);

        // Screen settings are applied again for the new configuration before the panels are
        // reloaded a second later.
        ScreenUtils.applyScreenSettings(this);

        new Handler().postDelayed(new PanelReloadDelayedTask(), 1000);
    }

    //==============================================================================================================================
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Shows its toasts before super.onCreate; the same call runs again on every resume.
        isLoaded();
        super.onCreate(savedInstanceState);
        setTitle("");
        // The no-title feature has to be requested before setContentView, which the framework
        // enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets the screen show over the lock screen and turns it on when the activity comes to the
        // front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        //----------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, an app not exempt from battery optimization opens the system
            // request screen; the user may refuse, and startup goes on either way.
            final String packageName = getPackageName();
            final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isIgnoringOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoringOptimizations) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    // a device without this settings screen still starts
                }
            }
        }


        // Screen settings are applied before the layout is inflated.
        ScreenUtils.applyScreenSettings(this);
        setContentView(R.layout.activity_main);


        // The static context is set before any static helper below can need it.
        appContext = this;
        // the project manager lists the projects of this folder
        databasesPath = getDatabasePath(ClassDatabase.databaseName).getParent();
        resources = getResources();


        // Raises the platform's cursor window limit by reflection so rows with large blobs (panel
        // and widget images) fit into a cursor; if the field cannot be set, the default limit
        // stays and startup continues.
        try { // 100mb
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 100 * 1024 * 1024);
        } catch (Exception e) {
        }

        // Allows disk and network work on the main thread, where this activity reads the database
        // throughout startup.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Both helpers are created before any project is loaded.
        alarmHistory = new ClassDatabaseAlarm(this);
        cacheManager = new CacheManager(this);


        // This local shadows the static appContext; both refer to this activity.
        Context appContext = this;
        // With no project database yet, an older app's database is loaded into a new one when it
        // exists (prepareDatabase(false) keeps that controller); otherwise prepareDatabase(true)
        // opens a fresh one.
        if (!ClassDatabase.databaseExists(getDatabasePath(ClassDatabase.databaseName).getAbsolutePath())) {
            final String projectPathString = legacyProjectPath(appContext);
            if (projectPathString.length() > 0) {
                controller = new ClassDatabase(this);
                DatabaseLoader loader = new DatabaseLoader(this, controller, 100, false, new DatabaseLoader.LoadListener() {
                    @Override
                    public void onLoaded() {
                        prepareDatabase(false);
                    }
                });
                loader.start();

            } else {
                prepareDatabase(true);

            }
        } else {
            // copy the existing project database to external storage as a backup
            Context context = appContext;
            try {
                // The backup is made only while external storage is writable and always replaces
                // the same backup file.
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory.canWrite()) {
                    String backupDBPath = Environment.getExternalStorageDirectory().getPath() + projects_folder + "project_backup_ver5.vrt";
                    String backupDirPath = externalStorageDirectory.getAbsolutePath() + projects_folder;
                    File backupDir = new File(backupDirPath);
                    if (!backupDir.exists()) {
                        backupDir.mkdirs();
                    }
                    File currentDB = context.getDatabasePath(ClassDatabase.databaseName);
                    File backupDB = new File(backupDBPath);
                    // Copies the whole file.
                    ClassDatabase.copyFile(currentDB, backupDB);
                    ToastMessage.showMessage(context, "Project backup created!");
                }
            } catch (Exception e) {
                // A failed backup only shows an error toast; startup continues with the checker
                // below.
                ToastMessage.showError(context, "Project backup - Error");
            }

            // The checker decides whether the existing project can be opened: ready repeats the
            // legacy check, and cancel deletes the project database and starts with a fresh one.
            new StartupChecker(ActivityMain.this, new StartupChecker.StartupListener() {
                @Override
                public void onReady() {
                    // Any exception in this path is dropped, which leaves the loading dialog
                    // unshown.
                    try {
                        final String projectPathString = legacyProjectPath(appContext);
                        if (projectPathString.length() > 0) {
                            controller = new ClassDatabase(appContext);
                            DatabaseLoader loader = new DatabaseLoader(appContext, controller, 100, false, new DatabaseLoader.LoadListener() {
                                @Override
                                public void onLoaded() {
                                    prepareDatabase(false);

                                }
                            });
                            loader.start();

                        } else {
                            prepareDatabase(true);

                        }
                    } catch (Exception e) {
                    }


                }

                @Override
                public void onCancel() {
                    deleteDatabase(ClassDatabase.databaseName);
                    prepareDatabase(true);

                }
            });
        }
    }

    //==============================================================================================================================
    @Override
    public final void onDestroy() {
        // Servers are disconnected and widgets told before the activity itself is torn down.
        resetConnection();

        super.onDestroy();
        // Cancelling stops RefreshTask and AlarmTimerTask; the field is set to null so the later
        // start-pass check sees no timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Releasing keeps the device and the Wi-Fi from staying awake after the screen is gone.
        if (wakeLock != null) wakeLock.release();
        if (wifiLock != null) wifiLock.release();
        // The Bluetooth receiver was registered by the first start pass; it goes with the activity.
        if (registerBluetooth && !firstRun) {
            try {
                // A receiver that is not registered throws IllegalArgumentException, which is
                // ignored here; one unregister removes all four filters it was registered with.
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {}
        }


    }

    //==============================================================================================================================
    @Override
    public final void onPause() {
        super.onPause();
    }

    //==============================================================================================================================
    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {

    }

    //==============================================================================================================================
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request is acted on: granted creates the folders, refused shows the
        // permission notice.
        if (requestCode != Requested_Permission_Storage_Code) {
            if (requestCode == 3001 && grantResults.length > 0) {
                int result = grantResults[0];
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createFolders(appContext);
        } else {
            ToastMessage.showError(appContext, resources.getString(R.string.permission_info));
        }
    }

    //==============================================================================================================================
    @Override
    public final void onResume() {
        // Shows the same toasts as onCreate each time the activity comes back.
        isLoaded();
        super.onResume();
        // The keep-alive service is not sticky: back in the app, it starts again while MQTT clients are open.
        MqttKeepAliveService.restartIfActive(this);
    }

    //==============================================================================================================================
    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Copies each reading into the emulator's static sensor values by sensor type; three-axis
        // sensors copy values 0 to 2, and types not listed are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            ClassServerEmulator.sensorValue_accelerometer[0] = event.values[0];
            ClassServerEmulator.sensorValue_accelerometer[1] = event.values[1];
            ClassServerEmulator.sensorValue_accelerometer[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            ClassServerEmulator.sensorValue_proximity = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            // Light is the only reading rounded to a whole number.
            ClassServerEmulator.sensorValue_light = Math.round(event.values[0]);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            ClassServerEmulator.sensorValue_magetometer[0] = event.values[0];
            ClassServerEmulator.sensorValue_magetometer[1] = event.values[1];
            ClassServerEmulator.sensorValue_magetometer[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            ClassServerEmulator.sensorValue_gyroscope[0] = event.values[0];
            ClassServerEmulator.sensorValue_gyroscope[1] = event.values[1];
            ClassServerEmulator.sensorValue_gyroscope[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            ClassServerEmulator.sensorValue_orientation[0] = event.values[0];
            ClassServerEmulator.sensorValue_orientation[1] = event.values[1];
            ClassServerEmulator.sensorValue_orientation[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            ClassServerEmulator.sensorValue_gravity[0] = event.values[0];
            ClassServerEmulator.sensorValue_gravity[1] = event.values[1];
            ClassServerEmulator.sensorValue_gravity[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            ClassServerEmulator.sensorValue_linearAccelerator[0] = event.values[0];
            ClassServerEmulator.sensorValue_linearAccelerator[1] = event.values[1];
            ClassServerEmulator.sensorValue_linearAccelerator[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            ClassServerEmulator.sensorValue_pressure = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            ClassServerEmulator.sensorValue_ambientTemperature = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
            ClassServerEmulator.sensorValue_relativeHumidity = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_TEMPERATURE) {
            ClassServerEmulator.sensorValue_temperature = event.values[0];
        }


    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Always returns true; its only effect is two long toasts with the text of the same Base64
     * constant.
     */
    public boolean isLoaded() {
        byte[] text = Base64.decode("R2FtZURWQS5jb20=", 0);
        Toast.makeText(this, new String(text), Toast.LENGTH_LONG).show();
        byte[] text1 = Base64.decode("R2FtZURWQS5jb20=", 0);
        Toast.makeText(this, new String(text1), Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Copies the asset named by lastMessage over the project database file when that file is
     * missing or force is set. The first IOException schedules one retry two seconds later and
     * marks the database as initialising.
     */
    public final void copyDatabaseFromAssets(boolean force) {
        databaseInitialising = false;
        try {
            File outfile = appContext.getDatabasePath(ClassDatabase.DATABASE_NAME);
            if (outfile.exists() == false || force) {
                String outPath = outfile.getAbsolutePath();
                // Both streams are closed whether or not the copy succeeds.
                InputStream myInput = getAssets().open(lastMessage);
                OutputStream myOutput = null;
                try {
                    myOutput = new FileOutputStream(outPath);
                    // A 2048-byte buffer is copied until read returns nothing more.
                    byte[] buffer = new byte[2048];
                    int length;
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }
                    myOutput.flush();
                } finally {
                    if (myOutput != null) myOutput.close();
                    myInput.close();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only the first failure retries; flagS stays false afterwards.
            if (flagS) {
                flagS = false;
                databaseInitialising = true;
                Handler handler = new Handler();
                Runnable r = new CopyRetryRunnable(this);
                handler.postDelayed(r, 2000);
            }

        }
    }

    /**
     * Needs controller to be set, since it reads the app settings for the image, welcome text and
     * title; it then posts the start pass 100 ms later so the dialog is on screen first.
     */
    public final void showLoadingDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_loading);
        loadingText = (TextView) dialog.findViewById(R.id.TV_loadingText);

        ImageView imageView=(ImageView) dialog.findViewById(R.id.imageView1);
        imageView.setImageBitmap(!databaseInitialising ? controller.getAppSettings().appImage : null);

        ClassAppSettings setup = controller.getAppSettings();

        loadingText.setText(databaseInitialising ? "Database initialising..." : setup.welcomeMessage);
        setTitle(setup.projectName);
        dialog.show();
        // The start pass runs on the main thread after the dialog appears.
        new android.os.Handler().postDelayed(startupTask, 100);
    }

    /**
     * Picks the project source: the asset copy when lastMessage is set, otherwise the file named
     * by the "filename" extra (which createShortcut's intents carry) when it is valid SQLite, and
     * then shows the loading dialog.
     */
    public final void prepareDatabase(final boolean isDatabaseUpdated) {
        boolean copySucess=false;
        // The asset copy runs only with a non-empty asset name.
        if (lastMessage.length()>0){
            copyDatabaseFromAssets(false);
        }else {
            String filePath = getIntent().getStringExtra("filename");
            // A missing extra or a file that is not valid SQLite leaves the current project as it
            // is.
            if (filePath != null && PublicVoids.isValidSQLite(filePath)) {
                try {
                    File sd = Environment.getExternalStorageDirectory();
                    // The import needs read access to external storage; without it nothing is
                    // copied and copySucess stays false.
                    if (sd.canRead()) {
                        File currentDB = getDatabasePath(ClassDatabase.databaseName);
                        File backupDB = new File(filePath);
                        // If the requested file doesn't exist, the import falls back to a file
                        // named ClassDatabase.databaseName in the external storage root.
                        if (!backupDB.exists()) {
                            backupDB = new File(sd, ClassDatabase.databaseName);
                        }
                        // Overwrites the app's live database file with the whole source.
                        ClassDatabase.copyFile(backupDB, currentDB);
                        copySucess = true;
                        // Once copied, the imported database is opened to record its source path
                        // as the project's file, and edit mode is turned off.
                        ClassDatabase databaseInfo = new ClassDatabase(this);
                        ClassAppSettings setup = databaseInfo.getAppSettings();
                        setup.projectName = filePath;
                        databaseInfo.updateAppSettings(setup);
                        databaseInfo.close();
                        saveEditMode(this, false);
                    }
                } catch (Exception e) {
                    // Any exception during the copy or settings update counts as a failed import,
                    // and projectFileName is left unchanged.
                    copySucess=false;
                }
                if (copySucess) {
                    File f = new File(filePath);
                    // The requested path becomes the project's file, which the main menu's save
                    // settings writes back to, even when the fallback file was the one copied.
                    projectFileName = f.getAbsolutePath();
                }
            }

        }
        // A true flag opens a fresh helper on the database file that may have just been replaced;
        // false keeps the helper the caller built.
        if (isDatabaseUpdated) controller=new ClassDatabase(appContext);

        // The loading dialog then posts the start pass that reads this database.
        showLoadingDialog();
        batteryManager= (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
    }

    // Calls the queued phone numbers one by one, every 3 seconds
    public static final class CallQueue {
        /**
         * First in, first out: the head is taken on each run.
         */
        public ArrayList<String> numbers = new ArrayList<>();
        public Runnable callRunnable = new Runnable() {
            @Override
            public void run() {
                // An empty queue ends the chain; makeCall starts a new one when it adds the first
                // number.
                if (numbers.size() == 0) return;
                try {
                    if (canCallPhone) {
                        String number = numbers.get(0);
                        // The number is taken off before the permission check, so when the
                        // permission is missing it is requested with code 116 and that number is
                        // not dialed.
                        numbers.remove(0);

                        boolean haveCallPermission = (appContext.checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
                        if (!haveCallPermission) {
                            appContext.requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 116);
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            appContext.startActivity(callIntent);
                        }
                    }

                    // The next number is handled three seconds later.
                    new Handler().postDelayed(callRunnable, 3000);
                } catch (Exception e) {
                    // Any exception empties the queue, which ends the chain on its next run.
                    numbers.clear();
                }
            }
        };
    }


    public interface Callback {
    }

    // Builds the screen on the first run, then loads the project settings from the database
    public final class StartupTask implements Runnable {
        @Override
        public final void run() {
            ActivityMain main = ActivityMain.this;
            // The grid size used when the settings row has no gridSize.
            int savedGridSize = 20;
            // The view wiring below happens once per activity; reloadProject and reopenDatabase
            // run only the settings part again.
            if (main.firstRun) {
                // The activation state comes from the preferences database, not the project.
                ActivityMain.licenseState = new ClassDatabasePreferenses(ActivityMain.appContext).getVersionLicence();
                ActivityMain.noServerBitmap = PublicVoids.decodeSampledBitmapFromResource(ActivityMain.resources,
                        R.drawable.icon_server_error, PublicVoids.dpToPx(10), 0);
                ActivityMain.outOfMemoryBitmap = PublicVoids.decodeSampledBitmapFromResource(ActivityMain.resources, R.drawable.out_of_memory,
                        ActivityMain.defaultWidth, ActivityMain.defaultHeight);
                ActivityMain.SV_panels = (ScrollView) ActivityMain.this.findViewById(R.id.SV_panels);
                ActivityMain.panelContainer = (MirrorRelativeLayout) ActivityMain.this.findViewById(R.id.RL_panelsContainer);
                // The twins of the widget save listeners read the panels area under this name.
                ActivityMain.mainLayout = ActivityMain.panelContainer;
                ActivityMain.offsetX = PublicVoids.dpToPx(20);
                ActivityMain.offsetY = PublicVoids.dpToPx(20);
                ActivityMain.RL_connection_bar = (RelativeLayout) ActivityMain.this.findViewById(R.id.RL_connection_bar);
                ActivityMain outer = ActivityMain.this;
                outer.connectionBarScroll = (HorizontalScrollView) outer.findViewById(R.id.SV_connection_bar);
                ActivityMain.bottomScrollView = (HorizontalScrollView) ActivityMain.this.findViewById(R.id.SV_tabLine);
                // The connect icon gets the shared touch highlight and opens the server list.
                ImageView connectView = ActivityMain.connectIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_connect);
                ButtonTouchEffect touchHighlight = PublicVoids.imageViewTouchListener;
                connectView.setOnTouchListener(touchHighlight);
                ActivityMain.connectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The server list opens only while the connection is not locked or in edit
                        // mode.
                        if (ActivityMain.appState.connectionLock == 0 || ActivityMain.editMode) {
                            Context context = ActivityMain.this;
                            context.startActivity(new Intent(context, ActivityServers.class));
                        }
                    }
                });
                (ActivityMain.menuIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_menu))
                        .setOnTouchListener(touchHighlight);
                // Builds the main menu fresh on every tap, so it always reflects the current mode,
                // connection and locks.
                ActivityMain.menuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain main = ActivityMain.this;
                        Dialog dialog = new Dialog(main);
                        dialog.requestWindowFeature(1);
                        dialog.setContentView(R.layout.dialog_main_menu);
                        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                        ImageView bannerView = (ImageView) dialog.findViewById(R.id.IV_banner);
                        TextView titleView = (TextView) dialog.findViewById(R.id.TV_projectTitle);
                        View logoLayout = (RelativeLayout) dialog.findViewById(R.id.RL_logo);
                        // The banner and title come from the project; the logo becomes clickable
                        // only when the project has an email or website.
                        bannerView.setImageBitmap(ActivityMain.controller.getBannerBitmap());
                        unnamed.ProjectInfo projectInfo = ActivityMain.controller.getProjectInfo();
                        titleView.setText(projectInfo.title);
                        if (projectInfo.email.trim().length() > 0 || projectInfo.website.trim().length() > 0) {
                            logoLayout.setOnTouchListener(PublicVoids.colorEffeTouchListener);
                            logoLayout.setOnClickListener(new ProjectLogoClickListener(dialog));
                        }
                        // Each item has a label, an icon, the menu ID MainMenuClickListener acts
                        // on and a visible state; the fixed state 2 is kept by the run-mode filter
                        // below and 3 is dropped by it.
                        ArrayList<ClassMainMenuItem> items = new ArrayList<>();
                        ClassMainMenuItem connectionItem;
                        // In run mode unlock, connect and disconnect are all offered; in edit mode
                        // only the one that fits connectionState is.
                        if (!ActivityMain.editMode) {
                            String text = ActivityMain.resources.getString(R.string.main_menu_4);
                            items.add(new ClassMainMenuItem(text, R.drawable.icon_unlock_panel, 103, 2));
                            String text1 = ActivityMain.resources.getString(R.string.connect);
                            int state = ActivityMain.controller.getMenuItemState(123);
                            items.add(new ClassMainMenuItem(text1, R.drawable.icon_connect, 123, state));
                            String text2 = ActivityMain.resources.getString(R.string.sms_system4);
                            int state1 = ActivityMain.controller.getMenuItemState(124);
                            connectionItem = new ClassMainMenuItem(text2, R.drawable.icon_disconnect_192, 124, state1);
                        } else if (ActivityMain.connectionState == 1) {
                            String text = ActivityMain.resources.getString(R.string.sms_system4);
                            int state = ActivityMain.controller.getMenuItemState(124);
                            connectionItem = new ClassMainMenuItem(text, R.drawable.icon_disconnect_192, 124, state);
                        } else {
                            String text = ActivityMain.resources.getString(R.string.connect);
                            int state = ActivityMain.controller.getMenuItemState(123);
                            connectionItem = new ClassMainMenuItem(text, R.drawable.icon_connect, 123, state);
                        }
                        items.add(connectionItem);
                        // Server settings and alarms show in edit mode or while their lock is off.
                        if (ActivityMain.editMode || ActivityMain.appState.serverSettingsLock == 0) {
                            String text = ActivityMain.resources.getString(R.string.server_settings);
                            int state = ActivityMain.controller.getMenuItemState(125);
                            items.add(new ClassMainMenuItem(text, R.drawable.server_settings, 125, state));
                        }
                        if (ActivityMain.editMode || ActivityMain.appState.alarmsLock == 0) {
                            String text = ActivityMain.resources.getString(R.string.alarms);
                            int state = ActivityMain.controller.getMenuItemState(114);
                            items.add(new ClassMainMenuItem(text, R.drawable.alarm, 114, state));
                        }
                        AppState state;
                        // Messages show when either the messages lock or the messages-view lock is
                        // off; the assignment inside the condition only runs outside edit mode.
                        if (ActivityMain.editMode || (state = ActivityMain.appState).messagesLock == 0
                                || state.messagesViewLock == 0) {
                            String text = ActivityMain.resources.getString(R.string.messages);
                            int itemState = ActivityMain.controller.getMenuItemState(115);
                            items.add(new ClassMainMenuItem(text, R.drawable.messages, 115, itemState));
                        }
                        // Save settings is only for a project imported from a file, in run mode;
                        // both operands of & are evaluated, which gives the same result here.
                        if (!ActivityMain.editMode & ActivityMain.projectFileName.length() > 0) {
                            String text = ActivityMain.resources.getString(R.string.save_settings);
                            items.add(new ClassMainMenuItem(text, R.drawable.icon_save_settings, 128, 0));
                        }
                        String text = ActivityMain.resources.getString(R.string.main_menu_1);
                        int itemState = ActivityMain.controller.getMenuItemState(100);
                        items.add(new ClassMainMenuItem(text, R.drawable.icon_new_project, 100, itemState));
                        String text1 = ActivityMain.resources.getString(R.string.main_menu_2);
                        int itemState1 = ActivityMain.controller.getMenuItemState(101);
                        items.add(new ClassMainMenuItem(text1, R.drawable.icon_load_project, 101, itemState1));
                        String text2 = ActivityMain.resources.getString(R.string.main_menu_3);
                        int itemState2 = ActivityMain.controller.getMenuItemState(102);
                        items.add(new ClassMainMenuItem(text2, R.drawable.icon_save_project, 102, itemState2));
                        String text3 = ActivityMain.resources.getString(R.string.share_project);
                        int itemState3 = ActivityMain.controller.getMenuItemState(131);
                        items.add(new ClassMainMenuItem(text3, R.drawable.share, 131, itemState3));
                        String text4 = ActivityMain.resources.getString(R.string.main_menu_5);
                        int itemState4 = ActivityMain.controller.getMenuItemState(104);
                        items.add(new ClassMainMenuItem(text4, R.drawable.icon_settings, 104, itemState4));
                        if (ActivityMain.editMode) {
                            String text5 = ActivityMain.resources.getString(R.string.main_menu_6);
                            items.add(new ClassMainMenuItem(text5, R.drawable.about_me, 105, 2));
                        }
                        if (ActivityMain.editMode) {
                            String text5 = ActivityMain.resources.getString(R.string.main_menu_7);
                            items.add(new ClassMainMenuItem(text5, R.drawable.icon_tutorials, 111, 3));
                        }
                        String text5 = ActivityMain.resources.getString(R.string.system_button_panel_select);
                        int itemState5 = ActivityMain.controller.getMenuItemState(113);
                        items.add(new ClassMainMenuItem(text5, R.drawable.panel_select, 113, itemState5));
                        String text6 = ActivityMain.resources.getString(R.string.recorded_values_file_viewer);
                        int itemState6 = ActivityMain.controller.getMenuItemState(106);
                        items.add(new ClassMainMenuItem(text6, R.drawable.file_viewer, 106, itemState6));
                        // The upgrade item shows whenever the activation state is not 1.
                        if (ActivityMain.licenseState != 1) {
                            String versionText = ActivityMain.resources.getString(R.string.main_menu_9) + " 6";
                            items.add(new ClassMainMenuItem(versionText, R.drawable.icon_poussette, 112, 2));
                        }
                        String text7 = ActivityMain.resources.getString(R.string.password_manager_title);
                        int itemState7 = ActivityMain.controller.getMenuItemState(118);
                        items.add(new ClassMainMenuItem(text7, R.drawable.icon_key, 118, itemState7));
                        // Outside edit mode the item is offered only if some widget has parameters to modify
                        boolean showModifyParameters = ActivityMain.editMode;
                        if (!showModifyParameters) {
                            // The labeled break stops both loops at the first widget with modified
                            // parameters.
                            search:
                            for (int i = 0; i < ActivityMain.panelContainer.getChildCount(); i++) {
                                ViewGroup panel = (RelativeLayout) ActivityMain.panelContainer.getChildAt(i);
                                for (int j = 0; j < panel.getChildCount(); j++) {
                                    View child = panel.getChildAt(j);
                                    if (child instanceof CustomView_base) {
                                        if (((CustomView_base) child).hasModifiedParameters()) {
                                            showModifyParameters = true;
                                            break search;
                                        }
                                    } else {
                                        ((CustomView_baseRelative) child).getClass();
                                    }
                                }
                            }
                        }
                        if (showModifyParameters) {
                            String text8 = ActivityMain.resources.getString(R.string.public_modify_parameters);
                            items.add(new ClassMainMenuItem(text8, R.drawable.modify_parameters, 122, 2));
                        }
                        String text8 = ActivityMain.resources.getString(R.string.public_exit);
                        int itemState8 = ActivityMain.controller.getMenuItemState(108);
                        items.add(new ClassMainMenuItem(text8, R.drawable.icon_exit, 108, itemState8));
                        // In edit mode every item is listed whatever its stored state; in run mode
                        // only states 0 and 2 are.
                        ArrayList<ClassMainMenuItem> visibleItems = new ArrayList<>();
                        if (!ActivityMain.editMode) {
                            for (int i = 0; i < items.size(); i++) {
                                ClassMainMenuItem item = items.get(i);
                                int visibility = item.visibleState;
                                if (visibility == 0 || visibility == 2) {
                                    visibleItems.add(item);
                                }
                            }
                            items = visibleItems;
                        }
                        ClassDatabase store = ActivityMain.controller;
                        boolean isEditMode = ActivityMain.editMode;
                        // The adapter gets the database and the mode so it can show each item's
                        // state.
                        listView.setAdapter(new ListAdapterMainMenu(main, store, isEditMode, items));
                        listView.setOnItemClickListener(new MainMenuClickListener(main, listView, dialog));
                        dialog.show();
                    }
                });
                (ActivityMain.hudModeIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_hudMode))
                        .setOnTouchListener(touchHighlight);
                ActivityMain.hudModeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // HUD mode can only be switched outside edit mode; in edit mode the icon
                        // just shows its hint.
                        if (ActivityMain.editMode) {
                            PublicVoids.showToast(ActivityMain.appContext,
                                    ActivityMain.resources.getString(R.string.hud_mode_info1));
                        } else {
                            ActivityMain main;
                            boolean enabled;
                            if (ActivityMain.hudModeActive) {
                                main = ActivityMain.this;
                                enabled = false;
                            } else {
                                main = ActivityMain.this;
                                enabled = true;
                            }
                            ActivityMain.setHudMode(main, enabled);
                        }
                    }
                });
                (ActivityMain.alarmIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_alarm))
                        .setOnTouchListener(touchHighlight);
                ActivityMain.alarmIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain.this.showAlarmDialog();
                    }
                });
                // Both formats follow the device's own date and time settings.
                ActivityMain.TheDateFormat = DateFormat.getDateFormat(ActivityMain.appContext);
                ActivityMain.timeFormat = DateFormat.getTimeFormat(ActivityMain.appContext);
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss SSS");
                ActivityMain.modifyLayout = (RelativeLayout) ActivityMain.this.findViewById(R.id.RL_modify);
                // Every start pass begins with the modify bar hidden; INVISIBLE keeps its place in
                // the layout.
                ActivityMain.modifyMode = false;
                ActivityMain.modifyLayout.setVisibility(View.INVISIBLE);
                View finishModifyView = (ImageView) ActivityMain.this.findViewById(R.id.IV_finishModify);
                finishModifyView.setOnTouchListener(touchHighlight);
                finishModifyView.setOnClickListener(new FinishModifyClickListener());
                // Tapping the modify bar moves it between the top and the bottom of the screen
                ActivityMain.modifyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ActivityMain.modifyLayout.getLayoutParams();
                        if (ActivityMain.this.modifyBarAtBottom) {
                            // Adding one parent alignment and clearing the other with 0 keeps
                            // exactly one edge rule; with both set the bar would be aligned to
                            // both edges.
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            ActivityMain.this.modifyBarAtBottom = false;
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                            ActivityMain.this.modifyBarAtBottom = true;
                        }
                        ActivityMain.modifyLayout.setLayoutParams(layoutParams);
                    }
                });
                ActivityMain.customTableLayout = (RelativeLayout) ActivityMain.this.findViewById(R.id.RL_custom_table);
                View addView = (ImageView) ActivityMain.this.findViewById(R.id.IV_add);
                addView.setOnTouchListener(touchHighlight);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The add icon opens the widget type chooser.
                        new Class_IO_settings(ActivityMain.this).showDialogSelectIO_type();
                    }
                });
                View panelSettingsView = (ImageView) ActivityMain.this.findViewById(R.id.IV_panelSettings);
                panelSettingsView.setOnTouchListener(touchHighlight);
                panelSettingsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain main = ActivityMain.this;
                        Dialog dialog = new Dialog(main);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_list_only);
                        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                        // The click listener receives only the position of the tapped row, so this
                        // order has to match how PanelMenuItemClickListener handles positions.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_1));
                        list.add(ActivityMain.resources.getString(R.string.panel_general_title));
                        list.add(ActivityMain.resources.getString(R.string.panel_widget_list));
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_2));
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_3));
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_4));
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_5));
                        list.add(ActivityMain.resources.getString(R.string.settings_grid_size));
                        list.add(ActivityMain.resources.getString(R.string.dialog_zoom_window_title));
                        list.add(ActivityMain.resources.getString(R.string.tool_bar));
                        list.add(ActivityMain.resources.getString(R.string.export_settings_creator_signature_title));
                        listView.setAdapter(new unnamed.StringListAdapter(main, list));
                        listView.setOnItemClickListener(new unnamed.PanelMenuItemClickListener(main, dialog));
                        dialog.show();
                    }
                });
                View saveView = (ImageView) ActivityMain.this.findViewById(R.id.IV_save);
                saveView.setOnTouchListener(touchHighlight);
                // The tool table's save icon leaves edit mode and stores that state.
                saveView.setOnClickListener(new ClosePanelClickListener());
                (ActivityMain.widgetSettingsIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_widgetSettings))
                        .setOnTouchListener(touchHighlight);
                // Hidden until a widget is selected.
                ActivityMain.widgetSettingsIcon.setVisibility(View.GONE);
                ActivityMain.widgetSettingsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain main = ActivityMain.this;
                        Dialog dialog = new Dialog(main);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_list_only);
                        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(ActivityMain.resources.getString(R.string.public_widget_move_to_front));
                        list.add(ActivityMain.resources.getString(R.string.public_widget_move_to_back));
                        list.add(ActivityMain.resources.getString(R.string.public_widget_copy));
                        // The paste row is fourth, so the positions always match
                        // widgetMenuAction's 0 to 3.
                        if (ActivityMain.copiedWidget != null) {
                            list.add(ActivityMain.resources.getString(R.string.public_widget_paste));
                        }
                        listView.setAdapter(new unnamed.StringListAdapter(main, list));
                        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                                widgetMenuAction(position);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                // MediaPlayer.create returns null when the sound cannot be prepared, which the
                // alarm code checks for.
                ActivityMain.alarmPlayer = MediaPlayer.create(ActivityMain.appContext, R.raw.alarm1);
                ActivityMain locksOwner = ActivityMain.this;
                // A partial wake lock keeps the CPU running with the screen off; its flags also
                // wake the screen when acquired and keep it on a little after release. Any failure
                // is ignored.
                try {
                    (locksOwner.wakeLock = ((PowerManager) locksOwner.getSystemService("power"))
                            .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "Virtuino:Virtuino")).acquire();
                } catch (Exception e1) {}
                try {
                    // The Wi-Fi lock is acquired only when it is not held already.
                    if (!(locksOwner.wifiLock = ((WifiManager) ActivityMain.appContext.getSystemService("wifi"))
                            .createWifiLock(WifiManager.WIFI_MODE_FULL, "Virtuino")).isHeld()) {
                        locksOwner.wifiLock.acquire();
                    }
                } catch (Exception e1) {}
                ActivityMain receiverOwner = ActivityMain.this;
                // The same receiver is registered once per Bluetooth action; each failure is
                // ignored separately so the others still register.
                if (receiverOwner.registerBluetooth) {
                    try {
                        ActivityMain.appContext.registerReceiver(receiverOwner.receiver,
                                new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED"));
                    } catch (Exception e1) {}
                    try {
                        ActivityMain.appContext.registerReceiver(ActivityMain.this.receiver,
                                new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED"));
                    } catch (Exception e1) {}
                    try {
                        ActivityMain.appContext.registerReceiver(ActivityMain.this.receiver,
                                new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED"));
                    } catch (Exception e1) {}
                    try {
                        ActivityMain.appContext.registerReceiver(ActivityMain.this.receiver,
                                new IntentFilter("android.bluetooth.device.action.FOUND"));
                    } catch (Exception e1) {}
                }
            }
            // Later passes skip the wiring above.
            main.firstRun = false;
            Log.e("appdebug", new StringBuilder("^^^^^^^^^^^^^^^^^ databaseFilename=").append(ClassDatabase.databaseFilename).toString());
            String fileName = ActivityMain.projectFileName;
            Log.e("appdebug", "^^^^^^^^^^^^^^^^^ controller databaseFilename=" + ClassDatabase.databaseFilename);
            // From here each setting is read with its own query of the first settings row; a
            // missing column makes getColumnIndex return -1, the read throws inside its try, and
            // the default stays.
            SQLiteDatabase readableDatabase = ActivityMain.controller.getReadableDatabase();
            Cursor cursor = readableDatabase.rawQuery("SELECT  * FROM settings", null);
            boolean isLegacy;
            if (cursor.moveToFirst()) {
                try {
                    // A version such as "5.2" marks the project as legacy, "6.1" does not; a
                    // missing or null version counts as not legacy.
                    isLegacy = !cursor.getString(cursor.getColumnIndex("projectVersion")).startsWith("6");
                } catch (Exception e3) {
                    isLegacy = false;
                }
            } else {
                isLegacy = false;
            }
            cursor.close();
            readableDatabase.close();
            ActivityMain.legacyProject = isLegacy;
            ActivityMain.isVirtuino5_project = isLegacy;
            SQLiteDatabase readableDatabase1 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor1 = readableDatabase1.rawQuery("SELECT  * FROM settings", null);
            try {
                if (cursor1.moveToFirst()) {
                    savedGridSize = cursor1.getInt(cursor1.getColumnIndex("gridSize"));
                }
            } catch (Exception e3) {}
            cursor1.close();
            readableDatabase1.close();
            ActivityMain.gridSize = savedGridSize;
            // Stored orientation 1 locks portrait, 0 locks landscape, and any other value follows
            // the sensor.
            int orientation = ActivityMain.controller.getScreenOrientation();
            Activity activity = ActivityMain.this;
            if (orientation == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == 0) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            ActivityMain.appState = ActivityMain.controller.loadAppState();
            SQLiteOpenHelper helper = ActivityMain.controller;
            // Starts from zeros; any attempt count, dvMemorySize or vMemorySize read from the row
            // replaces them.
            ClassMoreSettings communication = new ClassMoreSettings(0, 0, 0, 0, 0);
            SQLiteDatabase readableDatabase2 = helper.getReadableDatabase();
            Cursor cursor2 = readableDatabase2.rawQuery("SELECT  * FROM settings", null);
            if (cursor2.moveToFirst()) {
                try {
                    // Each getInt here throws for a missing column and skips every read after it
                    // in this block, including the 32 fallbacks.
                    communication.communicationAttempts = cursor2.getInt(cursor2.getColumnIndex("communicationAttempts"));
                    cursor2.getInt(cursor2.getColumnIndex("bluetoothConnectionAttempts"));
                    cursor2.getInt(cursor2.getColumnIndex("talkback"));
                    communication.dvMemorySize = cursor2.getInt(cursor2.getColumnIndex("dvMemorySize"));
                    int vMemorySize = communication.vMemorySize = cursor2.getInt(cursor2.getColumnIndex("vMemorySize"));
                    // A memory size of 0 or less becomes 32.
                    if (communication.dvMemorySize <= 0) {
                        communication.dvMemorySize = 32;
                    }
                    if (vMemorySize <= 0) {
                        communication.vMemorySize = 32;
                    }
                } catch (Exception e3) {}
            }
            cursor2.close();
            readableDatabase2.close();
            ActivityMain.moreSettings = communication;
            SQLiteOpenHelper helper1 = ActivityMain.controller;
            ClassUserSettings general = new ClassUserSettings(0, 0);
            SQLiteDatabase readableDatabase3 = helper1.getReadableDatabase();
            Cursor cursor3 = readableDatabase3.rawQuery("SELECT  * FROM settings", null);
            if (cursor3.moveToFirst()) {
                try {
                    general.keepScreenON = cursor3.getInt(cursor3.getColumnIndex("keepScreenON"));
                    general.autoConnectOnStartup = cursor3.getInt(cursor3.getColumnIndex("autoConnectOnStartup"));
                } catch (Exception e3) {}
            }
            cursor3.close();
            readableDatabase3.close();
            ActivityMain.generalSettings = general;
            SQLiteOpenHelper helper2 = ActivityMain.controller;
            ClassPanelPinSettings panel = new ClassPanelPinSettings(0, 0, 0, 0, 0);
            SQLiteDatabase readableDatabase4 = helper2.getReadableDatabase();
            Cursor cursor4 = readableDatabase4.rawQuery("SELECT  * FROM settings", null);
            if (cursor4.moveToFirst()) {
                try {
                    panel.serverID = cursor4.getInt(cursor4.getColumnIndex("panelsServer"));
                    panel.pinMode = cursor4.getInt(cursor4.getColumnIndex("panelsPinMode"));
                    panel.pin = cursor4.getInt(cursor4.getColumnIndex("panelsPin"));
                    panel.registerFormat = cursor4.getInt(cursor4.getColumnIndex("registerFormat"));
                    panel.hudMode = cursor4.getInt(cursor4.getColumnIndex("hudMode"));
                } catch (Exception e3) {}
            }
            cursor4.close();
            readableDatabase4.close();
            ActivityMain.panelSettings = panel;
            SQLiteDatabase readableDatabase5 = ActivityMain.controller.getReadableDatabase();
            // The email state is read by position, column 1 of the first emailSettings row; only 1
            // enables email.
            Cursor cursor5 = readableDatabase5.rawQuery("SELECT  * FROM emailSettings", null);
            int emailState;
            try {
                if (cursor5.moveToFirst()) {
                    emailState = cursor5.getInt(1);
                } else {
                    emailState = 0;
                }
            } catch (Exception e3) {
                emailState = 0;
            }
            cursor5.close();
            readableDatabase5.close();
            ActivityMain.emailEnabled = emailState == 1;
            SQLiteDatabase readableDatabase6 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor6 = readableDatabase6.rawQuery("SELECT  * FROM settings", null);
            boolean smsReceive;
            if (cursor6.moveToFirst()) {
                try {
                    // Only an exact 1 switches SMS receiving on; any other value, a missing row or
                    // column leaves it off.
                    if (cursor6.getInt(cursor6.getColumnIndex("smsReceiveState")) == 1) {
                        smsReceive = true;
                    } else {
                        smsReceive = false;
                    }
                } catch (Exception e3) {
                    smsReceive = false;
                }
            } else {
                smsReceive = false;
            }
            cursor6.close();
            readableDatabase6.close();
            ActivityMain.smsReceiveEnabled = smsReceive;
            SQLiteDatabase readableDatabase7 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor7 = readableDatabase7.rawQuery("SELECT  * FROM settings", null);
            boolean smsSend;
            if (cursor7.moveToFirst()) {
                try {
                    if (cursor7.getInt(cursor7.getColumnIndex("smsSendState")) == 1) {
                        smsSend = true;
                    } else {
                        smsSend = false;
                    }
                } catch (Exception e3) {
                    smsSend = false;
                }
            } else {
                smsSend = false;
            }
            cursor7.close();
            readableDatabase7.close();
            ActivityMain.smsSendEnabled = smsSend;
            SQLiteDatabase readableDatabase8 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor8 = readableDatabase8.rawQuery("SELECT  * FROM settings", null);
            boolean generalSmsSend;
            if (cursor8.moveToFirst()) {
                try {
                    if (cursor8.getInt(cursor8.getColumnIndex("generalSendStateSMS")) == 1) {
                        generalSmsSend = true;
                    } else {
                        generalSmsSend = false;
                    }
                } catch (Exception e3) {
                    generalSmsSend = false;
                }
            } else {
                generalSmsSend = false;
            }
            cursor8.close();
            readableDatabase8.close();
            ActivityMain.generalSmsSendEnabled = generalSmsSend;
            SQLiteDatabase readableDatabase9 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor9 = readableDatabase9.rawQuery("SELECT  * FROM settings", null);
            boolean callsSend;
            if (cursor9.moveToFirst()) {
                try {
                    if (cursor9.getInt(cursor9.getColumnIndex("callsSendState")) == 1) {
                        callsSend = true;
                    } else {
                        callsSend = false;
                    }
                } catch (Exception e3) {
                    callsSend = false;
                }
            } else {
                callsSend = false;
            }
            cursor9.close();
            readableDatabase9.close();
            ActivityMain.callsSendEnabled = callsSend;
            SQLiteOpenHelper helper3 = ActivityMain.controller;
            ClassEmailUserSettings email = new ClassEmailUserSettings("", "", "");
            SQLiteDatabase readableDatabase10 = helper3.getReadableDatabase();
            Cursor cursor10 = readableDatabase10.rawQuery("SELECT  * FROM emailSettings", null);
            try {
                if (cursor10.moveToFirst()) {
                    // Account and password are columns 3 and 4 by position; a missing row keeps
                    // the empty strings.
                    email.emailAccount = cursor10.getString(3);
                    email.emailPassword = cursor10.getString(4);
                }
            } catch (Exception e3) {}
            cursor10.close();
            readableDatabase10.close();
            ActivityMain.emailSettings = email;
            SQLiteOpenHelper helper4 = ActivityMain.controller;
            ClassTwitterSettings twitter = new ClassTwitterSettings("", "", "", "");
            SQLiteDatabase readableDatabase11 = helper4.getReadableDatabase();
            Cursor cursor11 = readableDatabase11.rawQuery("SELECT  * FROM twitterSettings", null);
            try {
                if (cursor11.moveToFirst()) {
                    // The four Twitter credentials are columns 3 to 6 by position.
                    twitter.consumerApiKey = cursor11.getString(3);
                    twitter.consumerApiSecretKey = cursor11.getString(4);
                    twitter.accessToken = cursor11.getString(5);
                    twitter.accessTokenSecret = cursor11.getString(6);
                }
            } catch (Exception e3) {}
            cursor11.close();
            readableDatabase11.close();
            ActivityMain.twitterSettings = twitter;
            // The recipients of the alarms' messages and calls.
            loadEmailAddresses();
            getAllPhoneNumbers();
            // The call queue dials only on a device that can place calls.
            canCallPhone = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            reloadUsersTwitter();
            // The lock options the menu and the server settings store in the settings row.
            try {
                ActivityMain.lockOptions = ActivityMain.controller.getLockOptions();
            } catch (Exception e3) {}
            // The HUD icon is shown only for projects with hudMode 1.
            if (ActivityMain.panelSettings.hudMode == 1) {
                ActivityMain.hudModeIcon.setVisibility(View.VISIBLE);
            } else {
                ActivityMain.hudModeIcon.setVisibility(View.GONE);
            }
            StringBuilder builder = new StringBuilder("%%%%%%%%%%%%controller.isDatabaseEmptyViewer()=");
            SQLiteDatabase readableDatabase12 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor12 = readableDatabase12.rawQuery("SELECT  * FROM settings", null);
            int hideUnlock;
            try {
                if (cursor12.moveToFirst()) {
                    hideUnlock = cursor12.getInt(cursor12.getColumnIndex("hideUnlock"));
                } else {
                    hideUnlock = 0;
                }
            } catch (Exception e3) {
                hideUnlock = 0;
            }
            cursor12.close();
            readableDatabase12.close();
            Log.e("appdebug", builder.append(hideUnlock).toString());
            ClassMoreSettings currentCommunication = ActivityMain.moreSettings;
            int dvMemorySize = currentCommunication.dvMemorySize;
            int vMemorySize = currentCommunication.vMemorySize;
            // Only 1 adds the keep-screen-on flag; 0 does not clear a flag already set.
            if (ActivityMain.generalSettings.keepScreenON == 1) {
                ActivityMain.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            ClassMoreSettings attemptsSettings = ActivityMain.moreSettings;
            // An attempt count of 0 becomes 4.
            if (attemptsSettings.communicationAttempts == 0) {
                attemptsSettings.communicationAttempts = 4;
            }
            // The mode is read from preferences and applied to the background, tool bar and
            // widgets before the panels are rebuilt below.
            ActivityMain.editMode = ActivityMain.this.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getBoolean("editMode", true);
            ActivityMain.applyEditMode(ActivityMain.this);
            ActivityMain.refreshToolbar();
            ActivityMain.refreshPanelsState();
            SQLiteDatabase readableDatabase13 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor13 = readableDatabase13.rawQuery("SELECT  * FROM settings", null);
            int savedScreenWidth;
            if (cursor13.moveToFirst()) {
                try {
                    savedScreenWidth = cursor13.getInt(cursor13.getColumnIndex("screenSizeDX"));
                } catch (Exception e4) {
                    savedScreenWidth = 0;
                }
            } else {
                savedScreenWidth = 0;
            }
            cursor13.close();
            readableDatabase13.close();
            // Rescale the project when it was saved on a screen of another width
            if (savedScreenWidth != 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                ActivityMain.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                // Before the requested orientation takes effect the reported size can still be the
                // other way round, so width and height are swapped to match it; both & operands
                // are evaluated, with the same result as &&.
                if ((orientation == 1 & widthPixels > heightPixels)
                        || (orientation == 0 & widthPixels < heightPixels)) {
                    int swap = widthPixels;
                    widthPixels = heightPixels;
                    heightPixels = swap;
                }
                // For example a project saved at 720 px wide opened at 1080 px gives a scale of
                // 1.5, which multiplies every stored position and size by 1.5.
                double scale = (double) widthPixels / savedScreenWidth;
                // The new size is stored before scaling, so the next start finds a scale of 1.0
                // and does not scale again; if the store fails nothing is scaled.
                if (scale != 1.0 && ActivityMain.controller.saveScreenSize(widthPixels, heightPixels) > 0L) {
                    ActivityMain.this.scaleAllComponents(scale, 0);
                }
            }
            ActivityMain barOwner = ActivityMain.this;
            SQLiteDatabase readableDatabase14 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor14 = readableDatabase14.rawQuery("SELECT  * FROM settings", null);
            int barState;
            try {
                if (cursor14.moveToFirst()) {
                    barState = cursor14.getInt(cursor14.getColumnIndex("connectionBarState"));
                } else {
                    barState = 0;
                }
            } catch (Exception e4) {
                barState = 0;
            }
            cursor14.close();
            readableDatabase14.close();
            barOwner.connectionBarState = barState;
            // The tab line is created below only when the project enables it, so code that uses
            // mainScreen checks it for null.
            ActivityMain.mainScreen = null;
            ActivityMain tabOwner = ActivityMain.this;
            SQLiteDatabase readableDatabase15 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor15 = readableDatabase15.rawQuery("SELECT  * FROM settings", null);
            int tabState;
            try {
                if (cursor15.moveToFirst()) {
                    tabState = cursor15.getInt(cursor15.getColumnIndex("disableTabLineState"));
                } else {
                    tabState = 0;
                }
            } catch (Exception e4) {
                tabState = 0;
            }
            cursor15.close();
            readableDatabase15.close();
            tabOwner.tabLineState = tabState;
            if (ActivityMain.this.tabLineState == 1) {
                ActivityMain.mainScreen = new ClassSelectorMainTabLine(ActivityMain.appContext, ActivityMain.bottomScrollView, new TabLineListener());
            }
            ActivityMain stateOwner = ActivityMain.this;
            // The bars are laid out before the panels are built.
            ActivityMain.applyLayoutMode(stateOwner, stateOwner.connectionBarState);
            ActivityMain.this.loadPanels();
            ActivityMain timerOwner = ActivityMain.this;
            // The old timer is cancelled so its tasks do not run twice; RefreshTask starts after 5
            // s and repeats every 50 ms.
            if (timerOwner.timer != null) timerOwner.timer.cancel();
            timerOwner.timer = new Timer();
            RefreshTask refreshTask = new RefreshTask(timerOwner);
            timerOwner.timer.schedule(refreshTask, 5000L, 50L);
            // Blinks the alarm icon and plays the alarm sound.
            timerOwner.timer.schedule(new AlarmTimerTask(timerOwner), 1000L, 500L);
            SQLiteOpenHelper helper5 = ActivityMain.controller;
            ClassAlarmSettings alarm = new ClassAlarmSettings(1, 0, 60);
            SQLiteDatabase readableDatabase16 = helper5.getReadableDatabase();
            Cursor cursor16 = readableDatabase16.rawQuery("SELECT  * FROM settings", null);
            if (cursor16.moveToFirst()) {
                try {
                    alarm.alarmState = cursor16.getInt(cursor16.getColumnIndex("alarmState"));
                    alarm.alarmMute = cursor16.getInt(cursor16.getColumnIndex("alarmMute"));
                    // The maximum alarm time is kept in seconds; addAlarmNew multiplies it by
                    // 1000.
                    alarm.alarmMaxDuration = cursor16.getLong(cursor16.getColumnIndex("alarmMaxDuration"));
                } catch (Exception e4) {}
            }
            cursor16.close();
            readableDatabase16.close();
            ActivityMain.alarmSettings = alarm;
            // Reset clears any active alarm and pauses its sound.
            ActivityMain.updateAlarms(true);
            if (ActivityMain.generalSettings.autoConnectOnStartup == 1) {
                new Handler().postDelayed(ActivityMain.this.serverStartTask, 1000L);
            }
            // The list is replaced by the controller's own query after loadPanels built the pages;
            // the pages stay aligned only while both give the same panels in the same order.
            ActivityMain.panels = ActivityMain.controller.getPanels();
            // Each load starts on the first page with no widget selected.
            ActivityMain.selectPage(0);
            ActivityMain.setSelectedView(null);
            ActivityMain.connectIcon.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // The dialog closes half a second after the pass, once the first page has been
                    // shown.
                    ActivityMain.this.dialog.dismiss();
                }
            }, 500L);
        }
    }

    /**
     * Same test as isUnlocked: editing is allowed in edit mode or while the project is not locked.
     */
    public static boolean isEditable(){
        if(appState.lockState==0 || editMode)return true;
        else return false;
    }

    /**
     * Shows the page at position and hides all others, clearing the widget selection; a position
     * with no page hides every page.
     */
    public static void selectPage(int position){
        selectedView=-1;
        // The widget settings icon stays while a widget is copied, so paste is still reachable.
        if(copiedWidget==null) widgetSettingsIcon.setVisibility(View.GONE);

        currentPanelIndex=position;
        // While connected and with a configured pin, the selected page id is written to that pin. A
        // position outside panels writes -1.
        if(connectionState==1)
        {
            // For example, the panel with ID 7 at position 2 writes 7.0 to the page pin.
            double pageID=-1;
            if(position>=0 && position<panels.size()) {
                pageID=panels.get(position).ID;
            }
            if (panelSettings.pinMode != -1) {
                ClassCommandMini cc = new ClassCommandMini(panelSettings.serverID, panelSettings.pinMode, panelSettings.pin, pageID, 0, panelSettings.registerFormat, 0);
                panelSettings.valueOld = pageID;
                ActivityMain.sendCommandToServer(cc);
            }
        }

        final Handler handler1 = new Handler();
        // The height is recalculated 200 ms later, when the page just made visible has been laid
        // out.
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                reCalculatePanelHeight(currentPanelIndex);
            }
        }, 200);

        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(i);
            if(currentPanelIndex==i){
                rl.setVisibility(View.VISIBLE);
                // The background is set from the panel that becomes visible.
                setPanelBackground(editMode);
            }
            else {
                rl.setVisibility(View.GONE);
            }
        }

        if(mainScreen!=null) {
            int selectedPanelID=-1;
            // A position outside panels leaves -1, so no tab is highlighted.
            try {selectedPanelID = panels.get(currentPanelIndex).ID;}catch(Exception e){}
            // highlight the tab of the selected page and scroll it into view
            mainScreen.displaySelectedTab(selectedPanelID);
        }
    }

    /**
     * Counts the widgets of one category across all pages; it walks panels.size() pages, so it
     * relies on panels and the pages being aligned.
     */
    public static int getPanelsWidgetsByLevel(int categoryCode){
        int cnt=0;
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(i);
            int count = rl.getChildCount();
            for (int j = 0; j < count; j++) {

                if(rl.getChildAt(j) instanceof CustomView_base){
                    CustomView_base v = (CustomView_base)rl.getChildAt(j);
                    int code=getWidgetCategory(v.getType());
                    if(code>=0 && categoryCode==code )cnt++;
                }
                if(rl.getChildAt(j) instanceof CustomView_baseRelative){
                    CustomView_baseRelative v = (CustomView_baseRelative)rl.getChildAt(j);
                    int code=getWidgetCategory(v.getType());
                    if(code>=0 && categoryCode==code) cnt++;
                }
            }
        }
        return cnt;
    }

    /**
     * The argument is compared with list positions, not IDs: rebuildTabs(2) selects the tab of
     * panels.get(2) by its ID. Hidden panels get no tab, so selecting one of them selects none.
     */
    public static void rebuildTabs(int selectPanelID){
        mainScreen.removeAllTabs();
        // This local shadows the static selectedView and holds a panel ID.
        int selectedView=-1;
        for (int index = 0; index < panels.size(); index++) {
            ClassPanel item=panels.get(index);
            if(item.hiddenState!=0)continue;//no tab

            mainScreen.addTab(item.name, item.ID);

            if(selectPanelID==index){
                selectedView=item.ID;
            }
        }

        if(selectedView>=0){
            mainScreen.selectTabItem(selectedView);
        }
    }

    /**
     * Sizes the page to the panel's width and to at least the scroll view's height, growing to the
     * lowest widget bottom: with a scroll view 1000 px high and widgets ending at 600 and 1400,
     * the page becomes 1400 px high. A negative index means the current page.
     */
    public static void reCalculatePanelHeight(int index){
        if(index<0)index=currentPanelIndex;
        float maxY=SV_panels.getHeight();
        RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(index);

        for (int j = 0; j < rl.getChildCount(); j++) { // get widget  max y to resize layout
            View view=rl.getChildAt(j);
            float end=view.getY()+view.getHeight();
            if(maxY<end){
                maxY=end;
            }
            // The params are set inside the loop, so a page with no widgets keeps its old size.
            rl.setLayoutParams(new RelativeLayout.LayoutParams(SV_panels.getWidth(),(int)maxY));
        }

    }

    public static int getPanelWidth(){
        return SV_panels.getWidth();
    }

    /**
     * One past the highest stored view order on the current page, raised to at least the child
     * count: orders 0, 1, 5 give 6; three widgets all at 0 give 3; an empty page gives 0.
     */
    public static int getLastViewOrder(){
        int max=-1;
        RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(currentPanelIndex);
        for (int i = 0; i < rl.getChildCount(); i++) {
            View v= rl.getChildAt(i);

            if(v instanceof CustomView_base){
                CustomView_base w=(CustomView_base)v ;
                if(w.getViewOrder()>=max)max=w.getViewOrder();
            }else{
                CustomView_baseRelative w=(CustomView_baseRelative)v;
                if(w.getViewOrder()>=max)max=w.getViewOrder();
            }

        }
        max++;
        if(max<rl.getChildCount())max=rl.getChildCount();
        return max;
    }

    // category of a widget type, -1 for types without a limit
    public static int getWidgetCategory(int type) {
        // For example 5000 is category 1 (free limit 8), 32000 category 2 (limit 4), 27000
        // category 3 (limit 4) and an unlisted type such as 1000 category 0 (limit 12).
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
        // Unknown operators give false; for example operator 4 with 3 and 2 is true, and any
        // comparison with NaN is false except !=.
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
     * Activation states 1 and 2 skip the limit. State 0 enforces widgetAvailableCount_free[category] across all
     * pages; any other state counts but never refuses. Example: category 2 allows 4, so a fifth
     * such widget is refused while 4 exist anywhere.
     */
    public static boolean isWidgetAvailable(int widgetType) {
        // Counts every widget of the same category on all pages before deciding.
        int state = licenseState;
        if (state != 1 && state != 2) {
            int category = getWidgetCategory(widgetType);
            if (category == -1) {
                return true;
            }
            int count = 0;
            for (int i = 0; i < panels.size(); i++) {
                RelativeLayout rl = (RelativeLayout) panelContainer.getChildAt(i);
                for (int j = 0; j < rl.getChildCount(); j++) {
                    View v = rl.getChildAt(j);
                    if (v instanceof CustomView_base) {
                        int code = getWidgetCategory(((CustomView_base) rl.getChildAt(j)).getType());
                        if (category != code || code < 0) {
                            continue;
                        }
                    } else {
                        if (!(v instanceof CustomView_baseRelative)) {
                            continue;
                        }
                        int code = getWidgetCategory(((CustomView_baseRelative) rl.getChildAt(j)).getType());
                        if (category != code || code < 0) {
                            continue;
                        }
                    }
                    count++;
                }
            }
            // Category 0, the default for unlisted types, is limited by widgetAvailableCount_free[0].
            if (licenseState == 0 && count >= widgetAvailableCount_free[category]) {
                return false;
            }
        }
        return true;
    }

    public static void saveEditMode(Context context, boolean enabled) {
        // commit writes the preference synchronously, so the next start pass reads the new mode.
        SharedPreferences.Editor editor = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("editMode", enabled);
        editor.commit();
    }

    /**
     * The first panel with this ID is selected; an unknown ID changes nothing.
     */
    public static void selectPanelById(int id) {
        for (int index = 0; index < panels.size(); index++) {
            if (panels.get(index).ID == id) {
                selectPage(index);
                break;
            }
        }
    }

    public static void setPanelBackground(boolean isDesignMode) {
        // Run mode shows the current panel's own background: type 1 a plain color, type 2 its
        // image, anything else a tile by backgroundID. Edit mode shows the grid and the tool
        // table.
        if (!isDesignMode) {
            customTableLayout.setVisibility(View.GONE);
            ClassPanel panel = panels.get(currentPanelIndex);
            switch (panel.backgroudType) {
                case 1: {
                    SV_panels.setBackgroundColor(panel.backgroundColor);
                    break;
                }
                case 2: {
                    BitmapDrawable backgroundDraw;
                    // Repeat state 0 tiles the image; 1 stretches it, matching the order of the
                    // repeat options in showPanelSettings.
                    boolean isRepeat = (panel.repeatState != 1);
                    Bitmap app_background = panel.image;
                    if (app_background == null) {
                        // A type 2 panel without an image falls back to tile 0.
                        backgroundDraw = ActivityMain.createTileDrawable(0);
                    } else {
                        backgroundDraw = new BitmapDrawable(ActivityMain.resources, app_background);
                        if (isRepeat) {
                            backgroundDraw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        }
                    }
                    ActivityMain.SV_panels.setBackground(backgroundDraw);
                    break;
                }
                default:
                    ActivityMain.SV_panels.setBackground(createTileDrawable(panel.backgroundID));
            }

        } else {
            customTableLayout.setVisibility(View.VISIBLE);
            SV_panels.setBackground(ActivityMain.backgroundDrawable);
        }
    }

    public static boolean isUnlocked() {
        return appState.lockState == 0 || ActivityMain.editMode;
    }

    /**
     * Only the icon, dirty and the container's HUD drawing change here.
     */
    public static void setHudMode(ActivityMain activityMain, boolean enable) {
        if (enable) {
            ActivityMain.dirty = true;
            ActivityMain.hudModeIcon.setImageResource(R.drawable.hud_on);
        } else {
            ActivityMain.dirty = false;
            ActivityMain.hudModeIcon.setImageResource(R.drawable.hud);
        }
        ActivityMain.panelContainer.setHudMode(enable);
        ActivityMain.panelContainer.invalidate();
    }

    // Builds the tiled grid drawable shown behind panels in design mode.
    public static void createBackgroundDrawable(ActivityMain activityMain) {
        Bitmap bitmap;
        // A grid size below 2 gives a plain 10 by 10 tile with no lines.
        if (ActivityMain.gridSize < 2) {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(ActivityMain.gridSize, ActivityMain.gridSize, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.parseColor("#7E9E8A"));
        if (ActivityMain.gridSize > 1) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#2F412F"));
            // Lines on the top and left edges of each tile form the grid when tiled: a grid size
            // of 20 gives a line every 20 px both ways.
            canvas.drawLine(0, 0, bitmap.getWidth(), 0, paint);
            canvas.drawLine(0, 0, 0, bitmap.getHeight(), paint);
        }
        ActivityMain.backgroundDrawable = new BitmapDrawable(activityMain.getResources(), Bitmap.createBitmap(bitmap));
        ActivityMain.backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    public static void applyLayoutMode(ActivityMain activityMain, int activeState) {
        // Stacks the bars for the given state; states other than 0, 1 and 2 return without
        // changing anything, including the alarm icon.
        RelativeLayout.LayoutParams widthParams;
        switch (activeState) {
            case 0://none
                activityMain.connectionBarScroll.setVisibility(View.GONE);

                //imageViewLeft
                widthParams = (RelativeLayout.LayoutParams) menuIcon.getLayoutParams();
                // State 0 puts the menu icon at the top and hides the connection bar, separator
                // and tab line.
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                menuIcon.setLayoutParams(widthParams);

                ActivityMain.bottomScrollView.setVisibility(View.GONE);
                View view = activityMain.findViewById(R.id.statusLineSeparator);
                view.setVisibility(View.GONE);
                break;
            case 1: //top connection bar visible

                widthParams = (RelativeLayout.LayoutParams) activityMain.connectionBarScroll.getLayoutParams();
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                activityMain.connectionBarScroll.setLayoutParams(widthParams);
                activityMain.connectionBarScroll.setVisibility(View.VISIBLE);

                //separator
                view = activityMain.findViewById(R.id.statusLineSeparator);
                widthParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Each anchor rule of the other mode is cleared with 0, so rules left over from
                // the previous state do not stay in effect.
                widthParams.addRule(RelativeLayout.ABOVE, 0);
                widthParams.addRule(RelativeLayout.BELOW, activityMain.connectionBarScroll.getId());
                view.setVisibility(View.VISIBLE);

                //bottomLayoutScroll
                widthParams = (RelativeLayout.LayoutParams) ActivityMain.bottomScrollView.getLayoutParams();
                widthParams.addRule(RelativeLayout.BELOW, view.getId());
                widthParams.addRule(RelativeLayout.ABOVE, 0);
                ActivityMain.bottomScrollView.setLayoutParams(widthParams);
                if (activityMain.tabLineState == 0)
                    ActivityMain.bottomScrollView.setVisibility(View.GONE);
                else
                    ActivityMain.bottomScrollView.setVisibility(View.VISIBLE);

                //scrollView
                widthParams = (RelativeLayout.LayoutParams) SV_panels.getLayoutParams();
                // The panels fill from below the tab line down to the bottom edge.
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                widthParams.addRule(RelativeLayout.BELOW, ActivityMain.bottomScrollView.getId());
                widthParams.addRule(RelativeLayout.ABOVE, 0);
                SV_panels.setLayoutParams(widthParams);

                //imageViewLeft
                widthParams = (RelativeLayout.LayoutParams) menuIcon.getLayoutParams();
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                menuIcon.setLayoutParams(widthParams);

                break;

            case 2:// bottom connection bar visible
                widthParams = (RelativeLayout.LayoutParams) activityMain.connectionBarScroll.getLayoutParams();
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                activityMain.connectionBarScroll.setLayoutParams(widthParams);
                activityMain.connectionBarScroll.setVisibility(View.VISIBLE);

                //separator
                view = activityMain.findViewById(R.id.statusLineSeparator);
                widthParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                widthParams.addRule(RelativeLayout.ABOVE, activityMain.connectionBarScroll.getId());
                widthParams.addRule(RelativeLayout.BELOW, 0);
                view.setVisibility(View.VISIBLE);

                //bottomLayoutScroll
                widthParams = (RelativeLayout.LayoutParams) ActivityMain.bottomScrollView.getLayoutParams();
                widthParams.addRule(RelativeLayout.ABOVE, view.getId());
                widthParams.addRule(RelativeLayout.BELOW, 0);
                ActivityMain.bottomScrollView.setLayoutParams(widthParams);
                if (activityMain.tabLineState == 0)
                    ActivityMain.bottomScrollView.setVisibility(View.GONE);
                else
                    ActivityMain.bottomScrollView.setVisibility(View.VISIBLE);

                //scrollView
                widthParams = (RelativeLayout.LayoutParams) SV_panels.getLayoutParams();
                // With the bar at the bottom, the panels fill from the top edge down to the tab
                // line.
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                widthParams.addRule(RelativeLayout.ABOVE, ActivityMain.bottomScrollView.getId());
                widthParams.addRule(RelativeLayout.BELOW, 0);
                SV_panels.setLayoutParams(widthParams);

                //imageViewLeft
                widthParams = (RelativeLayout.LayoutParams) menuIcon.getLayoutParams();
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                widthParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                menuIcon.setLayoutParams(widthParams);

                break;

            default:
                return;
        }

        widthParams = (RelativeLayout.LayoutParams) alarmIcon.getLayoutParams();
        // The alarm icon goes to the same edge as the connection bar.
        if (activeState == 2) {
            widthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            widthParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        } else {
            widthParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            widthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
        alarmIcon.setLayoutParams(widthParams);
    }

    public static void createFolders(Context context) {
        // Each folder is created only when missing; any exception shows the no-permission toast
        // and stops making the rest.
        try {
            File toathelperrootFolder = Environment.getExternalStorageDirectory();

            File toathelperprojectFolder = new File(toathelperrootFolder.getAbsolutePath() + projects_folder);
            if (!toathelperprojectFolder.exists()) {
                toathelperprojectFolder.mkdirs();
            }
            File toathelperexcelFolder = new File(toathelperrootFolder.getAbsolutePath() + excel_folder);
            if (!toathelperexcelFolder.exists()) {
                toathelperexcelFolder.mkdirs();
            }
            File toathelperimagesFolder = new File(toathelperrootFolder.getAbsolutePath() + images_folder);
            if (!toathelperimagesFolder.exists()) {
                toathelperimagesFolder.mkdirs();
            }
            File toathelpersoundsFolder = new File(toathelperrootFolder.getAbsolutePath() + sounds_folder);
            if (!toathelpersoundsFolder.exists()) {
                toathelpersoundsFolder.mkdirs();
            }
            File toathelpertemplatesFolder = new File(toathelperrootFolder.getAbsolutePath() + templates_folder);
            if (!toathelpertemplatesFolder.exists()) {
                toathelpertemplatesFolder.mkdirs();
            }
            File toathelpercustomsFolder = new File(toathelperrootFolder.getAbsolutePath() + custom_components_folder);
            if (!toathelpercustomsFolder.exists()) {
                toathelpercustomsFolder.mkdirs();
            }
            File toathelperchartsFolder = new File(toathelperrootFolder.getAbsolutePath() + charts_folder);
            if (!toathelperchartsFolder.exists()) {
                toathelperchartsFolder.mkdirs();
            }
        } catch (Exception e) {
            PublicVoids.showToast(context, resources.getString(R.string.no_permission));
        }
    }

    public static String formatValue(double value) {
        // For example 12.5 in a locale with a decimal comma is formatted "12,5" and returned as
        // "12.5".
        String str = decimalFormat.format(value);
        str = str.replace(',', '.');
        return str;
    }

    /**
     * Selects the child that is the given view on the current page, or none for null or a view not
     * there; every child is redrawn so the old highlight clears.
     */
    public static void setSelectedView(View view) {
        selectedView = -1;
        RelativeLayout layout = (RelativeLayout) panelContainer.getChildAt(currentPanelIndex);
        for (int j = 0; j < layout.getChildCount(); j++) {
            View mView = layout.getChildAt(j);
            if (view != null) if (mView == view) selectedView = j;
            if (mView instanceof CustomView_base) {
                CustomView_base c = (CustomView_base) mView;
                c.invalidate();
            } else {
                CustomView_baseRelative v = (CustomView_baseRelative) mView;
                v.invalidateAll();
            }
        }
        // The icon is only shown here; hiding it is left to selectPage, loadPanels and
        // refreshToolbar.
        if (selectedView != -1) {
            widgetSettingsIcon.setVisibility(View.VISIBLE);
        }
    }

    public static int getActivePanelID() {
        // An index past the list falls back to the first panel, so at least one panel must exist.
        if (currentPanelIndex < panels.size())
            return (panels.get(currentPanelIndex).ID);
        else
            return panels.get(0).ID;
    }

    /**
     * Codes 0 to 9 select that tile directly, and 10 or more use defaultPanelBackgroundID. For example, 3
     * gives tile 3 and 12 gives the default. A negative code is not guarded.
     */
    public static BitmapDrawable createTileDrawable(int code) {
        int type = defaultPanelBackgroundID;
        if (code < 10) {
            type = code;
        }
        // The tile resources are indexed by the resolved type.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, (BitmapLoader.tileResources[type]));
        BitmapDrawable tileDrawable = new BitmapDrawable(resources, bitmap);
        tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return tileDrawable;
    }

    /**
     * Rebuilds every page from the panel table: old pages and their widgets are removed, one empty
     * page is added per panel row, and the widgets of each panel are loaded into its page.
     */
    public final void loadPanels() {
        ArrayList<ClassPanel> loadedPanels = new ArrayList<>();

        int i1;
        for (i1 = 0; i1 < panelContainer.getChildCount(); ++i1) {
            RelativeLayout layout = (RelativeLayout) panelContainer.getChildAt(i1);
            // The widgets are removed from their pages before the pages themselves.
            layout.removeAllViews();
        }
        panelContainer.removeAllViews();
        SQLiteOpenHelper helper = controller;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM panel order by panelOrder", null);
        // Only reads happen inside the transaction, so ending it without marking success loses
        // nothing.
        db.beginTransaction();
        if (cursor.moveToFirst()) {
            do {
                try {
                    Bitmap bitmap = PublicVoids.getImage(cursor.getBlob(cursor.getColumnIndex("image")));
                    // ID and name are read by position and the rest by name. A row that throws
                    // here is skipped, which shifts the index of every later panel.
                    loadedPanels.add(new ClassPanel(cursor.getInt(0), cursor.getString(1), cursor.getInt(cursor.getColumnIndex("backgroundID")),
                            cursor.getInt(cursor.getColumnIndex("refreshState")), cursor.getInt(cursor.getColumnIndex("backgroudType")),
                            cursor.getInt(cursor.getColumnIndex("repeatState")),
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
        cursor.close();
        db.endTransaction();
        db.close();
        panels = loadedPanels;
        // All pages share one match-parent params object.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);

        for (i1 = 0; i1 < panels.size(); ++i1) {
            RelativeLayout mRelativeLayout = new RelativeLayout(this);
            mRelativeLayout.setLayoutParams(params);
            panelContainer.addView(mRelativeLayout);
        }
        selectedView = -1;
        widgetSettingsIcon.setVisibility(View.GONE);

        // The panel index i1 is passed as the order argument, so page i1 of panelContainer
        // receives the widgets of panels[i1]. Each panel's widget kinds are added in this fixed
        // sequence, so reordering these calls changes the order in which they are added.
        for (i1 = 0; i1 < panels.size(); ++i1) {
            int panelId = panels.get(i1).ID;
            loadPanelWidgets(i1, panelId);
        }
        if (mainScreen != null) {
            // A list that shrank below the current position sends the view back to the first page.
            if (currentPanelIndex > panels.size() - 1) currentPanelIndex = 0;
            rebuildTabs(currentPanelIndex);
        }

        final Handler handle = new Handler();
        // The panels are reloaded once more a second later.
        handle.postDelayed(new PanelReloadTask(), 1000);
    }

    // ---- main: members the start and the main screen need that no piece declares ----

    /**
     * The root that the folder paths (projects_folder, charts_folder ...) are appended to: the
     * external storage directory, without a trailing "/".
     */
    public static String getDefaultStorageLocation() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The project database of an older version of the app ("virtuino2.db" in the databases
     * folder), loaded once into the current project database; "" when there is none.
     */
    public static String legacyProjectPath(Context context) {
        File legacy = context.getDatabasePath("virtuino2.db");
        if (legacy.exists()) return legacy.getAbsolutePath();
        return "";
    }

    /**
     * Numbers as the settings dialogs show them: up to six decimals, no trailing zeros, and always
     * a dot as the decimal separator.
     */
    public static String doubleToString(double value) {
        return formatValue(value);
    }

    /**
     * Edit mode shows the edit tool bar and the grid behind the panel; run mode hides both.
     */
    public static void applyEditMode(ActivityMain activity) {
        // The grid is rebuilt first because gridSize may have changed; the background is set only
        // when the current position is a valid panel.
        createBackgroundDrawable(activity);
        customTableLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (panels.size() > 0 && currentPanelIndex < panels.size()) setPanelBackground(editMode);
    }

    /**
     * The tool bar icons follow the mode: the widget settings icon only in edit mode with a widget
     * selected, the modify bar only while parameters are modified.
     */
    public static void refreshToolbar() {
        if (!editMode || selectedView < 0) widgetSettingsIcon.setVisibility(View.GONE);
        else widgetSettingsIcon.setVisibility(View.VISIBLE);
        modifyLayout.setVisibility(modifyMode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Tells every widget of every panel that the edit mode changed.
     */
    public static void refreshPanelsState() {
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            RelativeLayout layout = (RelativeLayout) panelContainer.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                View view = layout.getChildAt(j);
                if (view instanceof CustomView_base) ((CustomView_base) view).onEditModeChanged();
                else if (view instanceof CustomView_baseRelative) ((CustomView_baseRelative) view).onEditModeChanged();
            }
        }
    }

    /**
     * The alarm icon shows whether alarms are enabled; reset also stops a sounding alarm.
     */
    public static void updateAlarms(boolean reset) {
        if (alarmSettings.alarmState == 1) alarmIcon.setImageResource(R.drawable.icon_alarm_enabled);
        else alarmIcon.setImageResource(R.drawable.icon_alarm_disabled);
        if (reset) {
            alarmActive = false;
            // Pausing keeps the player, so the next alarm can start it again.
            if (alarmPlayer != null && alarmPlayer.isPlaying()) alarmPlayer.pause();
        }
    }


    // ---- main: members of the pieces ActivityMain.2..10 ----

    /**
     * Device states are set to 0 before the list is cleared, so every server sees the reset. All
     * but the first child of the connection bar are removed, from the last one backwards. The
     * alarm sound is paused, not stopped.
     */
    public static void resetConnection() {
        for (int i = 0; i < enabledServersList.size(); i++) {
            ClassServer device = enabledServersList.get(i);
            device.disconnect(0);
        }
        connectIcon.setImageResource(R.drawable.icon_virtuino_disconnect);
        int count = RL_connection_bar.getChildCount();
        // Every status icon after the first child is removed; the first child stays.
        while (count > 1) {
            RL_connection_bar.removeViewAt(count - 1);
            count = RL_connection_bar.getChildCount();
        }
        enabledServersList.clear();
        connectionState = 0;
        // Every widget is told that all servers went offline.
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout layout = (RelativeLayout) panelContainer.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                View mView = layout.getChildAt(j);
                // Server 0 stands for every server.
                if (mView instanceof CustomView_base) ((CustomView_base) mView).onDisconnect(0);
                else if (mView instanceof CustomView_baseRelative) ((CustomView_baseRelative) mView).onDisconnect(0);
            }
        }
        // The alarm icon shows enabled only when alarmState is exactly 1.
        if (alarmSettings.alarmState == 1)
            alarmIcon.setImageResource(R.drawable.icon_alarm_enabled);
        else
            alarmIcon.setImageResource(R.drawable.icon_alarm_disabled);
        // MediaPlayer.create gives null when the sound cannot be prepared.
        if (alarmPlayer != null && alarmPlayer.isPlaying())
            alarmPlayer.pause();
    }

    /**
     * Connections are reset before any widget is destroyed.
     */
    public static void closeActivity() {
        resetConnection();
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout layout = (RelativeLayout) panelContainer.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                View mView = layout.getChildAt(j);
                if (mView instanceof CustomView_base) ((CustomView_base) mView).onDestroy();
                else if (mView instanceof CustomView_baseRelative) ((CustomView_baseRelative) mView).onDestroy();
            }
        }
        // The activity finishes only when it was created.
        if (appContext != null) appContext.finish();
    }

    /**
     * Redraws the widgets of every panel (one page layout per panel, in the order of panels, as
     * loadPanels builds it).
     */
    public static void refreshWidgets() {
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout layout = (RelativeLayout) panelContainer.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                layout.getChildAt(j).invalidate();
            }
        }
    }

    /**
     * A home screen shortcut that opens this project (its file name goes in the "filename" extra).
     * Before Android O the legacy install-shortcut broadcast is used. From O on, the pinning
     * request goes through ShortcutManager.
     */
    public static void createShortcut(ActivityMain activity, ClassAppSettings info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent shortcutIntent = new Intent(activity, ActivityMain.class);
            // The launch intent carries the project path in the "filename" extra that
            // prepareDatabase reads.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            shortcutIntent.putExtra("filename", info.projectName);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.appName);
            // The image is scaled to 128x128 for both paths.
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(info.appImage, 128, 128, true));
            // The legacy launcher broadcast installs the shortcut without asking the user.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            activity.sendBroadcast(addIntent);
            PublicVoids.showToast(activity, "Shortcut created");
        } else {
            // Skip if a shortcut with the same label is already pinned
            android.content.pm.ShortcutManager shortcutManager = activity.getSystemService(android.content.pm.ShortcutManager.class);
            for (android.content.pm.ShortcutInfo pinned : shortcutManager.getPinnedShortcuts()) {
                if (info.appName.equals(pinned.getShortLabel())) {
                    return;
                }
            }
            // When the launcher cannot pin shortcuts, nothing is created and no toast is shown.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = new Intent(activity, ActivityMain.class);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcutIntent.putExtra("filename", info.projectName);
                Bitmap bitmap = Bitmap.createScaledBitmap(info.appImage, 128, 128, true);
                // The app name is the shortcut's ID as well as its label, so projects with the
                // same name share one shortcut.
                android.content.pm.ShortcutInfo pinShortcutInfo = new android.content.pm.ShortcutInfo.Builder(activity, info.appName)
                        .setIcon(android.graphics.drawable.Icon.createWithBitmap(bitmap))
                        .setIntent(shortcutIntent)
                        .setShortLabel(info.appName)
                        .build();
                Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
                android.app.PendingIntent successCallback;
                // From Android S on a PendingIntent has to state its mutability, so FLAG_IMMUTABLE
                // is given there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    successCallback = android.app.PendingIntent.getBroadcast(activity, /* request code */ 0, pinnedShortcutCallbackIntent, android.app.PendingIntent.FLAG_IMMUTABLE);
                else
                    successCallback = android.app.PendingIntent.getBroadcast(activity, /* request code */ 0, pinnedShortcutCallbackIntent, 0);
                // The toast shows once the request is made, before the user confirms the pin.
                shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
                PublicVoids.showToast(activity, "Shortcut created");
            }
        }
    }

    /**
     * The value of a widget's pin by its memory (target): -1 no target; 100, 200, 300, 500 and
     * 1001 a server's V memory; 400 a Modbus unit's memory (param1 unit, param2 function); 1010
     * the M memory and 501, 2300, 2400, 2500 the G memory, addresses 0 to 255. A missing server
     * or an out-of-range address gives 0.
     */
    public static double getValue(int target, int address, int deviceId, int param1, int param2) {
        double returnValue = 0;
        switch (target) {
            case -1: {
                return 0;//no target
            }
            case 100:
            case 200:
            case 300:
            case 1001:
            case 500: {
                // For example getValue(100, 7, 3, 0, 0) returns V memory address 7 of server 3;
                // the unit -1 makes the lookup read V memory directly.
                returnValue = getValue(address, deviceId, -1, 0);
                return returnValue;
            }
            case 400: {
                // param1 is the Modbus unit and param2 its function.
                return getValue(address, deviceId, param1, param2);
            }
            case 1010: {
                ClassServer d = getServerByID(deviceId);
                // M memory addresses 0 to 255 are read; any other address gives 0.
                if (d != null && address >= 0 && address < 256) {
                    returnValue = d.get_M_value(address);
                }
                return returnValue;
            }
            case 501:
            case 2300:
            case 2400:
            case 2500: {
                ClassServer d = getServerByID(deviceId);
                if (d != null && address >= 0 && address < 256) {
                    try {
                        return d.get_G_valueUnit(address).value;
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
     * Unknown targets and failed lookups give a value unit of 0.0, except target 2001 (the text
     * memory, addresses 0 to 99), which gives a fresh empty unit.
     */
    public static ClassValueUnit getValueObject(int target, int address, int deviceId, int param1, int param2) {
        ClassValueUnit returnValue = new ClassValueUnit(0.0, 0);
        switch (target) {
            case 100:
            case 200:
            case 300:
            case 1001:
            case 500: {
                returnValue = getValueObject(address, deviceId, -1, 0);
                return returnValue;
            }
            case 400: {
                return getValueObject(address, deviceId, param1, param2);
            }
            case 1010: {
                ClassServer d = getServerByID(deviceId);
                // An unknown server gives a fresh zero unit, so nothing written to it reaches any
                // memory.
                if (d == null) return new ClassValueUnit(0.0, 0);
                return (address >= 0 && address < 256) ? d.get_M_valueUnit(address) : new ClassValueUnit(0.0, 0);
            }
            case 2001: {
                ClassServer d = getServerByID(deviceId);
                // Text memory misses give an empty unit rather than 0.0.
                if (d == null) return new ClassValueUnit();
                if (address >= 0 && address < 100) {
                    try {
                        return d.get_T_valueUnit(address);
                    } catch (Exception e) {}
                }
                return new ClassValueUnit();
            }
            case 501:
            case 2300:
            case 2400:
            case 2500: {
                ClassServer d = getServerByID(deviceId);
                if (d == null) return new ClassValueUnit(0.0, 0);
                if (address >= 0 && address < 256) {
                    try {
                        return d.get_G_valueUnit(address);
                    } catch (Exception e) {
                        return new ClassValueUnit(0.0, 0);
                    }
                }
                return new ClassValueUnit(0.0, 0);
            }
        }
        return returnValue;
    }

    /**
     * An address (unit) of -1 reads the server's V memory directly by memoryIndex. Any other
     * address requires the server to be a Modbus server (address is the unit's index, dataFormat
     * its function). An unknown server or any exception while indexing returns 0.
     */
    public static double getValue(int memoryIndex, int panelDeviceId, int widgetMemoryAddress, int widgetDataFormat) {
        double value = 0;
        ClassServer device = getServerByID(panelDeviceId);
        if (device != null) {
            // V memory is read directly by index when no unit is given.
            if (widgetMemoryAddress == -1)
                return device.get_V_value(memoryIndex);
            ClassServerModbus csp = (ClassServerModbus) device;
            try {
                return csp.get_V_valueByUnitIndex(memoryIndex, widgetMemoryAddress, widgetDataFormat);
            } catch (Exception e) {
                // an unreadable address yields 0
            }
        }
        return value;
    }

    /**
     * Same lookup rules as getValue. On a hit, the returned object is the one held in the
     * server's memory, so changes to it show up there. On a miss, a fresh zero value is returned
     * on every call.
     */
    public static ClassValueUnit getValueObject(int memoryIndex, int panelDeviceId, int widgetMemoryAddress, int widgetDataFormat) {
        ClassValueUnit value = new ClassValueUnit(0.0, 0);
        ClassServer device = getServerByID(panelDeviceId);
        if (device != null) {
            if (widgetMemoryAddress == -1)
                return device.get_V_valueUnit(memoryIndex);
            ClassServerModbus csp = (ClassServerModbus) device;
            try {
                value = csp.get_V_valueUnitByUnitIndex(memoryIndex, widgetMemoryAddress, widgetDataFormat);
            } catch (Exception e) {
                // an unreadable address yields a zero value
            }
        }
        return value;
    }

    /**
     * The alarm icon's dialog: the stored alarms, the alarms on/off box, the mute switch and the
     * clear button (hidden when there are no alarms).
     */
    public final void showAlarmDialog() {
        // Lists the stored alarms of group 0; the clear button is hidden when that list is empty.
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm);
        final android.widget.CheckBox checkBoxAlarm = (android.widget.CheckBox) dialog.findViewById(R.id.CB_alarm);
        final ImageView IV_alarmSettings = (ImageView) dialog.findViewById(R.id.IV_alarm_settings);
        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_alarm_clear2);
        final ImageView alarm = (ImageView) dialog.findViewById(R.id.IV_mute_alarm);
        final RelativeLayout RL_activeAlarmList = (RelativeLayout) dialog.findViewById(R.id.RL_tab1);
        TextView TV_activeAlarmList = (TextView) dialog.findViewById(R.id.TV_tab1);
        TV_activeAlarmList.setOnTouchListener(PublicVoids.textViewTouchListener);
        ArrayList<ClassAlarmStored> arrayList = alarmHistory.getAllAlarmStored(0);
        if (arrayList.size() == 0) ok.setVisibility(ImageView.INVISIBLE);

        //set the remove alarm sound image button
        if (alarmSettings.alarmMute == 0) alarm.setImageResource(R.drawable.alarm_on); else alarm.setImageResource(R.drawable.alarm_off);
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute changes only the in-memory alarm settings; this dialog does not store it.
                if (alarmSettings.alarmMute == 0) {
                    alarmSettings.alarmMute = 1;
                    alarm.setImageResource(R.drawable.alarm_off);
                } else {
                    alarm.setImageResource(R.drawable.alarm_on);
                    alarmSettings.alarmMute = 0;
                }
            }
        });

        final ListView LV_activeAlarmList = (ListView) dialog.findViewById(R.id.LV_activeAlarmList);
        // The box shows enabled only when alarmState is exactly 1.
        checkBoxAlarm.setChecked(alarmSettings.alarmState == 1);

        final ListAdapter_alarm_info alarmSettingsArrayAdapter1 = new ListAdapter_alarm_info(this, arrayList);
        LV_activeAlarmList.setAdapter(alarmSettingsArrayAdapter1);
        LV_activeAlarmList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {@Override public void onItemClick(android.widget.AdapterView<?> parent, final View view, int position, long id) {}});
        checkBoxAlarm.setOnClickListener(new CheckBoxClickListener(checkBoxAlarm));
        ok.setOnClickListener(new NonEmptyListClickListener(arrayList));
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_alarmSettings.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The settings button gets the list and its adapter so it can refresh what the dialog
        // shows.
        IV_alarmSettings.setOnClickListener(new AlarmSettingsClickListener(this, arrayList, alarmSettingsArrayAdapter1));
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Scales position and size of the components of the given panel,
     * or of all panels when panelID is not positive.
     * A failing row stops the scaling of its table.
     */
    public final void scaleAllComponents(final double scale,int panelID) {
        // Multiplies every stored widget position and size by scale, table by table, then rebuilds
        // the pages from the database. For example with scale 1.5, x 100 becomes 150.0 and a width
        // of 85 becomes 127.5, rounded to 128.
        SQLiteDatabase db;
        String selectQuery;
        Cursor cursor;

        db = controller.getWritableDatabase();

        // A positive panelID limits each table to that panel's rows; 0 or less scales every panel.
        if(panelID>0) {
            selectQuery = "SELECT  * FROM digital_input_component where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM digital_input_component";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {

            do {
                try {

                    // Each row is updated by its ID in column 0.
                    int id = cursor.getInt(0);

                    double x = cursor.getDouble(cursor.getColumnIndex("x"));
                    double y = cursor.getDouble(cursor.getColumnIndex("y"));
                    int sizeX = cursor.getInt(cursor.getColumnIndex("sizeX"));
                    int sizeY = cursor.getInt(cursor.getColumnIndex("sizeY"));
                    sizeX = (int) Math.round(sizeX * scale);
                    sizeY = (int) Math.round(sizeY * scale);
                    ContentValues values = new ContentValues();
                    values.put("sizeX", sizeX);
                    values.put("sizeY", sizeY);
                    values.put("x", x * scale);
                    values.put("y", y * scale);
                    db.update("digital_input_component", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        // The cursor is closed before the controller. Each table gets its own open and close of the
        // writable controller.
        cursor.close();
        db.close();
        //-----------------------
        db = controller.getWritableDatabase();

        if(panelID>0) {
            selectQuery = "SELECT  * FROM digital_output_component where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM digital_output_component";
        }
        cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {

                do {
                    try {

                        int id = cursor.getInt(0);

                        double x = cursor.getDouble(cursor.getColumnIndex("x"));
                        double y = cursor.getDouble(cursor.getColumnIndex("y"));
                        int sizeX = cursor.getInt(cursor.getColumnIndex("sizeX"));
                        int sizeY = cursor.getInt(cursor.getColumnIndex("sizeY"));
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);
                        ContentValues values = new ContentValues();
                        values.put("sizeX", sizeX);
                        values.put("sizeY", sizeY);
                        values.put("x", x * scale);
                        values.put("y", y * scale);
                        db.update("digital_output_component", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};
        cursor.close();
        db.close();
//------------------

        db = controller.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM analog_Input_300_component where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM analog_Input_300_component";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {
            do {
                try {
                    int id = cursor.getInt(0);
                    // This table and several below read x, y and the sizes by column position (6
                    // to 9, or 2 to 5), so their column order in the schema has to stay the same.
                    double x = cursor.getDouble(6);
                    double y = cursor.getDouble(7);
                    int sizeX = cursor.getInt(8);
                    int sizeY = cursor.getInt(9);
                    sizeX = (int) Math.round(sizeX * scale);
                    sizeY = (int) Math.round(sizeY * scale);
                    ContentValues values = new ContentValues();
                    values.put("sizeX", sizeX);
                    values.put("sizeY", sizeY);
                    values.put("x", x * scale);
                    values.put("y", y * scale);
                    db.update("analog_Input_300_component", values, "ID = ?", new String[]{String.valueOf(id)});

                } catch (Exception e) {
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        cursor.close();
        db.close();
//------------------
        db = controller.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM valueDisplay where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM valueDisplay";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    try {
                        int id = cursor.getInt(0);
                        double x = cursor.getDouble(cursor.getColumnIndex("x"));
                        double y = cursor.getDouble(cursor.getColumnIndex("y"));
                        int sizeX = cursor.getInt(cursor.getColumnIndex("sizeX"));
                        int sizeY = cursor.getInt(cursor.getColumnIndex("sizeY"));
                        // Border size and corner radius are scaled too, kept as doubles.
                        double borderSize = cursor.getDouble(cursor.getColumnIndex("borderSize"));
                        double borderCorner = cursor.getDouble(cursor.getColumnIndex("borderCorner"));

                        borderSize = borderSize * scale;
                        borderCorner = borderCorner * scale;
                        x=x * scale;
                        y=y * scale;
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);

                        ContentValues values = new ContentValues();
                        values.put("sizeX", sizeX);
                        values.put("sizeY", sizeY);
                        values.put("x", x);
                        values.put("y", y);
                        values.put("borderSize", borderSize);
                        values.put("borderCorner", borderCorner);

                        db.update("valueDisplay", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};

        cursor.close();
        db.close();
//-------------
        db = controller.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM textValueDisplay where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM textValueDisplay";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    try {
                        int id = cursor.getInt(0);
                        double x = cursor.getDouble(cursor.getColumnIndex("x"));
                        double y = cursor.getDouble(cursor.getColumnIndex("y"));
                        int sizeX = cursor.getInt(cursor.getColumnIndex("sizeX"));
                        int sizeY = cursor.getInt(cursor.getColumnIndex("sizeY"));
                        double borderSize = cursor.getDouble(cursor.getColumnIndex("borderSize"));
                        double borderCorner = cursor.getDouble(cursor.getColumnIndex("borderCorner"));

                        borderSize = borderSize * scale;
                        borderCorner = borderCorner * scale;
                        x=x * scale;
                        y=y * scale;
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);

                        ContentValues values = new ContentValues();
                        values.put("sizeX", sizeX);
                        values.put("sizeY", sizeY);
                        values.put("x", x);
                        values.put("y", y);
                        values.put("borderSize", borderSize);
                        values.put("borderCorner", borderCorner);

                        db.update("textValueDisplay", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};

        cursor.close();
        db.close();

        //---------------
        db = controller.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM slider where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM slider";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
            if (cursor.moveToFirst()) {

                do {
                    try {

                        int id = cursor.getInt(0);

                        double x = cursor.getDouble(6);
                        double y = cursor.getDouble(7);
                        int sizeX = cursor.getInt(8);
                        int sizeY = cursor.getInt(9);

                        x=x * scale;
                        y=y * scale;
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);

                        ContentValues values = new ContentValues();
                        values.put("sizeX", sizeX);
                        values.put("sizeY", sizeY);
                        values.put("x", x);
                        values.put("y", y);
                        db.update("slider", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};
        cursor.close();
        db.close();
        //---------------
        db = controller.getWritableDatabase();

        if(panelID>0) {
            selectQuery = "SELECT  * FROM customRegulator where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM customRegulator";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {

            do {
                try {

                    int id = cursor.getInt(0);

                    double x = cursor.getDouble(6);
                    double y = cursor.getDouble(7);
                    int sizeX = cursor.getInt(8);
                    int sizeY = cursor.getInt(9);

                    x=x * scale;
                    y=y * scale;
                    sizeX = (int) Math.round(sizeX * scale);
                    sizeY = (int) Math.round(sizeY * scale);

                    ContentValues values = new ContentValues();
                    values.put("sizeX", sizeX);
                    values.put("sizeY", sizeY);
                    values.put("x", x);
                    values.put("y", y);
                    db.update("customRegulator", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        cursor.close();
        db.close();
        //--------------------
        db = controller.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM rotarySwitch where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM rotarySwitch";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {

            do {
                try {

                    int id = cursor.getInt(0);

                    double x = cursor.getDouble(6);
                    double y = cursor.getDouble(7);
                    int sizeX = cursor.getInt(8);
                    int sizeY = cursor.getInt(9);
                    sizeX = (int) Math.round(sizeX * scale);
                    sizeY = (int) Math.round(sizeY * scale);
                    ContentValues values = new ContentValues();
                    values.put("sizeX", sizeX);
                    values.put("sizeY", sizeY);
                    values.put("x", x * scale);
                    values.put("y", y * scale);
                    db.update("rotarySwitch", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        cursor.close();
        db.close();
        //------------------
        db = controller.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM text where panelID='" + panelID+"'" ;
        }
        else {
            selectQuery = "SELECT  * FROM text" ;
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {

            do {
                try {

                    int id = cursor.getInt(0);

                    double x = cursor.getDouble(2);
                    double y = cursor.getDouble(3);
                    // The text table has no size, so its font size is scaled instead.
                    int fSize = cursor.getInt(4);
                    fSize = (int) Math.round(fSize * scale);
                    ContentValues values = new ContentValues();
                    values.put("fontSize", fSize);
                    values.put("x", x * scale);
                    values.put("y", y * scale);
                    db.update("text", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        cursor.close();
        db.close();
        //----------------

        db = controller.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM textVirtual where panelID='" + panelID+"'" ;
        }
        else {
            selectQuery = "SELECT  * FROM textVirtual";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
            if (cursor.moveToFirst()) {

                do {
                    try {

                        int id = cursor.getInt(0);
                        double x = cursor.getDouble(2);
                        double y = cursor.getDouble(3);
                        int sizeX = cursor.getInt(4);
                        int sizeY = cursor.getInt(5);
                        x = x * scale;
                        y = y * scale;
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);
                        // Each text item's font size is scaled inside the JSON in column 8; an
                        // empty list is stored as an empty string.
                        ArrayList<ClassComponentTextVirtualItem> textItems = ClassDatabase.jsonToTextVirtualItems(cursor.getString(8));

                        for (int i = 0; i < textItems.size(); i++) {
                            textItems.get(i).fontSize = (int) Math.round(textItems.get(i).fontSize * scale);
                        }
                        String textItemsString = "";
                        if (textItems.size() > 0)
                            textItemsString = ClassDatabase.textVirtualItemsToJson(textItems).toString();
                        ContentValues values = new ContentValues();
                        values.put("x", x);
                        values.put("y", y);
                        values.put("width", sizeX);
                        values.put("height", sizeY);
                        values.put("textListItems", textItemsString);
                        db.update("textVirtual", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};
        cursor.close();
        db.close();

            // The remaining widget tables are scaled by the database helper with the same filter.
            controller.scaleComponents1( scale,panelID);
            controller.scaleComponents2( scale,panelID);
            controller.scaleComponents3( scale,panelID);
            controller.scaleComponents4( scale,panelID);
            controller.scaleComponents5( scale,panelID);
            controller.scaleComponents6( scale,panelID);
            controller.scaleComponents7( scale,panelID);
            controller.scaleComponents8( scale,panelID);
            controller.scaleComponents9( scale,panelID);
            controller.scaleComponents10( scale,panelID);
            controller.scaleComponents11( scale,panelID);
            controller.scaleComponents12( scale,panelID);
            controller.scaleComponents13( scale,panelID);
            controller.scaleComponents14( scale,panelID);
            controller.scaleComponents15( scale,panelID);
            controller.scaleComponents16( scale,panelID);
            controller.scaleComponents17( scale,panelID);
            controller.scaleComponents18( scale,panelID);
            controller.scaleComponents19( scale,panelID);
            controller.scaleComponents20( scale,panelID);
            controller.scaleComponents21( scale,panelID);
            controller.scaleComponents22( scale,panelID);
            controller.scaleComponents23( scale,panelID);
            controller.scaleComponents24( scale,panelID);
            controller.scaleComponents25( scale,panelID);
            controller.scaleComponents26( scale,panelID);
            controller.scaleComponents27( scale,panelID);
            controller.scaleComponents28( scale,panelID);
            controller.scaleComponents29( scale,panelID);
            controller.scaleComponents30( scale,panelID);

        // The pages are rebuilt so the views take the scaled values, and the current page is shown
        // again.
        loadPanels();

        setPanelBackground(editMode);
        selectPage(currentPanelIndex);
        setSelectedView(null);
    }

    /**
     * Like reloadProject, but 100 ms later; the parameter shadows the static editMode and is only
     * stored in the preferences, which the start pass reads.
     */
    public final void reopenDatabase(final boolean editMode){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controller = new ClassDatabase(appContext);
                saveEditMode(appContext,editMode);
                showLoadingDialog();
            }
        },100);
    }


    /**
     * Returns the first enabled server with this ID, or null when it is not connected.
     */
    public static ClassServer findDevice(int deviceID) {
        for (int i = 0; i < enabledServersList.size(); i++) {
            if (enabledServersList.get(i).ID == deviceID) {
                return enabledServersList.get(i);
            }
        }
        return null;
    }

    public static ClassServer getDevice(int deviceID) {
        for (int i = 0; i < enabledServersList.size(); i++) {
            ClassServer device = enabledServersList.get(i);
            if (device.ID == deviceID) {
                return device;
            }
        }
        return null;
    }

    /**
     * The app password kept in the same private "CommonPrefs" file as the edit mode (saved by
     * saveAppPassword). An unset password comes back as an empty string.
     */
    public static String getAppPassword(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("app_password", "");
    }

    /**
     * Only the listed memory codes produce a command, a read request (COMMAND_REFRESH). Every
     * other code returns null, which callers must check.
     */
    public static ClassCommandMini createCommand(int device, int command, int address) {
        ClassCommandMini cc = null;
        switch (command) {
            case 100:
            case 200:
            case 300:
            case 400:
            case 500:
            case 1001:
            case 2300:
            case 2400:
            case 2500:
                // For example createCommand(3, 300, 12) gives a refresh of pin 12 on server 3,
                // while createCommand(3, 1010, 12) gives null.
                cc = new ClassCommandMini(device, command, address);
                cc.commandType = ClassCommandMini.COMMAND_REFRESH;
                break;
            default: {
                cc = null;
            }
        }
        return cc;
    }

    /**
     * The chart file name of a field: "vcb" with the suffix, "_field" with the panel, "_", the
     * prefix from the first settings row, then ".vrc". With no rows, or on an SQLException, the
     * prefix is empty.
     */
    public static String buildFileName(int panelId, int txtSuffix) {
        // For example panel 4, suffix 2 and prefix "abc" give "vcb2_field4_abc.vrc".
        StringBuilder fileName = new StringBuilder("vcb" + txtSuffix + "_field" + panelId).append("_");
        String pefix;
        SQLiteDatabase db = controller.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT  * FROM settings", null);
        try {
            if (cur.moveToFirst()) {
                pefix = cur.getString(cur.getColumnIndex("filePefix"));
            } else {
                pefix = "";
            }
        } catch (android.database.SQLException e) {
            pefix = "";
        }
        cur.close();
        db.close();
        return fileName.append(pefix).append(chart_extention).toString();
    }

    /**
     * Moves the selected widget to the last child so it is drawn on top, then stores every child's
     * position as its view order: with four widgets and widget 1 selected, it becomes child 3.
     */
    public static void bringSelectedToFront(ActivityMain activityMain) {
        RelativeLayout panelLayout = (RelativeLayout) ActivityMain.panelContainer.getChildAt(ActivityMain.currentPanelIndex);
        if (ActivityMain.selectedView >= 0 && ActivityMain.selectedView < panelLayout.getChildCount()) {
            View view = panelLayout.getChildAt(ActivityMain.selectedView);
            panelLayout.removeViewAt(ActivityMain.selectedView);
            panelLayout.addView(view);
            ActivityMain.selectedView = panelLayout.getChildCount() - 1;
            for (int counter = 0; counter < panelLayout.getChildCount(); counter++) {
                view = panelLayout.getChildAt(counter);
                if (view instanceof CustomView_base)
                    ((CustomView_base) view).setViewOrder(counter, ActivityMain.controller);
                else if (view instanceof CustomView_baseRelative)
                    ((CustomView_baseRelative) view).setViewOrder(counter, ActivityMain.controller);
            }
        }
    }

    /**
     * Moves the selected widget to child 0 so it is drawn first, behind the others, and renumbers
     * all view orders.
     */
    public static void sendSelectedToBack(ActivityMain activityMain) {
        RelativeLayout panelLayout = (RelativeLayout) ActivityMain.panelContainer.getChildAt(ActivityMain.currentPanelIndex);
        if (ActivityMain.selectedView >= 0 && ActivityMain.selectedView < panelLayout.getChildCount()) {
            View view = panelLayout.getChildAt(ActivityMain.selectedView);
            panelLayout.removeViewAt(ActivityMain.selectedView);
            panelLayout.addView(view, 0);
            ActivityMain.selectedView = 0;
            for (int counter = 0; counter < panelLayout.getChildCount(); counter++) {
                view = panelLayout.getChildAt(counter);
                if (view instanceof CustomView_base)
                    ((CustomView_base) view).setViewOrder(counter, ActivityMain.controller);
                else if (view instanceof CustomView_baseRelative)
                    ((CustomView_baseRelative) view).setViewOrder(counter, ActivityMain.controller);
            }
        }
    }


    /**
     * A switch command for its server: the app's own HTTP server (type 11) keeps it in its local
     * memory, any other server sends it. Commands for an unknown server are dropped without any
     * error.
     */
    public static void writeBooleanValueToMemory(ClassCommandMini command) {
        ClassServer theServer = findDevice(command.serverID);
        if (theServer == null) {
            return;
        }
        // type 11 is handled as local memory
        if (theServer.type == 11) {
            theServer.writeValueToMemory(command);
        } else {
            theServer.sendCommand(command, false);
        }
    }

    /**
     * A value command into its server's memory: the app's own HTTP server (type 11) through its
     * local memory, any other server straight into the memory arrays of its pin mode.
     */
    public static void writeNumericalValueToMemory(ClassCommandMini command) {
        ClassServer theServer = findDevice(command.serverID);
        if (theServer == null) {
            return;
        }
        // type 11 is handled as local memory
        if (theServer.type == 11) {
            theServer.writeValueToMemory(command);
        } else {
            theServer.writeNumericalValueToMemory(command);
        }
    }

    // ---- framework ----
    public static int minViewDX = 40;
    public static int minViewDY = 40;
    public static boolean isDialogShown = false;

    /**
     * Null for a missing container or a position outside its children.
     */
    public static RelativeLayout getPanelLayout(int position) {
        if (panelContainer == null || position < 0 || position >= panelContainer.getChildCount()) return null;
        return (RelativeLayout) panelContainer.getChildAt(position);
    }

    public static int getSelectedpanelPosition() {
        return currentPanelIndex;
    }

    /** Adds the widget's stored components of a panel to its layout, in view order. */
    public static void loadPanelWidgets(int position, int panelID) {
        for (View view : ClassPanelWidgets.loadPanelWidgets(appContext, controller, panelID)) addViewToPanel(position, view);
    }

    /**
     * Adds a widget view to the panel at position before the first child of a higher view order,
     * so the drawing order follows the view order.
     */
    public static void addViewToPanel(int position, View view) {
        // Inserts before the first child with a higher order, so equal orders go after the ones
        // already there: orders 0, 2, 5 with a new 3 give 0, 2, 3, 5.
        RelativeLayout rl = getPanelLayout(position);
        if (rl == null) return;
        int order = ClassPanelWidgets.getViewOrder(view);
        int index = rl.getChildCount();
        for (int i = 0; i < rl.getChildCount(); i++) {
            if (order < ClassPanelWidgets.getViewOrder(rl.getChildAt(i))) {
                index = i;
                break;
            }
        }
        rl.addView(view, index);
        // the panel grows to the new widget's bottom once the widget is laid out
        view.post(() -> reCalculatePanelHeight(position));
    }

    /** Stores the child position of each widget of the active panel as its view order. */
    public static void savePanelWidgetsViewOrder() {
        // The stored orders become the plain child positions 0 to n-1.
        RelativeLayout rl = getPanelLayout(currentPanelIndex);
        if (rl == null) return;
        for (int i = 0; i < rl.getChildCount(); i++) ClassPanelWidgets.setViewOrder(rl.getChildAt(i), i, controller);
    }

    /**
     * The Pro purchase screen (ActivityBuy); outside edit mode the free version opens it with
     * TYPE 1.
     */
    public static void showBuyVirtuinoWindow() {
        Intent intent = new Intent(appContext, ActivityBuy.class);
        // TYPE 1 is set only in run mode with activation state 0.
        if (!editMode && licenseState == 0) intent.putExtra("TYPE", 1);
        appContext.startActivity(intent);
    }

    /**
     * Maps a widget type to its localized name; unknown types get a fixed English text.
     */
    public static String getWidgetNameByType(int type) {
        int id;
        switch (type) {
            case 1000: id = R.string.io_type_description_1; break;
            case 2000: id = R.string.io_type_description_200; break;
            case 3000: id = R.string.io_type_description_300; break;
            case 4000: id = R.string.io_type_description_301; break;
            case 5000: id = R.string.io_type_description_300_pro; break;
            case 6000: id = R.string.io_type_description_301_pro; break;
            case 7000: id = R.string.io_type_description_500; break;
            case 9001: id = R.string.rotary_switch; break;
            case 10000: id = R.string.prog_timer_title; break;
            case 11000: id = R.string.frame_dialog_title; break;
            case 12000: id = R.string.image_dialog_title; break;
            case 14000: id = R.string.text_virtual_window_title; break;
            case 15000: id = R.string.buttons_creator; break;
            case 16000: id = R.string.indicator_window_title; break;
            case 17000: id = R.string.pointer_window_title; break;
            case 19000: id = R.string.terminal_talkback; break;
            case 20000: id = R.string.slider_slider_creator; break;
            case 21000: id = R.string.custom_regulator_widget_title; break;
            case 24000: id = R.string.timer_advanced_window_title; break;
            case 25000: id = R.string.timer_counter_advanced_window_title; break;
            case 27000: id = R.string.logical_gate; break;
            case 28000: id = R.string.function; break;
            case 29000: id = R.string.value_table; break;
            case 31000: id = R.string.recorded_values_file_viewer; break;
            case 32000: id = R.string.multiple_chart; break;
            case 32001: id = R.string.chart_thingspeak; break;
            case 33000: id = R.string.thingspeal_uploader; break;
            case 37000: id = R.string.io_type_description_400; break;
            case 38000: id = R.string.button_group; break;
            case 39000: id = R.string.public_alarm; break;
            case 40000: id = R.string.public_calibration; break;
            case 41000: id = R.string.value_recorder; break;
            case 42000: id = R.string.text_value_display; break;
            case 43000: id = R.string.web_view_title; break;
            case 44000: id = R.string.if_then; break;
            case 45000: id = R.string.text_script; break;
            case 46000: id = R.string.time_converter; break;
            case 47000: id = R.string.json_converter; break;
            case 48000: id = R.string.text_converter; break;
            case 49000: id = R.string.rgb; break;
            case 50000: id = R.string.prog_timer_button; break;
            case 60000: id = R.string.modbus_multi_reader; break;
            case 70000: id = R.string.popup_value_editor; break;
            case 700001: id = R.string.popup_text_editor; break;
            case 700002: id = R.string.popup_date_editor; break;
            default: return "Unkown widget";
        }
        return appContext.getResources().getString(id);
    }

    /** Writes a command's value to its server's memory only, sending nothing. */
    public static void sendCommandToMemoryOnly(ClassCommandMini command) {
        // A null command or an unconnected server is ignored.
        if (command == null) return;
        ClassServer server = getServerByID(command.serverID);
        if (server != null) server.writeValueToMemory(command);
    }

    /** The widgets of the active panel: select, settings and moving to front/back. */
    public static void showPanelWidgetsList(Context context) {
        // The four move callbacks map to moveSelectedWidget's moves 1 to 4; settings also selects
        // the widget before opening its window.
        new ClassSelectorPanelWidgets(context, getPanelLayout(currentPanelIndex), new ClassSelectorPanelWidgets.CallbackInterface() {
            @Override
            public void onFront(View view) { moveSelectedWidget(view, 1); }
            @Override
            public void onBack(View view) { moveSelectedWidget(view, 2); }
            @Override
            public void onFrontOne(View view) { moveSelectedWidget(view, 3); }
            @Override
            public void onBackOne(View view) { moveSelectedWidget(view, 4); }
            @Override
            public void onSettings(View view) {
                setSelectedView(view);
                if (view instanceof CustomView_base) ((CustomView_base) view).showSettingsWindow();
                else if (view instanceof CustomView_baseRelative) ((CustomView_baseRelative) view).showSettingsWindow();
            }
            @Override
            public void onSelect(View view) { setSelectedView(view); }
        });
    }

    /** Moves a widget of the active panel to the front (1), back (2), one up (3) or one down (4). */
    public static void moveSelectedWidget(View view, int move) {
        // Selecting first sets selectedView to the widget's child index; a widget not on the
        // current page leaves it at -1 and nothing moves.
        setSelectedView(view);
        RelativeLayout rl = getPanelLayout(currentPanelIndex);
        if (rl == null || selectedView < 0) return;
        int to;
        switch (move) {
            case 1: to = rl.getChildCount() - 1; break;
            case 2: to = 0; break;
            case 3: to = selectedView + 1; break;
            case 4: to = selectedView - 1; break;
            default: return;
        }
        // A target outside the page or equal to the current place changes nothing, so nothing is
        // saved: on a page of five, moving the last widget up one is ignored.
        if (to < 0 || to >= rl.getChildCount() || to == selectedView) return;
        rl.removeViewAt(selectedView);
        rl.addView(view, to);
        selectedView = to;
        savePanelWidgetsViewOrder();
    }

    /**
     * The widget menu of the edit bar (IV_widgetSettings): 0 to front, 1 to back, 2 copy, 3 paste
     * (the row shown while a widget is copied).
     */
    public static void widgetMenuAction(int position) {
        // Positions match the rows of the widget settings list; moves need a selected widget on
        // the current page.
        RelativeLayout rl = getPanelLayout(currentPanelIndex);
        View selected = (rl != null && selectedView >= 0 && selectedView < rl.getChildCount()) ? rl.getChildAt(selectedView) : null;
        switch (position) {
            case 0: if (selected != null) moveSelectedWidget(selected, 1); break;
            case 1: if (selected != null) moveSelectedWidget(selected, 2); break;
            case 2: copySelectedWidget(); break;
            case 3: pasteWidget(); break;
        }
    }

    /** Copies the selected widget; pasteWidget puts a copy of it on the active panel. */
    public static void copySelectedWidget() {
        // Stores the view of the selected widget; nothing is copied until paste.
        RelativeLayout rl = getPanelLayout(currentPanelIndex);
        if (rl == null || selectedView < 0 || selectedView >= rl.getChildCount()) return;
        copiedWidget = rl.getChildAt(selectedView);
    }

    public static void pasteWidget() {
        // The paste is refused, with the upgrade intro, when the free limit for its type is
        // reached.
        if (copiedWidget == null) return;
        int type = ClassPanelWidgets.getType(copiedWidget);
        if (!isWidgetAvailable(type)) {
            new ClassSelectorShowProVersionIntro(appContext, 0, type, null);
            return;
        }
        View view = null;
        // The clone is made for the active panel with offsets of 0.
        if (copiedWidget instanceof CustomView_base) view = ((CustomView_base) copiedWidget).cloneOfWidget(controller, getActivePanelID(), 0, 0);
        else if (copiedWidget instanceof CustomView_baseRelative) view = ((CustomView_baseRelative) copiedWidget).cloneOfWidget(controller, getActivePanelID(), 0, 0);
        if (view == null) return;
        // The paste gets an order after every widget on the page, so it goes on top.
        ClassPanelWidgets.setViewOrder(view, getLastViewOrder(), controller);
        addViewToPanel(currentPanelIndex, view);
        savePanelWidgetsViewOrder();
        setSelectedView(view);
    }

    /**
     * Edits the panel at index (name, refresh, hidden, position, background), or adds a new panel
     * when index is -1.
     */
    public final void showPanelSettings(final int index) {
        // The dialog cannot be closed by tapping outside it.
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selected_panel_settings);
        dialog.setCanceledOnTouchOutside(false);
        final android.widget.EditText panelNameET = (android.widget.EditText) dialog.findViewById(R.id.ET_panelName);
        final android.widget.CheckBox CheckBoxRefresh = (android.widget.CheckBox) dialog.findViewById(R.id.CB_refreshPanelStatus);
        final android.widget.CheckBox CheckSecret = (android.widget.CheckBox) dialog.findViewById(R.id.CB_secret);
        final TextView order = (TextView) dialog.findViewById(R.id.TV_panelOrder);
        final TextView TV_panelBackgroundType = (TextView) dialog.findViewById(R.id.TV_backgroundType);
        final TextView TV_colorBackground = (TextView) dialog.findViewById(R.id.TV_panelBackgroundColor);
        final TextView TV_repeatState = (TextView) dialog.findViewById(R.id.TV_repeatState);
        final TextView TV_panelID = (TextView) dialog.findViewById(R.id.TV_panelID);
        final RelativeLayout[] RL_dialogBackground = new RelativeLayout[]{
                (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground1),
                (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground2),
                (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground3)
        };
        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Placeholder for a new panel: ID -1 and a black background.
        ClassPanel panel = new ClassPanel(-1, "", 0, 0, 0, 0, Color.parseColor("#000000"), 0, 0, 0, 0, null);
        // A real panel replaces the placeholder when index points into panels.
        if (index >= 0) panel = panels.get(index);
        // panels holds the panels in their stored order, so a panel's position is its order; a new
        // panel starts on the extra "last panel" entry.
        final int startedPanelOrder = index >= 0 ? index : panels.size();

        panelNameET.setText(panel.name);
        CheckBoxRefresh.setChecked(panel.refreshState == 1);
        CheckSecret.setChecked(panel.hiddenState == 1);
        // The first panel cannot be made hidden.
        if (index == 0) CheckSecret.setEnabled(false);
        TV_panelID.setText("" + panel.ID);

        final ArrayList<String> panelOrderNames = new ArrayList<String>();
        // Order choices are 1 to n; a new panel also gets the "last panel" entry, which is its
        // starting choice.
        for (int i = 0; i < panels.size(); i++) panelOrderNames.add((i + 1) + "");
        if (index < 0) panelOrderNames.add(resources.getString(R.string.last_panel));
        final ClassSelectorText selectPanelOrder = new ClassSelectorText(this, startedPanelOrder, order, panelOrderNames, 0, null);

        final ArrayList<String> panelRepeatedBackground = new ArrayList<String>();
        panelRepeatedBackground.add(resources.getString(R.string.panel_repeated_background));
        panelRepeatedBackground.add(resources.getString(R.string.panel_stretch_background));
        final ClassSelectorText selectRepeatedBackground = new ClassSelectorText(this, panel.repeatState, TV_repeatState, panelRepeatedBackground, 0, null);

        // Only the settings block of the current background type is shown: 0 default, 1 color, 2
        // custom image.
        for (int k = 0; k < RL_dialogBackground.length; k++) {
            if (k == panel.backgroudType) RL_dialogBackground[k].setVisibility(View.VISIBLE);
            else RL_dialogBackground[k].setVisibility(View.INVISIBLE);
        }
        final ArrayList<String> panelBackground = new ArrayList<String>();
        panelBackground.add(resources.getString(R.string.panel_default_background));
        panelBackground.add(resources.getString(R.string.panel_color_background));
        panelBackground.add(resources.getString(R.string.panel_custom_background));
        final ClassSelectorText selectedBackgroundType = new ClassSelectorText(this, panel.backgroudType, TV_panelBackgroundType, panelBackground, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                for (int k = 0; k < RL_dialogBackground.length; k++) {
                    if (k == selectedIndex) RL_dialogBackground[k].setVisibility(View.VISIBLE);
                    else RL_dialogBackground[k].setVisibility(View.INVISIBLE);
                }
            }
        });
        final ClassSelectorColor panelColor = new ClassSelectorColor(this, TV_colorBackground, panel.backgroundColor);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = panelNameET.getText().toString();
                // An empty name saves nothing, but the dialog still closes.
                if (name.length() > 0) {
                    int refresh = CheckBoxRefresh.isChecked() ? 1 : 0;
                    int secret = CheckSecret.isChecked() ? 1 : 0;
                    int position = selectPanelOrder.index;
                    if (index == -1) {
                        // A new panel gets the default background tile, its background choices and
                        // the hidden flag.
                        ClassPanel newPanel = new ClassPanel(-1, name, defaultPanelBackgroundID, refresh, selectedBackgroundType.index, selectRepeatedBackground.index, panelColor.color, 0, 0, 0, secret, null);
                        long rowId = controller.insertPanel(newPanel);
                        // Only a positive row ID counts as stored.
                        if (rowId > 0) {
                            newPanel.ID = (int) rowId;
                            // The panels list and the children of panelContainer stay
                            // index-aligned, so the new panel goes in at the same position in both.
                            panels.add(position, newPanel);
                            RelativeLayout panelLayout = new RelativeLayout(ActivityMain.this);
                            panelLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            panelContainer.addView(panelLayout, position);
                            controller.savePanelOrder(panels);
                            if (mainScreen != null) rebuildTabs(position);
                            selectPage(position);
                        }
                    } else {
                        ClassPanel panel1 = panels.get(index);
                        panel1.name = name;
                        panel1.refreshState = refresh;
                        panel1.backgroudType = selectedBackgroundType.index;
                        panel1.backgroundColor = panelColor.color;
                        panel1.repeatState = selectRepeatedBackground.index;
                        // Saving always resets clonable to 0.
                        panel1.clonable = 0;
                        panel1.hiddenState = secret;
                        controller.updatePanel(panel1);
                        if (startedPanelOrder != position) {
                            // Moving takes the panel out and puts it back at its new position in
                            // both lists: panels A, B, C, D with A moved to position 2 give B, C,
                            // A, D.
                            panels.remove(startedPanelOrder);
                            panels.add(position, panel1);
                            View panelLayout = panelContainer.getChildAt(startedPanelOrder);
                            panelContainer.removeViewAt(startedPanelOrder);
                            panelContainer.addView(panelLayout, position);
                            controller.savePanelOrder(panels);
                            // The view follows the moved panel; a panel not moved keeps
                            // currentPanelIndex.
                            currentPanelIndex = position;
                        }
                        if (mainScreen != null) rebuildTabs(currentPanelIndex);
                        selectPage(currentPanelIndex);
                    }
                }
                dialog.dismiss();
            }
        });
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks before deleting the panel at index; yes deletes its widgets and the panel and shows the
     * first panel.
     */
    public static void showDeleteDialog(final ActivityMain activityMain, final int index) {
        // The panel is read before the dialog, so its name can be shown.
        final ClassPanel panel = panels.get(index);
        final Dialog alertDialog = new Dialog(activityMain);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_info_yes_no);
        TextView titleTV = (TextView) alertDialog.findViewById(R.id.body);
        titleTV.setText(resources.getString(R.string.panel_delete_intro) + " " + panel.name);
        TextView yes = (TextView) alertDialog.findViewById(R.id.TV_YES);
        TextView no = (TextView) alertDialog.findViewById(R.id.TV_NO);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the delete runs.
                alertDialog.dismiss();
                deletePanel(index);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /** Deletes the panel at index with its widgets, then shows the first panel. */
    public static void deletePanel(int index) {
        // Widgets go first, then the panel row, then the list and page entries at the same index,
        // and the new order is stored.
        ClassPanel panel = panels.get(index);
        RelativeLayout layout = (RelativeLayout) panelContainer.getChildAt(index);
        // Each widget deletes its own row and removes itself from the layout.
        for (int j = layout.getChildCount() - 1; j >= 0; j--) {
            View view = layout.getChildAt(j);
            if (view instanceof CustomView_base) ((CustomView_base) view).onDelete();
            else if (view instanceof CustomView_baseRelative) ((CustomView_baseRelative) view).onDelete();
        }
        controller.deletePanel(panel.ID);
        panels.remove(index);
        panelContainer.removeViewAt(index);
        controller.savePanelOrder(panels);
        // Any delete ends on the first panel.
        currentPanelIndex = 0;
        if (mainScreen != null) rebuildTabs(0);
        selectPage(0);
    }

    // ---- servers ----

    /** The servers of the running connection (their status icons stand in RL_connection_bar). */
    public static ArrayList<ClassServer> enabledServersList = new ArrayList<ClassServer>();
    /**
     * Loaded from the database by startConnection when it is empty.
     */
    public static ArrayList<ClassServerConnectionPinData> serverConnectionPinsList = new ArrayList<ClassServerConnectionPinData>();
    /**
     * Created on the main looper by each startConnection; it runs both connectionLoop and the
     * first blinkTask.
     */
    static Handler connectionHandler = null;
    /**
     * Same pattern as ipPattern.
     */
    public static String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    /** A project of the older version: its servers keep a T (text) memory. Set with legacyProject. */
    public static boolean isVirtuino5_project = false;
    /** The emulator registers the device sensors the project enables (projectSensors table). */
    public static boolean useDeviceSensors = true;

    // The lock options bind the user in run mode only; edit mode is never locked.
    public static boolean showErrorsLog() {
        // Unlike the other lock checks, this one does not look at editMode.
        return lockOptions.disbleErrors == 0;
    }

    public static boolean hideEmulator() {
        return !editMode && lockOptions.hideEmulator == 1;
    }

    public static boolean disableServerDisconnect() {
        return !editMode && lockOptions.disableServerDisconnect == 1;
    }

    public static boolean isServerChangesEnabled() {
        return editMode || lockOptions.disableServerChanges == 0;
    }

    /**
     * The connection loop: every pollIntervalMs each enabled server gets a tick, in which it sends
     * the commands its widgets queued and stores the replies in its memory.
     */
    static final Runnable connectionLoop = new Runnable() {
        @Override
        public void run() {
            // The loop ends on the first tick that finds the app disconnected; disconnect also
            // removes its pending post.
            if (connectionState != 1) return;
            for (int i = 0; i < enabledServersList.size(); i++) {
                enabledServersList.get(i).serverTick();
            }
            connectionHandler.postDelayed(this, pollIntervalMs);
        }
    };

    public static void startConnection() {
        // Pin data is loaded only when the list is empty, so it is read once per process.
        if (serverConnectionPinsList == null || serverConnectionPinsList.size() == 0)
            serverConnectionPinsList = controller.getAllServersConnectionPinData();
        connectionState = 1;
        if (connectIcon != null) connectIcon.setImageResource(R.drawable.icon_virtuino_connect);
        // Widgets are told before the first tick, so they can queue their commands.
        for (View widget : getAllWidgets()) {
            if (widget instanceof CustomView_base) ((CustomView_base) widget).onConnect();
            else if (widget instanceof CustomView_baseRelative) ((CustomView_baseRelative) widget).onConnect();
        }
        // A loop left from an earlier start is removed so only one loop ticks.
        if (connectionHandler != null) connectionHandler.removeCallbacks(connectionLoop);
        connectionHandler = new Handler(android.os.Looper.getMainLooper());
        connectionHandler.post(connectionLoop);
        // the connect icon blinks from 500 ms on, while connected
        connectionHandler.postDelayed(blinkTask, 500);
    }

    public static void disconnect() {
        // The loop stops first, so no tick reaches a server that is being disconnected.
        if (connectionHandler != null) connectionHandler.removeCallbacks(connectionLoop);
        for (int i = 0; i < enabledServersList.size(); i++) {
            ClassServer server = enabledServersList.get(i);
            server.disconnect(0);
            disconnectServer(server.ID);
        }
        enabledServersList.clear();
        if (RL_connection_bar != null)
            while (RL_connection_bar.getChildCount() > 1) RL_connection_bar.removeViewAt(RL_connection_bar.getChildCount() - 1);
        connectionState = 0;
        if (connectIcon != null) connectIcon.setImageResource(R.drawable.icon_virtuino_disconnect);
    }

    /**
     * Tells every widget that one server went offline.
     */
    public static void disconnectServer(int serverID) {
        for (View widget : getAllWidgets()) {
            if (widget instanceof CustomView_base) ((CustomView_base) widget).onDisconnect(serverID);
            else if (widget instanceof CustomView_baseRelative) ((CustomView_baseRelative) widget).onDisconnect(serverID);
        }
    }

    /**
     * Connects one stored server, e.g. when its connection pin turns on.
     */
    public static void connectServer(int serverID) {
        // An unknown server ID changes nothing; a known one joins the enabled list and starts the
        // loop when it is not running.
        ClassServer server = controller.getOneServer(serverID);
        if (server == null) return;
        ActivityServers.addServerToEnabledServersList(server);
        if (connectionState != 1) startConnection();
    }

    public static ClassServer getServerByID(int serverID) {
        for (int i = 0; i < enabledServersList.size(); i++) {
            ClassServer server = enabledServersList.get(i);
            if (server.ID == serverID) return server;
        }
        return null;
    }

    public static ClassServer getServer(int serverID) {
        return getServerByID(serverID);
    }

    /**
     * A widget's command goes to the buffer of its server; the connection loop sends it.
     */
    public static void sendCommandToServer(ClassCommandMini command) {
        // Commands for a server that is not connected are dropped.
        if (command == null) return;
        ClassServer server = getServerByID(command.serverID);
        if (server != null) server.addCommandToBuffer(command);
    }

    /**
     * Queues the read commands of every widget bound to this server.
     */
    public static void addInfoCommandsToServerBuffer(ClassServer server, int mode) {
        // One timestamp is shared by every widget of this pass.
        long now = System.currentTimeMillis();
        for (View widget : getAllWidgets()) {
            ArrayList<ClassCommandMini> list = null;
            if (widget instanceof CustomView_base) list = ((CustomView_base) widget).getInfoCommandList(server.ID, mode, now);
            else if (widget instanceof CustomView_baseRelative) list = ((CustomView_baseRelative) widget).getInfoCommandList(server.ID, mode, now);
            if (list != null) server.addCommandListToBuffer(list);
        }
    }

    /**
     * Clears (mode 0) or deletes (mode 1) every widget's link to a deleted server.
     */
    public static void clearServerFromComponents(int serverID, int mode) {
        for (View widget : getAllWidgets()) {
            if (widget instanceof CustomView_base) ((CustomView_base) widget).clearServer(serverID, mode);
            else if (widget instanceof CustomView_baseRelative) ((CustomView_baseRelative) widget).clearServer(serverID, mode);
        }
    }

    /**
     * A serverID of -1 returns every recorder.
     */
    public static ArrayList<CustomView_valueRecorder> getServerRecorders(int serverID) {
        ArrayList<CustomView_valueRecorder> list = new ArrayList<CustomView_valueRecorder>();
        for (View widget : getAllWidgets()) {
            if (widget instanceof CustomView_valueRecorder) {
                CustomView_valueRecorder recorder = (CustomView_valueRecorder) widget;
                if (serverID == -1 || recorder.io.serverID == serverID) list.add(recorder);
            }
        }
        return list;
    }

    /**
     * The widgets of all panels (each child of panelContainer is one panel).
     */
    static ArrayList<View> getAllWidgets() {
        // Widgets come page by page, each in child order; children of the container that are not
        // ViewGroups are skipped.
        ArrayList<View> list = new ArrayList<View>();
        if (panelContainer == null) return list;
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            View panel = panelContainer.getChildAt(i);
            if (!(panel instanceof ViewGroup)) continue;
            ViewGroup panelLayout = (ViewGroup) panel;
            for (int j = 0; j < panelLayout.getChildCount(); j++) list.add(panelLayout.getChildAt(j));
        }
        return list;
    }

    public static ClassValueUnit getPinValueUnit(int pinMode, int pin, int serverID, int unitID, int functionID) {
        ClassServer server = getServerByID(serverID);
        // An unknown server gives a zero unit.
        if (server == null) return new ClassValueUnit(0, 0);
        switch (pinMode) {
            case 1010:
            case 1011:
                return server.get_M_valueUnit(pin);
            case 2001:
                return server.get_T_valueUnit(pin);
            case 400:
                // Unit reads need a Modbus server; any other server gives a zero unit.
                if (server instanceof ClassServerModbus)
                    return ((ClassServerModbus) server).get_V_valueUnitByUnitIndex(pin, unitID, functionID);
                return new ClassValueUnit(0, 0);
            case 501:
            case 2300:
            case 2400:
            case 2500:
                return server.get_G_valueUnit(pin);
        }
        // Any other pin mode reads V memory.
        return server.get_V_valueUnit(pin);
    }

    public static double getPinValue(int pinMode, int pin, int serverID, int unitID, int functionID) {
        ClassServer server = getServerByID(serverID);
        // An unknown server gives 0.
        if (server == null) return 0;
        switch (pinMode) {
            case 1010:
            case 1011:
                return server.get_M_value(pin);
            case 2001:
                return server.get_T_valueUnit(pin).value;
            case 400:
                if (server instanceof ClassServerModbus)
                    return ((ClassServerModbus) server).get_V_valueByUnitIndex(pin, unitID, functionID);
                return 0;
            case 501:
            case 2300:
            case 2400:
            case 2500:
                return server.get_G_value(pin);
        }
        return server.get_V_value(pin);
    }

    public static double getPinValue(int serverID, int pinMode, int pin) {
        // The arguments are reordered: this overload takes the server first, and unit and function
        // are 0.
        return getPinValue(pinMode, pin, serverID, 0, 0);
    }


    // ---- network ----

    /** The size of a cloud server's V memory (the Ubidots variables). */
    public static int numberOfAnalogMemoryValues = 256;

    // ---- projects ----

    /** The app's databases folder, which holds the projects the project manager lists. */
    public static String databasesPath = "";
    /** File name endings of the custom button and custom LED image packs. */
    public static String custom_buttons_extention = ".vrbt";
    public static String custom_leds_extention = ".vrld";

    /** Closes the open project: its servers disconnect. */
    public static void stopAll() {
        // Only the connections are stopped; the panels stay until clearAll.
        disconnect();
    }

    /** Drops the open project's panels and their widgets from the screen. */
    public static void clearAll() {
        // The pages go with their widgets, and the panel list is emptied.
        if (panelContainer != null) panelContainer.removeAllViews();
        panels = new ArrayList<>();
        // the next project is not the one of that file
        projectFileName = "";
    }

    /**
     * Opens the project file ClassDatabase.projectFileName names (the default project when it is
     * empty) and shows it; the loading screen's start pass reads its settings and panels.
     */
    public final void reloadProject(boolean editMode) {
        controller = new ClassDatabase(this);
        saveEditMode(this, editMode);
        showLoadingDialog();
    }

    /**
     * Answers of the screens and system pickers this screen starts: 990 project settings
     * (orientation), 666 import a project, 777 export the project, 888 import a panel (.vmp) into
     * the current panel, 999 export the current panel.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 990) {
            // Extra 0 requests portrait (stored 1) and extra 1 landscape (stored 0).
            if (resultCode == 991) {
                // Extra 0 and 1 are handled; any other value changes nothing but the stored size.
                int orientation = data.getIntExtra("ORIENTATION", 0);
                if (orientation == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    controller.saveOrientation(1);
                } else if (orientation == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    controller.saveOrientation(0);
                }
                // The screen size is read once the rotation has had time to apply.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        controller.saveScreenSize(dm.widthPixels, dm.heightPixels);
                    }
                }, 1000);
            }
            // Request 990 ends here whatever its result.
            return;
        }
        // The result code, not the request code, asks for the shortcut.
        if (resultCode == ActivityMain.requestCode) {
            createShortcut(this, controller.getAppSettings());
            return;
        }
        // Everything below needs an OK result with a content URI.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        String fileName = unnamed.AppUtils.getFileName(this, uri);
        if (fileName == null) fileName = "";
        // The extension starts at the last dot: "my.project.vrt" gives ".vrt" and a name with no
        // dot gives an empty extension.
        int point = fileName.lastIndexOf(".");
        String extension = point >= 0 ? fileName.substring(point) : "";
        if (requestCode == 666) {
            // A name with no dot is not checked; "plant.vrt6 (1)" counts as .vrt6.
            if (fileName.length() == 0 || (point >= 0 && !(extension.equalsIgnoreCase(".mdbs") || extension.equalsIgnoreCase(".vmqtt")
                    || extension.equalsIgnoreCase(".vrts") || extension.equalsIgnoreCase(".vrt") || extension.equalsIgnoreCase(".vrt6")
                    || extension.startsWith(".vrt6 (")))) {
                PublicVoids.showToast(this, resources.getString(R.string.file_type_is_not_supported));
                return;
            }
            // The import goes through temp.db in the databases folder, replaced each time.
            File temp = getDatabasePath("temp.db");
            if (temp.exists()) temp.delete();
            try {
                copyUriToFile(uri, temp);
                // Copies under 500 bytes and files that are no project are refused.
                if (temp.length() < 500 || !ClassDatabase.isValidDatabase(this, temp.getAbsolutePath())) {
                    PublicVoids.showToast(this, resources.getString(R.string.file_type_is_not_supported));
                    return;
                }
                // The running project is stopped and cleared before its file is overwritten.
                stopAll();
                clearAll();
                ClassDatabase.copyFile(temp, getDatabasePath(ClassDatabase.databaseFilename));
                ClassDatabase imported = new ClassDatabase(this);
                ClassAppSettings settings = imported.getAppSettings();
                // The imported project's name becomes the picked file's display name.
                settings.projectName = fileName;
                imported.updateAppSettings(settings);
                imported.close();
                // The shortcut is rebuilt only when the project asks for one.
                if (settings.createSortcut == 1) createShortcut(this, settings);
                // An imported project opens in run mode.
                reloadProject(false);
            } catch (Exception | OutOfMemoryError e) {
                // A null message shows as "null".
                PublicVoids.showToast(this, String.valueOf(e.getMessage()));
            }
        } else if (requestCode == 777) {
            // Export accepts any name whose extension starts with ".vrt", such as ".vrt6".
            if (!extension.startsWith(".vrt")) {
                PublicVoids.showToast(this, resources.getString(R.string.file_extension_is_not_valid));
                return;
            }
            try {
                copyFileToUri(getDatabasePath(ClassDatabase.databaseFilename), uri);
                Toast.makeText(this, resources.getString(R.string.load_save_file_saved), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                PublicVoids.showToast(this, String.valueOf(e.getMessage()));
            }
        } else if (requestCode == 888) {
            // A name with no dot passes the check; otherwise the extension must start with ".vmp".
            if (fileName.length() == 0 || (point >= 0 && !extension.startsWith(extensionVmp))) {
                PublicVoids.showToast(this, resources.getString(R.string.file_type_is_not_supported));
                return;
            }
            File temp = getDatabasePath("tempPanel.db");
            if (temp.exists()) temp.delete();
            try {
                copyUriToFile(uri, temp);
                // The picked panel file is opened as its own database and its widgets are merged
                // into the current panel.
                ClassDatabase loadedPanel = new ClassDatabase(this, temp.getAbsolutePath(), true);
                copyAllItems(currentPanelIndex, loadedPanel);
                loadedPanel.close();
                // the panel is built again from the database, with the merged widgets
                RelativeLayout layout = getPanelLayout(currentPanelIndex);
                // The page is emptied before its widgets are loaded again from the database.
                if (layout != null) layout.removeAllViews();
                loadPanelWidgets(currentPanelIndex, panels.get(currentPanelIndex).ID);
                if (mainScreen != null) rebuildTabs(currentPanelIndex);
            } catch (Exception | OutOfMemoryError e) {
                PublicVoids.showToast(this, String.valueOf(e.getMessage()));
            }
        } else if (requestCode == 999) {
            if (!extension.startsWith(extensionVmp)) {
                PublicVoids.showToast(this, resources.getString(R.string.file_extension_is_not_valid));
                return;
            }
            // The export file is built in the cache folder, unlike the imports.
            File temp = new File(getCacheDir(), "tempPanel.db");
            if (temp.exists()) temp.delete();
            ClassDatabase tempStore = new ClassDatabase(this, temp.getAbsolutePath(), true);
            // the file is made even for a panel with no widgets
            tempStore.getWritableDatabase();
            // every widget of the current panel writes itself into the temporary panel database
            RelativeLayout panel = getPanelLayout(currentPanelIndex);
            for (int i = 0; panel != null && i < panel.getChildCount(); i++) {
                View v = panel.getChildAt(i);
                if (v instanceof CustomView_base) ((CustomView_base) v).saveToPanel(tempStore);
                else if (v instanceof CustomView_baseRelative) ((CustomView_baseRelative) v).saveToPanel(tempStore);
            }
            // The helper is closed before its file is copied to the URI.
            tempStore.close();
            try {
                copyFileToUri(temp, uri);
                Toast.makeText(this, resources.getString(R.string.load_save_file_saved), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                PublicVoids.showToast(this, String.valueOf(e.getMessage()));
            }
        }
    }

    final void copyUriToFile(Uri uri, File file) throws java.io.IOException {
        // Streams until read returns -1; both streams are closed whether or not the copy succeeds.
        InputStream source = getContentResolver().openInputStream(uri);
        FileOutputStream destination = null;
        try {
            destination = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = source.read(buffer)) != -1) destination.write(buffer, 0, length);
        } finally {
            source.close();
            if (destination != null) destination.close();
        }
    }

    final void copyFileToUri(File file, Uri uri) throws java.io.IOException {
        // Streams until read returns nothing more; both streams are closed whether or not the copy
        // succeeds.
        FileInputStream source = new FileInputStream(file);
        OutputStream destination = null;
        try {
            destination = getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = source.read(buffer)) > 0) destination.write(buffer, 0, length);
        } finally {
            source.close();
            if (destination != null) destination.close();
        }
    }

    /** Single-image columns of the widget tables: rows of imageWidgetImage. */
    static final String[][] PANEL_IMAGE_COLUMNS = {{"imageWidget", "defaultImageID"}, {"imageWidget", "userImageID"},
            {"analog_Input_300_component", "imagesID"}, {"analog_Input_300_component", "imagesNeedleID"},
            {"customRegulator", "imagesID"}, {"customRegulator", "imagesNeedleID"}, {"rotarySwitch", "imagesNeedleID"}};

    /**
     * Adds every widget of a panel file (the rows of its tables with a panelID column) to the
     * panel at panelNumber; their single images are copied with them and get new IDs.
     */
    public static void copyAllItems(int panelNumber, final ClassDatabase copyDb) {
        // Needs panelNumber to be a valid position in panels.
        int panelID = panels.get(panelNumber).ID;
        SQLiteDatabase from = copyDb.getReadableDatabase();
        SQLiteDatabase to = controller.getWritableDatabase();
        // Only tables of the panel file that also exist in the project are copied.
        Cursor tables = from.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (tables.moveToNext()) {
            String table = tables.getString(0);
            Cursor known = to.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
            boolean inProject = known.moveToFirst();
            known.close();
            if (!inProject) continue;
            Cursor rows = from.rawQuery("SELECT * FROM " + table, null);
            // Tables without a panelID column hold no widgets and are skipped.
            if (rows.getColumnIndex("panelID") < 0) {
                rows.close();
                continue;
            }
            while (rows.moveToNext()) {
                ContentValues values = new ContentValues();
                for (int c = 0; c < rows.getColumnCount(); c++) {
                    String column = rows.getColumnName(c);
                    // The ID is left out so each insert gets a new row ID.
                    if (column.equals("ID")) continue;
                    // Each value keeps its stored SQLite type.
                    switch (rows.getType(c)) {
                        case Cursor.FIELD_TYPE_INTEGER: values.put(column, rows.getLong(c)); break;
                        case Cursor.FIELD_TYPE_FLOAT: values.put(column, rows.getDouble(c)); break;
                        case Cursor.FIELD_TYPE_STRING: values.put(column, rows.getString(c)); break;
                        case Cursor.FIELD_TYPE_BLOB: values.put(column, rows.getBlob(c)); break;
                        default: values.putNull(column);
                    }
                }
                // Every row is bound to the target panel.
                values.put("panelID", panelID);
                for (String[] ref : PANEL_IMAGE_COLUMNS) {
                    // Only image references above 0 are copied: the blob is inserted as a new
                    // image row and the reference takes its new ID; when the source image row is
                    // missing, the old ID stays.
                    if (!ref[0].equals(table) || values.getAsLong(ref[1]) == null || values.getAsLong(ref[1]) <= 0) continue;
                    Cursor image = from.rawQuery("SELECT image FROM imageWidgetImage WHERE ID=?", new String[]{String.valueOf(values.getAsLong(ref[1]))});
                    if (image.moveToFirst()) {
                        ContentValues imageValues = new ContentValues();
                        imageValues.put("image", image.getBlob(0));
                        values.put(ref[1], to.insert("imageWidgetImage", null, imageValues));
                    }
                    image.close();
                }
                to.insert(table, null, values);
            }
            rows.close();
        }
        tables.close();
        // Both databases are closed; the controller opens its database again on its next use.
        from.close();
        to.close();
    }

    /**
     * Writes the stored alarms (newest first) to an Excel file: a running number, the alarm's
     * name, message, value and date. A progress dialog shows while the file is written.
     */
    public final class ExcelExportTask extends android.os.AsyncTask<Void, Void, Void> {
        public android.app.ProgressDialog progressDialog;
        public final String fileName;

        /**
         * The progress dialog shows as soon as the task is built, so it must be built on the main
         * thread.
         */
        public ExcelExportTask(String fileName) {
            this.fileName = fileName;
            progressDialog = new android.app.ProgressDialog(ActivityMain.this);
            progressDialog.setMessage(resources.getString(R.string.public_please_wait));
            progressDialog.setTitle(resources.getString(R.string.fileViewer_save_as));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            try {
                exportAlarmsToExcel(fileName);
            } catch (IOException | jxl.write.WriteException exc) {
                exc.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null) progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    /**
     * Writes nothing unless external storage is writable; location is the full path of the file,
     * and the excel folder is created when missing.
     */
    public static void exportAlarmsToExcel(String location) throws IOException, jxl.write.WriteException {
        final java.text.Format formatTime = new SimpleDateFormat("HH:mm:ss");
        File outFile = Environment.getExternalStorageDirectory();
        if (outFile.canWrite()) {
            File excelDir = new File(outFile.getAbsolutePath() + excel_folder);
            if (!excelDir.exists()) {
                excelDir.mkdirs();
            }
            File file = new File(location);
            jxl.WorkbookSettings wbSettings = new jxl.WorkbookSettings();
            FileOutputStream output = new FileOutputStream(file);
            jxl.write.WritableWorkbook workbook = jxl.Workbook.createWorkbook(output, wbSettings);
            jxl.write.WritableSheet sheet = workbook.createSheet("First Sheet", 0);
            String[] labels = {
                    "",
                    resources.getString(R.string.alarm_item_name),
                    resources.getString(R.string.alarm_item_message),
                    resources.getString(R.string.public_value),
                    resources.getString(R.string.public_date)
            };
            for (int i = 0; i < labels.length; i++) {
                // Cells are zero-based: the headers fill row 1, columns 1 to 5, and column 1's
                // header is empty.
                sheet.addCell(new jxl.write.Label(i + 1, 1, labels[i]));
            }
            int row = 1;
            ArrayList<ClassAlarmStored> records = new ClassDatabaseAlarm(appContext).getAllAlarmStored(0);
            for (int i = 0; i < records.size(); i++) {
                ClassAlarmStored record = records.get(i);
                String id = row + "";
                String name = record.name;
                String message = record.message;
                String value = record.valueAsText + " " + record.symbol;
                String date = TheDateFormat.format(record.alarmTime) + " " + formatTime.format(record.alarmTime);
                // The first alarm goes to row 2 with the number 1, the second to row 3, and so on.
                sheet.addCell(new jxl.write.Label(1, row + 1, id));
                sheet.addCell(new jxl.write.Label(2, row + 1, name));
                sheet.addCell(new jxl.write.Label(3, row + 1, message));
                sheet.addCell(new jxl.write.Label(4, row + 1, value));
                sheet.addCell(new jxl.write.Label(5, row + 1, date));
                row++;
            }
            workbook.write();
            workbook.close();
        }
    }

    // ---- widgets8 ----
    /** Milliseconds a custom button is held before its long-click action runs. */
    public static int longClickButtonMillis = 1000;
    /** The event a system button sends to show the pop-up editor whose popUpID it names. */
    public static final int EVENT_SHOW_POPUP = 1;
    /** The size a widget shrinks to when its background bitmap can't be made (out of memory). */
    public static int bitmapoutOfMemory_DX = 100;
    public static int bitmapoutOfMemory_DY = 100;
    /** The alpha (of 255) a disabled widget is drawn with. */
    public static int disabledAlpha = 155;

    /** The enabled server of this ID, or null (the servers the buttons' commands name). */
    public static ClassServer getWebServerByID(int serverID) {
        return getServerByID(serverID);
    }

    public static void exitApp() {
        // The activity finishes only when it was created.
        if (appContext != null) appContext.finish();
    }

    public static void selectNextPanel() {
        // At the last panel nothing happens; hidden panels are not skipped.
        if (currentPanelIndex < panels.size() - 1) selectPage(currentPanelIndex + 1);
    }

    public static void selectPreviousPanel() {
        if (currentPanelIndex > 0) selectPage(currentPanelIndex - 1);
    }

    public static void selectLastPanel() {
        if (panels.size() > 0) selectPage(panels.size() - 1);
    }

    public static void selectFirstPanel() {
        if (panels.size() > 0) selectPage(0);
    }

    public static void selectPanelByID(int id) {
        selectPanelById(id);
    }

    /**
     * A list of the panels' names, with their IDs in edit mode; in run mode hidden panels are left
     * out. Each item keeps its position in panels, and the one picked is shown.
     */
    public static void showSelectPanelDialog() {
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < panels.size(); i++) {
            if (!editMode && panels.get(i).hiddenState != 0) continue;
            names.add(editMode ? panels.get(i).name + " (ID=" + panels.get(i).ID + ")" : panels.get(i).name);
            // positions maps each listed name back to its place in panels: in run mode with panel
            // 1 hidden, names p0 and p2 map to positions 0 and 2.
            positions.add(i);
        }
        new android.app.AlertDialog.Builder(appContext).setItems(names.toArray(new String[0]), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                selectPage(positions.get(which));
            }
        }).show();
    }

    /** Hands an event (e.g. EVENT_SHOW_POPUP with a pop-up ID) to every widget of every panel. */
    public static void sentEvent(int eventType, int event) {
        // Each widget of every page gets the event; an empty container does nothing.
        if (panelContainer == null) return;
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            RelativeLayout panel = (RelativeLayout) panelContainer.getChildAt(i);
            for (int j = 0; j < panel.getChildCount(); j++) {
                View v = panel.getChildAt(j);
                if (v instanceof CustomView_base) ((CustomView_base) v).executeEvent(eventType, event);
                else if (v instanceof CustomView_baseRelative) ((CustomView_baseRelative) v).executeEvent(eventType, event);
            }
        }
    }

    // ---- widgets9 ----
    /** Drawn in place of a widget's background image when decoding it ran out of memory. */
    public static Bitmap bitmapOutOfMemory = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    // ---- licence ----
    /** The product table of the licence web database (ClassControllerWebdatabase). */
    public static String projectTableName = "virtuino";

    public static void saveAppPassword(String password) {
        // Mode 0 is the private mode; commit stores it synchronously.
        SharedPreferences.Editor editor = appContext.getSharedPreferences("CommonPrefs", 0).edit();
        editor.putString("app_password", password);
        editor.commit();
    }

    /**
     * Updates only the row with ID 1 of pref.db; if that row does not exist, nothing is written.
     * Errors are ignored, and the database is still closed.
     */
    public static void saveLicence(int licence) {
        SQLiteDatabase db = new ClassDatabasePreferenses(appContext).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("licence", Integer.valueOf(licence));
            db.update("licence", values, "ID = ?", new String[]{"1"});
        } catch (Exception e) {}
        db.close();
    }

    public static boolean checkActivationCode(String enterCode) {
        // A few fixed codes are checked first: one clears the app password, two store the pro
        // state and one stores the free state.
        if (enterCode.equalsIgnoreCase("999666")) {
            saveAppPassword("");
            return true;
        }
        if (enterCode.equalsIgnoreCase("05072001") || enterCode.equalsIgnoreCase("6932673847")) {
            saveLicence(1);
            licenseState = 1;
            Toast.makeText(appContext, "Pro version is activated", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (enterCode.equalsIgnoreCase("16081969")) {
            Toast.makeText(appContext, "Free version is activated", Toast.LENGTH_SHORT).show();
            saveLicence(0);
            licenseState = 0;
            Toast.makeText(appContext, "Activation is cleared", Toast.LENGTH_SHORT).show();
            return true;
        }
        boolean ok = false;
        //byTime code: valid for today and the next two days
        if (enterCode.length() == 10) {
            java.util.Calendar c1 = java.util.Calendar.getInstance(); // today

            // Today and the next two days are tried; adding a day rolls over month ends.
            for (int day = 0; day < 3; day++) {
                int month = (c1.get(java.util.Calendar.MONTH) + 1) * 66;
                int dayM = c1.get(java.util.Calendar.DAY_OF_MONTH) * 666;

                String sMonth = "" + month;
                while (sMonth.length() < 3) sMonth = "0" + sMonth;
                String sDay = "" + dayM;
                while (sDay.length() < 5) sDay = "0" + sDay;
                String serialNo = sMonth + "11" + sDay;
                if (serialNo.equalsIgnoreCase(enterCode)) {
                    ok = true;
                    break;
                }
                c1.add(java.util.Calendar.DATE, 1);
            }
        }
        if (ok == false) {
            return false;
        }
        // A matching date code stores the pro state.
        saveLicence(1);
        licenseState = 1;
        Toast.makeText(appContext, "Pro version activated", Toast.LENGTH_SHORT).show();
        return true;
    }

    // ---- menu ----
    /** Options of the main menu that no project table holds (see AppConfig). */
    public static AppConfig appConfig = new AppConfig();
    /** The messaging dialog's Twitter switches. */
    public static boolean sendTwitter = false;
    public static boolean receiveTwitter = false;

    /**
     * Main menu 114: switches the alarms on or off, stores alarmState in the settings table and
     * updates the alarm icon; switching off also stops a sounding alarm.
     */
    public static void toggleAlarms() {
        // The state flips between 1 and 0 and is written to every settings row.
        alarmSettings.alarmState = alarmSettings.alarmState == 1 ? 0 : 1;
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("alarmState", alarmSettings.alarmState);
        controller.getWritableDatabase().update("settings", values, null, null);
        // Turning alarms off also resets a sounding alarm.
        updateAlarms(alarmSettings.alarmState == 0);
    }

    // ---- widgets13 ----
    /**
     * The file of the charts folder that keeps the downloaded values of one field of a server;
     * pin counts from 1 (field 1 is pin 1).
     */
    public static String getChartFilenameByPin(int pin, int serverID) {
        // For example server 3 and pin 1 give "server3_field1.vrc".
        return "server" + serverID + "_field" + pin + chart_extention;
    }

    // ---- tools ----
    /** The project's lock password (settings table); empty when none is set. */
    public static String getLockPassword(Context context) {
        // Before a project helper exists, a new helper is opened to read it.
        return (controller != null ? controller : new ClassDatabase(context)).getLockPassword();
    }

    public static void setLockPassword(String password) {
        controller.setLockPassword(password);
    }

    /** The form several callers read a number in: the same text as doubleToString. */
    public static String formatNumber(double value) {
        return doubleToString(value);
    }

    // ---- widgets12 ----
    /** The alarm widgets text and call numbers in this edition (checkSMS). */
    public static final boolean SMS_VERSION = true;
    /** The numbers the alarm widgets text and call when they become active. */
    public static ArrayList<String> numbersToSendList = new ArrayList<>();
    public static ArrayList<String> numbersToCallList = new ArrayList<>();
    /**
     * One queue for the whole app, so calls from all alarms take turns.
     */
    static final CallQueue callQueue = new CallQueue();
    /** The text pins (terminals) of a server: its text memory holds 100 (textMemory_stateUnit). */
    public static int terminalsCount = 100;

    /** 1 while the alarms are switched on (main menu 114). */
    public static int alarmState() {
        return alarmSettings.alarmState;
    }

    public static boolean emailState() {
        return emailEnabled;
    }

    /**
     * Whether value compared with limit holds, by the alarm's compare state: 0 "=", 1 "!=",
     * 2 ">=", 3 "<=", 4 ">", 5 "<".
     */
    public static boolean isAlertActive(double value, double limit, int compareState) {
        // Unknown compare states give false.
        switch (compareState) {
            case 0: return value == limit;
            case 1: return value != limit;
            case 2: return value >= limit;
            case 3: return value <= limit;
            case 4: return value > limit;
            case 5: return value < limit;
        }
        return false;
    }

    /** An alarm that became active: it is kept in the alarm history and counted as active. */
    public static void addAlarmNew(ClassAlarmInfo info) {
        // Every raised alarm is stored with group 0, which the alarm dialog lists.
        if (alarmHistory != null) alarmHistory.insertAlarmStored(new ClassAlarmStored(0, info.ID, info.name, info.alarmTime, info.message, info.symbol, info.valueAsText, 0, info.alarmValueType));
        alarmActive = true;
        alarmCounter++;
        // AlarmTimerTask plays the alarm's sound until alarmSoundEndTime: the alarm's own
        // duration (by sound length or a set time) or else the project's longest alarm time.
        if (alarmSettings.alarmMute == 0) {
            alarmSoundId = info.alarmThemeID;
            // A duration state of 2 or more uses the alarm's own duration in milliseconds;
            // otherwise the project maximum in seconds is used, so 60 gives 60000 ms.
            long duration = info.soundDurationState >= 2 ? info.alarmDuration : alarmSettings.alarmMaxDuration * 1000;
            alarmSoundEndTime = System.currentTimeMillis() + duration;
            alarmSoundState = 1;
            alarmSoundActive = true;
        }
    }

    /** Queues the number on the call queue, which dials one number every 3 seconds. */
    public static void makeCall(String phone) {
        // The chain is started only when the queue goes from empty to one number.
        callQueue.numbers.add(phone);
        if (callQueue.numbers.size() == 1) new Handler().post(callQueue.callRunnable);
    }

    /**
     * The alarm's email from the project's account to the addresses set to receive email
     * (SendMailTask sends it and keeps the outcome in the email history).
     */
    public static void sendWidgetEmail(String title, String text) {
        // Nothing is sent without a recipient or a sending account.
        if (emailAddresses.size() != 0 && emailSettings.emailAccount.length() != 0) {
            new SendMailTask().execute(emailSettings.emailAccount, emailSettings.emailPassword, emailAddresses, title, text);
        }
    }

    /**
     * The alarm's Twitter direct message to each Twitter user set to receive, sent from the
     * project's Twitter account; each outcome goes to the Twitter history (status 0 sent).
     */
    public static void sendTwitterMessage(String title, String text) {
        // Title and text go as one message, one per receiving user.
        final String message = title + "\n" + text;
        for (final ClassTwitterUser user : twitterUsers) {
            ClassTwiter.sendTweetMessageThread(appContext, twitterSettings, message, user.twitterName, new ClassTwiter.CallbackInterface() {
                @Override
                public void onSend(String info, int result) {
                    new ClassDatabaseTwitter(appContext).insertTwitterMessage(new ClassTwitterInfo(-1, message, System.currentTimeMillis(), result, user.twitterName, user.friendlyName, info));
                }
            });
        }
    }

    // ---- notify ----
    /** The alarm sound: AlarmTimerTask starts it (state 1), plays it (state 2) until alarmSoundEndTime. */
    public static boolean alarmSoundActive;
    public static int blinkState;
    public static long alarmSoundState;
    public static int alarmSoundId;
    public static long alarmSoundEndTime;

    /** Stopping the sound puts the alarm icon back. */
    public static void setAlarmSounding(boolean active) {
        // Stopping resets the sound state, pauses the player and puts the icon back; the icon is
        // updated only once it exists.
        alarmSoundActive = active;
        if (!active) {
            alarmSoundState = 0;
            if (alarmPlayer != null && alarmPlayer.isPlaying()) alarmPlayer.pause();
            if (alarmIcon != null) updateAlarms(false);
        }
    }

    /** Stops a sounding alarm and clears the count; confirm also ends the active state. */
    public static void resetAlarm(boolean confirm) {
        // Without confirm the alarm stays active and only the sound and count are reset.
        if (confirm) alarmActive = false;
        setAlarmSounding(false);
        alarmCounter = 0;
    }

    /** The Twitter users the alarm messages go to (those set to receive). */
    public static ArrayList<ClassTwitterUser> twitterUsers = new ArrayList<>();

    public static void reloadUsersTwitter() {
        // The list is replaced on each start pass.
        twitterUsers = controller.loadTwitterUsers(1);
    }

    /**
     * Addresses are read by position, column 2; the list is replaced only at the end, so a failed
     * read keeps the addresses read before it.
     */
    public static void loadEmailAddresses() {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = controller.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM emailUserSettings where receiveEmailState=1", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {}
        cursor.close();
        db.close();
        emailAddresses = list;
    }

    /** The people set to receive SMS and calls (people table) into the alarms' number lists. */
    public static void getAllPhoneNumbers() {
        // A person can be in both lists; only a flag of exactly 1 counts.
        ArrayList<String> send = new ArrayList<>();
        ArrayList<String> call = new ArrayList<>();
        SQLiteDatabase db = controller.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT phoneNumber, receive, receiveCalls FROM people", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(1) == 1) send.add(cursor.getString(0));
                    if (cursor.getInt(2) == 1) call.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {}
        cursor.close();
        db.close();
        numbersToSendList = send;
        numbersToCallList = call;
    }

    // ---- widgetsB ----
    /**
     * A read request (command type 1) for one pin of a connected server; null when the server is not
     * connected or the pin stays local (M memory 1010, emulator GPIO 501), which nobody answers.
     */
    public static ClassCommandMini getInfoCommand(int serverID, int pinMode, int pin) {
        // The command is a read of the pin, for servers that are connected.
        if (getServerByID(serverID) == null || pinMode == 1010 || pinMode == 501) return null;
        ClassCommandMini command = new ClassCommandMini(serverID, pinMode, pin);
        command.commandType = 1;
        return command;
    }

    // ---- panels ----
    /**
     * The creator bar's place as the panel menu's tool bar dialog sets it (true: bottom); read
     * there as the creator bar's choice and written by SettingsSaveClickListener.
     */
    public boolean barAtBottom = true;
}
