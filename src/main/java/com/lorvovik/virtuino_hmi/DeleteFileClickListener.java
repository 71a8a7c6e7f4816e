/*
 * Deletes a file chosen in the load/save file list, then closes the dialog and refreshes the file
 * list for the activity's selected folder.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import java.io.File;

import unnamed.AppUtils;

public final class DeleteFileClickListener implements View.OnClickListener {
    public final ActivityLoadSave.FileListAdapter owner;
    public final File file;
    public final Dialog dialog;

    public DeleteFileClickListener(ActivityLoadSave.FileListAdapter owner, File file, Dialog dialog) {
        this.owner = owner;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ActivityLoadSave activity = owner.getActivity();

        try {
            // File.delete reports a failed delete by returning false rather than by throwing, so
            // only thrown exceptions reach the error message.
            file.delete();
        } catch (Exception e) {
            AppUtils.showError(activity, e.getMessage());
        }

        dialog.dismiss();
        // reload the list of the current folder
        activity.populateFileList(activity.selectedFolder);
    }
}
