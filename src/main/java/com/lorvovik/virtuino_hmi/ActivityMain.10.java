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
     * Request code matched in onRequestPermissionsResult to the storage permission result.
     */
    private static final int Requested_Permission_Storage_Code = 112;
    public static ActivityMain instance;
    public static Resources resources;
    public static boolean isRunning = false;
    public static int Settings_pollingInterval = 2000;
    public static boolean Settings_sendEmail = false;
    public static boolean mSendPush = false;
    public static boolean mSendNotification = false;
    public static boolean mSendCall = false;
    public static boolean mSendSMS = false;
    public static EmailSettings mEmailSettings = new EmailSettings();
    public static ClassDatabase myDatabase;
    public static DbAdapter myAlarmsHistory;
    public static j1.g_2 mSensorData = new j1.g_2();
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat mSimpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
    public static String lastMessageDate = "";
    public static ImageView imageViewLeft = null, imageViewBottomButtons = null;
    public static int lastPanelLoadedID = 0;
    public static CacheManager mCacheManager;
    /**
     * Gives at most six decimal places with no trailing zeros. For example, 3.14159265 becomes
     * "3.141593", 2.5 stays "2.5" and 2.0 becomes "2".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#.######");
    /**
     * This path is appended directly to the external storage path, so it must keep its leading and
     * trailing "/".
     */
    public static String currentProjectPath = "/virtuino/projects/";
    public static ScrollView mainScrollViewPanel;
    public static boolean settingsFileReaded;
    public static boolean canCallPhone;
    public static SessionStore mainScreen;
    public String lastMessage = "";
    public Timer tmr = new Timer();
    public PowerManager.WakeLock wl = null;
    public WifiManager.WifiLock wifiLock = null;
    public boolean active = true;

    public boolean firstRun = true;
    public boolean databaseIsLoaded = false;
    public static int pages_staticPageIndex;

    //==============================================================================================================================
    @Override
    public final void onBackPressed() {
        new ConfirmDialog(instance, resources.getString(R.string.question_exit_app), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onResult(int resultCode) {
                // The app closes only for result code 1. Any other result leaves the activity
                // open.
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
        // The service refresh and panel reload are posted rather than run inline, so they run
        // after this callback returns. The service refresh is skipped while mainScreen is null.
        if (mainScreen != null)
            new Handler().postDelayed(new ServiceRefreshTask(), 100);

        ScreenUtils.applyScreenSettings(this);

        // The panel reload runs 1000 ms after the change, well after the 100 ms service refresh.
        new Handler().postDelayed(new PanelReloadDelayedTask(), 1000);
    }

    //==============================================================================================================================
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        isLoaded();
        super.onCreate(savedInstanceState);
        setTitle("");
        // requestWindowFeature must run before setContentView; calling it after the content is set
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        //----------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String packageName = getPackageName();
            final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isIgnoringOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoringOptimizations) {
                Intent intent = getIntent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setAction(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
                intent.setData(Uri.parse("package:" + packageName));
            }
        }


        ScreenUtils.applyScreenSettings(this);
        setContentView(R.layout.activity_main);


        // The static instance and resources are replaced on every onCreate. Code that reads them,
        // such as dialogs and CallQueue, uses the most recently created activity.
        instance = this;
        resources = getResources();


        // Raises the private CursorWindow size limit to 100 * 1024 * 1024 = 104,857,600 bytes by
        // reflection, so large project rows can still be read through a cursor. If the field is
        // missing or not writable, the exception is swallowed and the platform default stays in
        // effect.
        try { // 100mb
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 100 * 1024 * 1024);
        } catch (Exception e) {
        }

        // Permits all disk and network access on the UI thread, so the backup copy below and other
        // synchronous work on this thread do not raise StrictMode violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        myAlarmsHistory = new DbAdapter(this);
        mCacheManager = new CacheManager(this);


        Context instance = this;
        // When no project database exists yet, a non-empty legacy project path loads it through
        // DatabaseLoader and prepares it afterwards with false; an empty path prepares a new
        // database directly with true.
        if (!ClassDatabase.databaseExists(getDatabasePath(ClassDatabase.databaseName).getAbsolutePath())) {
            final String projectPathString = legacyProjectPath(instance);
            if (projectPathString.length() > 0) {
                myDatabase = new ClassDatabase(this);
                DatabaseLoader task2 = new DatabaseLoader(this, myDatabase, 100, false, new DatabaseLoader.LoadListener() {
                    @Override
                    public void onLoaded() {
                        prepareDatabase(false);
                    }
                });
                task2.start();

            } else {
                prepareDatabase(true);

            }
        } else {
            // copy the existing project database to external storage as a backup
            Context context = instance;
            try {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                File dataDirectory = Environment.getDataDirectory();
                // The copy is skipped without any message when external storage is not writable.
                // Any exception during the copy shows only an error toast.
                if (externalStorageDirectory.canWrite()) {
                    String currentDBPath = "//data//" + context.getPackageName() + "//databases//" + ClassDatabase.databaseName;
                    // The backup has a fixed name, so each start overwrites the previous backup.
                    // For example, storage "/sdcard" gives
                    // "/sdcard/virtuino/projects/project_backup_ver5.vrt".
                    String backupDBPath = Environment.getExternalStorageDirectory().getPath() + currentProjectPath + "project_backup_ver5.vrt";
                    String backupDirPath = externalStorageDirectory.getAbsolutePath() + currentProjectPath;
                    File backupDir = new File(backupDirPath);
                    if (!backupDir.exists()) {
                        backupDir.mkdirs();
                    }
                    File currentDB = new File(dataDirectory, currentDBPath);
                    File backupDB = new File(backupDBPath);
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies the whole file from position 0 through src.size().
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    ToastMessage.showMessage(context, "Project backup created!");
                }
            } catch (Exception e) {
                ToastMessage.showError(context, "Project backup - Error");
            }

            // With an existing database, the load only starts after StartupChecker reports ready.
            // Cancelling deletes the database and starts over with a new one.
            new StartupChecker(ActivityMain.this, new StartupChecker.StartupListener() {
                @Override
                public void onReady() {
                    try {
                        final String projectPathString = legacyProjectPath(instance);
                        if (projectPathString.length() > 0) {
                            myDatabase = new ClassDatabase(instance);
                            DatabaseLoader task2 = new DatabaseLoader(instance, myDatabase, 100, false, new DatabaseLoader.LoadListener() {
                                @Override
                                public void onLoaded() {
                                    prepareDatabase(false);

                                }
                            });
                            task2.start();

                        } else {
                            prepareDatabase(true);

                        }
                    } catch (Exception e) {
                    }


                }

                @Override
                public void onCancel() {
                    // Deleting before prepareDatabase(true) ensures the new database is not built
                    // on top of the old file.
                    deleteDatabase(ClassDatabase.databaseName);
                    prepareDatabase(true);

                }
            });
        }
    }

    //==============================================================================================================================
    @Override
    public final void onDestroy() {
        // Resets the connection before the activity is torn down. The timer is cancelled and set
        // to null so that it cannot be cancelled twice.
        resetConnection();

        super.onDestroy();
        if (tmr != null) {
            tmr.cancel();
            tmr = null;
        }
        // The wake lock and Wi-Fi lock are released only when they were created.
        if (wl != null) wl.release();
        if (wifiLock != null) wifiLock.release();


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
        // Storage permission (112) calls onStoragePermissionGranted only when the first result is
        // granted. A denied or empty result, which is what an interrupted request returns, shows
        // the permission message.
        if (requestCode != Requested_Permission_Storage_Code) {
            if (requestCode == 3001 && grantResults.length > 0) {
                int result = grantResults[0];
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onStoragePermissionGranted(instance);
        } else {
            ToastMessage.showError(instance, resources.getString(R.string.permission_info));
        }
    }

    //==============================================================================================================================
    @Override
    public final void onResume() {
        isLoaded();
        super.onResume();
    }


    //==============================================================================================================================
    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Three-axis sensors copy values[0..2]. Single-value sensors copy values[0]. Sensor types
        // not listed here are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            SensorValues.accelerometer[0] = event.values[0];
            SensorValues.accelerometer[1] = event.values[1];
            SensorValues.accelerometer[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            SensorValues.proximity = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            // Light is rounded to an int, so 12.6 lux is stored as 13 and 12.4 as 12.
            SensorValues.light = (int) Math.round(event.values[0]);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            SensorValues.magneticField[0] = event.values[0];
            SensorValues.magneticField[1] = event.values[1];
            SensorValues.magneticField[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            SensorValues.gyroscope[0] = event.values[0];
            SensorValues.gyroscope[1] = event.values[1];
            SensorValues.gyroscope[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            SensorValues.orientation[0] = event.values[0];
            SensorValues.orientation[1] = event.values[1];
            SensorValues.orientation[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            SensorValues.gravity[0] = event.values[0];
            SensorValues.gravity[1] = event.values[1];
            SensorValues.gravity[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            SensorValues.linearAcceleration[0] = event.values[0];
            SensorValues.linearAcceleration[1] = event.values[1];
            SensorValues.linearAcceleration[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            SensorValues.pressure = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            SensorValues.ambientTemperature = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
            SensorValues.humidity = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_TEMPERATURE) {
            SensorValues.temperature = event.values[0];
        }


    }

    //------------------------------------------------------------------------------------------
    public final void scheduleDeviceTasks(int panelID, int screenId) {
        // Each schedule method loads the items of one type for screenId and adds one task per item
        // to panelID in list order. An empty list adds nothing.
        ArrayList<DeviceItem> list = myDatabase.getDevices(screenId);
        for (int i = 0; i < list.size(); i++) {
            DeviceItem _item = list.get(i);
            addWidgetOrdered(panelID, new DeviceTask(this, _item));
        }
    }


    //------------------------------------------------------------------------------------------
    public final void scheduleSensorTasks(int panelID, int screenId) {
        ArrayList<SensorItem> list = myDatabase.getSensors(screenId);
        for (int i = 0; i < list.size(); i++) {
            SensorItem _item = list.get(i);
            addWidgetOrdered(panelID, new SensorTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleTimerTasks(int panelID, int screenId) {
        ArrayList<TimerItem> list = myDatabase.getTimers(screenId);
        for (int i = 0; i < list.size(); i++) {
            TimerItem _item = list.get(i);
            addWidgetOrdered(panelID, new TimerTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleVariableTasks(int panelID, int screenId) {
        ArrayList<VariableItem> list = myDatabase.getVariables(screenId);
        for (int i = 0; i < list.size(); i++) {
            VariableItem _item = list.get(i);
            addWidgetOrdered(panelID, new VariableTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleCronTasks(int panelID, int screenId) {
        ArrayList<CronItem> list = myDatabase.getCronJobs(screenId);
        for (int i = 0; i < list.size(); i++) {
            CronItem _item = list.get(i);
            addWidgetOrdered(panelID, new CronTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleAlertTasks(int panelID, int screenId) {
        ArrayList<AlertItem> list = myDatabase.getAlerts(screenId);
        for (int i = 0; i < list.size(); i++) {
            AlertItem _item = list.get(i);
            addWidgetOrdered(panelID, new AlertTask(this, _item));
        }

    }

    //------------------------------------------------------------------------------------------
    public final void scheduleFunctionTasks(int panelID, int screenId) {
        ArrayList<FunctionItem> list = myDatabase.getFunctions(screenId);
        for (int i = 0; i < list.size(); i++) {
            FunctionItem _item = list.get(i);
            addWidgetOrdered(panelID, new FunctionTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleRuleTasks(int panelID, int screenId) {
        ArrayList<RuleItem> list = myDatabase.getRules(screenId);
        for (int i = 0; i < list.size(); i++) {
            RuleItem _item = list.get(i);
            addWidgetOrdered(panelID, new RuleTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleScriptTasks(int panelID, int screenId) {
        ArrayList<ScriptItem> list = myDatabase.getScripts(screenId);
        for (int i = 0; i < list.size(); i++) {
            ScriptItem _item = list.get(i);
            addWidgetOrdered(panelID, new ScriptTask(this, _item));
        }
    }

    //------------------------------------------------------------------------------------------
    public final void scheduleDataTasks(int panelID, int screenId) {
        ArrayList<DataItem> list = myDatabase.getDataItems(screenId);
        for (int i = 0; i < list.size(); i++) {
            DataItem _item = list.get(i);
            addWidgetOrdered(panelID, new DataTask(this, _item));
        }

    }

    //------------------------------------------------------------------------------------------
    public final void scheduleWebTasks(int panelID, int screenId) {
        ArrayList<WebItem> list = myDatabase.getWebItems(screenId);
        for (int i = 0; i < list.size(); i++) {
            WebItem _item = list.get(i);
            addWidgetOrdered(panelID, new WebTask(this, _item));
        }

    }


    // Calls the queued phone numbers one by one, every 3 seconds
    public static final class CallQueue {
        public ArrayList<String> numbers = new ArrayList<>();
        public Runnable callRunnable = new Runnable() {
            @Override
            public void run() {
                // An empty queue returns without posting again, which ends the chain. After adding
                // numbers, a caller has to post callRunnable again.
                if (numbers.size() == 0) return;
                try {
                    // While canCallPhone is false, the number stays queued and is retried every
                    // 3000 ms.
                    if (canCallPhone) {
                        String number = numbers.get(0);
                        numbers.remove(0);

                        boolean haveCallPermission = (instance.checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
                        // Without CALL_PHONE permission, the number has already been removed, so
                        // it is dropped, not retried, while permission is requested.
                        if (!haveCallPermission) {
                            e0.i_2.u(instance, new String[]{android.Manifest.permission.CALL_PHONE});
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            instance.startActivity(callIntent);
                        }
                    }

                    // Calls one number per pass, 3000 ms apart. Five numbers take at least 12
                    // seconds to dial.
                    new Handler().postDelayed(callRunnable, 3000);
                } catch (Exception e) {
                    // Any failure empties the queue. Because nothing is posted again, calling
                    // stops.
                    numbers.clear();
                }
            }
        };
    }


    public interface Callback {
    }

    //==============================================================================================================================
    public final class SaveFileTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog = null;
        public String fileName = "";

        /**
         * Shows the progress dialog as soon as the task is constructed, before execute(). The task
         * must therefore be created on the UI thread.
         */
        public SaveFileTask(String fileName) {
            progressDialog = new ProgressDialog(ActivityMain.instance);
            progressDialog.setMessage(instance.getResources().getString(R.string.public_please_wait));
            progressDialog.setTitle(instance.getResources().getString(R.string.fileViewer_save_as));
            progressDialog.show();
            this.fileName = fileName;
        }

        //-----------------------------------------------------------------------------------------------------------------------------------------------
        @Override
        protected void onPreExecute() {

        }

        //----------------------------------------------
        @Override
        protected Void doInBackground(Void... nothing) {
            // Export failures are only printed. doInBackground still returns, so onPostExecute
            // dismisses the dialog.
            try {
                exportAlarmsToExcel(fileName);
            } catch (IOException | h4.g1_2 exc) {
                exc.printStackTrace();
            } catch (g4.n exc) {
                exc.printStackTrace();
            }
            return null;
        }

        //----------------
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Dismissing the dialog here as well as in onPostExecute means the dialog also closes
            // when the task is cancelled.
            if (progressDialog != null) progressDialog.dismiss();
        }

        //-----------------------------------------------------------------------------------------------------------------------------------------------
        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }


}
