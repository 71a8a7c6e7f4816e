/*
 * Shows a log of e-mail messages, each row with its text, send date and time, and a green or red
 * icon and status depending on whether sending succeeded. getView binds rows through a cached
 * ViewHolder, and the delete icon calls deleteEmail. deleteEmail asks for confirmation and, on
 * yes, removes the message from the database by its ID and from the list, then refreshes. The
 * ClassDatabase instance is created once in the constructor and shared by all deletions.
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

public class ListAdapterEmail  extends BaseAdapter {
    ClassDatabase controller=null;
    Resources res;
    private Context mcontext;
    private LayoutInflater layoutInflater;
    private ArrayList<ClassEmailInfo> listData;

    /**
     * The raw list must hold only ClassEmailInfo objects, because getView and deleteEmail read
     * each element as one.
     */
    public ListAdapterEmail(Context context,ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);

         mcontext=context;
         controller=new ClassDatabase(mcontext);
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
            convertView = layoutInflater.inflate(R.layout.list_row_layout_email, null);
            holder = new ViewHolder();
            holder.TV_message = (TextView) convertView.findViewById(R.id.TV_smsText);
            holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
            holder.TV_status = (TextView) convertView.findViewById(R.id.TV_status);
            holder.IV_del = (ImageView) convertView.findViewById(R.id.IV_del);
            holder.IV_email=(ImageView)convertView.findViewById(R.id.IV_email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassEmailInfo email = listData.get(position);
        holder.TV_message.setText(email.message);
        // Date and time come from the two shared formatters in ActivityMain and are joined with a
        // space.
        holder.TV_date.setText(ActivityMain.TheDateFormat.format(email.date)+" "+ActivityMain.timeFormat.format(email.date));

        // Only status 1 counts as sent; every other value, including 0, shows the failure text and
        // red icon. Both branches set the text, colour and icon, so a recycled row never keeps the
        // previous message's look.
        if (email.status==1) {
            holder.TV_status.setText(res.getString(R.string.email_send_successfully));
            holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
            holder.IV_email.setImageResource(R.drawable.icon_email_green);
        } else {
            holder.TV_status.setText(res.getString(R.string.email_send_failure));
            holder.TV_status.setTextColor(Color.RED);
            holder.IV_email.setImageResource(R.drawable.icon_email_red);
        }
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEmail(position);
            }
        });

        return convertView;
    }
    static class ViewHolder {
        TextView TV_message;
        TextView TV_date;
        TextView TV_status;
        ImageView IV_del;
        ImageView IV_email;
    }
    /**
     * The entry is read before the dialog opens, so the database ID to delete is fixed at the
     * moment the icon was tapped.
     */
    private void deleteEmail(final int position){
        final ClassEmailInfo  email = listData.get(position);
        final Dialog dialog_yes_no= new Dialog(mcontext);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView Body=(TextView) dialog_yes_no.findViewById(R.id.body);
        Body.setText(mcontext.getResources().getString(R.string.fragment_sms_delete_intro));

        final TextView yesBut = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        final TextView noBut = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
        yesBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is deleted before the list entry, and the dialog is closed
                // last.
                controller.deleteEmailMessage(email.ID);
                listData.remove(position);
                notifyDataSetChanged();

                dialog_yes_no.dismiss();
            }
        });
        noBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_yes_no.dismiss();
            }
        });
        dialog_yes_no.show();
    }

}
