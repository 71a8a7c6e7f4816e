/*
 * A click handler that shows the refresh info text in the editor's activity. The string is looked
 * up from the editor's context on every click.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class RefreshClickListener implements View.OnClickListener {
    public final ItemEditor editor;

    public RefreshClickListener(ItemEditor itemEditor) {
        this.editor = itemEditor;

    }

    @Override
    public final void onClick(final View view) {
        AppUtils.showInfo(editor.activity, editor.context.getString(R.string.public_refresh_info));
    }
}
