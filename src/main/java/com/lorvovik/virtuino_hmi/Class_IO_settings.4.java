package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds the settings dialog for analog instrument widgets. The context, res and controller fields
 * must be set before a dialog is shown, because every listener reads them.
 */
public class Class_IO_settings {

    public Context context = null;
    Resources res;

    ClassDatabase controller = null;

    /**
     * A mutable int box. Anonymous listeners can only capture final locals, so a picked value is
     * written into this holder instead of a plain int.
     */
    private class ClassIntHolder {
        public ClassIntHolder(int n) {
            this.value = n;
        }

        public int value = 0;
    }

    /**
     * Shows the settings dialog. With a null view it prepares a new component of the given type.
     * Otherwise it edits the io of that CustomView_analogInstrument, so any other CustomView_base
     * subclass fails the cast. Type 4000 hides the Y size and all-values fields and enables the
     * border image picker.
     */
    public void showDialogAnalogInstrumentBasic(final CustomView_base view, final int type) {


        final ClassComponentAnalogInput io;
        // A new component starts at the panel's current scroll offset, so its Y field shows a
        // position inside the visible area.
        if (view == null) {
            io = new ClassComponentAnalogInput();
            io.panelID = ActivityMain.getActivePanelID();
            io.type = type;
            io.y = ActivityMain.SV_panels.getScrollY();

        } else
            io = ((CustomView_analogInstrument) view).io;
        final int viewOrder = io.viewOrder;
        final ClassIntHolder border = new ClassIntHolder(io.border);
        final ClassImageHolder background_image = new ClassImageHolder(io.backgroundImage);
        ClassImageHolder needle_image = new ClassImageHolder(io.needleImage);
        final ClassIntHolder needleID = new ClassIntHolder(io.needleID);
        final ClassIntegerHolder modeRegister = new ClassIntegerHolder(0);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_analog_instrument_basic);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);


        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        TextView TV_sizeY_intro = (TextView) dialog.findViewById(R.id.TV_sizeY_intro);
        final EditText ET_multiplier_value = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_start_value = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_end_value = (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_symbol = (EditText) dialog.findViewById(R.id.ET_symbol);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_digits);
        final TextView TV_align = (TextView) dialog.findViewById(R.id.TV_align);
        final TextView TV_text_color = (TextView) dialog.findViewById(R.id.TV_textColor);
        final ImageView IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        final RelativeLayout RL_backgroun = (RelativeLayout) dialog.findViewById(R.id.RL_background);
        final EditText ET_aa_scaleDivisions = (EditText) dialog.findViewById(R.id.ET_scaleStep);
        final EditText ET_aa_MiddleScaleDivisions = (EditText) dialog.findViewById(R.id.ET_scaleMiddle);
        final EditText ET_aa_scale_separator = (EditText) dialog.findViewById(R.id.ET_scaleSeparator);
        final EditText ET_aa_scale_text = (EditText) dialog.findViewById(R.id.ET_scaleText);
        final EditText ET_aa_scale_decimal_text = (EditText) dialog.findViewById(R.id.ET_scaleTextDecimal);
        final RelativeLayout RL_align = (RelativeLayout) dialog.findViewById(R.id.RL_align);
        final ScrollView tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final ScrollView tab2 = (ScrollView) dialog.findViewById(R.id.tab2);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_all_values_division = (TextView) dialog.findViewById(R.id.TV_allValues);
        if (io.type == 4000)
            TV_all_values_division.setVisibility(View.GONE);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a component not yet stored, so there is nothing to delete yet.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);
        final EditText ET_refreshSec = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds and shown in seconds, for example 1500 shows as 1.5.
        ET_refreshSec.setText(ActivityMain.doubleToString(io.refreshTime / 1000d));
        ((ImageView) dialog.findViewById(R.id.IV_refreshHelp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });
        final int viewOrderHolder = viewOrder;
        final ClassSelectorPinCloud cloudManager = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // cloudManager keeps the server and pin selection made in this dialog. The OK handler
        // reads its fields back when saving.
        cloudManager.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        final ClassSelectorColor colorManager = new ClassSelectorColor(context, TV_text_color, io.color);

        TV_title.setText(res.getString(R.string.io_type_description_301));

        RL_align.setVisibility(View.GONE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));

        ET_sizeX.setText("" + io.sizeX);
        ET_sizeY.setText("" + io.sizeY);
        ET_multiplier_value.setText(ActivityMain.doubleToString(io.multiplier));
        ET_start_value.setText(ActivityMain.doubleToString(io.startValue));
        ET_end_value.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_decimal.setText("" + io.decimal);
        ET_aa_scaleDivisions.setText(ActivityMain.doubleToString(io.minDiv));
        ET_aa_MiddleScaleDivisions.setText(ActivityMain.doubleToString(io.middleDiv));
        ET_aa_scale_separator.setText(ActivityMain.doubleToString(io.maxDiv));
        ET_aa_scale_text.setText(ActivityMain.doubleToString(io.textDiv));
        ET_aa_scale_decimal_text.setText("" + io.scaleDecimal);

        if (io.type == 4000) {
            TV_sizeY_intro.setVisibility(View.GONE);
            ET_sizeY.setVisibility(View.GONE);
        }


        ArrayList<String> alignments = new ArrayList<>();
        alignments.add(res.getString(R.string.io_align_center));
        alignments.add(res.getString(R.string.io_align_left));
        alignments.add(res.getString(R.string.io_align_right));

        new ClassTextSelector(context, TV_align, io.align, alignments, res.getString(R.string.io_align));


        if (io.type == 4000) {

            // With no custom bitmap, the built-in image at index border is shown. border must be a
            // valid index into ClassImages.analogInstruments, otherwise the lookup throws.
            if (io.backgroundImage == null)
                IV_imageBackground.setImageBitmap(BitmapFactory.decodeResource(res, ClassImages.analogInstruments[border.value]));
            else
                background_image.bmp = io.backgroundImage;
            if (background_image.bmp != null)
                IV_imageBackground.setImageBitmap(background_image.bmp);

            final ImageView IV_imageBackground1 = IV_imageBackground;
            final ClassImageHolder background_image1 = background_image;
            final ClassIntHolder border1 = border;
            IV_imageBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialogListSelector = new Dialog(context);
                    dialogListSelector.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogListSelector.setContentView(R.layout.dialog_image_list_selector);
                    TextView TV_title = (TextView) dialogListSelector.findViewById(R.id.TV_title);
                    ImageView IV_load = (ImageView) dialogListSelector.findViewById(R.id.IV_loadCustom);
                    final ListView LV_list = (ListView) dialogListSelector.findViewById(R.id.LV_list);
                    TV_title.setText(res.getString(R.string.io_settings_dialog_border));
                    IV_load.setVisibility(View.GONE);
                    ArrayList<Bitmap> bitmapList = new ArrayList<>();
                    // Thumbnails are decoded downsampled to about 64x64, so the list does not hold
                    // full-size images.
                    for (int x = 0; x < ClassImages.analogInstruments.length; x++)
                        bitmapList.add(PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.analogInstruments[x], 64, 64));
                    ListAdapterBitmap adapter = new ListAdapterBitmap(context, bitmapList);
                    LV_list.setAdapter(adapter);
                    LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            dialogListSelector.dismiss();
                            // The list position is the index into analogInstruments and is stored
                            // as border. Any custom bitmap is dropped so the built-in image is the
                            // one used.
                            IV_imageBackground1.setImageResource(ClassImages.analogInstruments[i]);
                            background_image1.bmp = null;
                            border1.value = i;

                        }
                    });

                    IV_load.setVisibility(View.GONE);
                    dialogListSelector.show();
                    final ImageView IV_back = (ImageView) dialogListSelector.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogListSelector.dismiss();

                        }
                    });
                }
            });
        }


        final ClassIntHolder border2 = border;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an existing widget the view's own io is edited in place, so
                // view.setSettings() below sees the new values. A new widget gets a fresh object;
                // the io prepared above only fills the form.
                ClassComponentAnalogInput inputComponent = new ClassComponentAnalogInput();
                if (view != null) inputComponent = ((CustomView_analogInstrument) view).io;
                else {
                    inputComponent.panelID = ActivityMain.getActivePanelID();
                    inputComponent.type = type;
                }
                inputComponent.viewOrder = viewOrderHolder;

                // Unparsable width falls back to 200. It is then raised to at least 20 and capped
                // at the display width, for example "abc" gives 200, "5" gives 20 and "3000" on a
                // 1080 px display gives 1080. Height falls back to 0 and is not limited.
                int sizeX = 200, sizeY = 0;

                try {
                    int r = Integer.parseInt(ET_sizeX.getText().toString());
                    sizeX = r;
                } catch (NumberFormatException e) {
                }
                if (sizeX < 20) sizeX = 20;

                try {
                    int r = Integer.parseInt(ET_sizeY.getText().toString());
                    sizeY = r;
                } catch (NumberFormatException e) {
                }
                // ActivityMain.appContext must be an Activity here, or the cast throws.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(displayMetrics);
                int displayWidth = displayMetrics.widthPixels;
                if (sizeX > displayWidth) sizeX = displayWidth;

                int dpx10 = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0d);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0d);

                // X is capped at the panel width minus 10 dp, so the widget's left edge stays at
                // least 10 dp inside the panel. The lower clamps run after the cap, so X never
                // ends up negative even on a panel narrower than 10 dp. Y has a lower bound only.
                double maxXY = ActivityMain.getPanelWidth() - dpx10;
                if (x > maxXY) x = maxXY;

                if (y < 0) y = 0;
                if (x < 0) x = 0;
                inputComponent.x = x;
                inputComponent.y = y;

                // Start and end each fall back to 4 on unparsable text, so two empty fields give
                // the range 4 to 4. Their order is not checked.
                double startValue = 4;
                try {
                    double r = Double.parseDouble(ET_start_value.getText().toString());
                    startValue = r;
                } catch (NumberFormatException e) {
                }
                double endValue = 4;
                try {
                    double r = Double.parseDouble(ET_end_value.getText().toString());
                    endValue = r;
                } catch (NumberFormatException e) {
                }
                int DP_Decimal = 0;
                try {
                    int r = Integer.parseInt(ET_decimal.getText().toString());
                    DP_Decimal = r;
                } catch (NumberFormatException e) {
                }
                double scaleDivisionMin = 0d;
                try {
                    double r = Double.parseDouble(ET_aa_scaleDivisions.getText().toString());
                    scaleDivisionMin = r;
                } catch (NumberFormatException e) {
                }
                double scaleDivisionMiddle = 0d;
                try {
                    double r = Double.parseDouble(ET_aa_MiddleScaleDivisions.getText().toString());
                    scaleDivisionMiddle = r;
                } catch (NumberFormatException e) {
                }

                double scaleDivisionMax = 0d;
                try {
                    double r = Double.parseDouble(ET_aa_scale_separator.getText().toString());
                    scaleDivisionMax = r;
                } catch (NumberFormatException e) {
                }
                double scaleDivisionText = 0d;
                try {
                    double r = Double.parseDouble(ET_aa_scale_text.getText().toString());
                    scaleDivisionText = r;
                } catch (NumberFormatException e) {
                }
                int scaleDecimalText = 0;
                try {
                    int r = Integer.parseInt(ET_aa_scale_decimal_text.getText().toString());
                    scaleDecimalText = r;
                } catch (NumberFormatException e) {
                }

                inputComponent.serverID = cloudManager.serverID;
                inputComponent.pin = cloudManager.pin;
                inputComponent.pinMode = cloudManager.pinMode;
                inputComponent.registerFormat = cloudManager.registerFormat;
                inputComponent.unitID = cloudManager.unitIndex;
                inputComponent.functionID = cloudManager.functionID;
                // Seconds are converted to milliseconds and truncated, for example 1.2345 gives
                // 1234. Unparsable text gives 0.
                inputComponent.refreshTime = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refreshSec, 0d));
                inputComponent.sizeX = sizeX;
                inputComponent.sizeY = sizeY;
                inputComponent.startValue = startValue;
                inputComponent.endValue = endValue;
                inputComponent.symbol = ET_symbol.getText().toString();
                inputComponent.decimal = DP_Decimal;

                inputComponent.border = border2.value;
                inputComponent.readTime = 30;
                inputComponent.minDiv = scaleDivisionMin;
                inputComponent.maxDiv = scaleDivisionMax;
                inputComponent.textDiv = scaleDivisionText;
                inputComponent.middleDiv = scaleDivisionMiddle;
                inputComponent.scaleDecimal = scaleDecimalText;
                // An unparsable multiplier falls back to 1, so values pass through unscaled.
                inputComponent.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier_value, 1d);


                // Custom background and needle bitmaps are never stored from this dialog. The
                // widget always uses the built-in images chosen by border.
                inputComponent.backgroundImage = null;
                inputComponent.needleImage = null;

                inputComponent.needleID = needleID.value;
                // The default background and needle images both follow the selected border index.
                inputComponent.imagesDefaultID = inputComponent.border;
                inputComponent.imagesDeedleDefaultID = inputComponent.border;

                // scale colors follow the selected border image
                String CInfo[];
                // Border 0, 2 and any index without its own case use the dark blue set. Entries 1
                // to 6 of the chosen set are read, so each set needs at least 7 entries. Each
                // entry must be a color string Color.parseColor accepts, or saving throws
                // IllegalArgumentException.
                switch (inputComponent.border) {
                    case 0:
                        CInfo = ClassImages.cSet_darkblue;
                        break;
                    case 1:
                        CInfo = ClassImages.cSet_blue;
                        break;
                    case 2:
                        CInfo = ClassImages.cSet_darkblue;
                        break;
                    case 3:
                        CInfo = ClassImages.cSet_black;
                        break;
                    case 4:
                        CInfo = ClassImages.cSet4;
                        break;
                    case 5:
                        CInfo = ClassImages.cSet_red;
                        break;
                    case 6:
                        CInfo = ClassImages.cSet_green;
                        break;
                    case 7:
                        CInfo = ClassImages.cSet_purple;
                        break;
                    default:
                        CInfo = ClassImages.cSet_darkblue;
                        break;
                }
                inputComponent.area0Color = Color.parseColor(CInfo[1]);
                inputComponent.smalllineColor = Color.parseColor(CInfo[2]);
                inputComponent.middlelineColor = Color.parseColor(CInfo[3]);
                inputComponent.biglineColor = Color.parseColor(CInfo[4]);
                inputComponent.textScaleColor = Color.parseColor(CInfo[5]);
                inputComponent.color = Color.parseColor(CInfo[6]);
                inputComponent.viewOrder = viewOrderHolder;
                // Only new widgets are checked for availability. Returning here leaves the
                // settings dialog open and stores nothing, and no existing io has been changed on
                // this path.
                if (view == null) {
                    if (!ActivityMain.isWidgetAvailable(type)) {
                        ClassSelectorShowProVersionIntro intro = new ClassSelectorShowProVersionIntro(context, 0, type, null);
                        return;
                    }
                }


                // A new component takes the last view order in place of the value copied earlier.
                // A non-positive insert result is treated as failure: no view is added, but the
                // dialog still closes.
                if (inputComponent.ID == -1) {
                    // step 1 - get view order
                    inputComponent.viewOrder = ActivityMain.getLastViewOrder();


                    long ID = controller.insert_AI_300(inputComponent);
                    if (ID > 0) {
                        inputComponent.ID = (int) ID;
                        CustomView_analogInstrument iov = new CustomView_analogInstrument(ActivityMain.appContext, inputComponent);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), iov);

                        // The panel's widget order is saved after the new view is added, so the
                        // added view is included.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }


                } else {
                    // The io was already updated in place, so the stored row and the view are
                    // refreshed from the same object.
                    controller.update_AI_300(inputComponent);
                    if (view != null) view.setSettings();
                }
                // The keyboard is hidden while an edit field still belongs to a visible window,
                // before the dialog goes away.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });


        // Deletion asks for confirmation first. Both dialogs close before onDelete runs, and
        // nothing is deleted when there is no view.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView btn_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView btn_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (view != null) view.onDelete();
                    }
                });
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });
        // The two lists are parallel: tab i is switched by the label at index i.
        ArrayList<View> tabList = new ArrayList<>();
        tabList.add(tab1);
        tabList.add(tab2);
        ArrayList<TextView> tavViews = new ArrayList<>();
        tavViews.add(TV_tab1);
        tavViews.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabList, tavViews);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabList, tavViews);
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with back clears the shared isDialogShown flag before dismissing.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Makes only tabNumber visible and styles its label as active. Every other tab is hidden and
     * its label set inactive. textViews must be at least as long as tabList. A tabNumber outside
     * the list hides every tab.
     */
    private void selectTab(int tabNumber, ArrayList<View> tabList, ArrayList<TextView> textViews) {
        for (int i = 0; i < tabList.size(); i++) {
            if (i == tabNumber) {
                tabList.get(i).setVisibility(View.VISIBLE);
                textViews.get(i).setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                textViews.get(i).setTextColor(res.getColor(R.color.textcolor_tab_active));
            } else {
                tabList.get(i).setVisibility(View.GONE);
                textViews.get(i).setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                textViews.get(i).setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            }
        }
    }

}
