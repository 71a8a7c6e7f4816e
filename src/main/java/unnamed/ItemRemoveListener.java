/*
 * Click handler for a delete confirmation dialog. It asks the adapter's callbacks to delete the
 * item by id, removes the entry at the stored index from the adapter's list, refreshes the list
 * and closes the dialog. Removal is by index, so the position must still match the item when the
 * button is clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class ItemRemoveListener implements View.OnClickListener {
    public final EmailHistoryAdapter adapter;
    public final DeviceItem item;
    public final int position;
    public final Dialog dialog;

    public ItemRemoveListener(EmailHistoryAdapter adapter, DeviceItem deviceItem, int i, Dialog dialog) {
        this.adapter = adapter;
        this.item = deviceItem;
        this.position = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        adapter.callbacks.deleteItem(item.id);
        adapter.emails.remove(position);
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
