/*
 * Switches the servers screen to its first tab when clicked. The first panel is shown and the
 * other two are hidden, and the three tab labels get the matching active or inactive background
 * and text colour from the activity's context.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityServers;

public final class TabSwitchClickListener implements View.OnClickListener {
    public final ActivityServers activity;
    public final RelativeLayout firstPanel;
    public final ScrollView scrollPanel;
    public final RelativeLayout secondPanel;
    public final TextView firstTab;
    public final TextView secondTab;
    public final TextView thirdTab;

    /**
     * The argument order differs from the field order: the panels come first (first, second,
     * scroll), then the tabs, then the activity.
     */
    public TabSwitchClickListener(RelativeLayout firstPanel, RelativeLayout secondPanel, ScrollView scrollPanel, TextView firstTab, TextView secondTab, TextView thirdTab, ActivityServers activity) {
        this.activity = activity;
        this.firstPanel = firstPanel;
        this.scrollPanel = scrollPanel;
        this.secondPanel = secondPanel;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
    }

    @Override
    public final void onClick(View view) {
        this.firstPanel.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the scroll panel's layout space, while GONE takes the second panel out
        // of the layout entirely.
        this.scrollPanel.setVisibility(View.INVISIBLE);
        this.secondPanel.setVisibility(View.GONE);
        ActivityServers activity = this.activity;
        this.firstTab.setBackground(activity.context.getDrawable(R.drawable.border_background_tab_active2));
        this.secondTab.setBackground(activity.context.getDrawable(R.drawable.border_background_tab_no_active2));
        this.thirdTab.setBackground(activity.context.getDrawable(R.drawable.border_background_tab_no_active2));
        this.firstTab.setTextColor(activity.context.getColor(R.color.textcolor_tab_active));
        this.secondTab.setTextColor(activity.context.getColor(R.color.textcolor_tab_inactive));
        this.thirdTab.setTextColor(activity.context.getColor(R.color.textcolor_tab_inactive));
    }
}
