/*
 * Switches content panes when a tab in a tab bar is clicked. Every child of tabLine is restyled:
 * the one whose id equals the clicked view's id gets the active background, and all others get the
 * inactive one. For the matching tab, each pane is shown only when that tab's id is the one tied
 * to the pane (TV_tab0 to TV_tab3) and set GONE otherwise.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;

public final class TabClickListener implements View.OnClickListener {
    public final RelativeLayout tabLine;
    public final RelativeLayout paramsPane;
    public final RelativeLayout authPane;
    public final RelativeLayout headerPane;
    public final RelativeLayout bodyPane;

    public TabClickListener(RelativeLayout tabLine,
                     RelativeLayout paramsPane,
                     RelativeLayout authPane,
                     RelativeLayout headerPane,
                     RelativeLayout bodyPane) {
        this.tabLine = tabLine;
        this.paramsPane = paramsPane;
        this.authPane = authPane;
        this.headerPane = headerPane;
        this.bodyPane = bodyPane;
    }

    /**
     * The two-tab form (ActivityVariable): TV_tab0 shows tab0Content and TV_tab1 tab1Content.
     */
    public TabClickListener(RelativeLayout tabBar,
                     RelativeLayout tab0Content,
                     RelativeLayout tab1Content) {
        // The header and body panes are null here, and onClick skips null panes, so only the first
        // two panes are switched.
        this(tabBar, tab0Content, tab1Content, null, null);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabLine.getChildCount(); i++) {
            View tabView = tabLine.getChildAt(i);
            // Panes change only inside this matching branch. A click from a view whose id matches
            // no child therefore marks every tab inactive and leaves the panes as they were.
            if (tabView.getId() == view.getId()) {
                tabView.setBackgroundResource(R.drawable.border_background_tab_active);
                int tabId = tabView.getId();
                // Example: clicking TV_tab2 sets the params and auth panes GONE and shows the
                // header pane, when it exists.
                paramsPane.setVisibility(tabId == R.id.TV_tab0 ? View.VISIBLE : View.GONE);
                authPane.setVisibility(tabId == R.id.TV_tab1 ? View.VISIBLE : View.GONE);
                if (headerPane != null) headerPane.setVisibility(tabId == R.id.TV_tab2 ? View.VISIBLE : View.GONE);
                if (bodyPane != null) bodyPane.setVisibility(tabId == R.id.TV_tab3 ? View.VISIBLE : View.GONE);
            } else {
                tabView.setBackgroundResource(R.drawable.border_background_tab_no_active);
            }
        }
    }
}
