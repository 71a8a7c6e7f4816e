/*
 * Switches a two-tab panel to the relative layout tab. It shows the layout, hides the scroll view,
 * and restyles the two tab labels with the active and inactive backgrounds and text colours taken
 * from the editor's resources.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class TabSwitchNoHeaderListener implements View.OnClickListener {

    public final TextView tabActive;
    public final ScrollView scrollView;
    public final RelativeLayout layout;
    public final TextView tabInactive;
    public final ItemEditor itemEditor;

    public TabSwitchNoHeaderListener(final RelativeLayout relativeLayout, final ScrollView sv, final TextView ta, final TextView ti, final ItemEditor itemEditor) {
        this.itemEditor = itemEditor;
        layout = relativeLayout;
        scrollView = sv;
        tabActive = ta;
        tabInactive = ti;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.VISIBLE);
        // INVISIBLE hides the scroll view but keeps its space in the parent, unlike GONE.
        scrollView.setVisibility(View.INVISIBLE);
        // tabActive always gets the active style and tabInactive the inactive one, so the caller
        // decides which label is which when building the listener.
        tabActive.setBackgroundDrawable(itemEditor.resources.getDrawable(R.drawable.border_background_tab_active));
        tabInactive.setBackgroundDrawable(itemEditor.resources.getDrawable(R.drawable.border_background_tab_no_active));
        tabActive.setTextColor(itemEditor.resources.getColor(R.color.textcolor_tab_active));
        tabInactive.setTextColor(itemEditor.resources.getColor(R.color.textcolor_tab_inactive));
    }
}
