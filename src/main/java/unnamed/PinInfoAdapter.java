/*
 * List adapter that shows one row per PinInfo with its name and description and, when showVoltage
 * is true, a label made of V and the pin id. Rows are inflated once and their text views cached in
 * a ViewHolder kept as the view tag. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class PinInfoAdapter extends BaseAdapter {
    public final ArrayList<PinInfo> items;
    public final LayoutInflater inflater;
    /**
     * Read on every bind, so changing it takes effect once the list is refreshed.
     */
    public boolean showVoltage = false;;

    public PinInfoAdapter(Context context, ArrayList<PinInfo> data) {
        this.items = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinInfo pin = items.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.list_row_pin_info, null);
            viewHolder.pinNumberView = convertView.findViewById(R.id.TV_pinNumber);
            viewHolder.commentView = convertView.findViewById(R.id.TV_comment);
            viewHolder.indexView = convertView.findViewById(R.id.TV_index);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.pinNumberView.setText(pin.name);
        viewHolder.commentView.setText(pin.description);
        if(showVoltage){
            // For example a pin with id 3 is labelled V3.
            viewHolder.indexView.setText("V"+pin.id);
        }

        return convertView;
    }

    public final static class ViewHolder {
        public TextView pinNumberView;
        public TextView commentView;
        public TextView indexView;
    }

}
