/*
 * List adapter that shows one StartValue per row and recycles rows through a StartValueHolder kept
 * in each view's tag. A row shows a label of "M" plus the memory index, the value as text or as a
 * formatted number depending on valueType, and the name. Compact mode blanks the label for named
 * items and does not touch the retentive and user-settings views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivityServers;

import java.util.ArrayList;

public final class StartValueAdapter extends BaseAdapter {

    /**
     * Read on every getView, so a change applies to rows bound later; notifyDataSetChanged rebinds
     * the rows already shown.
     */
    public boolean compact=false;
    public final ArrayList<StartValue> items;
    public final LayoutInflater inflater;


    public StartValueAdapter(ActivityServers appContext, ArrayList<StartValue> items) {
        this.items = items;
        inflater = LayoutInflater.from(appContext);
        appContext.getResources();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final StartValue item = items.get(position);
        final StartValueHolder holder;
        View view = null;

        if((convertView) == null){
            holder = new StartValueHolder();
            // Inflated with no parent, so layout_ attributes on the row's root element are not
            // applied.
            view = inflater.inflate(R.layout.list_row_start_value_info, null);
            holder.label = (TextView) view.findViewById(R.id.TV_label);

            holder.value = (TextView) view.findViewById(R.id.TV_value);
            holder.name = (TextView) view.findViewById(R.id.TV_name);
            holder.retentive=(TextView) view.findViewById(R.id.TV_retentive);
            holder.userSettings=(ImageView)view.findViewById(R.id.IV_user_settings);
            view.setTag(holder);
        }
        else{
            holder=(StartValueHolder)convertView.getTag();
            view=convertView;
        }

        // For a null item nothing is bound, and a recycled row keeps showing its earlier contents.
        if (item!=null) {
            // A null name is replaced with "" on the item itself, so the length check and setText
            // below get a non-null string.
            if (item.name == null) item.name = "";
            // Example: in compact mode a name of "Pump" gives an empty label, while an empty name
            // with memoryIndex 5 gives "M 5".
            if(compact && item.name.length()!=0) holder.label.setText("");
            else  holder.label.setText("M "+item.memoryIndex);
            // valueType 1 shows textValue; any other type shows value through
            // ActivityMain.formatValue.
            if (item.valueType==1) holder.value.setText(item.textValue);
            else holder.value.setText(ActivityMain.formatValue(item.value));
            holder.name.setText(item.name);
            // In compact mode these visibilities are not set, so a recycled row keeps whatever
            // state it had before.
            if (!compact) {
                if (item.retentive == 1) {
                    holder.retentive.setVisibility(View.VISIBLE);
                } else holder.retentive.setVisibility(View.INVISIBLE);
                // The user-settings icon becomes GONE and gives up its space; the retentive marker
                // only becomes INVISIBLE and keeps its space.
                if (item.userSettingsEnabled == 1) {
                    holder.userSettings.setVisibility(View.VISIBLE);
                } else holder.userSettings.setVisibility(View.GONE);
            }
        }
        return view;
    }
    public static final class StartValueHolder {
        public TextView label;
        public TextView value;
        public TextView name;
        public TextView retentive;
        public ImageView userSettings;
    }
}
