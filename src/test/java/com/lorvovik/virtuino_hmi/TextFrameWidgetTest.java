package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The text (type 7000) and frame (type 11000) widgets: added from the catalog, the frame's
 * background colour following an emulator pin, both loaded again at the next start; the text
 * dialog refuses an empty text and raises a too small font size.
 */
@RunWith(RobolectricTestRunner.class)
public class TextFrameWidgetTest {

    static int backgroundColor(CustomView_frame view) throws Exception {
        Field f = CustomView_frame.class.getDeclaredField("currentBackgroundColor");
        f.setAccessible(true);
        return f.getInt(view);
    }

    @Test
    public void textAndFrameFromTheCatalogAreShownAndLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();

        Dialog text = openFromCatalog(R.id.TV_tab1, 7000);
        // an empty text is refused: the dialog stays and nothing is added
        ((EditText) text.findViewById(R.id.ET_description)).setText("  ");
        text.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(0, widgets(CustomView_text.class).size());
        ((EditText) text.findViewById(R.id.ET_description)).setText("Pump room");
        // a font size below 10 is raised to 10
        ((EditText) text.findViewById(R.id.ET_sizeX)).setText("4");
        text.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_text.class).size());
        assertEquals(10, widgets(CustomView_text.class).get(0).io.fontSize);

        Dialog frame = openFromCatalog(R.id.TV_tab1, 11000);
        // the colour pins offer the board's M memory (1010)
        choosePin(frame, R.id.TV_backgroundServer, serverID, R.id.TV_backgroundPin, 1010, 7);
        ((EditText) frame.findViewById(R.id.ET_sizeX)).setText("300");
        ((EditText) frame.findViewById(R.id.ET_sizeY)).setText("100");
        // the corner is capped at half the larger side
        ((EditText) frame.findViewById(R.id.ET_corner)).setText("200");
        frame.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_frame.class).size());
        CustomView_frame view = widgets(CustomView_frame.class).get(0);
        assertEquals(150, view.io.corner);
        assertEquals(7, view.io.colorPin);
        assertEquals(1010, view.io.colorPinMode);

        // the board's pin holds a colour: the frame paints its background with it
        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 7, (double) 0xFF00FF00));
        waitFor("the background colour from the pin", () -> {
            try { return backgroundColor(view) == 0xFF00FF00; } catch (Exception e) { throw new RuntimeException(e); }
        });

        restart();
        assertEquals(1, widgets(CustomView_text.class).size());
        assertEquals("Pump room", widgets(CustomView_text.class).get(0).io.textValue);
        assertEquals(1, widgets(CustomView_frame.class).size());
        ClassComponentFrame loaded = widgets(CustomView_frame.class).get(0).io;
        assertEquals(300, loaded.width);
        assertEquals(serverID, loaded.colorServerID);
    }
}
