package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The image widget (type 12000): added from the catalog with a visibility pin on the emulator,
 * hidden in run mode while the pin differs from its value and shown again when it matches, and
 * loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageWidgetTest {

    @Test
    public void imageFromTheCatalogFollowsItsVisibilityPinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab1, 12000);
        settings.findViewById(R.id.TV_more).performClick();
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 9);
        ((EditText) settings.findViewById(R.id.ET_value1)).setText("1");
        // a width below 10 is raised to 10
        ((EditText) settings.findViewById(R.id.ET_sizeX)).setText("3");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_image.class).size());
        CustomView_image image = widgets(CustomView_image.class).get(0);
        assertEquals(10, image.io.width);
        assertEquals(9, image.io.visiblePin);

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 9, 1.0, 0, 100, 0));
        waitFor("the image to see 1", 30, () -> image.visibleMemoryValueOld == 1.0);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 9, 5.0, 0, 100, 0));
        waitFor("the image hidden", () -> image.getVisibility() == View.INVISIBLE);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 9, 1.0, 0, 100, 0));
        waitFor("the image shown", () -> image.getVisibility() == View.VISIBLE);

        restart();
        assertEquals(1, widgets(CustomView_image.class).size());
        ClassComponentImage loaded = widgets(CustomView_image.class).get(0).io;
        assertEquals(image.io.ID, loaded.ID);
        assertEquals(serverID, loaded.visibleServerID);
        assertEquals(1.0, loaded.value1, 0);
    }
}
