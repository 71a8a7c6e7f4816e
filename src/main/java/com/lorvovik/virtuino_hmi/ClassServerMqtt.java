/*
 * Links one configured server to an MQTT broker through the Paho Android client and maps broker
 * topics onto 256 virtual value slots. connectMqttClient builds the connect options (protocol
 * version, credentials, TLS, last will) and connects asynchronously; on success every configured
 * topic is subscribed. Each arriving message goes to checkReceivedMessage, which finds every topic
 * entry listening on that topic, extracts a plain or JSON value and stores it under the entry's
 * pin. Outgoing commands queue in the inherited commandsBufferList and are formatted and published
 * by send, which serverTick calls only while the client is connected. reconnectHandler,
 * showDisconnectedStatus, subscribedTopicList and the keep-alive service counter are shared
 * between connect, the Paho callbacks, the reconnect poller and disconnect.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * commandsBufferList, mqttTopicsList, mqttSettings, ipAddress, portNumber, errorsBuffer, res, name
 * and serverCheckDisconnectPin are not declared here and come from the ClassServer side.
 */
public class ClassServerMqtt extends ClassServer {


    /**
     * Null until the first connectMqttClient call and again after disconnectMqttClient; while
     * non-null this server holds one count in MqttKeepAliveService.activeCount.
     */
    MqttAndroidClient mqttClient;
    MqttConnectOptions options;
    /**
     * Taken from ActivityMain.appContext at construction and used for the client, toasts, the
     * cache directory holding certificate files and stopping the keep-alive service.
     */
    Context context;


    DownloadFinishedCallbackInterface callBack;

    private ProgressDialog progress;
    /**
     * Topics already requested since the last (re)connect, so that several entries sharing one
     * topic string cause a single subscribe call.
     */
    ArrayList<String> subscribedTopicList = new ArrayList<>();
    long lastSetConnectionTime = 0;
    /**
     * True until an attempt fails or the link drops; it gates the "disconnected" icon and
     * check-pin reset in connectMqttClient and the failure log in onFailure, so a run of failed
     * attempts logs only the first. onSuccess sets it back to true.
     */
    private boolean showDisconnectedStatus=true;

    /**
     * Sizes the slot array below and bounds the pins accepted for extra JSON variables in
     * checkReceivedMessage.
     */
    public static int mqttVariablesCount=256;
    public ClassServerMqtt(int ID_)
    {
        super(ID_);
        // Every slot starts as value 0.0 with time 0, so getJsonText can read the text of any of
        // the first 256 slots without a null check.
        virtualMemory_stateUnit=new ClassValueUnit[mqttVariablesCount];
        for(int i=0;i< mqttVariablesCount;i++) virtualMemory_stateUnit[i]= new ClassValueUnit(0.0,0L);

        // The formats are static but get their UTC zone here, so date parsing in getUTCtoLocalDate
        // is in UTC only after at least one instance has been built.
        UTCFormat1.setTimeZone(utcZone);
        UTCFormat2.setTimeZone(utcZone);
        UTCFormat3.setTimeZone(utcZone);

        serverIconsSetID=3;

        // Keeps an existing list and only creates an empty one when none is set, so lookups and
        // subscription loops can iterate it without null checks.
        if(mqttTopicsList==null) mqttTopicsList=new ArrayList<>();

        context=ActivityMain.appContext;
    }
    public void settingsChanged()
    {
        super.settingsChanged();

    }



    /**
     * Placeholder replaced by mqttSettings.userTopicPart in topic names and the last-will topic
     * when enableUserTopicPart is set; e.g. "home/$topicID/temp" with part "abc" becomes
     * "home/abc/temp".
     */
    static String USER_TOPIC_ID="$topicID";





    ArrayList<String> lastSendStringList=new ArrayList<>();
     JSONArray lastSendvariableJsonArray=new JSONArray();


    /**
     * Three accepted ISO-style layouts: no zone marker, a trailing 'Z', and milliseconds plus 'Z';
     * getUTCtoLocalDate chooses among them by the text's characters.
     */
    static SimpleDateFormat UTCFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    static SimpleDateFormat UTCFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static SimpleDateFormat UTCFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");



    TimeZone utcZone = TimeZone.getTimeZone("UTC");

    /**
     * Turns a received date into epoch milliseconds: plain digits are taken as milliseconds
     * directly, otherwise one of the three formats is chosen, and 0 is returned when nothing
     * parses.
     */
    public static long getUTCtoLocalDate(String dateFormat)
    {

        try {
            // A numeric string such as "12345" returns 12345 at once; any non-numeric text falls
            // through to the pattern parsing.
            return Long.parseLong(dateFormat);
        } catch (NumberFormatException e) {

        }

        try {
            // "2020-01-01T10:00:00.500Z" contains both 'Z' and '.', so UTCFormat3 is used; without
            // the '.' it is UTCFormat2; with no 'Z' or 'z' at all it is UTCFormat1.
            if(dateFormat.contains("Z")||dateFormat.contains("z")) {
                if(dateFormat.contains("."))
                    return UTCFormat3.parse(dateFormat).getTime();
                else
                    return UTCFormat2.parse(dateFormat).getTime();

            }
            else
                return UTCFormat1.parse(dateFormat).getTime();

        } catch (ParseException e) {



        }


        // 0 is also the date checkReceivedMessage uses when no date path is configured, so an
        // unparsable date looks the same as no date.
        return 0;

    }

