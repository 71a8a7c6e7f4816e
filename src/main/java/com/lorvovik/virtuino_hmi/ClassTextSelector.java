/*
 * Turns a TextView into a drop-down picker over a list of strings. The constructor shows the entry
 * at the given index and attaches a click listener. The listener opens a dialog listing every
 * string; choosing one closes the dialog, stores the choice in index and updates the text. The
 * back icon closes the dialog without changing anything.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassTextSelector {
    /**
     * Holds the current selection. It stays at 0 when the starting index is out of range, and it
     * changes only when a dialog row is tapped.
     */
    int index = 0;

    public ClassTextSelector(final Context context, final TextView textView, int index, final ArrayList<String> textList, final String dialogTitle) {

        // With a null list the constructor returns before any listener is attached, so the view
        // keeps its text and opens no dialog.
        if (textList == null) return;
        // Example: index 5 on a three-item list shows empty text and stores 0; index 1 shows the
        // second string. The bounds test uses the non-short-circuit & operator.
        if (index >= 0 & index < textList.size()) {
            textView.setText(textList.get(index));
            this.index = index;
        } else {
            textView.setText("");
            this.index = 0;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so it always lists textList as it is at that
                // moment.
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView listView = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(dialogTitle);
                (listView).setAdapter(new ListAdapterText(context, textList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        dialogSelect.dismiss();
                        // The listener's index parameter hides the field, so the outer instance is
                        // named explicitly to store the chosen position.
                        ClassTextSelector.this.index = index;
                        textView.setText(textList.get(ClassTextSelector.this.index));
                    }
                });
                dialogSelect.show();
                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });

            }
        });
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
    }
}
