/*
 * An adapter that lists custom button files, each shown as a row of four sample images with a
 * delete control. On every bind getView opens the file through ClassDatabaseCustomButton and loads
 * its sample bitmaps, so images are reloaded whenever a row is shown again. Deleting asks for
 * confirmation in a dialog, then removes the entry from listData, refreshes the list and deletes
 * the file from storage. listData is the list passed to the constructor, so the removal also shows
 * in the caller's list.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterButtonIconsCustom extends BaseAdapter {

    /**
     * Held by reference; the delete action removes entries from it directly.
     */
    private ArrayList<File> listData;
    private LayoutInflater layoutInflater;
    private Context context;


    public ListAdapterButtonIconsCustom(Context context_, ArrayList<File> listData) {
        this.listData = listData;
        context = context_;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final File customButtonFile = listData.get(position);

        // Any exception while opening the file is swallowed, leaving cb null, so that row simply
        // shows no images.
        ClassDatabaseCustomButton cb = null;
        try {
            cb = new ClassDatabaseCustomButton(context, customButtonFile.getAbsolutePath());
        } catch (Exception e) {
        }
        // Loading runs before the convertView check, so it happens on every bind, reused row or
        // not.
        ArrayList<Bitmap> customButtonImages = null;
        if (cb != null)
            customButtonImages = cb.loadCustomButtonImagesSamples();

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);
            holder.IV_icon1 = convertView.findViewById(R.id.image1);
            holder.IV_icon2 = convertView.findViewById(R.id.image2);
            holder.IV_icon3 = convertView.findViewById(R.id.image3);
            holder.IV_icon4 = convertView.findViewById(R.id.image4);
            holder.IV_delete = convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Images are applied only when exactly four samples load, and null bitmaps are skipped.
        // The image views are cleared first, so a reused row shows no images from another file.
        holder.IV_icon1.setImageDrawable(null);
        holder.IV_icon2.setImageDrawable(null);
        holder.IV_icon3.setImageDrawable(null);
        holder.IV_icon4.setImageDrawable(null);
        if (customButtonImages != null && customButtonImages.size() == 4) {
            Bitmap bmp = customButtonImages.get(0);
            if (bmp != null)
                holder.IV_icon1.setImageBitmap(bmp);
            bmp = customButtonImages.get(1);
            if (bmp != null)
                holder.IV_icon2.setImageBitmap(bmp);
            bmp = customButtonImages.get(2);
            if (bmp != null)
                holder.IV_icon3.setImageBitmap(bmp);
            bmp = customButtonImages.get(3);
            if (bmp != null)
                holder.IV_icon4.setImageBitmap(bmp);
        }


        // The listener is replaced on each bind, so it captures this row's current position and
        // file.
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The prompt is the localized intro, a newline, the file name and " ?".
                String bodyTxt = context.getResources().getString(R.string.image_delete_intro) + "\n" + customButtonFile.getName() + " ?";
                TV_body.setText(bodyTxt);

                TextView TV_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // The entry is removed by the position captured when the row was bound;
                        // notifyDataSetChanged then rebinds the rows so later rows get their new
                        // positions.
                        listData.remove(position);
                        notifyDataSetChanged();
                        // The file is deleted only after the entry has left the list and the list
                        // has been refreshed.
                        customButtonFile.delete();
                        dialog_yes_no.dismiss();
                    }
                });

                TV_no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog; the list and the file are left as
                        // they were.
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();

            }
        });
        return convertView;
    }

    static class ViewHolder {

        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_icon3;
        ImageView IV_icon4;
        ImageView IV_delete;

    }


}
