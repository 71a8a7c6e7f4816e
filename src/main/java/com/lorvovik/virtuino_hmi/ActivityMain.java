package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import config.GeneralSettings;
import core.AlarmSettings;
import core.AppState;
import core.CacheManager;
import core.CommunicationSettings;
import core.DbAdapter;
import core.EmailSettings;
import core.IntRange;
import core.PageItem;
import core.Panel;
import core.PanelWidget;
import sensors.SensorData;

public class ActivityMain extends Activity implements SensorEventListener {


    public Dialog dialog;
    public TextView loadingText;

    public HorizontalScrollView connectionBarScroll;
    public String lastMessage = "";

    public boolean startPending = true;
    /**
     * A java.util.Timer starts its non-daemon worker thread when it is constructed, so each
     * activity instance owns one running thread until cancel() is called.
     */
    public Timer timer = new Timer();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * posted work runs on that thread.
     */
    public final Handler handler = new Handler();

    public int connectionBarState = 1;
    public int secondaryIndex = 1;
    public PowerManager.WakeLock wakeLock=null;
    public WifiManager.WifiLock wifiLock = null;


    public boolean active = true;
    public boolean keepScreenOn = true;
    public boolean firstRun = true;
    /**
     * Static fields live as long as the process, not the activity, so their values carry over when
     * the activity is recreated.
     */
    public static AppState appState = new AppState();
    public static AlarmSettings alarmSettings = new AlarmSettings();
    public static GeneralSettings generalSettings = new GeneralSettings();
    public static CommunicationSettings communicationSettings = new CommunicationSettings();
    public static IntRange alarmTimeouts = new IntRange(1, -1);

    public static ActivityMain instance;
    public static SessionStore mainScreen;


    public static ClassDatabase database;
    public static CacheManager cacheManager;
    public static MirrorRelativeLayout panelContainer;
    public static ImageView connectIcon;
    public static ImageView alarmIcon;
    public static ImageView imageViewLeft;
    public static ImageView bottomImage;
    public static RelativeLayout connectionBarLayout;
    public static RelativeLayout customTableLayout;
    public static RelativeLayout modifyLayout;
    public static Bitmap alarmBitmap;
    public static int currentPanelIndex;
    public static HorizontalScrollView bottomScrollView;
    public static ScrollView scrollView;
    public static String currentText = "";
    public static BitmapDrawable backgroundDrawable;
    public static DbAdapter alarmHistory;
    public static MediaPlayer alarmPlayer;
    public static ImageView selectionIndicator;
    public static ArrayList<PageItem> panels;
    public static Resources resources;

    public static int iconState;

    /**
     * With no locale given, the device default applies, and the Lint check is silenced for that.
     * The instance keeps mutable state, so format with it from one thread at a time.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss");

    public static BatteryManager batteryManager;
    public static java.text.DateFormat timeFormat;
    public static java.text.DateFormat dateFormat;

    public static byte maxBytes = 2;

    /**
     * This prints up to six fraction digits, drops trailing zeros and the leading integer zero,
     * and rounds half-even. For example, 3.1400 gives "3.14", 0.5 gives ".5", 2.0 gives "2", and
     * 1.23456789 gives "1.234568". The decimal separator follows the default locale.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#.######");


    // Formatters matching the first entries of dateTimePatterns
    public static SimpleDateFormat[] dateTimeFormats = new SimpleDateFormat[]{
            new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH),
            new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US),
            new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss", Locale.ROOT),
            new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.getDefault()),
            new SimpleDateFormat("HH:mm:ss", Locale.getDefault()),
            new SimpleDateFormat("EEE HH:mm:ss", Locale.getDefault()),
            new SimpleDateFormat("EEE HH:mm", Locale.getDefault())};

    /**
     * Entries 0 to 6 line up by index with dateTimeFormats. Entries 7 to 10 have no formatter
     * there, and the last one is a menu label, not a pattern. The first three formatters use fixed
     * locales and the rest use the device locale, so MMM and EEE names from index 3 on follow the
     * device language.
     */
    public static String[] dateTimePatterns = new String[]{"MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd/MMM/yyyy HH:mm:ss", "MMM/dd/yyyy HH:mm:ss", "HH:mm:ss", "EEE HH:mm:ss", "EEE HH:mm", "H:mm:ss", "H:mm", "mm:ss", "Custom Date/Time format"};


    public static boolean editMode = true;
    public static boolean busy = false;




    public static int gridSize = 20;

    /**
     * Each path starts and ends with "/", so it joins a root with no trailing separator and a file
     * name directly.
     */
    public static String excelDirectory = "/virtuino/excel/";
    public static String projectsDirectory = "/virtuino/projects/";
    public static String imagesDirectory = "/virtuino/images/";
    public static String soundsDirectory = "/virtuino/sounds/";
    public static String boardsDbDirectory = "/virtuino/boardsDB/";
    public static String templatesDirectory = "/virtuino/templates/";
    public static String customsDirectory = "/virtuino/customs/";
    public static String sslFolder = "/virtuino/ssl_tls/";

    /**
     * Extensions include the leading dot.
     */
    public static String extensionVrb = ".vrb";
    public static String extensionVrl = ".vrl";
    public static String extensionVmp = ".vmp";
    public static String extensionVrc = ".vrc";
    public static String extensionXls = ".xls";
    public static String extensionSrv = ".srv";

    public static boolean isRunning = false;


    public static int pollIntervalMs = 2000;
    public static boolean emailEnabled = false;
    public static boolean smsSendEnabled = false;
    public static boolean notificationSendEnabled = false;
    public static boolean soundSendEnabled = false;
    public static boolean callsSendEnabled = false;
    public static EmailSettings emailSettingsData = new EmailSettings();
    public static SensorData sensorData = new SensorData();
    public static int activeConnections = 0;

    public static ArrayList<String> emailAddresses = new ArrayList<>();
    public static ArrayList<EventHandler> activeDevices;

    public static ArrayList<PanelWidget> panelWidgets = new ArrayList<PanelWidget>();

    public static int widgetCounter;
    public static View copiedWidget;
    public static String pendingMessage;

    public static long alarmStartTime;
    public static int alarmCounter;

    public static long lastTime;

    public static int defaultWidth;
    public static int defaultHeight;
    public static int minWidth;

    public static int minHeight;
    public static int currentPanel;

    public static int selectedIndex;
    public static ArrayList<Panel> panelList;


    public static boolean alarmActive;

    public static Bitmap background;
    public static int[] colors;
    public static int alpha;
    public static boolean dirty;


    public static int gridSpacingX;
    public static int gridSpacingY;


    public static boolean legacyProject;

    public static boolean canCallPhone;
    public static BlinkTask blinkTask;
    public static int requestCode;

}
