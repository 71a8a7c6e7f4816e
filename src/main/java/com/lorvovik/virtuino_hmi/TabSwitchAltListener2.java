/*
 * Switches a two-tab view to the tab whose content is the RelativeLayout. On click the layout
 * becomes visible and the scroll view invisible. The two tab labels then get active and inactive
 * backgrounds and text colours from the editor's resources.
 */
package com.lorvovik.virtuino_hmi;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class TabSwitchAltListener2 implements View.OnClickListener {
    public final ItemEditor editor;
    public final RelativeLayout layout;
    public final ScrollView scrollView;
    public final TextView activeTab, inactiveTab;

    public TabSwitchAltListener2(RelativeLayout layout, ScrollView scrollView, TextView activeTab, TextView inactiveTab, ItemEditor editor) {
        this.editor = editor;
        this.layout = layout;
        this.scrollView = scrollView;
        this.activeTab = activeTab;
        this.inactiveTab = inactiveTab;
    }

    @Override
    public final void onClick(View view) {
        this.layout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the scroll view's space in the layout while hidden.
        this.scrollView.setVisibility(View.INVISIBLE);
        ItemEditor editor = this.editor;
        Resources r = editor.resources;
        // Uses the first border drawable set; TabSwitchClickListener makes the same switch with
        // the set ending in 2.
        this.activeTab.setBackgroundDrawable(r.getDrawable(R.drawable.border_background_tab_active));
        this.inactiveTab.setBackgroundDrawable(r.getDrawable(R.drawable.border_background_tab_no_active));
        this.activeTab.setTextColor(r.getColor(R.color.textcolor_tab_active));
        this.inactiveTab.setTextColor(r.getColor(R.color.textcolor_tab_inactive));
    }
}
