/*
 * Leaves edit mode when clicked: hides the custom table layout, clears the edit flag, resets the
 * panel background, stores the flag, then refreshes the toolbar and panels.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class ClosePanelClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ActivityMain.customTableLayout.setVisibility(View.GONE);
        ActivityMain.editMode = false;
        ActivityMain.setPanelBackground(false);
        ActivityMain.saveEditMode(ActivityMain.appContext, ActivityMain.editMode);
        ActivityMain.refreshToolbar();
        ActivityMain.refreshPanelsState();
    }
}
