package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

/**
 * Click listener that calls ItemEditor.addItems with the editor, a fixed 0 and both lists. Only
 * the list references are stored, so addItems sees their contents at click time.
 */
public final class ItemListClickListener implements View.OnClickListener {
    public final ItemEditor host;
    public final ArrayList items;
    public final ArrayList selectedItems;

    public ItemListClickListener(ItemEditor host, ArrayList items, ArrayList selectedItems) {
        this.host = host;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    @Override
    public final void onClick(View view) {
        ItemEditor.addItems(this.host, 0, this.items, this.selectedItems);
    }
}
