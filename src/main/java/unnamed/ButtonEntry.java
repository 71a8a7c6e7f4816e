package unnamed;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One saved custom button: its image-pack file and its two images (off, on).
 */
public final class ButtonEntry {
    public final File file;
    public final Bitmap firstImage;
    public final Bitmap secondImage;

    public ButtonEntry(File file, Bitmap firstImage, Bitmap secondImage) {
        this.file = file;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }
}
