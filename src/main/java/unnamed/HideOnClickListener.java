/*
 * Hides the given FilterItemView on click by setting it GONE, which also frees its layout space,
 * unlike INVISIBLE.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.FilterItemView;

public final class HideOnClickListener implements View.OnClickListener {
    public final FilterItemView target;

    public HideOnClickListener(FilterItemView target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.setVisibility(View.GONE);
    }
}
