package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.CalendarUtils;
import unnamed.TextConverterItem;
import unnamed.ViewDbUtils;

/**
 * Edits a TextConverterItem as a converter item. OK hands a new object to the callback, and back
 * closes the dialog without calling it.
 */
public final class ConverterEditorDialog {
    public TextConverterItem settings=null;
    public final ConverterCallback callback;

    public ConverterEditorDialog(Context context, ClassDatabase databaseHelper, TextConverterItem initialSettings, ConverterCallback callback) {
        this.callback = callback;
        context.getResources();
        // A null initialSettings starts from a default TextConverterItem, so the field reads below
        // never hit null.
        if(initialSettings != null) settings=initialSettings; else settings = new TextConverterItem();
        final Dialog dialog = CalendarUtils.createLayoutDialog(context, 1, R.layout.dialog_selector_text_converter_item, false);
        TextView addressTextView = (TextView) ViewDbUtils.findDialogView(dialog, 3, R.id.TV_pin);
        TextView variableTextView = dialog.findViewById(R.id.TV_pin_intro);
        TextView variableIdTextView = dialog.findViewById(R.id.TV_server);
        final EditText valueLabelEdit = dialog.findViewById(R.id.ET_valueLabel);
        final EditText dateLabelEdit = dialog.findViewById(R.id.ET_dateLabel);
        ImageView okView = dialog.findViewById(R.id.IV_OK);
        PinSettingsView configurator=new PinSettingsView(context,variableIdTextView,addressTextView,databaseHelper,variableTextView,null);
        // The configurator is seeded from retries, timeout and selectedId. The OK handler writes
        // pinId, pinMode and address back into those same three fields, so keep both sides in
        // step.
        configurator.configure(settings.serverID, 0, settings.pinMode, settings.pin,2, 0, -1, 0, 0);
        valueLabelEdit.setText(settings.prefix);
        dateLabelEdit.setText(settings.suffix);

        final Dialog dialogRef = dialog;
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = valueLabelEdit.getText().toString();
                String str2 = dateLabelEdit.getText().toString();
                // A fresh object is built, so initialSettings itself is never modified. mode is
                // always 0, and fields not set here keep their TextConverterItem defaults.
                TextConverterItem serverSettings = new TextConverterItem();
                serverSettings.serverID = configurator.pinId;
                serverSettings.pinMode = configurator.pinMode;
                serverSettings.pin = configurator.address;
                serverSettings.valueType = 0;
                serverSettings.prefix = str;
                serverSettings.suffix = str2;
                ConverterEditorDialog.this.callback.onSettingsSelected(serverSettings);
                dialogRef.dismiss();
            }
        });
        okView.setOnTouchListener(AppUtils.touchEffect);

        ImageView backView = dialog.findViewById(R.id.IV_back);
        backView.setOnTouchListener(AppUtils.touchEffect);
        // Back also clears ActivityMain.isDialogShown, which the OK path does not touch.
        backView.setOnClickListener(new DialogDismissClickListener(dialog));
        dialog.show();
    }



    public interface ConverterCallback{
        void onSettingsSelected(TextConverterItem serverSettings);
    }

    private static final class DialogDismissClickListener implements View.OnClickListener {
        private final Dialog dialog;

        DialogDismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            ActivityMain.isDialogShown = false;
            dialog.dismiss();
        }
    }
}
