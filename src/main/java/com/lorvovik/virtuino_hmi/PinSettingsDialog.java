/*
 * Builds and shows a dialog for editing a text item's IoSettings: text, size, font, style, colour,
 * alignment and a pin-state condition with one or two values. The constructor does all the work,
 * filling each widget from ioSettings. OK builds a new IoSettings from the widgets, closes the
 * dialog and hands the result to listener.onSettingsSaved. Back only closes the dialog, so edits
 * are dropped. The condition index lives in an IndexHolder that the condition chooser updates and
 * the OK handler reads.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CalendarUtils;
import unnamed.ColorListAdapter;
import unnamed.FontSelector;
import unnamed.IndexHolder;
import unnamed.IoSettings;
import unnamed.StringListAdapter;
import unnamed.ViewDbUtils;

public final class PinSettingsDialog {
    public final SettingsListener listener;

    public PinSettingsDialog(Context context, IoSettings ioSettings, SettingsListener settingsListener) {
        listener = settingsListener;
        Resources resources = context.getResources();
        Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_settings_text_multiple_form, false);
        EditText editText = (EditText) ViewDbUtils.findDialogView(dialog, 3, R.id.ET_description);
        EditText editText2 = (EditText) dialog.findViewById(R.id.ET_size);
        TextView textView = (TextView) dialog.findViewById(R.id.TV_font);
        TextView textView2 = (TextView) dialog.findViewById(R.id.TV_options);
        EditText editText4 = (EditText) dialog.findViewById(R.id.ET_value1);
        EditText editText5 = (EditText) dialog.findViewById(R.id.ET_value2);
        TextView textView4 = (TextView) dialog.findViewById(R.id.TV_to);
        TextView textView5 = (TextView) dialog.findViewById(R.id.TV_valueLimits_intro);
        FontSelector fontSelector = new FontSelector(ioSettings.fontId, context, textView);
        // Mutable holder so the chooser callback and the OK handler share the selected condition
        // index.
        IndexHolder indexHolder = new IndexHolder(ioSettings.pinState);
        editText4.setText(ActivityMain.formatNumber(ioSettings.value1));
        editText5.setText(ActivityMain.formatNumber(ioSettings.value2));
        // Indices 0–5 are one-value comparisons; 6 "in range" and 7 "out of range" need a second
        // value. Visibility 4 is INVISIBLE (keeps space), 8 is GONE and 0 is VISIBLE, so pinState
        // 6 shows both value fields.
        if (indexHolder.index < 6) {
            textView4.setVisibility(4);
            editText5.setVisibility(8);
            textView5.setText(resources.getString(R.string.dialog_input_pin_state_1_intro));
        } else {
            textView4.setVisibility(0);
            editText5.setVisibility(0);
            textView5.setText(resources.getString(R.string.dialog_input_pin_state_2_intro));
        }
        // List position is the pinState value that is saved, so reordering these entries changes
        // the meaning of stored settings.
        ArrayList entryList = new ArrayList();
        entryList.add("=");
        entryList.add("!=");
        entryList.add(">=");
        entryList.add("<=");
        entryList.add(">");
        entryList.add("<");
        entryList.add("in range");
        entryList.add("out of range");
        new StringChoiceView(context, indexHolder.index, textView2, entryList, 0, new StringChoiceView.OnIndexChangedListener() {
            @Override
            public final void onIndexChanged(int i) {
                indexHolder.index = i;
                Resources res = resources;
                TextView textView = textView5;
                EditText editText = editText5;
                TextView textView2 = textView4;
                // Same visibility rule as the initial setup, repeated whenever the choice changes.
                if (i < 6) {
                    textView2.setVisibility(4);
                    editText.setVisibility(8);
                    textView.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                    return;
                }
                textView2.setVisibility(0);
                editText.setVisibility(0);
                textView.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
            }
        });
        ImageView imageView = (ImageView) dialog.findViewById(R.id.IV_OK);
        Spinner spinner = (Spinner) dialog.findViewById(R.id.SP_fontType);
        // Font style is saved as the spinner position 0–3 in this order, matching
        // ioSettings.fontType.
        ArrayList arrayList = new ArrayList();
        arrayList.add("Normal");
        arrayList.add("Bold");
        arrayList.add("Italic");
        arrayList.add("Bold Italic");
        spinner.setAdapter(new StringListAdapter(context, arrayList));
        spinner.setSelection(ioSettings.fontType);
        Spinner spinner2 = (Spinner) dialog.findViewById(R.id.SP_colorSet);
        ArrayList arrayList2 = new ArrayList();
        String[] stringArray = context.getResources().getStringArray(R.array.colors);
        // Each colour string is parsed to an int; i2 ends at the last entry equal to
        // ioSettings.color, or stays 0 (first colour) if none match.
        int i = 0;
        int i2 = 0;
        while (i < stringArray.length) {
            int parseColor = Color.parseColor(stringArray[i]);
            arrayList2.add(parseColor);
            if (parseColor == ioSettings.color) {
                i2 = i;
            }
            i++;
        }
        spinner2.setAdapter(new ColorListAdapter(context, arrayList2));
        spinner2.setSelection(i2);
        // Alignment is saved as position: 0 centre, 1 left, 2 right.
        Spinner spinner3 = (Spinner) dialog.findViewById(R.id.SP_align);
        ArrayList arrayList3 = new ArrayList();
        arrayList3.add(resources.getString(R.string.io_align_center));
        arrayList3.add(resources.getString(R.string.io_align_left));
        arrayList3.add(resources.getString(R.string.io_align_right));
        spinner3.setAdapter(new StringListAdapter(context, arrayList3));
        spinner3.setSelection(ioSettings.align);
        editText.setText(ioSettings.text.toString());
        editText2.setText("" + ioSettings.size);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Starts from a fresh IoSettings and sets every edited field, so the caller's
                // ioSettings object is not changed here.
                IoSettings settings = new IoSettings("", 0, 0, 0, 0, 0, 0, 0.0d, 0.0d);
                settings.text = editText.getText().toString();
                settings.pinState = indexHolder.index;
                settings.value1 = AppUtils.readDouble(0.0d, editText4);
                // value2 is read even when its field is hidden, keeping whatever text it holds.
                settings.value2 = AppUtils.readDouble(0.0d, editText5);
                settings.fontId = fontSelector.fontId;
                // 30 is passed as the fallback, and sizes below 5 are raised to 5; for example,
                // entering 2 saves 5.
                int m = AppUtils.readInt(editText2, 30);
                if (m < 5) {
                    m = 5;
                }
                settings.size = m;
                // The colour adapter's items are the parsed Integer colours, so the selected item
                // is the colour value itself.
                settings.color = (Integer) spinner2.getSelectedItem();
                settings.fontType = spinner.getSelectedItemPosition();
                settings.align = spinner3.getSelectedItemPosition();
                // The keyboard is hidden and the dialog closed before the listener receives the
                // new settings.
                AppUtils.hideKeyboard(context, editText);
                dialog.dismiss();
                listener.onSettingsSaved(settings);
            }
        });
        imageView.setOnTouchListener(AppUtils.touchEffect);
        ImageView imageView2 = (ImageView) dialog.findViewById(R.id.IV_back);
        imageView2.setOnTouchListener(AppUtils.touchEffect);
        // Closes without calling the listener, discarding any edits.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives the newly built settings when OK is pressed.
     */
    public interface SettingsListener {
        void onSettingsSaved(IoSettings ioSettings);
    }
}
