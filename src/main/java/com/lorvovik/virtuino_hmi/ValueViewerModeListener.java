/*
 * Reacts to the mode choice of the value viewer: any index below 5 hides the extra view and edit
 * field and labels the status as a value, and 5 or above shows both and switches to the command
 * intro text.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

/* ValueViewerModeListener shows or hides the command fields of the value viewer when the selected mode changes. */
public final class ValueViewerModeListener implements StringChoiceView.OnIndexChangedListener {
    public final ActivityValueViewer viewer;
    public final TextView extraView;
    public final EditText editField;
    public final TextView statusText;

    public ValueViewerModeListener(ActivityValueViewer viewer, TextView extraView, EditText editField, TextView statusText) {
        this.viewer = viewer;
        this.extraView = extraView;
        this.editField = editField;
        this.statusText = statusText;
    }

    @Override
    public void onIndexChanged(int index) {
        // INVISIBLE keeps the hidden fields' space, so the layout does not shift between modes;
        // index 4 hides them and index 5 shows them.
        if (index < 5) {
            extraView.setVisibility(View.INVISIBLE);
            editField.setVisibility(View.INVISIBLE);
            statusText.setText(viewer.resources.getString(R.string.public_value));
        } else {
            extraView.setVisibility(View.VISIBLE);
            editField.setVisibility(View.VISIBLE);
            statusText.setText(viewer.resources.getString(R.string.command_action_intro2));
        }
    }
}
