/*
 * Switches the editor to the tab whose content is the RelativeLayout. It shows that layout, hides
 * the ScrollView and restyles the two tab headers. TabSwitchClickListener3 does the reverse with
 * the same resources.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class TabSwitchClickListener22 implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final RelativeLayout layout;
    public final ScrollView scrollView;
    public final TextView activeTab;
    public final TextView inactiveTab;

    public TabSwitchClickListener22(
            RelativeLayout layout, ScrollView scrollView,
            TextView activeTab, TextView inactiveTab, ItemEditor itemEditor
    ) {
        this.itemEditor = itemEditor;
        this.layout = layout;
        this.scrollView = scrollView;
        this.activeTab = activeTab;
        this.inactiveTab = inactiveTab;
    }

    @Override
    public void onClick(View view) {
        layout.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden scroll view takes no space.
        scrollView.setVisibility(View.GONE);

        // activeTab and inactiveTab are fixed for each listener, so the other header needs its own
        // listener with the roles swapped.
        activeTab.setBackgroundDrawable(itemEditor.resources.getDrawable(R.drawable.border_background_tab_active));
        inactiveTab.setBackgroundDrawable(itemEditor.resources.getDrawable(R.drawable.border_background_tab_no_active));
        activeTab.setTextColor(itemEditor.resources.getColor(R.color.textcolor_tab_active));
        inactiveTab.setTextColor(itemEditor.resources.getColor(R.color.textcolor_tab_inactive));
    }
}
