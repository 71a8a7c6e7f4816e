package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds settings dialogs for panel widgets. The context, res and controller fields must be set
 * before a dialog method is called, since every dialog reads them.
 */
public class Class_IO_settings {
    ClassDatabase controller = null;
    public Context context;
    Resources res;

    /**
     * Shows the settings dialog for a multiple-charts widget. A null viewOutput creates a new
     * chart on OK; otherwise the given view's chart is edited and can be deleted.
     */
    public void showDialogMultipleCharts(final CustomView_multipleCharts viewOutput) {

        final int version = Build.VERSION.SDK_INT;
        // From API 23 on, storage permission is granted at runtime. Without it the user only gets
        // a toast and a request, and the dialog still opens.
        if (version >= 23) if (!PublicVoids.doesUserHaveStoragePermission(context)) {
            PublicVoids.showToast(context, "No permission");
            PublicVoids.makePermitionRequest(context);
        }
        ClassComponentMultipleCharts io = new ClassComponentMultipleCharts();
        // A new chart starts at the panel's current scroll offset, so it appears in the visible
        // part of the panel. For an existing chart this value is replaced on the next line.
        io.y = ActivityMain.SV_panels.getScrollY();
        // For an existing chart, io is the view's own settings object, not a copy. Nothing is
        // written into it until OK, so closing with back leaves the widget unchanged. The
        // scroll-based y above only matters for a new chart.
        if (viewOutput != null) io = viewOutput.io;
        // ID and viewOrder are captured before any editing so OK can write them back unchanged. An
        // ID of -1 marks a chart not yet stored; it hides the delete button and makes OK insert
        // instead of update.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_multiple_chart);
        // Touching outside does not close the dialog. It ends only through back, OK or a confirmed
        // delete.
        dialog.setCanceledOnTouchOutside(false);
        // The soft keyboard stays hidden when the dialog opens, so it does not cover the tabs.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);

        ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        ScrollView SV_tab4 = (ScrollView) dialog.findViewById(R.id.SV_tab4);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_vLineColor = (TextView) dialog.findViewById(R.id.TV_vLineColor);
        final TextView TV_backgroundColor = (TextView) dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final EditText ET_textSize = (EditText) dialog.findViewById(R.id.ET_textSize);

        final CheckBox CB_allowLoad = (CheckBox) dialog.findViewById(R.id.CB_allowLoad);


        final EditText ET_chartDescription1 = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        final TextView TV_select1 = (TextView) dialog.findViewById(R.id.TV_select1);
        final EditText ET_filename1 = (EditText) dialog.findViewById(R.id.ET_filename1);
        final TextView TV_folder1 = (TextView) dialog.findViewById(R.id.TV_folder1);
        final EditText ET_valueLimitDown1 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        final EditText ET_valueLimitUp1 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        final EditText ET_decimal1 = (EditText) dialog.findViewById(R.id.ET_decimal1);
        final EditText ET_symbol1 = (EditText) dialog.findViewById(R.id.ET_symbol1);
        final TextView TV_lineColor1 = (TextView) dialog.findViewById(R.id.TV_lineColor1);
        final TextView TV_horLineColor1 = (TextView) dialog.findViewById(R.id.TV_horLineColor1);
        final TextView TV_scaleTextColor1 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor1);
        final EditText ET_lineThickness1 = (EditText) dialog.findViewById(R.id.ET_lineThickness1);
        final EditText ET_dotThickness1 = (EditText) dialog.findViewById(R.id.ET_dotThickness1);
        final TextView TV_dotColor1 = (TextView) dialog.findViewById(R.id.TV_dotColor1);


