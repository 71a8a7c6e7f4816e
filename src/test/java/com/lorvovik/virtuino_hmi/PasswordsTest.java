/*
 * Opens the passwords activity from the main menu and sets the level 1 password through its edit
 * dialog. It then switches to run mode and opens the unlock keypad twice: a wrong code leaves it
 * open, and the set code closes it and turns edit mode on. The static ActivityMain.editMode flag
 * carries the mode between steps, so the steps must run in this order.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.lorvovik.virtuino.R;

/**
 * The passwords screen (main menu 118) and the keypad: a level 1 password set there keeps run mode
 * locked until the keypad of the unlock item (main menu 103) gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

    /**
     * Presses each digit with a touch-down event instead of a click, then OK. The code must hold
     * only the digits 0 to 9, because any other character gives an index outside the key array.
     */
    static void type(Dialog keypad, String code) {
        int[] keys = {R.id.IV_number0, R.id.IV_number1, R.id.IV_number2, R.id.IV_number3, R.id.IV_number4,
                R.id.IV_number5, R.id.IV_number6, R.id.IV_number7, R.id.IV_number8, R.id.IV_number9};
        // Maps each character to its key: for "2580", '2' - '0' is 2, which selects IV_number2.
        for (char c : code.toCharArray())
            keypad.findViewById(keys[c - '0']).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        keypad.findViewById(R.id.IV_ok).performClick();
        // Runs the work posted to the main looper, so the keypad's result can be asserted at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void levelPasswordLocksRunModeUntilTheKeypadGetsIt() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        Activity main = app.get();
        MainMenuTest.tap(MainMenuTest.openMenu(main), 118);
        // Robolectric only records the started intent, so the passwords activity is built from it
        // by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ActivityPasswords> screen = Robolectric.buildActivity(ActivityPasswords.class, intent).setup();
        ListView list = screen.get().getListView();
        // row 0 is the lock password, row 1 level 1 (the edit-mode password)
        assertEquals(100, ((ClassPassword) list.getAdapter().getItem(0)).level);
        // Inflates a fresh view for row 1, so its edit button acts on the level 1 password.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.IV_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ET_newPassword)).setText("2580");
        ((EditText) dialog.findViewById(R.id.ET_confirmPassword)).setText("2580");
        dialog.findViewById(R.id.IV_OK).performClick();
        // The dialog closes only after the new and confirmed passwords are accepted.
        assertFalse(dialog.isShowing());
        assertEquals("2580", ((ClassPassword) list.getAdapter().getItem(1)).password);
        // Ends the passwords activity before going back to the main activity.
        screen.pause().stop().destroy();

        // Closing the panel leaves edit mode, and the next assertion checks this.
        new ClosePanelClickListener().onClick(null);
        assertFalse(ActivityMain.editMode);
        MainMenuTest.tap(MainMenuTest.openMenu(main), 103);
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertTrue(keypad.isShowing());
        // Every digit, back, clear, OK and eye control of the keypad must show on screen.
        for (int id : new int[]{R.id.IV_number0, R.id.IV_number1, R.id.IV_number2, R.id.IV_number3, R.id.IV_number4, R.id.IV_number5,
                R.id.IV_number6, R.id.IV_number7, R.id.IV_number8, R.id.IV_number9, R.id.IV_numberBack, R.id.IV_numberClear, R.id.IV_ok, R.id.IV_eye})
            ControlsShowTest.assertShows(keypad.findViewById(id));
        type(keypad, "1234");
        // A wrong code keeps the keypad open and the app in run mode.
        assertTrue(keypad.isShowing());
        assertFalse(ActivityMain.editMode);
        // a fresh keypad takes the right code
        keypad.findViewById(R.id.IV_back).performClick();
        MainMenuTest.tap(MainMenuTest.openMenu(main), 103);
        keypad = ShadowDialog.getLatestDialog();
        type(keypad, "2580");
        assertFalse(keypad.isShowing());
        assertTrue(ActivityMain.editMode);
        app.pause().stop().destroy();
    }
}
