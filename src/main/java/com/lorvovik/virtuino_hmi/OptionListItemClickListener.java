/*
 * Handles a pick in the list opened by OptionPickerClickListener. It closes the list, stores the
 * chosen index in the shared holder, and shows the matching option text.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class OptionListItemClickListener implements AdapterView.OnItemClickListener
{
    public final OptionPickerClickListener clickListener;
    public final Dialog dialog;

    public OptionListItemClickListener(OptionPickerClickListener listener, Dialog dialog) {
        clickListener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int option, long l)
    {
        dialog.dismiss();

        OptionPickerClickListener clickListener = this.clickListener;
        clickListener.holder.index = option;
        // The list was built from options in order, so row 2 shows options[2].
        clickListener.textView.setText(clickListener.options[option]);
    }
}
