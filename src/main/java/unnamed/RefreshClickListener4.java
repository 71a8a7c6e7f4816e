/*
 * On click, shows a notice with the refresh info string through AppUtils.showNotice, passing the
 * host editor's selected field and text read from its resources.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class RefreshClickListener4 implements View.OnClickListener {
    public final ItemEditor host;

    public RefreshClickListener4(ItemEditor host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.showNotice(this.host.selected, this.host.resources.getString(R.string.public_refresh_info));
    }

}
