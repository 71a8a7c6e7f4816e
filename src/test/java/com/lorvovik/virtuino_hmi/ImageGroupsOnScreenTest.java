package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The image groups (RL_images) of the settings dialogs, tapped at their place on the screen: they
 * show the images the code fills, and a tap opens the image selector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ImageGroupsOnScreenTest {

    /** Taps the image group of the dialog, and picks the row of the image selector it opens. */
    private static void pickImages(Dialog settings, int row) {
        View images = settings.findViewById(R.id.RL_images);
        tapOnScreen(images);
        Dialog selector = ShadowDialog.getLatestDialog();
        assertNotNull("the image selector opens", selector.findViewById(R.id.IV_loadCustom));
        ((ListView) selector.findViewById(R.id.LV_list)).performItemClick(null, row, row);
        idle();
    }

    @Test
    public void ledImagesAreChangedThroughTheImageGroup() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab1, 1000);
        pickImages(settings, 1);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 3);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(ClassImages.leds[1][0].intValue(), widgets(CustomView_digital_input.class).get(0).io.imagesDefaultID);
    }

    @Test
    public void buttonGroupItemImagesAreChangedThroughTheImageGroup() throws Exception {
        startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 38000);
        ListView items = settings.findViewById(R.id.LV_buttonsList);
        items.performItemClick(null, 1, 1);
        idle();
        Dialog item = ShadowDialog.getLatestDialog();
        pickImages(item, 2);
        item.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(ClassImages.buttons[2][0].intValue(), ((ClassButtonGroupActionItem) items.getItemAtPosition(1)).imagesDefaultID);
    }
}
