/*
 * Lists text-converter items, each row showing a pin description and a server name, a prefix and a
 * suffix, plus a delete icon. The server for each row is read from a fresh ClassDatabase by
 * item.serverID every time the row is bound. The delete icon opens a yes/no dialog, and only YES
 * removes the item from the shared listData and calls notifyDataSetChanged so the list rebinds
 * with shifted positions.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTextConverter extends BaseAdapter {

    private Resources res;
    public ArrayList<ClassTextConverterItem> listData;
    private LayoutInflater layoutInflater;
    /**
     * Used to build the database helper on each bind and as the owner of the delete dialog, so it
     * must be a context a Dialog can be shown from.
     */
    Context context_;

    public ListAdapterTextConverter(Context context,ArrayList<ClassTextConverterItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
        context_=context;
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

        ClassTextConverterItem item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_json_converter, null);
            holder.TV_pin = (TextView) convertView.findViewById(R.id.TV_Pin);
            holder.TV_server=(TextView) convertView.findViewById(R.id.TV_server);
            holder.TV_valuePath=(TextView)convertView.findViewById(R.id.TV_valuePath);
            holder.TV_datePath=(TextView)convertView.findViewById(R.id.TV_datePath);
            holder.IV_delbutton=(ImageView)convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Servers are looked up by id on every bind. A null result shows an error instead of the
        // server name and clears the pin text.
        ClassDatabase controller = new ClassDatabase(context_);
        ClassServer server=controller.getOneServer(item.serverID);
        if (server!=null) {
            // the board id is only used by servers of type 0
            int boardID=0;
            if (server.type == 0) {
                if (server.virtuinoServerExtra != null) boardID = server.virtuinoServerExtra.boardV5_ID;
            }

            // Fixed values -1, 0 and 0 go in the three middle arguments, where
            // ListAdapterTextScriptInputs passes the item's unitID, registerFormat and functionID.
            String pinText = server.getPinText(context_,item.pin, item.pinMode, -1, 0,0,boardID);

            holder.TV_pin.setText(pinText);
            holder.TV_server.setText(server.name);
        }
        else
        {
            holder.TV_pin.setText("");
            holder.TV_server.setText("Error: cannot find server");
        }
        // The prefix goes into the view with id TV_valuePath and the suffix into TV_datePath.
        holder.TV_valuePath.setText(item.prefix);
        holder.TV_datePath.setText(item.suffix);
        // A new listener is attached on every bind and replaces the one from the row's previous
        // item, so it always holds the position this row was last bound to.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no= new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView msg = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The confirmation message is a string resource parsed as HTML, so tags in it are
                // rendered rather than shown.
                msg.setText(Html.fromHtml(context_.getResources().getString(R.string.ubidots_delete_label)));
                TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Removes by the position captured at bind time; with three items,
                        // deleting position 0 shifts the old items 1 and 2 to positions 0 and 1,
                        // and notifyDataSetChanged makes the rows rebind so their listeners
                        // capture the new positions.
                        listData.remove(position);
                        notifyDataSetChanged();

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        return convertView;
    }

    /**
     * Inner (non-static) holder for one row's views, created once per inflated row.
     */
    class ViewHolder {
        TextView TV_pin, TV_server,TV_valuePath,TV_datePath;
        ImageView IV_delbutton;

    }

}
