/*
 * Lists conditional text entries, each row showing a condition, a styled preview of the text and a
 * size/align summary, plus a delete icon. The condition is built from a string resource, then a
 * comparison chosen by item.compareState and the formatted bound values. The preview applies the
 * item's colour and font style to the text view. Pressing delete removes the item at once, with no
 * confirmation, and calls notifyDataSetChanged.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTextVirtualItem extends BaseAdapter {


    Resources res;
    /**
     * Private and kept by reference, so only the caller's own list reference can change items from
     * outside.
     */
    private ArrayList<ClassComponentTextVirtualItem> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterTextVirtualItem(Context context, ArrayList<ClassComponentTextVirtualItem> listData) {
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
        ClassComponentTextVirtualItem item = listData.get(position);
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_virtual_text_item, null);
            holder.TV_value_intro = (TextView) convertView.findViewById(R.id.TV_value_intro);
            holder.TV_text= (TextView) convertView.findViewById(R.id.TV_text);
            holder.TV_info=(TextView)convertView.findViewById(R.id.TV_info);
            holder.IV_del=(ImageView)convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Starts from the resource prefix; compareState 0 to 5 each append one operator and
        // value1, 6 and 7 append a range from value1 to value2, and any other value leaves only
        // the prefix.
        String expression=res.getString(R.string.text_virtual_list);
        switch(item.compareState)
            {
                case 0: //=
                    // Example: compareState 0 with value1 10 appends " = " followed by
                    // ActivityMain.doubleToString(10).
                    expression +=" = "+ActivityMain.doubleToString(item.value1);
                    break;
                case 1: //!=
                    expression +=" != "+ActivityMain.doubleToString(item.value1);
                    break;
                case 2: //>=
                    expression +=" >= "+ActivityMain.doubleToString(item.value1);
                    break;
                case 3: //<=
                    expression +=" <= "+ActivityMain.doubleToString(item.value1);
                    break;
                case 4: //>
                    expression +=" > "+ActivityMain.doubleToString(item.value1);
                    break;
                case 5: //<
                    expression +=" < "+ActivityMain.doubleToString(item.value1);
                    break;
                case 6: //in range
                    // Range case: the in-range label, value1, the "to" label and value2, for
                    // example bounds 5 and 20 give "<in range>: 5 <to> 20" with the resource words
                    // filled in.
                    expression +=" "+res.getString(R.string.alarm_in_range)+": "+ActivityMain.doubleToString(item.value1)+" "+res.getString(R.string.alarm_to_range)+" "+ActivityMain.doubleToString(item.value2);
                    break;
                case 7: //out of range
                    expression +=" "+res.getString(R.string.alarm_out_of_range)+": "+ActivityMain.doubleToString(item.value1)+" "+res.getString(R.string.alarm_to_range)+" "+ActivityMain.doubleToString(item.value2);
                    break;
            }

           holder.TV_value_intro.setText(expression);
           holder.TV_text.setTextColor(item.color);
           // fontType is passed as the style argument of setTypeface, applied on top of the view's
           // current typeface.
           holder.TV_text.setTypeface(holder.TV_text.getTypeface(),item.fontType);
           holder.TV_text.setText(item.text);
           // The font size is only reported here as text and is not applied to the preview; for
           // example size 14 with align 1 gives "Size: 14  Align: left".
           String extraInfo="Size: "+item.fontSize+"  Align: ";
            // Align 0 is centre, 1 is left, 2 is right, and any other value is shown as left, the
            // same as 1.
            switch(item.align)
            {
                case 0: extraInfo+="center";
                            break;
                case 1: extraInfo+="left";
                            break;
                case 2: extraInfo+="right";
                            break;
                default: extraInfo+="left";
            }
            holder.TV_info.setText(extraInfo);

            // Set on every bind, so the listener always removes the item this row was last bound
            // to.
            holder.IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listData.remove(position);
                    notifyDataSetChanged();
                }
            });
        return convertView;
    }

    static class ViewHolder {
        TextView TV_value_intro,TV_text, TV_info;
        ImageView IV_del;

    }


}
