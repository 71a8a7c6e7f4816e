package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityServers extends Activity {

    Context context;
    Resources res;
    ClassDatabase controller = new ClassDatabase(this);

    /**
     * serverID -1 opens an empty form for a new server; any other ID loads that server from the
     * database.
     */
    public void showBluetoothSettingsDialog(final int serverID) {
        ClassServer server;
        if (serverID != -1) {
            server = controller.getOneServer(serverID);
        } else server = new ClassServer();
        // Guarantees the extra block exists, since every field read below goes through
        // server.bluetoothServerExtra.
        if (server.bluetoothServerExtra == null)
            server.bluetoothServerExtra = new ClassBluetoothServerExtra();

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_settings);


        final TextView TV_deviceName = (TextView) dialog.findViewById(R.id.TV_deviceName);
        final TextView TV_ip = (TextView) dialog.findViewById(R.id.ET_ip);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final TextView TV_connectionType = (TextView) dialog.findViewById(R.id.TV_connectionType);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        ListView LV_list;
        LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        final Spinner SP_pinMode = (Spinner) dialog.findViewById(R.id.SP_pinMode);

        final TextView TV_selectDevice = (TextView) dialog.findViewById(R.id.TV_selectDevice);
        final ImageView IV_moduleCancel = (ImageView) dialog.findViewById(R.id.IV_moduleCancel);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        final TextView TV_protocol = (TextView) dialog.findViewById(R.id.TV_protocol);
        final RelativeLayout RL_protocol = (RelativeLayout) dialog.findViewById(R.id.RL_protocol);
        final RelativeLayout RL_selectBoardNew = (RelativeLayout) dialog.findViewById(R.id.RL_selectBoardNew);
        final TextView TV_board = (TextView) dialog.findViewById(R.id.TV_board);
        ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> protoclo_list = new ArrayList<>();
        // The IDs 3 and 1 are the values stored in libraryID, not positions in this list.
        protoclo_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(3, res.getString(R.string.protocol_type3), res.getString(R.string.protocol_cm_comment)));
        protoclo_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(1, res.getString(R.string.protocol_type1), res.getString(R.string.protocol_old_comment)));
        final ClassSelectorTextWithComment selectorProtocol = new ClassSelectorTextWithComment(this, server.bluetoothServerExtra.libraryID, TV_protocol, protoclo_list, new ClassSelectorTextWithComment.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int ID) {
                // Protocol ID 3 gets a green border and every other ID a red one.
                if (ID == 3) {
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_green));
                } else {
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_red));
                }
            }
        });
        selectorProtocol.select(server.bluetoothServerExtra.libraryID);

        // The board ID sits in a holder because the anonymous listener below can only capture
        // final variables, yet must be able to change the value.
        final ClassIntegerHolder boardID_verR = new ClassIntegerHolder(server.bluetoothServerExtra.boardV5_ID);
        TV_board.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorPinMap.selectorBoard(ActivityServers.this.context, new ClassSelectorPinMap.CallbackInterfaceBoard() {
                    @Override
                    public void onSelect(ClassSelectorPinMap.ClassPinMapOfBoard board) {
                        boardID_verR.value = board.ID;
                        TV_board.setText(board.boardName);
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });
        String boardNameTxt = ClassArduinoBoardSettings.getBoardNameByID(ActivityServers.this.context, server.bluetoothServerExtra.boardV5_ID);
        // An empty board name means no board is set, so the placeholder text is shown instead.
        if (boardNameTxt.length() == 0)
            boardNameTxt = res.getString(R.string.public_not_selected);
        TV_board.setText(boardNameTxt);
        // Outside edit mode the protocol is shown but cannot be changed.
        if (!ActivityMain.editMode)
            TV_protocol.setEnabled(false);


        final ClassSelectorEmulatorPin emulatorPinSelector2 = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        emulatorPinSelector2.clearState = true;

        final ClassSelectorEmulatorPin emulatorPinSelector = new ClassSelectorEmulatorPin(context, server.bluetoothServerExtra.serverAtemptsPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState = true;
        // Only saved servers (ID 1 or more) can be deleted; a new or unsaved one has nothing to
        // remove.
        if (serverID < 1) IV_del.setVisibility(View.GONE);

        TV_selectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorBluetoothPair(context, new ClassSelectorBluetoothPair.callbackInterface() {
                    @Override
                    public void onSelect(BluetoothDevice device) {
                        // A null device is ignored and leaves the form unchanged. A chosen device
                        // fills address and names and shows OK again, which may have been hidden
                        // above.
                        if (device != null) {
                            server.bluetoothServerExtra.macAddress = device.getAddress();
                            server.name = device.getName();
                            server.bluetoothServerExtra.deviceName = device.getName();
                            TV_ip.setText(server.bluetoothServerExtra.macAddress);
                            TV_deviceName.setText(server.bluetoothServerExtra.deviceName);
                            IV_OK.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        IV_moduleCancel.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_moduleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no address stored there is nothing to clear, so no confirmation is shown;
                // this requires macAddress to be non-null.
                if (server.bluetoothServerExtra.macAddress.length() == 0)
                    return;
                new ClassSelectorYesNo(context, res.getString(R.string.delete_bt_device), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int action) {
                        if (action == ClassSelectorYesNo.ID_OK) {
                            server.bluetoothServerExtra.macAddress = "";
                            TV_ip.setText("");
                        }
                    }
                });
            }
        });

        // Outside edit mode an existing server shows only the reduced part of the form and cannot
        // be deleted; a new server always shows the full form.
        if (!ActivityMain.editMode & serverID > 0) {
            View RL_hidePart = (View) dialog.findViewById(R.id.RL_hidePart);
            RL_hidePart.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);

        }

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.bluetooth_same_address));
        typeList.add(res.getString(R.string.bluetooth_same_name));
        final ClassSelectorText selectorType = new ClassSelectorText(context, server.bluetoothServerExtra.connectionType, TV_connectionType, typeList, ClassSelectorText.MODE_CHANGE_TEXT, null);

        final Dialog dialogMain = dialog;
        dialog.findViewById(R.id.IV_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a fresh server instead of editing the loaded one, so any field not set
                // below keeps its ClassServer default in the saved record.
                ClassServer server_new = new ClassServer();
                server_new.bluetoothServerExtra = new ClassBluetoothServerExtra();
                server_new.ID = server.ID;
                server_new.type = 20;
                server_new.bluetoothServerExtra.libraryID = selectorProtocol.selectedID;
                server_new.bluetoothServerExtra.boardV5_ID = boardID_verR.value;
                server_new.bluetoothServerExtra.serverAtemptsPin = emulatorPinSelector.pin;
                server_new.serverConnectionPin = emulatorPinSelector2.pin;
                server_new.serverConnectionValueConnect = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                server_new.serverConnectionValueDisconnect = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);
                // The field takes seconds and the server stores milliseconds, so 2.5 entered
                // becomes 2500; an unreadable field falls back to 1 second.
                server_new.refreshTime = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refresh_time, 1));
                server_new.bluetoothServerExtra.connectionType = selectorType.index;
                server_new.bluetoothServerExtra.allowUserSelect = 1;
                server_new.bluetoothServerExtra.macAddress = server.bluetoothServerExtra.macAddress;
                // Name and deviceName come from the displayed label, so they match the last paired
                // device or the loaded value.
                server_new.name = TV_deviceName.getText().toString();
                server_new.bluetoothServerExtra.deviceName = TV_deviceName.getText().toString();
                // Status is copied over unchanged so that saving settings does not reset it.
                server_new.status = server.status;


                // ID > 0 means an existing row and is updated; -1 or 0 is inserted as a new
                // server.
                if (serverID > 0) {
                    controller.updateServer(server_new);

                    // The updated server is added to the enabled list only while connectionState
                    // is 1; otherwise only the database changes.
                    if (ActivityMain.connectionState == 1) {
                        addServerToEnabledServersList(server_new);
                    }

                } else {
                    controller.insertServer(server_new, null);
                }
                // Reloads the connection-pin data after every write so ActivityMain reads the pins
                // just saved, then closes the dialog and refreshes the list.
                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                dialog.dismiss();
                set_items_to_list();

            }
        });

        TV_deviceName.setText(server.bluetoothServerExtra.deviceName);
        TV_ip.setText(server.bluetoothServerExtra.macAddress);
        // Converts the stored milliseconds back to seconds for display, the inverse of the
        // conversion made on save.
        ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime / 1000));

        // When server changes are not allowed, the refresh time is locked and delete and save are
        // hidden; INVISIBLE keeps their space in the layout.
        if (!ActivityMain.isServerChangesEnabled()) {
            ET_refresh_time.setEnabled(false);

            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }


        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);

                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removes the database row first, then drops the server from the enabled
                        // list and from components. Components are cleared only when the box is
                        // checked (1), otherwise 0 is passed.
                        controller.deleteServer(server.ID);

                        int clearComponents = 0;
                        if (CB_delete_components.isChecked()) clearComponents = 1;

                        ActivityServers.clearServerFromEnabledserversList(server.ID);
                        ActivityMain.clearServerFromComponents(server.ID, clearComponents);

                        dialog_yes_no.dismiss();

                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                        // Closes the settings dialog as well, since the server it shows no longer
                        // exists.
                        dialogMain.dismiss();
                        set_items_to_list();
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


        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.GONE);
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only this close path resets isDialogShown.
                ActivityMain.isDialogShown = false;
                dialogMain.dismiss();

            }
        });

    }

    /**
     * -1 asks the settings screen for a new server. The toast covers the wait while that screen
     * opens.
     */
    public void showHttpServerSettingsDialog(final int serverID) {
        if (serverID == -1)
            PublicVoids.showToast(ActivityMain.appContext, res.getString(R.string.public_please_wait));

        Intent intent = new Intent(this, ActivityServerHttpSettings.class);
        intent.putExtra("ID", serverID);
        // Request code 5000 is the one onActivityResult checks for to refresh the list.
        startActivityForResult(intent, 5000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is refreshed for every result code, including a cancelled one.
        if (requestCode == 5000) {
            set_items_to_list();
        }
    }

    public void showUbidotsSettingsDialog(final int serverID) {
    }

    private class appNetworkInfo {
        String deviceIP = "";
        String routerIP = "";
    }

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect deviceToPair);
    }

}
