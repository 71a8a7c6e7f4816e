/*
 * On click, looks up the refresh help text in the editor's resources and shows it as an info
 * message in the editor's context.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class RefreshInfoClickListener implements View.OnClickListener {
    public final ItemEditor owner;

    public RefreshInfoClickListener(ItemEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ItemEditor activity = owner;
        AppUtils.showInfo(activity.context, activity.resources.getString(R.string.public_refresh_info));
    }
}
