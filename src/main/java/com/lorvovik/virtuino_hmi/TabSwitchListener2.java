/*
 * Switches a two-tab panel to its RelativeLayout page, the reverse of TabSwitchListener. The
 * layout is shown, the ScrollView is hidden, and the two tab labels are restyled from the editor's
 * resources with the same active and inactive backgrounds.
 */
package com.lorvovik.virtuino_hmi;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class TabSwitchListener2 implements View.OnClickListener {
    public final ItemEditor editor;
    public final RelativeLayout layout;
    public final ScrollView scrollView;
    public final TextView activeTab;
    public final TextView inactiveTab;

    public TabSwitchListener2(RelativeLayout relativeLayout, ScrollView scrollView, TextView textView, TextView textView2, ItemEditor itemEditor) {
        this.editor = itemEditor;
        this.layout = relativeLayout;
        this.scrollView = scrollView;
        this.activeTab = textView;
        this.inactiveTab = textView2;
    }

    @Override
    public final void onClick(View view) {
        layout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the ScrollView's space in the parent, unlike GONE.
        scrollView.setVisibility(View.INVISIBLE);

        Resources resources = editor.resources;
        // The view passed to onClick is ignored, so the active style always goes to the activeTab
        // given at construction.
        Drawable background = resources.getDrawable(R.drawable.border_background_tab_active);
        activeTab.setBackgroundDrawable(background);
        background = resources.getDrawable(R.drawable.border_background_tab_no_active);
        inactiveTab.setBackgroundDrawable(background);
        // Text colours mirror the background split.
        activeTab.setTextColor(resources.getColor(R.color.textcolor_tab_active));
        inactiveTab.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
    }
}
