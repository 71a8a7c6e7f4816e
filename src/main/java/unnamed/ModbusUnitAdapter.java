/*
 * List adapter that shows ModbusUnit rows. Each new row is inflated once and its three text views
 * are cached in a ViewHolder stored as the view's tag. A recycled view reuses that holder before
 * the unit at the position is bound to it. The items list is read on every call and is not copied.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class ModbusUnitAdapter extends BaseAdapter {

    public final ArrayList<ModbusUnit> items;
    public final LayoutInflater inflater;
    public final Resources resources;

    public ModbusUnitAdapter(Context activity, ArrayList<ModbusUnit> items) {
        this.items = items;
        inflater = LayoutInflater.from(activity);
        resources = activity.getResources();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the row id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Because the parent is null, the root layout parameters of the row are not resolved
            // against the list.
            view = inflater.inflate(R.layout.list_row_modbus_unit, null);
            holder.description = (TextView) view.findViewById(R.id.TV_description);
            holder.unitId = (TextView) view.findViewById(R.id.TV_unitID);
            holder.enabled = (TextView) view.findViewById(R.id.TV_enabled);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ModbusUnit unit = items.get(position);
        // A null entry returns the view unbound, so a recycled view keeps the texts of its
        // previous row.
        if (unit == null) return view;
        holder.description.setText(unit.description);
        holder.unitId.setText("" + unit.unitId);
        // Enabled and disabled units differ in both text and color, each taken from a fixed
        // resource string and a fixed hex color.
        if (unit.enabled) {
            holder.enabled.setText(resources.getString(R.string.logical_gate_true_color));
            holder.enabled.setTextColor(Color.parseColor("#088A08"));
        } else {
            holder.enabled.setText(resources.getString(R.string.command_led_disabled_change));
            holder.enabled.setTextColor(Color.parseColor("#B40404"));
        }


        return view;
    }


    public static final class ViewHolder {
        public TextView description;
        public TextView unitId;
        public TextView enabled;
    }
}
