/*
 * Handles the delete button of the rotary position editor. It shows a yes/no question naming the
 * one-based position, and its Yes and No handlers reach back to this object to close the editor
 * and notify the editor's listener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;

public final class DeleteRotaryPositionListener implements View.OnClickListener
{
    /**
     * Editor that owns the position index and the listener used by the confirm step.
     */
    public final AddItemDialog outer;
    public final Context context;
    public final Dialog dialog;
    public DeleteRotaryPositionListener(AddItemDialog outer, Context context, Dialog dialog) {
        this.outer = outer;
        this.context = context;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        final Dialog d = new Dialog(context);
        TextView body = (TextView) DialogHelper.inflateInfo(d, 1, R.layout.dialog_info_yes_no, R.id.body);
        // The position is shown one-based, so index 0 produces the delete_position text followed
        // by " 1?".
        String str = context.getResources().getString(R.string.delete_position) + " " + (outer.index + 1) + "?";
        body.setText(str);
        TextView butYes = (TextView) d.findViewById(R.id.TV_YES);
        TextView butNo = (TextView) d.findViewById(R.id.TV_NO);
        // Hands over this listener so Yes can also dismiss the editor dialog held here.
        butYes.setOnClickListener(new ConfirmDeleteRotaryListener(DeleteRotaryPositionListener.this,d));
        butNo.setOnClickListener(new CancelDeleteRotaryListener(d));
        d.show();
    }
 }
