package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

/**
 * {@link View.OnClickListener} that opens the edit dialog via {@link ProgramEditor#showEditDialog}.
 *
 * <p>Constructor: {@code (listView, textView, host ProgramEditor)}.
 * Shows an unlock message instead if {@code host.listReady} is {@code true}.</p>
 *
 * <p>Uses {@link ProgramEditor.ValueCallback} to store the chosen value in the day picker, hide the text view and set
 * {@code host.editing = true}.</p>
 */
public final class SelectionClickListener implements View.OnClickListener {
    public final ProgramEditor owner;
    public final ListView listView;
    public final TextView textView;

    public SelectionClickListener(ListView listView, TextView textView, ProgramEditor owner) {
        this.owner = owner;
        this.listView = listView;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        ProgramEditor editor = owner;
        // While listReady is true, a click only shows the unlock message and no dialog opens.
        if (editor.listReady) {
            AppUtils.showMessage(editor.context, editor.resources.getString(R.string.prog_unlock_intro));
            return;
        }
        // The day value is read at click time and passed to the dialog. The callback later writes
        // the chosen value back, hides textView while keeping its layout space, and marks the
        // editor as editing.
        int dayIndex = editor.dayPicker.value;
        ProgramEditor.ValueCallback callback = new ProgramEditor.ValueCallback() {
            @Override
            public final void onValueChanged(int newValue) {
                owner.dayPicker.setValue(newValue);
                textView.setVisibility(View.INVISIBLE);
                owner.editing = true;
            }
        };
        ProgramEditor.showEditDialog(editor, listView, -1, dayIndex, callback);
    }
}
