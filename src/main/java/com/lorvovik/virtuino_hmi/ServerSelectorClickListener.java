/*
 * Opens a title-less dialog listing the ServerSelector's items when its view is clicked. A tap
 * closes the dialog, stores the item's id as selectedId and shows the item's name in the
 * selector's label. Only then is the id reported to the selector's listener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;

public final class ServerSelectorClickListener implements View.OnClickListener {

    public final ServerSelector serverSelector;

    public final ActivityServers activity;

    public ServerSelectorClickListener(ServerSelector serverSelector, ActivityServers activityMain) {
        this.serverSelector = serverSelector;
        this.activity = activityMain;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = new Dialog(this.activity);
        // Feature 1 is Window.FEATURE_NO_TITLE; the call returns the LV_list view of the inflated
        // layout.
        ListView lv = (ListView) DialogHelper.setupAndFindView(dialog, 1, R.layout.dialog_string_list_selector_no_title, R.id.LV_list);

        ServerSelector.Adapter adapter = new ServerSelector.Adapter();
        // The adapter gets the selector's own items list, so the tapped position below indexes the
        // same list.
        adapter.items = this.serverSelector.items;
        adapter.inflater = LayoutInflater.from(this.activity);
        lv.setAdapter(adapter);

        lv.requestLayout();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView adapterView, View view1, int i2, long j2)
            {
                dialog.dismiss();
                ServerSelector serverSelector = ServerSelectorClickListener.this.serverSelector;
                ServerSelector.Item item = serverSelector.items.get(i2);
                serverSelector.selectedId = item.id;
                serverSelector.label.setText(item.name);
                // The listener runs after selectedId and the label are updated, so both already
                // show the new choice.
                serverSelector.listener.onSelectionChanged(serverSelector.selectedId);
            }
        });
        dialog.show();
    }
}
