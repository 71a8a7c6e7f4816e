/*
 * Holds the settings of one graph series as public fields on top of BaseSettings. Some defaults
 * come from field initializers, which run before either constructor body, and the rest come from
 * the no-argument constructor. The 63-argument constructor sets every field except bitmapList from
 * its arguments, replacing the initializer values. bitmapList is null after both constructors.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class SeriesSettings extends BaseSettings {
    /**
     * Initializers from here down to opacity give each instance its starting values. In the full
     * constructor the arguments immediately replace them, so only the no-argument constructor
     * keeps them.
     */
    public int markerStyle = -1;
    public int lineStyle = 0;
    public int fillStyle = 0;
    public int axisIndex = -1;
    public int labelMode = 0;
    public int gridMode = 0;
    public int ticksMode = 0;
    public double minValue = 0.0d;
    public double maxValue = 0.0d;
    public int sampleCount = 400;
    public int sampleStart = 0;
    /**
     * Each instance gets its own three GraphLine objects. They are identical except for the first
     * argument, which is 0, 1 and 2 for left, middle and right.
     */
    public GraphLine leftLabel = new GraphLine(0, 0, 0.0d, 0.0d, 0, "", 0.0d, 0.0d, "", 2, -1, 0, 1);
    public GraphLine middleLabel = new GraphLine(1, 0, 0.0d, 0.0d, 0, "", 0.0d, 0.0d, "", 2, -1, 0, 1);
    public GraphLine rightLabel = new GraphLine(2, 0, 0.0d, 0.0d, 0, "", 0.0d, 0.0d, "", 2, -1, 0, 1);
    public int anchorIndex = -1;
    public int anchorMode = 0;
    public double offsetX = 0.0d;
    public double offsetY = 0.0d;
    public int textMode = 0;
    public String textValue = "";
    public double textSize = 0.0d;
    public int textAlign = 0;
    public int textIndex = -1;
    public int opacity = 100;
    /**
     * Fields from here on have no initializer and are assigned in each constructor body instead,
     * so a new default for one of them belongs in the no-argument constructor.
     */
    public int alpha;
    public double scaleX;
    public double scaleY;
    public int zoomPercent;
    public double rotationX;
    public double rotationY;
    public double rotationZ;
    public int pivotMode;
    public int pivotIndex;
    public long timestamp;
    /**
     * Declared double, while the full constructor takes long arguments for startTime and endTime.
     * The widening can round: a startTime of 9007199254740993 is stored as 9007199254740992.0.
     */
    public double startTime;
    public double endTime;
    public int windowStart;
    public int windowEnd;
    public int windowSize;
    public int windowMode;
    /**
     * The no-argument constructor creates a new empty list for each instance. The full constructor
     * stores the caller's list reference, so a change made through either reference is seen
     * through both.
     */
    public ArrayList<ServerPinCommand> pointList;
    public int pointStart;
    public int pointEnd;
    public ArrayList<Bitmap> bitmapList;
    public int bitmapIndex;
    public int bitmapWidth;
    public int bitmapHeight;
    public int bitmapMode;
    public int bitmapFlag;
    public int bitmapOption;
    public String caption;
    public String subtitle;
    public String footer;
    /**
     * Final: each constructor must assign it exactly once, 0 by default, and it cannot be
     * reassigned afterwards.
     */
    public final int headerId;
    public int headerMode;
    public int headerIndex;
    public int headerFlag;
    public double scaleFactor;
    public int legendIndex;
    public int legendMode;
    public int legendFlag;
    public int legendOption;
    public String legendText;
    public int legendAlign;

    /**
     * Parameter order does not follow field order: minValue, maxValue, sampleCount and sampleStart
     * come before gridMode and ticksMode, and pivotMode comes before rotationZ. Callers must
     * follow this signature, not the field list, and many same-typed neighbours still compile when
     * swapped.
     */
    public SeriesSettings(int markerStyle, int lineStyle, int fillStyle, int axisIndex, int labelMode, double minValue,
            double maxValue, int sampleCount, int sampleStart, int gridMode, int ticksMode, GraphLine leftLabel,
            GraphLine middleLabel, GraphLine rightLabel, int anchorIndex, int anchorMode, double offsetX,
            double offsetY, int textMode, String textValue, double textSize, int textAlign, int textIndex,
            int opacity, int alpha, double scaleX, double scaleY, int zoomPercent, double rotationX,
            double rotationY, int pivotMode, double rotationZ, int pivotIndex, long timestamp, long startTime,
            long endTime, int windowStart, int windowEnd, int windowSize, int windowMode,
            ArrayList<ServerPinCommand> pointList, int pointStart, int pointEnd, int bitmapIndex, int bitmapWidth,
            int bitmapHeight, int bitmapMode, int bitmapFlag, int bitmapOption, String caption, String subtitle,
            String footer, int headerId, int headerMode, int headerIndex, int headerFlag, double scaleFactor,
            int legendIndex, int legendMode, int legendFlag, int legendOption, String legendText, int legendAlign) {
        this.alpha = 100;
        this.scaleX = 1.0d;
        this.scaleY = 2.0d;
        this.zoomPercent = 100;
        this.rotationX = 1.0d;
        this.rotationY = 0.0d;
        this.rotationZ = 0.0d;
        this.pivotMode = 0;
        this.pivotIndex = 0;
        this.timestamp = 0;
        this.startTime = 0.0d;
        this.endTime = 65534.0d;
        this.windowStart = 0;
        this.windowEnd = 0;
        this.windowSize = 0;
        this.windowMode = 0;
        // The list created here is discarded; pointList is taken from the argument below
        new ArrayList<>();
        // There is no parameter for bitmapList, so instances built here also start with it null.
        this.bitmapList = null;
        this.markerStyle = markerStyle;
        this.lineStyle = lineStyle;
        this.fillStyle = fillStyle;
        this.axisIndex = axisIndex;
        this.labelMode = labelMode;
        this.gridMode = gridMode;
        this.ticksMode = ticksMode;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.sampleCount = sampleCount;
        this.sampleStart = sampleStart;
        // The GraphLine objects are taken by reference and replace the ones the field initializers
        // created.
        this.leftLabel = leftLabel;
        this.middleLabel = middleLabel;
        this.rightLabel = rightLabel;
        this.anchorIndex = anchorIndex;
        this.anchorMode = anchorMode;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.textMode = textMode;
        this.textValue = textValue;
        this.textSize = textSize;
        this.textAlign = textAlign;
        this.textIndex = textIndex;
        this.opacity = opacity;
        this.alpha = alpha;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.zoomPercent = zoomPercent;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.pivotMode = pivotMode;
        this.rotationZ = rotationZ;
        this.pivotIndex = pivotIndex;
        this.timestamp = timestamp;
        this.startTime = startTime;
        this.endTime = endTime;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.windowSize = windowSize;
        this.windowMode = windowMode;
        this.pointList = pointList;
        this.pointStart = pointStart;
        this.pointEnd = pointEnd;
        this.bitmapIndex = bitmapIndex;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.bitmapMode = bitmapMode;
        this.bitmapFlag = bitmapFlag;
        this.bitmapOption = bitmapOption;
        this.caption = caption;
        this.subtitle = subtitle;
        this.footer = footer;
        this.headerId = headerId;
        this.headerMode = headerMode;
        this.headerIndex = headerIndex;
        this.headerFlag = headerFlag;
        this.scaleFactor = scaleFactor;
        this.legendIndex = legendIndex;
        this.legendMode = legendMode;
        this.legendFlag = legendFlag;
        this.legendOption = legendOption;
        this.legendText = legendText;
        this.legendAlign = legendAlign;
    }

    /**
     * Keeps the field initializer values and adds the remaining defaults. scaleY starts at 2.0
     * while scaleX starts at 1.0, and bitmapWidth and bitmapFlag start at -1 where their
     * neighbours start at 0.
     */
    public SeriesSettings() {
        this.alpha = 100;
        this.scaleX = 1.0d;
        this.scaleY = 2.0d;
        this.zoomPercent = 100;
        this.rotationX = 1.0d;
        this.rotationY = 0.0d;
        this.rotationZ = 0.0d;
        this.pivotMode = 0;
        this.pivotIndex = 0;
        this.timestamp = 0;
        this.startTime = 0.0d;
        this.endTime = 65534.0d;
        this.windowStart = 0;
        this.windowEnd = 0;
        this.windowSize = 0;
        this.windowMode = 0;
        // A fresh list for each instance, so default instances never share point data.
        this.pointList = new ArrayList<>();
        this.pointStart = 0;
        this.pointEnd = 0;
        this.bitmapList = null;
        this.bitmapIndex = 0;
        this.bitmapWidth = -1;
        this.bitmapHeight = 0;
        this.bitmapMode = 0;
        this.bitmapFlag = -1;
        this.bitmapOption = 0;
        this.caption = "";
        this.subtitle = "";
        this.footer = "";
        this.headerId = 0;
        this.headerMode = 0;
        this.headerIndex = 0;
        this.headerFlag = 0;
        // Defaults to 10.0 here, while the full constructor accepts any value unchecked, zero
        // included.
        this.scaleFactor = 10.0d;
        this.legendIndex = 0;
        this.legendMode = 0;
        this.legendFlag = 0;
        this.legendOption = 0;
        this.legendText = "";
        this.legendAlign = 0;
    }
}
