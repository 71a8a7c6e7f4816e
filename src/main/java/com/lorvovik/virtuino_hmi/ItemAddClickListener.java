package com.lorvovik.virtuino_hmi;

import android.view.View;

import java.util.ArrayList;

import unnamed.CommandListAdapter2;
import unnamed.ServerPinConfig;

/**
 * {@link View.OnClickListener} for an "Add Item" button.
 *
 * <p>Constructor: {@code (host ItemEditor, list, CommandListAdapter2 adapter)}.
 * On click: opens an {@link IfCommandDialog} to configure a new command; the callback appends the result to the list and refreshes the adapter.</p>
 */
public final class ItemAddClickListener implements View.OnClickListener {
    public final ItemEditor owner;
    public final ArrayList items;
    public final CommandListAdapter2 adapter;

    public ItemAddClickListener(ItemEditor owner, ArrayList items, CommandListAdapter2 adapter) {
        this.owner = owner;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // A new dialog is built on each click. Its callback appends the chosen pin to items and
        // then notifies the adapter, so the list shows the new entry.
        new IfCommandDialog(owner.context, owner.settings, null,
                new IfCommandDialog.SettingsListener() {
                    @Override
                    public final void onSettingsSelected(ServerPinConfig pin) {
                        items.add(pin);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