    String lastSendTalkbackCommand="";
    /**
     * Flushes the queued commands once per tick, but only while the client reports connected; when
     * mqttClient is still null the resulting exception is swallowed and the queue stays for a
     * later tick.
     */
    @Override
    public void serverTick()
    {
        try{
            if(mqttClient.isConnected())
            {
                if(commandsBufferList.size()>0)
                {
                    send();
                }

            }
        }
        catch (Exception ev){}

    }


    /**
     * Fills a publish JSON template: value placeholders get the outgoing text, date placeholders
     * the command time, timestamp placeholders the current time, and #V/#M/#VE/#ME with an index
     * the text of that slot. For example, template {"v":#value} with value "21.5" becomes
     * {"v":21.5}. Substitution is plain text replacement.
     */
    private String getJsonText(String json,String value,long time)
    {
        String jsonReturn=json;
        long thisTime=System.currentTimeMillis();

        // Both lower and upper case spellings of the value placeholder are accepted; dates also
        // accept "#date" and "#DATE".
        if(jsonReturn.contains("#value"))jsonReturn=jsonReturn.replace("#value", value);
        if(jsonReturn.contains("#VALUE"))jsonReturn=jsonReturn.replace("#VALUE", value);

        // The _MILLIS forms go first: #DATE and #TIMESTAMP are their beginnings.
        if(jsonReturn.contains("#DATE_MILLIS"))jsonReturn=jsonReturn.replace("#DATE_MILLIS",""+time);
        if(jsonReturn.contains("#TIMESTAMP_MILLIS"))jsonReturn=jsonReturn.replace("#TIMESTAMP_MILLIS",""+System.currentTimeMillis());

        // Non-millis date placeholders are written as java.sql.Timestamp text, for example
        // "yyyy-mm-dd hh:mm:ss.fffffffff", not as a number.
        if(jsonReturn.contains("#date"))jsonReturn=jsonReturn.replace("#date",new Timestamp(time).toString());
        if(jsonReturn.contains("#DATE"))jsonReturn=jsonReturn.replace("#DATE",new Timestamp(time).toString());

        if(jsonReturn.contains("#TIMESTAMP"))jsonReturn=jsonReturn.replace("#TIMESTAMP",new Timestamp(System.currentTimeMillis()).toString());


        // descending order so that e.g. #V12 is replaced before #V1
        for (int i = 255; i >= 0 ; i--) {
            // "#V1" is not found inside "#VE1" because 'E' follows "#V", so the #V and #VE forms
            // for the same index do not disturb each other; the loop needs internalMemoryUnit to
            // hold at least 256 entries too.
            if(jsonReturn.contains("#V"+i)) jsonReturn=jsonReturn.replace("#V"+i,virtualMemory_stateUnit[i].text);
            if(jsonReturn.contains("#M"+i)) jsonReturn=jsonReturn.replace("#M"+i,internalMemoryUnit[i].text);
            // #VE and #ME read slots through ActivityMain.getPinValueUnit in virtual and memory
            // pin mode rather than from this server's own arrays.
            if(jsonReturn.contains("#VE"+i)) jsonReturn=jsonReturn.replace("#VE"+i,ActivityMain.getPinValueUnit(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL,i,1,0,0).text);
            if(jsonReturn.contains("#ME"+i)) jsonReturn=jsonReturn.replace("#ME"+i,ActivityMain.getPinValueUnit(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY,i,1,0,0).text);
        }

        long thisTime2=System.currentTimeMillis();
        return jsonReturn;




    }



