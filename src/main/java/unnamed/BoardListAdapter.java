/*
 * Supplies rows for an Android list view, one per ServerMemory entry in the list given to the
 * constructor. getView inflates the row layout only when no recycled view is passed in. It keeps
 * the two label references in a ViewHolder stored as the view's tag. It then fills the labels from
 * the entry at that position: the server name, and a board label picked from string resources by
 * serverType. The list is held by reference, not copied, so changes made to it elsewhere show up
 * in getCount and getView.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ServerMemory;

import java.util.ArrayList;

public final class BoardListAdapter extends BaseAdapter {
    public final ArrayList<ServerMemory> items;
    public final LayoutInflater inflater;
    public final Resources resources;

    public BoardListAdapter(Context context, ArrayList<ServerMemory> arrayList) {
        this.items = arrayList;
        this.inflater = LayoutInflater.from(context);
        new ClassDatabase(context);
        this.resources = context.getResources();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The position doubles as the row id, so an id names a different entry once the list is
        // reordered or shortened.
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means nothing was recycled; otherwise the tag set in this branch holds the
        // holder, so the cast below relies on every row coming from this adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_layout_server_mini, null);
            ViewHolder holder2 = new ViewHolder();
            holder2.serverName = (TextView) view.findViewById(R.id.TV_serverName);
            holder2.boardName = (TextView) view.findViewById(R.id.TV_boardName);
            view.setTag(holder2);
            holder = holder2;
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ServerMemory mem = items.get(i);
        if (mem != null) {
            holder.serverName.setText(mem.serverName);
            int type = mem.serverType;
            // serverType 3 shows the emulator label, 9 the MQTT label and 10 the Modbus label; any
            // other value, such as 0 or 5, shows the public IoT label.
            if (type == 3) {
                holder.boardName.setText(resources.getString(R.string.emulator_name));
            } else if (type == 9) {
                holder.boardName.setText(resources.getString(R.string.mqtt));
            } else if (type != 10) {
                holder.boardName.setText(resources.getString(R.string.public_iot));
            } else {
                holder.boardName.setText(resources.getString(R.string.modbus));
            }
        } else {
            holder.serverName.setText("");
            holder.boardName.setText("");
        }
        return view;
    }

    public static final class ViewHolder {
        public TextView boardName;
        public TextView serverName;
    }
}
