/*
 * Opens an IfCommandDialog for the tapped row's ServerPinConfig and, when the dialog returns
 * settings, puts them into the shared list at that row and refreshes the adapter.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.CommandListAdapter2;
import unnamed.ServerPinConfig;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final ArrayList items;
    public final CommandListAdapter2 adapter;
    public final ItemEditor parent;
    public final ListView listView;

    public ListItemClickListener(ItemEditor parent, ListView listView, ArrayList items, CommandListAdapter2 adapt) {
        this.parent = parent;
        this.listView = listView;
        this.items = items;
        this.adapter = adapt;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, final int position, long j) {
        // The row is read through the ListView while the replacement goes into items, so both must
        // describe the same list in the same order.
        ServerPinConfig o = (ServerPinConfig) this.listView.getItemAtPosition(position);
        ItemEditor itemEditor = this.parent;
        new IfCommandDialog(itemEditor.context, itemEditor.resources, o, new IfCommandDialog.SettingsListener() {
            @Override
            public final void onSettingsSelected(ServerPinConfig command) {
                items.set(position, command);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
