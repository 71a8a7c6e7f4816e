/*
 * Switches a three-tab layout to its first tab: the first page is shown, the other two are hidden,
 * and the labels' backgrounds and text colours are set to match. The views are held from
 * construction, and drawables and colours come from ActivityMain.appContext.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

public final class TwitterSmsTabClickListener implements View.OnClickListener {
    /**
     * Pages and labels pair by position, so the constructor's argument order decides which label
     * is marked active and which page is shown.
     */
    public final RelativeLayout tabPageOne;
    public final RelativeLayout tabPageTwo;
    public final RelativeLayout tabPageThree;
    public final TextView tabOneLabel;
    public final TextView tabTwoLabel;
    public final TextView tabThreeLabel;

    public TwitterSmsTabClickListener(RelativeLayout tabPageOne, RelativeLayout tabPageTwo, RelativeLayout tabPageThree, TextView tabOneLabel, TextView tabTwoLabel, TextView tabThreeLabel) {
        this.tabPageOne = tabPageOne;
        this.tabPageTwo = tabPageTwo;
        this.tabPageThree = tabPageThree;
        this.tabOneLabel = tabOneLabel;
        this.tabTwoLabel = tabTwoLabel;
        this.tabThreeLabel = tabThreeLabel;
    }

    @Override
    public final void onClick(View view) {
        // INVISIBLE rather than GONE keeps the hidden pages laid out with their space reserved.
        this.tabPageOne.setVisibility(View.VISIBLE);
        this.tabPageTwo.setVisibility(View.INVISIBLE);
        this.tabPageThree.setVisibility(View.INVISIBLE);
        // The first label gets the active background and text color, and the others the inactive
        // ones.
        this.tabOneLabel.setBackground(ActivityMain.appContext.getDrawable(R.drawable.border_background_tab_active));
        // All three labels are set on every click, so the result is the same whichever tab was
        // active before.
        this.tabTwoLabel.setBackground(ActivityMain.appContext.getDrawable(R.drawable.border_background_tab_no_active));
        this.tabThreeLabel.setBackground(ActivityMain.appContext.getDrawable(R.drawable.border_background_tab_no_active));
        this.tabOneLabel.setTextColor(ActivityMain.appContext.getColor(R.color.textcolor_tab_active));
        this.tabTwoLabel.setTextColor(ActivityMain.appContext.getColor(R.color.textcolor_tab_inactive));
        this.tabThreeLabel.setTextColor(ActivityMain.appContext.getColor(R.color.textcolor_tab_inactive));
    }
}
