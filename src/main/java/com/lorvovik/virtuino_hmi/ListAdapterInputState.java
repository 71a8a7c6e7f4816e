/*
 * Shows input pin conditions, one row each: an "IN" label numbered from 1, pin text that depends
 * on the item's server, the compare condition and the server name, plus a delete button. On every
 * bind getView opens a ClassDatabase and looks up the server by item.serverID. A missing server
 * blanks the pin text and puts an error message in the server field. Deleting asks yes/no and then
 * removes the entry from the shared list and refreshes the view; this adapter writes nothing to
 * the database on delete.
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

public class ListAdapterInputState extends BaseAdapter {
    /**
     * Public and shared with the caller; deletions below change this same list.
     */
    public  ArrayList<ClassInputPinState> listData;
    private LayoutInflater layoutInflater;
    private Resources res;
    Context context_;

    public ListAdapterInputState(Context context, ArrayList<ClassInputPinState> listData){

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

        // The id is the row position, so it shifts when an earlier entry is deleted.
        return position;
    }
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ClassInputPinState item= listData.get(position);
        ViewHolder holder = null;
        // Only a new row is inflated and has its views looked up; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_layout_input_state, null);
            holder.TV_input_intro = (TextView) convertView.findViewById(R.id.TV_input_intro);
            holder.TV_inputPin= (TextView) convertView.findViewById(R.id.TV_inputPin);
            holder.TV_compare_state = (TextView) convertView.findViewById(R.id.TV_compare_state);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton=(ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder)convertView.getTag();

        // Labels count from 1, so position 0 shows "IN1".
        holder.TV_input_intro.setText("IN"+(position+1));
         // A new database helper and a server lookup run on every bind, including while the list
         // scrolls.
         ClassDatabase classDatabase= new ClassDatabase(context_) ;
         ClassServer classServer=classDatabase.getOneServer(item.serverID);
         // When the server is not found, the pin text is cleared, and the server field shows
         // an error instead.
         if(classServer!=null) {
             String temp = "";
             // Server type 4 shows "Field" with the pin counted from 1, so pin 0 gives "Field1";
             // otherwise pinMode 1001 gives "V" and the pin, such as "V5"; any other combination
             // leaves the text empty.
             if (classServer.type == 4) temp = "Field" + (item.pin+1);
             else if (item.pinMode == 1001) temp = "V" + item.pin;
             holder.TV_inputPin.setText(temp);
         } else holder.TV_inputPin.setText("");

        // Codes 0 to 5 show an operator and one value, while 6 and 7 show a range; e.g.,
        // compareType 6 with values 3 and 8 shows " in range: 3 to 8". A code outside 0 to 7 sets
        // no text, so a recycled row keeps the text from its earlier use.
        switch (item.compareType){
            case 0:{
                holder.TV_compare_state.setText(" = "+item.compareValue1);
                break;
            }
            case 1:{
                holder.TV_compare_state.setText(" != "+item.compareValue1);
                break;
            }
            case 2:{
                holder.TV_compare_state.setText(" >= "+item.compareValue1);
                break;
            }
            case 3:{
                holder.TV_compare_state.setText(" <= "+item.compareValue1);
                break;
            }
            case 4:{

                holder.TV_compare_state.setText(" > "+item.compareValue1);
                break;
            }
            case 5:{

                holder.TV_compare_state.setText(" < "+item.compareValue1);
                break;
            }
            case 6:{

                holder.TV_compare_state.setText(" in range: "+item.compareValue1+" to "+item.compareValue2);
                break;
            }
            case 7:{

                holder.TV_compare_state.setText(" out of range: "+item.compareValue1+" to "+item.compareValue2);
                break;
            }
        }


   // Uses the same lookup result as the pin text, so both fields agree on whether the server
   // exists.
   if(classServer!=null) holder.TV_serverName.setText(classServer.name);
         else holder.TV_serverName.setText("Error: cannot find server");

        // The listener is replaced on every bind, so it always captures the row's current
        // position.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The message string is parsed as HTML, so any markup in it is rendered rather
                // than shown as text.
                tv.setText(Html.fromHtml(context_.getResources().getString(R.string.dialog_input_pin_state_delete)));
                TextView yesview = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noview = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                yesview.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   dialog_yes_no.dismiss();
                                                   // Removes by the bound position;
                                                   // notifyDataSetChanged then rebinds the rows, which
                                                   // gives each one its new index and "IN" number.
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
        TextView TV_input_intro,TV_inputPin,TV_compare_state,TV_serverName;

        ImageView IV_delbutton;


    }


}
