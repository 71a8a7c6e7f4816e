/*
 * Does the reverse of the other tab listeners. On click the scroll view becomes visible and the
 * RelativeLayout invisible. The label passed as activeTab gets the active background and text
 * colour, and inactiveTab gets the inactive ones.
 */
package com.lorvovik.virtuino_hmi;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class TabSwitchInverseListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final ScrollView scrollView;
    public final RelativeLayout layout;
    public final TextView activeTab, inactiveTab;

    public TabSwitchInverseListener(RelativeLayout layout, ScrollView scrollView, TextView activeTab, TextView inactiveTab, ItemEditor editor) {
        this.editor = editor;
        this.scrollView = scrollView;
        this.layout = layout;
        this.activeTab = activeTab;
        this.inactiveTab = inactiveTab;
    }

    @Override
    public final void onClick(View view) {
        this.scrollView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the layout's space, so switching tabs does not resize the container.
        this.layout.setVisibility(View.INVISIBLE);
        ItemEditor editor = this.editor;
        Resources r = editor.resources;
        // Same drawable set as TabSwitchAltListener2, so tabs switched by these two listeners keep
        // the same look.
        this.activeTab.setBackgroundDrawable(r.getDrawable(R.drawable.border_background_tab_active));
        this.inactiveTab.setBackgroundDrawable(r.getDrawable(R.drawable.border_background_tab_no_active));
        this.activeTab.setTextColor(r.getColor(R.color.textcolor_tab_active));
        this.inactiveTab.setTextColor(r.getColor(R.color.textcolor_tab_inactive));
    }
}
