/*
 * Lists email recipients with their name, address and a receive marker, and deletes one after a
 * yes/no dialog. The adapter builds its own database helper when it is constructed. On
 * confirmation it deletes the recipient by ID in the database, removes it from the shared list and
 * refreshes the view. When ActivityMain.appContext is an ActivityMain, it then reloads the
 * addresses there. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterEmail_users extends BaseAdapter {
    private ArrayList<ClassEmailUser> listData;
    private LayoutInflater layoutInflater;
    private Context mcontext;
    ClassDatabase controller=null;
    Resources res;


    public ListAdapterEmail_users(Context context, ArrayList<ClassEmailUser> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        // Built once per adapter and used only by the delete confirmation.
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
        // Only a new row is inflated and has its views looked up; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_email_user, null);
            holder = new ViewHolder();
            holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
            holder.TV_usersEmail = (TextView) convertView.findViewById(R.id.TV_usersEmail);
            holder.TV_receive_info = (TextView) convertView.findViewById(R.id.TV_receive_info);
            holder.TV_send_info = (TextView) convertView.findViewById(R.id.TV_send_info);
            holder.IV_del = (ImageView) convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        // The item is fetched after the holder is ready, so new and recycled rows bind the same
        // way.
        final ClassEmailUser item = listData.get(position);
        holder.TV_name.setText(item.name);
        holder.TV_usersEmail.setText(item.email);
        // A receive value of 0 hides the marker and any other value shows it; the explicit VISIBLE
        // restores the marker on a recycled row that had hidden it.
        if (item.receive == 0)
            holder.TV_receive_info.setVisibility(View.GONE);
        else
            holder.TV_receive_info.setVisibility(View.VISIBLE);
        final int userId = item.ID;

        // The position is captured at bind time, and the dialog later works on the entry at that
        // index.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     deleteEmailUser(position);
                                                 }

                                             });
        return convertView;
    }
    /**
     * Opens a confirmation dialog for the recipient at position; nothing changes until yes is
     * tapped.
     */
    private void deleteEmailUser(final int position){
        // The recipient is read before the dialog opens, so the database delete uses this
        // recipient's ID.
        final ClassEmailUser dialog_emailUser=listData.get(position);
        final Dialog dialog_yes_no = new Dialog(mcontext);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView tv=(TextView)dialog_yes_no.findViewById(R.id.body);
        tv.setText(mcontext.getResources().getString(R.string.people_number_delete_intro));
        TextView yesview=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
        TextView noview=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);

        yesview.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                          // The database row is deleted first, then the list entry
                                          // at the same position is removed, and only then is the
                                          // view refreshed.
                                          controller.deleteEmailUser(dialog_emailUser.ID);
                                           listData.remove(position);
                                           notifyDataSetChanged();
                                           dialog_yes_no.dismiss();
                                           // The addresses held by the main activity are reloaded
                                           // only when the app context is that activity.
                                           if(ActivityMain.appContext instanceof ActivityMain)
                                               ActivityMain.loadEmailAddresses();

                                       }
                                   }
        );
        // No only closes the dialog and leaves the data as it was.
        noview.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          dialog_yes_no.dismiss();
                                      }
                                  }
        );

        dialog_yes_no.show();


    }


    /**
     * Static, so it holds no reference to the adapter; it only caches the row's view lookups.
     */
    static class ViewHolder {
        TextView  TV_name,  TV_usersEmail, TV_receive_info, TV_send_info;
        ImageView IV_del;
    }


}
