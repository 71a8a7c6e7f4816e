/*
 * Click listener that forwards the click to the static ItemEditor.handleAction, passing the
 * editor, action code 1 and the two lists it was built with.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

public final class ActionListener implements View.OnClickListener {
    public final ItemEditor host;
    public final ArrayList selectedItems;
    public final ArrayList pendingItems;

    public ActionListener(ItemEditor itemEditor, ArrayList selectedItems, ArrayList pendingItems) {
        this.host = itemEditor;
        this.selectedItems = selectedItems;
        this.pendingItems = pendingItems;
    }

    @Override
    public final void onClick(View view) {
        ArrayList selected = this.selectedItems;
        ArrayList pending = this.pendingItems;
        // These are the list references given to the constructor, so changes made to those lists
        // later are visible at click time.
        ItemEditor.handleAction(this.host, 1, selected, pending);
    }
}
