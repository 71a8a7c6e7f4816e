package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.lorvovik.virtuino.R;

/**
 * Image-only controls and menu rows show something a user can see and tap: the servers screen's
 * add, back and options controls and its server type menu, a widget settings dialog's back and OK
 * (the keypad's keys: PasswordsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsShowTest {

    /** The view is laid out at a non-zero size and shows an image or a text. */
    static void assertShows(View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        assertEquals(name, View.VISIBLE, view.getVisibility());
        assertTrue(name + " " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        if (view instanceof ImageView) assertNotNull(name, ((ImageView) view).getDrawable());
        else assertTrue(name, ((TextView) ((ViewGroup) view).getChildAt(0)).getText().length() > 0);
    }

    @Test
    public void serversScreenControlsAndTypeMenuShow() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        Activity main = app.get();
        MainMenuTest.tap(MainMenuTest.openMenu(main), 125);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityServers screen = Robolectric.buildActivity(ActivityServers.class, intent).setup().get();
        for (int id : new int[]{R.id.IV_add, R.id.IV_back, R.id.IV_options}) assertShows(screen.findViewById(id));

        screen.findViewById(R.id.IV_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.RL_0, R.id.RL_1, R.id.RL_3, R.id.RL_4, R.id.RL_5, R.id.RL_6})
            assertShows(menu.findViewById(id));
        app.pause().stop().destroy();
    }

    @Test
    public void widgetSettingsDialogShowsBackAndOkAndScrollsToItsLastControl() throws Exception {
        WidgetTestSupport.startWithEmulator();
        Dialog settings = WidgetTestSupport.openFromCatalog(R.id.TV_tab2, 15000);
        for (int id : new int[]{R.id.IV_back, R.id.IV_OK}) assertShows(settings.findViewById(id));
        // back, the dialog's last control, lies below the screen's height: it is reached by scrolling
        assertTrue(settings.findViewById(R.id.IV_back).getParent().getParent() instanceof ScrollView);
        WidgetTestSupport.app.pause().stop().destroy();
    }
}
