/*
 * Binds a list of integer pin numbers to rows of the pin-row layout, reusing inflated rows through
 * a holder kept in each row's tag. A non-negative number shows the prefix text followed by the
 * number, and a negative number shows a dash in both fields. The public fields are set by the
 * owner before the list is drawn, and pinText supplies the prefix.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterPins extends BaseAdapter {
    /**
     * Prefix shown before each non-negative pin number; a caller can replace it before the list is
     * bound.
     */
    public String pinText="Pin ";
    public boolean showPWM=false;
    public int boardID=0;
    public int boardID2=0;
    private String pwmText="PWM";
    public int showPinName=0;

    private LayoutInflater layoutInflater;
    /**
     * Pin numbers in display order. The adapter keeps the caller's list object itself, so later
     * changes to it appear once notifyDataSetChanged is called.
     */
    private ArrayList<Integer> listData;

    public ListAdapterPins(Context context, ArrayList<Integer> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
        // The row id is simply the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int pin_id = listData.get(position);
        ViewHolder holder;
        // Inflate only when the list offers no recycled row; otherwise reuse the views stored in
        // the tag and skip repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_pin, null);

            holder.TV_pinText = (TextView) convertView.findViewById(R.id.TV_pinText);
            holder.TV_pinNumber = (TextView) convertView.findViewById(R.id.TV_pinNumber);
            holder.TV_comment = (TextView) convertView.findViewById(R.id.TV_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: 5 gives "Pin " and "5", while -1 gives "-" and "-".
        if (pin_id>=0){
            holder.TV_pinText.setText(pinText);
            holder.TV_pinNumber.setText(""+pin_id);
        }else{
            holder.TV_pinText.setText("-");
            holder.TV_pinNumber.setText("-");
        }
        // The comment view is hidden on every bind, so a recycled row never shows it, even though
        // its text is still set.
        holder.TV_comment.setVisibility(View.INVISIBLE);
        holder.TV_comment.setText(pwmText);


        return convertView;
    }

    static class ViewHolder {
        TextView TV_pinText;
        TextView TV_pinNumber;
        TextView TV_comment;
    }

}
