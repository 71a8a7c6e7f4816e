/*
 * Runs the action picked in a project's options menu. Item id 0 shares the project file through a
 * send intent limited to email apps. Item id 1 asks for confirmation and then deletes the file
 * with DeleteFileClickListener. Either way the options dialog closes afterwards, while any other
 * id does nothing and leaves it open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.IOException;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.MenuListItem;

public final class LoadSaveItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * The project file that the options dialog was opened for.
     */
    public final File file;
    public final Dialog dialog;
    public final ActivityLoadSave.FileListAdapter adapter;
    public final ListView listView;
    public LoadSaveItemClickListener(ActivityLoadSave.FileListAdapter adapter, ListView listView, File file, Dialog dialog)
    {
        this.adapter = adapter;
        this.listView = listView;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ActivityLoadSave activity = adapter.getActivity();
        MenuListItem item = (MenuListItem) listView.getItemAtPosition(position);
        final File targetFile;
        final Dialog optionsDialog;
        // Both finals are assigned on every path that reaches the dismiss below; the default case
        // returns before it.
        switch (item.id)
        {
            case 0: // Send project by email
            {
                targetFile = file;
                // Other apps get the project as a content URI of ProjectFileProvider, which serves
                // a copy of it in the cache folder. Without the copy nothing is sent.
                final File shared = new File(activity.getCacheDir(), targetFile.getName());
                try {
                    AppUtils.copyFile(targetFile, shared);
                } catch (IOException e) {
                    // When the copy fails nothing is sent, but the options dialog still closes.
                    optionsDialog = dialog;
                    break;
                }
                Intent intent;
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                // The mailto selector limits which apps can receive the intent to those handling
                // email, while the main send action still carries the attachment.
                intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Virtuino project");
                intent.putExtra(Intent.EXTRA_STREAM, ProjectFileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", shared));
                // Receiving apps need read permission on the content URI to open the attachment.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With no matching app the intent is skipped instead of failing in startActivity.
                if (intent.resolveActivity(activity.getPackageManager()) != null)
                {
                    activity.startActivity(intent);
                }
                optionsDialog = dialog;
                break;
            }
            case 1: // Delete project
            {
                targetFile = file;
                // The options dialog closes straight away, leaving the yes/no dialog open on its
                // own until it is answered.
                optionsDialog = dialog;
                Dialog deleteDialog = new Dialog(activity);
                TextView TV_del = (TextView) DialogHelper.setContentLayout(deleteDialog, Window.FEATURE_NO_TITLE, R.layout.dialog_info_yes_no, R.id.body);
                TV_del.setText(activity.resources.getString(R.string.load_save_delete_intro));
                TextView TV_yes = (TextView) deleteDialog.findViewById(R.id.TV_YES);
                TextView TV_no = (TextView) deleteDialog.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new DeleteFileClickListener(adapter, targetFile, deleteDialog));
                // No only closes the confirmation and keeps the file.
                TV_no.setOnClickListener(new CloseDialogListener(deleteDialog));
                deleteDialog.show();
                break;
            }
            default:
            {
                return;
            }
        }
        optionsDialog.dismiss();
    }
}
