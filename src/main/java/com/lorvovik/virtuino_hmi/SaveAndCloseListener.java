/*
 * Resets the recorded extremes of the ValueDisplayView held in state.config and closes the dialog.
 * Min and max time both become the current sample time, and min and max value both become the
 * current value, after which GlobalState.enabled is cleared. With a positive mode, a PinKeyboard
 * at that level must confirm first; zero or a negative mode resets at once.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public final class SaveAndCloseListener implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;
    public final GlobalState state;
    public final int mode;
    public final PinSettings target;

    public SaveAndCloseListener(GlobalState globalState, int i, Context context, PinSettings pinSettings, Dialog dialog) {

        this.state = globalState;
        this.mode = i;
        this.context = context;
        this.target = pinSettings;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int level = this.mode;
        if (level > 0) {

            // Runs only when the keyboard calls onAction, and performs the same reset as the
            // direct branch.
            PinKeyboard.KeyboardListener listener = new PinKeyboard.KeyboardListener() {
                @Override
                public final void onAction() {
                    // state.config.view must be a ValueDisplayView, or the cast throws.
                    ValueDisplayView displayView = (ValueDisplayView)state.config.view;
                    int time = displayView.sample.time;
                    displayView.maxTime = time;
                    displayView.minTime = time;
                    displayView.minValue = displayView.currentValue;
                    displayView.maxValue = displayView.currentValue;
                    dialog.dismiss();
                    GlobalState.enabled = false;
                }
            };
            Context ctx = this.context;
            PinSettings settings = this.target;
            PinKeyboard keyboard = new PinKeyboard(ctx, settings, level, true, listener);
            keyboard.show();
        } else {
            ValueDisplayView displayView = (ValueDisplayView)this.state.config.view;
            int time = displayView.sample.time;
            displayView.maxTime = time;
            displayView.minTime = time;
            displayView.minValue = displayView.currentValue;
            displayView.maxValue = displayView.currentValue;
            this.dialog.dismiss();
            GlobalState.enabled = false;
        }

    }
}
