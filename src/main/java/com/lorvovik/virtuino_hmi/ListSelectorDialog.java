/*
 * Shows a titled list of ListItem entries in a dialog and reports the chosen entry's id through
 * ListSelectorCallback. The adapter shares the caller's list. A tap dismisses the dialog and calls
 * back, while back only dismisses, so the callback runs at most once per dialog and never on back.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ItemListAdapter;
import unnamed.ListItem;
import unnamed.ViewUtils;

public final class ListSelectorDialog {
    public final ListSelectorCallback callback;
    public final ArrayList<ListItem> items;
    public ListSelectorDialog(Context context, String title, ArrayList<ListItem> items, ListSelectorCallback callback) {
        this.callback = callback;
        this.items = items;
        Dialog dialog = ViewUtils.createDialog(context, 1, R.layout.dialog_list_tile_back);
        TextView titleText = dialog.findViewById(R.id.TV_title);
        titleText.setText(title);

        ImageView backView = dialog.findViewById(R.id.IV_back);
        backView.setOnTouchListener(AppUtils.touchEffect);
        backView.setOnClickListener(new DialogDismissClickListener(dialog));

        ListView listView = dialog.findViewById(R.id.LV_list);


        ItemListAdapter adapter = new ItemListAdapter();
        // The adapter gets the caller's list itself, so the position from a tap indexes the same
        // list that items refers to.
        adapter.items = items;
        adapter.inflater = LayoutInflater.from(context);
        context.getResources();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The callback receives the entry's id field, not its position, so callers can
                // reorder items without changing what the id means.
                int itemId = ListSelectorDialog.this.items.get(position).id;
                ListSelectorDialog.this.callback.onItemSelected(itemId);
            }
        });
        dialog.show();

    }

    /**
     * Implemented by callers that need the id of the entry the user picked.
     */
    public interface ListSelectorCallback{
        void onItemSelected(int itemId);
    }

    private static final class DialogDismissClickListener implements View.OnClickListener {
        private final Dialog dialog;

        DialogDismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            dialog.dismiss();
        }
    }
}
