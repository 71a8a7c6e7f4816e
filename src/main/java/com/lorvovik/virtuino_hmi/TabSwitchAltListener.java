/*
 * Switches a two-tab panel to its scrolling page. The ScrollView is shown, the RelativeLayout is
 * hidden, and the two tab labels are restyled from the editor's resources, using the second set of
 * active and inactive tab backgrounds.
 */
package com.lorvovik.virtuino_hmi;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class TabSwitchAltListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final ScrollView scrollView;
    public final RelativeLayout layout;
    public final TextView activeTab;
    public final TextView inactiveTab;

    public TabSwitchAltListener(RelativeLayout relativeLayout, ScrollView scrollView, TextView textView, TextView textView2, ItemEditor itemEditor) {
        this.editor = itemEditor;
        this.scrollView = scrollView;
        this.layout = relativeLayout;
        this.activeTab = textView;
        this.inactiveTab = textView2;
    }

    @Override
    public final void onClick(View view) {
        scrollView.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, so the hidden page still keeps its space in the parent.
        layout.setVisibility(View.INVISIBLE);

        Resources resources = editor.resources;
        // The clicked view is not consulted, so the active style always goes to the activeTab
        // given at construction, and each tab gets its own getDrawable call.
        Drawable background = resources.getDrawable(R.drawable.border_background_tab_active2);
        activeTab.setBackgroundDrawable(background);
        background = resources.getDrawable(R.drawable.border_background_tab_no_active2);
        inactiveTab.setBackgroundDrawable(background);
        // Text colours follow the same active/inactive split as the backgrounds.
        activeTab.setTextColor(resources.getColor(R.color.textcolor_tab_active));
        inactiveTab.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
    }
}
