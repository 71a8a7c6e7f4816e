/*
 * Switches a two-tab panel to its scrolling page. It shows the ScrollView, hides the
 * RelativeLayout, and restyles the two tab labels from the editor's resources with the plain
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

public final class TabSwitchListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final ScrollView scrollView;
    public final RelativeLayout layout;
    public final TextView activeTab;
    public final TextView inactiveTab;

    public TabSwitchListener(RelativeLayout relativeLayout, ScrollView scrollView, TextView textView, TextView textView2, ItemEditor itemEditor) {
        this.editor = itemEditor;
        this.scrollView = scrollView;
        this.layout = relativeLayout;
        this.activeTab = textView;
        this.inactiveTab = textView2;
    }

    @Override
    public final void onClick(View view) {

        scrollView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE leaves the hidden layout's space reserved in the parent.
        layout.setVisibility(View.INVISIBLE);

        Resources resources = editor.resources;
        // The clicked view is not consulted, so the styling always goes to the two TextViews given
        // at construction.
        Drawable background = resources.getDrawable(R.drawable.border_background_tab_active);
        activeTab.setBackgroundDrawable(background);
        background = resources.getDrawable(R.drawable.border_background_tab_no_active);
        inactiveTab.setBackgroundDrawable(background);
        // Text colours follow the same active/inactive split as the backgrounds.
        activeTab.setTextColor(resources.getColor(R.color.textcolor_tab_active));
        inactiveTab.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
    }
}