        final EditText ET_verLinePos1_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos1_1);
        final EditText ET_verLinePos2_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos2_1);
        final EditText ET_verLinePos3_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos3_1);
        final EditText ET_verLinePos4_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos4_1);
        final EditText ET_verLinePos5_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos5_1);
        final EditText ET_verLinePos6_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos6_1);
        final TextView[] TV_verLinePos_intro1 = {(TextView) dialog.findViewById(R.id.TV_verLinePos1_intro1), (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro1), (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro1),
                (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro1), (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro1), (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro1)};

        final EditText ET_chartDescription2 = (EditText) dialog.findViewById(R.id.ET_chartDescription2);
        final TextView TV_select2 = (TextView) dialog.findViewById(R.id.TV_select2);
        final EditText ET_filename2 = (EditText) dialog.findViewById(R.id.ET_filename2);
        final TextView TV_folder2 = (TextView) dialog.findViewById(R.id.TV_folder2);
        final EditText ET_valueLimitDown2 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown2);
        final EditText ET_valueLimitUp2 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp2);
        final EditText ET_decimal2 = (EditText) dialog.findViewById(R.id.ET_decimal2);
        final EditText ET_symbol2 = (EditText) dialog.findViewById(R.id.ET_symbol2);
        final TextView TV_lineColor2 = (TextView) dialog.findViewById(R.id.TV_lineColor2);
        final TextView TV_horLineColor2 = (TextView) dialog.findViewById(R.id.TV_horLineColor2);
        final TextView TV_scaleTextColor2 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor2);

        final EditText ET_verLinePos1_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos1_2);
        final EditText ET_verLinePos2_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos2_2);
        final EditText ET_verLinePos3_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos3_2);
        final EditText ET_verLinePos4_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos4_2);
        final EditText ET_verLinePos5_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos5_2);
        final EditText ET_verLinePos6_2 = (EditText) dialog.findViewById(R.id.ET_verLinePos6_2);
        final EditText ET_lineThickness2 = (EditText) dialog.findViewById(R.id.ET_lineThickness2);
        final EditText ET_dotThickness2 = (EditText) dialog.findViewById(R.id.ET_dotThickness2);
        final TextView TV_dotColor2 = (TextView) dialog.findViewById(R.id.TV_dotColor2);
        final TextView[] TV_verLinePos_intro2 = {(TextView) dialog.findViewById(R.id.TV_verLinePos1_intro2), (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro2), (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro2),
                (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro2), (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro2), (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro2)};


        final EditText ET_chartDescription3 = (EditText) dialog.findViewById(R.id.ET_chartDescription3);
        final TextView TV_select3 = (TextView) dialog.findViewById(R.id.TV_select3);
        final EditText ET_filename3 = (EditText) dialog.findViewById(R.id.ET_filename3);
        final TextView TV_folder3 = (TextView) dialog.findViewById(R.id.TV_folder3);
        final EditText ET_valueLimitDown3 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown3);
        final EditText ET_valueLimitUp3 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp3);
        final EditText ET_decimal3 = (EditText) dialog.findViewById(R.id.ET_decimal3);
        final EditText ET_symbol3 = (EditText) dialog.findViewById(R.id.ET_symbol3);
        final TextView TV_lineColor3 = (TextView) dialog.findViewById(R.id.TV_lineColor3);
        final TextView TV_horLineColor3 = (TextView) dialog.findViewById(R.id.TV_horLineColor3);
        final TextView TV_scaleTextColor3 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor3);

        final EditText ET_verLinePos1_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos1_3);
        final EditText ET_verLinePos2_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos2_3);
        final EditText ET_verLinePos3_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos3_3);
        final EditText ET_verLinePos4_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos4_3);
        final EditText ET_verLinePos5_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos5_3);
        final EditText ET_verLinePos6_3 = (EditText) dialog.findViewById(R.id.ET_verLinePos6_3);
        final EditText ET_lineThickness3 = (EditText) dialog.findViewById(R.id.ET_lineThickness3);
        final EditText ET_dotThickness3 = (EditText) dialog.findViewById(R.id.ET_dotThickness3);
        final TextView TV_dotColor3 = (TextView) dialog.findViewById(R.id.TV_dotColor3);
        final TextView[] TV_verLinePos_intro3 = {(TextView) dialog.findViewById(R.id.TV_verLinePos1_intro3), (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro3), (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro3),
                (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro3), (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro3), (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro3)};

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // A chart not yet stored has nothing to delete, so the delete button is hidden but keeps
        // its place in the layout.
        if (ID == -1) IV_del.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Position values go through doubleToString, while sizes are written as plain ints.
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        ET_sizeY.setText("" + io.sizeY);
        ClassSelectorColor selectorVlineColor = new ClassSelectorColor(context, TV_vLineColor, io.vLineColor);
        ClassSelectorColor selectorBackgroundColor = new ClassSelectorColor(context, TV_backgroundColor, io.backgroundColor);
        ClassSelectorColor selectorTextColor = new ClassSelectorColor(context, TV_textColor, io.timeColor);
        ET_textSize.setText("" + io.textSize);
        // allowLoad is stored as the int 1 or 0, not as a boolean.
        if (io.allowLoad == 1) CB_allowLoad.setChecked(true);
        else CB_allowLoad.setChecked(false);


        // The settings object must already hold at least three chart items. Indexes 0 to 2 are
        // read here and again on OK.
        final ClassComponentMultipleChartsItem item1 = io.charts.get(0);
        final ClassComponentMultipleChartsItem item2 = io.charts.get(1);
        final ClassComponentMultipleChartsItem item3 = io.charts.get(2);


        ET_chartDescription1.setText(item1.description);
        ET_filename1.setText(item1.filename);
        // Every chart shows the same folder, ActivityMain.charts_folder; only the filename is
        // stored per chart.
        TV_folder1.setText(ActivityMain.charts_folder);
        ET_valueLimitDown1.setText(ActivityMain.doubleToString(item1.startValue));
        ET_valueLimitUp1.setText(ActivityMain.doubleToString(item1.endValue));
        ET_decimal1.setText("" + item1.decimal);
        ET_symbol1.setText(item1.symbol);
        ClassSelectorColor selectorLineColor1 = new ClassSelectorColor(context, TV_lineColor1, item1.lineColor);
        ClassSelectorColor selectorHorLineColor1 = new ClassSelectorColor(context, TV_horLineColor1, item1.horizontalLineColor);
        ClassSelectorColor selectorScaleColor1 = new ClassSelectorColor(context, TV_scaleTextColor1, item1.scaleTextColor);
        ClassSelectorColor selectorDotColor1 = new ClassSelectorColor(context, TV_dotColor1, item1.dotColor);
        ET_dotThickness1.setText("" + item1.dotThickness);
        ET_lineThickness1.setText("" + item1.lineThickness);
        // Each of the six line labels gets its index, numbered 0 to 5.
        for (int i = 0; i < 6; i++)
            TV_verLinePos_intro1[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        // Only line values different from noValue are shown. Unset lines keep an empty field,
        // which the OK handler turns back into noValue.
        if (item1.horizontalLine_value[0] != item1.noValue)
            ET_verLinePos1_1.setText(ActivityMain.doubleToString(item1.horizontalLine_value[0]));
        if (item1.horizontalLine_value[1] != item1.noValue)
            ET_verLinePos2_1.setText(ActivityMain.doubleToString(item1.horizontalLine_value[1]));
        if (item1.horizontalLine_value[2] != item1.noValue)
            ET_verLinePos3_1.setText(ActivityMain.doubleToString(item1.horizontalLine_value[2]));
        if (item1.horizontalLine_value[3] != item1.noValue)
            ET_verLinePos4_1.setText(ActivityMain.doubleToString(item1.horizontalLine_value[3]));
        if (item1.horizontalLine_value[4] != item1.noValue)
            ET_verLinePos5_1.setText(ActivityMain.doubleToString(item1.horizontalLine_value[4]));
        if (item1.horizontalLine_value[5] != item1.noValue)
            ET_verLinePos6_1.setText(ActivityMain.doubleToString(item1.horizontalLine_value[5]));


        // The recorder picker fills both description and filename, overwriting anything typed
        // there.
        TV_select1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String dataRecorderName, String filename) {
                        ET_chartDescription1.setText(dataRecorderName);
                        ET_filename1.setText(filename);
                    }
                });
            }
        });


        ET_chartDescription2.setText(item2.description);
        ET_filename2.setText(item2.filename);
        TV_folder2.setText(ActivityMain.charts_folder);
        ET_valueLimitDown2.setText(ActivityMain.doubleToString(item2.startValue));
        ET_valueLimitUp2.setText(ActivityMain.doubleToString(item2.endValue));
        ET_decimal2.setText("" + item2.decimal);
        ET_symbol2.setText(item2.symbol);
        ClassSelectorColor selectorLineColor2 = new ClassSelectorColor(context, TV_lineColor2, item2.lineColor);
        ClassSelectorColor selectorHorLineColor2 = new ClassSelectorColor(context, TV_horLineColor2, item2.horizontalLineColor);
        ClassSelectorColor selectorScaleColor2 = new ClassSelectorColor(context, TV_scaleTextColor2, item2.scaleTextColor);
        ClassSelectorColor selectorDotColor2 = new ClassSelectorColor(context, TV_dotColor2, item2.dotColor);
        ET_dotThickness2.setText("" + item2.dotThickness);
        ET_lineThickness2.setText("" + item2.lineThickness);
        for (int i = 0; i < 6; i++)
            TV_verLinePos_intro2[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        if (item2.horizontalLine_value[0] != item2.noValue)
            ET_verLinePos1_2.setText(ActivityMain.doubleToString(item2.horizontalLine_value[0]));
        if (item2.horizontalLine_value[1] != item2.noValue)
            ET_verLinePos2_2.setText(ActivityMain.doubleToString(item2.horizontalLine_value[1]));
        if (item2.horizontalLine_value[2] != item2.noValue)
            ET_verLinePos3_2.setText(ActivityMain.doubleToString(item2.horizontalLine_value[2]));
        if (item2.horizontalLine_value[3] != item2.noValue)
            ET_verLinePos4_2.setText(ActivityMain.doubleToString(item2.horizontalLine_value[3]));
        if (item2.horizontalLine_value[4] != item2.noValue)
            ET_verLinePos5_2.setText(ActivityMain.doubleToString(item2.horizontalLine_value[4]));
        if (item2.horizontalLine_value[5] != item2.noValue)
            ET_verLinePos6_2.setText(ActivityMain.doubleToString(item2.horizontalLine_value[5]));


        TV_select2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorSelectMemory(context, controller, 1, new ClassSelectorSelectMemory.CallbackInterface() {
                    @Override
                    public void onSelect(String st) {
                        ET_filename2.setText(st);
                    }
                });
            }
        });

        TV_select2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String dataRecorderName, String filename) {
                        ET_chartDescription2.setText(dataRecorderName);
                        ET_filename2.setText(filename);
                    }
                });
            }
        });


        ET_chartDescription3.setText(item3.description);
        ET_filename3.setText(item3.filename);
        TV_folder3.setText(ActivityMain.charts_folder);
        ET_valueLimitDown3.setText(ActivityMain.doubleToString(item3.startValue));
        ET_valueLimitUp3.setText(ActivityMain.doubleToString(item3.endValue));
        ET_decimal3.setText("" + item3.decimal);
        ET_symbol3.setText(item3.symbol);
        ClassSelectorColor selectorLineColor3 = new ClassSelectorColor(context, TV_lineColor3, item3.lineColor);
        ClassSelectorColor selectorHorLineColor3 = new ClassSelectorColor(context, TV_horLineColor3, item3.horizontalLineColor);
        ClassSelectorColor selectorScaleColor3 = new ClassSelectorColor(context, TV_scaleTextColor3, item3.scaleTextColor);
        ClassSelectorColor selectorDotColor3 = new ClassSelectorColor(context, TV_dotColor3, item3.dotColor);
        ET_dotThickness3.setText("" + item3.dotThickness);
        ET_lineThickness3.setText("" + item3.lineThickness);
        for (int i = 0; i < 6; i++)
            TV_verLinePos_intro3[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        if (item3.horizontalLine_value[0] != item3.noValue)
            ET_verLinePos1_3.setText(ActivityMain.doubleToString(item3.horizontalLine_value[0]));
        if (item3.horizontalLine_value[1] != item3.noValue)
            ET_verLinePos2_3.setText(ActivityMain.doubleToString(item3.horizontalLine_value[1]));
        if (item3.horizontalLine_value[2] != item3.noValue)
            ET_verLinePos3_3.setText(ActivityMain.doubleToString(item3.horizontalLine_value[2]));
        if (item3.horizontalLine_value[3] != item3.noValue)
            ET_verLinePos4_3.setText(ActivityMain.doubleToString(item3.horizontalLine_value[3]));
        if (item3.horizontalLine_value[4] != item3.noValue)
            ET_verLinePos5_3.setText(ActivityMain.doubleToString(item3.horizontalLine_value[4]));
        if (item3.horizontalLine_value[5] != item3.noValue)
            ET_verLinePos6_3.setText(ActivityMain.doubleToString(item3.horizontalLine_value[5]));


        TV_select3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorSelectMemory(context, controller, 1, new ClassSelectorSelectMemory.CallbackInterface() {
                    @Override
                    public void onSelect(String st) {
                        ET_filename3.setText(st);
                    }
                });
            }
        });

        // Picking a recorder for chart 3 sets its description and filename together.
        TV_select3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String dataRecorderName, String filename) {
                        ET_chartDescription3.setText(dataRecorderName);
                        ET_filename3.setText(filename);
                    }
                });
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ClassComponentMultipleCharts multipleCharts = new ClassComponentMultipleCharts();
                // When editing, multipleCharts is the same object the view already holds, so every
                // assignment below changes the live widget's settings in place before the database
                // update runs. Only a new chart gets a fresh object here.
                if (viewOutput != null) multipleCharts = viewOutput.io;

                multipleCharts.panelID = ActivityMain.getActivePanelID();
                multipleCharts.ID = ID;
                multipleCharts.viewOrder = viewOrderHolder;
                // The server type and widget type are fixed on every save and cannot be edited in
                // this dialog.
                multipleCharts.chartServerType=0;
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 0);
                // Widths from 1 to 49 are raised to 50, while 0 and negative values pass through
                // unchanged. For example, 30 becomes 50 and 0 stays 0.
                if (sizeX > 0 & sizeX < 50) sizeX = 50;
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 100);
                // The display size is read through ActivityMain.appContext cast to Activity. The
                // cast throws if that context is not an Activity.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // A width larger than the screen in pixels is reset to 0. For example, 2000 on a
                // screen 1080 pixels wide becomes 0. This runs after the minimum-width step, so
                // the result is either 0 or a value from 50 up to the screen width.
                if (sizeX > displayMetrics.widthPixels) sizeX = 0;

                int margin = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // The upper clamp keeps at least a 10 dp margin to the right panel edge. For
                // example, with a panel 1080 px wide and 10 dp = 30 px, an x of 1070 becomes 1050.
                // The lower clamps run afterwards, so on a panel narrower than the margin x ends
                // at 0.
                if (x > ActivityMain.getPanelWidth() - margin) x = ActivityMain.getPanelWidth() - margin;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                multipleCharts.x = x;
                multipleCharts.y = y;
                multipleCharts.sizeX = sizeX;
                multipleCharts.sizeY = sizeY;
                multipleCharts.vLineColor = selectorVlineColor.color;
                multipleCharts.backgroundColor = selectorBackgroundColor.color;
                multipleCharts.timeColor = selectorTextColor.color;
                // Text size falls back to 12 when the field gives no number.
                multipleCharts.textSize = PublicVoids.getIntFromEditText(ET_textSize, 12);
                multipleCharts.type = 2;

                if (CB_allowLoad.isChecked()) multipleCharts.allowLoad = 1;
                else multipleCharts.allowLoad = 0;

                ClassComponentMultipleChartsItem item1 = multipleCharts.charts.get(0);
                item1.description = ET_chartDescription1.getText().toString();
                // Input type and refresh time are fixed on every save and have no field in this
                // dialog.
                item1.inputType = 0;
                String filename1 = ET_filename1.getText().toString();
                filename1 = filename1.trim();
                // The chart extension is appended only to a non-empty name that lacks it. "temp"
                // becomes "temp" plus chart_extention, and a blank field stays an empty filename.
                if (filename1.length() > 0) if (!filename1.endsWith(ActivityMain.chart_extention))
                    filename1 += ActivityMain.chart_extention;
                item1.filename = filename1;
                item1.startValue = PublicVoids.getDoubleFromEditText(ET_valueLimitDown1, 0);
                // An empty or unreadable range gives the default scale 0 to 1023. The two bounds
                // are not checked against each other.
                item1.endValue = PublicVoids.getDoubleFromEditText(ET_valueLimitUp1, 1023);
                item1.decimal = PublicVoids.getIntFromEditText(ET_decimal1, 0);
                item1.symbol = ET_symbol1.getText().toString();
                item1.lineColor = selectorLineColor1.color;
                item1.horizontalLineColor = selectorHorLineColor1.color;
                item1.scaleTextColor = selectorScaleColor1.color;
                // Line fields are left blank on load when their value equals noValue, and noValue
                // is passed here as the fallback. A line the user leaves empty is therefore stored
                // as unset again.
                item1.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(ET_verLinePos1_1, item1.noValue);
                item1.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(ET_verLinePos2_1, item1.noValue);
                item1.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(ET_verLinePos3_1, item1.noValue);
                item1.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(ET_verLinePos4_1, item1.noValue);
                item1.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(ET_verLinePos5_1, item1.noValue);
                item1.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(ET_verLinePos6_1, item1.noValue);
                item1.refreshTime = 3000;
                item1.dotColor = selectorDotColor1.color;
                // Dot thickness falls back to 6 and line thickness to 3.
                item1.dotThickness = PublicVoids.getIntFromEditText(ET_dotThickness1, 6);
                item1.lineThickness = PublicVoids.getIntFromEditText(ET_lineThickness1, 3);

                ClassComponentMultipleChartsItem item2 = multipleCharts.charts.get(1);
                item2.description = ET_chartDescription2.getText().toString();
                item2.inputType = 0;
                String filename2 = ET_filename2.getText().toString();
                filename2 = filename2.trim();
                if (filename2.length() > 0) if (!filename2.endsWith(ActivityMain.chart_extention))
                    filename2 += ActivityMain.chart_extention;
                item2.filename = filename2;
                item2.startValue = PublicVoids.getDoubleFromEditText(ET_valueLimitDown2, 0);
                item2.endValue = PublicVoids.getDoubleFromEditText(ET_valueLimitUp2, 1023);
                item2.decimal = PublicVoids.getIntFromEditText(ET_decimal2, 0);
                item2.symbol = ET_symbol2.getText().toString();
                item2.lineColor = selectorLineColor2.color;
                item2.horizontalLineColor = selectorHorLineColor2.color;
                item2.scaleTextColor = selectorScaleColor2.color;
                item2.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(ET_verLinePos1_2, item1.noValue);
                item2.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(ET_verLinePos2_2, item1.noValue);
                item2.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(ET_verLinePos3_2, item1.noValue);
                item2.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(ET_verLinePos4_2, item1.noValue);
                item2.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(ET_verLinePos5_2, item1.noValue);
                item2.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(ET_verLinePos6_2, item1.noValue);
                item2.refreshTime = 3000;
                item2.dotColor = selectorDotColor2.color;
                item2.dotThickness = PublicVoids.getIntFromEditText(ET_dotThickness2, 6);
                item2.lineThickness = PublicVoids.getIntFromEditText(ET_lineThickness2, 3);


                ClassComponentMultipleChartsItem item3 = multipleCharts.charts.get(2);
                item3.description = ET_chartDescription3.getText().toString();
                String filename3 = ET_filename3.getText().toString();
                filename3 = filename3.trim();
                item3.inputType = 0;
                if (filename3.length() > 0) if (!filename3.endsWith(ActivityMain.chart_extention))
                    filename3 += ActivityMain.chart_extention;
                item3.filename = filename3;
                item3.startValue = PublicVoids.getDoubleFromEditText(ET_valueLimitDown3, 0);
                item3.endValue = PublicVoids.getDoubleFromEditText(ET_valueLimitUp3, 1023);
                item3.decimal = PublicVoids.getIntFromEditText(ET_decimal3, 0);
                item3.symbol = ET_symbol3.getText().toString();
                item3.lineColor = selectorLineColor3.color;
                item3.horizontalLineColor = selectorHorLineColor3.color;
                item3.scaleTextColor = selectorScaleColor3.color;
                item3.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(ET_verLinePos1_3, item1.noValue);
                item3.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(ET_verLinePos2_3, item1.noValue);
                item3.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(ET_verLinePos3_3, item1.noValue);
                item3.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(ET_verLinePos4_3, item1.noValue);
                item3.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(ET_verLinePos5_3, item1.noValue);
                item3.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(ET_verLinePos6_3, item1.noValue);
                item3.dotColor = selectorDotColor3.color;
                item3.dotThickness = PublicVoids.getIntFromEditText(ET_dotThickness3, 6);
                item3.lineThickness = PublicVoids.getIntFromEditText(ET_lineThickness3, 3);
                item3.refreshTime = 3000;


                // Saving goes ahead when an existing chart is edited, or when
                // isWidgetAvailable(32000) allows a new one. Otherwise the pro-version intro is
                // shown and the dialog stays open with its fields intact.
                if (!(viewOutput == null) || ActivityMain.isWidgetAvailable(32000)) {

                    // A new chart goes to the end of the stacking order and takes the row id
                    // returned by the insert as its ID. The view is only created and added to the
                    // panel when that id is positive. The dialog is dismissed either way.
                    if (multipleCharts.ID == -1) {
                        multipleCharts.viewOrder = ActivityMain.getLastViewOrder();
                        long a = controller.insertMultipleChart(multipleCharts);
                        if (a > 0) {
                            // The long row id is narrowed to int to match the ID field.
                            multipleCharts.ID = (int) a;
                            CustomView_multipleCharts myView = new CustomView_multipleCharts(ActivityMain.appContext, multipleCharts);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), myView);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {
                        // The row is updated first, then setSettings redraws the existing view
                        // from the object it already shares with this dialog.
                        controller.updateMultipleChart(multipleCharts);
                        if (!(viewOutput == null)) viewOutput.setSettings();
                    }
                    // The keyboard is hidden through a field of this dialog before dismissing,
                    // while the field is still attached to a window.
                    PublicVoids.hideKeyboard(context, ET_sizeX);
                    dialog.dismiss();

                } else
                    new ClassSelectorShowProVersionIntro(context, 0, 32000, null);

            }
        });


        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete asks for confirmation in a second dialog, and the settings dialog stays
                // open until YES.
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs are closed before onDelete runs, so the view is removed
                        // with no dialog still pointing at it. With a null viewOutput only the
                        // dialogs close.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput != null) viewOutput.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        // Exactly one tab's scroll view is visible at a time. The others are set INVISIBLE, not
        // GONE, so they keep their layout space. Each tab handler restyles all four headers.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SV_tab3.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SV_tab4.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Back clears the shared dialog flag and closes without writing anything. No field
                // value reaches the chart object unless OK is pressed.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();

    }


}
