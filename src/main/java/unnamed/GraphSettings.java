/*
 * Settings for one graph, with defaults set at construction: grey colours, font size 25, width
 * 600, precision 1, and three InputConfig items. All fields are public and mutable, so callers
 * change them directly.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;

public final class GraphSettings extends BaseSettings {
   public int index = -1;
   public int mode = 1;
   public int style = 0;
   public int visible = 1;
   public double minValue = 0.0D;
   public double maxValue = 0.0D;
   public int offset = 0;
   public int width = 600;
   public int colorPrimary;
   public int colorBackground;
   public int colorText;
   public int colorGrid;
   public int fontSize;
   public int padding;
   public int precision;
   public int flags;
   public ArrayList<InputConfig> items;

    public GraphSettings() {
      this.colorPrimary = Color.parseColor("#6E6E6E");
      this.colorBackground = Color.parseColor("#EFEEE7");
      this.colorText = Color.parseColor("#585858");
      this.colorGrid = Color.parseColor("#B2B3B4");
      this.fontSize = 25;
      this.padding = 0;
      this.precision = 1;
      this.flags = 0;
      // Each new instance starts with exactly three items, with modes 1, 2 and 3 at indexes 0 to
      // 2, until the list is changed.
      this.items = new ArrayList<>();
      InputConfig config = new InputConfig();
      config.mode = 1;
      this.items.add(config);
      config = new InputConfig();
      config.mode = 2;
      this.items.add(config);
      config = new InputConfig();
      config.mode = 3;
      this.items.add(config);
   }
}
