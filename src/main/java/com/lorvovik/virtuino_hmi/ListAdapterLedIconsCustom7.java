/*
 * Shows a list of ClassSevenImages entries. Each row fills six image views from the item's bitmaps
 * and has a delete button. Rows are recycled through a ViewHolder stored as the view tag, so the
 * layout is inflated and its views are looked up only once per row view. Tapping delete opens a
 * yes/no dialog that names the item's file. Confirming removes the entry from listData, which is
 * the caller's own list, refreshes the rows, then deletes the file on disk.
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

public class ListAdapterLedIconsCustom7 extends BaseAdapter {
    private Context context;
    /**
     * Public, and the same list object the constructor received, so removals made by the delete
     * dialog are visible to the caller as well.
     */
    public ArrayList<ClassSevenImages> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterLedIconsCustom7(Context context,ArrayList<ClassSevenImages> images){
        this.listData=images;
        this.context=context;
        layoutInflater = LayoutInflater.from(context);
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
        // The row index serves as the id, so ids shift whenever an earlier entry is removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position){
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassSevenImages item=listData.get(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are cached in a holder kept as the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_seven_icons_with_delete, null);
            holder.IV_icon1=(ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2=(ImageView) convertView.findViewById(R.id.image2);
            holder.IV_icon4=(ImageView) convertView.findViewById(R.id.image4);
            holder.IV_icon5=(ImageView) convertView.findViewById(R.id.image5);
            holder.IV_icon6=(ImageView) convertView.findViewById(R.id.image6);
            holder.IV_icon7=(ImageView) convertView.findViewById(R.id.image7);
            holder.IV_delete=(ImageView)convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Images are set on every bind, whether the row is new or recycled, so each row shows the
        // bitmaps of the item at this position.
        holder.IV_icon1.setImageBitmap(item.image1);
        holder.IV_icon2.setImageBitmap(item.image2);
        holder.IV_icon4.setImageBitmap(item.image4);
        holder.IV_icon5.setImageBitmap(item.image5);
        holder.IV_icon6.setImageBitmap(item.image6);
        holder.IV_icon7.setImageBitmap(item.image7);
            // A new listener is attached on every bind and replaces the one from the row's
            // previous item, so the dialog works on this bind's item and position.
            holder.IV_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog_yes_no = new Dialog(context);
                    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                    TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                    // The body is the localized intro string, a newline, then the file name
                    // followed by " ?".
                    TV_body.setText(context.getResources().getString(R.string.image_delete_intro) + "\n" + item.imagesFile.getName()+" ?");
                    TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                    TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                    TV_YES.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_yes_no.dismiss();
                            // The entry is removed before notifyDataSetChanged so that the refresh
                            // sees the shortened list; the file on disk is deleted afterwards.
                            listData.remove(position);
                            notifyDataSetChanged();
                            item.imagesFile.delete();
                            dialog_yes_no.dismiss();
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
     * Caches the row's image views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView IV_icon1,IV_icon2,IV_icon4,IV_icon5,IV_icon6,IV_icon7;
        ImageView IV_delete;
    }


}
