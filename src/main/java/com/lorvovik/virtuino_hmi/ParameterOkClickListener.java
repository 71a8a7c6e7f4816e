/*
 * Builds an InputConfig2 from the fields of a parameter dialog when OK is tapped and hands it to
 * editor.target. The text, value and both check boxes are read at click time. type, minValue and
 * maxValue were fixed at construction, and the dialog is closed after the target applies the
 * result.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import unnamed.AppUtils;
import unnamed.EditTextHelper;
import unnamed.InputConfig2;

public final class ParameterOkClickListener implements View.OnClickListener {
    public final ConfigEditor editor;
    public final EditText textEdit;
    public final EditText valueEdit;
    public final CheckBox enabledBox;
    public final CheckBox flagBox;
    public final int type;
    public final int minValue;
    public final int maxValue;
    public final Dialog dialog;

    public ParameterOkClickListener(ConfigEditor editor,
                                    EditText textEdit,
                                    EditText valueEdit,
                                    CheckBox enabledBox,
                                    CheckBox flagBox,
                                    int type,
                                    int minValue,
                                    int maxValue,
                                    Dialog dialog) {
        this.editor = editor;
        this.textEdit = textEdit;
        this.valueEdit = valueEdit;
        this.enabledBox = enabledBox;
        this.flagBox = flagBox;
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String text = EditTextHelper.getText(textEdit);
        // 0 is passed as the default argument for the parsed number.
        int value = AppUtils.parseInt(valueEdit, 0);
        boolean enabled = enabledBox.isChecked();
        // The flag check box is passed on as 1 when checked and 0 otherwise.
        boolean flag = flagBox.isChecked();
        int min = minValue;
        // min and max go into the config unchanged. value is not clamped to them here.
        InputConfig2 result = new InputConfig2(type, value, text, enabled, flag ? 1 : 0, min, maxValue);

        editor.target.apply(result);
        dialog.dismiss();
    }
}
