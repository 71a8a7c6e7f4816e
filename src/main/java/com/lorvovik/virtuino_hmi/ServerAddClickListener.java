/*
 * On click, opens a ConvertedValueDialog with null as its second argument, appends the value the
 * dialog returns to the adapter's list, and refreshes the list.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.View;

import unnamed.ConvertedValue;

public final class ServerAddClickListener implements View.OnClickListener {
    public final Context context;
    public final ConvertedValueAdapter adapter;

    /**
     * The activity is kept only as a Context for the dialog.
     */
    public ServerAddClickListener(ActivityServers context, ConvertedValueAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override public final void onClick(View view) {
        new ConvertedValueDialog(
                this.context,
                null,
                new ConvertedValueDialog.ValueSelectedCallback() {

                    @Override public final void onValueSelected(ConvertedValue value) {
                        ConvertedValueAdapter adapter = ServerAddClickListener.this.adapter;
                        adapter.items.add(value);
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }
}
