/*
 * Fills a list of tutorials, one row per entry with its name, comment and an icon picked from the
 * entry's type. getView inflates the row layout only when no row is offered for reuse. It keeps
 * the looked-up views in a ViewHolder stored as the row's tag, so recycled rows are rebound
 * without new lookups.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTutorial extends BaseAdapter {
    private ArrayList<ClassTutorial> listData;
    private LayoutInflater layoutInflater;
    private Context mcontext;
    ClassDatabase controller = null;
    Resources res;


    static class ViewHolder {
        TextView TV_tutorialName;
        TextView TV_tutorialComment;
        ImageView IV_icon;

    }

    /**
     * Keeps the caller's list itself, plus the inflater, context, resources and a ClassDatabase
     * built from the same context.
     */
    public ListAdapterTutorial(Context aContext, ArrayList<ClassTutorial> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        mcontext = aContext;
        controller = new ClassDatabase(mcontext);
        res = aContext.getResources();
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


    /**
     * Every bind rewrites name, comment and icon, so nothing from a recycled row carries over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_tutorial, null);
            holder = new ViewHolder();
            holder.TV_tutorialName = convertView.findViewById(R.id.TV_tutorialName);
            holder.TV_tutorialComment = convertView.findViewById(R.id.TV_tutorialComment);
            holder.IV_icon = convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassTutorial item = listData.get(position);
        holder.TV_tutorialName.setText(item.name);
        holder.TV_tutorialComment.setText(item.comment);

        // Type 0 gets the web page icon; every other type value gets the video icon.
        if (item.type == 0) holder.IV_icon.setImageResource(R.drawable.icon_html_page);
        else holder.IV_icon.setImageResource(R.drawable.icon_youtube);

        return convertView;
    }
}
