/*
 * Item-click listener for a list shown inside a dialog. A tap first dismisses the dialog, then
 * casts the tapped row object to InputConfig and reads its mode.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final ListView listView;

    public ListItemClickListener(ListDialogOwner owner, Dialog dialog, ListView listView) {
        this.dialog = dialog;
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.dialog.dismiss();
        // The selected item's mode and the default value are read but not used further
        int mode = ((InputConfig) listView.getItemAtPosition(i)).mode;
        int defaultValue = ChartWidget.DEFAULT_VALUE;
    }
}
