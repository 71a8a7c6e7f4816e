package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * The project logo of the main menu opens the project creator's page (email and website).
 */
public final class ProjectLogoClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public ProjectLogoClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        ActivityMain.appContext.startActivity(new Intent(ActivityMain.appContext, ActivityAboutUserViewer.class));
    }
}
