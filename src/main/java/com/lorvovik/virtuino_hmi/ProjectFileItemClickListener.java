/*
 * Runs the action picked from a project file's menu list. The clicked item's id chooses between
 * sharing the file by email (0), asking to delete it (1), or importing it as a new database (2).
 * Share and import close the menu dialog when done, even after an error. Delete closes the menu
 * right after opening a yes/no dialog whose Yes button hands the file to DeleteFileClickListener.
 * Import ends by calling loadProjects so the list picks up the copied database.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.IOException;

import unnamed.AppUtils;
import unnamed.DeleteFileClickListener;
import com.lorvovik.virtuino_hmi.DismissClickListener;
import unnamed.MenuListItem;

public final class ProjectFileItemClickListener implements AdapterView.OnItemClickListener {
    public final File file;
    public final ListView listView;
    public final ActivityProjectManager.FileListAdapter owner;
    public final Dialog dialog;

    public ProjectFileItemClickListener(ActivityProjectManager.FileListAdapter fileListAdapter, ListView listView, File file, Dialog dialog) {
        this.owner = fileListAdapter;
        this.listView = listView;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        ActivityProjectManager activityProjectManager = this.owner.activity;
        int actionId = ((MenuListItem) this.listView.getItemAtPosition(position)).id;
        // Action 0 copies the project to a temp file in the cache folder and offers it to email
        // apps as a content URI of ProjectFileProvider, which serves that folder.
        if (actionId == 0) {
            try {
                // createTempFile inserts a unique part between the prefix and .vrt6, so repeated
                // shares never overwrite an earlier copy.
                File fileCreateTempFile = File.createTempFile("IoT project_", ".vrt6", ActivityProjectManager.instance.getCacheDir());
                AppUtils.copyFile(this.file, fileCreateTempFile);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("application/octet-stream");
                // The selector limits the app chooser to apps that handle mailto SENDTO, while the
                // SEND intent itself still carries the attachment.
                intent.setSelector(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:")));
                intent.putExtra("android.intent.extra.SUBJECT", "IoT Project");
                intent.putExtra("android.intent.extra.STREAM", ProjectFileProvider.getUriForFile(activityProjectManager, activityProjectManager.getPackageName() + ".provider", fileCreateTempFile));
                // Without this flag the receiving app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // When no app matches, nothing is started and only the menu dialog closes.
                if (intent.resolveActivity(activityProjectManager.getPackageManager()) != null) {
                    activityProjectManager.startActivity(intent);
                }
            } catch (IOException e) {
                // A failure creating or copying the temp file is only logged; the menu still
                // closes below.
                e.printStackTrace();
            }
            this.dialog.dismiss();
            return;
        }
        if (actionId == 1) {
            ActivityProjectManager activityProjectManager2 = ActivityProjectManager.instance;
            Dialog dialog = new Dialog(activityProjectManager);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_info_yes_no);
            ((TextView) dialog.findViewById(R.id.body)).setText(activityProjectManager.resources.getString(R.string.load_save_delete_intro));
            TextView yesButton = (TextView) dialog.findViewById(R.id.TV_YES);
            TextView noButton = (TextView) dialog.findViewById(R.id.TV_NO);
            // Deletion happens only through the Yes listener; No just closes this confirmation.
            yesButton.setOnClickListener(new DeleteFileClickListener(activityProjectManager, this.file, dialog));
            noButton.setOnClickListener(new DismissClickListener(dialog));
            dialog.show();
            // The menu dialog closes at once while the confirmation stays on screen.
            this.dialog.dismiss();
            return;
        }
        // Ids other than 0, 1 and 2 do nothing and leave the menu open.
        if (actionId != 2) {
            return;
        }
        String absolutePath = this.file.getAbsolutePath();
        Log.e("devuser", "===%^%^%^%^%^%^%^%^%^=====filename: " + absolutePath);
        try {
            File file = new File(absolutePath);
            Log.e("errorTag", "=============currentDB=" + file.getAbsolutePath());
            Environment.getDataDirectory();
            // the project is imported as a new database named after the current time
            String databaseName = System.currentTimeMillis() + ".db";
            // For example, a clock value of 123456 gives 123456.db in the app's database folder.
            File databasePath = ActivityProjectManager.instance.getDatabasePath(databaseName);
            Log.e("errorTag", "=============newFile=" + databasePath.getAbsolutePath());
            AppUtils.copyFile(file, databasePath);
        } catch (Exception e2) {
            e2.printStackTrace();
            // A failed copy shows the load error toast, but the menu still closes and the list
            // still reloads below.
            Toast.makeText(activityProjectManager, R.string.load_save_error_load, Toast.LENGTH_SHORT).show();
        }
        this.dialog.dismiss();
        activityProjectManager.loadProjects();
    }
}
