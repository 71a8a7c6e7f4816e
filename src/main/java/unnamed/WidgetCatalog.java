/*
 * Rebuilds one static list describing every child of a RelativeLayout. For each child it records
 * the widget type, the database id, a display title looked up from the type, and the view itself.
 * Each child must be an HmiWidget or a ButtonWidgetView, the only two types whose getType and
 * getDatabaseID are read. Because widgets is static and cleared on each call, it reflects the last
 * layout passed in, and entry i describes the child at index i. Titles come from
 * ActivityMain.resources, which must be set before collectWidgets runs.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

import java.util.ArrayList;

public final class WidgetCatalog
{
    public static RelativeLayout layout;
    /**
     * Shared by all callers, and each collectWidgets call replaces its contents in full, so a
     * reader sees only the entries from the latest call.
     */
    public static  final ArrayList<WidgetEntry> widgets = new ArrayList<>();

    public  HostActivity host;

    public static void collectWidgets(RelativeLayout layout) {
        // Clearing first keeps entries from an earlier layout from mixing with this one.
        widgets.clear();
        View v;

        // Children are visited in index order, so the list keeps the layout's child order; an
        // empty layout leaves the list empty.
        for (int i = 0; i < layout.getChildCount(); i++) {
            WidgetEntry bi = new WidgetEntry();
            v = layout.getChildAt(i);

            // Any child that is not an HmiWidget is cast to ButtonWidgetView. A child of any third
            // kind raises ClassCastException and stops the scan with the list only partly filled.
            if (v instanceof HmiWidget) {
                HmiWidget btnv = (HmiWidget) v;
                bi.type = btnv.getType();
                bi.databaseId = btnv.getDatabaseID();
            } else {
                ButtonWidgetView btnv = (ButtonWidgetView) v;
                bi.type = btnv.getType();
                bi.databaseId = btnv.getDatabaseID();
            }
            // Map the widget type code to its display title
            switch (bi.type) {
                // Titles match by exact code. Codes 1000 to 7000 in steps of 1000 take the
                // io_type_description strings, so type 3000 gets io_type_description_300 and type
                // 3500 gets the default title.
                case 1000:
                    bi.label = ActivityMain.resources.getString(R.string.io_type_description_1);
                    break;
                case 2000:
                    bi.label = ActivityMain.resources.getString(R.string.io_type_description_200);
                    break;
                case 3000:
                    bi.label = ActivityMain.resources.getString(R.string.io_type_description_300);
                    break;
                case 4000:
                    bi.label = ActivityMain.resources.getString(R.string.io_type_description_301);
                    break;
                case 5000:
                    bi.label = ActivityMain.resources.getString(R.string.io_type_description_300_pro);
                    break;
                case 6000:
                    bi.label = ActivityMain.resources.getString(R.string.io_type_description_301_pro);
                    break;
                case 7000:
                    bi.label = ActivityMain.resources.getString(R.string.io_type_description_500);
                    break;
                // 9001 is the only code here that is not a multiple of 1000, so 9000 falls to the
                // default title.
                case 9001:
                    bi.label = ActivityMain.resources.getString(R.string.rotary_switch);
                    break;
                // Codes 10000 to 21000 cover the timer, frame, image, text window, buttons
                // creator, indicator, pointer, talkback, slider and regulator titles. The steps
                // 13000 and 18000 have no case and get the default title.
                case 10000:
                    bi.label = ActivityMain.resources.getString(R.string.prog_timer_title);
                    break;
                case 11000:
                    bi.label = ActivityMain.resources.getString(R.string.frame_dialog_title);
                    break;
                case 12000:
                    bi.label = ActivityMain.resources.getString(R.string.image_dialog_title);
                    break;
                case 14000:
                    bi.label = ActivityMain.resources.getString(R.string.text_virtual_window_title);
                    break;
                case 15000:
                    bi.label = ActivityMain.resources.getString(R.string.buttons_creator);
                    break;
                case 16000:
                    bi.label = ActivityMain.resources.getString(R.string.indicator_window_title);
                    break;
                case 17000:
                    bi.label = ActivityMain.resources.getString(R.string.pointer_window_title);
                    break;
                case 19000:
                    bi.label = ActivityMain.resources.getString(R.string.terminal_talkback);
                    break;
                case 20000:
                    bi.label = ActivityMain.resources.getString(R.string.slider_slider_creator);
                    break;
                case 21000:
                    bi.label = ActivityMain.resources.getString(R.string.custom_regulator_widget_title);
                    break;
                // 24000 to 29000 cover the advanced timers, logical gate, function and value
                // table; 22000, 23000 and 26000 have no case.
                case 24000:
                    bi.label = ActivityMain.resources.getString(R.string.timer_advanced_window_title);
                    break;
                case 25000:
                    bi.label = ActivityMain.resources.getString(R.string.timer_counter_advanced_window_title);
                    break;
                case 27000:
                    bi.label = ActivityMain.resources.getString(R.string.logical_gate);
                    break;
                case 28000:
                    bi.label = ActivityMain.resources.getString(R.string.function);
                    break;
                case 29000:
                    bi.label = ActivityMain.resources.getString(R.string.value_table);
                    break;
                case 31000:
                    bi.label = ActivityMain.resources.getString(R.string.recorded_values_file_viewer);
                    break;
                // 32000 and 32001 are separate codes: 32000 takes multiple_chart and 32001 takes
                // chart_thingspeak, while 32002 would get the default title.
                case 32000:
                    bi.label = ActivityMain.resources.getString(R.string.multiple_chart);
                    break;
                case 32001:
                    bi.label = ActivityMain.resources.getString(R.string.chart_thingspeak);
                    break;
                case 33000:
                    bi.label = ActivityMain.resources.getString(R.string.thingspeal_uploader);
                    break;
                // 37000 to 50000 have a case at every step of 1000, and nothing between 33000 and
                // 37000 matches.
                case 37000:
                    bi.label = ActivityMain.resources.getString(R.string.io_type_description_400);
                    break;
                case 38000:
                    bi.label = ActivityMain.resources.getString(R.string.button_group);
                    break;
                case 39000:
                    bi.label = ActivityMain.resources.getString(R.string.public_alarm);
                    break;
                case 40000:
                    bi.label = ActivityMain.resources.getString(R.string.public_calibration);
                    break;
                case 41000:
                    bi.label = ActivityMain.resources.getString(R.string.value_recorder);
                    break;
                case 42000:
                    bi.label = ActivityMain.resources.getString(R.string.text_value_display);
                    break;
                case 43000:
                    bi.label = ActivityMain.resources.getString(R.string.web_view_title);
                    break;
                case 44000:
                    bi.label = ActivityMain.resources.getString(R.string.if_then);
                    break;
                case 45000:
                    bi.label = ActivityMain.resources.getString(R.string.text_script);
                    break;
                case 46000:
                    bi.label = ActivityMain.resources.getString(R.string.time_converter);
                    break;
                case 47000:
                    bi.label = ActivityMain.resources.getString(R.string.json_converter);
                    break;
                case 48000:
                    bi.label = ActivityMain.resources.getString(R.string.text_converter);
                    break;
                case 49000:
                    bi.label = ActivityMain.resources.getString(R.string.rgb);
                    break;
                case 50000:
                    bi.label = ActivityMain.resources.getString(R.string.prog_timer_button);
                    break;
                // 60000 and 70000 are the last round codes. Above them only the six-digit 700001
                // and 700002 match, so 70001 and 70002 get the default title.
                case 60000:
                    bi.label = ActivityMain.resources.getString(R.string.modbus_multi_reader);
                    break;
                case 70000:
                    bi.label = ActivityMain.resources.getString(R.string.popup_value_editor);
                    break;
                case 700001:
                    bi.label = ActivityMain.resources.getString(R.string.popup_text_editor);
                    break;
                case 700002:
                    bi.label = ActivityMain.resources.getString(R.string.popup_date_editor);
                    break;
                // Any other code, including the WidgetEntry default of 0, keeps the literal
                // fallback title. The entry is still added, so unknown widgets stay in the list.
                default: {
                    String tag = ActivityMain.TAG;
                    bi.label = "Unkown widget";
                    break;
                }
            }
            // Storing the view lets a caller go from a list entry back to the live child.
            bi.view = v;
            widgets.add(bi);
        }
    }

    /**
     * One row of the catalog. Every field starts at an empty or zero default, and collectWidgets
     * overwrites all four for each child.
     */
    public static final class WidgetEntry {
        public String label = "";
        public int type = 0;
        public int databaseId = 0;
        public View view = null;
    }
}
