package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityServers extends Activity {

    Resources res;
    ListView LV_serversList;
    Context context;
    ClassDatabase controller = new ClassDatabase(ActivityServers.this);
    TextView TV_ConnectionStatus;

    public interface  CallbackInterface{
         void onSelect(ClassBluetoothPairSelect obj);
    }




    //*** Shows the Modbus server settings dialog (new server when serverIndex is -1)
public void showModbusSettingsDialog(final int serverIndex) {

    /*INIT*/
    ClassServer oneServer;
    // -1 means a new server with default settings; any other index is looked up through the
    // controller.
    if (serverIndex != -1) {
        oneServer = controller.getOneServer( serverIndex);
    } else {
        oneServer = new ClassServer();
        oneServer.type = 10;
        // The default name is the string resource plus the current row count, e.g. three listed
        // servers give the number 3. Nothing checks it is unique.
        oneServer.name = res.getString(R.string.modbus) + " " + LV_serversList.getCount();
        oneServer.ipAddress = "192.168.1.128";
        // 502 is the standard Modbus TCP port. refreshTime is in milliseconds, so 3000 is shown as
        // 3 below.
        oneServer.portNumber = 502;
        oneServer.refreshTime = 3000;
        oneServer.status=0;
        oneServer.modbusSettings=new ModbusClassServerExtra();
    }

    final Dialog d = new Dialog(ActivityServers.this);
    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
    d.setContentView(R.layout.dialog_modbus_settings);
    d.setCanceledOnTouchOutside(false);
    Window window = d.getWindow();
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    /*Tab1*/
    final EditText ET_server_name = (EditText) d.findViewById(R.id.TV_deviceName);
    final EditText ET_ip = (EditText) d.findViewById(R.id.ET_ip);
    final EditText ET_port = (EditText) d.findViewById(R.id.ET_port);
    TextView TV_plus = (TextView) d.findViewById(R.id.TV_plus);
    final EditText ET_ip2 = (EditText) d.findViewById(R.id.ET_ip2);
    final EditText ET_port2 = (EditText) d.findViewById(R.id.ET_port2);
    final EditText ET_timeout = (EditText) d.findViewById(R.id.ET_timeout);
    final EditText ET_socket_timeout = (EditText) d.findViewById(R.id.ET_socket_timeout);
    final EditText ET_refresh_time = (EditText) d.findViewById(R.id.ET_refresh_time);
    final TextView TV_pin = (TextView) d.findViewById(R.id.TV_pin);
    final TextView TV_server = (TextView) d.findViewById(R.id.TV_server);
    // Kept in a field, so connection test callbacks write to the status view of the most recently
    // built dialog.
    TV_ConnectionStatus = (TextView) d.findViewById(R.id.TV_status);
    final Button connect = (Button) d.findViewById(R.id.BT_connect);
    final Button BT_connect_alternative = (Button) d.findViewById(R.id.BT_connect_alternative);
    final RelativeLayout RL_secondIP = (RelativeLayout) d.findViewById(R.id.RL_secondIP);

    final EditText ET_requestDelay = (EditText) d.findViewById(R.id.ET_requestDelay);

    ImageView IV_OK = (ImageView)d.findViewById(R.id.IV_OK);
    ImageView IV_del = (ImageView)d.findViewById(R.id.IV_del);



    /*Tab2 */
    TextView TV_tab2 = (TextView) d.findViewById(R.id.TV_tab2);
    TextView TV_tab3 = (TextView) d.findViewById(R.id.TV_tab3);
    TextView TV_tab4 = (TextView) d.findViewById(R.id.TV_tab4);



    final EditText ET_serverONValue = (EditText)d.findViewById(R.id.ET_serverONValue);
    final EditText ET_serverOFFValue = (EditText)d.findViewById(R.id.ET_serverOFFValue);
    ET_serverONValue.setText(ActivityMain.doubleToString(oneServer.serverConnectionValueConnect));
    ET_serverOFFValue.setText(ActivityMain.doubleToString(oneServer.serverConnectionValueDisconnect));
    final TextView TV_pin2 = (TextView) d.findViewById(R.id.TV_pin2);

    // Delete is hidden for any index below 1, which covers a new server (-1).
    if (serverIndex<1){
        IV_del.setVisibility(View.GONE);
    }

    /*HIDE parts if not in editMode*/
    if (ActivityMain.editMode == false) {
        TV_tab3.setVisibility(View.GONE);
        TV_tab4.setVisibility(View.GONE);
        RelativeLayout RL_hidePart = (RelativeLayout) d.findViewById(R.id.RL_hidePart);
        RL_hidePart.setVisibility(View.GONE);
        ET_server_name.setEnabled(false);
        IV_del.setVisibility(View.GONE);

    }

    ET_requestDelay.setText(""+oneServer.modbusSettings.pauseAfterRequest);

    // The second IP row starts visible only when an alternative IP is stored. Otherwise the plus
    // sign reveals it, and it stays shown until the dialog closes.
    if (oneServer.modbusSettings.alternativeIP.length() > 0) {
        RL_secondIP.setVisibility(View.VISIBLE);
        TV_plus.setVisibility(View.INVISIBLE);
    } else TV_plus.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_plus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RL_secondIP.setVisibility(View.VISIBLE);
            TV_plus.setVisibility(View.INVISIBLE);
        }
    });

    if (serverIndex<1 || ActivityMain.editMode==false) IV_del.setVisibility(View.GONE);



    // editType is 1 in edit mode. In user mode it is 2 when the server allows user changes, else
    // 0. It is passed to ModbusUnitSelector and decides whether units can be opened at all.
    final int editType;
    if (ActivityMain.editMode) editType=1;
    else {
        if (oneServer.allowUserMakeChanges == 1) {
            editType=2;

        }
        else editType=0;
    }

    // Read-only case: the main fields are disabled and OK is hidden, so this dialog cannot save
    // anything.
    if (editType==0){
        ET_server_name.setEnabled(false);
        ET_ip.setEnabled(false);
        ET_port.setEnabled(false);
        ET_ip2.setEnabled(false);
        ET_port2.setEnabled(false);
        ET_timeout.setEnabled(false);
        ET_refresh_time.setEnabled(false);
        TV_plus.setEnabled(false);
        IV_OK.setVisibility(View.INVISIBLE);
        IV_del.setVisibility(View.GONE);


    }

    ET_server_name.setText(oneServer.name);
    ET_ip.setText(oneServer.ipAddress);
    ET_port.setText("" + oneServer.portNumber);

    // The watcher must be registered before ET_ip2 gets its text at 176, so the stored alternative
    // IP already decides whether BT_connect_alternative is shown.
    ET_ip2.addTextChangedListener(new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {}
        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {}
        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            String ipaddress = ET_ip2.getText().toString().trim();
            if (ipaddress.length() > 0) BT_connect_alternative.setVisibility(View.VISIBLE);
            else BT_connect_alternative.setVisibility(View.GONE);
        }
    });
    ET_ip2.setText(oneServer.modbusSettings.alternativeIP);
    ET_port2.setText("" + oneServer.modbusSettings.alternativePort);


    ET_timeout.setText("" + oneServer.connectionTimeOut);
    ET_socket_timeout.setText("" + oneServer.modbusSettings.socetTimeout);
    // Refresh time is stored in milliseconds but shown in seconds. Integer division turns 3500
    // into 3. On save the field is read as a double and multiplied by 1000, so 2.5 becomes 2500.
    ET_refresh_time.setText("" + (oneServer.refreshTime / 1000));
    final CheckBox CB_allowUser = (CheckBox) d.findViewById(R.id.CB_allowUser);
    if (oneServer.allowUserMakeChanges == 0)
        CB_allowUser.setChecked(false);
    else CB_allowUser.setChecked(true);



    /*Tab 3*/
    final ClassIntegerHolder intHOLDER_lastUnitIndex=new ClassIntegerHolder(oneServer.modbusSettings.lastUnitIndex);
    final ClassIntegerHolder intHOLDER_settingsChanged=new ClassIntegerHolder(0);
    final ListView LV_list = (ListView) d.findViewById(R.id.LV_unitList);
    // A new list holding the same unit objects, so adds, removals and replacements stay local
    // until OK stores this list at 458; closing with back discards them.
    final ArrayList<ModbusClassUnit> unitList=new ArrayList<ModbusClassUnit>(oneServer.modbusSettings.unitList);
    final ModbusListAdapterUnits listAdapter =new ModbusListAdapterUnits(context, unitList);
    LV_list.setAdapter(listAdapter);
