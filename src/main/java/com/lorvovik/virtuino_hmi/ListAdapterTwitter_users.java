/*
 * Lists Twitter users, showing each one's Twitter name and friendly name, and showing or hiding
 * receive and send labels by the user's flags. getView binds rows through a ViewHolder cached in
 * the row's tag and wires a delete button. deleteEmailUser confirms with ClassSelectorYesNo. On OK
 * it deletes the user from the database, drops it from the shared list, refreshes the rows and
 * asks ActivityMain to reload its users.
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

public class ListAdapterTwitter_users extends BaseAdapter {
    private ArrayList<ClassTwitterUser> listData;
    private LayoutInflater layoutInflater;
    private Context mcontext;
    ClassDatabase controller = null;
    Resources res;


    /**
     * TV_usersEmail is filled with the friendly name.
     */
    static class ViewHolder {
        TextView TV_name;
        TextView TV_usersEmail;
        TextView TV_receive_info;
        TextView TV_send_info;
        ImageView IV_del;
    }


    public ListAdapterTwitter_users(Context aContext, ArrayList<ClassTwitterUser> listData) {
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
            convertView = layoutInflater.inflate(R.layout.list_row_layout_twitter_user, null);
            holder = new ViewHolder();
            holder.TV_name = convertView.findViewById(R.id.TV_name);
            holder.TV_usersEmail = convertView.findViewById(R.id.TV_usersEmail);
            holder.TV_receive_info = convertView.findViewById(R.id.TV_receive_info);
            holder.TV_send_info = convertView.findViewById(R.id.TV_send_info);
            holder.IV_del = convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassTwitterUser item = listData.get(position);
        holder.TV_name.setText(item.twitterName);
        holder.TV_usersEmail.setText(item.friendlyName);
        // Flag 0 hides the label with GONE, so it takes no space in the row; any other value shows
        // it. Both flags are set on every bind, which resets recycled rows.
        if (item.receive == 0)
            holder.TV_receive_info.setVisibility(View.GONE);
        else holder.TV_receive_info.setVisibility(View.VISIBLE);
        if (item.send == 0)
            holder.TV_send_info.setVisibility(View.GONE);
        else holder.TV_send_info.setVisibility(View.VISIBLE);
        final int num = item.ID;
        // Re-set on every bind so a recycled row acts on the position it currently shows.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEmailUser(position);
            }
        });

        return convertView;
    }

    /**
     * The user is read when the button is clicked, so its ID is known before the dialog; any
     * choice other than OK changes nothing.
     */
    private void deleteEmailUser(final int position) {
        final ClassTwitterUser user = listData.get(position);
        new ClassSelectorYesNo(mcontext, mcontext.getResources().getString(R.string.question_delete_user), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int value) {
                if (value == ClassSelectorYesNo.ID_OK) {
                    // The database goes first, then the list and the redraw, so the stored users
                    // and the rows agree.
                    controller.deleteTwitterUser(user.ID);

                    listData.remove(position);
                    notifyDataSetChanged();
                    // ActivityMain.reloadUsersTwitter runs only while the app context is an
                    // ActivityMain; otherwise only this list is updated.
                    if (ActivityMain.appContext instanceof ActivityMain) {
                        ActivityMain.reloadUsersTwitter();
                    }
                }
            }
        });

    }
}
