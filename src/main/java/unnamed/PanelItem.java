/*
 * Holds the settings of one panel item as public fields, extending BaseSettings. The no-argument
 * constructor keeps the field defaults and fixes defaultSize at 100, key at an empty string and
 * typeId at 0. The full constructor sets every field from its arguments except images, which stays
 * null. defaultSize, key and typeId are final, so only a constructor can choose them.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lorvovik.virtuino_hmi.ActivityMain;

import java.util.ArrayList;

public final class PanelItem extends BaseSettings {
   public int pageIndex = -1;
   public int pageCount = 0;
   public int widgetId = -1;
   public String label = "";
   public int state = 0;
   public int steps = 0;
   public double minValue = 0.0;
   public double maxValue = 0.0;
   public int width = 200;
   public int height = 200;
   public int offsetX = 0;
   /**
    * Read from ActivityMain for each new instance before either constructor body runs; the full
    * constructor then replaces it with its pinMode argument.
    */
   public int pinMode = ActivityMain.getDefaultPinMode();
   public int bindIndex = -1;
   public int flags = 0;
   public int padding = 0;
   public int colorIndex = 0;
   /**
    * The no-argument constructor leaves both lists empty and non-null. The full constructor stores
    * the given list objects themselves, so changes made through either reference are shared.
    */
   public ArrayList<ServerPinCommand> children = new ArrayList<>();
   public ArrayList<LedState> links = new ArrayList<>();
   public int rowIndex = 0;
   public int columnIndex = 0;
   /**
    * Starts null and neither constructor fills it, so readers must check for null.
    */
   public ArrayList<Bitmap> images = null;
   public int iconIndex = 100;
   public String caption = "";
   public int orderIndex = 0;
   public int groupIndex = 0;
   public long timestamp = 0L;
   public int fontSize = 1;
   public int anchorIndex = -1;
   public int borderStyle = 0;
   public double scale = 0.0;
   public final int defaultSize;
   public int textColor = 0;
   public int backColor = 0;
   public int gravity = 0;
   public int alignment = 0;
   public String hint = "";
   public String unitText = "";
   public final String key;
   public final int typeId;
   public int sortOrder = -1;
   public int visibleFlag = 1;

   /**
    * Here defaultSize comes before scale, the reverse of field order, so callers pass the int size
    * before the double scale.
    */
   public PanelItem(
      int pageIndex,
      int pageCount,
      int widgetId,
      String label,
      int state,
      int steps,
      double minValue,
      double maxValue,
      int width,
      int height,
      int offsetX,
      int pinMode,
      int bindIndex,
      int flags,
      int padding,
      int colorIndex,
      ArrayList<ServerPinCommand> children,
      ArrayList<LedState> links,
      int rowIndex,
      int columnIndex,
      int iconIndex,
      String caption,
      int orderIndex,
      int groupIndex,
      long timestamp,
      int fontSize,
      int anchorIndex,
      int borderStyle,
      int defaultSize,
      double scale,
      int textColor,
      int backColor,
      int gravity,
      int alignment,
      String hint,
      String unitText,
      String key,
      int typeId,
      int sortOrder,
      int visibleFlag
   ) {
      this.pageIndex = pageIndex;
      this.pageCount = pageCount;
      this.widgetId = widgetId;
      this.label = label;
      this.state = state;
      this.steps = steps;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.width = width;
      this.height = height;
      this.offsetX = offsetX;
      this.pinMode = pinMode;
      this.bindIndex = bindIndex;
      this.flags = flags;
      this.padding = padding;
      this.colorIndex = colorIndex;
      this.children = children;
      this.links = links;
      this.rowIndex = rowIndex;
      this.columnIndex = columnIndex;
      this.iconIndex = iconIndex;
      this.caption = caption;
      this.orderIndex = orderIndex;
      this.groupIndex = groupIndex;
      this.timestamp = timestamp;
      this.fontSize = fontSize;
      this.anchorIndex = anchorIndex;
      this.borderStyle = borderStyle;
      this.defaultSize = defaultSize;
      this.scale = scale;
      this.textColor = textColor;
      this.backColor = backColor;
      this.gravity = gravity;
      this.alignment = alignment;
      this.hint = hint;
      this.unitText = unitText;
      this.key = key;
      this.typeId = typeId;
      this.sortOrder = sortOrder;
      this.visibleFlag = visibleFlag;
   }

   public PanelItem() {
      this.defaultSize = 100;
      this.key = "";
      this.typeId = 0;
   }
}
