/*
 * Clicking builds an AddItemDialog for a fresh RotarySwitchItem. The dialog is given the list size
 * as its index, and the multiple flag is true only when the choice view's selectedIndex is 1. When
 * the dialog reports an item through its callback, the item is appended to the shared list and the
 * adapter is notified so the view redraws.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import java.util.ArrayList;

import unnamed.RotarySwitchItem;
import unnamed.RotarySwitchAdapter;

public final class AddItemClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final StringChoiceView choiceView;
    public final ArrayList items;
    public final RotarySwitchAdapter adapter;

    public AddItemClickListener(ItemEditor editor, StringChoiceView choiceView, ArrayList list, RotarySwitchAdapter adapter) {
        this.editor = editor;
        this.choiceView = choiceView;
        this.items = list;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        boolean multiple = choiceView.selectedIndex == 1;
        ItemEditor self = editor;
        new AddItemDialog(self.context, self.name, items.size(), new RotarySwitchItem(), multiple, false, new AddItemDialog.ItemAddedListener() {
            @Override
            public final void onItemAdded(int index, RotarySwitchItem item) {
                // The index passed back is ignored; the item always goes to the end of the list.
                AddItemClickListener.this.items.add(item);
                AddItemClickListener.this.adapter.notifyDataSetChanged();
            }
        });
    }
}
