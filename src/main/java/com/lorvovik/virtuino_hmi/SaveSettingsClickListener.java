/*
 * Collects the fields of a start-value settings dialog into a new StartValue and hands it to the
 * listener of the owning MemoryInfoDialog. On click the dialog is dismissed first. The id and
 * index are then taken from the original value, and every other field is read from the views, with
 * a default passed to each numeric parse.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import unnamed.AppUtils;
import unnamed.StartValue;

public final class SaveSettingsClickListener implements View.OnClickListener {
    public final MemoryInfoDialog owner;
    public final Dialog dialog;
    /**
     * Only read for its id and index, so the saved value keeps the original's identity while the
     * original object itself is not modified.
     */
    public final StartValue original;
    public final StringChoiceView typeView;
    public final EditText nameField;
    public final EditText startValueField;
    public final EditText descriptionField;
    public final CheckBox primaryFlagCheck;
    public final CheckBox secondaryFlagCheck;
    public final EditText extraTextField;
    public final EditText minField;
    public final EditText maxField;
    public final EditText stepField;
    public final EditText decimalsField;
    public final EditText sizeField;

    public SaveSettingsClickListener(MemoryInfoDialog owner, Dialog dialog, StartValue original, StringChoiceView typeView, EditText nameField, EditText startValueField, EditText descriptionField, CheckBox primaryFlagCheck, CheckBox secondaryFlagCheck, EditText extraTextField, EditText minField, EditText maxField, EditText stepField, EditText decimalsField, EditText sizeField) {
        this.owner = owner;
        this.dialog = dialog;
        this.original = original;
        this.typeView = typeView;
        this.nameField = nameField;
        this.startValueField = startValueField;
        this.descriptionField = descriptionField;
        this.primaryFlagCheck = primaryFlagCheck;
        this.secondaryFlagCheck = secondaryFlagCheck;
        this.extraTextField = extraTextField;
        this.minField = minField;
        this.maxField = maxField;
        this.stepField = stepField;
        this.decimalsField = decimalsField;
        this.sizeField = sizeField;
    }

    @Override
    public final void onClick(View view) {
        // Dismissing first is harmless, because the field views are held by reference and their
        // text can still be read after the dialog closes.
        dialog.dismiss();
        // build a new value from the dialog fields, keeping the identity of the original
        StartValue value = new StartValue();
        StartValue original = this.original;
        value.id = original.id;
        value.index = original.index;
        // The type comes from the StringChoiceView's selection, not from a text field.
        value.type = typeView.selection;
        value.name = nameField.getText().toString();
        value.startValue = AppUtils.parseDouble(0.0, startValueField);
        value.description = descriptionField.getText().toString();
        // Both checkboxes are stored as 1 when checked and 0 otherwise.
        if (primaryFlagCheck.isChecked()) {
            value.primaryFlag = 1;
        } else {
            value.primaryFlag = 0;
        }
        if (secondaryFlagCheck.isChecked()) {
            value.secondaryFlag = 1;
        } else {
            value.secondaryFlag = 0;
        }
        value.extraText = extraTextField.getText().toString();
        // The parse defaults are minimum 0, maximum 1000, step 1, decimals 0 and size 20.
        value.minValue = AppUtils.parseDouble(0.0, minField);
        value.maxValue = AppUtils.parseDouble(1000.0, maxField);
        value.step = AppUtils.parseDouble(1.0, stepField);
        value.decimals = AppUtils.parseInt(decimalsField, 0);
        value.size = AppUtils.parseInt(sizeField, 20);
        // The listener receives a newly built object, not the original passed to the constructor.
        owner.listener.onStartValueSaved(value);
    }
}
