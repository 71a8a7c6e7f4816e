/*
 * Lets the user edit one extra JSON variable from a list. A row tap fetches the tapped
 * ExtraJsonVariable and builds a VariableEditDialog with the editor's context and data. On save,
 * the callback replaces that entry in the shared items list and tells the adapter to redraw.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.ExtraJsonVariable;
import unnamed.ExtraJsonVariableAdapter;

public final class ItemEditClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final ItemEditor owner;

    public final ListView listView;
    public final ArrayList items;
    public final ExtraJsonVariableAdapter adapter;

    public ItemEditClickListener(ItemEditor owner, ListView listView, ArrayList items, ExtraJsonVariableAdapter adapter) {
        this.owner = owner;
        this.listView = listView;
        this.items = items;
        this.adapter = adapter;
    }

    @Override 
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExtraJsonVariable variable = (ExtraJsonVariable) listView.getItemAtPosition(position);
        new VariableEditDialog(owner.context, owner.data, variable, new VariableEditDialog.OnSaveListener() {
            @Override 
            public final void onSave(ExtraJsonVariable result) {
                // The callback captures the clicked position, so the result replaces the row that
                // was tapped; items is expected to be the list the adapter shows, or the redraw
                // would not reflect the change.
                items.set(position, result);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
