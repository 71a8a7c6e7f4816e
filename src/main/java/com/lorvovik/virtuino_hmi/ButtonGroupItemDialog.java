/*
 * Builds and shows an editor for one button in a button group, all from within the constructor.
 * The fields, the pin configurator, the "different images" checkbox and an image picker are filled
 * from the given item. On OK a new ButtonItem is built from those controls and passed to the
 * listener with the stored index. Delete opens a confirmation through DeleteRowClickListener,
 * whose Yes path reports index -1 and a null item. Back closes and saves nothing. The image-picker
 * state, the selected id and any custom bitmaps are read only when OK is pressed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ButtonTouchEffect;
import unnamed.ButtonItem;
import unnamed.StringHelper;
import unnamed.ViewUtils;

public final class ButtonGroupItemDialog {

    /**
     * Zero-based button position. It is shown as index + 1 and returned unchanged on OK.
     */
    public final int index;
    /**
     * Receives the saved item, or -1 and null after a confirmed delete.
     */
    public final OnItemSavedListener listener;

    public interface OnItemSavedListener {
        void onItemSaved(int index, ButtonItem buttonItem);
    }

    public ButtonGroupItemDialog(Context context, final ClassDatabase database, int index, ButtonItem item, boolean showExtra, boolean showDeleteButton, OnItemSavedListener listener) {
        this.listener = listener;
        this.index = index;
        // A null item ends construction here, so no dialog appears and the listener is never
        // called.
        if (item == null) return;


        int dialogLayout = R.layout.dialog_button_group_item;
        final Dialog dialog = ViewUtils.createDialog(context, 1, dialogLayout) ;

        // Bind views to variables as ‘final’ or effectively final
        final EditText ET_value1 = dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2 = dialog.findViewById(R.id.ET_value2);

        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);

        final TextView TV_value1info = dialog.findViewById(R.id.TV_value1_info);
        final TextView TV_buttonIndex = dialog.findViewById(R.id.TV_buttonIndex);
        // When checked, the button uses its own on/off image set. Its visibility partner is
        // RL_imagesExtra.
        final CheckBox CB_useDifferentImageSet = dialog.findViewById(R.id.CB_useDifferentImageSet);
        final ImageView IV_OnImage = dialog.findViewById(R.id.IV_image1);
        final ImageView IV_OffImage = dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_Images = dialog.findViewById(R.id.RL_images);
        final RelativeLayout RL_imagesExtra = dialog.findViewById(R.id.RL_imagesExtra);
        final RelativeLayout RL_extra = dialog.findViewById(R.id.RL_extra);

        // config buttons and touch
        View IV_ok = dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = dialog.findViewById(R.id.IV_del);
        ButtonTouchEffect touch = AppUtils.buttonTouchEffect;
        IV_ok.setOnTouchListener(touch);
        IV_del.setOnTouchListener(touch);

        // GONE takes the delete button out of the layout. Its listener below stays attached but
        // unreachable.
        if(!showDeleteButton){
            IV_del.setVisibility(View.GONE);
        }

        // setup the dialog data
        ET_value1.setText(ActivityMain.translate(item.value1));

        // The one-based position is appended to the builder from setFormattedText, so index 0
        // shows 1.
        String buttonIndexText = StringHelper
                .setFormattedText(item.value2, ET_value2)
                .append(index + 1).append("").toString();

        TV_buttonIndex.setText(buttonIndexText);

        // For the first button the checkbox is disabled, but its checked state is still loaded
        // from the item below.
        if (index == 0) {
            CB_useDifferentImageSet.setEnabled(false);
        }


        if (!showExtra) {
            RL_extra.setVisibility(View.GONE);
        } else {
            // The first value gets its on-value caption only when the extra section is visible.
            String str = context.getResources().getString(R.string.io_settings_button_on_value);
            TV_value1info.setText(str);
        }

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

        // Update the visibility switch
        if (item.useDifferentImages == 1) {
            // useDifferentImages is an int flag, and only the value 1 checks the box.
            CB_useDifferentImageSet.setChecked(true);
        } else {
            CB_useDifferentImageSet.setChecked(false);
        }

        // The picker previews the on and off images in the two image views. It tracks selectedId
        // and, for custom images, the two bitmaps that OK reads back.
        Integer[][] iconResources = ClassImages.buttons;
        final ButtonImagePicker imagePicker = new ButtonImagePicker(context, iconResources, IV_OnImage, IV_OffImage);

        // -10000 marks custom bitmaps instead of a built-in image id
        if (item.selectedId == -10000) {
            // In the custom case the item's own bitmaps are handed over instead of looking up an
            // id.
            imagePicker.setCustomImages(item.onImage, item.offImage);
        } else {
            imagePicker.selectById(item.selectedId);
        }

        // Tapping the image frame opens the picker.
        RL_Images.setOnTouchListener(AppUtils.frameTouchEffect);
        RL_Images.setOnClickListener(imagePicker.clickListener);
        // Each click on the checkbox shows or hides the extra image row to match its new state.
        CB_useDifferentImageSet.setOnClickListener(new CheckboxVisibilityListener(
                CB_useDifferentImageSet, RL_imagesExtra
        ));
        // Initial visibility follows the stored flag: 0 hides the extra image row, and any other
        // value shows it.
        if (item.useDifferentImages == 0) {
            RL_imagesExtra.setVisibility(View.GONE);
        } else {
            RL_imagesExtra.setVisibility(View.VISIBLE);
        }
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                double value1 = AppUtils.parseValue(0.0, ET_value1);
                double value2 = AppUtils.parseValue(0.0, ET_value2);
                // The checkbox and the picker are read at click time, so changes made while the
                // dialog is open are saved.
                boolean useDifferentImages = CB_useDifferentImageSet.isChecked();
                int selectedId = imagePicker.selectedId;

                ButtonItem result = new ButtonItem();
                result.label = item.label;
                result.address = pinConfigurator.address;
                result.pinMode = pinConfigurator.pinMode;
                result.pinId = pinConfigurator.pinId;
                result.registerCount = pinConfigurator.registerCount;
                result.registerFormat = pinConfigurator.registerFormat;
                result.modbusFunction = pinConfigurator.modbusFunction;
                result.value1 = value1;
                result.value2 = value2;
                result.selectedId = selectedId;
                // Stored back as 1 or 0 to match the int flag read on open.
                result.useDifferentImages = useDifferentImages ? 1 : 0;
                // Custom bitmaps are kept only when a separate image set is on and the picker is
                // in custom mode (-10000). Otherwise both bitmaps are cleared and only the id is
                // stored.
                if (useDifferentImages && selectedId == -10000) {
                    result.onImage = imagePicker.onBitmap;
                    result.offImage = imagePicker.offBitmap;
                } else {
                    result.onImage = null;
                    result.offImage = null;
                }

                // Unlike the back button, OK leaves ActivityMain.isDialogShown as it is.
                dialog.dismiss();
                // The listener runs after dismissal and receives a new object, not the item that
                // was passed in.
                ButtonGroupItemDialog.this.listener.onItemSaved(ButtonGroupItemDialog.this.index, result);
            }
        });

        // Passes this instance so the confirm step can use its index and listener.
        IV_del.setOnClickListener(new DeleteRowClickListener(this,context, dialog));

        // configure close button
        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(touch);
        // Back saves nothing and also resets ActivityMain.isDialogShown.
        IV_back.setOnClickListener(new CloseAndResetListener(dialog));
        dialog.show();
    }
}
