/*
 * Shows a dialog listing the files of a folder under external storage, filtered by name ending,
 * and reports the picked file through OnFileSelectedListener. The constructor fills the list once
 * with listFiles for the start folder. It also hands the folder label and path lists to a
 * StringChoiceView with PinSelectListener, which receives the folder lists and the list view.
 * FileSelectListener receives list clicks, and the back icon closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppUtils;
import unnamed.ViewUtils;

public final class FileBrowserDialog
{
    public final OnFileSelectedListener onFileSelectedCallback;
    /**
     * Kept for the error text shown by listFiles.
     */
    public final Resources resources;
    public interface OnFileSelectedListener
    {
        void onFileSelected(File file);
    }

    public FileBrowserDialog(Context context, String folder, ArrayList extensions, OnFileSelectedListener onFileSelectedCallback)
    {
        this.onFileSelectedCallback = onFileSelectedCallback;
        this.resources = context.getResources();
        Dialog dialog = ViewUtils.createDialog(context,1, R.layout.dialog_file_load);
        TextView TV_path = (TextView) dialog.findViewById(R.id.TV_folder);
        TextView TV_pathTitle = (TextView) dialog.findViewById(R.id.TV_folder_info);
        TV_pathTitle.setText(Html.fromHtml(""));
        TextView TV_folderSelect = (TextView) dialog.findViewById(R.id.TV_folder_select);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        ArrayList<String> options = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        // options holds the label shown in the chooser and paths holds the absolute path at the
        // same index; each gets one entry, the given folder.
        options.add(folder);
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + folder);
        listFiles(context, paths.get(0), listView, extensions);
        new StringChoiceView(context, 0, TV_folderSelect, options, 0, new PinSelectListener(this, TV_path, paths, context, listView, extensions));
        TV_path.setText(paths.get(0));
        listView.setOnItemClickListener(new FileSelectListener(this, listView, dialog));
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(AppUtils.touchListener);
        IV_back.setOnClickListener(new DismissClickListener(dialog));
        dialog.show();
    }

    /**
     * Replaces the adapter of LV_list with the files in path whose names end with any of the
     * extensions, sorted by ActivityLoadSave.Filelist_Comparator.
     */
    public final void listFiles(Context context, String path, ListView LV_list, ArrayList<String> extensions)
    {
        try {
            File folder = new File(path);
            ActivityMain.createFolders(context);
            // A path that is not a folder returns early and leaves the list as it was.
            if (!folder.isDirectory()) return;
            ArrayList<File> files = new ArrayList<>();
            File[] fileList = folder.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                File f = fileList[i];
                for (int j = 0; j < extensions.size(); j++) {
                    // A file matching several extensions is added only once because of the break,
                    // and an empty extension list yields an empty list.
                    if (f.getName().endsWith(extensions.get(j))) {
                        files.add(f);
                        break;
                    }
                }
            }
            Collections.sort(files, ActivityLoadSave.Filelist_Comparator);
            LV_list.setAdapter(new ListAdapterPublicFileList(context, files));
        } catch (Exception e) {
            AppUtils.showToast(context, resources.getString(R.string.image_load_images_error));
        }
    }
}
