/*
 * Lists value conversion entries, each row showing a direction arrow, a text value, a number value
 * and a delete button. getView binds rows through a ViewHolder kept in the row's tag. The delete
 * button asks for confirmation and, on OK, removes the entry from listData and redraws. listData
 * is public and is the caller's own list, so removals show wherever that list is read; nothing is
 * written to a database here.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterValueConverter extends BaseAdapter {
    public ArrayList<ClassValueConvertedItem> listData;

    private LayoutInflater layoutInflater;
    Context context;


    static class ViewHolder {
        TextView TV_textvalue;
        TextView TV_numberValue;
        ImageView IV_del;
        ImageView IV_converType;
    }


    public ListAdapterValueConverter(Context aContext, ArrayList<ClassValueConvertedItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }


    /**
     * Defers to BaseAdapter, so every row stays enabled.
     */
    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;


        View row;
        row = convertView;
        ClassValueConvertedItem item;
        if (convertView == null) {
            holder = new ViewHolder();
            row = layoutInflater.inflate(R.layout.list_row_value_converted_item, null);
            holder.IV_converType = row.findViewById(R.id.IV_converType);
            holder.TV_textvalue = row.findViewById(R.id.TV_textvalue);
            holder.TV_numberValue = row.findViewById(R.id.TV_numberValue);
            holder.IV_del = row.findViewById(R.id.IV_del);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        item = listData.get(position);

        if (item != null) {
            // Type 1 shows a left arrow, 2 a two-way arrow, and any other value, 0 included, a
            // right arrow.
            switch (item.type) {
                case 1:
                    holder.IV_converType.setImageResource(R.drawable.arrow_left);
                    break;
                case 2:
                    holder.IV_converType.setImageResource(R.drawable.arrow_left_right);
                    break;
                default:
                    holder.IV_converType.setImageResource(R.drawable.arrow_right);
                    break;
            }

            holder.TV_textvalue.setText(item.textValue);
            // ActivityMain.doubleToString turns the double into the shown text.
            holder.TV_numberValue.setText(ActivityMain.doubleToString(item.numberValue));
        }
        // The touch and click listeners are set on every bind, even when the item is null.
        holder.IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the one captured at bind time; after a removal the rows below shift
                // up and notifyDataSetChanged rebinds them with their new positions.
                new ClassSelectorYesNo(context, context.getResources().getString(R.string.delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int value) {
                        if (value == ClassSelectorYesNo.ID_OK) {
                            listData.remove(position);
                            ListAdapterValueConverter.this.notifyDataSetChanged() ;
                        }
                    }
                });
            }
        });
        return row;


    }
}
