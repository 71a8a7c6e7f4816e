/*
 * Click handler that shows one tab's panel and hides the other. It then swaps the tab backgrounds
 * and text colors, taken from the editor's resources, to mark the first tab as active.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class TabSwitchListener implements View.OnClickListener {
    public final ItemEditor host;
    public final RelativeLayout activeTabPanel;
    public final ScrollView inactivePanel;
    public final TextView activeTab;
    public final TextView inactiveTab;

    /**
     * host comes last in the argument order, unlike the fields, so callers pass the panels and
     * tabs first.
     */
    public TabSwitchListener(RelativeLayout activeTabPanel, ScrollView inactivePanel, TextView activeTab, TextView inactiveTab, ItemEditor host) {
        this.host = host;
        this.activeTabPanel = activeTabPanel;
        this.inactivePanel = inactivePanel;
        this.activeTab = activeTab;
        this.inactiveTab = inactiveTab;
    }

    @Override
    public final void onClick(View view) {
        int colorRes;
        activeTabPanel.setVisibility(View.VISIBLE);
        // INVISIBLE hides the other panel but keeps its layout space, unlike GONE.
        inactivePanel.setVisibility(View.INVISIBLE);

        // Every click applies the same assignment, so repeating it leaves the tabs unchanged.
        ItemEditor editor = this.host;
        Resources resources = editor.resources;

        Drawable d1 = resources.getDrawable(R.drawable.border_background_tab_active);
        activeTab.setBackgroundDrawable(d1);
        Drawable d2 = resources.getDrawable(R.drawable.border_background_tab_no_active);
        inactiveTab.setBackgroundDrawable(d2);

        // Colors are read by resource id without a theme, from the same Resources object as the
        // drawables.
        colorRes = R.color.textcolor_tab_active;
        activeTab.setTextColor(resources.getColor(colorRes));
        colorRes = R.color.textcolor_tab_inactive;
        inactiveTab.setTextColor(resources.getColor(colorRes));
    }
}
