/*
 * Opens the button-item dialog for the clicked row of a button list. ItemEditCallback then writes
 * the edited item back, or removes it, and refreshes the adapter.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.ButtonItem;
import unnamed.ButtonGroupAdapter;

public final class ItemEditClickListener implements AdapterView.OnItemClickListener
{
    public final ItemEditor itemEditor;
    public final ListView listView;
    public final ArrayList list;
    public final StringChoiceView orientationSpinner;
    public final ButtonGroupAdapter adapter;

    public ItemEditClickListener(ItemEditor dialog ,ListView listView, ArrayList list,
                          StringChoiceView spinnerOrientation, ButtonGroupAdapter adapter) {
        this.itemEditor = dialog;
        this.listView = listView;
        this.list = list;
        orientationSpinner = spinnerOrientation;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The item is read from the ListView's adapter, but the callback edits list at the same
        // position, so both must hold the same order.
        ButtonItem item = (ButtonItem) listView.getItemAtPosition(position);
        // True from three items up: 2 items give false, 3 give true. The value goes to the dialog
        // as its sixth argument.
        boolean hasAtLeastThree = list.size() >= 3;
        boolean isRow = orientationSpinner.selectedIndex == 1;

        new ButtonGroupItemDialog(itemEditor.context, itemEditor.settings, position, item, isRow,
                hasAtLeastThree, new ItemEditCallback(this,position));
    }
}
