package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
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
            return o1.value1>o2.value1?1:-1;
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
                    // case 7000: showDialog_Text_setting(null); break;
                    case 9001: showDialogRotarySwitchSetting(null); break;
                    // case 10000: showDialogProgTimer_setting(null); break;
                    // case 11000: showDialogFrameSetting(null); break;
                    // case 12000: showDialogImageSetting(null); break;
                    // case 14000: showDialog_TextVirtual_setting(null); break;
                    case 15000: showDialogButtonSetting(null); break;
                    // case 16000: showDialogIndicator(null); break;
                    // case 17000: showDialogPointer(null); break;
                    case 19000: showDialogTalkbackButtonSetting(null); break;
                    case 20000: showDialogSliderSetting(null); break;
                    // case 21000: showDialogCustomRegulatorsSetting(null,0); break;
                    // case 24000: showDialogTimerAdvanced_setting(null,0); break;
                    // case 25000: showDialogTimerCounterAdvanced_setting(null); break;
                    // case 27000: showDialogLogicalGateSettings(null); break;
                    // case 28000: showDialogFunctionSettings(null); break;
                    // case 29000: showDialogValueTableSettings(null); break;
                    // case 31000: showDialogRecordedValuesViewer(null); break;
                    // case 32000: showDialogMultipleCharts(null); break;
                    // case 32001: showDialogThingspeakChart(null); break;

                    // case 33000: showDialogThingspeakUploader(null); break;
                    // case 37000: showDialogCustomRegulatorsSetting(null,1); break;
                    case 38000: showDialogButtonGroup(null); break;
                    // case 39000: showDialogAlarm(null); break;
                    // case 40000: showDialogCalibrationSettings(null); break;
                    // case 41000: showDialogValueRecorder(null); break;
                    // case 42000: showDialogTextValueDisplaySetting(null); break;
                    // case 43000: showDialogWebViewSettings(null); break;
                    // case 44000: showDialogIfThenSettings(null); break;
                    // case 45000: showDialogTextScriptSettings(null); break;
                    // case 46000: showDialogDateConverterSettings(null); break;
                    // case 47000: showDialogJsonConverterSettings(null); break;
                    // case 48000: showDialogTextConverterSettings(null); break;
                    case 49000: showDialogRgbSettings(null); break;
                    // case 50000: showDialogProgTimerButtonSettings(null); break;
                    // case 60000: showDialogModbusMultiReaderSettings(null); break;
                    // case 70000: showDialogPopUpValueWindowSetting(null); break;
                    // case 700001: showDialogPopUpTextWindowSetting(null); break;
                    // case 700002: showDialogPopUpDateWindowSetting(null); break;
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
        modbuspinSelector.setServerPin(classComponentDigitalOutput.serverID,0, classComponentDigitalOutput.pinMode, classComponentDigitalOutput.pin,0,classComponentDigitalOutput.registerFormat,classComponentDigitalOutput.unitID,classComponentDigitalOutput.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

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
                long refreshTime_msecond=(long)(refreshTime*1000);
                io.refreshTime=refreshTime_msecond;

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
        if (Build.VERSION.SDK_INT >= 23)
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
                        String packageNameStr = listOfPackages.get(position);
                        ET_packageName.setText(packageNameStr);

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

        final ClassSelectorText buttonTypeSelector=buttonTypeSelectorInput;

        panelIdInput.setText(ActivityMain.doubleToString(io.panelValue));
        webLinkInput.setText(io.webLink);
        ET_popupID.setText(""+io.popUpID);
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context, TV_server,TV_pin, controller, TV_pin_intro,null);
        // The main pin selector is opened in function-write mode.
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode, io.pin,0, io.registerFormat, io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context, TV_serverDisable,TV_pinDisable, controller, TV_pinDisable_intro,null);
        // The disable pin uses its own selector with a different mode argument (2). clearState is
        // set after setServerPin.
        modbuspinSelectorDisable.setServerPin(io.disableServerID,0,io.disabledPinMode, io.disabledPin,2, io.registerFormatDisabled,0,0,0);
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
                io.buttonType=ClassComponentButton.getButtonTypeID(buttonTypeSelector.index);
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
                int defaultHide_PIN_ID = io.hidePin;
                VP_hide.setServerPin(io.hideServerID, 0, io.hidePinMode, defaultHide_PIN_ID, 2,io.hideRegisterFormat, 0,0,0);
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
                VP_send.setServerPin(io.serverID, 0, io.pinMode,io.pin, 0,io.registerFormat, io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ );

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
                String text = io.textON;
                ET_textON.setText(text);
                text = io.textOFF;
                ET_textOFF.setText(text);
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
        selectorInputPins.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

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
        selectorDisableInputPin.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, 0, 0, 0,0);
        selectorDisableInputPin.clearState=true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledValue));

        //disable button
        ClassSelectorPinCloud selectorDisableButton = new ClassSelectorPinCloud(context, TV_buttonServerDisable, TV_buttonPinDisable, controller, TV_buttonServerDisableIntro, null);
        selectorDisableButton.setServerPin(io.buttonDisabledServerID, 0, io.buttonDisabledPinMode, io.buttonDisabledPin, 2, 0, 0, 0,0);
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
        if ((Build.VERSION.SDK_INT >= 23) && (PublicVoids.doesUserHaveStoragePermission(context) == false)) {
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
        modbuspinSelectorDisable.setServerPin(talkbackButton_io.disabledServerID,0,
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

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(arg2);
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
        if (Build.VERSION.SDK_INT >= 23)  // for ver 6.0 and above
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
                            LV_buttonsList.invalidate();
                        }
                        else
                        {
                            RL_pin.setVisibility(View.GONE);
                            buttonsAdapter.showPinSettings = true;
                            LV_buttonsList.invalidate();
                        }
                    }
                });

        ArrayList<String> orientations = new ArrayList<>();
        orientations.add(res.getString(R.string.io_settings_vertical));
        orientations.add(res.getString(R.string.io_settings_horizontal));
        final ClassSelectorText TypeSelector = new ClassSelectorText(context, io.type, TV_orientationType, orientations, 0,null);

        final ClassSelectorPinCloud pinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        pinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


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
        pinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled, 0, 0, 0);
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
        modbuspinSelector.setServerPin(ccrs.serverID, 0, ccrs.pinMode, ccrs.pin, 0, ccrs.registerFormat, ccrs.unitID, ccrs.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisableIntro, null);
        modbuspinSelectorDisable.setServerPin(ccrs.disableServerID, 0, ccrs.disabledPinMode, ccrs.disabledPin, 2, ccrs.registerFormatDisabled, 0, 0, 0);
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
        final Dialog dialogFinal = dialog;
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
                    LV_buttonsList.invalidate();
                }else {
                    RL_pin.setVisibility(View.GONE);
                    buttonsAdapter.showPinSettings =true;
                    LV_buttonsList.invalidate();
                }
            }
        }
        );
        final ClassSelectorText actionSelector = actionTypeSelector;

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
                if(actionSelector.index==1)isOneWireItem=true;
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
                if(actionSelector.index==1)isOneWireItem=true;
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
                double refreshTime = PublicVoids.getDoubleFromEditText(ET_refreshTime, 0);
                ccrs.refreshTime = (long) (refreshTime * 1000);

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
                        dialogFinal.dismiss();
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
                dialogFinal.dismiss();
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
        disabledPinSelector.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
        disabledPinSelector.clearState=true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        final ClassSelectorPinCloud colorPinSelector =new ClassSelectorPinCloud(context,colorServer,colorPin,controller,TV_colorPinIntro,null);
        colorPinSelector.setServerPin(io.colorServerID,0,io.colorPinMode,io.colorPin,2,0,0,0,0);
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
        modbuspinSelector_.setServerPin(dataItem.serverID, 0, dataItem.pinMode,dataItem.pin, 0, dataItem.registerFormat,  dataItem.unitID,dataItem.functionID,  ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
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
        modbusHiddenPinSelector.setServerPin(dataItem.hideServerID,0,dataItem.hidePinMode,dataItem.hidePin,2,0,0,0,0);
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
                    unnamed.ImageSelectorAdapter adapter = new unnamed.ImageSelectorAdapter(context, bitmapList);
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
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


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
        modbuspinSelector.setServerPin(slider.serverID, 0, slider.pinMode, slider.pin, 0, slider.registerFormat, slider.unitID, slider.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(slider.disableServerID, 0, slider.disabledPinMode, slider.disabledPin, 2,slider.registerFormatDisabled,0,0,0);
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
}
