/*
 * Loads the switches, sensors, devices or nodes that belong to one parent ID from the activity's
 * database object. Each item is wrapped in its matching listener and passed to addWidgetOrdered
 * under one shared pin value. Items go in the order the query returns them, and an empty list adds
 * nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Handler;
import java.text.DecimalFormat;
import java.util.ArrayList;
import widgets.Device;
import widgets.Node;
import widgets.NodeListener;
import widgets.Panel;
import widgets.Sensor;
import widgets.SensorListener;
import widgets.Switch;
import widgets.SwitchListener;
import widgets.TextItem;

public class ActivityMain extends Activity implements SensorEventListener {

    /**
     * Static, so the value is shared by every instance of this activity.
     */
    public static boolean connectionLost;
    public static int defaultTextSize;







    /**
     * Every switch of the device gets the same assignedPin, passed one at a time in list order.
     */
    public final void attachSwitches(int assignedPin, int deviceID){
        ArrayList<Switch> list = database.getSwitches(deviceID);
        for (int i = 0; i < list.size(); i++) {
            Switch item = list.get(i);
            addWidgetOrdered(assignedPin,new SwitchListener(this,item));
        }
    }
    public final void attachSensors(int assignedPin, int deviceID){
        ArrayList<Sensor> list = database.getSensors(deviceID);
        for (int i = 0; i < list.size(); i++) {
            Sensor item = list.get(i);
            addWidgetOrdered(assignedPin,new SensorListener(this,item));
        }
    }
    /**
     * Devices are looked up by panel ID, so one call attaches a whole panel's devices.
     */
    public final void attachDevices(int assignedPin, int panelID){
        ArrayList<Device> list = database.getDevices(panelID);
        for (int i = 0; i < list.size(); i++) {
            Device item = list.get(i);
            addWidgetOrdered(assignedPin,new DeviceListener(this,item));
        }
    }
    public final void attachNodes(int assignedPin, int panelID){
        // Unlike the other queries, getNodes takes an extra boolean, passed here as false.
        ArrayList<Node> list = database.getNodes(panelID,false);
        for (int i = 0; i < list.size(); i++) {
            Node node = list.get(i);
            addWidgetOrdered(assignedPin,new NodeListener(this,node));
        }
    }




}
