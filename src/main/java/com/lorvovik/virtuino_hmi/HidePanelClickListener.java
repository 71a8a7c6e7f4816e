/*
 * Clears the global busy flag when clicked and hides the modify layout, which still keeps its
 * space on screen.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class HidePanelClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ActivityMain.busy = false;
        ActivityMain.modifyLayout.setVisibility(View.INVISIBLE);
    }
}
