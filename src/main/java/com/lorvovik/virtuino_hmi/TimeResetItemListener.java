/*
 * Applies a pick from the time dialog's threshold list opened by TimeResetSelector. It closes the
 * list, stores the position in the shared holder and shows the option text. It then sets whether
 * the start value field is needed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.IndexHolder;

public final class TimeResetItemListener implements AdapterView.OnItemClickListener {
    public final TimeResetSelector owner;
    public final Dialog dialog;

    public TimeResetItemListener(TimeResetSelector owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        dialog.dismiss();
        IndexHolder compareHolder = owner.holder;
        compareHolder.index = position;
        TextView selectedTV = owner.textView;
        TextView actionIntro2TV = owner.introView;
        EditText startValueET = owner.startEdit;
        selectedTV.setText((String) owner.items.get(position));
        // Position 0 needs no threshold, so the start field and its caption are hidden; any later
        // position shows them, matching the setup in showTimeCommandDialog.
        if (compareHolder.index < 1) {
            startValueET.setVisibility(View.GONE);
            actionIntro2TV.setVisibility(View.GONE);
        } else {
            startValueET.setVisibility(View.VISIBLE);
            actionIntro2TV.setVisibility(View.VISIBLE);
        }
    }
}
