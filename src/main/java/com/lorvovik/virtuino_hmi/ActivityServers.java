/*
 * Lists the servers stored in ClassDatabase, opens a settings dialog per server type to create,
 * edit or delete one, and starts or stops the live connections that ActivityMain runs. Connecting
 * goes from the visible list, or from autoConnect's direct database read, through
 * addServerToEnabledServersList. That method turns each server with status 1 into a runtime
 * subclass, chains a status icon into ActivityMain.RL_connection_bar and appends the server to
 * ActivityMain.enabledServersList; ActivityMain.startConnection runs after that. Shared state sits
 * in ActivityMain statics such as connectionState, editMode, enabledServersList and
 * serverConnectionPinsList, so the static helpers here need no instance. Most dialogs save the
 * same way: build a fresh ClassServer from the fields, update or insert it, reload the pin list,
 * re-register it when connected and reload the list.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import unnamed.ContextLocaleHelper;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views, resources and ClassDatabase handle that the instance dialogs share. The static
 * members reach the running-connection UI only through ActivityMain's static fields, so they work
 * even when no instance of this activity exists.
 */
public class ActivityServers extends Activity {

    /**
     * A pair of display strings for the two network labels filled in onCreate. Both start empty,
     * so a part that can't be read shows as blank text instead of null.
     */
    private class appNetworkInfo
    {
        String deviceIP="";
        String routerIP="";
    }

    /**
     * Type codes stored in ClassServer.type. They are not contiguous. Each one picks a case in
     * addServerToEnabledServersList and a settings dialog in set_items_to_list; a code with no
     * case in a switch is ignored there without any message.
     */
    public static final int SERVER_DEFAULT=0;
    public static final int SERVER_MQTT=9;
    public static final int SERVER_MODBUS=10;
    public static final int SERVER_HTTP=11;
    public static final int SERVER_THINGSPEAK=4;
    public static final int SERVER_EMULATOR=3;
    public static final int SERVER_BLUETOOTH=20;
    public static final int SERVER_UBIDOTS=7;

    /**
     * Reassigned to the status view of whichever Modbus or default-server dialog opened last. The
     * connection-test callbacks read this field when they fire, so their result always lands in
     * the latest of those dialogs.
     */
    TextView TV_ConnectionStatus;
    TextView TV_myIP;
    ListView LV_serversList;
    /**
     * Built during field initialisation, with the activity as its context, before onCreate runs.
     * Every instance dialog uses it for reads, saves and deletes.
     */
    ClassDatabase controller=new ClassDatabase(this);
    /**
     * Shared counter for status icon ids. Each call site passes the current value to
     * addInitServerImage and then increments it, so successive icons get view ids 1000, 1001, 1002
     * and so on, and each RIGHT_OF rule can point at one particular icon.
     */
    public static int imageServerID=0;
    /**
     * Set in onCreate. The dialogs read strings, drawables and colours through it, so none of them
     * may open before onCreate has run.
     */
    Resources res;
    /**
     * The activity itself, set in onCreate. Listeners use it as the context for new dialogs and
     * selectors because inside an anonymous class "this" names the listener and not the activity.
     */
    Context context;
    boolean webServerTest=false;
    /**
     * Target file for the MQTT export. The export menu sets it and the save listener reads it;
     * when it is non-empty, the listener writes an extra copy of the server there. It is cleared
     * each time the MQTT dialog opens and whenever that dialog's validation fails, so an old
     * choice never carries into a later save.
     */
    String serverSettingsFilename ="";


    CallbackInterface callBack;
    /**
     * Callback for a selected bluetooth pair
     */
    public interface CallbackInterface {
        public void onSelect(ClassBluetoothPairSelect deviceInfo);
    }

    /**
     * Builds the full-screen server list. It picks the connect or disconnect icon from
     * ActivityMain.connectionState, shows the edit-only controls when ActivityMain.editMode is
     * set, fills the network labels and wires the connect, add and back buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide notification bar
        setContentView(R.layout.activity_servers);
        res = getResources();
        this.context=this;


        ImageView IV_connect = (ImageView) findViewById(R.id.IV_ok);
        ImageView IV_add =(ImageView)findViewById(R.id.IV_add);
        ImageView IV_back =(ImageView)findViewById(R.id.IV_back);
        TV_myIP = (TextView) findViewById(R.id.TV_myIP);
        TextView TV_networkIP = (TextView) findViewById(R.id.TV_networkIP);
        // State 0 shows the connect icon and any other value shows the disconnect icon. This
        // matches the click handler below, which disconnects when the state is 1.
        if (ActivityMain.connectionState==0)  IV_connect.setImageResource(R.drawable.icon_connect);
        else IV_connect.setImageResource(R.drawable.icon_disconnect_192);

        // When the state is 1 and ActivityMain.disableServerDisconnect() is true, the button is
        // hidden, so this screen offers no way to drop the connection.
        if (ActivityMain.connectionState==1  && ActivityMain.disableServerDisconnect()) IV_connect.setVisibility(View.INVISIBLE);


        //Edit options
        if(ActivityMain.editMode){
            // The lock-options button appears only in edit mode. It opens showLockOptionsDialog,
            // which stores the error-display and emulator-hiding flags.
            ImageView IV_options = (ImageView) findViewById(R.id.IV_options);
            IV_options.setVisibility(View.VISIBLE);
            IV_options.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLockOptionsDialog();
                }
            });
        }

        IV_connect.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_add.setVisibility(View.INVISIBLE);
        // Adding a server is an edit-mode action. In user mode the add button stays hidden, so
        // showSelectServerTypeDialog can't be reached from this screen.
        if(ActivityMain.editMode) IV_add.setVisibility(View.VISIBLE);
        else IV_add.setVisibility(View.INVISIBLE);




        LV_serversList = (ListView) findViewById(R.id.list);
        // Must follow the ListView lookup on the previous line, because set_items_to_list sets the
        // adapter and the click listener on LV_serversList.
        set_items_to_list();


        // hasDeviceNetwork returns null when neither Wi-Fi nor mobile data is connected. The two
        // labels then keep whatever text the layout gives them.
        appNetworkInfo netInfo = hasDeviceNetwork();
        if (netInfo!=null) {
            TV_myIP.setText(netInfo.deviceIP);
            TV_networkIP.setText(netInfo.routerIP);
        }



        //connect
        IV_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The same button toggles. When already connected it only disconnects and closes
                // the screen, without touching the list or the icon bar.
                if(ActivityMain.connectionState==1){
                    ActivityMain.disconnect();
                    ActivityServers.this.finish();
                    return;
                }
                while (ActivityMain.RL_connection_bar.getChildCount()>1) ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount()-1);
                // The line above strips every status icon except child 0, removing from the end; a
                // bar with 4 children loses indices 3, 2 and 1. Child 0 must stay because
                // addInitServerImage anchors each new icon RIGHT_OF the bar's last child. This
                // loop then walks the rows the adapter holds, not the database, so a row dropped
                // by set_items_to_list is never connected from here.
                for (int i = 0; i < LV_serversList.getCount(); i++) {
                    ClassServer server = (ClassServer) LV_serversList.getItemAtPosition(i);
                    // Only rows with status 1 are connected. addServerToEnabledServersList updates
                    // a running entry that has the same ID instead of adding a second one.
                    if (server.status == 1) {
                        addServerToEnabledServersList(server);
                    }
                }

                // startConnection is skipped when the running list is empty. The screen closes
                // either way.
                if (ActivityMain.enabledServersList.size()>0) {
                    ActivityMain.startConnection();
                }

                ActivityServers.this.finish();
            }
        });

        //add a new server
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
             showSelectServerTypeDialog();
            }
        });
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityServers.this.finish();
            }
        });


    }

    /**
     * Connects without this screen. It disconnects first if the state is 1, cuts the icon bar back
     * to its first child, reads every server straight from a new ClassDatabase on the given
     * context, and registers those with status 1. Unlike the connect button it works on the full
     * database list, so it skips no row when ActivityMain.hideEmulator() is true. startConnection
     * runs only if the running list is non-empty.
     */
    public static void autoConnect(Context context){
        if(ActivityMain.connectionState==1) ActivityMain.disconnect();
        while(ActivityMain.RL_connection_bar.getChildCount()>1) ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount()-1);

