/*
 * Click handler that empties the held ImageView by setting its drawable to null, whichever view
 * was clicked.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class ClearImageListener2 implements View.OnClickListener {

    public final ImageView image;

    public ClearImageListener2(ImageView image) {
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        image.setImageDrawable(null);
    }
}
