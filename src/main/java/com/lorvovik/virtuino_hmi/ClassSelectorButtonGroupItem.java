/*
 * Shows a dialog for editing one button of a button group as soon as it is constructed. The dialog
 * covers the on and off values, the target server and pin, and the image set. Pin editing is
 * delegated to a pin selector and image choice to a buttons selector; OK reads both back into a
 * newly built item. Results reach the caller only through onClose: the edited item with its index
 * on OK, or index -1 and a null item after a confirmed delete. Back closes the dialog without
 * calling back.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassSelectorButtonGroupItem
{
    /**
     * Position of the item in the group, zero-based. It is shown one-based and is passed back on
     * OK.
     */
    int index = 0;

    callbackInterface callBack;
    /**
     * A null item returns before any dialog is built, so nothing is shown and the callback never
     * fires.
     */
    public ClassSelectorButtonGroupItem(final Context context, final ClassDatabase controller, int index, final ClassButtonGroupActionItem item, boolean showPinSettings, boolean showDeleteButton, callbackInterface callBack )
    {
        this.callBack=callBack;
        this.index=index;
        if (item==null)
        {
            return;
        }

        final Dialog dialog_select = new Dialog(context);
        dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_select.setContentView(R.layout.dialog_button_group_item);

        final EditText ET_value1=(EditText) dialog_select.findViewById(R.id.ET_value1);
        final EditText ET_value2=(EditText)dialog_select.findViewById(R.id.ET_value2);
        final TextView TV_pin=(TextView) dialog_select.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView) dialog_select.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView) dialog_select.findViewById(R.id.TV_server);
        final TextView TV_value1_info=(TextView) dialog_select.findViewById(R.id.TV_value1_info);
        final TextView TV_buttonIndex=(TextView) dialog_select.findViewById(R.id.TV_buttonIndex);
        final CheckBox CB_useDifferentImageSet=(CheckBox) dialog_select.findViewById(R.id.CB_useDifferentImageSet);
        final ImageView IV_image1=(ImageView) dialog_select.findViewById(R.id.IV_image1);
        final ImageView IV_image2=(ImageView) dialog_select.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images=(RelativeLayout) dialog_select.findViewById(R.id.RL_images);
        final RelativeLayout RL_imagesExtra=(RelativeLayout) dialog_select.findViewById(R.id.RL_imagesExtra);
        final RelativeLayout RL_extra=(RelativeLayout) dialog_select.findViewById(R.id.RL_extra);
        final ImageView IV_ok=(ImageView) dialog_select.findViewById(R.id.IV_OK);
        ImageView IV_del=(ImageView) dialog_select.findViewById(R.id.IV_del);
        final Dialog dialogSelect=dialog_select;

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        if (!showDeleteButton) IV_del.setVisibility(View.GONE);
        ET_value1.setText("" + ActivityMain.doubleToString(item.valueON));
        ET_value2.setText("" + ActivityMain.doubleToString(item.valueOFF));
        // The position is shown one-based: index 2 displays "3".
        TV_buttonIndex.setText(""+(index+1));
        // The first button cannot use a different image set; its checkbox is disabled but still
        // reflects the stored flag.
        if (this.index==0) CB_useDifferentImageSet.setEnabled(false);
        // When pin settings are hidden, the value1 caption keeps the layout's text. When they are
        // shown, it is relabeled as the on value.
        if (!showPinSettings) RL_extra.setVisibility(View.GONE);
        else  TV_value1_info.setText(context.getResources().getString(R.string.io_settings_button_on_value));
        // The selector starts from the item's server, pin, register format, unit and function, and
        // is set up in write mode. OK copies its current fields into the result.
        final ClassSelectorPinCloud selectorPin=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        selectorPin.setServerPin(item.serverID,0,item.pinMode,item.pin,0,item.registerFormat,item.unitID,item.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        if (item.useDifferentImageSet==1) CB_useDifferentImageSet.setChecked(true);
        else CB_useDifferentImageSet.setChecked(false);
        final ClassSelectorButtons buttonsSelector=new ClassSelectorButtons(context,controller,ClassImages.buttons,IV_image1,IV_image2,null);

        // Custom items reopen with their own two images, while others reopen with the default set
        // by its ID.
        if (item.imagesDefaultID== ClassSelectorButtons.CUSTOM_BUTTON) buttonsSelector.select(item.imageNormal,item.imageNormalOn);
        else buttonsSelector.select(item.imagesDefaultID);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        RL_images.setOnClickListener(buttonsSelector.imageClickListener);
        CB_useDifferentImageSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_useDifferentImageSet.isChecked()) RL_imagesExtra.setVisibility(View.VISIBLE);
                else RL_imagesExtra.setVisibility(View.GONE);
            }
        });

        // The extra image row is shown from the stored flag at start, and afterwards only when the
        // checkbox is clicked.
        if (item.useDifferentImageSet==0) RL_imagesExtra.setVisibility(View.GONE);
        else RL_imagesExtra.setVisibility(View.VISIBLE);

        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                double value1=PublicVoids.getDoubleFromEditText(ET_value1,0);
                double value2=PublicVoids.getDoubleFromEditText(ET_value2,0);

                int useDifferentImageSet=0;
                if (CB_useDifferentImageSet.isChecked()) useDifferentImageSet=1;
                int imagesDefaultID=buttonsSelector.defautButtonSetID;
                // A new item is built rather than the passed one being modified, so closing with
                // back leaves the caller's item untouched. Only the ID is carried over unchanged.
                ClassButtonGroupActionItem itemReturned = new ClassButtonGroupActionItem();
                itemReturned.ID = item.ID;
                itemReturned.pin=selectorPin.pin;
                itemReturned.pinMode=selectorPin.pinMode;
                itemReturned.serverID=selectorPin.serverID;
                itemReturned.registerFormat=selectorPin.registerFormat;
                itemReturned.unitID=selectorPin.unitIndex;
                itemReturned.functionID=selectorPin.functionID;
                itemReturned.valueON = value1;
                itemReturned.valueOFF = value2;
                // imagesID is always reset to 0. The custom images are kept only when a different
                // image set is enabled and the custom set is chosen; every other combination
                // stores null images.
                itemReturned.imagesID = 0;
                itemReturned.imagesDefaultID = imagesDefaultID;
                itemReturned.useDifferentImageSet = useDifferentImageSet;
                if (useDifferentImageSet!=0 && imagesDefaultID== ClassSelectorButtons.CUSTOM_BUTTON)
                {
                    itemReturned.imageNormal = buttonsSelector.image1;
                    itemReturned.imageNormalOn = buttonsSelector.image2;
                } else
                {
                    itemReturned.imageNormal = null;
                    itemReturned.imageNormalOn = null;
                }

                dialogSelect.dismiss();
                if (ClassSelectorButtonGroupItem.this.callBack != null)
                    ClassSelectorButtonGroupItem.this.callBack.onClose(ClassSelectorButtonGroupItem.this.index, itemReturned);
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=(TextView) dialog_yes_no.findViewById(R.id.body);
                // The prompt names the row one-based: index 0 asks about row 1.
                body.setText(context.getResources().getString( R.string.value_table_delete_row)+" "+(ClassSelectorButtonGroupItem.this.index+1)+"?");
                TextView TV_YES=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialogSelect.dismiss();
                        // -1 with a null item is how the caller tells a delete apart from an edit.
                        if (ClassSelectorButtonGroupItem.this.callBack!=null) ClassSelectorButtonGroupItem.this.callBack.onClose(-1,null);
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();

            }
        });

        ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Back clears ActivityMain.isDialogShown before dismissing, and it reports nothing to
            // the callback.
            ActivityMain.isDialogShown=false;
            dialogSelect.dismiss();
            }
        });

        dialog_select.show();
    }

    /**
     * Receives the edited item with its index on OK, or -1 and null on a confirmed delete.
     */
    public interface callbackInterface
    {
        void onClose(int index, ClassButtonGroupActionItem item);
    }
}
