/*
 * Mutable settings holder whose constructor sets defaults: both offsets 40, a 300 by 300 size,
 * mode 1, scale 1.0, empty text, and zero style, gravity, alignment, padding and flags.
 */
package unnamed;

public final class ShapeSettings extends BaseSettings {
    public int height;
    /**
     * Not set by the constructor, like secondIndex and thirdIndex, so all three start at zero.
     */
    public int firstIndex;
    public int width;
    public int gravity;
    public int style;
    public int mode;
    public int alignment;
    public int padding;
    public String text;
    public double offsetY;
    public int selectedIndex;
    public double offsetX;
    public int secondIndex;
    public int flags;
    public int thirdIndex;
    public double scale;

    public ShapeSettings() {
        this.selectedIndex = -1;
        this.offsetX = 40.0;
        this.offsetY = 40.0;
        this.width = 300;
        this.height = 300;
        this.mode = 1;
        this.style = 0;
        this.gravity = 0;
        this.alignment = 0;
        this.padding = 0;
        this.text = "";
        this.scale = 1.0;
        this.flags = 0;
    }
}
