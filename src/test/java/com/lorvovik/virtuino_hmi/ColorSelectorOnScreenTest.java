/*
 * Drives the colour selector dialog through the running app under Robolectric on a fixed 480x800
 * dp screen. One test checks that each list row paints its colour. The other checks that a hex
 * value typed and then left with back does not change the widget's font colour. Both tests start
 * the app with the emulator server, open the catalog entry 7000 from tab 1 and tap its text colour
 * field, which opens the selector as the newest dialog. Each test ends by tearing the activity
 * down.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The colour selector, opened from a widget's colour field, shows each colour of its list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ColorSelectorOnScreenTest {

    @Test
    public void aTextWidgetsColourFieldOpensAListShowingEachColour() throws Exception {
        WidgetTestSupport.startWithEmulator();
        Dialog settings = WidgetTestSupport.openFromCatalog(R.id.TV_tab1, 7000);
        WidgetTestSupport.tapOnScreen(settings.findViewById(R.id.TV_textColor));
        // The selector is a separate dialog, so it is found as the latest one shown rather than
        // inside the settings dialog.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        assertTrue(list.getChildCount() > 0);
        // Only laid-out rows exist as child views. The index is therefore offset by the first
        // visible position to match the adapter item: with first visible 3, child 0 must show item
        // 3.
        for (int i = 0; i < list.getChildCount(); i++) {
            View colour = list.getChildAt(i).findViewById(R.id.colorText);
            // A zero width would mean the row exists but its colour swatch cannot be seen.
            assertTrue("row " + i + " " + colour.getWidth() + " px wide", colour.getWidth() > 0);
            // The list's items are colour ints, compared with the colour of the row's
            // ColorDrawable background.
            assertEquals(list.getItemAtPosition(list.getFirstVisiblePosition() + i), ((ColorDrawable) colour.getBackground()).getColor());
        }
        WidgetTestSupport.app.pause().stop().destroy();
    }

    @Test
    public void aColourTypedAndLeftWithBackIsNotSaved() throws Exception {
        WidgetTestSupport.startWithEmulator();
        Dialog settings = WidgetTestSupport.openFromCatalog(R.id.TV_tab1, 7000);
        WidgetTestSupport.tapOnScreen(settings.findViewById(R.id.TV_textColor));
        Dialog selector = ShadowDialog.getLatestDialog();
        ((EditText) selector.findViewById(R.id.ET_hex)).setText("00FF00");
        WidgetTestSupport.tapOnScreen(selector.findViewById(R.id.IV_back));
        ((EditText) settings.findViewById(R.id.ET_description)).setText("Room");
        settings.findViewById(R.id.IV_OK).performClick();
        WidgetTestSupport.idle();
        // White is expected because the typed 00FF00 must not be kept after leaving the selector
        // with back.
        assertEquals(Color.WHITE, WidgetTestSupport.widgets(CustomView_text.class).get(0).io.fontColor);
        WidgetTestSupport.app.pause().stop().destroy();
    }
}
