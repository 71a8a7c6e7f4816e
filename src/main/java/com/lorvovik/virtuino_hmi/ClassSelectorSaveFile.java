/*
 * Asks the user for a file name inside one folder on external storage and returns the full path
 * through the callback. It does not write the file itself. On Android 6 and later without storage
 * permission, it shows a toast, requests permission and returns without opening a dialog. The
 * dialog lists the existing files in that folder that end with the given extension, and tapping
 * one copies its name into the name field. Saving trims the name, appends the extension if it is
 * missing and validates the result. Unless the name equals the default, it asks before overwriting
 * a file that already exists.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassSelectorSaveFile {

    /**
     * Assigned only after the permission check passes, so an early return leaves it null.
     */
    FileCallbackInterface callBack;
    /**
     * Must be set before loadFilesTolist runs, because that method uses it for its toast and error
     * text.
     */
    Resources res;

    public interface FileCallbackInterface {
        void onSelect(String filename);
    }

    public ClassSelectorSaveFile(final Context context_, final String folder, final String defaultFilename, final String extention, String extraInfo, final FileCallbackInterface callback_) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(context_)) {
                PublicVoids.showToast(context_,"No permission");
                PublicVoids.makePermitionRequest(context_);
                return;
            }
        }


        callBack = callback_;
        res = context_.getResources();
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_file_save);
        TextView folderText = (TextView) dialog.findViewById(R.id.TV_folder);
        TextView folderInfoText = (TextView) dialog.findViewById(R.id.TV_folder_info);
        TextView TV_folder_select = (TextView) dialog.findViewById(R.id.TV_folder_select);
        TextView extentionText = (TextView) dialog.findViewById(R.id.TV_file_extention);
        ListView list = (ListView) dialog.findViewById(R.id.list);
        final EditText ET_filename = (EditText) dialog.findViewById(R.id.ET_filename);
        ImageView IV_save = (ImageView) dialog.findViewById(R.id.IV_save);

        final ArrayList<String> foldersList = new ArrayList<String>();
        // Each list holds exactly one entry. The full path is the storage root plus folder joined
        // by plain concatenation, and file names are later appended directly. So folder must start
        // and end with a separator, for example root + "/charts/" + "a.csv".
        final ArrayList<String> foldersListFullPath = new ArrayList<String>();
        foldersList.add(folder);
        foldersListFullPath.add(Environment.getExternalStorageDirectory().getAbsolutePath()+folder);
        ActivityMain.createFolders(context_);



        // A one-element filter list, because loadFilesTolist accepts several extensions.
        ArrayList<String> extentions = new ArrayList<String>();
        extentions.add(extention);
        extentionText.setText(extention);
        // Only one folder is offered, so the folder selector only displays it.
        TV_folder_select.setEnabled(false);

        folderText.setText(folder);
        // An empty extraInfo hides the info line; otherwise its text is rendered as HTML.
        if (extraInfo.length()==0) folderInfoText.setVisibility(View.GONE);
        else folderInfoText.setText(Html.fromHtml(extraInfo));
        TV_folder_select.setText(folder);

        loadFilesTolist(context_, foldersListFullPath.get(0), list, extentions);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File selectedItem = (File) list.getItemAtPosition(position);
                ET_filename.setText(selectedItem.getName());
            }
        });


        // Set after the list listener, so the field starts with the default name until the user
        // taps a listed file.
        ET_filename.setText(defaultFilename);

        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filename = ET_filename.getText().toString().trim();

                if (filename.length() == 0) {
                    PublicVoids.showToast(context_, res.getString(R.string.public_enter_filename));
                    return;
                }
                // The extension is added before validation, so with ".csv" both "data" and
                // "data.csv" become "data.csv".
                if (!filename.endsWith(extention)) filename += extention;
                if (!PublicVoids.isValidFilename(filename)) {
                    PublicVoids.showToast(context_, res.getString(R.string.io_type_display_dlg_export_not_valid));
                    return;
                }
                // the default file is saved without asking to overwrite
                if (filename.equals(defaultFilename)) {
                    // The comparison uses the completed name, so a default name without the
                    // extension never matches here and goes through the overwrite check instead.
                    if (callBack != null) callBack.onSelect(foldersListFullPath.get(0) + filename);
                    dialog.dismiss();
                    return;
                }
                try {
                    String fullPath = foldersListFullPath.get(0) + filename;
                    File script = new File(fullPath);
                    // For an existing file, the callback and dismissal happen only on an OK
                    // answer. Any other answer leaves the save dialog open. fName is a final copy
                    // because filename is reassigned and cannot be captured by the inner class.
                    if (script.exists()) {
                        final String fName = filename;
                        new ClassSelectorYesNo(context_, res.getString(R.string.public_overwrite_file),
                                new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                                    @Override
                                    public void onSelect(int ID) {
                                        if (ID == ClassSelectorYesNo.ID_OK) {
                                            if (callBack != null)
                                                callBack.onSelect(foldersListFullPath.get(0) + fName);
                                            dialog.dismiss();

                                        }
                                    }
                                });
                    } else {
                        if (callBack != null)
                            callBack.onSelect(foldersListFullPath.get(0) + filename);
                        dialog.dismiss();


                    }


                } catch (Exception e) {
                    // Any failure is only shown as a toast, and the dialog stays open for another
                    // try.
                    PublicVoids.showToast(context_, e.getMessage());
                }

            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Creates the folder if it is absent, keeps the files whose names end with one of the
     * extensions, sorts them with ActivityLoadSave.Filelist_Comparator and puts the File objects
     * in the adapter. The item click handler relies on that when it casts list items to File. Any
     * exception shows the error dialog, and the list is left without an adapter.
     */
    private void loadFilesTolist(Context context, String folderName, final ListView lv, ArrayList<String> extentions) {
        try {
            File assFolder = new File(folderName);

            if (!assFolder.exists()) {
                assFolder.mkdirs();
                PublicVoids.showToast(context, res.getString(R.string.info__images_folder_created));
            }

            if (assFolder.isDirectory()) {


                ArrayList<File> listFile_p = new ArrayList<File>();
                File[] files = assFolder.listFiles();

                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    boolean matchExt = false;
                    for (int j = 0; j < extentions.size(); j++) {
                        // A case-sensitive suffix test, so "A.CSV" does not match ".csv".
                        if (f.getName().endsWith(extentions.get(j))) {
                            matchExt = true;
                            break;
                        }
                    }
                    if (matchExt) listFile_p.add(f);
                }

                Collections.sort(listFile_p, ActivityLoadSave.Filelist_Comparator);

                ListAdapterPublicFileList filesListAdapter = new ListAdapterPublicFileList(context, listFile_p);
                lv.setAdapter(filesListAdapter);

            }


        } catch (Exception e) {
            PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
        }


    }


}
