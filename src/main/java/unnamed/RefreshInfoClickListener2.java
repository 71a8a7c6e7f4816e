/*
 * On click, shows the refresh-time info text, using the context and resources read from the
 * ItemEditor at click time rather than at construction.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class RefreshInfoClickListener2 implements View.OnClickListener {
    public final ItemEditor itemEditor;

    public RefreshInfoClickListener2(ItemEditor itemEditor) {
        this.itemEditor = itemEditor;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.showInfo(this.itemEditor.context, this.itemEditor.resources.getString(R.string.public_refresh_info));
    }
}
