/*
 * Reacts to a tap in a file menu list by reading the tapped MenuListItem's id and running the
 * matching action on the ActivityValueViewer it was given. Load and the three save entries open a
 * system document picker through startActivityForResult, each with its own request code, so the
 * activity's result handler does the actual file work. The save entries first refuse with a toast
 * when there is nothing to write. The two delete entries ask through ClassSelectorYesNo and act
 * only inside its callback. The dialog is dismissed on the launching paths and on confirmed
 * actions, while the toast paths for empty data return and leave it open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.MenuListItem;

/**
 * Handles the file menu by MenuListItem.id. Each document request uses its own request code so
 * the results can be told apart.
 */
public final class FileOptionClickListener implements AdapterView.OnItemClickListener {
    // <editor-fold defaultstate="collapsed" desc="Properties">
    public final ActivityValueViewer activity;
    /**
     * The list the menu items come from; the position passed to onItemClick indexes into it.
     */
    public final ListView listView;
    /**
     * The menu dialog closed after an action; the confirmation callbacks below also use it.
     */
    public final Dialog dialog; // </editor-fold>

    public FileOptionClickListener(ActivityValueViewer ctx, ListView listView, Dialog dialog) {
        this.activity = ctx;
        this.listView = listView;
        this.dialog = dialog;
    }

