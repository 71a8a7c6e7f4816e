/*
 * Click handler that clears the drawable of the ImageView given at construction, leaving the image
 * blank.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class ClearImageListener implements View.OnClickListener {
    public final ImageView imageView;

    public ClearImageListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        imageView.setImageDrawable(null);
    }
}
