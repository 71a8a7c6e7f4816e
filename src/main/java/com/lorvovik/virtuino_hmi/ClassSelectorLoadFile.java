/*
 * Shows a dialog listing the files that end with one of the given extensions, in a folder the user
 * can switch between, and passes the tapped File to a callback. The folder choices are kept in two
 * index-aligned lists, display names and full paths. Index 0 is always the app folder, followed by
 * the downloads folder and a fixed database path when their flags are set. A ClassSelectorText
 * bound to the names list reports an index, which selects the path that loadFilesTolist lists into
 * the shared ListView. Without storage permission on Android 6+, the constructor returns before
 * building anything.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Select a file from one of the available folders.
 * Only files with the given extensions are listed
 */
public class ClassSelectorLoadFile {
    /**
     * Receives the chosen file; set only after the permission check passes.
     */
    FileCallbackInterface callBack;
    /**
     * Used by loadFilesTolist for its error text, so it must be assigned before the first listing
     * call.
     */
    Resources res;

    public ClassSelectorLoadFile(final Context context_, String appFolder, boolean sd_downloadFolder, boolean appDatabase, final ArrayList<String> extentions, String intro, FileCallbackInterface callback_) {
        //------ check permission -----------------------------------------------------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //on Android 6+ check permission to write to SD card
            if (!PublicVoids.doesUserHaveStoragePermission(context_)) {
                PublicVoids.showToast(context_, "No permission");
                PublicVoids.makePermitionRequest(context_);
                // Returning here means no dialog is shown, and both callBack and res stay null.
                return;
            }
        }
        callBack = callback_;
        res = context_.getResources();
        final Dialog dialogSelectImage = new Dialog(context_);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_file_load);
        final TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
        TextView TV_folderInfo = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
        TV_folderInfo.setText(Html.fromHtml(intro));
        final TextView folderSelector =(TextView) dialogSelectImage.findViewById(R.id.TV_folder_select);
        final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
        // Both lists grow in step, so a position in foldersNames always matches the same position
        // in foldersListFullPath.
        final ArrayList<String> foldersNames = new ArrayList<>();
        final ArrayList<String> foldersListFullPath = new ArrayList<>();
        foldersNames.add(appFolder);
        foldersListFullPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + appFolder);
        if(sd_downloadFolder) {
            foldersNames.add(res.getString(R.string.load_save_location_menu_1));
            foldersListFullPath.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        }
        if(appDatabase){
            foldersNames.add("Default database folder");
            foldersListFullPath.add("/data/data/com.lorvovik.virtuino_cloud/databases/");

        }
        // The app folder at index 0 is listed first, matching the selector's starting index of 0.
        loadFilesTolist(context_,foldersListFullPath.get(0),filesList,extentions);
        new ClassSelectorText(context_, 0, folderSelector, foldersNames, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Switching folders updates the shown path and replaces the list adapter with that
                // folder's files.
                TV_folder.setText(foldersListFullPath.get(index));
                loadFilesTolist(context_,foldersListFullPath.get(index),filesList,extentions);
            }
        });
        TV_folder.setText(foldersListFullPath.get(0));
        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File selectedFile = (File) filesList.getItemAtPosition(position);
                // The callback runs before the dialog is dismissed, and it gets the File object
                // held by the adapter.
                if(callBack!=null)callBack.onSelect(selectedFile);
                dialogSelectImage.dismiss();
            }
        });
        ImageView closeButton = (ImageView) dialogSelectImage.findViewById(R.id.IV_back);
        closeButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectImage.dismiss();
            }
        });
        dialogSelectImage.show();
    }

    /**
     * Rebuilds the ListView adapter from the files in folderPath whose names end with any of the
     * given extensions; for example, with [".txt", ".csv"], "log.csv" is kept and "log.dat" is
     * dropped.
     */
    private void loadFilesTolist(Context context, String folderPath,final ListView lv,ArrayList<String> extentions){
        try {
            File appImagesDir = new File(folderPath);
            // ActivityMain.createFolders runs before the directory check, on every listing.
            ActivityMain.createFolders(context);
            // If the path is not a directory, the adapter is left as it was, so the previous
            // folder's files stay visible.
            if (appImagesDir.isDirectory()) {
                ArrayList<File> fileList = new ArrayList<File>();
                File f[] = appImagesDir.listFiles();
                for (int i = 0; i < f.length; i++) {
                    File file = f[i];
                    String filename = file.getName();
                    boolean ge_file=false;
                    // Stops at the first matching extension. An empty extensions list lists no
                    // files.
                    for(int gf=0;gf<extentions.size();gf++){
                        if (filename.endsWith(extentions.get(gf))) {ge_file=true;break;}
                    }
                    if(ge_file)fileList.add(file); //filter by the given extensions
                }
                Collections.sort(fileList, ActivityLoadSave.Filelist_Comparator);
                ListAdapterPublicFileList mAdapter = new ListAdapterPublicFileList(context, fileList);
                lv.setAdapter(mAdapter);

            }
        } catch (Exception e) {
            PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
        }
    }

    public interface FileCallbackInterface{
        void onSelect(File file);
    }
}
