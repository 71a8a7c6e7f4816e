/*
 * Applies a value-action pick in the LED command dialog. It closes the list, stores the position
 * in the shared holder and shows its text. It then switches the step rows and caption the same way
 * showLedCommandDialog does at startup.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.IndexHolder;

public final class LedOptionItemListener implements AdapterView.OnItemClickListener {
    public final LedOptionSelector owner;
    public final Dialog dialog;

    public LedOptionItemListener(LedOptionSelector owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        dialog.dismiss();
        RelativeLayout increaseRL = owner.increaseLayout;
        Resources resources = owner.resources;
        TextView commandIntroTV = owner.valueLabel;
        RelativeLayout decreaseRL = owner.decreaseLayout;
        IndexHolder valueHolder = owner.holder;
        valueHolder.index = position;
        owner.textView.setText((String) owner.items.get(position));
        // Position 0 and any position above 2 fall into default, which hides both rows. Unlike the
        // counter and compare versions, this method leaves the value field's visibility untouched.
        switch (valueHolder.index) {
            default:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.GONE);
                commandIntroTV.setText(resources.getString(R.string.public_value));
                break;
            case 1:
                increaseRL.setVisibility(View.VISIBLE);
                decreaseRL.setVisibility(View.GONE);
                commandIntroTV.setText(resources.getString(R.string.counter_step));
                break;
            case 2:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.VISIBLE);
                commandIntroTV.setText(resources.getString(R.string.counter_step));
                break;
        }
    }
}