        ClassDatabase controller=new ClassDatabase(context);
        // getAllServers(0) is the same query that set_items_to_list uses for the visible list,
        // without that method's removal of the first row.
        ArrayList<ClassServer> servers= controller.getAllServers(0);
        for (int i=0;i<servers.size();i++){
            ClassServer server=servers.get(i);
            if (server.status == 1) {
                addServerToEnabledServersList(server);
            }
        }
        if (ActivityMain.enabledServersList.size()>0) {
            ActivityMain.startConnection();
        }
    }

    /**
     * Registers one saved server with the running connection set. If an entry with the same ID is
     * already running, its settings are overwritten in place and settingsChanged is called; its
     * icon and list slot stay. Otherwise a runtime subclass is built for server.type, given a
     * status icon chained into the connection bar, appended to ActivityMain.enabledServersList and
     * started. A type with no case in the switch adds nothing.
     */
    public static void addServerToEnabledServersList(ClassServer server){
        boolean serverExist=false;
        //check if server allready is in list
        for (int j=0;j<ActivityMain.enabledServersList.size();j++){
            ClassServer serverCheck=ActivityMain.enabledServersList.get(j);
            // A linear scan finds the first entry with the same ID and stops there, so at most one
            // entry changes per call. The values are copied field by field into the running object
            // instead of replacing it, because that object owns the icon already placed in the bar
            // and its slot in enabledServersList.
            if (serverCheck.ID==server.ID){
                serverCheck.name=server.name;
                serverCheck.ipAddress=server.ipAddress;
                serverCheck.portNumber=server.portNumber;
                serverCheck.refreshTime=server.refreshTime;
                serverCheck.status=server.status;
                serverCheck.connectionTimeOut=server.connectionTimeOut;

                serverCheck.serverCheckDisconnectPin=server.serverCheckDisconnectPin;
                serverCheck.serverCheckDisconnectCount=server.serverCheckDisconnectCount;

                serverCheck.serverConnectionPin=server.serverConnectionPin;
                serverCheck.serverConnectionValueConnect=server.serverConnectionValueConnect;
                serverCheck.serverConnectionValueDisconnect=server.serverConnectionValueDisconnect;


                // These settings objects are assigned by reference, so the running entry and the
                // passed-in server now share the same instances.
                serverCheck.mqttSettings=server.mqttSettings;
                serverCheck.thingSpeakSettings=server.thingSpeakSettings;
                serverCheck.mqttTopicsList=server.mqttTopicsList;
                serverCheck.modbusSettings=server.modbusSettings;

                serverCheck.virtuinoServerExtra=server.virtuinoServerExtra;
                // Lets the running object pick up the copied values. This path creates no icon and
                // starts no reconnect.
                serverCheck.settingsChanged();
                serverExist=true;
                break;
            }
        }
        // An existing entry was updated, so the build-and-start code below must not run; otherwise
        // the server would appear twice.
        if (serverExist) return;


          // New entries are built per type. Each case creates the icon, adds it to the bar,
          // appends the entry to enabledServersList and then starts it, in that order.
          switch (server.type){
            case SERVER_BLUETOOTH:{
               // Bluetooth and HTTP entries are reloaded by ID from ActivityMain.controller, not
               // built from the argument, so they start from the stored database state. The cast
               // expects getOneServer to return this subclass for that ID.
               ClassServerBluetooth tempServer=   (ClassServerBluetooth )ActivityMain.controller.getOneServer(server.ID);
                // Icon set index 4 is passed as a fixed value here. The other types pass their own
                // object's serverIconsSetID.
                tempServer.IV_statusIcon=addInitServerImage(imageServerID++,4);
                tempServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(tempServer);
               // init runs only after the icon is in the bar and the entry is in the running list,
               // so whatever it starts can already see both.
               tempServer.init(ActivityMain.appContext,ActivityMain.controller);
                break;
            }
            case SERVER_HTTP:{
                ClassServerHttp tempServer=   (ClassServerHttp )ActivityMain.controller.getOneServer(server.ID);
                // If the stored row is not an HTTP server, the method returns before creating an
                // icon, so the bar and the running list are left untouched.
                if (tempServer.type!=SERVER_HTTP) return;
                tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(tempServer);
                // HTTP starts with connect and gets no setOnClickEvent call, unlike the other
                // types that get an icon.
                tempServer.connect(ActivityMain.appContext,ActivityMain.controller);

                break;

            }
            case SERVER_MQTT:{
                // MQTT, Modbus, SERVER_THINGSPEAK, SERVER_UBIDOTS and default servers are rebuilt
                // from the argument: a new subclass instance with the same ID, then the shared
                // fields copied one by one. Settings objects that don't belong to the type are set
                // to null.
                ClassServerMqtt tempServer=new ClassServerMqtt(server.ID);
                tempServer.type=SERVER_MQTT;
                tempServer.name=server.name;
                tempServer.ipAddress=server.ipAddress;
                tempServer.portNumber=server.portNumber;
                tempServer.refreshTime=server.refreshTime;
                tempServer.status=server.status;
                tempServer.connectionTimeOut=server.connectionTimeOut;
                tempServer.serverCheckDisconnectPin=server.serverCheckDisconnectPin;
                tempServer.serverCheckDisconnectCount=server.serverCheckDisconnectCount;
                tempServer.serverConnectionPin=server.serverConnectionPin ;
                tempServer.serverConnectionValueConnect=server.serverConnectionValueConnect;
                tempServer.serverConnectionValueDisconnect=server.serverConnectionValueDisconnect;
                tempServer.mqttSettings=server.mqttSettings;
                tempServer.thingSpeakSettings=null;
                tempServer.mqttTopicsList=server.mqttTopicsList;

                // addInitServerImage reads the bar's current last child, so each icon must be
                // created and added before the next one is made. Creating two icons before adding
                // either would anchor both to the same neighbour.
                tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                tempServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(tempServer);
                // settingsChanged runs before connectMqttClient, so the client starts with the
                // copied settings and topic list.
                tempServer.settingsChanged();
                tempServer.connectMqttClient();
                break;
            }

            case SERVER_MODBUS:{
                ClassServerModbus tempServer=new ClassServerModbus(server.ID);
                tempServer.type=ActivityServers.SERVER_MODBUS;
                tempServer.name=server.name;
                tempServer.ipAddress=server.ipAddress;
                tempServer.portNumber=server.portNumber;
                tempServer.refreshTime=server.refreshTime;
                tempServer.status=server.status;
                tempServer.connectionTimeOut=server.connectionTimeOut;
                tempServer.serverCheckDisconnectPin=server.serverCheckDisconnectPin;
                tempServer.serverCheckDisconnectCount=server.serverCheckDisconnectCount;
                tempServer.serverConnectionPin=server.serverConnectionPin ;
                tempServer.serverConnectionValueConnect=server.serverConnectionValueConnect;
                tempServer.serverConnectionValueDisconnect=server.serverConnectionValueDisconnect;
                tempServer.modbusSettings=server.modbusSettings;
                // initmemory runs before the address checks, on every Modbus registration attempt,
                // including one rejected below.
                tempServer.initmemory();
                // isOk stays true only with a non-null address and a port above 0. A port of 0 or
                // below goes straight to the toast.
                boolean isOk=true;
                if (tempServer.ipAddress == null) isOk = false;
                if (tempServer.portNumber <= 0) isOk = false;
                if (isOk) {
                    // An address that matches neither IPADDRESS_PATTERN nor PublicVoids.checkURL
                    // is dropped with no icon and no toast.
                    if(tempServer.ipAddress.matches(ActivityMain.IPADDRESS_PATTERN)  || PublicVoids.checkURL(tempServer.ipAddress)) {
                    tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                    tempServer.setOnClickEvent();
                    ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                    ActivityMain.enabledServersList.add(tempServer);
                    tempServer.settingsChanged();
                }
                }else {
                    // Uses ActivityMain.appContext because this static method has no activity of
                    // its own.
                    Toast.makeText(ActivityMain.appContext,ActivityMain.appContext.getResources().getString(R.string.wifi_alert_no_ip_port),Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case SERVER_THINGSPEAK:{
                // After registration only settingsChanged is called; this type gets no explicit
                // connect call here.
                ClassServerThingspeak tempServer=new ClassServerThingspeak(server.ID);
                tempServer.type=SERVER_THINGSPEAK;
                tempServer.name=server.name;
                tempServer.ipAddress=server.ipAddress;
                tempServer.portNumber=server.portNumber;
                tempServer.refreshTime=server.refreshTime;
                tempServer.status=server.status;
                tempServer.connectionTimeOut=server.connectionTimeOut;
                tempServer.serverCheckDisconnectPin=server.serverCheckDisconnectPin;
                tempServer.serverCheckDisconnectCount=server.serverCheckDisconnectCount;
                tempServer.serverConnectionPin=server.serverConnectionPin ;
                tempServer.serverConnectionValueConnect=server.serverConnectionValueConnect;
                tempServer.serverConnectionValueDisconnect=server.serverConnectionValueDisconnect;
                tempServer.mqttSettings=null;
                tempServer.thingSpeakSettings=server.thingSpeakSettings;

                tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                tempServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(tempServer);
                tempServer.settingsChanged();

                break;
            }
              case SERVER_UBIDOTS:{
                  // This type keeps its data in the SERVER_THINGSPEAK settings and the MQTT topic
                  // list, so both thingSpeakSettings and mqttTopicsList are copied while
                  // mqttSettings is cleared.
                  ClassServerUbidots tempServer=new ClassServerUbidots(server.ID);
                  tempServer.type=SERVER_UBIDOTS;
                  tempServer.name=server.name;
                  tempServer.ipAddress=server.ipAddress;
                  tempServer.portNumber=server.portNumber;
                  tempServer.refreshTime=server.refreshTime;
                  tempServer.status=server.status;
                  tempServer.connectionTimeOut=server.connectionTimeOut;
                  tempServer.serverCheckDisconnectPin=server.serverCheckDisconnectPin;
                  tempServer.serverCheckDisconnectCount=server.serverCheckDisconnectCount;
                  tempServer.serverConnectionPin=server.serverConnectionPin ;
                  tempServer.serverConnectionValueConnect=server.serverConnectionValueConnect;
                  tempServer.serverConnectionValueDisconnect=server.serverConnectionValueDisconnect;
                  tempServer.mqttSettings=null;
                  tempServer.thingSpeakSettings=server.thingSpeakSettings;
                  // and their variables (label, variable id, pin) in the topics list
                  tempServer.mqttTopicsList=server.mqttTopicsList;

                  tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                  tempServer.setOnClickEvent();
                  ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                  ActivityMain.enabledServersList.add(tempServer);
                  tempServer.settingsChanged();

                  break;
              }

            case SERVER_EMULATOR:{
                    // The emulator copies nothing from the argument on this new-entry path; only
                    // its ID and type are set before its icon is made.
                    ClassServerEmulator tempServer=new ClassServerEmulator(server.ID);
                    tempServer.type=SERVER_EMULATOR;
                    tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                    tempServer.setOnClickEvent();
                    ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                    ActivityMain.enabledServersList.add(tempServer);
                    tempServer.settingsChanged();

                    break;
            }


              case SERVER_DEFAULT:{
                   // The default server copies the connection fields and virtuinoServerExtra, and
                   // clears the MQTT and SERVER_THINGSPEAK settings.
                   ClassServerVirtuino tempServer=new ClassServerVirtuino(server.ID);
                   tempServer.type=SERVER_DEFAULT;
                   tempServer.name=server.name;
                   tempServer.ipAddress=server.ipAddress;
                   tempServer.portNumber=server.portNumber;
                   tempServer.refreshTime=server.refreshTime;

                   tempServer.connectionTimeOut=server.connectionTimeOut;
                   tempServer.status=server.status;
                   tempServer.serverCheckDisconnectPin=server.serverCheckDisconnectPin;
                   tempServer.serverCheckDisconnectCount=server.serverCheckDisconnectCount;

                   tempServer.serverConnectionPin=server.serverConnectionPin ;
                   tempServer.serverConnectionValueConnect=server.serverConnectionValueConnect;
                   tempServer.serverConnectionValueDisconnect=server.serverConnectionValueDisconnect;

                   tempServer.mqttSettings=null;
                   tempServer.thingSpeakSettings=null;

                   tempServer.virtuinoServerExtra=server.virtuinoServerExtra;

                   tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                   tempServer.setOnClickEvent();
                   ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                   ActivityMain.enabledServersList.add(tempServer);
                   tempServer.settingsChanged();
                   break;
               }
        }
    }

     /**
      * Returns the first non-loopback address of the requested family. Interfaces and their
      * addresses are scanned in the order NetworkInterface reports them. Any exception, or no
      * match, gives an empty string.
      */
     public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // Only IPv6 text contains a colon, so a missing colon marks an IPv4
                        // address.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // IPv6 link-local text may carry a %zone suffix. It is cut off and
                                // the rest is upper-cased, so fe80::1%wlan0 becomes FE80::1.
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Also reached when no interface holds an address of the requested family.
        return "";
    }

    /**
     * Stops and forgets one running server, called after a delete. Nothing happens while the state
     * is 0 or the running list is empty. A matching entry is disconnected, reported to
     * ActivityMain.disconnectServer, its icon taken out of the bar and its entry removed; then the
     * remaining icons are re-chained.
     */
    public static void clearServerFromEnabledserversList(int serverID){
        if (ActivityMain.connectionState==0) return;
        if (ActivityMain.enabledServersList.size()==0) return;
        for(int i=0;i<ActivityMain.enabledServersList.size();i++){
            ClassServer tempServer=ActivityMain.enabledServersList.get(i);
            if(tempServer.ID==serverID){
                tempServer.disconnect(0);
                ActivityMain.disconnectServer(serverID);
                ActivityMain.RL_connection_bar.removeView(tempServer.IV_statusIcon);
                ActivityMain.enabledServersList.remove(i);

            }
        }
        // Removing an icon leaves the next one anchored RIGHT_OF an id no longer in the bar. So
        // every child from index 1 gets fresh 35 dp params that point at its current left
        // neighbour. In a bar of [base, A, B, C] with B removed, C is re-anchored to A.
        for(int j=1;j<ActivityMain.RL_connection_bar.getChildCount();j++){
            RelativeLayout.LayoutParams BTparams=new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35),PublicVoids.dpToPx(35));
            BTparams.addRule(RelativeLayout.RIGHT_OF,ActivityMain.RL_connection_bar.getChildAt(j-1).getId());
            BTparams.addRule(RelativeLayout.CENTER_VERTICAL);
            ActivityMain.RL_connection_bar.getChildAt(j).setLayoutParams(BTparams);
        }

    }


    /**
     * Creates a 35 dp square status icon, placed RIGHT_OF the bar's current last child and centred
     * vertically, with view id 1000 + imageID so later icons can anchor to it. It shows image 0 of
     * row serverIconsSetID in ClassServer.statusServerImagesIds, so that index must be a valid
     * row. The bar must already hold at least one child, which is why the connect paths always
     * keep child 0.
     */
    private static ImageView addInitServerImage(int imageID,int serverIconsSetID){

        Log.e("dbg","============>>> imageSet="+serverIconsSetID);
         ImageView IV_statusIcon=new ImageView(ActivityMain.appContext);
         IV_statusIcon.setId(1000+imageID);
         RelativeLayout.LayoutParams BTparams=new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35),PublicVoids.dpToPx(35));
         BTparams.addRule(RelativeLayout.RIGHT_OF,ActivityMain.RL_connection_bar.getChildAt(ActivityMain.RL_connection_bar.getChildCount()-1).getId()   );
         BTparams.addRule(RelativeLayout.CENTER_VERTICAL);
         IV_statusIcon.setLayoutParams(BTparams);

        IV_statusIcon.setImageResource(ClassServer.statusServerImagesIds[serverIconsSetID][0]);
        return IV_statusIcon;
    }

    /**
     * Prefers Wi-Fi. When Wi-Fi is available and connected, the gateway and device addresses come
     * from WifiManager. Otherwise a connected mobile network falls back to getMobileIP. Returns
     * null when there is no ConnectivityManager or neither network is connected.
     */
    private  appNetworkInfo hasDeviceNetwork(){
        appNetworkInfo appNI=new appNetworkInfo();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return null;
        NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo niCellular = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (niWifi != null && niWifi.isAvailable() && niWifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo d = wifiManager.getDhcpInfo();
            // Formatter.formatIpAddress reads the int with its lowest byte as the first octet, the
            // same order the DHCP info uses.
            appNI.routerIP=String.valueOf(Formatter.formatIpAddress(d.gateway));
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            // WifiInfo stores the first octet in the lowest byte, so each shift brings the next
            // octet into the low 8 bits. For ip = 0x04030201 the parts are 1, 2, 3 and 4, which
            // gives 1.2.3.4. The & 0xff also removes the sign extension of >>, so an int with its
            // top bit set still gives octets from 0 to 255.
            String ipString = String.format("%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff));
            appNI.deviceIP=ipString;
            return appNI ;
        }

        if (niCellular != null && niCellular.isAvailable() && niCellular.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
          return getMobileIP();
        }

        return null;
    }

    /**
     * Returns the first non-loopback address of any family, with routerIP set to a fixed label
     * because no gateway is read for mobile data. Returns null when the interfaces can't be listed
     * or none has a non-loopback address.
     */
    public  appNetworkInfo getMobileIP() {
        appNetworkInfo netInfo=new appNetworkInfo();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                         netInfo.deviceIP=inetAddress.getHostAddress().toString();
                        netInfo.routerIP="Mobile network";
                        return netInfo;
                    }
                }
            }
        } catch (SocketException ex) {
            return null;
        }
        return null;
    }




    /**
     * Reloads the servers from the database on every call and replaces the adapter and click
     * listener, so it also serves as the refresh after each save or delete. When
     * ActivityMain.hideEmulator() is true, the first row is removed before display.
     */
    public void set_items_to_list() {


        ArrayList<ClassServer> mList = controller.getAllServers(0);
        if (ActivityMain.hideEmulator()) {
            // Removes position 0, whatever server comes first in the query result. The list must
            // not be empty here, or remove(0) throws.
            mList.remove(0);
        }

        ListAdapterServers listAdapter = new ListAdapterServers(this, mList);

        LV_serversList.setAdapter(listAdapter);
        LV_serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the tapped row to the editor for its type. A type with no case here does
                // nothing on tap.
                ClassServer item = (ClassServer) LV_serversList.getItemAtPosition(position);
                switch (item.type) {
                    case SERVER_EMULATOR: // emulator

                        showEmulatorSettingsDialog();
                        break;

                    case SERVER_DEFAULT:
                        showVirtuinoWebServerSettingsDialog(item.ID);
                        break;
                    // Type 6 opens the same Bluetooth dialog as SERVER_BLUETOOTH.
                    case 6:
                        showBluetoothSettingsDialog(item.ID);
                        break;
                    case SERVER_BLUETOOTH:
                        showBluetoothSettingsDialog(item.ID);
                        break;
                    case SERVER_MQTT:
                        // A null template makes the MQTT dialog load the stored server by this ID.
                        showMqttSettingsDialog(item.ID, null);
                        break;
                    case SERVER_MODBUS:
                        showModbusSettingsDialog(item.ID);
                        break;
                    case SERVER_HTTP:
                        showHttpServerSettingsDialog(item.ID);
                        break;

                    case SERVER_THINGSPEAK:
                        showThingspeakSettingsDialog(item.ID);
                        break;
                    case SERVER_UBIDOTS:
                        showUbidotsSettingsDialog(item.ID);
                        break;


                }
            }
        });
    }

    /**
     * Menu for adding a server. Each working row dismisses the menu and opens a settings dialog
     * with ID -1, which makes that dialog start from default values and insert a new row on save.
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


        // Row 0 opens the default-server editor and row 1 the Bluetooth one; rows 3 to 6 open
        // Modbus, MQTT, HTTP and SERVER_THINGSPEAK, in that order.
        RL_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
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
     * Edits the emulator. One tab holds sensor checkboxes mapped to fixed type codes 200 to 212;
     * another holds the M-memory start values. OK writes every sensor flag, writes the start
     * values only in edit mode, and re-registers the emulator when it has status 1 and the app is
     * connected. The list is reloaded afterwards.
     */
    public void showEmulatorSettingsDialog() {
        // The emulator is always the stored server with ID 1; this method takes no ID.
        final ClassServer server = controller.getOneServer(1);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emulator_settings);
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

        // Each stored project sensor sets the checkbox for its code: 200 GPS, 201 accelerometer,
        // 202 magnetometer, 203 gyroscope, 204 orientation, 205 gravity, 206 linear accelerometer,
        // 207 pressure, 208 ambient, 209 relative, 210 device temperature, 211 proximity, 212
        // light. A code with no checkbox is skipped. If two rows share a code, the later one wins.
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
        // Lists the name of every sensor that SensorManager reports for the device. The list is
        // only for display and has no click handling.
        TV_device_sensors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();

                SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
                List<Sensor> sensor_list = sm.getSensorList(Sensor.TYPE_ALL);
                for (Sensor sensor : sensor_list) {
                    list.add(sensor.getName());
                }

                final Dialog sensorDialog = new Dialog(context);
                sensorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                sensorDialog.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) sensorDialog.findViewById(R.id.LV_list);
                ListAdapterText listAdapter = new ListAdapterText(context, list);
                LV_list.setAdapter(listAdapter);

                sensorDialog.show();
            }
        });


        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_server_name.setText(server.name);


        ArrayList<Class_M_memory_info> memoryList;
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        // A server with an ID above 0 reads its saved start values. An ID of 0 or below gets 256
        // fresh entries numbered 0 to 255.
        if (server.ID > 0) memoryList = controller.getServer_M_memory(server.ID);
        else {
            memoryList = new ArrayList<>();
            for (int i = 0; i < 256; i++) memoryList.add(new Class_M_memory_info(i));
        }
        final ArrayList<Class_M_memory_info> startValueList = memoryList;


        boolean tempUserMode = false;


        // In user mode only entries with allowUser set are kept. The index steps back after each
        // removal, so the item that slid into that slot is checked too. For [a, b, c] with a and b
        // locked, a is removed, i returns to 0, b is removed and c stays.
        if (ActivityMain.editMode == false) {
            for (int i = 0; i < startValueList.size(); i++) {
                Class_M_memory_info tmp = startValueList.get(i);
                if (tmp.allowUser == 0) {
                    startValueList.remove(i);
                    i--;
                }
            }
            // tempUserMode marks user mode with at least one editable entry. In edit mode it stays
            // false.
            if (startValueList.size() > 0) tempUserMode = true;
        }

        // The start-values tab is hidden only in user mode when there is nothing to edit.
        if (ActivityMain.editMode == false && tempUserMode == false) TV_tab3.setVisibility(View.GONE);
        else TV_tab3.setVisibility(View.VISIBLE);


        final ListAdapterStart_M_memory_info adapterValues = new ListAdapterStart_M_memory_info(context, startValueList);
        if (ActivityMain.editMode == false) adapterValues.userMode = true;
        LV_list.setAdapter(adapterValues);
        final boolean finalTempUserMode = tempUserMode;
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final Class_M_memory_info item = adapterValues.listData.get(position);
                // There are two edit flows. In user mode a tapped entry goes through a plain text
                // or number editor and is written to the database at once with
                // updateServer_M_memory, so it needs no OK. In edit mode the full
                // ClassSelector_M_memory_info editor changes only the list entry, and nothing is
                // stored until OK calls updateServer_M_memoryList.
                if (finalTempUserMode) {
                    if (item.type == 1) {//text
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text = text;
                                // A text entry stores the string and sets value to the fixed
                                // constant 1.65656e-10, the same constant every text branch in
                                // this class writes.
                                item.value = 1.65656e-10;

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
                                // A number entry keeps text in step with value through
                                // ActivityMain.doubleToString, so the two fields always agree.
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);//update database too..
                                startValueList.set(position, item);
                                adapterValues.notifyDataSetChanged();

                            }
                        });
                    }

                } else {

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

                // Saves all 13 checkboxes with the same codes used when loading, so unchanged
                // boxes are written again with their current state.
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
                controller.updateProjectSensor(212, CB_light_sensor.isChecked());
                controller.updateProjectSensor(211, CB_proximity_sensor.isChecked());


                // Start values are saved in bulk only in edit mode. In user mode each change was
                // already written when it was made.
                if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList);
                // Uses the status loaded when the dialog opened. The non-short-circuit & evaluates
                // both sides but gives the same result as &&.
                boolean enable = server.status == 1 & ActivityMain.connectionState == 1;

                if (enable) {
                    addServerToEnabledServersList(server);
                }
                dialog.dismiss();
                // Reloads the list so its rows show what was just saved.
                set_items_to_list();//refresh list

            }
        });
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();


        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);

        // Each tab shows its own panel and hides the others, then gives the chosen tab the active
        // background and text colour. A panel set to INVISIBLE keeps its layout space, while one
        // set to GONE does not.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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





    /**
     * Creates or edits a SERVER_THINGSPEAK server. ID -1 starts from defaults: name and address
     * from resources, port 80, a 5000 ms refresh and empty extra settings. Any other ID loads the
     * stored row. The dialog has connection fields, pin and value settings, and start values; OK
     * checks the address and saves, and delete removes the server after confirmation.
     */
    public void showThingspeakSettingsDialog(final int serverID){
        ClassServer server=null;
        if(serverID!=-1) server= controller.getOneServer(serverID);
        else{
            server= new ClassServer();
            String name=res.getString(R.string.iot_thingspeak_name);
            server.ipAddress=res.getString(R.string.iot_thingspeak_url);
            server.portNumber=80;
            server.type=SERVER_THINGSPEAK;
            // The default name ends with the current row count, so a list of 3 rows gives "<name>
            // 3". The number can repeat after deletions.
            name=name+" "+LV_serversList.getCount();
            server.name=name;
            server.refreshTime=5000;
            server.thingSpeakSettings=new ClassThingspeakServerExtra();
        }
        // Keeps the loaded or default server. OK takes its ID, status, timeout and disconnect
        // count from it, and delete uses its ID and name.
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
        // The connection-state values are shown as text through ActivityMain.doubleToString and
        // read back as doubles on save, with 1 and 2 passed as the helper defaults.
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        if(server.allowUserMakeChanges==0) CB_allowUser.setChecked(false); else CB_allowUser.setChecked(true);

        // Each pin selector keeps the chosen pin in its pin field, which OK reads. This one edits
        // serverConnectionPin; the one created below edits serverCheckDisconnectPin.
        final ClassSelectorEmulatorPin emulatorPinSelector2 = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        emulatorPinSelector2.clearState =true;

        TV_server.setText(server.name);

        // Delete is hidden for a new server. In user mode the extra tabs, name editing and delete
        // are hidden as well.
        if(serverID<1)IV_del.setVisibility(View.GONE);
        if(!ActivityMain.editMode){
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            ET_server_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);
        }
        // The read-all-fields option is visible only in edit mode. It mirrors readAllFiedsState,
        // where 1 means ticked.
        if(!ActivityMain.editMode) RL_updateInfo.setVisibility(View.GONE);
        final ClassSelectorEmulatorPin emulatorPinSelector = new ClassSelectorEmulatorPin(context, server.serverCheckDisconnectPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState=true;
        CB_updateInfo.setChecked(server.thingSpeakSettings.readAllFiedsState==1);
        // refreshTime is kept in milliseconds and shown in seconds, so 5000 shows as 5.
        ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime/1000.0));
        long update_internal= server.thingSpeakSettings.updateInternal;
        // A stored update interval of 0 is shown as the 15000 ms default.
        if(update_internal==0)update_internal=15000;
        // Shown in seconds with the fraction kept: 15500 ms shows as 15.5.
        ET_update_time.setText(ActivityMain.doubleToString(update_internal/1000.0)+"");

        ET_server_name.setText(server.name);
        ET_url.setText(server.ipAddress);
        // Channel, keys and talkback values come straight from thingSpeakSettings, which must be
        // non-null here. The new-server path creates one.
        ET_channel.setText(server.thingSpeakSettings.channelID);
        ET_key.setText(server.thingSpeakSettings.readApiKey);
        ET_writeKey.setText(server.thingSpeakSettings.writeApikey);
        ET_talkbackID.setText(server.thingSpeakSettings.talkbackID);
        ET_talkBackApiKey.setText(server.thingSpeakSettings.talkbackApiKey);

        // START VALUES
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<Class_M_memory_info> startValueList;
        // An existing server reads its start values. A new one gets 256 fresh entries numbered 0
        // to 255, which insertServer stores along with the server on save.
        if(server.ID>0) startValueList= controller.getServer_M_memory(server.ID);
        else{
            startValueList= new ArrayList<Class_M_memory_info>();
            for(int i=0;i<256;i++){   // M memory
                Class_M_memory_info item=new Class_M_memory_info(i);
                startValueList.add(item);
            }
        }
        boolean UserValuesAllow=false;
        // In user mode only entries the user may change are listed, removed with a step back so no
        // shifted item is skipped. UserValuesAllow is true when at least one remains.
        if(!ActivityMain.editMode){
            for(int i=0;i<startValueList.size();i++){
                if(startValueList.get(i).allowUser==0){
                    startValueList.remove(i);
                    i--;
                }
            }
            if(startValueList.size()>0) UserValuesAllow=true; else UserValuesAllow=false;
        }

        if (!ActivityMain.editMode && !UserValuesAllow) TV_tab3.setVisibility(View.GONE); else TV_tab3.setVisibility(View.VISIBLE);
        final ArrayList<Class_M_memory_info> startValueList2=startValueList;
        final ListAdapterStart_M_memory_info startValuesAdapter= new ListAdapterStart_M_memory_info(context,startValueList);
        if(!ActivityMain.editMode)startValuesAdapter.userMode=true;
        LV_list.setAdapter(startValuesAdapter);
        final boolean UserValuesAllow_ref=UserValuesAllow;
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // In user mode the simple editors write each change to the database at once. In
                // edit mode the full entry editor only changes the list, and OK saves it.
                if(UserValuesAllow_ref){
                    if(item.type==1){
                        ClassSelectorTextEditor textSelector = new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String value) {
                                item.text = value;
                                item.value = 0.000000000165656;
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
                // The address field is the one checked. It must pass PublicVoids.checkURL or match
                // ActivityMain.IPADDRESS_PATTERN; otherwise an info dialog appears and nothing is
                // saved.
                String serverName = ET_url.getText().toString().trim();
                boolean testServerName=true;
                if(!PublicVoids.checkURL(serverName) && !serverName.matches(ActivityMain.IPADDRESS_PATTERN)) testServerName=false;

                if (testServerName) {

                    // Seconds become milliseconds, and the cast truncates: "2.5" gives 2500 and
                    // "0.0015" gives 1.
                    long refreshTime= (long)(1000*PublicVoids.getDoubleFromEditText(ET_refresh_time,0));
                    long updateInternal=(long)(1000*PublicVoids.getDoubleFromEditText(ET_update_time,15));
                    // An interval that comes out as 0, for example from a field holding "0", is
                    // stored as 1000 ms instead.
                    if(updateInternal==0)updateInternal=1000;

                    int pin=emulatorPinSelector.pin;
                    int serverConnectionPin=emulatorPinSelector2.pin;
                    double serverConnectionValueON=PublicVoids.getDoubleFromEditText(ET_serverONValue,1);
                    double serverConnectionValueOFF=PublicVoids.getDoubleFromEditText(ET_serverOFFValue,2);
                    // A fresh ClassServer is filled from the fields. Anything not set here keeps
                    // the value a new ClassServer starts with, not the stored one.
                    ClassServer newServerSettings = new ClassServer();
                    newServerSettings.ID=oldServerSettings.ID;
                    newServerSettings.type=SERVER_THINGSPEAK;
                    newServerSettings.name=ET_server_name.getText().toString();
                    newServerSettings.ipAddress=serverName;
                    // The port is always saved as 80 for this type, whatever the loaded server
                    // held.
                    newServerSettings.portNumber=80;
                    newServerSettings.refreshTime=refreshTime;

                    newServerSettings.status =oldServerSettings.status;
                    newServerSettings.connectionTimeOut =oldServerSettings.connectionTimeOut;
                    newServerSettings.serverCheckDisconnectPin=pin;
                    newServerSettings.serverCheckDisconnectCount=oldServerSettings.serverCheckDisconnectCount;
                    newServerSettings.serverConnectionPin=serverConnectionPin;
                    newServerSettings.serverConnectionValueConnect=serverConnectionValueON;
                    newServerSettings.serverConnectionValueDisconnect=serverConnectionValueOFF;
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
                    // An ID above 0 updates the row, with start values only in edit mode. When
                    // connected, the new settings go to addServerToEnabledServersList, which
                    // updates a running entry with that ID or starts a new one. Otherwise the
                    // server is inserted together with its start values.
                    if(serverID>0){
                        controller.updateServer(newServerSettings);
                        if(ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList2);
                        if(ActivityMain.connectionState==1) addServerToEnabledServersList(newServerSettings);
                    }else {
                        controller.insertServer(newServerSettings,startValueList2);
                    }
                    // The connection pin list in ActivityMain is reloaded after every save or
                    // delete so that it matches the database.
                    ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                    dialog.dismiss();
                    set_items_to_list();
                }else{
                    PublicVoids.showInfoDialog(ActivityServers.this,res.getString(R.string.wifi_alert_no_ip_port));
                }

            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Delete asks for confirmation. YES removes the row from the database, stops any
                // running entry, and clears the server from components, deleting those too when
                // the box is ticked (flag 1). It then closes both dialogs and reloads the list and
                // the pin list.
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
                        controller.deleteServer(oldServerSettings.ID);
                        int re=0;
                        if(CB_delete_components.isChecked())re=1;
                        clearServerFromEnabledserversList(oldServerSettings.ID);
                        ActivityMain.clearServerFromComponents(oldServerSettings.ID,re);
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        set_items_to_list();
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

        // When ActivityMain.isServerChangesEnabled() is false, every text field is locked and the
        // OK and delete icons are hidden, so the dialog only shows values.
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
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        // The tab listeners are attached after show. They run only on later taps, so attaching
        // them here works the same as before show.
        dialog.show();

        // set tabs
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);

        // The three tabs switch between SV_tab1, SV_tab2 and RL_tab3. A tab hidden earlier in user
        // mode can't be tapped, so its panel never appears.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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





    /**
     * Creates, edits or imports an MQTT server. A serverID above 0 loads the stored row, -2 uses
     * templateServer (the result of an import), and any other value starts from default broker
     * settings. Tabs hold the broker connection with last will and encryption, the topic slots,
     * and the start values. The menu offers delete, export to a file and import from a file; OK
     * checks and saves.
     */
    public void showMqttSettingsDialog(final int serverID, final ClassServer templateServer) {
        // Default client settings, used only when a new server starts from scratch.
        ClassMqttServerExtra tempMqttSettings = new ClassMqttServerExtra();
        tempMqttSettings.mqttPassword = "";
        tempMqttSettings.mqttUsername = "";
        tempMqttSettings.cliendID = "virtuinoMQTT";
        ClassServer tempServer;
        if(serverID>0)tempServer = controller.getOneServer(serverID);
        else if(serverID==-2)tempServer=templateServer;
        else {
            tempServer = new ClassServer();
            tempServer.type = SERVER_MQTT;
            tempServer.name = res.getString(R.string.mqtt_server) + " " + (LV_serversList.getCount());
            // New MQTT servers start on port 1883 with status 0, so the connect button skips them
            // until their status is 1, and a connection timeout of 10.
            tempServer.ipAddress = "broker.mqtt-dashboard.com";
            tempServer.portNumber = 1883;
            tempServer.status = 0;
            tempServer.connectionTimeOut = 10;
            tempServer.thingSpeakSettings = null;
            tempServer.mqttSettings = tempMqttSettings;
        }
        // A server without topics gets ClassServerMqtt.mqttVariablesCount blank slots, slot i
        // carrying index i, so the list has one row per variable.
        if (tempServer.mqttTopicsList == null) {
            tempServer.mqttTopicsList = new ArrayList<ClassMqttTopic>();
            for (int i = 0; i < ClassServerMqtt.mqttVariablesCount; i++)
                tempServer.mqttTopicsList.add(new ClassMqttTopic("", i, "", 0, 0, "",0, 0, 0, "", "", 0, 0, "","",new ArrayList<ClassMqttTopic_extraJsonVariables>()));
        }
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
            // In user mode with allowUserMakeChanges at 0, every connection field is locked and
            // the password field switches to masked text.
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
                ET_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ET_lastWillTopic.setEnabled(false);
                ET_lastWillMessage.setEnabled(false);
                TV_lastWillQoS.setEnabled(false);
                CB_lastWillRetain.setEnabled(false);
            }
        }

        // The two pin selectors hold serverConnectionPin and serverCheckDisconnectPin; the save
        // listener reads their pin fields.
        final ClassSelectorEmulatorPin connectionPinSelector=new ClassSelectorEmulatorPin(context, oneServer.serverConnectionPin,TV_pin2,1010,null);
        connectionPinSelector.clearState=true;
        final ClassSelectorEmulatorPin  disconnectPinSelector=new ClassSelectorEmulatorPin(context, oneServer.serverCheckDisconnectPin,TV_pin,1010,null);
        disconnectPinSelector.clearState=true;


        ET_server_name.setText(oneServer.name);
        // oneServer.mqttSettings must be non-null from here on. The new-server path sets it, and a
        // stored or imported server has to carry one.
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
        // The QoS selector's index is the list position, 0 to 2, and is saved as lastWillQoS.
        final ClassSelectorText lastWillQosSelector= new ClassSelectorText(context,oneServer.mqttSettings.lastWillQoS,TV_lastWillQoS,qosList,0,null);

        if(oneServer.mqttSettings.lastWillRetain==1)  CB_lastWillRetain.setChecked(true);
        else  CB_lastWillRetain.setChecked(false);

        IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ClassImageText> menuItems = new ArrayList<>();
                // Delete (ID 100) is offered only for IDs above 1. Export (101) and import (102)
                // are always listed.
                if (oneServer.ID > 1)
                    menuItems.add(new ClassImageText(R.drawable.icon_delete, res.getString(R.string.delete), 100));
                menuItems.add(new ClassImageText(R.drawable.export_settings, res.getString(R.string.export_settings), 101));
                menuItems.add(new ClassImageText(R.drawable.import_settings, res.getString(R.string.import_settings), 102));
                new ClassSelectorImageText(context, "", menuItems, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int ID) {
                        if (ID == 100) {
                            // The menu's delete asks for confirmation. YES removes the database
                            // row, stops a running entry, clears the server from components
                            // (deleting them when ticked), closes both dialogs and reloads the
                            // list and the pin list.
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
                            // Export reuses the save path. The chosen filename is stored and
                            // performClick runs the OK listener, which saves normally and then
                            // writes an extra copy into that file. If validation fails, the
                            // filename is cleared and nothing is exported.
                            new ClassSelectorSaveFile(context, ActivityMain.templates_folder, "", ActivityMain.server_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                                @Override
                                public void onSelect(String filename) {
                                    serverSettingsFilename = filename;
                                    IV_OK.performClick();
                                }
                            });
                        } else if (ID == 102) {//import settings from file
                            ArrayList<String> extentionList = new ArrayList<>();
                            extentionList.add(ActivityMain.server_extention);
                            // Import opens the chosen file as its own ClassDatabase, reads server
                            // 1 from it, gives it the current server's ID and reopens this dialog
                            // with -2. Nothing is stored until OK, which then updates the current
                            // row when that ID is above 0.
                            new ClassSelectorLoadFile(context, ActivityMain.templates_folder, true, false, extentionList, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                                @Override
                                public void onSelect(File file) {
                                    PublicVoids.showToast(context, file.getAbsolutePath());
                                    ClassDatabase controller = new ClassDatabase(ActivityMain.appContext, file.getAbsolutePath(), true);
                                    ClassServer tempvServerSettings = controller.getOneServer(1);
                                    tempvServerSettings.ID = oneServer.ID;
                                    dialog.dismiss();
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
        // The adapter gets a new list holding the same topic objects. Selector edits replace list
        // entries, while onDelete blanks a shared object in place. On save this list becomes the
        // server's topics.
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
                        listAdapter.listData.set(position,settings);
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelete() {
                        // Delete keeps the slot and only blanks its fields, so the list still has
                        // one row per variable index.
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

        // The version selector's position is saved as mqtt3_1.
        final ClassSelectorText mqttVersionSelector= new ClassSelectorText(context,oneServer.mqttSettings.mqtt3_1,TV_mqttVersion,mqtt3_list,0,null);
        // The user topic part row shows only while enableUserTopicPart is set, and the checkbox
        // toggles it live.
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

        // In user mode the topic-part option, its help icon and the last-will section are hidden.
        if (ActivityMain.editMode == false) {//in user mode
            CB_allowLabelTopic.setVisibility(View.GONE);
            IV_topicID_help.setVisibility(View.GONE);
            RL_LW.setVisibility(View.GONE);
        }

        ListView LV_listStartValues = (ListView) dialog.findViewById(R.id.LV_listStartValues);
        final boolean hasUserValues;
        final ArrayList<Class_M_memory_info> startValueList;
        // Stored entries for an ID above 0, otherwise 256 fresh ones, as in the other dialogs.
        if (oneServer.ID > 0)  startValueList = controller.getServer_M_memory(oneServer.ID);
        else {
            startValueList = new ArrayList<>();
            for (int i = 0; i < 256; i++)
                startValueList.add(new Class_M_memory_info(i));
        }
        if (ActivityMain.editMode == false) {//in user mode
            // The index advances only when the entry stays, so after a removal the entry that
            // shifted into the same position is checked next.
            for (int i = 0; i < startValueList.size(); ) {
                if (startValueList.get(i).allowUser==0)
                    startValueList.remove(i);
                else i++;
            }
            if (startValueList.size() > 0) hasUserValues = true;
            else hasUserValues = false;
        } else hasUserValues = false;

        if (ActivityMain.editMode == false && hasUserValues == false) TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);

        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValueList);
        if (ActivityMain.editMode == false) startValuesAdapter.userMode = true;
        LV_listStartValues.setAdapter(startValuesAdapter);
        LV_listStartValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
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

        // Copies the encryption files and passwords into the shape TlsSsl expects: filename1 CA
        // file, filename2 client certificate, filename3 client key store, password1 key store
        // password, filename4 key store file, password2 trusted key store password, filename5
        // second CA file. The save listener maps them back the same way.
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

        // The link that opens the encryption settings is visible only while the encryption box is
        // ticked.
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
        // Encryption types 0, 1 and 2 each get their own summary text. 100 and any other value
        // share the default text.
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
                // The callback copies the new values into the same final object the save listener
                // reads, so they are kept when OK is pressed.
                TlsSsl.showTlsSslSettingsDialog(ActivityServers.this, tempSslTlsSettings, new TlsSsl.CallbackInterface() {
                    @Override
                    public void onSelect(ClassSslTlsSettings settings) {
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
                // The only check is a non-empty broker address. Port, timeouts and keep-alive are
                // not checked.
                String url = ET_url.getText().toString().trim();

                boolean valide_input = true;
                if (url.length() <= 0) valide_input = false;
                if (valide_input == false) {//no broker address entered
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                    serverSettingsFilename="";
                } else {
                    String clientID = ET_client_id.getText().toString().trim();
                    int port = PublicVoids.getIntFromEditText(ET_port, 0);
                    int checkDisconnectionPin = disconnectPinSelector.pin;
                    int connectionPin = connectionPinSelector.pin;
                    double connectionValue = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                    double disconnectionValue = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);



                    // All MQTT extras go into a new ClassMqttServerExtra: encryption files, topic
                    // part, credentials, session, version, keep-alive and last will.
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
                    // The topic part text is saved whether or not the option is enabled.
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
                    // cleanSeason is set to 0 first, so it is 1 only when the box is ticked.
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

                    // A new ClassServer carries the typed values. ID and status come from
                    // oneServer, so saving never changes whether the server is enabled.
                    final ClassServer myServer = new ClassServer();
                    myServer.ID = oneServer.ID;
                    myServer.type = SERVER_MQTT;
                    myServer.name = ET_server_name.getText().toString();
                    myServer.ipAddress = url;
                    myServer.portNumber = port;
                    myServer.status = oneServer.status;
                    // 10 is passed as the helper's default for the connection timeout.
                    myServer.connectionTimeOut = PublicVoids.getIntFromEditText(ET_connectionTimeOut, 10);
                    myServer.serverCheckDisconnectPin=checkDisconnectionPin;
                    myServer.serverConnectionPin=connectionPin;
                    myServer.serverConnectionValueConnect=connectionValue;
                    myServer.serverConnectionValueDisconnect=disconnectionValue;

                    if(CB_allowUser.isChecked()) myServer.allowUserMakeChanges=1;
                    else myServer.allowUserMakeChanges=0;


                    // The adapter's list, with any slot edits, becomes the saved topic list.
                    myServer.mqttTopicsList = listAdapter.listData;
                    myServer.mqttSettings = mqttServerExtra;
                    // An ID above 0 updates the row, with start values only in edit mode, and
                    // refreshes the running entry when connected. Otherwise the server is inserted
                    // with its start values. An imported template keeps the current ID, so
                    // importing over an existing server updates it.
                    if (oneServer.ID > 0) {
                        controller.updateServer(myServer);
                        if (ActivityMain.editMode)
                            controller.updateServer_M_memoryList(startValueList);
                        if (ActivityMain.connectionState == 1)
                            addServerToEnabledServersList(myServer);
                    } else {
                        controller.insertServer(myServer, startValueList);
                    }
                    ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();

                    //begin of export hmi
                    if (serverSettingsFilename.length() > 0) {
                        // The export copy is written through a ClassDatabase opened on the chosen
                        // file, after the main save.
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
        // When server changes are disabled, the name and address are locked and OK is hidden.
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
        // Four tabs, each showing one panel and hiding the other three. A tab hidden earlier in
        // user mode can't be tapped, so its panel stays hidden.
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
     * Applies the app's chosen locale again through ContextLocaleHelper after a configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContextLocaleHelper.applyLocale(this);
    }

    /**
     * Edits two lock options. The checkboxes mirror ActivityMain.lockOptions.disbleErrors and
     * hideEmulator, where 1 means ticked. Save writes both to ActivityMain.lockOptions and to the
     * database. Touching outside the dialog does not close it.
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
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }







    //*** Shows the Modbus server settings dialog (new server when serverIndex is -1)
public void showModbusSettingsDialog(final int serverIndex) {

    /*INIT*/
    ClassServer oneServer;
    // serverIndex is a server ID. -1 starts a new server from Modbus defaults; any other value
    // loads the stored row.
    if (serverIndex != -1) {
        oneServer = controller.getOneServer( serverIndex);
    } else {
        oneServer = new ClassServer();
        oneServer.type = SERVER_MODBUS;
        oneServer.name = res.getString(R.string.modbus) + " " + LV_serversList.getCount();
        oneServer.ipAddress = "192.168.1.128";
        oneServer.portNumber = 502;
        oneServer.refreshTime = 3000;
        // New Modbus servers start on port 502 with a 3000 ms refresh and status 0, so the connect
        // button skips them until their status is 1.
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
    // The activity field is pointed at this dialog's status view so that the test callbacks write
    // here.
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

    // Delete is hidden for a new server. In user mode the unit and start-value tabs, the hidden
    // section, name editing and delete are hidden too.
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

    // pauseAfterRequest is shown as a whole number and read back with Integer.parseInt on save.
    ET_requestDelay.setText(""+oneServer.modbusSettings.pauseAfterRequest);

    // A stored alternative address shows the second address row at once. Otherwise the plus label
    // reveals it when tapped.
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



    final int editType;
    // editType is 1 in edit mode, 2 in user mode when the server allows user changes, and 0
    // otherwise. At 0 the fields are locked, OK is hidden and unit rows get no tap handler. The
    // value is also passed to the unit editor.
    if (ActivityMain.editMode) editType=1;
    else {
        if (oneServer.allowUserMakeChanges == 1) {
            editType=2;

        }
        else editType=0;
    }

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

    // The watcher is added before the stored alternative address is set, so setText triggers it
    // and the alternative test button matches the initial text.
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


    // connectionTimeOut is shown exactly as stored; this dialog does no unit conversion on it.
    ET_timeout.setText("" + oneServer.connectionTimeOut);
    ET_socket_timeout.setText("" + oneServer.modbusSettings.socetTimeout);
    // Refresh time is stored in milliseconds but shown in seconds, so 3500 shows as 3.5. On save
    // the field is read as a double and multiplied by 1000, so 2.5 becomes 2500.
    ET_refresh_time.setText(ActivityMain.doubleToString(oneServer.refreshTime / 1000.0));
    final CheckBox CB_allowUser = (CheckBox) d.findViewById(R.id.CB_allowUser);
    if (oneServer.allowUserMakeChanges == 0)
        CB_allowUser.setChecked(false);
    else CB_allowUser.setChecked(true);



    /*Tab 3*/
    final ClassIntegerHolder intHOLDER_lastUnitIndex=new ClassIntegerHolder(oneServer.modbusSettings.lastUnitIndex);
    // The last-unit holder starts at the stored last index, and each added unit takes the
    // incremented value: 4 gives the new unit index 5. Deletions never lower it, so indices are
    // not reused. This flag becomes 1 on any unit add, edit or delete; on OK, a set flag makes a
    // connected app disconnect before the server is stored.
    final ClassIntegerHolder intHOLDER_settingsChanged=new ClassIntegerHolder(0);
    final ListView LV_list = (ListView) d.findViewById(R.id.LV_unitList);
    // The list handed to the adapter starts as a copy of the stored unit list. Changes stay out of
    // oneServer until OK stores unitList.
    final ArrayList<ModbusClassUnit> unitList=new ArrayList<ModbusClassUnit>(oneServer.modbusSettings.unitList);
    final ModbusListAdapterUnits listAdapter =new ModbusListAdapterUnits(context, unitList);
    LV_list.setAdapter(listAdapter);
// Unit rows can be edited only when editType is above 0. The editor gets the address and port
// currently typed, with 502 as the port default.
if (editType>0){
    LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            final ModbusClassUnit item = listAdapter.listData.get(position);
            String ipAddress=ET_ip.getText().toString();
            int port = PublicVoids.getIntFromEditText(ET_port, 502);
            new ModbusUnitSelector(context, ipAddress, port, editType, item, new ModbusUnitSelector.CallbackInterface() {
                @Override
                public void onSelect(ModbusClassUnit value) {
                    listAdapter.listData.set(position, value);
                    listAdapter.notifyDataSetChanged();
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
    // Adding units is edit-mode only.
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
                            // Each new unit takes the next index from the holder before it joins
                            // the list.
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





    // Tests the alternative address. The status turns blue with a waiting message, then a
    // ClassServerModbus test task runs with unit ID -1. A reply containing "Error" turns the
    // status red; anything else turns it green.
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
    // The same test against the main address and port.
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
    // Pin selectors for the connect and disconnect pins; OK reads their pin fields.
    final ClassSelectorEmulatorPin emulatorPinConnect = new ClassSelectorEmulatorPin(context, oneServer.serverConnectionPin, TV_pin2, 1010,null);
    emulatorPinConnect.clearState = true;
    final ClassSelectorEmulatorPin emulatorPinDisconnect = new ClassSelectorEmulatorPin(context, oneServer.serverCheckDisconnectPin, TV_pin, 1010,null);
    emulatorPinDisconnect.clearState = true;
/*Tab4*/
    final ListView LV_startValues = (ListView) d.findViewById(R.id.LV_list);
        ArrayList<Class_M_memory_info> start_m_memoryList;
        if (oneServer.ID>0) start_m_memoryList = controller.getServer_M_memory(oneServer.ID);
        else {
            //A new server starts with 256 default memory entries
            start_m_memoryList = new ArrayList<Class_M_memory_info>();
            for (int i=0;i<256;i++) start_m_memoryList.add(new Class_M_memory_info(i));
        }
    // Becomes true only in user mode when at least one entry allows user changes. Taps then go to
    // the simple editors, which write each change at once.
    boolean isStartValuesAllowedInUserMode=false;

    if (ActivityMain.editMode==false){
        //If isn't edit Mode show only start_m_memor with user rights
        for (int i=0;i<start_m_memoryList.size();i++){
            if (start_m_memoryList.get(i).allowUser==0){start_m_memoryList.remove(i);i--;}
        }
        if (start_m_memoryList.size()>0) isStartValuesAllowedInUserMode=true;

    }

    final ArrayList<Class_M_memory_info> start_m_memoryList_final=start_m_memoryList;


        // The start-values tab is hidden only in user mode with nothing to edit.
        if( ActivityMain.editMode==false && isStartValuesAllowedInUserMode==false) TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);

        final ListAdapterStart_M_memory_info adapter=new ListAdapterStart_M_memory_info(context,start_m_memoryList);
        if (ActivityMain.editMode==false)
        adapter.userMode=true;
        LV_startValues.setAdapter(adapter);
    final boolean isStartValuesAllowedInUserMode_final=isStartValuesAllowedInUserMode;
    // Same two edit flows as the other dialogs: immediate writes in user mode, list-only changes
    // saved by OK in edit mode.
    LV_startValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = adapter.listData.get(position);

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

            // Ports, timeouts and refresh are read from the fields, with 0 as each helper default.
            // Refresh seconds become milliseconds, so "1.5" gives 1500.
            int port = PublicVoids.getIntFromEditText(ET_port, 0);
            int alternative_port = PublicVoids.getIntFromEditText(ET_port2, 0);
            long refreshTime = (long)(PublicVoids.getDoubleFromEditText(ET_refresh_time, 0)*1000);
            int timeOut = PublicVoids.getIntFromEditText(ET_timeout, 0);
            int socetTimeout = PublicVoids.getIntFromEditText(ET_socket_timeout, 0);
            String ipAdress = ET_ip.getText().toString().trim();
            String ipAdress2 = ET_ip2.getText().toString().trim();
            // getText().toString() never returns null, so checkIP depends only on the port being
            // above 0.
            boolean checkIP = ipAdress != null;

            checkIP=checkIP & port>0 ;

            if (checkIP) {
                // The main address must match IPADDRESS_PATTERN or pass checkURL. The alternative
                // may be empty, but if present it must pass the same test. Each failure shows an
                // info dialog and saves nothing.
                if (ipAdress.matches(ActivityMain.IPADDRESS_PATTERN)==false && !PublicVoids.checkURL(ipAdress)){
                    PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));

                    }
                else {
                    if (ipAdress2.length()>0 && !ipAdress2.matches(ActivityMain.IPADDRESS_PATTERN) && !PublicVoids.checkURL(ipAdress2)){
                        PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));
                        }
                    else {
                    // A request delay that isn't a whole number, such as "" or "2.5", is saved as
                    // 0.
                    int pauseAfterRequest=0;
                        try {
                         pauseAfterRequest=Integer.parseInt(ET_requestDelay.getText().toString());
                        }catch (NumberFormatException nfe){}



                    int pin = emulatorPinDisconnect.pin;
                    int pin2 = emulatorPinConnect.pin;
                    double onValue = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                    double offValue = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);
                    // A fresh ClassServer with a new ModbusClassServerExtra collects the values.
                    // ID and status come from the loaded server.
                    ClassServer temp_server = new ClassServer();
                    temp_server.ID = oneServer.ID;

                    temp_server.type=SERVER_MODBUS;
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

                    temp_server.modbusSettings=new ModbusClassServerExtra();
                    temp_server.modbusSettings.alternativeIP = ipAdress2;
                    temp_server.modbusSettings.alternativePort = alternative_port;
                    temp_server.modbusSettings.socetTimeout=socetTimeout;
                    temp_server.modbusSettings.pauseAfterRequest=pauseAfterRequest;
                    temp_server.modbusSettings.unitList=unitList;
                    temp_server.modbusSettings.lastUnitIndex=intHOLDER_lastUnitIndex.value;


                        boolean isThereSettingsChanges=intHOLDER_settingsChanged.value==1;
                        // Both operands are evaluated by the non-short-circuit &. The disconnect
                        // happens only when units changed and the app is connected.
                        if (isThereSettingsChanges & ActivityMain.connectionState == 1) {
                        ActivityMain.disconnect();
                    }

                   // An existing ID updates the row, with start values only in edit mode, and
                   // refreshes the running entry when connected. A new server is inserted with its
                   // start values.
                   if (serverIndex > 0) {
                        controller.updateServer(temp_server);
                        if (ActivityMain.editMode) //update M_memory
                        controller.updateServer_M_memoryList(start_m_memoryList_final);
                        if (ActivityMain.connectionState == 1)
                        addServerToEnabledServersList(temp_server);
                    }
                    else {//new server
                        controller.insertServer(temp_server,start_m_memoryList_final);
                    }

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
            // Modbus delete uses the same confirmation flow; the checkbox maps to deleteFlag 1 or
            // 0.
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

    // Each of the four tabs shows its own panel and hides the rest. SV_tab3 is set INVISIBLE on
    // some taps, so it keeps its layout space there.
    TV_tab1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SV_tab1.setVisibility(View.VISIBLE);
            RL_tab2.setVisibility(View.GONE);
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
            tab3Target.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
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
            ActivityMain.isDialogShown=false;
            d.dismiss();
        }
    });

    d.show();


}





    /**
     * Creates or edits the default server type. ID -1 starts from defaults; any other ID loads the
     * stored row. The dialog covers main and alternative addresses, key, timing, protocol and
     * board choice, command characters, pins and start values, with a connection test for each
     * address. OK checks both addresses and saves.
     */
    public void showVirtuinoWebServerSettingsDialog(final int serverID) {
        final ClassServer server;

        if (serverID != -1) {
            server = controller.getOneServer (serverID);
        } else {
            server = new ClassServer();
            server.type = SERVER_DEFAULT;
            server.name = res.getString(R.string.virtuino_web_server)+" "+LV_serversList.getCount();
            server.ipAddress = "192.168.1.150";
            server.portNumber = 8000;
            server.refreshTime = 3000;//in ms
            // New servers start on port 8000 with a 3000 ms refresh and status 0, so the connect
            // button skips them until their status is 1.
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


        // In edit mode, delete shows only for existing servers. In user mode the protocol, board
        // and third tab are hidden; with allowUserMakeChanges at 0 the main fields are also locked
        // and OK is hidden.
        if(ActivityMain.editMode) {
            if(serverID>0){IV_del.setVisibility(View.VISIBLE);
            }else{IV_del.setVisibility(View.GONE);}
        }
        else{
            RL_protocol.setVisibility(View.GONE);
            RL_selectBoardNew.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);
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
        // connectionTimeOut is stored in milliseconds and shown in whole seconds by integer
        // division, so 2500 shows as 2. Save multiplies the field by 1000.
        ET_timeout.setText(""+server.connectionTimeOut/1000);

        // Added before the stored alternative address is set, so setText runs it and the
        // alternative test button starts in the right state.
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
        // With a stored alternative address the second row shows at once. Otherwise the plus label
        // gets a listener that reveals it.
        if(server.virtuinoServerExtra.alternativeIP.length()>0){RL_secondIP.setVisibility(View.VISIBLE);TV_plus.setVisibility(View.INVISIBLE);}
        else{TV_plus.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        RL_secondIP.setVisibility(View.VISIBLE);
                        TV_plus.setVisibility(View.INVISIBLE);
                    }
                });}
        ET_password.setText(server.virtuinoServerExtra.key);

        ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime/1000.0));

        // The protocol choices carry IDs 3, 1 and 2. The callback shows the board selector for 1
        // and 3, with a green background for 3 and red for 1, and hides it for any other ID. The
        // chosen ID, read from comment.selectedID, drives the save and both connection tests.
        ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> list= new ArrayList<>();
        list.add(new ClassSelectorTextWithComment.ClassTextWithComment(3,res.getString(R.string.protocol_type3),res.getString(R.string.protocol_cm_comment)));
        list.add(new ClassSelectorTextWithComment.ClassTextWithComment(1,res.getString(R.string.protocol_type1),res.getString(R.string.protocol_old_comment)));
        list.add(new ClassSelectorTextWithComment.ClassTextWithComment(2,res.getString(R.string.protocol_type0),res.getString(R.string.protocol_json_comment)));
        ClassSelectorTextWithComment.TextSelectorCallbackInterface textSelectCallbackprotocol = new ClassSelectorTextWithComment.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectionID) {
                if(selectionID==1)                     { RL_selectBoardNew.setVisibility(View.VISIBLE);TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_red));}
                else if(selectionID==3)                { RL_selectBoardNew.setVisibility(View.VISIBLE);TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_green));}
                else {RL_selectBoardNew.setVisibility(View.GONE);TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_red));}
            }
        };
        final ClassSelectorTextWithComment comment=new ClassSelectorTextWithComment (this,server.virtuinoServerExtra.serverType,TV_protocol,list,textSelectCallbackprotocol);
        // Selects the stored protocol ID so the selector opens on it.
        comment.select(server.virtuinoServerExtra.serverType);


        // Holds the chosen board ID. The board picker updates it and OK stores it in boardV5_ID.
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
        // An empty board name is shown as the not-selected text.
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

        // The command characters are shown as stored. Empty fields are replaced with &, = and ? on
        // save.
        ET_cmdStart.setText(server.virtuinoServerExtra.char_command_separator);
        ET_cmdEqual.setText(server.virtuinoServerExtra.char_value_prefix);
        ET_cmdQuestion.setText(server.virtuinoServerExtra.char_command_question);

        final ListView LV_listStartValues= (ListView) dialog.findViewById(R.id.LV_listStartValues);
        final ArrayList<Class_M_memory_info> values;
        if(server.ID>0)values=controller.getServer_M_memory(server.ID);
        else{
            values=new ArrayList<Class_M_memory_info>();
            for(int i=0;i<256;i++){values.add(new Class_M_memory_info(i));}
        }

        // A one-element array lets the flag be set after its declaration while the row listener,
        // an anonymous class, still reads it. It is true only in user mode with at least one
        // editable entry.
        final boolean[] hasUserValues = {false};
        if(!ActivityMain.editMode){
            for(int i=0;i<values.size();i++){
                if(values.get(i).allowUser==0){values.remove(i); i--;}
            }
            if(values.size()>0){hasUserValues[0] =true;} }

        // Here tab 2 is the start-values tab. It shows in edit mode, or when the user has values
        // to edit.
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

                if(hasUserValues[0]){
                    if(item.type==1){
                        int maxCharas=item.maxChars;
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, maxCharas, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text=text;
                                item.value=1.65656e-10;
                                controller.updateServer_M_memory(item);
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
                // The main address must be non-empty and match IPADDRESS_PATTERN or pass checkURL.
                // The alternative may be empty, but otherwise must pass the same test. Each
                // failure shows its own message and returns without saving.
                boolean save = true;
                String ip = ET_ip.getText().toString().trim();
                int port = PublicVoids.getIntFromEditText(ET_port, 0);
                save = save & (ip.length() > 0 && (ip.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(ip)));
                if (!save) {PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));return;}

                String ip_2 = ET_ip2.getText().toString().trim();
                int port2 = PublicVoids.getIntFromEditText(ET_port2, 0);
                save = save & (ip_2.length() == 0 || ip_2.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(ip_2));
                if (!save) {PublicVoids.showInfoDialog(context, res.getString(R.string.alternative_ip) + " \n" + res.getString(R.string.wifi_alert_no_ip_port));return;}

                String password = ET_password.getText().toString().trim();

                // Refresh seconds become milliseconds with truncation, so "2.5" gives 2500. The
                // timeout field in seconds becomes milliseconds, with 10 passed as the helper
                // default, which gives 10000.
                double refresh_time = PublicVoids.getDoubleFromEditText(ET_refresh_time, 0);

                long refresh_time_ms = (long) (refresh_time * 1000);
                int timeout = PublicVoids.getIntFromEditText(ET_timeout, 10) * 1000;

                int disconnectPin=disconnectPinSelector.pin;
                int connectionPin=connectPinSelector.pin;
                double serverConnectionValueON = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                double serverConnectionValueOFF = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);
                ClassServer newServer = new ClassServer();
                newServer.ID = server.ID;
                newServer.type = SERVER_DEFAULT;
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
                // Empty command characters fall back to &, = and ?, so a saved server always has
                // all three.
                String cmd_separator=ET_cmdStart.getText().toString();
                if(cmd_separator.length()==0) {cmd_separator="&";}
                newServer.virtuinoServerExtra.char_command_separator = cmd_separator;

                String cmd_equal=ET_cmdEqual.getText().toString();
                if(cmd_equal.length()==0) {cmd_equal="=";}
                newServer.virtuinoServerExtra.char_value_prefix =cmd_equal;

                String cmd_question=ET_cmdQuestion.getText().toString();

                if(cmd_question.length()==0) {cmd_question="?";}
                newServer.virtuinoServerExtra.char_command_question= cmd_question;

                // Board and protocol come from the holder and the selector, not from the loaded
                // server.
                newServer.virtuinoServerExtra.boardV5_ID =boardID_verR.value;
                newServer.virtuinoServerExtra.serverType=comment.selectedID;

                // An existing ID updates the row, with start values only in edit mode, and
                // refreshes the running entry when connected. A new server is inserted with its
                // start values.
                if (serverID > 0) {
                    controller.updateServer(newServer);
                    if(ActivityMain.editMode){controller.updateServer_M_memoryList(values);}
                    if(ActivityMain.connectionState ==1) {
                        ActivityServers.addServerToEnabledServersList(newServer);
                    }
                } else {
                    controller.insertServer(newServer,values);
                }
                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                dialog.dismiss();
                ActivityServers.this.set_items_to_list();
            }

        });

        BT_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Tests the main address with the protocol chosen now, before any save. The status
                // turns grey, and the timeout comes from the field in seconds, with 5 as the
                // helper default. The address must pass checkURL or IPADDRESS_PATTERN and the port
                // must not be negative; otherwise nothing happens.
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
                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + ip);

                    // Protocol 2 sends a JSON object with the key and status 0 over a socket. A
                    // reply starting with "Error" turns the status red. Otherwise status "2" is
                    // green, "-1" is orange, any other status keeps the grey background, and the
                    // message field is shown. A reply that fails JSON parsing shows red.
                    if(comment.selectedID ==2){

                        ClassServerVirtuino.socketCommand(ip, port, timeout, "{\"key\":\"" + ET_password.getText().toString().trim() + "\",\"status\":\"0\"}", new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String response) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs on the UI thread, reached through
                                        // ActivityMain.appContext, which must be an Activity for
                                        // the cast above. Views are touched only from here.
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

                        // Protocol 3 sends the key followed by !C00=1$ over a socket.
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
                                                // A reply holding "C=" after its first character
                                                // counts as connected, and the text after it is
                                                // shown. Because the test is > 0, a reply that
                                                // starts with "C=" shows orange. For the reply
                                                // "xC=5" the index is 1, so the status reads
                                                // connected: 5.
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

                    // Every other protocol uses the HTTP test. The value separator defaults to =
                    // when its field is empty.
                    String cmd_equal=ET_cmdEqual.getText().toString().trim();
                    if(cmd_equal.length()==0) {cmd_equal="=";}

                    String cmd="";
                    String response_check_string="";

                    // Protocol 1 sends the key plus !C00=1$ and accepts any reply containing C00.
                    // Protocol 0 builds the command from separator, KEY, equals, key, separator,
                    // CNT, equals, question, so default characters with key ab give &KEY=ab&CNT=?.
                    // It accepts replies containing the raw separator field plus CNT; an empty
                    // field makes that just CNT. For any other ID both strings stay empty,
                    // contains("") is true, and the reply lands in the red branch below.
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
                                    // Protocol 1 shows the text between the first = and the first
                                    // $. For C00=1.05$, s1 = 4 and s2 = 8, which shows
                                    // firmware=1.05. With no $ after the =, only connected is
                                    // shown.
                                    int s1 = response.indexOf("=") + 1;
                                    int s2 = response.indexOf("$");
                                    String s = res.getString(R.string.public_connected);
                                    if (s2 > s1) {
                                        s = s + ": firmware=" + response.substring(s1, s2);
                                    }
                                    TV_ConnectionStatus.setText(s);
                                }
                                else if(comment.selectedID ==0) {
                                    // Protocol 0 shows what follows the first value separator when
                                    // at least two characters follow it. &CNT=12 gives s1 = 5 on
                                    // length 7 and shows 12, while &CNT=1 fails 5 < 5 and shows
                                    // only connected. If the separator is missing, indexOf gives
                                    // -1, so with "=" s1 is 0 and the whole reply is shown.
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
                                // A reply without the expected text shows red with the
                                // error-response message.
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



        // Same test against the alternative address and port. Protocol handling and colours match
        // the main test.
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
                  // Same confirmation flow as the other dialogs. YES deletes the row, stops the
                  // running entry, clears or deletes components, and reloads the pin list before
                  // closing and refreshing.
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
                       controller.deleteServer(server.ID);
                        int deleteComponents=0;
                        if(CB_delete_components.isChecked()){deleteComponents=1;
                        }

                        clearServerFromEnabledserversList(server.ID);
                        ActivityMain.clearServerFromComponents(server.ID,deleteComponents);
                        dialog_yes_no.dismiss();
                        ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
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


        // Three tabs, each showing one panel and hiding the other two. The third tab is hidden in
        // user mode, so its panel never appears there.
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
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });




    }





    /**
     * Creates or edits a SERVER_BLUETOOTH server. ID -1 starts from a blank ClassServer, and a
     * missing Bluetooth extra is created in either case. The device is picked from paired devices.
     * OK saves the protocol, board, pins, values, refresh, connection type and device address
     * taken from the widgets.
     */
    public void showBluetoothSettingsDialog(final int serverID) {
        ClassServer server;
        if (serverID != -1) {
            server = controller.getOneServer(serverID);
        } else server = new ClassServer();
        // Later code reads bluetoothServerExtra fields without checks, so it must exist before any
        // widget is filled.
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
        protoclo_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(3, res.getString(R.string.protocol_type3), res.getString(R.string.protocol_cm_comment)));
        protoclo_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(1, res.getString(R.string.protocol_type1), res.getString(R.string.protocol_old_comment)));
        // Offers protocol IDs 3 and 1. Both show the board selector, with a green background for 3
        // and red for any other ID.
        final ClassSelectorTextWithComment selectorProtocol = new ClassSelectorTextWithComment(this, server.bluetoothServerExtra.libraryID, TV_protocol, protoclo_list, new ClassSelectorTextWithComment.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int ID) {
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

        // Holds the chosen board ID. The board picker updates it and OK saves it as boardV5_ID.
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
        if (boardNameTxt.length() == 0)
            boardNameTxt = res.getString(R.string.public_not_selected);
        TV_board.setText(boardNameTxt);
        // Protocol changes are allowed only in edit mode.
        if (!ActivityMain.editMode)
            TV_protocol.setEnabled(false);


        final ClassSelectorEmulatorPin emulatorPinSelector2 = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        emulatorPinSelector2.clearState = true;

        // The attempts pin is stored in bluetoothServerExtra.serverAtemptsPin, not in the
        // serverCheckDisconnectPin field the other dialogs use.
        final ClassSelectorEmulatorPin emulatorPinSelector = new ClassSelectorEmulatorPin(context, server.bluetoothServerExtra.serverAtemptsPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState = true;
        if (serverID < 1) IV_del.setVisibility(View.GONE);

        // Picking a paired device writes its address and name into the loaded server object,
        // updates the labels and reveals OK. A null device changes nothing.
        TV_selectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorBluetoothPair(context, new ClassSelectorBluetoothPair.callbackInterface() {
                    @Override
                    public void onSelect(BluetoothDevice device) {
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

                // Clearing needs a stored address and a YES answer. It empties only the address;
                // the device name stays.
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

        // In user mode, an existing server has its settings section and delete hidden.
        if (!ActivityMain.editMode & serverID > 0) {
            View RL_hidePart = dialog.findViewById(R.id.RL_hidePart);
            RL_hidePart.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);

        }

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.bluetooth_same_address));
        typeList.add(res.getString(R.string.bluetooth_same_name));
        // The connection type is the list position: 0 matches the device by address, 1 by name.
        final ClassSelectorText selectorType = new ClassSelectorText(context, server.bluetoothServerExtra.connectionType, TV_connectionType, typeList, ClassSelectorText.MODE_CHANGE_TEXT, null);

        final Dialog dialogMain = dialog;
        dialog.findViewById(R.id.IV_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh ClassServer is filled from the widgets and from the address picked or
                // cleared above. Refresh seconds become milliseconds, with 1 as the helper
                // default. allowUserSelect is always saved as 1, and the name comes from the
                // device name label.
                ClassServer server_new = new ClassServer();
                server_new.bluetoothServerExtra = new ClassBluetoothServerExtra();
                server_new.ID = server.ID;
                server_new.type = SERVER_BLUETOOTH;
                server_new.bluetoothServerExtra.libraryID = selectorProtocol.selectedID;
                server_new.bluetoothServerExtra.boardV5_ID = boardID_verR.value;
                server_new.bluetoothServerExtra.serverAtemptsPin = emulatorPinSelector.pin;
                server_new.serverConnectionPin = emulatorPinSelector2.pin;
                server_new.serverConnectionValueConnect = PublicVoids.getDoubleFromEditText(ET_serverONValue, 1);
                server_new.serverConnectionValueDisconnect = PublicVoids.getDoubleFromEditText(ET_serverOFFValue, 2);
                server_new.refreshTime = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refresh_time, 1));
                server_new.bluetoothServerExtra.connectionType = selectorType.index;
                server_new.bluetoothServerExtra.allowUserSelect = 1;
                server_new.bluetoothServerExtra.macAddress = server.bluetoothServerExtra.macAddress;
                server_new.name = TV_deviceName.getText().toString();
                server_new.bluetoothServerExtra.deviceName = TV_deviceName.getText().toString();
                server_new.status = server.status;


                if (serverID > 0) {
                    controller.updateServer(server_new);

                    if (ActivityMain.connectionState == 1) {
                        addServerToEnabledServersList(server_new);
                    }

                } else {
                    // A new Bluetooth server is inserted with null start values.
                    controller.insertServer(server_new, null);
                }
                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                dialog.dismiss();
                set_items_to_list();

            }
        });

        TV_deviceName.setText(server.bluetoothServerExtra.deviceName);
        TV_ip.setText(server.bluetoothServerExtra.macAddress);
        ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime / 1000.0));

        // When server changes are disabled, refresh is locked and the OK and delete icons are
        // hidden.
        if (!ActivityMain.isServerChangesEnabled()) {
            ET_refresh_time.setEnabled(false);

            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }


        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bluetooth delete uses the same confirmation flow. YES dismisses dialogMain, the
                // final alias of the settings dialog.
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

                        controller.deleteServer(server.ID);

                        int clearComponents = 0;
                        if (CB_delete_components.isChecked()) clearComponents = 1;

                        ActivityServers.clearServerFromEnabledserversList(server.ID);
                        ActivityMain.clearServerFromComponents(server.ID, clearComponents);

                        dialog_yes_no.dismiss();

                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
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
        // Two tabs, each showing its own scroll view and hiding the other.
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

                ActivityMain.isDialogShown = false;
                dialogMain.dismiss();

            }
        });

    }

    /**
     * HTTP servers are edited in ActivityServerHttpSettings, which gets the ID in the "ID" extra,
     * -1 for a new one with a please-wait toast first. Request code 5000 lets onActivityResult
     * refresh the list.
     */
    public void showHttpServerSettingsDialog(final int serverID) {
        if (serverID == -1)
            PublicVoids.showToast(ActivityMain.appContext, res.getString(R.string.public_please_wait));

        Intent intent = new Intent(this, ActivityServerHttpSettings.class);
        intent.putExtra("ID", serverID);
        startActivityForResult(intent, 5000);
    }

    /**
     * Any return from the HTTP settings screen reloads the list, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000) {
            set_items_to_list();
        }
    }

    /**
     * Opens the Ubidots server editor: name, address, token (kept in thingSpeakSettings.channelID),
     * refresh time in seconds, and one variable slot per V pin (label in topic, variable id in
     * topic2), as the MQTT editor keeps its topics.
     */
    public void showUbidotsSettingsDialog(final int serverID) {
        // This dialog always loads by ID and only updates, so the server must already exist.
        // Missing settings are created, and the topic list is padded with blank slots up to
        // ActivityMain.numberOfAnalogMemoryValues, each new slot carrying its position as index.
        // With 3 stored slots and a count of 8, slots 3 to 7 are added. A longer list is kept as
        // it is.
        final ClassServer server = controller.getOneServer(serverID);
        if (server.thingSpeakSettings == null) server.thingSpeakSettings = new ClassThingspeakServerExtra();
        if (server.mqttTopicsList == null) server.mqttTopicsList = new ArrayList<ClassMqttTopic>();
        for (int i = server.mqttTopicsList.size(); i < ActivityMain.numberOfAnalogMemoryValues; i++)
            server.mqttTopicsList.add(new ClassMqttTopic("", i, "", 0, 0, "", 0, 0, 0, "", "", 0, 0, "", "", new ArrayList<ClassMqttTopic_extraJsonVariables>()));

        final Dialog dialog = new Dialog(ActivityServers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ubidots_settings);
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.ET_deviceName);
        final EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
        final EditText ET_token = (EditText) dialog.findViewById(R.id.ET_token);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        ET_server_name.setText(server.name);
        ET_url.setText(server.ipAddress);
        ET_token.setText(server.thingSpeakSettings.channelID);
        ET_refresh_time.setText(server.refreshTime + "");

        ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        // The adapter is handed the server's own topic list, and selector edits replace entries
        // through listData.
        final ListAdapterMqttTopic listAdapter = new ListAdapterMqttTopic(context, server.mqttTopicsList);
        LV_list.setAdapter(listAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ClassMqttTopic item = listAdapter.listData.get(position);
                new ClassSelectorUbidotsVariable(context, item, new ClassSelectorUbidotsVariable.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic variable) {
                        listAdapter.listData.set(position, variable);
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelete() {
                        // The slot stays, so the list keeps one entry per pin.
                        item.topic = "";
                        item.topic2 = "";
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The address must pass checkURL or match IPADDRESS_PATTERN. Otherwise an info
                // dialog appears and nothing changes.
                String url = ET_url.getText().toString().trim();
                if (!PublicVoids.checkURL(url) && !url.matches(ActivityMain.IPADDRESS_PATTERN)) {
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }
                // The loaded server is edited in place and written with updateServer. It is
                // re-registered only when its status is 1 and the app is connected.
                server.name = ET_server_name.getText().toString();
                server.ipAddress = url;
                server.thingSpeakSettings.channelID = ET_token.getText().toString().trim();
                server.refreshTime = (long) PublicVoids.getDoubleFromEditText(ET_refresh_time, server.refreshTime);
                controller.updateServer(server);
                if (server.status == 1 & ActivityMain.connectionState == 1) addServerToEnabledServersList(server);
                dialog.dismiss();
                set_items_to_list();
            }
        });
        // OK is hidden when server changes are disabled, so the dialog only shows values.
        if (!ActivityMain.isServerChangesEnabled()) IV_OK.setVisibility(View.INVISIBLE);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
