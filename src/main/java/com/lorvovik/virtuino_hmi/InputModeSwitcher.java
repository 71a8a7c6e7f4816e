/*
 * Index-change handler that switches between two text inputs. Index 0 shows firstInput, hides
 * secondInput and enables toggle. Every other index does the reverse, disables toggle and sets
 * spinner back to index 0.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class InputModeSwitcher implements StringChoiceView.OnIndexChangedListener {
    public final EditText firstInput;
    public final EditText secondInput;
    public final TextView toggle;
    public final StringChoiceView spinner;

    public InputModeSwitcher(EditText firstInput, EditText secondInput, TextView toggle, StringChoiceView spinner) {
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.toggle = toggle;
        this.spinner = spinner;
    }

    @Override
    public final void onIndexChanged(int index) {
        if (index == 0) {
            this.firstInput.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden input's space in the layout, so the
            // visible one does not shift.
            this.secondInput.setVisibility(View.INVISIBLE);
            this.toggle.setEnabled(true);
        } else {
            this.firstInput.setVisibility(View.INVISIBLE);
            this.secondInput.setVisibility(View.VISIBLE);
            this.spinner.setSelectedIndex(0);
            this.toggle.setEnabled(false);
        }
    }
}
