/*
 * Item-click handler whose body is empty, so tapping a row in the history list has no effect.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
