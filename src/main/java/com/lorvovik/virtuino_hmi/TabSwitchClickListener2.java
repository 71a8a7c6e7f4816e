/*
 * Switches a two-tab panel to the scroll view tab. It shows the scroll view, hides the relative
 * layout, and restyles the two tab labels with the active and inactive backgrounds and text
 * colours taken from the editor's resources.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class TabSwitchClickListener2 implements View.OnClickListener {

    public final ItemEditor itemEditor;
    public final ScrollView scrollView;
    public final RelativeLayout layout;
    public final TextView tabActive;
    public final TextView tabInactive;

    public TabSwitchClickListener2(final RelativeLayout relativeLayout, final ScrollView sv, final TextView ta, final TextView ti, final ItemEditor itemEditor) {
        this.itemEditor = itemEditor;
        scrollView = sv;
        layout = relativeLayout;
        tabActive = ta;
        tabInactive = ti;
    }

    @Override
    public void onClick(View v) {
        scrollView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the layout but keeps its space in the parent, unlike GONE.
        layout.setVisibility(View.INVISIBLE);
        // tabActive always gets the active style and tabInactive the inactive one, so the caller
        // decides which label is which when building the listener.
        tabActive.setBackgroundDrawable(itemEditor.resources.getDrawable(R.drawable.border_background_tab_active));
        tabInactive.setBackgroundDrawable(itemEditor.resources.getDrawable(R.drawable.border_background_tab_no_active));
        tabActive.setTextColor(itemEditor.resources.getColor(R.color.textcolor_tab_active));
        tabInactive.setTextColor(itemEditor.resources.getColor(R.color.textcolor_tab_inactive));
    }
}
