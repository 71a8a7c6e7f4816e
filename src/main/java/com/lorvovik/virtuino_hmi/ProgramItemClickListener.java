/*
 * Handles taps on program rows by opening the ProgramEditor edit dialog, unless the editor's
 * listReady flag is set, in which case only a message is shown.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class ProgramItemClickListener implements AdapterView.OnItemClickListener {
    public final ListView list;
    public final ProgramEditor owner;

    public ProgramItemClickListener(ProgramEditor owner, ListView list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        ProgramEditor owner = this.owner;
        if (owner.listReady) {
            AppUtils.showMessage(owner.context, owner.resources.getString(R.string.prog_unlock_intro));
            return;
        }
        ListView listView = this.list;
        int i = owner.dayPicker.index;
        // The dialog starts from the day picker's current index and reports the chosen value
        // through this callback, which moves the picker to it.
        ProgramEditor.ValueCallback callback = new ProgramEditor.ValueCallback() {
            @Override
            public final void onValueChanged(int i) {
                ProgramItemClickListener.this.owner.dayPicker.setIndex(i);
            }
        };
        ProgramEditor.showEditDialog(owner, listView, position, i, callback);
    }
}
