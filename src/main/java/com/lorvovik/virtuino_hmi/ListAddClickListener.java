/*
 * Each click builds a CommandItemDialog from the editor's context and settings, with null as the
 * third argument. It also passes an ItemAddedCallback that later appends the saved command to the
 * stored list and refreshes the adapter.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import java.util.ArrayList;

import unnamed.CommandListAdapter3;

public final class ListAddClickListener implements View.OnClickListener {
    public final ArrayList list;
    public final CommandListAdapter3 adapter;
    public final ItemEditor outer;

    public ListAddClickListener(ItemEditor itemEditor, ArrayList commandList, CommandListAdapter3 listAdapter) {

        this.outer = itemEditor;
        this.list = commandList;
        this.adapter = listAdapter;
    }

    @Override
    public final void onClick(View view) {
        new CommandItemDialog(this.outer.context, this.outer.settings, null, new ItemAddedCallback(this));
    }
}
