/*
 * Groups chart settings as public mutable fields with fixed defaults, including a bitmap list left
 * null until assigned and a WeekSchedule list created empty.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class ChartSettings2 extends BaseSettings {
    /**
     * Stays null until a caller assigns a list, so readers must check it before use.
     */
    public ArrayList<Bitmap> images = null;

    public int index = -1, mode = 1, startX = 0, startY = 0, visible = 0;
    public int lineWidth = 3, maxPoints = 100, offset = 0, selectedPos = -1, itemCount = 1, width = 300, height = 60, paddingTop = 0, paddingLeft = 0, counterX = 0, counterY = 0, counterZ = 0, columns = 1, rows = 0;
    public double scaleX = 0, scaleY = 0, zoomMin = 1, zoomMax = 2;
    public int depth=0;
    public long timestamp = 0;
    public String title = "";

    public ArrayList<WeekSchedule> entries = new ArrayList<WeekSchedule>();

}
