package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ActivityServers extends Activity {

    Context context;
    ListView LV_serversList ;
    Resources res;
    ClassDatabase controller = new ClassDatabase(this);
    /**
     * Non-empty only between choosing an export file and the save that export triggers.
     */
    String serverSettingsFilename ="";

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect p0);
    }

    /**
     * Opens the MQTT server editor for a stored server, an imported template or a new server. The
     * server is written only when OK is pressed. In user mode the start-value edits are the
     * exception and are written at once.
     */
    public void showMqttSettingsDialog(final int serverID, final ClassServer templateServer) {
        ClassMqttServerExtra tempMqttSettings = new ClassMqttServerExtra();
        tempMqttSettings.mqttPassword = "";
        tempMqttSettings.mqttUsername = "";
        tempMqttSettings.cliendID = "virtuinoMQTT";
        ClassServer tempServer;
        // A positive ID loads the stored server, and -2 uses the template passed in (file import).
        // Any other value, such as 0 or -1, builds a new default server.
        if(serverID>0)tempServer = controller.getOneServer(serverID);
        else if(serverID==-2)tempServer=templateServer;
        else {
            tempServer = new ClassServer();
            tempServer.type = 9;
            // A new server is named after the current number of list rows.
            tempServer.name = res.getString(R.string.mqtt_server) + " " + (LV_serversList.getCount());
            tempServer.ipAddress = "broker.mqtt-dashboard.com";
            tempServer.portNumber = 1883;
            tempServer.status = 0;
            tempServer.connectionTimeOut = 10;
            tempServer.thingSpeakSettings = null;
            tempServer.mqttSettings = tempMqttSettings;
        }
        // Servers without topics get mqttVariablesCount empty slots, each carrying its own slot
        // index i, so the list always has one entry per variable.
        if (tempServer.mqttTopicsList == null) {
            tempServer.mqttTopicsList = new ArrayList<ClassMqttTopic>();
            for (int i = 0; i < ClassServerMqtt.mqttVariablesCount; i++)
                tempServer.mqttTopicsList.add(new ClassMqttTopic("", i, "", 0, 0, "",0, 0, 0, "", "", 0, 0, "","",new ArrayList<ClassMqttTopic_extraJsonVariables>()));
        }
        // Start with no export target; only the export menu item sets one for the next save.
        serverSettingsFilename="";

        final ClassServer oneServer = tempServer;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mqtt_settings);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.TV_deviceName);
        final EditText ET_client_id = (EditText) dialog.findViewById(R.id.ET_client_id);
        final EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
        final EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);
        final EditText ET_username = (EditText) dialog.findViewById(R.id.ET_username);
        final EditText ET_password = (EditText) dialog.findViewById(R.id.ET_password);
        final EditText ET_connectionTimeOut = (EditText) dialog.findViewById(R.id.ET_connectionTimeOut);
        final EditText ET_keepAlive = (EditText) dialog.findViewById(R.id.ET_keepAlive);
        final CheckBox CB_encryptionSSL = (CheckBox) dialog.findViewById(R.id.CB_encryption);
        final CheckBox CB_cleanSeason = (CheckBox) dialog.findViewById(R.id.CB_cleanSeason);
        final TextView TV_mqttVersion = (TextView) dialog.findViewById(R.id.TV_mqttVersion);
        final CheckBox CB_allowLabelTopic = (CheckBox) dialog.findViewById(R.id.CB_allowLabelTopic);
        final EditText ET_userTopicPart = (EditText) dialog.findViewById(R.id.ET_userTopicPart);
        final ImageView IV_topicID_help = (ImageView) dialog.findViewById(R.id.IV_topicID_help);
        final RelativeLayout RL_userTopicPart2 = (RelativeLayout) dialog.findViewById(R.id.RL_userTopicPart2);
        final RelativeLayout RL_LW = (RelativeLayout) dialog.findViewById(R.id.RL_LW);

        final EditText ET_lastWillTopic = (EditText) dialog.findViewById(R.id.ET_lastWillTopic);
        final EditText ET_lastWillMessage = (EditText) dialog.findViewById(R.id.ET_lastWillMessage);
        final TextView TV_lastWillQoS = (TextView) dialog.findViewById(R.id.TV_lastWillQoS);
        final CheckBox CB_lastWillRetain = (CheckBox) dialog.findViewById(R.id.CB_lastWillRetain);
        final TextView TV_sslTlsIntro = (TextView) dialog.findViewById(R.id.TV_sslTlsIntro);
        final ImageView IV_menu = (ImageView) dialog.findViewById(R.id.IV_menu);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        TextView TV_emulator_server_info = (TextView) dialog.findViewById(R.id.TV_emulator_server_info);
        TV_emulator_server_info.setText(Html.fromHtml(res.getString(R.string.server_disconected_error_pin)));


        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);

        //****************** Server connected OK variables
        EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString(oneServer.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(oneServer.serverConnectionValueDisconnect));
        TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        //*****************

        if (ActivityMain.editMode == false) {
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);
            ET_server_name.setEnabled(false);
            IV_menu.setVisibility(View.GONE);
            // In user mode, a server that does not allow user changes shows its connection
            // settings read-only.
            if (tempServer.allowUserMakeChanges == 0) {
                ET_server_name.setEnabled(false);
                ET_client_id.setEnabled(false);
                ET_url.setEnabled(false);
                ET_port.setEnabled(false);
                ET_username.setEnabled(false);
                ET_password.setEnabled(false);
                ET_connectionTimeOut.setEnabled(false);
                ET_keepAlive.setEnabled(false);
                CB_encryptionSSL.setEnabled(false);
                CB_cleanSeason.setEnabled(false);
                TV_mqttVersion.setEnabled(false);
                // The password stays masked while the field is read-only.
                ET_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ET_lastWillTopic.setEnabled(false);
                ET_lastWillMessage.setEnabled(false);
                TV_lastWillQoS.setEnabled(false);
                CB_lastWillRetain.setEnabled(false);
            }
        }

        final ClassSelectorEmulatorPin connectionPinSelector=new ClassSelectorEmulatorPin(context, oneServer.serverConnectionPin,TV_pin2,1010,null);
        connectionPinSelector.clearState=true;
        final ClassSelectorEmulatorPin  disconnectPinSelector=new ClassSelectorEmulatorPin(context, oneServer.serverCheckDisconnectPin,TV_pin,1010,null);
        disconnectPinSelector.clearState=true;


        ET_server_name.setText(oneServer.name);
        ET_client_id.setText(oneServer.mqttSettings.cliendID);
        ET_url.setText(oneServer.ipAddress);
        ET_port.setText("" + oneServer.portNumber);
        ET_username.setText(oneServer.mqttSettings.mqttUsername);
        ET_password.setText(oneServer.mqttSettings.mqttPassword);
        ET_keepAlive.setText(""+oneServer.mqttSettings.keepAlive);
        ET_connectionTimeOut.setText("" + oneServer.connectionTimeOut);
        ET_lastWillTopic.setText(oneServer.mqttSettings.lastWillTopic);
        ET_lastWillMessage.setText(oneServer.mqttSettings.lastWillMessage);

        ArrayList<String> qosList = new ArrayList<>();
        qosList.add(res.getString(R.string.mqtt_qos0));
        qosList.add(res.getString(R.string.mqtt_qos1));
        qosList.add(res.getString(R.string.mqtt_qos2));
        // lastWillQoS is stored as the list position 0 to 2, matching QoS 0, 1 and 2.
        final ClassSelectorText lastWillQosSelector= new ClassSelectorText(context,oneServer.mqttSettings.lastWillQoS,TV_lastWillQoS,qosList,0,null);

        // Flags are stored as ints, and only 1 counts as set.
        if(oneServer.mqttSettings.lastWillRetain==1)  CB_lastWillRetain.setChecked(true);
        else  CB_lastWillRetain.setChecked(false);

        IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ClassImageText> menuItems = new ArrayList<>();
                // Delete is offered only for IDs above 1, so server 1 and unsaved servers (ID 0 or
                // below) cannot be deleted here.
                if (oneServer.ID > 1)
                    menuItems.add(new ClassImageText(R.drawable.icon_delete, res.getString(R.string.delete), 100));
                menuItems.add(new ClassImageText(R.drawable.export_settings, res.getString(R.string.export_settings), 101));
                menuItems.add(new ClassImageText(R.drawable.import_settings, res.getString(R.string.import_settings), 102));
                new ClassSelectorImageText(context, "", menuItems, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int ID) {
                        if (ID == 100) {
                            final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            TextView TV_text = (TextView) dialog_yes_no.findViewById(R.id.body);
                            String tempText = ActivityServers.this.res.getString(R.string.servers_delete_server_intro) + oneServer.name;
                            TV_text.setText(tempText);
                            final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                            TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                            TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                            TV_YES.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Remove the row first, then clear the server from the enabled
                                    // list and from the components. Clear the components
                                    // themselves only if the box is ticked (1). Finally refresh
                                    // the list and the connection-pin data so nothing still points
                                    // at the deleted ID.
                                    controller.deleteServer(oneServer.ID);
                                    int clearComponents = 0;
                                    if (CB_delete_components.isChecked()) clearComponents = 1;
                                    clearServerFromEnabledserversList(oneServer.ID);
                                    ActivityMain.clearServerFromComponents(oneServer.ID, clearComponents);
                                    dialog_yes_no.dismiss();
                                    dialog.dismiss();
                                    set_items_to_list();
                                    ActivityMain.serverConnectionPinsList = ActivityServers.this.controller.getAllServersConnectionPinData();
                                }
                            });
                            TV_NO.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_yes_no.dismiss();
                                }
                            });
                            dialog_yes_no.show();
                        } else if (ID == 101) {//export settings to file
                            new ClassSelectorSaveFile(context, ActivityMain.templates_folder, "", ActivityMain.server_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                                @Override
                                public void onSelect(String filename) {
                                    // The export reuses the normal save. It sets the target file
                                    // first, then triggers OK, whose listener saves to the main
                                    // database and then copies the same server into this file.
                                    serverSettingsFilename = filename;
                                    IV_OK.performClick();
                                }
                            });
                        } else if (ID == 102) {//import settings from file
                            ArrayList<String> extentionList = new ArrayList<>();
                            extentionList.add(ActivityMain.server_extention);
                            new ClassSelectorLoadFile(context, ActivityMain.templates_folder, true, false, extentionList, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                                @Override
                                public void onSelect(File file) {
                                    PublicVoids.showToast(context, file.getAbsolutePath());
                                    // The chosen file is opened as its own database, and the
                                    // server stored there under ID 1 is used as the template.
                                    ClassDatabase controller = new ClassDatabase(ActivityMain.appContext, file.getAbsolutePath(), true);
                                    ClassServer tempvServerSettings = controller.getOneServer(1);
                                    // Take over the current server's ID so the later save updates
                                    // this server instead of inserting a new one. For an unsaved
                                    // server the ID stays non-positive and the save inserts.
                                    tempvServerSettings.ID = oneServer.ID;
                                    dialog.dismiss();
                                    // -2 reopens the dialog with the imported values instead of
                                    // reading from the database.
                                    showMqttSettingsDialog(-2, tempvServerSettings);

                                }
                            });
                        }
                    }
                });
            }
        });

        if(oneServer.mqttSettings.cleanSeason==1) CB_cleanSeason.setChecked(true);
        else CB_cleanSeason.setChecked(false);

        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<ClassMqttTopic> items = new ArrayList<>();
        // Only the list is copied, not the topics in it. The adapter edits this copy and the save
        // stores it, but onDelete clears fields on topic objects still shared with
        // oneServer.mqttTopicsList, so a cleared topic is changed there even if the dialog is
        // closed without saving.
        if (oneServer.mqttTopicsList != null) items = new ArrayList<>(oneServer.mqttTopicsList);
        CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        if (oneServer.allowUserMakeChanges == 0) CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);


        final ListAdapterMqttTopic listAdapter = new ListAdapterMqttTopic(context, items);
        LV_list.setAdapter(listAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ClassMqttTopic item = listAdapter.listData.get(position);
                new ClassSelectorMqttTopic(context, item, new ClassSelectorMqttTopic.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic settings) {
                        // A confirmed edit replaces the entry at this position. The topic's slot
                        // in the list stays the same.
                        listAdapter.listData.set(position,settings);
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelete() {
                        // Delete empties the topic in place instead of removing it, so the list
                        // keeps one slot per variable.
                        item.topic="";
                        item.topic2="";
                        item.name="";
                        item.valueType=0;
                        item.prefix="";
                        item.useDifferentTopic=0;
                        item.qos=0;
                        item.qos2=0;
                        item.retained=0;
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        ArrayList<String> mqtt3_list = new ArrayList<>();
        mqtt3_list.add(res.getString(R.string.mqtt_version_default));
        mqtt3_list.add(res.getString(R.string.mqtt_version_3_1));
        mqtt3_list.add(res.getString(R.string.mqtt_version_3_1_1));

        // The stored mqtt3_1 value is the position in this list: 0 default, 1 version 3.1, 2
        // version 3.1.1.
        final ClassSelectorText mqttVersionSelector= new ClassSelectorText(context,oneServer.mqttSettings.mqtt3_1,TV_mqttVersion,mqtt3_list,0,null);
        if(oneServer.mqttSettings.enableUserTopicPart==true){
            RL_userTopicPart2.setVisibility(View.VISIBLE);
            CB_allowLabelTopic.setChecked(true);
        }else {
            RL_userTopicPart2.setVisibility(View.GONE);
            CB_allowLabelTopic.setChecked(false);
        }
        String olduserTopicPart = oneServer.mqttSettings.userTopicPart;
        ET_userTopicPart.setText(olduserTopicPart);
        CB_allowLabelTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CB_allowLabelTopic.isChecked()){
                    RL_userTopicPart2.setVisibility(View.VISIBLE);
                    CB_allowLabelTopic.setChecked(true);
                }else{
                    RL_userTopicPart2.setVisibility(View.GONE);
                    CB_allowLabelTopic.setChecked(false);
                }
            }
        });
        IV_topicID_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_topicID_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.topic_id_help));
            }
        });

        // User mode hides the topic-ID option, its help and the last-will section. Their stored
        // values are still read from the fields on save.
        if (ActivityMain.editMode == false) {//in user mode
            CB_allowLabelTopic.setVisibility(View.GONE);
            IV_topicID_help.setVisibility(View.GONE);
            RL_LW.setVisibility(View.GONE);
        }

        ListView LV_listStartValues = (ListView) dialog.findViewById(R.id.LV_listStartValues);
        final boolean hasUserValues;
        final ArrayList<Class_M_memory_info> startValueList;
        // Existing servers load their stored start values. New servers get 256 blank entries,
        // numbered 0 to 255, which are inserted with the server.
        if (oneServer.ID > 0)  startValueList = controller.getServer_M_memory(oneServer.ID);
        else {
            startValueList = new ArrayList<>();
            for (int i = 0; i < 256; i++)
                startValueList.add(new Class_M_memory_info(i));
        }
        if (ActivityMain.editMode == false) {//in user mode
            // The index advances only when nothing was removed, so the entry that moves into slot
            // i after a remove is checked too.
            for (int i = 0; i < startValueList.size(); ) {
                if (startValueList.get(i).allowUser==0)
                    startValueList.remove(i);
                else i++;
            }
            // In edit mode this stays false, so a click opens the full memory-info editor instead
            // of the value editors.
            if (startValueList.size() > 0) hasUserValues = true;
            else hasUserValues = false;
        } else hasUserValues = false;

        // Hide the start-values tab in user mode when the user is allowed to change none of them.
        if (ActivityMain.editMode == false && hasUserValues == false) TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);

        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValueList);
        if (ActivityMain.editMode == false) startValuesAdapter.userMode = true;
        LV_listStartValues.setAdapter(startValuesAdapter);
        LV_listStartValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // hasUserValues is true only in user mode. There each edit is written to the
                // database at once through updateServer_M_memory, without waiting for OK. In edit
                // mode changes stay in startValueList until the save.
                if (hasUserValues) {
                    if (item.type == 1) {
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text = text;
                                item.value = 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                } else {
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info memoryInfo) {
                            startValueList.set(position, memoryInfo);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        // SSL/TLS settings are edited on this working copy and copied into the new
        // ClassMqttServerExtra only on save, so backing out leaves the stored server unchanged.
        final ClassSslTlsSettings tempSslTlsSettings = new ClassSslTlsSettings();
        tempSslTlsSettings.filename1 = oneServer.mqttSettings.ca_filename;
        tempSslTlsSettings.filename2 = oneServer.mqttSettings.client_certificate_filename;
        tempSslTlsSettings.filename3 = oneServer.mqttSettings.client_keyStrore_filename;
        tempSslTlsSettings.password1 = oneServer.mqttSettings.keyStrore_password;
        tempSslTlsSettings.filename4 = oneServer.mqttSettings.keyStrore_filename;
        tempSslTlsSettings.password2 = oneServer.mqttSettings.trusted_keyStrore_password;
        tempSslTlsSettings.filename5 = oneServer.mqttSettings.ca_filename2;
        tempSslTlsSettings.encryptionType = oneServer.mqttSettings.encryptionType;
        tempSslTlsSettings.sslTlsVersion = oneServer.mqttSettings.sslTlsVersion;

        if (oneServer.mqttSettings.encryptionSSL == 1) {
            CB_encryptionSSL.setChecked(true);
            TV_sslTlsIntro.setVisibility(View.VISIBLE);

        } else {
            CB_encryptionSSL.setChecked(false);
            TV_sslTlsIntro.setVisibility(View.GONE);
        }
        CB_encryptionSSL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_encryptionSSL.isChecked()) TV_sslTlsIntro.setVisibility(View.VISIBLE);
                else TV_sslTlsIntro.setVisibility(View.GONE);
            }
        });
        // Types 0, 1 and 2 have their own intro text. 100 and any unknown value fall back to
        // mqtt_ssl_00. The same mapping is repeated in the settings callback, so keep the two in
        // step.
        switch (tempSslTlsSettings.encryptionType) {
            case 0:
                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_1));
                break;
            case 1:
                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_2));
                break;
            case 2:
                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_3));
                break;
            case 100:
            default:
                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_00));
                break;
        }
        TV_sslTlsIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TlsSsl.showTlsSslSettingsDialog(ActivityServers.this, tempSslTlsSettings, new TlsSsl.CallbackInterface() {
                    @Override
                    public void onSelect(ClassSslTlsSettings settings) {
                        // Copy field by field into the same object, because the save listener
                        // holds this reference and a new object would not reach it.
                        tempSslTlsSettings.filename1 = settings.filename1;
                        tempSslTlsSettings.filename2 = settings.filename2;
                        tempSslTlsSettings.filename3 = settings.filename3;
                        tempSslTlsSettings.password1 = settings.password1;
                        tempSslTlsSettings.filename4 = settings.filename4;
                        tempSslTlsSettings.password2 = settings.password2;
                        tempSslTlsSettings.filename5 = settings.filename5;
                        tempSslTlsSettings.encryptionType = settings.encryptionType;
                        tempSslTlsSettings.sslTlsVersion = settings.sslTlsVersion;

                        switch (tempSslTlsSettings.encryptionType) {
                            case 0:
                                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_1));
                                break;
                            case 1:
                                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_2));
                                break;
                            case 2:
                                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_3));
                                break;
                            case 100:
                            default:
                                TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_00));
                                break;
                        }

                    }
                });
            }
        });

        final View.OnClickListener saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ET_url.getText().toString().trim();

                boolean valide_input = true;
                // Only an empty broker address is rejected. Port, keep-alive, timeout and values
                // fall back to defaults instead of failing.
                if (url.length() <= 0) valide_input = false;
                if (valide_input == false) {//no broker address entered
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                    // Clear the export target so a rejected save does not cause a later ordinary
                    // save to export.
                    serverSettingsFilename="";
                } else {
                    String clientID = ET_client_id.getText().toString().trim();
                    // Fallbacks when a field gives no number: port 0, connection value 1,
                    // disconnection value 2, keep-alive 0 and timeout 10.
                    int port = PublicVoids.getIntFromEditText(ET_port, 0);
                    int checkDisconnectionPin = disconnectPinSelector.pin;
                    int connectionPin = connectionPinSelector.pin;
                    double connectionValue = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                    double disconnectionValue = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);



                    // The extra settings are rebuilt from scratch. enableUserTopicPart and
                    // encryptionSSL are set only when their boxes are ticked, so otherwise they
                    // keep ClassMqttServerExtra's defaults.
                    ClassMqttServerExtra mqttServerExtra = new ClassMqttServerExtra();
                    mqttServerExtra.ca_filename = tempSslTlsSettings.filename1;
                    mqttServerExtra.client_certificate_filename = tempSslTlsSettings.filename2;
                    mqttServerExtra.client_keyStrore_filename = tempSslTlsSettings.filename3;
                    mqttServerExtra.keyStrore_password = tempSslTlsSettings.password1;
                    mqttServerExtra.keyStrore_filename = tempSslTlsSettings.filename4;
                    mqttServerExtra.trusted_keyStrore_password = tempSslTlsSettings.password2;
                    mqttServerExtra.ca_filename2 = tempSslTlsSettings.filename5;
                    mqttServerExtra.encryptionType = tempSslTlsSettings.encryptionType;
                    mqttServerExtra.sslTlsVersion = tempSslTlsSettings.sslTlsVersion;

                    //create user topic part
                    if (CB_allowLabelTopic.isChecked()) mqttServerExtra.enableUserTopicPart = true;
                    String userTopicPart = ET_userTopicPart.getText().toString();
                    mqttServerExtra.userTopicPart = userTopicPart;
                    mqttServerExtra.sslTlsVersion = tempSslTlsSettings.sslTlsVersion;


                    //restore topic id in gui
                    if (oneServer.mqttSettings.enableUserTopicPart == true) {
                        RL_userTopicPart2.setVisibility(View.VISIBLE);
                        CB_allowLabelTopic.setChecked(true);
                    } else {
                        RL_userTopicPart2.setVisibility(View.GONE);
                        CB_allowLabelTopic.setChecked(false);
                    }
                    ET_userTopicPart.setText(oneServer.mqttSettings.userTopicPart);
                    //end of create user topic part

                    if (CB_encryptionSSL.isChecked()) mqttServerExtra.encryptionSSL = 1;
                    mqttServerExtra.mqttUsername = ET_username.getText().toString().trim();
                    mqttServerExtra.mqttPassword = ET_password.getText().toString().trim();


                    mqttServerExtra.cleanSeason=0;
                    if(CB_cleanSeason.isChecked())mqttServerExtra.cleanSeason=1;
                    mqttServerExtra.mqtt3_1=mqttVersionSelector.index;

                    mqttServerExtra.cliendID=clientID;
                    int keepAlive  =PublicVoids.getIntFromEditText(ET_keepAlive, 0);
                    mqttServerExtra.keepAlive=keepAlive;

                    String lw_topic = ET_lastWillTopic.getText().toString();
                    mqttServerExtra.lastWillTopic=lw_topic;
                    String lw_message = ET_lastWillMessage.getText().toString();
                    mqttServerExtra.lastWillMessage=lw_message;
                    int lw_qos = lastWillQosSelector.index;
                    mqttServerExtra.lastWillQoS=lw_qos;

                    if(CB_lastWillRetain.isChecked())mqttServerExtra.lastWillRetain=1;
                    else mqttServerExtra.lastWillRetain=0;

                    final ClassServer myServer = new ClassServer();
                    myServer.ID = oneServer.ID;
                    // The type is always 9, the same as for a new server built above. The status
                    // is carried over from the server as opened.
                    myServer.type = 9;
                    myServer.name = ET_server_name.getText().toString();
                    myServer.ipAddress = url;
                    myServer.portNumber = port;
                    myServer.status = oneServer.status;
                    myServer.connectionTimeOut = PublicVoids.getIntFromEditText(ET_connectionTimeOut, 10);
                    myServer.serverCheckDisconnectPin=checkDisconnectionPin;
                    myServer.serverConnectionPin=connectionPin;
                    myServer.serverConnectionValueConnect=connectionValue;
                    myServer.serverConnectionValueDisconnect=disconnectionValue;

                    if(CB_allowUser.isChecked()) myServer.allowUserMakeChanges=1;
                    else myServer.allowUserMakeChanges=0;


                    // The adapter's list holds the edited topics, including slots emptied by
                    // delete.
                    myServer.mqttTopicsList = listAdapter.listData;
                    myServer.mqttSettings = mqttServerExtra;
                    // A positive ID updates the existing row, and anything else inserts. An
                    // imported template keeps the current server's ID, so it updates rather than
                    // duplicates. Start values are rewritten only in edit mode, because in user
                    // mode startValueList has been filtered down to allowUser entries and user
                    // edits are already stored one by one.
                    if (oneServer.ID > 0) {
                        controller.updateServer(myServer);
                        if (ActivityMain.editMode)
                            controller.updateServer_M_memoryList(startValueList);
                        // The server is added to the enabled servers list only while
                        // connectionState is 1.
                        if (ActivityMain.connectionState == 1)
                            addServerToEnabledServersList(myServer);
                    } else {
                        controller.insertServer(myServer, startValueList);
                    }
                    // Reload the pin data after every write so it matches the saved connection
                    // pins.
                    ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();

                    //begin of export hmi
                    if (serverSettingsFilename.length() > 0) {
                        ClassDatabase controller2 = new ClassDatabase(ActivityMain.appContext, serverSettingsFilename, true);
                        controller2.insertServer(myServer, startValueList);
                    }
                    //end of export hmi

                    dialog.dismiss();
                    set_items_to_list();
                }

            }
        };
        IV_OK.setOnClickListener(saveClickListener);
        // When server changes are disabled the OK icon is hidden, and the name and address cannot
        // be edited.
        if (ActivityMain.isServerChangesEnabled() == false) {
            ET_server_name.setEnabled(false);
            ET_url.setEnabled(false);
            IV_OK.setVisibility(View.INVISIBLE);
        }


        dialog.show();

        //Tabs select
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final RelativeLayout RL_tab4 = (RelativeLayout) dialog.findViewById(R.id.RL_tab4);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Each tab shows only its own panel and marks only its own label active. All four handlers
        // must hide the same other panels.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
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
            public void onClick(View view) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.GONE);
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

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.GONE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.VISIBLE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));

                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });
        //end of tabs selection

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Apply the chosen language again after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }

    /**
     * Edits the global lock options as 0/1 flags and stores them in the database when the save
     * icon is pressed. Touching outside does not close the dialog.
     */
    public void showLockOptionsDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lock_options);
        dialog.setCanceledOnTouchOutside(false);

        final ImageView IV_saveIcon = (ImageView) dialog.findViewById(R.id.IV_saveIcon);
        IV_saveIcon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final CheckBox CB_cancel_errors_display = (CheckBox) dialog.findViewById(R.id.CB_cancel_errors_display);
        final CheckBox CB_cancel_emulator= (CheckBox) dialog.findViewById(R.id.CB_cancel_emulator);
        if(ActivityMain.lockOptions.disbleErrors ==1)CB_cancel_errors_display.setChecked(true);
        if(ActivityMain.lockOptions.hideEmulator ==1)CB_cancel_emulator.setChecked(true);


        IV_saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CB_cancel_errors_display.isChecked())ActivityMain.lockOptions.disbleErrors=1;
                else ActivityMain.lockOptions.disbleErrors =0;
                if(CB_cancel_emulator.isChecked())ActivityMain.lockOptions.hideEmulator =1;
                else ActivityMain.lockOptions.hideEmulator =0;
                controller.updateServerLockOptions(ActivityMain.lockOptions.disbleErrors, ActivityMain.lockOptions.hideEmulator);
                dialog.dismiss();

            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back path resets isDialogShown; the save path just dismisses.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
