/*
 * Listens for choice changes and enables the text field only while index 10 is chosen; every other
 * index disables it.
 */
package com.lorvovik.virtuino_hmi;

import android.widget.EditText;

public final class EditTextEnabler implements StringChoiceView.OnIndexChangedListener {
    public final EditText editText;

    public EditTextEnabler(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onIndexChanged(int index) {
        if (index == 10) {
            this.editText.setEnabled(true);
        } else {
            this.editText.setEnabled(false);
        }
    }
}
