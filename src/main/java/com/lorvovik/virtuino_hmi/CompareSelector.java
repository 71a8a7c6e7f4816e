/*
 * Click handler on the comparison label of the compare command dialog. Each click builds a new
 * list dialog from the option strings and hands it to CompareItemListener, which updates the
 * parent dialog through this object's public fields. The fields hold the parent's views and the
 * shared IndexHolder, so the selector keeps no selection state of its own.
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

public final class CompareSelector implements View.OnClickListener {
    public final Context context;
    public final Resources resources;
    /**
     * A raw ArrayList of option strings. CompareItemListener casts each picked item to String, so
     * only strings may be stored here.
     */
    public final ArrayList items;
    public final IndexHolder holder;
    public final TextView textView;
    public final TextView toView;
    public final EditText endEdit;
    public final TextView introView;
    public final EditText startEdit;

    public CompareSelector(Context context, Resources resources, ArrayList arrayList, IndexHolder compareHolder, TextView textView, TextView toView, EditText endValueET, TextView actionIntro2TV, EditText startValueET) {
        this.context = context;
        this.resources = resources;
        this.items = arrayList;
        this.holder = compareHolder;
        this.textView = textView;
        this.toView = toView;
        this.endEdit = endValueET;
        this.introView = actionIntro2TV;
        this.startEdit = startValueET;
    }

    @Override
    public void onClick(View view) {
        // A new Dialog is built per click, and both the item and close listeners receive it so
        // either one can dismiss it.
        Dialog dialog = new Dialog(context);
        TextView titleTV = (TextView) DialogHelper.createDialogWithTitle(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector, R.id.TV_title);
        final ListView listView = dialog.findViewById(R.id.LV_list);
        titleTV.setText(resources.getString(R.string.command_value_comparison));
        StringListAdapter arrayAdapter = new StringListAdapter(context, items);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new CompareItemListener(this, dialog));
        ImageView ivClose = dialog.findViewById(R.id.IV_back);
        ivClose.setOnTouchListener(AppUtils.buttonEffect);
        ivClose.setOnClickListener(new CompareCloseListener(dialog));
        dialog.show();
    }
}
