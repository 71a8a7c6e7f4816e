/*
 * Turns a panel's stored widget records into views and gives ordering and type access across two
 * unrelated view base classes. loadPanelWidgets queries the database once per widget type, wraps
 * each record in its matching view, then sorts the list with viewOrderComparator, which reads each
 * view's order through getViewOrder. getViewOrder, getType and setViewOrder each test for
 * CustomView_base first, then CustomView_baseRelative, and forward the call. Any other view gets a
 * fixed default or is left alone.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The widgets of the panels: builds the stored widgets of a panel as views (the one place where
 * each widget type registers). A panel is a RelativeLayout child of the panels container; its
 * children are CustomView_base or CustomView_baseRelative views.
 */
public class ClassPanelWidgets {

    /**
     * Creates the views of the widgets stored in the project database for one panel, sorted by
     * view order. Each widget type registers here with one line that turns its stored components
     * of the panel into views.
     */
    public static ArrayList<View> loadPanelWidgets(Context context, ClassDatabase db, int panelID) {
        // The list grows in the fixed type sequence below, and that sequence decides where widgets
        // with tied view orders land: a digital output and a text widget both at order 3 end up
        // with the digital output first. Adding a widget type means adding one more loop here, and
        // its place in the sequence sets its tie position.
        ArrayList<View> views = new ArrayList<>();
        for (ClassComponentDigitalOutput io : db.getAllDigitalOutputComponents(panelID)) views.add(new CustomView_digital_output(context, io));
        for (ClassComponentButton io : db.getAllButtonComponents(panelID)) views.add(new CustomView_button(context, io));
        for (ClassComponentDigitalInput io : db.getAllDigitalInputComponents(panelID)) views.add(new CustomView_digital_input(context, io));
        for (ClassComponentTalkbackButton io : db.getAllTalkbackButtonComponents(panelID)) views.add(new CustomView_talkbackButton(context, io));
        for (ClassComponentButtonGroup io : db.getAllButtonGroupComponents(panelID)) views.add(new CustomView_buttonGroup(context, io));
        for (ClassComponentRotarySwitch io : db.getAllRotarySwitchComponents(panelID)) views.add(new CustomView_rotarySwitch(context, io));
        for (ClassComponentRGB io : db.getAllRgbComponents(panelID)) views.add(new CustomView_RGB(context, io));
        for (ClassComponentValueDisplay io : db.getAllValueDisplayComponents(panelID)) views.add(new CustomView_valueDisplay(context, io));
        for (ClassComponentAnalogInput io : db.getAllAnalogInputComponents(panelID)) views.add(new CustomView_analogInstrument(context, io));
        for (ClassComponentSlider io : db.getAllSliderComponents(panelID)) views.add(new CustomView_slider(context, io));
        for (ClassComponentCustomRegulator io : db.getAllCustomRegulatorComponents(panelID)) views.add(new CustomView_custom_regulator(context, io));
        for (ClassComponentIndicator io : db.getAllIndicatorComponents(panelID)) views.add(new CustomView_indicator(context, io));
        for (ClassComponentPointer io : db.getAllPointerComponents(panelID)) views.add(new CustomView_pointer(context, io));
        for (ClassComponentValueRecorder io : db.getAllValueRecorderComponents(panelID)) views.add(new CustomView_valueRecorder(context, io));
        for (ClassComponentText io : db.getAllTextComponents(panelID)) views.add(new CustomView_text(context, io));
        for (ClassComponentFrame io : db.getAllFrameComponents(panelID)) views.add(new CustomView_frame(context, io));
        for (ClassComponentImage io : db.getAllImageComponents(panelID)) views.add(new CustomView_image(context, io));
        for (ClassComponentTextVirtual io : db.getAllTextVirtualComponents(panelID)) views.add(new CustomView_textVirtual(context, io));
        for (ClassComponentTextValueDisplay io : db.getAllTextValueDisplayComponents(panelID)) views.add(new CustomView_textValueDisplay(context, io));
        for (ClassComponentWebView io : db.getAllWebViewComponents(panelID)) views.add(new CustomView_webView(context, io));
        for (ClassComponentThingspeakUploader io : db.getAllThingspeakUploaderComponents(panelID)) views.add(new CustomView_thingspeakUploader(context, io));
        for (ClassComponentLogicalGate io : db.getAllLogicalGateComponents(panelID)) views.add(new CustomView_logicalGate(context, io));
        for (ClassComponentMqttUploader io : db.getAllMqttUploaderComponents(panelID)) views.add(new CustomView_ubidotsUploader(context, io));
        for (ClassComponentFunction io : db.getAllFunctionComponents(panelID)) views.add(new CustomView_function(context, io));
        for (ClassComponentIfThen io : db.getAllIfThenComponents(panelID)) views.add(new CustomView_ifThen(context, io));
        for (ClassComponentValuesTable io : db.getAllValueTableComponents(panelID)) views.add(new CustomView_valueTable(context, io));
        for (ClassComponentCalibration io : db.getAllCalibrationComponents(panelID)) views.add(new CustomView_calibration(context, io));
        for (ClassComponentJsonConverter io : db.getAllJsonConverterComponents(panelID)) views.add(new CustomView_jsonConverter(context, io));
        for (ClassComponentTextConverter io : db.getAllTextConverterComponents(panelID)) views.add(new CustomView_textConverter(context, io));
        for (ClassComponentTextScript io : db.getAllTextScriptComponents(panelID)) views.add(new CustomView_textScript(context, io));
        for (ClassComponentAlarmView io : db.getAllAlarmViewComponents(panelID)) views.add(new CustomView_alarm(context, io));
        for (ClassComponentTimerAdvanced io : db.getAllTimerAdvancedComponents(panelID)) views.add(new CustomView_timerAdvanced(context, io));
        for (ClassComponentTimerCounterAdvanced io : db.getAllTimerCounterAdvancedComponents(panelID)) views.add(new CustomView_timerCounterAdvanced(context, io));
        for (ClassComponentProgTimer io : db.getAllProgTimerComponents(panelID)) views.add(new CustomView_progTimer(context, io));
        for (ClassComponentPopUpValueEditor io : db.getAllPopUpValueEditorComponents(panelID)) views.add(new CustomView_PopUpValueEditor(context, io));
        for (ClassComponentDateConverter io : db.getAllDateConverterComponents(panelID)) views.add(new CustomView_dateConverter(context, io));
        for (ClassComponentProgTimerButton io : db.getAllProgTimerButtonComponents(panelID)) views.add(new CustomView_progTimerButton(context, io));
        for (ClassComponentIModbusMultiReader io : db.getAllModbusMultiReaderComponents(panelID)) views.add(new CustomView_modbusMultiReader(context, io));
        for (ClassComponentRecordedValuesViewerFile io : db.getAllRecordedValuesFileViewerComponents(panelID)) views.add(new CustomView_recordedValuesViewerFile(context, io));
        // The multiple-chart records are read twice, with a second argument of 0 and then 1.
        // Records of group 0 become CustomView_multipleCharts and those of group 1 become
        // CustomView_thingspeakChart.
        for (ClassComponentMultipleCharts io : db.getAllMultipleChartComponents(panelID, 0)) views.add(new CustomView_multipleCharts(context, io));
        for (ClassComponentMultipleCharts io : db.getAllMultipleChartComponents(panelID, 1)) views.add(new CustomView_thingspeakChart(context, io));
        // Collections.sort is a stable merge sort, so orders 5, 2, 5 become 2, 5, 5 with the two
        // 5s kept in load order. The list is sorted in place and returned, and an empty panel
        // gives an empty list.
        Collections.sort(views, viewOrderComparator);
        return views;
    }

