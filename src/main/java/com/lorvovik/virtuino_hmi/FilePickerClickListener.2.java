/*
 * Opens a FileBrowserDialog starting from ActivityMain.defaultFolder with the given folder list.
 * When a file comes back, its bare name is written into the file-name field.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

public final class FilePickerClickListener implements View.OnClickListener {
    public final Context context;
    /**
     * Raw list, passed through unchanged to the file browser.
     */
    public final ArrayList folders;
    public final EditText fileNameEditor;

    public FilePickerClickListener(Context context, ArrayList folders, EditText fileNameEditor) {
        this.context = context;
        this.folders = folders;
        this.fileNameEditor = fileNameEditor;
    }

    @Override
    public final void onClick(View v) {
        new FileBrowserDialog(context, ActivityMain.defaultFolder, folders, new FileBrowserDialog.OnFileSelectedListener() {
            @Override
            public final void onFileSelected(File file) {
                // A null result leaves the field unchanged. Only the name is written, not the
                // folder path.
                if (file != null) {
                    fileNameEditor.setText(file.getName());
                }
            }
        });
    }
}
