/*
 * Lists the widgets placed on a panel in a dialog and reports the one the user taps. The
 * constructor stops on a null or empty panel. Otherwise it rebuilds the static widgetList from the
 * panel's children in child order and gives that list, the callback and the dialog to a
 * ListAdapterWidget. A row tap finds the widget by position in the same list and passes its view
 * to onSelect.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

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
     * Static, like widgetList, so every instance shares it, and opening another selector replaces
     * what an earlier one stored.
     */
    static RelativeLayout panel;

    public ClassSelectorPanelWidgets(final Context context_, RelativeLayout panel_, CallbackInterface callback_) {
        // With nothing to list, no dialog is shown and callBack stays null.
        if (panel_ == null) return;
        if (panel_.getChildCount() == 0) return;
        panel = panel_;
        callBack = callback_;
        refreshWidgetList(panel_);

        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
        final ListView listView = (ListView) dialogSelect.findViewById(R.id.LV_list);
        final ListAdapterWidget listAdapter = new ListAdapterWidget(context_, widgetList);
        listAdapter.callBack=callback_;
        listAdapter.dialog=dialogSelect;
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // The position indexes widgetList directly. This matches the row because the
                // adapter was built over the same list in the same order.
                ClassWidgetInfo widgetInfo = widgetList.get(position);
                if (callBack != null)callBack.onSelect(widgetInfo.widgetView);
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    CallbackInterface callBack=null;

    /**
     * The adapter also receives this callback, and only onSelect is called from this class.
     */
    interface CallbackInterface {
        public void onFront(View view);
        public void onBack(View view);
        public void onFrontOne(View view);
        public void onBackOne(View view);
        public void onSettings(View view);
        public void onSelect(View view);
    }


    /**
     * One list row: ID holds the type code from getType, and order holds the child index within
     * the panel.
     */
    static class ClassWidgetInfo{
       public String name="";
        int ID=0;
        int databaseID=0;
        int order=0;
        View widgetView=null;

        public ClassWidgetInfo() {}
    }
    static ArrayList<ClassWidgetInfo> widgetList = new ArrayList<ClassWidgetInfo>();

    /**
     * Clears the list and then refills it. Each child must be a CustomView_base or a
     * CustomView_baseRelative, because any child that is not the first is cast to the second. A
     * panel with three children gives entries with order 0, 1 and 2, matching getChildAt.
     */
    static void refreshWidgetList(RelativeLayout panel_){
        widgetList.clear();
        for (int i = 0; i < panel_.getChildCount() ; i++) {
            ClassWidgetInfo widgetInfo = new ClassWidgetInfo();
            View cv=panel_.getChildAt(i);
            if (cv instanceof CustomView_base) {
                CustomView_base v = (CustomView_base) cv;
                widgetInfo.ID = v.getType();
                widgetInfo.databaseID = v.getDatabaseID();
            }else {
                CustomView_baseRelative v = (CustomView_baseRelative) cv;
                widgetInfo.ID = v.getType();
                widgetInfo.databaseID = v.getDatabaseID();
            }
            widgetInfo.order=i;
            // The name comes from the type code, so two widgets of the same type show the same
            // name.
            widgetInfo.name = ActivityMain.getWidgetNameByType(widgetInfo.ID);
            widgetInfo.widgetView=cv;
            widgetList.add(widgetInfo);
        }
    }

}