    /**
     * Publishes every queued command of type 0 to the topic entry at position memoryIndex in
     * mqttTopicsList, then empties the whole queue, including commands of other types, which are
     * dropped without effect. A failure on one command is swallowed and the loop continues with
     * the next.
     */
    @Override
    public void send()
    {
        Log.e("error", "========================================== send");

        for(int i=0;i< commandsBufferList.size();i++)
        {
            ClassCommandMini command= commandsBufferList.get(i);
            int type=command.commandType;
            if(type==0)
            {
                // memoryIndex is a list position, not a topic's pin; an index outside the list
                // yields null and the command is skipped.
                ClassMqttTopic topic=getTopicFromPin(command.memoryIndex);
                if(topic!=null)
                {
                    try {
                        String topicMessageString="";
                        // Explicit text wins; otherwise the number is used, first through the
                        // topic's number-to-text table and falling back to the plain number when
                        // no entry matches. When commandValue equals the constant below, the
                        // message stays empty.
                        if(command.commandText!=null)
                        {
                            topicMessageString=command.commandText;
                        }
                        else if(command.commandValue!=1.65656E-10)
                        {
                            if(topic.convertedValuesList.size()>0)
                            {
                                topicMessageString=getConvertedTextFromNumber(topic,command.commandValue);
                                // An empty conversion result means no table entry matched this
                                // number, for example 3.0 with entries only for 0 and 1.
                                if(topicMessageString.length()<=0) topicMessageString=ActivityMain.doubleToString(command.commandValue);

                            }
                            else
                            {
                                topicMessageString=ActivityMain.doubleToString(command.commandValue);
                            }

                        }


                        // valueType 1 wraps the text as prefix + text + pub_suffix; valueType 2
                        // embeds it into the pub_json template; any other type publishes the bare
                        // text.
                        if(topic.valueType==1)
                        {
                            topicMessageString=topic.prefix+topicMessageString;
                            topicMessageString=topicMessageString+topic.pub_suffix;

                        }
                        else if(topic.valueType==2) {
                            topicMessageString=getJsonText(topic.pub_json,topicMessageString ,command.date);
                        }

                        // Publishing happens per command in queue order, with each topic's own QoS
                        // and retained flag.
                        mqttPublishMessage(topic.topic,topicMessageString, topic.qos,topic.retained);
                    } catch (Exception e) {

                    }

                }

            }



        }
        // Clearing after the loop also discards commands that failed or had no topic, so nothing
        // is retried.
        commandsBufferList.clear();

    }







    /**
     * Does none of the slot, date format or context setup of the other constructor.
     */
    public ClassServerMqtt(){
    }


    /**
     * Returns the topic at list position pin, or null when pin is negative, past the end, or the
     * list is null (the NullPointerException is caught).
     */
    public ClassMqttTopic getTopicFromPin(int pin)
    {

        boolean found=false;
        try {
            // Both sides of '&' are evaluated, which is harmless here since both are plain
            // comparisons.
            found=( (pin >=0 ) & (pin<mqttTopicsList.size()));

            if(found) return mqttTopicsList.get(pin);



        } catch (NullPointerException e) {

        }


        return null;


    }


    /**
     * Returns the list position of the first entry whose active topic name equals topicText, or
     * -1; useDifferentTopic picks topic (0) or topic2 (any other value) as the active name, and
     * empty names never match.
     */
    public int getPinFromTopic_(String topicText)
    {
        try {
            if(topicText.length()>=0)
            {
                for(int i=0;i< mqttTopicsList.size();i++)
                {
                    ClassMqttTopic topic=mqttTopicsList.get(i);
                    if(topic.useDifferentTopic==0) {
                        if(topic.topic.length()>0)
                        {
                            if(topic.topic.equals(topicText)) return i;
                        }
                    }
                    else
                    {
                        if(topic.topic2.length()>0)
                        {
                            if(topic.topic2.equals(topicText)) return i;
                        }
                    }
                }
            }

        } catch (NullPointerException e) {

        }
        return -1;//not found


    }


    /**
     * Same search as getPinFromTopic_ but returns the first matching entry itself, or null.
     */
    private ClassMqttTopic getTopic(String topicText)
    {
        try {
            if(topicText.length()>=0)
            {
                for(int i=0;i< mqttTopicsList.size();i++)
                {
                    ClassMqttTopic topic=mqttTopicsList.get(i);
                    if(topic.useDifferentTopic==0) {
                        if(topic.topic.length()>0)
                        {
                            if(topic.topic.equals(topicText)) return topic;
                        }
                    }
                    else
                    {
                        if(topic.topic2.length()>0)
                        {
                            if(topic.topic2.equals(topicText)) return topic;
                        }
                    }
                }
            }

        } catch (NullPointerException e) {

        }
        return null;//not found


    }


    /**
     * Collects every entry listening on topicText, because several entries may share one topic and
     * each must receive the message; returns an empty list when none match or the topic list is
     * null.
     */
    private ArrayList<ClassMqttTopic> getTopicList(String topicText)
    {
        ArrayList<ClassMqttTopic> topicList=new ArrayList<>();

        try {
            if(topicText.length()>=0)
            {
                for(int i=0;i< mqttTopicsList.size();i++)
                {
                    ClassMqttTopic topic=mqttTopicsList.get(i);
                    if(topic.useDifferentTopic==0) {
                        if(topic.topic.length()>0)
                        {
                            if(topic.topic.equals(topicText))   topicList.add(topic);
                        }
                    }
                    else
                    {
                        if(topic.topic2.length()>0)
                        {
                            if(topic.topic2.equals(topicText))   topicList.add(topic);
                        }
                    }
                }
            }

        } catch (NullPointerException e) {

        }
        return topicList;


    }

