/*
 * Handles a tap on a row of the file list dialog. It dismisses the dialog, treats the tapped
 * entry's label as a file path, and opens ActivityValueViewer with the folder and file name as
 * extras. The folder always ends in a slash, and a path with no parent directory opens nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorvovik.virtuino_hmi.ActivityValueViewer;

import java.io.File;
import java.util.ArrayList;

public final class FileItemClickListener2 implements AdapterView.OnItemClickListener {

    public final ConfigHolder2 owner;
    public final Dialog        dialog;

    public FileItemClickListener2(ConfigHolder2 owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        FilesMenuListener owner2 = owner.config;
        ChartWidget chart=owner2.menu.chart;
        ArrayList<InputConfig> filesList=owner2.items;
        // position indexes owner.config.items directly, so the rows shown must follow that list's
        // order.
        InputConfig inputConfig = filesList.get(position);
        File file = new File(inputConfig.label);
        try {
            String path = file.getParent();
            // A bare name such as "log.db" has no parent, so the method returns without opening
            // anything.
            if (path == null) return;
            // For example, "/data/logs/a.db" gives the folder "/data/logs/" and the name "a.db".
            if (!path.endsWith("/")) path += "/";
            String name = file.getName();
            // The chart's context starts the activity, so it must be able to launch activities.
            Intent intent = new Intent(chart.context, ActivityValueViewer.class);
            intent.putExtra("FOLDER", path);
            intent.putExtra("FILENAME", name);
            chart.context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
