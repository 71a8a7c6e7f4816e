/*
 * Lists sent Twitter messages, each row showing the text, send date and time, the user, and a
 * green or red status with an error text on failure. getView binds a row through a cached
 * ViewHolder and attaches a delete listener. deleteEmail asks for confirmation through
 * ClassSelectorYesNo and, on OK, removes the message from the database and from the backing list,
 * then refreshes the rows. The list is shared with the caller, so removals are visible there too.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTwiterMessages extends BaseAdapter {
    private ArrayList<ClassTwitterInfo> listData;
    private LayoutInflater layoutInflater;
    private Context mcontext;
    ClassDatabase controller = null;
    Resources res;

    /**
     * IV_email shows the status icon and IV_del is the delete button; TV_status2 holds the failure
     * text.
     */
    static class ViewHolder {
        TextView TV_message;
        TextView TV_date;
        TextView TV_status;
        TextView TV_status2;
        TextView TV_user;
        ImageView IV_email;
        ImageView IV_del;

    }

    public ListAdapterTwiterMessages(Context aContext, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        mcontext = aContext;
        controller = new ClassDatabase(mcontext);
        res = aContext.getResources();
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_twitter_message, null);
            holder = new ViewHolder();
            holder.TV_message = convertView.findViewById(R.id.TV_smsText);
            holder.TV_date = convertView.findViewById(R.id.TV_date);
            holder.TV_status = convertView.findViewById(R.id.TV_status);
            holder.TV_user = convertView.findViewById(R.id.TV_user);
            holder.TV_status2 = convertView.findViewById(R.id.TV_status2);
            holder.IV_del = convertView.findViewById(R.id.IV_del);
            holder.IV_email = convertView.findViewById(R.id.IV_email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassTwitterInfo item = listData.get(position);
        holder.TV_message.setText(item.message);
        // Date and time come from two shared formatters in ActivityMain, joined by one space.
        holder.TV_date.setText(ActivityMain.TheDateFormat.format(item.date) + " " + ActivityMain.timeFormat.format(item.date));
        // An empty friendlyName falls back to twitterName.
        if (item.friendlyName.length() == 0)
            holder.TV_user.setText(item.twitterName);
        else holder.TV_user.setText(item.friendlyName);
        // Status 0 means sent and any other value counts as a failure. TV_status2 is cleared on
        // success so a recycled row drops an old error text.
        if (item.status == 0) {
            holder.TV_status.setText(res.getString(R.string.email_send_successfully));
            holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
            holder.IV_email.setImageResource(R.drawable.twitter_green);
            holder.TV_status2.setText("");
        } else {
            holder.TV_status.setText(res.getString(R.string.email_send_failure));
            holder.TV_status.setTextColor(Color.RED);
            holder.IV_email.setImageResource(R.drawable.twitter_red);
            holder.TV_status2.setText(item.statusText);
        }

        // Set on every bind so a recycled row deletes the position it now shows.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteEmail(position);

            }
        });

        return convertView;
    }

    /**
     * The item is read before the dialog opens, so its ID is fixed at click time. On OK the
     * database row goes first, then the list entry at the same position, and notifyDataSetChanged
     * redraws the rows that shift up; any other choice changes nothing.
     */
    private void deleteEmail(final int position) {
        final ClassTwitterInfo email = listData.get(position);
        new ClassSelectorYesNo(mcontext, mcontext.getResources().getString(R.string.fragment_sms_delete_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int value) {
                if (value == ClassSelectorYesNo.ID_OK) {
                    controller.deleteEmailMessage(email.ID);
                    listData.remove(position);
                    notifyDataSetChanged();
                }
            }
        });


    }
}
