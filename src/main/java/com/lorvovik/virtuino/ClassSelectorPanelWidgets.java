/*
 * Lists the widgets of a panel in a dialog so that one can be picked. The constructor snapshots
 * every child of the panel into the static widgetList, then shows it through ListAdapterWidget,
 * which is also handed the callback and the dialog. Tapping a row passes that widget's view to
 * onSelect. A null or empty panel opens nothing.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ClassSelectorPanelWidgets {
    /**
     * Both are static, so each constructor call or refresh overwrites them for every user of the
     * class.
     */
    static ArrayList<ClassWidgetInfo> widgetList = new ArrayList<ClassWidgetInfo>();
    static RelativeLayout panel;

    CallbackInterface callBack = null;

    public ClassSelectorPanelWidgets(final Context context, RelativeLayout widgets_panel, CallbackInterface callBack_) {
        if (widgets_panel == null) return;
        if (widgets_panel.getChildCount() == 0) return;
        // Kept after the dialog closes; it is not cleared on dismiss.
        panel = widgets_panel;
        callBack = callBack_;
        refreshWidgetList(widgets_panel);
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
        ListView lv = (ListView) dialogSelect.findViewById(R.id.LV_list);

        ListAdapterWidget listAdapterWidget = new ListAdapterWidget(context, widgetList);
        listAdapterWidget.callBack = callBack;
        listAdapterWidget.dialog = dialogSelect;
        lv.setAdapter(listAdapterWidget);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                ClassWidgetInfo wi = widgetList.get(position);
                if (callBack != null) callBack.onSelect(wi.widgetView);
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    /**
     * Rebuilds the list from scratch; order records each child's index, which is also the panel's
     * default drawing order, with later children drawn on top.
     */
    static void refreshWidgetList(RelativeLayout panel) {
        widgetList.clear();
        for (int i = 0; i < panel.getChildCount(); i++) {
            ClassWidgetInfo wi = new ClassWidgetInfo();
            // Every child must be a CustomView_base, or this cast throws.
            CustomView_base wv = (CustomView_base) panel.getChildAt(i);
            wi.ID = wv.getType();
            wi.databaseID = wv.getDatabaseID();
            wi.order = i;
            wi.name = ActivityMain.getWidgetNameByType(wi.ID);
            wi.widgetView = wv;
            widgetList.add(wi);
        }
    }

    static class ClassWidgetInfo {
        public String name = "";
        int ID = 0;
        int databaseID = 0;
        int order = 0;
        CustomView_base widgetView = null;
    }

    /**
     * Only onSelect is invoked in this code; the adapter is also given this callback.
     */
    interface CallbackInterface {
        public void onSelect(CustomView_base selectedWidget);

        public void onBack(CustomView_base selectedWidget);

        public void onFront(CustomView_base selectedWidget);

        public void onBackOne(CustomView_base selectedWidget);

        public void onFrontOne(CustomView_base selectedWidget);

        public void onSettings(CustomView_base selectedWidget);
    }
}
