/*
 * Carries every setting of one widget on top of BaseSettings and can be filled in two ways: the
 * no-argument constructor sets defaults, and the long constructor copies each argument into the
 * field of the same name. Both constructors set pendingState to 0, since no argument feeds it.
 * refreshInterval, ratio and duration are final, so they are fixed once a constructor returns,
 * while every other field stays open to change.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class WidgetConfig extends BaseSettings {
    /**
     * These four initializers last only with the no-argument constructor, which never assigns
     * them; the long constructor overwrites them.
     */
    public int statusCode = -1;
    public int mode = 0;
    public int pinIndex = -1;
    public int pinType = 0;
    public int screenX;
    public int screenY;
    public double valueOffset;
    public double secondaryOffset;
    public int width;
    public int height;
    public double strokeWidth;
    public int fontSize;
    public int foreColor;
    public int backColor;
    public double marginLeft;
    public double marginTop;
    public double radius;
    public double scale;
    public double angle;
    public double maxValue;
    public String title;
    public int iconId;
    public Bitmap iconOn;
    public Bitmap iconOff;
    public String caption;
    public int labelSize;
    public String unitText;
    public String formatText;
    public int boundPin;
    public int boundSlot;
    public double rangeMin;
    public double rangeMax;
    public int flagA;
    public int flagB;
    public double scaleX;
    public double scaleY;
    public int repeatCount;
    public long timestamp;
    public int sortOrder;
    public int columnSpan;
    public int rowSpan;
    public int offsetX;
    public int offsetY;
    public int paddingLeft;
    public int paddingTop;
    /**
     * Java requires each constructor to assign a final field exactly once, so any new constructor
     * must set refreshInterval, ratio and duration.
     */
    public final long refreshInterval;
    public int pendingState;
    public int counter;
    public int delay;
    public int kind;
    public final double ratio;
    public int groupIndex;
    public int groupId;
    public int visibility;
    public final double duration;
    public int flagC;
    public int flagD;

    /**
     * The parameter order does not follow the field order: flagC and flagD come right after flagA
     * and flagB, and there is no pendingState parameter. With so many ints and doubles in a row,
     * swapped arguments still compile, so callers must match this list position by position.
     */
    public WidgetConfig(int statusCode, int mode, int pinIndex, int pinType, int screenX, int screenY, double valueOffset, double secondaryOffset, int width, int height, double strokeWidth, int fontSize, int foreColor, int backColor, double marginLeft, double marginTop, double radius, double scale, double angle, double maxValue, String title, int iconId, Bitmap iconOn, Bitmap iconOff, String caption, int labelSize, String unitText, String formatText, int boundPin, int boundSlot, double rangeMin, double rangeMax, int flagA, int flagB, int flagC, int flagD, double scaleX, double scaleY, int repeatCount, long timestamp, int sortOrder, int columnSpan, int rowSpan, int offsetX, int offsetY, int paddingLeft, int paddingTop, long refreshInterval, int counter, int delay, int kind, double ratio, int groupIndex, int groupId, int visibility, double duration) {
        // Called as in the default constructor; the result is replaced by the screenX argument.
        ActivityMain.w();
        this.statusCode = statusCode;
        this.mode = mode;
        this.pinIndex = pinIndex;
        this.pinType = pinType;
        this.screenX = screenX;
        this.screenY = screenY;
        this.valueOffset = valueOffset;
        this.secondaryOffset = secondaryOffset;
        this.width = width;
        this.height = height;
        this.strokeWidth = strokeWidth;
        this.fontSize = fontSize;
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.radius = radius;
        this.scale = scale;
        this.angle = angle;
        this.maxValue = maxValue;
        this.title = title;
        this.iconId = iconId;
        this.iconOn = iconOn;
        this.iconOff = iconOff;
        this.caption = caption;
        this.labelSize = labelSize;
        this.unitText = unitText;
        this.formatText = formatText;
        this.boundPin = boundPin;
        this.boundSlot = boundSlot;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.repeatCount = repeatCount;
        this.timestamp = timestamp;
        this.sortOrder = sortOrder;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.refreshInterval = refreshInterval;
        // Not taken from any argument, so every new instance starts with pendingState 0.
        this.pendingState = 0;
        this.counter = counter;
        this.delay = delay;
        this.kind = kind;
        this.ratio = ratio;
        this.groupIndex = groupIndex;
        this.groupId = groupId;
        this.visibility = visibility;
        this.duration = duration;
    }

    /**
     * Fields not named here keep their initializer or the Java default: statusCode -1, mode 0,
     * pinIndex -1, pinType 0, and flagC and flagD 0.
     */
    public WidgetConfig() {
        // The starting screenX is whatever ActivityMain.w() returns when the object is built, not
        // a constant.
        this.screenX = ActivityMain.w();
        this.screenY = 1;
        this.valueOffset = 0.0;
        this.secondaryOffset = 0.0;
        this.width = 512;
        this.height = 352;
        this.strokeWidth = 0.5;
        this.fontSize = 0;
        this.foreColor = -12303292;
        this.backColor = -3355444;
        this.marginLeft = 0.03;
        this.marginTop = 0.50;
        this.radius = 0.50;
        this.scale = 0.50;
        this.angle = 0.0;
        this.maxValue = 255.0;
        this.title = "";
        this.iconId = 0;
        this.iconOn = null;
        this.iconOff = null;
        this.caption = "";
        this.labelSize = 0;
        this.unitText = "";
        this.formatText = "";
        this.boundPin = -1;
        this.boundSlot = 0;
        // rangeMin -120 and rangeMax 240 give a default span of 360.
        this.rangeMin = -120;
        this.rangeMax = 240;
        this.flagA = 0;
        this.flagB = 1;
        this.scaleX = 1.0;
        this.scaleY = 2.0;
        this.repeatCount = 1;
        this.timestamp = 0;
        this.sortOrder = 0;
        this.columnSpan = 0;
        this.rowSpan = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.refreshInterval = 300L;
        this.pendingState = 0;
        this.counter = 0;
        this.delay = -1;
        this.kind = 0;
        this.ratio = 0.0;
        this.groupIndex = 0;
        this.groupId = -1;
        this.visibility = 0;
        this.duration = 100.0;
    }
}
