/*
 * Switches between two tab pages when a tab label is clicked. It walks every child of the tab bar,
 * giving the clicked child (matched by view id) the active background and every other child the
 * inactive one. For the clicked child, the first page is visible only if its id is TV_tab0 and the
 * second only if it is TV_tab1, so clicking any other child of the bar hides both pages.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;

public final class TabClickListener implements View.OnClickListener {
    public final RelativeLayout tabBar;
    public final RelativeLayout tab0Content;
    public final RelativeLayout tab1Content;

    public TabClickListener(RelativeLayout tabBar,
                     RelativeLayout tab0Content,
                     RelativeLayout tab1Content) {
        this.tabBar = tabBar;
        this.tab0Content = tab0Content;
        this.tab1Content = tab1Content;
    }

    @Override
    public void onClick(View view) {
        ViewGroup group = tabBar;
        int childCount = group.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);

            if (child.getId() == view.getId()) {
                child.setBackgroundResource(R.drawable.border_background_tab_active);

                int id = child.getId();
                tab0Content.setVisibility(id == R.id.TV_tab0 ? View.VISIBLE : View.GONE);
                tab1Content.setVisibility(id == R.id.TV_tab1 ? View.VISIBLE : View.GONE);

            } else {
                child.setBackgroundResource(R.drawable.border_background_tab_no_active);
            }
        }
    }
}
