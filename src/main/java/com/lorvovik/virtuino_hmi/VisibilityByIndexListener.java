/*
 * Shows at most one of three views for an index chosen in a StringChoiceView. Index 0 shows the
 * first edit text, 1 the second and 2 the text view. Hidden views use INVISIBLE, so they keep
 * their layout space.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class VisibilityByIndexListener implements StringChoiceView.OnIndexChangedListener {
    public final EditText firstView;
    public final EditText secondView;
    public final TextView thirdView;

    public VisibilityByIndexListener(EditText editText, EditText editText2, TextView textView) {

        this.firstView = editText;
        this.secondView = editText2;
        this.thirdView = textView;
    }

    @Override
    public final void onIndexChanged(int index) {
        // Each view is decided on its own: for index 1, the first is hidden, the second shown and
        // the third hidden, while 3 or -1 hides all three.
        if (index == 0) {
            this.firstView.setVisibility(View.VISIBLE);
        } else {
            this.firstView.setVisibility(View.INVISIBLE);
        }
        if (index == 1) {
            this.secondView.setVisibility(View.VISIBLE);
        } else {
            this.secondView.setVisibility(View.INVISIBLE);
        }
        if (index == 2) {
            this.thirdView.setVisibility(View.VISIBLE);
        } else {
            this.thirdView.setVisibility(View.INVISIBLE);
        }
    }
}
