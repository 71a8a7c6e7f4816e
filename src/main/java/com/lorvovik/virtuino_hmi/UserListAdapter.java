/*
 * Lists TwitterUser entries in rows that show a name, an email and two indicators for the receive
 * and send flags. Rows are recycled through a ViewHolder kept in the view tag. Each row's delete
 * icon asks for confirmation with ConfirmDialog and passes the adapter, the user and its position
 * to TwitterUserDeleteCallback. No constructor sets users or inflater, so both must be assigned
 * before the list is shown.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.TwitterUser;

public final class UserListAdapter extends BaseAdapter {
    public ClassDatabase dataSource;
    public ArrayList<TwitterUser> users;
    public LayoutInflater inflater;
    public ActivityTwitterlUsers activity;

    @Override
    public final int getCount() {
        return users.size();
    }

    @Override
    public final Object getItem(int location) {
        return users.get(location);
    }

    @Override
    public final long getItemId(int i) {
        // The position serves as the id, so ids shift when rows are removed.
        return i;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no view is offered for reuse; a reused view keeps its
        // holder, so every field is set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_layout_twitter_user, null);
            holder = new ViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.TV_name);
            holder.emailView = (TextView) convertView.findViewById(R.id.TV_usersEmail);
            holder.receiveView = (TextView) convertView.findViewById(R.id.TV_receive_info);
            holder.sendView = (TextView) convertView.findViewById(R.id.TV_send_info);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TwitterUser user = users.get(position);
        holder.nameView.setText(user.name);
        holder.emailView.setText(user.email);

        // A flag of 0 hides its indicator; any other value shows it.
        int flag = user.receive;
        if (flag == 0) {
            holder.receiveView.setVisibility(View.GONE);
        } else {
            holder.receiveView.setVisibility(View.VISIBLE);
        }
        flag = user.send;
        if (flag == 0) {
            holder.sendView.setVisibility(View.GONE);
        } else {
            holder.sendView.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, so it captures this row's position rather than
        // that of the row the recycled view showed before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                final ArrayList<TwitterUser> itemList = users;
                final int index = position;
                final TwitterUser item = itemList.get(index);
                final Context context = activity;
                final String question = context.getResources().getString(R.string.question_delete_user);

                new ConfirmDialog(context, question, new TwitterUserDeleteCallback(UserListAdapter.this, item, index));
            }
        });
        return convertView;
    }

    public static final class ViewHolder {
        public TextView emailView;
        public TextView nameView;
        public TextView receiveView;
        public TextView sendView;
        public ImageView deleteButton;
    }

}
