/*
 * Switches the editor to the relative layout page. The scroll view is hidden with INVISIBLE,
 * keeping its space, and the layout is shown. The two tab labels are then restyled from the
 * editor's resources.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class ShowSecondTabClickListener implements View.OnClickListener {
    public final TextView activeTab;
    public final RelativeLayout layout;
    public final ScrollView scrollView;
    public final TextView inactiveTab;
    public final ItemEditor itemEditor;

    public ShowSecondTabClickListener(RelativeLayout relativeLayout, ScrollView scrollView, TextView textView, TextView textView2, ItemEditor editor) {

        this.itemEditor = editor;
        this.scrollView = scrollView;
        this.layout = relativeLayout;
        this.activeTab = textView;
        this.inactiveTab = textView2;
    }

    @Override
    public final void onClick(View v) {
        this.scrollView.setVisibility(View.INVISIBLE);
        // 0 is View.VISIBLE.
        this.layout.setVisibility(0);
        // The styling is the same as in ShowFirstTabClickListener, so which label looks active
        // depends only on argument order: the tab passed third is drawn as active.
        this.activeTab.setBackgroundDrawable(this.itemEditor.resources.getDrawable(R.drawable.border_background_tab_active2));
        this.inactiveTab.setBackgroundDrawable(this.itemEditor.resources.getDrawable(R.drawable.border_background_tab_no_active2));
        this.activeTab.setTextColor(this.itemEditor.resources.getColor(R.color.textcolor_tab_active));
        this.inactiveTab.setTextColor(this.itemEditor.resources.getColor(R.color.textcolor_tab_inactive));
    }
}
