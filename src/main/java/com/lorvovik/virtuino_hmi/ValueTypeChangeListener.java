/*
 * Shows the input that fits the value type chosen in the command dialog: 0 numeric value, 1 text,
 * 2 memory source, 3 bit of a value. An index outside 0 to 3 hides every input.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ValueTypeChangeListener implements StringChoiceView.OnIndexChangedListener {
    public final EditText valueEdit;
    public final EditText textEdit;
    public final TextView memoryView;
    public final RelativeLayout bitLayout;

    public ValueTypeChangeListener(EditText value, EditText text, TextView memory, RelativeLayout bitRow) {
        this.valueEdit = value;
        this.textEdit = text;
        this.memoryView = memory;
        this.bitLayout = bitRow;
    }

    @Override
    public final void onIndexChanged(int selectedIndex) {
        // The numeric field is shared by types 0 and 3, because a bit value is typed there as 0 or
        // 1, next to the bit row.
        if ((selectedIndex == 0) | (selectedIndex == 3)) {
            this.valueEdit.setVisibility(View.VISIBLE);
        } else {
            this.valueEdit.setVisibility(View.INVISIBLE);
        }
        if (selectedIndex == 1) {
            this.textEdit.setVisibility(View.VISIBLE);
        } else {
            this.textEdit.setVisibility(View.INVISIBLE);
        }
        if (selectedIndex == 2) {
            this.memoryView.setVisibility(View.VISIBLE);
        } else {
            this.memoryView.setVisibility(View.INVISIBLE);
        }
        if (selectedIndex == 3) {
            this.bitLayout.setVisibility(View.VISIBLE);
        } else {
            // Unlike the other inputs, which go INVISIBLE and keep their space, the bit row is
            // GONE and gives up its layout space.
            this.bitLayout.setVisibility(View.GONE);
        }
    }
}
