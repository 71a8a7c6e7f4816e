package com.lorvovik.virtuino_hmi;

import android.view.View;

/**
 * Does nothing on click. It serves as the load button of the recorder selector.
 */
public final class LoadClickListener implements View.OnClickListener {

    // the load button has no action
    @Override
    public final void onClick(View view) {
    }
}
