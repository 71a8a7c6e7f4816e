/*
 * Turns a TextView into a memory picker. The constructor adds touch feedback and a
 * PinDialogOnClickListener to the view and shows a label built from the current slot, index and
 * page. The label falls back to the generic select-memory text when no index is chosen or the
 * database has no server memory for the slot. Otherwise it is the server name, a space, and that
 * memory's pin label.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class MemorySelectorView {
    public final Context context;
    public PinDialogOnClickListener.SelectionListener listener;
    public ClassDatabase owner = null;
    public final Resources resources;
    public final TextView textView;
    public int slot = 1;
    /**
     * -1 means no memory has been selected yet, so buildLabel shows the generic prompt.
     */
    public int index = -1;
    public int page = 0;
    public TextView nameView = null;
    public TextView valueView = null;

    public MemorySelectorView(Context context, ClassDatabase databaseHelper, int slot, int index, int page, TextView textView) {
        this.context = context;
        this.resources = context.getResources();
        this.slot = slot;
        this.index = index;
        this.page = page;
        this.textView = textView;
        this.owner = databaseHelper;
        textView.setOnTouchListener(AppUtils.textTouchEffect);
        textView.setOnClickListener(new PinDialogOnClickListener(this));
        // buildLabel reads owner, so owner must already be assigned, which the order of the
        // constructor's statements ensures.
        this.textView.setText(buildLabel());
    }

    public final String buildLabel() {
        String string = this.resources.getString(R.string.public_select_memory);
        int i = this.index;
        if (i == -1) {
            return string;
        }
        // A slot unknown to the database yields null and the generic prompt instead of a failure.
        ServerMemory serverMemory = this.owner.getServerMemory(this.slot);
        if (serverMemory == null) {
            return string;
        }
        return serverMemory.serverName + " " + serverMemory.getPinLabel(this.context, this.page, i, 0, 0, 0, 0);
    }
}
