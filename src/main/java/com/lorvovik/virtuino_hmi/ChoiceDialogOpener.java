/*
 * Opens a list picker when its view is clicked. Each click builds a fresh untitled Dialog,
 * inflates the string-list layout into it and fills the ListView from the owning
 * StringChoiceView's items. It then hands the dialog to a ChoiceItemClickListener, which later
 * dismisses it and records the choice.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.StringListAdapter;

public final class ChoiceDialogOpener implements android.view.View.OnClickListener {
    public final StringChoiceView owner;

    public final Context context;

    /**
     * Passed through to ChoiceItemClickListener; a value of 1 tells it not to overwrite the text
     * view with the chosen item.
     */
    public final int action;

    public ChoiceDialogOpener(StringChoiceView owner, Context context, int action) {
        this.owner = owner;
        this.context = context;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = new Dialog(context);
        // The helper returns the view with id LV_list from the inflated layout, so the cast
        // assumes that id names a ListView.
        ListView listView = (ListView) DialogHelper.inflateDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector_no_title, R.id.LV_list);

        listView.setAdapter(new StringListAdapter(context, owner.items));
        // The dialog is passed along so the item listener can dismiss it once a row is chosen.
        listView.setOnItemClickListener(new ChoiceItemClickListener(this, dialog));
        dialog.show();
    }
}
