/*
 * Lists ClassMqttTopic_extraJsonVariables entries, one row each, showing the target pin as text
 * from the item's server, the server name, and the value path and date path strings, with a delete
 * button. On each bind getView looks up the server by serverID through a fresh ClassDatabase and
 * leaves the pin label to ClassServer.getPinText. Without a server, the pin field is blank and the
 * server field shows an error. Deleting asks yes/no, then removes the entry from the shared list
 * and refreshes the view; this adapter writes nothing to the database.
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

public class ListAdapterJsonConverter extends BaseAdapter {
    /**
     * Public and shared with the caller, which sees the removals made here.
     */
    public  ArrayList<ClassMqttTopic_extraJsonVariables> listData;
    private LayoutInflater layoutInflater;
    private Resources res;
    Context context_;

    public ListAdapterJsonConverter(Context context, ArrayList<ClassMqttTopic_extraJsonVariables> listData){

        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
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

        // The id is the row position, so it shifts after a deletion.
        return position;
    }
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ClassMqttTopic_extraJsonVariables item= listData.get(position);
        ViewHolder holder = null;
        // Only a new row is inflated and has its views looked up; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_layout_json_converter, null);
            holder.TV_pin = (TextView) convertView.findViewById(R.id.TV_Pin);
            holder.TV_server= (TextView) convertView.findViewById(R.id.TV_server);
            holder.TV_valuePath = (TextView) convertView.findViewById(R.id.TV_valuePath);
            holder.TV_datePath = (TextView) convertView.findViewById(R.id.TV_datePath);
            holder.IV_delbutton=(ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder)convertView.getTag();
         // A new helper and a server query run on every bind, scrolling included.
         ClassDatabase classDatabase= new ClassDatabase(context_) ;
         ClassServer classServer=classDatabase.getOneServer(item.serverID);
         if(classServer!=null) {
             // The board ID defaults to 0 and comes from virtuinoServerExtra only for a type 0
             // server that has that extra; e.g., a type 0 server whose extra has boardV5_ID 3
             // passes 3, and any other server passes 0.
             int virtuinoBackgroundSyncBoardID=0;
             if(classServer.type==0 && classServer.virtuinoServerExtra!=null)
                 virtuinoBackgroundSyncBoardID=classServer.virtuinoServerExtra.boardV5_ID;

             // getPinText builds the label from the pin, the pin mode and the board ID; the -1, 0
             // and 0 arguments are the same for every row.
             String temp = classServer.getPinText(context_,item.pin,item.pinMode,-1, 0, 0, virtuinoBackgroundSyncBoardID);
             holder.TV_pin.setText(temp);
             holder.TV_server.setText(classServer.name);
         }
         else {
             // Both fields are set in this branch too, so a recycled row never keeps an earlier
             // server's text.
             holder.TV_pin.setText("");
             holder.TV_server.setText("Error: cannot find server");
         }

        holder.TV_valuePath.setText(item.jsonValuePath);
        holder.TV_datePath.setText(item.jsonDatePath);
         // The listener is replaced on every bind, so it captures the row's current position.
         holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The message is parsed as HTML before it is shown.
                tv.setText(Html.fromHtml(context_.getResources().getString(R.string.ubidots_delete_label)));
                TextView yesview = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noview = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                yesview.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   dialog_yes_no.dismiss();
                                                   // Removes by the bound position, and the refresh
                                                   // then rebinds the remaining rows at their new
                                                   // indexes.
                                                   listData.remove(position);
                                                   notifyDataSetChanged();
                                               }
                                           }
                );
                noview.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  dialog_yes_no.dismiss();
                                              }
                                          }
                );
                dialog_yes_no.show();

            }
        });


        return convertView;
    }
    /**
     * Caches the row's view lookups so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView TV_server,TV_pin,TV_valuePath,TV_datePath;

        ImageView IV_delbutton;


    }


}
