/*
 * Builds and shows a dialog for editing one pair of values in a value table, with the old values
 * prefilled. OK parses both fields and passes them with the row index to the listener. The delete
 * button opens a confirmation through DeleteRowClickListener, and the back button only closes. The
 * listener is the single way results leave the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ViewUtils;

public final class ValueTableDialog {
    public interface ValueSetListener {
        void onValueSet(double value1, double value2, int position);
    }
    public final ValueSetListener listener;
    /**
     * Read by DeleteRowClickListener to number the row in its confirmation title.
     */
    public final int rowIndex;

    public ValueTableDialog(final Context context, final int index, final double oldValueX, final double oldValueY, ValueSetListener listener) {
        this.listener = listener;
        this.rowIndex = index;
        final Dialog dialog = ViewUtils.createDialog(context, 1, R.layout.dialog_value_table_item);
        final EditText valueField1 = dialog.findViewById(R.id.ET_value1);
        final EditText valueField2 = dialog.findViewById(R.id.ET_value2);

        ImageView iv_ok = dialog.findViewById(R.id.IV_OK);
        ImageView iv_del = dialog.findViewById(R.id.IV_del);
        iv_ok.setOnTouchListener(AppUtils.buttonTouchEffect);
        iv_del.setOnTouchListener(AppUtils.buttonTouchEffect);
        // An index of -1 marks a dialog with no existing row, so there is nothing to delete and
        // the button is hidden.
        if (index == -1) iv_del.setVisibility(View.GONE);

        valueField1.setText(ActivityMain.formatValue(oldValueX));
        valueField2.setText(ActivityMain.formatValue(oldValueY));

        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final double valueX = AppUtils.getDoubleValue(0, valueField1);
                final double valueY = AppUtils.getDoubleValue(0, valueField2);
                // The dialog is dismissed before the listener runs, so the callback works with the
                // dialog already closed.
                dialog.dismiss();
                ValueTableDialog.this.listener.onValueSet(valueX, valueY, index);
            }
        });
        // Receives this instance and the dialog so the confirmation can close this dialog and call
        // this listener.
        iv_del.setOnClickListener(new DeleteRowClickListener(this, context, dialog));

        {
            ImageView iv_back = dialog.findViewById(R.id.IV_back);
            iv_back.setOnTouchListener(AppUtils.buttonTouchEffect);
            iv_back.setOnClickListener(new CloseDialogListener(dialog));
        }
        dialog.show();
    }
}
