package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

// Shows or hides target view according to checkbox state.
public final class VisibilityToggleListener
        implements View.OnClickListener {

    public final CheckBox checkBox;
    public final EditText targetView;

    public VisibilityToggleListener(CheckBox checkBox,
                                    EditText targetView) {
        this.checkBox = checkBox;
        this.targetView = targetView;
    }

    @Override
    public void onClick(View v) {

        // The checkbox is read at click time. GONE rather than INVISIBLE, so the hidden field also
        // gives up its layout space.
        if (checkBox.isChecked()) {

            // Show target view
            targetView.setVisibility(View.VISIBLE);

        } else {

            // Hide target view
            targetView.setVisibility(View.GONE);
        }
    }
}
