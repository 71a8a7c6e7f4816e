package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The if-then widget (type 44000): added from the catalog on an emulator pin with one rule
 * "if the input becomes 10 then write 3 to another pin", it writes the rule's value when the
 * input reaches 10, and is loaded again at the next start with its rule.
 */
@RunWith(RobolectricTestRunner.class)
public class IfThenWidgetTest {

    @Test
    public void ruleWritesItsValueWhenTheInputMeetsItAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 44000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 2);
        ((EditText) settings.findViewById(R.id.ET_refreshTime)).setText("0.1");
        settings.findViewById(R.id.IV_add_command).performClick();
        idle();
        Dialog rule = ShadowDialog.getLatestDialog();
        choosePin(rule, R.id.TV_server, serverID, R.id.TV_pin, 501, 8);
        ((EditText) rule.findViewById(R.id.ET_startValue)).setText("10");
        ((EditText) rule.findViewById(R.id.ET_commandValue)).setText("3");
        rule.findViewById(R.id.IV_OK).performClick();
        idle();
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_ifThen.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 2, 10));
        waitFor("the rule's value", () -> pin(501, 8, serverID) == 3);

        restart();
        assertEquals(1, widgets(CustomView_ifThen.class).size());
        ClassComponentIfThen loaded = widgets(CustomView_ifThen.class).get(0).io;
        assertEquals(2, loaded.pin);
        assertEquals(1, loaded.commandsList.size());
        assertEquals(8, loaded.commandsList.get(0).pin);
        assertEquals(10, loaded.commandsList.get(0).compareValue1, 0);
        assertEquals(3, loaded.commandsList.get(0).sendValue, 0);
    }
}
