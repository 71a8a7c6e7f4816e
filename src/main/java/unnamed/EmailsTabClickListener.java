/*
 * Handles clicks for a three-tab layout by making the first tab's content visible and styling its
 * title as active, while hiding the other two contents and styling their titles as inactive. All
 * six views are supplied once in the constructor, and drawables and colors come from the shared
 * ActivityMain.resources.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

//--OnClickListener that shows the first of three tabs
public final class EmailsTabClickListener implements View.OnClickListener {
    public final RelativeLayout tab_1;
    public final RelativeLayout tab_2;
    public final RelativeLayout tab_3;
    public final TextView tTab_1;
    public final TextView tTab_2;
    public final TextView tTab_3;

    public EmailsTabClickListener(RelativeLayout background1, RelativeLayout background2, RelativeLayout background3, TextView title1, TextView title2, TextView title3) {
        this.tab_1 = background1;
        this.tab_2 = background2;
        this.tab_3 = background3;
        this.tTab_1 = title1;
        this.tTab_2 = title2;
        this.tTab_3 = title3;
    }

    @Override
    public final void onClick(View view) {
        tab_1.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden tabs' layout space, so the surrounding
        // layout does not resize when tabs switch.
        tab_2.setVisibility(View.INVISIBLE);
        tab_3.setVisibility(View.INVISIBLE);
        // Each title gets its own drawable from a separate getDrawable call.
        Drawable active = ActivityMain.resources.getDrawable(R.drawable.border_background_tab_active);
        tTab_1.setBackground(active);
        tTab_2.setBackground(ActivityMain.resources.getDrawable(R.drawable.border_background_tab_no_active));
        tTab_3.setBackground(ActivityMain.resources.getDrawable(R.drawable.border_background_tab_no_active));
        tTab_1.setTextColor(ActivityMain.resources.getColor(R.color.textcolor_tab_active));
        tTab_2.setTextColor(ActivityMain.resources.getColor(R.color.textcolor_tab_inactive));
        tTab_3.setTextColor(ActivityMain.resources.getColor(R.color.textcolor_tab_inactive));
    }
}
