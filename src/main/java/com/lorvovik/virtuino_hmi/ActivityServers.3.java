package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityServers extends Activity {
    Context context;
    ClassDatabase controller= new ClassDatabase(this);
    Resources res;
    ListView LV_serversList;

    public interface CallbackInterface {
        public void onSelect(ClassBluetoothPairSelect pairselected);
    }

    /**
     * Opens the ThingSpeak server editor. A serverID of -1 starts a new server with defaults. Any
     * other id is loaded from the database, but on save only ids above 0 are updated; every other
     * id is inserted as a new server.
     */
    public void showThingspeakSettingsDialog(final int serverID){
        ClassServer server=null;
        if(serverID!=-1) server= controller.getOneServer(serverID);
        else{
            server= new ClassServer();
            String name=res.getString(R.string.iot_thingspeak_name);
            server.ipAddress=res.getString(R.string.iot_thingspeak_url);
            server.portNumber=80;
            server.type=4;
            // Suffixes the default name with the current number of entries in the server list, so
            // with 3 servers listed the new one gets the name followed by " 3".
            name=name+" "+LV_serversList.getCount();
            server.name=name;
            // Refresh time is held in milliseconds and shown in seconds, so 5000 appears as 5.
            server.refreshTime=5000;
            server.thingSpeakSettings=new ClassThingspeakServerExtra();
        }
        // Keeps the loaded or default server. Saving builds a fresh object and copies only the ID,
        // status, timeout and disconnect count from this one.
        final ClassServer oldServerSettings=server;

        final Dialog dialog = new Dialog(ActivityServers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thingspeak_settings);
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.ET_deviceName);
        final EditText ET_url=(EditText) dialog.findViewById(R.id.ET_url);

        final EditText ET_channel=(EditText) dialog.findViewById(R.id.ET_channel);
        final EditText ET_key=(EditText) dialog.findViewById(R.id.ET_key);
        final EditText ET_writeKey=(EditText) dialog.findViewById(R.id.ET_writeKey);
        final EditText ET_refresh_time=(EditText) dialog.findViewById(R.id.ET_refresh_time);
        final EditText ET_update_time=(EditText) dialog.findViewById(R.id.ET_update_time);
        final EditText ET_talkbackID=(EditText) dialog.findViewById(R.id.ET_talkbackID);
        final EditText ET_talkBackApiKey=(EditText) dialog.findViewById(R.id.ET_talkBackApiKey);
        RelativeLayout RL_updateInfo = (RelativeLayout) dialog.findViewById(R.id.RL_updateInfo);
        final CheckBox CB_updateInfo=(CheckBox) dialog.findViewById(R.id.CB_updateInfo);
        TextView TV_updateInfo=(TextView) dialog.findViewById(R.id.TV_updateInfo);
        TV_updateInfo.setText(Html.fromHtml(res.getString(R.string.thingspeak_read_info)));

        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        // Any stored value other than 0 shows as checked. Saving writes back exactly 1 or 0.
        if(server.allowUserMakeChanges==0) CB_allowUser.setChecked(false); else CB_allowUser.setChecked(true);

        final ClassSelectorEmulatorPin emulatorPinSelector2 = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        emulatorPinSelector2.clearState =true;

        TV_server.setText(server.name);

        // Delete is hidden for a server that has no stored id yet, and again below whenever edit
        // mode is off.
        if(serverID<1)IV_del.setVisibility(View.GONE);
        if(!ActivityMain.editMode){
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            ET_server_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);
        }
        if(!ActivityMain.editMode) RL_updateInfo.setVisibility(View.GONE);
        final ClassSelectorEmulatorPin emulatorPinSelector = new ClassSelectorEmulatorPin(context, server.serverCheckDisconnectPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState=true;
        CB_updateInfo.setChecked(server.thingSpeakSettings.readAllFiedsState==1);
        ET_refresh_time.setText((server.refreshTime/1000)+"");
        long update_internal= server.thingSpeakSettings.updateInternal;
        // A stored interval of 0 is shown as 15000 ms, which displays as 15.
        if(update_internal==0)update_internal=15000;
        // update_internal is a long, so this is integer division: 15500 ms shows as 15, and the
        // fraction is lost before doubleToString sees it.
        ET_update_time.setText(ActivityMain.doubleToString(update_internal/1000)+"");

        ET_server_name.setText(server.name);
        ET_url.setText(server.ipAddress);
        ET_channel.setText(server.thingSpeakSettings.channelID);
        ET_key.setText(server.thingSpeakSettings.readApiKey);
        ET_writeKey.setText(server.thingSpeakSettings.writeApikey);
        ET_talkbackID.setText(server.thingSpeakSettings.talkbackID);
        ET_talkBackApiKey.setText(server.thingSpeakSettings.talkbackApiKey);

        // START VALUES
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<Class_M_memory_info> startValueList;
        // Only a stored server has saved M memory entries. A new one gets 256 fresh entries built
        // with indexes 0 to 255.
        if(server.ID>0) startValueList= controller.getServer_M_memory(server.ID);
        else{
            startValueList= new ArrayList<Class_M_memory_info>();
            for(int i=0;i<256;i++){   // M memory
                Class_M_memory_info item=new Class_M_memory_info(i);
                startValueList.add(item);
            }
        }
        boolean UserValuesAllow=false;
        if(!ActivityMain.editMode){
            // In user mode, entries the user may not change are dropped. The i-- keeps the index
            // on the element that shifted into the removed slot, so consecutive hidden entries are
            // all removed.
            for(int i=0;i<startValueList.size();i++){
                if(startValueList.get(i).allowUser==0){
                    startValueList.remove(i);
                    i--;
                }
            }
            // This flag can only become true outside edit mode. In edit mode it stays false, so a
            // click always opens the full entry editor instead of the value editors.
            if(startValueList.size()>0) UserValuesAllow=true; else UserValuesAllow=false;
        }

        // The start values tab shows in edit mode, or in user mode when at least one user-editable
        // entry survived the filter.
        if (!ActivityMain.editMode && !UserValuesAllow) TV_tab3.setVisibility(View.GONE); else TV_tab3.setVisibility(View.VISIBLE);
        final ArrayList<Class_M_memory_info> startValueList2=startValueList;
        final ListAdapterStart_M_memory_info startValuesAdapter= new ListAdapterStart_M_memory_info(context,startValueList);
        if(!ActivityMain.editMode)startValuesAdapter.userMode=true;
        LV_list.setAdapter(startValuesAdapter);
        final boolean UserValuesAllow_ref=UserValuesAllow;
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item is taken from the adapter's own list by click position.
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                if(UserValuesAllow_ref){
                    if(item.type==1){
                        ClassSelectorTextEditor textSelector = new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String value) {
                                item.text = value;
                                item.value = 0.000000000165656;
                                // User-mode edits are written to the database at once, independent
                                // of the OK button and of whether the dialog is later cancelled.
                                controller.updateServer_M_memory(item);
                                startValueList2.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else{
                        ClassSelectorValueEditor valueSelector = new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // Numeric entries also keep a text form of the value, so the text
                                // and the number stay in step.
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueList2.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                else{
                    ClassSelector_M_memory_info m_selector= new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info newItem) {
                            // Edit-mode changes stay only in the in-memory list until OK writes
                            // the whole list, either with the server insert or with
                            // updateServer_M_memoryList.
                            startValueList2.set(position, newItem);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });



        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String serverName = ET_url.getText().toString().trim();
                boolean testServerName=true;
                // The address must pass checkURL or match the IP address pattern. Otherwise an
                // info dialog is shown, nothing is saved and the editor stays open.
                if(!PublicVoids.checkURL(serverName) && !serverName.matches(ActivityMain.IPADDRESS_PATTERN)) testServerName=false;

                if (testServerName) {

                    // Seconds from the fields are converted to milliseconds, so 2.5 becomes 2500.
                    // The fallback values passed to the parser are 0 for refresh and 15 for
                    // update.
                    long refreshTime= (long)(1000*PublicVoids.getDoubleFromEditText(ET_refresh_time,0));
                    long updateInternal=(long)(1000*PublicVoids.getDoubleFromEditText(ET_update_time,15));
                    // A zero update interval is saved as 1000 ms. A stored 0 is shown as 15 when
                    // the dialog opens, so the two defaults differ.
                    if(updateInternal==0)updateInternal=1000;

                    int pin=emulatorPinSelector.pin;
                    int serverConnectionPin=emulatorPinSelector2.pin;
                    double serverConnectionValueON=PublicVoids.getDoubleFromEditText(ET_serverONValue,1);
                    double serverConnectionValueOFF=PublicVoids.getDoubleFromEditText(ET_serverOFFValue,2);
                    // Fields not set below keep ClassServer's defaults. MQTT settings are always
                    // cleared for this server type.
                    ClassServer newServerSettings = new ClassServer();
                    newServerSettings.ID=oldServerSettings.ID;
                    newServerSettings.type=4;
                    newServerSettings.name=ET_server_name.getText().toString();
                    newServerSettings.ipAddress=serverName;
                    newServerSettings.portNumber=80;
                    newServerSettings.refreshTime=refreshTime;

                    newServerSettings.status =oldServerSettings.status;
                    newServerSettings.connectionTimeOut =oldServerSettings.connectionTimeOut;
                    newServerSettings.serverCheckDisconnectPin=pin;
                    newServerSettings.serverCheckDisconnectCount=oldServerSettings.serverCheckDisconnectCount;
                    newServerSettings.serverConnectionPin=serverConnectionPin;
                    newServerSettings.serverConnectionValueConnect=serverConnectionValueON;
                    newServerSettings.serverConnectionValueDisconnect=serverConnectionValueOFF;
                    // Stored as 1 or 0 only.
                    if(CB_allowUser.isChecked()) newServerSettings.allowUserMakeChanges=1; else newServerSettings.allowUserMakeChanges=0;


                    newServerSettings.mqttSettings=null;
                    newServerSettings.thingSpeakSettings=new ClassThingspeakServerExtra();
                    newServerSettings.thingSpeakSettings.channelID=ET_channel.getText().toString().trim();
                    newServerSettings.thingSpeakSettings.readApiKey=ET_key.getText().toString().trim();
                    newServerSettings.thingSpeakSettings.writeApikey=ET_writeKey.getText().toString().trim();
                    newServerSettings.thingSpeakSettings.updateInternal=updateInternal;
                    newServerSettings.thingSpeakSettings.talkbackID=ET_talkbackID.getText().toString().trim();
                    newServerSettings.thingSpeakSettings.talkbackApiKey=ET_talkBackApiKey.getText().toString().trim();
                    if(CB_updateInfo.isChecked()) newServerSettings.thingSpeakSettings.readAllFiedsState=1; else newServerSettings.thingSpeakSettings.readAllFiedsState=0;
                    // An existing server is updated. The start value list is written only in edit
                    // mode, because in user mode the list is filtered and its edits were already
                    // saved one by one.
                    if(serverID>0){
                        controller.updateServer(newServerSettings);
                        if(ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList2);
                        // When connectionState is 1, the edited server is also passed to
                        // addServerToEnabledServersList so the running list holds the new
                        // settings.
                        if(ActivityMain.connectionState==1) addServerToEnabledServersList(newServerSettings);
                    }else {
                        controller.insertServer(newServerSettings,startValueList2);
                    }
                    // Connection pin data is reloaded after every save, so ActivityMain sees pin
                    // changes from an insert or an update.
                    ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                    dialog.dismiss();
                    // The list is rebuilt only after the dialog closes.
                    set_items_to_list();
                }else{
                    PublicVoids.showInfoDialog(ActivityServers.this,res.getString(R.string.wifi_alert_no_ip_port));
                }

            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(res.getString(R.string.servers_delete_server_intro)+oldServerSettings.name);


                final CheckBox CB_delete_components=(CheckBox)dialog_yes_no.findViewById(R.id.CB_delete_components);

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The server row is deleted first. The enabled list and components are
                        // then cleared by the same id, so the id must be read from
                        // oldServerSettings and not reloaded.
                        controller.deleteServer(oldServerSettings.ID);
                        int re=0;
                        // re is 1 when the user chose to delete the linked components as well, and
                        // 0 otherwise. It is passed on to clearServerFromComponents.
                        if(CB_delete_components.isChecked())re=1;
                        clearServerFromEnabledserversList(oldServerSettings.ID);
                        ActivityMain.clearServerFromComponents(oldServerSettings.ID,re);
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        set_items_to_list();
                        // Pin data is reloaded after the delete so the removed server's pins are
                        // dropped.
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                    }

                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        // When server changes are not allowed, every field is read-only. INVISIBLE keeps the space
        // of OK and delete in the layout while hiding them.
        if (!ActivityMain.isServerChangesEnabled()) {
            ET_server_name.setEnabled(false);
            ET_url.setEnabled(false);
            ET_channel.setEnabled(false);
            ET_key.setEnabled(false);
            ET_writeKey.setEnabled(false);
            ET_refresh_time.setEnabled(false);
            ET_update_time.setEnabled(false);
            ET_talkbackID.setEnabled(false);
            ET_talkBackApiKey.setEnabled(false);
            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In this dialog, only the back button resets isDialogShown. OK and delete dismiss
                // without touching it.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        // set tabs
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tab 1 uses GONE for the other two tabs, while tabs 2 and 3 use INVISIBLE for the
                // scroll views. This changes how much space the hidden tabs keep.
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.VISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });
    }

}
