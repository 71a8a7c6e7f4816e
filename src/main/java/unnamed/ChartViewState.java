/*
 * Plain holder that groups a current index, a list of ClassSound entries, a title view and
 * resources.
 */
package unnamed;

import com.lorvovik.virtuino_hmi.ClassSound;
import android.content.res.Resources;
import android.widget.TextView;

import java.util.ArrayList;

public final class ChartViewState {
    public int index;
    public ArrayList<ClassSound> entries;
    public TextView titleView;
    public Resources resources;
}
