/*
 * Mutable settings holder whose constructor fills in defaults: a 300 by 300 size, speed 1.0,
 * quality 100, mode 1 and a 20000 ms duration. Callers read and set every field directly.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class AnimationSettings extends BaseSettings {
    public int repeatCount;
    public int flipFlag;
    public int quality;
    public int left;
    /**
     * Starts null, unlike items, so readers must check it before use.
     */
    public ArrayList<Bitmap> bitmaps;
    public int alpha;
    public int repeatMode;
    public int rotation;
    public int width;
    public int mode;
    /**
     * In milliseconds, so the default 20000 is twenty seconds.
     */
    public long durationMillis;
    public double scaleY;
    public int top;
    public double scaleX;
    public ArrayList<PinConfig> items;
    public double speed;
    public int offsetX;
    public int offsetY;
    public int selectedIndex;
    public int height;

    public AnimationSettings() {
        // Starts at -1 before any index is chosen, as does repeatCount.
        this.selectedIndex = -1;
        this.mode = 1;
        this.offsetX = 0;
        this.offsetY = 0;
        this.scaleX = 0.0;
        this.scaleY = 0.0;
        this.width = 300;
        this.height = 300;
        this.left = 0;
        this.top = 0;
        this.repeatCount = -1;
        this.repeatMode = 1;
        this.speed = 1.0;
        this.quality = 100;
        this.rotation = 0;
        this.flipFlag = 0;
        this.alpha = 0;
        this.durationMillis = 20000L;
        this.items = new ArrayList<PinConfig>();
        this.bitmaps = null;
    }
}
