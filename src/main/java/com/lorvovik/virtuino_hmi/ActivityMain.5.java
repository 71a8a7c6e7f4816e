/*
 * Copies every widget and logic item stored under panel 0 of a second database into a chosen panel
 * of the app database, inserts views into a panel layout at a position set by their view order,
 * resets the alarm indicator and player, and passes value changes to every panel's children. All
 * of these work on static state shared across the activity: the panels list, the database,
 * panelContainer and the alarm fields. The panel lookups assume that child i of panelContainer is
 * the layout for entry i of panels. The copy changes each source object's panelId, and for many
 * types also sets server references to 1 and link pins to -1, before inserting that same object
 * into the database.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import components.AlarmSettings;
import components.AlarmWidget;
import components.ArrowWidget;
import components.ButtonWidget;
import components.ChartWidget;
import components.CommandItem;
import components.ControlWidget;
import components.CounterWidget;
import components.CronjobItem;
import components.DatePickerWidget;
import components.DialWidget;
import components.DropDownListItem;
import components.DropDownListWidget;
import components.FormWidget;
import components.FunctionItem;
import components.GaugeWidget;
import components.GraphWidget;
import components.GridWidget;
import components.HistoryTableItem;
import components.IfItem;
import components.ImageWidget;
import components.JavaScriptItem;
import components.LabelWidget;
import components.LayeredView;
import components.LinearCalculator;
import components.MeterWidget;
import components.ModbusTask;
import components.MqttUplink;
import components.NoteWidget;
import components.PanelInfo;
import components.PanelWidget2;
import components.PhpCallItem;
import components.ProgressBarWidget;
import components.RegulatorWidget;
import components.SerialMonitorWidget;
import components.SliderWidget;
import components.StaticWidget;
import components.SwitchWidget;
import components.TabsWidget;
import components.TextWidget;
import components.TimerWidget;
import components.Timetable;
import components.ToastHelper;
import components.Trigger;
import components.ValueWidget;
import components.VariableItem;
import components.WorksheetWidget;

public class ActivityMain extends Activity implements SensorEventListener {
    /**
     * The SuppressLint annotation applies to the status field declared on the next line.
     */
    @SuppressLint("SimpleDateFormat")
    public static int status;
    public boolean firstTime = true;

    /**
     * Reads each item list from copyDb with panel argument 0 and writes every item into the
     * database under the id of panels.get(panelNumber). panelNumber must be a valid index into
     * panels, or the first line throws before anything is copied. Each item object from copyDb is
     * changed in place and then passed to the matching insert. Item types are copied one after
     * another with no shared transaction in this method, so a failure partway leaves the earlier
     * types already inserted. Empty lists simply skip their loop.
     */
    public static void copyAllItems( int panelNumber, final ClassDatabase copyDb) {
        int panelID = panels.get(panelNumber).id;
        // Static widgets need only the new panelId; every other field is inserted as read from
        // copyDb.
        ArrayList<StaticWidget> staticWidgetList=copyDb.getStaticWidgets(0);
        for (int i = 0; i < staticWidgetList.size(); i++) {
            StaticWidget w = staticWidgetList.get(i);
            w.panelId = panelID;
            database.insertStaticWidget(w);
        }
        ArrayList<ImageWidget> imagesList=copyDb.getImageWidgets(0);
        for (int i = 0; i < imagesList.size(); i++) {
            ImageWidget dbImageWidget = imagesList.get(i);
            dbImageWidget.panelId = panelID;
            // An image widget refers to two bitmaps by row id in copyDb, and those ids mean
            // nothing in the target database. So both bitmaps are inserted first, and the widget
            // takes the new ids, cast from long to int. For example, a source firstImageId of 7
            // whose bitmap is inserted as row 42 is stored as firstImageId 42.
            Bitmap b1 = copyDb.getImage(dbImageWidget.firstImageId);
            Bitmap b2 = copyDb.getImage(dbImageWidget.secondImageId);
            long newImage1 = database.insertImage(b1);
            long newImage2 = database.insertImage(b2);
            dbImageWidget.firstImageId = (int)newImage1;
            dbImageWidget.secondImageId = (int)newImage2;
            database.insertImageWidget(dbImageWidget);
        }
        ArrayList<LabelWidget>  labelsList=copyDb.getLabelWidgets(0);
        for (int i = 0; i < labelsList.size(); i++) {
            LabelWidget dbLabelWidget = labelsList.get(i);
            dbLabelWidget.panelId = panelID;
            database.insertLabelWidget(dbLabelWidget);
        }
        ArrayList<ValueWidget>  valuesList=copyDb.getValueWidgets(0);
        for (int i = 0; i < valuesList.size(); i++) {
            ValueWidget dbValueWidget = valuesList.get(i);
            dbValueWidget.panelId = panelID;
            database.insertValueWidget(dbValueWidget);
        }

        ArrayList<ButtonWidget>  buttonList=copyDb.getButtonWidgets(0);
        for (int i = 0; i < buttonList.size(); i++) {
            ButtonWidget dbButtonWidget = buttonList.get(i);
            dbButtonWidget.panelId = panelID;
            database.insertButtonWidget(dbButtonWidget);
        }

        // Graphs get serverId 1 and an empty values list, so no recorded values travel with the
        // copied graph.
        ArrayList<GraphWidget>  gragphList=copyDb.getGraphWidgets(0);
        for (int i = 0; i < gragphList.size(); i++) {
            GraphWidget dbGraphWidget = gragphList.get(i);
            dbGraphWidget.panelId = panelID;
            dbGraphWidget.serverId = 1;
            dbGraphWidget.values = new ArrayList<>();
            database.insertGraphWidget(dbGraphWidget);
        }

        ArrayList<TextWidget>  textList=copyDb.getTextWidgets(0);
        for (int i = 0; i < textList.size(); i++) {
            TextWidget dbTextWidget = textList.get(i);
            dbTextWidget.panelId = panelID;
            database.insertTextWidget(dbTextWidget);
        }

        ArrayList<AlarmWidget>  alarmWidgetList=copyDb.getAlarmWidgets(0);
        for (int i = 0; i < alarmWidgetList.size(); i++) {
            AlarmWidget dbAlarmWidget = alarmWidgetList.get(i);
            dbAlarmWidget.panelId = panelID;
            database.insertAlarmWidget(null,dbAlarmWidget);
        }

        ArrayList<SerialMonitorWidget>  serialMonitorList=copyDb.getSerialMonitorWidgets(0);
        for (int i = 0; i < serialMonitorList.size(); i++) {
            SerialMonitorWidget dbSerialMonitorWidget = serialMonitorList.get(i);
            dbSerialMonitorWidget.panelId = panelID;
            database.insertSerialMonitorWidget(dbSerialMonitorWidget);
        }

        // Switch and gauge lists are read with an extra true argument, unlike most other getters
        // here; the rest of the copy is the same panelId change.
        ArrayList<SwitchWidget>  switchList=copyDb.getSwitchWidgets(0,true);
        for (int i = 0; i < switchList.size(); i++) {
            SwitchWidget dbSwitchWidget = switchList.get(i);
            dbSwitchWidget.panelId = panelID;
            database.insertSwitchWidget(dbSwitchWidget);
        }

        ArrayList<TimerWidget>  timerList=copyDb.getTimerWidgets(0);
        for (int i = 0; i < timerList.size(); i++) {
            TimerWidget dbTimerWidget = timerList.get(i);
            dbTimerWidget.panelId = panelID;
            database.insertTimerWidget(dbTimerWidget);
        }

        ArrayList<GaugeWidget>  gaugeList=copyDb.getGaugeWidgets(0,true);
        for (int i = 0; i < gaugeList.size(); i++) {
            GaugeWidget dbGaugeWidget = gaugeList.get(i);
            dbGaugeWidget.panelId = panelID;
            database.insertGaugeWidget(dbGaugeWidget);
        }

        ArrayList<JavaScriptItem>  javaScriptList=copyDb.getJavaScriptItems(0);
        for (int i = 0; i < javaScriptList.size(); i++) {
            JavaScriptItem dbJavaScript = javaScriptList.get(i);
            dbJavaScript.panelId = panelID;
            database.insertJavaScriptItem(dbJavaScript);
        }

        ArrayList<IfItem>  ifList=copyDb.getIfItems(0);
        for (int i = 0; i < ifList.size(); i++) {
            IfItem dbIf = ifList.get(i);
            dbIf.panelId = panelID;
            database.insertIfItem(dbIf);
        }

        ArrayList<SliderWidget>  sliderList=copyDb.getSliderWidgets(0);
        for (int i = 0; i < sliderList.size(); i++) {
            SliderWidget dbSlider = sliderList.get(i);
            dbSlider.panelId = panelID;
            database.insertSliderWidget(dbSlider);
        }

        ArrayList<GridWidget>  gridList=copyDb.getGridWidgets(0);
        for (int i = 0; i < gridList.size(); i++) {
            GridWidget dbGrid = gridList.get(i);
            dbGrid.panelId = panelID;
            database.insertGridWidget(dbGrid);
        }

        ArrayList<DialWidget>  dialList=copyDb.getDialWidgets(0);
        for (int i = 0; i < dialList.size(); i++) {
            DialWidget dbDial = dialList.get(i);
            dbDial.panelId = panelID;
            database.insertDialWidget(dbDial);
        }

        ArrayList<MeterWidget>  meterList=copyDb.getMeterWidgets(0);
        for (int i = 0; i < meterList.size(); i++) {
            MeterWidget dbMeter = meterList.get(i);
            dbMeter.panelId = panelID;
            database.insertMeterWidget(dbMeter);
        }

        ArrayList<TabsWidget>  tabList=copyDb.getTabsWidgets(0);
        for (int i = 0; i < tabList.size(); i++) {
            TabsWidget dbTabs = tabList.get(i);
            dbTabs.panelId = panelID;
            database.insertTabsWidget(dbTabs);
        }

        // Forms keep their layout, but all links are reset: serverId and linkServerId become 1,
        // linkPin becomes -1 with linkPinType 0, and the entries list is emptied.
        ArrayList<FormWidget>  formList=copyDb.getFormWidgets(0);
        for (int i = 0; i < formList.size(); i++) {
            FormWidget dbForm = formList.get(i);
            dbForm.panelId = panelID;
            dbForm.serverId = 1;
            dbForm.linkServerId = 1;
            dbForm.linkPin = -1;
            dbForm.linkPinType = 0;
            dbForm.entries = new ArrayList<>();
            database.insertFormWidget(dbForm);
        }

        // A worksheet has three link slots (first, second, third). Each slot gets the same reset:
        // server id 1, pin -1, pin type 0.
        ArrayList<WorksheetWidget>  worksheetList=copyDb.getWorksheetWidgets(0);
        for (int i = 0; i < worksheetList.size(); i++) {
            WorksheetWidget dbWorkSheet = worksheetList.get(i);
            dbWorkSheet.panelId = panelID;
            dbWorkSheet.serverId = 1;
            dbWorkSheet.firstLinkServerId = 1;
            dbWorkSheet.firstLinkPin = -1;
            dbWorkSheet.firstLinkPinType = 0;
            dbWorkSheet.secondLinkServerId = 1;
            dbWorkSheet.secondLinkPin = -1;
            dbWorkSheet.secondLinkPinType = 0;
            dbWorkSheet.thirdLinkServerId = 1;
            dbWorkSheet.thirdLinkPin = -1;
            dbWorkSheet.thirdLinkPinType = 0;
            database.insertWorksheetWidget(dbWorkSheet);
        }

        // Charts, and later drop-down lists, counters, regulators and linear calculators, have
        // both serverId and targetServerId set to 1.
        ArrayList<ChartWidget>  chartList=copyDb.getChartWidgets(0);
        for (int i = 0; i < chartList.size(); i++) {
            ChartWidget dbChart = chartList.get(i);
            dbChart.panelId = panelID;
            dbChart.serverId = 1;
            dbChart.targetServerId = 1;
            database.insertChartWidget(dbChart);
        }

        // Cron jobs keep their own fields apart from panelId and serverId 1.
        ArrayList<CronjobItem>  cronjobList=copyDb.getCronjobItems(0);
        for (int i = 0; i < cronjobList.size(); i++) {
            CronjobItem dbCronjob = cronjobList.get(i);
            dbCronjob.panelId = panelID;
            dbCronjob.serverId = 1;
            database.insertCronjobItem(dbCronjob);
        }

        ArrayList<CommandItem>  commandsList=copyDb.getCommandItems(0);
        for (int i = 0; i < commandsList.size(); i++) {
            CommandItem dbCommands = commandsList.get(i);
            dbCommands.panelId = panelID;
            database.insertCommandItem(dbCommands);
        }

        // Variables and functions are moved to panel panelID with serverId 1, the same as cron
        // jobs.
        ArrayList<VariableItem>  variablesList=copyDb.getVariableItems(0);
        for (int i = 0; i < variablesList.size(); i++) {
            VariableItem dbVariables = variablesList.get(i);
            dbVariables.panelId = panelID;
            dbVariables.serverId = 1;
            database.insertVariableItem(dbVariables);
        }

        ArrayList<FunctionItem>  functionsList=copyDb.getFunctionItems(0);
        for (int i = 0; i < functionsList.size(); i++) {
            FunctionItem dbFunctions = functionsList.get(i);
            dbFunctions.panelId = panelID;
            dbFunctions.serverId = 1;
            database.insertFunctionItem(dbFunctions);
        }

        // A drop-down list holds row ids of its entries in copyDb. Each entry is inserted into the
        // database first, and only ids greater than 0 are kept, so the list can shrink. For
        // example, source itemIds [3, 5] whose inserts return 10 and -1 become itemIds [10]. This
        // reinsertion must happen before the list itself is inserted, so that it stores the new
        // ids.
        ArrayList<DropDownListWidget>  dropDownList=copyDb.getDropDownListWidgets(0);
        for (int i = 0; i < dropDownList.size(); i++) {
            DropDownListWidget dbDropDownlist = dropDownList.get(i);
            ArrayList<Integer> newChildren = new ArrayList<>();
            ArrayList<DropDownListItem>  childrenList = copyDb.getDropDownListItems(dbDropDownlist.itemIds);
            for (int k = 0; k < childrenList.size(); k++) {
                DropDownListItem child = childrenList.get(k);
                int newID = (int) database.insertDropDownListItem(child);
                if (newID > 0) newChildren.add(newID);
            }
            dbDropDownlist.itemIds = newChildren;
            dbDropDownlist.panelId = panelID;
            dbDropDownlist.serverId = 1;
            dbDropDownlist.targetServerId = 1;
            database.insertDropDownListWidget(dbDropDownlist);
        }

        ArrayList<CounterWidget>  counterList=copyDb.getCounterWidgets(0);
        for (int i = 0; i < counterList.size(); i++) {
            CounterWidget dbCounter = counterList.get(i);
            dbCounter.panelId = panelID;
            dbCounter.serverId = 1;
            dbCounter.targetServerId = 1;
            database.insertCounterWidget(dbCounter);
        }

        ArrayList<RegulatorWidget>  regulatorList=copyDb.getRegulatorWidgets(0);
        for (int i = 0; i < regulatorList.size(); i++) {
            RegulatorWidget dbRegulator = regulatorList.get(i);
            dbRegulator.panelId = panelID;
            dbRegulator.serverId = 1;
            dbRegulator.targetServerId = 1;
            database.insertRegulatorWidget(dbRegulator);
        }

        // A linkType of -10000 makes the calculator look up its linkId in the destination database
        // by its linkKey through resolveLinkId. With any other linkType, linkId is copied
        // unchanged.
        ArrayList<LinearCalculator>  linearCalculatorList=copyDb.getLinearCalculators(0);
        for (int i = 0; i < linearCalculatorList.size(); i++) {
            LinearCalculator dbLinearCalculator = linearCalculatorList.get(i);
            dbLinearCalculator.panelId = panelID;
            dbLinearCalculator.serverId = 1;
            dbLinearCalculator.targetServerId = 1;
            if (dbLinearCalculator.linkType == -10000)
                dbLinearCalculator.linkId = database.resolveLinkId(dbLinearCalculator.linkKey);
            database.insertLinearCalculator(dbLinearCalculator);
        }

        // Triggers get serverId 1; progress bars, PHP calls, date pickers, notes, history tables,
        // Modbus tasks, MQTT uplinks and arrows that follow change only panelId.
        ArrayList<Trigger>  triggerList=copyDb.getTriggers(0);
        for (int i = 0; i < triggerList.size(); i++) {
            Trigger dbTrigger = triggerList.get(i);
            dbTrigger.panelId = panelID;
            dbTrigger.serverId = 1;
            database.insertTrigger(dbTrigger);
        }

        ArrayList<ProgressBarWidget>  progressBarsList=copyDb.getProgressBarWidgets(0);
        for (int i = 0; i < progressBarsList.size(); i++) {
            ProgressBarWidget dbProgressBar = progressBarsList.get(i);
            dbProgressBar.panelId = panelID;
            database.insertProgressBarWidget(dbProgressBar);
        }

        ArrayList<PhpCallItem>  phpCallList=copyDb.getPhpCallItems(0);
        for (int i = 0; i < phpCallList.size(); i++) {
            PhpCallItem dbPhpCall = phpCallList.get(i);
            dbPhpCall.panelId = panelID;
            database.insertPhpCallItem(dbPhpCall);
        }

        ArrayList<DatePickerWidget>  datePickerList=copyDb.getDatePickerWidgets(0);
        for (int i = 0; i < datePickerList.size(); i++) {
            DatePickerWidget dbDatePicker = datePickerList.get(i);
            dbDatePicker.panelId = panelID;
            database.insertDatePickerWidget(dbDatePicker);
        }

        ArrayList<NoteWidget>  notesList=copyDb.getNoteWidgets(0);
        for (int i = 0; i < notesList.size(); i++) {
            NoteWidget dbNotes = notesList.get(i);
            dbNotes.panelId = panelID;
            database.insertNoteWidget(dbNotes);
        }

        ArrayList<HistoryTableItem>  historyDbTablesList=copyDb.getHistoryTableItems(0);
        for (int i = 0; i < historyDbTablesList.size(); i++) {
            HistoryTableItem dbHistoryDbTable = historyDbTablesList.get(i);
            dbHistoryDbTable.panelId = panelID;
            database.insertHistoryTableItem(dbHistoryDbTable);
        }

        ArrayList<ModbusTask>  modbusTasksList=copyDb.getModbusTasks(0);
        for (int i = 0; i < modbusTasksList.size(); i++) {
            ModbusTask dbModbusTask = modbusTasksList.get(i);
            dbModbusTask.panelId = panelID;
            database.insertModbusTask(dbModbusTask);
        }

        ArrayList<MqttUplink>  mqttUplinksList=copyDb.getMqttUplinks(0);
        for (int i = 0; i < mqttUplinksList.size(); i++) {
            MqttUplink dbMqttUplink = mqttUplinksList.get(i);
            dbMqttUplink.panelId = panelID;
            database.insertMqttUplink(dbMqttUplink);
        }
        ArrayList<ArrowWidget>  arrowList=copyDb.getArrowWidgets(0);
        for (int i = 0; i < arrowList.size(); i++) {
            ArrowWidget dbArrow = arrowList.get(i);
            dbArrow.panelId = panelID;
            database.insertArrowWidget(dbArrow);
        }

        // Timetables get serverId 1 and linkPin -1, but unlike forms their pin type is left as
        // read.
        ArrayList<Timetable>  timetableList=copyDb.getTimetables(0);
        for (int i = 0; i < timetableList.size(); i++) {
            Timetable dbTimetable = timetableList.get(i);
            dbTimetable.panelId = panelID;
            dbTimetable.serverId = 1;
            dbTimetable.linkPin = -1;
            database.insertTimetable(dbTimetable);
        }

    }

    /**
     * Inserts view into the layout of panel panelNum so that PanelWidget2 and ControlWidget
     * children stay in ascending getViewOrder. An empty layout takes the view directly. Otherwise
     * the scan stops at the first such child whose order is strictly greater and inserts before
     * it. If the last child is reached with no greater order, the view is appended. Example with
     * orders [1, 3, 5]: a new order 4 gives index 0, then 1, then stops at 2, so it goes before 5.
     * A new order 6 reaches the last child and gets index 3. Because the test is strict, an equal
     * order is placed after the existing ones.
     */
    public static void addViewOrdered(int panelNum, LayeredView view) {
        RelativeLayout panelView = (RelativeLayout) panelContainer.getChildAt(panelNum);
        if (panelView.getChildCount() == 0) {
            panelView.addView(view);
            return;
        }
        int index = 0;

        for (int i = 0; i < panelView.getChildCount(); i++) {
            View v = panelView.getChildAt(i);
            // Children of other types match neither branch and leave index untouched.
            if (v instanceof PanelWidget2) {
                PanelWidget2 vj = (PanelWidget2) v;
                if (view.getViewOrder() < vj.getViewOrder()) {
                    index = i;
                    break;
                } else if (i == panelView.getChildCount() - 1) {
                    index = i + 1;
                    break;
                } else {
                    index = i;
                }
            } else if (v instanceof ControlWidget) {
                ControlWidget vj = (ControlWidget) v;
                if (view.getViewOrder() < vj.getViewOrder()) {
                    index = i;
                    break;
                } else if (i == panelView.getChildCount() - 1) {
                    index = i + 1;
                    break;
                } else {
                    index = i;
                }
            }
        }

        panelView.addView(view, index);
    }

    /**
     * Uses the same placement rule as addViewOrdered, but for a PanelWidget2. A widget whose order
     * ties with existing children is placed after them, and an empty panel layout just takes the
     * widget.
     */
    public static void addWidgetOrdered(int panelNum, PanelWidget2 widget) {
        RelativeLayout panelView = (RelativeLayout) panelContainer.getChildAt(panelNum);
        if (panelView.getChildCount() == 0) {
            panelView.addView(widget);
            return;
        }
        int index = 0;

        for (int i = 0; i < panelView.getChildCount(); i++) {
            View v = panelView.getChildAt(i);
            if (v instanceof PanelWidget2) {
                PanelWidget2 vj = (PanelWidget2) v;
                if (widget.getViewOrder() < vj.getViewOrder()) {
                    index = i;
                    break;
                } else if (i == panelView.getChildCount() - 1) {
                    index = i + 1;
                    break;
                } else {
                    index = i;
                }
            } else if (v instanceof ControlWidget) {
                ControlWidget vj = (ControlWidget) v;
                if (widget.getViewOrder() < vj.getViewOrder()) {
                    index = i;
                    break;
                } else if (i == panelView.getChildCount() - 1) {
                    index = i + 1;
                    break;
                } else {
                    index = i;
                }
            }
        }

        panelView.addView(widget, index);
    }

    /**
     * confirm set to true clears alarmActive; with false, alarmActive keeps its current value
     * while everything else is still reset. The icon image is chosen from alarmSettings.enabled,
     * where 1 means enabled and anything else means disabled, even though the icon is then hidden
     * with GONE. pause is called only while the player is playing. alarmTime and alarmCounter go
     * back to 0.
     */
    public static void resetAlarm(boolean confirm) {
        if (confirm) alarmActive = false;
        if (alarmSettings.enabled == 1) alarmIcon.setImageResource(com.lorvovik.virtuino.R.drawable.icon_alarm_enabled);
        else alarmIcon.setImageResource(com.lorvovik.virtuino.R.drawable.icon_alarm_disabled);
        if (alarmPlayer.isPlaying()) alarmPlayer.pause();
        alarmTime = 0;
        alarmCounter = 0;
        alarmIcon.setVisibility(View.GONE);
    }

    /**
     * Calls onValueChanged(type, key) on every child of every panel layout, visiting panels in the
     * order of the panels list. Every child is cast to PanelWidget2, so any other view type in a
     * panel layout would throw ClassCastException here.
     */
    public static void notifyChildrenValue(int type, int key) {
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout panelView = (RelativeLayout) panelContainer.getChildAt(i);
            panelView.getChildCount();
            int childNum = 0;
            // the index stays only when a child that reports true is no longer at it
            while (childNum < panelView.getChildCount()) {
                PanelWidget2 child = (PanelWidget2) panelView.getChildAt(childNum);
                // The loop compares the child still at childNum with the one just notified.
                // Example: if the child at index 2 returns true and removes itself, the next child
                // moves down to 2 and is notified on the next pass. If a child returns true but
                // stays in place, the index advances, so the loop does not call it again.
                if (!child.onValueChanged(type, key) || panelView.getChildAt(childNum) == child) {
                    childNum++;
                }
            }
        }
    }
}
