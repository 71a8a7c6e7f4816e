/*
 * Handles a tap in the file browser's list: it takes the tapped File, closes the dialog, then
 * passes the file to the browser's callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;

/**
 * Closes the file browser and hands the tapped file to its callback.
 */
public final class FileSelectListener implements AdapterView.OnItemClickListener {
    public final FileBrowserDialog browser;
    public final ListView listView;
    public final Dialog dialog;

    public FileSelectListener(FileBrowserDialog browser, ListView listView, Dialog dialog) {
        this.browser = browser;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold File items, since the item is cast without a check.
        File file = (File) listView.getItemAtPosition(position);
        dialog.dismiss();
        // With no callback set, the tap only closes the dialog.
        if (browser.onFileSelectedCallback != null) browser.onFileSelectedCallback.onFileSelected(file);
    }
}
