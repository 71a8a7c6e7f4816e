/*
 * Plain record pairing a bitmap thumbnail with its title, description, path and type code.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ThumbnailEntry {
    public String description;
    public Bitmap thumbnail;
    public int type;
    public String title;
    public String path;
}
