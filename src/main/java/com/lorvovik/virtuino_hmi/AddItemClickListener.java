/*
 * On click, opens the button-item dialog for a new, empty ButtonItem. AddItemCallback later
 * appends the result to the shared list and refreshes the adapter.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import java.util.ArrayList;

import unnamed.ButtonItem;
import unnamed.ButtonGroupAdapter;

public final class AddItemClickListener implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final StringChoiceView orientationSpinner;
    public final ArrayList items;
    public final ButtonGroupAdapter adapter;

    public AddItemClickListener(ItemEditor itemEditor, StringChoiceView spinnerOrientation,
                         ArrayList items, ButtonGroupAdapter adapter) {
        this.itemEditor = itemEditor;
        orientationSpinner = spinnerOrientation;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        // Orientation index 1 counts as a row layout; any other index gives false.
        boolean isRow = orientationSpinner.selectedIndex == 1;
        // The current list size is the new item's index, so with 4 items the dialog gets 4, the
        // next free slot.
        new ButtonGroupItemDialog(itemEditor.context, itemEditor.settings, items.size(),
                new ButtonItem(), isRow, false,
                new AddItemCallback(this));
    }
}
