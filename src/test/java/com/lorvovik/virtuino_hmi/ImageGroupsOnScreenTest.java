package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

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

    /** Three custom files of the extension in the custom components folder, each of the given number of images. */
    private static void placeCustomFiles(String extension, int images) {
        String folder = Environment.getExternalStorageDirectory() + ActivityMain.custom_components_folder;
        new File(folder).mkdirs();
        for (int f = 0; f < 3; f++)
            for (int i = 0; i < images; i++)
                new ClassDatabaseCustomButton(ActivityMain.appContext, folder + f + extension).insertImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    /**
     * Ten times: taps the image group, then the selector's custom control; the custom list (the
     * last shown dialog with an add control, under the loader's progress dialog) shows the three
     * files. The loader sets its progress text while the progress dialog is measured.
     */
    private static void openCustomListTenTimes(Dialog settings) throws Exception {
        for (int n = 0; n < 10; n++) {
            tapOnScreen(settings.findViewById(R.id.RL_images));
            tapOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.IV_loadCustom));
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            int i = shown.size() - 1;
            while (shown.get(i).findViewById(R.id.IV_add) == null) i--;
            Dialog custom = shown.get(i);
            ListView list = custom.findViewById(R.id.LV_list);
            waitFor("the three custom images", () -> list.getCount() == 3);
            tapOnScreen(custom.findViewById(R.id.IV_back));
        }
    }

    /** Native graphics, as the app's start: the progress dialog's first measure takes as long as it does there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customLedAndButtonListsOpenTenTimes() throws Exception {
        startWithEmulator();
        placeCustomFiles(ActivityMain.custom_leds_extention, 7);
        placeCustomFiles(ActivityMain.custom_buttons_extention, 2);
        openCustomListTenTimes(openFromCatalog(R.id.TV_tab1, 1000));
        ListView items = openFromCatalog(R.id.TV_tab2, 38000).findViewById(R.id.LV_buttonsList);
        items.performItemClick(null, 1, 1);
        idle();
        openCustomListTenTimes(ShadowDialog.getLatestDialog());
    }
}
