/*
 * Mutable description of one plotted line: its index and type, value range, color, label and unit,
 * start and end values, per-side padding, and an interval. Instances come from the full
 * constructor, the no-argument constructor, or copy.
 */
package unnamed;

public final class GraphLine {
    public int index;
    public int type;
    public double startValue;
    public double endValue;
    public double minValue;
    public double maxValue;
    public int color;
    public String label;
    public String unit;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int intervalMs;

    /**
     * intervalMs is set to 1000 before the other fields are assigned. The padding parameters
     * arrive in left, top, right, bottom order, which differs from the order of the field
     * declarations.
     */
    public GraphLine(int index, int type, double minValue, double maxValue, int color, String label, double startValue, double endValue, String unit, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.intervalMs = 1000;
        this.index = index;
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.color = color;
        this.label = label;
        this.startValue = startValue;
        this.endValue = endValue;
        this.unit = unit;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * Builds a new instance from the source's fields in constructor order. intervalMs is not
     * carried over and becomes 1000, and the label and unit strings are shared by reference.
     */
    public static GraphLine copy(GraphLine graphLine) {
        return new GraphLine(graphLine.index, graphLine.type, graphLine.minValue, graphLine.maxValue, graphLine.color, graphLine.label, graphLine.startValue, graphLine.endValue, graphLine.unit, graphLine.paddingLeft, graphLine.paddingTop, graphLine.paddingRight, graphLine.paddingBottom);
    }

    /**
     * Leaves every field at its Java default, so intervalMs is 0 here rather than 1000.
     */
    public GraphLine() {}
}
