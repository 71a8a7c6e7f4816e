/*
 * Text watcher that checks again after each edit of the watched field whether input and label
 * should be shown. Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.lorvovik.virtuino_hmi;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.SpinnerSelector;

public final class TextLengthWatcher implements TextWatcher {
    public final SpinnerSelector selector;
    public final EditText input;
    public final TextView label;

    public TextLengthWatcher(SpinnerSelector selector, EditText input, TextView label) {
        this.selector = selector;
        this.input = input;
        this.label = label;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The choice rests on selector.selectedIndex, not on the edited text: below 6 both views
        // are GONE, and at 6 or more both are VISIBLE. For example, index 5 hides them and index 6
        // shows them.
        if (this.selector.selectedIndex < 6) {
            this.input.setVisibility(View.GONE);
            this.label.setVisibility(View.GONE);
            return;
        }
        this.input.setVisibility(View.VISIBLE);
        this.label.setVisibility(View.VISIBLE);
    }
}
