/*
 * Shows the given layout for FormatSelector value 100 and hides it (GONE) for any other value; the
 * editor passes it the custom format row of the upload date type.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class UploadDateTypeListener implements FormatSelector.SelectionListener {
    public final RelativeLayout layout;

    public UploadDateTypeListener(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSelected(int selectedValue) {
        layout.setVisibility(
                selectedValue == 100
                        ? View.VISIBLE
                        : View.GONE
        );
    }
}
