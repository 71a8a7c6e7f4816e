/*
 * On click, builds and shows a memory selector dialog whose PinSettingsView reports choices back
 * into the MemorySelectorView through ValuesCallback; the OK icon is wired to MemoryOkListener and
 * the back icon to MemorySelectorBackListener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.MemorySelectorBackListener;
import unnamed.DialogHelper;
import unnamed.MemoryOkListener;

public final class PinDialogOnClickListener implements View.OnClickListener {
    public final MemorySelectorView owner;

    public PinDialogOnClickListener(MemorySelectorView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MemorySelectorView owner = this.owner;
        owner.callback = new Object() {};
        final Dialog dialog = new Dialog(owner.context);
        // The owner keeps the dialog's two text views in nameView and valueView, so after each
        // click they point at the newest dialog.
        owner.nameView = (TextView) DialogHelper.setupDialog(dialog, 1, R.layout.dialog_selector_memory, R.id.TV_server);
        owner.valueView = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView textView = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        ImageView iv = (ImageView) dialog.findViewById(R.id.IV_OK);
        iv.setOnTouchListener(AppUtils.touchListener);
        iv.setOnClickListener(new MemoryOkListener(owner, dialog));
        PinSettingsView pinView = new PinSettingsView(owner.context, owner.nameView, owner.valueView, owner.owner, textView, new ValuesCallback(owner));
        pinView.showClear = true;
        // The picker starts from the owner's current slot, index and page, the same three fields
        // ValuesCallback writes back.
        pinView.configure(owner.slot, 0, owner.index, owner.page, 2, 0, 0, 0, 0);
        ImageView iv_back = (ImageView) dialog.findViewById(R.id.IV_back);
        iv_back.setOnTouchListener(AppUtils.touchListener);
        iv_back.setOnClickListener(new MemorySelectorBackListener(dialog));
        dialog.show();
    }
}
