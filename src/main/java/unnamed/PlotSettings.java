/*
 * Mutable settings record extending BaseSettings, with public fields preset to defaults and a list
 * of ServerPinCommand entries.
 */
package unnamed;

import java.util.ArrayList;

public final class PlotSettings extends BaseSettings {

    /**
     * Starts at -1, which lies outside the range of any list index.
     */
    public int lastSelected      = -1;
    public int mode              =  0;
    public int state             =  0;
    public double scaleX         = 0.0;
    public double scaleY         = 0.0;
    public int width             = 200;
    public int height            = 100;
    public int offsetX           =   0;
    public int port              = 1010;
    public int unit              =   1;
    public int gridSize          = 100;
    public int rotation          =   0;
    public int flags             =   0;
    public int count             =   0;
    /**
     * Zoom defaults to 1.0, while both scale fields start at 0.0.
     */
    public double zoom           =  1.0;
    public double panY           =  0.0;
    public int repeat            =   1;
    public int timeout           = 1010;
    public int kind              =   1;
    public String label          =  "";
    /**
     * Created empty for each instance, so instances never share one list.
     */
    public ArrayList<ServerPinCommand> items = new ArrayList<>();
    public long timestamp        =   0L;
}
