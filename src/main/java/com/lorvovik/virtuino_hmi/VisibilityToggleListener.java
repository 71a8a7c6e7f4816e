/*
 * Reacts to a StringChoiceView's selected index. Index 0 shows the layout and clears the adapter's
 * showExtra flag; any other index hides the layout with GONE and sets the flag.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import unnamed.RotarySwitchAdapter;

public final class VisibilityToggleListener implements StringChoiceView.OnIndexChangedListener {
    public final ListView listView;
    public final RotarySwitchAdapter list;
    public final RelativeLayout layout;

    public VisibilityToggleListener( RelativeLayout relativeLayout, RotarySwitchAdapter rotarySwitchAdapter2, ListView listView3) {
        this.layout = relativeLayout;
        this.list = rotarySwitchAdapter2;
        this.listView = listView3;
    }

    @Override
    public final void onIndexChanged(int i) {
        if (i == 0) {
            this.layout.setVisibility(View.VISIBLE);
            this.list.showExtra = false;
            // invalidateViews redraws the visible rows so they reflect the new flag.
            this.listView.invalidateViews();
            return;
        }
        this.layout.setVisibility(View.GONE);
        this.list.showExtra = true;
        this.listView.invalidateViews();
    }
}
