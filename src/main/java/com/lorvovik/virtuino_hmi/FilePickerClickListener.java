/*
 * Opens a file browser on the app's files folder with the given file list. It copies the chosen
 * file's name, without its folder, into the name field; a null selection leaves the field
 * unchanged.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

public final class FilePickerClickListener implements View.OnClickListener {
    public final Context context;
    public final ArrayList files;
    public final EditText nameField;

    public FilePickerClickListener(Context context, ArrayList files, EditText nameField) {
        this.context = context;
        this.files = files;
        this.nameField = nameField;
    }

    @Override
    public final void onClick(View view) {
        new FileBrowserDialog(context, ActivityMain.filesFolder, files, new FileBrowserDialog.OnFileSelectedListener() {
            @Override
            public final void onFileSelected(File file) {
                if (file != null) {
                    // getName drops the folder, so /files/plan.txt becomes plan.txt.
                    nameField.setText(file.getName());
                }
            }
        });
    }
}
