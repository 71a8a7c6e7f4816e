/*
 * Keeps a selected index over a list of strings and mirrors the selection as text in a TextView.
 * Clicking the text opens the picker through ChoiceDialogOpener, whose item listener writes
 * selectedIndex directly. setSelectedIndex is the programmatic path and also notifies the
 * listener.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppUtils;

public final class StringChoiceView {
    public final OnIndexChangedListener listener;
    
    public final TextView textView;
    
    public final ArrayList<String> items;
    
    /**
     * May hold an out-of-range value such as -1, in which case the text is empty.
     */
    public int selectedIndex;

    public StringChoiceView(Context context, int selectedIndex, TextView textView, ArrayList<String> items, int action, OnIndexChangedListener listener) {
        this.listener = listener;
        this.textView = textView;
        this.items = items;
        this.selectedIndex = selectedIndex;

        {
            String text;
            // Example: with three items, index 3 or -1 shows an empty string, and index 2 shows
            // the third item.
            if ((selectedIndex >= 0) & (selectedIndex < items.size())) {
                text = items.get(this.selectedIndex);
            } else {
                text = "";
            }
            // The constructor sets the text but never calls the listener.
            textView.setText(text);
        }
        textView.setOnTouchListener(AppUtils.touchListener);
        textView.setOnClickListener(new ChoiceDialogOpener(this, context, action));
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        if (index >= 0 && index < items.size())
            textView.setText(items.get(selectedIndex));
        else
            textView.setText("");
        // The listener is told even when the index is out of range and nothing is shown.
        if (listener != null)
            listener.onIndexChanged(selectedIndex);
    }
    
    public interface OnIndexChangedListener {
        void onIndexChanged(int newIndex);
    }
}
