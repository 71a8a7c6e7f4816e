/*
 * A mutable bag of chart settings with default values; it adds no behaviour to BaseSettings.
 */
package unnamed;

import java.util.ArrayList;

public final class ChartOptions extends BaseSettings {
    /**
     * -1 is the default for selectedIndex, anchor, slot and marker.
     */
    public int selectedIndex = -1;
    public int type = 0;
    public int formatId = 1010;
    public String label = "";
    public int style = 0;
    public int step = 1;
    public int count = 1;
    public double minimum = 0.0d;
    public double maximum = 0.0d;
    public int sampleCount = 150;
    public int width = 400;
    public double offsetX = 0.0d;
    public double scale = 100.0d;
    public double margin = 20.0d;
    public double padding = 80.0d;
    /**
     * Read as packed ARGB ints, these defaults are 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 and
     * 0xFF000000, all fully opaque.
     */
    public int primaryColor = -16711936;
    public int secondaryColor = -256;
    public int alertColor = -65536;
    public int shadowColor = -16777216;
    public int lineWidth = 4;
    public int startValue = 0;
    public int opacity = 100;
    public int threshold = 50;
    public int repeat = 1;
    public int delay = 0;
    public String title = "";
    public String subtitle = "";
    /**
     * Each instance gets its own empty entries list.
     */
    public ArrayList<ServerPinCommand> entries = new ArrayList<>();
    public int flags = 0;
    public int quality = 100;
    public long timestamp = 0;
    public int rank = 0;
    public int group = 0;
    public int level = 0;
    public int anchor = -1;
    public int kind = 0;
    public double rotation = 0.0d;
    public int phase = 0;
    public int slot = -1;
    public int variant = 0;
    public double zoom = 100.0d;
    public int position = 0;
    public int marker = -1;
    public int side = 0;
    public double ratio = 1.0d;
}
