/*
 * Plain holder of several Bitmap fields and a File, with no behaviour of its own.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;

public final class ImageCache {
   public Bitmap preview;
   public Bitmap small;
   public Bitmap medium;
   public Bitmap large;
   public Bitmap icon;
   public Bitmap original;
   public File file;
}
