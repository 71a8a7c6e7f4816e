/*
 * Click listener that empties the held image view by setting its drawable to null whenever the
 * view it is attached to is clicked.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class ClearImageClickListener implements View.OnClickListener {
    public final ImageView imageView;

    public ClearImageClickListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        imageView.setImageDrawable(null);
    }
}
