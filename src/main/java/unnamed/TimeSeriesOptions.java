/*
 * A mutable bag of time-series view settings with default values; it adds no behaviour to
 * BaseSettings.
 */
package unnamed;

import java.util.ArrayList;

public final class TimeSeriesOptions extends BaseSettings {
    /**
     * currentValue has no initializer and starts at 0.0.
     */
    public double currentValue;
    /**
     * -1 is the default for selectedIndex, lastIndex, anchorIndex and focusIndex.
     */
    public int selectedIndex = -1;
    public int columnCount = 1;
    public int rowCount = 0;
    public int gridType = 0;
    public double originX = 0.0d;
    public double originY = 0.0d;
    public double viewWidth = 200.0d;
    public double viewHeight = 60.0d;
    public int scaleFactor = 1;
    public int formatId = 1010;
    public int pageIndex = 0;
    public int pageSize = 100;
    public int pageOffset = 0;
    public int decimals = 3;
    public long timeOffset = 0;
    public int lastIndex = -1;
    public int flags = 0;
    /**
     * The defaults for alpha and beta are 0.5, and for gamma 0.65.
     */
    public double alpha = 0.5d;
    public double beta = 0.5d;
    public double gamma = 0.65d;
    public int bufferSize = 100;
    public int leftPadding = 0;
    public int topPadding = 0;
    public int anchorIndex = -1;
    public double minValue = 0.0d;
    public double maxValue = 0.0d;
    public int labelCount = 0;
    public double stepSize = 0.0d;
    public String pattern = "";
    public int startIndex = 0;
    public int endIndex = 0;
    public String unit = "";
    public int unitType = 0;
    public int precision = 0;
    /**
     * The default pattern uses SimpleDateFormat-style letters: month, day, four-digit year, then
     * 24-hour time with seconds.
     */
    public String dateFormat = "MM/dd/yyyy HH:mm:ss";
    public String label = "";
    public int highlightIndex = 0;
    public int seriesCount = 0;
    public int defaultTab = 1;
    public int focusIndex = -1;
    public int mode = 0;
    public double zoomFactor = 1.0d;
    public int axisType = 0;
    public int axisIndex = 0;
    public int dataType = 0;
    public String name = "";
    public double offsetX = 0.0d;
    public double offsetY = 0.0d;
    public double scale = 1.0d;
    public int visibleCount = 0;
    public String tooltip = "";
    public long startTime = 0;
    public long endTime = 0;
    public double zoomLevel = 1.0d;
    public int colorIndex = 0;
    public double ratioX = 1.0d;
    public double ratioY = 0.0d;
    /**
     * Each instance gets its own empty entries list.
     */
    public ArrayList<ServerPinCommand> entries = new ArrayList<>();
}
