/*
 * Switches the editor to the tab whose content is the ScrollView. It shows the scroll view, hides
 * the RelativeLayout and marks activeTab as selected and inactiveTab as not.
 * TabSwitchClickListener22 does the opposite switch.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class TabSwitchClickListener3 implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final ScrollView scrollView;
    public final RelativeLayout layout;
    public final TextView activeTab;
    public final TextView inactiveTab;

    public TabSwitchClickListener3(
            RelativeLayout layout, ScrollView scrollView,
            TextView activeTab, TextView inactiveTab, ItemEditor itemEditor
    ) {
        this.itemEditor = itemEditor;
        this.scrollView = scrollView;
        this.layout = layout;
        this.activeTab = activeTab;
        this.inactiveTab = inactiveTab;
    }

    @Override
    public void onClick(View view) {
        scrollView.setVisibility(View.VISIBLE);
        // GONE, so the hidden layout takes no space.
        layout.setVisibility(View.GONE);

        // Both headers are restyled on every click, so repeated clicks leave the same state.
        activeTab.setBackgroundDrawable(itemEditor.resources.getDrawable(R.drawable.border_background_tab_active));
        inactiveTab.setBackgroundDrawable(itemEditor.resources.getDrawable(R.drawable.border_background_tab_no_active));
        activeTab.setTextColor(itemEditor.resources.getColor(R.color.textcolor_tab_active));
        inactiveTab.setTextColor(itemEditor.resources.getColor(R.color.textcolor_tab_inactive));
    }
}
