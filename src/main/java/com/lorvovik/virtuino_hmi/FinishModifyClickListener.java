package com.lorvovik.virtuino_hmi;

import android.view.View;

/**
 * The finish icon of the modify bar ends the modify-parameters mode and hides the bar.
 */
public final class FinishModifyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ActivityMain.modifyMode = false;
        ActivityMain.modifyLayout.setVisibility(View.INVISIBLE);
        ActivityMain.refreshPanelsState();
    }
}
