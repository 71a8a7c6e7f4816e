/*
 * Lists password levels. Each row shows a title and an optional note derived from the level
 * number, plus a key icon when a password is set. Editing is handed to the owner: tapping a row's
 * edit button calls the public callBack_edit with the row position, and nothing happens while it
 * is null. The adapter itself never changes a password.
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

public class ListAdapterPasswords extends BaseAdapter {
    private ArrayList<ClassPassword> listData;
    private LayoutInflater layoutInflater;
    private Context mcontext;
    Resources res;

    public ListAdapterPasswords(Context context, ArrayList<ClassPassword> listData){
        this.listData=listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        res=context.getResources();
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
     * Assigned by the owner after construction and read at click time, so it can be set or
     * replaced at any point.
     */
    public CallbackInterface_edit callBack_edit = null;
    public interface CallbackInterface_edit {
        void editPassword(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_passwords, null);
            holder = new ViewHolder();
            holder.TV_password_intro = (TextView) convertView.findViewById(R.id.TV_password_intro);
            holder.TV_password_comment = (TextView) convertView.findViewById(R.id.TV_password_comment);
            holder.IV_edit = (ImageView) convertView.findViewById(R.id.IV_edit);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassPassword item = listData.get(position);
        String intro = "";
        // The comment defaults to empty, so levels without a note clear any text left in a
        // recycled row.
        String comment = "";

        // Levels 1 and 100 get a title and a note, level 2 gets only a title, and every other
        // level gets the level-3 title followed by level minus 2. Example: level 5 shows the
        // level-3 string followed by 3.
        switch (item.level) {
            case 1:
                intro = res.getString(R.string.button_password_level_1);
                comment = res.getString(R.string.button_password_level_1_info);
                break;
            case 2:
                intro = res.getString(R.string.button_password_level_2);
                break;
            case 100:
                intro = res.getString(R.string.button_password_level_100);
                comment = res.getString(R.string.button_password_level_100_info);
                break;
            default:
                intro = res.getString(R.string.button_password_level_3) + (item.level - 2);
                break;
        }

        holder.TV_password_intro.setText(intro);
        holder.TV_password_comment.setText(comment);
        // password must be non-null; an empty password clears the icon with a null bitmap.
        if (item.password.length() > 0) {
            holder.IV_icon.setImageResource(R.drawable.icon_key);
        } else {
            holder.IV_icon.setImageBitmap(null);
        }

        // A fresh listener on every bind captures this bind's position, so a recycled row reports
        // its current index.
        holder.IV_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack_edit != null) {
                    callBack_edit.editPassword(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the edit and key icons and the two text views of one row.
     */
    static class ViewHolder {
        ImageView IV_edit, IV_icon;
        TextView TV_password_intro, TV_password_comment;
    }
}
