/*
 * Applies a choice from the picker dialog. It closes the dialog and stores the tapped row's index
 * on the StringChoiceView. It refreshes the view's text unless the opener's action is 1, then
 * reports the stored index to the view's listener if one is set.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class ChoiceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final ChoiceDialogOpener owner;

    public final Dialog dialog;

    public ChoiceItemClickListener(ChoiceDialogOpener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        dialog.dismiss();
        StringChoiceView stringChoiceView = owner.owner;
        stringChoiceView.selectedIndex = index;
        // With action 1 only the index and the listener change, and the displayed text stays as it
        // was; the index comes straight from the list row.
        if (owner.action != 1) {
            stringChoiceView.textView.setText(stringChoiceView.items.get(index));
        }
        StringChoiceView.OnIndexChangedListener listener = stringChoiceView.listener;
        if (listener != null) {
            listener.onIndexChanged(stringChoiceView.selectedIndex);
        }
    }
}
