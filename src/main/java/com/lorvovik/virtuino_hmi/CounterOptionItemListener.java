/*
 * Applies a value-action pick from the list opened by CounterOptionSelector in the time command
 * dialog. It closes the list, stores the position in the shared holder and shows the chosen text.
 * It then toggles the step rows, the caption and the value field. Its switch copies the one in
 * showTimeCommandDialog, and the two must stay identical.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.IndexHolder;

public final class CounterOptionItemListener implements AdapterView.OnItemClickListener {
    public final CounterOptionSelector owner;
    public final Dialog dialog;

    public CounterOptionItemListener(CounterOptionSelector owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        dialog.dismiss();
        Resources resources = owner.resources;
        RelativeLayout increaseRL = owner.increaseLayout;
        EditText commandValueET = owner.commandEdit;
        RelativeLayout decreaseRL = owner.decreaseLayout;
        TextView commandIntroTV = owner.valueLabel;
        IndexHolder valueHolder = owner.holder;
        // The time dialog's OK handler saves this index as valueSetState.
        valueHolder.index = position;
        owner.textView.setText((String) owner.items.get(position));
        // For example, picking position 1 shows the increase row, hides the decrease row and
        // captions the value as a step. Position 0 hides both rows and uses the plain value
        // caption. Any position past 2 hides the value field and its caption.
        switch (valueHolder.index) {
            case 0:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.GONE);
                commandIntroTV.setText(resources.getString(R.string.public_value));
                commandIntroTV.setVisibility(View.VISIBLE);
                commandValueET.setVisibility(View.VISIBLE);
                break;
            case 1:
                increaseRL.setVisibility(View.VISIBLE);
                decreaseRL.setVisibility(View.GONE);
                commandIntroTV.setText(resources.getString(R.string.counter_step));
                commandIntroTV.setVisibility(View.VISIBLE);
                commandValueET.setVisibility(View.VISIBLE);
                break;
            case 2:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.VISIBLE);
                commandIntroTV.setText(resources.getString(R.string.counter_step));
                commandIntroTV.setVisibility(View.VISIBLE);
                commandValueET.setVisibility(View.VISIBLE);
                break;
            default:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.GONE);
                commandIntroTV.setVisibility(View.INVISIBLE);
                commandValueET.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
