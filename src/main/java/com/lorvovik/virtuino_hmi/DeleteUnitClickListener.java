/*
 * Deletes the current Modbus unit after the user confirms. A click shows a ConfirmDialog with the
 * delete message, and its listener acts only on a result of 100: it deletes through the owner's
 * unit list and then dismisses the dialog that this listener holds.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.lorvovik.virtuino.R;

public final class DeleteUnitClickListener implements View.OnClickListener {
    public final ModbusUnitOwner owner;
    public final Context usingActivity;
    public final Resources getResources;
    public final Dialog dialog;

    public DeleteUnitClickListener(ModbusUnitOwner owner, Context context, Resources resources, Dialog dialog2) {
        this.owner = owner;
        this.usingActivity = context;
        this.getResources = resources;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View view) {
        String message = this.getResources.getString(R.string.modbus_delete_unit);
        new ConfirmDialog(this.usingActivity, message, new ConfirmDialog.ConfirmListener() {
            @Override
            public final void onConfirmed(int result) {
                // Any other result leaves both the unit and the held dialog untouched.
                if (result == 100) {
                    DeleteUnitClickListener.this.owner.unitList.deleteUnit();
                    DeleteUnitClickListener.this.dialog.dismiss();
                }
            }
        });
    }
}
