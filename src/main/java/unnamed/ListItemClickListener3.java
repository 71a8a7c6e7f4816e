/*
 * Opens the analog command dialog for the tapped row. It passes the settings screen's context and
 * controller, the row's ClassCommand and the list view itself.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvovik.virtuino_hmi.ClassCommand;
import com.lorvovik.virtuino_hmi.Class_IO_settings;
import com.lorvovik.virtuino_hmi.CommandsDialogs;

public final class ListItemClickListener3 implements AdapterView.OnItemClickListener {

    public final Class_IO_settings activity;
    public final ListView listView;

    public ListItemClickListener3(Class_IO_settings activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final ListView listView = this.listView;
        // The clicked row must be a ClassCommand, or this cast fails.
        final ClassCommand item = (ClassCommand) listView.getItemAtPosition(position);
        final Class_IO_settings itemEditor = this.activity;
        CommandsDialogs.showDialogAnalogCommand(itemEditor.context, itemEditor.controller, item, listView);
    }
}
