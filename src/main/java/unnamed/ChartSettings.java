/*
 * Mutable settings record for a chart-like widget, whose public fields carry defaults and are read
 * and written directly by other code. There are two constructors: the empty one keeps every field
 * initializer, and the full one overwrites every field from its arguments. Callers of the full one
 * must therefore pass all forty-six values, in its parameter order.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;

public final class ChartSettings extends BaseSettings {
    public int type = 0;
    public int index = -1;
    public String label = "";
    public int value = 0;
    public int width = 500;
    public int height = 200;
    public int rotation = 0;
    public int selectedIndex = -1;
    public int columns = 1;
    public int minValue = 0;
    public int maxValue = 0;
    public int step = 0;
    public int precision = 0;
    /**
     * Color.parseColor turns the #RRGGBB string into an opaque ARGB int (alpha 0xFF) each time an
     * instance is created, and an invalid string would throw IllegalArgumentException.
     */
    public int color = Color.parseColor("#00BFFF");
    public double posX = 0.0;
    public double posY = 0.0;
    public int pin=0;
    public String unit="";

    public int mode = 0;
    public int flags = 0;
    public int pointSize = 100;
    public int lineWidth = 100;
    public double scaleX = 1;
    public double scaleY = 2;
    public double zoomX=1;
    public double zoomY=0;
    public long timestamp=0;
    public int chartStyle = 102;
    public int chartOption = 0;
    /**
     * Each instance made by the empty constructor gets its own list, while the full constructor
     * replaces it with the caller's list, shared by reference.
     */
    public ArrayList<WeekSchedule> items = new ArrayList<>();


    public double minAxis = 0d;
    public double maxAxis = 0.9d;
    public double gridSpacing = 0.58d;
    public double origin = 0d;
    public double barRatio = 0.35d;
    public double alpha = 0.16d;
    public double shadowOffset = 0.07d;
    public int backgroundColor = Color.parseColor("#0B4C5F");
    public int gridColor = Color.parseColor("#00BFFF");
    public double fillRatio = 0.86d;
    public double smoothness = 0.8d;
    public double tension = 0.22d;
    public int lineColor = Color.parseColor("#00BFFF");
    /**
     * These three have no initializer, so they are 0 unless the full constructor sets them.
     */
    public int labelStyle;
    public int titleStyle;
    public int legendStyle;

    /**
     * Leaves all fields at their declared defaults.
     */
    public ChartSettings() {

    }

    /**
     * Parameter order differs from field order: index comes before type, and posX and posY come
     * before width and height, so positional calls must follow this list rather than the
     * declarations.
     */
    public ChartSettings(
            int index,
            int type,
            String label,
            int value,
            double posX,
            double posY,
            int width,
            int height,
            int rotation,
            int selectedIndex,
            int columns,
            ArrayList<WeekSchedule> items,
            int minValue,
            int maxValue,
            int step,
            int precision,
            int color,

            int pin,
            String unit,
            int mode,
            int flags,
            int pointSize,
            int lineWidth,
            double scaleX,
            double scaleY,
            double zoomX,
            double zoomY,
            long timestamp,
            int chartStyle,
            int chartOption,

            double minAxis,
            double maxAxis,
            double gridSpacing,
            double origin,
            double barRatio,
            double alpha,
            double shadowOffset,
            int backgroundColor,
            int gridColor,
            double fillRatio,
            double smoothness,
            double tension,
            int lineColor,
            int labelStyle,
            int titleStyle,
            int legendStyle
    ) {
        this.index = index;
        this.type = type;
        this.label = label;
        this.value = value;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.selectedIndex = selectedIndex;
        this.columns = columns;
        // Stores the argument itself, so later changes through the caller's reference show up
        // here, and a null argument leaves items null.
        this.items = items;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.precision = precision;
        this.color = color;

        this.pin = pin;
        this.unit = unit;
        this.mode = mode;
        this.flags = flags;
        this.pointSize = pointSize;
        this.lineWidth = lineWidth;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.zoomX = zoomX;
        this.zoomY = zoomY;
        this.timestamp = timestamp;
        this.chartStyle = chartStyle;
        this.chartOption = chartOption;

        this.minAxis = minAxis;
        this.maxAxis = maxAxis;
        this.gridSpacing = gridSpacing;
        this.origin = origin;
        this.barRatio = barRatio;
        this.alpha = alpha;
        this.shadowOffset = shadowOffset;
        this.backgroundColor = backgroundColor;
        this.gridColor = gridColor;
        this.fillRatio = fillRatio;
        this.smoothness = smoothness;
        this.tension = tension;
        this.lineColor = lineColor;
        this.labelStyle = labelStyle;
        this.titleStyle = titleStyle;
        this.legendStyle = legendStyle;
    }
}
