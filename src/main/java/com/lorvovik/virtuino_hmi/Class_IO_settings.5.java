package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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
    Resources res;
    ClassDatabase controller = null;


    /**
     * Opens the settings dialog for an analog instrument. A null instrument means a new item of
     * the given type; otherwise the instrument's own io is edited. context, res and controller
     * must be set before calling.
     */
    public void showDialogAnalogInstrument(final CustomView_base instrument, final int type) {
        final ClassComponentAnalogInput io;
        if (instrument == null) {            //new item
            io = new ClassComponentAnalogInput();
            io.panelID = ActivityMain.getActivePanelID();
            io.type = type;
            // A new item starts at the panel's current vertical scroll position, so it shows up in
            // the visible area.
            io.y = ActivityMain.SV_panels.getScrollY();
        } else io = ((CustomView_analogInstrument) instrument).io;

        // Captured before editing so the saved item keeps its place in the stacking order; a new
        // item gets a fresh order on insert instead.
        final int viewOrder = io.viewOrder;
        // Mutable copies that the listeners can reach from these final locals. Nothing in this
        // dialog changes border, needleID, refreshDateAlign, fontType, refreshDateFont or
        // refreshDateFormat, so save writes back the values loaded here.
        final ClassIntHolder border = new ClassIntHolder(io.border);
        final ClassIntHolder needleID = new ClassIntHolder(io.needleID);
        final ClassIntegerHolder refreshDateAlign = new ClassIntegerHolder(io.refreshDateAlign);
        final ClassIntHolder fontType = new ClassIntHolder(io.fontType);
        final ClassIntHolder refreshDateFont = new ClassIntHolder(io.refreshDateFont);
        final ClassIntHolder refreshDateFormat = new ClassIntHolder(io.refreshDateFormat);
        final ClassIntHolder pointerAreaTransparency = new ClassIntHolder(io.pointerAreaTransparency);
        final ClassIntegerHolder saveTemplate = new ClassIntegerHolder(0);


        final Dialog dialog = new Dialog(context);
        //----------------------------------------------------------------------------
        //-------------------------------set views -----------------------------------
        //----------------------------------------------------------------------------
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_analog_instrument);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_title = dialog.findViewById(R.id.TV_title);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);

        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_sizeY_intro = dialog.findViewById(R.id.TV_sizeY_intro);
        final EditText ET_multiplier = dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_startValue = dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = dialog.findViewById(R.id.ET_endValue);
        final EditText ET_symbol = dialog.findViewById(R.id.ET_symbol);
        final EditText ET_digits = dialog.findViewById(R.id.ET_digits);
        final TextView TV_align = dialog.findViewById(R.id.TV_align);
        final TextView TV_font = dialog.findViewById(R.id.TV_font);
        final TextView TV_transparency = dialog.findViewById(R.id.TV_transparency);

        final TextView TV_textColor = dialog.findViewById(R.id.TV_textColor);
        final ImageView IV_imageBackground = dialog.findViewById(R.id.IV_imageBackground);
        final ImageView IV_imageNeedle = dialog.findViewById(R.id.IV_imageNeedle);
        final CheckBox CB_hideText = dialog.findViewById(R.id.CB_hideText);
        final CheckBox CB_hideNeedle = dialog.findViewById(R.id.CB_hideNeedle);
        final EditText ET_angle = dialog.findViewById(R.id.ET_angle);
        final EditText ET_start_angle = dialog.findViewById(R.id.ET_startAngle);

        final TextView TV_smallLinesColor = dialog.findViewById(R.id.TV_colorSmallLines);
        final TextView TV_middleLinesColor = dialog.findViewById(R.id.TV_colorMiddleLines);
        final TextView TV_bigLinesColor = dialog.findViewById(R.id.TV_colorBigLines);
        final TextView TV_textScaleColor = dialog.findViewById(R.id.TV_colorScaleText);
        final EditText ET_scaleRadius = dialog.findViewById(R.id.ET_scaleRadius);
        final EditText ET_scaleTextRadius = dialog.findViewById(R.id.ET_scaleTextRadius);
        final EditText ET_fontHeight = dialog.findViewById(R.id.ET_fontSize);

        final TextView TV_area0Color = dialog.findViewById(R.id.TV_coloredAreaBackground);
        final TextView TV_area1Color = dialog.findViewById(R.id.TV_coloredArea1);
        final TextView TV_area2Color = dialog.findViewById(R.id.TV_coloredArea2);
        final TextView TV_area3Color = dialog.findViewById(R.id.TV_coloredArea3);
        final EditText ET_area1Start = dialog.findViewById(R.id.ET_area1_start);
        final EditText ET_area1End = dialog.findViewById(R.id.ET_area1_end);
        final EditText ET_area2Start = dialog.findViewById(R.id.ET_area2_start);
        final EditText ET_area2End = dialog.findViewById(R.id.ET_area2_end);
        final EditText ET_area3Start = dialog.findViewById(R.id.ET_area3_start);
        final EditText ET_area3End = dialog.findViewById(R.id.ET_area3_end);
        final EditText ET_areaRadius = dialog.findViewById(R.id.ET_areaRadius);
        final EditText ET_areaWidth = dialog.findViewById(R.id.ET_areaWidth);

        final TextView TV_pointerAreaColor = dialog.findViewById(R.id.TV_pointerArea);
        final EditText ET_pointerAreaRadius = dialog.findViewById(R.id.ET_pointerAreaRadius);
        final EditText ET_pointerAreaWidth = dialog.findViewById(R.id.ET_pointerAreaWidth);

        final EditText ET_textX = dialog.findViewById(R.id.ET_textX);
        final EditText ET_textY = dialog.findViewById(R.id.ET_textY);
        final EditText ET_centerX = dialog.findViewById(R.id.ET_centerX);
        final EditText ET_centerY = dialog.findViewById(R.id.ET_centerY);
        final EditText ET_needleSize = dialog.findViewById(R.id.ET_needleSize);
        final EditText ET_scaleStep = dialog.findViewById(R.id.ET_scaleStep);
        final EditText ET_scaleMiddleStep = dialog.findViewById(R.id.ET_scaleMiddle);
        final EditText ET_scaleStrongStep = dialog.findViewById(R.id.ET_scaleSeparator);
        final EditText ET_scaleTextStep = dialog.findViewById(R.id.ET_scaleText);
        final EditText ET_digits2 = dialog.findViewById(R.id.ET_scaleTextDecimal);

        final RelativeLayout RL_typeNumber = dialog.findViewById(R.id.RL_typeNumber);
        final RelativeLayout RL_align = dialog.findViewById(R.id.RL_align);
        final RelativeLayout RL_needle = dialog.findViewById(R.id.RL_needle);

        final ScrollView tab1 = dialog.findViewById(R.id.tab1);
        final ScrollView tab2 = dialog.findViewById(R.id.tab2);
        final RelativeLayout tab6 = dialog.findViewById(R.id.RL_tab6);

        final TextView TV_tab1 = dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab6 = dialog.findViewById(R.id.TV_tab6);
        final TextView TV_allValues = dialog.findViewById(R.id.TV_allValues);
        // Type 6000 hides this label.
        if (io.type == 6000) TV_allValues.setVisibility(View.GONE);

        //dialog buttons
        final ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = dialog.findViewById(R.id.IV_del);
        // A new item cannot be deleted from its own settings dialog because it has no database row
        // yet.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        //send commands
        final ListView LV_commandsList = dialog.findViewById(R.id.LV_commandsList);
        // Shallow copy: adding or removing commands only changes this list until OK assigns it to
        // the item. The ClassCommand elements are the same objects as in io.commandsList, so a
        // command edited through its dialog is changed even if the dialog is later left with the
        // back button.
        final ArrayList<ClassCommand> commands = new ArrayList<>(io.commandsList);


        //----------------------------------------------------------------------------
        //--------------------------- initialize selectors ---------------------------
        //----------------------------------------------------------------------------
        ClassSelectorPinCloud pinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The pin selector is opened in read mode because the instrument only reads its value.
        pinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds and shown in seconds; the save handler multiplies by
        // 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));
        ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ClassSelectorFont fontSelector = new ClassSelectorFont(context, (io.fontType == 0) ? 101 : 100, TV_font, null);
        final ClassSelectorColor colorTextSelector = new ClassSelectorColor(context, TV_textColor, io.color);
        final ClassSelectorColor colorSmalllineSelector = new ClassSelectorColor(context, TV_smallLinesColor, io.smalllineColor);
        final ClassSelectorColor colorMiddlelineSelector = new ClassSelectorColor(context, TV_middleLinesColor, io.middlelineColor);
        final ClassSelectorColor colorBiglineSelector = new ClassSelectorColor(context, TV_bigLinesColor, io.biglineColor);
        final ClassSelectorColor colorTextScaleSelector = new ClassSelectorColor(context, TV_textScaleColor, io.textScaleColor);
        final ClassSelectorColor colorArea0Selector = new ClassSelectorColor(context, TV_area0Color, io.area0Color);
        final ClassSelectorColor colorArea1Selector = new ClassSelectorColor(context, TV_area1Color, io.area1Color);
        final ClassSelectorColor colorArea2Selector = new ClassSelectorColor(context, TV_area2Color, io.area2Color);
        final ClassSelectorColor colorArea3Selector = new ClassSelectorColor(context, TV_area3Color, io.area3Color);
        final ClassSelectorColor colorPointerAreaSelector = new ClassSelectorColor(context, TV_pointerAreaColor, io.areaPointerColor);


        // Any stored transparency outside 0..100 is reset to 0 before it is shown or saved again.
        if (io.pointerAreaTransparency >= 0 & io.pointerAreaTransparency <= 100)
            pointerAreaTransparency.value = io.pointerAreaTransparency;
        else pointerAreaTransparency.value = 0;
        TV_transparency.setText(pointerAreaTransparency.value + " %");
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title = dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list = dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> list = new ArrayList<>();
                // The list holds 11 entries, 0 % to 100 % in steps of 10, so a row position maps
                // straight to a percentage: position 3 becomes 30. Changing this list means
                // changing position * 10 below.
                for (int i = 0; i <= 10; i++) list.add((i * 10) + " %");
                LV_list.setAdapter(new ListAdapterText(context, list));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        pointerAreaTransparency.value = position * 10;
                        TV_transparency.setText(pointerAreaTransparency.value + " %");
                    }
                });
                dialogSelect.show();

            }
        });

        //----------------------------------------------------------------------------------
        //--------------------------------  set values of views ----------------------------
        //----------------------------------------------------------------------------------
        if (io.type == 5000)
            TV_title.setText(res.getString(R.string.io_type_description_300_pro));
        else TV_title.setText(res.getString(R.string.io_type_description_301_pro));

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        ET_sizeY.setText("" + io.sizeY);
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_digits.setText("" + io.decimal);


        ET_textX.setText(ActivityMain.doubleToString(io.textX));
        ET_textY.setText(ActivityMain.doubleToString(io.textY));
        ET_centerX.setText(ActivityMain.doubleToString(io.centerX));
        ET_centerY.setText(ActivityMain.doubleToString(io.centerY));
        ET_needleSize.setText(ActivityMain.doubleToString(io.needleSize));
        ET_scaleStep.setText(ActivityMain.doubleToString(io.minDiv));
        ET_scaleMiddleStep.setText(ActivityMain.doubleToString(io.middleDiv));
        ET_scaleStrongStep.setText(ActivityMain.doubleToString(io.maxDiv));
        ET_scaleTextStep.setText(ActivityMain.doubleToString(io.textDiv));
        ET_digits2.setText("" + io.scaleDecimal);

        if (io.hideText == 1) CB_hideText.setChecked(true);
        else CB_hideText.setChecked(false);
        if (io.hideNeedle == 1) CB_hideNeedle.setChecked(true);
        else CB_hideNeedle.setChecked(false);
        ET_angle.setText("" + io.angle);
        ET_start_angle.setText("" + io.angleStart);

        ET_scaleRadius.setText(ActivityMain.doubleToString(io.scaleRadius));
        ET_scaleTextRadius.setText(ActivityMain.doubleToString(io.scaleTextRadius));
        ET_fontHeight.setText(ActivityMain.doubleToString(io.fontHeightRadius));

        ET_area1Start.setText(ActivityMain.doubleToString(io.area1Start));
        ET_area1End.setText(ActivityMain.doubleToString(io.area1End));
        ET_area2Start.setText(ActivityMain.doubleToString(io.area2Start));
        ET_area2End.setText(ActivityMain.doubleToString(io.area2End));
        ET_area3Start.setText(ActivityMain.doubleToString(io.area3Start));
        ET_area3End.setText(ActivityMain.doubleToString(io.area3End));
        ET_areaRadius.setText(ActivityMain.doubleToString(io.areaRadius));
        ET_areaWidth.setText(ActivityMain.doubleToString(io.areaWidth));
        ET_pointerAreaRadius.setText(ActivityMain.doubleToString(io.areaPointerRadius));
        ET_pointerAreaWidth.setText(ActivityMain.doubleToString(io.areaPointerWidth));

        if (io.type == 5000) {
            // For type 5000 the second tab label is shrunk to one pixel instead of removed, so
            // tabsList and textViewList still hold three entries and the indices passed to
            // selectTab stay the same.
            TV_tab2.setWidth(1);
        } else if (io.type == 6000) {
            // Only the field is hidden; its text still holds io.sizeY, so saving a type 6000 item
            // writes the old height back unchanged.
            TV_sizeY_intro.setVisibility(View.GONE);
            ET_sizeY.setVisibility(View.GONE);
        }

        //---------------------------------------------------------------------------------|
        //                     align selector                                              |
        //---------------------------------------------------------------------------------|
        ArrayList<String> alignList = new ArrayList<>();
        // The order of this list is the stored value: index 0 is center, 1 left, 2 right.
        // Reordering it changes how saved items are read.
        alignList.add(res.getString(R.string.io_align_center));
        alignList.add(res.getString(R.string.io_align_left));
        alignList.add(res.getString(R.string.io_align_right));
        ClassTextSelector alignSelector = new ClassTextSelector(context, TV_align, io.align, alignList, res.getString(R.string.io_align));


        //---------------------------------------------------------------------------------|
        //                    background image and needle images views                     |
        //---------------------------------------------------------------------------------|
        if (io.type == 5000) {
            // The hide-text checkbox is only hidden; it keeps the state loaded from io.hideText
            // and is still read on save.
            RL_needle.setVisibility(View.GONE);
            CB_hideText.setVisibility(View.GONE);
        }


        ClassSelectorImageWithLoadder bgSelector;
        // The callback does nothing; the chosen image is read from bgSelector.image when OK is
        // pressed.
        bgSelector = new ClassSelectorImageWithLoadder(
                context,
                io.imagesDefaultID,
                io.backgroundImage,
                IV_imageBackground,
                ClassImages.analogInstruments, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap loadedImage) {
            }
        });

        // Only type 6000 gets a needle image selector; for every other type this stays null, so
        // any read of needleSelector has to be guarded by the same type test, as done on save.
        final ClassSelectorImageWithLoadder needleSelector = (io.type == 6000)
                ? new ClassSelectorImageWithLoadder(
                    context,
                    io.imagesDeedleDefaultID,
                    io.needleImage,
                    IV_imageNeedle,
                    ClassImages.needles, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
                @Override
                public void onSelect(Bitmap loadedImage) {
                }
            })
                : null;


        //---------------------------------------------------------------------------------|
        //                        sending commands list                                    |
        //---------------------------------------------------------------------------------|
        ListAdapterCommandsAnalog commandsAdapter = new ListAdapterCommandsAnalog(context, commands);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand item = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                // The command is edited in place; the list view is passed so the dialog can
                // refresh the row.
                CommandsDialogs.showDialogAnalogCommand(context, controller, item, LV_commandsList);
            }
        });
        ImageView IV_addCommand = dialog.findViewById(R.id.IV_add_command);
        IV_addCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommandsDialogs.showDialogAnalogCommand(context, controller, new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "", 0), LV_commandsList);
            }
        });
        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //----------------------------------------------------------------------------------
        //------------------------------------- save item to database  --------------------
        //----------------------------------------------------------------------------------
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if selected to save template
                final boolean saveTemplateTemp = saveTemplate.value == 1;
                saveTemplate.value = 0;

                //get new parameters
                ClassComponentAnalogInput io_new = new ClassComponentAnalogInput();
                // For an existing instrument io_new is the same object as io, so every assignment
                // below edits the live item in place, and the object created on the line above is
                // thrown away. For a new item a second fresh object is used instead of the one
                // built at the top of the method, so panel and type are set again here.
                if (instrument != null) io_new = ((CustomView_analogInstrument) instrument).io;
                else {
                    io_new.panelID = ActivityMain.getActivePanelID();
                    io_new.type = type;
                }

                io_new.viewOrder = viewOrder;


                // Defaults used when the text does not parse: width 200, height 0. Width is then
                // kept between 20 and the screen width in pixels; height gets no bounds.
                int newWidth = 200, newHeight = 0;
                try {
                    newWidth = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (newWidth < 20) newWidth = 20;
                try {
                    newHeight = Integer.parseInt(ET_sizeY.getText().toString());
                } catch (NumberFormatException e) {
                }
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                if (newWidth > width) newWidth = width;


                double xx, yy;
                // The x position may not exceed panel width minus 10 dp, so a strip of the widget
                // always lies inside the panel; with a 1080 px panel at density 3 the offset is 30
                // px and the largest x is 1050. y is only kept at or above 0.
                int offset = PublicVoids.dpToPx(10);
                xx = PublicVoids.getDoubleFromEditText(ET_x, 0.0);
                yy = PublicVoids.getDoubleFromEditText(ET_y, 0.0);
                if (xx > ActivityMain.getPanelWidth() - offset) xx = ActivityMain.getPanelWidth() - offset;
                if (yy < 0) yy = 0;
                if (xx < 0) xx = 0;
                io_new.x = xx;
                io_new.y = yy;


                // Start and end values default to 4 when they do not parse, and neither is checked
                // against the other.
                double startV = 4, endV = 4;
                try {
                    startV = Double.parseDouble(ET_startValue.getText().toString());
                } catch (NumberFormatException e) {
                }
                try {
                    endV = Double.parseDouble(ET_endValue.getText().toString());
                } catch (NumberFormatException e) {
                }
                int digits = 0;
                try {
                    digits = Integer.parseInt(ET_digits.getText().toString());
                } catch (NumberFormatException e) {
                }

                // Text and center positions and the needle size are fractions of the widget.
                // Positions are capped at 1 but have no lower bound; needle size is kept between
                // 0.1 and 2.
                double textX = 0.5, textY = 0.5, centerX = 0.5, centerY = 0.5, needleSize = 0.5;
                try {
                    textX = Double.parseDouble(ET_textX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (textX > 1) textX = 1;
                try {
                    textY = Double.parseDouble(ET_textY.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (textY > 1) textY = 1;
                try {
                    centerX = Double.parseDouble(ET_centerX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (centerX > 1) centerX = 1;
                try {
                    centerY = Double.parseDouble(ET_centerY.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (centerY > 1) centerY = 1;
                try {
                    needleSize = Double.parseDouble(ET_needleSize.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (needleSize > 2) needleSize = 2;
                if (needleSize < 0.1) needleSize = 0.1;
                double scaleStep = 0, scaleMiddleStep = 0, scaleStrongStep = 0, scaleStepText = 0;
                try {
                    scaleStep = Double.parseDouble(ET_scaleStep.getText().toString());
                } catch (NumberFormatException e) {
                }
                try {
                    scaleMiddleStep = Double.parseDouble(ET_scaleMiddleStep.getText().toString());
                } catch (NumberFormatException e) {
                }
                try {
                    scaleStrongStep = Double.parseDouble(ET_scaleStrongStep.getText().toString());
                } catch (NumberFormatException e) {
                }
                try {
                    scaleStepText = Double.parseDouble(ET_scaleTextStep.getText().toString());
                } catch (NumberFormatException e) {
                }
                int digits2 = 0;
                try {
                    digits2 = Integer.parseInt(ET_digits2.getText().toString());
                } catch (NumberFormatException e) {
                }

                io_new.serverID = pinSelector.serverID;
                io_new.pin = pinSelector.pin;
                io_new.pinMode = pinSelector.pinMode;
                io_new.registerFormat = pinSelector.registerFormat;
                io_new.unitID = pinSelector.unitIndex;
                io_new.functionID = pinSelector.functionID;
                io_new.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1.0);
                io_new.sizeX = newWidth;
                io_new.sizeY = newHeight;
                io_new.startValue = startV;
                io_new.endValue = endV;
                io_new.symbol = ET_symbol.getText().toString();
                io_new.decimal = digits;
                io_new.border = border.value;
                // readTime is forced to 30 on every save, whatever the item held before.
                io_new.readTime = 30;
                io_new.minDiv = scaleStep;
                io_new.maxDiv = scaleStrongStep;
                io_new.textDiv = scaleStepText;
                io_new.middleDiv = scaleMiddleStep;
                io_new.scaleDecimal = digits2;

                if (CB_hideText.isChecked()) io_new.hideText = 1;
                else io_new.hideText = 0;
                if (CB_hideNeedle.isChecked()) io_new.hideNeedle = 1;
                else io_new.hideNeedle = 0;

                // Sweep angle defaults to 240 and is kept between 10 and 360.
                int angle = 240;
                try {
                    angle = Integer.parseInt(ET_angle.getText().toString().trim());
                } catch (NumberFormatException e) {
                }
                if (angle < 10) angle = 10;
                else if (angle > 360) angle = 360;
                io_new.angle = angle;
                // The variable is reused, so the start angle default of -120 must be set before
                // the second parse; it is then kept between -180 and 180.
                angle = -120;
                try {
                    angle = Integer.parseInt(ET_start_angle.getText().toString().trim());
                } catch (NumberFormatException e) {
                }
                if (angle < -180) angle = -180;
                else if (angle > 180) angle = 180;
                io_new.angleStart = angle;

                // These defaults apply only when a field does not parse. The font height default
                // depends on type: 0.63 for type 5000, 0.1 otherwise.
                double scaleRadius = 0.35, scaleTextRadius = 0.38, fontHeightRadius = (io_new.type == 5000) ? 0.63 : 0.1, area1Start = 0, area1End = 0, area2Start = 0, area2End = 0, area3Start = 0, area3End = 0, areaRadius = 0.35, areaWidth = 0.03, areaPointerRadius = 0.35, areaPointerWidth = 0.03;

                try {
                    scaleRadius = Double.parseDouble(ET_scaleRadius.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (scaleRadius > 1) scaleRadius = 1;
                io_new.scaleRadius = scaleRadius;

                try {
                    scaleTextRadius = Double.parseDouble(ET_scaleTextRadius.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (scaleTextRadius > 1) scaleTextRadius = 1;
                io_new.scaleTextRadius = scaleTextRadius;

                try {
                    fontHeightRadius = Double.parseDouble(ET_fontHeight.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (fontHeightRadius > 1) fontHeightRadius = 1;
                io_new.fontHeightRadius = fontHeightRadius;


                try {
                    area1Start = Double.parseDouble(ET_area1Start.getText().toString());
                } catch (NumberFormatException e) {
                }
                io_new.area1Start = area1Start;
                try {
                    area1End = Double.parseDouble(ET_area1End.getText().toString());
                } catch (NumberFormatException e) {
                }
                io_new.area1End = area1End;

                try {
                    area2Start = Double.parseDouble(ET_area2Start.getText().toString());
                } catch (NumberFormatException e) {
                }
                io_new.area2Start = area2Start;
                try {
                    area2End = Double.parseDouble(ET_area2End.getText().toString());
                } catch (NumberFormatException e) {
                }
                io_new.area2End = area2End;


                try {
                    area3Start = Double.parseDouble(ET_area3Start.getText().toString());
                } catch (NumberFormatException e) {
                }
                io_new.area3Start = area3Start;
                try {
                    area3End = Double.parseDouble(ET_area3End.getText().toString());
                } catch (NumberFormatException e) {
                }
                io_new.area3End = area3End;

                try {
                    areaRadius = Double.parseDouble(ET_areaRadius.getText().toString());
                } catch (NumberFormatException e) {
                }
                // Area and pointer area radius and width are capped at 1.5 with no lower bound;
                // the area start and end values are stored unbounded.
                if (areaRadius > 1.5) areaRadius = 1.5;
                io_new.areaRadius = areaRadius;

                try {
                    areaWidth = Double.parseDouble(ET_areaWidth.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (areaWidth > 1.5) areaWidth = 1.5;
                io_new.areaWidth = areaWidth;

                //------------ pointer area ----
                try {
                    areaPointerRadius = Double.parseDouble(ET_pointerAreaRadius.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (areaPointerRadius > 1.5) areaPointerRadius = 1.5;
                io_new.areaPointerRadius = areaPointerRadius;

                try {
                    areaPointerWidth = Double.parseDouble(ET_pointerAreaWidth.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (areaPointerWidth > 1.5) areaPointerWidth = 1.5;
                io_new.areaPointerWidth = areaPointerWidth;

                // image
                io_new.backgroundImage = bgSelector.image;
                io_new.imagesDefaultID = bgSelector.defautImageID;
                // Non-6000 types store no needle image, and their needle default ID copies the
                // background default ID.
                if (io_new.type == 6000) io_new.needleImage = needleSelector.image;
                else io_new.needleImage = null;
                io_new.imagesDeedleDefaultID = (io_new.type == 6000) ? needleSelector.defautImageID : io_new.imagesDefaultID;
                // Value type and the date value settings are reset to 0 or empty on every save;
                // this dialog offers no control for them.
                io_new.valueType = 0;
                io_new.dateValueFormatID = 0;
                io_new.dateValueInput = 0;
                io_new.dataValueCustomFormat = "";
                io_new.needleID = needleID.value;


                io_new.textX = textX;
                io_new.textY = textY;
                io_new.centerX = centerX;
                io_new.centerY = centerY;
                io_new.needleSize = needleSize;


                // colors
                io_new.color = colorTextSelector.color;
                io_new.smalllineColor = colorSmalllineSelector.color;
                io_new.middlelineColor = colorMiddlelineSelector.color;
                io_new.biglineColor = colorBiglineSelector.color;
                io_new.textScaleColor = colorTextScaleSelector.color;
                io_new.area0Color = colorArea0Selector.color;
                io_new.area1Color = colorArea1Selector.color;
                io_new.area2Color = colorArea2Selector.color;
                io_new.area3Color = colorArea3Selector.color;
                io_new.areaPointerColor = colorPointerAreaSelector.color;

                io_new.align = alignSelector.index;
                io_new.refreshDateAlign = refreshDateAlign.value;
                io_new.fontType = fontSelector.fontID;
                io_new.refreshDateFont = refreshDateFont.value;
                io_new.refreshDateFormat = refreshDateFormat.value;
                // Shown in seconds, stored in milliseconds: 2.5 s is saved as 2500. Text that does
                // not parse gives 0.
                io_new.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0.0) * 1000);
                io_new.pointerAreaTransparency = pointerAreaTransparency.value;


                // commands list
                io_new.commandsList = commands;
                // Restore the captured order after all other fields are set; a new item overrides
                // it on insert.
                io_new.viewOrder = viewOrder;


                //--------------------- save to database -----------------------
                if (instrument == null && !ActivityMain.isWidgetAvailable(io_new.type)) {
                    new ClassSelectorShowProVersionIntro(context, 0, io_new.type, null);
                    return;
                }
                //if it's a new widget insert it to database
                if (io_new.ID == -1) {
                    io_new.viewOrder = ActivityMain.getLastViewOrder();
                    final long newID = controller.insert_AI_300(io_new);
                    if (newID > 0) {
                        // The database ID is long but the item keeps it as int.
                        io_new.ID = (int) newID;
                        CustomView_analogInstrument newInstrument = new CustomView_analogInstrument(ActivityMain.appContext, io_new);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), newInstrument);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }

                }
                //if the widget has an ID update it to database
                else {
                    // Write the edited item to the database, then let the existing view apply the
                    // new settings.
                    controller.update_AI_300(io_new);
                    if (instrument != null) instrument.setSettings();
                }

                // Hide the soft keyboard before the dialog and its fields go away.
                PublicVoids.hideKeyboard(context, ET_sizeX);

                dialog.dismiss();

            }
        });


        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView buttonOK = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView buttonNO = dialog_yes_no.findViewById(R.id.TV_NO);
                TextView messageTV = dialog_yes_no.findViewById(R.id.body);
                messageTV.setText(context.getResources().getString(R.string.io_setting_delete_question));

                buttonOK.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Only an existing instrument is removed; a new item has no view or row
                        // yet.
                        if (instrument != null) instrument.onDelete();
                    }
                });
                buttonNO.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();

            }
        });


        //---------------------------------------------------------------------------------|
        //                                     TABS                                        |
        //---------------------------------------------------------------------------------|

        final ArrayList<View> tabsList = new ArrayList<>();
        // Both lists must stay in the same order, since selectTab gets one index for both.
        tabsList.add(tab1);
        tabsList.add(tab2);
        tabsList.add(tab6);
        final ArrayList<TextView> textViewList = new ArrayList<>();
        textViewList.add(TV_tab1);
        textViewList.add(TV_tab2);
        textViewList.add(TV_tab6);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabsList, textViewList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabsList, textViewList);
            }
        });


        TV_tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2, tabsList, textViewList);
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab6.setOnTouchListener(PublicVoids.textViewTouchListener);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);


        //back_button
        final ImageView IV_back = dialog.findViewById(R.id.IV_back);

        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes without saving anything to io; only the commands edited in place
                // keep their changes.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }

        });
        dialog.show();


    }


    /**
     * Mutable int box so anonymous listeners can change a value held in a final local.
     */
    private class ClassIntHolder {
        public int value;

        public ClassIntHolder(int value) {
            this.value = value;
        }
    }


}
