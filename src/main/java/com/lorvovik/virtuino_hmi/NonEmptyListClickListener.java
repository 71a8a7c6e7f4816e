/*
 * Resets the alarm with flag true on click, but only when the list held from construction has at
 * least one item. An empty list does nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import java.util.ArrayList;

public final class NonEmptyListClickListener implements android.view.View.OnClickListener {
    public final ArrayList items;

    public NonEmptyListClickListener(ArrayList items) {
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        if (items.size() > 0) {
            ActivityMain.resetAlarm(true);
        }
    }
}
