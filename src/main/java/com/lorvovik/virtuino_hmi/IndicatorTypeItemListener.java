/*
 * Item handler for the indicator type dialog; it reaches the editor's holder and image view
 * through the listener that built the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;


/**
 * Stores the picked position and shows the matching icon from ClassImages.indicators.
 */
public final class IndicatorTypeItemListener implements AdapterView.OnItemClickListener {
    public final IndicatorTypeClickListener outer;
    public final Dialog dialog;

    public IndicatorTypeItemListener(IndicatorTypeClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        this.dialog.dismiss();
        IndicatorTypeClickListener outer = this.outer;
        outer.holder.index = position;
        // position indexes ClassImages.indicators directly. This works because the list holds only
        // entries 0 to 3, e.g. row 2 shows indicators[2].
        outer.imageView.setImageResource(ClassImages.indicators[position]);
    }
}
