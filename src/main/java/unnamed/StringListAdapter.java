package unnamed;

import android.content.Context;

import com.lorvovik.virtuino_hmi.ListAdapterText;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The newer files' name for ListAdapterText: one text line per string. An array is shown through
 * a list copy of it.
 */
public class StringListAdapter extends ListAdapterText {
    public StringListAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    public StringListAdapter(Context context, String[] items) {
        super(context, new ArrayList<>(Arrays.asList(items)));
    }
}
