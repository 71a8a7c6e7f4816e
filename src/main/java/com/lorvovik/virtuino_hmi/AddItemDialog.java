/*
 * Builds and shows an editor for one rotary switch position, and everything happens inside the
 * constructor, so creating an instance is what opens the dialog. Two numeric fields and a pin
 * configurator are filled from the given item. On OK a new RotarySwitchItem is assembled from the
 * edited values and passed to the listener with the stored index. Delete goes through a yes/no
 * confirmation in DeleteRotaryPositionListener, whose Yes path reports index -1 and a null item to
 * the same listener. Back closes without calling the listener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ButtonTouchEffect;
import unnamed.RotarySwitchItem;
import unnamed.StringHelper;
import unnamed.ViewUtils;

public final class AddItemDialog {

    /**
     * Zero-based position being edited. It is shown to the user as index + 1 and passed back
     * unchanged on OK.
     */
    public final int index;
    /**
     * Called once on OK with the edited item, or with -1 and null when deletion is confirmed.
     */
    public final ItemAddedListener listener;

    /**
     * The callback needs to tell the two outcomes apart by index -1 or a null item.
     */
    public interface ItemAddedListener {
        void onItemAdded(int index, RotarySwitchItem item);
    }

    public AddItemDialog(Context context, final ClassDatabase database, int index,
                         RotarySwitchItem item, boolean showExtra, boolean showDeleteButton, ItemAddedListener listener) {
        this.listener = listener;
        this.index = index;
        // With a null item only the two fields are set, and no dialog is created or shown, so the
        // listener can never fire.
        if (item == null) return;

        int dialogLayout = R.layout.dialog_rotary_switch_item;
        final Dialog dialog = ViewUtils.createDialog(context, 1, dialogLayout) ;

        // Bind views to variables as ‘final’ or effectively final
        final EditText ET_value1 = dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2 = dialog.findViewById(R.id.ET_value2);

        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);

        final TextView TV_buttonIndex = dialog.findViewById(R.id.TV_buttonIndex);

        final RelativeLayout RL_extra = dialog.findViewById(R.id.RL_extra);

        // config buttons and touch
        View IV_ok = dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = dialog.findViewById(R.id.IV_del);
        ButtonTouchEffect touch = AppUtils.buttonTouchEffect;
        IV_ok.setOnTouchListener(touch);
        IV_del.setOnTouchListener(touch);

        // GONE removes the button from the layout. Its click listener is still attached below but
        // cannot be reached.
        if(!showDeleteButton){
            IV_del.setVisibility(View.GONE);
        }

        // setup the dialog data
        ET_value1.setText(ActivityMain.translate(item.value1));

        // The builder returned by setFormattedText gets the one-based position appended, so index
        // 2 produces a label ending in 3.
        String buttonIndexText = StringHelper
                .setFormattedText(item.value2, ET_value2)
                .append(index + 1).append("").toString();

        TV_buttonIndex.setText(buttonIndexText);


        if (!showExtra) {
            RL_extra.setVisibility(View.GONE);
        }

        // After configure, this object holds the pin fields the user edits, and the OK handler
        // reads them back from it.
        final PinSettingsView pinConfigurator = new PinSettingsView(
                context, TV_server, TV_pin, database, TV_pinIntro, null);




        // Upadate the configurator with the item data
        pinConfigurator.configure(
                item.pinId,
                0,
                item.pinMode,
                item.address,
                0,
                item.registerCount,
                item.registerFormat,
                item.modbusFunction,
                1
        );



        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The fields are read at click time, so the edits in them are what get saved.
                double value1 = AppUtils.parseValue(0.0, ET_value1);
                double value2 = AppUtils.parseValue(0.0, ET_value2);

                // A fresh item is built instead of changing the passed one. Only the label comes
                // from the original, and the pin settings come from the configurator.
                RotarySwitchItem result = new RotarySwitchItem();
                result.label = item.label;
                result.address = pinConfigurator.address;
                result.pinMode = pinConfigurator.pinMode;
                result.pinId = pinConfigurator.pinId;
                result.registerCount = pinConfigurator.registerCount;
                result.registerFormat = pinConfigurator.registerFormat;
                result.modbusFunction = pinConfigurator.modbusFunction;
                result.value1 = value1;
                result.value2 = value2;

                // Dismissing first means the listener runs with the editor already closed.
                dialog.dismiss();
                AddItemDialog.this.listener.onItemAdded(AddItemDialog.this.index, result);
            }
        });

        // Passes this instance so the confirm step can reach the listener and the index.
        IV_del.setOnClickListener(new DeleteRotaryPositionListener(this,context, dialog));

        // configure close button
        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(touch);
        // Back discards the edits and resets ActivityMain.isDialogShown.
        IV_back.setOnClickListener(new CloseRotaryListener(dialog));
        dialog.show();
    }
}
