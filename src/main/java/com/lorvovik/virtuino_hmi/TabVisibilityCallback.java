/*
 * Reacts to a change of the choice index by setting a relative layout's visibility and the
 * adapter's showValueOn flag together. Index 0 shows the layout with the flag off; any other index
 * removes the layout with the flag on.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import unnamed.ButtonGroupAdapter;

public final class TabVisibilityCallback implements StringChoiceView.OnIndexChangedListener {

    public final ButtonGroupAdapter adapter;
    public final RelativeLayout layout;
    public final ListView listView;

    public TabVisibilityCallback(final RelativeLayout relativeLayout, final ButtonGroupAdapter adapter, final ListView list) {
        layout = relativeLayout;
        this.adapter = adapter;
        listView = list;
    }

    @Override
    public void onIndexChanged(int value) {
        if (value == 0) {
            layout.setVisibility(View.VISIBLE);
            adapter.showValueOn = false;
            // Requests a rebuild and redraw of the list rows after the flag changes.
            listView.invalidateViews();
        } else {
            // GONE, unlike INVISIBLE, also gives up the space the layout took.
            layout.setVisibility(View.GONE);
            adapter.showValueOn = true;
            listView.invalidateViews();
        }

    }
}
