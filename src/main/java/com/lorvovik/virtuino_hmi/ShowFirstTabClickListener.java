/*
 * Switches the editor to the scroll view page. The scroll view becomes visible and the relative
 * layout is hidden with INVISIBLE, so it keeps its layout space. The two tab labels then get
 * active and inactive backgrounds and text colors from the editor's resources.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class ShowFirstTabClickListener implements View.OnClickListener {
    public final TextView activeTab;
    public final RelativeLayout layout;
    public final ScrollView scrollView;
    public final TextView inactiveTab;
    public final ItemEditor itemEditor;

    public ShowFirstTabClickListener(RelativeLayout relativeLayout, ScrollView scrollView, TextView textView, TextView textView2, ItemEditor editor) {


        this.itemEditor = editor;
        this.scrollView = scrollView;
        this.layout = relativeLayout;
        this.activeTab = textView;
        this.inactiveTab = textView2;
    }

    @Override
    public final void onClick(View v) {
        // 0 is View.VISIBLE.
        this.scrollView.setVisibility(0);
        this.layout.setVisibility(View.INVISIBLE);
        // The third constructor argument always gets the active look, so the caller must pass the
        // clicked tab there.
        this.activeTab.setBackgroundDrawable(this.itemEditor.resources.getDrawable(R.drawable.border_background_tab_active2));
        this.inactiveTab.setBackgroundDrawable(this.itemEditor.resources.getDrawable(R.drawable.border_background_tab_no_active2));
        this.activeTab.setTextColor(this.itemEditor.resources.getColor(R.color.textcolor_tab_active));
        this.inactiveTab.setTextColor(this.itemEditor.resources.getColor(R.color.textcolor_tab_inactive));
    }
}
