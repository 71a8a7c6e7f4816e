package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Image files of a folder: each row shows a small preview of the image and its file name.
 */
public class ListAdapterImagesFileList extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<File> listData;

    public ListAdapterImagesFileList(Context context, ArrayList<File> listData) {
        this.listData = listData;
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
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_image_file, null);
            holder = new ViewHolder();
            holder.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);
            holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        File file = listData.get(position);
        holder.TV_filename.setText(file.getName());
        // A preview of at most about 100 pixels keeps long folders light to scroll.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= 100 || options.outHeight / (sample * 2) >= 100) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        holder.IV_image.setImageBitmap(bitmap);
        return convertView;
    }

    static class ViewHolder {
        ImageView IV_image;
        TextView TV_filename;
    }
}
