/*
 * Click handler on the compare dialog's value-action label. Each click opens a list of the four
 * action strings and routes the pick to ValueOptionItemListener. That listener changes the parent
 * dialog's views held in this object's fields: the label, the increase and decrease rows, the
 * value caption and the value field. It also writes the IndexHolder read by the compare dialog's
 * OK handler.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.IndexHolder;
import unnamed.StringListAdapter;

public final class ValueOptionSelector implements View.OnClickListener {
    public final Context context;
    public final Resources resources;
    /**
     * A raw list of action strings. ValueOptionItemListener casts the picked entry to String, so
     * only strings may be stored.
     */
    public final ArrayList items;
    public final IndexHolder holder;
    public final TextView textView;
    public final RelativeLayout increaseLayout;
    public final RelativeLayout decreaseLayout;
    public final TextView valueLabel;
    public final EditText commandEdit;

    public ValueOptionSelector(Context context, Resources resources, ArrayList arrayList, IndexHolder valueHolder, TextView selectedCommandValueST, RelativeLayout increaseRL, RelativeLayout decreaseRL, TextView commandIntroTV, EditText commandValueET) {
        this.context = context;
        this.resources = resources;
        this.items = arrayList;
        this.holder = valueHolder;
        this.textView = selectedCommandValueST;
        this.increaseLayout = increaseRL;
        this.decreaseLayout = decreaseRL;
        this.valueLabel = commandIntroTV;
        this.commandEdit = commandValueET;
    }

    public void onClick(View view) {
        // A new dialog is built per click, titled with the options string, and both of its
        // listeners get it so either can dismiss it.
        Dialog dialog = new Dialog(context);
        TextView titleTV = (TextView) DialogHelper.createDialogWithTitle(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector, R.id.TV_title);
        final ListView listView = dialog.findViewById(R.id.LV_list);
        titleTV.setText(resources.getString(R.string.command_options));
        StringListAdapter arrayAdapter = new StringListAdapter(context, items);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new ValueOptionItemListener(this, dialog));
        ImageView ivClose = dialog.findViewById(R.id.IV_back);
        ivClose.setOnTouchListener(AppUtils.buttonEffect);
        ivClose.setOnClickListener(new ValueOptionCloseListener(dialog));
        dialog.show();
    }
}
