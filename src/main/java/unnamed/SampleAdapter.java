/*
 * Shows a list of ClassStatUnit samples, one list_row_layout_value_table row each. getView writes
 * the date and time into TV_value1 and the value into TV_value2. The values and inflater fields
 * have no defaults, so callers must set them before the list is shown.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassStatUnit;

import java.util.ArrayList;

/**
 * The samples listed by the value viewer: date and time, and the value (with decimals digits, or
 * as recorded when decimals is -1).
 */
public class SampleAdapter extends BaseAdapter {
    /**
     * At -1, values go through ActivityMain.doubleToString. At 0 or more, this is the number of
     * decimal places.
     */
    public int decimals = -1;
    public ArrayList<ClassStatUnit> values;
    public LayoutInflater inflater;

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. A recycled row has both of
        // its texts overwritten.
        if (convertView == null) convertView = inflater.inflate(R.layout.list_row_layout_value_table, parent, false);
        ClassStatUnit sample = values.get(position);
        StringBuilder date = new StringBuilder();
        DateHelper.appendDate(sample.date, ActivityMain.TheDateFormat, date, "  ");
        date.append(ActivityMain.timeFormat.format(sample.date));
        ((TextView) convertView.findViewById(R.id.TV_value1)).setText(date.toString());
        // For example, with decimals 2 the pattern becomes "%.2f", which turns 3.14159 into
        // "3.14". Locale.US keeps a dot as the decimal separator.
        String value = decimals >= 0 ? String.format(java.util.Locale.US, "%." + decimals + "f", sample.value) : ActivityMain.doubleToString(sample.value);
        ((TextView) convertView.findViewById(R.id.TV_value2)).setText(value);
        return convertView;
    }
}