    /** Sorts widget views by their stored view order; equal orders keep their load order. */
    public static Comparator<View> viewOrderComparator = new Comparator<View>() {
        @Override
        public int compare(View v1, View v2) {
            // Integer.compare keeps the sign right for extreme values where subtraction would not.
            // With v1 at Integer.MIN_VALUE and v2 at 1, the difference overflows to a positive
            // number and would sort the pair the wrong way.
            return Integer.compare(getViewOrder(v1), getViewOrder(v2));
        }
    };

    /**
     * Views outside the two base classes count as order 0. They therefore sort after widgets with
     * negative orders and before widgets with positive ones.
     */
    public static int getViewOrder(View v) {
        if (v instanceof CustomView_base) return ((CustomView_base) v).getViewOrder();
        if (v instanceof CustomView_baseRelative) return ((CustomView_baseRelative) v).getViewOrder();
        return 0;
    }

    /**
     * Any other view reports -1 in place of a widget type, which callers can test for.
     */
    public static int getType(View v) {
        if (v instanceof CustomView_base) return ((CustomView_base) v).getType();
        if (v instanceof CustomView_baseRelative) return ((CustomView_baseRelative) v).getType();
        return -1;
    }

    /**
     * The database is handed to the widget's own setViewOrder. A view of neither base class is
     * ignored: the call does nothing for it and raises no error.
     */
    public static void setViewOrder(View v, int viewOrder, ClassDatabase db) {
        if (v instanceof CustomView_base) ((CustomView_base) v).setViewOrder(viewOrder, db);
        else if (v instanceof CustomView_baseRelative) ((CustomView_baseRelative) v).setViewOrder(viewOrder, db);
    }
}
