package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class ActivityServers extends Activity {
    Context context;
    ListView LV_serversList;

    Resources res;
    ClassDatabase controller = new ClassDatabase(this);

    /**
     * Callback for a selected bluetooth pair
     */
    public interface CallbackInterface {
        public void onSelect(ClassBluetoothPairSelect address);

    }

    public void set_items_to_list() {


        // The list is rebuilt from the database on every call, and the adapter and click listener
        // are replaced each time.
        ArrayList<ClassServer> mList = controller.getAllServers(0);
        if (ActivityMain.hideEmulator()) {
            // This assumes getAllServers returns at least one entry. An empty list would make
            // remove(0) throw IndexOutOfBoundsException.
            mList.remove(0);
        }

        ListAdapterServers listAdapter = new ListAdapterServers(this, mList);

        LV_serversList.setAdapter(listAdapter);
        LV_serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassServer item = (ClassServer) LV_serversList.getItemAtPosition(position);
                // The dialog is chosen by server type. Types 6 and 20 open the same Bluetooth
                // dialog, and types not listed here do nothing on click.
                switch (item.type) {
                    case 3: // emulator

                        // The emulator dialog ignores item.ID and always loads the server stored
                        // with ID 1.
                        showEmulatorSettingsDialog();
                        break;

                    case 0:
                        showVirtuinoWebServerSettingsDialog(item.ID);
                        break;
                    case 6:
                        showBluetoothSettingsDialog(item.ID);
                        break;
                    case 20:
                        showBluetoothSettingsDialog(item.ID);
                        break;
                    case 9:
                        showMqttSettingsDialog(item.ID, null);
                        break;
                    case 10:
                        showModbusSettingsDialog(item.ID);
                        break;
                    case 11:
                        showHttpServerSettingsDialog(item.ID);
                        break;

                    case 4:
                        showThingspeakSettingsDialog(item.ID);
                        break;
                    case 7:
                        showUbidotsSettingsDialog(item.ID);
                        break;


                }
            }
        });
    }

    /**
     * This shows the server-type menu. Each working option first closes the menu and then opens
     * that type's settings dialog.
     */
    public void showSelectServerTypeDialog() {
        final Dialog dialog_delete = new Dialog(context);
        dialog_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_delete.setContentView(R.layout.dialog_connections_menu);


        RelativeLayout RL_0 = (RelativeLayout) dialog_delete.findViewById(R.id.RL_0);
        RelativeLayout RL_1 = (RelativeLayout) dialog_delete.findViewById(R.id.RL_1);
        RelativeLayout RL_2 = (RelativeLayout) dialog_delete.findViewById(R.id.RL_2);
        RelativeLayout RL_3 = (RelativeLayout) dialog_delete.findViewById(R.id.RL_3);
        RelativeLayout RL_4 = (RelativeLayout) dialog_delete.findViewById(R.id.RL_4);
        RelativeLayout RL_5 = (RelativeLayout) dialog_delete.findViewById(R.id.RL_5);
        RelativeLayout RL_6 = (RelativeLayout) dialog_delete.findViewById(R.id.RL_6);

        RL_0.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_1.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_2.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_3.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_4.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_5.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_6.setOnTouchListener(PublicVoids.textViewTouchListener);


        RL_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
                // -1 is passed where no stored server is chosen, unlike the list click, which
                // passes item.ID.
                showVirtuinoWebServerSettingsDialog(-1);
            }
        });
        RL_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
                showBluetoothSettingsDialog(-1);
            }
        });
        RL_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        RL_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
                showModbusSettingsDialog(-1);
            }
        });
        RL_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
                showMqttSettingsDialog(-1, null);
            }
        });
        RL_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
                showHttpServerSettingsDialog(-1);
            }
        });

        RL_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
                showThingspeakSettingsDialog(-1);
            }
        });


        dialog_delete.show();
    }


    /**
     * This edits the emulator: which device sensors are enabled, and the start values of its
     * memory entries. A plain user sees only the entries marked allowUser.
     */
    public void showEmulatorSettingsDialog() {
        // This dialog always edits the server with ID 1, whatever row was tapped.
        final ClassServer server = controller.getOneServer(1);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emulator_settings);
        // This stops the soft keyboard from opening when the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// keep the keyboard hidden

        final TextView TV_server_name = (TextView) dialog.findViewById(R.id.TV_server_name);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        TextView TV_device_sensors = (TextView) dialog.findViewById(R.id.TV_device_sensors);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        //------------------- tab 1
        final CheckBox CB_gps = (CheckBox) dialog.findViewById(R.id.CB_gps);
        final CheckBox CB_accelerometer = (CheckBox) dialog.findViewById(R.id.CB_accelerometer);
        final CheckBox CB_magnetometer = (CheckBox) dialog.findViewById(R.id.CB_magnetometer);
        final CheckBox CB_gyroscope = (CheckBox) dialog.findViewById(R.id.CB_gyroscope);
        final CheckBox CB_orientation = (CheckBox) dialog.findViewById(R.id.CB_orientation);
        final CheckBox CB_gravity = (CheckBox) dialog.findViewById(R.id.CB_gravity);
        final CheckBox CB_linear_accelerometer = (CheckBox) dialog.findViewById(R.id.CB_linear_accelerometer);
        final CheckBox CB_pressure = (CheckBox) dialog.findViewById(R.id.CB_pressure);
        final CheckBox CB_ambient = (CheckBox) dialog.findViewById(R.id.CB_ambient);
        final CheckBox CB_relative = (CheckBox) dialog.findViewById(R.id.CB_relative);
        final CheckBox CB_device_temperature = (CheckBox) dialog.findViewById(R.id.CB_device_temperature);
        final CheckBox CB_light_sensor = (CheckBox) dialog.findViewById(R.id.CB_light_sensor);
        final CheckBox CB_proximity_sensor = (CheckBox) dialog.findViewById(R.id.CB_proximity_sensor);

        // Each checkbox follows the enable flag of the row with its type code. A type with no row
        // leaves its checkbox as the layout set it, and if a type appears twice, the last row
        // wins.
        ArrayList<ClassDeviceSensor> list = controller.getAllProjectSensors(-1);
        for (int i = 0; i < list.size(); i++) {
            ClassDeviceSensor deviceSensor = list.get(i);

            if (deviceSensor.type == 200) {
                if (deviceSensor.enable == 1) {
                    CB_gps.setChecked(true);
                } else CB_gps.setChecked(false);
            }
            if (deviceSensor.type == 201) {
                if (deviceSensor.enable == 1) {
                    CB_accelerometer.setChecked(true);
                } else CB_accelerometer.setChecked(false);
            }
            if (deviceSensor.type == 202) {
                if (deviceSensor.enable == 1) {
                    CB_magnetometer.setChecked(true);
                } else CB_magnetometer.setChecked(false);
            }
            if (deviceSensor.type == 203) {
                if (deviceSensor.enable == 1) {
                    CB_gyroscope.setChecked(true);
                } else CB_gyroscope.setChecked(false);
            }
            if (deviceSensor.type == 204) {
                if (deviceSensor.enable == 1) {
                    CB_orientation.setChecked(true);
                } else CB_orientation.setChecked(false);
            }
            if (deviceSensor.type == 205) {
                if (deviceSensor.enable == 1) {
                    CB_gravity.setChecked(true);
                } else CB_gravity.setChecked(false);
            }
            if (deviceSensor.type == 206) {
                if (deviceSensor.enable == 1) {
                    CB_linear_accelerometer.setChecked(true);
                } else CB_linear_accelerometer.setChecked(false);
            }
            if (deviceSensor.type == 207) {
                if (deviceSensor.enable == 1) {
                    CB_pressure.setChecked(true);
                } else CB_pressure.setChecked(false);
            }
            if (deviceSensor.type == 208) {
                if (deviceSensor.enable == 1) {
                    CB_ambient.setChecked(true);
                } else CB_ambient.setChecked(false);
            }
            if (deviceSensor.type == 209) {
                if (deviceSensor.enable == 1) {
                    CB_relative.setChecked(true);
                } else CB_relative.setChecked(false);
            }
            if (deviceSensor.type == 210) {
                if (deviceSensor.enable == 1) {
                    CB_device_temperature.setChecked(true);
                } else CB_device_temperature.setChecked(false);
            }

            if (deviceSensor.type == 212) {
                if (deviceSensor.enable == 1) {
                    CB_light_sensor.setChecked(true);
                } else CB_light_sensor.setChecked(false);
            }

            if (deviceSensor.type == 211) {
                if (deviceSensor.enable == 1) {
                    CB_proximity_sensor.setChecked(true);
                } else CB_proximity_sensor.setChecked(false);
            }
        }


        TV_device_sensors.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_device_sensors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This lists the names of every sensor the device reports. It is for display only,
                // and rows have no click handler.
                ArrayList<String> list = new ArrayList<>();

                SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
                List<Sensor> sensor_list = sm.getSensorList(Sensor.TYPE_ALL);
                for (Sensor sensor : sensor_list) {
                    list.add(sensor.getName());
                }

                final Dialog dialog0 = new Dialog(context);
                dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog0.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialog0.findViewById(R.id.LV_list);
                ListAdapterText listAdapter = new ListAdapterText(context, list);
                LV_list.setAdapter(listAdapter);

                dialog0.show();
            }
        });


        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_server_name.setText(server.name);


        ArrayList<Class_M_memory_info> memoryList;
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        // A stored server gets its own memory rows. Otherwise 256 default entries are built with
        // indexes 0 to 255, and these reach the database only if OK is pressed in edit mode.
        if (server.ID > 0) memoryList = controller.getServer_M_memory(server.ID);
        else {
            memoryList = new ArrayList<>();
            for (int i = 0; i < 256; i++) memoryList.add(new Class_M_memory_info(i));
        }
        // startValueList is the same list object as memoryList, not a copy, so the filtering below
        // and every later set() change the list the adapter shows and the one saved on OK.
        final ArrayList<Class_M_memory_info> startValueList = memoryList;


        boolean tempUserMode = false;


        if (ActivityMain.editMode == false) {
            for (int i = 0; i < startValueList.size(); i++) {
                Class_M_memory_info tmp = startValueList.get(i);
                if (tmp.allowUser == 0) {
                    // In view mode, entries with allowUser == 0 are removed in place, and i is
                    // stepped back so the element that shifts into slot i is still checked. For
                    // example, if entries 3 and 4 are both hidden, removing 3 moves 4 into slot 3,
                    // and i-- makes the loop look at slot 3 again.
                    startValueList.remove(i);
                    i--;
                }
            }
            // User mode is on only outside edit mode and only when at least one entry survived the
            // filter. With nothing left, there is nothing for the user to change.
            if (startValueList.size() > 0) tempUserMode = true;
        }

        // The third tab is hidden only when a plain user has no editable entries. In edit mode it
        // always shows.
        if (ActivityMain.editMode == false && tempUserMode == false) TV_tab3.setVisibility(View.GONE);
        else TV_tab3.setVisibility(View.VISIBLE);


        final ListAdapterStart_M_memory_info adapterValues = new ListAdapterStart_M_memory_info(context, startValueList);
        if (ActivityMain.editMode == false) adapterValues.userMode = true;
        LV_list.setAdapter(adapterValues);
        final boolean finalTempUserMode = tempUserMode;
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // position indexes the filtered list, so the matching startValueList.set(position,
                // ...) calls below only line up while the adapter works from that same filtered
                // list.
                final Class_M_memory_info item = adapterValues.listData.get(position);
                if (finalTempUserMode) {
                    if (item.type == 1) {//text
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text = text;
                                // The text path stores this fixed value in item.value together
                                // with the new text.
                                item.value = 1.65656e-10;

                                // In user mode every accepted edit is written to the database at
                                // once, so it is kept even if the dialog is later closed with
                                // back.
                                controller.updateServer_M_memory(item);//update database too..
                                startValueList.set(position, item);
                                adapterValues.notifyDataSetChanged();

                            }
                        });
                    } else {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // A numeric edit also refreshes the text form, so text and value
                                // stay in step.
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);//update database too..
                                startValueList.set(position, item);
                                adapterValues.notifyDataSetChanged();

                            }
                        });
                    }

                } else {

                    // In edit mode the full entry selector is used, and its result replaces the
                    // list entry. Nothing reaches the database until OK.
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info mTarget) {
                            startValueList.set(position, mTarget);
                            adapterValues.notifyDataSetChanged();
                        }
                    });

                }

            }
        });


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All sensor flags are written on OK every time, whether or not they changed.
                // Closing with back discards checkbox changes.
                controller.updateProjectSensor(200, CB_gps.isChecked());
                controller.updateProjectSensor(201, CB_accelerometer.isChecked());
                controller.updateProjectSensor(202, CB_magnetometer.isChecked());
                controller.updateProjectSensor(203, CB_gyroscope.isChecked());
                controller.updateProjectSensor(204, CB_orientation.isChecked());
                controller.updateProjectSensor(205, CB_gravity.isChecked());
                controller.updateProjectSensor(206, CB_linear_accelerometer.isChecked());
                controller.updateProjectSensor(207, CB_pressure.isChecked());
                controller.updateProjectSensor(208, CB_ambient.isChecked());
                controller.updateProjectSensor(209, CB_relative.isChecked());
                controller.updateProjectSensor(210, CB_device_temperature.isChecked());
                // The sensor type codes must match the ones read in the load loop. Light is 212
                // and proximity is 211, so these two lines are not in numeric order.
                controller.updateProjectSensor(212, CB_light_sensor.isChecked());
                controller.updateProjectSensor(211, CB_proximity_sensor.isChecked());


                // Memory entries are bulk-saved only in edit mode, because the edit-mode selector
                // changes only the in-memory list. In user mode each value was already written to
                // the database as it was chosen.
                if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList);
                // The non-short-circuit & evaluates both sides, and the server is added only when
                // its own status and the global connection state are both 1.
                boolean enable = server.status == 1 & ActivityMain.connectionState == 1;

                if (enable) {
                    addServerToEnabledServersList(server);
                }
                dialog.dismiss();
                // The server list is rebuilt so any change made in this dialog shows at once.
                set_items_to_list();//refresh list

            }
        });
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the back button clears isDialogShown.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();


        // The tab listeners are attached after show(). This is allowed because the views already
        // exist once setContentView has run.
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab shows its own panel, hides the other two, and restyles all three tab
                // headers so exactly one looks active.
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.VISIBLE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));

            }
        });

    }


}
