/*
 * Click handler on the LED dialog's state label. Each click opens a new list of the change options
 * under the comparison title and hands the pick to LedStateItemListener. That listener writes
 * through this object's holder and text view. Dismissal is left to the item listener or to
 * LedStateCloseListener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.IndexHolder;
import unnamed.StringListAdapter;

public final class LedStateSelector implements View.OnClickListener {
    public final Context context;
    public final Resources resources;
    /**
     * A raw list of option strings. LedStateItemListener casts picks to String.
     */
    public final ArrayList items;
    public final IndexHolder holder;
    public final TextView textView;

    public LedStateSelector(Context context, Resources resources, ArrayList stringArrayList, IndexHolder compareHolder, TextView textView) {
        this.context = context;
        this.resources = resources;
        this.items = stringArrayList;
        this.holder = compareHolder;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is built per click, so the list always reflects the items held now.
        Dialog dialog = new Dialog(context);
        TextView titleTV = (TextView) DialogHelper.createDialogWithTitle(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector, R.id.TV_title);
        final ListView listView = dialog.findViewById(R.id.LV_list);
        titleTV.setText(resources.getString(R.string.command_value_comparison));
        StringListAdapter arrayAdapter = new StringListAdapter(context, items);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new LedStateItemListener(this, dialog));
        ImageView ivClose = dialog.findViewById(R.id.IV_back);
        ivClose.setOnTouchListener(AppUtils.buttonEffect);
        ivClose.setOnClickListener(new LedStateCloseListener(dialog));
        dialog.show();
    }
}
