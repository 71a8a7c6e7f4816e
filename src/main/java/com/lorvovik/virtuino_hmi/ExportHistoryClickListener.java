package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

/**
 * The alarm settings dialog's export action: asks for a file name in the excel folder and writes
 * the alarm history there (FileExporter), then closes the settings dialog.
 */
public final class ExportHistoryClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final Dialog dialog;

    public ExportHistoryClickListener(ActivityMain activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        new ClassSelectorSaveFile(activity, ActivityMain.excel_folder, "", ActivityMain.extensionXls, "", new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String filename) {
                new FileExporter(activity).exportToFile(filename);
                dialog.dismiss();
            }
        });
    }
}
