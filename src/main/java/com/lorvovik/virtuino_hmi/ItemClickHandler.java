/*
 * Handles a tap on a row of the rotary switch list by opening an AddItemDialog for that item, then
 * applies the dialog's result back to the shared list. The dialog receives the owner's context and
 * item slot, the tapped position and item, and two flags worked out here. When the dialog reports
 * back, the item at that position is removed or replaced, and the adapter is told to redraw.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.RotarySwitchAdapter;
import unnamed.RotarySwitchItem;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final ItemEditor owner;
    public final ListView listView;
    public final ArrayList items;
    public final StringChoiceView options;
    public final RotarySwitchAdapter adapter;

    public ItemClickHandler(ItemEditor owner, final ListView listView, final ArrayList items, final StringChoiceView options, final RotarySwitchAdapter adapter) {
        this.owner = owner;
        this.listView = listView;
        this.items = items;
        this.options = options;
        this.adapter = adapter;
    }

    public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final RotarySwitchItem item = (RotarySwitchItem) this.listView.getItemAtPosition(position);
        boolean listFull;
        // listFull becomes true once the list holds three or more items; for example, size 3 gives
        // true and size 2 gives false.
        if (this.items.size() >= 3) {
            listFull = true;
        } else {
            listFull = false;
        }
        boolean optionSelected;
        // optionSelected is true only when the choice view's selectedIndex is exactly 1.
        if (this.options.selectedIndex == 1) {
            optionSelected = true;
        } else {
            optionSelected = false;
        }
        ItemEditor editor = this.owner;
        new AddItemDialog(editor.context, editor.itemSlot, position, item, optionSelected, listFull, new AddItemDialog.ItemAddedListener() {
            @Override
            public final void onItemAdded(int result, final RotarySwitchItem changedItem) {
                ArrayList list = items;
                // A result of -1 removes the item; any other result replaces it with changedItem.
                // Both use the position captured at tap time, so if the list has shrunk since
                // then, remove or set at that index throws.
                if (result == -1) {
                    list.remove(position);
                } else {
                    list.set(position, changedItem);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
