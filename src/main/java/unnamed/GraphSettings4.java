/*
 * Holds one graph's settings as public mutable fields with starting defaults, plus a list of
 * ServerPinCommand series. It has no logic beyond what BaseSettings provides.
 */
package unnamed;

import java.util.ArrayList;

public final class GraphSettings4 extends BaseSettings {
   public int selectedIndex = -1;
   public int minimumLevel = 1;
   public int axisMode = 0;
   public int gridMode = 0;
   public double startX = 0.0;
   public double startY = 0.0;
   public double rangeWidth = 200.0;
   public double rangeHeight = 60.0;
   public int lineWidth = 1;
   public int sampleLimit = 1010;
   public int smoothing = 0;
   public int pointCount = 100;
   public int markerStyle = 0;
   public int decimals = 3;
   public long updatePeriod = 0L;
   public int seriesIndex = -1;
   public int zoomLevel = 0;
   /**
    * The three factors start at 0.5, 0.5 and 0.65; this class neither reads nor limits them.
    */
   public double alphaFactor = 0.5;
   public double betaFactor = 0.5;
   public double gammaFactor = 0.65;
   public int maxPoints = 100;
   public int legendMode = 0;
   public int titleMode = 0;
   public int cursorIndex = -1;
   public double offsetValue = 0.0;
   public double scaleValue = 0.0;
   public int tickCount = 0;
   public String unitLabel = "";
   public int precision = 1;
   public int focusIndex = -1;
   public int colorMode = 0;
   public double zoomFactor = 1.0;
   public int leftPadding = 0;
   public int topPadding = 0;
   public int bottomPadding = 0;
   public String format = "";
   /**
    * Starts empty and non-null, so series can be added without a null check.
    */
   public ArrayList<ServerPinCommand> seriesList = new ArrayList<>();

   public GraphSettings4() {
   }
}
