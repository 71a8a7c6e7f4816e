/*
 * Item-click listener whose handler does nothing, so taps on the list it is set on have no effect.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {

    public NoOpItemClickListener() {
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
