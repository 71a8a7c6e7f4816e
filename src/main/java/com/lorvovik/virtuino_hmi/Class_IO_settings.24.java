package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {

    public Context context;
    Resources res;

    ClassDatabase controller = null;

    public void showDialogRecordedValuesViewer(final CustomView_recordedValuesViewerFile view) {

        final Dialog dialog;
        TextView TV_pinDisable;
        TextView TV_pinDisable_intro;
        TextView TV_serverDisable;
        EditText ET_disabledState0;
        EditText ET_disabledState1;

        EditText ET_x;
        EditText ET_y;
        EditText ET_size;
        EditText ET_filename;
        TextView TV_folder;
        TextView TV_extentionInfo;
        CheckBox CB_allow_load_file;

        ImageView image1View;
        ImageView image2View;
        RelativeLayout RL_images;

        ClassSelectorPinCloud modbuspinSelectorDisable;
        ClassSelectorButtons selectorButtons;
        ImageView IV_OK;
        ImageView IV_del;
        // The permission check only warns and asks for permission. The dialog still opens whether
        // or not permission is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            if (PublicVoids.doesUserHaveStoragePermission(context)==false){
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }


        // This flag lets only one settings dialog be open at a time. Every path that closes this
        // dialog (OK, delete-yes, back, cancel) must reset it, or later dialogs are refused with
        // "Please wait....".
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context,"Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;


        ClassComponentRecordedValuesViewerFile iO = new ClassComponentRecordedValuesViewerFile();
        iO.panelID = ActivityMain.getActivePanelID();
        iO.y = ActivityMain.SV_panels.getScrollY();
        // An existing component's io replaces the defaults, so the active panel ID and
        // scroll-based y apply only to a new component.
        if (view != null) iO = view.io;
        // Captured here so an edit keeps its place in the panel's stacking order. It is written
        // back onto the saved object below.
        final int viewOrder = iO.viewOrder;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_recorded_values_file_viewer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //----------------------


        TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        //
        ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        ET_size = (EditText) dialog.findViewById(R.id.ET_sizeX);
        ET_filename = (EditText) dialog.findViewById(R.id.ET_filename);
        TV_folder = (TextView) dialog.findViewById(R.id.TV_folder);
        TV_extentionInfo = (TextView) dialog.findViewById(R.id.TV_extentionInfo);
        CB_allow_load_file = (CheckBox) dialog.findViewById(R.id.CB_enable_load_file);


        IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a component not yet stored in the database, so there is nothing to
        // delete.
        if (iO.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        ET_disabledState0.setText(ActivityMain.doubleToString(iO.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(iO.disabledState_hidden));
        //
        ET_x.setText(ActivityMain.doubleToString(iO.x));
        ET_y.setText(ActivityMain.doubleToString(iO.y));
        ET_size.setText("" + iO.sizeX);
        String filename = iO.filename;
        // The extension is stripped for editing and re-appended on save. For example, "temp" plus
        // the extension is shown as "temp".
        if (filename.endsWith(ActivityMain.chart_extention)) {
            filename = filename.substring(0, filename.lastIndexOf(ActivityMain.chart_extention));
        }
        ET_filename.setText(filename);
        TV_folder.setText(ActivityMain.charts_folder);
        TV_extentionInfo.setText(ActivityMain.chart_extention);
        if (iO.enableLoadFile == 1) CB_allow_load_file.setChecked(true);
        else CB_allow_load_file.setChecked(false);
        //
        RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        //----------------------------

        modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(iO.disabledServerID, 0,iO.disabledPinMode, iO.disabledPin, 2, iO.disabledRegisterFormat, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;
        //----------------------
        //
        image1View = (ImageView) dialog.findViewById(R.id.IV_image1);
        image2View = (ImageView) dialog.findViewById(R.id.IV_image2);
        selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.fileViewerButtons, image1View, image2View, null);

        // Custom images come from the database, and this expects the returned list to hold at
        // least two bitmaps.
        if (iO.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> list = controller.getButtonImages(iO.imagesID);
            selectorButtons.select(list.get(0), list.get(1));
        } else
            selectorButtons.select(iO.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        //-----------------------------------------------
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A filename is required only when file loading is off. With loading on, an empty
                // name is saved as just the extension.
                if (ET_filename.getText().toString().trim().length() == 0 & CB_allow_load_file.isChecked() == false) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.public_enter_filename2));
                    return;
                }
                //
                ClassComponentRecordedValuesViewerFile ioNew = new ClassComponentRecordedValuesViewerFile();
                ioNew.panelID = ActivityMain.getActivePanelID();
                // When editing, this is the view's own io object, so the fields below are changed
                // on it directly rather than on a copy.
                if (view != null) ioNew = view.io;
                ioNew.imagesDefaultID = selectorButtons.defautButtonSetID;
                if (ioNew.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    ioNew.bmpList = new ArrayList<>();
                    ioNew.bmpList.add(selectorButtons.image1);
                    ioNew.bmpList.add(selectorButtons.image2);
                }
                // calculate size for new images
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenWidth = displaymetrics.widthPixels;
                // The width is clamped to 10..screen width, with 200 used when the field gives no
                // number.
                int width = PublicVoids.getIntFromEditText(ET_size, 200);
                if (width < 10) width = 10;
                if (width > screenWidth) width = screenWidth;
                //
                int height = 0;
                float ratio = 1;
                if (selectorButtons.image1 != null) {
                    // The height keeps the first image's aspect ratio. For example, a 400x200
                    // image at width 200 gives ratio 2 and height 100. Without an image the ratio
                    // stays 1, giving a square.
                    ratio = selectorButtons.image1.getWidth() / (float) selectorButtons.image1.getHeight();
                }
                height = (int) (((float) width) / ratio);
                ioNew.sizeX = width;
                ioNew.sizeY = height;
                //

                int padding = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // This keeps at least 10dp of the widget inside the panel's right edge. With a
                // panel width of 1000px and 30px padding, x=1200 becomes 970.
                if (x > ActivityMain.getPanelWidth() - padding) x = ActivityMain.getPanelWidth() - padding;
                if (y < 0) y = 0;
                if (x < 0) x = 0;

                ioNew.x = x;
                ioNew.y = y;
                //------------
                ioNew.type = 0;
                if (CB_allow_load_file.isChecked()) ioNew.enableLoadFile = 1;
                else ioNew.enableLoadFile = 0;
                ioNew.disabledPin = modbuspinSelectorDisable.pin;
                ioNew.disabledPinMode=modbuspinSelectorDisable.pinMode;
                ioNew.disabledServerID = modbuspinSelectorDisable.serverID;
                ioNew.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                ioNew.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);
                ioNew.filename = ET_filename.getText().toString().trim();
                if (!ioNew.filename.endsWith(ActivityMain.chart_extention))
                    ioNew.filename += ActivityMain.chart_extention;

                ioNew.viewOrder = viewOrder;
                //------------
                if (view == null && !ActivityMain.isWidgetAvailable(31000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 31000, null);
                    return;
                }
                if (ioNew.ID == -1) {
                    // A new component is placed on top by taking the last view order, overriding
                    // the captured value.
                    ioNew.viewOrder = ActivityMain.getLastViewOrder();
                    long ID = controller.insertRecordedValuesFileViewer(ioNew);
                    // The view is added only when the insert returns a positive row ID. The dialog
                    // closes either way.
                    if (ID > 0) {
                        ioNew.ID = (int) ID;
                        CustomView_recordedValuesViewerFile viewer = new CustomView_recordedValuesViewerFile(ActivityMain.appContext, ioNew);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), viewer);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    controller.updateRecordedValuesFileViewer(ioNew);
                    // This refreshes the existing view from its updated io so the change shows
                    // without rebuilding the panel.
                    if (view != null) view.setSettings();
                }

                PublicVoids.hideKeyboard(context, ET_filename);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });
        //------------
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no;
                final TextView TV_yes, TV_no;
                dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                ((TextView) dialog_yes_no.findViewById(R.id.body)).setText(context.getResources().getString(R.string.io_setting_delete_question));
                TV_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TV_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        //------------
                        dialog.dismiss();
                        ActivityMain.isDialogShown = false;
                        // For a new, unsaved component there is no view, so confirming only closes
                        // the dialogs.
                        if (view != null) {
                            view.onDelete();
                        }

                    }
                });
                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        //-----------------------------------------------
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ActivityMain.isDialogShown = false;
                dialogInterface.dismiss();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        //
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
