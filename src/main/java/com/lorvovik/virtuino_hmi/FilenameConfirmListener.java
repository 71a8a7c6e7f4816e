/*
 * Validates a file name typed in a dialog, then exports owner.settings to that name inside the
 * first entry of folders. The name must be non-empty and, once the extension is appended, must
 * pass AppUtils.isValidFileName. An existing file needs overwrite confirmation first. A successful
 * export dismisses the dialog, while errors are shown as messages and leave it open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.EditTextHelper;

public final class FilenameConfirmListener implements View.OnClickListener {
    public final Context context;
    public final ArrayList folders;
    public final Dialog dialog;
    public final ResourceHolder owner;
    public final EditText nameField;
    public final String extension;


    public FilenameConfirmListener(ResourceHolder resourceHolder, EditText editText, Context context, String extension, ArrayList folders, Dialog dialog) {
        this.owner = resourceHolder;
        this.nameField = editText;
        this.context = context;
        this.extension = extension;
        this.folders = folders;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        FileExporter exporter = this.owner.settings;
        Resources resources = this.owner.resources;
        String name = EditTextHelper.getText(this.nameField);
        Context ctx;
        if (name.length() == 0) {
            AppUtils.showMessage(context, resources.getString(R.string.public_enter_filename));
        } else {
            // The extension is appended only when it is missing, and no separator is added. For
            // example, "pump" with extension ".csv" becomes "pump.csv", while "pump.csv" stays as
            // it is.
            String text = extension;
            if (!name.endsWith(text)) {
                name = name + text;
            }

            if (!AppUtils.isValidFileName(name)) {
                AppUtils.showMessage(ctx = this.context, resources.getString(R.string.io_type_display_dlg_export_not_valid));
            } else {
                boolean empty = name.equals("");
                Dialog currentDialog = this.dialog;
                ArrayList folderList = this.folders;
                if (empty) {
                    exporter.exportToFile((String) folderList.get(0) + name);
                    currentDialog.dismiss();
                }

                try {
                    ctx = this.context;
                    // The path is plain string concatenation, so folders.get(0) must already end
                    // with a path separator. For example, "dir/" + "pump.csv".
                    text = (String) folderList.get(0) + name;
                    File file = new File(text);
                    if (file.exists()) {
                        String fileName = name;
                        new ConfirmDialog(ctx, resources.getString(R.string.public_overwrite_file), new ConfirmDialog.ConfirmListener() {
                            @Override
                            public final void onConfirmed(int i) {
                                int confirmCode = 100;

                                // Only confirm code 100 exports. Any other code leaves both the
                                // file and the dialog as they are.
                                if (i == confirmCode) {
                                    FilenameConfirmListener.this.owner.settings.exportToFile((String) folderList.get(0) + fileName);
                                    currentDialog.dismiss();
                                }

                            }
                        });
                    } else {
                        exporter.exportToFile((String) folderList.get(0) + name);
                        currentDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown by exportToFile, is reported by its
                    // message and the dialog stays open.
                    AppUtils.showMessage(this.context, e.getMessage());
                }

            }
        }
    }

}
