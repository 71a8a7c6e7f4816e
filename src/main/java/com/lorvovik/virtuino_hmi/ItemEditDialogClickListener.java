/*
 * Opens the command editor for the clicked row of a command list. ItemEditDialogCallback later
 * stores the saved command back at that row and refreshes the CommandListAdapter3.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.ServerPinCommand;
import unnamed.CommandListAdapter3;

public final class ItemEditDialogClickListener implements AdapterView.OnItemClickListener
{
    public final ItemEditor itemEditor;
    public final ListView listView;
    public final ArrayList items;
    public final CommandListAdapter3 adapter;

    public ItemEditDialogClickListener(ItemEditor itemEditor, ListView listView, ArrayList items, CommandListAdapter3 adapter) {
        this.itemEditor = itemEditor;
        this.listView = listView;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int positionItem, long l) {
        // The row is read through the ListView but written back into items, so both must share the
        // same order.
        ServerPinCommand command = (ServerPinCommand) listView.getItemAtPosition(positionItem);
        new CommandItemDialog(itemEditor.context, itemEditor.settings, command, new ItemEditDialogCallback(this, positionItem));
    }
}