    /**
     * Maps received text to a number string using table entries whose type is not 1; returns ""
     * when no entry's text equals the input exactly (case-sensitive).
     */
    private String getConvertedNumberFromText(ClassMqttTopic topic,String text)
    {
        for(int i=0;i< topic.convertedValuesList.size();i++)
        {
            ClassValueConvertedItem item= topic.convertedValuesList.get(i);
            if(item!=null)
            {
                // Entries of type 0 serve only text-to-number, type 1 only number-to-text, and any
                // other type both directions.
                if(item.type!=1)
                {
                    if(text.equals(item.textValue))
                    {
                        return ""+ActivityMain.doubleToString(item.numberValue);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reverse of getConvertedNumberFromText for publishing: exact double equality picks the first
     * entry of type other than 0 and returns its text, or "" when none matches.
     */
    private String getConvertedTextFromNumber(ClassMqttTopic topic,double number)
    {
        for(int i=0;i< topic.convertedValuesList.size();i++)
        {
            ClassValueConvertedItem item= topic.convertedValuesList.get(i);
            if(item!=null)
            {
                if(item.type!=0)
                {
                    if(number==item.numberValue)
                    {
                        return item.textValue;
                    }
                }
            }
        }
        return "";
    }



    /**
     * Ends this server's connection: reports 0 on the check pin, drops queued commands, cancels
     * any pending reconnect poll and releases the client.
     */
    @Override
    public void disconnect(int mode) {

        // The check pin is a memory pin that shows connection state: 0 disconnected or connecting,
        // 1 connected, 2 failed or lost.
        if(serverCheckDisconnectPin >= 0) {
            ActivityMain.sendCommandToServer(new ClassCommandMini(1, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, serverCheckDisconnectPin, 0, 0, 0, 0));

        }

        // Commands queued while disconnecting are discarded rather than sent on a later
        // connection.
        commandsBufferList.clear();
        removeAutoDisconnect();
        if(reconnectHandler!=null)
        {
            reconnectHandler.removeCallbacksAndMessages(null);
            reconnectHandler=null;
        }

        disconnectMqttClient();
    }


    Handler reconnectHandler=null;


    public void connectMqttClient()
    {
        // The replacement edits the topic objects in place, so once "$topicID" is replaced a later
        // call finds nothing left to replace.
        if(mqttSettings.enableUserTopicPart) mqttTopicsList=getConvertedMqttTopics(mqttTopicsList);

        // Skipped after a failure or lost connection so a retrying setup does not keep resetting
        // the icon and check pin.
        if (showDisconnectedStatus)
        {
            setStatusIconImage(2);
            ActivityMain.sendCommandToServer(new ClassCommandMini(1, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, serverCheckDisconnectPin, 0.0));

        }


        {

            String cliendID=mqttSettings.cliendID;
            // A blank client ID gets a generated one whose "paho" part becomes "Virtuino_".
            if(cliendID.trim().length()==0) cliendID=MqttClient.generateClientId().replace("paho","Virtuino_");
            String url=null;
            if(mqttSettings.encryptionSSL==1) url = "ssl://" + ipAddress + ":" + portNumber;
            else url = "tcp://" + ipAddress + ":" + portNumber;



            // The keep-alive service counts each open client; disconnectMqttClient takes it off.
            if(mqttClient==null)
            {
                synchronized (MqttKeepAliveService.lock) { MqttKeepAliveService.activeCount++; }
                MqttKeepAliveService.startKeepAlive(context);
            }
            // A second call replaces the existing client without changing the keep-alive count,
            // since the count was taken only when no client existed.
            if(mqttClient!=null)
            {

                 mqttClient.close();
                 mqttClient=null;
            }




            // In-flight message state is kept in memory only and is lost with the process.
            MemoryPersistence persistence=new MemoryPersistence();
            mqttClient = new MqttAndroidClient(context, url, cliendID,persistence);


            // any failure while preparing the options skips the connection attempt
            try {
                 options = new MqttConnectOptions();

                // mqtt3_1 0 or any unknown value lets the library choose the version, 1 forces
                // 3.1, 2 forces 3.1.1.
                switch(mqttSettings.mqtt3_1)
                {
                    case 0 : options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_DEFAULT);break;
                    case 1 : options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1); break;
                    case 2 : options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1); break;
                    default :options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_DEFAULT); break;

                }

                // Empty username or password leaves that option unset instead of sending an empty
                // credential.
                if(mqttSettings.mqttUsername.length()>0) options.setUserName(mqttSettings.mqttUsername);
                if(mqttSettings.mqttPassword.length()>0) options.setPassword(mqttSettings.mqttPassword.toCharArray());

                options.setConnectionTimeout((int) connectionTimeOut);

                options.setKeepAliveInterval((int) mqttSettings.keepAlive);
                // Automatic reconnect lets the client restore a dropped link itself;
                // reconnectRunnable only waits for that to happen.
                options.setAutomaticReconnect(true);
                // Only cleanSeason 1 asks for a clean session; every other value keeps the broker
                // session.
                if(mqttSettings.cleanSeason==1) options.setCleanSession(true);
                else    options.setCleanSession(false);


                if (mqttSettings.encryptionSSL==1)
                {
                    SSLSocketFactory sslSockets =null;
                    try {

                        String path=context.getCacheDir().getAbsolutePath();
                        if(path.endsWith("/")==false) path+="/";
                        // Certificate files are looked up by name in the app cache directory: type
                        // 0 loads CA, client certificate and keystore for mutual TLS, type 1 only
                        // a CA to trust the server.
                        if(mqttSettings.encryptionType==0) sslSockets=CertificateSslFactory.createMutualTlsSocketFactory(path+mqttSettings.ca_filename,path+mqttSettings.client_certificate_filename,path+mqttSettings.client_keyStrore_filename, mqttSettings.keyStrore_password);
                        else if(mqttSettings.encryptionType==1) sslSockets=CertificateSslFactory.createServerTrustSocketFactory(path+mqttSettings.ca_filename2);
                        else {

                            SSLContext sc = null;
                                if (mqttSettings.sslTlsVersion.length() > 0) {
                                    // Any other encryption type uses the platform's default trust
                                    // store; an sslTlsVersion of "Default", in any case, or an
                                    // empty one means "TLS", otherwise the text names the protocol
                                    // directly.
                                    sc = SSLContext.getInstance(mqttSettings.sslTlsVersion.equalsIgnoreCase("Default")?"TLS":mqttSettings.sslTlsVersion);
                                    // Passing nulls to init selects the platform's default key
                                    // managers, trust managers and random source.
                                    sc.init(null, null, null);
                                    sslSockets = sc.getSocketFactory();

                                } else
                                    {
                                    sc = SSLContext.getInstance("TLS");
                                    sc.init(null, null, null);
                                        sslSockets = sc.getSocketFactory();
                                }


                        }


                    } catch (Exception e) {



                                PublicVoids.showToast(context,e.getMessage());

                    }

                    // The method returns here without connecting and without setting the message
                    // callback; the new client stays in mqttClient until the next connect or
                    // disconnect.
                    if(sslSockets==null)
                    {
                        PublicVoids.showToast(context,"Error: SSL/TLS settings");
                        return;
                    }
                    options.setSocketFactory(sslSockets);
                }

                // A last will is set only when its topic is non-empty; the payload is the message
                // in UTF-8 and retained only when lastWillRetain is 1.
                if(mqttSettings.lastWillTopic.length()>0)
                {
                    String lastWill=mqttSettings.lastWillMessage;


                    try {
                        byte[] encodedPayload = new byte[0];

                        encodedPayload = lastWill.getBytes("UTF-8");
                        int retained=0;
                        if(mqttSettings.lastWillRetain==1) retained=1;
                        // The converted topic is written back into mqttSettings, so the
                        // placeholder is gone for later connects as well.
                        if(mqttSettings.enableUserTopicPart) mqttSettings.lastWillTopic=getConvertedLastWill(mqttSettings.lastWillTopic);
                        options.setWill(mqttSettings.lastWillTopic, encodedPayload, mqttSettings.lastWillQoS, retained==1);

                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                }

                // connect is asynchronous; one of the two listener methods runs later with the
                // outcome, while this method continues to set the message callback.
                mqttClient.connect(options).setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Toast.makeText(context,name+": "+res.getString(R.string.public_connected), Toast.LENGTH_SHORT).show();

                        // Re-arms the disconnected-status reporting and cancels any reconnect poll
                        // left from a lost connection.
                        showDisconnectedStatus = true;

                        if(reconnectHandler!=null)
                        {
                            reconnectHandler.removeCallbacksAndMessages(null);
                            reconnectHandler=null;
                        }
                        if(ActivityMain.showErrorsLog()) {
                            long timeInMillis = System.currentTimeMillis();
                            errorsBuffer += res.getString(R.string.public_connected) +
                                    ": " + ActivityMain.TheDateFormat.format(timeInMillis) + "  " +
                                    ActivityMain.timeWithSecsFormat.format(timeInMillis) + "\n";
                        }
                        if(serverCheckDisconnectPin >= 0) {
                            ActivityMain.sendCommandToServer(new ClassCommandMini(1, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, serverCheckDisconnectPin, 1.0));

                        }

                        setStatusIconImage(0);

                        ////subscribe
                        mqttSubScribeAllTopics();

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                        // Logs only while showDisconnectedStatus is still true, so after the first
                        // failure further ones add nothing to errorsBuffer, though the check pin
                        // is still set to 2.
                        if(showDisconnectedStatus & ActivityMain.showErrorsLog()) {
                            long timeInMillis = System.currentTimeMillis();
                            errorsBuffer += res.getString(R.string.public_disconnected) +
                                    ": " + ActivityMain.TheDateFormat.format(timeInMillis) + "  " +
                                    ActivityMain.timeWithSecsFormat.format(timeInMillis) + "\n";
                            try {
                                errorsBuffer+=exception.getMessage().toString() + "\n";

                            } catch (Exception e2) {
                                errorsBuffer += "Error: can't connect" + "\n";
                            }
                        }
                        if (serverCheckDisconnectPin >= 0) {
                            ActivityMain.sendCommandToServer(new ClassCommandMini(1, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, serverCheckDisconnectPin, 2.0));

                        }


                        // Icon 4 marks a failed attempt, icon 1 a lost link, 2 connecting and 0
                        // connected.
                        showDisconnectedStatus = false;
                        setStatusIconImage(4);

                    }


                });
            } catch (Exception e2) {
                e2.printStackTrace();
                if(ActivityMain.showErrorsLog()) {
                    long timeInMillis = System.currentTimeMillis();
                    errorsBuffer += res.getString(R.string.public_disconnected) +
                            ": " + ActivityMain.TheDateFormat.format(timeInMillis) + "  " +
                            ActivityMain.timeWithSecsFormat.format(timeInMillis) + "\n";
                    try {
                        errorsBuffer += e2.getMessage().toString() + "\n";

                    } catch (Exception e22) {
                        errorsBuffer += "Unknown error" + "\n";
                    }
                }
            }

            // Set after connect was requested so lost-connection handling and incoming messages
            // are routed for this client.
            mqttClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Toast.makeText(context,res.getString(R.string.mqtt_connection_lost), Toast.LENGTH_SHORT).show();

                    showDisconnectedStatus=false;
                    if(ActivityMain.showErrorsLog()) {
                        long timeInMillis = System.currentTimeMillis();
                        errorsBuffer += res.getString(R.string.mqtt_connection_lost) +
                                ": " + ActivityMain.TheDateFormat.format(timeInMillis) + "  " +
                                ActivityMain.timeWithSecsFormat.format(timeInMillis) + "\n";

                    }
                    if(serverCheckDisconnectPin >= 0) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(1, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, serverCheckDisconnectPin, 2.0));
                    }

                    // Starts polling 3 seconds after the loss; the Handler is created on the
                    // thread running this callback.
                    reconnectHandler=new Handler();
                    reconnectHandler.postDelayed(reconnectRunnable, 3000);

                    setStatusIconImage(1);


                }

                @Override
                public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                    // Every arriving message goes through topic matching in checkReceivedMessage;
                    // exceptions inside it are caught per topic entry.
                    checkReceivedMessage( topic,mqttMessage);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });




        }


    }

    /**
     * Polls the client's state after a lost connection: it never connects itself, it waits for the
     * library's automatic reconnect and then restores status, check pin and subscriptions.
     */
    public Runnable reconnectRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                if(mqttClient==null) return;
                // Subscribing again after a reconnect restores topics that a clean session would
                // have dropped on the broker; subscribedTopicList is reset inside
                // mqttSubScribeAllTopics.
                if(mqttClient.isConnected()) {
                    setStatusIconImage(0);
                    if(reconnectHandler!=null)
                    {
                        reconnectHandler.removeCallbacksAndMessages(null);
                        reconnectHandler=null;
                    }

                    if(ActivityMain.showErrorsLog()) {
                        long timeInMillis = System.currentTimeMillis();
                        errorsBuffer += res.getString(R.string.mqtt_reconnected) +
                                ": " + ActivityMain.TheDateFormat.format(timeInMillis) + "  " +
                                ActivityMain.timeWithSecsFormat.format(timeInMillis) + "\n";

                    }
                    if (serverCheckDisconnectPin >= 0) {

                        ActivityMain.sendCommandToServer(new ClassCommandMini(1, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, serverCheckDisconnectPin, 1.0));

                    }
                    mqttSubScribeAllTopics();



                }
                else {
                    // Still disconnected: checks again every second until connected or until
                    // disconnect cancels the handler.
                    reconnectHandler = new Handler();
                    reconnectHandler.postDelayed(reconnectRunnable, 1000);
                }

            } catch (Exception e) {

            }


        }
    };


    /**
     * Reads one string value from a JSON message along a slash-separated key path; e.g. path
     * "data/temp" on {"data":{"temp":21}} descends into "data" and returns "21". Returns "" for an
     * empty path, invalid JSON or a missing key, the last also appending the message and error to
     * errorsBuffer.
     */
    private String getJsonValue(String message, String jsonPart)
    {
        if(jsonPart.length()==0) return "";
        ArrayList<String> jsonPartsList=new ArrayList<>();
        String jsonPartTxt="";

        // The trailing slash makes the loop below emit the last key too.
        if(jsonPart.endsWith("/")== false) jsonPart+="/";

        // split the path on '/' into the nested keys
        for(int i=0;i<jsonPart.length();i++)
        {
            char ch=jsonPart.charAt(i);
            boolean cond=(ch=='/');
            // A slash that starts a segment is kept as text, so "/data" becomes the key "/data"
            // and "a//b" yields keys "a" and "/b".
            cond&=jsonPartTxt.length()>0;

            if(cond)
            {
                jsonPartsList.add(jsonPartTxt);
                jsonPartTxt="";
            }
            else jsonPartTxt+=ch;
        }

        if(PublicVoids.isJSONValid(message))
        {
            try {
                JSONObject jsonObj=new JSONObject(message);
                for(int i=0;i< jsonPartsList.size();i++)
                {
                    // Every key but the last must name a nested object; the last is read with
                    // getString, which converts numbers to text.
                    if(i== jsonPartsList.size()-1) return jsonObj.getString(jsonPartsList.get(i));
                    else {
                        jsonObj=jsonObj.getJSONObject(jsonPartsList.get(i));
                    }
                }
            } catch (JSONException e) {
                errorsBuffer+= "\nError in Json:\n" + message + "\n" + "Error:" + e.getMessage().toString() + "\n";
            }

        }
        return "";

    }

    /**
     * Delivers one received message to every topic entry listening on that topic; entries with a
     * negative pin are skipped, and an exception in one entry skips only that entry.
     */
    private void checkReceivedMessage(String topicString,MqttMessage mqttMessage)
    {
        ArrayList<ClassMqttTopic> topicList=null;
        topicList=getTopicList(topicString);

        for(int i=0;i<topicList.size();i++)
        {
           try{
               ClassMqttTopic topic=topicList.get(i);
               if(topic==null) continue;
               if(topic.pin>=0)
               {
                   String value="";
                   // The payload bytes are decoded with the platform default charset before URL
                   // decoding.
                   String receivedMessage=new String(mqttMessage.getPayload());
                   try {
                       // URL decoding turns '+' into a space and %xx sequences into characters; a
                       // malformed % sequence throws an IllegalArgumentException, which the outer
                       // catch turns into skipping this entry.
                       receivedMessage = URLDecoder.decode(receivedMessage, "UTF-8");
                   } catch (UnsupportedEncodingException e) {
                   }
                   value="";
                   long date=0;

                   // With JSON support, the value and date come from their paths, and the same
                   // date is stored with every extra variable; without it the whole trimmed
                   // payload is the value and the date stays 0.
                   if(topic.supportJson==1)
                   {
                       if(topic.jsonValuePath.length()>0) value=getJsonValue(receivedMessage.toString(),topic.jsonValuePath);
                       if(topic.jsonDatePath.length()>0) date=getUTCtoLocalDate(getJsonValue(receivedMessage,topic.jsonDatePath));


                       if(topic.extraJsonVariables!=null)
                       {
                           for(int j=0;j<topic.extraJsonVariables.size();j++)
                           {
                               ClassMqttTopic_extraJsonVariables secondVariable=topic.extraJsonVariables.get(j);
                               if(secondVariable==null) continue;

                               // Extra variables need a pin inside the 256 slots and a non-empty
                               // path; others are ignored.
                               boolean acc=secondVariable.pin>=0;
                               acc&=secondVariable.pin<mqttVariablesCount;
                               acc&=secondVariable.jsonValuePath.length()>0;
                               if(acc)
                               {
                                   try {
                                       String secondValue=getJsonValue(receivedMessage,secondVariable.jsonValuePath);
                                       // Each extra variable is stored as soon as it is read,
                                       // before the main value.
                                       set_V_textValue(secondVariable.pin,secondValue,date);
                                   } catch (Exception e) {

                                   }
                               }

                           }
                       }

                   }
                   else value=receivedMessage.trim();



                   // A text-to-number match replaces the value; with no match the raw text is
                   // stored unchanged.
                   if(topic.convertedValuesList.size()>0)
                   {
                       String tmpString=getConvertedNumberFromText(topic,value);
                       if(tmpString.length()>0) value=tmpString;

                   }

                   // Stored under the entry's pin field, not its list position, with date 0
                   // meaning no date was found.
                   set_V_textValue(topic.pin,value,date);

               }
           } catch (Exception e) {

           }
        }
    }

    /**
     * Cancels the reconnect poll first so it cannot run against a client being released, gives
     * back this server's keep-alive count, then unsubscribes and tears the client down.
     */
    private void disconnectMqttClient()
    {
        if(reconnectHandler!=null)
        {
            reconnectHandler.removeCallbacksAndMessages(null);
            reconnectHandler=null;
        }

        try
        {
            if (mqttClient != null)
            {
                // stop the keep-alive service once no client uses it any more
                synchronized (MqttKeepAliveService.lock) {
                    // The count never drops below zero, and the service is stopped only when the
                    // last user leaves and it is already started and in the foreground.
                    if (MqttKeepAliveService.activeCount > 0) MqttKeepAliveService.activeCount--;
                    // A service not yet in the foreground stops itself in onStartCommand.
                    if (MqttKeepAliveService.activeCount == 0 && MqttKeepAliveService.serviceStarted && MqttKeepAliveService.foregroundActive) {
                        MqttKeepAliveService.serviceStarted = false;
                        MqttKeepAliveService.foregroundActive = false;
                        context.getApplicationContext()
                                .stopService(new Intent(context.getApplicationContext(), MqttKeepAliveService.class));
                    }
                }
                // Unsubscribe comes before close while the client can still send; all failures
                // here land in the catch blocks below.
                mqttUnsubScribeAllTopics();
                mqttClient.unregisterResources();
                mqttClient.close();
                mqttClient.disconnect();
                mqttClient.setCallback(null);
                mqttClient = null;

            }

            if(mqttClient==null) return;
            mqttClient.disconnect(0).setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                }
            });


        }
        catch (MqttException e)
        {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes text as UTF-8 with the given QoS; only retained 1 sets the retained flag. Errors,
     * including a null client, are printed and not passed on.
     */
    private void mqttPublishMessage(String topic,String message_,int qos,int retained)
    {
        try
        {
            byte[] encodedPayload = new byte[0];
            encodedPayload = message_.getBytes("UTF-8");
            MqttMessage message = new MqttMessage(encodedPayload);

            if(retained==1) message.setRetained(true);
            else message.setRetained(false);
            message.setQos(qos);
            mqttClient.publish(topic, message);

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (MqttException e)
        {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by exact string equality over the topics requested since the last reset.
     */
    private boolean isTopicSuscribed(String topicString)
    {
        for(int i=0;i<subscribedTopicList.size();i++)
        {
            if(topicString.equals(subscribedTopicList.get(i))) return true;
        }
        return false;

    }

    /**
     * Requests one subscription unless the same topic was already requested; the outcome is only
     * appended to errorsBuffer.
     */
    private void mqttSubScribe(final String topic,int qos)
    {

        if(isTopicSuscribed(topic)) return;
        // The topic is recorded before the result arrives, so a failed subscription is not retried
        // until the next full resubscribe.
        subscribedTopicList.add(topic);
        try
        {
            mqttClient.subscribe(topic,qos).setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {

                    errorsBuffer+=res.getString(R.string.mqtt_subscribed_topic)+": "+topic+"\n";


                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception)
                {
                    errorsBuffer+=res.getString(R.string.mqtt_subscribed_topic)+": "+topic+"\n" +exception.getMessage()+"\n";
                }
            });
        }
        catch (MqttException e)
        {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh request list, then subscribes each entry's active topic with its own QoS.
     */
    private void mqttSubScribeAllTopics()
    {
        subscribedTopicList=new ArrayList<>();
        for(int i=0;i< mqttTopicsList.size();i++)
        {
            ClassMqttTopic topic= mqttTopicsList.get(i);
            if(topic!=null)
            {
                // Entries flagged suscribedByAnother are skipped and rely on another entry's
                // subscription of the same topic.
                if(topic.suscribedByAnother!=0) continue;
                if(topic.useDifferentTopic==1)
                {
                    if(topic.topic2.length()>0) mqttSubScribe(topic.topic2,topic.qos2);
                }
                else {
                    if(topic.topic.length()>0) mqttSubScribe(topic.topic,topic.qos);
                }

            }
        }

    }
    /**
     * Unsubscribes each entry's active topic, including ones flagged suscribedByAnother; an
     * exception on one topic is printed and the loop continues.
     */
    private void mqttUnsubScribeAllTopics()
    {

        for(int i=0;i< mqttTopicsList.size();i++)
        {
            ClassMqttTopic topic= mqttTopicsList.get(i);
            if(topic!=null)
            {
                if(topic.useDifferentTopic==1)
                {
                    if(topic.topic2.length()>0)
                    {
                        try {
                            mqttClient.unsubscribe(topic.topic2);
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    if(topic.topic.length()>0)
                    {
                        try {
                            mqttClient.unsubscribe(topic.topic);
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

    }

    /**
     * Asynchronous unsubscribe of a single topic; the listener ignores both outcomes and
     * exceptions are only printed.
     */
    private void mqttUnsubScribe(final String topic)
    {

        try
        {
            mqttClient.unsubscribe(topic).setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception)
                {
                }
            });
        }
        catch (MqttException e)
        {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Callback with a single no-argument method for reporting that a download finished.
     */
    public interface DownloadFinishedCallbackInterface
    {
        void onDownloadFinished();
    }

    /**
     * Replaces "$topicID" in both topic names of each entry; the entries are edited in place and
     * the returned list holds the same objects in the same order.
     */
    ArrayList<ClassMqttTopic> getConvertedMqttTopics(ArrayList<ClassMqttTopic> topicsList_)
    {
        ArrayList<ClassMqttTopic> topicsList=new ArrayList<>();
        String userTopicPart=mqttSettings.userTopicPart;


        for(int i=0;i<topicsList_.size();i++) {
            ClassMqttTopic topic = topicsList_.get(i);

            // Empty names are left alone and stay empty, so they still never match incoming
            // topics.
            if (topic.topic.length() > 0) {
                topic.topic=topic.topic.replace(USER_TOPIC_ID,userTopicPart);
            }
            if (topic.topic2.length() > 0) {
                topic.topic2= topic.topic2.replace(USER_TOPIC_ID,userTopicPart);
            }

            topicsList.add(topic);
        }
        return topicsList;
    }
    /**
     * Same placeholder replacement for the last-will topic; an empty topic is returned unchanged.
     */
    String getConvertedLastWill(String lastWillTopic)
    {
        if(lastWillTopic.length()>0)
        {
            lastWillTopic= lastWillTopic.replace(USER_TOPIC_ID,mqttSettings.userTopicPart);
        }
        return  lastWillTopic;
    }


}
