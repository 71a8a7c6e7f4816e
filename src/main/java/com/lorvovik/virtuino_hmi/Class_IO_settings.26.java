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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    ClassDatabase controller=null;
    public Context context;
    Resources       res;

    /*
     * Builds and shows the settings dialog for a thingspeak chart widget: it fills the dialog
     * fields from the stored chart data, wires up the color selectors, the pin selector and
     * the buttons, and handles the tab switching.
     */
    public  void showDialogThingspeakChart(final CustomView_thingspeakChart viewOutput)
    {
        // Runtime permission checks exist only from API 23. The dialog still opens without waiting
        // for the user's answer.
        if (Build.VERSION.SDK_INT >= 23) {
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
                            int selectedPanel=ActivityMain.getSelectedpanelPosition();
                            ActivityMain.addViewToPanel(selectedPanel,newView);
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



}
