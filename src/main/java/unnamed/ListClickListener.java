/*
 * Click handler that opens the item editor's list view by passing the two lists captured at
 * construction, plus the fixed argument 1, to ItemEditor.showItemList.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

import com.lorvovik.virtuino_hmi.ItemEditor;

public final class ListClickListener implements View.OnClickListener {
    public ListClickListener(ItemEditor itemEditor, ArrayList arrayList, ArrayList arrayList2) {
        this.activity = itemEditor;
        this.items = arrayList;
        this.selectedItems = arrayList2;
    }

    @Override
    public void onClick(View v) {
        // The same list references are passed on every click, so changes made to them elsewhere
        // show up on later clicks.
        ItemEditor.showItemList(this.activity, 1, this.items, this.selectedItems);
    }

    public final ItemEditor activity;
    public final ArrayList items;
    public final ArrayList selectedItems;
}
