/*
 * Shows the RelativeLayout tab and hides the scroll view tab when clicked. It then styles the two
 * tab labels as active and inactive from the editor's resources.
 */
package com.lorvovik.virtuino_hmi;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class TabSwitchClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final ScrollView scrollView;
    public final RelativeLayout layout;
    public final TextView activeTab, inactiveTab;

    public TabSwitchClickListener(RelativeLayout layout, ScrollView scrollView, TextView activeTab, TextView inactiveTab, ItemEditor editor) {
        this.editor = editor;
        this.scrollView = scrollView;
        this.layout = layout;
        this.activeTab = activeTab;
        this.inactiveTab = inactiveTab;
    }

    @Override
    public final void onClick(View view) {
        // Hides the scroll view before showing the layout, the reverse order from
        // TabSwitchAltListener2; both end in the same visibility.
        this.scrollView.setVisibility(View.INVISIBLE);
        this.layout.setVisibility(View.VISIBLE);
        ItemEditor editor = this.editor;
        Resources r = editor.resources;
        // Uses the drawables ending in 2, unlike the alternate and inverse listeners; the text
        // colours are the same.
        this.activeTab.setBackgroundDrawable(r.getDrawable(R.drawable.border_background_tab_active2));
        this.inactiveTab.setBackgroundDrawable(r.getDrawable(R.drawable.border_background_tab_no_active2));
        this.activeTab.setTextColor(r.getColor(R.color.textcolor_tab_active));
        this.inactiveTab.setTextColor(r.getColor(R.color.textcolor_tab_inactive));
    }
}