// Without a click listener, read-only users can see units but not open them.
if (editType>0){
    LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            final ModbusClassUnit item = listAdapter.listData.get(position);
            String ipAddress=ET_ip.getText().toString();
            // The unit editor gets the current, unsaved IP and port from the fields, with 502 as
            // the fallback port.
            int port = PublicVoids.getIntFromEditText(ET_port, 502);
            new ModbusUnitSelector(context, ipAddress, port, editType, item, new ModbusUnitSelector.CallbackInterface() {
                @Override
                public void onSelect(ModbusClassUnit value) {
                    // position was captured at click time, so set and remove act on the row that
                    // was clicked.
                    listAdapter.listData.set(position, value);
                    listAdapter.notifyDataSetChanged();
                    // Only unit list changes set this flag. On OK it disconnects an active
                    // connection before saving. IP, port and timeout edits do not set it.
                    intHOLDER_settingsChanged.value=1;
                }

                @Override
                public void onDelete() {
                    listAdapter.listData.remove(position);
                    listAdapter.notifyDataSetChanged();
                    intHOLDER_settingsChanged.value=1;
                }
            });

        }
    });
}


    ImageView IV_add_unit = (ImageView) d.findViewById(R.id.IV_add_unit);
    if (ActivityMain.editMode == false) IV_add_unit.setVisibility(View.GONE);
    else {
        IV_add_unit.setOnTouchListener(PublicVoids.imageViewTouchListener);
        if (ActivityMain.editMode == false) IV_add_unit.setVisibility(View.GONE);
        else {

            IV_add_unit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ipAddress=ET_ip.getText().toString();
                    int port = PublicVoids.getIntFromEditText(ET_port, 502);
                    new ModbusUnitSelector(context, ipAddress, port, editType, null, new ModbusUnitSelector.CallbackInterface() {
                        @Override
                        public void onSelect(ModbusClassUnit value) {
                            // Incremented before it is assigned, so with a stored lastUnitIndex of
                            // 4 the next added unit gets index 5.
                            intHOLDER_lastUnitIndex.value++;
                            value.index = intHOLDER_lastUnitIndex.value;
                            listAdapter.listData.add(value);
                            listAdapter.notifyDataSetChanged();
                            intHOLDER_settingsChanged.value=1;
                        }

                        @Override
                        public void onDelete() {

                        }
                    });

                }
            });
        }
    }





    // Tests the alternative address with unit ID -1. Any reply containing "Error" turns the status
    // red; any other reply is shown in green.
    BT_connect_alternative.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#58ACFA"));
            TV_ConnectionStatus.setText("Wait for response...");
            String info = res.getString(R.string.public_wait_for_response) + "\n";
            String ip = ET_ip2.getText().toString();
            int port = PublicVoids.getIntFromEditText(ET_port2, 502);
            info += "IP:" + ip + "\nPort:" + port + "\nUnit ID:-1";
            TV_ConnectionStatus.setText(info);
            ClassServerModbus.HttpRequestAsyncTaskCommandTest task = new ClassServerModbus.HttpRequestAsyncTaskCommandTest(
                    context,
                    ip, port, -1,
                    new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            TV_ConnectionStatus.setText(output);
                            if (output.contains("Error"))
                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                            else TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                        }
                    });
            task.execute();
        }
    });
    // Same test as above, against the main IP and port.
    connect.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#58ACFA"));
            TV_ConnectionStatus.setText("Wait for response...");
            String info = res.getString(R.string.public_wait_for_response) + "\n";
            String ip = ET_ip.getText().toString();
            int port = PublicVoids.getIntFromEditText(ET_port, 502);
            info += "IP:" + ip + "\nPort:" + port + "\nUnit ID:-1";
            TV_ConnectionStatus.setText(info);
            ClassServerModbus.HttpRequestAsyncTaskCommandTest task = new ClassServerModbus.HttpRequestAsyncTaskCommandTest(
                    context,
                    ip, port, -1,
                    new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            TV_ConnectionStatus.setText(output);
                            if (output.contains("Error"))
                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                            else TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                        }
                    });
            task.execute();
        }
    });

    TV_server.setText(oneServer.name);
    final ClassSelectorEmulatorPin emulatorPinConnect = new ClassSelectorEmulatorPin(context, oneServer.serverConnectionPin, TV_pin2, 1010,null);
    emulatorPinConnect.clearState = true;
    final ClassSelectorEmulatorPin emulatorPinDisconnect = new ClassSelectorEmulatorPin(context, oneServer.serverCheckDisconnectPin, TV_pin, 1010,null);
    emulatorPinDisconnect.clearState = true;
