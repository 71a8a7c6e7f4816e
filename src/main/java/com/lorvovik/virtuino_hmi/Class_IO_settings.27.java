package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {

    public Context context;
    ClassDatabase controller = null;
    Resources res;


    /**
     * Shows the settings dialog of a Thingspeak uploader widget (a new one when customview is null).
     */
    public void showDialogThingspeakUploader(final CustomView_thingspeakUploader customview) {
        // A new uploader starts on the active panel at the current scroll offset. When editing,
        // the widget's own component replaces it, so the OK handler writes straight into the live
        // object.
        ClassComponentThingspeakUploader io = new ClassComponentThingspeakUploader();
        io.panelID = ActivityMain.getActivePanelID();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (customview != null) io = customview.io;

        // The view order is captured up front and written back on OK, so saving an existing widget
        // keeps its stacking position.
        final int viewOrderT = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_thingspeak_uploader);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_upoloadTime = (EditText) dialog.findViewById(R.id.ET_upoloadTime);
        final CheckBox CB_alwaysHide = (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);
        final ListView LV_fieldsList = (ListView) dialog.findViewById(R.id.LV_fieldsList);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ScrollView tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        // An ID of -1 marks a component that has not been stored yet, so there is nothing to
        // delete.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);


        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledPinValue));
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText("" + io.sizeX);
        // The upload interval is stored in milliseconds but edited in seconds, so 20000 is shown
        // as 20.
        ET_upoloadTime.setText(ActivityMain.doubleToString(io.upoloadTime / 1000.0));
        if (io.alwaysHide == 1) CB_alwaysHide.setChecked(true);
        else CB_alwaysHide.setChecked(false);


        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.disabledRegisterFormat, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;


        TV_title.setText(res.getString(R.string.thingspeal_uploader));

        //   list of Thingspeak fields, edited as copies
        final ArrayList<ClassComponentThingspeakUploaderItem> list = new ArrayList<ClassComponentThingspeakUploaderItem>();
        for (int i = 0; i < io.fieldsList.size(); i++) {
            ClassComponentThingspeakUploaderItem e = io.fieldsList.get(i);
            try {
                list.add((ClassComponentThingspeakUploaderItem) e.clone());
            } catch (CloneNotSupportedException ignored) {
            }
        }
        final ListAdapterThingspeakField statesAdapter = new ListAdapterThingspeakField(context, controller, list);
        LV_fieldsList.setAdapter(statesAdapter);
        LV_fieldsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                if ((statesAdapter.serverType == 4) & (position > 7))
                    return;// server type 4 only allows the first eight items

                final ClassComponentThingspeakUploaderItem item = (ClassComponentThingspeakUploaderItem) LV_fieldsList.getItemAtPosition(position);
                new ClassThingspeakFieldDialog(context, controller, statesAdapter.serverType, item, new ClassThingspeakFieldDialog.CallbackInterface() {
                    @Override
                    public void onSelect(ClassComponentThingspeakUploaderItem inState) {
                        // The edited item replaces the copy at the same position. The component's
                        // list is not touched until OK.
                        list.set(position, inState);
                        statesAdapter.notifyDataSetChanged();
                    }
                });

            }
        });


        final ClassSelectorServer serverSelector = new ClassSelectorServer(context, TV_server, io.serverID, controller, 2, new ClassSelectorServer.CallbackInterface() {
            @Override
            public void onSelect(ClassServer selectedServer) {
                // Changing the server changes its type, which changes how the adapter renders the
                // fields and which rows can be clicked.
                statesAdapter.serverType = selectedServer.type;
                statesAdapter.notifyDataSetChanged();
            }
        });
        // A selector type of 0 falls back to type 3 for the field list.
        if (serverSelector.selectedServerType != 0) statesAdapter.serverType = serverSelector.selectedServerType;
        else statesAdapter.serverType = 3;


        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.thingspeakUploaderButtons, IV_image1, IV_image2, null);
        // Custom images come from the database by imagesID, and at least two bitmaps are expected.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> bmpList = controller.getButtonImages(io.imagesID);
            selectorButtons.select(bmpList.get(0), bmpList.get(1));
        } else selectorButtons.select(io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);



        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The component is rebuilt here rather than reused from above. For a new widget
                // this is a fresh object, which the ID == -1 check below treats as unsaved. For an
                // existing one it is the live component.
                ClassComponentThingspeakUploader io = new ClassComponentThingspeakUploader();
                io.panelID = ActivityMain.getActivePanelID();
                if (customview != null) io = customview.io;


                io.imagesDefaultID = selectorButtons.defautButtonSetID;
                if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    io.bmpList = new ArrayList<Bitmap>();
                    io.bmpList.add(selectorButtons.image1);
                    io.bmpList.add(selectorButtons.image2);
                }


                DisplayMetrics metrics = new DisplayMetrics();
                Display display = ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay();
                display.getMetrics(metrics);
                int screenWidth = metrics.widthPixels;

                // Falls back to 200 px when the field cannot be parsed, then clamps to 10 px up to
                // the screen width.
                int width = PublicVoids.getIntFromEditText(ET_size, 200);
                if (width < 10) width = 10;
                if (width > screenWidth) width = screenWidth;
                io.sizeX = width;
                // The height follows the first image's aspect ratio. For example, width 200 with a
                // 100x50 image gives ratio 2 and sizeY 100. Without an image the widget is square.
                float ratio = 1;
                if (selectorButtons.image1 != null)
                    ratio = (float) selectorButtons.image1.getWidth() / (float) selectorButtons.image1.getHeight();
                io.sizeY = (int) (io.sizeX / ratio);


                // X is kept at least 10 dp inside the panel's right edge. The lower clamp runs
                // last, so on a panel narrower than that margin x ends at 0. Y is only clamped at
                // 0.
                double toppadding = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (x > ActivityMain.getPanelWidth() - toppadding) x = ActivityMain.getPanelWidth() - toppadding;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;
                io.type = 0; // widget tipe

                if (CB_alwaysHide.isChecked()) io.alwaysHide = 1;
                else io.alwaysHide = 0;


                io.serverID = serverSelector.selectedServerID;
                io.type = serverSelector.selectedServerType;
                io.disabledPin = modbuspinSelectorDisable.pin;
                io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                io.disabledServerID = modbuspinSelectorDisable.serverID;
                // An empty disabled-state value defaults to 1.
                io.disabledPinValue = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                // Converts seconds back to milliseconds, so the default of 20 s becomes 20000.
                io.upoloadTime = (long) (PublicVoids.getDoubleFromEditText(ET_upoloadTime, 20) * 1000);

                io.viewOrder = viewOrderT;
                // The edited copies now become the component's field list.
                io.fieldsList = list;

                // The pro check applies only to new widgets. Returning here saves nothing and
                // leaves the dialog open.
                if (customview == null) {
                    boolean isPro = ActivityMain.isWidgetAvailable(33000);
                    if (!isPro) {
                        new ClassSelectorShowProVersionIntro(context, 0, 33000, null);
                        return;
                    }
                }

                // A new uploader goes to the top of the view order. It is added to the panel only
                // if the insert returns a positive row ID.
                if (io.ID == -1) {// new custumView
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long insetion_ID = controller.insertThingspeakUploader(io); // insert the new uploader and get its id
                    if (insetion_ID > 0) {
                        io.ID = (int) insetion_ID;
                        CustomView_thingspeakUploader customview = new CustomView_thingspeakUploader(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), customview);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {//existing uploader
                    controller.updateThingspeakUploader(io); // update uploader settings
                    // Refreshes the existing view from the updated component.
                    if (customview != null) customview.setSettings();
                }

                // Hides the keyboard before dismissing so it does not stay open over the panel.
                PublicVoids.hideKeyboard(context, ET_upoloadTime);
                dialog.dismiss();
                // Every close path clears this flag so another settings dialog can be opened.
                ActivityMain.isDialogShown = false;
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv = (TextView) dialog_yes_no.findViewById(R.id.body);
                tv.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown = false;
                        // Only an existing widget has anything to delete. For a new one,
                        // confirming just closes the dialog.
                        if (customview != null) customview.onDelete();

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView ImageViewClose = (ImageView) dialog.findViewById(R.id.IV_back);
        ImageViewClose.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab2.setVisibility(View.VISIBLE);
                tab1.setVisibility(View.GONE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        dialog.show();
    }

}
