/*
 * Builds and shows a dialog for editing one memory entry, labelled "M" plus its index, and fills
 * every field from a StartValue. The value-type chooser and the allow-user checkbox each get a
 * listener that switches between the numeric and text rows and their user-settings rows; the code
 * here only sets the initial visibility. The OK button passes this instance, the dialog, the
 * source value, the chooser and the input views to SaveSettingsClickListener. A null source value
 * shows nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.StartValue;
import unnamed.StringHelper;
import unnamed.Tuple2;

public final class MemoryInfoDialog {
    /**
     * Kept for the save listener, which receives this instance. It is set even when no dialog is
     * shown.
     */
    public final ResultCallback listener;

    public MemoryInfoDialog(ActivityServers activityServers, StartValue sourceValue, ResultCallback resultCallback) {
        this.listener = resultCallback;
        if (sourceValue == null) {
            return;
        }
        int memoryIndex = sourceValue.index;
        Resources resources =activityServers.getResources();
        Dialog dialog = new Dialog(activityServers);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it is requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_selector_m_memory_info);
        TextView textView = (TextView) dialog.findViewById(R.id.TV_memory);

        EditText editText = (EditText) dialog.findViewById(R.id.ET_name);
        TextView textView2 = (TextView) dialog.findViewById(R.id.TV_valueType);
        EditText editText2 = (EditText) dialog.findViewById(R.id.ET_startValue);
        EditText editText3 = (EditText) dialog.findViewById(R.id.ET_startTextValue);
        RelativeLayout rowNumber = (RelativeLayout) dialog.findViewById(R.id.RL_number);
        RelativeLayout rowText = (RelativeLayout) dialog.findViewById(R.id.RL_text);
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.CB_retentive);
        CheckBox allowUserCheckbox = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        RelativeLayout rllUser = (RelativeLayout) dialog.findViewById(R.id.RL_user_intro);
        EditText userIntroEditText = (EditText) dialog.findViewById(R.id.ET_user_intro);
        RelativeLayout rllNumber = (RelativeLayout) dialog.findViewById(R.id.RL_user_settings_number);
        EditText limitDownEditText = (EditText) dialog.findViewById(R.id.ET_limitDown);
        EditText limitUpEditText = (EditText) dialog.findViewById(R.id.ET_limitUp);
        EditText stepEditText = (EditText) dialog.findViewById(R.id.ET_step);
        EditText decimalEditText = (EditText) dialog.findViewById(R.id.ET_decimal);
        RelativeLayout rllText = (RelativeLayout) dialog.findViewById(R.id.RL_user_settings_text);
        EditText maxCharsEditText = (EditText) dialog.findViewById(R.id.ET_max_chars);
        View findViewById7 = (ImageView) dialog.findViewById(R.id.IV_OK);
        findViewById7.setOnTouchListener(AppUtils.touchListener);
        textView.setText("M" + memoryIndex);
        // Chooser labels: position 0 is numerical and position 1 is text.
        ArrayList<String> items = new ArrayList<>();
        items.add(resources.getString(R.string.numerical_value));
        items.add(resources.getString(R.string.text_value));

        editText.setText(sourceValue.name);
        editText2.setText(ActivityMain.formatNumber(sourceValue.startValue));
        editText3.setText(sourceValue.startText);
        // Only retentive == 1 checks the box; any other value leaves it unchecked.
        if (sourceValue.retentive == 1) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // The chooser starts at sourceValue.valueType and shows its label in textView2.
        StringChoiceView spinner = new StringChoiceView(activityServers, sourceValue.valueType, textView2, items, 0, new AdaptiveAnimatedListener(rowNumber, rowText, allowUserCheckbox, rllNumber, rllText));
        CheckboxToggleClickListener toggleListener = new CheckboxToggleClickListener(allowUserCheckbox, rllUser, spinner, rllNumber, rllText);
        allowUserCheckbox.setOnClickListener(toggleListener);

        // With allowUser 1, the intro row and the settings row for the value type are shown, and a
        // valueType other than 0 or 1 shows neither settings row. Otherwise only the checkbox is
        // cleared, so the rows keep their layout visibility.
        if (sourceValue.allowUser == 1) {
            rllUser.setVisibility(View.VISIBLE);
            allowUserCheckbox.setChecked(true);
            if (sourceValue.valueType == 0) {
                rllNumber.setVisibility(View.VISIBLE);
            } else if (sourceValue.valueType == 1) {
                rllText.setVisibility(View.VISIBLE);
            }
        } else {
            allowUserCheckbox.setChecked(false);
        }

        // Any valueType except 0 takes the text branch here; for example, 2 hides the number row
        // and shows the text row. INVISIBLE keeps the number row's space in the layout.
        if (sourceValue.valueType == 0) {
            rowNumber.setVisibility(View.VISIBLE);
        } else {
            rowNumber.setVisibility(View.INVISIBLE);
            rowText.setVisibility(View.VISIBLE);
        }

        userIntroEditText.setText(sourceValue.userIntro);
        limitDownEditText.setText(ActivityMain.formatNumber(sourceValue.limitDown));
        limitUpEditText.setText(ActivityMain.formatNumber(sourceValue.limitUp));
        // fills the step and decimal fields, then the max chars field
        maxCharsEditText.setText(StringHelper.appendAndSetText(Tuple2.setNumberText(sourceValue.step, stepEditText), sourceValue.decimals, "", decimalEditText).append(sourceValue.maxChars).append("").toString());

        // The save listener gets the views themselves rather than their texts, so it can read
        // whatever the user has edited by the time of the click.
        SaveSettingsClickListener saveListener = new SaveSettingsClickListener(MemoryInfoDialog.this, dialog, sourceValue, spinner, editText, editText2, editText3, checkBox, allowUserCheckbox, userIntroEditText, limitDownEditText, limitUpEditText, stepEditText, decimalEditText, maxCharsEditText);
        findViewById7.setOnClickListener(saveListener);

        View findViewById8 = (ImageView) dialog.findViewById(R.id.IV_back);
        findViewById8.setOnTouchListener(AppUtils.touchListener);
        findViewById8.setOnClickListener(new CancelDialogListener(dialog));
        dialog.show();

    }

    public interface ResultCallback {
        void onResult(StartValue value);
    }

 }
