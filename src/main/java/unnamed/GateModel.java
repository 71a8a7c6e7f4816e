/*
 * Settings model whose public fields all have defaults. It covers geometry, value range, index
 * bounds, line count, precision, colours, title, mode, output label, a series of PinSettings,
 * point size, selection, scale, zoom, origin and last update time. The colours are parsed from hex
 * strings once, when the object is created, and stored as packed int colour values.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;

public final class GateModel extends BaseSettings {
    public int flagOne = 0;
    public int flagTwo = 0;

    public int stepSize = 1;
    public int offsetX = 0;
    public int offsetY = 0;

    public double minValue = 0.0;
    public double maxValue = 0.0;

    public int width = 400;
    public int height = 60;
    public int startIndex = 0;
    public int endIndex = 0;

    public int lineCount = 1;
    public int labelIndex = 0;
    public int gridIndex = -1;
    public int precision = 1;

    // ===== Colors =====
    public int alertColor = Color.parseColor("#DC143C"); // Crimson
    public int textColor = Color.parseColor("#222222");
    public int backgroundColor = Color.parseColor("#EEEEEE");
    public int highlightColor = Color.parseColor("#00FF00");

    public int lineWidth = 4;
    public String title = "";
    public int mode = 0;
    public String outLabel = "OUT";

    public ArrayList<PinSettings> series = new ArrayList<>();

    public int pointWidth = 100;
    public int pointHeight = 100;

    public int selectedIndex = -1;
    public double scale = 0.0;
    public double zoomX = 1.0;
    public double zoomY = 1.0;

    public double originX = 0.0;

    public long lastUpdateTime = -1000;
}
