/*
 * Lists main menu entries with their text and icon. In edit mode, entries in state 0 or 1 also get
 * a lock toggle. Tapping it flips the item's visibleState between 0 and 1, redraws the icon and
 * stores the new state through the ClassDatabase controller. For menu ids 114, 124 and 125 the tap
 * also writes a lock option into the static ActivityMain.lockOptions and into the database, so
 * this adapter changes app-wide settings as well as the list.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterMainMenu extends BaseAdapter {
    private ArrayList<ClassMainMenuItem> listData;
    private LayoutInflater layoutInflater;
    Context context;
    /**
     * Fixed at construction; when it is false every row hides the toggle icon.
     */
    boolean editmode=false;
    final ClassDatabase controller;

    public ListAdapterMainMenu(Context context,final ClassDatabase controller, boolean editmode, ArrayList<ClassMainMenuItem> listData){
        this.context=context;
        this.listData=listData;
        layoutInflater = LayoutInflater.from(context);
        this.controller=controller;
        this.editmode=editmode;
        this.context=context;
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
    public boolean isEnabled(int position){
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassMainMenuItem item=listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_main_menu, null);
            holder.TV_text=(TextView) convertView.findViewById(R.id.image_text);
            holder.IV_icon=(ImageView) convertView.findViewById(R.id.image);
            holder.IV_icon2=(ImageView) convertView.findViewById(R.id.image2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_text.setText(item.text);
        holder.IV_icon.setImageResource(item.icon);

        if(editmode){
            // States 2 and 3 get no toggle. The `|` operator evaluates both comparisons, and on
            // booleans it gives the same result as `||`.
            if(item.visibleState==2 | item.visibleState==3){
                holder.IV_icon2.setVisibility(View.GONE);
            }else{
                holder.IV_icon2.setVisibility(View.VISIBLE);
                // Only states 0 and 1 reach this switch: 0 shows the visible-lock icon and 1 shows
                // the invisible one.
                switch (item.visibleState){
                    case 0:
                        holder.IV_icon2.setImageResource(R.drawable.menu_lock_visible);
                        break;
                    case 1:
                        holder.IV_icon2.setImageResource(R.drawable.menu_lock_invisible);
                        break;
                }

                // The shared touch listener from PublicVoids is attached in addition to the click
                // listener below.
                holder.IV_icon2.setOnTouchListener(PublicVoids.imageViewTouchListener);

                holder.IV_icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // lockView ends as 1 only when the item has just switched from 0 to 1.
                        // Switching back to 0 leaves it at 0, and that value is what the lock
                        // options below receive.
                        int lockView=0; //for logged disable alarm
                        if(item.visibleState==0) {
                            item.visibleState=1;
                            holder.IV_icon2.setImageResource(R.drawable.menu_lock_invisible);
                            controller.updateMenuItemState(item.menuID , item.visibleState   );
                            lockView=1;
                        }
                        else if (item.visibleState==1){
                            item.visibleState=0;
                            holder.IV_icon2.setImageResource(R.drawable.menu_lock_visible);
                            controller.updateMenuItemState(item.menuID , item.visibleState   );
                        }


                        // Example: tapping entry 124 while it is in state 0 sets state 1 and
                        // lockView 1, so disableServerDisconnect becomes 1 in memory and in the
                        // database. Tapping it again writes 0 to both.
                        switch(item.menuID){
                            // Entry 114 shows an info dialog only when the alarm is being
                            // disabled. The flag is stored in both directions, through
                            // ActivityMain.controller rather than the adapter's own controller.
                            case 114: //disable alarm
                                if(lockView==1) //alarm disable
                                    PublicVoids.showInfoDialog(ActivityMain.appContext,context.getResources().getString(R.string.export_settings_alarm));
                                ActivityMain.lockOptions.disableAlarm=lockView;
                                ActivityMain.controller.updateLockOptionAlarm(lockView);
                                break;
                            case 124: ActivityMain.lockOptions.disableServerDisconnect=lockView;
                                controller.updateLockOptionsDisableServerDisconnect(lockView);
                                break;
                            case 125: ActivityMain.lockOptions.hideServers=lockView;
                                controller.updateLockOptionsHideServerSettings(lockView);
                                break;
                            default:
                                break;
                        }



                    }
                });
            }
        }else{
            // Outside edit mode the toggle is removed from the layout, which also clears it from
            // recycled rows that showed it before.
            holder.IV_icon2.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches the text, main icon and toggle icon views of one row.
     */
    static class ViewHolder {
        TextView TV_text;
        ImageView IV_icon;
        ImageView IV_icon2;
    }


}
