/*
 * Mutable set of display settings on top of BaseSettings, filled with defaults on creation: 100
 * max points, a 300-second range, a 60-second interval, line width 1, font size 3, 20 samples and
 * opacity 1.0, with most other numbers at 0 and title empty.
 */
package unnamed;

public final class ValueSettings extends BaseSettings {
    public int borderWidth;
    public int colorIndex;
    public String title;
    public int maxPoints;
    public double opacity;
    public int paddingLeft;
    public int paddingTop;
    public int lineWidth;
    public int sampleCount;
    public int zoomLevel;
    public int startPosition;
    public double rangeSeconds;
    public int fontSize;
    public double minValue;
    public double maxValue;
    public double offsetY;
    public double offsetX;
    public int smoothing;
    public int digit;
    public double intervalSeconds;
    public int labelType;
    public int gridType;
    /**
     * These six get their defaults only from initializers, which run before the constructor body;
     * the constructor does not touch them.
     */
    public int selectedIndex = -1;
    public int displayMode = 1;
    public int pointStyle = 2;
    public int legendPosition = 0;
    public double scale = 1.0;
    public int sortOrder = 0;

    public ValueSettings() {
        maxPoints = 100;
        gridType = 0;
        labelType = 0;
        minValue = 0.0;
        maxValue = 0.0;
        rangeSeconds = 300.0;
        intervalSeconds = 60.0;
        lineWidth = 1;
        fontSize = 3;
        zoomLevel = 0;
        title = "";
        offsetX = 0.0;
        offsetY = 0.0;
        startPosition = 0;
        sampleCount = 20;
        colorIndex = 0;
        borderWidth = 0;
        paddingLeft = 0;
        paddingTop = 0;
        opacity = 1.0;
        smoothing = 0;
        digit = 0;
    }

}
