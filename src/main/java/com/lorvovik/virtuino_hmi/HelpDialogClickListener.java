/*
 * Each click builds a new untitled Dialog from the dialog_help_json layout and shows it. Tapping
 * outside the dialog or the IV_back image dismisses it. Because a fresh dialog is created per
 * click, repeated clicks open separate instances.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class HelpDialogClickListener implements View.OnClickListener {
    public final Context context;

    public HelpDialogClickListener(ActivityServers activity) {
        this.context = activity;
    }

    @Override
    public final void onClick(View v) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help_json);
        dialog.setCanceledOnTouchOutside(true);

        View closeButton = (ImageView) dialog.findViewById(R.id.IV_back);
        // The shared AppUtils.touchListener handles touches, while the click listener below does
        // the dismissing.
        closeButton.setOnTouchListener(AppUtils.touchListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
