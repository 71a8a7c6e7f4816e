/*
 * Handles a pick in a chart widget's options menu, where the chosen entry's id selects one action
 * on the owning ChartWidget. Most actions build a second dialog from a list layout, give it a
 * dedicated click listener that carries the chart and the new dialog, show it, and then dismiss
 * the menu dialog. Other entries save the chart selection, fill sample data, show a message, or
 * open the value viewer activity for a series file. The items list given at construction feeds
 * only the chart list dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityValueViewer;

import java.io.File;
import java.util.ArrayList;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Chart whose settings, series, resources and database the actions read or change.
     */
    public final ChartWidget owner;
    public final ListView listView;
    /**
     * The menu dialog itself, dismissed by every entry except the default case.
     */
    public final Dialog dialog;
    /**
     * Entries shown by the chart list dialog of entry 9; nothing else here reads them.
     */
    public final ArrayList items;

    public MenuItemClickListener(ChartWidget owner, ListView listView, Dialog dialog, ArrayList items) {
        this.owner = owner;
        this.listView = listView;
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final ChartWidget item = owner;
        final Resources resources = item.resources;
        final Context context = item.context;

        // The switch reads the MenuListItem id, not the list position, so menu entries can be
        // reordered or left out without changing what each one does.
        switch (((MenuListItem) listView.getItemAtPosition(position)).id) {
            // Saves the current chart type index only when it is above 0, so index 0 is never
            // written and selectionChanged is left as it was; the chart redraws either way.
            case 0: {
                int index = item.chartTypeIndex;
                if (index > 0) {
                    item.database.saveChartSelection(item.chartData.id, index);
                    item.selectionChanged = true;
                }
                item.invalidate();
                dialog.dismiss();
                return;
            }
            case 1: {
                // Eight fixed time ranges from the last 5 minutes to the last year; the position
                // passed to DialogItemClickListener follows this order.
                Dialog dialog2 = ViewUtils.createDialog(context, 1, R.layout.dialog_list_only);
                ListView lv_list = (ListView)dialog2.findViewById(R.id.LV_list);
                ArrayList<String> list = new ArrayList<>();
                list.add(item.getResources().getString(R.string.fileViewer_last_5_min));
                list.add(item.getResources().getString(R.string.fileViewer_last_15_min));
                list.add(item.getResources().getString(R.string.fileViewer_last_30_min));
                list.add(item.getResources().getString(R.string.fileViewer_last_hour));
                list.add(item.getResources().getString(R.string.fileViewer_last_day));
                list.add(item.getResources().getString(R.string.fileViewer_last_week));
                list.add(item.getResources().getString(R.string.fileViewer_last_month));
                list.add(item.getResources().getString(R.string.fileViewer_last_year));

                StringListAdapter adapter = new StringListAdapter(context, list);
                lv_list.setAdapter(adapter);
                lv_list.setOnItemClickListener(new DialogItemClickListener(item, dialog2));
                // The follow-up dialog is shown before the menu is dismissed, so the menu closes
                // only once its replacement is visible.
                dialog2.show();
                dialog.dismiss();
                return;
            }
            case 2:
                Dialog dialog1 = ViewUtils.createDialog(context, 1, R.layout.dialog_list_only);
                ListView lvList = (ListView)dialog1.findViewById(R.id.LV_list);
                ArrayList<String> list = new ArrayList<>();

                // Chart type names come from the chart_types string array, so the array order
                // decides which type each position means for ChartTypeClickListener.
                String[] chartTypes = resources.getStringArray(R.array.chart_types);
                for(int i=0;i<chartTypes.length;i++)
                    list.add(chartTypes[i]);

                StringListAdapter listAdapter = new StringListAdapter(context, list);
                lvList.setAdapter(listAdapter);
                lvList.setOnItemClickListener(new ChartTypeClickListener(item, dialog1));
                dialog1.show();
                dialog.dismiss();
                return;
            case 3:
                Dialog dialog0 = ViewUtils.createDialog(context, 1, R.layout.dialog_list_only);
                ListView lv2 = (ListView)dialog0.findViewById(R.id.LV_list);
                ArrayList<String> zoomList = new ArrayList<>();
                // Nine zoom choices, added in order, so their list positions run 0 to 8 for
                // ZoomItemClickListener.
                zoomList.add(item.getResources().getString(R.string.chart_zoom_menu_0));
                zoomList.add(item.getResources().getString(R.string.chart_zoom_menu_1));
                zoomList.add(item.getResources().getString(R.string.chart_zoom_menu_2));
                zoomList.add(item.getResources().getString(R.string.chart_zoom_menu_3));
                zoomList.add(item.getResources().getString(R.string.chart_zoom_menu_4));
                zoomList.add(item.getResources().getString(R.string.chart_zoom_menu_5));
                zoomList.add(item.getResources().getString(R.string.chart_zoom_menu_6));
                zoomList.add(item.getResources().getString(R.string.chart_zoom_menu_7));
                zoomList.add(item.getResources().getString(R.string.chart_zoom_menu_8));

                StringListAdapter zoomAdapter = new StringListAdapter(context, zoomList);
                lv2.setAdapter(zoomAdapter);
                lv2.setOnItemClickListener(new ZoomItemClickListener(item, dialog0));
                dialog0.show();
                dialog.dismiss();
                return;
            case 4:
                Dialog dialog2 = ViewUtils.createDialog(context, 1, R.layout.dialog_list_only);
                ListView lv3 = (ListView)dialog2.findViewById(R.id.LV_list);
                ArrayList<String> posList = new ArrayList<>();
                // Two choices, one labelled by buttons_images_dialog_tab1 and one by public_auto,
                // handled by ItemSelectListener.
                posList.add(resources.getString(R.string.buttons_images_dialog_tab1));
                posList.add(resources.getString(R.string.public_auto));

                StringListAdapter posAdapter = new StringListAdapter(context, posList);
                lv3.setAdapter(posAdapter);
                lv3.setOnItemClickListener(new ItemSelectListener(item, dialog2));
                dialog2.show();
                dialog.dismiss();
                return;
            case 5:
                // All three series are listed whether or not they have a scale, so rows 0 to 2
                // match series1 to series3.
                ArrayList<InputConfig> builtItemList2 = new ArrayList<>();
                builtItemList2.add(item.series1);
                builtItemList2.add(item.series2);
                builtItemList2.add(item.series3);

                String builtTitle = resources.getString(R.string.multiple_select_chart_pos);
                // The adapter gets a MenuCallbackRef so its rows can call back into this listener.
                MenuCallbackRef builtCallback = new MenuCallbackRef(this);
                // A fresh SelectionState for each opening is shared only with this dialog's click
                // listener.
                SelectionState builtDialog = new SelectionState();
                Dialog dialog3 = ViewUtils.createDialog(context, 1, R.layout.dialog_string_list_selector);
                ((TextView)dialog3.findViewById(R.id.TV_title)).setText(builtTitle);
                ListView listView1 = (ListView)dialog3.findViewById(R.id.LV_list);
                ChartRowAdapter adapter2 = new ChartRowAdapter();
                adapter2.items = builtItemList2;
                adapter2.inflater = LayoutInflater.from(context);
                adapter2.resources = context.getResources();
                adapter2.listener = builtCallback;
                listView1.setAdapter(adapter2);
                listView1.setOnItemClickListener(new ListItemClickListener(builtDialog, dialog3, listView1));
                ImageView backButton = (ImageView)dialog3.findViewById(R.id.IV_back);
                // The back icon uses the shared touch listener and closes only this selector
                // dialog.
                backButton.setOnTouchListener(AppUtils.touchListener);
                backButton.setOnClickListener(new ChartSeriesBackListener(dialog3));
                dialog3.show();
                dialog.dismiss();
                return;
            case 6:
                // Only shows a message and closes the menu.
                AppUtils.showMessage(context, resources.getString(R.string.chart_no_server_enabled));
                dialog.dismiss();
                return;
            case 7:
                // Closes the menu first, then calls fillSampleData with 500, 200 and 100 on the
                // scales of series 1, 2 and 3. A series without a scale is skipped, but each
                // series object itself is dereferenced and must exist.
                dialog.dismiss();
                StatDatabase scale1_1 = item.series1.scale;
                if (scale1_1 != null)
                    scale1_1.fillSampleData(500);
                StatDatabase scale2_1 = item.series2.scale;
                if (scale2_1 != null)
                    scale2_1.fillSampleData(200);
                StatDatabase scale3_1 = item.series3.scale;
                if (scale3_1 != null)
                    scale3_1.fillSampleData(100);
                return;
            case 8:
                dialog.dismiss();
                // Only series with a scale are candidates. Two or three candidates open a chooser,
                // one opens its file directly, and none leaves an empty path whose parent is null,
                // so nothing happens.
                ArrayList catalogItems = new ArrayList();
                StatDatabase scale1 = item.series1.scale;
                if(scale1 !=null) catalogItems.add(item.series1);
                StatDatabase scale2 = item.series2.scale;
                if(scale2 !=null) catalogItems.add(item.series2);
                StatDatabase scale3 = item.series3.scale;
                if(scale3 !=null) catalogItems.add(item.series3);
                if(catalogItems.size()>1){
                    String catalogTitle = resources.getString(R.string.multiple_select_char);
                    // An empty anonymous object is stored in the holder passed to
                    // FileItemClickListener2.
                    Object catalogConfig = new Object() {};
                    ConfigHolder2 catalogHolder = new ConfigHolder2();
                    catalogHolder.config = catalogConfig;

                    Dialog dialog4 = ViewUtils.createDialog(context, 1, R.layout.dialog_string_list_selector);
                    ((TextView)dialog4.findViewById(R.id.TV_title)).setText(catalogTitle);
                    ListView listView2 = (ListView)dialog4.findViewById(R.id.LV_list);
                    SeriesRowAdapter catalogAdapter = new SeriesRowAdapter();
                    catalogAdapter.items = catalogItems;
                    catalogAdapter.inflater = LayoutInflater.from(context);
                    catalogAdapter.resources = context.getResources();
                    listView2.setAdapter(catalogAdapter);
                    listView2.setOnItemClickListener(new FileItemClickListener2(catalogHolder, dialog4));
                    dialog4.show();
                    return;
                }
                String catalogItemName = "";
                // The single series' label is taken as a file path.
                if(catalogItems.size()==1) catalogItemName = ((InputConfig) catalogItems.get(0)).label;
                File file = new File(catalogItemName);
                // Any exception, such as a failed activity start, is swallowed, and the menu stays
                // closed.
                try {
                    String folderPath = file.getParent();
                    if(folderPath != null){
                        // Splits the path for the viewer, so "/data/log/a.csv" gives FOLDER
                        // "/data/log/" and FILENAME "a.csv"; a root parent "/" already ends with
                        // the slash and is not doubled.
                        if(!folderPath.endsWith("/"))
                            folderPath = folderPath+"/";

                        String fileName = file.getName();
                        Intent intent = new Intent(context, ActivityValueViewer.class);
                        intent.putExtra("FOLDER", folderPath);
                        intent.putExtra("FILENAME", fileName);
                        context.startActivity(intent);
                    }
                }catch (Exception e){}

                return;
            case 9:
                dialog.dismiss();
                String fileTitle = resources.getString(R.string.multiple_select_char);
                // In the chart list dialog, row clicks go to a no-op listener, so row actions come
                // through the adapter's MenuSelectionRef back-reference; the back icon closes the
                // dialog.
                MenuSelectionRef fileDialog = new MenuSelectionRef(this);
                Dialog dialog5 = ViewUtils.createDialog(context, 1, R.layout.dialog_list_tile_back);
                ((TextView)dialog5.findViewById(R.id.TV_title)).setText(fileTitle);
                ImageView backButton2 = (ImageView)dialog5.findViewById(R.id.IV_back);
                ListView listView3 = (ListView)dialog5.findViewById(R.id.LV_list);
                ChartListAdapter fileAdapter = new ChartListAdapter();
                fileAdapter.items = items;
                fileAdapter.inflater = LayoutInflater.from(context);
                fileAdapter.resources = context.getResources();
                fileAdapter.listener = fileDialog;
                listView3.setAdapter(fileAdapter);
                listView3.setOnItemClickListener(new NoOpItemClickListener());
                backButton2.setOnClickListener(new DismissDialogListener(dialog5));
                dialog5.show();
                return;
            // Unknown ids do nothing and leave the menu open.
            default:
                return;
        }
    }
}
