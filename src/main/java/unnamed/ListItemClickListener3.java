package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvovik.virtuino_hmi.CommandDialogs;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class ListItemClickListener3 implements AdapterView.OnItemClickListener {

    public final ItemEditor activity;
    public final ListView listView;

    public ListItemClickListener3(ItemEditor activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final ListView listView = this.listView;
        // The clicked row must be a ServerPinCommand, or this cast fails.
        final ServerPinCommand item = (ServerPinCommand) listView.getItemAtPosition(position);
        final ItemEditor itemEditor = this.activity;
        // The list view is passed along with the item to the compare command dialog.
        CommandDialogs.showCompareCommandDialog(itemEditor.context, itemEditor.database, item, listView);
    }
}
