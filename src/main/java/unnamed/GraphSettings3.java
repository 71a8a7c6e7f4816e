/*
 * Holds a large set of public mutable graph settings, covering layout, colours, thresholds, int
 * flags and a list of points. The full constructor assigns each value passed in. The no-argument
 * constructor keeps the field initializers, so an instance built that way starts with, for
 * example, a 300 by 300 size, a 6000 timeout and a red fill. Nothing here checks ranges or the
 * relations between fields, and callers read and write the fields directly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

public final class GraphSettings3 extends BaseSettings
 {

     /**
      * Starts as a new empty list, but the full constructor replaces it with the caller's own
      * list, so later changes to either list appear in both.
      */
     public ArrayList<CommandEntry> points = new ArrayList<>();
     public int startIndex = 0;
     /**
      * maxPoints defaults to 100 and startIndex to 0. Nothing here keeps startIndex below
      * maxPoints or within the size of points.
      */
     public int maxPoints = 100;
     /**
      * Declared long, unlike the other int timing fields, so it can hold values beyond
      * Integer.MAX_VALUE.
      */
     public long updateIntervalMs = 0;
     /**
      * The int fields from shadowEnabled to loop all default to 0 and accept any int, not only 0
      * and 1.
      */
     public int shadowEnabled = 0;
     public int gridEnabled = 0;
     public int legendEnabled = 0;
     public int tooltipEnabled = 0;
     public int animated = 0;
     public int cached = 0;
     public int loop = 0;
     public String format = "";
     public int precision = 0;
     public int digits = 0;
     public String unit = "";
     public int decimals = 0;
     public double gain = 1;


    /**
     * Starts at -1, as sourceId does, while the other int settings here start at 0 or higher.
     */
    public int selectedIndex=-1;
    public int mode=0;
    public int sourceId=-1;
    public String title="";
    public int timeoutMs =6000;
    public double startValue=0;
    public double minValue=0;
    public double maxValue=0;
    public int width=300;
    public int height=300;
    public double endValue=0;
    public double rangeMax=100;
    public String label="";
    public int padding=0;
    public int fillColor=Color.RED;
    public int strokeWidth=1;
    public double scale=1;
    public double majorStep=10;
    public double minorStep=20;
    public double tickSpacing=5;
    public int offsetX=0;
    public int offsetY=0;
    public int marginLeft=0;
    public int marginTop=0;
    public int maxSamples=1010;
    public int lineStyle=1;
    public int fillMode=0;
    public String caption="";
    public int captionSize=0;
    /**
     * Both bitmaps start null. No constructor parameter supplies them, so they are set only by
     * assigning the fields directly.
     */
    public Bitmap backgroundImage=null;
    public Bitmap foregroundImage=null;
    public double centerX=0.5;
    public double centerY=0.5;
    public int labelMode=0;
    public double alpha=0.7;
    public int markerStyle=0;
    public int markerSize=0;
    /**
     * bottomLimit defaults to 240 and topLimit to -120. Nothing here requires either one to be
     * larger than the other.
     */
    public int bottomLimit=240;
    public int topLimit=(-120);
    /**
     * The colour fields hold packed ARGB ints taken from android.graphics.Color constants.
     */
    public int axisColor=Color.DKGRAY;
    public int gridColor=Color.GRAY;
    public int tickColor=Color.LTGRAY;
    public int labelColor=Color.LTGRAY;
    public double smoothing=0.35;
    public int borderColor=Color.BLACK;
    public int highlightColor=Color.BLUE;
    public int seriesColor=Color.GREEN;
    public int errorColor=Color.RED;

    public double baseX=0;
    public double baseY=0;
    public double baseZ=0;
    public double originX=0;
    public double originY=0;
    public double originZ=0;
    /**
     * Both thresholds default to 0.3, each with a step of 0.03, so a default instance has equal
     * low and high thresholds.
     */
    public double thresholdLow=0.3;
    public double thresholdLowStep=0.03;
    public int shadowColor=Color.BLUE;
    public double thresholdHigh=0.3;
    public double thresholdHighStep=0.03;
    public int dashMode=0;
    public int lineCount=1;
    public double zoom=0.5;
    public double rotation=0.8;
    public double pivot=0.38;
    public double damping=0.1;
    /**
     * These fields have no initializer, so on a default instance every field from minimum down to
     * cells is 0.
     */
    public double minimum;
    public double maximum;
    public double average;
    public int delayMs;
    public int retries;
    public int rows;
    public int columns;
    public int cells;

    /**
     * Copies every parameter into the field of the same name, in an order that differs from the
     * parameter list. The two bitmaps have no parameter and are set to null. minimum, maximum and
     * average arrive as Double and are unboxed when assigned, so passing null for any of them
     * throws NullPointerException.
     */
    public GraphSettings3(int selectedIndex, int mode, int sourceId, String title,int timeoutMs, double startValue, double minValue, double maxValue, int width, int height, double endValue, double rangeMax, String label, int padding, int fillColor, int strokeWidth, double scale, double majorStep, double minorStep, double tickSpacing, int offsetX, int offsetY, int marginLeft,int marginTop, int maxSamples, int lineStyle, int fillMode, String caption, int captionSize,double centerX, double centerY, int labelMode, double alpha, int markerStyle, int markerSize, int bottomLimit, int topLimit, int axisColor, int gridColor, int tickColor, int labelColor, double smoothing, int borderColor, int highlightColor, int seriesColor, int errorColor, double baseX, double baseY, double baseZ, double originX, double originY, double originZ, double thresholdLow, double thresholdLowStep, int shadowColor, double thresholdHigh, double thresholdHighStep, int dashMode,int lineCount, double zoom, double rotation, double pivot, double damping,ArrayList points, int rows, int columns, int cells, Double minimum,Double maximum , Double average , int delayMs, int retries, int startIndex, int maxPoints, long updateIntervalMs
            ,int shadowEnabled, int gridEnabled, int legendEnabled, int tooltipEnabled, int animated, int cached, int loop,String format, int precision,int digits,String unit, int decimals, double gain) {
        this.selectedIndex=selectedIndex;
        this.mode = mode;
        this.sourceId = sourceId;
        this.title = title;
        this.timeoutMs = timeoutMs;
        this.endValue = endValue;
        this.rangeMax = rangeMax;
        this.startValue = startValue;
        this.width = width;
        this.height = height;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label;
        this.padding = padding;
        this.fillColor = fillColor;
        this.strokeWidth = strokeWidth;
        this.scale = scale;
        this.tickSpacing = tickSpacing;
        this.majorStep = majorStep;
        this.minorStep = minorStep;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.marginLeft=marginLeft;
        this.marginTop=marginTop;
        this.maxSamples=maxSamples;
        this.lineStyle=lineStyle;
        this.fillMode=fillMode;
        this.caption=caption;
        this.captionSize=captionSize;
        backgroundImage=null;
        foregroundImage=null;
        this.centerX=centerX;
        this.centerY=centerY;
        this.labelMode=labelMode;
        this.alpha=alpha;
        this.markerStyle=markerStyle;
        this.markerSize=markerSize;
        this.bottomLimit=bottomLimit;
        this.topLimit=topLimit;
        this.axisColor=axisColor;
        this.gridColor=gridColor;
        this.tickColor=tickColor;
        this.labelColor=labelColor;
        this.smoothing=smoothing;
        this.borderColor=borderColor;
        this.highlightColor=highlightColor;
        this.seriesColor=seriesColor;
        this.errorColor=errorColor;
        this.baseX=baseX;
        this.baseY=baseY;
        this.baseZ=baseZ;
        this.originX=originX;
        this.originY=originY;
        this.originZ=originZ;
        this.thresholdLow=thresholdLow;
        this.thresholdLowStep=thresholdLowStep;
        this.shadowColor=shadowColor;
        this.thresholdHigh=thresholdHigh;
        this.thresholdHighStep=thresholdHighStep;
        this.dashMode=dashMode;
        this.lineCount=lineCount;
        this.zoom=zoom;
        this.rotation=rotation;
        this.pivot=pivot;
        this.damping=damping;

        // Stores the raw list as it is, without a copy, so its elements are not checked as
        // CommandEntry until they are read.
        this.points = points;
        this.rows = rows;
        this.columns = columns;
        this.cells = cells;
        this.minimum = minimum;
        this.maximum = maximum;
        this.average = average;
        this.delayMs = delayMs;
        this.retries = retries;

        this.startIndex = startIndex;
        this.maxPoints = maxPoints;
        this.updateIntervalMs = updateIntervalMs;
        this.shadowEnabled = shadowEnabled;
        this.gridEnabled = gridEnabled;
        this.legendEnabled = legendEnabled;
        this.tooltipEnabled = tooltipEnabled;
        this.animated = animated;
        this.cached = cached;
        this.loop = loop;
        this.format = format;
        this.precision = precision;
        this.digits = digits;
        this.unit = unit;
        this.decimals = decimals;
        this.gain = gain;
    }

    /**
     * Leaves every field at its initializer, whereas the full constructor overwrites all of them
     * except the bitmaps.
     */
    public GraphSettings3() {
    }

}
