/*
 * Opens a FileBrowserDialog on the ActivityMain.g0 folder, using files as the accepted extensions,
 * and writes the chosen file's name into fileNameField.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

public final class FileChooserClickListener implements View.OnClickListener
{
    public final Context context;
    public final ArrayList files;
    public final EditText fileNameField;
    public FileChooserClickListener(Context context, ArrayList files, EditText fileNameField)
    {
        this.context = context;
        this.files = files;
        this.fileNameField = fileNameField;
    }
    @Override
    public void onClick(View v)
    {
        new FileBrowserDialog(context, ActivityMain.g0, files, new FileBrowserDialog.OnFileSelectedListener() {
            @Override
            public void onFileSelected(File file) {
                // Only the name is written, not the path, and a null result leaves the field
                // unchanged.
                if (file != null) fileNameField.setText(file.getName());
            }
        });
    }
}
