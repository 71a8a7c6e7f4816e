/*
 * Feeds a ListView with one row per widget entry, showing its name, an "ID-databaseID" label and a
 * settings icon, with the name tinted dark blue when its position equals
 * ActivityMain.selectedView. Tapping the icon opens a title-less dialog listing five actions:
 * settings, move to front, move to back, one step forward and one step back. Each action hands the
 * entry's widgetView to callBack. The four ordering actions then rebuild the list from
 * ClassSelectorPanelWidgets.panel and redraw the rows, so positions can change after any reorder.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Επίπεδα
 */
class ListAdapterWidget extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<ClassSelectorPanelWidgets.ClassWidgetInfo> listData;
    Context adapterContext;
    /**
     * Starts as null, and every menu action checks it before calling, so with no callback set the
     * dialog still closes and the ordering actions still refresh the list.
     */
    ClassSelectorPanelWidgets.CallbackInterface callBack=null;
    Dialog dialog=null;

    public ListAdapterWidget(Context adapterContext, ArrayList<ClassSelectorPanelWidgets.ClassWidgetInfo> listData) {
        this.listData = listData;
        this.adapterContext=adapterContext;
        layoutInflater = LayoutInflater.from(adapterContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it shifts whenever the list is rebuilt or reordered.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null entry skips the text and colour updates below, but the row still gets its
        // settings-icon listener.
        final ClassSelectorPanelWidgets.ClassWidgetInfo currentItem = listData.get(position);

        // On first use the row layout is inflated and its child views are cached in a ViewHolder
        // stored as the tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_widget, null);


            holder.TV_id = (TextView)convertView.findViewById(R.id.TV_id);
            holder.TV_name = (TextView)convertView.findViewById(R.id.TV_name);
            holder.IV_settings = (ImageView)convertView.findViewById(R.id.IV_settings);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (currentItem!=null) {
            holder.TV_name.setText(currentItem.name);
            // Joins the two identifiers with a dash; for example ID 3 and databaseID 12 display as
            // "3-12".
            holder.TV_id.setText( currentItem.ID+ "-"+currentItem.databaseID);

            // Both branches set a colour, so a recycled row never keeps the highlight from the row
            // it showed before.
            if (ActivityMain.selectedView==position)                holder.TV_name.setTextColor(  Color.parseColor("#08088A"));
            else                                                    holder.TV_name.setTextColor(  Color.parseColor("#585858"));
        }


        // The listeners are attached again on every bind because a recycled view may have shown
        // another position; the click closure captures the current one.
        holder.IV_settings.setOnTouchListener(PublicVoids.imageViewTouchListener);
        holder.IV_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showMenu(position);
            }
        });


        return convertView;
    }

    /**
     * Shows the options menu (settings, ordering) for the widget at the given position
     */
    private void showMenu(final int pos)
    {
        // This local dialog, not the field of the same name, is the one the item handler below
        // dismisses.
        final Dialog dialog = new Dialog(adapterContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        Resources res = adapterContext.getResources();

        // Each item's third argument is the id matched by the switch below, from 0 for settings to
        // 4 for one step back.
        ArrayList<ClassIconTextListItem> listItems = new ArrayList<ClassIconTextListItem>();
        listItems.add(new ClassIconTextListItem(res.getString(R.string.action_settings),R.drawable.icon_settings, 0));
        listItems.add(new ClassIconTextListItem(res.getString(R.string.public_widget_move_to_front),R.drawable.front, 1));
        listItems.add(new ClassIconTextListItem(res.getString(R.string.public_widget_move_to_back),R.drawable.back, 2));
        listItems.add(new ClassIconTextListItem(res.getString(R.string.front_one),R.drawable.front_one, 3));
        listItems.add(new ClassIconTextListItem(res.getString(R.string.back_one),R.drawable.back_one, 4));

        ListAdapterIconText adapter = new ListAdapterIconText(adapterContext, listItems);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ClassIconTextListItem selectedItem=(ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                // The widget is looked up by the position captured when the menu was opened, not
                // by the position of the tapped menu item.
                ClassSelectorPanelWidgets.ClassWidgetInfo item=listData.get(pos);

                switch (selectedItem.id) {

                    case 0:
                        // Settings only forwards the widget view and closes the dialog; unlike the
                        // ordering cases it does not rebuild the list.
                        if (callBack!=null) callBack.onSettings(item.widgetView);
                        if (dialog!=null)   dialog.dismiss();
                        break;

                    case 1:
                        if (callBack!=null) callBack.onFront(item.widgetView);
                        if (dialog!=null)   dialog.dismiss();
                        // After a reorder the list is rebuilt from the panel and the rows are
                        // redrawn; when no panel is set, both steps are skipped.
                        if (ClassSelectorPanelWidgets.panel!=null) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;

                    case 2:
                        if (callBack!=null) callBack.onBack(item.widgetView);
                        if (dialog!=null)   dialog.dismiss();
                        if (ClassSelectorPanelWidgets.panel!=null) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;

                    case 3:
                        if (callBack!=null) callBack.onFrontOne(item.widgetView);
                        if (dialog!=null)   dialog.dismiss();
                        if (ClassSelectorPanelWidgets.panel!=null) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;

                    case 4:
                        if (callBack!=null) callBack.onBackOne(item.widgetView);
                        if (dialog!=null)   dialog.dismiss();
                        if (ClassSelectorPanelWidgets.panel!=null) {
                            ClassSelectorPanelWidgets.refreshWidgetList(ClassSelectorPanelWidgets.panel);
                            notifyDataSetChanged();
                        }
                        break;
                }

            }
        });


        dialog.show();



    }




    //------------------ HOLDERS
    class  ViewHolder{
        TextView TV_name;
        TextView TV_id;
        ImageView IV_settings;
    }

}