/*Tab4*/
    final ListView LV_startValues = (ListView) d.findViewById(R.id.LV_list);
        ArrayList<Class_M_memory_info> start_m_memoryList;
        // A stored server (ID > 0) loads its start memory from the database. A new one gets 256
        // fresh entries numbered 0 to 255.
        if (oneServer.ID>0) start_m_memoryList = controller.getServer_M_memory(oneServer.ID);
        else {
            //A new server starts with 256 default memory entries
            start_m_memoryList = new ArrayList<Class_M_memory_info>();
            for (int i=0;i<256;i++) start_m_memoryList.add(new Class_M_memory_info(i));
        }
    boolean isStartValuesAllowedInUserMode=false;

    if (ActivityMain.editMode==false){
        //If isn't edit Mode show only start_m_memor with user rights
        for (int i=0;i<start_m_memoryList.size();i++){
            // Removing while counting up, so i is stepped back to recheck the element that shifted
            // into slot i. Without it, two user-hidden entries in a row would leave the second one
            // in the list.
            if (start_m_memoryList.get(i).allowUser==0){start_m_memoryList.remove(i);i--;}
        }
        if (start_m_memoryList.size()>0) isStartValuesAllowedInUserMode=true;

    }

    final ArrayList<Class_M_memory_info> start_m_memoryList_final=start_m_memoryList;


        if( ActivityMain.editMode==false && isStartValuesAllowedInUserMode==false) TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);

        final ListAdapterStart_M_memory_info adapter=new ListAdapterStart_M_memory_info(context,start_m_memoryList);
        if (ActivityMain.editMode==false)
        adapter.userMode=true;
        LV_startValues.setAdapter(adapter);
    final boolean isStartValuesAllowedInUserMode_final=isStartValuesAllowedInUserMode;
    LV_startValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = adapter.listData.get(position);

                // This flag is true only outside edit mode when at least one entry allows the
                // user. Then each change is written to the database at once, not on OK. In edit
                // mode the full entry editor is used instead, and changes reach the database only
                // when OK saves.
                if (isStartValuesAllowedInUserMode_final){
                if (item.type==1){
                    new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars  , new ClassSelectorTextEditor.CallbackInterface(){
                        @Override
                        public void onSelect(String newText) {
                            item.text = newText;
                            item.value=1.65656e-10;
                            controller.updateServer_M_memory(item);
                            start_m_memoryList_final.set(position,item);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro,  new ClassSelectorValueEditor.CallbackInterface() {
                        @Override
                        public void onSelect(double userValue) {
                            item.value=userValue;
                            // The text mirrors the new number so the list shows the value just
                            // entered.
                            item.text=ActivityMain.doubleToString(userValue);
                            controller.updateServer_M_memory(item);
                            start_m_memoryList_final.set(position,item);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                }else{
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info obj) {
                        start_m_memoryList_final.set(position,obj);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });




    /////////// save new Server or update Server info ///////////
    IV_OK.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

            // Fallbacks are 0 here, unlike the 502 used for the connection tests, so an empty port
            // fails validation.
            int port = PublicVoids.getIntFromEditText(ET_port, 0);
            int alternative_port = PublicVoids.getIntFromEditText(ET_port2, 0);
            long refreshTime = (long)(PublicVoids.getDoubleFromEditText(ET_refresh_time, 0)*1000);
            int timeOut = PublicVoids.getIntFromEditText(ET_timeout, 0);
            int socetTimeout = PublicVoids.getIntFromEditText(ET_socket_timeout, 0);
            String ipAdress = ET_ip.getText().toString().trim();
            String ipAdress2 = ET_ip2.getText().toString().trim();
            // trim() never returns a null, so this check rests only on port > 0. An empty or
            // unparsable port reads as 0 because the fallback is 0.
            boolean checkIP = ipAdress != null;

            checkIP=checkIP & port>0 ;

            if (checkIP) {
                // An address passes if it matches IPADDRESS_PATTERN or checkURL accepts it. The
                // alternative address may be empty; if it is not, the same rule applies.
                if (ipAdress.matches(ActivityMain.IPADDRESS_PATTERN)==false && !PublicVoids.checkURL(ipAdress)){
                    PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));

                    }
                else {
                    if (ipAdress2.length()>0 && !ipAdress2.matches(ActivityMain.IPADDRESS_PATTERN) && !PublicVoids.checkURL(ipAdress2)){
                        PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));
                        }
                    else {
                    int pauseAfterRequest=0;
                        try {
                         // An empty or non-numeric delay is saved as 0.
                         pauseAfterRequest=Integer.parseInt(ET_requestDelay.getText().toString());
                        }catch (NumberFormatException nfe){}



                    int pin = emulatorPinDisconnect.pin;
                    int pin2 = emulatorPinConnect.pin;
                    // ON falls back to 1 and OFF to 2 when their fields cannot be parsed.
                    double onValue = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                    double offValue = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);
                    ClassServer temp_server = new ClassServer();
                    // Keeping the loaded ID makes updateServer target the same row.
                    temp_server.ID = oneServer.ID;

                    // Always saved with type 10, the same type a new server gets at 49.
                    temp_server.type=10;
                    temp_server.status=oneServer.status;



                    temp_server.ipAddress= ipAdress;
                    temp_server.portNumber= port;

                    temp_server.refreshTime= refreshTime;

                    temp_server.name = ET_server_name.getText().toString();

                    temp_server.connectionTimeOut= timeOut;
                        temp_server.serverCheckDisconnectPin=pin;
                        temp_server.serverConnectionPin=pin2;
                        temp_server.serverConnectionValueConnect=onValue;
                        temp_server.serverConnectionValueDisconnect=offValue;

                    if (CB_allowUser.isChecked()) temp_server.allowUserMakeChanges = 1;
                    else temp_server.allowUserMakeChanges=0;

                    // A fresh extras object is built. Only the fields set below carry over from
                    // the dialog; any other field keeps what the constructor gives it.
                    temp_server.modbusSettings=new ModbusClassServerExtra();
                    temp_server.modbusSettings.alternativeIP = ipAdress2;
                    temp_server.modbusSettings.alternativePort = alternative_port;
                    temp_server.modbusSettings.socetTimeout=socetTimeout;
                    temp_server.modbusSettings.pauseAfterRequest=pauseAfterRequest;
                    temp_server.modbusSettings.unitList=unitList;
                    temp_server.modbusSettings.lastUnitIndex=intHOLDER_lastUnitIndex.value;


                        boolean isThereSettingsChanges=intHOLDER_settingsChanged.value==1;
                        // Disconnect only when unit settings changed and a connection is active.
                        if (isThereSettingsChanges & ActivityMain.connectionState == 1) {
                        ActivityMain.disconnect();
                    }

                   // Only a positive index updates an existing row; every other index, 0 included,
                   // goes through insertServer along with the start memory list.
                   if (serverIndex > 0) {
                        controller.updateServer(temp_server);
                        // The memory list is written here only in edit mode. In user mode the
                        // entries were already saved one by one at 360 and 371.
                        if (ActivityMain.editMode) //update M_memory
                        controller.updateServer_M_memoryList(start_m_memoryList_final);
                        if (ActivityMain.connectionState == 1)
                        addServerToEnabledServersList(temp_server);
                    }
                    else {//new server
                        controller.insertServer(temp_server,start_m_memoryList_final);
                    }

                        // The pin list is refreshed after every save and delete so ActivityMain
                        // works with current pin data.
                        ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                       d.dismiss();
                    set_items_to_list();
                    }
                }
            } else {
                PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));

            }
        }
    });



    IV_del.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            final Dialog dialog_yes_no;
            dialog_yes_no = new Dialog(ActivityServers.this);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_delete_server);
            TextView dBody = (TextView) dialog_yes_no.findViewById(R.id.body);
            final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
            dBody.setText(res.getString(R.string.servers_delete_server_intro)+oneServer.name);
            TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database row is removed first, then the server is cleared from the
                    // enabled list and from components. deleteFlag is 1 when the user asked to
                    // delete components too.
                    controller.deleteServer(oneServer.ID);
                    int deleteFlag = CB_delete_components.isChecked() ? 1 : 0;
                    clearServerFromEnabledserversList(oneServer.ID);
                    ActivityMain.clearServerFromComponents(oneServer.ID, deleteFlag);
                    dialog_yes_no.dismiss();
                    d.dismiss();
                    set_items_to_list();
                        ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                    }
            });
            TV_NO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        }
    });

    ////////////////// Tabs setup
    final ScrollView SV_tab1= (ScrollView) d.findViewById(R.id.SV_tab1);
    final RelativeLayout RL_tab2= (RelativeLayout) d.findViewById(R.id.RL_tab2);
    final ScrollView SV_tab3= (ScrollView) d.findViewById(R.id.SV_tab3);
    final TextView TV_tab1=(TextView)d.findViewById(R.id.TV_tab1);
    final RelativeLayout RL_tab4=(RelativeLayout)d.findViewById(R.id.RL_tab4);



    TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);

    TV_tab1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SV_tab1.setVisibility(View.VISIBLE);
            RL_tab2.setVisibility(View.GONE);
            // Tab 3 is made INVISIBLE rather than GONE in tabs 1 and 2, so it keeps its layout
            // space.
            SV_tab3.setVisibility(View.INVISIBLE);
            RL_tab4.setVisibility(View.GONE);
            TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
            TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
            TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
        }
    });
    TV_tab2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RL_tab2.setVisibility(View.VISIBLE);
            SV_tab3.setVisibility(View.INVISIBLE);
            SV_tab1.setVisibility(View.GONE);
            RL_tab4.setVisibility(View.GONE);
            TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
            TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
            TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
        }
    });
    // These are the same views as TV_tab2 and TV_tab3 under another name.
    final TextView tab2Target=TV_tab2;
    final TextView tab3Target=TV_tab3;
    TV_tab3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RL_tab2.setVisibility(View.GONE);
            SV_tab3.setVisibility(View.VISIBLE);
            SV_tab1.setVisibility(View.GONE);
            RL_tab4.setVisibility(View.GONE);
            tab3Target.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
            TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            tab2Target.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            tab3Target.setTextColor(res.getColor(R.color.textcolor_tab_active));
            TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            tab2Target.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
        }
    });

    TV_tab4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RL_tab2.setVisibility(View.GONE);
            SV_tab3.setVisibility(View.GONE);
            SV_tab1.setVisibility(View.GONE);
            RL_tab4.setVisibility(View.VISIBLE);
            tab3Target.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
            TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            tab2Target.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
            tab3Target.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            tab2Target.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
        }
    });

    ImageView IV_back=(ImageView)d.findViewById(R.id.IV_back);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
            // Back closes without saving; unit edits and edit-mode memory changes are dropped.
            ActivityMain.isDialogShown=false;
            d.dismiss();
        }
    });

    d.show();


}


       }
