/*
 * Each test builds its activity directly with Robolectric and checks what it shows or which intent
 * it starts.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorvovik.virtuino.ActivityUpgadeInfo;
import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** Two screens that nothing in the app opens yet, started as their own activities. */
@RunWith(RobolectricTestRunner.class)
public class TerminalAndUpgradeInfoTest {

    @Test
    public void terminalShowsItsFile() throws Exception {
        // Mode 0 is MODE_PRIVATE; the file goes to the app's private files directory, which the
        // terminal reads.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("terminal.txt", 0)) {
            out.write("\nhello board".getBytes());
        }
        Activity terminal = Robolectric.buildActivity(ActivityTerminal.class).setup().get();
        // The text starting with a newline is shown with one more newline added, and the info line
        // counts 2 lines.
        assertEquals("\nhello board\n", ((TextView) terminal.findViewById(R.id.TV_terminal)).getText().toString());
        assertTrue(((TextView) terminal.findViewById(R.id.TV_windowInfo)).getText().toString().endsWith("lines:2"));
    }

    @Test
    public void upgradeInfoOpensItsLink() {
        Activity info = Robolectric.buildActivity(ActivityUpgadeInfo.class).setup().get();
        info.findViewById(R.id.TV_info2).performClick();
        // A click on TV_info2 starts an ACTION_VIEW intent, read back from the activity's shadow.
        assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
    }
}
