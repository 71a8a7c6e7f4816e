/*
 * Lists files by name and modification time, with an options button on each row. The button opens
 * a menu dialog built from two icon-text items whose ids, 0 and 1, select emailing or deleting
 * that file. Emailing copies the file into the app cache and passes a provider content URI to an
 * email app. Deleting asks for confirmation, removes the file from storage and, only if that
 * succeeds, removes the entry at the row's position and refreshes the list. Date and time formats
 * come from static formatters on ActivityMain.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppUtils;

public class ListAdapterPublicFileList extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<File> listData;
    private Context context;
    /**
     * Resources used for the string lookups in rows and dialogs.
     */
    private Resources res;
    public ListAdapterPublicFileList(Context context, ArrayList<File> listData) {
        this.listData = listData;
        this.context= context;
        res = context.getResources();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The file is read on each bind, so the name and date follow the current list content.
        final File item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist, null);
            holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
            holder.TV_created_date = (TextView) convertView.findViewById(R.id.TV_created_date);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.TV_filename.setText(item.getName());
        // Both parts come from the file's lastModified time in milliseconds, formatted once as a
        // date and once as a time, after the localized intro text.
        holder.TV_created_date.setText(res.getString(R.string.load_save_created_intro)+" "+ActivityMain.TheDateFormat.format(item.lastModified())+" "+ActivityMain.timeFormat.format(item.lastModified()));

        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so a recycled row acts on its current file and position.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileOptionsMenu(item,position);
            }
        });
        return convertView;
    }
    /**
     * Shows a menu dialog without a title for one file. The file and position are captured by the
     * click handler, so they must still match the list when an option is picked.
     */
    public void showFileOptionsMenu(final File file,final int position){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist=(ListView)dialog.findViewById(R.id.LV_list);
        ArrayList<ClassIconTextListItem> list=new ArrayList<ClassIconTextListItem>();
        // The third argument is the item id that the switch below matches; the text and icon don't
        // decide which action runs.
        list.add(new ClassIconTextListItem(res.getString(R.string.public_send_file_by_email),R.drawable.icon_email,0));
        list.add(new ClassIconTextListItem(res.getString(R.string.public_delete_file),R.drawable.icon_delete,1));
        ListAdapterIconText adapter=new ListAdapterIconText(context,list);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> a, View v, final int pos, long id)
            {
                ClassIconTextListItem item = (ClassIconTextListItem)LV_mainlist.getItemAtPosition(pos);
                int ID=item.id;
                // Ids other than 0 and 1 match no case and leave the dialog open.
                switch (ID){
                    case 0:
                        sendProjectByEmail2(file);
                        dialog.dismiss();
                        break;
                    case 1:
                        deleteFile(file,position);
                        dialog.dismiss();
                        break;
                    }

            }
        });
        dialog.show();
    }

    /**
     * If copyFile throws, nothing is sent and the user gets no message. The intent is started only
     * when some activity resolves it, so with no matching app the call does nothing.
     */
    public void sendProjectByEmail2(final File file) {
        // Other apps get the file as a content URI of ProjectFileProvider, which serves a copy of
        // it in the cache folder. Without the copy nothing is sent.
        final File shared = new File(context.getCacheDir(), file.getName());
        try {
            AppUtils.copyFile(file, shared);
        } catch (IOException e) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("application/octet-stream");
        sendIntent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))); // only email apps should handle this
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Virtuino file");
        sendIntent.putExtra(Intent.EXTRA_STREAM, ProjectFileProvider.getUriForFile(context, context.getPackageName() + ".provider", shared));
        // The read grant lets the receiving app open the content URI without needing storage
        // permission of its own.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(sendIntent);
        }

    }

    /**
     * Asks for confirmation before deleting. The position indexes listData as it was when the row
     * was bound, so the list must not have changed since then.
     */
    private void deleteFile(final File file,final int position) {
    // create the dialog
    final Dialog dialog_yes_no = new Dialog(context);
    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
    TextView alertTextView = (TextView) dialog_yes_no.findViewById(R.id.body);
    alertTextView.setText(res.getString(R.string.load_save_delete_intro)+"\n"+file.getName());
    TextView B_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
    TextView B_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

    B_yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list entry is removed only when File.delete succeeds. An exception from either
            // step is shown as a toast, and the dialog closes in both cases.
            try {
                if (file.delete()) {
                    listData.remove(position);
                    notifyDataSetChanged();
                }

            } catch (Exception e) {
                PublicVoids.showToast(context,e.getMessage());
            }
            dialog_yes_no.dismiss();
        }});
    B_no.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog_yes_no.dismiss();

        }});

    dialog_yes_no.show();
}

    /**
     * Holds a row's views and is stored as the row's tag, so recycled rows skip the view lookups.
     */
    class ViewHolder{
        TextView TV_filename;
        TextView TV_created_date;
        ImageView IV_delbutton;
    }


}
