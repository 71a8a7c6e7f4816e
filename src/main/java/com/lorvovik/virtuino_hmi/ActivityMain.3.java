package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import core.AlarmSettings;
import core.AppState;
import core.Command;
import core.CommunicationSettings;
import core.ControlWidget;
import core.DataStore;
import core.DbAdapter;
import core.IntRange;
import core.LicenceDatabase;
import core.MemoryValue;
import core.PageItem;
import core.PanelWidget2;
import core.RecorderWidget;
import core.RemoteClient;
import core.TabScroller;

public class ActivityMain extends Activity implements SensorEventListener {

    public static DataStore dataStore;
    @SuppressLint("SimpleDateFormat")
    public static ArrayList<BluetoothConnection> activeDevices;
    public static ArrayList<RemoteClient> clients;
    public static boolean receiverRegistered;

    public boolean flagC = true;

        clients = new ArrayList<>();
        new Defaults();
        receiverRegistered = true;


            if (alarmTimeouts.command != -1) {
                Command cc =new Command(alarmTimeouts.device, alarmTimeouts.command, alarmTimeouts.channel,pageID,0,0,0);
                cc.status= 1;
                alarmTimeouts.lastValue=pageID;
                ActivityMain.writeValueToMemory(cc);
            CallbackContainer tabs = mainScreen;
            for (int i = 0; i < tabs.tabLayout.getChildCount(); i++) {
                CallbackContainer.TabButton tb = (CallbackContainer.TabButton) tabs.tabLayout.getChildAt(i);
                if (tb.tabId == selectedPanelID) {
                    tb.setTextColor(Color.parseColor("#FFFFFF"));
                    Log.e("debug", "===================childIndex=" + i);
                    HorizontalScrollView tabScroll = tabs.scrollView;
                    new Handler().post(new TabScroller(tb, tabScroll));
                    tabs.selectedTab = i;
                } else {
                    tb.setTextColor(Color.parseColor("#848484"));
                }
            }


        mainScreen.tabLayout.removeAllViews();
            CallbackContainer tabs = mainScreen;
            CallbackContainer.TabButton button = tabs.new TabButton(tabs.context);
            button.setText(item.title);
            button.tabId = item.id;
            // A fresh id for each tab is needed so the next tab can be placed RIGHT_OF it.
            button.setId(++tabs.lastTabId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (tabs.tabLayout.getChildCount() > 0) {
                ViewGroup tabLayout = tabs.tabLayout;
                params.addRule(RelativeLayout.RIGHT_OF, tabLayout.getChildAt(tabLayout.getChildCount() - 1).getId());
            }
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.parseColor("#848484"));
            button.setClickable(true);
            tabs.tabLayout.addView(button);
            tabs.updateTabs();
            for (int i = 0; i < mainScreen.tabLayout.getChildCount(); i++) {
                CallbackContainer.TabButton tb=(CallbackContainer.TabButton)mainScreen.tabLayout.getChildAt(i);
                if(tb.tabId==selectedIndex){
                    mainScreen.select(i);
                    break;
                }
            }



    public static void refreshCurrentPage() {
        RelativeLayout rl=(RelativeLayout)panelContainer.getChildAt(currentPanelIndex);
        for (int i=0; i<rl.getChildCount(); i++) {
            View ic=rl.getChildAt(i);

            if(ic instanceof PanelWidget2){
                PanelWidget2 pw = (PanelWidget2)ic ;
                pw.bind(i,database);
            }else {
                ControlWidget pw = (ControlWidget)ic;
                pw.bind(i,database);
            }
        }
    }

    /**
     * Hidden widgets become INVISIBLE only outside edit mode, so they keep their place in the
     * layout. In edit mode every widget is shown.
     */
    public static void refreshVisibility() {
        for (int i=0; i<panelContainer.getChildCount(); i++) {
            RelativeLayout panel=(RelativeLayout)panelContainer.getChildAt(i);
            int childCount=panel.getChildCount();
            for (int j=0; j<childCount; j++) {

                    if(panel.getChildAt(j) instanceof PanelWidget2){
                    PanelWidget2 w = (PanelWidget2)panel.getChildAt(j);
                    if(w.hidden & !editMode )w.setVisibility(View.INVISIBLE);
                    else w.setVisibility(View.VISIBLE);
                    w.invalidate();
                }else {
                ControlWidget w = (ControlWidget) panel.getChildAt(j);
                if(w.hidden& !editMode )w.setVisibility(View.INVISIBLE);
                else w.setVisibility(View.VISIBLE);
                w.invalidate();
                // A ControlWidget's overlay is redrawn too, so it stays in step with the widget.
                w.overlay.invalidate();
            }

            }}}

    // serverId -1 returns the recorders of all servers
    public static ArrayList<RecorderWidget> getRecorderWidgets(int serverId) {
        ArrayList<RecorderWidget> list = new ArrayList<>();
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout rl = (RelativeLayout) panelContainer.getChildAt(i);
            for (int j = 0; j < rl.getChildCount(); j++) {
                View v = rl.getChildAt(j);
                if (v instanceof PanelWidget2) {
                    PanelWidget2 w = (PanelWidget2) v;
                    if (w.getType() == 41000) {
                        RecorderWidget recorder = (RecorderWidget) w;
                        if (serverId == -1 || recorder.getRecorderServerID() == serverId) {
                            list.add(recorder);
                        }
                    }
                }
            }
        }
        return list;
    }



    /**
     * Calls update on every widget on every page, not only the visible one.
     */
    public static void updateAllWidgets() {
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout rl = (RelativeLayout) panelContainer.getChildAt(i);
            for (int j = 0; j < rl.getChildCount(); j++) {
                View v = rl.getChildAt(j);
                if (v instanceof PanelWidget2) {
                    ((PanelWidget2) v).update();
                }
                if (v instanceof ControlWidget) {
                    ((ControlWidget) v).update();
                }
            }
        }
    }
}
