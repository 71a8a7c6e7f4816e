/*
 * Shows saved three-image sets, one row each with three bitmaps and a delete button. Rows are
 * recycled through a static ViewHolder kept in the view tag. Deleting asks for confirmation and
 * names the set's file. On yes it removes the set from the shared list, refreshes the list and
 * then calls delete on the item's file.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterLedIconsCustom extends BaseAdapter {
    /**
     * Public and shared with the caller; deletions here remove entries from this same list.
     */
    public  ArrayList<ClassThreeImages> listData;
    private LayoutInflater layoutInflater;
    private Context context;

    public ListAdapterLedIconsCustom(Context context_, ArrayList<ClassThreeImages> listData) {
        this.listData = listData;
        this.context=context_;
        layoutInflater = LayoutInflater.from(context_);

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

        // Delegates to BaseAdapter, which enables every row.
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ClassThreeImages item = listData.get(position);
        ViewHolder  holder = null;
        // Only a new row is inflated and has its four image views looked up; a recycled row takes
        // its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_three_icons_with_delete, null);
            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2=(ImageView) convertView.findViewById(R.id.image2);
            holder.IV_icon3 = (ImageView) convertView.findViewById(R.id.image3);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // A null image clears that ImageView, so a recycled row shows no bitmap from another set.
        if (item.image1 != null)
            holder.IV_icon1.setImageBitmap(item.image1);
        else
            holder.IV_icon1.setImageDrawable(null);
        if (item.image2 != null)
            holder.IV_icon2.setImageBitmap(item.image2);
        else
            holder.IV_icon2.setImageDrawable(null);
        if (item.image3 != null)
            holder.IV_icon3.setImageBitmap(item.image3);
        else
            holder.IV_icon3.setImageDrawable(null);

        // The listener is replaced on every bind, so it captures this row's item and position.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The message is the intro string, a line break, the file's name without its path,
                // and " ?".
                tv.setText(context.getResources().getString(R.string.image_delete_intro)+"\n"+item.imagesFile.getName()+" ?");
                TextView yesview = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noview = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                yesview.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   dialog_yes_no.dismiss();
                                                   // Removes by the bound position; the refresh then
                                                   // rebinds the remaining rows at their new indexes.
                                                   listData.remove(position);
                                                   notifyDataSetChanged();
                                                   // The file is deleted after the list update; the
                                                   // closure still holds the item, so its File stays
                                                   // reachable after removal from the list.
                                                   item.imagesFile.delete();
                                                   dialog_yes_no.dismiss();
                                               }
                                           }
                );
                // No only closes the dialog, and both the list and the file stay as they were.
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
     * Static, so it holds no reference to the adapter; it only caches the four image views.
     */
    static  class ViewHolder {
        ImageView   IV_delete,IV_icon1,IV_icon2,IV_icon3;
    }


}
