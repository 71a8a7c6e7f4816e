package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
        if (ActivityMain.version_licence==1) TV_available.setVisibility(View.GONE);
        else{
            try {
                int max = -1;
                if (ActivityMain.version_licence == 0) max = ActivityMain.widgetAvailableCount_free[level];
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















}
