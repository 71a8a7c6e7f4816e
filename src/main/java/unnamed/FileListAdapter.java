/*
 * Shows a list of files, each row with the file name, a created line taken from the file's
 * last-modified time, and a delete icon. Tapping the icon opens a dialog with two actions, send by
 * email and delete file. The tap is handed to FileItemClickListener together with this adapter,
 * the dialog's list, the row's file and the dialog. The files list is the caller's own ArrayList,
 * held by reference, so changes made to it elsewhere appear after notifyDataSetChanged.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

import java.io.File;
import java.util.ArrayList;

public final class FileListAdapter extends BaseAdapter {

    public final Resources resources;
    public final LayoutInflater inflater;
    public final ArrayList<File> files;
    public final Context context;

    public FileListAdapter(Context context, ArrayList<File> localFiles) {
        this.files = localFiles;
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        File item = files.get(position);
        FileRowHolder holder;
        // Rows are reused: a new row is inflated only when none is passed in, and its views are
        // kept in a FileRowHolder tag.
        if (convertView == null) {
            holder = new FileRowHolder();
            convertView = inflater.inflate(R.layout.list_row_layout_filelist, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.TV_filename);
            holder.dateView = (TextView) convertView.findViewById(R.id.TV_created_date);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.IV_delete);

            convertView.setTag(holder);
        } else {
            holder = (FileRowHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getName());

        // The second line is the created intro string and a space, followed by the date, a space
        // and the time. Both come from lastModified, which java.io.File reports as 0 for a file
        // that does not exist.
        StringBuilder builder = new StringBuilder();
        StringAppender.appendResource(resources, R.string.load_save_created_intro, builder, " ");
        holder.dateView.setText(builder
                .append(ActivityMain.TheDateFormat.format(item.lastModified())).append(" ")
                .append(ActivityMain.timeFormat.format(item.lastModified()))
                .toString());

        // The listener is set again on each bind, so it captures the file at the current position
        // even on a reused row.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and menu are built on every tap, so nothing is shared between taps.
                final Dialog dialog = new Dialog(context);

                ListView list = (ListView) DialogHelper.setLayoutAndFindView(dialog, 1, R.layout.dialog_connections_menu, R.id.LV_list);
                ArrayList<MenuListItem> menu = new ArrayList<>();
                // The last MenuListItem arguments, 0 and 1, are what set the two entries apart once
                // they reach the click listener.
                menu.add(new MenuListItem(resources.getString(R.string.public_send_file_by_email), R.drawable.icon_email, 0));
                menu.add(new MenuListItem(resources.getString(R.string.public_delete_file), R.drawable.icon_delete, 1));
                IconTextAdapter adapter_mainMenu = new IconTextAdapter(context, menu);
                list.setAdapter(adapter_mainMenu);

                list.setOnItemClickListener(new FileItemClickListener(FileListAdapter.this, list, item, dialog));
                dialog.show();
            }
        });

        return convertView;
    }


    public final class FileRowHolder {
        public TextView nameView;
        public TextView dateView;
        public ImageView deleteButton;
    }

}
