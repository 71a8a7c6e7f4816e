package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import android.view.Gravity;
import android.view.Display;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import jxl.write.biff.RowsExceededException;
import jxl.write.WriteException;
import java.io.IOException;
import java.io.File;
import android.text.Editable;
import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import android.text.TextWatcher;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.text.Html;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.ScrollView;
import java.util.List;
import java.util.Comparator;
import java.util.Collections;

/**
 * Builds the widget-type picker and opens the settings dialog for the chosen type. Opening only
 * one picker at a time depends on isWindowViewed.
 */
public class Class_IO_settings {
    /**
     * These two fields are overwritten each time the button dialog opens and point at the latest
     * dialog's delay row and field.
     */
    EditText ET_button_delay;
    RelativeLayout RL_buttonDelay;
    String lastSelectedHeight;
    ClassDatabase controller = null;
    private boolean isFirstRun=false;
    String tempFilename = "";
    boolean isImagesDialogShown = false;
    ClassServer selectedServer = null;
    boolean isWindowViewed = false;
    ClassDatabasePreferenses preferensesDB = null;

 public ListAdapter_IO_types typeAdapter;


    public static int selectedTab = 0;

    public Context context;
    Resources res;



    public Class_IO_settings(Context c) {
        context = c;
        res = context.getResources();
        controller = new ClassDatabase(context);


    }

    /**
     * Clears the flag that blocks showing the images dialog again
     */
    public Runnable resetDialogBlock = new Runnable() {
        @Override
        public void run() {
            isImagesDialogShown = false;
        }
    };

    /**
     * Sorts value-table rows by value1 in ascending order. Equal values compare as 0, so a stable
     * sort such as Collections.sort keeps their existing order.
     */
    public static Comparator<ClassValueTableItem> valueTable_Comparator = new Comparator<ClassValueTableItem>() {
        @Override
        public int compare(ClassValueTableItem o1, ClassValueTableItem o2) {
            if (o1.value1 < o2.value1) {
                return -1;
            } else if (o1.value1 > o2.value1) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public static Comparator<ClassComponentTextVirtualItem> virtualTextComparator = new Comparator<ClassComponentTextVirtualItem>() {
        @Override
        public int compare(ClassComponentTextVirtualItem o1, ClassComponentTextVirtualItem o2) {
            return o1.value1>o2.value1?1:(o1.value1<o2.value1?-1:0);
        }



    };

    TextView TV_available;
    /**
     * Fills the list for one tab. Levels 1 to 3 load the matching level 2 to 4 type lists, and any
     * other level, including 0, loads getAllIOTypes. TV_available must be set before this runs.
     */
    private void setComponentsToList(final ListView list,int level, final Dialog dialog){
        ArrayList<Class_lO_type> ioTypesList=null;
        if (level==1) ioTypesList=getAllIOTypesLevel2();
        else if (level==2) ioTypesList=getAllIOTypesLevel3();
        else if (level==3) ioTypesList=getAllIOTypesLevel4();
        else ioTypesList=getAllIOTypes();
        // This is static, so the last tab opened is kept across instances and chosen again the
        // next time the picker opens.
        selectedTab=level;

        // Licence 1 hides the counter. Licence 0 reads the free limit for this level. For any
        // other licence, max stays -1 and the counter text is left as it was.
        if (ActivityMain.licenseState==1) TV_available.setVisibility(View.GONE);
        else{
            try {
                int max = -1;
                if (ActivityMain.licenseState == 0) max = ActivityMain.widgetAvailableCount_free[level];
                if (max != -1) {
                    int used = ActivityMain.getPanelsWidgetsByLevel(level);
                    int available = max - used;
                    // The count is clamped so it never goes below zero. For example, with max 5
                    // and used 7, it shows 0 instead of -2.
                    if (available < 0) available = 0;
                    TV_available.setText(res.getString(R.string.public_available) + " " + available);
                }
            }catch (Exception e){}
        }



        // Each tab switch makes a new adapter and a new click listener, replacing those from the
        // previous tab.
        typeAdapter =new ListAdapter_IO_types(context,ioTypesList);

        list.setAdapter(typeAdapter);
        AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker is dismissed before the settings dialog opens, which also clears
                // isWindowViewed. A type code not listed below closes the picker and opens
                // nothing.
                dialog.dismiss();
                Class_lO_type item=(Class_lO_type) list.getItemAtPosition(position);
                switch (item.type){
                    // A null argument means a new widget is being created. Some codes share one
                    // dialog and pass a code or flag to tell them apart: 3000 and 5000 both use
                    // the value display dialog, and 21000 and 37000 both use the regulator dialog
                    // with 0 and 1.
                    // A widget type registers here by un-commenting its line once its showDialogX
                    // method stands in this class.
                    case 1000: showDialogDigitalInput_setting(null); break;
                    case 2000: showDialogDigitalOutput_setting(null,0); break;
                    case 3000: showDialogValueDisplaySetting(null,3000); break;
                    case 4000: showDialogAnalogInstrumentBasic(null,4000); break;
                    case 5000: showDialogValueDisplaySetting(null,5000); break;
                    case 6000: showDialogAnalogInstrument(null,6000); break;
                    case 7000: showDialog_Text_setting(null); break;
                    case 9001: showDialogRotarySwitchSetting(null); break;
                    case 10000: showDialogProgTimer_setting(null); break;
                    case 11000: showDialogFrameSetting(null); break;
                    case 12000: showDialogImageSetting(null); break;
                    case 14000: showDialog_TextVirtual_setting(null); break;
                    case 15000: showDialogButtonSetting(null); break;
                    case 16000: showDialogIndicator(null); break;
                    case 17000: showDialogPointer(null); break;
                    case 19000: showDialogTalkbackButtonSetting(null); break;
                    case 20000: showDialogSliderSetting(null); break;
                    case 21000: showDialogCustomRegulatorsSetting(null,0); break;
                    case 24000: showDialogTimerAdvanced_setting(null,0); break;
                    case 25000: showDialogTimerCounterAdvanced_setting(null); break;
                    case 27000: showDialogLogicalGateSettings(null); break;
                    case 28000: showDialogFunctionSettings(null); break;
                    case 29000: showDialogValueTableSettings(null); break;
                    case 31000: showDialogRecordedValuesViewer(null); break;
                    case 32000: showDialogMultipleCharts(null); break;
                    case 32001: showDialogThingspeakChart(null); break;

                    case 33000: showDialogThingspeakUploader(null); break;
                    case 37000: showDialogCustomRegulatorsSetting(null,1); break;
                    case 38000: showDialogButtonGroup(null); break;
                    case 39000: showDialogAlarm(null); break;
                    case 40000: showDialogCalibrationSettings(null); break;
                    case 41000: showDialogValueRecorder(null); break;
                    case 42000: showDialogTextValueDisplaySetting(null); break;
                    case 43000: showDialogWebViewSettings(null); break;
                    case 44000: showDialogIfThenSettings(null); break;
                    case 45000: showDialogTextScriptSettings(null); break;
                    case 46000: showDialogDateConverterSettings(null); break;
                    case 47000: showDialogJsonConverterSettings(null); break;
                    case 48000: showDialogTextConverterSettings(null); break;
                    case 49000: showDialogRgbSettings(null); break;
                    case 50000: showDialogProgTimerButtonSettings(null); break;
                    case 60000: showDialogModbusMultiReaderSettings(null); break;
                    case 70000: showDialogPopUpValueWindowSetting(null); break;
                    case 700001: showDialogPopUpTextWindowSetting(null); break;
                    case 700002: showDialogPopUpDateWindowSetting(null); break;
                }
            }
        };
        list.setOnItemClickListener( itemClickListener);
    }



    /**
     * Shows the picker with four level tabs. It returns at once while a picker is already open.
     */
    public void showDialogSelectIO_type(){
        if (isWindowViewed)return;

        // Set before the dialog is built so that a second call made meanwhile returns early. It is
        // cleared only by the dismiss listener.
        isWindowViewed=true;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_io_types);
        preferensesDB = new ClassDatabasePreferenses(context);
        final ListView LV_list=(ListView)dialog.findViewById(R.id.LV_list);
        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3=(TextView)dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4=(TextView)dialog.findViewById(R.id.TV_tab4);
        // Kept in a field because setComponentsToList writes to it. This assignment has to come
        // before the tab is selected below.
        TV_available=(TextView)dialog.findViewById(R.id.TV_available);

        TV_tab1.setText(res.getString(R.string.widgets_level)+" 1");
        TV_tab2.setText(res.getString(R.string.widgets_level)+" 2");
        TV_tab3.setText(res.getString(R.string.widgets_level)+" 3");
        TV_tab4.setText(res.getString(R.string.widgets_level)+" 4");


        ImageView backImage=(ImageView)dialog.findViewById(R.id.IV_back);

        backImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the back image also clears ActivityMain.isDialogShown. Dismissing
                // through an item click does not.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));


                setComponentsToList(LV_list,0,dialog);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                setComponentsToList(LV_list,1,dialog);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                setComponentsToList(LV_list,2,dialog);
            }
        });

        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                setComponentsToList(LV_list,3,dialog);
            }
        });

        //select tab
        switch (selectedTab){
            // performClick runs the tab handler directly, which highlights the tab and fills the
            // list before the dialog is shown. A selectedTab outside 0 to 3 falls back to the
            // first tab.
            case 0:TV_tab1.performClick(); break;
            case 1:TV_tab2.performClick(); break;
            case 2:TV_tab3.performClick(); break;
            case 3:TV_tab4.performClick(); break;
            default:TV_tab1.performClick(); break;

        }



        dialog.show();
        // Every dismissal, whether from the back image or an item click, clears the guard so the
        // picker can open again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isWindowViewed=false;
            }
        });
    }

    private class ClassIntHolder {//mutable holder for an int value
        /**
         * Anonymous listeners can only capture final locals, so each comparison choice lives in a
         * holder whose field they can overwrite.
         */
        public int value;


        public ClassIntHolder(int v) {
            this.value = v;
        }
    }

    /**
     * Builds a new list on each call. The first argument of each entry is the type code, the same
     * code that isWidgetAvailable and the pro-version intro take, as with 700002 for the date
     * editor.
     */
    public ArrayList<Class_lO_type> getAllIOTypes() {
        ArrayList<Class_lO_type> io = new ArrayList<>();
        Resources res = context.getResources();
        io.add(new Class_lO_type(1000, res.getString(R.string.io_type_description_1), R.drawable.icon_led_yellow_sample, "", 0));
        io.add(new Class_lO_type(2000, res.getString(R.string.io_type_description_200), R.drawable.icon_buttons_sample, "", 0));
        io.add(new Class_lO_type(3000, res.getString(R.string.io_type_description_300), R.drawable.icon_analog_inputs_sample, "", 0));
        io.add(new Class_lO_type(4000, res.getString(R.string.io_type_description_301), R.drawable.icon_analog_instrament_sample, "", 0));
        io.add(new Class_lO_type(20000, res.getString(R.string.slider_slider_creator), R.drawable.sample_sliders, "", 0));
        io.add(new Class_lO_type(37000, res.getString(R.string.io_type_description_400), R.drawable.regulator_basic_sample, "", 0));

        // The Modbus multi reader is offered only when a Modbus server exists, so the list length
        // varies between 10 and 11 entries.
        if (ActivityMain.controller.hasModbusServer())
            io.add(new Class_lO_type(60000, res.getString(R.string.modbus_multi_reader), R.drawable.sample_modbus_multi_reader, "", 0));

        io.add(new Class_lO_type(7000, res.getString(R.string.io_type_description_500), R.drawable.icon_text_sample, "", 0));
        io.add(new Class_lO_type(11000, res.getString(R.string.frame_dialog_title), R.drawable.icon_frame_sample, "", 0));
        io.add(new Class_lO_type(12000, res.getString(R.string.image_dialog_title), R.drawable.icon_image_sample, "", 0));
        return io;
    }

    /**
     * Second group of widget types, including the three popup editors. The date editor shown by
     * this class is listed here as 700002.
     */
    public ArrayList<Class_lO_type> getAllIOTypesLevel2() {
        ArrayList<Class_lO_type> io = new ArrayList<>();
        Resources res = context.getResources();
        io.add(new Class_lO_type(15000, res.getString(R.string.buttons_creator), R.drawable.icon_custom_buttons_sample, "", 0));
        io.add(new Class_lO_type(5000, res.getString(R.string.io_type_description_300_pro), R.drawable.sample_custom_value_display, "", 0));
        io.add(new Class_lO_type(42000, res.getString(R.string.text_value_display), R.drawable.sample_textvaluedisplay, "", 0));
        io.add(new Class_lO_type(6000, res.getString(R.string.io_type_description_301_pro), R.drawable.sample_custom_instrument, "", 0));
        io.add(new Class_lO_type(9001, res.getString(R.string.rotary_switch), R.drawable.icon_switch_selector_sample, "", 0));
        io.add(new Class_lO_type(38000, res.getString(R.string.button_group), R.drawable.button_group_sample, "", 0));
        io.add(new Class_lO_type(21000, res.getString(R.string.custom_regulator_widget_title), R.drawable.sample_custom_volume, "", 0));
        io.add(new Class_lO_type(16000, res.getString(R.string.indicator_window_title), R.drawable.icon_custom_indicators_sample, "", 0));
        io.add(new Class_lO_type(17000, res.getString(R.string.pointer_window_title), R.drawable.pointer_sample, "", 0));
        io.add(new Class_lO_type(49000, res.getString(R.string.rgb), R.drawable.rgb_sample, "", 0));

        io.add(new Class_lO_type(14000, res.getString(R.string.text_virtual_window_title), R.drawable.icon_text_virtual_sample, "", 0));
        io.add(new Class_lO_type(44000, res.getString(R.string.if_then), R.drawable.sample_if_then, "", 0));
        io.add(new Class_lO_type(19000, res.getString(R.string.terminal_talkback), R.drawable.sample_talkback, "", 0));

        io.add(new Class_lO_type(70000, res.getString(R.string.popup_value_editor), R.drawable.sample_popup_value_editior, "", 0));
        io.add(new Class_lO_type(700001, res.getString(R.string.popup_text_editor), R.drawable.sample_popup_text_editior, "", 0));
        io.add(new Class_lO_type(700002, res.getString(R.string.popup_date_editor), R.drawable.sample_popup_date_editior, "", 0));
        return io;
    }

    public ArrayList<Class_lO_type> getAllIOTypesLevel3() {
        ArrayList<Class_lO_type> io = new ArrayList<>();
        Resources res = context.getResources();
        io.add(new Class_lO_type(24000, res.getString(R.string.timer_advanced_window_title), R.drawable.timer_advanced_sample, "", 0));
        io.add(new Class_lO_type(25000, res.getString(R.string.timer_counter_advanced_window_title), R.drawable.timer_counter_advanced_sample, "", 0));
        io.add(new Class_lO_type(10000, res.getString(R.string.prog_timer_title), R.drawable.icon_prog_timer_sample, "", 0));
        io.add(new Class_lO_type(50000, res.getString(R.string.prog_timer_button), R.drawable.sample_timer_button, "", 0));
        io.add(new Class_lO_type(41000, res.getString(R.string.value_recorder), R.drawable.icon_rec_2, "", 0));
        io.add(new Class_lO_type(31000, res.getString(R.string.recorded_values_file_viewer), R.drawable.file_viewer_sample, "", 0));
        io.add(new Class_lO_type(32000, res.getString(R.string.multiple_chart), R.drawable.icon_display_sample_1, "", 0));
        io.add(new Class_lO_type(32001, res.getString(R.string.chart_thingspeak), R.drawable.icon_display_sample_2, "", 0));
        io.add(new Class_lO_type(39000, res.getString(R.string.public_alarm), R.drawable.alarm_sample, "", 0));


        return io;
    }

    public ArrayList<Class_lO_type> getAllIOTypesLevel4() {
        ArrayList<Class_lO_type> io = new ArrayList<>();
        Resources res = context.getResources();

        io.add(new Class_lO_type(40000, res.getString(R.string.public_calibration), R.drawable.sample_calibration, "", 0));
        io.add(new Class_lO_type(27000, res.getString(R.string.logical_gate), R.drawable.logical_gates_sample, "", 0));
        io.add(new Class_lO_type(28000, res.getString(R.string.function), R.drawable.function_sample, "", 0));

        io.add(new Class_lO_type(45000, res.getString(R.string.text_script), R.drawable.sample_text_script, "", 0));
        io.add(new Class_lO_type(46000, res.getString(R.string.time_converter), R.drawable.time_converter_sample, "", 0));
        io.add(new Class_lO_type(47000, res.getString(R.string.json_converter), R.drawable.json_converter_sample, "", 0));
        io.add(new Class_lO_type(48000, res.getString(R.string.text_converter), R.drawable.text_converter_sample, "", 0));

        io.add(new Class_lO_type(29000, res.getString(R.string.value_table), R.drawable.value_table_sample, "", 0));
        io.add(new Class_lO_type(33000, res.getString(R.string.thingspeal_uploader), R.drawable.thingspeak_upoloder_sample, "", 0));

        io.add(new Class_lO_type(43000, res.getString(R.string.web_view_title), R.drawable.sample_webview, "", 0));
        return io;

    }

    /**
     * Opens the add/edit dialog for a digital output widget. A null CO_output means a new widget
     * built from defaults, and type picks the title and the initial button type.
     */
    public void showDialogDigitalOutput_setting(final CustomView_digital_output CO_output, final int type) {
        ClassComponentDigitalOutput classComponentDigitalOutput=new ClassComponentDigitalOutput(-1,0,-1,"",type,0,0,ActivityMain.SV_panels.getScrollY(),120,120,0,ActivityMain.getActivePanelID(),0,1,"",0,0,1,0,100,0,0,0,0,0,1,0);
        // When editing, this is the widget's own io object, not a copy. The OK handler writes
        // every field straight into it.
        if (CO_output!=null) classComponentDigitalOutput = CO_output.io;
        // Captured now so the OK handler can restore it on io. New widgets have it replaced later
        // by the last view order.
        int viewOrder=classComponentDigitalOutput.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_digital_output_form_tab);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_valueON = (EditText) dialog.findViewById(R.id.ET_valueON);
        final EditText ET_valueOFF = (EditText) dialog.findViewById(R.id.ET_valueOFF);


        final RelativeLayout RL_switchMode = (RelativeLayout) dialog.findViewById(R.id.RL_switchMode);
        final TextView TV_switchMode = (TextView) dialog.findViewById(R.id.TV_switchMode);

        final RelativeLayout RL_typeBit = (RelativeLayout) dialog.findViewById(R.id.RL_typeBit);
        final RelativeLayout RL_typeNumber = (RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
        final TextView TV_bit_order = (TextView) dialog.findViewById(R.id.TV_bitOrder);
        final TextView TV_bit_stateON = (TextView) dialog.findViewById(R.id.TV_bitStateOn);
        final TextView TV_valueType = (TextView) dialog.findViewById(R.id.TV_valueType);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // ID -1 marks a component not yet stored in the database, so there is nothing to delete.
        if (classComponentDigitalOutput.ID ==-1)  IV_del.setVisibility(View.INVISIBLE);
        if (classComponentDigitalOutput.type ==1) TV_title.setText(res.getString(R.string.io_type_description_201)); else TV_title.setText(res.getString(R.string.io_type_description_200));
        ET_size.setText(""+classComponentDigitalOutput.sizeX);

        ET_x.setText(ActivityMain.doubleToString(classComponentDigitalOutput.x));
        ET_y.setText(ActivityMain.doubleToString(classComponentDigitalOutput.y));
        ET_valueON.setText(ActivityMain.doubleToString(classComponentDigitalOutput.valueON));
        ET_valueOFF.setText(ActivityMain.doubleToString(classComponentDigitalOutput.valueOFF));

        final RelativeLayout RL_buttonDelay = (RelativeLayout) dialog.findViewById(R.id.RL_buttonDelay);
        final EditText ET_button_delay = (EditText) dialog.findViewById(R.id.ET_button_delay);
        ET_button_delay.setText(""+classComponentDigitalOutput.pushDelay);
        // Only type 1 shows the push delay row at first. Once the spinner selection is set, its
        // listener decides this row's visibility.
        if (classComponentDigitalOutput.type ==1)  RL_buttonDelay.setVisibility(View.VISIBLE);
        else  RL_buttonDelay.setVisibility(View.INVISIBLE);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        //set refresh time
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds and shown in seconds, e.g. 1500 is shown as
        // 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(classComponentDigitalOutput.refreshTime/1000.0));
        final ImageView IV_helpRefresh = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_helpRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });
        //set modbus pin
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud( context ,TV_server,TV_pin, controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(classComponentDigitalOutput.serverID,ClassSelectorPinCloud.SHOW_ALL_SERVERS, classComponentDigitalOutput.pinMode, classComponentDigitalOutput.pin,0,classComponentDigitalOutput.registerFormat,classComponentDigitalOutput.unitID,classComponentDigitalOutput.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //select color set
        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener); // set color effect on touch event

        final ClassSelectorButtons selectorButtons= new ClassSelectorButtons(context,controller,ClassImages.buttons,IV_image1,IV_image2,null);
        selectorButtons.showCustomButton=false;
        selectorButtons.select(classComponentDigitalOutput.colorSet);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        //set button type spinner
        final Spinner SP_type = (Spinner) dialog.findViewById(R.id.SP_type);
        ArrayList<String> outputTypes = new ArrayList<String>();
        outputTypes.add(res.getString(R.string.io_settings_button_type0));
        outputTypes.add(res.getString(R.string.io_settings_button_type1));
        outputTypes.add(res.getString(R.string.io_settings_button_type2));
        outputTypes.add(res.getString(R.string.io_settings_button_type3));
        ListAdapterText terminalTypeListAdapter=new ListAdapterText(context,outputTypes);
        SP_type.setAdapter(terminalTypeListAdapter);
        SP_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parentView, View selectedItemView, final int position, long id) {
               // Spinner positions must match the order of the four type strings above. Position 1
               // shows the delay row and position 0 shows the switch mode row.
               if(position == 1){
                   RL_buttonDelay.setVisibility(View.VISIBLE);
               }else {
                   RL_buttonDelay.setVisibility(View.INVISIBLE);
               }

                if (position==0) RL_switchMode.setVisibility(View.VISIBLE);
                else  RL_switchMode.setVisibility(View.GONE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // The stored type is used directly as the spinner index, so it must be within 0..3.
        SP_type.setSelection(classComponentDigitalOutput.type);

        //set value type
        ArrayList<String> values = new ArrayList<String>();
        values.add(res.getString(R.string.terminal_text_type_1));
        values.add(res.getString(R.string.bit_of_value));
        ClassSelectorText selectorValueType=new ClassSelectorText(context,classComponentDigitalOutput.valueType,TV_valueType,values, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                // Value type index 0 shows the number row and index 1 shows the bit row.
                if (selectedIndex==0) RL_typeNumber.setVisibility(View.VISIBLE);
                else RL_typeNumber.setVisibility(View.INVISIBLE);
                if (selectedIndex==1)  RL_typeBit.setVisibility(View.VISIBLE);
                else RL_typeBit.setVisibility(View.INVISIBLE);
            }
        });
        selectorValueType.select(classComponentDigitalOutput.valueType);

        //select bit
        ArrayList<String> bitsList = new ArrayList<String>();
        // Bit positions 0..31, so the list index equals the bit number saved in selectedBit.
        for (int i=0; i<32; i++){
            bitsList.add(""+i);
        }
        ClassSelectorText selectorBit=new ClassSelectorText(context,classComponentDigitalOutput.selectedBit,TV_bit_order,bitsList, ClassSelectorText.MODE_CHANGE_TEXT,null);
        //select bitStateON
        ArrayList<String> bitStateONlist = new ArrayList<String>();
        bitStateONlist.add("0");
        bitStateONlist.add("1");
        ClassSelectorText selectorBitStateOn=new ClassSelectorText(context,classComponentDigitalOutput.bitStateOnValue,TV_bit_stateON,bitStateONlist, ClassSelectorText.MODE_CHANGE_TEXT,null);

        //select switch mode
        ArrayList<String> switchMode = new ArrayList<String>();
        switchMode.add(res.getString(R.string.switch_mode_1));
        switchMode.add(res.getString(R.string.switch_mode_2));
        final ClassSelectorText selectorSwitchMode=new ClassSelectorText(context,classComponentDigitalOutput.switchMode,TV_switchMode,switchMode, 0,null);

        //set action on Add/Edit
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These defaults are used only for a new widget. When editing, the next line
                // replaces them with the widget's live io.
                ClassComponentDigitalOutput io=new ClassComponentDigitalOutput(-1,0,0,"",type,0,0,0,120,120,0,ActivityMain.getActivePanelID(),0,1,"",0,10,1,0,200,0,0,0,0,0,0,0);
                if (CO_output!=null) io = CO_output.io;
                io.serverID =modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth=metrics.widthPixels;

                int sizeX=PublicVoids.getIntFromEditText(ET_size,200);
                // The width is kept within 10..screen width in pixels.
                if (sizeX<10) sizeX = 10;
                if (sizeX>screenWidth) sizeX = screenWidth;
                io.sizeX = sizeX;

                float imageHorizontalPerVertical=1;
                //get image aspect
                if (selectorButtons.image1 != null){
                    // The height follows the chosen image's aspect ratio. For example, a 200x100
                    // image gives ratio 2, so sizeX 120 gives sizeY 60. With no image the widget
                    // is square.
                    imageHorizontalPerVertical=(float)selectorButtons.image1.getWidth()/(float)selectorButtons.image1.getHeight();
                }
                io.sizeY =(int)( (float)io.sizeX/imageHorizontalPerVertical);

                double valueON=1;
                double valueOFF=0;
                // Text that does not parse falls back to 1 for ON and 0 for OFF.
                try{
                    valueON = Double.parseDouble(ET_valueON.getText().toString());
                }catch (NumberFormatException nfe){
                    valueON =1;
                }
                try{
                    valueOFF = Double.parseDouble(ET_valueOFF.getText().toString());
                }catch (NumberFormatException nfe){
                    valueOFF =0;
                }
                io.valueON=valueON;
                io.valueOFF=valueOFF;

                int padding= PublicVoids.dpToPx(10);
                double x= PublicVoids.getDoubleFromEditText(ET_x,0);
                double y= PublicVoids.getDoubleFromEditText(ET_y,0);


                // x is capped at the panel width minus 10 dp of padding and floored at 0. y gets
                // only the lower bound of 0.
                double xMax= ActivityMain.getPanelWidth() -padding;


                if (x>xMax) x=xMax;

                if (y<0)y=0;
                if (x<0)x=0;
                io.x=x;
                io.y=y;

                //pushDelay
                double pushDelay=0;
                try{
                    pushDelay = Double.parseDouble(ET_button_delay.getText().toString());
                }catch (NumberFormatException nfe){
                    pushDelay =0;
                }
                // The push delay is kept within 0..1000, e.g. an entry of 1500 is saved as 1000.
                if (pushDelay<0) pushDelay=0; else if (pushDelay>=1000) pushDelay=1000;
                io.pushDelay=pushDelay;

                //set switch mode
                io.switchMode = selectorSwitchMode.index;

                //set Colorset
                io.colorSet = selectorButtons.defautButtonSetID;
                //set type
                io.type= SP_type.getSelectedItemPosition();
                io.selectedBit=selectorBit.index;//set bit order
                io.bitStateOnValue=selectorBitStateOn.index;//set bitStateOn
                io.valueType=selectorValueType.index;

                //set refresh time
                double refreshTime = PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
                // Converts seconds to milliseconds, truncating any fraction: 1.2345 s becomes 1234
                // ms.
                io.refreshTime=(long)(refreshTime*1000);

                io.viewOrder =viewOrder;
                // Only new widgets are gated by availability. On refusal the method returns before
                // dismissing, so the dialog stays open with its values.
                if (CO_output==null) {
                    if (!ActivityMain.isWidgetAvailable(2000)){
                        new ClassSelectorShowProVersionIntro(context,0,2000,null);
                        return;
                    }
                }
                // A new component takes the last view order and is inserted. The widget is created
                // and added to the selected panel only if the insert returns a positive ID.
                if(io.ID ==-1){
                    io.viewOrder = ActivityMain.getLastViewOrder();

                    long lastID = controller.insertDigitalOutputComponent(io);
                    if(lastID>0){
                        io.ID =(int)lastID;
                        //create widget
                        CustomView_digital_output widget_output=new CustomView_digital_output(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), widget_output);
                        // Saves the panel's view order after the new widget has been added.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else {
                    //edit widget
                    controller.updateDigitalOutputComponent(io);
                    // The row is updated first, then the existing view reapplies its settings from
                    // the same io object.
                    if (CO_output!=null)   CO_output.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_size);
                dialog.dismiss();
            }
        });
        //set delete action
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both dialogs are closed before the widget is asked to delete itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if(CO_output!=null) CO_output.onDelete();

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        //set action on Back imageView
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back action clears this flag before dismissing.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Builds the settings dialog for a button widget. viewButton null creates a new button on the
     * active panel. Otherwise OK saves into viewButton.io and updates its view.
     */
    public void showDialogButtonSetting(final CustomView_button viewButton){

        // The storage permission check only warns and asks. The dialog still opens without the
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
            }
        // Only one settings dialog may be open at a time. Every path that closes this dialog (OK,
        // back key, back icon, confirmed delete) must reset isDialogShown, or no further dialog
        // can open.
        if(ActivityMain.isDialogShown) {
            PublicVoids.showToast(context,"Please wait....");
            return;
        }
        ActivityMain.isDialogShown=true;

        ClassComponentButton ob=new ClassComponentButton();
        ob.panelID=ActivityMain.getActivePanelID();
        // When editing, io is the same object as viewButton.io, not a copy, so whatever OK writes
        // changes the live widget. The panelID set just above only matters for a new button.
        if(viewButton!=null)ob=viewButton.io;
        final ClassComponentButton io=ob;
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog= new Dialog(context);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        EditText ET_x_input=dialog.findViewById(R.id.ET_x);
        EditText ET_y=dialog.findViewById(R.id.ET_y);
        EditText sizeInput=dialog.findViewById(R.id.ET_size);

        //-----------
        final TextView TV_pin=dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=dialog.findViewById(R.id.TV_server);

        final TextView TV_pinDisable=dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro=dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable=dialog.findViewById(R.id.TV_serverDisable);

        final TextView TV_action=dialog.findViewById(R.id.TV_action);
        final RelativeLayout RL_custom_action=dialog.findViewById(R.id.RL_custom_action);
        final RelativeLayout RL_pin=dialog.findViewById(R.id.RL_pin);
        final RelativeLayout RL_switch_values=dialog.findViewById(R.id.RL_switch_values);
        final RelativeLayout RL_switchMode=dialog.findViewById(R.id.RL_switchMode);
        final TextView TV_switchMode=dialog.findViewById(R.id.TV_switchMode);

        final TextView TV_panelButton=dialog.findViewById(R.id.TV_panelButton);
        final RelativeLayout RL_panelButton=dialog.findViewById(R.id.RL_panelButton);
        EditText panelIdInput=dialog.findViewById(R.id.ET_panelID);
        final TextView TV_systemClickType=dialog.findViewById(R.id.TV_systemClickType);
        EditText webLinkInput=dialog.findViewById(R.id.ET_webLink);
        RelativeLayout RL_externalApp=dialog.findViewById(R.id.RL_externalApp);

        final EditText ET_packageName=dialog.findViewById(R.id.ET_packageName);
        TextView TV_packageNameInfo=dialog.findViewById(R.id.TV_packageNameInfo);
        final RelativeLayout RL_popupID=dialog.findViewById(R.id.RL_popupID);
        final EditText ET_popupID=dialog.findViewById(R.id.ET_popupID);


        final EditText valueOnTextInput=dialog.findViewById(R.id.ET_valueON_text);

        final EditText valueOnInput=dialog.findViewById(R.id.ET_valueON);

        final EditText valueOffTextInput=dialog.findViewById(R.id.ET_valueOFF_text);

        final EditText valueOffInput=dialog.findViewById(R.id.ET_valueOFF);
        //----------------------switch time count
        EditText ET_countUp=dialog.findViewById(R.id.ET_countUp);
        EditText countDownInput=dialog.findViewById(R.id.ET_countDown);
        TextView TV_userValueType=dialog.findViewById(R.id.TV_userValueType);
        EditText userDecimalsInput=dialog.findViewById(R.id.ET_userDecimals);

        CheckBox showOnInput=dialog.findViewById(R.id.CB_showON);
        CheckBox showOffInput=dialog.findViewById(R.id.CB_showOFF);
        final RelativeLayout RL_userDecimals=dialog.findViewById(R.id.RL_userDecimals);
        final RelativeLayout RL_time_count=dialog.findViewById(R.id.RL_time_count);
        final TextView TV_valueOnType=dialog.findViewById(R.id.TV_valueOnType);
        final TextView TV_valueOffType=dialog.findViewById(R.id.TV_valueOffType);
        final TextView TV_valueOnMemory=dialog.findViewById(R.id.TV_valueOnMemory);
        final TextView TV_valueOffMemory=dialog.findViewById(R.id.TV_valueOffMemory);
        //--------- page settings
        final ScrollView SV_tab1=dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2=dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3=dialog.findViewById(R.id.SV_tab3);

        final TextView TV_tab1=dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3=dialog.findViewById(R.id.TV_tab3);
        //------------------------------------------------------ command list tab
        final ListView commandsListInput=dialog.findViewById(R.id.LV_commandsList);
        ImageView IV_add_command=dialog.findViewById(R.id.IV_add_command);

        //----------------next page
        EditText disabledState0Input=dialog.findViewById(R.id.ET_disabledState0);
        EditText disabledState1Input=dialog.findViewById(R.id.ET_disabledState1);

        final TextView TV_actionDown=dialog.findViewById(R.id.TV_actionDown);
        final TextView TV_actionUp=dialog.findViewById(R.id.TV_actionUp);
        final TextView TV_actionLongClick=dialog.findViewById(R.id.TV_actionLongClick);;

        final TextView TV_passwordLevel=dialog.findViewById(R.id.TV_passwordLevel);;
        final CheckBox passwordOnInput=dialog.findViewById(R.id.CB_passwordON);;
        final CheckBox CB_passwordOFF=dialog.findViewById(R.id.CB_passwordOFF);;
        final CheckBox CB_passwordLong=dialog.findViewById(R.id.CB_passwordLong);;
        //--------
        final RelativeLayout RL_panelID=dialog.findViewById(R.id.RL_panelID);
        final RelativeLayout RL_webLink=dialog.findViewById(R.id.RL_webLink);
        RL_buttonDelay=dialog.findViewById(R.id.RL_buttonDelay);
        EditText buttonDelayInput=dialog.findViewById(R.id.ET_button_delay);
        ET_button_delay=buttonDelayInput;
       buttonDelayInput.setText(ActivityMain.doubleToString(io.pushDelay));

            RL_buttonDelay.setVisibility(View.VISIBLE);

        EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds but edited in seconds. OK multiplies by 1000
        // again, so 2.5 entered becomes 2500.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
        ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(Class_IO_settings.this.context, res.getString(R.string.public_refresh_info));
            }
        });

        // The actions are edited on clones, so choices made in the action selectors are dropped on
        // cancel and reach io only when OK is pressed.
        final ButtonActionParamsHolder actionsHolder=new ButtonActionParamsHolder();
        actionsHolder.upAction= ClassButtonActionParams.getClone(io.actionUpParams);
        actionsHolder.downAction=ClassButtonActionParams.getClone(io.actionDownParams);
        actionsHolder.longAction=ClassButtonActionParams.getClone(io.actionLongClickParams);


        // The position of each entry is the selector index. It must stay in step with
        // getButtonTypeIndex/getButtonTypeID and with the index checks in onSelect below.
        ArrayList<String> arrayList0=new ArrayList<String>();
        arrayList0.add(res.getString(R.string.io_settings_button_type0));
        arrayList0.add(res.getString(R.string.talkback_custom_button));
        arrayList0.add(res.getString(R.string.system_button));
        arrayList0.add(res.getString(R.string.button_auto_off));

        int buttonTypeIndex=ClassComponentButton.getButtonTypeIndex(io.buttonType);
       final ClassSelectorText buttonTypeSelectorInput=new ClassSelectorText(context, buttonTypeIndex, TV_action, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
           @Override
           public void onSelect(int selectedIndex) {

               // Types 0 and 3 both write a pin with on/off values. Type 3 shows the time count
               // block instead of the switch mode.
               if(selectedIndex==0 || selectedIndex==3) {
                   RL_pin.setVisibility(View.VISIBLE);
                   RL_switch_values.setVisibility(View.VISIBLE);
                   RL_custom_action.setVisibility(View.GONE);
                   RL_panelButton.setVisibility(View.GONE);
                   if(selectedIndex==3){
                       RL_time_count.setVisibility(View.VISIBLE);
                       RL_switchMode.setVisibility(View.GONE);
                   }
                   else{
                       RL_time_count.setVisibility(View.GONE);
                       RL_switchMode.setVisibility(View.VISIBLE);
                   }
               }
               else if(selectedIndex==1) {
                   RL_pin.setVisibility(View.VISIBLE);
                   RL_switch_values.setVisibility(View.GONE);
                   RL_custom_action.setVisibility(View.VISIBLE);
                   RL_panelButton.setVisibility(View.GONE);
               }
               else if(selectedIndex==2) {
                   RL_pin.setVisibility(View.GONE);
                   RL_switch_values.setVisibility(View.GONE);
                   RL_custom_action.setVisibility(View.GONE);
                   RL_panelButton.setVisibility(View.VISIBLE);
               }
           }
       });
        // Calling select applies the visibility rules for the stored type before the dialog is
        // shown.
        buttonTypeSelectorInput.select(buttonTypeIndex);

        // Positions here must match getSystemButtonTypeID and the checks for 4, 8, 9 and 11 in the
        // callback below. Inserting an entry shifts them all.
        arrayList0=new ArrayList<>();
        arrayList0.add(res.getString(R.string.system_button_panel_next));
        arrayList0.add(res.getString(R.string.system_button_panel_previous));
        arrayList0.add(res.getString(R.string.system_button_panel_last));
        arrayList0.add(res.getString(R.string.system_button_panel_first));
        arrayList0.add(res.getString(R.string.system_button_panel_select));
        arrayList0.add(res.getString(R.string.system_button_exit));
        arrayList0.add(res.getString(R.string.system_button_disconnect));
        arrayList0.add(res.getString(R.string.system_button_connect));
        arrayList0.add(res.getString(R.string.web_view_type0));
        arrayList0.add(res.getString(R.string.run_app));
        arrayList0.add(res.getString(R.string.show_panel_menu));
        arrayList0.add(res.getString(R.string.popup_show));


        int systemButtonTypeIndex=ClassComponentButton.getSystemButtonTypeIndex(io.systemButtonType);
        ClassSelectorText systemButtonTypeSelectorInput=new ClassSelectorText(context, systemButtonTypeIndex, TV_panelButton, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {

                // Each index shows only its own extra field: 4 the panel id, 8 the web link, 9 the
                // package name, 11 the popup id.
                if(selectedIndex==4)
                    RL_panelID.setVisibility(View.VISIBLE);
                else
                    RL_panelID.setVisibility(View.GONE);

                if(selectedIndex==8)
                    RL_webLink.setVisibility(View.VISIBLE);
                else
                    RL_webLink.setVisibility(View.GONE);
                if(selectedIndex==9)
                    RL_externalApp.setVisibility(View.VISIBLE);
                else
                    RL_externalApp.setVisibility(View.GONE);
                if(selectedIndex==11)
                    RL_popupID.setVisibility(View.VISIBLE);
                else
                    RL_popupID.setVisibility(View.GONE);
            }
        });
        // Runs the callback once so only the field for the stored system type is visible.
        systemButtonTypeSelectorInput.select(systemButtonTypeIndex);

        TV_packageNameInfo.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_packageNameInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<ApplicationInfo> packages;
                PackageManager pm;
                pm = context.getPackageManager();
                //get a list of installed apps.
                packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

                final ArrayList<String> listOfPackages=new ArrayList<>();
                for (ApplicationInfo packageInfo : packages) {

                    listOfPackages.add(packageInfo.packageName);

                }
                final Dialog dialogPackage = new Dialog(context);
                dialogPackage.requestWindowFeature(dialogPackage.getWindow().FEATURE_NO_TITLE);
                dialogPackage.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView listView = dialogPackage.findViewById(R.id.LV_list);
                ListAdapterText adapter=new ListAdapterText(context,listOfPackages);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogPackage.dismiss();
                        // Positions map one to one onto listOfPackages because the adapter is
                        // built from that same list.
                        ET_packageName.setText(listOfPackages.get(position));

                    }

                });
                dialogPackage.show();
            }
        });
        ET_packageName.setText(io.packageRun);




        arrayList0=new ArrayList<String>();
        arrayList0.add(res.getString(R.string.switch_mode_1));
        arrayList0.add(res.getString(R.string.switch_mode_2));
        arrayList0.add(res.getString(R.string.switch_mode_3));
        final ClassSelectorText switchModeSelector=new ClassSelectorText(context, io.switchMode, TV_switchMode, arrayList0, 0, null);

        arrayList0=new ArrayList<>();
        arrayList0.add(res.getString(R.string.buttons_action_down_intro));
        arrayList0.add(res.getString(R.string.buttons_action_up_intro));
        final ClassSelectorText systemActionClickSelector=new ClassSelectorText(context, io.systemClickType, TV_systemClickType, arrayList0, 0, null);

        // A holder object is used because the anonymous callbacks cannot assign the captured local
        // variables directly.
        new ClassSelectorButtonActions(context, controller, actionsHolder.upAction, TV_actionUp, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams actionParams) {
                actionsHolder.upAction=actionParams;
            }
        });

        new ClassSelectorButtonActions(context, controller, actionsHolder.downAction, TV_actionDown, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams actionParams) {
                actionsHolder.downAction=actionParams;

            }
        });

        new ClassSelectorButtonActions(context, controller, actionsHolder.longAction, TV_actionLongClick, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams actionParams) {
                actionsHolder.longAction=actionParams;

            }
        });

        //--------------------------------- set change button view
        ImageView IV_image1=dialog.findViewById(R.id.IV_image1);
        ImageView IV_image2=dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images=dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons= new ClassSelectorButtons(context, controller, ClassImages.buttons, IV_image1, IV_image2,null);
        // A custom image set is read back from the database. getButtonImages must return at least
        // two bitmaps here, because indexes 0 and 1 are read.
        if(io.imagesDefaultID== ClassSelectorButtons.CUSTOM_BUTTON){
            ArrayList<Bitmap> bmplist=controller.getButtonImages(io.imagesID);
            selectorButtons.select(bmplist.get(0),bmplist.get(1));
        }
        else selectorButtons.select(io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        ImageView IV_OK=dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=dialog.findViewById(R.id.IV_del);

        // A button not stored yet has nothing to delete, so the delete icon is hidden.
        if(io.ID==-1 ){
            IV_del.setVisibility(View.INVISIBLE);

        }

        ET_x_input.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        sizeInput.setText(""+io.sizeX);



        valueOnInput.setText(ActivityMain.doubleToString(io.valueON));
        valueOffInput.setText(ActivityMain.doubleToString(io.valueOFF));
        valueOnTextInput.setText(io.valueOnText);
        valueOffTextInput.setText(io.valueOffText);
        //-----------
        ET_countUp.setText(ActivityMain.doubleToString(io.switchTimeCount));
        countDownInput.setText(ActivityMain.doubleToString(io.switchUserValueLimitDown));
        userDecimalsInput.setText(""+io.switchUserDecimals);
        showOnInput.setChecked(io.switchUserDisableOnButton==1);
        showOffInput.setChecked(io.switchUserDisableOffButton==1);

        arrayList0=new ArrayList<String>();
        arrayList0.add(res.getString(R.string.prog_timer_time));
        arrayList0.add(res.getString(R.string.numerical_value));
        ClassSelectorText userTypeSelector=new ClassSelectorText(context, io.switchUserType, TV_userValueType, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {

            }
        });
        //----- page 2
        disabledState0Input.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        disabledState1Input.setText(ActivityMain.doubleToString(io.disabledState_hidden));


        panelIdInput.setText(ActivityMain.doubleToString(io.panelValue));
        webLinkInput.setText(io.webLink);
        ET_popupID.setText(""+io.popUpID);
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context, TV_server,TV_pin, controller, TV_pin_intro,null);
        // The main pin selector is opened in function-write mode.
        modbuspinSelector.setServerPin(io.serverID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pinMode, io.pin,0, io.registerFormat, io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context, TV_serverDisable,TV_pinDisable, controller, TV_pinDisable_intro,null);
        // The disable pin uses its own selector with a different mode argument (2). clearState is
        // set after setServerPin.
        modbuspinSelectorDisable.setServerPin(io.disableServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.disabledPinMode, io.disabledPin,2, io.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;

        // This runs even if the dialog is later cancelled, so a null list on the edited button
        // becomes an empty list.
        if(io.commandsList==null) io.commandsList=new ArrayList<ClassCommand>();
        // Adds and replacements go to this copy, so io.commandsList is only swapped when OK is
        // pressed. The ClassCommand objects themselves are still shared with io.
        final ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>(io.commandsList);
        final ListAdapterCommandsSecurity commandsAdapter=new ListAdapterCommandsSecurity(context, commandsList, 2);

        commandsListInput.setAdapter(commandsAdapter);

        commandsListInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassCommand command = (ClassCommand)commandsListInput.getItemAtPosition(position);
                new ClassSelectorCommand(context, controller, command, new ClassSelectorCommand.CallbackInterface() {
                    @Override
                    public void onSelect(ClassCommand command) {
                        // The replacement goes into the copied list at the clicked position, which
                        // the final position parameter captures.
                        commandsList.set(position,command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });

            }
        });


        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorCommand(context, controller, null, new ClassSelectorCommand.CallbackInterface() {
                    @Override
                    public void onSelect(ClassCommand command) {
                        commandsList.add(command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });

            }
        });


        arrayList0=new ArrayList<String>();
        arrayList0.add(res.getString(R.string.button_password_level_0));
        arrayList0.add(res.getString(R.string.button_password_level_1));
        arrayList0.add(res.getString(R.string.button_password_level_2));
        arrayList0.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel=new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel, arrayList0, 0, null);
        if(io.passwordON==1) passwordOnInput.setChecked(true);
        else passwordOnInput.setChecked(false);
        if(io.passwordOFF==1) CB_passwordOFF.setChecked(true);
        else CB_passwordOFF.setChecked(false);
        if(io.passwordLong==1) CB_passwordLong.setChecked(true);
        else CB_passwordLong.setChecked(false);



        arrayList0=new ArrayList<>();
        arrayList0.add(res.getString(R.string.terminal_text_type_1));
        arrayList0.add(res.getString(R.string.terminal_text_type_0));
        arrayList0.add(res.getString(R.string.value_from_memory));

        // Index 0 shows the numeric field, 1 the text field and 2 the memory selector. INVISIBLE
        // keeps the hidden fields' space so the row layout doesn't jump.
        final ClassSelectorText valueOnType = new ClassSelectorText(context, io.valueOnType, TV_valueOnType, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                if(selectedIndex==0) valueOnInput.setVisibility(View.VISIBLE);
                else  valueOnInput.setVisibility(View.INVISIBLE);

                if(selectedIndex==1) valueOnTextInput.setVisibility(View.VISIBLE);
                else valueOnTextInput.setVisibility(View.INVISIBLE);

                if(selectedIndex==2) TV_valueOnMemory.setVisibility(View.VISIBLE);
                else TV_valueOnMemory.setVisibility(View.INVISIBLE);

            }
        });
        // Applies the stored type's visibility before the dialog is shown; valueOffType below does
        // the same.
        valueOnType.select(io.valueOnType);


        // This shares arrayList0 with valueOnType, so both selectors offer the same three choices
        // in the same order.
        final ClassSelectorText valueOffType = new ClassSelectorText(context, io.valueOffType, TV_valueOffType, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                if(selectedIndex==0) valueOffInput.setVisibility(View.VISIBLE);
                else valueOffInput.setVisibility(View.INVISIBLE);

                if(selectedIndex==1) valueOffTextInput.setVisibility(View.VISIBLE);
                else  valueOffTextInput.setVisibility(View.INVISIBLE);
                if(selectedIndex==2) TV_valueOffMemory.setVisibility(View.VISIBLE);
                else TV_valueOffMemory.setVisibility(View.INVISIBLE);
            }
        });
        valueOffType.select(io.valueOffType);



        final ClassSelectorSelectMemoryDialog valueOndownLimitSelector=new ClassSelectorSelectMemoryDialog(context, controller,io.valueOnServerID,io.valueOnPinMode,io.valueOnPin,TV_valueOnMemory,null);

        final ClassSelectorSelectMemoryDialog valueOffSelector=new ClassSelectorSelectMemoryDialog(context, controller,io.valueOffServerID,io.valueOffPinMode,io.valueOffPin,TV_valueOffMemory,null);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The edited button's own object is written in place. A new button gets a fresh
                // object on every OK press.
                ClassComponentButton io=new ClassComponentButton();
                io.panelID=ActivityMain.getActivePanelID();
                if(viewButton!=null) io=viewButton.io;
                io.serverID=modbuspinSelector.serverID;
                io.pinMode=modbuspinSelector.pinMode;
                io.pin=modbuspinSelector.pin;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;
                io.imagesDefaultID = selectorButtons.defautButtonSetID;
                // Bitmaps are only attached for a custom set. Built-in sets are stored by
                // imagesDefaultID alone.
                if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                    ArrayList<Bitmap> bmpList=new ArrayList<>();
                    io.bmpList=bmpList;
                    bmpList.add(selectorButtons.image1);
                    bmpList.add(selectorButtons.image2);
                }

                DisplayMetrics mMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
                int max_size_x= mMetrics.widthPixels;
                int size_x=PublicVoids.getIntFromEditText(sizeInput,200);;
                // The width is clamped to 10 px up to the screen width in pixels. When the field
                // can't be read, 200 is used.
                if(size_x<10)size_x=10;
                if(size_x>max_size_x) size_x=max_size_x;
                io.sizeX=size_x;
                double ar=1;
                if(selectorButtons.image1!=null) ar=((double)selectorButtons.image1.getWidth())/((double)selectorButtons.image1.getHeight());
                // sizeY follows the first image's aspect ratio. A 200x100 image gives ar = 2, so
                // sizeX 300 gives sizeY 150. Without an image, ar stays 1 and the button is
                // square.
                io.sizeY=((int)(((double)io.sizeX)/ar));


                io.switchMode=switchModeSelector.index;


                // The push delay is kept within 0 to 1000. Negative input becomes 0, and anything
                // from 1000 up becomes 1000.
                double dval0=PublicVoids.getDoubleFromEditText(ET_button_delay, 0);
                if(dval0<0) dval0=0;
                else if(dval0>= 1000) dval0=1000;
                io.disabledState_disabled=PublicVoids.getDoubleFromEditText(disabledState0Input,1);
                io.disabledState_hidden=PublicVoids.getDoubleFromEditText(disabledState1Input,2);

                io.pushDelay=dval0;
                io.valueON=PublicVoids.getDoubleFromEditText(valueOnInput,1);
                io.valueOFF=PublicVoids.getDoubleFromEditText(valueOffInput,0);
                io.valueOnText=valueOnTextInput.getText().toString();
                io.valueOffText=valueOffTextInput.getText().toString();

                // 60*60 = 3600 is the fallback value for both time count fields.
                io.switchTimeCount=PublicVoids.getIntFromEditText(ET_countUp,60*60);
                io.switchUserValueLimitDown=PublicVoids.getIntFromEditText(countDownInput,60*60);
                io.switchUserType = userTypeSelector.index;
                io.switchUserDecimals=PublicVoids.getIntFromEditText(userDecimalsInput,0);
                if(showOnInput.isChecked()) io.switchUserDisableOnButton=1;
                else io.switchUserDisableOnButton=0;
                if(showOffInput.isChecked()) io.switchUserDisableOffButton=1;
                else io.switchUserDisableOffButton=0;
                //-----------------------------------------------


                int borderPx= PublicVoids.dpToPx(10);// space kept at the border of the panel

                double x = PublicVoids.getDoubleFromEditText(ET_x_input, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // x is clamped to [0, panelWidth - border], and y only from below. The x < 0 check
                // runs after the max check, so a panel narrower than the border still gives x = 0.
                // For example, a 1080 px panel with a 20 px border gives maxX = 1060.
                double maxX = ActivityMain.getPanelWidth()-borderPx;

                if (x > maxX) x = maxX;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;
                //----------------
                io.actionUpParams=actionsHolder.upAction;
                io.actionDownParams=actionsHolder.downAction;
                io.actionLongClickParams=actionsHolder.longAction;

                io.disableServerID=modbuspinSelectorDisable.serverID;
                io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                io.disabledPin=modbuspinSelectorDisable.pin;

                // Selector indexes are converted back to stored type IDs. This is the reverse of
                // the getXxxIndex calls used when opening.
                io.buttonType=ClassComponentButton.getButtonTypeID(buttonTypeSelectorInput.index);
                io.systemButtonType=ClassComponentButton.getSystemButtonTypeID(systemButtonTypeSelectorInput.index);
                io.panelValue=PublicVoids.getIntFromEditText(panelIdInput,0);

                io.webLink=webLinkInput.getText().toString().trim();
                io.systemClickType=systemActionClickSelector.index;

                io.commandsList=commandsList;

                // The view order captured when the dialog opened is written back, so editing a
                // button keeps its stacking position.
                io.viewOrder = viewOrderHolder;

                double refreshTime=PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
                // Seconds from the field are converted to milliseconds: 0.5 becomes 500.
                io.refreshTime=(long)(refreshTime*1000);

                io.passwordLevel=selectorLevel.index;
                if(passwordOnInput.isChecked()) io.passwordON=1;
                else io.passwordON=0;
                if(CB_passwordOFF.isChecked()) io.passwordOFF=1;
                else io.passwordOFF=0;
                if(CB_passwordLong.isChecked()) io.passwordLong=1;
                else io.passwordLong=0;

                io.packageRun=ET_packageName.getText().toString().trim();
                io.valueOnServerID=valueOndownLimitSelector.serverID;
                io.valueOnPinMode=valueOndownLimitSelector.pinMode;
                io.valueOnPin=valueOndownLimitSelector.pin;
                io.valueOffServerID=valueOffSelector.serverID;
                io.valueOffPinMode=valueOffSelector.pinMode;
                io.valueOffPin=valueOffSelector.pin;
                io.valueOnType=valueOnType.index;
                io.valueOffType=valueOffType.index;
                io.popUpID=PublicVoids.getIntFromEditText(ET_popupID,0);


                // The widget limit is checked only when adding a new button. Returning here leaves
                // the dialog open and isDialogShown set, so the user can still cancel or go back.
                if (viewButton == null && !ActivityMain.isWidgetAvailable(15000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 15000, null);
                    return;
                }
                // An ID of -1 marks a button not yet stored. Insert returns the new row id; the
                // view is only created and added to the panel when that id is positive, but the
                // dialog closes either way.
                if (io.ID == -1) {
                    // A new button goes on top of the view order. This replaces the viewOrder
                    // restored above.
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long retVal = controller.insertButton(io, null);
                    if(retVal>0){
                        io.ID = (int)retVal;

                        CustomView_button viewButton1=new CustomView_button(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), viewButton1);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else{
                    controller.updateButton(io);
                    // The database row is updated first, then the live view reloads its settings
                    // from io.
                    if(viewButton!=null)viewButton.setSettings();
                }
                // The keyboard is hidden before dismissing, then the flag is cleared so another
                // dialog can open.
                PublicVoids.hideKeyboard(context, sizeInput);
                dialog.dismiss();
                ActivityMain.isDialogShown=false;
            }
        });

        // Touching outside doesn't cancel (see setCanceledOnTouchOutside), so this mainly runs on
        // the back key. Nothing from the dialog is saved on this path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ActivityMain.isDialogShown=false;
                dialogInterface.dismiss();
            }
        });
        // Only reachable for a stored button, since the icon is hidden for new ones. With
        // viewButton null this just closes the dialogs.
        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(dialog_yes_no.getWindow().FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView T =dialog_yes_no.findViewById(R.id.body);
                T.setText(context.getResources().getString(R.string.io_setting_delete_question));
                final TextView TV_yes =dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no =dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs close and the flag is cleared before onDelete runs.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if(viewButton!=null)viewButton.onDelete();
                    }
                });
                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();

                    }
                });
                dialog_yes_no.show();



            }
        });
        //----------------------button effect
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_actionDown.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionUp.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionLongClick.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        //-----------------------



        final ArrayList<View>  tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        tabList.add(SV_tab3);
        final ArrayList<TextView> textTabList=new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1,tabList,textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2,tabList,textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        ImageView IV_back =dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Closes without saving. All edits, including action and command changes, are discarded.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The actions of a button edited in its settings dialog: the selectors' callbacks write the
     * chosen copies here, and OK hands them to the button.
     */
    private class ButtonActionParamsHolder {
        ClassButtonActionParams upAction;
        ClassButtonActionParams downAction;
        ClassButtonActionParams longAction;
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


    /**
     * Builds and shows the settings dialog for a digital input widget. Everything is read from and
     * written back to a ClassComponentDigitalInput. A null viewInput means a new widget is being
     * created. Otherwise the dialog edits viewInput.io in place and saves it on OK.
     */
    public void showDialogDigitalInput_setting(final CustomView_digital_input viewInput) {

        // These defaults only fill the form for a new widget. The y position is the current scroll
        // of the panels, so the new widget starts in the visible area.
        ClassComponentDigitalInput io_temp=new ClassComponentDigitalInput(-1,0,-1,"",0,0,0,ActivityMain.SV_panels.getScrollY(),120,120,0,ActivityMain.getActivePanelID(),0,0,0,1,new ArrayList<ClassCommand>(),ClassLedState.getLedDefaultStates(),0,0,100,"",0,100,0,1,-1,0,0,1,0,0,0,0,"ON","OFF","",0,0,1);
        ClassIntHolder compareType1=null;
        ClassIntHolder compareType2=null;
        ClassIntHolder compareType3=null;
        int viewOrder_temp =0;
                ClassComponentDigitalInput io;
                if (viewInput == null) io = io_temp;
                else io = viewInput.io;

                // ledStatesList must hold at least three entries: index 0 is the ON state, 1 is
                // OFF and 2 is hidden. With fewer entries, get() throws before the dialog opens.
                compareType1 = new ClassIntHolder(io.ledStatesList.get(0).compareType);
                compareType2 = new ClassIntHolder(io.ledStatesList.get(1).compareType);
                compareType3 = new ClassIntHolder(io.ledStatesList.get(2).compareType);
                viewOrder_temp = io.viewOrder;

            final ClassIntHolder stateONCompareHolder = compareType1;
            final ClassIntHolder stateOffCompareHolder = compareType2;
                final ClassIntHolder stateHiddenCompareHolder = compareType3;
                // The original view order is kept so that OK leaves an existing widget's stacking
                // unchanged. New widgets get a fresh order at insert time.
                final int viewOrder = viewOrder_temp;

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_settings_digital_input_form_tab);
                // Touching outside does not close the dialog, so unsaved edits are only dropped
                // through the back button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
                final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
                final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
                final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
                final CheckBox CB_animation = (CheckBox) dialog.findViewById(R.id.CB_animation);

                final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
                final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
                final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);
                final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
                final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
                // An ID of -1 means the widget is not stored yet, so there is nothing to delete.
                // INVISIBLE keeps the button's space in the layout.
                if (io.ID == -1)
                    IV_del.setVisibility(View.INVISIBLE);
                final ScrollView tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
                final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
                final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
                final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
                final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
                final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
                final RelativeLayout RL_led_states = (RelativeLayout) dialog.findViewById(R.id.RL_led_states);
                final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
                final RelativeLayout RL_animation = (RelativeLayout) dialog.findViewById(R.id.RL_animation);
                final EditText ET_stateONValue1 = (EditText) dialog.findViewById(R.id.ET_stateONValue1);
                final TextView TV_stateOn = (TextView) dialog.findViewById(R.id.TV_stateOn);
                final TextView TV_stateOff = (TextView) dialog.findViewById(R.id.TV_stateOff);
                final TextView TV_stateHidden = (TextView) dialog.findViewById(R.id.TV_stateHidden);
                final EditText ET_animation_delay = (EditText) dialog.findViewById(R.id.ET_animation_delay);
                final EditText ET_stateONValue2 = (EditText) dialog.findViewById(R.id.ET_stateONValue2);
                final EditText ET_stateOffValue1 = (EditText) dialog.findViewById(R.id.ET_stateOffValue1);
                final EditText ET_stateOffValue2 = (EditText) dialog.findViewById(R.id.ET_stateOffValue2);
                final EditText ET_stateHiddenValue1 = (EditText) dialog.findViewById(R.id.ET_stateHiddenValue1);
                final EditText ET_stateHiddenValue2 = (EditText) dialog.findViewById(R.id.ET_stateHiddenValue2);
                final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
                final TextView TV_to2 = (TextView) dialog.findViewById(R.id.TV_to2);
                final TextView TV_to3 = (TextView) dialog.findViewById(R.id.TV_to3);
                final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_valueType);
                final RelativeLayout RL_typeText = (RelativeLayout) dialog.findViewById(R.id.RL_typeText);
                final EditText ET_textON = (EditText) dialog.findViewById(R.id.ET_textON);
                final EditText ET_textOFF = (EditText) dialog.findViewById(R.id.ET_textOFF);
                final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
                final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
                final ImageView IV_image3 = (ImageView) dialog.findViewById(R.id.IV_image3);
                final ImageView IV_image4 = (ImageView) dialog.findViewById(R.id.IV_image4);
                final ImageView IV_image5 = (ImageView) dialog.findViewById(R.id.IV_image5);
                final ImageView IV_image6 = (ImageView) dialog.findViewById(R.id.IV_image6);
                final ImageView IV_image7 = (ImageView) dialog.findViewById(R.id.IV_image7);
                final TextView TV_hideInfo = (TextView) dialog.findViewById(R.id.TV_hideInfo);
                TV_hideInfo.setText(Html.fromHtml(res.getString(R.string.hide_info)));
                final TextView TV_hideServer = (TextView) dialog.findViewById(R.id.TV_hideServer);
                final TextView TV_hidePin = (TextView) dialog.findViewById(R.id.TV_hidePin);
                final TextView TV_hideIntro = (TextView) dialog.findViewById(R.id.TV_hideIntro);
                final EditText ET_hideValue = (EditText) dialog.findViewById(R.id.ET_hideValue);

                final RelativeLayout RL_typeBit = (RelativeLayout) dialog.findViewById(R.id.RL_typeBit);
                final RelativeLayout RL_typeNumber = (RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
                final TextView TV_bitOrder = (TextView) dialog.findViewById(R.id.TV_bitOrder);
                final TextView TV_bitStateOn = (TextView) dialog.findViewById(R.id.TV_bitStateOn);

                final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
                // This is a shallow copy. Adding or removing commands does not touch
                // io.commandsList until OK, but the ClassCommand objects are the same ones.
                final ArrayList<ClassCommand> commands = new ArrayList<ClassCommand>(io.commandsList);

                CB_animation.setVisibility(View.VISIBLE);
                final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
                // refreshTime is stored in milliseconds but edited in seconds, e.g. 1500 is shown
                // as 1.5.
                ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
                ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
                IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
                    }
                });

                final ClassSelectorPinCloud VP_hide = new ClassSelectorPinCloud(context, TV_hideServer, TV_hidePin, controller, TV_hideIntro, null);
                VP_hide.setServerPin(io.hideServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.hidePinMode, io.hidePin, 2,io.hideRegisterFormat, 0,0,0);
                VP_hide.clearState = true;

                ET_hideValue.setText(ActivityMain.doubleToString(io.hideValue));

                // The selector gets six image views. IV_image3 is not one of them, which is why
                // slot index 2 is saved as null for custom sets.
                final ClassSelectorLed leds = new ClassSelectorLed(context, controller, ClassImages.leds, IV_image1, IV_image2, IV_image4, IV_image5, IV_image6, IV_image7, new ClassSelectorLed.LedCallbackInterface() {
                    @Override
                    public void onSelectLed() {
                    }
                });
                // Custom images come from the database by imagesID. The list must have seven
                // entries, or one of the get() calls throws.
                if (io.imagesDefaultID == ClassSelectorLed.CUSTOM_LED) {
                    final ArrayList<Bitmap> bmpList = controller.getLedImages(io.imagesID);
                    leds.select(bmpList.get(0), bmpList.get(1), bmpList.get(2), bmpList.get(3), bmpList.get(4), bmpList.get(5), bmpList.get(6));
                } else leds.select(io.imagesDefaultID);
                RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
                RL_images.setOnClickListener(leds.imageClickListener);

                // commands -------------------------------------------------------------------------------
                ListAdapterCommands adapter3 = new ListAdapterCommands(context, commands);
                LV_commandsList.setAdapter(adapter3);
                LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                        CommandsDialogs.showDialogCommandLed(context, controller, command, LV_commandsList);
                    }
                });
                TV_title.setText(res.getString(R.string.io_type_description_1));

                // sizeX is an int, so it is concatenated to a String instead of going through
                // doubleToString.
                ET_size.setText("" + io.sizeX);
                ET_x.setText(ActivityMain.doubleToString(io.x));
                ET_y.setText(ActivityMain.doubleToString(io.y));

                ClassSelectorPinCloud VP_send = new ClassSelectorPinCloud( context, TV_server, TV_pin, controller, TV_pin_intro, null);
                VP_send.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode,io.pin, 0,io.registerFormat, io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ );

                // This only reacts to user taps. setChecked() does not fire an OnClickListener, so
                // the starting visibility is set separately below.
                CB_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CB_animation.isChecked()) {
                            RL_animation.setVisibility(View.VISIBLE);
                            IV_image4.setVisibility(View.VISIBLE);
                            IV_image5.setVisibility(View.VISIBLE);
                            IV_image6.setVisibility(View.VISIBLE);
                            IV_image7.setVisibility(View.VISIBLE);
                        } else {
                            RL_animation.setVisibility(View.GONE);
                            IV_image4.setVisibility(View.GONE);
                            IV_image5.setVisibility(View.GONE);
                            IV_image6.setVisibility(View.GONE);
                            IV_image7.setVisibility(View.GONE);
                        }
                    }
                });
                // This sets the starting visibility to match the stored animation flag. It has to
                // stay in step with the click listener above.
                if (io.animation == 1) {
                    CB_animation.setChecked(true);
                    RL_animation.setVisibility(View.VISIBLE);
                    IV_image4.setVisibility(View.VISIBLE);
                    IV_image5.setVisibility(View.VISIBLE);
                    IV_image6.setVisibility(View.VISIBLE);
                    IV_image7.setVisibility(View.VISIBLE);
                } else {
                    RL_animation.setVisibility(View.GONE);
                    IV_image4.setVisibility(View.GONE);
                    IV_image5.setVisibility(View.GONE);
                    IV_image6.setVisibility(View.GONE);
                    IV_image7.setVisibility(View.GONE);
                }

                // led states
                final ArrayList<String> items = new ArrayList<String>();
                items.add("=");
                items.add("!=");
                items.add(">=");
                items.add(">");
                items.add("<=");
                items.add("<");
                items.add("In");
                items.add("Out");
                ET_stateONValue1.setText(ActivityMain.doubleToString(io.ledStatesList.get(0).compareValue1));
                ET_stateONValue2.setText(ActivityMain.doubleToString(io.ledStatesList.get(0).compareValue2));
                // The second value field is only visible for compare types 6 and 7.
                if (stateONCompareHolder.value < 6) {
                    ET_stateONValue2.setVisibility(View.GONE);
                    TV_to.setVisibility(View.GONE);
                } else {
                    ET_stateONValue2.setVisibility(View.VISIBLE);
                    TV_to.setVisibility(View.VISIBLE);
                }
                // A stored compareType outside 0..7 makes get() throw. The exception is swallowed,
                // and the label keeps whatever text the layout gave it.
                try {TV_stateOn.setText(items.get(stateONCompareHolder.value));} catch (Exception e) {}
                TV_stateOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local dialog shadows the settings dialog, so dismiss() below closes
                        // only the comparison picker.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_string_list_selector);
                        TextView title = (TextView) dialog.findViewById(R.id.TV_title);
                        final ListView lv = (ListView) dialog.findViewById(R.id.LV_list);
                        title.setText(res.getString(R.string.command_value_comparison));
                        ListAdapterText adapter1 = new ListAdapterText(context, items);
                        lv.setAdapter(adapter1);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                // The picked row index becomes the compare type and is read back
                                // when OK is pressed.
                                stateONCompareHolder.value = position;
                                if (stateONCompareHolder.value < 6) {
                                    ET_stateONValue2.setVisibility(View.GONE);
                                    TV_to.setVisibility(View.GONE);
                                } else {
                                    ET_stateONValue2.setVisibility(View.VISIBLE);
                                    TV_to.setVisibility(View.VISIBLE);
                                }
                                try {TV_stateOn.setText(items.get(stateONCompareHolder.value));} catch (Exception e) {}
                            }
                        });
                        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                        IV_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                // OFF state values are read from ledStatesList index 1. The same visibility rule
                // applies: a second value only for types 6 and 7.
                ET_stateOffValue1.setText(ActivityMain.doubleToString(io.ledStatesList.get(1).compareValue1));
                ET_stateOffValue2.setText(ActivityMain.doubleToString(io.ledStatesList.get(1).compareValue2));
                ET_animation_delay.setText("" + io.animationDelay);
                if (stateOffCompareHolder.value < 6) {ET_stateOffValue2.setVisibility(View.GONE);TV_to2.setVisibility(View.GONE);}
                else {ET_stateOffValue2.setVisibility(View.VISIBLE);TV_to2.setVisibility(View.VISIBLE);}
                try {TV_stateOff.setText(items.get(stateOffCompareHolder.value));} catch (Exception e) {}
                TV_stateOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_string_list_selector);
                        TextView title = (TextView) dialog.findViewById(R.id.TV_title);
                        final ListView lv = (ListView) dialog.findViewById(R.id.LV_list);
                        title.setText(res.getString(R.string.command_value_comparison));
                        ListAdapterText adapter1 = new ListAdapterText(context, items);
                        lv.setAdapter(adapter1);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                stateOffCompareHolder.value = position;
                                if (stateOffCompareHolder.value < 6) {
                                    ET_stateOffValue2.setVisibility(View.GONE);
                                    TV_to2.setVisibility(View.GONE);
                                } else {
                                    ET_stateOffValue2.setVisibility(View.VISIBLE);
                                    TV_to2.setVisibility(View.VISIBLE);
                                }
                                try {TV_stateOff.setText(items.get(stateOffCompareHolder.value));} catch (Exception e) {}
                            }
                        });
                        dialog.show();
                    }
                });

                // Hidden state values are read from ledStatesList index 2 and follow the same
                // rules as ON and OFF.
                ET_stateHiddenValue1.setText(ActivityMain.doubleToString(io.ledStatesList.get(2).compareValue1));
                ET_stateHiddenValue2.setText(ActivityMain.doubleToString(io.ledStatesList.get(2).compareValue2));
                if (stateHiddenCompareHolder.value < 6) {ET_stateHiddenValue2.setVisibility(View.GONE);TV_to3.setVisibility(View.GONE);}
                else {ET_stateHiddenValue2.setVisibility(View.VISIBLE);TV_to3.setVisibility(View.VISIBLE);}
                try {TV_stateHidden.setText(items.get(stateHiddenCompareHolder.value));} catch (Exception e) {}
                TV_stateHidden.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_string_list_selector);
                        TextView title = (TextView) dialog.findViewById(R.id.TV_title);
                        final ListView lv = (ListView) dialog.findViewById(R.id.LV_list);
                        title.setText(res.getString(R.string.command_value_comparison));
                        ListAdapterText adapter1 = new ListAdapterText(context, items);
                        lv.setAdapter(adapter1);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                stateHiddenCompareHolder.value = position;
                                if (stateHiddenCompareHolder.value < 6) {
                                    ET_stateHiddenValue2.setVisibility(View.GONE);
                                    TV_to3.setVisibility(View.GONE);
                                } else {
                                    ET_stateHiddenValue2.setVisibility(View.VISIBLE);
                                    TV_to3.setVisibility(View.VISIBLE);
                                }
                                try {TV_stateHidden.setText(items.get(stateHiddenCompareHolder.value));} catch (Exception e) {}
                            }
                        });
                        dialog.show();
                    }
                });
                // The order here defines io.valueType: 0 is a number, 1 is text, 2 is a bit of the
                // value. onSelect shows the matching panel by the same indices.
                ArrayList<String> items_type = new ArrayList<String>();
                items_type.add(res.getString(R.string.terminal_text_type_1));
                items_type.add(res.getString(R.string.value_text));
                items_type.add(res.getString(R.string.bit_of_value));
                ClassSelectorText type_selector = new ClassSelectorText(context, io.valueType, TV_type, items_type, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int index) {
                        if (index == 0) RL_typeNumber.setVisibility(View.VISIBLE);
                        else RL_typeNumber.setVisibility(View.GONE);
                        if (index == 1) RL_typeText.setVisibility(View.VISIBLE);
                        else RL_typeText.setVisibility(View.GONE);
                        if (index == 2) RL_typeBit.setVisibility(View.VISIBLE);
                        else RL_typeBit.setVisibility(View.GONE);
                    }
                });
                type_selector.select(io.valueType);
                ET_textON.setText(io.textON);
                ET_textOFF.setText(io.textOFF);
                ArrayList<String> items2 = new ArrayList<String>();
                // Items 0..31 are the bit numbers, so the selector's index equals the selected
                // bit.
                for (int i = 0; i < 32; i++) items2.add("" + i);
                final ClassSelectorText bit_selector = new ClassSelectorText(context, io.selectedBit, TV_bitOrder, items2, ClassSelectorText.MODE_CHANGE_TEXT, null);
                ArrayList<String> items3 = new ArrayList<String>();
                items3.add("0");
                items3.add("1");
                // Index 0 or 1 is the bit value that counts as the ON state.
                final ClassSelectorText bit_state_selector = new ClassSelectorText(context, io.bitStateOnValue, TV_bitStateOn, items3, ClassSelectorText.MODE_CHANGE_TEXT, null);


                ImageView add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
                add_command.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClassCommand command = new ClassCommand(0, 0, 0, 0, 0, 0, 0,
                                3, 0, 0, 0,
                                0, 0,
                                100, 0, 0, 0, "", 0);
                        CommandsDialogs.showDialogCommandLed(context, controller, command, LV_commandsList);
                    }
                });
                //button settings
                IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This default is used only when viewInput is null. Its y and texts do not
                        // matter, because every edited field is overwritten from the form below.
                        ClassComponentDigitalInput io_temp=new ClassComponentDigitalInput(-1,0,-1,"",0,0,0,0,120,120,0,ActivityMain.getActivePanelID(),0,0,0,1,new ArrayList<ClassCommand>(),ClassLedState.getLedDefaultStates(),0,0,100,"",0,100,0,1,-1,0,0,1,0,0,0,0,"","","",0,0,1);
                        ClassComponentDigitalInput io;
                        if (viewInput != null) io = viewInput.io;
                        else io = io_temp;
                        DisplayMetrics displayMetrics=new DisplayMetrics();
                        ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int currentpanelWidth=displayMetrics.widthPixels;
                        // An unreadable size falls back to 200, then is clamped to 10..screen
                        // width. For example, 5 becomes 10, and 2000 on a 1080-pixel screen
                        // becomes 1080.
                        int sizeX = PublicVoids.getIntFromEditText(ET_size, 200);
                        if (sizeX < 10) sizeX = 10;
                        if (sizeX > currentpanelWidth) sizeX = currentpanelWidth;
                        io.sizeX = sizeX;
                        double xRatio = 1;
                        // The height follows the first image's aspect ratio. For example, a 60x30
                        // image gives a ratio of 2, so sizeX 120 becomes sizeY 60. Without image1
                        // the widget is square.
                        if (leds.image1 != null) xRatio = leds.image1.getWidth() / (double) leds.image1.getHeight();
                        io.sizeY = (int) (io.sizeX / xRatio);

                        // Non-numeric input keeps 100. Zero or negative delays are raised to 1.
                        int animation_delay = 100;
                        try {
                            animation_delay = Integer.parseInt(ET_animation_delay.getText().toString());
                        } catch (NumberFormatException e) {
                        }
                        if (animation_delay < 1) animation_delay = 1;
                        io.animationDelay = animation_delay;
                        // x is capped so that at least 10dp of the widget's left edge stays on the
                        // panel. y is only kept from going negative.
                        int minPosition=PublicVoids.dpToPx(10);
                        double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                        double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                        double maxX = ActivityMain.getPanelWidth()-minPosition;
                        if (x > maxX) x = maxX;
                        if (y < 0) y = 0;
                        if (x < 0) x = 0;
                        io.x = x;
                        io.y = y;
                        io.serverID = VP_send.serverID;
                        io.pin = VP_send.pin;
                        io.pinMode = VP_send.pinMode;
                        io.registerFormat = VP_send.registerFormat;
                        io.unitID=VP_send.unitIndex;
                        io.functionID=VP_send.functionID;
                        io.animation = (CB_animation.isChecked() ? 1 : 0);
                        io.imagesDefaultID = leds.defautButtonSetID;
                        // bmpList always gets exactly seven entries. Built-in image sets store
                        // seven nulls.
                        io.bmpList = new ArrayList<>();

                        if (io.imagesDefaultID == ClassSelectorLed.CUSTOM_LED) {
                            io.bmpList.add(leds.image1);
                            io.bmpList.add(leds.image2);
                            io.bmpList.add(null);
                            io.bmpList.add(leds.image4);
                            io.bmpList.add(leds.image5);
                            io.bmpList.add(leds.image6);
                            io.bmpList.add(leds.image7);
                        } else {
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                        }
                        // Animation needs at least two frames among images 4..7. With fewer, it is
                        // switched off and the count becomes 0. For example, only image4 set gives
                        // animation 0 and count 0.
                        if (io.animation == 0) io.animationImagesCount = 0;
                        else {
                            int count = 0;
                            if (leds.image4 != null) count++;
                            if (leds.image5 != null) count++;
                            if (leds.image6 != null) count++;
                            if (leds.image7 != null) count++;
                            if (count < 2) {io.animation = 0;count = 0;
                            }
                            io.animationImagesCount = count;
                        }

                        io.hideServerID = VP_hide.serverID;
                        io.hidePinMode = VP_hide.pinMode;
                        io.hidePin = VP_hide.pin;
                        io.hideValue = PublicVoids.getDoubleFromEditText(ET_hideValue, 0);

                        io.commandsList = commands;
                        // Seconds are converted back to milliseconds and truncated. For example,
                        // 1.5 becomes 1500 and 0.0015 becomes 1. Unreadable input gives 0.
                        io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0.0) * 1000);

                        // led states
                        ArrayList<ClassLedState> ledStates = new ArrayList<ClassLedState>();
                        // The states are built in the order ON, OFF, hidden to match the indices
                        // read when the dialog opened. An empty field defaults to 1 for ON, 0 for
                        // OFF and -2 for hidden.
                        double value1 = PublicVoids.getDoubleFromEditText(ET_stateONValue1, 1);
                        double value2 = PublicVoids.getDoubleFromEditText(ET_stateONValue2, 1);
                        int state = stateONCompareHolder.value;

                        // A compare type outside 0..7 is saved as 0, the "=" comparison.
                        if (state < 0 || state > 7) state = 0;
                        ledStates.add(new ClassLedState(1, state, value1, value2));
                        value1 = PublicVoids.getDoubleFromEditText(ET_stateOffValue1, 0);
                        value2 = PublicVoids.getDoubleFromEditText(ET_stateOffValue2, 0);
                        state = stateOffCompareHolder.value;

                        if (state < 0 || state > 7) state = 0;
                        ledStates.add(new ClassLedState(0, state, value1, value2));
                        value1 = PublicVoids.getDoubleFromEditText(ET_stateHiddenValue1, -2);
                        value2 = PublicVoids.getDoubleFromEditText(ET_stateHiddenValue2, 0);
                        state = stateHiddenCompareHolder.value;
                        if (state < 0 || state > 7) state = 0;
                        ledStates.add(new ClassLedState(-2, state, value1, value2));
                        io.ledStatesList = ledStates;
                        io.valueType = type_selector.index;
                        io.textON =ET_textON.getText().toString();
                        io.textOFF = ET_textOFF.getText().toString();
                        io.selectedBit = bit_selector.index;
                        io.bitStateOnValue = bit_state_selector.index;
                        // This restores the captured order. For a new widget it is replaced right
                        // after the insert.
                        io.viewOrder = viewOrder;

                        // The availability check applies only to new widgets. The early return
                        // leaves the dialog open, with the form intact.
                        if (viewInput == null) {
                            if (!ActivityMain.isWidgetAvailable(1000)) {
                                new ClassSelectorShowProVersionIntro(context,0,1000,null);
                                return;
                            }
                        }

                        // The insert's returned ID becomes the widget ID. Only a positive ID
                        // creates the view, adds it to the selected panel and saves the panel
                        // order. If the insert fails, the dialog still closes and nothing is
                        // added.
                        if (io.ID == -1) {
                            io.viewOrder=ActivityMain.getLastViewOrder();
                            long newID = controller.insertDigIO(io);
                            if (newID > 0) {
                                io.ID = (int) newID;
                                CustomView_digital_input digital_output = new CustomView_digital_input(ActivityMain.appContext, io);ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), digital_output);
                                ActivityMain.savePanelWidgetsViewOrder();
                            }
                        } else {
                            // An existing widget is saved first, then its view re-applies the
                            // updated settings.
                            controller.updateDigIO(io);
                            if (viewInput != null) {
                                viewInput.setSettings();
                            }
                        }
                        // The keyboard is hidden before dismissing, so it does not stay on screen
                        // after the dialog closes.
                        PublicVoids.hideKeyboard(context, ET_size);
                        dialog.dismiss();
                    }
                });
                IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new ClassSelectorYesNo(context, res.getString(R.string.io_setting_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int yesNo) {
                                // The settings dialog closes whatever the answer. Deletion only
                                // happens on OK, and only for an existing view.
                                dialog.dismiss();
                                if (yesNo == ClassSelectorYesNo.ID_OK) {
                                    if (viewInput != null) viewInput.onDelete();
                                }
                            }
                        });
                    }
                });


                // Both lists are passed to selectTab with the same index. At index 1 they hold
                // RL_tab3 and TV_tab2, so reordering either list changes which content a tab
                // shows.
                final ArrayList<View> tabs = new ArrayList<View>();
                tabs.add(tab1);
                tabs.add(RL_tab3);
                tabs.add(RL_tab2);
                final ArrayList<TextView> texts = new ArrayList<TextView>();
                texts.add(TV_tab1);
                texts.add(TV_tab2);
                texts.add(TV_tab3);
                TV_tab1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(0, tabs, texts);
                    }
                });
                TV_tab2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(1, tabs, texts);
                    }
                });
                TV_tab3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(2, tabs, texts);
                    }
                });
                TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_stateOn.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_stateOff.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_stateHidden.setOnTouchListener(PublicVoids.textViewTouchListener);
                ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button clears the shared dialog flag before closing. Saving
                        // through OK does not touch it.
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });

                dialog.show();
    }

    /**
     * Builds and wires the dialog that edits a value recorder widget, including its position,
     * storage, limits and the pin and button selectors it uses.
     */
    public void showDialogValueRecorder(final CustomView_valueRecorder view){
         // A new recorder starts on the active panel at the current scroll offset, so it appears
         // in the visible part of the panel. When an existing view is edited, its own io replaces
         // these defaults.
         ClassComponentValueRecorder  io=new ClassComponentValueRecorder();
        io.panelID=ActivityMain.getActivePanelID();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (view != null) {
             io = view.io;
        }
        // The view order is captured before any edits so the save handler can put it back. New
        // widgets get a fresh order on insert instead.
        final int viewOrder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_recorder);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_description = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        TextView TV_extention_info = (TextView) dialog.findViewById(R.id.TV_extentionInfo1);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server1);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin1);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro1);

        final EditText ET_stored_time = (EditText) dialog.findViewById(R.id.ET_stored_time1);
        final CheckBox CB_storeEqualValues = (CheckBox) dialog.findViewById(R.id.CB_storeEqualValues1);
        final CheckBox CB_allowUserChangeRecState = (CheckBox) dialog.findViewById(R.id.CB_allowUserChangeRecState1);
        final CheckBox CB_allow_change_settings = (CheckBox) dialog.findViewById(R.id.CB_allow_change_settings);

        final EditText ET_filename = (EditText) dialog.findViewById(R.id.ET_filename1);
        final TextView TV_folder = (TextView) dialog.findViewById(R.id.TV_folder1);
        final EditText ET_valueLimitDown = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        final EditText ET_valueLimitUp = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal1);
        final EditText ET_valueDiff = (EditText) dialog.findViewById(R.id.ET_valueDiff1);
        final EditText ET_deleteValues = (EditText) dialog.findViewById(R.id.ET_deleteValues);
        final TextView TV_deleteValuesType = (TextView) dialog.findViewById(R.id.TV_deleteValuesType);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);

        final TextView TV_buttonPinDisable = (TextView) dialog.findViewById(R.id.TV_buttonPinDisable);
        final TextView TV_buttonServerDisableIntro = (TextView) dialog.findViewById(R.id.TV_buttonServerDisable_intro);

        final TextView TV_buttonServerDisable = (TextView) dialog.findViewById(R.id.TV_buttonServerDisable);
        final EditText ET_buttonDisabledState0 = (EditText) dialog.findViewById(R.id.ET_buttonDisabledState0);

        final ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // ID -1 marks a recorder that is not stored yet, so there is nothing to delete.
        if (io.ID==-1){ IV_del.setVisibility(View.INVISIBLE);}
        TV_extention_info.setText(ActivityMain.chart_extention);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");
        ET_description.setText(io.description);

        //input pin
        ClassSelectorPinCloud selectorInputPins = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        selectorInputPins.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // The store interval is kept in milliseconds but edited in seconds. For example, 2500 is
        // shown as 2.5, and the save handler multiplies by 1000 again.
        ET_stored_time.setText(ActivityMain.doubleToString(io.storeInterval/1000.0));
        if (io.storeIfChanged == 1) CB_storeEqualValues.setChecked(true);
        else CB_storeEqualValues.setChecked(false);
        if (io.allowUser == 1) CB_allowUserChangeRecState.setChecked(true);
        else CB_allowUserChangeRecState.setChecked(false);

        if (io.allowSettings == 1) CB_allow_change_settings.setChecked(true);
        else CB_allow_change_settings.setChecked(false);

        String filename = io.filename;
        // The chart extension is hidden while editing and appended again on save. For example,
        // "log" plus the extension is shown as "log".
        if (filename.endsWith(ActivityMain.chart_extention)) {
            ET_filename.setText(filename.substring(0, filename.lastIndexOf(ActivityMain.chart_extention)));
        } else ET_filename.setText(filename);

        TV_folder.setText(ActivityMain.charts_folder);
        // Both limits at zero means no limits are set, so the fields are left empty. Empty fields
        // are read back as 0.0, which keeps the round trip stable.
        if ((io.limitDown == 0) & (io.limitUp == 0)) {
            ET_valueLimitDown.setText("");
            ET_valueLimitUp.setText("");
        } else {
            ET_valueLimitDown.setText(ActivityMain.doubleToString(io.limitDown));
            ET_valueLimitUp.setText(ActivityMain.doubleToString(io.limitUp));
        }
        ET_decimal.setText("" + io.decimal);
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        // A zero difference is shown as an empty field. It is read back as 0.0 on save.
        if (io.acceptableDifference == 0)
            ET_valueDiff.setText("");
        else
            ET_valueDiff.setText(ActivityMain.doubleToString(io.acceptableDifference));


        ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.valueRecorderButtons, IV_image1, IV_image2, null);
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            // A custom button set must yield at least two bitmaps from the database, one for each
            // image.
            ArrayList<Bitmap> list = controller.getButtonImages(io.imagesID);
            selectorButtons.select(list.get(0), list.get(1));
        } else {
            selectorButtons.select(io.imagesDefaultID);
        }
        RL_images.setOnClickListener(selectorButtons.imageClickListener);


        //disabled pin
        ClassSelectorPinCloud selectorDisableInputPin = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        selectorDisableInputPin.setServerPin(io.disabledServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.disabledPinMode, io.disabledPin, 2, 0, 0, 0,0);
        selectorDisableInputPin.clearState=true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledValue));

        //disable button
        ClassSelectorPinCloud selectorDisableButton = new ClassSelectorPinCloud(context, TV_buttonServerDisable, TV_buttonPinDisable, controller, TV_buttonServerDisableIntro, null);
        selectorDisableButton.setServerPin(io.buttonDisabledServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.buttonDisabledPinMode, io.buttonDisabledPin, 2, 0, 0, 0,0);
        selectorDisableButton.clearState=true;
        ET_buttonDisabledState0.setText(ActivityMain.doubleToString(io.buttonDisabledValue));

        ET_deleteValues.setText("" + io.deleteValuesCount);
        ArrayList<String> list = new ArrayList<>();
        list.add(res.getString(R.string.hours));
        list.add(res.getString(R.string.days));
        // Index 0 selects hours and index 1 selects days, following the order the list is filled.
        ClassTextSelector selectorDeleteType = new ClassTextSelector(context, TV_deleteValuesType, io.deleteValuesType, list,"");


        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename = ET_filename.getText().toString().trim();
                // An empty or blank file name blocks saving. The dialog stays open and an info
                // message is shown.
                if (filename.length() > 0) {

                    if (!filename.endsWith(ActivityMain.chart_extention))
                        filename += ActivityMain.chart_extention;

                    // For an existing view this is the same io object the view holds, so the
                    // fields below change it in place before the database update.
                    ClassComponentValueRecorder io=new ClassComponentValueRecorder();
                    io.panelID=ActivityMain.getActivePanelID();
                    if (view!=null) io=view.io;

                    //images
                    io.imagesDefaultID = selectorButtons.defautButtonSetID;
                    if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                        io.bmpList = new ArrayList<>();
                        io.bmpList.add(selectorButtons.image1);
                        io.bmpList.add(selectorButtons.image2);
                    }

                    //size
                    int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                    // Width is forced to at least 10. A missing or unparsable entry falls back to
                    // 200.
                    if (sizeX < 10) sizeX = 10;
                    float ratio = 1;
                    // The height is not taken from ET_sizeY but derived from the first image's
                    // aspect ratio. For example, a 100x50 image gives ratio 2, so a width of 200
                    // gives a height of 100. Without an image the ratio stays 1 and the widget is
                    // square.
                    if (selectorButtons.image1!=null)
                        ratio = (float) selectorButtons.image1.getWidth() / (float) selectorButtons.image1.getHeight();
                    int sizeY = (int) (sizeX / ratio);
                    io.sizeX = sizeX;
                    io.sizeY = sizeY;
                    // X is clamped so that the left edge lies no further right than 10 dp inside
                    // the panel width, which keeps part of the widget reachable. Negative
                    // coordinates become 0, and y has no upper bound.
                    int minLimit = PublicVoids.dpToPx(10);
                    double xx = PublicVoids.getDoubleFromEditText(ET_x, 0.0);
                    double yy = PublicVoids.getDoubleFromEditText(ET_y, 0.0);
                    if (xx > ActivityMain.getPanelWidth() - minLimit)
                        xx = (double) (ActivityMain.getPanelWidth() - minLimit);
                    if (yy < 0) yy = 0;
                    if (xx < 0) xx = 0;
                    io.x = xx;
                    io.y = yy;
                    io.type = 0;
                    io.description = ET_description.getText().toString();

                    //input pin
                    io.serverID = selectorInputPins.serverID;
                    io.pin = selectorInputPins.pin;
                    io.pinMode = selectorInputPins.pinMode;
                    io.registerFormat = selectorInputPins.registerFormat;
                    io.unitID = selectorInputPins.unitIndex;
                    io.functionID = selectorInputPins.functionID;


                    // Seconds are converted back to milliseconds and truncated. For example, 2.5
                    // becomes 2500, and an empty field becomes 0.
                    io.storeInterval = (long) (PublicVoids.getDoubleFromEditText(ET_stored_time, 0.0) * 1000.0);
                    if (CB_storeEqualValues.isChecked()) io.storeIfChanged = 1;
                    else io.storeIfChanged = 0;
                    if (CB_allowUserChangeRecState.isChecked()) io.allowUser = 1;
                    else io.allowUser = 0;
                    if (CB_allow_change_settings.isChecked()) io.allowSettings = 1;
                    else io.allowSettings = 0;
                    io.filename = filename;
                    io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1.0);
                    io.limitDown = PublicVoids.getDoubleFromEditText(ET_valueLimitDown, 0.0);
                    io.limitUp = PublicVoids.getDoubleFromEditText(ET_valueLimitUp, 0.0);
                    io.decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                    io.acceptableDifference = PublicVoids.getDoubleFromEditText(ET_valueDiff, 0.0);

                    io.deleteValuesCount = PublicVoids.getIntFromEditText(ET_deleteValues, 0);
                    io.deleteValuesType = selectorDeleteType.index;

                    //input disable
                    io.disabledServerID = selectorDisableInputPin.serverID;
                    io.disabledPinMode = selectorDisableInputPin.pinMode;
                    io.disabledPin = selectorDisableInputPin.pin;
                    io.disabledValue = PublicVoids.getDoubleFromEditText(ET_disabledState0, 0.0);

                    //button disable
                    io.buttonDisabledServerID = selectorDisableButton.serverID;
                    io.buttonDisabledPinMode = selectorDisableButton.pinMode;
                    io.buttonDisabledPin = selectorDisableButton.pin;
                    io.buttonDisabledValue = PublicVoids.getDoubleFromEditText(ET_buttonDisabledState0, 0.0);
                    io.viewOrder = viewOrder;
                    // Only new recorders are checked against widget availability. Existing ones
                    // can always be saved. On this path the method returns with the dialog still
                    // open and nothing stored.
                    if(view==null && !ActivityMain.isWidgetAvailable(41000)){
                        //show pro version dialog
                        new ClassSelectorShowProVersionIntro(context,0,41000,null);
                        return;
                    }
                    else if (io.ID == -1) {
                        // A new widget is placed at the end of the view order, overriding the
                        // value restored above.
                        io.viewOrder = ActivityMain.getLastViewOrder();
                        long associatedID = controller.insertValueRecorder(io);
                        // If the insert returns no valid ID, no view is added, but the dialog
                        // still closes below.
                        if (associatedID > 0) {
                            io.ID = (int) associatedID;
                            CustomView_valueRecorder customView = new CustomView_valueRecorder(ActivityMain.appContext, io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), customView);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {

                        // An existing recorder is written back by its ID. The view then reloads
                        // its settings so the panel reflects the edit.
                        controller.updateValueRecorder(io);
                        if (view != null) {
                            view.setSettings();
                        }
                    }
                    // Every path that closes a dialog resets isDialogShown, so another settings
                    // dialog can be opened afterwards.
                    PublicVoids.hideKeyboard(context, ET_description);
                    dialog.dismiss();
                    ActivityMain.isDialogShown=false;

                } else {
                    PublicVoids.showInfoDialog(context,res.getString(R.string.public_enter_filename2));
                }

            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                ((TextView) dialog_yes_no.findViewById(R.id.body)).setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView btYes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView btNo = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                btYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both the confirmation and the settings dialog are closed before the view
                        // removes itself. For an unsaved recorder the delete button is hidden, so
                        // view is normally non-null here.
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if (view != null) {
                            view.onDelete();
                        }
                    }
                });
                btNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }

        });
        // Touching outside does not cancel this dialog, so a cancel here comes from the back key.
        // It needs the same flag reset as the other exits.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The back button discards all edits. Only the OK handler writes to io or the database.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    //####################################################################      Show Dialog




    public void showDialogTalkbackButtonSetting(final CustomView_talkbackButton viewButton) {
        // Without storage permission this only warns and asks for permission. It does not return,
        // so the dialog still opens.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (PublicVoids.doesUserHaveStoragePermission(context) == false)) {
            PublicVoids.showToast(context, "No permission");
            PublicVoids.makePermitionRequest(context);

        }
        // Only one settings dialog may be open at a time. Every path that closes this dialog (OK,
        // cancel, back icon, confirmed delete) must reset isDialogShown, or no later dialog can
        // open.
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;


        //*********************************     default value for a new component
        ClassComponentTalkbackButton talkbackButton_io = new ClassComponentTalkbackButton(-1,
                -1, 0, 0, ActivityMain.getActivePanelID(), 0,
                0, 0.0, ActivityMain.SV_panels.getScrollY(), 120, 120,
                -1, 0, 1, "",
                0, "", "", new ArrayList<ClassCommand>(), 0, 0, 100,1.0,2.0, "", 0);

        // When editing, this is the view's own io object, not a copy. Changes made on OK therefore
        // go straight into the live component.
        if (viewButton != null)
            talkbackButton_io = viewButton.io;

       // The original view order is kept so an update does not move the widget. New widgets get
       // the last view order when inserted.
       int viewOrder=talkbackButton_io.viewOrder;
        final Dialog dialogRef = new Dialog(context);

        //*********************************     Set dialog
        dialogRef.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRef.setContentView(R.layout.dialog_settings_talkback);
        // Touching outside does not cancel, so unsaved edits are not lost by a stray tap. The back
        // key still cancels through the listener below.
        dialogRef.setCanceledOnTouchOutside(false);
        dialogRef.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        EditText ET_defaultText = (EditText) dialogRef.findViewById(R.id.ET_defaultText);
        EditText ET_defaultPosition = (EditText) dialogRef.findViewById(R.id.ET_defaultPosition);

        EditText ET_x = (EditText) dialogRef.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialogRef.findViewById(R.id.ET_y);
        EditText ET_size = (EditText) dialogRef.findViewById(R.id.ET_size);
        EditText ET_dialogTitle = (EditText) dialogRef.findViewById(R.id.ET_dialogTitle);
        RelativeLayout RL_dialog_title = (RelativeLayout) dialogRef.findViewById(R.id.RL_dialog_title);
        TextView serverTextView = (TextView) dialogRef.findViewById(R.id.TV_server);
        CheckBox CB_showPosition = (CheckBox) dialogRef.findViewById(R.id.CB_showPosition);

        //------------------------------------------------------------------------------------------------------------ Modbus Pin Disable
        TextView pinDisableTextView = (TextView) dialogRef.findViewById(R.id.TV_pinDisable);
        TextView pinDisableIntroTextView = (TextView) dialogRef.findViewById(R.id.TV_pinDisable_intro);

        TextView serverDisableTextView = (TextView) dialogRef.findViewById(R.id.TV_serverDisable);

        TextView sendOptionsTextView = (TextView) dialogRef.findViewById(R.id.TV_sendOptions);
        TextView valueTypeTextView = (TextView) dialogRef.findViewById(R.id.TV_valueType);

        EditText ET_prefix = (EditText) dialogRef.findViewById(R.id.ET_prefix);

        ImageView okImageView= (ImageView) dialogRef.findViewById(R.id.IV_OK);
        ImageView deleteImageView= (ImageView) dialogRef.findViewById(R.id.IV_del);
        EditText ET_disabledState0 = (EditText) dialogRef.findViewById(R.id.ET_disabledState0);
        EditText ET_disabledState1 = (EditText) dialogRef.findViewById(R.id.ET_disabledState1);

        TextView tab1TextView= (TextView) dialogRef.findViewById(R.id.TV_tab1);
        TextView tab2TextView= (TextView) dialogRef.findViewById(R.id.TV_tab2);
        ScrollView tab1ScrollView= (ScrollView) dialogRef.findViewById(R.id.tab1);
        RelativeLayout tab2Layout= (RelativeLayout) dialogRef.findViewById(R.id.RL_tab2);
        ListView commandsListView= (ListView) dialogRef.findViewById(R.id.LV_commandsList);
        ImageView addCommandImageView= (ImageView) dialogRef.findViewById(R.id.IV_add_command);

        // A component not yet saved has nothing to delete, so the delete icon is hidden.
        if(talkbackButton_io.ID==-1) {
            deleteImageView.setVisibility(View.INVISIBLE);
        }


        ET_x.setText(ActivityMain.doubleToString(talkbackButton_io.x));
        ET_y.setText(ActivityMain.doubleToString(talkbackButton_io.y));
        ET_size.setText(talkbackButton_io.sizeX+"");
        ET_defaultText.setText(talkbackButton_io.defaultText);
        ET_prefix.setText(talkbackButton_io.prefix);
        ET_defaultPosition.setText(talkbackButton_io.position+"");
        ET_dialogTitle.setText(talkbackButton_io.dialogTitle);

        ArrayList<String> sendOptionsList=new ArrayList();
        sendOptionsList.add(res.getString(R.string.default_text));
        sendOptionsList.add(res.getString(R.string.prefix_value));
        ClassSelectorText sendOptionsTextSelector = new ClassSelectorText(context,talkbackButton_io.mode,sendOptionsTextView,sendOptionsList,0,new ClassSelectorText.TextSelectorCallbackInterface(){
            @Override
            public void onSelect(int selectedIndex) {
                // The dialog title row applies only to index 1, the prefix-value mode.
                if(selectedIndex==1)
                    RL_dialog_title.setVisibility(View.VISIBLE);
                else
                    RL_dialog_title.setVisibility(View.GONE);
            }
        });
        // Selecting the stored mode here runs the callback once, so the title row starts with the
        // right visibility.
        sendOptionsTextSelector.select(talkbackButton_io.mode);
        ArrayList<String> valueTypesList=new ArrayList();
        valueTypesList.add(res.getString(R.string.terminal_text_type_0));
        valueTypesList.add(res.getString(R.string.terminal_text_type_1));
        valueTypesList.add(res.getString(R.string.terminal_text_type_2));
        valueTypesList.add(res.getString(R.string.terminal_text_type_3));
        valueTypesList.add(res.getString(R.string.terminal_text_type_4));
        ClassSelectorText valueTyperTextSelector = new ClassSelectorText(context,talkbackButton_io.valueType,valueTypeTextView,valueTypesList,0,null);
        sendOptionsTextSelector.select(talkbackButton_io.mode);

        if(talkbackButton_io.selectPosition==1)
            CB_showPosition.setChecked(true);
        else
            CB_showPosition.setChecked(false);




        ImageView IV_image1 = (ImageView) dialogRef.findViewById(R.id.IV_image1);
        ImageView IV_image2 = (ImageView) dialogRef.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialogRef.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.buttons, IV_image1, IV_image2, null);
        // A custom image set is read from the database, which must return at least two bitmaps:
        // index 0 is the first image and index 1 the second.
        if (talkbackButton_io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> bmpList = controller.getButtonImages(talkbackButton_io.imagesID);
            selectorButtons.select(bmpList.get(0), bmpList.get(1));
        } else
            selectorButtons.select(talkbackButton_io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        ET_size.setText(talkbackButton_io.sizeX+ "");
        ET_disabledState0.setText(ActivityMain.doubleToString(talkbackButton_io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(talkbackButton_io.disabledState_hidden));

        //-------------------------- selectors ---------------------------------------
        final ClassSelectorServer server = new ClassSelectorServer(context, serverTextView, talkbackButton_io.serverID, controller, 1, null);

        //----------------------------------------------------------- Modbus pin disable
        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context,
                serverDisableTextView,
                pinDisableTextView, controller,
                pinDisableIntroTextView, null);
        modbuspinSelectorDisable.setServerPin(talkbackButton_io.disabledServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,
                talkbackButton_io.disabledPinMode,talkbackButton_io.disabledPin, 2,talkbackButton_io.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;

        if(talkbackButton_io.commandsList==null)  talkbackButton_io.commandsList= new ArrayList<>();
        // Work on a copy of the command list. Adding or removing commands in the dialog reaches
        // the component only when OK assigns this list.
        final ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(talkbackButton_io.commandsList);
        ListAdapterCommandsSecurity commandsAdapter = new ListAdapterCommandsSecurity(context,commandsList,3);
        final ListView LV_commandsList=commandsListView;
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogCommandSecurity(context, controller, command, LV_commandsList,3);
            }
        });

        addCommandImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A blank command for the add dialog. It passes the same 3 that the adapter and
                // the item dialog receive.
                CommandsDialogs.showDialogCommandSecurity(context, controller, new ClassCommand( 0, 0, 0,  0.0, 0,  0.0,  0.0, 3, 0, 0.0, 0.0, 0, 0,100, 0, 0, 0, "", 0), LV_commandsList,3);
            }



        });

        View.OnClickListener okClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                //########################################### check data validity
                if (server.selectedServer == null) { // no server selected
                    PublicVoids.showInfoDialog(context, res.getString(R.string.terminal_no_server_selected));
                    return;
                }


                // In mode 0 (send default text) the default text must not be empty; text of only
                // spaces counts as empty. Mode 1 allows an empty default.
                if ((sendOptionsTextSelector.index == 0) & (ET_defaultText.getText().toString().trim().length() == 0)) {
                    PublicVoids.showToast(context, res.getString(R.string.terminal_enter_command));
                    return;
                }

                //***************************************************************  save component settings to database


                ClassComponentTalkbackButton button_io= new ClassComponentTalkbackButton(-1,
                        1, 0, 0, ActivityMain.getActivePanelID(), 0,
                        0, 0.0, 0.0, 120, 120,
                        -1, 0, 1, "",
                        0, "", "", new ArrayList<ClassCommand>(), 0, 0, 100,1.0,2.0, "", 0);

                // Same object as viewButton.io when editing. All fields below are written into it
                // before the pro-version check and before the database update.
                if (viewButton != null)
                    button_io = viewButton.io;


                button_io.serverID= server.selectedServerID;

                int position=0;
                try {
                    // A non-numeric or empty position falls back to 0.
                    position = Integer.parseInt(ET_defaultPosition.getText().toString());
                } catch (NumberFormatException ex) {
                }
                button_io.position=position;


                button_io.imagesDefaultID= selectorButtons.defautButtonSetID;

                // Bitmaps are attached only for a custom set. Built-in sets are stored by their ID
                // alone.
                if(button_io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                    button_io.bmpList=new ArrayList<>();
                    button_io.bmpList.add(selectorButtons.image1);
                    button_io.bmpList.add(selectorButtons.image2);
                }

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int maxWidth=metrics.widthPixels;
                int buttonWidth=PublicVoids.getIntFromEditText(ET_size,200);

                // Width is kept between 10 px and the screen width in pixels, with 200 passed as
                // the default. For example, 5 becomes 10, and 5000 on a 1080 px screen becomes
                // 1080.
                if(buttonWidth<10) buttonWidth=10;
                if(buttonWidth>maxWidth) buttonWidth=maxWidth;

                button_io.sizeX=buttonWidth;
                // Height follows the aspect ratio of the first image; without an image the button
                // is square. A 200x100 image gives ratio 2, so a width of 300 makes a height of
                // 150. The result is truncated to an int.
                float ratio=1;
                if(selectorButtons.image1!=null)
                     ratio=(float)  selectorButtons.image1.getWidth()/selectorButtons.image1.getHeight();

                button_io.sizeY=(int) (((float)(button_io.sizeX)/ratio ));


                // x is kept between 0 and the panel width less 10dp, so at least 10dp of the
                // widget stays on the panel. At density 3 on a 1080 px panel, the maximum x is
                // 1050. y is only kept from going negative.
                int margin2=PublicVoids.dpToPx(10); // 10dp left and right
                double x=PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0.0);
                double newx=ActivityMain.getPanelWidth()-margin2;
                if(x>newx)
                    x=newx;
                if(y<0)
                    y=0;
                if(x<0)
                    x=0;
                button_io.x = x;
                button_io.y = y;

                //------------------------------------------------------------------------------------------------------------Modbus Pin Disable
                button_io.disabledServerID = modbuspinSelectorDisable.serverID;
                button_io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                button_io.disabledPin = modbuspinSelectorDisable.pin;
                button_io.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1.0);
                button_io.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2.0);

                button_io.defaultText = ET_defaultText.getText().toString();
                button_io.prefix = ET_prefix.getText().toString();

                if(CB_showPosition.isChecked())
                    button_io.selectPosition = 1;
                else
                    button_io.selectPosition = 0;

                button_io.commandsList = commandsList;
                button_io.mode = sendOptionsTextSelector.index;
                button_io.valueType = valueTyperTextSelector.index;

                button_io.dialogTitle = ET_dialogTitle.getText().toString().trim();
                button_io.viewOrder=viewOrder;

                // Only new components need widget 19000 to be available; existing ones can always
                // be saved. On refusal the dialog stays open and isDialogShown stays set.
                boolean isWidgetAvailable=ActivityMain.isWidgetAvailable(19000);
                if ((viewButton == null) && (isWidgetAvailable == false)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 19000,null);
                    return;
                }

                // ID -1 marks a component not yet in the database, so it is inserted. Any other ID
                // is updated in place.
                if (button_io.ID == -1) {
                                   //**************************************** add component
                    button_io.viewOrder = ActivityMain.getLastViewOrder();
                    long new_id = controller.insertTalkBackButton(button_io, null);

                    // If the insert fails (id not above 0), nothing is added to the panel, but the
                    // dialog still closes below.
                    if (new_id > 0) {
                        button_io.ID = (int) new_id;
                        CustomView_talkbackButton result_view = new CustomView_talkbackButton(ActivityMain.appContext, button_io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), result_view);
                        // Inserting shifts the panel's widget order, so the order of all widgets
                        // is saved again.
                        ActivityMain.savePanelWidgetsViewOrder(); // save view order to database

                    }

                } else {
                     //****************************************  update component
                   controller.updateTalkBackButton(button_io);

                   // Redraw the existing view so the saved settings show at once.
                   if(viewButton!=null)
                       viewButton.setSettings();
                }


                PublicVoids.hideKeyboard(context, ET_defaultText);
                dialogRef.dismiss();
                ActivityMain.isDialogShown = false;

            }
        };

        okImageView.setOnClickListener(okClickListener);



        // Cancelling (back key) must also release the single-dialog flag.
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        };
        dialogRef.setOnCancelListener(onCancelListener);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view_yes) {
                        dialog_yes_no.dismiss();
                        dialogRef.dismiss();
                        ActivityMain.isDialogShown = false;
                        // The component is removed only after the user confirms. The removal
                        // itself is left to the view's onDelete.
                        if(viewButton!=null)
                        viewButton.onDelete();
                    }
                });

                // if button is "no", the dialog is closed
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view_no) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        // Tab index 0 and 1 in selectTab refer to these list positions, so views and labels must
        // stay in the same order.
        final ArrayList<View> tabList= new ArrayList<>();
        tabList.add(tab1ScrollView);
        tabList.add(tab2Layout);
        final ArrayList<TextView> textTabList= new ArrayList<>();
        textTabList.add(tab1TextView);
        textTabList.add(tab2TextView);

        tab1TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(0,tabList,textTabList);
            }});
        tab2TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(1,tabList,textTabList);
            }});
        tab1TextView.setOnTouchListener(PublicVoids.textViewTouchListener);
        tab2TextView.setOnTouchListener(PublicVoids.textViewTouchListener);
        serverTextView.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView)dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialogRef.dismiss();
            }
        });
        dialogRef.show();

    }

    /**
     * Builds and runs the settings dialog for a button-group widget. Passing null creates a new
     * group on the active panel. Passing a view edits that view's own io object in place.
     */
    public void showDialogButtonGroup(final CustomView_buttonGroup viewButton)
    {
        // On Android 6.0 and above a missing storage permission only triggers a request. The
        // dialog still opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  // for ver 6.0 and above
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        // Only one settings dialog may be open at a time. Every path that closes this dialog (OK,
        // back, cancel, confirmed delete) resets the flag to false.
        if(ActivityMain.isDialogShown)
        {   PublicVoids.showToast(context,"Please wait....");return;}
        ActivityMain.isDialogShown = true;
        ClassComponentButtonGroup io = new ClassComponentButtonGroup();
        io.panelID = ActivityMain.getActivePanelID();
        // A new widget starts at the panels' current scroll offset, so it appears in the visible
        // area.
        io.y = ActivityMain.SV_panels.getScrollY();
        // For an edit, the panelID and y set above are discarded along with the fresh object.
        if (viewButton != null) io = viewButton.io;
        int order = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_button_group);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_space = (EditText) dialog.findViewById(R.id.ET_space);
        final TextView TV_action = (TextView) dialog.findViewById(R.id.TV_action);
        final TextView TV_orientationType = (TextView) dialog.findViewById(R.id.TV_orientationType);
        final TextView TV_width_height = (TextView) dialog.findViewById(R.id.TV_width_height);
        final RelativeLayout RL_pin = (RelativeLayout) dialog.findViewById(R.id.RL_pin);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final ListView LV_buttonsList = (ListView) dialog.findViewById(R.id.LV_buttonsList);
        final ImageView IV_add_button = (ImageView) dialog.findViewById(R.id.IV_add_button);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        final int viewOrderHolder = order;
        final ScrollView sv_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        RelativeLayout sv_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        ScrollView sv_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");
        ET_sizeY.setText(io.sizeY + "");
        ET_space.setText(ActivityMain.doubleToString(io.buttonSpace));
        final ArrayList<ClassButtonGroupActionItem> tempButtonsList = controller.getAllButtonGroupItems(io.buttonsIDList);

        // An ID of -1 marks a widget not yet stored. It cannot be deleted, and it is seeded with
        // two items whose valueON is 1 and 2.
        if (io.ID == -1)
        {

            IV_delete.setVisibility(View.INVISIBLE);
            ClassButtonGroupActionItem d1 = new ClassButtonGroupActionItem();
            d1.useDifferentImageSet = 1;
            d1.imagesDefaultID = -100;
            d1.valueON = 1;
            tempButtonsList.add(d1);
            ClassButtonGroupActionItem d2 = new ClassButtonGroupActionItem();
            d2.useDifferentImageSet = 0;
            d2.imagesDefaultID = -100;
            d2.valueON = 2;
            tempButtonsList.add(d2);
        }
        final ListAdapterButtonGroupItem buttonsAdapter = new ListAdapterButtonGroupItem(context, tempButtonsList);
        for (int j=0; j < tempButtonsList.size(); j++)
        {
            ClassButtonGroupActionItem b = tempButtonsList.get(j);
        }

        ArrayList<String> actions = new ArrayList<>();
        actions.add(res.getString(R.string.button_group_output_type0));
        actions.add(res.getString(R.string.button_group_output_type1));

        final ClassSelectorText ActionSelector = new ClassSelectorText(context, io.serverType, TV_action, actions, 0,
                new ClassSelectorText.TextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int index)
                    {
                        // Index 0 uses one pin for the whole group and hides the per-item pin
                        // settings. Index 1 hides the group pin row and lets each item carry its
                        // own pin.
                        if (index == 0)
                        {
                            RL_pin.setVisibility(View.VISIBLE);
                            buttonsAdapter.showPinSettings = false;
                            LV_buttonsList.invalidateViews();
                        }
                        else
                        {
                            RL_pin.setVisibility(View.GONE);
                            buttonsAdapter.showPinSettings = true;
                            LV_buttonsList.invalidateViews();
                        }
                    }
                });

        ArrayList<String> orientations = new ArrayList<>();
        orientations.add(res.getString(R.string.io_settings_vertical));
        orientations.add(res.getString(R.string.io_settings_horizontal));
        final ClassSelectorText TypeSelector = new ClassSelectorText(context, io.type, TV_orientationType, orientations, 0,null);

        final ClassSelectorPinCloud pinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        pinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000L));
        ImageView IV_help = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_help.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v)
                                       {
                                           PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
                                       }
                                   }
        );

        LV_buttonsList.setAdapter(buttonsAdapter);
        LV_buttonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                      final ClassButtonGroupActionItem itemSettings = (ClassButtonGroupActionItem) LV_buttonsList.getItemAtPosition(position);
                                                      // True only when the list holds three or more items.
                                                      boolean isEditMode = tempButtonsList.size() >= 3;
                                                      // The item dialog shows its action settings only
                                                      // when each item has its own pin (action index 1).
                                                      final boolean showActionSettings = ActionSelector.index == 1;
                                                      final ClassSelectorButtonGroupItem dialog = new ClassSelectorButtonGroupItem(context, controller, position, itemSettings, showActionSettings, isEditMode,
                                                              new ClassSelectorButtonGroupItem.callbackInterface() {
                                                                  @Override
                                                                  public void onClose(int itemPosition, ClassButtonGroupActionItem itemSettings1)
                                                                  {
                                                                      // A returned position of -1 removes the clicked
                                                                      // item. The captured position is used for both the
                                                                      // remove and the replace, not the returned one.
                                                                      if (itemPosition == -1)
                                                                          tempButtonsList.remove(position);
                                                                      else
                                                                          tempButtonsList.set(position, itemSettings1);
                                                                      buttonsAdapter.notifyDataSetChanged();
                                                                  }
                                                              });
                                                  }
                                              }
        );
        IV_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final boolean showActionSettings = ActionSelector.index == 1;
                // The new item is offered the next free position, and it is appended only when the
                // item dialog reports back.
                final ClassSelectorButtonGroupItem dialog = new ClassSelectorButtonGroupItem(context, controller, tempButtonsList.size(), new ClassButtonGroupActionItem(), showActionSettings, false,
                        new ClassSelectorButtonGroupItem.callbackInterface() {
                            @Override
                            public void onClose(int itemPosition, ClassButtonGroupActionItem itemSettings1)
                            {
                                tempButtonsList.add(itemSettings1);
                                buttonsAdapter.notifyDataSetChanged();
                            }
                        });

            }
        });

        final ClassSelectorPinCloud pinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        // The disable pin is set up the same way as the main pin but always has unit and function
        // 0. Its register format is not read back on OK.
        pinSelectorDisable.setServerPin(io.disableServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled, 0, 0, 0);
        pinSelectorDisable.clearState = true;

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        // Runs after the adapter and RL_pin exist, because the onSelect callback above uses both.
        ActionSelector.select(io.serverType);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // For an edit this is replaced by viewButton.io, so the fields below are written
                // straight onto the live view's object.
                ClassComponentButtonGroup io = new ClassComponentButtonGroup();
                io.panelID = ActivityMain.getActivePanelID();
                if (viewButton != null)
                    io = viewButton.io;

                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                // An unreadable width falls back to 200. Anything under 10 is raised to 10. The
                // height is always stored as 0.
                if (sizeX < 10) sizeX = 10;
                io.sizeX = sizeX;
                io.sizeY = 0;

                // X is kept between 0 and the panel width minus 10dp. The upper clamp runs first,
                // so a panel narrower than 10dp ends with X = 0. Y is only kept non-negative.
                double space = PublicVoids.dpToPx(10);
                double X = PublicVoids.getDoubleFromEditText(ET_x, 0f);
                double Y = PublicVoids.getDoubleFromEditText(ET_y, 0f);
                double maxX = ActivityMain.getPanelWidth() - space;
                if(X>maxX)X=maxX;
                if(Y<0f)Y=0f;
                if(X<0f)X=0f;
                io.x = X;
                io.y = Y;
                io.buttonSpace = PublicVoids.getDoubleFromEditText(ET_space, 0.1d);
                io.serverType = ActionSelector.index;
                io.pin = pinSelector.pin;
                io.pinMode = pinSelector.pinMode;
                io.serverID = pinSelector.serverID;
                io.registerFormat = pinSelector.registerFormat;
                io.unitID = pinSelector.unitIndex;
                io.functionID = pinSelector.functionID;

                io.disabledPin = pinSelectorDisable.pin;
                io.disabledPinMode = pinSelectorDisable.pinMode;
                io.disableServerID = pinSelectorDisable.serverID;
                // Empty or unreadable fields fall back to 1 for the disabled state and 2 for the
                // hidden state.
                io.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1f);
                io.disabledState_hidden= PublicVoids.getDoubleFromEditText(ET_disabledState1, 2f);
                // The field is in seconds and is stored in milliseconds. For example, 2.5 becomes
                // 2500, and an empty field gives 0.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0f) * 1000);
                io.type = TypeSelector.index;

                ArrayList<Integer> buttonsList = new ArrayList<>();
                // Items with an ID below 1 are new and get their database ID from the insert.
                // Others are updated. The saved ID list follows the on-screen order.
                for (int i=0; i < tempButtonsList.size(); i++)
                {
                    ClassButtonGroupActionItem bItem = tempButtonsList.get(i);
                    if (bItem.ID < 1)
                        bItem.ID = (int) controller.insertButtonGroupItem(bItem);
                    else controller.updateButtonGroupItem(bItem);
                    buttonsList.add(bItem.ID);
                }

                io.buttonsIDList = buttonsList;
                // Keeps the view order of an edited widget. A new widget gets the last view order
                // instead, just below.
                io.viewOrder = viewOrderHolder;
                if(viewButton==null)
                {
                    // Only new widgets are checked. When unavailable, the method returns before
                    // the group is stored, and the dialog stays open with the flag still set.
                    if(!ActivityMain.isWidgetAvailable(38000))
                    {
                        ClassSelectorShowProVersionIntro proVersionIntro = new ClassSelectorShowProVersionIntro(context, 0, 38000, null);
                        return;
                    }
                }
                if (io.ID == -1)
                {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long ID = controller.insertButtonGroup(io);
                    // The view is added to the panel only after a successful insert. If the insert
                    // fails, the dialog still closes with nothing added.
                    if (ID > 0)
                    {
                        io.ID = (int) ID;
                        CustomView_buttonGroup buttonView = new CustomView_buttonGroup(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), buttonView);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else
                {
                    controller.updateButtonGroup(io);
                    if (viewButton != null)
                        viewButton.setSettings();
                }

                // The keyboard is hidden before the dialog is dismissed, while the edit text is
                // still attached.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no;
                dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // The confirmation closes both dialogs. onDelete runs only for an existing
                        // view, because the delete icon is hidden for new widgets.
                        dialog.dismiss();
                        ActivityMain.isDialogShown = false;
                        if (viewButton != null)
                            viewButton.onDelete();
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


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        // Back-key cancel must also clear the flag. Touches outside the dialog do not cancel it
        // (setCanceledOnTouchOutside is false).
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        // The order of tabs and textTabs must match, since selectTab indexes both lists with the
        // same value.
        final ArrayList<View> tabs = new ArrayList<>();
        tabs.add(sv_tab1);
        tabs.add(sv_tab2);
        tabs.add(sv_tab3);

        final ArrayList<TextView> textTabs = new ArrayList<>();
        textTabs.add(TV_tab1);
        textTabs.add(TV_tab2);
        textTabs.add(TV_tab3);

        TV_tab1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                selectTab(0, tabs, textTabs);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                selectTab(1, tabs, textTabs);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                selectTab(2, tabs, textTabs);
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        dialog.show();
    }//end dialog button settings

    /**
     * Opens the rotary switch settings dialog. A null viewBase means a new widget on the active
     * panel, placed at the current scroll offset. Otherwise the widget's own io object is edited.
     * Field values are copied back only in the OK handler.
     */
    public void showDialogRotarySwitchSetting(final CustomView_base viewBase) {
        ClassComponentRotarySwitch ccrs;
        if (viewBase == null) {//is new element
            ccrs = new ClassComponentRotarySwitch();
            ccrs.panelID = ActivityMain.getActivePanelID();
            ccrs.y = ActivityMain.SV_panels.getScrollY();
        } else ccrs = ((CustomView_rotarySwitch) viewBase).io;

        // These are captured now because for a new widget the OK handler starts from a fresh
        // ClassComponentRotarySwitch and must carry them over.
        final int viewOrder = ccrs.viewOrder;
        final int panelID = ccrs.panelID;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_rotary_switch);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_pin, TV_pinIntro, TV_server, TV_pinDisable, TV_pinDisableIntro, TV_serverDisable;
        TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TV_pinDisableIntro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        EditText ET_x, ET_y, ET_sizeX, ET_sizeY, ET_buttonDX, ET_routeX, ET_routeY, ET_angle, ET_startAngle, ET_disabledState0, ET_disabledState1;
        ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        ET_y = (EditText) dialog.findViewById(R.id.ET_y);

        ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        ET_buttonDX = (EditText) dialog.findViewById(R.id.ET_buttonDX);
        ET_routeX = (EditText) dialog.findViewById(R.id.ET_routeX);
        ET_routeY = (EditText) dialog.findViewById(R.id.ET_routeY);
        ET_angle = (EditText) dialog.findViewById(R.id.ET_angle);
        ET_startAngle = (EditText) dialog.findViewById(R.id.ET_startAngle);
        ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final ImageView IV_imageBackground, IV_imageButton;
        IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        IV_imageButton = (ImageView) dialog.findViewById(R.id.IV_imageButton);

        RelativeLayout RL_hide1 = (RelativeLayout) dialog.findViewById(R.id.RL_hide1);


        EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds and shown in seconds. OK multiplies it back,
        // so 2.5 entered is stored as 2500.
        ET_refreshTime.setText(ActivityMain.doubleToString(ccrs.refreshTime / 1000));

        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        ImageView IV_OK, IV_del;
        IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a widget that has not been stored yet, so there is nothing to delete.
        if (ccrs.ID == -1) IV_del.setVisibility(View.INVISIBLE);


        ET_sizeY.setText("");

        //MODBUS connection pin selection
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pinIntro, null);
        // The main pin is set up in write function mode. The disable pin below is set up with
        // different fixed arguments.
        modbuspinSelector.setServerPin(ccrs.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, ccrs.pinMode, ccrs.pin, 0, ccrs.registerFormat, ccrs.unitID, ccrs.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisableIntro, null);
        modbuspinSelectorDisable.setServerPin(ccrs.disableServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, ccrs.disabledPinMode, ccrs.disabledPin, 2, ccrs.registerFormatDisabled, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;


        //Disable state
        ET_disabledState0.setText(ActivityMain.doubleToString(ccrs.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(ccrs.disabledState_hidden));


        ET_x.setText(ActivityMain.doubleToString(ccrs.x));
        ET_y.setText(ActivityMain.doubleToString(ccrs.y));
        ET_sizeX.setText("" + ccrs.sizeX);
        ET_sizeY.setText("");
        ET_routeX.setText(ActivityMain.doubleToString(ccrs.centerX));
        ET_routeY.setText(ActivityMain.doubleToString(ccrs.centerY));
        ET_buttonDX.setText(ActivityMain.doubleToString(ccrs.buttonDimension));
        ET_angle.setText(ActivityMain.doubleToString(ccrs.instumentAngle));
        ET_startAngle.setText(ActivityMain.doubleToString(ccrs.startAngle));

        //Background image
        final ClassSelectorImageWithLoadder selectorBackground = new ClassSelectorImageWithLoadder(context, ccrs.imagesDefaultID, ccrs.backgroundBmp, IV_imageBackground, ClassImages.getRotaryButtonBackground, null);
        //needle image
        final ClassSelectorImageWithLoadder selectorNeedle = new ClassSelectorImageWithLoadder(context, ccrs.imagesDeedleDefaultID, ccrs.buttonBmp, IV_imageButton, ClassImages.rotaryButton, null);

        //-----Action part---------
        final TextView TV_action = (TextView) dialog.findViewById(R.id.TV_action);
        final ListView LV_buttonsList = (ListView) dialog.findViewById(R.id.LV_buttonsList);
        ImageView IV_add_button = (ImageView) dialog.findViewById(R.id.IV_add_button);
        RelativeLayout RL_pin = (RelativeLayout) dialog.findViewById(R.id.RL_pin);

        final ClassDatabase controller = this.controller;
        // Items are loaded in buttonsIDList order and then edited only in memory. They are written
        // back only when OK is pressed.
        ArrayList<ClassRotarySwitchItem> allRoterySwitchItems = controller.getAllRoterySwitchItems(ccrs.buttonsIDList);

        //------a new element gets 2 default rows---------------
        if (ccrs.ID == -1) {
            IV_del.setVisibility(View.INVISIBLE);
            ClassRotarySwitchItem item0 = new ClassRotarySwitchItem();
            item0.valueON = 1;
            allRoterySwitchItems.add(item0);
            ClassRotarySwitchItem item1 = new ClassRotarySwitchItem();
            item1.valueON = 2;
            allRoterySwitchItems.add(item1);
        }


        final ListAdapterRotarySwitchItem buttonsAdapter = new ListAdapterRotarySwitchItem(context, allRoterySwitchItems);
        for (int i = 0; i < allRoterySwitchItems.size(); i++) {
            ClassRotarySwitchItem item = allRoterySwitchItems.get(i);
        }


        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.button_group_output_type0));
        typeList.add(res.getString(R.string.button_group_output_type1));

        // Index 0 uses the widget's single pin, with RL_pin shown. Index 1 hides RL_pin and lets
        // each item carry its own pin settings. The order of typeList must match these indexes and
        // the stored serverType.
        final ClassSelectorText actionTypeSelector = new ClassSelectorText(context, ccrs.serverType, TV_action, typeList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

                if(index==0){
                    RL_pin.setVisibility(View.VISIBLE);
                    buttonsAdapter.showPinSettings =false;
                    LV_buttonsList.invalidateViews();
                }else {
                    RL_pin.setVisibility(View.GONE);
                    buttonsAdapter.showPinSettings =true;
                    LV_buttonsList.invalidateViews();
                }
            }
        }
        );

        actionTypeSelector.select(ccrs.serverType);

        LV_buttonsList.setAdapter(buttonsAdapter);
        // tempList is the same list the adapter shows. Changing it and then calling
        // notifyDataSetChanged updates the rows.
        final ArrayList<ClassRotarySwitchItem>tempList=allRoterySwitchItems;
        LV_buttonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, final int position, long l) {
                ClassRotarySwitchItem item = (ClassRotarySwitchItem) LV_buttonsList.getItemAtPosition(position);
                boolean canDeleteItem= false;
                // A row can be deleted only when three or more exist, so a switch always keeps at
                // least two positions.
                if(tempList.size()>=3)canDeleteItem=true;
                boolean isOneWireItem = false;
                if(actionTypeSelector.index==1)isOneWireItem=true;
                ClassSelectorRotarySwitchItem classSelectorRotarySwitchItem = new ClassSelectorRotarySwitchItem(context, controller,position, item,isOneWireItem ,canDeleteItem,new ClassSelectorRotarySwitchItem.callbackInterface() {
                    @Override
                    public void onClose(int deletePosition, ClassRotarySwitchItem onewireItem) {
                        // A deletePosition of -1 from the item dialog removes the clicked row. Any
                        // other value replaces that row with the returned item.
                        if (deletePosition == -1) tempList.remove(position);
                        else tempList.set(position, onewireItem);
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOneWireItem = false;
                if(actionTypeSelector.index==1)isOneWireItem=true;
                // A new item gets the next position index and cannot be deleted from this dialog.
                // The callback always appends the result and ignores deletePosition.
                ClassSelectorRotarySwitchItem classSelectorRotarySwitchItem = new ClassSelectorRotarySwitchItem(context, controller,tempList.size(), new ClassRotarySwitchItem(),isOneWireItem,false, new ClassSelectorRotarySwitchItem.callbackInterface() {
                    @Override
                    public void onClose(int deletePosition, ClassRotarySwitchItem onewireItem) {

                        tempList.add(onewireItem);
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        //---------------------------------------------------------------------------------------------

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                ClassComponentRotarySwitch ccrs = new ClassComponentRotarySwitch();
                if (viewBase != null) ccrs = ((CustomView_rotarySwitch) viewBase).io;//getValue settings

                ccrs.panelID = panelID;

                // getScreen width
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;


                // sizeX is limited to the screen width, sizeY follows the background image ratio
                int enteredSizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (enteredSizeX < 10) enteredSizeX = 10;
                if (enteredSizeX > widthPixels) enteredSizeX = widthPixels;
                ccrs.sizeX = enteredSizeX;
                // Height follows the background image's aspect ratio. A 400x200 image with sizeX
                // 300 gives sizeY 150. With no image the widget is square.
                if (selectorBackground.image != null) {
                    float value = (float) selectorBackground.image.getWidth() / (float) selectorBackground.image.getHeight();
                    ccrs.sizeY = (int) (ccrs.sizeX / value);
                } else ccrs.sizeY = ccrs.sizeX;
                double panelW = ActivityMain.getPanelWidth();
                int margins = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // x is kept at least the 10 dp margin inside the panel width. Neither coordinate
                // may be negative. y has no upper limit.
                if (x > (panelW - margins)) x = (panelW - margins);
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                ccrs.x = x;
                ccrs.y = y;


                // The pivot values default to 0.5 and are capped at 1.
                double centerX = PublicVoids.getDoubleFromEditText(ET_routeX, 0.5);
                if (centerX > 1) centerX = 1;
                double centerY = PublicVoids.getDoubleFromEditText(ET_routeY, 0.5);
                if (centerY > 1) centerY = 1;

                // The button dimension defaults to 0.15 and never goes below 0.05.
                double buttonDX = PublicVoids.getDoubleFromEditText(ET_buttonDX, 0.15);
                if (buttonDX < 0.05) buttonDX = .05;

                // The sweep angle is limited to 10 to 360 and the start angle to -180 to 180. The
                // defaults 240 and -120 give a sweep from -120 to +120.
                double angle = PublicVoids.getDoubleFromEditText(ET_angle, 240);
                if (angle < 10) angle = 10;
                else if (angle > 360) angle = 360;

                double startAngle = PublicVoids.getDoubleFromEditText(ET_startAngle, -120);
                if (startAngle < -180) startAngle = -180;
                else if (startAngle > 180) startAngle = 180;
                ccrs.startAngle = startAngle;

                ccrs.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                ccrs.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);

                ccrs.serverID = modbuspinSelector.serverID;
                ccrs.pin = modbuspinSelector.pin;
                ccrs.pinMode = modbuspinSelector.pinMode;
                ccrs.registerFormat = modbuspinSelector.registerFormat;
                ccrs.unitID = modbuspinSelector.unitIndex;
                ccrs.functionID = modbuspinSelector.functionID;


                ccrs.centerX = centerX;
                ccrs.centerY = centerY;
                ccrs.buttonDimension = buttonDX;
                ccrs.instumentAngle = angle;


                ccrs.imagesDefaultID = selectorBackground.defautImageID;
                ccrs.backgroundBmp = selectorBackground.image;

                ccrs.imagesDeedleDefaultID = selectorNeedle.defautImageID;
                ccrs.buttonBmp = selectorNeedle.image;

                ccrs.disableServerID = modbuspinSelectorDisable.serverID;
                ccrs.disabledPinMode = modbuspinSelectorDisable.pinMode;
                ccrs.disabledPin = modbuspinSelectorDisable.pin;

                ccrs.viewOrder = viewOrder;
                ccrs.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);

                ccrs.serverType = actionTypeSelector.index;


                // store the switch items and keep their IDs
                ArrayList<Integer> allIds = new ArrayList<>();
                for (int i=0;i<tempList.size();i++){
                    ClassRotarySwitchItem item= tempList.get(i);
                    if(item.ID<1)item.ID=(int)controller.insertRotarySwitchItem(item);
                   else  controller.updateRoterySwitchItem(item);
                    allIds.add(item.ID);

                }
                ccrs.buttonsIDList=allIds;
                // A new switch needs widget 9001 to be available. Otherwise the intro is shown and
                // the dialog stays open. The switch items above have already been written by this
                // point.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(9001)) {
                    ClassSelectorShowProVersionIntro showProVersionIntro = new ClassSelectorShowProVersionIntro(context, 0, 9001, null);
                    return;
                }


                // A new widget goes to the end of the view order. It is added to the panel only
                // when the insert returns a positive ID.
                if (ccrs.ID == -1) {
                    ccrs.viewOrder = ActivityMain.getLastViewOrder();
                    long id = controller.insertRotarySwitch(ccrs);
                    if (id > 0) {
                        ccrs.ID = (int) id;
                        CustomView_rotarySwitch cvs = new CustomView_rotarySwitch(ActivityMain.appContext, ccrs);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), cvs);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // Here ccrs is the view's own io object, so setSettings applies the values
                    // just assigned.
                    controller.updateRotarySwitch(ccrs);
                    if (viewBase != null)
                        viewBase.setSettings();//apply to the widget;
                }

                PublicVoids.hideKeyboard(context, ET_buttonDX);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView TV_question = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_question.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs close before onDelete runs. Deleting is reachable only for
                        // stored widgets, because IV_del is hidden for new ones.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        isImagesDialogShown = false;
                        if (viewBase != null) viewBase.onDelete();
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


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                isImagesDialogShown = false;
            }
        });


        IV_imageBackground.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);


        // tabs views
        ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);


        TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        // tabList and textTabList are matched by index. selectTab uses the same index into both
        // lists.
        final ArrayList<View> tabList = new ArrayList<View>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);

        tabList.add(SV_tab3);


        final ArrayList<TextView> textTabList = new ArrayList<TextView>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0, tabList, textTabList);
            }
        });


        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, tabList, textTabList);
            }
        });


        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2, tabList, textTabList);
            }
        });

        ImageView ImageView_back;
        ImageView_back = (ImageView) dialog.findViewById(R.id.IV_back);
        ImageView_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the dialog without copying any edits into the widget.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    public void showDialogRgbSettings(final CustomView_base viewBase) {
        ClassComponentRGB io;
        if(viewBase==null) {
            // A new widget is only a template for the initial field values. The OK handler builds
            // its own object from the fields.
            io = new ClassComponentRGB();
            io.panelID = ActivityMain.getActivePanelID();
            // Defaults the Y field to the panel's current scroll offset, so a new widget starts in
            // the visible area.
            io.y= ActivityMain.SV_panels.getScrollY();
        }
        else
            io = ((CustomView_RGB)viewBase).io;

        // The OK handler fetches or creates the component again, so the current view order is kept
        // here and written back before saving.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_rgb);
        // Touching outside does not close the dialog, so edits are only lost through the back
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_modbus_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_modbus_pinMode = (TextView) dialog.findViewById(R.id.TV_pinMode);
        final TextView TV_modbus_pinRed = (TextView) dialog.findViewById(R.id.TV_pinRed);
        final TextView TV_modbus_pinGreen = (TextView) dialog.findViewById(R.id.TV_pinGreen);
        final TextView TV_modbus_pinBlue = (TextView) dialog.findViewById(R.id.TV_pinBlue);

        final RelativeLayout RL_modbus=(RelativeLayout) dialog.findViewById(R.id.RL_modbus);
        final TextView TV_modbus_unitID=(TextView) dialog.findViewById(R.id.TV_modbus_unitID);
        final TextView TV_modbus_registerFormat =(TextView) dialog.findViewById(R.id.TV_registerFormat);
        final TextView TV_modebus_function =(TextView) dialog.findViewById(R.id.TV_function);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final RelativeLayout RL_moveMode = (RelativeLayout) dialog.findViewById(R.id.RL_moveMode);
        final TextView TV_moveMode = (TextView) dialog.findViewById(R.id.TV_moveMode);

        final CheckBox CB_popup = (CheckBox) dialog.findViewById(R.id.CB_popup);
        final RelativeLayout RL_popupTitle = (RelativeLayout) dialog.findViewById(R.id.RL_popupTitle);
        final EditText ET_sliderWidth = (EditText) dialog.findViewById(R.id.ET_sliderWidth);
        final EditText ET_popupTile = (EditText) dialog.findViewById(R.id.ET_popupTile);

        final TextView  disabledState_server = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final TextView  disabledState_pin = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_disablePin_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final TextView colorServer = (TextView) dialog.findViewById(R.id.TV_colorServer);
        final TextView colorPin = (TextView) dialog.findViewById(R.id.TV_colorPin);
        TextView TV_colorPinIntro = (TextView) dialog.findViewById(R.id.TV_colorPinIntro);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // An ID of -1 marks a component not yet stored, so there is nothing to delete.
        if(io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorRGBPin RGBPinSelector = new ClassSelectorRGBPin(context,TV_modbus_server,TV_modbus_pinMode,TV_modbus_pinRed,TV_modbus_pinGreen,TV_modbus_pinBlue,TV_modbus_unitID,TV_modbus_registerFormat,TV_modebus_function,RL_modbus,controller,null);
        // The RGB pins are chosen with the selector in write-function mode.
        RGBPinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin_R,io.pin_G,io.pin_B,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // Refresh time is stored in milliseconds and shown in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
        ((ImageView)dialog.findViewById(R.id.IV_refreshHelp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));

        final ClassSelectorPinCloud disabledPinSelector = new ClassSelectorPinCloud(context,disabledState_server,disabledState_pin,controller,TV_disablePin_intro,null);
        disabledPinSelector.setServerPin(io.disabledServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
        disabledPinSelector.clearState=true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        final ClassSelectorPinCloud colorPinSelector =new ClassSelectorPinCloud(context,colorServer,colorPin,controller,TV_colorPinIntro,null);
        colorPinSelector.setServerPin(io.colorServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.colorPinMode,io.colorPin,2,0,0,0,0);
        colorPinSelector.clearState=true;

        ArrayList<String> list = new ArrayList<>();
        list.add(res.getString(R.string.rgb_type0));
        list.add(res.getString(R.string.rgb_type1));

        final ClassSelectorText typeSelector = new ClassSelectorText(context,io.type,TV_type,list,0,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // The move-mode row is shown for type 0, or for any type while the popup option is
                // checked.
                if(index==0) RL_moveMode.setVisibility(View.VISIBLE);
                else {
                    if(!CB_popup.isChecked()) RL_moveMode.setVisibility(View.GONE);
                }
            }
        });

        CB_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_popup.isChecked()) {
                    RL_moveMode.setVisibility(View.VISIBLE);
                    RL_popupTitle.setVisibility(View.VISIBLE);
                }else {
                    RL_popupTitle.setVisibility(View.GONE);
                    // Unchecking the popup hides the move-mode row only for type 1, because type 0
                    // always shows it.
                    if(typeSelector.index==1) RL_moveMode.setVisibility(View.GONE);
                }
            }
        });
        if(!CB_popup.isChecked()){
            if(typeSelector.index!=1) RL_moveMode.setVisibility(View.GONE);
            else RL_moveMode.setVisibility(View.VISIBLE);
        }else RL_moveMode.setVisibility(View.VISIBLE);
        CB_popup.setChecked(io.showPopUp==1);
        ET_popupTile.setText(io.popUpTitle);
        ET_sliderWidth.setText(ActivityMain.doubleToString(io.sliderWidth));
        typeSelector.select(io.type);

        ArrayList<String> list1 = new ArrayList<>();
        list1.add(res.getString(R.string.moving_mode_1));
        list1.add(res.getString(R.string.moving_mode_2));
        final ClassSelectorText moveModeSelector = new ClassSelectorText(context,io.sendImmediatelly,TV_moveMode,list1,0,null);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentRGB io;
                if(viewBase==null) {
                    io = new ClassComponentRGB();
                    io.panelID = ActivityMain.getActivePanelID();

                }
                else io = ((CustomView_RGB)viewBase).io;
                // Restores the view order captured when the dialog opened.
                io.viewOrder=viewOrderHolder;

                // X is clamped so that at least 10dp of the widget stays inside the panel width. Y
                // only has a lower bound.
                int sizeOffset=PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (x > ActivityMain.getPanelWidth() - sizeOffset) x = ActivityMain.getPanelWidth() - sizeOffset;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                io.x = x;
                io.y = y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int maxWidth = metrics.widthPixels;
                // Width defaults to 200 when the field cannot be parsed. It is then clamped to 20
                // to the screen width in pixels, so 10 becomes 20 and 5000 on a 1080px screen
                // becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > maxWidth) sizeX = maxWidth;
                io.sizeX = sizeX;
                io.sizeY = 0;

                io.serverID=RGBPinSelector.serverID;
                io.pin_R=RGBPinSelector.pinR;
                io.pin_G=RGBPinSelector.pinG;
                io.pin_B=RGBPinSelector.pinB;
                io.pinMode=RGBPinSelector.pinMode;
                io.registerFormat=RGBPinSelector.registerFormat;
                io.unitID=RGBPinSelector.unitIndex;
                io.functionID= RGBPinSelector.functionID;

                // Converts seconds back to milliseconds, for example 0.5 becomes 500 and 2 becomes
                // 2000.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);
                // A zero multiplier is stored as 1, the same value used when the field is empty or
                // invalid.
                if(io.multiplier ==0) io.multiplier=1;

                io.type= typeSelector.index;
                io.sendImmediatelly = moveModeSelector.index;
                io.showPopUp=0;
                if(CB_popup.isChecked()) io.showPopUp=1;
                io.popUpTitle = ET_popupTile.getText().toString();
                io.disabledPin=disabledPinSelector.pin;
                io.disabledPinMode=disabledPinSelector.pinMode;
                io.disabledServerID=disabledPinSelector.serverID;
                // If these fields cannot be parsed, they fall back to state values 1 and 2.
                io.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                io.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                io.colorPin=colorPinSelector.pin;
                io.colorPinMode=colorPinSelector.pinMode;
                io.colorServerID=colorPinSelector.serverID;

                // Slider width defaults to 0.06 and is capped at 0.15. There is no lower bound.
                io.sliderWidth=PublicVoids.getDoubleFromEditText(ET_sliderWidth,0.06);
                if(io.sliderWidth>0.15) io.sliderWidth=0.15;

                // The availability check applies only to new widgets. When it fails, nothing is
                // stored and the dialog stays open.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(49000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 49000, null);
                    return;
                }
                // View order is set before the insert so the stored record carries it. The
                // returned row ID is narrowed to int and marks the component as stored.
                if (io.ID == -1) {
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    io.ID = (int) controller.insertRgb(io);
                    CustomView_RGB widget = new CustomView_RGB(ActivityMain.appContext, io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), widget);
                    // Saves the view order of every widget on the panel now that the new one has
                    // been added.
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    // An existing widget is updated in the database first, then its view reloads
                    // its settings.
                    controller.updateRgb(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView yesBtn = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noBtn = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before removal. The delete button is hidden for
                        // unsaved widgets, so viewBase is normally set when this runs.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) {
                            viewBase.onDelete();
                        }
                    }
                });

                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        // The two tab lists must stay index-aligned: entry i in the content list belongs to tab
        // label i.
        final ArrayList<View> tab_arrayView = new ArrayList<>();
        tab_arrayView.add(SV_tab1);
        tab_arrayView.add(SV_tab2);
        final ArrayList<TextView> tab_arrayTV = new ArrayList<>();
        tab_arrayTV.add(TV_tab1);
        tab_arrayTV.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tab_arrayView, tab_arrayTV);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tab_arrayView, tab_arrayTV);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back button clears this flag before closing the dialog.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // ---- widgets9: Class_IO_settings.6.java ----
    /**
     * Builds and shows the settings dialog for a value display widget. A null viewBase creates a
     * new item; otherwise the widget's own io object is edited in place. type is written only onto
     * new items, and 3000 opens a reduced form.
     */
    public void showDialogValueDisplaySetting(final CustomView_base viewBase, final int type) {
        ClassComponentValueDisplay dataItem;
        // A new item starts at the current panel scroll offset so it opens in the visible area.
        if (viewBase==null ) {  // if it is first call for creating button add a new data item
            dataItem = new ClassComponentValueDisplay();
            dataItem.panelID = ActivityMain.getActivePanelID();
            dataItem.y = ActivityMain.SV_panels.getScrollY();
        }  else { // if it is called for editing button use the button's data item
            dataItem  = ((CustomView_valueDisplay)viewBase).io;
        }
        // Taken before any edits and written back on OK. A new item (ID -1) later replaces it with
        // the panel's last view order.
        final int viewOrderHolder = dataItem.viewOrder;
        final Dialog dialog_settings_io = new Dialog(context);
        dialog_settings_io.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_settings_io.setContentView(R.layout.dialog_settings_value_display);
            // Touching outside does not close the dialog, so edits are lost only through Back.
            dialog_settings_io.setCanceledOnTouchOutside(false);
            dialog_settings_io.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final EditText ET_x =  dialog_settings_io.findViewById(R.id.ET_x);
            final EditText ET_y =  dialog_settings_io.findViewById(R.id.ET_y);
            final EditText ET_sizeX =  dialog_settings_io.findViewById(R.id.ET_sizeX);
            final EditText ET_sizeY =  dialog_settings_io.findViewById(R.id.ET_sizeY);
            final TextView TV_pin =  dialog_settings_io.findViewById(R.id.TV_pin);
            final TextView TV_pin_intro =  dialog_settings_io.findViewById(R.id.TV_pin_intro);
            final TextView TV_server =  dialog_settings_io.findViewById(R.id.TV_server);
            final EditText ET_refreshTime =  dialog_settings_io.findViewById(R.id.ET_refreshTime);
            final RelativeLayout RL_textPosition =  dialog_settings_io.findViewById(R.id.RL_textPosition);
            final TextView TV_textColor =  dialog_settings_io.findViewById(R.id.TV_textColor);
            final TextView TV_align =  dialog_settings_io.findViewById(R.id.TV_align);
            final EditText ET_fontHeight =  dialog_settings_io.findViewById(R.id.ET_fontSize);
            final EditText ET_textX =  dialog_settings_io.findViewById(R.id.ET_textX);
            final EditText ET_textY =  dialog_settings_io.findViewById(R.id.ET_textY);
            final TextView TV_font =  dialog_settings_io.findViewById(R.id.TV_font);
            final TextView TV_fontStyle =  dialog_settings_io.findViewById(R.id.TV_fontStyle);
            final RelativeLayout RL_background =  dialog_settings_io.findViewById(R.id.RL_background);
            final TextView TV_backgroundColor =  dialog_settings_io.findViewById(R.id.TV_backgroundColor);
            final TextView TV_borderColor =  dialog_settings_io.findViewById(R.id.TV_borderColor);
            final EditText ET_roundCorners =  dialog_settings_io.findViewById(R.id.ET_roundCorners);
            final EditText ET_border =  dialog_settings_io.findViewById(R.id.ET_border);
            final TextView TV_valueType =  dialog_settings_io.findViewById(R.id.TV_valueType);
            final RelativeLayout RL_typeNumber =  dialog_settings_io.findViewById(R.id.RL_typeNumber);
            final EditText ET_multiplier =  dialog_settings_io.findViewById(R.id.ET_multiplier);
            final EditText ET_startValue =  dialog_settings_io.findViewById(R.id.ET_startValue);
            final EditText ET_endValue =  dialog_settings_io.findViewById(R.id.ET_endValue);
            final EditText ET_symbol =  dialog_settings_io.findViewById(R.id.ET_symbol);
            final EditText ET_decimal =  dialog_settings_io.findViewById(R.id.ET_digits);
            final RelativeLayout RL_valueFormat1 =  dialog_settings_io.findViewById(R.id.RL_valueFormat1);
            final RelativeLayout RL_valueFormat2 =  dialog_settings_io.findViewById(R.id.RL_valueFormat2);
            final CheckBox CB_useValueFormat =  dialog_settings_io.findViewById(R.id.CB_useValueFormat);
            final EditText ET_valueFormat =  dialog_settings_io.findViewById(R.id.ET_valueFormat);
            final RelativeLayout RL_typeTime =  dialog_settings_io.findViewById(R.id.RL_typeTime);
            final TextView TV_dateFormat =  dialog_settings_io.findViewById(R.id.TV_dateValue_format);
            final EditText ET_dateFormat =  dialog_settings_io.findViewById(R.id.ET_dateFormat);
            final RelativeLayout RL_defaultText =  dialog_settings_io.findViewById(R.id.RL_defaultText);
            final EditText ET_defaultText =  dialog_settings_io.findViewById(R.id.ET_defaultText);
        final RelativeLayout RL_valueDate =  dialog_settings_io.findViewById(R.id.RL_valueDate);
            final TextView TV_dateValueformat =  dialog_settings_io.findViewById(R.id.TV_dateValue_format2);
            final TextView TV_action = dialog_settings_io.findViewById(R.id.TV_action);
            final RelativeLayout RL_actionExtra = dialog_settings_io.findViewById(R.id.RL_actionExtra);
            final TextView TV_longClickType = dialog_settings_io.findViewById(R.id.TV_clickType);
            final TextView TV_passwordLevel = dialog_settings_io.findViewById(R.id.TV_passwordLevel);
            final RelativeLayout RL_valueSettings = dialog_settings_io.findViewById(R.id.RL_valueSettings);
            final EditText ET_valueConstant = dialog_settings_io.findViewById(R.id.ET_value);
            final EditText ET_step = dialog_settings_io.findViewById(R.id.ET_step);
            final EditText ET_limitUp = dialog_settings_io.findViewById(R.id.ET_limitUp);
            final EditText ET_limitDown = dialog_settings_io.findViewById(R.id.ET_limitDown);
            final EditText ET_userValueDecimal = dialog_settings_io.findViewById(R.id.ET_decimal);
            final EditText ET_title = dialog_settings_io.findViewById(R.id.ET_title);
        final RelativeLayout RL_timeSettings = dialog_settings_io.findViewById(R.id.RL_timeSettings);
            final EditText ET_timeLimitUp = dialog_settings_io.findViewById(R.id.ET_timeLimitUp);
            final EditText ET_timeLimitDown = dialog_settings_io.findViewById(R.id.ET_timeLimitDown);
            final EditText ET_timeTitle = dialog_settings_io.findViewById(R.id.ET_timeTitle);
            final TextView TV_dateType = dialog_settings_io.findViewById(R.id.TV_date_type);
             final TextView TV_serverHidden =  dialog_settings_io.findViewById(R.id.TV_serverHidden);
            final TextView TV_pinHidden =  dialog_settings_io.findViewById(R.id.TV_pinHiddden);
            final TextView TV_pinHidden_intro =  dialog_settings_io.findViewById(R.id.TV_pinHidden_intro);
            final EditText ET_hiddenValue =  dialog_settings_io.findViewById(R.id.ET_hiddenState);
            final RelativeLayout RL_valueConverter =  dialog_settings_io.findViewById(R.id.RL_valueConverter);
            final EditText ET_constant =  dialog_settings_io.findViewById(R.id.ET_constant);

            // tabs
            final TextView TV_tab1 =  dialog_settings_io.findViewById(R.id.TV_tab1);
            final TextView TV_tab2 =  dialog_settings_io.findViewById(R.id.TV_tab2);
            final TextView TV_tab3 =  dialog_settings_io.findViewById(R.id.TV_tab3);
            final ImageView IV_OK =  dialog_settings_io.findViewById(R.id.IV_OK);
            final ImageView IV_del =  dialog_settings_io.findViewById(R.id.IV_del);
            // An item with ID -1 has nothing stored to delete.
            if (dataItem.ID==-1)  IV_del.setVisibility(View.INVISIBLE);
            final ListView LV_commandsList =  dialog_settings_io.findViewById(R.id.LV_commandsList);
        // A shallow copy. Adding or removing commands touches only this list until OK assigns it
        // to the item, but the ClassCommand objects inside are the same ones the item holds.
        final ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(dataItem.commandsList);
        // Type 3000 hides text position, background, tabs 2 and 3, value type choice and custom
        // format. The selectors behind them still supply their values on OK.
        if (type == 3000) {
            RL_textPosition.setVisibility(View.GONE);
            RL_background.setVisibility(View.GONE);
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_valueType.setEnabled(false);
            CB_useValueFormat.setVisibility(View.GONE);
            RL_valueFormat2.setVisibility(View.GONE);
        }
        ET_x.setText(ActivityMain.doubleToString(dataItem.x));
        ET_y.setText(ActivityMain.doubleToString(dataItem.y));
        ET_sizeX.setText(ActivityMain.doubleToString(dataItem.sizeX));
        ET_sizeY.setText(ActivityMain.doubleToString(dataItem.sizeY));
        // ================ PIN - MODBUS COMMAND  ==================================================
        final ClassSelectorPinCloud modbuspinSelector_ = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector_.setServerPin(dataItem.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, dataItem.pinMode,dataItem.pin, 0, dataItem.registerFormat,  dataItem.unitID,dataItem.functionID,  ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // Stored in milliseconds and shown in seconds. The OK handler multiplies by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(dataItem.refreshTime/1000l));
        ImageView IV_refreshHelp = dialog_settings_io.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });
        final ClassSelectorColor colorSelectorTextColor_ = new ClassSelectorColor(context, TV_textColor, dataItem.textColor);
        ArrayList<String> align_list= new ArrayList<>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        final ClassSelectorText alignSelector = new ClassSelectorText(context, dataItem.align, TV_align, align_list, ClassSelectorText.MODE_CHANGE_TEXT,null);
        ET_textX.setText(ActivityMain.doubleToString(dataItem.textX));
        ET_textY.setText(ActivityMain.doubleToString(dataItem.textY));
        ET_fontHeight.setText(ActivityMain.doubleToString(dataItem.textHeight));
        final ClassSelectorFont fontSelector = new ClassSelectorFont(context, dataItem.fontID, TV_font, null);
        ArrayList<String> fontList= new ArrayList<>();
        fontList.add("Normal");
        fontList.add("Bold");
        fontList.add("Italic");
        fontList.add("Bold Italic");
        ClassSelectorText selectorFontStyle= new ClassSelectorText(context, dataItem.textType, TV_fontStyle,fontList,0,null);

        final ClassSelectorColor colorSelectorBackground = new ClassSelectorColor(context, TV_backgroundColor, dataItem.backgroundColor);
        colorSelectorBackground.showClearColor = true;
        final ClassSelectorColor colorSelectorBorder = new ClassSelectorColor(context, TV_borderColor, dataItem.borderColor);
        ET_border.setText(Math.round(dataItem.borderSize)+"");
        ET_roundCorners.setText(ActivityMain.doubleToString(dataItem.borderCorner));
        ArrayList<String> valueType= new ArrayList<>();
        valueType.add(res.getString(R.string.terminal_text_type_1));
        valueType.add(res.getString(R.string.prog_timer_time));
        valueType.add(res.getString(R.string.terminal_default_text));
        valueType.add(res.getString(R.string.value_date));
        Log.e("ValueDisplay", "=======================type="+dataItem.type);
        // Index 0 is number, 1 time, 2 default text and 3 date. Each index shows only its own
        // section. The value converter is hidden only for default text.
        final ClassSelectorText valueTypeSelector_ = new ClassSelectorText(context, dataItem.type, TV_valueType, valueType, ClassSelectorText.MODE_CHANGE_TEXT,  new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0) RL_typeNumber.setVisibility(View.VISIBLE);
                else  RL_typeNumber.setVisibility(View.GONE);
                if (index == 1) RL_typeTime.setVisibility(View.VISIBLE);
                else  RL_typeTime.setVisibility(View.GONE);
                if (index == 2) RL_defaultText.setVisibility(View.VISIBLE);
                else  RL_defaultText.setVisibility(View.GONE);
                if (index == 3) RL_valueDate.setVisibility(View.VISIBLE);
                else  RL_valueDate.setVisibility(View.GONE);
                if ( index != 2){
                    RL_valueConverter.setVisibility(View.VISIBLE);
                } else {
                    RL_valueConverter.setVisibility(View.GONE);
                }
            }
        });
       // Applies the stored type to the selector once its callback is in place.
       valueTypeSelector_.select(dataItem.type);
        ET_constant.setText(ActivityMain.doubleToString(dataItem.constantValue));
        ET_multiplier.setText(ActivityMain.doubleToString(dataItem.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(dataItem.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(dataItem.endValue));
        ET_symbol.setText(dataItem.symbol);
        ET_decimal.setText(dataItem.decimal+"");

        CB_useValueFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( CB_useValueFormat.isChecked())  {
                    RL_valueFormat2.setVisibility(View.VISIBLE);
                    RL_valueFormat1.setVisibility(View.GONE);
                } else {
                    RL_valueFormat2.setVisibility(View.GONE);
                    RL_valueFormat1.setVisibility(View.VISIBLE);
                }
            }
        });
        // Checking the box from code does not call the OnClickListener, so the two format layouts
        // are switched here directly. When unchecked, the layout's own visibility is kept.
        if (dataItem.useValueCustomFormat==1) {
            CB_useValueFormat.setChecked(true);
            RL_valueFormat2.setVisibility(View.VISIBLE);
            RL_valueFormat1.setVisibility(View.GONE);
        } else {
            CB_useValueFormat.setChecked(false);
        }
        ET_valueFormat.setText(dataItem.valueCustomFormat);
        ArrayList<String> dateFormat= new ArrayList<>();
        for (int i = 0; i < ActivityMain.dateFormatSamples.length; i++) {dateFormat.add(ActivityMain.dateFormatSamples[i]);}
        final ClassSelectorText selectorDateFormat = new ClassSelectorText(context, dataItem.dateFormat, TV_dateFormat, dateFormat, ClassSelectorText.MODE_CHANGE_TEXT,null);

        ArrayList<String> valueDateType= new ArrayList<>();
        // Entries are the instrument date patterns in order, followed by "time ago". The index
        // saved in valueDateFormat follows this order.
        for (int i = 0; i < ActivityMain.instrumentDateFormat.length; i++) valueDateType.add(ActivityMain.instrumentDateFormat[i].toPattern());
        valueDateType.add(res.getString(R.string.time_ago));

        final ClassSelectorText selectorValueDate = new ClassSelectorText(context, dataItem.valueDateFormat, TV_dateValueformat, valueDateType,  ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index==10) {
                    ET_dateFormat.setEnabled(true);
                }
                else  {
                    ET_dateFormat.setEnabled(false);
                }

            }
        });
        ET_dateFormat.setText(dataItem.dateCustomFormat);
        ET_defaultText.setText(dataItem.defaultText);
        final ClassSelectorPinCloud modbusHiddenPinSelector = new ClassSelectorPinCloud(context,TV_serverHidden,TV_pinHidden,controller,TV_pinHidden_intro,null);
        modbusHiddenPinSelector.setServerPin(dataItem.hideServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,dataItem.hidePinMode,dataItem.hidePin,2,0,0,0,0);
        modbusHiddenPinSelector.clearState = true;
        ET_hiddenValue.setText(ActivityMain.doubleToString(dataItem.hideValue));

        final ListAdapterCommandsAnalog adapterCommandsDigital =new ListAdapterCommandsAnalog(context, commandsList);
        LV_commandsList.setAdapter(adapterCommandsDigital);//set the adapter
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                ClassCommand item = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context, controller, item, LV_commandsList);
            }
        });
        ImageView IV_addCommand = dialog_settings_io.findViewById(R.id.IV_add_command);
        IV_addCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogAnalogCommand(context, controller, new ClassCommand(0,0,0,0.0,0,0.0,0.0, 3, 0,0.0,0.0,0,0,100,0,0,0,"", 0), LV_commandsList);
            }
        });
        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);

            ArrayList<String> actionList= new ArrayList<>();
            actionList.add(res.getString(R.string.buttons_action_event_nothing));
            actionList.add(res.getString(R.string.io_settings_dialog_show_min_max));
            actionList.add(res.getString(R.string.buttons_action_event_show_dialog));
        actionList.add(res.getString(R.string.users_dialog_time_info));
        // Index 0 (nothing) hides all extra action settings. Index 2 shows the value input
        // settings and index 3 the time input settings. Index 1 shows only the common extras.
        final ClassSelectorText selectorAction = new ClassSelectorText(context, dataItem.action, TV_action, actionList, ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    if (index>0){
                        RL_actionExtra.setVisibility(View.VISIBLE);
                    } else {
                        RL_actionExtra.setVisibility(View.GONE);
                    }
                    if (index==2) {
                        RL_valueSettings.setVisibility(View.VISIBLE);
                        RL_timeSettings.setVisibility(View.GONE);
                    } else if (index==3) {
                        RL_valueSettings.setVisibility(View.GONE);
                        RL_timeSettings.setVisibility(View.VISIBLE);
                    } else{
                        RL_valueSettings.setVisibility(View.GONE);
                        RL_timeSettings.setVisibility(View.GONE);
                    }
                }
            });
       // Applies the stored action to the selector once its callback is in place.
       selectorAction.select(dataItem.action);
            ArrayList<String> longClickList= new ArrayList<>();
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_0));
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_1));
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_2));
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_3));
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_4));
            final ClassSelectorText selectorLongClickType = new ClassSelectorText(context, dataItem.clickType, TV_longClickType, longClickList, 0,null);
        final ArrayList<String> passwordLevelListSelector= new ArrayList<>();
        passwordLevelListSelector.add(res.getString(R.string.button_password_level_0));
        passwordLevelListSelector.add(res.getString(R.string.button_password_level_1));
        passwordLevelListSelector.add(res.getString(R.string.button_password_level_2));
        passwordLevelListSelector.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel = new ClassSelectorText(context, dataItem.passwordLevel, TV_passwordLevel, passwordLevelListSelector, 0,null);

        ET_step.setText(ActivityMain.doubleToString(dataItem.userValueStep));
        ET_limitUp.setText(ActivityMain.doubleToString(dataItem.userValueLimitUp));
        ET_limitDown.setText(ActivityMain.doubleToString(dataItem.userValueLimitDown));
        ET_title.setText(dataItem.userValueDialogIntro);
        ET_userValueDecimal.setText(dataItem.userValueDecimals+"");
        ET_timeLimitUp.setText(dataItem.userTimeLimitUp+"");
        ET_timeLimitDown.setText(dataItem.userTimeLimitDown+"");
        ET_timeTitle.setText(dataItem.userTimeDialogIntro);
        ArrayList<String> list_ = new ArrayList<>();
        list_.add(res.getString(R.string.date_picker_0));
        list_.add(res.getString(R.string.date_picker_1));
        list_.add(res.getString(R.string.date_picker_2));
        list_.add(res.getString(R.string.date_picker_3));
        final ClassSelectorText timeTypeSelector = new ClassSelectorText(context, dataItem.userTimeType, TV_dateType, list_, ClassSelectorText.MODE_CHANGE_TEXT,null);
        // ==============================   Ok button pressed ==================================================
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is resolved again on OK instead of reusing the one built at open. A
                    // new item therefore reads the active panel ID at save time, and the scroll
                    // based y from opening is replaced by the ET_y value.
                    ClassComponentValueDisplay dataItem;
                    if (viewBase!=null ) {  // if it is called for editing button use the button's data item
                        dataItem  = ((CustomView_valueDisplay)viewBase).io;
                    } else {  // if it is first call for creating button add a new data item
                        dataItem = new ClassComponentValueDisplay();
                        dataItem.panelID = ActivityMain.getActivePanelID();
                        dataItem.widgetType = type;
                    }
                    // Restores the order captured at open on whichever item object is being saved.
                    dataItem.viewOrder = viewOrderHolder;
                    int defaultSizeX = 200, defaultSizeY = 80;
                    int minSize = 20;

                    // x is kept within 0 to panel width minus 10 dp, so part of the widget stays
                    // on the panel. For example, a 1080 px panel at 3x density (30 px) gives maxX
                    // 1050. The lower bound is checked last, so a panel narrower than 10 dp still
                    // ends at x = 0. y only has a lower bound.
                    double x =PublicVoids.getDoubleFromEditText(ET_x,0);
                    double y =PublicVoids.getDoubleFromEditText(ET_y,0);
                    int deltaXpx = PublicVoids.dpToPx(10);
                    double maxX = (ActivityMain.getPanelWidth()-deltaXpx);
                    if (x > maxX) x = maxX;
                    if (y<0) y=0;
                    if (x<0) x = 0;
                    dataItem.x = x;
                    dataItem.y = y;
                // Width falls back to 200 and is kept between 20 px and the screen width. Height
                // falls back to 80 and only has the 20 px floor. ActivityMain.appContext must be
                // an Activity here, or the cast throws.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, defaultSizeX);
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    if (sizeX<minSize) sizeX = minSize;
                    else if (sizeX > screenWidth) sizeX = screenWidth;
                    int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, defaultSizeY);
                if (sizeY<minSize) sizeY = minSize;
                dataItem.sizeX = sizeX;
                dataItem.sizeY = sizeY;
                // =============== MODBUS COMMAND ==========================================================
                dataItem.serverID = modbuspinSelector_.serverID;
                dataItem.pin = modbuspinSelector_.pin;
                dataItem.pinMode = modbuspinSelector_.pinMode;
                dataItem.registerFormat = modbuspinSelector_.registerFormat;
                dataItem.unitID = modbuspinSelector_.unitIndex;
                dataItem.functionID = modbuspinSelector_.functionID;

                // The field is in seconds and is stored in milliseconds. For example, 2.5 becomes
                // 2500. The long cast drops any fraction of a millisecond.
                dataItem.refreshTime = (long)(1000l* PublicVoids.getDoubleFromEditText(ET_refreshTime, 0));
                // ============= TEXT SETTINGS  ==================================================
                dataItem.textColor= colorSelectorTextColor_.color;
                dataItem.align= alignSelector.index;
                // textX, textY and textHeight are fractions. Only the upper bound of 1 is
                // enforced. Empty or unreadable input falls back to 0.5, 0.5 and 0.7.
                double textX = PublicVoids.getDoubleFromEditText(ET_textX, 0.5);
                if (textX>1) textX=1;
                double textY = PublicVoids.getDoubleFromEditText(ET_textY, 0.5);
                if (textY>1) textY = 1;
                dataItem.textX = textX;
                dataItem.textY = textY;
                double textHeight = PublicVoids.getDoubleFromEditText(ET_fontHeight, 0.7);
                if  ( textHeight>1) textHeight=1;
                dataItem.textHeight =textHeight;
                dataItem.fontID= fontSelector.fontID;
                dataItem.textType= selectorFontStyle.index;
                dataItem.backgroundColor= colorSelectorBackground.color;
                dataItem.borderColor= colorSelectorBorder.color;
                // Border and corner fields are read as whole numbers on OK.
                dataItem.borderSize=  PublicVoids.getIntFromEditText(ET_border, 0);
                // Border width is capped at 30 and has no lower bound.
                if (dataItem.borderSize>30.0) dataItem.borderSize = 30.0;
                dataItem.borderCorner=PublicVoids.getIntFromEditText(ET_roundCorners,0);
                dataItem.type=valueTypeSelector_.index;
                double startValue =PublicVoids.getDoubleFromEditText(ET_startValue, 0);
                double endValue =PublicVoids.getDoubleFromEditText(ET_endValue, 0);
                int decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                dataItem.startValue = startValue;
                dataItem.endValue =endValue;
                dataItem.symbol = ET_symbol.getText().toString();
                dataItem.decimal = decimal;
                if (CB_useValueFormat.isChecked())  dataItem.useValueCustomFormat=1;
                else   dataItem.useValueCustomFormat=0;
                dataItem.valueCustomFormat = ET_valueFormat.getText().toString();
                dataItem.dateFormat= selectorDateFormat.index;
                dataItem.dateCustomFormat = ET_dateFormat.getText().toString();
                dataItem.defaultText = ET_defaultText.getText().toString();
                dataItem.valueDateFormat = selectorValueDate.index;
                // Commands added or removed in the dialog reach the item only here.
                dataItem.commandsList=commandsList;
                dataItem.action = selectorAction.index;
                dataItem.clickType = selectorLongClickType.index;
                dataItem.passwordLevel = selectorLevel.index;
                dataItem.userValueDialogIntro = ET_title.getText().toString().trim();
                dataItem.userValueLimitUp = PublicVoids.getDoubleFromEditText(ET_limitUp,0);
                dataItem.userValueLimitDown = PublicVoids.getDoubleFromEditText(ET_limitDown,0);
                dataItem.userValueStep = PublicVoids.getDoubleFromEditText(ET_step, 0);
                dataItem.userValueDecimals = PublicVoids.getIntFromEditText(ET_userValueDecimal,0);
                dataItem.userTimeLimitUp = PublicVoids.getIntFromEditText(ET_timeLimitUp, 0);
                dataItem.userTimeLimitDown = PublicVoids.getIntFromEditText(ET_timeLimitDown, 0);
                dataItem.userTimeDialogIntro = ET_timeTitle.getText().toString().trim();
                // The time step is always stored as 1 and has no field in this dialog.
                dataItem.userTimeStep =1;
                dataItem.userTimeType = timeTypeSelector.index;
                dataItem.constantValue = PublicVoids.getDoubleFromEditText(ET_constant,0);
                dataItem.hideServerID = modbusHiddenPinSelector.serverID;
                dataItem.hidePinMode = modbusHiddenPinSelector.pinMode;
                dataItem.hidePin  = modbusHiddenPinSelector.pin;
                dataItem.hideValue = PublicVoids.getDoubleFromEditText(ET_hiddenValue,0);
                // Falls back to 1, not 0 like the other numeric fields.
                dataItem.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier,1);

                // The widget availability check runs only for new items and only after every field
                // is copied. Returning here drops the fresh local item and leaves the dialog open,
                // so nothing is stored or added to the panel.
                if (viewBase==null && !ActivityMain.isWidgetAvailable(type)){
                    ClassSelectorShowProVersionIntro dialogPro =  new ClassSelectorShowProVersionIntro( context,0, type,null);
                    return;
                }

                // ID -1 marks an item not yet stored. It gets the last view order, its ID comes
                // from the insert, its view is added to the selected panel, and the panel order is
                // saved. A stored item is updated, and its view reloads its settings.
                if (dataItem.ID==-1)  {
                    dataItem.viewOrder = ActivityMain.getLastViewOrder();
                    dataItem.ID =(int) controller.insertValueDisplay(dataItem);
                    CustomView_valueDisplay viewAdded = new CustomView_valueDisplay(ActivityMain.appContext, dataItem);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), viewAdded);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    controller.updateValueDisplay(dataItem);
                    if (viewBase!=null) viewBase.setSettings();
                }
                // The keyboard is hidden through a view of this dialog before it is dismissed.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog_settings_io.dismiss();
            }
            });
            // ==============================   Del button pressed ==================================================
            IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting asks for confirmation in a second dialog. Only Yes closes the
                    // settings dialog.
                    final Dialog dialog_yes_no = new Dialog(context);
                    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                    ((TextView) dialog_yes_no.findViewById(R.id.body)).setText(context.getResources().getString(R.string.io_setting_delete_question));
                    TextView TV_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                    TextView TV_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                    TV_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both dialogs close before onDelete runs. With a null viewBase
                            // nothing is removed.
                            dialog_yes_no.dismiss();
                            dialog_settings_io.dismiss();
                            if (viewBase!=null) viewBase.onDelete();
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
        // The index passed to selectTab addresses both lists at once, so views and textTabs must
        // keep the same tab order.
        final ScrollView tab1 =  dialog_settings_io.findViewById(R.id.tab1);
            final ScrollView tab2 =  dialog_settings_io.findViewById(R.id.tab2);
            final RelativeLayout tab3 =  dialog_settings_io.findViewById(R.id.RL_tab3);
            final ArrayList<View> views = new ArrayList<>();
            views.add(tab1);
            views.add(tab2);
            views.add(tab3);
            final ArrayList<TextView> textTabs = new ArrayList<>();
            textTabs.add(TV_tab1);
            textTabs.add(TV_tab2);
            textTabs.add(TV_tab3);
            TV_tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {selectTab(0,views,textTabs); }
            });
            TV_tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { selectTab(1,views,textTabs);}
            });
            TV_tab3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {  selectTab(2, views,textTabs); }
            });
            TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
            final ImageView IV_back =  dialog_settings_io.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving. Fields typed into this dialog never reach the item.
                    ActivityMain.isDialogShown = false;
                    dialog_settings_io.dismiss();
                }
            });

        dialog_settings_io.show();

    }

    // ---- widgets9: Class_IO_settings.4.java ----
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
        cloudManager.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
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
                    unnamed.ImageSelectorAdapter adapter = new unnamed.ImageSelectorAdapter(context, bitmapList);
                    LV_list.setAdapter(adapter);
                    LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            dialogListSelector.dismiss();
                            // The list position is the index into analogInstruments and is stored
                            // as border. Any custom bitmap is dropped so the built-in image is the
                            // one used.
                            IV_imageBackground.setImageResource(ClassImages.analogInstruments[i]);
                            background_image.bmp = null;
                            border.value = i;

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
                    sizeX = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (sizeX < 20) sizeX = 20;

                try {
                    sizeY = Integer.parseInt(ET_sizeY.getText().toString());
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
                    startValue = Double.parseDouble(ET_start_value.getText().toString());
                } catch (NumberFormatException e) {
                }
                double endValue = 4;
                try {
                    endValue = Double.parseDouble(ET_end_value.getText().toString());
                } catch (NumberFormatException e) {
                }
                int DP_Decimal = 0;
                try {
                    DP_Decimal = Integer.parseInt(ET_decimal.getText().toString());
                } catch (NumberFormatException e) {
                }
                double scaleDivisionMin = 0d;
                try {
                    scaleDivisionMin = Double.parseDouble(ET_aa_scaleDivisions.getText().toString());
                } catch (NumberFormatException e) {
                }
                double scaleDivisionMiddle = 0d;
                try {
                    scaleDivisionMiddle = Double.parseDouble(ET_aa_MiddleScaleDivisions.getText().toString());
                } catch (NumberFormatException e) {
                }

                double scaleDivisionMax = 0d;
                try {
                    scaleDivisionMax = Double.parseDouble(ET_aa_scale_separator.getText().toString());
                } catch (NumberFormatException e) {
                }
                double scaleDivisionText = 0d;
                try {
                    scaleDivisionText = Double.parseDouble(ET_aa_scale_text.getText().toString());
                } catch (NumberFormatException e) {
                }
                int scaleDecimalText = 0;
                try {
                    scaleDecimalText = Integer.parseInt(ET_aa_scale_decimal_text.getText().toString());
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

                inputComponent.border = border.value;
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

    // ---- widgets9: Class_IO_settings.5.java ----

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
        pinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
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

    // ---- widgets9: Class_IO_settings.16.java ----
    /**
     * Shows the settings dialog of a slider. A null viewBase creates a new slider.
     */
    public void showDialogSliderSetting(final CustomView_base  viewBase)
    {
        // While the flag is set, further calls return at once. The posted runnable clears it after
        // 2000 ms.
        if (isImagesDialogShown) return;
        isImagesDialogShown=true;
        new Handler().postDelayed(resetDialogBlock, 2000);

        final String colorArray[];
        {
            // Color.parseColor throws on an entry it can't parse, so every item of R.array.colors
            // must be a valid color string. The default slider reads entries 4 and 6, so the array
            // needs at least seven items.
            String c[] = context.getResources().getStringArray(R.array.colors);
            ArrayList<Integer> colorListTmp = new ArrayList<>();
            for (int i = 0; i < c.length; i++)
                colorListTmp.add(Color.parseColor(c[i]));
            colorArray =c;
        }
        final ClassComponentSlider slider;
        if (viewBase==null) {
            double x1=0;
            // A new slider starts at the current vertical scroll position of the panels, so it
            // appears in the visible area.
            double y1=ActivityMain.SV_panels.getScrollY();
            int textSize=80;
            // ID -1 marks the slider as not stored yet. The delete button is hidden for it, and OK
            // inserts it instead of updating it.
            slider = new ClassComponentSlider(-1,0,0,0, ActivityMain.getActivePanelID(),1,x1, y1,textSize,400,0.12, Color.parseColor(colorArray[4]), Color.parseColor(colorArray[6]),0,255,0,null,"",-1,0,0,1,100,100,1,2,0,0,0,0,300,0,-1,0,0,0,-1,0,100);
        }else {slider=((CustomView_slider) viewBase).io;}
        // The view order is captured before editing and written back on OK. A new slider gets the
        // last view order instead.
        final int viewOrder=slider.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_slider);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_digits);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final EditText ET_routeWidth = (EditText) dialog.findViewById(R.id.ET_routeWidth);
        final TextView TV_routeWidth_info = (TextView) dialog.findViewById(R.id.TV_routeWidth_info);
        final TextView TV_routeColorBackground = (TextView) dialog.findViewById(R.id.TV_routeColorBackground);
        final TextView TV_routeColorActive = (TextView) dialog.findViewById(R.id.TV_routeColorActive);
        final TextView TV_moveMode = (TextView) dialog.findViewById(R.id.TV_moveMode);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final ImageView IV_imageButton = (ImageView) dialog.findViewById(R.id.IV_imageButton);
        final TextView TV_startValue_pin = (TextView) dialog.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin = (TextView) dialog.findViewById(R.id.TV_endValue_pin);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // Hidden for a slider that isn't stored yet, since there is nothing to delete.
        if (slider.ID==-1){IV_del.setVisibility(View.INVISIBLE);}
        ET_x.setText( ActivityMain.doubleToString(slider.x));
        ET_y.setText( ActivityMain.doubleToString(slider.y));

        EditText ET_refreshTime=(EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The stored refresh time is in milliseconds and shown here in seconds. The OK handler
        // multiplies by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(slider.refreshTime/1000));
        ((ImageView) dialog.findViewById(R.id.IV_refreshHelp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));}
        });

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The main pin selector is set to write mode. The disable pin selector below uses its own
        // mode and register format.
        modbuspinSelector.setServerPin(slider.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, slider.pinMode, slider.pin, 0, slider.registerFormat, slider.unitID, slider.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(slider.disableServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, slider.disabledPinMode, slider.disabledPin, 2,slider.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;
//-----------------------------------------------------------------------------------------------------------------------------
        final ArrayList<String> sliderTypeList = new ArrayList<>();
        sliderTypeList.add(res.getString(R.string.slider_type1));
        sliderTypeList.add(res.getString(R.string.slider_type2));
        // Type 0 keeps the slider taller than wide and type 1 wider than tall, so the two size
        // fields are swapped when they don't fit the chosen type. For example, 400 x 100 with
        // index 0 becomes 100 x 400. Sizes that can't be read count as 10 for this check.
        final ClassSelectorText typeSelector = new ClassSelectorText(context, slider.type, TV_type, sliderTypeList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,10);
                int sizeY=PublicVoids.getIntFromEditText(ET_sizeY,10);
                if (index==0) {
                    TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_width));
                    if (sizeX >sizeY)
                    {
                        ET_sizeX.setText(""+sizeY);
                        ET_sizeY.setText(""+sizeX);
                    }
                }else
                {
                    TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_height));
                    if (sizeY >sizeX)
                    {
                        ET_sizeX.setText(""+sizeY);
                        ET_sizeY.setText(""+sizeX);
                    }
                }
            }
        });
        typeSelector.select(slider.type);

        final ClassSelectorSelectMemoryDialog lowLimitSelector = new ClassSelectorSelectMemoryDialog(context, controller, slider.limitDownServerID,slider.limitDownPinMode, slider.limitDownPin,TV_startValue_pin, null);
        final ClassSelectorSelectMemoryDialog topLimitSelector = new ClassSelectorSelectMemoryDialog(context, controller, slider.limitUpServerID,slider.limitUpPinMode, slider.limitUpPin,TV_endValue_pin, null);
//-----------------------------------------------------------------------------------------------------------------------------
        final ArrayList<String> sliderMovingModeList = new ArrayList<>();
        sliderMovingModeList.add(res.getString(R.string.moving_mode_1));
        sliderMovingModeList.add(res.getString(R.string.moving_mode_2));
        final ClassSelectorText moveModeSelector = new ClassSelectorText(context, slider.moveMode, TV_moveMode, sliderMovingModeList, 0, null);
//-----------------------------------------------------------------------------------------------------------------------------`
        final ClassSelectorColor colorSelector_routeColorBackground = new ClassSelectorColor(context,TV_routeColorBackground,slider.routeColorDeactive);
        final ClassSelectorColor colorSelector_routeColorActive = new ClassSelectorColor(context,TV_routeColorActive,slider.routeColorActive);
//----------------------------------------------------------------------------------------------------------------------------
        ET_sizeX.setText(""+slider.sizeX);
        ET_sizeY.setText(""+slider.sizeY);
        ET_startValue.setText(ActivityMain.doubleToString(slider.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(slider.endValue));
        ET_decimal.setText(""+slider.decimal);
        ET_routeWidth.setText(ActivityMain.doubleToString(slider.routeWidth));
        ET_disabledState0.setText(ActivityMain.doubleToString(slider.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(slider.disabledState_hidden));

        // A slider without a stored button image shows the default button bitmap. That image is
        // saved on OK unless another one is picked.
        Bitmap bmp=slider.buttonBmp;
        if(bmp==null)
        {
            bmp = ((BitmapDrawable)res.getDrawable(R.drawable.slider_button5)).getBitmap();
        }
        final ClassSelectorImageWithLoadder selectorButton = new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, bmp, IV_imageButton,ClassImages.sliderButtons,null);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//~~~~~~~~~~
                final ClassComponentSlider slider1;
                if (viewBase==null) {
                    double x1=0;
                    double y1=0;
                    int textSize=80;
                    slider1 = new ClassComponentSlider(-1,0,0,0, ActivityMain.getActivePanelID(),1,x1, y1,textSize,400,0.12, Color.parseColor(colorArray[4]), Color.parseColor(colorArray[6]),0,255,0,null,"",-1,0,0,1,100,100,1,2,0,0,0,0,300,0,-1,0,0,0,-1,0,100);
                }
                else {slider1=((CustomView_slider) viewBase).io;}
                // Both sizes are raised to at least 10, so an empty or too small field is stored
                // as 10.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,10);
                if (sizeX <10) {sizeX = 10;}
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 0);
                if (sizeY<10){sizeY=10;}

//======================================================================================================
                int minSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0);
//keep the position inside the panel width minus a spacing
                double limit = ActivityMain.getPanelWidth()-minSpace;
                if (x > limit) {x = limit;}
                if(y<0) {y=0;}if(x<0) {x=0;}
                slider1.x=x;
                slider1.y=y;
//---------------------------
                slider1.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                slider1.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1,2);
//---------------------------
                double startValue = PublicVoids.getDoubleFromEditText(ET_startValue,0);
                double endValue = PublicVoids.getDoubleFromEditText(ET_endValue,255);
                int decimal = PublicVoids.getIntFromEditText(ET_decimal,0);
                double routeWidth = 0.05;
                // Text that won't parse as a number keeps 0.05. No range check is applied to the
                // value.
                try{routeWidth = Double.parseDouble(ET_routeWidth.getText().toString());  }catch(NumberFormatException e){}
//---------------------------
                slider1.serverID = modbuspinSelector.serverID;
                slider1.pin = modbuspinSelector.pin;
                slider1.pinMode = modbuspinSelector.pinMode;
                slider1.registerFormat = modbuspinSelector.registerFormat;
                slider1.unitID = modbuspinSelector.unitIndex;
                slider1.functionID = modbuspinSelector.functionID;
                slider1.sizeX = sizeX;
                slider1.sizeY = sizeY;
                slider1.startValue = startValue;
                slider1.endValue = endValue;
                slider1.decimal = decimal;
                slider1.type = typeSelector.index;
                slider1.routeWidth= routeWidth;
                slider1.routeColorActive =colorSelector_routeColorActive.color;
                slider1.routeColorDeactive =colorSelector_routeColorBackground.color;
                slider1.buttonBmp = selectorButton.image;
                slider1.moveMode = moveModeSelector.index;
                slider1.limitDownServerID = lowLimitSelector.serverID;
                slider1.limitDownPinMode = lowLimitSelector.pinMode;
                slider1.limitDownPin = lowLimitSelector.pin;
                slider1.limitUpServerID = topLimitSelector.serverID;
                slider1.limitUpPinMode = topLimitSelector.pinMode;
                slider1.limitUpPin = topLimitSelector.pin;
                slider1.disableServerID = modbuspinSelectorDisable.serverID;
                slider1.disabledPinMode = modbuspinSelectorDisable.pinMode;
                slider1.disabledPin = modbuspinSelectorDisable.pin;
                slider1.viewOrder=viewOrder;
                // The dialog shows seconds but the slider stores milliseconds. For example, 2.5
                // becomes 2500, and an empty field becomes 0.
                slider1.refreshTime = (long) (1000* PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0));
//---------------------------
                if ((viewBase==null) && (!ActivityMain.isWidgetAvailable(20000))) {
                    new ClassSelectorShowProVersionIntro(Class_IO_settings.this.context,0,20000, null);
                    return;
                }
//---------------------------
                if (slider1.ID==-1)
                {
                    slider1.viewOrder=ActivityMain.getLastViewOrder();
                    long id = controller.insertSlider(slider1);
                    if (id>0)
                    {
                        slider1.ID=(int)id;
                        CustomView_slider sliderCustomView=new CustomView_slider(ActivityMain.appContext,slider1);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),sliderCustomView);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else
                {
                    // The view reloads its settings after the stored row is updated.
                    controller.updateSlider(slider1);
                    if (viewBase!=null){viewBase.setSettings();}
                }
//~~~~~~~~~~~~~~~~~~

                PublicVoids.hideKeyboard(Class_IO_settings.this.context, ET_sizeX);
                dialog.dismiss();
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before onDelete runs. No view exists for a new
                        // slider, so nothing is deleted then.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        isImagesDialogShown=false;
                        if(viewBase!=null)viewBase.onDelete();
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
//=========================================
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling also clears the guard flag, so the dialog can be opened again at
                // once.
                dialog.dismiss();
                isImagesDialogShown=false;
            }
        });
//========================================
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
        isImagesDialogShown=false;
    }

    // ---- widgets9: Class_IO_settings.17.java ----
    /**
     * A null view means a new component is created. mode is passed into the component and a value
     * of 1 selects the basic layout.
     */
    public   void showDialogCustomRegulatorsSetting(final CustomView_base custom_regulatorsView, final int mode){
        // Repeated taps within the 2 s window return here without opening a second dialog.
        if(isImagesDialogShown ) return;
        isImagesDialogShown = true;
        new Handler().postDelayed(resetDialogBlock, 2000) ;    // reset the isImagesDialogShown variable after delay

        // Index 2 and index 6 of this array give the default route colours of a new component.
        String[]  colorArray =context.getResources().getStringArray(R.array.colors);
        final ArrayList<Integer> IconIDArrayList =new ArrayList<>();
        for(int a=0;a<colorArray.length;a++) IconIDArrayList.add(Color.parseColor(colorArray[a]));
        ClassComponentCustomRegulator io=null;
        // A new component starts at the panel's current scroll offset, so it appears in the
        // visible area. ID -1 marks it as not yet stored.
        if(custom_regulatorsView==null)  io= new ClassComponentCustomRegulator(-1,0,0,0, ActivityMain.getActivePanelID(),1,0, ActivityMain.SV_panels.getScrollY(),250, 250, 0.5,0,Color.parseColor(colorArray[2]),Color.parseColor(colorArray[6]),0.03,0.5,0.5,0.5,0,255,"", 0, null,null,"",0,"","",-1,0,-120,240,0,1,100,100,1,2,mode,0,0,0,0,0, 0,0,0,300,0,0,-1,0,0,0,-1,0,100);
        else io=((CustomView_custom_regulator) custom_regulatorsView).io;
        
        // Captured before any edits and written back on OK, so editing never changes the stacking
        // order of an existing widget.
        final int viewOrder=io.viewOrder;
        // This local copy of the field is the context the listeners below use.
        final Context context=this.context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_custom_regulator);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);

        final TextView TV_pinDisable = dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisableIntro = dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = dialog.findViewById(R.id.TV_serverDisable);


        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue = dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = dialog.findViewById(R.id.ET_endValue);
        final EditText ET_digits = dialog.findViewById(R.id.ET_digits);
        final EditText ET_buttonDX = dialog.findViewById(R.id.ET_buttonDX);
        final EditText ET_routeX = dialog.findViewById(R.id.ET_routeX);
        final EditText ET_routeY = dialog.findViewById(R.id.ET_routeY);
        final EditText ET_line_radius = dialog.findViewById(R.id.ET_line_radius);
        final EditText ET_lineWidth = dialog.findViewById(R.id.ET_lineWidth);
        final TextView TV_routeColorBackground = dialog.findViewById(R.id.TV_routeColorBackground);
        final TextView TV_routeColorActive = dialog.findViewById(R.id.TV_routeColorActive);
        final TextView TV_moveMode = dialog.findViewById(R.id.TV_moveMode);
        final EditText ET_angle = dialog.findViewById(R.id.ET_angle);
        final CheckBox CB_continuousRotation = dialog.findViewById(R.id.CB_continuousRotation);
        final EditText ET_startAngle = dialog.findViewById(R.id.ET_startAngle);

        final EditText ET_disabledState0 = dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = dialog.findViewById(R.id.ET_disabledState1);
        final TextView TV_startValue_pin = dialog.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin = dialog.findViewById(R.id.TV_endValue_pin);
        final ImageView IV_imageBackground = dialog.findViewById(R.id.IV_imageBackground);
        final ImageView IV_imageButton = dialog.findViewById(R.id.IV_imageButton);
        final RelativeLayout RL_hide1 = dialog.findViewById(R.id.RL_hide1);
        final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds, e.g. 1500 shows as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
        ImageView TV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        TV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = dialog.findViewById(R.id.IV_del);

        // A component that has not been stored has nothing to delete.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);
        // With a background bitmap, the height follows the image, so the height field is blanked
        // and locked.
        if (io.backgroundBmp != null) {
            ET_sizeY.setText("");
            ET_sizeY.setEnabled(false);
            this.lastSelectedHeight = "";
        } else {
            ET_sizeY.setEnabled(true);
            this.lastSelectedHeight = "" + io.sizeY;
        }


        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud( context, TV_server, TV_pin, controller,TV_pinIntro,null);
        modbuspinSelector.setServerPin(io.serverID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud( context, TV_serverDisable, TV_pinDisable, controller,TV_pinDisableIntro,null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.disabledPinMode,io.disabledPin,2,io.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;


        final ClassSelectorColor colorSelector_routeColorBackground = new ClassSelectorColor(context, TV_routeColorBackground, io.routeColorDeactive);

        final ClassSelectorColor colorSelector_routeColorActive = new ClassSelectorColor(context, TV_routeColorActive, io.routeColorActive);
        String disabledState0=ActivityMain.doubleToString(io.disabledState_disabled);;
        ET_disabledState0.setText(disabledState0);
        String disabledState1 =ActivityMain.doubleToString(io.disabledState_hidden);;
        ET_disabledState1.setText(disabledState1);

        disabledState0=ActivityMain.doubleToString(io.x);
        ET_x.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.y);
        ET_y.setText(disabledState0);
        disabledState1 =""+io.sizeX;
        ET_sizeX.setText(disabledState1);
        ET_sizeY.setText("");

        disabledState0=ActivityMain.doubleToString(io.startValue);
        ET_startValue.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.endValue);
        ET_endValue.setText(disabledState0);

        disabledState0=""+io.decimal;
        ET_digits.setText(disabledState0);

        // The basic layout forces its own geometry. These writes go into io itself, so an existing
        // view's object holds them before OK is pressed.
        if(mode==1){
            io.buttonDimension=0.74;
            io.lineRadius=0.516;
            io.lineWidth=0.025;
        }

        disabledState0=ActivityMain.doubleToString(io.lineRadius);
        ET_line_radius.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.lineWidth);
        ET_lineWidth.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.centerX);
        ET_routeX.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.centerY);
        ET_routeY.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.buttonDimension);
        ET_buttonDX.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.instumentAngle);
        ET_angle.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.startAngle);
        ET_startAngle.setText(disabledState0);

        // Continuous rotation is only offered when the sweep angle is exactly 360.
        if(io.instumentAngle!=360) CB_continuousRotation.setVisibility(View.GONE);
        if(io.continuousRotation==1)  CB_continuousRotation.setChecked(true);
        ET_angle.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps the checkbox in step with the angle field as the user types.
            public void afterTextChanged(Editable s) {
                int angle=PublicVoids.getIntFromEditText(ET_angle,0);
                if(angle==360) {
                    CB_continuousRotation.setVisibility(View.VISIBLE);
                }
                else {
                    CB_continuousRotation.setVisibility(View.GONE);
                }
            }
        });
        //-- moveMode
        ArrayList<String> scriptsMenuList =new ArrayList<>();
        scriptsMenuList.add(res.getString(R.string.moving_mode_1));
        scriptsMenuList.add(res.getString(R.string.moving_mode_2));


        // The index selects one of the two moving modes listed above.
        final ClassSelectorText selectorMoveMode=new ClassSelectorText( context,  io.moveMode,TV_moveMode, scriptsMenuList,0,null);

        // The basic layout hides this group of fields.
        if(io.basicMode==1){
            RL_hide1.setVisibility(View.GONE);
        }

        final ClassSelectorSelectMemoryDialog downLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller ,io.limitDownServerID,io.limitDownPinMode,io.limitDownPin,TV_startValue_pin,null);
        final ClassSelectorSelectMemoryDialog upLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller ,io.limitUpServerID,io.limitUpPinMode,io.limitUpPin,TV_endValue_pin,null);


        // The basic and full layouts offer different button image sets.
        final Integer[] needleIconsList =(io.basicMode==1)?ClassImages.regulatorButtonBasic:ClassImages.regulatorButton;

        final ClassSelectorImageWithLoadder selectorBackground = new ClassSelectorImageWithLoadder(context,io.imagesDefaultID, io.backgroundBmp, IV_imageBackground ,ClassImages.regulatorBackground,null);
        final ClassSelectorImageWithLoadder selectorNeedle = new ClassSelectorImageWithLoadder(context,io.imagesDeedleDefaultID, io.buttonBmp, IV_imageButton ,needleIconsList,null);

        //----------------------------

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new component is rebuilt here from defaults, and the one made on open is not
                // used. For an existing view the edits go straight into its own io.
                ClassComponentCustomRegulator io= new ClassComponentCustomRegulator(-1,0,0,0, ActivityMain.getActivePanelID(),1,0,0,512, 352,0.5, 0,Color.parseColor(colorArray[2]),Color.parseColor(colorArray[6]),0.03,0.5,0.5,0.5,0,255,"", 0, null,null,"",0,"","",-1,0,-120,240,0,1,100,100,1,2,mode,0,0,0,0,0, 0,0,0,300,0,0,-1,0,0,0,-1,0,100);
                if(custom_regulatorsView!=null) io=((CustomView_custom_regulator) custom_regulatorsView).io;
                // Width has a minimum of 10. Height is read only when no background image is
                // chosen, otherwise it stays 0.
                int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,10);;
                int sizeY=0;
                if(sizeX<10)sizeX=10;
                if(selectorBackground.image==null){
                    sizeY=PublicVoids.getIntFromEditText(ET_sizeY,0);
                    // A blank or zero height gives a square, e.g. width 200 and empty height give
                    // 200 x 200.
                    if(sizeY==0)sizeY=sizeX;
                    if(sizeY<10)sizeY=10;
                }

                int padding=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                // Keeps at least 10 dp of the widget inside the panel's right edge. The lower
                // bound of 0 is applied afterwards, so a panel narrower than the padding gives x =
                // 0.
                if(x>ActivityMain.getPanelWidth()-padding) x=ActivityMain.getPanelWidth()-padding;
                if(y<0) y=0;
                if(x<0) x=0;
                io.x=x;
                io.y=y;


                // Start and end values are read and stored as doubles.
                double startValue=PublicVoids.getDoubleFromEditText(ET_startValue,0);
                double endValue=PublicVoids.getDoubleFromEditText(ET_endValue,255);
                int decimal=PublicVoids.getIntFromEditText(ET_digits,0);
                // The centre position is a fraction of the widget size and is only capped above,
                // at 1.
                double routeX=PublicVoids.getDoubleFromEditText(ET_routeX,0.5);
                if(routeX>1)routeX=1;
                double routeY=PublicVoids.getDoubleFromEditText(ET_routeY,0.5);
                if(routeY>1)routeY=1;
                double line_radius=PublicVoids.getDoubleFromEditText(ET_line_radius,0.4);
                // Lower limits keep the arc radius and button visible.
                if(line_radius<0.1)line_radius=0.1;
                double lineWidth=PublicVoids.getDoubleFromEditText(ET_lineWidth,0.05);
                double buttonDimension=PublicVoids.getDoubleFromEditText(ET_buttonDX,0.15);
                if(buttonDimension<0.05)buttonDimension=0.05;
                double angle=PublicVoids.getDoubleFromEditText(ET_angle,240);
                // The sweep is kept within 10..360 degrees and the start angle within -180..180.
                if(angle<10)angle=10;
                else if(angle>360)angle=360;
                double startAngle=PublicVoids.getDoubleFromEditText(ET_startAngle,-120);
                if(startAngle<-180)startAngle=-180;
                else if(startAngle>180)startAngle=180;
                io.startAngle=startAngle;

                io.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                io.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                io.serverID=modbuspinSelector.serverID;
                io.pin=modbuspinSelector.pin;
                io.pinMode=modbuspinSelector.pinMode;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;
                io.sizeX=sizeX;
                io.sizeY=sizeY;
                io.startValue=startValue;
                io.endValue=endValue;
                io.decimal=decimal;
                io.lineRadius=line_radius;
                io.lineWidth=lineWidth;
                io.centerX=routeX;
                io.centerY=routeY;
                io.buttonDimension=buttonDimension;
                io.routeColorDeactive=colorSelector_routeColorBackground.color;
                io.routeColorActive=colorSelector_routeColorActive.color;
                io.instumentAngle=angle;
                io.moveMode=selectorMoveMode.index;
                // This widget has no SMS command, so the command is always cleared.
                io.smsCommand="";


                io.limitDownServerID=downLimitSelector.serverID;
                io.limitDownPinMode=downLimitSelector.pinMode;
                io.limitDownPin=downLimitSelector.pin;

                io.limitUpServerID=upLimitSelector.serverID;
                io.limitUpPinMode=upLimitSelector.pinMode;
                io.limitUpPin=upLimitSelector.pin;

                if(CB_continuousRotation.isChecked())  io.continuousRotation=1;else io.continuousRotation=0;
                // The basic layout uses no custom bitmaps. Both image IDs take the chosen button
                // image.
                if(mode==1){ //basic
                    io.backgroundBmp=null;
                    io.imagesDeedleDefaultID=selectorNeedle.defautImageID;
                    io.buttonBmp=null;
                    io.imagesDefaultID=io.imagesDeedleDefaultID;
                }else{
                    io.imagesDefaultID=selectorBackground.defautImageID;
                    io.backgroundBmp=selectorBackground.image;
                    io.imagesDeedleDefaultID=selectorNeedle.defautImageID;
                    io.buttonBmp=selectorNeedle.image;
                }


                io.disableServerID=modbuspinSelectorDisable.serverID;
                io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                io.disabledPin=modbuspinSelectorDisable.pin;
                io.viewOrder=viewOrder;
                // Seconds typed are converted back to milliseconds, e.g. 0.25 becomes 250. An
                // empty field gives 0.
                io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);



                // Only new widgets are checked for availability. Returning here leaves the
                // settings dialog open.
                if((custom_regulatorsView==null) && ActivityMain.isWidgetAvailable(21000)==false){
                        new ClassSelectorShowProVersionIntro(context,0, 21000, null);
                        return;
                }
                else{
                    if (io.ID == -1) {
                        // A new widget goes to the top of the stacking order, replacing the
                        // captured value.
                        io.viewOrder=ActivityMain.getLastViewOrder();
                        long st = controller.insertCustomRegulator(io);
                        // The view is only added, and the order only saved, when the insert
                        // returns a positive row ID. The dialog closes either way.
                        if (st > 0) {
                            io.ID = (int) st;
                            CustomView_custom_regulator customView_AnalogSlider = new CustomView_custom_regulator(ActivityMain.appContext, io);
                            ActivityMain.addViewToPanel( ActivityMain.getSelectedpanelPosition(), customView_AnalogSlider);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {
                        controller.updateCustomRegulator(io);
                        // Redraws the existing view with the updated settings.
                        if(custom_regulatorsView!=null)custom_regulatorsView.setSettings();
                    }
                }
                // The keyboard is hidden before dismissing so it does not stay on screen over the
                // panel.
                PublicVoids.hideKeyboard(context,ET_buttonDX);
                dialog.dismiss();
            }

        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_message = dialog_yes_no.findViewById(R.id.body);
                TV_message.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_yes = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no = dialog_yes_no.findViewById(R.id.TV_NO);

                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close and the open guard is cleared before the widget
                        // removes itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        isImagesDialogShown=false;

                        // A component that has not been stored has no view to remove.
                        if (custom_regulatorsView != null) {
                            custom_regulatorsView.onDelete();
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


        // Outside touches are ignored, so this runs on the back key. It clears the open guard at
        // once instead of waiting for the timer.
        dialog.setOnCancelListener(new Dialog.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                isImagesDialogShown=false;
            }
        });
        //-----------set listeners-------------
        IV_imageBackground.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);;
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);;
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);;



        //-------------------------------------------------

        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This clears the activity-wide dialog flag, not isImagesDialogShown, which is
                // left to the 2 s timer.
                ActivityMain.isDialogShown =false;
                dialog.dismiss();
            }

        });
        //----------
        dialog.show();

    }

//------------------------END custom_regulators-------------------------------------------------

    // ---- widgets9: Class_IO_settings.13.java ----
    /**
     * Opens the indicator settings dialog. With null a new indicator is prepared, placed at the
     * current panel scroll position and inserted on OK. Otherwise viewIndicator.io is edited and
     * updated in place.
     */
    public void showDialogIndicator(final CustomView_indicator viewIndicator) {
        context.getResources().getStringArray(R.array.colors);
        ClassComponentIndicator IO = new ClassComponentIndicator();
        IO.y = ActivityMain.SV_panels.getScrollY();

        // When editing, IO is the live viewIndicator.io object, not a copy; its fields stay
        // untouched only until OK writes the new values into it.
        if (viewIndicator != null) IO = viewIndicator.io;
        // Captured now and written back on OK. A new indicator then gets
        // ActivityMain.getLastViewOrder() instead.
        int viewOrder = IO.viewOrder;

        final ClassIntHolder type = new ClassIntHolder(IO.type);
        final ClassIntHolder borderSize = new ClassIntHolder(IO.borderSize);
        final ClassIntHolder transparency = new ClassIntHolder(IO.transparency);
        final ClassIntHolder colorsMix = new ClassIntHolder(IO.colorsMix);
        final ClassIntHolder orientation = new ClassIntHolder(IO.orientation);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_indicator);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // set keypad autostart off

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final TextView TV_startValue_pin = (TextView) dialog.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin = (TextView) dialog.findViewById(R.id.TV_endValue_pin);

        final EditText ET_startColorValue = (EditText) dialog.findViewById(R.id.ET_startColorValue);
        final EditText ET_endColorValue = (EditText) dialog.findViewById(R.id.ET_endColorValue);

        final EditText ET_steps = (EditText) dialog.findViewById(R.id.ET_steps);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final ImageView IV_type = (ImageView) dialog.findViewById(R.id.IV_type);
        final TextView TV_startColor = (TextView) dialog.findViewById(R.id.TV_startColor);
        final TextView TV_middleColor = (TextView) dialog.findViewById(R.id.TV_middleColor);
        final TextView TV_endColor = (TextView) dialog.findViewById(R.id.TV_endColor);
        final TextView TV_borderColor = (TextView) dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_borderSize = (TextView) dialog.findViewById(R.id.TV_borderSize);
        final TextView TV_transparency = (TextView) dialog.findViewById(R.id.TV_transparency);
        final TextView TV_colorsMix = (TextView) dialog.findViewById(R.id.TV_colorsMix);
        final TextView TV_orientation = (TextView) dialog.findViewById(R.id.TV_orientation);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        final RelativeLayout RL_tab4 = (RelativeLayout) dialog.findViewById(R.id.RL_tab4);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        if (IO.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        // New list holding the same command objects. Adding or removing entries does not touch
        // IO.commandsList until OK assigns this list at the save step. The commands themselves are
        // shared with IO.
        ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(IO.commandsList);

        final ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbusPinSelector.setServerPin(IO.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, IO.pinMode, IO.pin, 0, IO.registerFormat, IO.unitID, IO.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) (IO.refreshTime / 1000)));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });
        // Each selector shows its choice in its TextView. Its serverID, pinMode and pin are read
        // back on OK as the low and high limit sources.
        final ClassSelectorSelectMemoryDialog downLimitSelector = new ClassSelectorSelectMemoryDialog(context, controller, IO.limitDownServerID, IO.limitDownPinMode, IO.limitDownPin, TV_startValue_pin, null);
        final ClassSelectorSelectMemoryDialog upLimitSelector = new ClassSelectorSelectMemoryDialog(context, controller, IO.limitUpServerID, IO.limitUpPinMode, IO.limitUpPin, TV_endValue_pin, null);

        // Falls back to type 0 so the image lookup never indexes outside ClassImages.indicators.
        if (IO.type >= 0 & IO.type < ClassImages.indicators.length) {
            IV_type.setImageResource(ClassImages.indicators[IO.type]);
            type.value = IO.type;
        } else {
            IV_type.setImageResource(ClassImages.indicators[0]);
            type.value = 0;
        }
        IV_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_type));
                ArrayList<Bitmap> list = new ArrayList<>();

                // The list is built in array order, so a tapped position is a valid index into
                // ClassImages.indicators.
                for (int i = 0; i < ClassImages.indicators.length; i++) {
                    list.add(PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.indicators[i], 64, 64));
                }

                unnamed.ImageSelectorAdapter adapter = new unnamed.ImageSelectorAdapter(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        type.value = position;
                        IV_type.setImageResource(ClassImages.indicators[position]);
                    }
                });
                dialog_select.show();
            }

        });

        final ClassSelectorColor selectorStartColor = new ClassSelectorColor(context, TV_startColor, IO.startColor);
        final ClassSelectorColor selectorMiddleColor = new ClassSelectorColor(context, TV_middleColor, IO.middleColor);
        final ClassSelectorColor selectorEndColor = new ClassSelectorColor(context, TV_endColor, IO.endColor);
        final ClassSelectorColor selectorBorderColor = new ClassSelectorColor(context, TV_borderColor, IO.borderColor);

        // Border size must be 0..20. Anything else resets to 0, which is shown as the no-border
        // text.
        if (IO.borderSize >= 0 & IO.borderSize < 21) {
            borderSize.value = IO.borderSize;
        } else {
            borderSize.value = 0;
        }
        if (borderSize.value == 0) TV_borderSize.setText(res.getString(R.string.indicator_no_border));
        else TV_borderSize.setText("" + borderSize.value);
        TV_borderSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.prog_timer_select_type));
                ArrayList<String> list = new ArrayList<>();
                list.add(res.getString(R.string.indicator_no_border));
                // Entry 0 is the no-border text and entries 1..20 are sizes, so the list position
                // equals the border size.
                for (int i = 1; i < 21; i++) list.add(i + "");

                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        if (position == 0) {
                            TV_borderSize.setText(res.getString(R.string.indicator_no_border));
                        } else {
                            TV_borderSize.setText("" + position);
                        }
                        borderSize.value = position;
                    }
                });
                dialog_select.show();
            }
        });

        // Stored range is 0..100. The picker below offers only 10..100, so a stored 0 is shown but
        // cannot be chosen again once changed.
        if (IO.transparency >= 0 & IO.transparency <= 100) {
            transparency.value = IO.transparency;
        } else {
            transparency.value = 0;
        }
        TV_transparency.setText(transparency.value + " %");
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));
                ArrayList<String> list = new ArrayList<>();
                for (int i = 1; i <= 10; i++) list.add((10 * i) + " %");

                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        // List positions 0..9 map to 10..100 %, e.g. position 2 gives 30 %.
                        transparency.value = (position + 1) * 10;
                        TV_transparency.setText(transparency.value + " %");
                    }
                });
                dialog_select.show();
            }
        });

        // Out of range values reset to 50, not 0 as the other settings do.
        if (IO.colorsMix >= 0 & IO.colorsMix <= 100) {
            colorsMix.value = IO.colorsMix;
        } else {
            colorsMix.value = 50;
        }
        TV_colorsMix.setText(colorsMix.value + " %");
        TV_colorsMix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i <= 10; i++) list.add((10 * i) + " %");

                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        // Positions 0..10 map to 0..100 %, e.g. position 3 gives 30 %.
                        colorsMix.value = position * 10;
                        TV_colorsMix.setText(colorsMix.value + " %");
                    }
                });
                dialog_select.show();
            }
        });

        final String[] orientationArray = res.getStringArray(R.array.indicator_orientation_array);
        // The check allows 0..2. The lookup below therefore needs the orientation array to hold at
        // least three entries.
        if (IO.orientation >= 0 & IO.orientation < 3) {
            orientation.value = IO.orientation;
        } else {
            orientation.value = 0;
        }
        TV_orientation.setText(orientationArray[orientation.value]);
        TV_orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_orientation));
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < orientationArray.length; i++) list.add(orientationArray[i]);

                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        orientation.value = position;
                        TV_orientation.setText(orientationArray[orientation.value]);
                    }
                });
                dialog_select.show();
            }
        });

        ET_x.setText(ActivityMain.doubleToString(IO.x));
        ET_y.setText(ActivityMain.doubleToString(IO.y));
        ET_sizeX.setText(IO.sizeX + "");
        ET_sizeY.setText(IO.sizeY + "");
        ET_startValue.setText(ActivityMain.doubleToString(IO.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(IO.endValue));
        ET_startColorValue.setText(ActivityMain.doubleToString(IO.colorValue1));
        ET_endColorValue.setText(ActivityMain.doubleToString(IO.colorValue2));
        ET_steps.setText(IO.steps + "");

        ListAdapterCommandsAnalog adapter = new ListAdapterCommandsAnalog(context, commandsList);
        LV_commandsList.setAdapter(adapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context, controller, command, LV_commandsList);
            }
        });

        ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogAnalogCommand(context, controller, new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "", 0), LV_commandsList);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This IO shadows the outer one. Only a new indicator gets the active panel ID; an
                // edited one keeps its own panelID. The insert branch relies on a fresh
                // ClassComponentIndicator having ID -1, the same test that hid the delete button.
                ClassComponentIndicator IO = new ClassComponentIndicator();
                IO.panelID = ActivityMain.getActivePanelID();
                if (viewIndicator != null) IO = viewIndicator.io;

                IO.serverID = modbusPinSelector.serverID;
                IO.pin = modbusPinSelector.pin;
                IO.pinMode = modbusPinSelector.pinMode;
                IO.registerFormat = modbusPinSelector.registerFormat;
                IO.unitID = modbusPinSelector.unitIndex;
                IO.functionID = modbusPinSelector.functionID;

                // Unparsable width falls back to 200 and unparsable height to 60. Both are raised
                // to at least 10.
                int x = 200;
                try {
                    x = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (x < 10) x = 10;

                int y = 60;
                try {
                    y = Integer.parseInt(ET_sizeY.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (y < 10) y = 10;

                // The cast requires ActivityMain.appContext to be an Activity, or it throws
                // ClassCastException. Width is capped to the display width in pixels, and height
                // has no upper cap.
                DisplayMetrics display = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(display);
                int panelWidth = display.widthPixels;
                if (x > panelWidth) x = panelWidth;

                // x is kept between 0 and panel width minus a 10 dp margin. The lower clamp runs
                // last, so x ends at 0 even if the panel is narrower than the margin and the upper
                // bound is negative. y has only a lower bound.
                int margin = PublicVoids.dpToPx(10);

                double x1 = PublicVoids.getDoubleFromEditText(ET_x, 0.0);
                double y1 = PublicVoids.getDoubleFromEditText(ET_y, 0.0);
                double panelWidthDouble = ActivityMain.getPanelWidth() - margin;
                if (x1 > panelWidthDouble) x1 = panelWidthDouble;
                if (y1 < 0) y1 = 0;
                if (x1 < 0) x1 = 0;
                IO.x = x1;
                IO.y = y1;

                double startValue = PublicVoids.getDoubleFromEditText(ET_startValue, 0.0);
                double endValue = PublicVoids.getDoubleFromEditText(ET_endValue, 0.0);

                // Unparsable entries fall back to 0.5 and 0.85. Both values are clamped to 0..100.
                double colorValue1 = PublicVoids.getDoubleFromEditText(ET_startColorValue, 0.5);
                if (colorValue1 < 0.0) colorValue1 = 0.0;
                else if (colorValue1 > 100.0) colorValue1 = 100.0;

                double colorValue2 = PublicVoids.getDoubleFromEditText(ET_endColorValue, 0.85);
                if (colorValue2 < 0.0) colorValue2 = 0.0;
                else if (colorValue2 > 100.0) colorValue2 = 100.0;


                // Unparsable or non-positive step counts become 1, so steps is always at least 1.
                int steps = 1;
                try {
                    steps = Integer.parseInt(ET_steps.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (steps < 1) steps = 1;


                // All values are written into IO before the gate above. For an existing indicator
                // that object is viewIndicator.io, so the edits land there even without reaching
                // the database update.
                IO.sizeX = x;
                IO.sizeY = y;
                IO.startValue = startValue;
                IO.endValue = endValue;
                IO.colorValue1 = colorValue1;
                IO.colorValue2 = colorValue2;
                IO.steps = steps;
                IO.type = type.value;
                IO.startColor = selectorStartColor.color;
                IO.middleColor = selectorMiddleColor.color;
                IO.endColor = selectorEndColor.color;
                IO.borderColor = selectorBorderColor.color;
                IO.borderSize = borderSize.value;
                IO.transparency = transparency.value;
                IO.colorsMix = colorsMix.value;
                IO.orientation = orientation.value;

                IO.limitDownServerID = downLimitSelector.serverID;
                IO.limitDownPinMode = downLimitSelector.pinMode;
                IO.limitDownPin = downLimitSelector.pin;

                IO.limitUpServerID = upLimitSelector.serverID;
                IO.limitUpPinMode = upLimitSelector.pinMode;
                IO.limitUpPin = upLimitSelector.pin;
                IO.commandsList = commandsList;
                IO.viewOrder = viewOrder;

                // The field shows seconds and the value is stored in milliseconds, e.g. 2.5
                // becomes 2500. An unparsable entry gives 0.
                IO.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0.0) * 1000.0);
                // Only new indicators pass through this gate. Returning here leaves the settings
                // dialog open and drops the freshly built IO, so nothing is inserted.
                if (viewIndicator == null && ! ActivityMain.isWidgetAvailable(16000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 16000, null);
                    return;
                }
                // Insert path: the view order is taken before insert so it is stored with the row.
                // A view is created and added only when the returned ID is positive; on failure
                // the dialog still closes without a view.
                if (IO.ID == -1) {
                    IO.viewOrder = ActivityMain.getLastViewOrder();
                    long ID = controller.insert_Indicator(IO);
                    if (ID > 0) {
                        IO.ID = (int) ID;
                        CustomView_indicator view = new CustomView_indicator(ActivityMain.appContext, IO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // Update path: the database row is written first, then the view is refreshed
                    // from the same IO object.
                    controller.updateIndicator(IO);
                    if (viewIndicator != null) viewIndicator.setSettings();
                }
                dialog.dismiss();
            }
        });

        // Confirmation first. Closing both dialogs and calling onDelete happens only on YES, and
        // only when a view exists.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewIndicator != null) viewIndicator.onDelete();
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

        // The two tabs toggle between INVISIBLE and VISIBLE, so both panes keep their layout
        // space. Tab styling must be swapped in both listeners together.
        final View.OnClickListener tab1ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        TV_tab1.setOnClickListener(tab1ClickListener);

        final View.OnClickListener tab4ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.VISIBLE);
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }

        };
        TV_tab4.setOnClickListener(tab4ClickListener);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_startColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_middleColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_endColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_colorsMix.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderSize.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_orientation.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transparency.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_type.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);


        // Of the close paths here, only this one clears ActivityMain.isDialogShown.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // ---- widgets9: Class_IO_settings.14.java ----
    /**
     * A null view means a new pointer is being created. Otherwise the dialog edits
     * customView_pointer.io in place, and on OK its fields are overwritten and stored with
     * updatePointer.
     */
    public void showDialogPointer(final CustomView_pointer customView_pointer) {
        final ClassComponentPointer pp;
        if (customView_pointer == null) {
            pp = new ClassComponentPointer();
            // A new pointer starts at the panels' current vertical scroll offset, so it is placed
            // in the visible area.
            pp.y = ActivityMain.SV_panels.getScrollY();
        } else pp = customView_pointer.io;
        final ClassComponentPointer p = pp;
        // The order is captured when the dialog opens and written back on OK. A new pointer (ID
        // -1) gets getLastViewOrder() instead.
        final int viewOrder = p.viewOrder;

        final int pin;
        final  int pinMode;
        pin=p.pin;
        pinMode=p.pinMode;

        final ClassIntHolder typeHolder=new ClassIntHolder(p.type);
        final ClassIntHolder fontTypeHolder=new ClassIntHolder(p.fontType);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pointer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);

        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        final EditText ET_startValue =  (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_multiplier =  (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_endValue =  (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_route =  (EditText) dialog.findViewById(R.id.ET_route);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final ImageView IV_image=(ImageView)dialog.findViewById(R.id.IV_image);
        final TextView TV_type =(TextView)dialog.findViewById(R.id.TV_type);

        final EditText ET_symbol =dialog.findViewById(R.id.ET_symbol);
        final EditText ET_digits =dialog.findViewById(R.id.ET_digits);
        final TextView TV_color =dialog.findViewById(R.id.TV_color);
        final TextView TV_align =dialog.findViewById(R.id.TV_align);
        final TextView TV_fontType =dialog.findViewById(R.id.TV_fontType);



        final TextView TV_sizeX_intro = (TextView) dialog.findViewById(R.id.TV_sizeX_intro);
        final TextView TV_sizeY_intro = (TextView) dialog.findViewById(R.id.TV_sizeY_intro);

        final TextView TV_startValue_pin = (TextView) dialog.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin = (TextView) dialog.findViewById(R.id.TV_endValue_pin);

        final CheckBox CB_hide = (CheckBox) dialog.findViewById(R.id.CB_hide);



        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_image = (RelativeLayout) dialog.findViewById(R.id.RL_image);
        final RelativeLayout RL_text = (RelativeLayout) dialog.findViewById(R.id.RL_text);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        final RelativeLayout RL_tab4 = (RelativeLayout) dialog.findViewById(R.id.RL_tab4);


        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);


        // ID -1 marks a pointer not yet stored in the database, so there is nothing to delete.
        if (p.ID == -1) IV_del.setVisibility(View.INVISIBLE);
        if (p.hideState == 1) CB_hide.setChecked(true);
        else CB_hide.setChecked(false);


// RefreshTime
        final EditText ET_refreshTime =(EditText)dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds but edited in seconds, for example 1500 is shown as
        // 1.5. OK multiplies by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(p.refreshTime/1000.0));
        ImageView IV_refreshHelp =(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });




// commands
        final ArrayList<ClassCommand> commandsList =new ArrayList<ClassCommand>(p.commandsList);
// Select Pin
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server, TV_pin,controller,TV_pin_intro,null);
       modbuspinSelector.setServerPin(p.serverID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,p.pinMode,p.pin,0,p.registerFormat,p.unitID,p.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // --------- Type ------------
        typeHolder.value=p.type;


        // Types above 2 are drawn as text: the image block is hidden, the text block is shown, and
        // the size labels switch to text width and height. The same branch is repeated in the type
        // picker and must be kept in step with this one.
        if (typeHolder.value >2){
            RL_image.setVisibility(View.GONE);
            RL_text.setVisibility(View.VISIBLE);
            TV_sizeX_intro.setText(res.getString(R.string.text_width));
            TV_sizeY_intro.setText(res.getString(R.string.text_height));

        }else {
            RL_image.setVisibility(View.VISIBLE);
            RL_text.setVisibility(View.GONE);
            TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
            TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
        }



        final String pointerTypesArray[]=res.getStringArray(R.array.pointer_types_array);
        // The type is an index into pointer_types_array. A stored value outside the array throws
        // here.
        TV_type.setText(pointerTypesArray[typeHolder.value]);
        TV_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_selectType=new Dialog(context);
                dialog_selectType.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_selectType.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialog_selectType.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialog_selectType.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.public_type));
                ArrayList<String> list=new ArrayList<>();
                // The list position becomes the stored type, so the array order defines the type
                // values.
                for (int i=0;i<pointerTypesArray.length;i++) list.add(pointerTypesArray[i]);
                LV_list.setAdapter(new ListAdapterText(context, list));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_selectType.dismiss();
                        typeHolder.value=position;
                        TV_type.setText(pointerTypesArray[typeHolder.value]);
                        if (typeHolder.value >2){
                            RL_image.setVisibility(View.GONE);
                            RL_text.setVisibility(View.VISIBLE);
                            TV_sizeX_intro.setText(res.getString(R.string.text_width));
                            TV_sizeY_intro.setText(res.getString(R.string.text_height));
                        }else {
                            RL_image.setVisibility(View.VISIBLE);
                            RL_text.setVisibility(View.GONE);
                            TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
                            TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
                        }

                    }
                });
                dialog_selectType.show();
            }
        });
//------------------- Color -----------------
        final ClassSelectorColor selectorFontColor=new ClassSelectorColor(context,TV_color,p.fontColor);
        //------------------- Align -------------------
        final ArrayList list_align=new ArrayList<String>();
        // The order center, left, right defines the index stored in p.fontAlign.
        list_align.add(res.getString(R.string.io_align_center));
        list_align.add(res.getString(R.string.io_align_left));
        list_align.add(res.getString(R.string.io_align_right));
        final ClassTextSelector alignSelector =new ClassTextSelector(context,TV_align,p.fontAlign,list_align,res.getString(R.string.io_align));
        //------------------- Font type -------------------
        final ArrayList fontType_list=new ArrayList<String>();
        // The list position is stored as p.fontType, so the order of these names must not change.
        // A stored value above 3 throws at the get below.
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        fontTypeHolder.value=p.fontType;
        TV_fontType.setText((String)fontType_list.get(fontTypeHolder.value));
        TV_fontType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_selectType=new Dialog(context);
                dialog_selectType.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_selectType.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialog_selectType.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialog_selectType.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.public_font_type));
                LV_list.setAdapter(new ListAdapterText(context, fontType_list));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_selectType.dismiss();
                        fontTypeHolder.value=position;
                        TV_fontType.setText((String)fontType_list.get(fontTypeHolder.value));

                    }
                });
                dialog_selectType.show();
            }
        });
//----------------------------------------------------------------------------------------------------
        // --------- Pointer image ------------
        if (p.pointerImage==null) p.pointerImage= BitmapFactory.decodeResource(res, ClassImages.pointers[0]);
        // The callback does nothing. The chosen image is read from selectorButton.image only when
        // OK is pressed.
        final ClassSelectorImageWithLoadder selectorButton=new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, p.pointerImage, IV_image, ClassImages.pointers, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap image) {}
        });



// Set values in dialog
        ET_x.setText(ActivityMain.doubleToString(p.x));
        ET_y.setText(ActivityMain.doubleToString(p.y));
        ET_sizeX.setText(""+p.sizeX);
        // A height of 0 or less leaves the field empty, and OK reads an empty field as 0.
        if (p.sizeY>0)ET_sizeY.setText(""+p.sizeY);
        ET_multiplier.setText(ActivityMain.doubleToString(p.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(p.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(p.endValue));
        ET_symbol.setText(p.symbol);
        ET_digits.setText(""+p.decimal);
        ET_route.setText(""+p.pointerRoute);

// select down pin
        final ClassSelectorSelectMemoryDialog downLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,p.limitDownServerID,p.limitDownPinMode,p.limitDownPin,TV_startValue_pin,null);
// select up pin
        final ClassSelectorSelectMemoryDialog upLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,p.limitUpServerID,p.limitUpPinMode,p.limitUpPin,TV_endValue_pin,null);

        final ListAdapterCommandsAnalog _commandsListAdapter = new ListAdapterCommandsAnalog(context, commandsList);

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        LV_commandsList.setAdapter(_commandsListAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context,controller, command, LV_commandsList);
            }
        });

        ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogAnalogCommand(context,controller, new ClassCommand(0, 0, 0,0,0, 0, 0,3,0,0,0,0,0,100,0,0,0,"",0), LV_commandsList);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This shadows the outer p. When editing, it is the same object as pp, so every
                // assignment below changes the live view's settings before the database call.
                ClassComponentPointer p;
                if (customView_pointer == null) {
                    p=new ClassComponentPointer();
                    p.panelID = ActivityMain.getActivePanelID();
                } else p = pp;



                int sizeX,sizeY;
                // If the width can't be read it becomes 200. It is then kept at least 1 and at
                // most the screen width in pixels.
                sizeX=PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX<1) sizeX=1;
                sizeY=PublicVoids.getIntFromEditText(ET_sizeY,0);

                int rounds;
                try {
                    // If the rounds value can't be parsed it becomes 10, and it is raised to at
                    // least 1.
                    rounds = Integer.parseInt(ET_route.getText().toString());
                } catch (NumberFormatException e) {
                    rounds = 10;}
                if (rounds<1) rounds=1;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                if (sizeX> width) sizeX=width;


                // x is capped so at least 10dp of the widget start inside the panel width. y is
                // only kept from going negative.
                int width_toggle_4images =PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);

                double xMax= ActivityMain.getPanelWidth()-width_toggle_4images;
                if (x >xMax) x = xMax;
                if (y< 0) y = 0;
                if (x < 0) x = 0;

                p.x=x;
                p.y=y;
                


                double startValue,endValue;
                int decimal;

                // If start or end can't be parsed it falls back to 4.
                try {
                    startValue = Double.parseDouble(ET_startValue.getText().toString());
                } catch (NumberFormatException e) {
                    startValue = 4;
                }
                try {
                    endValue = Double.parseDouble(ET_endValue.getText().toString());
                } catch (NumberFormatException e) {
                    endValue = 4;
                }

                try {
                    decimal = Integer.parseInt(ET_digits.getText().toString());
                } catch (NumberFormatException e) {
                    decimal = 0;
                }
                // Decimal digits are clamped to 0..9. An unparsable value gives 0.
                if (decimal<0) decimal=0;
                else if (decimal>9) decimal=9;




                p.serverID = modbuspinSelector.serverID;
                p.pin = modbuspinSelector.pin;
                p.pinMode = modbuspinSelector.pinMode;
                p.registerFormat=modbuspinSelector.registerFormat;
                p.unitID=modbuspinSelector.unitIndex;
                p.functionID= modbuspinSelector.functionID;
                p.sizeX=sizeX;
                p.sizeY=sizeY;
                p.startValue=startValue;
                p.endValue=endValue;
                // If the multiplier can't be read it defaults to 1.
                p.multiplier= PublicVoids.getDoubleFromEditText(ET_multiplier,1);

                p.type=typeHolder.value;
                p.pointerImage=selectorButton.image;
                p.decimal= decimal;
                p.symbol =ET_symbol.getText().toString();
                p.pointerRoute=rounds;
                if (CB_hide.isChecked())p.hideState=1; else p.hideState=0;
                p.fontColor=selectorFontColor.color;
                p.fontAlign= alignSelector.index;
                p.fontType=fontTypeHolder.value;

                p.limitDownServerID=downLimitSelector.serverID;
                p.limitDownPinMode=downLimitSelector.pinMode;
                p.limitDownPin=downLimitSelector.pin;
                p.limitUpServerID=upLimitSelector.serverID;
                p.limitUpPinMode=upLimitSelector.pinMode;
                p.limitUpPin=upLimitSelector.pin;



                p.commandsList=commandsList;
                p.viewOrder=viewOrder;
                // Seconds to milliseconds, for example 0.25 gives 250. An empty field gives 0.
                p.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                // The widget check applies only to new pointers. It runs after p has been filled,
                // but p is a fresh object here, so returning stores nothing and leaves the dialog
                // open.
                if (customView_pointer == null && !ActivityMain.isWidgetAvailable(17000)){
                    new ClassSelectorShowProVersionIntro(context,0,16000,null);
                    return;
                }
                // Only a positive row id gets an ID, a view and a saved view order. On any other
                // result nothing is added, yet the dialog still closes below.
                if (p.ID ==-1) {
                    p.viewOrder=ActivityMain.getLastViewOrder();
                    long newRowId =controller.insertPointer(p);
                    if (newRowId >0) {
                        p.ID =(int)newRowId;
                        CustomView_pointer customView_pointer = new CustomView_pointer(ActivityMain.appContext, p);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), customView_pointer);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else {
                    // After storing, setSettings is called so the existing view applies the
                    // changed fields.
                    controller.updatePointer(p);
                    if (customView_pointer!=null) customView_pointer.setSettings();
                }

                // Reached after both insert and update, whatever the insert returned.
                dialog.dismiss();
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yesButton = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noButton = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Deletion is left to the view. With no view (a new pointer) the button is
                        // hidden anyway.
                        if (customView_pointer!=null) customView_pointer.onDelete();
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
//--------------------- tab 1 ---------------------

        View.OnClickListener tab1ButtonListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs are switched with INVISIBLE rather than GONE, so the hidden tab still keeps
                // its layout space.
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.INVISIBLE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        };
        TV_tab1.setOnClickListener(tab1ButtonListener);
        //----------------------- tab 4 ------------------
        View.OnClickListener tab4ButtonListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.VISIBLE);

                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        };
        TV_tab4.setOnClickListener(tab4ButtonListener);


        // touch
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_type.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_color.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_fontType.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the shared dialog flag before closing, and discards every edit
                // except the default image set above.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    // ---- widgets10: from Class_IO_settings.8.java ----
    /**
     * SHOW TEXT DIALOG
     */
    public void showDialog_Text_setting(final CustomView_text iot) {
        ClassComponentText io= new ClassComponentText(-1,"",0,ActivityMain.SV_panels.getScrollY(),30,0,-1,ActivityMain.getActivePanelID(),0,0,ClassSelectorFont.fontID_Default);

        if(iot!=null)io=iot.io;

        // The view order is captured before the dialog opens and written back on OK, so editing
        // keeps the widget's place among the panel's views.
        final int iot_viewOrder=io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title= (TextView) dialog.findViewById(R.id.TV_title);
        final EditText ET_description = (EditText) dialog.findViewById(R.id.ET_description);
        final EditText ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size= (EditText) dialog.findViewById(R.id.ET_sizeX);
        final CheckBox CB_allowUserConfigureText=(CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureText);

        final TextView TV_font=(TextView) dialog.findViewById(R.id.TV_font);
        TextView TV_fontStyle=(TextView) dialog.findViewById(R.id.TV_fontStyle);



        ImageView IV_OK= (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=(ImageView) dialog.findViewById(R.id.IV_del);

        TV_title.setText(context.getResources().getString(R.string.io_type_description_500));
        if(io.ID==-1)
            IV_del.setVisibility(View.INVISIBLE); //hide delete button

        // font style selector
        ArrayList<String> allFontSTyleList = new ArrayList<>();
        allFontSTyleList.add("Normal");
        allFontSTyleList.add("Bold");
        allFontSTyleList.add("Italic");
        allFontSTyleList.add("Bold Italic");
        // The stored fontType is the index into this list: 0 Normal, 1 Bold, 2 Italic, 3 Bold
        // Italic. Reordering the entries changes the meaning of saved values.
        final ClassSelectorText selector_fontStyle=new ClassSelectorText(context,io.fontType,TV_fontStyle,allFontSTyleList,0,null);

        //__________________TEXT COLOR SELECTOR_______________________________________________
        final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final ClassSelectorColor selector_textColor =new ClassSelectorColor(context,TV_textColor,io.fontColor);

        //________________FONT SELECTOR_________________________________________
        final ClassSelectorFont selector_Font=new ClassSelectorFont(context,io.fontID,TV_font,null);



        ET_description.setText(io.textValue);
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText(""+io.fontSize);

        // The allow flag is stored as an int, 1 for checked and 0 otherwise.
        if(io.changeTextUserAllow==1)CB_allowUserConfigureText.setChecked(true);
        else CB_allowUserConfigureText.setChecked(false);


        //OK
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description=ET_description.getText().toString();
                if(description.trim().length()==0){
                    Toast toast =Toast.makeText(context,res.getString(R.string.io_setting_text_no_text),Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else {

                    // For a new text this fresh object is used; its placeholder values are all
                    // overwritten below except ID, which stays -1 and selects the insert path.
                    ClassComponentText io=new ClassComponentText(-1,"",0,0,30,0,0,ActivityMain.getActivePanelID(),0,0,ClassSelectorFont.fontID_Default);

                    // When editing, the existing component object is changed in place, so the
                    // setSettings call below redraws from the new values. Back and delete never
                    // touch these fields, so closing without OK leaves the widget unchanged.
                    if(iot!=null)io=iot.io;

                    // An empty or non-numeric size falls back to 20, then the range is forced to
                    // at least 10 and at most the screen height in pixels. For example, "abc"
                    // gives 20, "4" gives 10, and 5000 on a 1920 px high screen gives 1920.
                    int fontSize=20;
                    try {
                        fontSize = Integer.parseInt(ET_size.getText().toString());
                    } catch (NumberFormatException e)  {}
                    if(fontSize<10)fontSize=10;

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int screenHeight = displaymetrics.heightPixels;
                    if(fontSize>screenHeight)fontSize=screenHeight;

                    int panelMargin=PublicVoids.dpToPx(10);
                    double xx=PublicVoids.getDoubleFromEditText(ET_x,0);
                    double yy=PublicVoids.getDoubleFromEditText(ET_y,0);
                    // X is clamped to 0 through panel width minus a 10 dp margin; y is only kept
                    // non-negative. For example, with a 1080 px panel and 10 dp = 30 px, x = 2000
                    // becomes 1050. The upper clamp runs first, so a panel narrower than the
                    // margin still ends with x = 0.
                    if(xx>ActivityMain.getPanelWidth()-panelMargin) xx=ActivityMain.getPanelWidth()-panelMargin;  if(yy<0)yy=0;  if(xx<0)xx=0;
                    io.x=xx;
                    io.y=yy;
                    if(CB_allowUserConfigureText.isChecked())io.changeTextUserAllow=1;
                    else io.changeTextUserAllow=0;

                    io.textValue=description;
                    io.fontSize=fontSize;
                    io.fontID=selector_Font.fontID;
                    io.fontColor=selector_textColor.color;
                    io.fontType=selector_fontStyle.index;


                    io.viewOrder=iot_viewOrder;



                    // The availability check runs only when a new text is created; editing an
                    // existing one is never gated. The return comes before insert and dismiss, so
                    // the dialog stays open.
                    if(iot==null) {
                        if (!ActivityMain.isWidgetAvailable(7000)) {
                            new ClassSelectorShowProVersionIntro(context,0,7000,null); //show upgrade to PRO intro
                            return;
                        }
                    }

                    if (io.ID == -1) {//new io
                        // A new text does not keep the captured view order; it takes the value
                        // from getLastViewOrder before the insert, and the panel order is saved
                        // once the view is added.
                        io.viewOrder = ActivityMain.getLastViewOrder();  //get the last view order
                        long id_long = controller.insertText(io);
                        // An id of zero or less means the insert failed: no view is added, but the
                        // dialog is still dismissed below.
                        if (id_long > 0) {
                            io.ID = (int) id_long;
                            CustomView_text cvt=new CustomView_text(ActivityMain.appContext, io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), cvt);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {
                        controller.updateText(io);
                        if(iot!=null)iot.setSettings();
                    }

                    PublicVoids.hideKeyboard(context,ET_description);
                    dialog.dismiss();
                }
            }
        });
        //DELETE
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=(TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Both dialogs close before onDelete runs. New texts have no delete
                        // button, so iot is null only when nothing needs deleting.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if(iot!=null)iot.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears ActivityMain.isDialogShown before closing the dialog without saving.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * SHOW FRAME DIALOG
     */
    public void showDialogFrameSetting(final CustomView_frame ciof)  {
        String[] allColors = context.getResources().getStringArray(R.array.colors);

        ClassComponentFrame io= new ClassComponentFrame();
        // Default colors are entries 2 and 3 of the colors array, so that array needs at least
        // four entries that Color.parseColor accepts.
        io.color=Color.parseColor(allColors[2]);
        io.borderColor=Color.parseColor(allColors[3]);
        io.panelID=ActivityMain.getActivePanelID();
        // A new frame starts at the panel's current scroll offset.
        io.y=ActivityMain.SV_panels.getScrollY();

        if(ciof!=null)io=ciof.io;

        // The panel and view order are captured before the dialog opens and reapplied on OK, so
        // the frame stays on its panel and in its place.
        final int iot_panelID=io.panelID;
        final int iot_viewOrder=io.viewOrder;

        final ClassIntHolder iot_frameWidth=new ClassIntHolder(io.frameWidth);
        final ClassIntHolder iot_transparency=new ClassIntHolder(io.transparency);


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_frame_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_width= (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_height= (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_corner= (EditText) dialog.findViewById(R.id.ET_corner);

        TextView TV_borderColor= (TextView) dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_borderWidth= (TextView) dialog.findViewById(R.id.TV_borderWidth);

        TextView TV_borderModbusPin= (TextView) dialog.findViewById(R.id.TV_borderPin);
        TextView TV_borderModbusPinIntro=(TextView) dialog.findViewById(R.id.TV_borderPinIntro);
        TextView TV_borderModbusServer=(TextView)dialog.findViewById(R.id.TV_borderServer);

        TextView TV_backgroundModbusPin= (TextView) dialog.findViewById(R.id.TV_backgroundPin);
        TextView TV_backgroundModbusPinIntro=(TextView) dialog.findViewById(R.id.TV_backgroundPinIntro);
        TextView TV_backgroundModbusServer=(TextView)dialog.findViewById(R.id.TV_backgroundServer);

        TextView TV_backgroundColor=(TextView) dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_transparency=(TextView) dialog.findViewById(R.id.TV_transparency);

        ImageView IV_OK= (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=(ImageView) dialog.findViewById(R.id.IV_del);


        // The delete button is hidden for a frame that has not been saved yet.
        if(io.ID==-1) IV_del.setVisibility(View.INVISIBLE); //hide delete button

        //_______________________ BORDER COLOR PIN MODBUS SERVER_____________________________

        final ClassSelectorPinCloud borderModbuspinSelector=new ClassSelectorPinCloud(context,TV_borderModbusServer,TV_borderModbusPin,controller,TV_borderModbusPinIntro,null);
        borderModbuspinSelector.setServerPin(io.borderColorServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.borderColorPinMode,io.borderColorPin,2,io.registerFormatBorderColor,0,0,0);
        borderModbuspinSelector.clearState=true;

        final ClassSelectorPinCloud backgroundModbuspinSelector=new ClassSelectorPinCloud(context,TV_backgroundModbusServer,TV_backgroundModbusPin,controller,TV_backgroundModbusPinIntro,null);
        backgroundModbuspinSelector.setServerPin(io.colorServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.colorPinMode,io.colorPin,2,io.registerFormatBackgroundColor,0,0,0);
        backgroundModbuspinSelector.clearState=true;

        TV_borderModbusPin.setText(""+io.borderColorPinMode);
        TV_backgroundModbusPin.setText(""+io.colorPinMode);

       //_________________________BORDER COLOR__________________________________
       final  ClassSelectorColor selector_borderColor=new ClassSelectorColor(context,TV_borderColor,io.borderColor);

        //_________________________BACKGROUND COLOR__________________________________
        final  ClassSelectorColor selector_backgroundColor=new ClassSelectorColor(context,TV_backgroundColor,io.color);

        //___________________BORDER WIDTH_____________________________________
        TV_borderWidth.setText(""+iot_frameWidth.value);
        TV_borderWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_spinner = new Dialog(context);
                dialog_spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_spinner.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialog_spinner.findViewById(R.id.TV_title);
                final ListView listView = (ListView) dialog_spinner.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.prog_timer_select_type));

                ArrayList<String> list =new ArrayList<String>();
                list.add(res.getString(R.string.indicator_no_border));
                // Entry 0 is the "no border" text and entries 1 to 50 are the numbers, so the
                // picked position equals the border width and width 0 means no border.
                for (int i=1;i<51;i++) {list.add(""+i); }


                ListAdapterText adapter = new ListAdapterText(context,list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,final int position,long id) {
                    iot_frameWidth.value=position;
                    // After a pick the label shows the number itself, so choosing "no border"
                    // displays 0.
                    TV_borderWidth.setText(""+position);
                    dialog_spinner.dismiss();
                }
                });
                dialog_spinner.show();
            }
        });
        //_____________________TRANSPARENCY_________________________________
        if(io.transparency>=0 && io.transparency<=100)iot_transparency.value=io.transparency;
        else iot_transparency.value=0;
        TV_transparency.setText(iot_transparency.value+" %");
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Dialog dialog_spinner = new Dialog(context);
                dialog_spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_spinner.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialog_spinner.findViewById(R.id.TV_title);
                final ListView listView = (ListView) dialog_spinner.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> list =new ArrayList<String>();
                // The list has eleven entries, 0 % to 100 % in steps of 10.
                for (int i=0;i<=10;i++) { list.add((i*10)+" %");  }


                ListAdapterText adapter = new ListAdapterText(context,list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,final int position,long id) {
                        dialog_spinner.dismiss();
                        // Position maps to percent by times ten, for example position 3 gives 30.
                        iot_transparency.value=position*10;
                        TV_transparency.setText(iot_transparency.value+" %");
                    }
                });
                dialog_spinner.show();
            }
        });

//____________________________________________________________________________

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_width.setText(""+io.width);
        ET_height.setText(""+io.height);
        ET_corner.setText(""+io.corner);

        //OK
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When editing, the frame's own component object is mutated, so setSettings after
                // updateFrame shows the new values.
                ClassComponentFrame io=new ClassComponentFrame();

                if(ciof!=null)io=ciof.io;

                // Unparsable width or height falls back to 200, and an unparsable corner falls
                // back to 6.
                int sizeX=200;
                int sizeY=200;
                try{sizeX= Integer.parseInt(ET_width.getText().toString());}catch (NumberFormatException e){}
                try{sizeY= Integer.parseInt(ET_height.getText().toString());}catch (NumberFormatException e){}

                int corner = 6;
                try { corner = Integer.parseInt(ET_corner.getText().toString()); } catch (NumberFormatException e) {}
                // The corner is capped at half the larger side, using the sizes as entered, before
                // the screen clamp below. For example, 300 x 100 gives s = 150, so a corner of 200
                // becomes 150.
                double s = sizeX>sizeY? sizeX: sizeY;
                s = s / 2;
                if(corner > s) corner = (int) s;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenHeight = displaymetrics.heightPixels;
                int screenWidth  = displaymetrics.widthPixels;

                // Only upper bounds are applied here: each size is cut to the screen's pixel width
                // or height.
                if(sizeX>screenWidth)sizeX=screenWidth;
                if(sizeY>screenHeight)sizeY=screenHeight;

                int panelMargin=PublicVoids.dpToPx(10);

                double xx=PublicVoids.getDoubleFromEditText(ET_x,0);
                double yy=PublicVoids.getDoubleFromEditText(ET_y,0);
                if(xx>ActivityMain.getPanelWidth()-panelMargin) xx=ActivityMain.getPanelWidth()-panelMargin;  if(yy<0)yy=0;  if(xx<0)xx=0;

                io.x=xx;
                io.y=yy;
                io.corner=corner;
                io.width=sizeX;
                io.height=sizeY;

                // Pin mode, pin and server id are copied from each selector into the component
                // only when OK is pressed.
                io.borderColorPin=borderModbuspinSelector.pin;
                io.borderColorPinMode=borderModbuspinSelector.pinMode;
                io.borderColorServerID=borderModbuspinSelector.serverID;

                io.colorPin=backgroundModbuspinSelector.pin;
                io.colorPinMode=backgroundModbuspinSelector.pinMode;
                io.colorServerID=backgroundModbuspinSelector.serverID;

                io.borderColor=selector_borderColor.color;
                io.frameWidth=iot_frameWidth.value;

                io.color=selector_backgroundColor.color;
                io.transparency=iot_transparency.value;

                io.panelID=iot_panelID;
                io.viewOrder=iot_viewOrder;


                // As with texts, only newly created frames are gated, and the return leaves the
                // dialog open.
                if(ciof==null) {
                    if (!ActivityMain.isWidgetAvailable(11000)) {
                        new ClassSelectorShowProVersionIntro(context,0,11000,null); //show upgrade to PRO intro
                        return;
                    }
                }


                if (io.ID == -1) {//new io
                    // A new frame takes the last view order instead of the captured one, then the
                    // panel order is saved after the view is added.
                    io.viewOrder = ActivityMain.getLastViewOrder();  //get the last view order
                    long id_long = controller.insertFrame(io);
                    // If the insert returns zero or less, no view is created and the dialog still
                    // closes.
                    if (id_long > 0) {
                        io.ID=(int)id_long;

                        CustomView_frame cvf=new CustomView_frame(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),cvf);
                        ActivityMain.savePanelWidgetsViewOrder();

                    }
                } else {
                    controller.updateFrame(io);
                    if(ciof!=null)ciof.setSettings();
                }

                PublicVoids.hideKeyboard(context,ET_width);
                dialog.dismiss();
            }
        });
        //DELETE
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=(TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // The frame dialog closes before onDelete runs, matching the text dialog.
                        if(ciof!=null)ciof.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        TV_backgroundColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundModbusPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundModbusServer.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderModbusPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderModbusServer.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderWidth.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transparency.setOnTouchListener(PublicVoids.textViewTouchListener);



        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //----------------------------------------------------------------

    // ---- widgets10: from Class_IO_settings.9.java ----


    public void showDialogImageSetting(final CustomView_image viewImageComponent)
    {
        // Defaults for a new image. ID -1 marks it as not yet stored, and y starts at the panel's
        // current scroll position so a new widget lands in the visible area.
        ClassComponentImage image=new ClassComponentImage(-1,0,ActivityMain.SV_panels.getScrollY(),200,0,ActivityMain.getActivePanelID(),0,0,-1,0,1,100,0,0,0,0,0,0,0,0, 0, 0);

        if(viewImageComponent!=null)
            image=viewImageComponent.io;
        // The existing view order is kept here and written back on OK, so editing does not move
        // the widget in the stacking order. A new image gets a fresh order at insert time instead.
        final int viewOrder=image.viewOrder;
        // show dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_image_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        final EditText ET_x=dialog.findViewById(R.id.ET_x);
        final EditText ET_y=dialog.findViewById(R.id.ET_y);
        final EditText ET_width=dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_height=dialog.findViewById(R.id.ET_sizeY);
        final ImageView IV_image=dialog.findViewById(R.id.IV_image);
        final TextView TV_more=dialog.findViewById(R.id.TV_more);
        final RelativeLayout RL_pinSettings=dialog.findViewById(R.id.RL_pinSettings);
        final TextView TV_pin=dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=dialog.findViewById(R.id.TV_server);
        final TextView TV_options=dialog.findViewById(R.id.TV_options);
        final EditText ET_value1=dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2=dialog.findViewById(R.id.ET_value2);
        final TextView TV_to=dialog.findViewById(R.id.TV_to);
        final TextView TV_valueLimits_intro=dialog.findViewById(R.id.TV_valueLimits_intro);
        final CheckBox CB_changeImageUserAllow=dialog.findViewById(R.id.CB_changeImageUserAllow);
        final ImageView IV_OK=dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=dialog.findViewById(R.id.IV_del);


        // A new image has nothing to delete yet.
        if(image.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        final EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);
        ET_refreshTime.setText(ActivityMain.doubleToString(image.refreshTime/1000));
        ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));

            }
        });


        final ClassIntegerHolder compareStateHolder=new ClassIntegerHolder(image.compareState);
        final ClassSelectorImageLoader selectorImage=new ClassSelectorImageLoader(context,controller,image.defaultImageID,IV_image,null);

        if(image.changeImageUserAllow==1) CB_changeImageUserAllow.setChecked(true);
        else CB_changeImageUserAllow.setChecked(false);

        ET_x.setText(ActivityMain.doubleToString(Math.round(image.x)));
        ET_y.setText(ActivityMain.doubleToString(Math.round(image.y)));
        ET_width.setText(""+image.width);
        // A non-negative pin mode means a pin is configured, so the pin section opens directly
        // instead of staying behind the "more" link.
        if(image.visiblePinMode>=0)
        {
            TV_more.setVisibility(View.INVISIBLE);
            RL_pinSettings.setVisibility(View.VISIBLE);
        }
        TV_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                TV_more.setVisibility(View.INVISIBLE);
                RL_pinSettings.setVisibility(View.VISIBLE);
            }
        });
        final ClassSelectorPinCloud modbusPinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbusPinSelector.setServerPin(image.visibleServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS,image.visiblePinMode,image.visiblePin,0,image.visibleRegisterFormat,image.unitID,image.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        modbusPinSelector.clearState=true;

        ET_value1.setText(ActivityMain.doubleToString(image.value1));
        ET_value2.setText(ActivityMain.doubleToString(image.value2));
        // Only the range comparisons (6 and 7) need a second limit, so the upper-value field is
        // hidden for codes 0 to 5.
        if(compareStateHolder.value<6)
        {
            TV_to.setVisibility(View.INVISIBLE);
            ET_value2.setVisibility(View.GONE);
            TV_valueLimits_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        }
        else
        {
            TV_to.setVisibility(View.VISIBLE);
            ET_value2.setVisibility(View.VISIBLE);
            TV_valueLimits_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }

        // List positions are the stored compareState codes, so this order must not change. Codes 6
        // and 7 are the only ones that use value2.
        ArrayList<String> compareTypes=new ArrayList<String>();
        compareTypes.add("=");//0
        compareTypes.add("!=");//1
        compareTypes.add(">=");//2
        compareTypes.add("<=");//3
        compareTypes.add(">");//4
        compareTypes.add("<");//5
        compareTypes.add("in range");//additional value2 //6
        compareTypes.add("out of range");  //7             //additional value2
        final  TextView TV_state_1_intro=TV_valueLimits_intro;
        new ClassSelectorText(context,compareStateHolder.value, TV_options,compareTypes, ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                compareStateHolder.value=position;

                if (compareStateHolder.value<6)
                {
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_value2.setVisibility(View.GONE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                }
                else
                {
                    TV_to.setVisibility(View.VISIBLE);
                    ET_value2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        }
        );

        IV_OK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The target object is resolved again at save time. For an existing widget this
                // edits its live io object, so setSettings() can redraw from it.
                ClassComponentImage image=new ClassComponentImage(-1,0,0,200,0,ActivityMain.getActivePanelID(),0,0,-1,0,1,100,0,0,0,0,0,0,0,0, 0, 0);
                if(viewImageComponent!=null)
                    image=viewImageComponent.io;
                int width=PublicVoids.getIntFromEditText(ET_width,100);
                // A minimum width of 10 keeps the widget visible and touchable.
                if(width<10)width=10;
                int height=width;
                if(selectorImage.image!=null)
                {
                    // Height follows the selected bitmap's aspect ratio so the image is not
                    // stretched. For example, a 200x100 bitmap at width 150 gives height 75. With
                    // no bitmap the widget stays square.
                    height=(int)(((double)selectorImage.image.getHeight()/(double)selectorImage.image.getWidth())*(double)width);
                }
                image.width=width;
                image.height=height;
                image.userImageState=0;
                // X is clamped to the panel width minus 10 dp so the widget can still be reached
                // and dragged back. Y is only kept non-negative, since the panel scrolls
                // vertically.
                int stay=PublicVoids.dpToPx(10);
                double posX=PublicVoids.getDoubleFromEditText(ET_x,0);
                double posY=PublicVoids.getDoubleFromEditText(ET_y,0);
                double panelWidth=ActivityMain.getPanelWidth()-stay;
                if(posX>panelWidth)posX=panelWidth;

                if(posY<0)posY=0;
                if(posX<0)posX=0;
                image.x=posX;
                image.y=posY;
                image.viewOrder=viewOrder;

                image.visiblePin=modbusPinSelector.pin;
                image.visiblePinMode=modbusPinSelector.pinMode;
                image.visibleServerID=modbusPinSelector.serverID;
                image.visibleRegisterFormat=modbusPinSelector.registerFormat;
                image.unitID=modbusPinSelector.unitIndex;
                image.functionID=modbusPinSelector.functionID;


                image.compareState=compareStateHolder.value;
                image.value1=PublicVoids.getDoubleFromEditText(ET_value1,0);
                image.value2=PublicVoids.getDoubleFromEditText(ET_value2,0);
                image.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
                if(CB_changeImageUserAllow.isChecked()) image.changeImageUserAllow=1;
                else image.changeImageUserAllow=0;

                // The widget limit is checked only when creating. Returning here leaves the
                // settings dialog open with nothing saved.
                if(viewImageComponent==null)
                {
                    if(!ActivityMain.isWidgetAvailable(12000))
                    {
                        new ClassSelectorShowProVersionIntro(context,0,12000,null);
                        return;
                    }
                }

                // Insert path. Both bitmap rows are created first because the image row stores
                // their IDs.
                if(image.ID==-1)
                {
                    image.viewOrder=ActivityMain.getLastViewOrder();
                    image.defaultImageID=(int)controller.insertBitmap(selectorImage.image);
                    image.userImageID=(int)controller.insertBitmap(null);
                    long id=controller.insertImage(image);
                    // The view is added only if the database insert returned a valid ID. Otherwise
                    // the dialog still closes and no widget appears.
                    if(id>0)
                    {
                        image.ID=(int)id;

                        final CustomView_image view=new CustomView_image(ActivityMain.appContext,image);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),view);
                        ActivityMain.savePanelWidgetsViewOrder();

                    }

                }
                else   // when update
                {
                    // The bitmap is rewritten only when the user picked a new one, which avoids a
                    // blob write on every save.
                    if(selectorImage.isImageChanged)
                        controller.updateBitmap(image.defaultImageID,selectorImage.image);
                    controller.updateImage(image);
                    if(viewImageComponent!=null)
                        viewImageComponent.setSettings();
                }

                PublicVoids.hideKeyboard(context,ET_width);
                dialog.dismiss();
            }
        });


        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show dialog asking
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                final TextView TV_YES=dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView TV_NO=dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both dialogs close before the widget removes itself. With no existing
                        // widget, nothing is deleted.
                        dialog.dismiss();
                        if(viewImageComponent!=null)
                            viewImageComponent.onDelete();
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


        IV_OK.setOnTouchListener( PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener( PublicVoids.imageViewTouchListener);

        ImageView   IV_back=dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener( PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // ---- widgets10: from Class_IO_settings.10.java ----
     public void showDialog_TextVirtual_setting(final CustomView_textVirtual viewTextComponent) {
         // Defaults for a new widget; ID -1 marks it as not yet stored, and it is placed at the
         // panels' current vertical scroll so it appears in view.
         ClassComponentTextVirtual io= new ClassComponentTextVirtual(-1, 0, 0,  ActivityMain.SV_panels.getScrollY(), 200,50, ActivityMain.getActivePanelID(), 1, null, 1, 0,100, 0, 0,0);
         if(viewTextComponent!=null)  io=viewTextComponent.io;
         // Kept before the dialog opens so an edit saves the widget with its existing stacking
         // order.
         int viewOrderHolder=io.viewOrder;
         final Dialog dialog = new Dialog(context);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.dialog_settings_text_virtual_form);
         dialog.setCanceledOnTouchOutside(false);
         dialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
         final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
         final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
         final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
         final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
         ImageView okImage = (ImageView) dialog.findViewById(R.id.IV_OK);
         ImageView deleteImage = (ImageView) dialog.findViewById(R.id.IV_del);
         ImageView addImage = (ImageView) dialog.findViewById(R.id.IV_add);
         final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);

         final TextView pinText = (TextView) dialog.findViewById(R.id.TV_pin);
         final TextView pinIntroText = (TextView) dialog.findViewById(R.id.TV_pin_intro);
         final TextView serverText = (TextView) dialog.findViewById(R.id.TV_server);

         if(io.ID==-1) deleteImage.setVisibility(View.INVISIBLE);//delete button visible only for edit not for insert


         final   ClassSelectorPinCloud modbuspinSelector= new  ClassSelectorPinCloud(context, serverText,pinText, controller, pinIntroText, null);
         modbuspinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pinMode, io.pin,0,io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

              LV_list.setAdapter(null);
         // A missing list is replaced on the model itself, so later reads of textListItems never
         // see null.
         if(io.textListItems==null) io.textListItems=new ArrayList<>();

         // The dialog edits clones, so adding or changing items does not touch the stored list
         // until OK copies them back.
         final ArrayList<ClassComponentTextVirtualItem> tempList=new ArrayList<>();
         for(int i=0;i<io.textListItems.size();i++){
             ClassComponentTextVirtualItem item =io.textListItems.get(i);
             try {
                 tempList.add((ClassComponentTextVirtualItem) item.clone());
             } catch (CloneNotSupportedException e) {

             }
         }
         final ListAdapterTextVirtualItem myAdapter = new ListAdapterTextVirtualItem(context,tempList);
         LV_list.setAdapter(myAdapter);
         LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                 new ClassSelectorVirtualTextItem(context, (ClassComponentTextVirtualItem) LV_list.getItemAtPosition(position), new ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                     @Override
                     public void onSelect(ClassComponentTextVirtualItem item) {
                         // The edited item replaces the clicked row, then the list is re-sorted by
                         // value1 because an edit can change its place.
                         tempList.set(position,item);
                         Collections.sort(tempList,virtualTextComparator);
                         myAdapter.notifyDataSetChanged();
                     }
                 });
             }
         });
         ET_x.setText(ActivityMain.doubleToString(io.x));
         ET_y.setText(ActivityMain.doubleToString(io.y));
         ET_sizeX.setText(io.width+"");
         ET_sizeY.setText(io.height+"");

         final EditText ET_refreshTime= (EditText) dialog.findViewById(R.id.ET_refreshTime);
         // Refresh time is stored in milliseconds but shown in seconds, e.g. 1500 shows as 1.5.
         ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));
         ImageView refreshHelpImage = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
         refreshHelpImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
             }
         });


         okImage.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 // Saving needs at least one item; the dialog stays open otherwise.
                 if(LV_list.getCount()==0) {PublicVoids.showToast(context,res.getString(R.string.text_virtual_list_empty_intro));return;}
                 ClassComponentTextVirtual io1= new ClassComponentTextVirtual(-1,0, 0, 0, 200,30, ActivityMain.getActivePanelID(), 0, null, 1, 0,100, 0, 0,0);
                 // When editing, io1 is the view's own model object, so the assignments below
                 // change it in place.
                 if(viewTextComponent!=null) io1=viewTextComponent.io;
                 int sizeX=200;
                 int sizeY=60;
                 // Unparsable size text falls back to 200x60; the result is then at least 10 and
                 // at most the display size in pixels.
                 try{sizeX=Integer.parseInt(ET_sizeX.getText().toString());}catch (NumberFormatException e){}
                 if(sizeX<10) sizeX=10;
                 try{sizeY=Integer.parseInt(ET_sizeY.getText().toString());}catch (NumberFormatException e){}
                 if(sizeY<10) sizeY=10;
                 DisplayMetrics displayMetrics = new DisplayMetrics();
                 ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                 int displayHeight = displayMetrics.heightPixels;
                 int displayWidth = displayMetrics.widthPixels;
                 if (sizeY > displayHeight) sizeY = displayHeight;
                 if (sizeX > displayWidth) sizeX = displayWidth;
                 io1.width=sizeX;
                 io1.height=sizeY;
                 int panelMargin = PublicVoids.dpToPx(10);
                 double x = PublicVoids.getDoubleFromEditText(ET_x,0.0);
                 double y = PublicVoids.getDoubleFromEditText(ET_y,0.0);
                 // The upper limit is applied before the lower one, so x lands between 0 and the
                 // panel width minus 10dp; if the panel is narrower than that margin, x ends at 0.
                 if (x > ActivityMain.getPanelWidth() - (panelMargin))   x = ActivityMain.getPanelWidth() - (panelMargin);
                 if (y < 0) y = 0;
                 if (x < 0)   x = 0;
                 io1.x = x;
                 io1.y = y;
                 io1.pinMode= modbuspinSelector.pinMode;
                 io1.pin=modbuspinSelector.pin;
                 io1.registerFormat= modbuspinSelector.registerFormat;
                 io1.serverID= modbuspinSelector.serverID;
                 io1.unitID= modbuspinSelector.unitIndex;
                 io1.functionID=modbuspinSelector.functionID;

                 ArrayList<ClassComponentTextVirtualItem> itemsList=new ArrayList<>();
                 // Items are read back from the adapter, so they are saved in the same sorted
                 // order shown in the list.
                 for(int i=0;i<LV_list.getCount();i++){
                     ClassComponentTextVirtualItem item=(ClassComponentTextVirtualItem) LV_list.getItemAtPosition(i);
                     itemsList.add(item);
                 }
                 io1.textListItems=itemsList;
                 io1.viewOrder=viewOrderHolder;
                 // Seconds back to milliseconds, truncated by the cast, e.g. 2.5 becomes 2500;
                 // unreadable text gives 0.
                 io1.refreshTime=(long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0)*(double)1000);
                 // Only new widgets pass this availability check; edits skip it. Returning here
                 // leaves the dialog open.
                 if(viewTextComponent==null ) {//if new insert
                     if(!ActivityMain.isWidgetAvailable(14000)){
                         new ClassSelectorShowProVersionIntro(context,0,14000,null);
                         return;
                     }
                 }

                 // A new widget is put on top of the stacking order, and its view is only added to
                 // the panel once the database returns a positive ID.
                 if(io1.ID==-1){
                     io1.viewOrder=ActivityMain.getLastViewOrder();
                     long newID=controller.insertTextVirtual(io1);
                     if(newID>0) {
                         io1.ID = (int) newID;
                         CustomView_textVirtual component = new CustomView_textVirtual(ActivityMain.appContext, io1);
                         ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),component);
                         ActivityMain.savePanelWidgetsViewOrder();
                     }
                 } else{
                     // Existing widget: the stored row is updated first, then the view re-applies
                     // its model.
                     controller.updateTextVirtual(io1);
                     if(viewTextComponent!=null ) {
                         viewTextComponent.setSettings();
                     }
                 }

                 PublicVoids.hideKeyboard(context,ET_sizeX);
                 dialog.dismiss();
             }
         });
         deleteImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 final Dialog dialog_yes_no= new Dialog(context);
                 dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                 TextView bodyIntro=  (TextView) dialog_yes_no.findViewById(R.id.body);
                 bodyIntro.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                 TextView yesText    = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                 TextView noText    = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                 yesText.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog_yes_no.dismiss();
                         // Both dialogs close before the view removes itself.
                         dialog.dismiss();
                         if(viewTextComponent!=null) viewTextComponent.onDelete();
                     }
                 });
                 noText.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog_yes_no.dismiss();
                     }
                 });
                 dialog_yes_no.show();
             }
         });
         addImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Starts the selector with a blank item; it only joins the list if the selector
                 // reports a selection.
                 new ClassSelectorVirtualTextItem(context, new ClassComponentTextVirtualItem("",0,0,0,50,0,0,0,0), new ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                     @Override
                     public void onSelect(ClassComponentTextVirtualItem item) {
                         tempList.add(item);
                         Collections.sort(tempList,virtualTextComparator);
                         myAdapter.notifyDataSetChanged();
                     }
                 });
             }
         });

         addImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
         okImage.setOnTouchListener( PublicVoids.imageViewTouchListener);
         deleteImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
         ImageView backImage= (ImageView) dialog.findViewById(R.id.IV_back);
         backImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
         backImage.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                 // Leaving by Back discards the cloned list, so no item edits are kept.
                 ActivityMain.isDialogShown=false;
                 dialog.dismiss();
             }
         });

         dialog.show();
     }

    // ---- widgets10: from Class_IO_settings.7.java ----

public void showDialogTextValueDisplaySetting(final CustomView_base viewBase)
{
    ClassComponentTextValueDisplay io;
    // A null viewBase means a new component: it goes on the active panel, and its y starts at the
    // current scroll offset so it lands in the visible area.
    if (viewBase==null) {io=new ClassComponentTextValueDisplay();io.panelID=ActivityMain.getActivePanelID();io.y=ActivityMain.SV_panels.getScrollY();}
    else io=((CustomView_textValueDisplay)viewBase).io;
    // Kept before the dialog opens so that OK writes the same drawing order back; a new component
    // gets its order from getLastViewOrder() instead.
    final int viewOrderHolder = io.viewOrder;

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_settings_text_value_display);
    dialog.setCanceledOnTouchOutside(false);
    // Keeps the keyboard hidden until the user taps a field.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
    final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
    final EditText ET_sizeX=(EditText)dialog.findViewById(R.id.ET_sizeX);
    final EditText ET_sizeY=(EditText)dialog.findViewById(R.id.ET_sizeY);

    TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
    TextView TV_pinMax=(TextView)dialog.findViewById(R.id.TV_pin_intro);
    TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
    final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);

    RelativeLayout RL_textPosition=(RelativeLayout)dialog.findViewById(R.id.RL_textPosition);
    
    TextView TV_textColor=(TextView)dialog.findViewById(R.id.TV_textColor);

    TextView TV_align=(TextView)dialog.findViewById(R.id.TV_align);
    final EditText ET_fontHeight=(EditText)dialog.findViewById(R.id.ET_fontSize);
    final EditText ET_textX=(EditText)dialog.findViewById(R.id.ET_textX);
    final EditText ET_textY=(EditText)dialog.findViewById(R.id.ET_textY);
    TextView TV_font=(TextView)dialog.findViewById(R.id.TV_font);
    TextView TV_fontStyle=(TextView)dialog.findViewById(R.id.TV_fontStyle);

    RelativeLayout RL_background=(RelativeLayout)dialog.findViewById(R.id.RL_background);
    TextView TV_backgroundColor=(TextView)dialog.findViewById(R.id.TV_backgroundColor);
    TextView TV_borderColor=(TextView)dialog.findViewById(R.id.TV_borderColor);
    final EditText ET_roundCorners=(EditText)dialog.findViewById(R.id.ET_roundCorners);
    final EditText ET_border=(EditText)dialog.findViewById(R.id.ET_border);

    TextView TV_type=(TextView)dialog.findViewById(R.id.TV_valueType);
    final RelativeLayout RL_defaultText=(RelativeLayout)dialog.findViewById(R.id.RL_defaultText);
    final EditText ET_defaultText=(EditText)dialog.findViewById(R.id.ET_defaultText);
    TextView TV_action=(TextView)dialog.findViewById(R.id.TV_action);

    final RelativeLayout RL_actionExtra=(RelativeLayout)dialog.findViewById(R.id.RL_actionExtra);
    TextView TV_clickType=(TextView)dialog.findViewById(R.id.TV_clickType);
    TextView TV_passwordLevel=(TextView)dialog.findViewById(R.id.TV_passwordLevel);
    RelativeLayout RL_valueSettings=(RelativeLayout)dialog.findViewById(R.id.RL_valueSettings);
    final EditText ET_title=(EditText)dialog.findViewById(R.id.ET_title);

    TextView TV_server_hidden=(TextView)dialog.findViewById(R.id.TV_serverHidden);
    TextView TV_pinHidden=(TextView)dialog.findViewById(R.id.TV_pinHiddden);
    TextView TV_pinHiddenIntro=(TextView)dialog.findViewById(R.id.TV_pinHidden_intro);
    final EditText ET_hiddenState=(EditText)dialog.findViewById(R.id.ET_hiddenState);

    TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
    TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);

    ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
    ImageView IV_del=(ImageView)dialog.findViewById(R.id.IV_del);
    // An ID of -1 marks a component that has never been stored, so there is nothing to delete yet.
    if (io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

    ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);

    final ArrayList<ClassCommand> commandsList=new ArrayList<>(io.commandsList);

    ET_x.setText(ActivityMain.doubleToString(io.x));
    ET_y.setText(ActivityMain.doubleToString(io.y));
    ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
    ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));

    final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server, TV_pin,controller,TV_pinMax,null);
    modbuspinSelector.setServerPin(io.serverID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pinMode,io.pin,-1,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

    // refreshTime is kept in milliseconds but edited in seconds, e.g. 1500 is shown as 1.5.
    ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));
    ImageView IV_refreshHelp=(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
    IV_refreshHelp.setOnClickListener(new View.OnClickListener()
    {
       @Override
       public void onClick(View v)
       {
           PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
       }
    });

    ET_title.setText(io.userValueDialogIntro);

    final ClassSelectorColor colorSelectorTextColor=new ClassSelectorColor(context,TV_textColor,io.textColor);



    ArrayList<String> textSelectorText=new ArrayList<>();
    textSelectorText.add(res.getString(R.string.io_align_center));
    textSelectorText.add(res.getString(R.string.io_align_left));
    textSelectorText.add(res.getString(R.string.io_align_right));
    final ClassSelectorText alignSelector=new ClassSelectorText(context,io.align,TV_align,textSelectorText,ClassSelectorText.MODE_CHANGE_TEXT,null);

    ET_textX.setText(ActivityMain.doubleToString(io.textX));
    ET_textY.setText(ActivityMain.doubleToString(io.textY));
    ET_fontHeight.setText(ActivityMain.doubleToString(io.textHeight));


    final ClassSelectorFont fontSelector=new ClassSelectorFont(context, io.fontID,TV_font,null);



    ArrayList<String> textStyleArrayList=new ArrayList<String>();
    textStyleArrayList.add("Normal");
    textStyleArrayList.add("Bold");
    textStyleArrayList.add("Italic");
    textStyleArrayList.add("Bold Italic");
    final ClassSelectorText selectorStyle =new ClassSelectorText(context,io.textType,TV_fontStyle,textStyleArrayList,0,null);

    final ClassSelectorColor colorSelectorBackgroundColor=new ClassSelectorColor(context,TV_backgroundColor,io.backgroundColor);
    // Only the background may be set to the clear colour.
    colorSelectorBackgroundColor.showClearColor=true;

    final ClassSelectorColor colorSelectorBorderColor=new ClassSelectorColor(context,TV_borderColor,io.borderColor);
    // The border is shown as a whole number because it is read back as an int.
    ET_border.setText(""+Math.round(io.borderSize));
    ET_roundCorners.setText(ActivityMain.doubleToString(io.borderCorner));

    ArrayList<String> valueTypeArray=new ArrayList<>();
    valueTypeArray.add(res.getString(R.string.value_text));
    valueTypeArray.add(res.getString(R.string.terminal_default_text));

    final ClassSelectorText valueTypeSelector=new ClassSelectorText(context,io.type,TV_type,valueTypeArray,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
        @Override
        public void onSelect(int selectedIndex)
        {
            // Index 1 is the default-text type, the only one that needs the default-text row.
            if (selectedIndex==1) RL_defaultText.setVisibility(View.VISIBLE);else RL_defaultText.setVisibility(View.GONE);

        }
    });

    // Re-applies the stored type through the selector so the default-text row matches it when the
    // dialog opens.
    valueTypeSelector.select(io.type);

    ET_defaultText.setText(io.defaultText);

    final ClassSelectorPinCloud hiddenPinSelector=new ClassSelectorPinCloud(context,TV_server_hidden, TV_pinHidden,controller,TV_pinHiddenIntro,null);
    // The hide pin is set up separately from the value pin and uses no register format, unit or
    // function.
    hiddenPinSelector.setServerPin(io.hideServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.hidePinMode,io.hidePin,2,0,0,0,0);
    // Lets the user clear the hide pin so the component is never hidden.
    hiddenPinSelector.clearState =true;
    ET_hiddenState.setText(ActivityMain.doubleToString(io.hideValue));

    ArrayList<String> actionArray=new ArrayList<>();
    actionArray.add(res.getString(R.string.buttons_action_event_nothing));
    actionArray.add(res.getString(R.string.buttons_action_event_show_edit_text_dialog));

    final ClassSelectorText selectorAction=new ClassSelectorText(context,io.action,TV_action,actionArray,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
        @Override
        public void onSelect(int selectedIndex) {
            // Any action other than "nothing" (index 0) needs the click type and password level
            // settings.
            if (selectedIndex>0) RL_actionExtra.setVisibility(View.VISIBLE);
            else RL_actionExtra.setVisibility(View.GONE);
        }
    });
    selectorAction.select(io.action);

    ArrayList<String> clickTypeArrayList=new ArrayList<>();
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_0));
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_1));
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_2));
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_3));
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_4));

    final ClassSelectorText selectorLongClick=new ClassSelectorText(context,io.clickType,TV_clickType,clickTypeArrayList,0,null);



    ArrayList<String> passwordTypeArrayList=new ArrayList<>();
    passwordTypeArrayList.add(res.getString(R.string.button_password_level_0));
    passwordTypeArrayList.add(res.getString(R.string.button_password_level_1));
    passwordTypeArrayList.add(res.getString(R.string.button_password_level_2));
    passwordTypeArrayList.add(res.getString(R.string.button_password_level_3));
    final ClassSelectorText selectorLevel=new ClassSelectorText(context,io.passwordLevel,TV_passwordLevel,passwordTypeArrayList,0,null);

    IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_OK.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            ClassComponentTextValueDisplay io2;
            // Settings are read into io2 only on OK; for a new component this is a fresh object,
            // so cancelling leaves nothing behind.
            if (viewBase==null) {io2=new ClassComponentTextValueDisplay();io2.panelID=ActivityMain.getActivePanelID();}
            else io2=((CustomView_textValueDisplay)viewBase).io;
            io2.viewOrder=viewOrderHolder;



            int marginX=PublicVoids.dpToPx(10);

            double x=PublicVoids.getDoubleFromEditText(ET_x, 0);
            double y=PublicVoids.getDoubleFromEditText(ET_y,0);
            // x is capped at the panel width minus a 10dp margin so part of the widget stays
            // reachable; the x<0 check comes after, so a panel narrower than the margin still
            // gives 0.
            if (x>(ActivityMain.getPanelWidth()-marginX)) x=(ActivityMain.getPanelWidth()-marginX);
            if (y<0) y=0;
            if (x<0) x=0;
            io2.x=x;
            io2.y=y;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = ((Activity)(ActivityMain.appContext)).getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            int maxX=displayMetrics.widthPixels;

            // 200 and 80 are the defaults passed for width and height.
            int sizeX= PublicVoids.getIntFromEditText(ET_sizeX, 200);
            int sizeY= PublicVoids.getIntFromEditText(ET_sizeY, 80);

            // Width must be between 20 and the screen width in pixels; height only has the lower
            // limit of 20.
            if (sizeX<20) sizeX=20;
            else if (sizeX>maxX) sizeX=maxX;
            if (sizeY<20) sizeY=20;

            io2.sizeX=sizeX;
            io2.sizeY=sizeY;

            io2.serverID=modbuspinSelector.serverID;
            io2.pin=modbuspinSelector.pin;
            io2.pinMode=modbuspinSelector.pinMode;
            io2.registerFormat=modbuspinSelector.registerFormat;
            io2.unitID=modbuspinSelector.unitIndex;
            io2.functionID=modbuspinSelector.functionID;

            // Seconds typed by the user go back to milliseconds, e.g. 2.5 becomes 2500; the long
            // cast drops any fraction of a millisecond.
            io2.refreshTime=(long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0)*1000);



            io2.textColor=colorSelectorTextColor.color;

            io2.align= alignSelector.index;

            // Text position and height are fractions of the widget size, capped at 1.0, e.g. a
            // typed 1.4 is stored as 1.0; 0.5 centres the text.
            double textX= PublicVoids.getDoubleFromEditText(ET_textX, 0.5);
            double textY=PublicVoids.getDoubleFromEditText(ET_textY, 0.5);
            if (textX>1) textX=1.0;
            if (textY>1) textY=1.0;
            io2.textX=textX;
            io2.textY=textY;
            double textHeight= PublicVoids.getDoubleFromEditText(ET_fontHeight, 0.7);
            if (textHeight>1) textHeight=1.0;
            io2.textHeight=textHeight;
            io2.fontID=fontSelector.fontID;
            io2.textType= selectorStyle.index;
            io2.backgroundColor=colorSelectorBackgroundColor.color;

            io2.borderColor=colorSelectorBorderColor.color;
            io2.borderSize=PublicVoids.getIntFromEditText(ET_border, 0);
            // Border width is limited to 30.
            if (io2.borderSize>30) io2.borderSize=30;
            io2.borderCorner=PublicVoids.getIntFromEditText(ET_roundCorners, 0);

            io2.type=valueTypeSelector.index;
            io2.defaultText=ET_defaultText.getText().toString();
            io2.commandsList=commandsList;

            io2.action=selectorAction.index;
            io2.clickType=selectorLongClick.index;
            io2.passwordLevel=selectorLevel.index;
            io2.userValueDialogIntro = ET_title.getText().toString().trim();

            io2.hideServerID=hiddenPinSelector.serverID;
            io2.hidePinMode=hiddenPinSelector.pinMode;
            io2.hidePin=hiddenPinSelector.pin;
            io2.hideValue=PublicVoids.getDoubleFromEditText(ET_hiddenState,0d);

            // Only new components are checked against widget availability, and only after io2 has
            // been filled; returning here leaves the dialog open and stores nothing. The same
            // number is passed to both calls.
            if (viewBase==null && ActivityMain.isWidgetAvailable(42000)==false)
            {
                new ClassSelectorShowProVersionIntro(context,0,42000,null);
                return;
            }

            // The row is inserted first so the new view is built with its database ID, and the
            // panel's view order is saved only after the view has been added.
            if (io2.ID==-1)
            {
                // A new component is drawn above the existing ones.
                io2.viewOrder=ActivityMain.getLastViewOrder();
                io2.ID=(int)controller.insertTextValueDisplay(io2);
                CustomView_textValueDisplay btn=new CustomView_textValueDisplay(ActivityMain.appContext,io2);
                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),btn);
                ActivityMain.savePanelWidgetsViewOrder();
            }
            else
            {
                // The database is updated before the view reloads its settings, so the view shows
                // what was stored.
                controller.updateTextValueDisplay(io2);
                if(viewBase!=null) viewBase.setSettings();
            }
            // The keyboard is hidden before dismissing, because it may remain visible after the
            // dialog has gone.
            PublicVoids.hideKeyboard(context,ET_sizeX);
            dialog.dismiss();
        }
    });


    IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_del.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final Dialog dialog_yes_no = new Dialog(context);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
            body.setText(context.getResources().getString(R.string.io_setting_delete_question));

            TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_yes_no.dismiss();
                    dialog.dismiss();
                    // Removal is left to the view itself; with no view there is nothing to remove,
                    // and the delete button is hidden for new components anyway.
                    if(viewBase!=null) viewBase.onDelete();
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


    final ScrollView tab1=(ScrollView)dialog.findViewById(R.id.tab1);
    final ScrollView tab2=(ScrollView)dialog.findViewById(R.id.tab2);
    // Tab positions must match the order of TV_tab so that selectTab can pair each page with its
    // title.
    final ArrayList<View> tabs=new ArrayList<>();
    tabs.add(tab1);// tab 0
    tabs.add(tab2);// tab 1

    final ArrayList<TextView> TV_tab=new ArrayList<>();
    TV_tab.add(TV_tab1);
    TV_tab.add(TV_tab2);

    TV_tab1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(0,tabs,TV_tab);
        }
    });
    TV_tab2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(1,tabs,TV_tab);
        }
    });
    TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

    ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // Closing through back clears the flag that marks a dialog as open.
            ActivityMain.isDialogShown=false;
            dialog.dismiss();

        }
    });

    dialog.show();


}

    // ---- widgets10: from Class_IO_settings.32.java ----
/**
 * Opens the web view settings dialog. A null view creates a new widget; otherwise the view's
 * existing settings are edited and saved in place.
 */
public  void showDialogWebViewSettings(final CustomView_webView view){
                    ClassComponentWebView io=new ClassComponentWebView();
                    // Defaults for a new widget: the active panel and the current scroll position,
                    // so it appears in the visible part of the panel. When editing, these are
                    // replaced by the view's existing io.
                    io.panelID=ActivityMain.getActivePanelID();
                    io.y=ActivityMain.SV_panels.getScrollY();
                    if(view!=null) io=view.io;
                    // The view order is kept from when the dialog opened and written back on save.
                    // New widgets replace it with the last view order so they land on top.
                    final int viewOrderHolder=io.viewOrder;

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_settings_webview);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                    final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
                    final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
                    final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
                    final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
                    final EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
                    final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
                    final TextView TV_urlIntro= (TextView) dialog.findViewById(R.id.TV_urlIntro);
                    final TextView TV_serverHide = (TextView) dialog.findViewById(R.id.TV_serverHide);
                    final TextView TV_pinHide = (TextView) dialog.findViewById(R.id.TV_pinHide);
                    final TextView TV_pinHide_intro = (TextView) dialog.findViewById(R.id.TV_pinHide_intro);
                    final EditText ET_hideValue = (EditText) dialog.findViewById(R.id.ET_hideValue);
                    final EditText ET_autoRefresh = (EditText) dialog.findViewById(R.id.ET_autoRefresh);
                    final RelativeLayout RL_autoRefresh = (RelativeLayout) dialog.findViewById(R.id.RL_autoRefresh);

                    final ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
                    ImageView deleteButton = (ImageView) dialog.findViewById(R.id.IV_del);
                    // The delete button is hidden for a widget not yet stored. INVISIBLE keeps its
                    // space in the layout.
                    if(io.ID==-1)deleteButton.setVisibility(View.INVISIBLE);


                    ET_x.setText(ActivityMain.doubleToString(io.x));
                    ET_y.setText(ActivityMain.doubleToString(io.y));
                    ET_sizeX.setText(io.width+"");
                    ET_sizeY.setText(io.height+"");
                    ET_url.setText(io.url);

                    // The order of this list is the meaning of previewType: index 0 is the first
                    // type and shows the auto-refresh row, and index 1 hides it.
                    String []listArray={res.getString(R.string.web_view_type0),res.getString(R.string.web_view_type1)};
                    ArrayList<String> typeList=new ArrayList<>();
                    for(int i=0;i<listArray.length;i++)typeList.add(listArray[i]);
                    final ClassSelectorText typeSelector= new ClassSelectorText(context,io.previewType,TV_type,typeList,0, new ClassSelectorText.TextSelectorCallbackInterface() {
                        @Override
                        public void onSelect(int index) {
                          // Type 0 uses the auto-refresh row and the URL intro text; any other
                          // type hides the row and uses the public label text.
                          if(index==0) {
                              RL_autoRefresh.setVisibility(View.VISIBLE);
                              TV_urlIntro.setText(  res.getString(R.string.iot_dialog_url_intro));
                          } else {
                              RL_autoRefresh.setVisibility(View.GONE);
                              TV_urlIntro.setText(  res.getString(R.string.public_labels));

                          }
                        }
                    });
                    // This selects the stored type so the auto-refresh row and URL intro text
                    // match it before the user touches the selector.
                    typeSelector.select(io.previewType);


                    ET_autoRefresh.setText(""+io.reloadTime);

                    final ClassSelectorPinCloud hidePinSelector=new ClassSelectorPinCloud(context,TV_serverHide,TV_pinHide,controller,TV_pinHide_intro,null);
                    hidePinSelector.setServerPin(io.hideServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.hidePinMode,io.hidePin,2,0,0,0,0);
                    hidePinSelector.clearState=true;
                    ET_hideValue.setText(ActivityMain.doubleToString(io.hideValue));

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty or whitespace-only URL blocks saving, and the dialog stays
                            // open.
                            if(ET_url.getText().toString().trim().length()==0){
                                PublicVoids.showInfoDialog(context,res.getString(R.string.terminal_enter_command));
                            return;
                            }

                            // A fresh object is used for a new widget; when editing, the view's
                            // own io is changed in place, so the view sees the new values once
                            // setSettings runs.
                            ClassComponentWebView io=new ClassComponentWebView();
                            io.panelID=ActivityMain.getActivePanelID();
                            if(view!=null) io=view.io;

                            // Unreadable input falls back to 300. Only the width is clamped, to
                            // the screen width (1500 on a 1080 px screen becomes 1080); height is
                            // stored as typed.
                            int width=PublicVoids.getIntFromEditText(ET_sizeX,300);
                            int height=PublicVoids.getIntFromEditText(ET_sizeY,300);


                            DisplayMetrics metrics = new DisplayMetrics();
                            ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int deviceWidth = metrics.widthPixels;
                            if(width>deviceWidth)width=deviceWidth;
                            io.width=width;
                            io.height=height;

                            int safeZoneSize= PublicVoids.dpToPx(10);
                            double x = PublicVoids.getDoubleFromEditText(ET_x,0);
                            double y = PublicVoids.getDoubleFromEditText(ET_y,0);

                            double maxX=ActivityMain.getPanelWidth()-safeZoneSize;
                            // maxX is applied before the zero floors, so if the panel is narrower
                            // than the safe zone and maxX goes negative, x still ends at 0.
                            // Example: a 1000 px panel with a 30 px safe zone caps x at 970,
                            // keeping at least that strip of the widget on the panel.
                            if(x>maxX)x=maxX;
                            if(y<0)y=0;
                            if(x<0)x=0;
                            io.x=x;
                            io.y=y;


                            io.widgetType=0;
                            io.previewType=typeSelector.index;
                            io.url=ET_url.getText().toString();

                            io.hideServerID=hidePinSelector.serverID;
                            io.hidePin=hidePinSelector.pin;
                            io.hidePinMode=hidePinSelector.pinMode;
                            // An empty or unreadable hide value is stored as 1.
                            io.hideValue=PublicVoids.getDoubleFromEditText(ET_hideValue,1);

                            io.viewOrder=viewOrderHolder;
                            // An empty auto-refresh field is stored as 0.
                            io.reloadTime=PublicVoids.getIntFromEditText(ET_autoRefresh,0);


                            // The widget-availability check runs only for new widgets and only
                            // after the form has been read. Edits of existing widgets are never
                            // blocked here.
                            if(view==null && !ActivityMain.isWidgetAvailable(43000)){
                                new ClassSelectorShowProVersionIntro(context,0, 43000,null);
                                return;
                            }

                            // An ID of -1 marks a widget not yet stored. The view is created and
                            // added only when the insert returns a row ID above 0; otherwise
                            // nothing is shown, but the dialog still closes.
                            if(io.ID==-1) {//New Object
                                // A new widget gets the last view order, which overrides the value
                                // kept when the dialog opened.
                                io.viewOrder=ActivityMain.getLastViewOrder();
                                long outID=controller.insertWebView(io);
                                if(outID>0){
                                    io.ID=(int)outID;
                                    CustomView_webView viewTemp=new CustomView_webView(ActivityMain.appContext,io);
                                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), viewTemp);
                                    ActivityMain.savePanelWidgetsViewOrder();
                                }
                            }else{//Edit  customview
                                controller.updateWebView(io);
                                if(view!=null){
                                    view.setSettings();
                                }
                            }
                            PublicVoids.hideKeyboard(context,ET_url);
                            dialog.dismiss();
                            // Every close path resets isDialogShown here.
                            ActivityMain.isDialogShown=false;
                        }
                    });
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Dialog dialog_yes_no=new Dialog(context);
                            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                            TextView body=dialog_yes_no.findViewById(R.id.body);
                            body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                            final TextView yesView = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                            TextView noView = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                            yesView.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v){
                                    dialog_yes_no.dismiss();
                                    dialog.dismiss();
                                    ActivityMain.isDialogShown=false;
                                    // Only an existing view can be deleted; for a new widget,
                                    // confirming just closes both dialogs.
                                    if(view!=null)view.onDelete();
                                }
                            });
                            noView.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v){
                                    dialog_yes_no.dismiss();
                                }
                            });
                            dialog_yes_no.show();
                        }
                    });


                    // Touch-outside is disabled, so this runs on the Back key. It clears the flag
                    // the same way the other close paths do.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ActivityMain.isDialogShown=false;
                            dialog.dismiss();
                        }
                    });

                    okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    deleteButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    ImageView IV_back=dialog.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityMain.isDialogShown=false;
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

    // ---- widgets13: from Class_IO_settings.27.java ----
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
        modbuspinSelectorDisable.setServerPin(io.disabledServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.disabledPinMode, io.disabledPin, 2, io.disabledRegisterFormat, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;


        TV_title.setText(res.getString(R.string.thingspeal_uploader));

        //   list of Thingspeak fields, edited as copies
        final ArrayList<ClassComponentThingspeakUploaderItem> list = new ArrayList<ClassComponentThingspeakUploaderItem>();
        for (int i = 0; i < io.fieldsList.size(); i++) {
            ClassComponentThingspeakUploaderItem fieldItem = io.fieldsList.get(i);
            try {
                list.add((ClassComponentThingspeakUploaderItem) fieldItem.clone());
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

//##################################################################################################################################
//################### showSettings for logical gate    ################################
//##################################################################################################################################
    public void showDialogLogicalGateSettings(final CustomView_logicalGate viewOutput)
    {
        ClassComponentLogicalGate io_A = new ClassComponentLogicalGate();
        // A new gate defaults to the panel's current scroll offset, so it appears in the visible
        // area.
        io_A.y= ActivityMain.SV_panels.getScrollY();
        // When editing, io_A is the view's own component object, so the OK handler writes into the
        // live object rather than a copy.
        if(viewOutput!=null)io_A = viewOutput.io;

        // ID and viewOrder are captured when the dialog opens and written back on OK, because -1
        // marks a gate that does not exist yet.
        final int ID=io_A.ID;
        final int viewOrderHolder=io_A.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_logical_gate);
        // Touching outside the dialog does not close it, so that unsaved settings are not lost by
        // accident.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final ImageView IV_type= dialog.findViewById(R.id.IV_logical_gate_image);
        final EditText ET_x= dialog.findViewById(R.id.ET_x);
        final EditText ET_y= dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX= dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_friendlyName = dialog.findViewById(R.id.ET_friendlyName);

        final TextView TV_pinOutput= dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro= dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput= dialog.findViewById(R.id.TV_serverOutput);
        final EditText ET_falseValue= dialog.findViewById(R.id.ET_falseValue);
        final EditText ET_trueValue= dialog.findViewById(R.id.ET_trueValue);

        final TextView TV_pinDisable= dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro= dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable= dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_stateValue1= dialog.findViewById(R.id.ET_stateValue1);
        final CheckBox CB_alwaysHide = dialog.findViewById(R.id.CB_alwaysHide);
        final TextView TV_textColor= dialog.findViewById(R.id.TV_textColor);
        final TextView TV_borderColor= dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_trueColor= dialog.findViewById(R.id.TV_trueColor);
        final EditText ET_borderSize= dialog.findViewById(R.id.ET_borderSize);

        final ListView LV_commandsList = dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = dialog.findViewById(R.id.IV_add_command);

        final ImageView IV_OK= dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del= dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1=dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2= dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1= dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2= dialog.findViewById(R.id.TV_tab2);



        // A gate that is not saved yet has nothing to delete.
        if(io_A.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);



        final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds but edited in seconds, so 2500 is shown as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString((double)io_A.refreshTime/1000));
        final ImageView IV_refeshHelp= dialog.findViewById(R.id.IV_refreshHelp);
        IV_refeshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        ArrayList<Bitmap>images = new ArrayList<>();
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_and));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_or));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nand));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nor));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xor));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xnor));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_not));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_buf));
        // The order of the images fixes the number stored in io.type (0 = and … 7 = buf), so new
        // gate images must be appended, not inserted.
        final ClassSelectorImage imageSelector = new ClassSelectorImage(context, io_A.type, IV_type, images, new ClassSelectorImage.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {}
        });


        ET_x.setText(ActivityMain.doubleToString(io_A.x) );
        ET_y.setText(ActivityMain.doubleToString(io_A.y) );
        ET_sizeX.setText(""+io_A.sizeX);

        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context, TV_serverOutput,TV_pinOutput, controller, TV_pinOutput_intro,null);
        // The output pin is offered in write-function mode, because the gate writes its result to
        // it.
        modbuspinSelectorOutput.setServerPin(io_A.serverID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io_A.pinMode, io_A.pin, 0 , io_A.registerFormatOutput, io_A.unitID, io_A.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        ET_falseValue.setText(ActivityMain.doubleToString(io_A.falseValue));
        ET_trueValue.setText(ActivityMain.doubleToString(io_A.trueValue));
        ET_stateValue1.setText(ActivityMain.doubleToString(io_A.hiddenStateValue));

        ET_friendlyName.setText(io_A.outfriendlyName);

        final ClassSelectorColor textColorSelector = new ClassSelectorColor(context, TV_textColor, io_A.textColor);
        final ClassSelectorColor trueColorSelector = new ClassSelectorColor(context, TV_trueColor, io_A.trueColor);
        final ClassSelectorColor borderColorSelector = new ClassSelectorColor(context, TV_borderColor,io_A.borderColor);
        ET_borderSize.setText(""+io_A.borderSize);

        if(io_A.alwaysHide==1)CB_alwaysHide.setChecked(true);
        else CB_alwaysHide.setChecked(false);

        final ClassSelectorPinCloud disablePinSelectorAlias   = new ClassSelectorPinCloud(context, TV_serverDisable,   TV_pinDisable, controller,   TV_pinDisable_intro,null);
        disablePinSelectorAlias.setServerPin(io_A.disableServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io_A.disablePinMode, io_A.disablePin, 2 , io_A.registerFormatDisabled,0,0,0);
        disablePinSelectorAlias.clearState=true;




        // Copied so that edits made in this dialog never change io_A.inputStatesList before OK
        // assigns the new list at save time.
        final ArrayList<ClassInputPinState> statesList = new ArrayList<>(io_A.inputStatesList);


         final ListAdapterInputState statesAdapter = new ListAdapterInputState(context, statesList);
         LV_commandsList.setAdapter(statesAdapter);
         LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassInputPinState inputState = (ClassInputPinState)LV_commandsList.getItemAtPosition(position);
                new ClassSelectorInputPinStateDialog(context, controller, inputState, new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                    @Override
                    public void onSelect(ClassInputPinState inState) {
                        if(inState!=null) {
                            // position was captured when the item was clicked. A null result from
                            // the state dialog means the entry was deleted.
                            statesAdapter.listData.set(position, inState);
                            statesAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            statesAdapter.listData.remove(position);
                            statesAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        });


         IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassInputPinState inputState = new ClassInputPinState();

                new ClassSelectorInputPinStateDialog(context, controller, inputState, new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                    @Override
                    public void onSelect(ClassInputPinState inState) {
                       statesAdapter.listData.add(inState);
                       statesAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassComponentLogicalGate io =new ClassComponentLogicalGate();
                if(viewOutput!=null)io = viewOutput.io;
                io.panelID= ActivityMain.getActivePanelID();
                io.ID=ID;
                io.viewOrder=viewOrderHolder;
                io.type = imageSelector.index;
                // An unparsable width falls back to 200 and is then kept between 40 and the screen
                // width. For example, 15 becomes 40, and 3000 on a 1080-pixel-wide screen becomes
                // 1080.
                int sizeX = 200;
                try{sizeX = Integer.parseInt(ET_sizeX.getText().toString());}catch(NumberFormatException e){}
                if(sizeX<40)sizeX=40;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                io.sizeX=sizeX;
                if(sizeX>screenWidth)io.sizeX=screenWidth;
                // Only the width is stored; sizeY is always saved as 0.
                io.sizeY=0;
                int maxDp = 10;
                // The right edge keeps a margin of the pixel value of 10 dp from dpToPx. On a
                // 1000-pixel panel with a 30-pixel margin, x is capped at 970.
                int border = PublicVoids.dpToPx(maxDp);

                double xKey = PublicVoids.getDoubleFromEditText( ET_x,0);
                double yKey = PublicVoids.getDoubleFromEditText( ET_y,0);

                double panelWidth= ActivityMain.getPanelWidth();

                double panelWidthLimit = panelWidth-border;
                if(xKey>panelWidthLimit) xKey =panelWidthLimit;
                // The lower bounds are checked after the upper cap, so a panel narrower than the
                // margin still gives x = 0.
                if(yKey<0) yKey=0;
                if(xKey<0) xKey=0;
                io.x = xKey;
                io.y = yKey;

                io.textColor =textColorSelector.color;
                io.trueColor =trueColorSelector.color;
                io.borderColor =borderColorSelector.color;


                io.pin = modbuspinSelectorOutput.pin;
                io.pinMode = modbuspinSelectorOutput.pinMode;
                io.serverID = modbuspinSelectorOutput.serverID;
                io.registerFormatOutput = modbuspinSelectorOutput.registerFormat;
                io.unitID = modbuspinSelectorOutput.unitIndex;
                io.functionID = modbuspinSelectorOutput.functionID;

                io.outfriendlyName = ET_friendlyName.getText().toString();

                // Non-numeric input falls back to 0 for false and to 1 for true and the
                // hidden-state value.
                io.falseValue =PublicVoids.getIntFromEditText(ET_falseValue, 0);
                io.trueValue =PublicVoids.getIntFromEditText( ET_trueValue,1);
                io.hiddenStateValue =PublicVoids.getIntFromEditText( ET_stateValue1,1);

                io.disablePin = disablePinSelectorAlias.pin;
                io.disablePinMode = disablePinSelectorAlias.pinMode;
                io.disableServerID = disablePinSelectorAlias.serverID;

                double ref =PublicVoids.getDoubleFromEditText( ET_refreshTime,0);
                // Converts seconds back to milliseconds and truncates the fraction: 0.25 becomes
                // 250.
                io.refreshTime = (long)(ref*1000);


                if(CB_alwaysHide.isChecked()) io.alwaysHide=1;
                else io.alwaysHide=0;

                // An unparsable border size falls back to 4. Any integer that parses, including a
                // negative one, is stored as it is.
                int borderSize = 4;
                try{borderSize = Integer.parseInt(ET_borderSize.getText().toString());}catch(NumberFormatException  e){}
                io.borderSize=borderSize;
                io.inputStatesList = statesList;

                // The widget limit is checked only for new gates, after io is filled. Returning
                // here leaves the dialog open, and because io is a fresh object nothing is saved.
                if(viewOutput==null && !ActivityMain.isWidgetAvailable(27000)){
                    new ClassSelectorShowProVersionIntro(context,0,27000,null);
                    return;
                }

                if(io.ID==-1)
                {
                   // A new gate goes on top of the current view order.
                   io.viewOrder=ActivityMain.getLastViewOrder();
                   long newID = controller.insertLogicalGate(io);
                   // A view is created only when the insert returns a positive row id. Otherwise
                   // the dialog still closes and nothing is added to the panel.
                   if(newID>0)
                   {
                       io.ID=(int)newID;
                       CustomView_logicalGate myView = new CustomView_logicalGate(ActivityMain.appContext, io);
                       ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), myView);
                       // The view order is saved again because the panel's widget list has just
                       // changed.
                       ActivityMain.savePanelWidgetsViewOrder();
                   }
                }
                else
                {
                   controller.updateLogicalGate(io);
                    // This refreshes the existing view from the updated io, which is the same
                    // object it already holds.
                    if( viewOutput!=null)  viewOutput.setSettings();
                }

                // The keyboard is hidden before dismissing, so it does not stay open over the
                // panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView textViewOK = dialog_yes_no.findViewById(R.id.body);
                textViewOK.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES= dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs are closed before the view removes itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if(viewOutput!=null)viewOutput.onDelete();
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







        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);

                // Tab 1 is shown and tab 2 is hidden, and the tab headers are restyled to match.
                TV_tab1.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor( res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor( res.getColor(R.color.textcolor_tab_inactive));


            } };
        TV_tab1.setOnClickListener(clickListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);

                TV_tab2.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor( res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor( res.getColor(R.color.textcolor_tab_inactive));

            } });

        ImageView IV_back= dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back discards every edit in this dialog. Only the dialog-shown flag is reset.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            } });


        dialog.show();

    }

/**
 * Opens the settings dialog for a function widget. Passing null creates a new function; otherwise
 * the given view's settings are edited and saved to the database.
 */
public void showDialogFunctionSettings(final CustomView_function viewOutput){
        final ClassComponentFunction io;
        if(viewOutput==null){
            io = new ClassComponentFunction();
            // A new function is placed at the panel's current scroll position so it appears in
            // view.
            io.y= ActivityMain.SV_panels.getScrollY();
        }else io = viewOutput.io;
        // ID and viewOrder are captured here and written back on save. An ID of -1 marks a widget
        // that is not yet in the database.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        // The window feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_function);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView IV_image = (ImageView)dialog.findViewById(R.id.IV_function_image);

        EditText ET_x = (EditText)dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText)dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX = (EditText)dialog.findViewById(R.id.ET_sizeX);
        RelativeLayout RL_input1= (RelativeLayout) dialog.findViewById(R.id.RL_input1);
        TextView TV_i1_Pin = (TextView)dialog.findViewById(R.id.TV_input1Pin);
        TextView TV_i1_PinName = (TextView)dialog.findViewById(R.id.TV_input1Pin_intro);
        TextView TV_i1_server = (TextView)dialog.findViewById(R.id.TV_input1Server);


        RelativeLayout RL_input2= (RelativeLayout) dialog.findViewById(R.id.RL_input2);
        TextView TV_i2_pin = (TextView)dialog.findViewById(R.id.TV_input2Pin);
        TextView TV_i2_PinName = (TextView)dialog.findViewById(R.id.TV_input2Pin_intro);
        TextView TV_i2_server = (TextView)dialog.findViewById(R.id.TV_input2Server);

        RelativeLayout RL_input3= (RelativeLayout) dialog.findViewById(R.id.RL_input3);
        TextView TV_i3_Pin = (TextView)dialog.findViewById(R.id.TV_input3Pin);
        TextView TV_i3_PinName = (TextView)dialog.findViewById(R.id.TV_input3Pin_intro);
        TextView TV_i3_server = (TextView)dialog.findViewById(R.id.TV_input3Server);

        TextView TV_o_Pin = (TextView)dialog.findViewById(R.id.TV_pinOutput);
        TextView TV_o_PinName = (TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
        TextView TV_o_server = (TextView)dialog.findViewById(R.id.TV_serverOutput_);

        EditText ET_decimal = (EditText)dialog.findViewById(R.id.ET_decimal);
        final EditText ET_function = (EditText)dialog.findViewById(R.id.ET_function);
        final TextView TV_function_test=(TextView)dialog.findViewById(R.id.TV_function_test);

        ImageView IV_ok = (ImageView)dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView)dialog.findViewById(R.id.IV_del);

        // Stays 0 until the watcher has built and evaluated the current function without an
        // exception; OK refuses to save while it is 0. A holder object is used because the
        // anonymous listeners can only capture final locals.
        final ClassIntegerHolder correctHolder = new ClassIntegerHolder(0);

        if(io.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+(io.sizeX));

        final ClassSelectorPinCloud input1Selector = new ClassSelectorPinCloud(context,TV_i1_server,TV_i1_Pin,controller,TV_i1_PinName,null);
        input1Selector.setServerPin(io.input1ServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.input1PinMode,
                io.input1Pin,0,io.input1RegisterFormat,io.unitID_1,io.functionID_1, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input1Selector.clearState=true;

        final ClassSelectorPinCloud input2Selector = new ClassSelectorPinCloud(context,TV_i2_server,TV_i2_pin,controller,TV_i2_PinName,null);
        input2Selector.setServerPin(io.input2ServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.input2PinMode,
                io.input2Pin,0,io.input2RegisterFormat,io.unitID_2,io.functionID_2,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input2Selector.clearState=true;

        final ClassSelectorPinCloud input3Selector = new ClassSelectorPinCloud(context,TV_i3_server,TV_i3_Pin,controller,TV_i3_PinName,null);
        input3Selector.setServerPin(io.input3ServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.input3PinMode,
                io.input3Pin,0,io.input3RegisterFormat,io.unitID_3,io.functionID_3,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input3Selector.clearState=true;

        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context,TV_o_server,TV_o_Pin,controller,TV_o_PinName,null);
        modbuspinSelectorOutput.setServerPin(io.serverID , ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pinMode,
                io.pin,0,io.registerFormatOutput,io.unitID_out,io.functionID_out,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        // validates the function with sample values and shows only the inputs it uses
        ET_function.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(final Editable s) {
                String f=ET_function.getText().toString().trim();
                try {
                    // The sample values 5, 10 and 15 only test that the expression parses and
                    // evaluates. A function that fails only at these values is still reported as
                    // incorrect, for example a division by (y-10) when the evaluator throws on
                    // division by zero.
                    final ExpressionBuilder b = new ExpressionBuilder(f).variables("x", "y", "z");
                    final Expression e = b.build().setVariable("x", 5d)
                            .setVariable("y", 10d)
                            .setVariable("z", 15d);
                    e.evaluate();
                    correctHolder.value=1;
                    TV_function_test.setText(res.getString(R.string.function_corect));
                    // This is a plain substring test, so any x, y or z in the text counts,
                    // including letters inside function names such as "exp". Those input rows are
                    // then shown, and OK demands a pin for them.
                    if(f.contains("x"))RL_input1.setVisibility(View.VISIBLE); else RL_input1.setVisibility(View.GONE);
                    if(f.contains("y"))RL_input2.setVisibility(View.VISIBLE); else RL_input2.setVisibility(View.GONE);
                    if(f.contains("z"))RL_input3.setVisibility(View.VISIBLE); else RL_input3.setVisibility(View.GONE);

                }catch (NumberFormatException e){
                    TV_function_test.setText(e.getMessage());
                    correctHolder.value=0;
                }catch (IllegalArgumentException e){
                    TV_function_test.setText(e.getMessage());
                    correctHolder.value=0;
                }catch (RuntimeException e){
                    TV_function_test.setText(e.getMessage());
                    correctHolder.value=0;
                }
                catch (Exception e){
                    TV_function_test.setText(e.getMessage());
                    correctHolder.value=0;
                }




            }
        });

        ET_decimal.setText(""+(io.decimal));
        // Setting the text after the watcher is attached runs the validation once on open, so a
        // stored function counts as correct and the right input rows show. Setting it before the
        // watcher would leave correctHolder at 0, and OK would be rejected until the user edits
        // the function.
        ET_function.setText(io.functionText);
        final EditText ET_refreshTime1 =  (EditText) dialog.findViewById(R.id.ET_refreshTime1);
        // Refresh times are stored in milliseconds and edited in seconds, for example 1500 is
        // shown as 1.5.
        ET_refreshTime1.setText(ActivityMain.doubleToString((double)io.refreshTime1/(double)1000));
        ImageView IV_help_refresh1 =  (ImageView) dialog.findViewById(R.id.IV_refreshHelp1);
        IV_help_refresh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        final EditText ET_refreshTime2 =  (EditText) dialog.findViewById(R.id.ET_refreshTime2);
        ET_refreshTime2.setText(ActivityMain.doubleToString((double)io.refreshTime2/(double)1000));
        ImageView IV_help_refresh2 =  (ImageView) dialog.findViewById(R.id.IV_refreshHelp2);
        IV_help_refresh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        final EditText ET_refreshTime3 =  (EditText) dialog.findViewById(R.id.ET_refreshTime3);
        ET_refreshTime3.setText(ActivityMain.doubleToString((double)io.refreshTime3/(double)1000));
        ImageView IV_help_refresh3 =  (ImageView) dialog.findViewById(R.id.IV_refreshHelp3);
        IV_help_refresh3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(correctHolder.value==0){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_not_corect));
                    return;
                }

                String f=ET_function.getText().toString().trim();
                // An input is required only when its variable letter appears in the function. A
                // selector whose pinMode is -1 blocks saving, and the message names the missing
                // variable.
                if(f.contains("x")&(input1Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" x");
                    return;
                }
                if(f.contains("y")&(input2Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" y");
                    return;
                }
                if(f.contains("z")&(input3Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" z");
                    return;
                }

                // When editing, the existing view's io object is changed in place. Nothing is
                // written back before OK passes all checks, so closing with back leaves the widget
                // unchanged.
                ClassComponentFunction io=new ClassComponentFunction();
                if(viewOutput!=null){
                    io=viewOutput.io;
                }
                io.panelID=ActivityMain.getActivePanelID();
                io.ID=ID;
                io.viewOrder=viewOrderHolder;
                io.type=0;
                // The width falls back to 200 when the field cannot be read. It is then kept
                // between 40 px and the screen width.
                int widgetWidth = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (widgetWidth < 40) widgetWidth = 40;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                if (widgetWidth > screenWidth) widgetWidth = screenWidth;
                io.sizeX=widgetWidth;
                io.sizeY=0;

                int margin = PublicVoids.dpToPx(10);


                double XX=PublicVoids.getDoubleFromEditText(ET_x ,0);
                double YY=PublicVoids.getDoubleFromEditText(ET_y ,0);
                // X is capped so the widget's left edge stays at least a 10 dp margin inside the
                // panel. For example, a 1080 px panel with a 30 px margin allows X up to 1050. Y
                // is only kept non-negative.
                if(XX>((double)ActivityMain.getPanelWidth()-margin))XX=((double)ActivityMain.getPanelWidth()-(double)margin);
                if(YY<0)YY=0;
                if(XX<0)XX=0;

                io.x=XX;
                io.y=YY;

                io.input1Pin=input1Selector.pin;
                io.input1PinMode=input1Selector.pinMode;
                io.input1ServerID=input1Selector.serverID;
                io.input1RegisterFormat=input1Selector.registerFormat;
                io.unitID_1=input1Selector.unitIndex;
                io.functionID_1=input1Selector.functionID;

                io.input2Pin =input2Selector.pin;
                io.input2PinMode=input2Selector.pinMode;
                io.input2ServerID=input2Selector.serverID;
                io.input2RegisterFormat =input2Selector.registerFormat;
                io.unitID_2=input2Selector.unitIndex;
                io.functionID_2=input2Selector.functionID;

                io.input3Pin =input3Selector.pin;
                io.input3PinMode=input3Selector.pinMode;
                io.input3ServerID=input3Selector.serverID;
                io.input3RegisterFormat =input3Selector.registerFormat;
                io.unitID_3=input3Selector.unitIndex;
                io.functionID_3=input3Selector.functionID;

                io.pin=modbuspinSelectorOutput.pin;
                io.pinMode=modbuspinSelectorOutput.pinMode;
                io.serverID=modbuspinSelectorOutput.serverID;
                io.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                io.unitID_out=modbuspinSelectorOutput.unitIndex;
                io.functionID_out=modbuspinSelectorOutput.functionID;

                io.decimal=PublicVoids.getIntFromEditText(ET_decimal     ,0);
                // Seconds are converted back to milliseconds and the cast truncates, for example
                // 1.5 becomes 1500 and 0.0004 becomes 0. Unparsable text falls back to 0.
                io.refreshTime1=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime1,0)*1000);
                io.refreshTime2=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime2,0)*1000);
                io.refreshTime3=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime3,0)*1000);
                io.functionText=f;


                // The availability check applies only to new widgets. Returning here leaves the
                // dialog open with its entries intact.
                if(viewOutput==null){ // new Function
                    if(!ActivityMain.isWidgetAvailable(28000)){
                        new ClassSelectorShowProVersionIntro(context,0,28000,null);
                        return;
                    }
                }


                // A new record takes the next view order. The view is created and added only when
                // the insert returns a positive row id. Otherwise the dialog still closes and
                // nothing is added.
                if(io.ID==-1){ // new function in database
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long newIndex=controller.insertFunction(io);
                    if(newIndex>0){
                        io.ID=(int)newIndex;
                        CustomView_function view=new CustomView_function(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),view);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{
                    controller.updateFunction(io);
                    // This redraws the existing view with the updated settings.
                    if(viewOutput!=null) viewOutput.setSettings();

                }

                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();

            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_text= (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_text.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_yes= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Only an existing view can be deleted. For a new function the delete icon
                        // is already hidden.
                        if (viewOutput != null) viewOutput.onDelete();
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

        IV_image.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.function_help));
            }
        });

        ImageView    IV_back =  (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This clears the flag when the dialog is left through the back icon.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        dialog.show();

    }

/**
 * An IF THEN widget
 *
* */

public  void showDialogIfThenSettings(final CustomView_base viewBase) {

    ClassComponentIfThen io;
    if(viewBase==null){
        io=new ClassComponentIfThen();
        io.panelID=ActivityMain.getActivePanelID();
        io.y=ActivityMain.SV_panels.getScrollY();
    }else{ io = ((CustomView_ifThen) viewBase).io;}
    final int viewOrderHolder=io.viewOrder;



    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_if_then);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        if(io.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller,TV_pin_intro,null);
        // The pin selector is opened in read-function mode, and its chosen server, pin, register
        // format, unit and function are copied to io on save.
        modbuspinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // refreshTime is held in milliseconds and shown in seconds, so 5000 appears as 5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));

        ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
        // The list is copied, so adding or replacing commands changes only this copy.
        // io.commandsList is replaced only when OK saves; Back or cancel leaves the stored list as
        // it was.
        final ArrayList<ClassCommandIfThen> commandsList=new ArrayList<>(io.commandsList);

        ListAdapterCommandsIfThen commandsAdapter=new ListAdapterCommandsIfThen(context,commandsList);
        LV_commandsList.setAdapter(commandsAdapter);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            final ClassCommandIfThen command = (ClassCommandIfThen) LV_commandsList.getItemAtPosition(position);
            new ClassSelectorIfCommand(context,controller,command,ClassSelectorIfCommand.COMMAND_TYPE_IF_THEN, new ClassSelectorIfCommand.CallbackInterface() {
                @Override
                public void onSelect(ClassCommandIfThen selectedCommand) {
                // This replaces the command at the tapped row; the list size is unchanged.
                commandsList.set(position,selectedCommand);
                commandsAdapter.notifyDataSetChanged();
                }
            });
        }
    });


        ImageView IV_add_command=(ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ClassSelectorIfCommand(context,controller,null,ClassSelectorIfCommand.COMMAND_TYPE_IF_THEN, new ClassSelectorIfCommand.CallbackInterface() {
                @Override
                public void onSelect(ClassCommandIfThen selectedCommand) {
                    commandsList.add(selectedCommand);
                    commandsAdapter.notifyDataSetChanged();
                }
            });
        }
    });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

    IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_OK.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {



            ClassComponentIfThen io=new ClassComponentIfThen();
            if(viewBase!=null) {io = ((CustomView_ifThen) viewBase).io;}
            else {
                io.panelID=ActivityMain.getActivePanelID();
            }
            io.viewOrder=viewOrderHolder;

            int safeZoneSize= PublicVoids.dpToPx(10);
            double x = PublicVoids.getDoubleFromEditText(ET_x,0);
            double y = PublicVoids.getDoubleFromEditText(ET_y,0);

            // Same clamp order as the web view dialog: the upper limit first, then the zero
            // floors, so a negative maxX still gives x = 0.
            double maxX=ActivityMain.getPanelWidth()-safeZoneSize;
            if(x>maxX)x=maxX;
            if(y<0)y=0;
            if(x<0)x=0;
            io.x=x;
            io.y=y;


            //additional size checks
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int deviceWidth = metrics.widthPixels;


            // Width defaults to 200, is at least 20 and at most the screen width, so 5 becomes 20
            // and 3000 on a 1080 px screen becomes 1080. Height defaults to 80, is at least 20 and
            // has no upper limit.
            int sizeX= PublicVoids.getIntFromEditText(ET_sizeX,200);
            if(sizeX<20)sizeX=20;
            else if(sizeX>deviceWidth)sizeX=deviceWidth;
            int sizeY= PublicVoids.getIntFromEditText(ET_sizeY,80);
            if(sizeY<20)sizeY=20;


            io.sizeX=sizeX;
            io.sizeY=sizeY;

            io.serverID=modbuspinSelector.serverID;
            io.pin=modbuspinSelector.pin;
            io.pinMode=modbuspinSelector.pinMode;
            io.registerFormat=modbuspinSelector.registerFormat;
            io.unitID=modbuspinSelector.unitIndex;
            io.functionID=modbuspinSelector.functionID;
            // This converts seconds back to milliseconds: 2.5 becomes 2500, and an empty field
            // gives 0.
            io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
            io.type=0;
            io.commandsList=commandsList;

            if(viewBase==null && !ActivityMain.isWidgetAvailable(44000)){
                new ClassSelectorShowProVersionIntro(context,0, 44000,null);
                return;
            }

            if(io.ID==-1) {//New Object
                io.viewOrder=ActivityMain.getLastViewOrder();
                // The insert result is cast to int and stored as the ID with no check, and the
                // view is added to the panel either way.
                io.ID=(int) controller.insertIfThen(io);
                CustomView_ifThen viewTemp=new CustomView_ifThen(ActivityMain.appContext,io);
                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), viewTemp);
                ActivityMain.savePanelWidgetsViewOrder();
            }else{//Edit  customview
                controller.updateIfThen(io);
                if(viewBase!=null)viewBase.setSettings();
            }
            PublicVoids.hideKeyboard(context,ET_sizeX);
            dialog.dismiss();

        }
    });



    IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_del.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Dialog dialog_yes_no=new Dialog(context);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

            TextView body=dialog_yes_no.findViewById(R.id.body);
            body.setText(context.getResources().getString(R.string.io_setting_delete_question));
            final TextView yesView = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView noView = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            yesView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dialog_yes_no.dismiss();
                    dialog.dismiss();
                    if(viewBase!=null)viewBase.onDelete();
                }
            });
            noView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        }
    });

        TextView TV_tab1 = dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = dialog.findViewById(R.id.TV_tab2);

        ScrollView SV_tab1 = dialog.findViewById(R.id.SV_tab1);
        RelativeLayout RL_tab2 = dialog.findViewById(R.id.RL_tab2);

        // tabList and textTabList must stay in the same order, since selectTab uses one index for
        // both: 0 is the settings page and 1 is the command list.
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);

        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);


        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabList, textTabList);
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabList, textTabList);
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        ImageView IV_back=dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Opens the settings dialog for a value-table widget. With a null viewOutput it creates a new
     * widget, otherwise it edits viewOutput.io. Before calling, context, res and controller must
     * be set, because the listeners below read all three.
     */
    public void showDialogValueTableSettings(final CustomView_valueTable viewOutput) {
        ClassComponentValuesTable io=new ClassComponentValuesTable();
        // A new widget starts at the panel's current scroll offset. For an existing widget, io is
        // replaced on the next line, so its stored y is kept.
        io.y=ActivityMain.SV_panels.getScrollY();
        if (viewOutput!=null) io=viewOutput.io;
        final int ID=io.ID;         //Must be final to use in onClick of save settings
        final int viewOrderHolder=io.viewOrder;        //Must be final to use in onClick of save settings
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_values_table);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView IV_value_table_image=(ImageView) dialog.findViewById(R.id.IV_value_table_image);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView pinInput = (TextView) dialog.findViewById(R.id.TV_pinInput);
        final TextView pinInputIntro = (TextView) dialog.findViewById(R.id.TV_pinInput_intro);
        final TextView serverInput = (TextView) dialog.findViewById(R.id.TV_serverInput);
        final TextView pinOutput = (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView pinOutputIntro = (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView serverOutput = (TextView) dialog.findViewById(R.id.TV_serverOutput);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal);
        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        final ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=(ImageView) dialog.findViewById(R.id.IV_del);
        final ImageView IV_excel_load=(ImageView) dialog.findViewById(R.id.IV_excel_load);
        final ImageView IV_excel_save=(ImageView) dialog.findViewById(R.id.IV_excel_save);
        final ImageView IV_excel_help=(ImageView) dialog.findViewById(R.id.IV_excel_help);
        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.tab1);           //---tab
        final RelativeLayout RL_tab2=(RelativeLayout) dialog.findViewById(R.id.RL_tab2);//---tab
        final TextView TV_tab1=(TextView) dialog.findViewById(R.id.TV_tab1);            //---tab
        final TextView TV_tab2=(TextView) dialog.findViewById(R.id.TV_tab2);            //---tab

        // ID -1 marks a widget that is not in the database yet, so there is nothing to delete.
        if( io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener( PublicVoids.textViewTouchListener );
        TV_tab2.setOnTouchListener( PublicVoids.textViewTouchListener );
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_value_table_image.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        ET_decimal.setText("" + io.decimal);

        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,serverOutput, pinOutput, controller, pinOutputIntro, null);
        modbuspinSelectorOutput.setServerPin(io.outputServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.outputPinMode, io.outputPin,0,io.outputRegisterFormat,io.unitID_output,io.functionID_output,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        final ClassSelectorPinCloud modbuspinSelectorInput =new ClassSelectorPinCloud(context,serverInput, pinInput, controller, pinInputIntro, null);
        modbuspinSelectorInput.setServerPin(io.inputServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.inputPinMode, io.inputPin,0,io.inputRegisterFormat,io.unitID_input,io.functionID_input,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        final EditText ET_refreshTime= (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds but edited in seconds. For example, 1500 is shown
        // as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString( (double)io.refreshTime/1000));
        ImageView IV_refreshTime=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        //******************** LIST ***********************
        final ArrayList<ClassValueTableItem> list = new ArrayList<ClassValueTableItem>();
        // The dialog edits a separate ArrayList that holds the same item objects. Adds, removals
        // and re-sorts reach io.valuesList only when OK assigns it. Back leaves the stored list's
        // membership unchanged.
        list.addAll(io.valuesList);
        // The list is re-sorted after every change so the rows stay ordered. The adapter is backed
        // by this list, so a row position is also a list index.
        Collections.sort(list,valueTable_Comparator);
        ListAdapterValueTable del = new ListAdapterValueTable(context,list);
        LV_commandsList.setAdapter(del);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int pos,long arg3) {
             final ClassValueTableItem item=(ClassValueTableItem) LV_commandsList.getItemAtPosition(pos);  //get value from A. list
                new ClassSelectorValueTableItem(context, pos, item.value1,item.value2, new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int newValue1, double value1, double value2) {
                        // The item selector reports -1 in newValue1 to ask for deletion of the row
                        // at pos.
                        if (newValue1==-1) {
                            list.remove(pos);
                        }else {
                            item.value1 = value1;
                            item.value2 = value2;
                            Collections.sort(list,valueTable_Comparator);
                        }
                        del.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index -1 opens the selector for a new item with both values at 0.0.
                new ClassSelectorValueTableItem(context, -1, 0.0, 0.0, new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int newValue1, double value1, double value2) {
                        ClassValueTableItem item=new ClassValueTableItem(value1,value2);
                        list.add(item);
                        Collections.sort(list,valueTable_Comparator);
                        del.notifyDataSetChanged();
                    }
                });


            }
        });

        IV_excel_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> extentions=new ArrayList<String>();
                extentions.add(".xls");
                new ClassSelectorLoadFile(context, ActivityMain.excel_folder, true, false, extentions, res.getString(R.string.value_table_excel_load_info), new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File selectedFile) {
                        ClassValueTableItem.readValueTableFromExcelFile(context,selectedFile.getAbsolutePath(),list);
                        // Rows read from the file can arrive in any order, so the list is sorted
                        // again before the refresh.
                        Collections.sort(list,valueTable_Comparator);
                        del.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_excel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> extentions=new ArrayList<String>();
                extentions.add(".xls");
                new ClassSelectorSaveFile(context, ActivityMain.excel_folder, "",ActivityMain.extensionXls,res.getString(R.string.value_table_excel_save_info),new ClassSelectorSaveFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(String selectedFileName) {
                        try {
                            ClassValueTableItem.saveValueTableToExcelFile(list,selectedFileName);
                            PublicVoids.showToast(context,res.getString(R.string.load_save_file_saved));
                        } catch (RowsExceededException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());

                            e.printStackTrace();
                        } catch (WriteException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());

                            e.printStackTrace();
                        } catch (IOException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());

                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        IV_value_table_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_image = new Dialog(context);
                dialog_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_image.setContentView(R.layout.dialog_help_image);
                ImageView imageBack=(ImageView)dialog_image.findViewById(R.id.IV_back);
                imageBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
                imageBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ActivityMain.isDialogShown=false;
                        dialog_image.dismiss();
                    }
                });
                dialog_image.show();
            }
        });

        IV_excel_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_image = new Dialog(context);
                dialog_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_image.setContentView(R.layout.dialog_help_image);
                ImageView imageBack=(ImageView)dialog_image.findViewById(R.id.IV_back);
                imageBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
                imageBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ActivityMain.isDialogShown=false;
                        dialog_image.dismiss();
                    }
                });
                dialog_image.show();
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For an existing widget this writes straight into viewOutput.io. The ID and
                // viewOrder captured when the dialog opened are restored below.
                ClassComponentValuesTable io=new ClassComponentValuesTable();
                if (viewOutput!=null) io=viewOutput.io;
                io.panelID=ActivityMain.getActivePanelID();
                io.ID=ID;
                io.viewOrder=viewOrderHolder;
                io.type=0;

                // An unparsable width falls back to 200 px. The width is then clamped to at least
                // 40 and at most the screen width in pixels. For example, 30 becomes 40, and 5000
                // on a 1080 px screen becomes 1080. The upper clamp runs last, so on a screen
                // narrower than 40 px the screen width wins.
                int width = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (width < 40) width = 40;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int max_w_px = metrics.widthPixels;
                if (width > max_w_px) width = max_w_px;
                io.sizeX = width;
                io.sizeY = 0;

                int panelPaddingRight = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                // The left edge may not pass the panel width minus a 10 dp right padding. For
                // example, with a 1000 px panel and 10 dp = 30 px, x is capped at 970. The
                // negative checks run afterwards, so a panel narrower than the padding gives x =
                // 0.
                if (x > ActivityMain.getPanelWidth() - panelPaddingRight) {
                    x = ActivityMain.getPanelWidth() - panelPaddingRight;
                }
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;

                io.inputPin=modbuspinSelectorInput.pin;
                io.inputPinMode=modbuspinSelectorInput.pinMode;
                io.inputServerID=modbuspinSelectorInput.serverID;
                io.inputRegisterFormat=modbuspinSelectorInput.registerFormat;
                io.unitID_input=modbuspinSelectorInput.unitIndex;
                io.functionID_input=modbuspinSelectorInput.functionID;

                io.outputPin=modbuspinSelectorOutput.pin;
                io.outputPinMode=modbuspinSelectorOutput.pinMode;
                io.outputServerID=modbuspinSelectorOutput.serverID;
                io.outputRegisterFormat=modbuspinSelectorOutput.registerFormat;
                io.unitID_output=modbuspinSelectorOutput.unitIndex;
                io.functionID_output=modbuspinSelectorOutput.functionID;


                io.decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                io.valuesList=list;

                // Converts seconds back to milliseconds, truncating toward zero. For example, 1.5
                // gives 1500 and 0.0004 gives 0.
                io.refreshTime= (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                // Only a new widget is gated by availability; editing an existing one always
                // proceeds. The return comes before any database write and leaves the dialog open
                // with its edits.
                if (viewOutput==null) {
                        if (!ActivityMain.isWidgetAvailable(29000)) {
                            new ClassSelectorShowProVersionIntro(context,0,29000, null);
                            return;
                        }
                }

                // A new widget goes to the end of the view order. The row ID returned by
                // insertValueTable is used only when it is positive. Otherwise no view is added,
                // but the dialog still closes.
                if (io.ID == -1) {  //to nea entoli prostheti
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long newIDl = controller.insertValueTable(io);
                    if (newIDl > 0) {
                        io.ID = (int) newIDl;
                        CustomView_valueTable view = new CustomView_valueTable(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                        // The panel's view order is saved again because the added view changed it.
                        ActivityMain.savePanelWidgetsViewOrder();
                    } //IF saved to database
                } else //prepei na enimerosi
                {
                    controller.updateValueTable(io);
                    // Redraws the existing view from the io object updated just above.
                    if (viewOutput != null) viewOutput.setSettings();
                }
                // The keyboard is hidden while the dialog's field still exists, before dismiss.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });


        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                // Deletion is delegated entirely to viewOutput.onDelete, so nothing happens here
                // for a new widget. The delete button is hidden in that case anyway.
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput != null) viewOutput.onDelete();

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });


        //******************** TABS: ********************

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps both tabs laid out in the same space, so
                // switching tabs does not resize the dialog.
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        //******************** end tabs ***************************

        ImageView back=(ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back leaves without saving. Field values and list additions, removals and
                // re-sorts are dropped.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();

            }
        });
        dialog.show();


    }


    public void showDialogCalibrationSettings(final CustomView_calibration viewOutput) {
        ClassComponentCalibration io=new ClassComponentCalibration();
        // A new widget starts at the panel's current scroll offset so it lands in the visible
        // area; when editing, the next line replaces this with the widget's own data.
        io.y=ActivityMain.SV_panels.getScrollY();
        if (viewOutput!=null) io=viewOutput.io;
        // ID and viewOrder are captured before the dialog opens and are written back on OK,
        // because ioNew may be a fresh object that starts without them.
        final int ID=io.ID;
        final int viewOrderHolder=io.viewOrder;

        //----------------DIALOG--------------------------------
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_calibration);
        // Touching outside does not close the dialog, so only the OK, delete and back icons close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        // The keyboard stays hidden when the dialog opens until a field is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX= (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY= (EditText) dialog.findViewById(R.id.ET_sizeY);

        final TextView TV_input1Pin= (TextView) dialog.findViewById(R.id.TV_input1Pin);
        final TextView TV_input1Pin_intro= (TextView) dialog.findViewById(R.id.TV_input1Pin_intro);
        final TextView TV_input1Server= (TextView) dialog.findViewById(R.id.TV_input1Server);
        final TextView TV_pinOutput= (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro= (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput_= (TextView) dialog.findViewById(R.id.TV_serverOutput_);
        final EditText ET_decimal= (EditText) dialog.findViewById(R.id.ET_decimal);
        final EditText ET_coefficient= (EditText) dialog.findViewById(R.id.ET_coefficient);
        final CheckBox CB_alwaysHide= (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);

        final TextView TV_colorTextNormal= (TextView) dialog.findViewById(R.id.TV_colorTextNormal);
        final TextView TV_font= (TextView) dialog.findViewById(R.id.TV_font);
        final TextView TV_align= (TextView) dialog.findViewById(R.id.TV_align);
        final TextView TV_textStyle= (TextView) dialog.findViewById(R.id.TV_textStyle);
        final EditText ET_textHeight= (EditText) dialog.findViewById(R.id.ET_textHeight);

        final TextView TV_display= (TextView) dialog.findViewById(R.id.TV_display);
        final EditText ET_displaytext= (EditText) dialog.findViewById(R.id.ET_displaytext);
        final EditText ET_longClick= (EditText) dialog.findViewById(R.id.ET_longClick);



        //-----TABS-----------------
        final RelativeLayout RL_displaytext= (RelativeLayout) dialog.findViewById(R.id.RL_displaytext);
        final ScrollView SV_tab1= (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2= (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2= (TextView) dialog.findViewById(R.id.TV_tab2);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a widget not yet stored, so there is nothing to delete and the delete
        // icon is hidden.
        if (io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        IV_OK.setOnTouchListener( PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener( PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");
        // Height has no input of its own; it is derived from the width on save.
        ET_sizeY.setText("");
        //----------------------------------------------------------------------------

        //----------INPUT-------------------------
        final ClassSelectorPinCloud input1Selector=new ClassSelectorPinCloud( context,TV_input1Server,TV_input1Pin, controller,TV_input1Pin_intro,null);
        // The input selector is opened in read-function mode and the output selector below in
        // write-function mode.
        input1Selector.setServerPin(io.input1ServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.input1PinMode,io.input1Pin,0, io.input1RegisterFormat,io.unitID_input,io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input1Selector.clearState=true;
        //----------OUTPUT-------------------------
        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud( context,TV_serverOutput_,TV_pinOutput, controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.serverID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pinMode,io.pin,2, io.registerFormatOutput,io.unitID_output,io.functionID_output, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //-------------------------------------------------------------
        ET_decimal.setText(""+io.decimal);
        ET_coefficient.setText(ActivityMain.doubleToString(io.coefficient));

        final EditText ET_refreshTime1 = (EditText) dialog.findViewById(R.id.ET_refreshTime1);

        // Refresh time is stored in milliseconds and shown in seconds, so 1500 is shown as 1.5.
        ET_refreshTime1.setText(ActivityMain.doubleToString( io.refreshTime1 /1000.0));

        ImageView IV_refreshHelp1 = (ImageView)dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refreshHelp1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialog(context,res.getString(R.string.public_refresh_info));
            }
        });

        if (io.alwaysHide==1) CB_alwaysHide.setChecked(true);
        else CB_alwaysHide.setChecked(false);

        final ClassSelectorColor colorSelector=new ClassSelectorColor(context,TV_colorTextNormal,io.colorText);
        final ClassSelectorFont fontSelector =new ClassSelectorFont(context,io.fontID,TV_font,null);
        ArrayList<String> style_list= new ArrayList<>();
        style_list.add("Normal");
        style_list.add("Bold");
        style_list.add("Italic");
        style_list.add("Bold Italic");
        // The list position is what gets stored as fontStyle, so the order Normal, Bold, Italic,
        // Bold Italic must stay fixed.
        final ClassSelectorText selectorStyle  =new ClassSelectorText(context,io.fontStyle,TV_textStyle,style_list,0,null);

        ArrayList<String> align_list= new ArrayList<>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        // The stored align value is this list index: 0 center, 1 left, 2 right.
        final ClassSelectorText selectorAlign =new ClassSelectorText(context,io.align,TV_align,align_list,0,null);



        ET_textHeight.setText(ActivityMain.doubleToString(io.fontSize));
        ET_displaytext.setText(io.viewText);
        //--------------------Long click time-------------------------


        ET_longClick.setText( ActivityMain.doubleToString( io.longClickTime /1000.0));
        //----------------------------------------------------------------------


        //----------Display options-----------------
        ArrayList<String>  displayOptionsList=new ArrayList<>();
        displayOptionsList.add(res.getString(R.string.calibration_value));
        displayOptionsList.add(res.getString(R.string.alert_display1));
        // The stored viewType is this index; the custom text row is shown only for index 1.
        final ClassSelectorText selectorDisplayOptions =new ClassSelectorText(context,io.viewType,TV_display,displayOptionsList,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index==1) RL_displaytext.setVisibility(View.VISIBLE);
                else  RL_displaytext.setVisibility(View.GONE);
            }
        });


        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ClassComponentCalibration ioNew=new ClassComponentCalibration();
                // When editing, ioNew is the same object the view holds, so every field below is
                // written straight into the live widget's data, not into a copy.
                if (viewOutput!=null) ioNew=viewOutput.io;

                ioNew.panelID=ActivityMain.getActivePanelID();
                ioNew.ID=ID;
                ioNew.viewOrder= viewOrderHolder;
                ioNew.type=0;


                //---size---
                int sizeX=PublicVoids.getIntFromEditText( ET_sizeX,200);
                // Width has a floor of 40 and height is always half of it, so 30 becomes 40 by 20
                // and 300 gives 300 by 150.
                if (sizeX<40) sizeX=40;
                int sizeY;
                sizeY=sizeX/2;
                //-----SizeY------------
                if (sizeY<10) sizeY=10;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                // Width is capped to the screen width in pixels.
                if (sizeX>width) sizeX=width;

                ioNew.sizeX=sizeX;
                ioNew.sizeY=sizeY;

                int borderPanelSize= PublicVoids.dpToPx(10);
                double scree_f_x = PublicVoids.getDoubleFromEditText( ET_x,0);
                double screen_f_y = PublicVoids.getDoubleFromEditText( ET_y,0);
                // X is kept between 0 and the panel width minus a 10 dp border, so the widget
                // cannot start past the right edge; Y only has a lower bound of 0.
                double screen_f_x_max=ActivityMain.getPanelWidth()-borderPanelSize;
                if (scree_f_x>screen_f_x_max) scree_f_x=screen_f_x_max;
                if (screen_f_y<0) screen_f_y=0;
                if (scree_f_x<0) scree_f_x=0;

                ioNew.x=scree_f_x;
                ioNew.y=screen_f_y;


                ioNew.input1Pin=input1Selector.pin;
                ioNew.input1PinMode=input1Selector.pinMode;
                ioNew.input1ServerID=input1Selector.serverID;
                ioNew.input1RegisterFormat=input1Selector.registerFormat;
                ioNew.unitID_input=input1Selector.unitIndex;
                ioNew.functionID_input=input1Selector.functionID;

                ioNew.pin=modbuspinSelectorOutput.pin;
                ioNew.pinMode=modbuspinSelectorOutput.pinMode;
                ioNew.serverID=modbuspinSelectorOutput.serverID;
                ioNew.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                ioNew.unitID_output=modbuspinSelectorOutput.unitIndex;
                ioNew.functionID_output=modbuspinSelectorOutput.functionID;

                ioNew.decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                // Seconds entered are turned back into milliseconds and truncated by the cast, so
                // 2.5 becomes 2500.
                ioNew.refreshTime1=(long)((PublicVoids.getDoubleFromEditText(ET_refreshTime1,0))*1000);
                ioNew.coefficient=PublicVoids.getDoubleFromEditText(ET_coefficient,1);
                ioNew.functionText="";


                if (CB_alwaysHide.isChecked()) ioNew.alwaysHide=1;
                else ioNew.alwaysHide=0;

                ioNew.colorText=colorSelector.color;
                ioNew.fontID=fontSelector.fontID;
                ioNew.fontStyle=selectorStyle.index;
                ioNew.align=selectorAlign.index;
                ioNew.fontSize= PublicVoids.getDoubleFromEditText( ET_textHeight,0.8);


                ioNew.viewType=selectorDisplayOptions.index;
                ioNew.viewText=ET_displaytext.getText().toString();

               // Same seconds-to-milliseconds conversion as the refresh time, so 0.75 becomes 750.
               ioNew.longClickTime=(long)((PublicVoids.getDoubleFromEditText(ET_longClick,0)*1000));



                if (viewOutput==null) {
                    // Only new widgets are gated by the availability check; on failure it returns
                    // before any save, leaving the dialog open.
                    if (!ActivityMain.isWidgetAvailable(40000)) { new ClassSelectorShowProVersionIntro(context,0, 40000,null); return; }
                }

                // A new widget takes the last view order; its view is added and the order saved
                // only when the insert returns a positive row ID.
                if (ioNew.ID==-1){
                    ioNew.viewOrder= ActivityMain.getLastViewOrder();
                    long id=controller.insertCalibration(ioNew);
                    if (id>0){
                        ioNew.ID=(int) id;
                        CustomView_calibration customView_calibration=new CustomView_calibration(ActivityMain.appContext,ioNew);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),customView_calibration);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else {
                    // Existing widgets are updated in the database first, then the view re-reads
                    // its settings.
                    controller.updateCalibration(ioNew);
                    if (viewOutput!=null) viewOutput.setSettings();
                }
                // The keyboard is hidden through a field of this dialog before the dialog is
                // dismissed.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });


        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString( R.string.io_setting_delete_question));
                TextView TV_YES= (TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= (TextView)dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before the widget's own delete runs; nothing is
                        // deleted when there is no existing view.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();

                    }
                });

                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }});


        ImageView IV_back= (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener( PublicVoids.imageViewTouchListener);

        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the back icon clears the shown-dialog flag.
                ActivityMain.isDialogShown =false;
                dialog.dismiss();
            }});
        dialog.show();
        // Tab pages and their titles share the same index order, which selectTab relies on.
        final ArrayList<View> tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(SV_tab2);
        final ArrayList<TextView> textTabs=new ArrayList<>();
        textTabs.add(TV_tab1);
        textTabs.add(TV_tab2);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(0,tabList,textTabs);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(1,tabList,textTabs);
            }
        });

}

    /**
     * Opens the JSON converter dialog. A null vb means a new component; otherwise the view's own
     * io is edited. Settings are applied to io and the database only at OK.
     */
    public void showDialogJsonConverterSettings(final CustomView_base vb) {//Json converter settings
        final ClassComponentJsonConverter io;
        if (vb == null) {//Is new
            io = new ClassComponentJsonConverter();
            io.panelID= ActivityMain.getActivePanelID();
            // A new component starts at the current panel scroll position, so it lands in the
            // visible part of the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
        } else io = ((CustomView_jsonConverter) vb).io;

        // The view order is captured before editing and put back on the saved object at OK. New
        // components get a fresh order from getLastViewOrder instead.
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_json_converter);
        // Touches outside must not close the dialog and silently drop the edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final ImageView delImageView=(ImageView)dialog.findViewById(R.id.IV_del);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        // A component with ID -1 has no database row yet, so there is nothing to delete.
        if (io.ID == -1) delImageView.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        ClassSelectorPinCloud pinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinIntro,null);
        pinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // refreshTime is kept in milliseconds but edited in seconds, e.g. 2500 ms shows as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
        ImageView refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ArrayList<ClassMqttTopic_extraJsonVariables> jsonCommandsList = new ArrayList<ClassMqttTopic_extraJsonVariables>();
        // The list is a copy, so adding or replacing entries leaves io.jsonVariables untouched
        // until OK assigns it.
        jsonCommandsList.addAll(io.jsonVariables);
        final ListAdapterJsonConverter commandsAdapter = new ListAdapterJsonConverter(context, jsonCommandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                ClassMqttTopic_extraJsonVariables com = (ClassMqttTopic_extraJsonVariables) LV_commandsList.getItemAtPosition(position);
                new ClassSelectorJsonConverterItem(context,controller,com, new ClassSelectorJsonConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic_extraJsonVariables item) {
                        // position is captured at click time and the entry is replaced in place.
                        // The list must not be reordered while the item selector is open.
                        jsonCommandsList.set(position,item);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorJsonConverterItem(context, controller, null, new ClassSelectorJsonConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic_extraJsonVariables item) {
                        jsonCommandsList.add(item);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentJsonConverter ioNew = new ClassComponentJsonConverter();
                // For an existing view, ioNew is the same object the view holds and is changed in
                // place. For a new component, a fresh object is filled, and the io built above
                // only supplied the initial field values.
                if (vb != null) ioNew = ((CustomView_jsonConverter) vb).io;
                else ioNew.panelID= ActivityMain.getActivePanelID();
                ioNew.viewOrder=viewOrderHolder;
                //check if  element out of borders
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int size = PublicVoids.dpToPx(10);
                double extra = 0.0;
                // extra is still 0 here, so this keeps x at most the panel width minus 10 dp. With
                // a 1080 px panel and 10 dp equal to 30 px, an x of 1200 becomes 1050.
                if (x > ActivityMain.getPanelWidth() - size - extra) {
                    extra = ActivityMain.getPanelWidth() - size;
                    x = extra;
                }
                // These checks run after the right-edge clamp. A panel narrower than 10 dp gives a
                // negative limit, and x still ends up at 0.
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                ioNew.x = x;
                ioNew.y = y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int maxX = metrics.widthPixels;

                // An unreadable width falls back to 200. It is then held between 20 and the screen
                // width in pixels, e.g. 5000 on a 1080 px wide screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > maxX) sizeX = maxX;
                ioNew.sizeX = sizeX;

                ioNew.sizeY = 0;

                // The pin selector holds the user's current choice, and its unitIndex is stored as
                // unitID.
                ioNew.serverID =pinSelector.serverID;
                ioNew.pin =pinSelector.pin;
                ioNew.pinMode = pinSelector.pinMode;
                ioNew.registerFormat = pinSelector.registerFormat;
                ioNew.unitID =pinSelector.unitIndex;
                ioNew.functionID =pinSelector.functionID;




                // Seconds are converted back to milliseconds, and the cast truncates: 0.0015 s
                // becomes 1 ms, and an unreadable field gives 0.
                ioNew.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                ioNew.type=0;
                // The dialog's list itself becomes the component's list; no further copy is made
                // here.
                ioNew.jsonVariables=jsonCommandsList;

                //save data


                if(vb==null && !ActivityMain.isWidgetAvailable(47000) ){
                    // Only new components are gated by widget availability, so editing an existing
                    // one always goes through. The return leaves the dialog open with its edits.
                    new ClassSelectorShowProVersionIntro(context,0,47000, null);
                    return;
                }else {
                    if (ioNew.ID == -1) {//new converter

                        // The ID must come back from the insert before the view is built from
                        // ioNew. The panel's view order is saved only after the view has been
                        // added.
                        ioNew.viewOrder=ActivityMain.getLastViewOrder();
                        ioNew.ID = (int) controller.insertJsonConverter(ioNew);
                        CustomView_jsonConverter view = new CustomView_jsonConverter(ActivityMain.appContext, ioNew);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                        ActivityMain.savePanelWidgetsViewOrder();
                    } else {//Update converter
                        controller.updateJsonConverter(ioNew);
                        if (vb != null) vb.setSettings();
                    }
                }

                // The keyboard is hidden before the dialog goes away, so it is not left open over
                // the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        delImageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_info = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_info.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_ok = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_cancel = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs are closed before vb.onDelete runs.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (vb != null) vb.onDelete();
                    }
                });
                TV_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();
            }
        });

        //tabs
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        // The tab indexes passed to selectTab are positions in tabViews and textViewsTabs, so both
        // lists must keep the same order.
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final ArrayList<View> tabViews = new ArrayList<View>();
        tabViews.add(SV_tab1);
        tabViews.add(RL_tab2);
        final ArrayList<TextView> textViewsTabs = new ArrayList<TextView>();
        textViewsTabs.add(TV_tab1);
        textViewsTabs.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabViews, textViewsTabs);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabViews, textViewsTabs);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        ImageView backImageView = (ImageView) dialog.findViewById(R.id.IV_back);
        backImageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the shared dialog flag and closes the dialog, so the edits are
                // dropped.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Same flow as the JSON converter dialog, for text converter items stored in io.variables.
     */
    public void showDialogTextConverterSettings(final CustomView_base vb) {//Text converter settings
        final ClassComponentTextConverter io;
        if (vb == null) {//Is new
            io = new ClassComponentTextConverter();
            io.panelID= ActivityMain.getActivePanelID();
            io.y = ActivityMain.SV_panels.getScrollY();
        } else io = ((CustomView_textConverter) vb).io;

        // This order is restored on the saved object at OK; new components take getLastViewOrder
        // instead.
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_converter);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final ImageView delImageView=(ImageView)dialog.findViewById(R.id.IV_del);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        if (io.ID == -1) delImageView.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        ClassSelectorPinCloud pinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinIntro,null);
        pinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
        ImageView refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ArrayList<ClassTextConverterItem> jsonCommandsList = new ArrayList<ClassTextConverterItem>();
        // Copy of io.variables, assigned back only at OK.
        jsonCommandsList.addAll(io.variables);
        final ListAdapterTextConverter commandsAdapter = new ListAdapterTextConverter(context, jsonCommandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                ClassTextConverterItem com = (ClassTextConverterItem) LV_commandsList.getItemAtPosition(position);
                new ClassSelectorTextConverterItem(context,controller,com, new ClassSelectorTextConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassTextConverterItem item) {
                        jsonCommandsList.set(position,item);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorTextConverterItem(context, controller, null, new ClassSelectorTextConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassTextConverterItem item) {
                        jsonCommandsList.add(item);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentTextConverter ioNew = new ClassComponentTextConverter();
                if (vb != null) ioNew = ((CustomView_textConverter) vb).io;
                else ioNew.panelID= ActivityMain.getActivePanelID();
                ioNew.viewOrder=viewOrderHolder;
                //check if  element out of borders
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int size = PublicVoids.dpToPx(10);
                double extra = 0.0;
                // Keeps x at most the panel width minus 10 dp. The later x < 0 check still wins
                // when that limit is negative.
                if (x > ActivityMain.getPanelWidth() - size - extra) {
                    extra = ActivityMain.getPanelWidth() - size;
                    x = extra;
                }
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                ioNew.x = x;
                ioNew.y = y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int maxX = metrics.widthPixels;

                // Default 200, then held between 20 and the screen width in pixels.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > maxX) sizeX = maxX;
                ioNew.sizeX = sizeX;

                ioNew.sizeY = 0;

                ioNew.serverID =pinSelector.serverID;
                ioNew.pin =pinSelector.pin;
                ioNew.pinMode = pinSelector.pinMode;
                ioNew.registerFormat = pinSelector.registerFormat;
                ioNew.unitID =pinSelector.unitIndex;
                ioNew.functionID =pinSelector.functionID;




                // Seconds to milliseconds, truncated by the cast.
                ioNew.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                ioNew.type=0;
                ioNew.variables=jsonCommandsList;

                //save data
                if(vb==null && !ActivityMain.isWidgetAvailable(48000) ){
                    // Only new components are gated, and the return keeps the dialog open.
                    new ClassSelectorShowProVersionIntro(context,0,48000, null);
                    return;
                }else { if (ioNew.ID == -1) {//new converter
                    // Order matters as in the JSON dialog: insert first to get the ID, then build
                    // and add the view, then save the view order.
                    ioNew.viewOrder=ActivityMain.getLastViewOrder();
                    ioNew.ID = (int) controller.insertTextConverter(ioNew);
                    CustomView_textConverter view = new CustomView_textConverter(ActivityMain.appContext, ioNew);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {//Update converter
                    controller.updateTextConverter(ioNew);
                    if (vb != null) vb.setSettings();
                }
                }
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        delImageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_info = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_info.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_ok = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_cancel = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (vb != null) vb.onDelete();
                    }
                });
                TV_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();
            }
        });

        //tabs
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final ArrayList<View> tabViews = new ArrayList<View>();
        tabViews.add(SV_tab1);
        tabViews.add(RL_tab2);
        final ArrayList<TextView> textViewsTabs = new ArrayList<TextView>();
        textViewsTabs.add(TV_tab1);
        textViewsTabs.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabViews, textViewsTabs);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabViews, textViewsTabs);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        ImageView backImageView = (ImageView) dialog.findViewById(R.id.IV_back);
        backImageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens the settings dialog for a text-script component. A null viewOutput means a new
     * component is being created; otherwise the existing view's settings are edited in place.
     */
    public void showDialogTextScriptSettings(final CustomView_textScript viewOutput) {
        ClassComponentTextScript io1=new ClassComponentTextScript();
        // A new component starts at the panel's current scroll offset, so it appears where the
        // user is looking. When a view is passed in, its own io replaces this default.
        io1.y= ActivityMain.SV_panels.getScrollY();
        if (viewOutput!=null) io1=viewOutput.io;
        // ID and viewOrder are captured before any editing. An ID of -1 marks a new component: the
        // delete icon is hidden and OK inserts a row instead of updating one.
        final int ID = io1.ID;
        final int viewOrderHolder=io1.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_script);
        // Touching outside does not close the dialog, so edits end only through OK, delete or
        // back.
        dialog.setCanceledOnTouchOutside(false);
        // The keyboard stays hidden until a text field is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView IV_scriptExample_help=(ImageView)dialog.findViewById(R.id.IV_scriptHelp);

        final EditText ET_function=(EditText)dialog.findViewById(R.id.ET_function);

        final TextView TV_pinOutput=(TextView)dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro=(TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput=(TextView)dialog.findViewById(R.id.TV_serverOutput);
        final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_addCommand=(ImageView)dialog.findViewById(R.id.IV_add_command);
        final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime1);
        final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX=(EditText)dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pinDisable=(TextView)dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro=(TextView)dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable=(TextView)dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_stateValue1=(EditText)dialog.findViewById(R.id.ET_stateValue1);


        final ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=(ImageView)dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2=(ScrollView)dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);

        if (io1.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_function.setText(io1.script);

       ClassSelectorPinCloud outputView= new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
        outputView.setServerPin(io1.serverID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io1.pinMode,io1.pin,0,io1.registerFormat,io1.unitID,io1.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // refreshTime is kept in milliseconds but shown in seconds, so 1500 is shown as "1.5".
        ET_refreshTime.setText(ActivityMain.doubleToString(((double)io1.refreshTime)/1000.0));
        ImageView IV_refresh_help1=(ImageView)dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refresh_help1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io1.x));
        ET_y.setText(ActivityMain.doubleToString(io1.y));
        ET_sizeX.setText(""+io1.sizeX);

        ClassSelectorPinCloud threshold1View= new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        threshold1View.setServerPin(io1.disabledServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io1.disabledPinMode, io1.disabledPin, 2, 0, 0, 0, 0);
        threshold1View.clearState=true;
        ET_stateValue1.setText(ActivityMain.doubleToString(io1.disabledPinValue));



        // The copy constructor copies the list shallowly: adding rows leaves io1.inputList
        // unchanged until OK, but pin edits in onItemClick change the shared entries at once, even
        // if the dialog is then closed with back.
        final ArrayList<ClassInputTextScriptVariables> statesList = new ArrayList<>(io1.inputList);
        final ListAdapterTextScriptInputs adapter = new ListAdapterTextScriptInputs(context,controller,statesList);
        LV_commandsList.setAdapter(adapter);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ClassInputTextScriptVariables aState=statesList.get(position);
                new ClassSelectorSelectPin(context, controller, aState.serverID, aState.pinMode, aState.pin,aState.unitID,aState.functionID,aState.registerFormat,aState.decimals, new ClassSelectorSelectPin.CallbackInterface() {
                    @Override
                    public void onSelect(String buf, int serverID, int pinMode, int pinNumber, int unitIndex,int functionID,int registerFormat,int decimals) {
                        aState.serverID=serverID;
                        aState.pinMode=pinMode;
                        aState.pin=pinNumber;
                        aState.unitID=unitIndex;
                        aState.functionID=functionID;
                        aState.registerFormat=registerFormat;
                        aState.decimals=decimals;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        LV_commandsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing ScrollView from taking vertical drags, so the list can
                // scroll inside the tab. Returning false lets the list handle the event as usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_addCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClassInputTextScriptVariables aState=new ClassInputTextScriptVariables();
                new ClassSelectorSelectPin(context, controller, aState.serverID, aState.pinMode, aState.pin,aState.unitID,aState.functionID,aState.registerFormat,aState.decimals, new ClassSelectorSelectPin.CallbackInterface() {
                    @Override
                    public void onSelect(String buf, int serverID, int pinMode, int pinNumber, int unitIndex,int functionID,int registerFormat,int decimals) {
                        aState.serverID=serverID;
                        aState.pinMode=pinMode;
                        aState.pin=pinNumber;
                        aState.unitID=unitIndex;
                        aState.functionID=functionID;
                        aState.registerFormat=registerFormat;
                        aState.decimals=decimals;

                        adapter.listData.add(aState);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassComponentTextScript io2= new ClassComponentTextScript();
                // When editing, io2 is the very object held by the view, so every field below is
                // written into the live component before the database update, and setSettings()
                // then redraws it from those values.
                if (viewOutput!=null) io2=viewOutput.io;

                io2.panelID=ActivityMain.getActivePanelID();
                io2.ID=ID;
                io2.viewOrder=viewOrderHolder;
                io2.type=0;
                // Unparseable width falls back to 200, then is clamped to at least 40 and at most
                // the screen width in pixels. For example, 20 becomes 40, and 5000 on a
                // 1080-pixel-wide screen becomes 1080.
                int setSizeX=200;
                try{ setSizeX=Integer.parseInt(ET_sizeX.getText().toString());} catch (NumberFormatException e) {}
                if (setSizeX<40) setSizeX=40;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                if (setSizeX>displaymetrics.widthPixels) setSizeX=displaymetrics.widthPixels;
                io2.sizeX=setSizeX; io2.sizeY=0;

                int gap=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0.0);

                // x is kept at least 10dp inside the panel's right edge, so the widget cannot be
                // placed wholly off the panel. Negative coordinates are raised to 0.
                double maxX=ActivityMain.getPanelWidth()-gap;
                if (x>maxX) x=maxX;
                if (y<0) y=0;
                if (x<0) x=0;
                io2.x=x;
                io2.y=y;

                io2.script=ET_function.getText().toString();
                io2.pin=outputView.pin;
                io2.pinMode=outputView.pinMode;
                io2.serverID=outputView.serverID;
                io2.registerFormat=outputView.registerFormat;
                io2.unitID=outputView.unitIndex;
                io2.functionID=outputView.functionID;
                io2.inputList=statesList;


                // Seconds are turned back into milliseconds and the cast truncates, so 2.5 becomes
                // 2500 and 0.0004 becomes 0. An empty field gives 0.
                io2.refreshTime=(long)(1000.0*PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0));
                io2.disabledPin=threshold1View.pin;
                io2.disabledPinMode=threshold1View.pinMode;
                io2.disabledServerID=threshold1View.serverID;
                // An empty or invalid field stores 1 as the disable value.
                io2.disabledPinValue=PublicVoids.getIntFromEditText(ET_stateValue1,1);

                // The widget limit is checked only when creating, and only after io2 is filled in.
                // Returning here discards the fresh io2 and leaves the dialog open, so the user
                // can still back out.
                if ((viewOutput==null) && (!ActivityMain.isWidgetAvailable(45000))) {
                    new ClassSelectorShowProVersionIntro(context,0,45000,null);
                    return;
                }


                if (io2.ID==-1) {
                    io2.viewOrder= ActivityMain.getLastViewOrder();
                    long insertID=controller.insertTextScript(io2);
                    // The view is added to the panel, and the view order saved, only if the insert
                    // returned a positive row ID. Otherwise the dialog still closes and nothing
                    // appears.
                    if (insertID>0) {
                        io2.ID=(int)insertID;
                        CustomView_textScript buttonView=new CustomView_textScript(ActivityMain.appContext,io2);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),buttonView);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else {
                    controller.updateTextScript(io2);
                    if (viewOutput!=null) viewOutput.setSettings();
                }


                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();

            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // custom dialog
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv=(TextView)dialog_yes_no.findViewById(R.id.body);
                tv.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_yes=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before onDelete runs. The delete icon is hidden for
                        // new components, so here viewOutput holds an existing view.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();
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

        IV_scriptExample_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
       IV_scriptExample_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_ = new Dialog(context);
                dialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_.setContentView(R.layout.dialog_settings_textscript_help);

                ImageView IV_back=(ImageView)dialog_.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { dialog_.dismiss();
                    }
                });
                dialog_.show();
            }
        });

        View.OnClickListener TV_switch_click=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps both tabs laid out in the same space, so switching tabs does not
                // resize the dialog.
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };

        TV_tab1.setOnClickListener(TV_switch_click);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });


        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared dialog flag before closing without saving.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });



        dialog.show();
    }

    /**
     * Opens the settings dialog of an alarm widget. A null viewButton means a new widget is being
     * created; otherwise the dialog loads and saves viewButton.io.
     */
    public void showDialogAlarm(final CustomView_alarm viewButton) {
        // ActivityMain.isDialogShown lets only one settings dialog open at a time. Every way out
        // of this dialog (OK, confirmed delete, back icon, cancel) must set it back to false, or
        // no other dialog can open afterwards.
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;
        ClassComponentAlarmView alarmView = new ClassComponentAlarmView();
        alarmView.panelID = ActivityMain.getActivePanelID();
        // A new widget starts at the panel's current vertical scroll offset. When editing, the
        // next line replaces this object with the widget's own settings, so these defaults only
        // apply when adding.
        alarmView.y = ActivityMain.SV_panels.getScrollY();
        if (viewButton != null) alarmView = viewButton.io;

        // The view order is kept aside and written back on OK, so saving an edited widget keeps
        // its stacking order. A new widget gets the last view order instead.
        final int viewOrderHolder = alarmView.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_alarm_view);
        // Touching outside does not close the dialog. The back key still cancels it, which goes
        // through the cancel listener and resets isDialogShown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);
        final EditText ET_multiplier = dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_digits = dialog.findViewById(R.id.ET_digits);
        final EditText ET_symbol = dialog.findViewById(R.id.ET_symbol);
        final EditText ET_title = dialog.findViewById(R.id.ET_title);
        final EditText ET_message = dialog.findViewById(R.id.ET_message);
        final EditText ET_textValue = dialog.findViewById(R.id.ET_textValue);
        final TextView TV_valueType = dialog.findViewById(R.id.TV_valueType);
        final CheckBox CB_alwaysHide = dialog.findViewById(R.id.CB_alwaysHide);
        final CheckBox CB_enableOnConnectAlarm = dialog.findViewById(R.id.CB_enableOnConnectAlarm);
        final CheckBox CB_allowUserConfigureAlarm = dialog.findViewById(R.id.CB_allowUserConfigureAlarm);
        final CheckBox CB_isDigital = dialog.findViewById(R.id.CB_isDigital);
        final EditText ET_longClick = dialog.findViewById(R.id.ET_longClick);
        final TextView TV_display = dialog.findViewById(R.id.TV_display);
        final RelativeLayout RL_displaytext = dialog.findViewById(R.id.RL_displaytext);
        final EditText ET_displaytext = dialog.findViewById(R.id.ET_displaytext);
        final EditText ET_textX = dialog.findViewById(R.id.ET_textX);
        final EditText ET_textY = dialog.findViewById(R.id.ET_textY);
        final ListView LV_commandsList = dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = dialog.findViewById(R.id.IV_add_command);
        final CheckBox CB_widgetAlarm = dialog.findViewById(R.id.CB_widgetAlarm);
        final CheckBox CB_alarmEnable = dialog.findViewById(R.id.CB_alarmEnable);
        final TextView TV_stateTrue = dialog.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = dialog.findViewById(R.id.ET_stateTrueValue1);
        final TextView TV_alarm_sound = dialog.findViewById(R.id.TV_alarm_sound);
        final TextView TV_alarm_time = dialog.findViewById(R.id.TV_alarm_time);
        final TextView TV_alarm_options = dialog.findViewById(R.id.TV_alarm_options);
        final EditText ET_duration = dialog.findViewById(R.id.ET_duration);
        final RelativeLayout RL_alarmTime = dialog.findViewById(R.id.RL_alarmTime);

        final CheckBox CB_widgetSms = dialog.findViewById(R.id.CB_widgetSms);
        final CheckBox CB_smsEnable = dialog.findViewById(R.id.CB_smsEnable);
        final EditText ET_delaySms = dialog.findViewById(R.id.ET_delaySms);

        final CheckBox CB_widgetEmail = dialog.findViewById(R.id.CB_widgetEmail);
        final CheckBox CB_emailEnable = dialog.findViewById(R.id.CB_emailEnable);
        final EditText ET_delayEmail = dialog.findViewById(R.id.ET_delayEmail);
        //----------
        final TextView TV_pinValue = dialog.findViewById(R.id.TV_pinValue);
        final TextView TV_pinValue_intro = dialog.findViewById(R.id.TV_pinValue_intro);
        final TextView TV_serverValue = dialog.findViewById(R.id.TV_serverValue);
        final CheckBox CB_userSmsCalls = dialog.findViewById(R.id.CB_userSmsCalls);
        final CheckBox CB_smsCallsEnable = dialog.findViewById(R.id.CB_smsCallsEnable);
        final EditText ET_delaySmsCalls = dialog.findViewById(R.id.ET_delaySmsCalls);

        final TextView TV_pinDisable = dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = dialog.findViewById(R.id.ET_disabledState1);


        final TextView TV_colorTextNormal = dialog.findViewById(R.id.TV_colorTextNormal);
        final TextView TV_colorBackgroundNormal = dialog.findViewById(R.id.TV_colorBackgroundNormal);
        final TextView TV_colorTextActive = dialog.findViewById(R.id.TV_colorTextActive);
        final TextView TV_colorBackgroundActive = dialog.findViewById(R.id.TV_colorBackgroundActive);
        final TextView TV_colorTextDisabled = dialog.findViewById(R.id.TV_colorTextDisabled);
        final TextView TV_colorBackgroundDisabled = dialog.findViewById(R.id.TV_colorBackgroundDisabled);
        final TextView TV_colorBorder = dialog.findViewById(R.id.TV_colorBorder);
        final TextView TV_font = dialog.findViewById(R.id.TV_font);
        final TextView TV_align = dialog.findViewById(R.id.TV_align);
        final TextView TV_textStyle = dialog.findViewById(R.id.TV_textStyle);
        final EditText ET_roundCorners = dialog.findViewById(R.id.ET_roundCorners);
        final EditText ET_border = dialog.findViewById(R.id.ET_border);
        final EditText ET_textHeight = dialog.findViewById(R.id.ET_textHeight);


        final ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = dialog.findViewById(R.id.SV_tab3);
        final ScrollView SV_tab4 = dialog.findViewById(R.id.SV_tab4);
        final ScrollView SV_tab5 = dialog.findViewById(R.id.SV_tab5);
        final ScrollView SV_tab6 = dialog.findViewById(R.id.SV_tab6);
        final ScrollView SV_tab7 = dialog.findViewById(R.id.SV_tab7);
        final TextView TV_tab1 = dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = dialog.findViewById(R.id.TV_tab4);
        final TextView TV_tab5 = dialog.findViewById(R.id.TV_tab5);
        final TextView TV_tab6 = dialog.findViewById(R.id.TV_tab6);
        final TextView TV_tab7 = dialog.findViewById(R.id.TV_tab7);


        //............................................................................................... tab 1

        ET_x.setText(ActivityMain.doubleToString(alarmView.x));
        ET_y.setText(ActivityMain.doubleToString(alarmView.y));
        ET_sizeX.setText("" + alarmView.sizeX);
        ET_sizeY.setText("" + alarmView.sizeY);
        ET_textX.setText(ActivityMain.doubleToString(alarmView.textX));
        ET_textY.setText(ActivityMain.doubleToString(alarmView.textY));
        // This is the main input pin, opened in read function mode. OK reads its server, pin,
        // mode, format, unit and function back.
        final ClassSelectorPinCloud pinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        pinSelector.setServerPin(alarmView.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, alarmView.pinMode, alarmView.pin, 0, alarmView.registerFormat, alarmView.unitID, alarmView.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds and shown in seconds, e.g. 2500 shows as "2.5".
        ET_refreshTime.setText(ActivityMain.doubleToString(alarmView.refreshTime/1000d));
        ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ET_multiplier.setText(ActivityMain.doubleToString(alarmView.multiplier));
        ET_digits.setText(alarmView.decimal + "");
        ET_symbol.setText(alarmView.symbol);
        // Flags in this dialog are stored as ints: 1 for on and 0 for off.
        if (alarmView.alwaysHide == 1) CB_alwaysHide.setChecked(true);
        else CB_alwaysHide.setChecked(false);

        // commands list **************************************************************************
        final ArrayList<ClassCommand> commandsList = new ArrayList(alarmView.commandsList);
        ListAdapterCommandsSecurity adapter = new ListAdapterCommandsSecurity(context, commandsList, 1);
        LV_commandsList.setAdapter(adapter);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogCommandSecurity(context, controller, command, LV_commandsList, 1);
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassCommand command = new ClassCommand(0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 100, 0, 0, 0, "", 0);
                CommandsDialogs.showDialogCommandSecurity(context, controller, command, LV_commandsList, 1);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        //-------------------------- end commands
        if (alarmView.alarmFunction == 1) CB_widgetAlarm.setChecked(true);
        else CB_widgetAlarm.setChecked(false);

        ET_title.setText(alarmView.name);
        ET_message.setText(alarmView.message);
        if (alarmView.onOffStatus == 1) CB_alarmEnable.setChecked(true);
        else CB_alarmEnable.setChecked(false);



        ClassSelectorSound soundSelector = new ClassSelectorSound(context, controller, alarmView.soundID, TV_alarm_sound, 0,new ClassSelectorSound.CallbackInterface(){
            @Override
            public void onSelect(ClassSound selectedSound) {

            }
        });

        // Priority is stored as the index into this list, so the item order must stay fixed.
        ArrayList<String> items = new ArrayList<>();
        items.add(res.getString(R.string.alarm_options1));
        items.add(res.getString(R.string.alarm_options2));
        ClassTextSelector prioritySelector = new ClassTextSelector(context, TV_alarm_options, alarmView.priority, items, res.getString(R.string.public_priority));

        items = new ArrayList<>();
        items.add(res.getString(R.string.alarm_item_time_1));
        items.add(res.getString(R.string.alarm_item_time_2));
        items.add(res.getString(R.string.alarm_item_time_3));
        items.add(res.getString(R.string.alarm_item_time_4));

        // Only duration state 3 shows the custom time field.
        ClassSelectorText durationSelector = new ClassSelectorText(context, alarmView.soundDurationState, TV_alarm_time, items, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if(index!=3) RL_alarmTime.setVisibility(View.GONE);
                else RL_alarmTime.setVisibility(View.VISIBLE);
            }
        });
        durationSelector.select(alarmView.soundDurationState);

            RL_alarmTime.setVisibility(View.VISIBLE);
            // soundDuration is kept in milliseconds. The long division drops the fraction, so 2500
            // shows as "2".
            ET_duration.setText(ActivityMain.doubleToString(alarmView.soundDuration/1000L));

        //----------
        if (alarmView.onConnectDisable == 1) CB_enableOnConnectAlarm.setChecked(true);
        else CB_enableOnConnectAlarm.setChecked(false);

        if (alarmView.allowUserChangeValue == 1) CB_allowUserConfigureAlarm.setChecked(true);
        else CB_allowUserConfigureAlarm.setChecked(false);

        if (alarmView.isDigitalInput == 1) CB_isDigital.setChecked(true);
        else CB_isDigital.setChecked(false);
        ET_longClick.setText(ActivityMain.doubleToString(alarmView.longClickTime/1000d));
        // This option is hidden, and OK always writes onConnectDisable as 0, so the value loaded
        // above never survives a save.
        CB_enableOnConnectAlarm.setVisibility(View.GONE);


        //-------------
//----------
        ET_stateTrueValue1.setText(ActivityMain.doubleToString(alarmView.value1));

        items = new ArrayList<>();
        items.add("=");
        items.add("!=");
        items.add(">=");
        items.add("<=");
        items.add(">");
        items.add("<");
        // The position in this list is the stored compareState, e.g. 2 means ">=". Reordering the
        // items changes the meaning of saved alarms.
        final ClassSelectorText compareStateSelector = new ClassSelectorText(context, alarmView.compareState, TV_stateTrue, items, ClassSelectorText.MODE_CHANGE_TEXT, null);
        compareStateSelector.select(alarmView.compareState);
        ET_textValue.setText(alarmView.textAlarmValue);


        items = new ArrayList<>();
        items.add(res.getString(R.string.terminal_text_type_1));
        items.add(res.getString(R.string.value_text));
        // Index 0 compares against the number in ET_stateTrueValue1. Index 1 compares against the
        // text in ET_textValue, where only "=" is allowed.
        ClassSelectorText valueTypeSelector = new ClassSelectorText(context, alarmView.valueType, TV_valueType, items, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0) {
                    ET_stateTrueValue1.setVisibility(View.VISIBLE);
                    ET_textValue.setVisibility(View.INVISIBLE);
                    TV_stateTrue.setEnabled(true);
                } else {
                    ET_stateTrueValue1.setVisibility(View.INVISIBLE);
                    ET_textValue.setVisibility(View.VISIBLE);
                    compareStateSelector.select(0);
                    TV_stateTrue.setEnabled(false);

                }
            }
        });
        // This must run after compareStateSelector.select above. For the text value type, the
        // callback forces the comparison back to index 0 ("=") and disables it, overriding the
        // stored compareState.
        valueTypeSelector.select(alarmView.valueType);
        items = new ArrayList<>();
        items.add(res.getString(R.string.alert_display0));
        items.add(res.getString(R.string.alert_display1));
        ClassSelectorText selectorDisplayOptions = new ClassSelectorText(context, alarmView.displayStatus, TV_display, items, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 1) RL_displaytext.setVisibility(View.VISIBLE);
                else {
                    RL_displaytext.setVisibility(View.GONE);
                }
            }
        });
        selectorDisplayOptions.select(alarmView.displayStatus);
        ET_displaytext.setText(alarmView.displayText);
        //---------
        if (alarmView.smsOnOff == 1) CB_smsEnable.setChecked(true);
        else CB_smsEnable.setChecked(false);
        // The SMS and email delays are kept in milliseconds and shown in seconds. OK multiplies
        // them back by 1000.
        ET_delaySms.setText(ActivityMain.doubleToString(alarmView.smsDelay/1000d));
        if (alarmView.smsFunction == 1) CB_widgetSms.setChecked(true);
        else CB_widgetSms.setChecked(false);

        if (alarmView.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);
        ET_delayEmail.setText(ActivityMain.doubleToString(alarmView.emailDelay/1000d));
        if (alarmView.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);
        //===============
        if (alarmView.smsSendState == 1) CB_smsCallsEnable.setChecked(true);
        else CB_smsCallsEnable.setChecked(false);
        // smsDelayAfterSend is kept in milliseconds and shown as whole seconds, e.g. 15000 shows
        // as "15".
        ET_delaySmsCalls.setText(ActivityMain.doubleToString(alarmView.smsDelayAfterSend/1000L));

        if (alarmView.allowUserToSendSMS == 1) CB_userSmsCalls.setChecked(true);
        else CB_userSmsCalls.setChecked(false);
        //++++++++++++++
        if (alarmView.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);
        ET_delayEmail.setText(ActivityMain.doubleToString(alarmView.emailDelay/1000d));
        if (alarmView.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);


        //------------- pin value input
         ClassSelectorPinCloud valueCloud = new ClassSelectorPinCloud(context, TV_serverValue, TV_pinValue, controller, TV_pinValue_intro, null);
        // The value and disable pins use the same selector as the main pin, with unit and function
        // passed as 0. OK reads only their pin, mode and server back.
        valueCloud.setServerPin(alarmView.valueServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, alarmView.valuePinMode, alarmView.valuePin, 2, alarmView.valueRegisterFormat, 0, 0, 0);
        valueCloud.clearState = true;

        //------------- pin disable input
       final   ClassSelectorPinCloud disableCloud = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        disableCloud.setServerPin(alarmView.disableServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, alarmView.disabledPinMode, alarmView.disabledPin, 2, alarmView.registerFormatDisabled, 0, 0, 0);
        disableCloud.clearState = true;
        ET_disabledState0.setText(ActivityMain.doubleToString(alarmView.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(alarmView.disabledState_hidden));

        //--------------

        ClassSelectorColor colorSelectorTextColorNormal = new ClassSelectorColor(context, TV_colorTextNormal,alarmView.colorTextNormal);
        ClassSelectorColor colorSelectorBackgroundColor = new ClassSelectorColor(context, TV_colorBackgroundNormal,alarmView.colorBackgroundNormal);
        ClassSelectorColor colorSelectorTextColorActive = new ClassSelectorColor(context, TV_colorTextActive, alarmView.colorTextActive);
        ClassSelectorColor colorSelectorBackgroundColorActive = new ClassSelectorColor(context, TV_colorBackgroundActive, alarmView.colorBackgroundActive);
        ClassSelectorColor colorSelectorTextColorDisabled = new ClassSelectorColor(context, TV_colorTextDisabled,  alarmView.colorTextDisabled);
        ClassSelectorColor colorSelectorBackgroundColorDisabled = new ClassSelectorColor(context, TV_colorBackgroundDisabled,  alarmView.colorBackgroundDisabled);
        ClassSelectorColor colorSelectorBorderColor = new ClassSelectorColor(context, TV_colorBorder, alarmView.colorBorder);

        final ClassSelectorFont fontSelector = new ClassSelectorFont(context, alarmView.fontID, TV_font, null);

        // The position in this list is the stored fontStyle; the align list below works the same
        // way.
        items = new ArrayList<>();
        items.add("Normal");
        items.add("Bold");
        items.add("Italic");
        items.add("Bold Italic");
        final ClassSelectorText selectorStyle = new ClassSelectorText(context, alarmView.fontStyle, TV_textStyle, items, 0, null);

        items = new ArrayList<>();
        items.add(res.getString(R.string.io_align_center));
        items.add(res.getString(R.string.io_align_left));
        items.add(res.getString(R.string.io_align_right));
        final ClassSelectorText selectorAlign = new ClassSelectorText(context, alarmView.align, TV_align, items, 0, null);

        ET_roundCorners.setText(ActivityMain.doubleToString(alarmView.roundCorners));
        ET_border.setText(ActivityMain.doubleToString(alarmView.border));
        ET_textHeight.setText(ActivityMain.doubleToString(alarmView.textHeight));
        //.............................................................................................


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentAlarmView alarmView = new ClassComponentAlarmView();
                alarmView.panelID = ActivityMain.getActivePanelID();
                // When editing, the widget's own io object is filled in place. The on-screen
                // widget therefore holds the new values even before the database update below.
                if (viewButton != null) alarmView = viewButton.io;
                // Unreadable sizes fall back to 100 x 60. Anything narrower than 10 or lower than
                // 5 is raised to that minimum.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 100);
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 60);
                if (sizeY < 5) sizeY = 5;
                if (sizeX < 10) sizeX = 10;
                alarmView.sizeX = sizeX;
                alarmView.sizeY = sizeY;
                // x is clamped between 0 and the panel width minus 10 dp, so the widget's left
                // edge stays at least 10 dp inside the panel's right edge. y is only kept
                // non-negative. With a 1080 px panel and 10 dp = 30 px, an x above 1050 becomes
                // 1050.
                int tempShift = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double maxX = ActivityMain.getPanelWidth() - tempShift;
                if (x > maxX) x = maxX;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                alarmView.x = x;
                alarmView.y = y;
                //-------------
                double textX = PublicVoids.getDoubleFromEditText(ET_textX, 0.5);
                if (textX > 1) textX = 1;
                double textY = PublicVoids.getDoubleFromEditText(ET_textY, 0.5);
                if (textY > 1) textY = 1;
                alarmView.textX = textX;
                alarmView.textY = textY;
                //-------------
                alarmView.valueType = valueTypeSelector.index;
                alarmView.textAlarmValue = ET_textValue.getText().toString();
                alarmView.pin = pinSelector.pin;
                alarmView.pinMode = pinSelector.pinMode;
                alarmView.serverID = pinSelector.serverID;
                alarmView.registerFormat = pinSelector.registerFormat;
                alarmView.unitID = pinSelector.unitIndex;
                alarmView.functionID = pinSelector.functionID;
                // This converts seconds back to milliseconds. The cast truncates, so 0.0015 s
                // gives 1 ms; an unreadable field gives 0.
                alarmView.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                alarmView.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);
                alarmView.decimal = PublicVoids.getIntFromEditText(ET_digits, 0);
                alarmView.symbol = ET_symbol.getText().toString();
                if (CB_alwaysHide.isChecked()) alarmView.alwaysHide = 1;
                else alarmView.alwaysHide = 0;
//-------------
                alarmView.displayStatus = selectorDisplayOptions.index;
                alarmView.displayText = ET_displaytext.getText().toString();
                alarmView.name = ET_title.getText().toString();
                alarmView.message = ET_message.getText().toString();
                if (CB_alarmEnable.isChecked()) alarmView.onOffStatus = 1;
                else alarmView.onOffStatus = 0;
                alarmView.compareState = compareStateSelector.index;
                alarmView.value1 = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, 0);
                alarmView.soundID = soundSelector.selectedID;
                alarmView.priority = prioritySelector.index;
                alarmView.soundDurationState = durationSelector.index;
                // Duration state 2 takes the length of the chosen sound, or 0 when the sound is
                // not found. Every other state reads whole seconds from ET_duration, e.g. 4 is
                // stored as 4000 ms.
                if(alarmView.soundDurationState == 2){
                    ClassSound sound = controller.getSound(alarmView.soundID);
                    if(sound!=null) alarmView.soundDuration = PublicVoids.getSoundLength(context,sound.soundBytesArray);
                    else alarmView.soundDuration = 0;
                }
                else{
                    alarmView.soundDuration = 1000*PublicVoids.getIntFromEditText(ET_duration, 0);
                }
                alarmView.onConnectDisable = 0;
                //------------
                if (CB_widgetAlarm.isChecked()) alarmView.alarmFunction = 1;
                else alarmView.alarmFunction = 0;
                if (CB_allowUserConfigureAlarm.isChecked()) alarmView.allowUserChangeValue = 1;
                else alarmView.allowUserChangeValue = 0;
                if (CB_isDigital.isChecked()) alarmView.isDigitalInput = 1;
                else alarmView.isDigitalInput = 0;

                alarmView.longClickTime = (long) (PublicVoids.getDoubleFromEditText(ET_longClick, 0) * 1000);
                //--------------

                if (CB_widgetSms.isChecked()) alarmView.smsFunction = 1;
                else alarmView.smsFunction = 0;
                if (CB_smsEnable.isChecked()) alarmView.smsOnOff = 1;
                else alarmView.smsOnOff = 0;
                alarmView.smsDelay = (long) (PublicVoids.getDoubleFromEditText(ET_delaySms, 0) * 1000);

                if (CB_widgetEmail.isChecked()) alarmView.emailFunction = 1;
                else alarmView.emailFunction = 0;
                if (CB_emailEnable.isChecked()) alarmView.emailOnOff = 1;
                else alarmView.emailOnOff = 0;
                alarmView.emailDelay = (long) (PublicVoids.getDoubleFromEditText(ET_delayEmail, 0) * 1000);

                alarmView.valuePin = valueCloud.pin;
                alarmView.valuePinMode = valueCloud.pinMode;
                alarmView.valueServerID = valueCloud.serverID;
                alarmView.disabledPin = disableCloud.pin;
                alarmView.disabledPinMode = disableCloud.pinMode;
                alarmView.disableServerID = disableCloud.serverID;
                // Unreadable fields default to 1 for the disabled state and 2 for the hidden
                // state.
                alarmView.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                alarmView.disabledState_hidden =  PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                if(CB_smsCallsEnable.isChecked()) alarmView.smsSendState = 1;
                else alarmView.smsSendState = 0;
                if(CB_userSmsCalls.isChecked()) alarmView.allowUserToSendSMS = 1;
                else alarmView.allowUserToSendSMS = 0;
                // This converts whole seconds to milliseconds. An unreadable field means 10 s,
                // stored as 10000.
                alarmView.smsDelayAfterSend = 1000*PublicVoids.getIntFromEditText(ET_delaySmsCalls,10);

                //--------------
                alarmView.colorTextNormal = colorSelectorTextColorNormal.color;
                alarmView.colorBackgroundNormal = colorSelectorBackgroundColor.color;
                alarmView.colorTextActive = colorSelectorTextColorActive.color;
                alarmView.colorBackgroundActive = colorSelectorBackgroundColorActive.color;
                alarmView.colorTextDisabled = colorSelectorTextColorDisabled.color;
                alarmView.colorBackgroundDisabled = colorSelectorBackgroundColorDisabled.color;
                alarmView.colorBorder = colorSelectorBorderColor.color;
                alarmView.fontID = fontSelector.fontID;
                alarmView.fontStyle = selectorStyle.index;
                alarmView.align = selectorAlign.index;
                alarmView.roundCorners = PublicVoids.getIntFromEditText(ET_roundCorners, 0);
                alarmView.border = PublicVoids.getIntFromEditText(ET_border, 0);
                // Unreadable input gives 0.8, and values above 1 become 1.
                alarmView.textHeight = PublicVoids.getDoubleFromEditText(ET_textHeight, 0.8);
                if (alarmView.textHeight > 1) alarmView.textHeight = 1;
                alarmView.commandsList = commandsList;
                alarmView.viewOrder = viewOrderHolder;
                //**************************************************************************
                // adding a new widget requires it to be available in this version
                if (viewButton == null && !ActivityMain.isWidgetAvailable(39000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 39000, null);
                    return;
                }
                // If the insert fails (the id is not above zero), no view is created, yet the
                // dialog still closes below.
                if (alarmView.ID == -1) { // add
                    alarmView.viewOrder = ActivityMain.getLastViewOrder();
                    long id = controller.insertAlarmView(alarmView);
                    if (id > 0) {
                        alarmView.ID = (int) id;
                        CustomView_alarm alarmView1 = new CustomView_alarm(ActivityMain.appContext, alarmView);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), alarmView1);
                        // After the new view is added to the selected panel, the panel's widget
                        // order is saved.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {//edit
                    // For an existing widget, the database row is updated first, then setSettings
                    // applies the new values to the view.
                    controller.updateAlarmView(alarmView);
                    if (viewButton != null) {
                        viewButton.setSettings();
                    }
                }
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a confirmed Yes closes the dialog. For a widget not yet added, there is no
                // view to delete and the dialog just closes.
                ClassSelectorYesNo yesNo = new ClassSelectorYesNo(context, context.getResources().getString(R.string.io_setting_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectedID) {
                        if (selectedID == ClassSelectorYesNo.ID_OK) {
                            dialog.dismiss();
                            ActivityMain.isDialogShown = false;
                            if (viewButton != null) viewButton.onDelete();
                        }
                    }
                });
            }
        });


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        //************************
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        tabList.add(SV_tab3);
        tabList.add(SV_tab4);
        tabList.add(SV_tab5);
        tabList.add(SV_tab6);
        tabList.add(SV_tab7);

        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);
        textTabList.add(TV_tab4);
        textTabList.add(TV_tab5);
        textTabList.add(TV_tab6);
        textTabList.add(TV_tab7);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0, tabList, textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, tabList, textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2, tabList, textTabList);
            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(3, tabList, textTabList);
            }
        });
        TV_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(4, tabList, textTabList);
            }
        });
        TV_tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(5, tabList, textTabList);
            }
        });
        TV_tab7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(6, tabList, textTabList);
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds and wires the advanced timer settings dialog, then saves or deletes the timer it edits.
     */
    public void showDialogTimerAdvanced_setting(final CustomView_timerAdvanced viewOutput, int type){
        Dialog dialog;
        ClassComponentTimerAdvanced io = new ClassComponentTimerAdvanced();
        // A new timer is placed at the current vertical scroll of the panels so it appears in the
        // visible area. For an existing timer this object is replaced by the view's io just below.
        io.y= ActivityMain.SV_panels.getScrollY();
        if (viewOutput!=null){
            io=viewOutput.io;
        }
        final ArrayList<ClassCommand> commandsList;
        final ClassSelectorPinCloud time1Selector,time2Selector;
        final EditText ET_x,ET_y,ET_sizeX,ET_stateValue0,ET_stateValue1,ET_stateValue4,ET_stateONValue1,ET_stateONValue2;
        final TextView TV_tab2,TV_tab1,TV_time1Server,TV_time1Pin_intro,TV_time1Pin,TV_time2Server,TV_time2Pin_intro,TV_time2Pin,TV_timerType,TV_timeCounterServer,TV_timeCounterPin,TV_timeCounterPin_intro,TV_pause_intro,TV_pausePin,TV_pauseServer;
        final  TextView  TV_pinInput,TV_pinInput_intro,TV_serverInput,TV_stateOn,TV_stateTo2;
        final TextView TV_pinOutput,TV_pinOutput_intro,TV_serverOutput;
        final ImageView IV_add_command;
        final ImageView IV_timer_image;
        final EditText ET_refreshTime;
        final ListView LV_commandsList;
        // ID, view order and type are captured before the dialog is built. The OK handler restores
        // the first two onto the object it saves, and the type is kept in a holder so the
        // selector's inner listener can change it.
        final int ID=io.ID;
        final int viewOrderHolder=io.viewOrder;
        final ClassIntegerHolder typeHolder=new ClassIntegerHolder(io.type);
        final ArrayList<String> timerTypeList;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_timer_advanced);
        // Touches outside the dialog are ignored, so edits are only dropped through the back
        // button.
        dialog.setCanceledOnTouchOutside(false);

        // The keyboard stays hidden when the dialog opens, until a field is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        TV_pinInput =(TextView) dialog.findViewById(R.id.TV_pinInput);
        TV_pinInput_intro =(TextView) dialog.findViewById(R.id.TV_pinInput_intro);
        TV_serverInput =(TextView) dialog.findViewById(R.id.TV_serverInput);
        TV_stateOn =(TextView) dialog.findViewById(R.id.TV_stateOn);

        ET_stateONValue1 = (EditText) dialog.findViewById(R.id.ET_stateONValue1);
        ET_stateONValue2 = (EditText) dialog.findViewById(R.id.ET_stateONValue2);
        TV_stateTo2 = (TextView) dialog.findViewById(R.id.TV_to);

        TV_pinOutput =(TextView) dialog.findViewById(R.id.TV_pinOutput);
        TV_pinOutput_intro =(TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        TV_serverOutput =(TextView) dialog.findViewById(R.id.TV_serverOutput);

        TV_timerType=(TextView) dialog.findViewById(R.id.TV_timerType);
        TV_timeCounterPin=(TextView) dialog.findViewById(R.id.TV_timeCounterPin);
        TV_timeCounterPin_intro=(TextView) dialog.findViewById(R.id.TV_timeCounterPin_intro);
        TV_timeCounterServer=(TextView) dialog.findViewById(R.id.TV_timeCounterServer);

        TV_pause_intro=(TextView) dialog.findViewById(R.id.TV_pinPause_intro);
        TV_pausePin=(TextView) dialog.findViewById(R.id.TV_pinPause);
        TV_pauseServer=(TextView) dialog.findViewById(R.id.TV_serverPause);

        ET_stateValue0 = (EditText) dialog.findViewById(R.id.ET_stateValue0);
        ET_stateValue1 = (EditText) dialog.findViewById(R.id.ET_stateValue1);
        ET_stateValue4 = (EditText) dialog.findViewById(R.id.ET_stateValue4);

        LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        IV_add_command= (ImageView) dialog.findViewById(R.id.IV_add_command);

        IV_timer_image= (ImageView) dialog.findViewById(R.id.IV_timer_image);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);

        // Deleting is offered only for a timer that is already stored.
        if (io.ID==-1){
            IV_del.setVisibility(View.INVISIBLE);
        }

        TV_tab1 .setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2 .setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // Shown in seconds because refreshTime is kept in milliseconds.
        ET_refreshTime.setText(""+ ActivityMain.doubleToString(io.refreshTime/1000));
        ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override   public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);

        ET_stateValue0.setText(ActivityMain.doubleToString(io.outputValueON));
        ET_stateValue1.setText(ActivityMain.doubleToString(io.outputValueOFF));
        ET_stateValue4.setText(ActivityMain.doubleToString(io.pauseStateValue));

        final ClassSelectorPinCloud modbuspinSelectorInput=new ClassSelectorPinCloud(context,TV_serverInput,TV_pinInput,controller,TV_pinInput_intro,null);
        // The input pin is chosen in read mode and the output pin in write mode.
        modbuspinSelectorInput.setServerPin(io.inputPinServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.inputPinMode,io.inputPin,0,io.registerFormatInput,io.unitID_input,io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ET_stateONValue1.setText(ActivityMain.doubleToString(io.inputPinValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(io.inputPinValue2));
        ArrayList<String> modeList=new ArrayList<>();
        modeList.add("=");
        modeList.add("!=");
        modeList.add(">=");
        modeList.add(">");
        modeList.add("<=");
        modeList.add("<");
        modeList.add("In");
        modeList.add("Out");
        // only the "In" and "Out" comparisons need a second value
        if (io.inputPinOnState<6){
            ET_stateONValue2.setVisibility(View.GONE);
            TV_stateTo2.setVisibility(View.GONE);
        }else{
            ET_stateONValue2.setVisibility(View.VISIBLE);
            TV_stateTo2.setVisibility(View.VISIBLE);
        }
        final ClassTextSelector onStateSelector=new ClassTextSelector(context,TV_stateOn,io.inputPinOnState,modeList,res.getString(R.string.command_value_comparison));
        TV_stateOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {    }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {    }
            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the visibility rule whenever the comparison selector changes its label.
                if (onStateSelector.index<6){
                    ET_stateONValue2.setVisibility(View.GONE);
                    TV_stateTo2.setVisibility(View.GONE);
                }else{
                    ET_stateONValue2.setVisibility(View.VISIBLE);
                    TV_stateTo2.setVisibility(View.VISIBLE);
                }
            }
        });

        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.outputPinServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.outputPinMode,io.outputPin,0,io.registerFormatOutput,io.unitID_output,io.functionID_output, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        TextView TV_time1PinInfo=(TextView) dialog.findViewById(R.id.TV_time1PinInfo);
        TV_time1PinInfo.setText(res.getString(R.string.timer_advanced_timer1_intro)+" 1");
        TV_time1Pin =(TextView) dialog.findViewById(R.id.TV_time1Pin);
        TV_time1Pin_intro =(TextView) dialog.findViewById(R.id.TV_time1Pin_intro);
        TV_time1Server =(TextView) dialog.findViewById(R.id.TV_time1Server);
        time1Selector=new ClassSelectorPinCloud(context,TV_time1Server,TV_time1Pin,controller,TV_time1Pin_intro,null);
        time1Selector.setServerPin(io.time1ServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.time1PinMode,io.time1Pin,2,0,0,0,0);

        TextView TV_time2PinInfo=(TextView) dialog.findViewById(R.id.TV_time2PinInfo);
        TV_time2PinInfo.setText(res.getString(R.string.timer_advanced_timer1_intro)+" 2");
        TV_time2Pin =(TextView) dialog.findViewById(R.id.TV_time2Pin);
        TV_time2Pin_intro =(TextView) dialog.findViewById(R.id.TV_time2Pin_intro);
        TV_time2Server =(TextView) dialog.findViewById(R.id.TV_time2Server);
        time2Selector=new ClassSelectorPinCloud(context,TV_time2Server,TV_time2Pin,controller,TV_time2Pin_intro,null);
        time2Selector.setServerPin(io.time2ServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.time2PinMode,io.time2Pin,2,0,0,0,0);

        timerTypeList=new ArrayList<>();
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type0));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type1));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type2));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type3));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type4));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type5));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type6));

        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type7));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type8));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type9));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type10));

        new ClassTextSelector(context,TV_timerType,io.type,timerTypeList,res.getString(R.string.public_type));

        final View.OnClickListener timerTypeClickListener=new  View.OnClickListener() {
            @Override
            public void onClick(View v0) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title=(TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list=(ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.public_type));
                ListAdapterTimerType adapter=new ListAdapterTimerType(context,timerTypeList);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        dialogSelect.dismiss();
                        // The chosen position maps directly to the timer type, so the order of
                        // timerTypeList defines the stored type values.
                        typeHolder.value=position;
                        TV_timerType.setText(timerTypeList.get(typeHolder.value));
                    }});
                ImageView IV_back =(ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();
            }
        };
        // A stored type outside the eleven entries (0 to 10) falls back to 0, which avoids an
        // index error when the label is set.
        if (typeHolder.value <0 || typeHolder.value>=timerTypeList.size() ){ typeHolder.value=0;}
        TV_timerType.setText(timerTypeList.get(typeHolder.value));
        TV_timerType.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_timerType.setOnClickListener(timerTypeClickListener);
        IV_timer_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_timer_image.setOnClickListener(timerTypeClickListener);

        final ClassSelectorPinCloud timeCounterSelector=new ClassSelectorPinCloud(context,TV_timeCounterServer,TV_timeCounterPin,controller,TV_timeCounterPin_intro,null);
        timeCounterSelector.setServerPin(io.timeCounterServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.timeCounterPinMode,io.timeCounterPin,2,0,0,0,0);

        final ClassSelectorPinCloud pauseSelector=new ClassSelectorPinCloud(context,TV_pauseServer,TV_pausePin,controller,TV_pause_intro,null);
        pauseSelector.setServerPin(io.pauseServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pausePinMode,io.pausePin,2,0,0,0,0);
        pauseSelector.clearState=true;

        // The adapter works on a copy of the list object, and io.commandsList is replaced by it
        // only when OK is pressed. The ClassCommand entries themselves are shared with io.
        commandsList=new ArrayList<ClassCommand>(io.commandsList);
        final ListAdapterCommandsTime commandsAdapter = new ListAdapterCommandsTime(context,commandsList) ;
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand command =(ClassCommand) LV_commandsList.getItemAtPosition(position);
                boolean isEditable=false;
                CommandsDialogs.showDialogTimeCommand (context,controller,command,LV_commandsList,isEditable);
            }
        });
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCommand newCommand =  new ClassCommand(0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 100, 0, 0, 0, "",0);
                boolean isEditable=false;
                CommandsDialogs.showDialogTimeCommand(context,controller,newCommand,LV_commandsList,isEditable);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer starts from a fresh object, while an existing one is edited through
                // the view's own io. ID and view order are restored from the values captured when
                // the dialog opened.
                ClassComponentTimerAdvanced io = new ClassComponentTimerAdvanced();
                if (viewOutput != null) io = viewOutput.io;
                io .panelID = ActivityMain.getActivePanelID();
                io .ID=ID;
                io .viewOrder=viewOrderHolder;
                // Width defaults to 200 and is kept between 40 px and the screen width. For
                // example, 30 becomes 40, and 2000 on a 1080 px wide screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 40) sizeX = 40;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int window_Width = displaymetrics.widthPixels;
                if (sizeX>window_Width) sizeX=window_Width;

                io.sizeX = sizeX;
                io.sizeY =0;

                // x is limited to the panel width minus a 10 dp edge so the widget stays
                // reachable. Both coordinates are raised to 0 when negative, and y has no upper
                // limit.
                int screenEdge = PublicVoids.dpToPx(10);

                double dX=PublicVoids.getDoubleFromEditText(ET_x, 0);
                double dY=PublicVoids.getDoubleFromEditText(ET_y, 0);
                double maxX=ActivityMain.getPanelWidth()-screenEdge;
                if (dX>maxX) dX=maxX;
                if (dY<0) dY=0;
                if (dX<0) dX=0;

                io.x = dX;
                io.y = dY;

                io.inputPin=modbuspinSelectorInput.pin;
                io.inputPinMode=modbuspinSelectorInput.pinMode;
                io.inputPinServerID=modbuspinSelectorInput.serverID;
                io.registerFormatInput=modbuspinSelectorInput.registerFormat;
                io.unitID_input=modbuspinSelectorInput.unitIndex;
                io.functionID_input=modbuspinSelectorInput.functionID;

                io.inputPinOnState=onStateSelector.index;
                io.inputPinValue1=PublicVoids.getDoubleFromEditText(ET_stateONValue1,0);
                io.inputPinValue2=PublicVoids.getDoubleFromEditText(ET_stateONValue2,0);

                io.outputValueON=PublicVoids.getIntFromEditText(ET_stateValue0, 1);
                io.outputValueOFF=PublicVoids.getIntFromEditText(ET_stateValue1, 0);
                // Both the hidden state value and the pause state value are read from the same
                // field, ET_stateValue4.
                io.hiddenStateValue=PublicVoids.getIntFromEditText(ET_stateValue4, 1);
                io.pauseStateValue=PublicVoids.getIntFromEditText(ET_stateValue4, 1);

                io.outputPin=modbuspinSelectorOutput.pin;
                io.outputPinMode=modbuspinSelectorOutput.pinMode;
                io.outputPinServerID=modbuspinSelectorOutput.serverID;
                io.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                io.unitID_output=modbuspinSelectorOutput.unitIndex;
                io.functionID_output=modbuspinSelectorOutput.functionID;

                io.time1ServerID=time1Selector.serverID;
                io.time1PinMode=time1Selector.pinMode;
                io.time1Pin=time1Selector.pin;

                io.time2ServerID=time2Selector.serverID;
                io.time2PinMode=time2Selector.pinMode;
                io.time2Pin=time2Selector.pin;

                io.type=typeHolder.value;

                io.timeCounterPin=timeCounterSelector.pin;
                io.timeCounterPinMode=timeCounterSelector.pinMode;
                io.timeCounterServerID=timeCounterSelector.serverID;

                io.pausePin=pauseSelector.pin;
                io.pausePinMode=pauseSelector.pinMode;
                io.pauseServerID=pauseSelector.serverID;

                // The field is in seconds and is stored in milliseconds, so 2.5 becomes 2500, with
                // 0 as the default.
                io.refreshTime =(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime, 0)*1000);

                io .commandsList=commandsList;

                // Only new widgets pass through the 24000 availability check. When it fails, the
                // method returns before anything is stored and the dialog stays open, so editing
                // an existing timer is never blocked here.
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(24000)) {
                    new ClassSelectorShowProVersionIntro(context,0,24000,null);
                    return;
                }
                // An ID of -1 marks a timer that is not yet stored. It gets the last view order
                // and is inserted. A panel view is created and the view order saved only when the
                // insert returns an ID above 0, so a failed insert adds nothing to the panel.
                if (io.ID== -1){
                    io .viewOrder= ActivityMain.getLastViewOrder();
                    long newID=controller.insertTimerAdvanced(io);
                    if (newID>0){
                        io.ID=(int)newID;
                        CustomView_timerAdvanced view =new CustomView_timerAdvanced(ActivityMain.appContext, io);
                        ActivityMain. addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                        ActivityMain. savePanelWidgetsViewOrder();
                    }
                } else {
                    // Existing timers are updated in place, and the view then re-reads its
                    // settings so the panel shows the new values without being rebuilt.
                    controller.updateTimerAdvanced(io);
                    if (viewOutput!=null) viewOutput.setSettings();
                }

                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });

        // Deletion asks for confirmation first. A yes closes both dialogs, and onDelete runs only
        // when a view exists.
        IV_del .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body= (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override   public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override   public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        // Switching tabs toggles visibility and swaps the active and inactive styles on the two
        // headers.
        View.OnClickListener tab1ClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1 .setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2 .setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }};
        TV_tab1.setOnClickListener(tab1ClickListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2 .setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1 .setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });



        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button clears isDialogShown before closing the dialog, without saving
                // anything.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //==============================
    //show setting window for Timer or counter Advanced output
    //==============================
    public void showDialogTimerCounterAdvanced_setting(final CustomView_timerCounterAdvanced viewOutput) {
        // A new widget starts at the panel's current scroll position, so it appears in the visible
        // area. This y is dropped when an existing widget's io replaces the object.
        ClassComponentTimerCounterAdvanced io = new ClassComponentTimerCounterAdvanced();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null) io = viewOutput.io;
        // ID and viewOrder are kept here because the OK handler may build a fresh io for a new
        // widget and must copy them back.
        final int ID = io.ID;
        final int viewOrder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_timer_counter_advanced);
        // Touching outside does not close the dialog, so edits end through OK, Back or Delete.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x =  (EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText)dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_pinInput = (TextView) dialog.findViewById(R.id.TV_pinInput);
        final TextView TV_pinInput_intro= (TextView) dialog.findViewById(R.id.TV_pinInput_intro);
        final TextView TV_serverInput = (TextView) dialog.findViewById(R.id.TV_serverInput);

        final TextView  TV_stateOn = (TextView)dialog.findViewById(R.id.TV_stateOn);
        final EditText  ET_stateONValue1 =  (EditText)dialog.findViewById(R.id.ET_stateONValue1);
        final EditText  ET_stateONValue2 =  (EditText)dialog.findViewById(R.id.ET_stateONValue2);
        final TextView TV_to=(TextView)dialog.findViewById(R.id.TV_to);

        final TextView TV_pinOutput = (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro= (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView) dialog.findViewById(R.id.TV_serverOutput);

        final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
        ImageView IV_add_command = (ImageView)dialog.findViewById(R.id.IV_add_command);


        ImageView IV_OK = (ImageView)dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView)dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.tab1);

        final RelativeLayout RL_tab2=(RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);

        if (io.ID ==-1)IV_del.setVisibility(View.INVISIBLE);  //invisible  the delete button if is a new view

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final EditText ET_refreshTime = (EditText)dialog.findViewById(R.id.ET_refreshTime);

        // refreshTime is stored in milliseconds but edited in seconds. OK multiplies the entry
        // back by 1000.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime /1000));


        ImageView IV_refreshHelp= (ImageView) dialog.findViewById(R.id.IV_refreshHelp);


        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        }); //setOnClickListener



        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);

        final ClassSelectorPinCloud  modbuspinSelectorInput=new ClassSelectorPinCloud(context,TV_serverInput,TV_pinInput,controller,TV_pinInput_intro,null);
        modbuspinSelectorInput.setServerPin(io.inputPinServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.inputPinMode,io.inputPin,0,io.inputRegisterFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_stateONValue1.setText(ActivityMain.doubleToString(io.inputPinValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(io.inputPinValue2));

        ArrayList<String> list=new ArrayList<String>();
        // The position in this list is the index saved in inputPinOnState, so reordering it
        // changes the meaning of stored widgets. Indices 0 to 5 compare against one value. 6
        // ("In") and 7 ("Out") use the range value1 to value2.
        list.add("=");list.add("!=");list.add(">=");list.add(">");list.add("<=");list.add("<");list.add("In");list.add("Out");

        // The second value and the "to" label are shown only for the range modes, index 6 or
        // higher.
        if (io.inputPinOnState<6){ET_stateONValue2.setVisibility(View.GONE);TV_to.setVisibility(View.GONE);}
        else {ET_stateONValue2.setVisibility(View.VISIBLE);TV_to.setVisibility(View.VISIBLE);}

        final ClassTextSelector onStateSelector=new ClassTextSelector(context,TV_stateOn,io.inputPinOnState,list,res.getString(R.string.command_value_comparison));

        // Whenever the state label text changes, the second-value visibility is updated from the
        // selector's current index.
        TV_stateOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (onStateSelector.index<6){ET_stateONValue2.setVisibility(View.GONE);TV_to.setVisibility(View.GONE);}
                else {ET_stateONValue2.setVisibility(View.VISIBLE);TV_to.setVisibility(View.VISIBLE);}
            }
        });





        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.outputPinServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.outputPinMode,io.outputPin,2,0,0,0,0);
        modbuspinSelectorOutput.clearState=true;

        // Only the list is copied, so added entries reach io only when OK assigns commandsList.
        // The ClassCommand objects inside are the same ones io holds.
        final ArrayList<ClassCommand> commandsList=new ArrayList<>(io.commandsList);
        ListAdapterCommandsTime listAdapterCMD=new ListAdapterCommandsTime(context,commandsList);
        LV_commandsList.setAdapter(listAdapterCMD);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final ClassCommand command=(ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogTimeCommand(context,controller,command,LV_commandsList,true);
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommandsDialogs.showDialogTimeCommand(context,controller,new ClassCommand(0,0,0,0.0,0,0.0,0.0,3,0,0.0,0.0,0,0,100,0,0,0,"",0),LV_commandsList,true);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written to io before this point. For an existing widget this object
                // is viewOutput.io itself, so these assignments change the live widget.
                ClassComponentTimerCounterAdvanced io = new ClassComponentTimerCounterAdvanced();
                if (viewOutput != null) io = viewOutput.io;
                io.panelID= ActivityMain.getActivePanelID();
                io.ID=ID;
                io.viewOrder=viewOrder;

                // If no number can be read, the width falls back to 200. It is then kept between
                // 20 and the screen width in pixels. Height is always saved as 0.
                int sizeY,sizeX =PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX<20)sizeX=20;
                sizeY =0 ;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int panelWidth= metrics.widthPixels;

                if (sizeX>panelWidth)sizeX=panelWidth;

                io.sizeX=sizeX;
                io.sizeY=sizeY;

                // x is capped 10dp short of the panel width so part of the widget stays on the
                // panel. For example, a 1080px panel at 3x density gives xMax = 1080 - 30 = 1050.
                // The x<0 check runs after the cap, so a panel narrower than 10dp still yields 0.
                int min=PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double xMax= ActivityMain.getPanelWidth()-min;
                if (x>xMax)x=xMax;
                if (y<0)y=0;
                if (x<0)x=0;
                io.x=x;
                io.y=y;

                io.inputPin=modbuspinSelectorInput.pin;
                io.inputPinMode=modbuspinSelectorInput.pinMode;
                io.inputPinServerID=modbuspinSelectorInput.serverID;
                io.inputRegisterFormat=modbuspinSelectorInput.registerFormat;
                io.unitID=modbuspinSelectorInput.unitIndex;
                io.functionID=modbuspinSelectorInput.functionID;

                io.inputPinOnState=onStateSelector.index;
                io.inputPinValue1=PublicVoids.getIntFromEditText(ET_stateONValue1, 1);
                io.inputPinValue2=PublicVoids.getIntFromEditText(ET_stateONValue2, 0);

                io.outputPin=modbuspinSelectorOutput.pin;
                io.outputPinMode=modbuspinSelectorOutput.pinMode;
                io.outputPinServerID=modbuspinSelectorOutput.serverID;

                // Seconds entered become milliseconds, e.g. 2.5 becomes 2500. Unreadable input
                // becomes 0.
                io.refreshTime= (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) *1000);

                io.commandsList=commandsList;

                // Only new widgets are checked. On return nothing is saved and the dialog stays
                // open.
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(25000)) {new ClassSelectorShowProVersionIntro(context,0, 25000,null);return;}
                // A new widget is placed last in view order. It is added to the panel only if the
                // database insert returns a positive id.
                if (io.ID ==-1){
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    final long newId=controller.insertTimerCounterAdvanced(io);
                    if (newId>0){
                        io.ID =(int)newId;
                        CustomView_timerCounterAdvanced custom_io=new CustomView_timerCounterAdvanced(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),custom_io);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else {
                    // The database row is updated, then the on-screen widget is refreshed from its
                    // already updated io.
                    controller.updateTimerCounterAdvanced(io);
                    if (viewOutput != null) viewOutput.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });



        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                final TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        // Both dialogs close before the widget handles its own removal. A new
                        // widget has no delete button, since it was hidden when ID is -1.
                        dialog.dismiss();
                        if (viewOutput != null)  viewOutput.onDelete();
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


        final View.OnClickListener listener1 = new View.OnClickListener() {
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        };
        TV_tab1.setOnClickListener(listener1);

        final View.OnClickListener listener2 = new View.OnClickListener() {
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        };
        TV_tab2.setOnClickListener(listener2);



        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back closes without storing anything, because io fields are assigned only in the
                // OK handler.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    //***********************  Programable timer   ************************
    public void showDialogProgTimer_setting(final CustomView_progTimer  viewOutput){
        ClassComponentProgTimer io = new ClassComponentProgTimer();
        // When editing, io is the view's own component object, so the OK handler writes the new
        // values straight into the live widget's settings.
        if (viewOutput!=null) io= viewOutput.io;
        // The type is captured before any edits so that OK can tell when the timer is switched
        // from type 1 back to type 0.
        int oldType=io.type;
        // The view order is kept here and written back on OK so edits never change the widget's
        // stacking position.
        int viewOrderHolder=io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_prog_timer);
        dialog.setCanceledOnTouchOutside(false);
        // The soft keyboard stays hidden when the dialog opens, even though it contains many
        // EditText fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_type                          = (TextView)dialog.findViewById(R.id.TV_type);
        final TextView TV_programButton                  = (TextView)dialog.findViewById(R.id.TV_program_button_time);

        final EditText ET_time_x_pos                = (EditText) dialog.findViewById(R.id.ET_time_x_pos);
        final EditText ET_time_y_pos                = (EditText) dialog.findViewById(R.id.ET_time_y_pos);
        final EditText ET_time_height                = (EditText) dialog.findViewById(R.id.ET_time_height);
        final TextView TV_timeColor                     = (TextView)dialog.findViewById(R.id.TV_timeColor);

        final EditText ET_day_x_pos                = (EditText) dialog.findViewById(R.id.ET_day_x_pos);
        final EditText ET_day_y_pos                = (EditText) dialog.findViewById(R.id.ET_day_y_pos);
        final EditText ET_day_height                = (EditText) dialog.findViewById(R.id.ET_day_height);
        final EditText ET_day_space                = (EditText) dialog.findViewById(R.id.ET_day_space);
        final TextView TV_dayColor                     = (TextView)dialog.findViewById(R.id.TV_dayColor);
        final TextView TV_dayColorOn                     = (TextView)dialog.findViewById(R.id.TV_dayColorActive);

        final EditText ET_indicator_x_pos                = (EditText) dialog.findViewById(R.id.ET_indicator_x_pos);
        final EditText ET_indicator_y_pos                = (EditText) dialog.findViewById(R.id.ET_indicator_y_pos);
        final EditText ET_indicator_size                = (EditText) dialog.findViewById(R.id.ET_indicator_size);
        final TextView TV_indicatorColor                     = (TextView)dialog.findViewById(R.id.TV_indicatorColor);

        final TextView TV_pin                      = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro                      = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server                      = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_pinDisable                      = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro                      = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable                      = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_x                         = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y                         = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX                     = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY                     = (EditText) dialog.findViewById(R.id.ET_sizeY);

        final ImageView IV_OK                       = (ImageView) dialog.findViewById(R.id.IV_OK);

        ImageView IV_del                       = (ImageView) dialog.findViewById(R.id.IV_del);
        // An unsaved component has nothing to delete, so the delete icon is hidden but still takes
        // up its space.
        if (io.ID==-1) IV_del.setVisibility(View.INVISIBLE);


        final EditText ET_disabledState0                     = (EditText)dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_outputState0                     = (EditText)dialog.findViewById(R.id.ET_outputState0);
        final EditText ET_outputState1                     = (EditText)dialog.findViewById(R.id.ET_outputState1);
        TextView TV_font          = (TextView) dialog.findViewById(R.id.TV_font);


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_sizeY.setText(""+io.sizeY);

        ET_time_x_pos.setText(ActivityMain.doubleToString(io.timeX_position));
        ET_time_y_pos.setText(ActivityMain.doubleToString(io.timeY_position));
        ET_time_height.setText(ActivityMain.doubleToString(io.timeHeight));

        ET_day_x_pos.setText(ActivityMain.doubleToString(io.dayX_position));
        ET_day_y_pos.setText(ActivityMain.doubleToString(io.dayY_position));
        ET_day_height.setText(ActivityMain.doubleToString(io.dayHeight));
        ET_day_space.setText(ActivityMain.doubleToString(io.daySpace));

        ET_indicator_x_pos.setText(ActivityMain.doubleToString(io.indicatorX_position));
        ET_indicator_y_pos.setText(ActivityMain.doubleToString(io.indicatorY_position));
        ET_indicator_size.setText(ActivityMain.doubleToString(io.indicatorSize));


        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_hidden));
        ET_outputState0.setText(ActivityMain.doubleToString(io.valueON));
        ET_outputState1.setText(ActivityMain.doubleToString(io.valueOFF));

        final TextView TV_passwordLevel         = (TextView)dialog.findViewById(R.id.TV_passwordLevel);

        final TextView TV_settings                     = (TextView)dialog.findViewById(R.id.TV_settings);
        final RelativeLayout RL_settings                     = (RelativeLayout)dialog.findViewById(R.id.RL_settings);

        ImageView IV_back                       = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the shared dialog flag before closing, without saving anything.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        // The extra settings block stays hidden until its link is tapped. The link then hides
        // itself.
        TV_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RL_settings.setVisibility(View.VISIBLE);
                TV_settings.setVisibility(View.GONE);
            }
        });

        final ArrayList<String> typeList=new ArrayList<>();
        typeList.add(res.getString(R.string.prog_timer_type_0));
        typeList.add(res.getString(R.string.prog_timer_type_1));
        // The type selector starts at the stored index. The label is set separately when type 1 is
        // stored.
        final ClassSelectorText selectorType = new ClassSelectorText(context, io.type  , TV_type, typeList, 0,null);

        if (io.type==1) TV_type.setText(res.getString(R.string.prog_timer_type_1));

        final ArrayList<String> programButtonProgramTimeList=new ArrayList<>();
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_0));
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_1));
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_2));
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_3));
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_4));
        // Index positions in these lists are what get stored, so adding or reordering strings
        // changes the meaning of saved programButtonTime and passwordLevel values.
        final ClassSelectorText selectorLongClick = new ClassSelectorText(context, io.programButtonTime  , TV_programButton, programButtonProgramTimeList, 0,null);

        //ModbusSELECTOR ========
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The output pin is chosen in write mode. The disable pin has its own selector, and only
        // its server, pin mode and pin are read back on OK.
        modbuspinSelector.setServerPin(io.serverID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        final ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.disabledPinMode,io.disabledPin,2,io.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;
        //=====================

        final EditText ET_refreshTime= (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
        ImageView IV_refreshHelp= (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        final ClassSelectorColor colorSelector_time = new ClassSelectorColor(context, TV_timeColor  , io.timeColor);
        final ClassSelectorColor colorSelector_day = new ClassSelectorColor(context, TV_dayColor  , io.dayColor);
        final ClassSelectorColor colorSelector_dayActive = new ClassSelectorColor(context, TV_dayColorOn  , io.dayColorActive);
        final ClassSelectorColor colorSelector_indicator = new ClassSelectorColor(context, TV_indicatorColor  , io.indicatorColor);

        final ClassSelectorFont fontSelector = new ClassSelectorFont(context,io.fontID,TV_font,null);

        final ArrayList<String> passwordLevelList=new ArrayList<>();
        passwordLevelList.add(res.getString(R.string.button_password_level_0));
        passwordLevelList.add(res.getString(R.string.button_password_level_1));
        passwordLevelList.add(res.getString(R.string.button_password_level_2));
        passwordLevelList.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel = new ClassSelectorText(context, io.passwordLevel  , TV_passwordLevel, passwordLevelList, 0,null);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentProgTimer button_new=new ClassComponentProgTimer ();
                button_new.panelID=ActivityMain.getActivePanelID();

                // For an existing widget this replaces the fresh object, so the panelID set above
                // is dropped and the widget keeps its own panel.
                if (viewOutput!=null) button_new=viewOutput.io;
                button_new.serverID=modbuspinSelector.serverID;
                button_new.pinMode=modbuspinSelector.pinMode;
                button_new.pin=modbuspinSelector.pin;
                button_new.registerFormat=modbuspinSelector.registerFormat;
                button_new.unitID=modbuspinSelector.unitIndex;
                button_new.functionID=modbuspinSelector.functionID;

                button_new.disableServerID=modbuspinSelectorDisable.serverID;
                button_new.disabledPinMode=modbuspinSelectorDisable.pinMode;
                button_new.disabledPin=modbuspinSelectorDisable.pin;



                button_new.type=selectorType.index;
                // Switching from type 1 to type 0 sets all 7 days of every program item to 1, so
                // no program is left limited to certain days.
                if (button_new.type==0 & oldType==1){
                    //reset days
                    if (button_new.programList.size()>0){
                        for (int i=0;i<button_new.programList.size();i++){
                            ClassProgTimerProgramItem item=button_new.programList.get(i);
                            for (int k=0;k<7;k++) item.days[k]=1;
                        }
                    }
                }
                button_new.programButtonTime=selectorLongClick.index;

                // Unreadable size fields fall back to 300 x 80.
                int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,300);
                int sizeY=PublicVoids.getIntFromEditText(ET_sizeY,80);

                // Width is at least 10 and height at least 5 (MIN_SIZE/2).
                int MIN_SIZE=10;
                if (sizeX<MIN_SIZE) sizeX=MIN_SIZE;
                if (sizeY<MIN_SIZE/2) sizeY=MIN_SIZE/2;

                // x is clamped so at least 10 dp of the widget's left edge stays inside the panel
                // width. y only has a lower bound of 0.
                int min_dist=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                // The upper bound is applied first, so if the panel is narrower than 10 dp the
                // later x<0 check still pulls x back to 0.
                if (x>ActivityMain.getPanelWidth()-min_dist) x=ActivityMain.getPanelWidth()-min_dist;
                if (y<0) y=0;
                if (x<0) x=0;

                button_new.x=x;
                button_new.y=y;
                button_new.passwordLevel=selectorLevel.index;

                // The size is capped to the device's display pixels, read through
                // ActivityMain.appContext, which must be an Activity for this cast.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int DISPLAY_WIDTH = metrics.widthPixels;
                int DISPLAY_HEIGHT = metrics.heightPixels;
                // Caps come after the minimums, so a display smaller than the minimum size wins.
                if (sizeY>DISPLAY_HEIGHT) sizeY=DISPLAY_HEIGHT;
                if (sizeX>DISPLAY_WIDTH) sizeX=DISPLAY_WIDTH;
                button_new.sizeX=sizeX;
                button_new.sizeY=sizeY;

                // Empty fields fall back to 1 for the disabled and ON values and 0 for OFF.
                button_new.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                button_new.valueON=PublicVoids.getDoubleFromEditText(ET_outputState0,1);
                button_new.valueOFF=PublicVoids.getDoubleFromEditText(ET_outputState1,0);
                // Seconds from the field become milliseconds, e.g. 2.5 becomes 2500. An empty or
                // unreadable field gives 0.
                button_new.refreshTime= (long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                // Each time, day and indicator field falls back to its default here when empty or
                // unreadable.
                button_new.timeX_position=PublicVoids.getDoubleFromEditText(ET_time_x_pos,0.3);
                button_new.timeY_position=PublicVoids.getDoubleFromEditText(ET_time_y_pos,0.8);
                button_new.timeHeight=PublicVoids.getDoubleFromEditText(ET_time_height,0.5);

                button_new.dayX_position=PublicVoids.getDoubleFromEditText(ET_day_x_pos,0.3);
                button_new.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);
                button_new.dayHeight=PublicVoids.getDoubleFromEditText(ET_day_height,0.5);
                button_new.daySpace=PublicVoids.getDoubleFromEditText(ET_day_space,0.3);

                button_new.indicatorX_position=PublicVoids.getDoubleFromEditText(ET_indicator_x_pos,0.3);
                button_new.indicatorY_position=PublicVoids.getDoubleFromEditText(ET_indicator_y_pos,0.8);
                button_new.indicatorSize=PublicVoids.getDoubleFromEditText(ET_indicator_size,0.5);
                button_new.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);

                button_new.fontID=fontSelector.fontID;

                button_new.timeColor=colorSelector_time.color;
                button_new.dayColor=colorSelector_day.color;
                button_new.dayColorActive=colorSelector_dayActive.color;
                button_new.indicatorColor=colorSelector_indicator.color;

                button_new.viewOrder=viewOrderHolder;

                // The availability check runs only for a new widget and comes after all fields are
                // read. On failure the intro is shown and the method returns with the dialog still
                // open and nothing stored.
                if (viewOutput==null){ //new widget => it must be available to proceed
                    if (!ActivityMain.isWidgetAvailable(10000)){
                        new ClassSelectorShowProVersionIntro(context,0,10000,null);
                        return;
                    }
                }


                // ID -1 means the component is not stored yet. Only an insert that returns a
                // positive ID creates the view, adds it to the selected panel and saves the
                // panel's view order. Otherwise the dialog still closes and no widget appears.
                if (button_new.ID==-1) {
                    // A new component goes to the end of the view order, overriding the value
                    // restored just above.
                    button_new.viewOrder=ActivityMain.getLastViewOrder();
                    long ID = controller.insertProgTimerComponent(button_new);
                    if (ID > 0) {
                        button_new.ID = (int) ID;
                        CustomView_progTimer button = new CustomView_progTimer(ActivityMain.appContext, button_new);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),button);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{
                    controller.updateProgTimerComponent(button_new);
                    if (viewOutput!=null) viewOutput.setSettings();

                }
                // The keyboard is hidden before the dialog closes so it does not stay open over
                // the panel.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView message = (TextView) dialog_yes_no.findViewById(R.id.body);
                message.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                // Confirming closes both dialogs before the view deletes itself. With no view,
                // nothing is deleted.
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();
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

        dialog.show();
    }

    /**
     * Opens the value-editor settings. A null viewBase means a new widget is being created.
     * Otherwise viewBase must be a CustomView_PopUpValueEditor, and its io is edited in place.
     */
    public void showDialogPopUpValueWindowSetting(final CustomView_base viewBase) {
        ClassComponentPopUpValueEditor io = null;
        if (viewBase == null){
            io =new ClassComponentPopUpValueEditor();
            // A new widget starts at the panel's current scroll offset, so it lands in the visible
            // area.
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        }else io = ((CustomView_PopUpValueEditor) viewBase).io;
        // Captured at open time so that saving an existing widget writes back the view order it
        // had when the dialog opened.
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_popUpID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popUpID = (TextView) dialog.findViewById(R.id.TV_popupID);
        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);

        RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        EditText ET_userValueDialogIntro = (EditText) dialog.findViewById(R.id.ET_title);
        TextView TV_userValueType = (TextView) dialog.findViewById(R.id.TV_type);
        EditText ET_userValueStep = (EditText) dialog.findViewById(R.id.ET_step);
        EditText ET_userValueLimitUp = (EditText) dialog.findViewById(R.id.ET_limitUp);
        EditText ET_userValueLimitDown = (EditText) dialog.findViewById(R.id.ET_limitDown);
        EditText ET_userValueDecimal = (EditText) dialog.findViewById(R.id.ET_decimal);

        RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a component that has not been stored yet, so there is nothing to
        // delete.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        RL_textSettings.setVisibility(View.GONE);
        final int popUpID = io.popUpID;
        TV_popUpID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // A pop-up id of 0 means none has been assigned yet; one is fetched from the controller on
        // save.
        if (popUpID == 0) TV_popUpID.setText(res.getString(R.string.popup_window_id_info2));
        else TV_popUpID.setText(popUpID + "");

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        // The position in this list is what is stored as userTextType. This list starts at type_1,
        // while the text dialog's list starts at type_0, so the same index names different entries
        // in the two dialogs.
        ArrayList<String> types = new ArrayList<>();
        types.add(res.getString(R.string.terminal_text_type_1));
        types.add(res.getString(R.string.terminal_text_type_2));
        types.add(res.getString(R.string.terminal_text_type_3));
        types.add(res.getString(R.string.terminal_text_type_4));
        final ClassSelectorText userValueTypeSelector = new ClassSelectorText(context, io.userTextType, TV_userValueType, types, ClassSelectorText.MODE_CHANGE_TEXT, null);

        ET_userValueStep.setText(ActivityMain.doubleToString(io.userValueStep));
        ET_userValueLimitUp.setText(ActivityMain.doubleToString(io.userValueLimitUp));
        ET_userValueLimitDown.setText(ActivityMain.doubleToString(io.userValueLimitDown));
        ET_userValueDialogIntro.setText(io.userValueDialogIntro);
        ET_userValueDecimal.setText(""+io.userValueDecimals);
        ET_textLength.setText(""+io.textLength);

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new widget gets a fresh component, which is filled only from the dialog
                // fields. An existing widget's live io is changed in place before the database
                // update.
                ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
                if (viewBase != null) io = ((CustomView_PopUpValueEditor) viewBase).io;
                else io.panelID = ActivityMain.getActivePanelID();
                io.viewOrder = viewOrderHolder;
                final int safeMargin = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                // The upper cap is applied before the zero floor. If the panel is narrower than
                // the 10 dp margin, the cap goes negative and x still ends at 0. Example: panel
                // 900 px, margin 30 px, typed 950, stored 870.
                if (x > ActivityMain.getPanelWidth() - safeMargin) x = ActivityMain.getPanelWidth() - safeMargin;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;

                // ActivityMain.appContext is cast to Activity here, so it must hold an Activity
                // when OK is pressed.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                // 200 is the fallback passed for sizeX. The result is kept between 20 px and the
                // display width, so on a 1080 px screen, 5 becomes 20 and 1500 becomes 1080.
                int tmp = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                int sizeX = 0;

                if (tmp < 20) sizeX = 20;
                else if (tmp > screenWidth) sizeX = screenWidth;
                else sizeX = tmp;

                // sizeY has only the 20 px floor and no upper limit.
                tmp = PublicVoids.getIntFromEditText(ET_sizeY, 80);
                int sizeY = 0;
                if (tmp < 20) sizeY = 20;
                else sizeY = tmp;

                io.sizeX = sizeX;
                io.sizeY = sizeY;
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.unitID = modbuspinSelector.unitIndex;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.functionID = modbuspinSelector.functionID;

                io.type = ClassComponentPopUpValueEditor.TYPE_VALUE;
                io.userValueDialogIntro = ET_userValueDialogIntro.getText().toString().trim();
                io.userValueLimitUp = PublicVoids.getDoubleFromEditText(ET_userValueLimitUp, 0);
                io.userValueLimitDown = PublicVoids.getDoubleFromEditText(ET_userValueLimitDown, 0);
                io.userValueStep = PublicVoids.getDoubleFromEditText(ET_userValueStep, 0);
                io.userValueDecimals = PublicVoids.getIntFromEditText(ET_userValueDecimal, 0);
                io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier,1);
                io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);

                io.userTextType = userValueTypeSelector.index;
                // The availability check covers only new widgets, and it runs after the fields are
                // read. On refusal the new component is discarded, and the dialog stays open
                // because dismiss is never reached.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(70000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 70000, null);
                    return;
                }
                // Uses the id captured when the dialog opened. Zero or a negative value draws a
                // new id.
                if (popUpID > 0) io.popUpID = popUpID;
                else io.popUpID = controller.getNextPopUpID();

                // On insert the stored view order is replaced by the last one, so the new widget
                // goes on top. The returned row id is narrowed to int and becomes the component's
                // ID.
                if (io.ID == -1) {
                    // add the new editor to the panel
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    io.ID = (int) controller.insertPopUpValueEditorValueDisplay(io);
                    final CustomView_PopUpValueEditor ib = new CustomView_PopUpValueEditor(ActivityMain.appContext, io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), ib);
                    // Called after the view is added, so the saved order includes the new widget.
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {

                    controller.updatePopUpValueEditor(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                // Runs after both insert and update, so the panel height follows the new position
                // and size.
                ActivityMain.reCalculatePanelHeight(-1);
                // Hides the keyboard before the dialog that owns the field is dismissed.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        // Yes closes both the confirmation and the settings dialog. Deletion is
                        // left to the view, and nothing is deleted for an unsaved widget.
                        dialog.dismiss();
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();

                    }
                });
                dialog_yes_no.show();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the shared dialog flag before closing. No settings are written on
                // this path.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Opens the same layout as the text-editor variant. A null viewBase means a new widget;
     * otherwise viewBase must be a CustomView_PopUpValueEditor.
     */
    public void showDialogPopUpTextWindowSetting(final CustomView_base viewBase) {
        ClassComponentPopUpValueEditor io = null;
        if (viewBase == null){
            io =new ClassComponentPopUpValueEditor();
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        }else io = ((CustomView_PopUpValueEditor) viewBase).io;
        // Captured at open time so that saving an existing widget keeps the view order it had when
        // the dialog opened.
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TV_popUpID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popUpID = (TextView) dialog.findViewById(R.id.TV_popupID);
        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        EditText ET_userValueDialogIntro = (EditText) dialog.findViewById(R.id.ET_title);
        TextView TV_userValueType = (TextView) dialog.findViewById(R.id.TV_type);

        RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);
        RelativeLayout RL_multiplier = (RelativeLayout) dialog.findViewById(R.id.RL_multiplier);
        RelativeLayout RL_attentionVer = (RelativeLayout) dialog.findViewById(R.id.RL_attentionVer);
        // This notice appears only in the text variant.
        RL_attentionVer.setVisibility(View.VISIBLE);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        // The text variant hides the value and multiplier sections, so none of their fields are
        // read or written on save.
        RL_valueSettings.setVisibility(View.GONE);
        RL_textSettings.setVisibility(View.VISIBLE);
        RL_multiplier.setVisibility(View.GONE);
        TV_title.setText(res.getString(R.string.popup_text_editor));

        // A pop-up id of 0 means none has been assigned yet; one is fetched from the controller on
        // save.
        final int popUpID = io.popUpID;
        TV_popUpID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        if (popUpID == 0) TV_popUpID.setText(res.getString(R.string.popup_window_id_info2));
        else TV_popUpID.setText(popUpID + "");

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode, io.pin, -1, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // The index here is stored as userTextType. This list has seven entries starting at
        // type_0, with IP and URL last, so its indexes do not line up with the value dialog's
        // list.
        ArrayList<String> types = new ArrayList<>();
        types.add(res.getString(R.string.terminal_text_type_0));
        types.add(res.getString(R.string.terminal_text_type_1));
        types.add(res.getString(R.string.terminal_text_type_2));
        types.add(res.getString(R.string.terminal_text_type_3));
        types.add(res.getString(R.string.terminal_text_type_4));
        types.add(res.getString(R.string.wifi_dialog_ip_intro));
        types.add("URL");
        final ClassSelectorText userValueTypeSelector = new ClassSelectorText(context, io.userTextType, TV_userValueType, types, ClassSelectorText.MODE_CHANGE_TEXT, null);

        ET_userValueDialogIntro.setText(io.userValueDialogIntro);
        ET_textLength.setText(""+io.textLength);

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new widget gets a fresh component. An existing widget's io is changed in
                // place, and fields this dialog does not show keep their previous values.
                ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
                if (viewBase != null) io = ((CustomView_PopUpValueEditor) viewBase).io;
                else io.panelID = ActivityMain.getActivePanelID();
                io.viewOrder = viewOrderHolder;
                final int safeMargin = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                // The same clamp as the value dialog: capped at the panel width minus 10 dp first,
                // then floored at 0.
                if (x > ActivityMain.getPanelWidth() - safeMargin) x = ActivityMain.getPanelWidth() - safeMargin;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                // sizeX falls back to 200 and is kept between 20 px and the display width. sizeY
                // falls back to 80 and has only the 20 px floor.
                int tmp = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                int sizeX = 0;

                if (tmp < 20) sizeX = 20;
                else if (tmp > screenWidth) sizeX = screenWidth;
                else sizeX = tmp;

                tmp = PublicVoids.getIntFromEditText(ET_sizeY, 80);
                int sizeY = 0;
                if (tmp < 20) sizeY = 20;
                else sizeY = tmp;

                io.sizeX = sizeX;
                io.sizeY = sizeY;
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.unitID = modbuspinSelector.unitIndex;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.functionID = modbuspinSelector.functionID;

                // The type is set on every save, so opening an existing widget here turns it into
                // a text editor.
                io.type = ClassComponentPopUpValueEditor.TYPE_TEXT;
                io.userValueDialogIntro = ET_userValueDialogIntro.getText().toString().trim();
                io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);
                io.userTextType = userValueTypeSelector.index;

                // The availability check applies only when creating a widget. On refusal nothing
                // is stored, and the dialog stays open.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(700001)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 700001, null);
                    return;
                }
                if (popUpID > 0) io.popUpID = popUpID;
                else io.popUpID = controller.getNextPopUpID();

                // A new widget gets the last view order, is inserted to obtain its ID, and is
                // added to the selected panel before the order is saved.
                if (io.ID == -1) {
                    // add the new editor to the panel
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    io.ID = (int) controller.insertPopUpValueEditorValueDisplay(io);
                    final CustomView_PopUpValueEditor ib = new CustomView_PopUpValueEditor(ActivityMain.appContext, io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), ib);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    controller.updatePopUpValueEditor(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                // Runs after both insert and update, so the panel height reflects the new
                // geometry.
                ActivityMain.reCalculatePanelHeight(-1);
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        // Yes closes both dialogs. The delete itself runs only for an existing
                        // view.
                        dialog.dismiss();
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();

                    }
                });
                dialog_yes_no.show();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the shared dialog flag and closes without saving.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showDialogPopUpDateWindowSetting(final CustomView_base viewBase) {
        final ClassComponentPopUpValueEditor io;
        if (viewBase == null) {
            io = new ClassComponentPopUpValueEditor();
            // A new editor starts at the current scroll position, so it appears inside the visible
            // part of the panels.
            io.y = ActivityMain.SV_panels.getScrollY();//current scroll position of the scrollView that contains the panels
            io.panelID = ActivityMain.getActivePanelID();
        } else {
            io = ((CustomView_PopUpValueEditor) viewBase).io;
        }
        // Holds the view order from before the dialog opened, and the OK handler puts it back onto
        // whichever io it saves.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        // Touching outside does not close the dialog, so edits are kept until OK, back or delete
        // is used.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard closed when the dialog opens, even though it holds several text
        // fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TVtitle = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TVpopupID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TVpopupID = (TextView) dialog.findViewById(R.id.TV_popupID);

        final EditText ETx = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ETy = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ETsizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ETsizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        final TextView TV_PIN = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intrt = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final RelativeLayout RLvalueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        final EditText ETtitle = (EditText) dialog.findViewById(R.id.ET_title);
        final EditText ETdifHours = (EditText) dialog.findViewById(R.id.ET_hoursDif);
        final TextView TVtype = (TextView) dialog.findViewById(R.id.TV_type);
        final TextView TVtypeIntro = (TextView) dialog.findViewById(R.id.TV_type_intro);
        final RelativeLayout RLtimeSettings = (RelativeLayout) dialog.findViewById(R.id.RL_timeSettings);
        final RelativeLayout RLtextSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        final EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        final RelativeLayout RL_multiplier = (RelativeLayout) dialog.findViewById(R.id.RL_multiplier);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // An ID of -1 marks an editor not yet in the database, which has nothing to delete, so the
        // delete icon is hidden.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);
        RLtimeSettings.setVisibility(View.VISIBLE);
        RLvalueSettings.setVisibility(View.GONE);
        RLtextSettings.setVisibility(View.GONE);
        RL_multiplier.setVisibility(View.VISIBLE);
        TVtitle.setText(res.getString(R.string.popup_date_editor));
        final int popUpID = io.popUpID;
        TVpopupID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // Shows an info text instead of "0" while no popup ID has been assigned.
        if (popUpID == 0)
            TVpopupID.setText(res.getString(R.string.popup_window_id_info2));
        else
            TVpopupID.setText(popUpID + "");

        ETx.setText(ActivityMain.doubleToString(io.x));
        ETy.setText(ActivityMain.doubleToString(io.y));
        ETsizeX.setText(ActivityMain.doubleToString(io.sizeX));
        // The pin selector holds its own copy of server, pin, mode, unit and register format, set
        // up for reading. OK copies them back from it, not from io.
        ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_PIN, controller, TV_pin_intrt, null);
        modbuspinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        // The selected index is stored as io.userTextType, so these entries must keep this order.
        // Inserting or reordering would change the meaning of values already saved.
        ArrayList<String> textTypes = new ArrayList<>();
        textTypes.add(res.getString(R.string.date_picker_0));//0
        textTypes.add(res.getString(R.string.date_picker_1));//1
        textTypes.add(res.getString(R.string.date_picker_2));//2
        textTypes.add(res.getString(R.string.date_picker_3));//3
        final ClassSelectorText userTextTypeSelector = new ClassSelectorText(context, io.userTextType, TVtype, textTypes, ClassSelectorText.MODE_CHANGE_TEXT, null);

        ETtitle.setText(io.userValueDialogIntro);
        ETdifHours.setText(io.hourCorrection + "");
        ET_textLength.setText(io.textLength + "");
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing writes straight into the live io of the view, while a new editor gets a
                // fresh object. That is why the ID == -1 test below tells insert from update.
                ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
                if (viewBase != null) {
                    io = ((CustomView_PopUpValueEditor) viewBase).io;
                } else
                    io.panelID = ActivityMain.getActivePanelID();
                io.viewOrder = viewOrderHolder;
                // Caps x at panel width minus 10 dp so part of the widget stays on the panel. At
                // density 3 on a 1080 px panel, minus is 30 px and x tops out at 1050.
                int minus = PublicVoids.dpToPx(10);//in case the sizeX is longer than panel

                double value = PublicVoids.getDoubleFromEditText(ETx, 0);
                double value2 = PublicVoids.getDoubleFromEditText(ETy, 0);
                if (value > (ActivityMain.getPanelWidth() - minus))
                    value = (ActivityMain.getPanelWidth() - minus);
                if (value2 < 0) value2 = 0;
                // This runs after the upper cap, so if the panel is narrower than minus, x still
                // ends at 0 rather than going negative.
                if (value < 0) value = 0;
                io.x = value;
                io.y = value2;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;

                // Falls back to 200 and 80 when the fields give no number. Width is clamped to 20
                // px up to the screen width, but height only has the 20 px floor.
                int sizeX = PublicVoids.getIntFromEditText(ETsizeX, 200);
                int sizeY = PublicVoids.getIntFromEditText(ETsizeY, 80);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > width) sizeX = width;
                if (sizeY < 20) sizeY = 20;
                io.sizeX = sizeX;
                io.sizeY = sizeY;
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.unitID = modbuspinSelector.unitIndex;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.functionID = modbuspinSelector.functionID;
                io.type = ClassComponentPopUpValueEditor.TYPE_DATE;

                io.hourCorrection = PublicVoids.getIntFromEditText(ETdifHours, 0);
                io.userValueDialogIntro = ETtitle.getText().toString().trim();
                io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);
                io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1.0);
                io.userTextType = userTextTypeSelector.index;

                // The widget-availability check runs only for a new editor, after the fields are
                // already written. That io is a fresh object never stored, so returning here saves
                // nothing and leaves this dialog open.
                if (viewBase == null) {//new IO
                    if (!ActivityMain.isWidgetAvailable(700002)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 700002, null);
                        return;
                    }
                }

                // A popUpID of 0 means none was assigned yet, so one is drawn from the database
                // once. A positive ID is kept so existing references stay valid.
                if (popUpID > 0)
                    io.popUpID = popUpID;//keep old popUp ID
                else
                    io.popUpID = controller.getNextPopUpID();//set new popUp ID

                // The database row is inserted before the view is built, so the view is created
                // with its real ID. The view order is then saved with the widget added.
                if (io.ID == -1) {//add new editor
                    // Any order restored from viewOrderHolder is replaced here, so a new editor
                    // always goes after the existing widgets.
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    io.ID = (int) controller.insertPopUpValueEditorValueDisplay(io);//add control in Database to get id
                    CustomView_PopUpValueEditor controlViewGroup = new CustomView_PopUpValueEditor(ActivityMain.appContext, io);//adds control into screen
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), controlViewGroup);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {//update existing editor
                    controller.updatePopUpValueEditor(io);//update control in Database
                    // Reloads the view from the stored settings so the screen matches the updated
                    // row.
                    if (viewBase != null) viewBase.setSettings();//update control from database settings
                }
                ActivityMain.reCalculatePanelHeight(-1);
                PublicVoids.hideKeyboard(context, ETsizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//delete

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView BTyes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView BTno = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                BTyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs are closed before the widget is removed. onDelete is called
                        // only for an existing view, since a new one has no delete icon.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                BTno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared dialog flag before closing. Leaving by back saves nothing, and
                // a reopened dialog reads the unchanged values.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens the settings dialog for a date converter. A null ioUI means a new component. The
     * dialog edits the view's own component object when one is given.
     */
    public void showDialogDateConverterSettings(final CustomView_base ioUI) {
        ClassComponentDateConverter io;
        if (ioUI == null) {
            io = new ClassComponentDateConverter();
            io.panelID = ActivityMain.getActivePanelID();
            // A new component starts at the panel's current scroll offset, so it appears inside
            // the visible area.
            io.y = ActivityMain.SV_panels.getScrollY();

        } else io = ((CustomView_dateConverter) ioUI).io;
        // Captured now and written back on OK, so editing the other fields never moves the
        // component in the view order.
        final int viewOrder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_date_converter);
        // Touching outside does not close the dialog; only OK, delete or back do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);

        final TextView TV_inDateFormat = (TextView) dialog.findViewById(R.id.TV_inDateValue_format);
        final RelativeLayout RL_inCustomDateFormat = (RelativeLayout) dialog.findViewById(R.id.RL_inCustomDateFormat);
        final EditText ET_inDateFormat = (EditText) dialog.findViewById(R.id.ET_inDateFormat);
        final EditText ET_dateCorrection = (EditText) dialog.findViewById(R.id.ET_dateCorrection);

        final TextView TV_outDateFormat = (TextView) dialog.findViewById(R.id.TV_outDateValue_format);
        final RelativeLayout RL_outCustomDateFormat = (RelativeLayout) dialog.findViewById(R.id.RL_outCustomDateFormat);
        final EditText ET_outDateFormat = (EditText) dialog.findViewById(R.id.ET_outDateFormat);

        final TextView TV_outPin = (TextView) dialog.findViewById(R.id.TV_outPin);
        final TextView TV_outPinIntro = (TextView) dialog.findViewById(R.id.TV_outPin_intro);
        final TextView TV_outServer = (TextView) dialog.findViewById(R.id.TV_outServer);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
//======================= if new then don't show delete button
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        //-----------------------  Basic section ---------------------------
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText("");

        //---------------------- Pin Modbus selector------------------------------
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pinIntro, null);
        modbuspinSelector.setServerPin(io.serverID, ClassSelectorPinCloud.SHOW_ALL_SERVERS, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
//-------------- get the refresh time
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));
//======================= help on refresh
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        //-------------------------------------------
        //------------- Date format ----------------------
        final ClassSelectorDateFormat selectorInDateFormat = new ClassSelectorDateFormat(context, io.inTimeType, TV_inDateFormat, ClassSelectorDateFormat.MODE_INPUT, new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dateFormatID) {
                // Format ID 100 is the custom pattern, and only then is the pattern field shown.
                if (dateFormatID == 100)
                    RL_inCustomDateFormat.setVisibility(View.VISIBLE);
                else RL_inCustomDateFormat.setVisibility(View.GONE);

            }
        });
        // The callback covers later selections; this sets the row's first state from the stored
        // type.
        if (io.inTimeType == 100) RL_inCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_inCustomDateFormat.setVisibility(View.GONE);
        ET_inDateFormat.setText(io.inTimeFormat);
        ET_dateCorrection.setText("" + io.inCorrection);

        final ClassSelectorDateFormat selectorOutDateFormat = new ClassSelectorDateFormat(context, io.outTimeType, TV_outDateFormat, ClassSelectorDateFormat.MODE_OUTPUT, new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dateFormatID) {
            if (dateFormatID == 100)
                RL_outCustomDateFormat.setVisibility(View.VISIBLE);
            else RL_outCustomDateFormat.setVisibility(View.GONE);
            }
        });
        if (io.outTimeType == 100) RL_outCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_outCustomDateFormat.setVisibility(View.GONE);
        ET_outDateFormat.setText(io.outTimeFormat);

        //---------------------- Pin  selector------------------------------
        final ClassSelectorPinCloud selectorPin = new ClassSelectorPinCloud(context, TV_outServer, TV_outPin, controller, TV_outPinIntro, null);
        selectorPin.setServerPin(io.outServerID, 2, io.outPinMode, io.outPin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              boolean errorTime=false;
              // A custom pattern is checked by building a SimpleDateFormat from it, which throws
              // on an illegal pattern. The object itself is discarded.
              if (selectorInDateFormat.dateFormatID == 100) {
                 String datePattern = ET_inDateFormat.getText().toString().trim();
                 try {
                     SimpleDateFormat format = new SimpleDateFormat(datePattern);
                 } catch (Exception r) {errorTime=true;
                 }
             }
                // Returning leaves the dialog open so the pattern can be corrected, and nothing is
                // saved.
                if(errorTime)
                {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    return;
                }

              if (selectorOutDateFormat.dateFormatID == 100) {
                  String datePattern = ET_outDateFormat.getText().toString().trim();
                  try {
                      SimpleDateFormat format = new SimpleDateFormat(datePattern);
                  } catch (Exception r) {errorTime=true;
                  }
              }
                if(errorTime)
                {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    return;
                }

                //----------- get IO values
                ClassComponentDateConverter newIO = new ClassComponentDateConverter();
                // When editing, newIO is the same object the view holds. The fields below change
                // the live component before the database update.
                if (ioUI != null) newIO = ((CustomView_dateConverter) ioUI).io;
                else {
                    newIO.panelID = ActivityMain.getActivePanelID();
                }
                newIO.viewOrder = viewOrder;

                //----------------- basic section
                int offset = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0.0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0.0);

                // Keeps at least 10dp of the component inside the panel. For example, a 1080px
                // panel at density 3 gives a largest x of 1050. y has only a lower bound.
                double maxValue = ActivityMain.getPanelWidth() - offset;
                if (x > maxValue) x = maxValue;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                newIO.x = x;
                newIO.y = y;

                // Width is clamped to 20 up to the screen width in pixels. An empty or unreadable
                // field gives 200.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                maxValue = metrics.widthPixels;
                int w = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (w < 20) w = 20;
                if (w > maxValue) w = (int) maxValue;
                newIO.sizeX = w;
                // Height is not used by this component, which is also why the height field is
                // cleared on open.
                newIO.sizeY = 0;

                //---------------- Pin section
                newIO.serverID = modbuspinSelector.serverID;
                newIO.pin = modbuspinSelector.pin;
                newIO.pinMode = modbuspinSelector.pinMode;
                newIO.registerFormat = modbuspinSelector.registerFormat;
                newIO.unitID = modbuspinSelector.unitIndex;
                newIO.functionID = modbuspinSelector.functionID;
                //------------- pooling time in millisecond
                newIO.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0.0) * 1000);

                newIO.type = 0;

                //-------------------------------
                newIO.outServerID = selectorPin.serverID;
                newIO.outPin = selectorPin.pin;
                newIO.outPinMode = selectorPin.pinMode;
                newIO.inTimeType = selectorInDateFormat.dateFormatID;
                newIO.inTimeFormat = ET_inDateFormat.getText().toString().trim();
                newIO.inCorrection = PublicVoids.getLongFromEditText(ET_dateCorrection,0);

                newIO.outTimeType = selectorOutDateFormat.dateFormatID;
                newIO.outTimeFormat = ET_outDateFormat.getText().toString().trim();

                // Only new components are checked against widget availability. Existing ones can
                // always be edited and saved. The fields already copied go into a fresh object
                // here, so nothing stored changes.
                if (ioUI == null && (!ActivityMain.isWidgetAvailable(46000))) {
                    new ClassSelectorShowProVersionIntro(context, 0, 46000, null);
                    return;
                }
//=============================== save component

                if (newIO.ID == -1) {
                    // A new component goes last in the view order and takes the ID the database
                    // returns. It is then added to the selected panel, and the panel's order is
                    // saved.
                    newIO.viewOrder = ActivityMain.getLastViewOrder();
                    newIO.ID = (int) controller.insertDateConverter(newIO);
                    CustomView_dateConverter customView = new CustomView_dateConverter(ActivityMain.appContext, newIO);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), customView);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    // Existing component: the database row is updated and the view reapplies its
                    // settings.
                    controller.updateDateConverter(newIO);
                    if (ioUI != null) ioUI.setSettings();
                }

                // The keyboard is hidden before dismissing so it does not stay up over the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

//================ delete
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                final TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                final TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog_yes_no.dismiss();
                        // Both dialogs close. Only an existing component has a view to delete; for
                        // a new one, nothing was ever stored.
                        dialog.dismiss();
                        if (ioUI != null) ioUI.onDelete();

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

        //----------------- back
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back discards every edit, since the component is only written in the OK handler.
                ActivityMain.isDialogShown = false;

                dialog.dismiss();
            }
        });

        dialog.show();
    }


//==============================================================================================================================================================================
//=============================================    END  DATE CONVERTER =============================================================================================
//==============================================================================================================================================================================

    // ---- widgets13: from Class_IO_settings.24.java ----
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        modbuspinSelectorDisable.setServerPin(iO.disabledServerID, ClassSelectorPinCloud.SHOW_ALL_SERVERS,iO.disabledPinMode, iO.disabledPin, 2, iO.disabledRegisterFormat, 0, 0, 0);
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

    // ---- widgets13: from Class_IO_settings.25.java ----
    /**
     * Shows the settings dialog for a multiple-charts widget. A null viewOutput creates a new
     * chart on OK; otherwise the given view's chart is edited and can be deleted.
     */
    public void showDialogMultipleCharts(final CustomView_multipleCharts viewOutput) {

        final int version = Build.VERSION.SDK_INT;
        // From API 23 on, storage permission is granted at runtime. Without it the user only gets
        // a toast and a request, and the dialog still opens.
        if (version >= Build.VERSION_CODES.M) if (!PublicVoids.doesUserHaveStoragePermission(context)) {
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

    // ---- widgets13: from Class_IO_settings.26.java ----
    /*
     * Builds and shows the settings dialog for a thingspeak chart widget: it fills the dialog
     * fields from the stored chart data, wires up the color selectors, the pin selector and
     * the buttons, and handles the tab switching.
     */
    public  void showDialogThingspeakChart(final CustomView_thingspeakChart viewOutput)
    {
        // Runtime permission checks exist only from API 23. The dialog still opens without waiting
        // for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(context) ) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
                // request permission
            }
        }
        ClassComponentMultipleCharts CMC =new ClassComponentMultipleCharts();
        CMC.y= ActivityMain.SV_panels.getScrollY();
        // When editing, the widget's own data replaces the fresh object. So only a new widget
        // starts at the panel's current scroll position.
        if (viewOutput!=null) CMC= viewOutput.io;

        // Captured at open so the OK handler can write them back into CMC after it re-resolves the
        // object.
        final int ID=CMC.ID;
        final int viewOrder=CMC.viewOrder;

        //initiazlize dialog
        final Dialog  dialog = new Dialog(context);
        // Window features have to be requested before setContentView, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.dialog_settings_thingspeak_chart);
        // Only the OK, delete and back controls close the dialog. A stray touch outside does not
        // discard the edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //widget components
        EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX=(EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_sizeY=(EditText) dialog.findViewById(R.id.ET_sizeY);

        TextView TV_vLineColor=(TextView)dialog.findViewById(R.id.TV_vLineColor);
        TextView TV_backgroundColor=(TextView)dialog.findViewById(R.id.TV_backgroundColor);
        TextView TV_toolBarColor=(TextView)dialog.findViewById(R.id.TV_toolBarColor);
        TextView TV_textColor=(TextView)dialog.findViewById(R.id.TV_textColor);
        EditText ET_textSize=(EditText) dialog.findViewById(R.id.ET_textSize);

        TextView TV_pin_intro=(TextView) dialog.findViewById(R.id.TV_pin_intro1);
        TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin1);
        TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server1);
        EditText ET_chartDescription=(EditText) dialog.findViewById(R.id.ET_chartDescription1);
        EditText ET_valueLimitDown=(EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        EditText ET_valueLimitUp=(EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        EditText ET_decimal=(EditText) dialog.findViewById(R.id.ET_digits);
        EditText ET_symbol=(EditText) dialog.findViewById(R.id.ET_symbol1);
        TextView TV_lineColor =(TextView)dialog.findViewById(R.id.TV_lineColor1);
        TextView TV_horLineColor=(TextView)dialog.findViewById(R.id.TV_horLineColor1);
        TextView TV_scaleTextColor=(TextView)dialog.findViewById(R.id.TV_scaleTextColor1);
        EditText ET_lineThickness =(EditText) dialog.findViewById(R.id.ET_lineThickness1);
        EditText ET_dotThickness =(EditText) dialog.findViewById(R.id.ET_dotThickness1);
        TextView TV_dotColor =(TextView)dialog.findViewById(R.id.TV_dotColor1);

        EditText ET_verLinePos1=(EditText) dialog.findViewById(R.id.ET_verLinePos1_1);
        EditText ET_verLinePos2=(EditText) dialog.findViewById(R.id.ET_verLinePos2_1);
        EditText ET_verLinePos3=(EditText) dialog.findViewById(R.id.ET_verLinePos3_1);
        EditText ET_verLinePos4=(EditText) dialog.findViewById(R.id.ET_verLinePos4_1);
        EditText ET_verLinePos5=(EditText) dialog.findViewById(R.id.ET_verLinePos5_1);
        EditText ET_verLinePos6=(EditText) dialog.findViewById(R.id.ET_verLinePos6_1);

        TextView TV_verLinePos_intro0=(TextView)dialog.findViewById(R.id.TV_verLinePos1_intro1);
        TextView TV_verLinePos_intro1=(TextView)dialog.findViewById(R.id.TV_verLinePos2_intro1);
        TextView TV_verLinePos_intro2=(TextView)dialog.findViewById(R.id.TV_verLinePos3_intro1);
        TextView TV_verLinePos_intro3=(TextView)dialog.findViewById(R.id.TV_verLinePos4_intro1);
        TextView TV_verLinePos_intro4=(TextView)dialog.findViewById(R.id.TV_verLinePos5_intro1);
        TextView TV_verLinePos_intro5=(TextView)dialog.findViewById(R.id.TV_verLinePos6_intro1);
        TextView[] TV_verLinePos_lineIntro={ TV_verLinePos_intro0,TV_verLinePos_intro1,TV_verLinePos_intro2,
                TV_verLinePos_intro3,TV_verLinePos_intro4, TV_verLinePos_intro5};



        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // ID -1 marks a widget not yet in the database, so there is nothing to delete.
        if (CMC.ID==-1)  IV_del.setVisibility(View.INVISIBLE);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //---------
        ET_x.setText(ActivityMain.doubleToString(CMC.x));
        ET_y.setText(ActivityMain.doubleToString(CMC.y));
        ET_sizeX.setText(""+CMC.sizeX);
        ET_sizeY.setText(""+CMC.sizeY);


        //colours
        final ClassSelectorColor colorVLineColor=new ClassSelectorColor(context,TV_vLineColor   , CMC.vLineColor);
        final ClassSelectorColor colorBackColor=new ClassSelectorColor(context,TV_backgroundColor   , CMC.backgroundColor);
        final ClassSelectorColor colorToolbarColor=new ClassSelectorColor(context,TV_toolBarColor   , CMC.toolBarColor);
        final ClassSelectorColor colorTimeLableColor=new ClassSelectorColor(context,TV_textColor   , CMC.timeColor);
        ET_textSize.setText(""+CMC.textSize);

        // Only the first chart item is edited here. The chart list must hold at least one item.
        ClassComponentMultipleChartsItem chartData= CMC.charts.get(0);
        ET_chartDescription.setText(chartData.description);

        final ClassSelectorPinCloud selector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The call passes 1 as the second argument, matching the chartServerType fixed in the OK
        // handler.
        selector.setServerPin(chartData.serverID,1, chartData.pinMode, chartData.pin, 1, 0, 0, 0, 0);
        ET_valueLimitDown.setText(ActivityMain.doubleToString(chartData.startValue));
        ET_valueLimitUp.setText(ActivityMain.doubleToString(chartData.endValue));
        ET_decimal.setText("" + chartData.decimal);
        ET_symbol.setText(chartData.symbol);
        final ClassSelectorColor colorLineColor=new ClassSelectorColor(context,TV_lineColor   , chartData.lineColor);
        final ClassSelectorColor colorHorLineColor=new ClassSelectorColor(context,TV_horLineColor   , chartData.horizontalLineColor);
        final ClassSelectorColor colorScaleTextColor=new ClassSelectorColor(context,TV_scaleTextColor   , chartData.scaleTextColor);
        final ClassSelectorColor colorDotColor=new ClassSelectorColor(context,TV_dotColor   , chartData.dotColor);

        ET_dotThickness.setText(""+chartData.dotThickness);
        ET_lineThickness.setText(""+chartData.lineThickness);

        // These labels are numbered 0 to 5, while the fields they head are named 1 to 6.
        for (int d=0;d<6;d++)   TV_verLinePos_lineIntro[d].setText( res.getString(R.string.multiple_line)+" "+d+" " + res.getString(R.string.public_value));
        // noValue marks an unused line. Its field stays empty, and saving an empty field stores
        // noValue again, so unused lines survive a round trip.
        if (chartData.horizontalLine_value[0]!=ClassComponentMultipleChartsItem.noValue) ET_verLinePos1.setText(ActivityMain.doubleToString(chartData.horizontalLine_value[0]));
        if (chartData.horizontalLine_value[1]!=ClassComponentMultipleChartsItem.noValue) ET_verLinePos2.setText(ActivityMain.doubleToString(chartData.horizontalLine_value[1]));
        if (chartData.horizontalLine_value[2]!=ClassComponentMultipleChartsItem.noValue) ET_verLinePos3.setText(ActivityMain.doubleToString(chartData.horizontalLine_value[2]));
        if (chartData.horizontalLine_value[3]!=ClassComponentMultipleChartsItem.noValue) ET_verLinePos4.setText(ActivityMain.doubleToString(chartData.horizontalLine_value[3]));
        if (chartData.horizontalLine_value[4]!=ClassComponentMultipleChartsItem.noValue) ET_verLinePos5.setText(ActivityMain.doubleToString(chartData.horizontalLine_value[4]));
        if (chartData.horizontalLine_value[5]!=ClassComponentMultipleChartsItem.noValue) ET_verLinePos6.setText(ActivityMain.doubleToString(chartData.horizontalLine_value[5]));

        // the stored chart item, whose extra settings are carried over on save
        final ClassComponentMultipleChartsItem storedChartData=chartData;

            //==============================================
            IV_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Nothing has been written yet, so returning here leaves the stored data
                    // untouched and the dialog open.
                    if (selector.serverID<=0)
                    {
                        PublicVoids.showInfoDialog(context, res.getString(R.string.terminal_no_server_selected));
                        return ;
                    }
                    ClassComponentMultipleCharts CMC =new ClassComponentMultipleCharts();
                    // When editing, CMC is the live widget's own object. Every assignment below
                    // changes it directly, before the database update.
                    if (viewOutput!=null)  CMC=viewOutput.io;
                    CMC.panelID= ActivityMain.getActivePanelID();
                    CMC.ID=ID;
                    CMC.viewOrder=viewOrder;


                    // This dialog always saves server type 1.
                    int chartServerType=1;
                    CMC.chartServerType=chartServerType;


                    //sizeX
                    int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,0);
                    // Widths from 1 to 49 are raised to 50, so 30 becomes 50. Zero and negative
                    // values pass unchanged.
                    if (sizeX>0 & sizeX<50  )  sizeX=50;//min size
                    // An empty height field falls back to 100.
                    int sizeY=PublicVoids.getIntFromEditText(ET_sizeY,100);


                    //getScreen Size
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int widthPix=metrics.widthPixels;
                    // The check uses the screen width, not the panel width. On a 1080-pixel-wide
                    // screen, a width of 2000 is stored as 0.
                    if (sizeX>widthPix) sizeX=0; // max with sizee


                    int paddingSize=PublicVoids.dpToPx(10);//default padding
                    double mX=PublicVoids.getDoubleFromEditText(ET_x,0);
                    double mY=PublicVoids.getDoubleFromEditText(ET_y,0);
                    // This keeps the left edge at least 10 dp inside the panel. At density 3 that
                    // is 30 px, so a 1080-pixel panel allows x up to 1050. y is only clamped at 0
                    // and has no upper bound.
                    double maxX=ActivityMain.getPanelWidth()-paddingSize;
                    if (mX>maxX) mX=maxX;
                    if (mY<0)  mY=0;
                    if (mX<0)  mX=0;
                    CMC.x=mX;
                    CMC.y=mY;
                    CMC.sizeX=sizeX;
                    CMC.sizeY=sizeY;
                    CMC.vLineColor=colorVLineColor.color;
                    CMC.backgroundColor=colorBackColor.color;
                    CMC.toolBarColor=colorToolbarColor.color;
                    CMC.timeColor =colorTimeLableColor.color;
                    CMC.textSize=PublicVoids.getIntFromEditText(ET_textSize,12);

                    // For a new widget this is the fresh object's first item. Its extra settings
                    // are copied back from storedChartData below.
                    ClassComponentMultipleChartsItem chartData= CMC.charts.get(0);
                    chartData.description=ET_chartDescription.getText().toString();

                    chartData.serverID=selector.serverID;
                    chartData.pinMode= selector.pinMode;
                    chartData.pin= selector.pin;
                    chartData.startValue=PublicVoids.getDoubleFromEditText(ET_valueLimitDown,0);
                    // An empty upper limit falls back to 1023.
                    chartData.endValue=PublicVoids.getDoubleFromEditText(ET_valueLimitUp,1023);
                    chartData.decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                    chartData.symbol=ET_symbol.getText().toString();
                    chartData.lineColor=colorLineColor.color;
                    chartData.horizontalLineColor=colorHorLineColor.color;
                    chartData.scaleTextColor=colorScaleTextColor.color;
                    chartData.horizontalLine_value[0]=PublicVoids.getDoubleFromEditText(ET_verLinePos1,ClassComponentMultipleChartsItem.noValue);
                    chartData.horizontalLine_value[1]=PublicVoids.getDoubleFromEditText(ET_verLinePos2,ClassComponentMultipleChartsItem.noValue);
                    chartData.horizontalLine_value[2]=PublicVoids.getDoubleFromEditText(ET_verLinePos3,ClassComponentMultipleChartsItem.noValue);
                    chartData.horizontalLine_value[3]=PublicVoids.getDoubleFromEditText(ET_verLinePos4,ClassComponentMultipleChartsItem.noValue);
                    chartData.horizontalLine_value[4]=PublicVoids.getDoubleFromEditText(ET_verLinePos5,ClassComponentMultipleChartsItem.noValue);
                    chartData.horizontalLine_value[5]=PublicVoids.getDoubleFromEditText(ET_verLinePos6,ClassComponentMultipleChartsItem.noValue);
                    // The refresh time is always reset to 3000 on save, whatever was stored.
                    chartData.refreshTime=3000;
                    chartData.dotColor=colorDotColor.color;
                    chartData.dotThickness=PublicVoids.getIntFromEditText(ET_dotThickness,6);
                    chartData.lineThickness=PublicVoids.getIntFromEditText(ET_lineThickness,3);
                    // The settings* fields have no inputs in this dialog. They are copied back so
                    // saving does not change them.
                    chartData.settingsLimit=storedChartData.settingsLimit;
                    chartData.settingsEnable=storedChartData.settingsEnable;
                    chartData.settingsOptions=storedChartData.settingsOptions;
                    chartData.settingsAverage=storedChartData.settingsAverage;

                    chartData.settingsOnConnection=storedChartData.settingsOnConnection;
                    chartData.settingsMinEnable=storedChartData.settingsMinEnable;
                    chartData.settingsMaxEnable=storedChartData.settingsMaxEnable;
                    chartData.settingsRoundEnable=storedChartData.settingsRoundEnable;
                    chartData.settingsMinValue=storedChartData.settingsMinValue;
                    chartData.settingsMaxValue=storedChartData.settingsMaxValue;

                    if (viewOutput==null )
                    {

                        // Only new widgets go through this check, so editing an existing one is
                        // never blocked. On return, nothing is stored and the dialog stays open.
                        if (!ActivityMain.isWidgetAvailable(32001))
                        {
                            new ClassSelectorShowProVersionIntro(context, 0 ,32001,null);
                            return;
                        }
                    }
                    //if widget with this id was not existed, then add it to database and create view
                    if ( CMC.ID==-1 )
                    {
                        // A new widget is ordered after the existing ones.
                        CMC.viewOrder=ActivityMain.getLastViewOrder();
                        long newId=  controller.insertMultipleChart(CMC);
                        // If the insert does not return a positive id, no view is created, yet the
                        // dialog is still dismissed below.
                        if (newId>0)
                        {
                            CMC.ID=(int)newId;
                            CustomView_thingspeakChart newView=new CustomView_thingspeakChart(ActivityMain.appContext,CMC);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),newView);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    }else
                    {
                        // setSettings lets the live view pick up the values written into its
                        // object above.
                        controller.updateMultipleChart(CMC);
                        if (viewOutput!=null)   viewOutput.setSettings();
                    }


                    //hide keyboard
                    PublicVoids.hideKeyboard(context,ET_sizeX);
                    dialog.dismiss();
                }
            });


            IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog yes_no_dialog = new Dialog(context);
                    yes_no_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    yes_no_dialog.setContentView (R.layout.dialog_info_yes_no);
                    TextView bodyText=    (TextView) yes_no_dialog.findViewById(R.id.body);
                    bodyText.setText(context.getResources().getString(R.string.io_setting_delete_question));
                    TextView TV_YES=(TextView)yes_no_dialog.findViewById(R.id.TV_YES);
                    TextView TV_NO=(TextView)yes_no_dialog.findViewById(R.id.TV_NO);
                    TV_YES.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the question and the settings dialog are closed. onDelete runs
                            // only for an existing widget, which is the only case where the delete
                            // button is visible.
                            yes_no_dialog.dismiss();
                            dialog.dismiss();
                            if (viewOutput!=null)  viewOutput.onDelete();
                        }
                    });
                    TV_NO.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yes_no_dialog.dismiss();
                        }
                    });
                    yes_no_dialog.show();

                }
            });


        // The order of allTabs and allTextTabs must match the indices passed to selectTab: 0 is
        // the first tab, 1 the second.
        ScrollView SV_multipleLineChart = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        ScrollView SV_singleChart=(ScrollView) dialog.findViewById(R.id.SV_tab2);


        TextView TV_multipleLineChart = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_singleChart=(TextView) dialog.findViewById(R.id.TV_tab2);


        final  ArrayList<View>allTabs =new ArrayList<>();
        allTabs.add(SV_multipleLineChart);
        allTabs.add(SV_singleChart);

        final ArrayList<TextView>allTextTabs =new ArrayList<>();
        allTextTabs.add(TV_multipleLineChart);
        allTextTabs.add(TV_singleChart);

        TV_multipleLineChart.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_multipleLineChart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(0,allTabs,allTextTabs);
            }
        });

        TV_singleChart.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_singleChart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(1,allTabs,allTextTabs);
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only this path resets isDialogShown. Back discards the edits, because the fields
                // are copied into the data only on OK.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Programmable timer button =========================================================
    public void showDialogProgTimerButtonSettings(final CustomView_progTimerButton viewOutput) {

        // Opens the settings dialog for a programmable timer button. With a null viewOutput it
        // creates a new widget; otherwise it edits viewOutput.io in place. context, res and
        // controller are used without null checks, so they must be set before this is called.
        ClassComponentProgTimerButton io;

        io = new ClassComponentProgTimerButton();
        int containerWidth=ActivityMain.SV_panels.getScrollY();


        // A new widget starts at the panel's current vertical scroll position. This is overwritten
        // below when an existing widget is edited.
        io.y = containerWidth;// set default height to scroll y position
        if (viewOutput != null) { //update output
            // In edit mode this is the widget's live object, not a copy. The OK handler writes
            // straight into it.
            io = viewOutput.io;
        }
        // An ID of -1 is treated as not yet stored. It hides the delete button and makes OK insert
        // instead of update.
        final int ID = io.ID; // used in edit mode to hold the associated  database ID
        // Captured here and written back on OK, so editing never moves the widget to a different
        // stacking position.
        final int viewOrderHolder = io.viewOrder; //hold the view order to know the position of the widget as the user see it. this is an index starting from 0 for the widget at the top of the layout


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_prog_timer_button);
        // Touches outside the dialog don't close it, so edits end through OK, back or delete.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final ImageView IV_value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image); // used to set image examples
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final EditText ET_intro = (EditText) dialog.findViewById(R.id.ET_intro);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final TextView TV_passwordLevel = (TextView) dialog.findViewById(R.id.TV_passwordLevel);




        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView del = (ImageView) dialog.findViewById(R.id.IV_del);

        //tabs
        final ScrollView  SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView  SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);

        // set event listeners ==================================================================================
        if (io.ID == -1) del.setVisibility(View.INVISIBLE);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //update io values
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");

        ClassSelectorPinCloud  modbuspinSelector  = new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The pin, server and register values chosen here are read back from the selector's fields
        // when OK is pressed.
        modbuspinSelector.setServerPin(io.serverID,2,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        //values type
        TV_type.setText(res.getString(R.string.prog_timer_type_1));

        ClassSelectorPinCloud modbuspinSelectorDisable  = new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        // The disable pin has its own selector. Its pin, mode and server are saved into the
        // disabled* fields.
        modbuspinSelectorDisable.setServerPin(io.disabledServerID,ClassSelectorPinCloud.SHOW_ALL_SERVERS,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
        modbuspinSelectorDisable.clearState=true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledPinValue));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.hiddenPinValue));

        // images selection image
        ET_intro.setText(io.intro);
        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);

        final ClassSelectorButtons modbusButtonOutputSelector = new ClassSelectorButtons(context,controller, ClassImages.timerButtons, IV_image1,IV_image2,null);
        // Custom images are loaded from the database by imagesID. The returned list must hold at
        // least two bitmaps, for the first and second button states.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {// read from database
            ArrayList<Bitmap> buttonImages=controller.getButtonImages(io.imagesID);
            // Built-in image sets are selected by their default ID alone.
            modbusButtonOutputSelector.select(buttonImages.get(0), buttonImages.get(1));
        } else modbusButtonOutputSelector.select(io.imagesDefaultID);

        RL_images.setOnClickListener(modbusButtonOutputSelector.imageClickListener);


        //password selection
        ArrayList<String> passwordLevelText=new ArrayList<>();
        passwordLevelText.add(res.getString(R.string.button_password_level_0));
        passwordLevelText.add(res.getString(R.string.button_password_level_1));
        passwordLevelText.add(res.getString(R.string.button_password_level_2));
        passwordLevelText.add(res.getString(R.string.button_password_level_3));
        // The list order defines the levels, so level N is the string at index N (0 to 3). The
        // selected index is stored as passwordLevel.
        ClassSelectorText selectorLevel = new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel,passwordLevelText,0,null);


        //ok button================================================================================================
        View.OnClickListener okListener;
        ok.setOnClickListener(okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentProgTimerButton io;
                io = new ClassComponentProgTimerButton();
                // OK builds on a fresh object for a new widget. Only a new widget gets the active
                // panel ID; an edited widget keeps its own panel.
                if (viewOutput != null) { //update output
                    io = viewOutput.io;
                }
                else io.panelID=ActivityMain.getActivePanelID();
                io.ID = ID;
                // Restores the values captured when the dialog opened, so the ID and view order
                // cannot change while editing.
                io.viewOrder = viewOrderHolder;

                //output size value
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                // Width is clamped to the range 10 to screen width, with 200 passed as the
                // fallback. Example on a 1080 px screen: 5 becomes 10, 3000 becomes 1080.
                int tSize = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (tSize < 10) tSize = 10;
                if (tSize <= screenWidth) io.sizeX = tSize;
                else io.sizeX = screenWidth;


                //set sizeY according to the button image
                double buttonRatio=1;
                if(modbusButtonOutputSelector.image1!=null){
                    buttonRatio=((double)modbusButtonOutputSelector.image1.getWidth()) / ((double)modbusButtonOutputSelector.image1.getHeight());
                }

                // Example: sizeX 200 with a 100x50 image gives a ratio of 2.0 and a sizeY of 100.
                // The cast truncates any fraction.
                io.sizeY=(int)(((double)  io.sizeX /  buttonRatio));


                // xy values
                int offset = PublicVoids.dpToPx(10);
                double tx = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double ty = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double maxX = ActivityMain.getPanelWidth() - offset;
                if (tx > maxX) tx = maxX; //check bounds
                if (ty < 0) ty = 0;
                if (tx < 0) tx = 0;
                io.x = (float) tx;
                io.y = (float) ty;


                //get modbus values
                io.pin=modbuspinSelector.pin;
                io.pinMode=modbuspinSelector.pinMode;
                io.serverID=modbuspinSelector.serverID;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;
                io.passwordLevel=selectorLevel.index;

                //timer parameters
                io.refreshTime=30000;//refresh time is 30 seconds
                io.inputType=0;
                io.type=0;

                //text
                io.intro= ET_intro.getText().toString();

                //get button images values
                io.imagesDefaultID=modbusButtonOutputSelector.defautButtonSetID;
                // Bitmaps are attached only for a custom set. Built-in sets are stored by
                // imagesDefaultID alone.
                if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){ //load custom buttons images
                    io.bmpList = new ArrayList<>();
                    io.bmpList.add(modbusButtonOutputSelector.image1);
                    io.bmpList.add(modbusButtonOutputSelector.image2);
                }

                //get disable pin information
                io.disabledPin=modbuspinSelectorDisable.pin;
                io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                io.disabledServerID=modbuspinSelectorDisable.serverID;
                // Blank or unreadable state fields fall back to 1.0 and 2.0.
                io.disabledPinValue=PublicVoids.getDoubleFromEditText(ET_disabledState0,1.0);
                io.hiddenPinValue=PublicVoids.getDoubleFromEditText(ET_disabledState1,2.0);

                   //save to database===================================================================================
                if (viewOutput == null) { // new output. check if version pro and add to database
                    // The same value is passed on to the intro dialog.
                    if (!ActivityMain.isWidgetAvailable(50000)) {
                        new ClassSelectorShowProVersionIntro(context,0,50000, null);
                        return;
                    }
                }

                if (io.ID == -1) { // add to database
                    // A new widget takes the last view order, not the one captured when the dialog
                    // opened.
                    io.viewOrder = ActivityMain.getLastViewOrder(); //get the lastViewOrder.this is the order of this view
                    long id = controller.insertProgTimerButtonComponent(io);
                    // The view is created and added to the panel only when the insert returns a
                    // positive row ID. The dialog is dismissed either way.
                    if (id > 0) {
                        io.ID = (int) id;
                        CustomView_progTimerButton controllerNew = new CustomView_progTimerButton(ActivityMain.appContext, io); //create the new controller
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), controllerNew);//add the new view to the screen
                        // This runs after the new view has been added to the panel.
                        ActivityMain.savePanelWidgetsViewOrder();//save to the database the view order of the widget at the current panel
                    }
                } else { // update database
                    // The database row is updated first, and then the on-screen view re-reads its
                    // settings from the mutated io.
                    controller.updateProgTimerButtonComponent(io);
                    if(viewOutput!=null)viewOutput.setSettings();


                }


                //hide virtual keyboard
                PublicVoids.hideKeyboard(context, ET_sizeX);


                dialog.dismiss();// close dialog



            }
        });


        // delete button================================================================================================
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TVBODY = (TextView) dialog_yes_no.findViewById(R.id.body);
                TVBODY.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs are closed before onDelete runs. A new widget (viewOutput
                        // null) has nothing to delete, and its delete button is hidden anyway.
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

        // tabs on click events

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one tab is visible at a time. INVISIBLE keeps the hidden tab's layout
                // space, unlike GONE.
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });


        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });



        //back================================================================================================
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears ActivityMain.isDialogShown and closes without saving
                // anything.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });




        //jsonExample =============================================================================
        TextView TV_jsonexampleIntro = (TextView) dialog.findViewById(R.id.TV_jsonexampleIntro);
        TV_jsonexampleIntro.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_jsonexampleIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new ClassSelectorImageViewer(context, R.drawable.json_schedule_example);


            }
        });



        dialog.show();
    }










    //modbus multi Reader =========================================================
    public void showDialogModbusMultiReaderSettings(final CustomView_modbusMultiReader viewOutput) {

        // Opens the settings dialog for a Modbus multi-register reader. It follows the same
        // new-versus-edit rules as the timer button dialog: a null viewOutput creates a widget,
        // otherwise viewOutput.io is edited in place.
        ClassComponentIModbusMultiReader io;

        io = new ClassComponentIModbusMultiReader();
        int containerWidth=ActivityMain.SV_panels.getScrollY();


        // A new widget starts at the panel's current vertical scroll position unless an existing
        // widget is edited.
        io.y = containerWidth;// set default height to scroll y position
        if (viewOutput != null) { //update output
            io = viewOutput.io;
        }
        // An ID of -1 marks an unsaved widget. It hides delete and makes OK insert instead of
        // update.
        final int ID = io.ID; // used in edit mode to hold the associated  database ID
        final int viewOrderHolder = io.viewOrder; //hold the view order to know the position of the widget as the user see it. this is an index starting from 0 for the widget at the top of the layout


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_modbus_multi_reader);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final ImageView IV_value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image); // used to set image examples
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_regCount = (EditText) dialog.findViewById(R.id.ET_regCount);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        TextView TV_attention = (TextView) dialog.findViewById(R.id.TV_attention);
        TV_attention.setText(Html.fromHtml(res.getString(R.string.modbus_registers_count4)));//attention


        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView del = (ImageView) dialog.findViewById(R.id.IV_del);


        // set event listeners ==================================================================================
        if (io.ID == -1) del.setVisibility(View.INVISIBLE);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //update io values
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");

        ClassSelectorPinCloud  modbuspinSelector  = new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The selected pin, server and register settings are read back from this selector on OK.
        modbuspinSelector.setServerPin(io.serverID,ClassSelectorPinCloud.SHOW_MODBUS_ONLY,io.pinMode,io.pin,1,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_regCount.setText(io.registersCount+"");
        // refreshTime is stored in milliseconds but shown in seconds. For example, 2500 is shown
        // as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime/1000));

        ImageView IV_refreshHelp= (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        //ok button================================================================================================
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentIModbusMultiReader io;
                io = new ClassComponentIModbusMultiReader();
                if (viewOutput != null) { //update output
                    io = viewOutput.io;
                }
                else io.panelID=ActivityMain.getActivePanelID();
                io.ID = ID;
                io.viewOrder = viewOrderHolder;

                //output size value
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                int tSize = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                // Width is clamped to the range 10 to screen width, with 200 as the fallback.
                // Unlike the timer button, sizeY is not derived here.
                if (tSize < 10) tSize = 10;
                if (tSize <= screenWidth) io.sizeX = tSize;
                else io.sizeX = screenWidth;

                // xy values
                int offset = PublicVoids.dpToPx(10);
                double tx = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double ty = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double maxX = ActivityMain.getPanelWidth() - offset;
                if (tx > maxX) tx = maxX; //check bounds
                if (ty < 0) ty = 0;
                if (tx < 0) tx = 0;
                io.x = tx;
                io.y = ty;


                //get modbus values
                io.pin=modbuspinSelector.pin;
                io.pinMode=modbuspinSelector.pinMode;
                io.serverID=modbuspinSelector.serverID;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;

                //timer parameters
                io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0 )*1000);
                // The register count falls back to 1 when unreadable. An entered 0 is also
                // replaced by 1.
                io.registersCount=PublicVoids.getIntFromEditText(ET_regCount,1);
                if(io.registersCount==0) io.registersCount=1;
                // The multiplier is fixed at 1 and is not editable in this dialog.
                io.multiplier=1;
                //save to database===================================================================================
                if (viewOutput == null) { // new output. check if version pro and add to database
                    if (!ActivityMain.isWidgetAvailable(50000)) {
                        new ClassSelectorShowProVersionIntro(context,0,50000, null);
                        return;
                    }
                }

                if (io.ID == -1) { // add to database
                    // A new widget takes the last view order. Its view is added only when the
                    // insert returns a positive row ID.
                    io.viewOrder = ActivityMain.getLastViewOrder(); //get the lastViewOrder.this is the order of this view
                    long id = controller.insertModdbusMultiReader(io);
                    if (id > 0) {
                        io.ID = (int) id;
                        CustomView_modbusMultiReader controllerNew = new CustomView_modbusMultiReader(ActivityMain.appContext, io); //create the new controller
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), controllerNew);//add the new view to the screen
                        ActivityMain.savePanelWidgetsViewOrder();//save to the database the view order of the widget at the current panel
                    }
                } else { // update database
                    // The row is updated first, and then the view refreshes from the mutated io.
                    controller.updateModbusMultiReader(io);
                    if(viewOutput!=null)viewOutput.setSettings();


                }


                //hide virtual keyboard
                PublicVoids.hideKeyboard(context, ET_sizeX);


                dialog.dismiss();// close dialog



            }
        });


        // delete button================================================================================================
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TVBODY = (TextView) dialog_yes_no.findViewById(R.id.body);
                TVBODY.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs are closed before onDelete. With a null viewOutput, nothing
                        // is deleted.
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




        //back================================================================================================
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears ActivityMain.isDialogShown and discards any edits.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
