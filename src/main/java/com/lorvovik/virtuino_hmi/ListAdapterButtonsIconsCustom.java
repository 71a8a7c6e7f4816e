/*
 * Lists user-supplied button image pairs, with two bitmaps and a delete icon on each row; the icon
 * asks for confirmation before the entry is removed. getView binds the bitmaps of the
 * ClassTwoImages item and attaches a fresh delete listener on every bind. Confirming removes the
 * item from listData, refreshes the list with notifyDataSetChanged and deletes the item's file.
 * listData is public and is the same list the caller passed in, so the caller sees deletions
 * directly.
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

public class ListAdapterButtonsIconsCustom  extends BaseAdapter {

    private LayoutInflater layoutInflater;

    public  ArrayList<ClassTwoImages> listData;
    private Context context;

    public ListAdapterButtonsIconsCustom (Context context_, ArrayList<ClassTwoImages> listData ) {
        this.listData = listData;
        context=context_;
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
        return super.isEnabled(position);
    }

    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView  IV_delete;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ClassTwoImages item = listData.get(position);
            ViewHolder holder;
            // A null convertView means a new row must be inflated. Its views are cached in a
            // ViewHolder stored as the tag, so recycled rows reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);
                holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
                holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
                holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

        // Clearing the image when a bitmap is null matters because rows are recycled; otherwise a
        // reused row could keep the picture of the item it showed before.
        if (item.image1!=null) {
            holder.IV_icon1.setImageBitmap(item.image1);
        } else holder.IV_icon1.setImageDrawable(null);

        if (item.image2!=null) {
            holder.IV_icon2.setImageBitmap(item.image2);
        } else holder.IV_icon2.setImageDrawable(null);

        // The listener is replaced on every bind, so it captures the item and position this row
        // currently shows rather than those from an earlier use of the recycled view.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // item.imagesFile must be non-null here. Its name is shown in the prompt, and it
                // is the file deleted on YES.
                tv_body.setText(context.getResources().getString(R.string.image_delete_intro) + "\n" + item.imagesFile.getName() + " ?");
                TextView tv_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView tv_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                tv_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // The entry is removed by the position captured at bind time.
                        // notifyDataSetChanged then makes every row rebind with fresh positions,
                        // and only after that is the file itself deleted.
                        ListAdapterButtonsIconsCustom.this.listData.remove(position);
                        ListAdapterButtonsIconsCustom.this.notifyDataSetChanged();
                        item.imagesFile.delete();
                        dialog_yes_no.dismiss();
                    }
                });

                // Choosing NO only closes the dialog and leaves both the list and the file
                // unchanged.
                tv_NO.setOnClickListener(new View.OnClickListener() {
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



}
