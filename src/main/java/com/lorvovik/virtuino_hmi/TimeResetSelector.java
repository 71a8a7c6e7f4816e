/*
 * Click handler on the time dialog's threshold label. Each click opens a new list of the two
 * threshold options and passes the pick to TimeResetItemListener. That listener updates the shared
 * holder, the label, the start value field and its caption, all held in this object's fields. The
 * time dialog's OK handler then saves the holder's index as compareState.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.IndexHolder;
import unnamed.StringListAdapter;

public final class TimeResetSelector implements View.OnClickListener {
    public final Context context;
    public final Resources resources;
    /**
     * A raw list of option strings. TimeResetItemListener casts picks to String, so only strings
     * belong here.
     */
    public final ArrayList items;
    public final IndexHolder holder;
    public final TextView textView;
    public final EditText startEdit;
    public final TextView introView;

    public TimeResetSelector(Context context, Resources resources, ArrayList arrayList, IndexHolder compareHolder, TextView textView, EditText startValueET, TextView actionIntro2TV) {
        this.context = context;
        this.resources = resources;
        this.items = arrayList;
        this.holder = compareHolder;
        this.textView = textView;
        this.startEdit = startValueET;
        this.introView = actionIntro2TV;
    }

    public void onClick(View view) {
        // Every click builds and shows a new list dialog, and both of its listeners get it so
        // either can close it.
        Dialog dialog = new Dialog(context);
        TextView titleTV = (TextView) DialogHelper.createDialogWithTitle(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector, R.id.TV_title);
        final ListView listView = dialog.findViewById(R.id.LV_list);
        titleTV.setText(resources.getString(R.string.command_value_comparison));
        StringListAdapter arrayAdapter = new StringListAdapter(context, items);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new TimeResetItemListener(this, dialog));
        ImageView ivClose = dialog.findViewById(R.id.IV_back);
        ivClose.setOnTouchListener(AppUtils.buttonEffect);
        ivClose.setOnClickListener(new TimeResetCloseListener(dialog));
        dialog.show();
    }
}