    /**
     * Looks up the tapped item by position rather than by the id argument, then dispatches on
     * MenuListItem.id; an id that matches no case does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        MenuListItem menuItem = (MenuListItem) this.listView.getItemAtPosition(position);
        Dialog dialog = this.dialog;
        ActivityValueViewer activity = this.activity;
        switch (menuItem.id) {
            case ActivityValueViewer.MENU_LOAD:
                int code = ActivityValueViewer.ZERO;
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), ActivityValueViewer.FILE_CHOOSER_OPEN);
                dialog.dismiss();
                return;
            case ActivityValueViewer.MENU_SAVE:
                // Without a database helper there is nothing to save from, so the tap is ignored
                // and the menu stays open.
                if (activity.dbHelper == null) return;
                // This entry checks the row count in the database, while the next two entries
                // check the in-memory values list.
                if (activity.dbHelper.getValuesCount() == 0) {
                    AppUtils.showToast(activity, activity.resources.getString(R.string.fileViewer_filter_empty_file));
                    return;
                } else {
                    // CREATE_DOCUMENT lets the user pick where to write. The suggested name is
                    // "data" followed by ActivityMain.extensionVrb, and the result returns under
                    // FILE_CHOOSER_SAVE.
                    intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.TITLE", "data" + ActivityMain.extensionVrb);
                    activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), ActivityValueViewer.FILE_CHOOSER_SAVE);
                    dialog.dismiss();
                    return;
                }
            case ActivityValueViewer.MENU_SAVE2:
                // Checks the in-memory values list rather than the database count; the picker
                // result returns under FILE_CHOOSER_SAVE2.
                if (activity.values.size() == 0) {
                    AppUtils.showToast(activity, activity.resources.getString(R.string.fileViewer_empty_list));
                    return;
                } else {
                    intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.TITLE", "data" + ActivityMain.extensionVrb);
                    activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), ActivityValueViewer.FILE_CHOOSER_SAVE2);
                    dialog.dismiss();
                    return;
                }
            case ActivityValueViewer.MENU_SAVE_EXCEL:
                if (activity.values.size() == 0) {
                    AppUtils.showToast(activity, activity.resources.getString(R.string.fileViewer_empty_list));
                    return;
                } else {
                    intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/vnd.ms-excel"});
                    intent.putExtra("android.intent.extra.TITLE", "data.xls");
                    activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), ActivityValueViewer.FILE_CHOOSER_SAVE_EXCEL);
                    dialog.dismiss();
                    return;
                }
            case ActivityValueViewer.MENU_DELETE:
                // Confirmation is offered only when the list is non-empty and a helper exists;
                // otherwise a toast is shown and nothing is deleted.
                if (activity.values.size() != 0 && activity.dbHelper != null) {
                    new ClassSelectorYesNo(activity, activity.resources.getString(R.string.fileViewer_delete_values_intro),
                            new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                                @Override
                                public void onSelect(int value) {
                                    // Only the answer value 100 goes on to delete; any other value
                                    // just closes the menu.
                                    if (value == 100) {
                                        SQLiteOpenHelper helper = activity.dbHelper;
                                        ArrayList values = activity.values;
                                        // Checked again when the answer arrives, since the
                                        // callback runs some time after the check above.
                                        if (values != null && values.size() != 0) {
                                            SQLiteDatabase db = helper.getWritableDatabase();
                                            // delete the listed rows in batches of 100 ids
                                            String[] ids = new String[100];
                                            // index walks the whole list, and batchCount counts
                                            // the slots filled in the current batch.
                                            int index = 0;
                                            int batchCount = 0;
                                            while (index < values.size()) {
                                                ids[batchCount] = "" + ((ClassStatUnit) values.get(index)).ID;
                                                index++;
                                                batchCount++;
                                                // A batch is written when it holds 100 ids or when
                                                // the last item has been added. Example: 250 values
                                                // are written after items 100, 200 and 250, which
                                                // makes three DELETE statements, the last with 50
                                                // ids.
                                                if (batchCount != 100 && index != values.size()) {
                                                    continue;
                                                }
                                                // Each batch becomes one comma-separated list inside
                                                // the IN clause.
                                                String idList = TextUtils.join(", ", ids);
                                                try {
                                                    // Each batch runs in its own transaction.
                                                    // setTransactionSuccessful is reached only if
                                                    // execSQL returns, and endTransaction in finally
                                                    // commits or rolls back that batch alone. A failure
                                                    // becomes a toast and the loop goes on with the next
                                                    // batch, so batches already committed stay deleted.
                                                    db.beginTransaction();
                                                    try {
                                                        db.execSQL("DELETE FROM statUnit WHERE ID IN (" + idList + ");");
                                                        db.setTransactionSuccessful();
                                                    } finally {
                                                        db.endTransaction();
                                                    }
                                                } catch (Exception e) {
                                                    AppUtils.showToast(ActivityMain.appContext, e.getMessage());
                                                }
                                                // A fresh array is used for each batch so ids from
                                                // the previous batch are not carried over.
                                                ids = new String[100];
                                                batchCount = 0;
                                            }
                                            db.close();
                                        }
                                        // The list is reloaded after the delete attempt, even if
                                        // some batch failed.
                                        activity.reloadValues();
                                    }
                                    // The menu closes whatever the answer was.
                                    dialog.dismiss();
                                }
                            });
                    return;
                } else {
                    AppUtils.showToast(activity, activity.resources.getString(R.string.fileViewer_empty_list));
                    return;
                }
            case ActivityValueViewer.MENU_LOCK:
                // Flips the activity's unlocked flag and shows the icon that matches the new
                // state.
                if (activity.unlocked) {
                    activity.unlocked = false;
                    activity.lockStatusView.setImageResource(R.drawable.icon_lock_list);
                } else {
                    activity.unlocked = true;
                    activity.lockStatusView.setImageResource(R.drawable.icon_unlock_list);
                }
                dialog.dismiss();
                return;
            // Adds demo values through the helper and reloads. Any exception becomes a toast,
            // including the one a null dbHelper would cause here.
            case 7:
                try {
                    activity.dbHelper.createDemoValues(362);
                    activity.reloadValues();
                } catch (Exception e) {
                    AppUtils.showToast(activity, e.getMessage());
                }
                dialog.dismiss();
                return;
            case ActivityValueViewer.MENU_DELETE_FILE:
                // Asks first. On the answer 100, the file at databasePath is deleted if it exists
                // and the activity finishes; any other answer leaves this menu open.
                new ClassSelectorYesNo(activity, this.activity.resources.getString(R.string.public_delete_file),
                        new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int value) {
                                if (value == 100) {
                                    try {
                                        File file = new File(activity.databasePath);
                                        if (file.exists()) {
                                            // The result of delete is not checked, so the activity
                                            // finishes whether or not the file was removed.
                                            file.delete();
                                        }
                                        dialog.dismiss();
                                        activity.finish();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        });
                return;
        }
    }
}
