/*
 * Handles a pick from the widget list. It closes the dialog, looks up the entry at the tapped
 * position in the static WidgetCatalog.widgets, and selects that entry's view in ActivityMain only
 * when owner.host is set.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class ItemSelectListener2 implements AdapterView.OnItemClickListener {

    public final WidgetCatalog owner;
    public final Dialog dialog;

    public ItemSelectListener2(WidgetCatalog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        dialog.dismiss();
        // The rows must be in the same order as WidgetCatalog.widgets, or a different entry is
        // selected.
        WidgetCatalog.WidgetEntry selected = WidgetCatalog.widgets.get(i);
        if (owner.host != null) {
            ActivityMain.setSelectedView(selected.view);
        }
        dialog.dismiss();
    }
}
