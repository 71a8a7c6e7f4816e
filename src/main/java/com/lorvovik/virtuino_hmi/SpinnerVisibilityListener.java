/*
 * Shows one of two layouts, depending on the index selected in a spinner.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

public final class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener
{
    public final RelativeLayout layoutForOne;
    public final RelativeLayout layoutForZero;

    public SpinnerVisibilityListener(RelativeLayout layout, RelativeLayout layout2) {
        layoutForOne = layout;
        layoutForZero = layout2;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int selected, long l)
    {
        // Selection 1 shows layoutForOne. Any other selection makes it INVISIBLE, so it still
        // takes up space.
        if (selected == 1) {
            layoutForOne.setVisibility(View.VISIBLE);
        } else {
            layoutForOne.setVisibility(View.INVISIBLE);
        }

        // Selection 0 shows layoutForZero. Any other selection makes it GONE and frees its space,
        // so index 2 hides both layouts.
        if (selected == 0) {
            layoutForZero.setVisibility(View.VISIBLE);
        } else {
            layoutForZero.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
