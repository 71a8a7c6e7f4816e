package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class ActivityServers extends Activity {

    /**
     * Holds what the screen shows as the device and router addresses; both default to empty
     * strings.
     */
    private class appNetworkInfo
    {
        String deviceIP="";
        String routerIP="";
    }

    /**
     * These codes are matched against ClassServer.type in addServerToEnabledServersList to choose
     * the runtime server class.
     */
    public static final int SERVER_DEFAULT=0;
    public static final int SERVER_MQTT=9;
    public static final int SERVER_MODBUS=10;
    public static final int SERVER_HTTP=11;
    public static final int SERVER_THINGSPEAK=4;
    public static final int SERVER_EMULATOR=3;
    public static final int SERVER_BLUETOOTH=20;
    public static final int SERVER_UBIDOTS=7;

    TextView TV_ConnectionStatus;
    TextView TV_myIP;
    ListView LV_serversList;
    ClassDatabase controller=new ClassDatabase(this);
    public static int imageServerID=0;
    Resources res;
    Context context;
    boolean webServerTest=false;
    String serverSettingsFilename="";

    CallbackInterface callBack;
    public interface CallbackInterface {
        public void onSelect(ClassBluetoothPairSelect deviceInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        if (ActivityMain.connectionState==0)  IV_connect.setImageResource(R.drawable.icon_connect);
        else IV_connect.setImageResource(R.drawable.icon_disconnect_192);

        // While connected, the connect/disconnect button is hidden if
        // ActivityMain.disableServerDisconnect() is true, so the user cannot disconnect from here.
        if (ActivityMain.connectionState==1  && ActivityMain.disableServerDisconnect()) IV_connect.setVisibility(View.INVISIBLE);


        //Edit options
        if(ActivityMain.editMode){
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

        // The add button is shown only in edit mode.
        IV_add.setVisibility(View.INVISIBLE);
        if(ActivityMain.editMode) IV_add.setVisibility(View.VISIBLE);
        else IV_add.setVisibility(View.INVISIBLE);




        LV_serversList = (ListView) findViewById(R.id.list);
        set_items_to_list();


        appNetworkInfo netInfo = hasDeviceNetwork();
        if (netInfo!=null) {
            TV_myIP.setText(netInfo.deviceIP);
            TV_networkIP.setText(netInfo.routerIP);
        }



        //connect
        IV_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When already connected, this button acts as disconnect and closes the screen.
                if(ActivityMain.connectionState==1){
                    ActivityMain.disconnect();
                    ActivityServers.this.finish();
                    return;
                }
                while (ActivityMain.RL_connection_bar.getChildCount()>1) ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount()-1);
                // Only list rows with status 1 are enabled. Servers already in enabledServersList
                // are updated in place, not duplicated.
                for (int i = 0; i < LV_serversList.getCount(); i++) {
                    ClassServer server = (ClassServer) LV_serversList.getItemAtPosition(i);
                    if (server.status == 1) {
                        addServerToEnabledServersList(server);
                    }
                }

                // With no enabled servers, no connection is started, but the screen still closes.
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
     * Rebuilds the live connection without this screen. Any current connection is dropped first,
     * then every stored server with status 1 from getAllServers(0) is enabled, and a connection
     * starts only if at least one was added.
     */
    public static void autoConnect(Context context){
        if(ActivityMain.connectionState==1) ActivityMain.disconnect();
        while(ActivityMain.RL_connection_bar.getChildCount()>1) ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount()-1);

        ClassDatabase controller=new ClassDatabase(context);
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
     * Adds one enabled server to ActivityMain.enabledServersList and gives it a status icon in the
     * connection bar. Servers are matched by ID, so calling this twice for the same server never
     * adds a second entry or a second icon.
     */
    public static void addServerToEnabledServersList(ClassServer server){
        boolean serverExist=false;
        //check if server allready is in list
        for (int j=0;j<ActivityMain.enabledServersList.size();j++){
            ClassServer serverCheck=ActivityMain.enabledServersList.get(j);
            // Same ID already enabled: copy the editable fields onto the live object and call
            // settingsChanged() so it picks them up, instead of building a new object.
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


                serverCheck.mqttSettings=server.mqttSettings;
                serverCheck.thingSpeakSettings=server.thingSpeakSettings;

                serverCheck.virtuinoServerExtra=server.virtuinoServerExtra;
                serverCheck.settingsChanged();
                serverExist=true;
                break;
            }
        }
        if (serverExist) return;


          // Only types listed below get a runtime object; any other type value falls through and
          // nothing is added.
          switch (server.type){
            // Bluetooth servers are reloaded through ActivityMain.controller and cast, and always
            // use icon set 4 rather than a per-server icon set.
            case SERVER_BLUETOOTH:{
               ClassServerBluetooth tempServer=   (ClassServerBluetooth )ActivityMain.controller.getOneServer(server.ID);
                // imageServerID is static and only grows, so each icon gets a fresh view ID (1000
                // + counter) for the lifetime of the process.
                tempServer.IV_statusIcon=addInitServerImage(imageServerID++,4);
                tempServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(tempServer);
               tempServer.init(ActivityMain.appContext,ActivityMain.controller);
                break;
            }
            case SERVER_HTTP:{
                ClassServerHttp tempServer=   (ClassServerHttp )ActivityMain.controller.getOneServer(server.ID);
                // The record reloaded by ID must still be an HTTP server; otherwise the method
                // returns without adding anything.
                if (tempServer.type!=SERVER_HTTP) return;
                tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(tempServer);
                tempServer.connect(ActivityMain.appContext,ActivityMain.controller);

                break;

            }
            case SERVER_MQTT:{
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

                tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                tempServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(tempServer);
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
                tempServer.initmemory();
                // A Modbus server is added only with a non-null address, a port above 0, and an
                // address that matches ActivityMain.IPADDRESS_PATTERN or passes
                // PublicVoids.checkURL.
                boolean isOk=true;
                if (tempServer.ipAddress == null) isOk = false;
                if (tempServer.portNumber <= 0) isOk = false;
                if (isOk) {
                    if(tempServer.ipAddress.matches(ActivityMain.IPADDRESS_PATTERN)  || PublicVoids.checkURL(tempServer.ipAddress)) {
                    tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                    tempServer.setOnClickEvent();
                    ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                    ActivityMain.enabledServersList.add(tempServer);
                    tempServer.settingsChanged();
                }
                }else {
                    Toast.makeText(ActivityMain.appContext,ActivityMain.appContext.getResources().getString(R.string.wifi_alert_no_ip_port),Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case SERVER_THINGSPEAK:{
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
                  // Ubidots servers carry their settings in the thingSpeakSettings field.
                  tempServer.thingSpeakSettings=server.thingSpeakSettings;

                  tempServer.IV_statusIcon=addInitServerImage(imageServerID++,tempServer.serverIconsSetID);
                  tempServer.setOnClickEvent();
                  ActivityMain.RL_connection_bar.addView(tempServer.IV_statusIcon);
                  ActivityMain.enabledServersList.add(tempServer);
                  tempServer.settingsChanged();

                  break;
              }

            case SERVER_EMULATOR:{
                    // The emulator copies only the ID and type; it needs no address or settings
                    // from the stored record.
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
      * Returns the first non-loopback address of the requested family, taken in interface order,
      * or "" when none is found or enumeration throws. An address with no ':' counts as IPv4.
      */
     public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // An IPv6 result loses its zone suffix and is upper-cased, e.g.
                                // "fe80::1%wlan0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Disconnects one server by ID and removes it and its icon. Does nothing when no connection is
     * active or the list is empty.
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
        // Removing an icon breaks the RIGHT_OF chain, so every child after the first is
        // re-anchored to the child before it. This closes the gap left in the bar.
        for(int j=1;j<ActivityMain.RL_connection_bar.getChildCount();j++){
            RelativeLayout.LayoutParams BTparams=new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35),PublicVoids.dpToPx(35));
            BTparams.addRule(RelativeLayout.RIGHT_OF,ActivityMain.RL_connection_bar.getChildAt(j-1).getId());
            BTparams.addRule(RelativeLayout.CENTER_VERTICAL);
            ActivityMain.RL_connection_bar.getChildAt(j).setLayoutParams(BTparams);
        }

    }


    /**
     * Builds a 35dp status icon placed to the right of the current last child of
     * RL_connection_bar. The bar must already hold at least one child, and serverIconsSetID must
     * be a valid index into ClassServer.statusServerImagesIds. Index 0 of that set is the starting
     * image.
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
     * Wi-Fi is checked before cellular, so a device on both reports its Wi-Fi addresses. Returns
     * null when there is no ConnectivityManager or neither network is connected; the caller then
     * leaves the IP labels unchanged.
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
            appNI.routerIP=String.valueOf(Formatter.formatIpAddress(d.gateway));
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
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
     * Reports the first non-loopback address of any interface; this can be an IPv6 address. There
     * is no gateway to read here, so routerIP is only a label. Returns null if no address is found
     * or enumeration fails.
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

}
