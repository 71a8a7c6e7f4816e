/*
 * Stores a picked LED change option. It closes the list, writes the position into the holder that
 * the LED dialog saves as compareState and shows the option text; no views change visibility.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class LedStateItemListener implements AdapterView.OnItemClickListener {
    public final LedStateSelector owner;
    public final Dialog dialog;

    public LedStateItemListener(LedStateSelector owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        dialog.dismiss();
        owner.holder.index = position;
        owner.textView.setText((String) owner.items.get(position));
    }
}
