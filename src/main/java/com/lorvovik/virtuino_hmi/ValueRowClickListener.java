/*
 * Responds to a click on a program editor row. When no server is found for the item's columns, it
 * only shows a toast. Otherwise, if the item's visible value is positive, it starts a
 * FileTransferTask and switches the row's views when the task reports completion; at zero or below
 * it switches them at once. The switch shows the container, hides the icon while keeping its
 * space, removes the label, and clears the editor's listReady flag.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class ValueRowClickListener implements View.OnClickListener {
    public final RelativeLayout container;
    public final ImageView icon;
    public final ProgramEditor owner;
    public final TextView label;

    public ValueRowClickListener(ProgramEditor programEditor, RelativeLayout relativeLayout, ImageView imageView, TextView textView) {
        this.owner = programEditor;
        this.container = relativeLayout;
        this.icon = imageView;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        ProgramEditor programEditor = this.owner;
        // Without a matching server nothing is transferred and the row's views stay as they were.
        if (ActivityMain.findServer(programEditor.item.columns) == null) {
            AppUtils.showToast(programEditor.context, programEditor.resources.getString(R.string.prog_no_server_connected));
            return;
        }
        final ProgramEditor programEditor2 = this.owner;
        int i = programEditor2.item.visible;
        if (i > 0) {
            // The listener captures the editor, so the views change and listReady resets only once
            // the transfer reports completion.
            new FileTransferTask(programEditor2.context, programEditor2.database, i, true, new FileTransferTask.OnCompleteListener() {
                @Override
                public final void onComplete() {
                    // 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE.
                    ValueRowClickListener.this.container.setVisibility(0);
                    ValueRowClickListener.this.icon.setVisibility(4);
                    ValueRowClickListener.this.label.setVisibility(8);
                    programEditor2.listReady = false;
                }
            }).launch();
            return;
        }
        // The same view changes as in onComplete, applied at once because there is nothing to
        // transfer.
        this.icon.setVisibility(4);
        this.container.setVisibility(0);
        this.label.setVisibility(8);
        programEditor2.listReady = false;
    }
}
