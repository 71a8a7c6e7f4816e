/*
 * Each click builds and shows a new title-less help dialog from dialog_help_json2, so repeated
 * clicks stack separate dialogs. The dialog closes on a touch outside it or through its back
 * button, which HelpDialogDismissListener handles.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class HelpJsonDialogListener implements View.OnClickListener {
    public final Context context;

    public HelpJsonDialogListener(ActivityServers serversActivity) {
        this.context = serversActivity;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = new Dialog(this.context);
        // Window.FEATURE_NO_TITLE must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help_json2);
        dialog.setCanceledOnTouchOutside(true);
        // The cast requires IV_back to be an ImageView in the layout, and a missing id makes the
        // next line throw.
        View backButton = (ImageView) dialog.findViewById(R.id.IV_back);
        backButton.setOnTouchListener(AppUtils.touchEffect);
        backButton.setOnClickListener(new HelpDialogDismissListener(dialog));
        dialog.show();
    }
}
