/*
 * Opens a dialog to edit the two numbers of one value-table row, or to delete that row. An
 * itemIndex of -1 hides the delete button, so the dialog can fill a row that has no index. OK
 * parses both fields, with 0 as the fallback, and passes the unchanged index and the two values to
 * the callback. Delete asks for confirmation in a second dialog and, on yes, closes both dialogs
 * and reports index -1 with both values 0. Back closes without any callback.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorValueTableItem {
    /**
     * Row being edited; -1 means no existing row, and -1 is also the value sent back for a
     * deletion.
     */
    int index = 0;
    ValueTableItemSelectorCallbackInterface callBack;
    public ClassSelectorValueTableItem(final Context context, int itemIndex, double value1, double value2, ValueTableItemSelectorCallbackInterface valueTableItemSelectorCallbackInterface) {
        callBack = valueTableItemSelectorCallbackInterface;
        index = itemIndex;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_value_table_item);

        final EditText ET_value1 = (EditText) dialogSelect.findViewById(R.id.ET_value1);
        final EditText ET_value2 = (EditText) dialogSelect.findViewById(R.id.ET_value2);
        final ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialogSelect.findViewById(R.id.IV_del);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        if (index==-1) IV_del.setVisibility(View.GONE);
        ET_value1.setText(ActivityMain.doubleToString(value1));
        ET_value2.setText(ActivityMain.doubleToString(value2));


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or unparseable field becomes 0 here, e.g. "" and "7" give (0, 7).
                double v1 = PublicVoids.getDoubleFromEditText(ET_value1, 0);
                double v2 = PublicVoids.getDoubleFromEditText(ET_value2, 0);
                dialogSelect.dismiss();
                if (callBack != null) callBack.onClose(index, v1,v2);
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog layered over the edit dialog; the row is removed only when
                // yes is chosen.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_text = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The index is shown counting from one, so index 2 is asked about as row 3.
                String question = context.getResources().getString(R.string.value_table_delete_row) + " " + (index + 1) + "?";
                TV_text.setText(question);
                TextView TV_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        // Both dialogs are closed before the callback, so the edit dialog does not
                        // remain over the updated table.
                        dialogSelect.dismiss();
                        if (callBack != null) callBack.onClose(-1, 0,0);
                    }
                });
                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No keeps the edit dialog open with its fields as they were.
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });


        ImageView IV_back =(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }
    /**
     * Called with (index, value1, value2) on OK, or with (-1, 0, 0) after a confirmed delete.
     */
    public interface ValueTableItemSelectorCallbackInterface {
        void onClose(int index, double value1, double value2);
    }
}
