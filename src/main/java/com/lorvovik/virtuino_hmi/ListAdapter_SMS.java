/*
 * Lists stored message and call entries, each row showing the text, phone number, date and time,
 * and a status line whose icon, wording and colour depend on state and status. The delete icon
 * opens a yes/no dialog. Confirming removes the entry from the database through ClassDatabase,
 * then from the in-memory list, then redraws the list; declining only closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_SMS extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The constructor accepts a raw ArrayList, so every element must be a ClassSMS or the row
     * binding fails on retrieval.
     */
    private ArrayList<ClassSMS> listData;
    private Context mcontext;
    Resources res;

    ClassDatabase controller=null;
    @SuppressWarnings("unchecked")
    public ListAdapter_SMS(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        // This database helper is the one deleteSMS uses to remove a row once the user confirms.
        controller = new ClassDatabase(mcontext);
        res=context.getResources();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_sms, null);
            holder = new ViewHolder();
            holder.TV_smsText = (TextView)convertView.findViewById(R.id.TV_smsText);
            holder.TV_phoneNumber = (TextView)convertView.findViewById(R.id.TV_phoneNumber);
            holder.TV_date = (TextView)convertView.findViewById(R.id.TV_date);
            holder.TV_status = (TextView)convertView.findViewById(R.id.TV_status);
            holder.TV_status2 = (TextView)convertView.findViewById(R.id.TV_status2);
            holder.IV_del=(ImageView)convertView.findViewById(R.id.IV_del);
            holder.IV_SMS=(ImageView)convertView.findViewById(R.id.IV_SMS);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassSMS  item=listData.get(position);
        holder.TV_smsText.setText(item.smsText);
        holder.TV_phoneNumber.setText(item.phoneNumber);
        // Date and time are formatted separately from the same item.date with the shared
        // ActivityMain formatters and joined by a space.
        holder.TV_date.setText(ActivityMain.TheDateFormat.format(item.date)+" " + ActivityMain.timeFormat.format(item.date));

        // State 1 rows get the SMS icon. Status 0 shows info in green, and any other status shows
        // the failed text in red with info moved to the second line. Every other state is shown as
        // a phone call with fixed text.
        if (item.state==1) {
            holder.IV_SMS.setImageResource(R.drawable.icon_sms_send);
            if (item.status==0 ) {
                holder.TV_status.setText(item.info);
                holder.TV_status.setTextColor(Color.parseColor("#0B610B"));

                // The second status line is hidden or shown in every branch, so a recycled row
                // never keeps the visibility of the row it showed before.
                holder.TV_status2.setVisibility(View.GONE);
            }
            else {
                 holder.TV_status.setText(res.getString(R.string.fragment_sms_failed));
                 holder.TV_status.setTextColor(Color.RED);

                 holder.TV_status2.setVisibility(View.VISIBLE);
                 holder.TV_status2.setText(item.info);
            }
        }
        else{
             holder.IV_SMS.setImageResource(R.drawable.phone_call);
             holder.TV_status.setText(res.getString(R.string.make_phone_call));
             holder.TV_status.setTextColor(Color.parseColor("#0B610B"));

             holder.TV_status2.setVisibility(View.GONE);
        }



        // Reattached on each bind so that the handler captures the position this row now shows.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSMS(position);
            }
        });

        return convertView;
    }


    private void deleteSMS(final int position)
    {
        // The entry is captured when the dialog opens, so the database delete uses that entry's
        // ID, while the list removal uses the captured position.
        final ClassSMS  item=listData.get(position);
        final Dialog dialog_yes_no = new Dialog(mcontext);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
        body.setText(mcontext.getResources().getString(R.string.fragment_sms_delete_intro));
        TextView TV_YES=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);

        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes from the database first, then from the list, then notifies the ListView
                // so getCount reflects one fewer row.
                controller.deleteSMS_item(item.ID);
                listData.remove(position) ;

                notifyDataSetChanged();
                dialog_yes_no.dismiss();
            }
        });
        TV_NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_yes_no.dismiss();
            }
        });

        dialog_yes_no.show();

    }

    //------------------ HOLDERS
    static class  ViewHolder{
        TextView TV_smsText;
        TextView TV_phoneNumber;
        TextView TV_date;
        TextView TV_status;
        TextView TV_status2;

        ImageView IV_SMS;
        ImageView IV_del;
    }

}
