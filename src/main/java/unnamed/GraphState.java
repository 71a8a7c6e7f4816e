/*
 * Settings model holding a graph's public fields with defaults. It covers geometry, index range,
 * sample count, value limits, label and grid indices, precision, zoom percent, mode, four flags, a
 * timestamp and the list of DataPoint samples.
 */
package unnamed;

import java.util.ArrayList;

public final class GraphState extends BaseSettings {

    public int selectedIndex = -1;

    public int stepSize = 1;
    public int offsetX = 0;
    public int offsetY = 0;
    public int width = 400;
    public int height = 60;

    public int startIndex = 0;
    public int endIndex = 0;

    public int lineCount = 1;
    public int sampleCount = 100;

    public double minValue = 0.0;
    public double maxValue = 0.0;

    public int labelIndex = 0;
    public int gridIndex = 0;
    public int precision = 1;
    /**
     * Zoom is stored as a percentage, so the default of 100 means full scale.
     */
    public int zoomPercent = 100;

    public int mode = 0;
    public int flagOne = 0;
    public int flagTwo = 0;
    public int flagThree = 0;
    public int flagFour = 0;

    public long timestamp = 0L;

    public ArrayList<DataPoint> points = new ArrayList<>();
}
