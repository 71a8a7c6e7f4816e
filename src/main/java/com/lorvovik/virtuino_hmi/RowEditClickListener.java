/*
 * Applies the result of a pin edit dialog: on click it builds a fresh BoardManager.PinInfo from
 * the dialog inputs, replaces the item at the held index in the target's items, tells the target
 * the data changed, and closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import unnamed.IndexedTarget;

public final class RowEditClickListener implements View.OnClickListener {
    public final BoardManager.PinInfo row;
    public final EditText input;
    public final CheckBox lockCheck;
    public final CheckBox hiddenCheck;
    public final CheckBox readOnlyCheck;
    public final IndexedTarget viewHolder;
    public final Dialog dialog;

    public RowEditClickListener(BoardManager.PinInfo row, EditText input, CheckBox lockCheck, CheckBox hiddenCheck, CheckBox readOnlyCheck, IndexedTarget viewHolder, Dialog dialog) {
        this.row = row;
        this.input = input;
        this.lockCheck = lockCheck;
        this.hiddenCheck = hiddenCheck;
        this.readOnlyCheck = readOnlyCheck;
        this.viewHolder = viewHolder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A new object is built instead of changing row, so only pin is copied from the original.
        // Each unchecked box leaves its field at the PinInfo default.
        final BoardManager.PinInfo row1 = new BoardManager.PinInfo();
        row1.pin = row.pin;
        row1.label = input.getText().toString();
        // The lock, hidden and read-only boxes map to analog, digital and pwm, each set to 1 when
        // checked.
        if (lockCheck.isChecked()) row1.analog = 1;
        if (hiddenCheck.isChecked()) row1.digital = 1;
        if (readOnlyCheck.isChecked()) row1.pwm = 1;
        // viewHolder.index must be within the items list, or set throws.
        viewHolder.target.items.set(viewHolder.index, row1);
        viewHolder.target.notifyDataSetChanged();
        dialog.dismiss();
    }
}
