/*
 * Builds a panel page's widgets from the project database and handles the results of the
 * activities this screen starts. createPanelsContent runs one creator per widget kind in a fixed
 * order; each creator reads that page's stored items from the shared database and passes a new
 * widget to addWidget for the chosen panel. onActivityResult chooses a branch from the request
 * code. The branches save screen orientation and size, create a shortcut, import or export the
 * whole project database, or import or export the current panel as a separate database file. They
 * share the instance's database, resources, panels, panelContainer and currentPanelIndex, plus
 * static flags visible to every instance.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import components.CameraItem;
import components.CameraWidget;
import components.ControlWidget;
import components.CopyRetryRunnable;
import components.EmailSettings;
import components.EventItem;
import components.HistoryItem;
import components.IntRange;
import components.JoystickItem;
import components.JoystickWidget;
import components.LogItem;
import components.PageItem;
import components.PanelWidget2;
import components.ProjectSettings;
import components.ToastHelper;
import components.ValueDisplayItem;
import components.VideoItem;
import sensors.SensorData;

public class ActivityMain extends Activity implements SensorEventListener {



    /**
     * A public per-instance flag that starts true.
     */
    public boolean flagC = true;


    /**
     * This annotation applies to the declaration that follows it, the static isInit field.
     */
    @SuppressLint("SimpleDateFormat")





    public static boolean isInit = false;

    /**
     * A static list, so all ActivityMain instances share one list of panel ids for as long as the
     * process lives.
     */
    public static ArrayList<String> panels_id = new ArrayList<>();

    public boolean flagK = true;



    /**
     * The file extension ".srv", including its leading dot, kept static so other code can read it
     * without an instance.
     */
    public static String extensionSrv = ".srv";

    /**
     * These static flags and the counter are class-wide state. A value set by one instance is seen
     * by any later instance in the same process.
     */
    public static boolean flagReload = false;
    public static boolean flagRestart = false;
    public static boolean flagSave = false;
    public static boolean flagExit = false;
    public static boolean flagUpdate = false;
    public static int counter = 0;
    /**
     * A static list of events shared by every instance. The list object lives as long as the
     * process, not the activity.
     */
    public static ArrayList<EventItem> eventList = new ArrayList<>();
    public static int selectedItem;
    public static boolean flagStart;
    public static boolean flagResume;






    // Creates every kind of widget stored for the page and places it on the panel
    public final void createPanelsContent(int panelIndex, int pageId) {
        // Each creator adds its widgets to the same panel, and onWidgetsCreated runs only after
        // all of them, so it sees every widget of the page.
        createLeds(panelIndex, pageId);
        createSwitches(panelIndex, pageId);
        createButtons(panelIndex, pageId);
        createValueDisplays(panelIndex, pageId);
        createTextDisplays(panelIndex, pageId);
        createRegulators(panelIndex, pageId);
        createInstruments(panelIndex, pageId);
        createCharts(panelIndex, pageId);
        createImages(panelIndex, pageId);
        createSliders(panelIndex, pageId);
        createKnobs(panelIndex, pageId);
        createTimers(panelIndex, pageId);
        createClocks(panelIndex, pageId);
        createTerminals(panelIndex, pageId);
        createShapes(panelIndex, pageId);
        createThermostats(panelIndex, pageId);
        createJoysticks(panelIndex, pageId);
        createColorPickers(panelIndex, pageId);
        createProgressBars(panelIndex, pageId);
        createDropdownLists(panelIndex, pageId);
        createKeypads(panelIndex, pageId);
        createWebViews(panelIndex, pageId);
        createCameraViews(panelIndex, pageId);
        createSchedulers(panelIndex, pageId);
        createAlarmViews(panelIndex, pageId);
        createSoundPlayers(panelIndex, pageId);
        createPageMenus(panelIndex, pageId);
        createCalendars(panelIndex, pageId);
        createGauges(panelIndex, pageId);
        createTables(panelIndex, pageId);
        createGraphs(panelIndex, pageId);
        createLabels(panelIndex, pageId);
        createCounters(panelIndex, pageId);
        createIndicators(panelIndex, pageId);
        createSelectors(panelIndex, pageId);
        createPageButtons(panelIndex, pageId);
        createHistoryViews(panelIndex, pageId);
        createLogViews(panelIndex, pageId);
        createTextInputs(panelIndex, pageId);
        createVideoViews(panelIndex, pageId);
        onWidgetsCreated();
    }


    public final void createJoysticks(int panelIndex, int pageId) {
        // Reads the page's joystick records from the database and builds one widget per record, in
        // list order. An empty list adds nothing.
        ArrayList<JoystickItem> items = database.getJoystickItems(pageId);
        for (int i = 0; i < items.size(); i++) {
            JoystickItem item = items.get(i);
            addWidget(panelIndex, new JoystickWidget(this, item));
        }
    }

    public final void createVideoViews(int panelIndex, int pageId) {
        // Same pattern as the other creators: one VideoWidget per stored VideoItem of the page.
        ArrayList<VideoItem> items = database.getVideoItems(pageId);
        for (int i = 0; i < items.size(); i++) {
            VideoItem item = items.get(i);
            addWidget(panelIndex, new VideoWidget(this, item));
        }
    }

    public final void createLogViews(int panelIndex, int pageId) {
        // One LogWidget is built for each LogItem stored for the page.
        ArrayList<LogItem> items = database.getLogItems(pageId);
        for (int i = 0; i < items.size(); i++) {
            LogItem item = items.get(i);
            addWidget(panelIndex, new LogWidget(this, item));
        }
    }

    public final void createValueDisplays(int panelIndex, int pageId) {
        // One ValueDisplayWidget is built for each stored value display record.
        ArrayList<ValueDisplayItem> items = database.getValueDisplayItems(pageId);
        for (int i = 0; i < items.size(); i++) {
            ValueDisplayItem item = items.get(i);
            addWidget(panelIndex, new ValueDisplayWidget(this, item));
        }
    }

    public final void createCameraViews(int panelIndex, int pageId) {
        // The list comes back untyped, so each element is cast to CameraItem. An element of
        // another type would throw ClassCastException here.
        ArrayList items = database.getCameraItems(pageId);
        for (int i = 0; i < items.size(); i++) {
            CameraItem item = (CameraItem) items.get(i);
            addWidget(panelIndex, new CameraWidget(this, item));
        }
    }

    public final void createHistoryViews(int panelIndex, int pageId) {
        // One HistoryWidget is built for each stored HistoryItem of the page.
        ArrayList<HistoryItem> items = database.getHistoryItems(pageId);
        for (int i = 0; i < items.size(); i++) {
            HistoryItem item = items.get(i);
            addWidget(panelIndex, new HistoryWidget(this, item));
        }
    }




    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The orientation result arrives only with result code 991. The ORIENTATION extra defaults
        // to 0, so a missing extra is treated as portrait.
        if (requestCode == 990) {
            if (resultCode == 991) {
                int theme = data.getIntExtra("ORIENTATION", 0);
                if (theme == 0) {   //portrait
                    // The Android constant 1 requests portrait and 0 requests landscape. The same
                    // value is stored, so it can be reapplied later.
                    setRequestedOrientation(1);
                    database.saveOrientation(1);

                } else if (theme == 1) {// Landscape
                    setRequestedOrientation(0);
                    database.saveOrientation(0);

                }

                // The Handler is bound to the main thread's looper, so the runnable also runs on
                // the UI thread. Screen size is read one second later, after the new orientation
                // can apply. Reading it at once could save the old width and height.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels;
                        int height = dm.heightPixels;
                        // The saved size is whatever this runnable sees. It runs even when
                        // ORIENTATION is neither 0 nor 1, and then it records the current layout.
                        database.saveScreenSize(width, height);
                    }
                };
                handler.postDelayed(r, 1000);
            }
        } else if (resultCode == ActivityMain.requestCode) {

            // Fresh project settings are read so the shortcut reflects what is stored now.
            ProjectSettings session = database.getProjectSettings();
            createShortcut(instance, session);

        } else if (requestCode == 666) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String fileName = ToastHelper.getFileName(this, uri);
                // An empty file name cannot be checked against the accepted extensions, so the
                // import is refused.
                if (fileName.length() == 0) {
                    ToastHelper.showError(this, resources.getString(R.string.file_type_is_not_supported));
                    return;
                }

                // The extension is everything from the last dot, dot included. For "plant.vrt6
                // (2)" it is ".vrt6 (2)", which only the startsWith check accepts. A name with no
                // dot skips this check and goes on to be imported.
                int point = fileName.lastIndexOf(".");
                if (point >= 0) {
                    String extension = fileName.substring(point);

                    boolean ok = false;
                    if (extension.equalsIgnoreCase(".mdbs")) ok = true;
                    if (extension.equalsIgnoreCase(".vmqtt"))
                        ok = true;
                    if (extension.equalsIgnoreCase(".vrts")) ok = true;
                    if (extension.equalsIgnoreCase(".vrt")) ok = true;
                    if (extension.equalsIgnoreCase(".vrt6")) ok = true;
                    if (extension.startsWith(".vrt6 (")) ok = true;

                    if (ok == false) {
                        ToastHelper.showError(this, resources.getString(R.string.file_type_is_not_supported));
                        return;
                    }

                }

                // The temporary copy is placed in the app's own databases directory under the
                // system data directory. Doubled slashes collapse when the path is resolved. Any
                // stale temp file is deleted first.
                String fileName1 = "//data//" + this.getPackageName() + "//databases//" + "temp.db";
                File sd = Environment.getDataDirectory();
                File outfile = new File(sd, fileName1);
                if (outfile.exists()) outfile.delete();

                String fileName2 = "//data//" + this.getPackageName() + "//databases//" + ClassDatabase.DATABASE_NAME;
                File d = new File(sd, fileName2);

                String error = "";
                InputStream source = null;
                FileOutputStream destination = null;
                try {

                    source = getContentResolver().openInputStream(uri);

                    // The buffer size is the stream's available() value, clamped between 1024
                    // bytes and 1 MiB. For example, 0 gives 1024, 300000 gives 300000, and 5000000
                    // gives 1048576.
                    byte[] buffer = new byte[Math.max(1024, Math.min(source.available(), 1048576))];
                    destination = new FileOutputStream(outfile);

                    int length;
                    while ((length = source.read(buffer)) != -1) {
                        destination.write(buffer, 0, length);
                    }
                    source.close();
                    destination.close();

                    // A copied file under 500 bytes is refused without further checks. The return
                    // still passes through finally, so both streams get closed.
                    if (outfile.length() < 500) {
                        ToastHelper.showError(instance, resources.getString(R.string.file_type_is_not_supported));
                        return;
                    }

                    {
                        // Only a file that passes the database check replaces the live project
                        // database. Otherwise the live file is left untouched.
                        boolean check = ClassDatabase.isValidDatabase(instance, outfile.getAbsolutePath());
                        if (check) {
                            ToastHelper.copyFile(outfile, d);

                            ProjectSettings session = database.getProjectSettings();
                            // The chosen file's display name is stored in the project settings
                            // before the schema upgrade and the reopen that follow.
                            session.fileName = fileName;
                            database.updateProjectSettings(session);

                            database.upgrade();

                            // The editor is switched off so the newly loaded project opens in run
                            // mode.
                            editMode = false;

                            // A shortcut is rebuilt only when the loaded settings ask for one,
                            // with shortcutMode equal to 1.
                            if (session.shortcutMode == 1) createShortcut(instance, session);

                            // Widgets are refreshed, the connection is reset, and the database is
                            // reopened so that they pick up the replaced project file.
                            refreshWidgets();
                            resetConnection();
                            reopenDatabase(false);

                            Toast.makeText(this, resources.getString(R.string.load_save_error_load), Toast.LENGTH_LONG).show();

                        } else {
                            ToastHelper.showError(instance, resources.getString(R.string.file_type_is_not_supported));
                            return;
                        }

                    }
                } catch (FileNotFoundException e) {
                    // Exception messages are kept in error and shown once, after the streams are
                    // closed in finally.
                    e.printStackTrace();
                    error = e.getMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                    error = e.getMessage();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    error = e.getMessage();
                } finally {
                    try {
                        if (source != null) source.close();
                        if (destination != null) destination.close();
                    } catch (IOException e) {
                    }
                }

                if (error.length() > 0) {
                    ToastHelper.showError(instance, error);
                }

            }
        } else if (requestCode == 777) {    //vrt
            // Exports the live project database. The chosen name must have an extension beginning
            // with ".vrt", so ".vrt", ".vrts" and ".vrt6" all pass.
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();

                Log.e("jdoe", "---------------- s= " + uri.toString());
                String fileName = ToastHelper.getFileName(this, uri);
                Log.e("jdoe", "---------------- filename= " + fileName);
                int point = fileName.lastIndexOf(".");

                if (point >= 0) {
                    String extension = fileName.substring(point);
                    if (extension.startsWith(".vrt") == false) {
                        ToastHelper.showWarning(this, resources.getString(R.string.file_extension_is_not_valid));
                        return;
                    }
                } else {
                    ToastHelper.showWarning(this, resources.getString(R.string.file_extension_is_not_valid));
                    return;
                }

                // The source is the app's own project database file, built the same way as the
                // import paths.
                String fromPath = "//data//" + this.getPackageName() + "//databases//" + ClassDatabase.DATABASE_NAME;
                File sd = Environment.getDataDirectory();
                File inFile = new File(sd, fromPath);

                FileInputStream inputStream = null;
                OutputStream outStream = null;
                try {
                    inputStream = new FileInputStream(inFile);
                    outStream = getContentResolver().openOutputStream(uri);
                    byte[] buffer = new byte[1024];
                    int len;
                    // The file is copied in fixed 1 KB chunks until read returns no more bytes.
                    while ((len = inputStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, len);
                    }
                    // The saved toast appears only when the copy finishes without an exception.
                    // Failures here are printed and not shown to the user.
                    Toast.makeText(this, resources.getString(R.string.load_save_file_saved), Toast.LENGTH_LONG).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Both streams are closed whatever happens. A failure while closing is
                        // ignored.
                        if (inputStream != null) inputStream.close();
                        if (outStream != null) outStream.close();
                    } catch (IOException e) {
                    }
                }

            }
        } else if (requestCode == 888) {
            // Imports a panel file into the currently shown panel instead of replacing the whole
            // project.
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String fileName = ToastHelper.getFileName(this, uri);
                if (fileName.length() == 0) {
                    ToastHelper.showError(this, resources.getString(R.string.file_type_is_not_supported));
                    return;
                }

                int point = fileName.lastIndexOf(".");
                if (point >= 0) {
                    String extension = fileName.substring(point);

                    boolean ok = false;
                    // Any extension that begins with extensionVmp passes, which also covers copies
                    // named like ".ext (1)". A name with no dot skips the check.
                    if (extension.startsWith(extensionVmp)) ok = true;
                    else if (extension.startsWith(extensionVmp + " (")) ok = true;

                    if (ok == false) {
                        ToastHelper.showError(this, resources.getString(R.string.file_type_is_not_supported));
                        return;
                    }

                }

                // The panel file is copied to tempPanel.db in the databases directory, and any old
                // copy there is deleted first.
                String fileName1 = "//data//" + this.getPackageName() + "//databases//" + "tempPanel.db";
                File sd = Environment.getDataDirectory();
                File outfile = new File(sd, fileName1);
                if (outfile.exists()) outfile.delete();

                InputStream source = null;
                FileOutputStream destination = null;
                try {

                    source = getContentResolver().openInputStream(uri);

                    // The buffer size is clamped between 1 KB and 1 MiB, the same way as for the
                    // project import.
                    byte[] buffer = new byte[Math.max(1024, Math.min(source.available(), 1048576))];
                    destination = new FileOutputStream(outfile);
                    int length;
                    while ((length = source.read(buffer)) != -1) {
                        destination.write(buffer, 0, length);
                    }
                    source.close();
                    destination.close();

                    // The copied file is opened as its own database, and its items are merged into
                    // the current panel's stored data.
                    ClassDatabase loadedPanel = new ClassDatabase(instance, outfile.getAbsolutePath(), true);
                    copyAllItems(currentPanelIndex, loadedPanel);

                    // The page id is read after the merge, from the panel list, so rebuilding uses
                    // the page the items were copied into.
                    int physicalPageId = panels.get(currentPanelIndex).pageId;

                    ((RelativeLayout) panelContainer.getChildAt(currentPanelIndex)).removeAllViews();

                    // The panel's views were removed just before this call, so recreating from the
                    // database does not leave duplicate widgets on screen.
                    createPanelsContent(currentPanelIndex, physicalPageId);


                    // Tabs are rebuilt only when the main screen exists.
                    if (mainScreen != null) rebuildTabs(currentPanelIndex);
                } catch (FileNotFoundException e) {
                    // Unlike the project import, each failure here is shown to the user at once as
                    // the exception's text.
                    e.printStackTrace();
                    ToastHelper.showError(instance, e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastHelper.showError(instance, e.toString());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    ToastHelper.showError(instance, e.toString());
                } finally {
                    try {
                        if (source != null) source.close();
                        if (destination != null) destination.close();
                    } catch (IOException e) {
                    }
                }

            }
        } else if (requestCode == 999) {
            // Exports the current panel alone. The chosen name must have an extension starting
            // with extensionVmp, and a name with no dot is refused.
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String path = uri.toString();
                String fileName = ToastHelper.getFileName(this, uri);

                int point = fileName.lastIndexOf(".");
                if (point >= 0) {
                    String extension = fileName.substring(point);
                    if (extension.startsWith(extensionVmp) == false) {
                        ToastHelper.showWarning(this, resources.getString(R.string.file_extension_is_not_valid));
                        return;
                    }
                } else {
                    ToastHelper.showWarning(this, resources.getString(R.string.file_extension_is_not_valid));
                    return;
                }

                // The temporary store lives in the cache directory and is deleted first, so the
                // exported file holds only this panel's widgets.
                File temp = new File(instance.getCacheDir(), "tempPanel.db");
                if (temp.exists()) temp.delete();

                ClassDatabase tempStore = new ClassDatabase(instance, temp.getAbsolutePath(), true);

                // every widget of the current panel writes itself into the temporary panel database
                ViewGroup panel = (RelativeLayout) panelContainer.getChildAt(currentPanelIndex);
                for (int i = 0; i < panel.getChildCount(); i++) {
                    View v = panel.getChildAt(i);

                    // A child that is not a PanelWidget2 is cast to ControlWidget. Any other view
                    // type on the panel would throw ClassCastException and stop the export.
                    if (v instanceof PanelWidget2) ((PanelWidget2) v).writeToDatabase(tempStore);
                    else ((ControlWidget) v).saveToDatabase(tempStore);
                }

                OutputStream outStream = null;
                File inFile = null;
                FileInputStream inputStream = null;
                try {
                    // The finished temporary database is copied byte for byte to the chosen
                    // location.
                    inFile = new File(temp.getAbsolutePath());
                    inputStream = new FileInputStream(inFile);
                    outStream = getContentResolver().openOutputStream(uri);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, len);
                    }
                    Log.e("jdoe", "Size " + len);
                    // The saved toast shows only after a full copy. Errors are just printed.
                    Toast.makeText(this, resources.getString(R.string.load_save_file_saved), Toast.LENGTH_LONG).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Both streams are closed in finally. An exception while closing is
                        // swallowed.
                        if (inputStream != null) inputStream.close();
                        if (outStream != null) outStream.close();
                    } catch (IOException e) {
                    }

                }

            }
        }
    }


}
