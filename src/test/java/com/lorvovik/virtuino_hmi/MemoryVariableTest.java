package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.lorvovik.virtuino.R;

/** The M memory variable editor, started as the HTTP server's memory list starts it (SERVER_ID, VARIABLE_ID). */
@RunWith(RobolectricTestRunner.class)
public class MemoryVariableTest {

    @Test
    public void formulaOfOtherMemoriesIsCheckedAndTheVariableSaved() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityMain.controller = new ClassDatabase(app);
        Intent intent = new Intent(app, ActivityVariableM.class).putExtra("SERVER_ID", 1).putExtra("VARIABLE_ID", 3);
        ActivityVariableM editor = Robolectric.buildActivity(ActivityVariableM.class, intent).setup().get();
        EditText script = editor.findViewById(R.id.ET_script);
        TextView test = editor.findViewById(R.id.TV_scriptTest);
        String correct = app.getString(R.string.function_corect);
        String wrong = app.getString(R.string.function_not_corect);

        // the references become x1, x2 in order and are tried with x1=2, x2=3
        script.setText("${M1}+${M2}*2");
        assertEquals(correct + "  result=8.0", test.getText().toString());
        script.setText("${M1}+${Q2}");
        assertEquals(wrong, test.getText().toString());
        script.setText("${M1}+${M");
        assertEquals(wrong, test.getText().toString());
        script.setText("${M0}+${M1}+${M2}+${M3}+${M4}+${M5}+${M6}");
        assertEquals(wrong, test.getText().toString());

        // a user value: its name and last value are stored for M3 of server 1
        ((EditText) editor.findViewById(R.id.ET_nickName)).setText("tank");
        editor.findViewById(R.id.TV_variableIN).performClick();
        ListView levels = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        shadowOf(levels).performItemClick(1);
        ((EditText) editor.findViewById(R.id.ET_lastValue)).setText("42");
        // an enabled script is saved with its text
        ((android.widget.CheckBox) editor.findViewById(R.id.CB_addCalculator)).setChecked(true);
        script.setText("${M1}+${M2}*2");
        editor.findViewById(R.id.IV_save).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Ver6_Variable stored = ActivityMain.controller.getVariable(1, 3, 1010);
        assertEquals("tank", stored.nickName);
        assertEquals(1, stored.valueInput);
        assertEquals("42", stored.lastValue.value);
        assertEquals(1, stored.script.enable);
        assertEquals("${M1}+${M2}*2", stored.script.equation);

        // saved again with the last value unchanged, the value keeps its date
        Robolectric.buildActivity(ActivityVariableM.class, intent).setup().get().findViewById(R.id.IV_save).performClick();
        assertEquals(stored.lastValue.date, ActivityMain.controller.getVariable(1, 3, 1010).lastValue.date);
    }
}
