/*
 * Click handler that shows the public_refresh_info string as a message.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class RefreshClickListener5 implements View.OnClickListener {
    public final ItemEditor activity;

    @Override
    public final void onClick(final View view) {
        ItemEditor activity = this.activity;
        // The message goes to the activity's items field, and the text comes from the activity's
        // resources.
        AppUtils.showMessage(activity.items, activity.resources.getString(R.string.public_refresh_info));
    }

    public RefreshClickListener5(ItemEditor activity) {
        this.activity = activity;
    }
}
