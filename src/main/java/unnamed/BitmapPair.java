/*
 * Holds two bitmaps labelled before and after; both start null.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapPair {
    public Bitmap before;
    public Bitmap after;
}
