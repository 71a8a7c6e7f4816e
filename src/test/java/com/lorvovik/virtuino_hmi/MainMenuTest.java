/*
 * Robolectric tests that drive the app's main menu: each test starts the app with
 * StartApp.start(), opens the IV_menu dialog with a simulated tap on the screen, and reads the
 * menu item IDs from the list adapter. The helpers build on one another: openMenu returns the
 * list, ids turns its adapter into menu IDs, row scrolls to an item and checks its label, and tap
 * taps that row. The tests read and set static state on ActivityMain (editMode, panels,
 * alarmSettings, generalSettings) and use ClosePanelClickListener to leave edit mode. Tests that
 * start the app end with pause().stop().destroy(). The boot receiver and HUD drawing are tested
 * here too.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.lorvovik.virtuino.R;

import unnamed.ContextLocaleHelper;

/**
 * The main menu (IV_menu): the items of edit mode and of run mode, and what a tap on an item opens.
 * Also the boot receiver's auto start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MainMenuTest {

    /**
     * Works only if the menu dialog is the latest dialog shown, because the list is taken from
     * ShadowDialog.getLatestDialog(); the assert fails if a tap on IV_menu opened nothing visible.
     */
    static ListView openMenu(Activity activity) {
        WidgetTestSupport.tapOnScreen(activity.findViewById(R.id.IV_menu));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ListView) dialog.findViewById(R.id.LV_list);
    }

    /**
     * IDs are listed in adapter order, so an index in the result is also the adapter position,
     * which row relies on.
     */
    static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((ClassMainMenuItem) list.getAdapter().getItem(i)).menuID);
        return ids;
    }

    /** Scrolls the menu to the item's row, as a finger does; the row, whose words must show whole and say what it does. */
    static View row(ListView list, int id) {
        // indexOf gives -1 for an item the menu lacks, and the assert then fails with that item's
        // ID.
        int position = ids(list).indexOf(id);
        assertTrue("item " + id, position >= 0);
        list.setSelection(position);
        WidgetTestSupport.idle();
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one, e.g. position 9 with row 6 first visible gives child 3.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        TextView text = row.findViewById(R.id.image_text);
        String words = text.getText().toString();
        // The label must measure no wider than its TextView, so it is not cut off, and it must not
        // match either pattern in the regex.
        assertTrue(id + " reads " + words, text.getWidth() >= text.getPaint().measureText(words) && !words.matches("Main menu \\d|Sms system4"));
        return row;
    }

    /** Taps the item's row at its place on the screen. */
    static void tap(ListView list, int id) {
        WidgetTestSupport.tapOnScreen(row(list, id));
    }

    @Test
    public void editModeAndRunModeShowTheirItems() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        assertTrue(ActivityMain.editMode);
        List<Integer> edit = ids(openMenu(app.get()));
        // Item 103 (unlock) belongs to run mode only.
        assertTrue(edit.containsAll(java.util.Arrays.asList(125, 100, 101, 102, 104, 105, 111, 113, 106, 108)));
        assertFalse(edit.contains(103));
        // in edit mode only one of connect and disconnect
        assertTrue(edit.contains(123) ^ edit.contains(124));
        // the lock icon of 125 (server settings) hides the item in run mode
        ListView menu = openMenu(app.get());
        // Each edit-mode row goes through row(), so every label is checked for fit and wording.
        for (int id : edit) row(menu, id);
        // getView builds a separate row for item 125 outside the list to reach its image2 icon;
        // clicking it opens a dialog, which is dismissed at once.
        menu.getAdapter().getView(ids(menu).indexOf(125), null, menu).findViewById(R.id.image2).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        // Called with a null view, this switches the app to run mode, whose menu is then checked.
        new ClosePanelClickListener().onClick(null);
        ListView runMenu = openMenu(app.get());
        List<Integer> run = ids(runMenu);
        for (int id : run) row(runMenu, id);
        assertTrue(run.containsAll(java.util.Arrays.asList(103, 123, 124, 100, 108)));
        assertFalse(run.contains(125));
        assertFalse(run.contains(105));
        assertFalse(run.contains(111));
        app.pause().stop().destroy();
    }

    @Test
    public void eachItemOpensWhatItNames() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        Activity activity = app.get();
        // open and save go through the system's file picker
        tap(openMenu(activity), 101);
        // The started activity carries the picker request in its EXTRA_INTENT extra, so the action
        // is read from that inner intent.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        tap(openMenu(activity), 102);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        tap(openMenu(activity), 125);
        assertEquals(ActivityServers.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(openMenu(activity), 105);
        assertEquals(ActivityAboutUserViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(openMenu(activity), 106);
        // These screens are named as strings rather than class literals.
        assertEquals("com.lorvovik.virtuino_hmi.ActivityValueViewer", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(openMenu(activity), 118);
        assertEquals("com.lorvovik.virtuino_hmi.ActivityPasswords", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(openMenu(activity), 111);
        ListView tutorials = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        assertTrue(tutorials.getAdapter().getItem(0) instanceof ClassTutorial);
        // Row 3 of the tutorials list opens an ACTION_VIEW intent.
        tutorials.performItemClick(null, 3, 3);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // the messages dialog opens the screens of email, Twitter and SMS
        tap(openMenu(activity), 115);
        Dialog messages = ShadowDialog.getLatestDialog();
        // Parallel arrays: tapping controls[i] must start the screen named in screens[i].
        int[] controls = {R.id.TV_email_users, R.id.TV_email_history, R.id.TV_twitter_users, R.id.TV_twitter_history, R.id.TV_sms_users, R.id.TV_sms_history};
        String[] screens = {"ActivityEmailUsers", "ActivityEmailHistory", "ActivityTwitterlUsers", "ActivityTwitterlHistory", "ActivityPeople", "ActivitySmsHistory"};
        for (int i = 0; i < controls.length; i++) {
            messages.findViewById(controls[i]).performClick();
            assertEquals("com.lorvovik.virtuino_hmi." + screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        messages.dismiss();

        int alarms = ActivityMain.alarmSettings.alarmState;
        tap(openMenu(activity), 114);
        // Item 114 flips alarmState between 0 and 1, e.g. 0 becomes 1 - 0 = 1.
        assertEquals(1 - alarms, ActivityMain.alarmSettings.alarmState);

        // run mode: the unlock item goes back to edit mode (no password set)
        new ClosePanelClickListener().onClick(null);
        tap(openMenu(activity), 103);
        assertTrue(ActivityMain.editMode);
        app.pause().stop().destroy();
    }

    /** The panel select item (113): a secret panel is left out in run mode, and the panel picked is shown. */
    @Test
    public void panelSelectLeavesSecretPanelsOutInRunMode() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        ActivityMain activity = (ActivityMain) app.get();
        // Edit mode is needed so the panel menu can add panels.
        ActivityMain.editMode = true;
        // 3 of the panel menu: a secret panel, then a third one
        for (String name : new String[]{"Hidden", "Third"}) {
            // New panels are appended after the first panel, so "Hidden" becomes index 1 and
            // "Third" index 2.
            PanelWidgetsTest.openPanelMenu(activity).performItemClick(null, 3, 3);
            WidgetTestSupport.idle();
            Dialog settings = ShadowDialog.getLatestDialog();
            ((android.widget.EditText) settings.findViewById(R.id.ET_panelName)).setText(name);
            ((CheckBox) settings.findViewById(R.id.CB_secret)).setChecked(name.equals("Hidden"));
            settings.findViewById(R.id.IV_OK).performClick();
            WidgetTestSupport.idle();
        }
        assertEquals("Hidden", ActivityMain.panels.get(1).name);
        // edit mode lists every panel with its ID
        tap(openMenu(activity), 113);
        ListView picker = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // In edit mode each picker row reads name plus "(ID=n)".
        assertEquals("Hidden (ID=" + ActivityMain.panels.get(1).ID + ")", picker.getItemAtPosition(1).toString());
        ShadowDialog.getLatestDialog().dismiss();

        new ClosePanelClickListener().onClick(null);
        tap(openMenu(activity), 113);
        picker = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // In run mode the secret panel is skipped, leaving the first panel and "Third", shown by
        // name only.
        assertEquals(2, picker.getCount());
        assertEquals("Third", picker.getItemAtPosition(1).toString());
        WidgetTestSupport.tapOnScreen(picker.getChildAt(1));
        // The tap selects picker row 1, but currentPanelIndex must point at "Third" in
        // ActivityMain.panels (index 2).
        assertEquals("Third", ActivityMain.panels.get(ActivityMain.currentPanelIndex).name);
        app.pause().stop().destroy();
    }

    @Test
    public void userSettingsAreStored() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        Context context = app.get();
        tap(openMenu(app.get()), 104);
        Dialog settings = ShadowDialog.getLatestDialog();
        CheckBox keepOn = settings.findViewById(R.id.CB_keep_screen_on), connect = settings.findViewById(R.id.CB_auto_connect),
                start = settings.findViewById(R.id.CB_auto_start);
        // The starting states are saved so the asserts hold whatever the defaults are.
        boolean wasOn = keepOn.isChecked(), wasConnect = connect.isChecked(), wasStart = start.isChecked();
        keepOn.performClick();
        connect.performClick();
        start.performClick();
        // The auto start choice reaches the "startUp" preference on the click itself, before the
        // dialog closes: 1 if it was off before, 0 if it was on.
        assertEquals(wasStart ? 0 : 1, context.getSharedPreferences("CommonPrefs", 0).getInt("startUp", 0));
        settings.findViewById(R.id.TV_language).performClick();
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        languages.performItemClick(null, 2, 2);
        // Idling the main looper runs the work the language choice posted, so the locale check
        // sees the change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ru", ContextLocaleHelper.getLocale(context).getLanguage());

        // the app reads the screen and connect settings from its database when it starts again
        app.pause().stop().destroy();
        app = StartApp.start();
        // Each box was clicked once, so the reloaded 0/1 setting is the opposite of its first
        // state.
        assertEquals(wasOn ? 0 : 1, ActivityMain.generalSettings.keepScreenON);
        assertEquals(wasConnect ? 0 : 1, ActivityMain.generalSettings.autoConnectOnStartup);
        app.pause().stop().destroy();
    }

    /** The texts of the text views a view shows. */
    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view adds nothing, and neither do its children.
        if (!view.isShown()) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /**
     * The yes/no question of exit (108) and of a new project (100) shows its text above both answers
     * and no other rows.
     */
    @Test
    public void exitAndNewProjectQuestionsShow() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        for (int item : new int[]{108, 100}) {
            tap(openMenu(app.get()), item);
            Dialog question = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) question.findViewById(R.id.body)).getText().length() > 0);
            for (int id : new int[]{R.id.body, R.id.TV_YES, R.id.TV_NO})
                assertTrue(item + " shows " + id, question.findViewById(id).isShown() && question.findViewById(id).getHeight() > 0);
            int[] body = new int[2], answer = new int[2];
            question.findViewById(R.id.body).getLocationOnScreen(body);
            for (int id : new int[]{R.id.TV_YES, R.id.TV_NO}) {
                question.findViewById(id).getLocationOnScreen(answer);
                // The bottom edge of the body must be at or above the top edge of each answer.
                assertTrue(item + " asks above " + id, body[1] + question.findViewById(R.id.body).getHeight() <= answer[1]);
            }
            // Exactly three texts are allowed under the content view: the body, YES and NO.
            assertEquals(item + " shows only the question and its answers", 3, shownTexts(question.findViewById(android.R.id.content)).size());
            // Answering NO closes each question; the isFinishing check below shows that NO on exit
            // left the activity running.
            question.findViewById(R.id.TV_NO).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(app.get().isFinishing());
        app.pause().stop().destroy();
    }

    /** A project with a website and a banner: a tap on the menu's logo opens its creator's page. */
    @Test
    public void logoOpensTheCreatorsPage() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        java.io.ByteArrayOutputStream banner = new java.io.ByteArrayOutputStream();
        // A blank 200x60 PNG stands in for the banner; logo and website are written to every row
        // of the settings table, since the where clause is null.
        android.graphics.Bitmap.createBitmap(200, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, banner);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("creatorURL", "https://example.com");
        values.put("creatorImage", banner.toByteArray());
        ActivityMain.controller.getWritableDatabase().update("settings", values, null, null);
        openMenu(app.get());
        // The tap goes to RL_logo in the menu dialog opened just before.
        WidgetTestSupport.tapOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.RL_logo));
        assertEquals(ActivityAboutUserViewer.class.getName(), shadowOf(app.get()).getNextStartedActivity().getComponent().getClassName());
        app.pause().stop().destroy();
    }

    @Test
    public void bluetoothReceiverGoesWithTheActivity() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        // The Bluetooth receiver is registered while the activity lives and unregistered once it
        // is destroyed.
        assertTrue(bluetoothReceiverRegistered());
        app.pause().stop().destroy();
        assertFalse(bluetoothReceiverRegistered());
    }

    static boolean bluetoothReceiverRegistered() {
        // Scans every receiver registered with the Robolectric application for a
        // BluetoothStateReceiver.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof BluetoothStateReceiver) return true;
        return false;
    }

    @Test
    public void autoStartSettingMakesBootStartTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // commit() writes synchronously, so the receiver reads the new value. With startUp 0
        // nothing starts; with 1 the boot intent starts ActivityMain.
        context.getSharedPreferences("CommonPrefs", 0).edit().putInt("startUp", 0).commit();
        new BootUpReceiver().onReceive(context, boot);
        // getNextStartedActivity removes the intent it returns, so the second check sees only what
        // the second boot started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        context.getSharedPreferences("CommonPrefs", 0).edit().putInt("startUp", 1).commit();
        new BootUpReceiver().onReceive(context, boot);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void hudModeDrawsThePanelsMirroredOnce() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        // The panels are drawn in run mode.
        new ClosePanelClickListener().onClick(null);
        // each view drawn saves the canvas once
        int[] saves = {0};
        // The Canvas subclass counts save() calls, which stands as the count of views drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public int save() {
                saves[0]++;
                return super.save();
            }
        };
        ActivityMain.panelContainer.draw(canvas);
        // The save count without HUD is the baseline for the mirrored draw.
        int plain = saves[0];
        assertTrue(plain > 0);
        // Tapping the HUD icon sets hudMode on the panel container, checked next.
        ActivityMain.hudModeIcon.performClick();
        assertTrue(ActivityMain.panelContainer.hudMode);
        saves[0] = 0;
        ActivityMain.panelContainer.draw(canvas);
        // one more for the flip, the panels as often as without it
        assertEquals(plain + 1, saves[0]);
        app.pause().stop().destroy();
    }
}
