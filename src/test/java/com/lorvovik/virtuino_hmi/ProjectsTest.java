/*
 * Robolectric tests that drive projects, panels and the image and sound pickers through the
 * screens that hold them, with native graphics so bitmaps keep real pixels. setUp fills the static
 * fields of ActivityMain (context, resources, the project database and the date and time formats)
 * before each test. The tests then type, tap and hand activity results to those screens, and check
 * the effects in the database, on external storage, in toasts and in started intents. The helpers
 * count rows, insert marker rows into the text table, find a file's row in a list and start the
 * load/save screen.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.ChartViewState;
import unnamed.SoundPickerClickListener;

/** Projects, panels and the image and sound pickers through the screens that hold them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectsTest {
    /**
     * The Robolectric application, used as the context for databases, strings and storage paths.
     */
    Application app;
    /**
     * Built with get() only, so no lifecycle runs; tests call its onActivityResult directly and
     * read the intents started through its shadow.
     */
    ActivityMain main;

    /**
     * Runs before each test, so every test starts with a fresh controller over the default project
     * database with its settings set up.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants both storage permissions, since the projects and templates folders used below lie
        // on external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(ActivityMain.class).get();
        // ActivityMain.appContext is set to main, the activity whose shadow later reports the
        // pickers started from other screens.
        ActivityMain.appContext = main;
        ActivityMain.resources = app.getResources();
        ActivityMain.controller = new ClassDatabase(app);
        // initSettings is called right after the database is built, before any screen reads from
        // the controller.
        ActivityMain.controller.initSettings();
        ActivityMain.TheDateFormat = android.text.format.DateFormat.getDateFormat(app);
        ActivityMain.timeFormat = android.text.format.DateFormat.getTimeFormat(app);
    }

    /**
     * Counts the rows of a table that match a where clause and its arguments through
     * DatabaseUtils.queryNumEntries; a null where counts every row, as the new empty project below
     * does. The handle is closed before the count returns.
     */
    static long count(ClassDatabase db, String table, String where, String... args) {
        SQLiteDatabase sql = db.getReadableDatabase();
        long n = DatabaseUtils.queryNumEntries(sql, table, where, args);
        sql.close();
        return n;
    }

    /**
     * Inserts one text row with the given value and panel and viewOrder 1; the value serves as a
     * marker that shows which database content survived a save, load or import.
     */
    static void addText(ClassDatabase db, String text, int panelID) {
        SQLiteDatabase sql = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("textValue", text);
        values.put("panelID", panelID);
        values.put("viewOrder", 1);
        sql.insert("text", null, values);
        sql.close();
    }

    /**
     * Scans the list's items, each a File, and returns the index of the first one with that name;
     * a missing name fails the test with an AssertionError naming it.
     */
    static int position(ListView list, String fileName) {
        for (int i = 0; i < list.getCount(); i++) if (((File) list.getItemAtPosition(i)).getName().equals(fileName)) return i;
        throw new AssertionError(fileName + " is not listed");
    }

    /**
     * Starts the load/save screen with its lifecycle set up; these tests pass TYPE 1 to save and
     * TYPE 0 to load.
     */
    ActivityLoadSave loadSave(int type) {
        return Robolectric.buildActivity(ActivityLoadSave.class, new Intent(app, ActivityLoadSave.class).putExtra("TYPE", type)).setup().get();
    }

    /** A project saved under a name comes back, as it was, after it is changed and loaded. */
    @Test
    public void savedProjectLoadsBack() {
        // The row that is in the project when it is saved, and so must be back after the load.
        addText(ActivityMain.controller, "kept", 1);
        ActivityLoadSave save = loadSave(1);
        save.filenameField.setText("plant");
        save.findViewById(com.lorvovik.virtuino.R.id.IV_save).performClick();
        // The typed name gets the .vrt6 extension and lands in the projects folder on external
        // storage.
        File saved = new File(Environment.getExternalStorageDirectory(), ActivityMain.projects_folder + "plant.vrt6");
        assertTrue(saved.exists());

        // Added after the save, so a load that replaces the database contents leaves no such row.
        addText(ActivityMain.controller, "changed", 1);
        ActivityLoadSave load = loadSave(0);
        shadowOf(load.fileList).performItemClick(position(load.fileList, "plant.vrt6"));
        // a load that worked tells of no load error
        assertFalse(app.getString(com.lorvovik.virtuino.R.string.load_save_error_load).equals(ShadowToast.getTextOfLatestToast()));

        // A new ClassDatabase reads the loaded project afresh rather than through the controller
        // the screens used.
        ClassDatabase back = new ClassDatabase(app);
        assertEquals(1, count(back, "text", "textValue=?", "kept"));
        assertEquals(0, count(back, "text", "textValue=?", "changed"));
    }

    /** A name with a path sign is not saved; a listed file that is no project is not loaded. */
    @Test
    public void badNameAndWrongFileAreRefused() throws Exception {
        ActivityLoadSave save = loadSave(1);
        // The name holds a path separator, so a save that used it would create a folder named "a".
        save.filenameField.setText("a/b");
        save.findViewById(com.lorvovik.virtuino.R.id.IV_save).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), ActivityMain.projects_folder);
        // The folder is made here so the check below does not rely on the refused save having made
        // it.
        folder.mkdirs();
        assertFalse(new File(folder, "a").exists());

        // A file with the project extension whose bytes are plain text.
        FileOutputStream out = new FileOutputStream(new File(folder, "notes.vrt6"));
        out.write("not a project".getBytes());
        out.close();
        // The marker must still be there after the refused load, showing the current project was
        // left as it was.
        addText(ActivityMain.controller, "live", 1);
        ActivityLoadSave load = loadSave(0);
        shadowOf(load.fileList).performItemClick(position(load.fileList, "notes.vrt6"));
        assertEquals(app.getString(com.lorvovik.virtuino.R.string.load_save_error_file_type), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(new ClassDatabase(app), "text", "textValue=?", "live"));

        // the main screen's project import refuses a file of another type
        Intent data = new Intent().setData(Uri.fromFile(new File(folder, "notes.txt")));
        // Request code 666 is the main screen's project import; the .txt file is never created,
        // and the refusal still comes with the file-type toast.
        main.onActivityResult(666, Activity.RESULT_OK, data);
        assertEquals(app.getString(com.lorvovik.virtuino.R.string.file_type_is_not_supported), ShadowToast.getTextOfLatestToast());
    }

    /** The project manager lists the projects of the databases folder and opens the tapped one. */
    @Test
    public void projectManagerOpensChosenProject() {
        // Creates four project files in the databases folder, each with its settings tables, two
        // of them with the temp names that the list must leave out.
        for (String name : new String[]{"home.db", "barn.db", "temp.db", "tempPanel.db"}) {
            ClassDatabase db = new ClassDatabase(app, app.getDatabasePath(name).getAbsolutePath(), false);
            db.initSettings();
            db.close();
        }
        // The alarms database is opened once so that it too has a file in that folder.
        new ClassDatabaseAlarm(app).getWritableDatabase().close();
        ActivityProjectManager manager = Robolectric.buildActivity(ActivityProjectManager.class).setup().get();
        ListView list = manager.listView;
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(((File) list.getItemAtPosition(i)).getName());
        assertTrue(names.contains("home.db") && names.contains("barn.db"));
        // Three rows: home.db, barn.db and the open default project from setUp.
        assertEquals(3, names.size()); // with the open project, without the alarms database and the temporary copies

        // The tap sets the static projectFileName and finishes the manager.
        shadowOf(list).performItemClick(names.indexOf("barn.db"));
        assertEquals("barn.db", ClassDatabase.projectFileName);
        assertTrue(manager.isFinishing());
        // The static is cleared so a later test in the same JVM does not start with barn.db open.
        ClassDatabase.projectFileName = "";
    }

    /** Cloning a project whose file is gone (the copy fails) tells the user that the import failed. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void failedProjectCloneIsReported() {
        ClassDatabase db = new ClassDatabase(app, app.getDatabasePath("barn.db").getAbsolutePath(), false);
        db.initSettings();
        db.close();
        // visible() lays the rows out so tapOnScreen can hit them at their place on the screen of
        // the configured size.
        ActivityProjectManager manager = Robolectric.buildActivity(ActivityProjectManager.class).setup().visible().get();
        ListView list = manager.listView;
        // The row's IV_delete icon opens a menu dialog, whose list is read next.
        WidgetTestSupport.tapOnScreen(list.getChildAt(position(list, "barn.db")).findViewById(com.lorvovik.virtuino.R.id.IV_delete));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(com.lorvovik.virtuino.R.id.LV_list);
        // The file is deleted after the menu opens and before the clone, so the copy has nothing
        // to read.
        assertTrue(app.getDatabasePath("barn.db").delete());
        // Old toasts are cleared so the assertion sees only the one the failed clone shows.
        ShadowToast.reset();
        WidgetTestSupport.tapOnScreen(menu.getChildAt(0)); // clone
        assertEquals(app.getString(com.lorvovik.virtuino.R.string.load_save_error_load), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A project opened from its file (the "filename" of its shortcut) is backed up at start, saved
     * back to its file by save settings, and shared.
     */
    @Test
    public void projectOpenedFromFileIsSavedAndShared() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), ActivityMain.projects_folder);
        folder.mkdirs();
        File plant = new File(folder, "plant.vrt6");
        // A ClassDatabase opened at the file's path writes the project file straight onto external
        // storage with one marker row.
        addText(new ClassDatabase(app, plant.getAbsolutePath(), false), "kept", 1);
        Activity activity = Robolectric.buildActivity(ActivityMain.class,
                new Intent(app, ActivityMain.class).putExtra("filename", plant.getAbsolutePath())).setup().get();
        // Lets two seconds of posted and delayed work on the main looper run, which covers the
        // backup made at start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(new File(folder, "project_backup_ver5.vrt").exists());
        assertEquals(1, count(ActivityMain.controller, "text", "textValue=?", "kept"));

        addText(ActivityMain.controller, "changed", 1);
        // After this tap the marker added to the live database is found in plant.vrt6, so the item
        // saves the project back to its file.
        MainMenuTest.tap(MainMenuTest.openMenu(activity), 128);
        assertEquals(1, count(new ClassDatabase(app, plant.getAbsolutePath(), false), "text", "textValue=?", "changed"));

        ShadowToast.reset();
        MainMenuTest.tap(MainMenuTest.openMenu(activity), 131);
        // The share goes through a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT; the settings_saved toast shows the project was saved on the way.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(app.getString(com.lorvovik.virtuino.R.string.settings_saved), ShadowToast.getTextOfLatestToast());
        // Clears the static project name so later tests use the default database again.
        ActivityMain.projectFileName = "";
    }

    /** A project opened from its file (a shortcut's "filename") is that file to the save screen, which offers its name. */
    @Test
    public void projectOpenedFromFileIsTheSaveScreensName() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), ActivityMain.projects_folder);
        folder.mkdirs();
        File plant = new File(folder, "plant.vrt6");
        addText(new ClassDatabase(app, plant.getAbsolutePath(), false), "kept", 1);
        Robolectric.buildActivity(ActivityMain.class,
                new Intent(app, ActivityMain.class).putExtra("filename", plant.getAbsolutePath())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The save screen offers the file's name without its .vrt6 extension.
        assertEquals("plant", loadSave(1).filenameField.getText().toString());
        ActivityMain.projectFileName = "";
    }

    /** A file of a folder list sent by email goes as an attachment by a content URI the email app may read. */
    @Test
    public void fileSentByEmailIsAttachedAsReadableContent() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), ActivityMain.templates_folder);
        folder.mkdirs();
        // position below looks the file up as plc.srv, so server_extention is ".srv".
        FileOutputStream out = new FileOutputStream(new File(folder, "plc" + ActivityMain.server_extention));
        out.write("settings".getBytes());
        out.close();
        ComponentName mail = new ComponentName("org.mail", "org.mail.Compose"); // an email app: mailto and attachments
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        IntentFilter attach = new IntentFilter(Intent.ACTION_SEND);
        attach.addDataType("*/*");
        attach.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, attach);

        StartApp.start();
        ActivityServers screen = Robolectric.buildActivity(ActivityServers.class).setup().get();
        // Opens the MQTT settings dialog, whose menu leads to the settings import list.
        screen.showMqttSettingsDialog(-1, null);
        ShadowDialog.getLatestDialog().findViewById(com.lorvovik.virtuino.R.id.IV_menu).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(com.lorvovik.virtuino.R.id.LV_list);
        shadowOf(menu).performItemClick(menu.getCount() - 1); // import settings
        ListView files = ShadowDialog.getLatestDialog().findViewById(com.lorvovik.virtuino.R.id.list);
        // The row view is built straight from the adapter, as the dialog's list is not laid out,
        // and its IV_delete icon opens the file options.
        files.getAdapter().getView(position(files, "plc.srv"), null, files).findViewById(com.lorvovik.virtuino.R.id.IV_delete).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(com.lorvovik.virtuino.R.id.LV_list);
        // Earlier intents are cleared so the next one read is the email send.
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(options).performItemClick(0); // send by email

        Intent sent = shadowOf(screen).getNextStartedActivity();
        Uri attached = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The file goes as a content URI with a read grant rather than as a file URI.
        assertEquals("content", attached.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver gives the bytes written above, so the URI resolves
        // to that very file.
        InputStream in = app.getContentResolver().openInputStream(attached);
        assertEquals("settings", new String(in.readAllBytes()));
        in.close();
    }

    /** A panel exported from one project is imported into the current panel of another. */
    @Test
    public void panelExportsAndImportsIntoAnotherProject() throws Exception {
        // The first panel of the default project; the marker row is placed on it.
        int panelID = ActivityMain.controller.getPanels().get(0).ID;
        addText(ActivityMain.controller, "pump", panelID);
        ActivityMain.panels = ActivityMain.controller.getPanels();
        ActivityMain.currentPanelIndex = 0;
        // A container holding one child layout, which loadPanelWidgets fills for panel index 0.
        ActivityMain.panelContainer = new MirrorRelativeLayout(main);
        ActivityMain.panelContainer.addView(new RelativeLayout(main));
        ActivityMain.loadPanelWidgets(0, panelID);

        File panelFile = new File(app.getCacheDir(), "pump.vmp");
        // Request code 999 exports the current panel to the file the result URI names; a nonzero
        // length shows it was written.
        main.onActivityResult(999, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(panelFile)));
        assertTrue(panelFile.length() > 0);

        // another project: a new database with one empty panel
        app.deleteDatabase(ClassDatabase.databaseName);
        ActivityMain.controller = new ClassDatabase(app);
        ActivityMain.panels = ActivityMain.controller.getPanels();
        ActivityMain.panelContainer.removeAllViews();
        ActivityMain.panelContainer.addView(new RelativeLayout(main));
        assertEquals(0, count(ActivityMain.controller, "text", null));
        File empty = new File(app.getCacheDir(), "empty.vmp");
        // The empty project's panel is exported too, showing export also works on a panel without
        // widgets.
        main.onActivityResult(999, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        assertTrue(empty.length() > 0);

        // Request code 888 imports the first panel file into the current panel, so its row takes
        // the new panel's ID, not the old one.
        main.onActivityResult(888, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(panelFile)));
        int newPanelID = ActivityMain.panels.get(0).ID;
        assertEquals(1, count(ActivityMain.controller, "text", "textValue=? AND panelID=?", "pump", String.valueOf(newPanelID)));
    }

    /** An image picked for the splash through the picker's activity result is stored on save. */
    @Test
    public void pickedSplashImageIsStored() throws Exception {
        Activity settings = Robolectric.buildActivity(ActivityProjectSettings.class).setup().get();
        // The splash image icon starts the image picker, read from main's shadow because
        // appContext is main.
        settings.findViewById(com.lorvovik.virtuino.R.id.IV_splash_image).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityImagePicker.class.getName(), started.getComponent().getClassName());

        // An 8 by 6 bitmap filled red and saved as PNG, which is lossless, so the stored pixel can
        // be compared exactly.
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        File png = new File(app.getCacheDir(), "red.png");
        FileOutputStream out = new FileOutputStream(png);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ActivityImagePicker picker = Robolectric.buildActivity(ActivityImagePicker.class, started).setup().get();
        // The picker starts a chooser for a result; answering it with the PNG's URI makes the
        // picker take the image and finish.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(picker.isFinishing());

        // The image reaches the database only when the settings screen saves, so it is read back
        // after this tap.
        settings.findViewById(com.lorvovik.virtuino.R.id.IV_saveIcon).performClick();
        Bitmap stored = new ClassDatabase(app).getSplashImage();
        assertNotNull(stored);
        assertEquals(8, stored.getWidth());
        assertEquals(0xffff0000, stored.getPixel(3, 3));
    }

    /** A sound picked through the sound picker's activity result is stored in the sounds table. */
    @Test
    public void pickedSoundIsStored() throws Exception {
        // A state with an empty entries list, into which the picked sound is added as one entry.
        ChartViewState state = new ChartViewState();
        state.entries = new ArrayList<>();
        state.resources = app.getResources();
        TextView label = new TextView(main);
        new SoundPickerClickListener(state, main, label, ActivityMain.controller).onClick(label);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.lorvovik.virtuino.R.id.IV_load).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();

        File sound = new File(app.getCacheDir(), "bell.wav");
        FileOutputStream out = new FileOutputStream(sound);
        // An 8-byte file starting with RIFF; the stored length of 8 shows the whole file is kept,
        // named by its file name.
        out.write(new byte[]{'R', 'I', 'F', 'F', 1, 2, 3, 4});
        out.close();
        ActivitySoundPicker picker = Robolectric.buildActivity(ActivitySoundPicker.class, started).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sound)));

        assertEquals(1, state.entries.size());
        ClassSound stored = ActivityMain.controller.getSound(state.entries.get(0).ID);
        assertEquals("bell.wav", stored.description);
        assertEquals(8, stored.soundBytesArray.length);
    }

    /** Taps the panel menu's last row at its place, as a user opens Project settings; the screen it starts for a result. */
    static ActivityProjectSettings openProjectSettings(Activity start) {
        WidgetTestSupport.tapOnScreen(start.findViewById(com.lorvovik.virtuino.R.id.IV_panelSettings));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(com.lorvovik.virtuino.R.id.LV_list);
        menu.setSelection(10);
        // Lets layout run after setSelection, so getChildAt finds the scrolled rows.
        WidgetTestSupport.idle();
        WidgetTestSupport.tapOnScreen(menu.getChildAt(10 - menu.getFirstVisiblePosition()));
        // The project settings screen is built from the intent the tap started for a result, so
        // its result can be handed back.
        return Robolectric.buildActivity(ActivityProjectSettings.class, shadowOf(start).getNextStartedActivityForResult().intent).setup().get();
    }

    /** A new project's orientation (stored 2, shown empty) is tapped at its place, set to landscape and saved. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void newProjectsOrientationIsSetToLandscape() throws Exception {
        Activity start = StartApp.start().get();
        ActivityProjectSettings settings = openProjectSettings(start);
        WidgetTestSupport.tapOnScreen(settings.findViewById(com.lorvovik.virtuino.R.id.TV_orientation));
        ListView choices = ShadowDialog.getLatestDialog().findViewById(com.lorvovik.virtuino.R.id.LV_list);
        // The second choice in the orientation list is landscape, as the final assertion shows.
        WidgetTestSupport.tapOnScreen(choices.getChildAt(1));
        WidgetTestSupport.tapOnScreen(settings.findViewById(com.lorvovik.virtuino.R.id.IV_saveIcon));
        // Hands the settings screen's result code and intent back to the start screen, as the
        // system would after it finishes.
        shadowOf(start).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Reopening the settings shows the value that was saved, not the new project's empty one.
        TextView orientation = openProjectSettings(start).findViewById(com.lorvovik.virtuino.R.id.TV_orientation);
        assertEquals(app.getString(com.lorvovik.virtuino.R.string.public_landscape), orientation.getText().toString());
    }
}
