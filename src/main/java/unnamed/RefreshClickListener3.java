/*
 * Click listener that shows the public_refresh_info string as an info message, using the context
 * and resources held by its ItemEditor.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class RefreshClickListener3 implements View.OnClickListener {
    public final ItemEditor holder;
    public RefreshClickListener3(ItemEditor holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showInfo(this.holder.context,this.holder.resources.getString(R.string.public_refresh_info));
    }
}
