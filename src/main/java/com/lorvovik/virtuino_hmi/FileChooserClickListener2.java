/*
 * Opens a FileBrowserDialog rooted at ActivityMain.defaultFolder with the given list. When a file
 * is picked, only its name, without the folder path, is written into the name field; a null
 * selection leaves the field unchanged.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

public final class FileChooserClickListener2 implements View.OnClickListener {
    public final Context context;
    public final ArrayList files;
    public final EditText nameInput;

    public FileChooserClickListener2(Context context, ArrayList arrayList, EditText editText) {
        this.context = context;
        this.files = arrayList;
        this.nameInput = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        String folder = ActivityMain.defaultFolder;
        FileBrowserDialog.OnFileSelectedListener callback = new FileBrowserDialog.OnFileSelectedListener() {
            @Override
            public final void onFileSelected(File file) {
                if (file != null) {
                    FileChooserClickListener2.this.nameInput.setText(file.getName());
                }

            }
        };
        Context ctx = this.context;
        ArrayList list = this.files;
        // The dialog is created with the callback, and nothing here keeps a reference to it.
        new FileBrowserDialog(ctx, folder, list, callback);
    }
}
