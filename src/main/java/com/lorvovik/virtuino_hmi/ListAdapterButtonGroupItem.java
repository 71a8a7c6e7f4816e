/*
 * An adapter that shows ClassButtonGroupActionItem entries, one row per button, with its number,
 * which image set it uses and its ON and OFF values. showPinSettings switches every row between
 * two forms: when true the extra section is shown and the first value uses the pin ON-value intro,
 * otherwise the extra section is hidden and a different intro string is used. Because the flag is
 * read only in getView, the caller has to call notifyDataSetChanged after changing it for visible
 * rows to update.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterButtonGroupItem extends BaseAdapter {

    private ArrayList<ClassButtonGroupActionItem> listData;
    private LayoutInflater layoutInflater;
    /**
     * Public switch read on each bind; see getView for what each state shows.
     */
    public boolean showPinSettings = false;

    Resources res;


    public ListAdapterButtonGroupItem(Context context, ArrayList<ClassButtonGroupActionItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        ClassButtonGroupActionItem item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout parameters from the row XML are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.list_row_button_group_item, null);
            holder.TV_value1 = convertView.findViewById(R.id.TV_valueON);
            holder.TV_value2 = convertView.findViewById(R.id.TV_valueOFF);
            holder.TV_buttonIndex = convertView.findViewById(R.id.TV_buttonIndex);
            holder.TV_valueOnIntro = convertView.findViewById(R.id.TV_valueOnIntro);
            holder.RL_extra = convertView.findViewById(R.id.RL_extra);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Example: useDifferentImageSet 1 with imagesDefaultID equal to CUSTOM_BUTTON gives "User
        // image set", 1 with any other id gives "Selected image set", and any other
        // useDifferentImageSet keeps the default text.
        String tmpButtonUser = "Default image set";
        if (item.useDifferentImageSet == 1) {
            if (item.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
                tmpButtonUser = "User image set";
            else
                tmpButtonUser = "Selected image set";
        }
        if (item != null) {
            // Rows are numbered from 1: position 0 shows "1" followed by five spaces and the
            // image-set text.
            holder.TV_buttonIndex.setText("" + (position + 1) + "     " + tmpButtonUser);
            holder.TV_value1.setText(ActivityMain.doubleToString(item.valueON));
            holder.TV_value2.setText(ActivityMain.doubleToString(item.valueOFF));
        }
        // Both branches set visibility and intro text, so a reused row never keeps the form from
        // its previous binding.
        if (showPinSettings) {
            holder.RL_extra.setVisibility(View.VISIBLE);
            holder.TV_valueOnIntro.setText(res.getString(R.string.io_settings_button_on_value));
        } else {
            holder.RL_extra.setVisibility(View.GONE);
            holder.TV_valueOnIntro.setText(res.getString(R.string.buttons_action_event_box1_text));
        }

        return convertView;
    }


    static class ViewHolder {


        TextView TV_value1;
        TextView TV_value2;
        TextView TV_buttonIndex;
        TextView TV_valueOnIntro;
        RelativeLayout RL_extra;


    }


}
