/*
 * Click handler that only shows a toast with the refresh information text, read through the
 * editor's activity and shown in the editor's context.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class RefreshClickListener2 implements View.OnClickListener {
    public final ItemEditor owner;

    public RefreshClickListener2(ItemEditor itemEditor) {
        this.owner = itemEditor;
    }

    @Override
    public final void onClick(View view) {
        ItemEditor itemEditor = this.owner;
        AppUtils.showToast(itemEditor.context, itemEditor.activity.getString(R.string.public_refresh_info));
    }
}
