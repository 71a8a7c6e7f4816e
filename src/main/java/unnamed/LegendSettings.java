/*
 * Holds the display settings of one legend element as public fields on top of BaseSettings. The
 * no-argument constructor fills every field with fixed defaults and reads only bgColor from
 * ActivityMain when the instance is built. The 41-argument constructor copies each argument into
 * the field of the same name, in field declaration order. Four fields are final, so changing one
 * of them means building a new instance.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class LegendSettings extends BaseSettings {
    /**
     * Defaults to -1, as do colorSlot, labelIndex, visibleIndex and selectIndex, while the mode
     * and flag fields start at 0, so readers of these fields must allow for -1.
     */
    public int colorIndex;
    public int colorMode;
    public int colorSlot;
    public int colorFlag;
    public int bgColor;
    public int lineWidth;
    public double dashLength;
    public double dashGap;
    public int fontSize;
    public int fontWeight;
    public double fontScale;
    public int borderColor;
    public int fillColor;
    public double cornerRadius;
    public double cornerSize;
    public int padding;
    /**
     * Null in the default instance; the full constructor stores whatever Bitmap reference it is
     * given, null included, and makes no copy here.
     */
    public Bitmap icon;
    /**
     * Empty string by default, but the full constructor does not check its argument, so null can
     * end up here.
     */
    public String label;
    public int labelIndex;
    public int labelMode;
    public int labelFlag;
    public int labelAlign;
    public int labelPad;
    /**
     * Final, like animDelay, visibleScale and selectScale: every constructor must assign it
     * exactly once, and the public field cannot be reassigned afterwards. Their defaults are 100,
     * 300, 0.0 and 100.0.
     */
    public final int labelId;
    public double labelScale;
    public double labelOffset;
    public long animDuration;
    public int animStep;
    public int animMode;
    public int animFlag;
    public final long animDelay;
    public int visibleMode;
    public int visibleIndex;
    public int visibleFlag;
    public final double visibleScale;
    public int selectMode;
    public int selectIndex;
    public int selectFlag;
    public final double selectScale;
    public int selectOption;
    public double selectWeight;

    public LegendSettings() {
        this.colorIndex = -1;
        this.colorMode = 0;
        this.colorSlot = -1;
        this.colorFlag = 0;
        // The value is read from ActivityMain each time an instance is built, so a later change to
        // what it returns affects only instances created afterwards.
        this.bgColor = ActivityMain.getDefaultColor();
        this.lineWidth = 1;
        this.dashLength = 0.0d;
        this.dashGap = 0.0d;
        this.fontSize = 80;
        this.fontWeight = 400;
        this.fontScale = 0.12d;
        this.borderColor = -12303292;
        this.fillColor = -3355444;
        this.cornerRadius = 0.0d;
        this.cornerSize = 255.0d;
        this.padding = 0;
        this.icon = null;
        this.label = "";
        this.labelIndex = -1;
        this.labelMode = 0;
        this.labelFlag = 0;
        this.labelAlign = 1;
        this.labelPad = 100;
        this.labelId = 100;
        this.labelScale = 1.0d;
        this.labelOffset = 2.0d;
        this.animDuration = 0;
        this.animStep = 0;
        this.animMode = 0;
        this.animFlag = 0;
        this.animDelay = 300;
        this.visibleMode = 0;
        this.visibleIndex = -1;
        this.visibleFlag = 0;
        this.visibleScale = 0.0d;
        this.selectMode = 0;
        this.selectIndex = -1;
        this.selectFlag = 0;
        this.selectScale = 100.0d;
        this.selectOption = 0;
        this.selectWeight = 0.0d;
    }

    /**
     * Arguments are positional. The first five are all int, and dashLength and dashGap are both
     * double, so swapped neighbours still compile. A new field needs a parameter here and a
     * default in the no-argument constructor.
     */
    public LegendSettings(int colorIndex, int colorMode, int colorSlot, int colorFlag, int bgColor, int lineWidth,
            double dashLength, double dashGap, int fontSize, int fontWeight, double fontScale, int borderColor,
            int fillColor, double cornerRadius, double cornerSize, int padding, Bitmap icon, String label,
            int labelIndex, int labelMode, int labelFlag, int labelAlign, int labelPad, int labelId,
            double labelScale, double labelOffset, long animDuration, int animStep, int animMode, int animFlag,
            long animDelay, int visibleMode, int visibleIndex, int visibleFlag, double visibleScale, int selectMode,
            int selectIndex, int selectFlag, double selectScale, int selectOption, double selectWeight) {
        this.colorIndex = -1;
        this.colorMode = 0;
        this.colorSlot = -1;
        this.colorFlag = 0;
        ActivityMain.getDefaultColor();
        // From here on every field, including the ones set just above, takes its argument
        // unchanged, with no range or null checks.
        this.colorIndex = colorIndex;
        this.colorMode = colorMode;
        this.colorSlot = colorSlot;
        this.colorFlag = colorFlag;
        this.bgColor = bgColor;
        this.lineWidth = lineWidth;
        this.dashLength = dashLength;
        this.dashGap = dashGap;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
        this.fontScale = fontScale;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.cornerRadius = cornerRadius;
        this.cornerSize = cornerSize;
        this.padding = padding;
        this.icon = icon;
        this.label = label;
        this.labelIndex = labelIndex;
        this.labelMode = labelMode;
        this.labelFlag = labelFlag;
        this.labelAlign = labelAlign;
        this.labelPad = labelPad;
        this.labelId = labelId;
        this.labelScale = labelScale;
        this.labelOffset = labelOffset;
        this.animDuration = animDuration;
        this.animStep = animStep;
        this.animMode = animMode;
        this.animFlag = animFlag;
        this.animDelay = animDelay;
        this.visibleMode = visibleMode;
        this.visibleIndex = visibleIndex;
        this.visibleFlag = visibleFlag;
        this.visibleScale = visibleScale;
        this.selectMode = selectMode;
        this.selectIndex = selectIndex;
        this.selectFlag = selectFlag;
        this.selectScale = selectScale;
        this.selectOption = selectOption;
        this.selectWeight = selectWeight;
    }
}
