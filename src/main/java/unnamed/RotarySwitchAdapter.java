/*
 * List adapter that shows each RotarySwitchItem as a row with a one-based index and formatted on
 * and off values. Rows are recycled through a RowHolder kept in the view tag. editFlag shows or
 * hides every row's extra area. The inflater and list are public fields with no constructor, so
 * both must be set before the adapter is attached to a list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

import java.util.ArrayList;

public final class RotarySwitchAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<RotarySwitchItem> list;
    public boolean editFlag;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    public static final class RowHolder {
        public TextView onValueView;
        public TextView offValueView;
        public TextView indexView;
        public RelativeLayout extraLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RowHolder holder;
        // For a null item the index and value texts are not set on this bind.
        RotarySwitchItem switchItem = list.get(position);

        if (view == null) {
            holder = new RowHolder();
            view = inflater.inflate(R.layout.list_row_rotary_switch_item, null);
            holder.onValueView = (TextView) view.findViewById(R.id.TV_valueON);
            holder.offValueView = (TextView) view.findViewById(R.id.TV_valueOFF);
            holder.indexView = (TextView) view.findViewById(R.id.TV_buttonIndex);
            holder.extraLayout = (RelativeLayout) view.findViewById(R.id.RL_extra);
            view.setTag(holder);
        } else holder = (RowHolder) view.getTag();

        if (switchItem != null) {
            // The index is one-based, so position 0 shows "1".
            holder.indexView.setText("" + ((position + 1)));
            holder.onValueView.setText(ActivityMain.formatValue(switchItem.valueOn));
            holder.offValueView.setText(ActivityMain.formatValue(switchItem.valueOff));
        }

        // Visibility is set on every bind because a recycled row may still carry the other state.
        if (editFlag) holder.extraLayout.setVisibility(View.VISIBLE);
        else holder.extraLayout.setVisibility(View.GONE);


        return view;

    }
}
