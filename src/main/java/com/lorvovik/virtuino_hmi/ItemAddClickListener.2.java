/*
 * Adds a new extra variable to an editor's list. A click opens an ExtraVariableDialog over the
 * editor's variables with null as the existing entry. Each variable that dialog reports is
 * appended to items, and the adapter is notified so the list view redraws.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import java.util.ArrayList;

import unnamed.ExtraJsonListAdapter;
import unnamed.ExtraJsonVariable;

public final class ItemAddClickListener implements View.OnClickListener {
    public final ItemEditor itemEditor;
    public final ArrayList items;
    public final ExtraJsonListAdapter adapter;

    public ItemAddClickListener(ItemEditor itemEditor, ArrayList items, ExtraJsonListAdapter adapter) {
        this.itemEditor = itemEditor;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ItemEditor editor = itemEditor;
        new ExtraVariableDialog(editor.context, editor.variables, null, new ExtraVariableDialog.ExtraVariableCallback() {
            @Override
            public void onExtraAdded(ExtraJsonVariable variable) {
                // items is changed in place, so it must be the same list the adapter displays for
                // the refresh to show the new entry.
                ItemAddClickListener.this.items.add(variable);
                ItemAddClickListener.this.adapter.notifyDataSetChanged();
            }
        });
    }
}
