package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the configured servers and holds the dialog used to add, edit, test and delete one.
 */
public class ActivityServers extends Activity {
    Context context;
    Resources res;
    ListView LV_serversList;
    ClassDatabase controller = new ClassDatabase(this);
    TextView TV_ConnectionStatus;

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect pairSelect);
    }

    /**
     * Opens the settings dialog for one server. Pass -1 to create a new one, or a stored ID to
     * edit it. Nothing is written until OK or delete is pressed.
     */
    public void showVirtuinoWebServerSettingsDialog(final int serverID) {
        final ClassServer server;

        // -1 means a new server, built here with defaults and never loaded from the database.
        if (serverID != -1) {
            server = controller.getOneServer (serverID);
        } else {
            server = new ClassServer();
            server.type = 0;
            // The default name appends the number of servers already listed.
            server.name = res.getString(R.string.virtuino_web_server)+" "+LV_serversList.getCount();
            server.ipAddress = "192.168.1.150";
            server.portNumber = 8000;
            server.refreshTime = 3000;//in ms
            server.status = 0;
            server.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        }

        final  Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_virtuino_settings);
        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.ET_deviceName);
        final  EditText ET_ip = (EditText) dialog.findViewById(R.id.ET_ip);
        final  EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);

        final EditText ET_ip2 = (EditText) dialog.findViewById(R.id.ET_ip2);
        final EditText ET_port2 = (EditText) dialog.findViewById(R.id.ET_port2);
        final EditText ET_password = (EditText) dialog.findViewById(R.id.ET_password);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final EditText ET_timeout = (EditText) dialog.findViewById(R.id.ET_connectionTimeOut);
        final TextView TV_plus = (TextView) dialog.findViewById(R.id.TV_plus);
        // This is an activity field, not a local. Connection test callbacks read it when the reply
        // arrives, so they write into whichever dialog set it last.
        TV_ConnectionStatus = (TextView) dialog.findViewById(R.id.TV_status);
        final Button BT_connect = (Button) dialog.findViewById(R.id.BT_connect);
        final Button BT_connect_alternative = (Button) dialog.findViewById(R.id.BT_connect_alternative);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        final EditText ET_cmdStart = (EditText) dialog.findViewById(R.id.ET_cmdStart);
        final EditText ET_cmdEqual = (EditText) dialog.findViewById(R.id.ET_cmdEnd);
        final EditText ET_cmdQuestion = (EditText) dialog.findViewById(R.id.ET_cmdQuestion);
        final TextView TV_protocol = (TextView) dialog.findViewById(R.id.TV_protocol);
        final RelativeLayout RL_protocol = (RelativeLayout) dialog.findViewById(R.id.RL_protocol);
        final RelativeLayout RL_selectBoardNew = (RelativeLayout) dialog.findViewById(R.id.RL_selectBoardNew);
        final TextView TV_board = (TextView) dialog.findViewById(R.id.TV_board);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_secondIP = (RelativeLayout) dialog.findViewById(R.id.RL_secondIP);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);


        // In edit mode delete is offered only for a stored server (ID above 0). In user mode
        // protocol, board and the third tab are always hidden.
        if(ActivityMain.editMode) {
            if(serverID>0){IV_del.setVisibility(View.VISIBLE);
            }else{IV_del.setVisibility(View.GONE);}
        }
        else{
            RL_protocol.setVisibility(View.GONE);
            RL_selectBoardNew.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);
            // When the user may not make changes, the fields are locked and OK is hidden.
            // INVISIBLE keeps its space in the layout.
            if(server.allowUserMakeChanges==0){
                ET_server_name.setEnabled(false);
                ET_ip.setEnabled(false);
                ET_port.setEnabled(false);
                ET_password.setEnabled(false);
                ET_refresh_time.setEnabled(false);
                ET_timeout.setEnabled(false);
                IV_OK.setVisibility(View.INVISIBLE);}
        }

        Log.e("error","==================boardID="+server.virtuinoServerExtra.boardID);
        Log.e("error","==================boardID2="+server.virtuinoServerExtra.boardID2);



        ET_server_name.setText(server.name);
        ET_ip.setText(server.ipAddress);
        ET_port.setText(""+server.portNumber);
        // The timeout is stored in milliseconds but edited in whole seconds. Integer division
        // drops the remainder, so 2500 ms shows as 2.
        ET_timeout.setText(""+server.connectionTimeOut/1000);

        // The watcher is attached before ET_ip2 is filled on the next lines, so filling the field
        // also fires it and sets the alternative connect button's visibility from the stored
        // address.
        ET_ip2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if(ET_ip2.getText().toString().trim().length()>0){BT_connect_alternative.setVisibility(View.VISIBLE);}else{BT_connect_alternative.setVisibility(View.GONE);}
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}
            @Override
            public void afterTextChanged(Editable arg0) {}
        });
        ET_ip2.setText(server.virtuinoServerExtra.alternativeIP);
        ET_port2.setText(""+server.virtuinoServerExtra.alternativePort);
        // The second address block opens on its own only when an alternative address is stored.
        // Otherwise the plus sign reveals it.
        if(server.virtuinoServerExtra.alternativeIP.length()>0){RL_secondIP.setVisibility(View.VISIBLE);TV_plus.setVisibility(View.INVISIBLE);}
        else{TV_plus.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        RL_secondIP.setVisibility(View.VISIBLE);
                        TV_plus.setVisibility(View.INVISIBLE);
                    }
                });}
        ET_password.setText(server.virtuinoServerExtra.key);

        // Stored milliseconds are shown as seconds: 3000 ms becomes 3.0 before formatting.
        ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime/1000.0));

        ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> list= new ArrayList<>();
        list.add(new ClassSelectorTextWithComment.ClassTextWithComment(3,res.getString(R.string.protocol_type3),res.getString(R.string.protocol_cm_comment)));
        list.add(new ClassSelectorTextWithComment.ClassTextWithComment(1,res.getString(R.string.protocol_type1),res.getString(R.string.protocol_old_comment)));
        list.add(new ClassSelectorTextWithComment.ClassTextWithComment(2,res.getString(R.string.protocol_type0),res.getString(R.string.protocol_json_comment)));
        ClassSelectorTextWithComment.TextSelectorCallbackInterface textSelectCallbackprotocol = new ClassSelectorTextWithComment.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectionID) {
                // Only types 1 and 3 show the board selector, and only type 3 gets the green
                // border.
                if(selectionID==1)                     { RL_selectBoardNew.setVisibility(View.VISIBLE);TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_red));}
                else if(selectionID==3)                { RL_selectBoardNew.setVisibility(View.VISIBLE);TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_green));}
                else {RL_selectBoardNew.setVisibility(View.GONE);TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_red));}
            }
        };
        final ClassSelectorTextWithComment comment=new ClassSelectorTextWithComment (this,server.virtuinoServerExtra.serverType,TV_protocol,list,textSelectCallbackprotocol);
        comment.select(server.virtuinoServerExtra.serverType);


        // A holder is used because the board callback cannot assign a local. The chosen board ID
        // reaches the server only when OK reads it.
        ClassIntegerHolder boardID_verR=new ClassIntegerHolder(server.virtuinoServerExtra.boardV5_ID);
        TV_board.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorPinMap.selectorBoard(context,new ClassSelectorPinMap.CallbackInterfaceBoard() {
                    @Override
                    public void onSelect(ClassSelectorPinMap.ClassPinMapOfBoard board) {
                        boardID_verR.value=board.ID;
                        TV_board.setText(board.boardName);
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });
        String name=ClassArduinoBoardSettings.getBoardNameByID(context,server.virtuinoServerExtra.boardV5_ID);
        // An unknown or unset board ID gives an empty name, which is shown as "not selected".
        if(name.length()==0){name=res.getString(R.string.public_not_selected);}
        TV_board.setText(name);





        final ClassSelectorEmulatorPin connectPinSelector= new ClassSelectorEmulatorPin(context,server.serverConnectionPin,TV_pin2,1010,null);
        connectPinSelector.clearState=true;
        final ClassSelectorEmulatorPin disconnectPinSelector= new ClassSelectorEmulatorPin(context,server.serverCheckDisconnectPin,TV_pin,1010,null);
        disconnectPinSelector.clearState=true;

        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final CheckBox CB_allowUser=(CheckBox) dialog.findViewById(R.id.CB_allowUser);
        if(server.allowUserMakeChanges==0){CB_allowUser.setChecked(false);} else {CB_allowUser.setChecked(true);}

        ET_cmdStart.setText(server.virtuinoServerExtra.char_command_separator);
        ET_cmdEqual.setText(server.virtuinoServerExtra.char_value_prefix);
        ET_cmdQuestion.setText(server.virtuinoServerExtra.char_command_question);

        final ListView LV_listStartValues= (ListView) dialog.findViewById(R.id.LV_listStartValues);
        final ArrayList<Class_M_memory_info> values;
        // Stored servers load their own memory rows. A new server starts with 256 fresh rows
        // numbered 0 to 255.
        if(server.ID>0)values=controller.getServer_M_memory(server.ID);
        else{
            values=new ArrayList<Class_M_memory_info>();
            for(int i=0;i<256;i++){values.add(new Class_M_memory_info(i));}
        }

        // A one-element array lets the click listener below read a flag that is set after it is
        // declared.
        final boolean[] hasUserValues = {false};
        if(!ActivityMain.editMode){
            for(int i=0;i<values.size();i++){
                // Removing at i shifts every later row down by one, so i is stepped back to
                // re-check the row that moved into slot i. In user mode only rows with allowUser
                // set remain, and the list passed to insertServer on save is this filtered list.
                if(values.get(i).allowUser==0){values.remove(i); i--;}
            }
            if(values.size()>0){hasUserValues[0] =true;} }

        // The start values tab appears in edit mode, or in user mode when at least one row is open
        // to the user.
        if((ActivityMain.editMode)||(hasUserValues[0])){
            TV_tab2.setVisibility(View.VISIBLE);        }
        else{
            TV_tab2.setVisibility(View.GONE);
        }

        final ListAdapterStart_M_memory_info startValuesAdapter= new ListAdapterStart_M_memory_info(context,values);
        if(!ActivityMain.editMode){startValuesAdapter.userMode =true;}
        LV_listStartValues.setAdapter(startValuesAdapter);
        LV_listStartValues.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> list, View v, final int pos, long arg3) {
                final Class_M_memory_info item=startValuesAdapter.listData.get(pos);

                // hasUserValues can only be true in user mode, so this branch edits a single value
                // and writes it to the database at once. In edit mode the full row editor is
                // opened instead, and changes reach the database only when OK is pressed.
                if(hasUserValues[0]){
                    if(item.type==1){
                        int maxCharas=item.maxChars;
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, maxCharas, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text=text;
                                // A text entry also overwrites the numeric value with this fixed
                                // constant, so every text-edited row carries the same value.
                                item.value=1.65656e-10;
                                controller.updateServer_M_memory(item);
                                // values is the list handed to save, so the edited row is put back
                                // at the same position before the list is redrawn.
                                values.set(pos,item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value=value;
                                item.text=ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                values.set(pos,item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                else {
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info memoryInfo) {
                            // The editor returns a row object, which replaces the one at pos so
                            // that save picks it up.
                            values.set(pos, memoryInfo);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });



        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean save = true;
                String ip = ET_ip.getText().toString().trim();
                int port = PublicVoids.getIntFromEditText(ET_port, 0);
                // The primary address is required and must match the IP pattern or pass checkURL.
                // The port is not checked here; getIntFromEditText is given 0 as its fallback.
                save = save & (ip.length() > 0 && (ip.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(ip)));
                if (!save) {PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));return;}

                String ip_2 = ET_ip2.getText().toString().trim();
                int port2 = PublicVoids.getIntFromEditText(ET_port2, 0);
                // The alternative address may be left empty. If it is filled, it must pass the
                // same IP-or-URL test as the primary one.
                save = save & (ip_2.length() == 0 || ip_2.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(ip_2));
                if (!save) {PublicVoids.showInfoDialog(context, res.getString(R.string.alternative_ip) + " \n" + res.getString(R.string.wifi_alert_no_ip_port));return;}

                String password = ET_password.getText().toString().trim();

                double refresh_time = PublicVoids.getDoubleFromEditText(ET_refresh_time, 0);

                // The refresh time is entered in seconds and stored in milliseconds. The cast
                // truncates, so 1.5 gives 1500 and 0.0015 gives 1.
                long refresh_time_ms = (long) (refresh_time * 1000);
                // Seconds are turned back into milliseconds. An unreadable field is saved as 10 s
                // (10000 ms), while the connection tests fall back to 5 s.
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 10) * 1000;

                int disconnectPin=disconnectPinSelector.pin;
                int connectionPin=connectPinSelector.pin;
                double serverConnectionValueON = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                double serverConnectionValueOFF = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);
                // A new object is built rather than changing the loaded server, so closing without
                // OK leaves the stored server as it was. Its extra block is also new: only the
                // fields set below carry over, and others such as boardID and boardID2 take
                // whatever a fresh ClassVirtuinoServerExtra holds.
                ClassServer newServer = new ClassServer();
                newServer.ID = server.ID;
                newServer.type = 0;
                newServer.status = server.status;
                newServer.ipAddress = ip;
                newServer.portNumber = port;
                newServer.refreshTime = refresh_time_ms ;
                newServer.name = ET_server_name.getText().toString();
                newServer.connectionTimeOut = timeout;
                newServer.serverCheckDisconnectPin = disconnectPin;
                newServer.serverConnectionPin = connectionPin;
                newServer.serverConnectionValueConnect = serverConnectionValueON;
                newServer.serverConnectionValueDisconnect = serverConnectionValueOFF;
                if(CB_allowUser.isChecked()){newServer.allowUserMakeChanges =1;}
                else {newServer.allowUserMakeChanges =0;}


                newServer.virtuinoServerExtra= new ClassVirtuinoServerExtra();
                newServer.virtuinoServerExtra.key = password;

                newServer.virtuinoServerExtra.alternativeIP = ip_2;
                newServer.virtuinoServerExtra.alternativePort = port2;
                // The save path does not trim these fields, while the connection tests do. Any
                // empty field falls back to "&", "=" or "?".
                String cmd_separator=ET_cmdStart.getText().toString();
                if(cmd_separator.length()==0) {cmd_separator="&";}
                newServer.virtuinoServerExtra.char_command_separator = cmd_separator;

                String cmd_equal=ET_cmdEqual.getText().toString();
                if(cmd_equal.length()==0) {cmd_equal="=";}
                newServer.virtuinoServerExtra.char_value_prefix =cmd_equal;

                String cmd_question=ET_cmdQuestion.getText().toString();

                if(cmd_question.length()==0) {cmd_question="?";}
                newServer.virtuinoServerExtra.char_command_question= cmd_question;

                newServer.virtuinoServerExtra.boardV5_ID =boardID_verR.value;
                newServer.virtuinoServerExtra.serverType=comment.selectedID;

                // IDs above 0 are stored servers and are updated. Anything else, including the -1
                // used for a new one, is inserted together with its memory rows.
                if (serverID > 0) {
                    controller.updateServer(newServer);
                    // The full memory list is written back only in edit mode. In user mode each
                    // value was already saved when it was edited.
                    if(ActivityMain.editMode){controller.updateServer_M_memoryList(values);}
                    // With connectionState 1 the updated server is passed to
                    // addServerToEnabledServersList, so the current connection gets the new
                    // settings.
                    if(ActivityMain.connectionState ==1) {
                        ActivityServers.addServerToEnabledServersList(newServer);
                    }
                } else {
                    controller.insertServer(newServer,values);
                }
                // Connection pin data is reloaded after every save and delete because the pins of
                // this server may have changed.
                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                dialog.dismiss();
                ActivityServers.this.set_items_to_list();
            }

        });

        BT_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Each test starts from an empty grey status so an earlier result is not left
                // showing.
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));
                TV_ConnectionStatus.setText("");
                String ip = ET_ip.getText().toString().trim();
                int port = PublicVoids.getIntFromEditText(ET_port, 0);
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 5) * 1000;

                boolean save = true;
                save = save & (PublicVoids.checkURL(ip) || ip.matches(ActivityMain.IPADDRESS_PATTERN));

                save = save & (ip != null);
                save = save & (port >= 0);
                if (save) {
                    // The status shows the address being tried until the reply arrives.
                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + ip);

                    if(comment.selectedID ==2){

                        // Type 2 sends a JSON key with status "0" over a socket. The reply's
                        // status "2" turns the box green and "-1" turns it orange. Any other
                        // status keeps the grey set above, and a reply without status or message
                        // is shown in red through JSONException.
                        ClassServerVirtuino.socketCommand(ip, port, timeout, "{\"key\":\"" + ET_password.getText().toString().trim() + "\",\"status\":\"0\"}", new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(response);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                JSONObject jsonRootObject = new JSONObject(response);
                                                String status = jsonRootObject.getString("status");
                                                String message = jsonRootObject.getString("message");
                                                if (status.equals("2")) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));//GREEN
                                                } else if (status.equals("-1")) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));//ORANGE
                                                }
                                                TV_ConnectionStatus.setText(message);
                                            } catch (JSONException e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));//RED
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }else if(comment.selectedID ==3){

                        // Type 3 sends the key followed by "!C00=1$" over a socket and expects a
                        // "C=" field in the reply.
                        ClassServerVirtuino.socketCommand(ip, port, timeout, ET_password.getText().toString().trim() + "!C00=1$", new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(response);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                String s=response;
                                                // Only a "C=" found after index 0 counts as
                                                // connected. A reply that starts with "C=", or lacks
                                                // it, is shown unchanged on orange. Example:
                                                // "xC=1.2" gives startIndex 1, so the status shows
                                                // "1.2".
                                                int startIndex=s.indexOf("C=");
                                                if(startIndex>0)
                                                {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));//GREEN
                                                    s=res.getString(R.string.public_connected)+": "+response.substring(startIndex+2);
                                                }
                                                else{
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));//ORANGE
                                                }
                                                TV_ConnectionStatus.setText(s);
                                            } catch (Exception e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));//RED
                                            }
                                        }
                                    }
                                });
                            }
                        });

                    }else{

                    String cmd_equal=ET_cmdEqual.getText().toString().trim();
                    if(cmd_equal.length()==0) {cmd_equal="=";}

                    String cmd="";
                    String response_check_string="";

                    // Types 0 and 1 are tested with an HTTP request instead of a socket.
                    if(comment.selectedID ==1){
                        cmd=ET_password.getText().toString().trim()+"!C00=1$";
                        response_check_string="C00";
                    }
                    else if(comment.selectedID ==0){
                        String cmd_separator=ET_cmdStart.getText().toString().trim();
                        if(cmd_separator.length()==0) {cmd_separator="&";}

                        String  cmd_question=ET_cmdQuestion.getText().toString().trim();

                        if(cmd_question.length()==0) {cmd_question="?";}

                        cmd=cmd_separator+"KEY"+cmd_equal+ET_password.getText().toString().trim()+ cmd_separator +"CNT"+cmd_equal+cmd_question;
                        // The check string uses the raw separator field, not the "&" fallback.
                        // With an empty field the reply only has to contain "CNT". Example: with
                        // "&", "=", "?" and key "abc", the command is "&KEY=abc&CNT=?" and the
                        // reply must contain "&CNT".
                        response_check_string=ET_cmdStart.getText().toString().trim()+"CNT";

                    }

                    final String char_equal=cmd_equal;
                    final String acceptedResponse=response_check_string;
                    ClassServerVirtuino.HttpRequestAsyncTaskTestConnection http=new ClassServerVirtuino.HttpRequestAsyncTaskTestConnection(ip,""+port,cmd, new ClassServer.CallbackInterface() {
                        @Override
                        public void onFinishResponse(String response) {
                            if (response.contains(acceptedResponse))
                            {

                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));//GREEN
                                if(comment.selectedID ==1) {
                                    // Firmware text is taken between the first "=" and the first
                                    // "$". Example: "C00=1.0$" gives "1.0". It is added only when
                                    // "$" comes after the "=".
                                    int s1 = response.indexOf("=") + 1;
                                    int s2 = response.indexOf("$");
                                    String s = res.getString(R.string.public_connected);
                                    if (s2 > s1) {
                                        s = s + ": firmware=" + response.substring(s1, s2);
                                    }
                                    TV_ConnectionStatus.setText(s);
                                }
                                else if(comment.selectedID ==0) {
                                    // The text after the first value prefix is shown only when at
                                    // least two characters follow it. Example: reply "&CNT=12"
                                    // gives s1 = 5, and since 5 < 6 the status reads ":12".
                                    int s1 = response.indexOf(char_equal)+char_equal.length();
                                    String s = res.getString(R.string.public_connected);
                                    if (s1 < response.length()-1) {
                                        s = s + ":" + response.substring(s1);
                                    }
                                    TV_ConnectionStatus.setText(s);
                                }
                                else {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));//RED
                                    TV_ConnectionStatus.setText(response);
                                }




                            } else
                            {
                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));//RED
                                TV_ConnectionStatus.setText(res.getString(R.string.thingspeak_error_response));
                            }

                        }
                    });
                    http.execute();
                }

                }

            }
        });



        // This mirrors BT_connect but tests the alternative address and port. Changes to one
        // handler need the same change in the other.
        BT_connect_alternative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));

                TV_ConnectionStatus.setText("");
                String ip = ET_ip2.getText().toString().trim();
                int port = PublicVoids.getIntFromEditText(ET_port2, 0);
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 5) * 1000;

                boolean save = true;
                save = save & (PublicVoids.checkURL(ip) || ip.matches(ActivityMain.IPADDRESS_PATTERN));

                save = save & (ip != null);
                save = save & (port >= 0);

                if (save) {
                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + ip);

                    if(comment.selectedID ==2){
                        ClassServerVirtuino.socketCommand(ip, port, timeout, "{\"key\":\"" + ET_password.getText().toString().trim() + "\",\"status\":\"0\"}", new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(response);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                JSONObject jsonRootObject = new JSONObject(response);
                                                String status = jsonRootObject.getString("status");
                                                String message = jsonRootObject.getString("message");
                                                if (status.equals("2")) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));//GREEN
                                                } else if (status.equals("-1")) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));//ORANGE
                                                }
                                                TV_ConnectionStatus.setText(message);
                                            } catch (JSONException e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));//RED
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }else if(comment.selectedID ==3){

                        ClassServerVirtuino.socketCommand(ip, port, timeout, ET_password.getText().toString().trim() + "!C00=1$", new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(response);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                String s=response;
                                                int startIndex=s.indexOf("C=");
                                                if(startIndex>0)
                                                {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));//GREEN
                                                    s=res.getString(R.string.public_connected)+": "+response.substring(startIndex+2);
                                                }
                                                else{
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));//ORANGE
                                                }
                                                TV_ConnectionStatus.setText(s);
                                            } catch (Exception e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));//RED
                                            }
                                        }
                                    }
                                });
                            }
                        });

                    }else{

                        String cmd_equal=ET_cmdEqual.getText().toString().trim();
                        if(cmd_equal.length()==0) {cmd_equal="=";}

                        String cmd="";
                        String response_check_string="";
                        if(comment.selectedID ==1){
                            cmd=ET_password.getText().toString().trim()+"!C00=1$";
                            response_check_string="C00";
                        }
                        else if(comment.selectedID ==0){
                            String cmd_separator=ET_cmdStart.getText().toString().trim();
                            if(cmd_separator.length()==0) {cmd_separator="&";}

                            String  cmd_question=ET_cmdQuestion.getText().toString().trim();

                            if(cmd_question.length()==0) {cmd_question="?";}

                            cmd=cmd_separator+"KEY"+cmd_equal+ET_password.getText().toString().trim()+ cmd_separator +"CNT"+cmd_equal+cmd_question;
                            response_check_string=ET_cmdStart.getText().toString().trim()+"CNT";

                        }

                        final String char_equal=cmd_equal;
                        final String acceptedResponse=response_check_string;
                        ClassServerVirtuino.HttpRequestAsyncTaskTestConnection http=new ClassServerVirtuino.HttpRequestAsyncTaskTestConnection(ip,""+port,cmd, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(String response) {
                                if (response.contains(acceptedResponse))
                                {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));//GREEN
                                    if(comment.selectedID ==1) {
                                        int s1 = response.indexOf("=") + 1;
                                        int s2 = response.indexOf("$");
                                        String s = res.getString(R.string.public_connected);
                                        if (s2 > s1) {
                                            s = s + ": firmware=" + response.substring(s1, s2);
                                        }
                                        TV_ConnectionStatus.setText(s);
                                    }
                                    else if(comment.selectedID ==0) {
                                        int s1 = response.indexOf(char_equal)+char_equal.length();
                                        String s = res.getString(R.string.public_connected);
                                        if (s1 < response.length()-1) {
                                            s = s + ":" + response.substring(s1);
                                        }
                                        TV_ConnectionStatus.setText(s);
                                    }
                                    else {
                                        TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));//RED
                                        TV_ConnectionStatus.setText(response);
                                    }


                                } else
                                {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));//RED
                                    TV_ConnectionStatus.setText(res.getString(R.string.thingspeak_error_response));
                                }

                            }
                        });
                        http.execute();
                    }

                }

            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  final  Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // The database row is removed first. The server is then dropped from the
                       // enabled list and from components, and with the box ticked (flag 1) its
                       // components are deleted as well.
                       controller.deleteServer(server.ID);
                        int deleteComponents=0;
                        if(CB_delete_components.isChecked()){deleteComponents=1;
                        }

                        clearServerFromEnabledserversList(server.ID);
                        ActivityMain.clearServerFromComponents(server.ID,deleteComponents);
                        dialog_yes_no.dismiss();
                        ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                        // Both the confirmation dialog and the settings dialog are closed, and the
                        // list is rebuilt without the server.
                        dialog.dismiss();
                        ActivityServers.this.set_items_to_list();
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
        dialog.show();

        TV_tab1.setOnTouchListener( PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener( PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener( PublicVoids.textViewTouchListener);


        // Each tab shows its own panel, hides the other two, and restyles all three headers, so
        // exactly one tab looks active.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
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
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });


        ImageView IV_back= (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isDialogShown is cleared here before the dialog closes.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });




    }


}
