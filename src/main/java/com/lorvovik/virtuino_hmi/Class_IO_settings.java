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
import java.util.Comparator;

/**
 * Builds the widget-type picker and opens the settings dialog for the chosen type. Opening only
 * one picker at a time depends on isWindowViewed.
 */
public class Class_IO_settings {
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
                    // case 1000: showDialogDigitalInput_setting(null); break;
                    case 2000: showDialogDigitalOutput_setting(null,0); break;
                    // case 3000: showDialogValueDisplaySetting(null,3000); break;
                    // case 4000: showDialogAnalogInstrumentBasic(null,4000); break;
                    // case 5000: showDialogValueDisplaySetting(null,5000); break;
                    // case 6000: showDialogAnalogInstrument(null,6000); break;
                    // case 7000: showDialog_Text_setting(null); break;
                    // case 9001: showDialogRotarySwitchSetting(null); break;
                    // case 10000: showDialogProgTimer_setting(null); break;
                    // case 11000: showDialogFrameSetting(null); break;
                    // case 12000: showDialogImageSetting(null); break;
                    // case 14000: showDialog_TextVirtual_setting(null); break;
                    // case 15000: showDialogButtonSetting(null); break;
                    // case 16000: showDialogIndicator(null); break;
                    // case 17000: showDialogPointer(null); break;
                    // case 19000: showDialogTalkbackButtonSetting(null); break;
                    // case 20000: showDialogSliderSetting(null); break;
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
                    // case 38000: showDialogButtonGroup(null); break;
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
                    // case 49000: showDialogRgbSettings(null); break;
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

}
