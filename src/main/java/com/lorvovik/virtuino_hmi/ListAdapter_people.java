/*
 * Lists saved phone contacts, each row showing the name, the number and two optional tags whose
 * visibility follows the receive and receiveCalls flags. The delete icon opens a yes/no dialog.
 * Confirming deletes the contact through ClassDatabase and, when ActivityMain.appContext is an
 * ActivityMain, reloads its phone numbers. It then removes the entry from the list and redraws it.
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

public class ListAdapter_people extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<ClassPeople> listData;
    private  Context mcontext;
    Resources res;

    ClassDatabase controller=null;
    @SuppressWarnings("unchecked")
    public ListAdapter_people(Context context, ArrayList<ClassPeople> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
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
            // The layout is inflated and its views are cached in the ViewHolder only for new rows;
            // recycled rows reuse the tag.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_phone_number, null);
            holder = new ViewHolder();
            holder.TV_name = (TextView)convertView.findViewById(R.id.TV_name);
            holder.TV_phoneNumber = (TextView)convertView.findViewById(R.id.TV_phoneNumber);
            holder.TV_receive_info = (TextView)convertView.findViewById(R.id.TV_receive_info);
            holder.TV_receive_calls=(TextView)convertView.findViewById(R.id.TV_receive_calls);
            holder.TV_send_info  =(TextView)convertView.findViewById(R.id.TV_send_info);
            holder.IV_del=(ImageView)convertView.findViewById(R.id.IV_del);
            holder.IV_phone=(ImageView)convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassPeople  item=listData.get(position);
        holder.TV_name.setText(item.name);

        holder.TV_phoneNumber.setText(item.number);

        // Each flag shows its tag when nonzero and hides it when zero; for example receive=1 and
        // receiveCalls=0 leave only the receive tag visible.
        if (item.receive==0)                    holder.TV_receive_info.setVisibility(View.GONE);
        else                                    holder.TV_receive_info.setVisibility(View.VISIBLE);

        if (item.receiveCalls==0)               holder.TV_receive_calls.setVisibility(View.GONE);
        else                                    holder.TV_receive_calls.setVisibility(View.VISIBLE);

        // Every row gets the same phone icon, whatever the entry holds.
        holder.IV_phone.setImageResource(R.drawable.icon_phone);
        int peopleID=item.ID;

        // Reattached on each bind so the click captures the position this recycled row now shows.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNumber(position);
            }
        });

        return convertView;
    }

    private void deleteNumber(final int position)
    {
        // The contact is captured when the dialog opens, and its ID is what the database delete
        // uses.
        final ClassPeople num=listData.get(position);
        final Dialog dialog_yes_no = new Dialog(mcontext);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
        body.setText(mcontext.getResources().getString(R.string.people_number_delete_intro));
        TextView TV_YES=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The database row is removed before the phone numbers are reloaded, so
                        // the reload no longer includes this contact.
                        controller.deletePeople(num.ID);

                // The reload runs only when appContext is an ActivityMain instance; otherwise only
                // the database and this list change.
                if (ActivityMain.appContext instanceof  ActivityMain)
                    ActivityMain.appContext.getAllPhoneNumbers();


                // Removing by the captured position and then notifying makes the ListView redraw
                // with one fewer row.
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
        TextView TV_name;
        TextView TV_phoneNumber;
        TextView TV_receive_info;
        TextView TV_receive_calls;
        TextView TV_send_info;
        ImageView IV_phone;
        ImageView IV_del;
    }

}
