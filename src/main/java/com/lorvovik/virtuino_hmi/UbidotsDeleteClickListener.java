/*
 * Asks for confirmation before clearing a topic mapping that is being edited in a converter item.
 * On result code 100 it blanks the PinTopic's topics, name and prefix and zeroes its value type,
 * QoS, retain and second-topic flag. It then refreshes the outer adapter so the list shows the
 * cleared entry, and closes the edit dialog. Any other result code leaves the topic and the dialog
 * as they are.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.lorvovik.virtuino.R;

import unnamed.PinTopic;

public final class UbidotsDeleteClickListener implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;
    public final ConverterItem owner;
    public final Resources resources;

    public UbidotsDeleteClickListener(ConverterItem converterItem, ActivityServers activityServers, Resources resources, Dialog dialog) {
        this.owner = converterItem;
        this.context = activityServers;
        this.resources = resources;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String string = this.resources.getString(R.string.ubidots_delete_label);
        new ConfirmDialog(this.context, string, new ConfirmDialog.ConfirmListener() {
            @Override
            public final void onConfirmed(int i) {
                if (i == 100) {
                    // clear all settings of the topic
                    PinTopic pinTopic = UbidotsDeleteClickListener.this.owner.editAction.pinTopic;
                    // The PinTopic is changed in place, so any code holding the same object sees
                    // the cleared values at once.
                    pinTopic.topic = "";
                    pinTopic.topic2 = "";
                    pinTopic.name = "";
                    pinTopic.valueType = 0;
                    pinTopic.prefix = "";
                    pinTopic.useDifferentTopic = 0;
                    pinTopic.qos = 0;
                    pinTopic.qos2 = 0;
                    pinTopic.retained = 0;
                    // The list is refreshed before the dialog closes, so the row already shows the
                    // cleared values when the editor disappears.
                    UbidotsDeleteClickListener.this.owner.editAction.outer.adapter.notifyDataSetChanged();
                    // The edit dialog closes only after a confirmed clear; cancelling keeps it
                    // open.
                    UbidotsDeleteClickListener.this.dialog.dismiss();
                }
            }
        });
    }
}
