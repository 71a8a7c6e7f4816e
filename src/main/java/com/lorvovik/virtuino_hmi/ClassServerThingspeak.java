/*
 * Talks to a ThingSpeak-style REST API for one channel of eight fields and one talkback queue,
 * driven by repeated serverTick calls. Each pass first sends a pending talkback command. If no
 * update is in flight, it then posts the buffered set-value commands as field parameters once the
 * update interval has passed. Last, it serves one read command (a chart download or the last value
 * of one field) or, when the refresh time has elapsed, reads the latest entry. Requests run on
 * worker threads or AsyncTasks, and their replies come back through callbacks or Handlers that
 * parse JSON, write V memory and remove acknowledged commands from commandsBufferList. The shared
 * wait flag is raised before a request and cleared when its reply is handled, and serverTick
 * returns at once while it is raised. Consecutive failures are counted, and at
 * communicationAttempts the whole command buffer is dropped and an entry is added to errorsBuffer.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Field N of the channel maps to V memory index N-1, so indices 0 to 7 cover all fields.
 */
public class ClassServerThingspeak extends ClassServer   {

    public static final String THINGSPEAK_CHANNEL_URL ="/channels/";
    /**
     * The write key and the field parameters are appended directly after this fragment, which is
     * why it ends with '?'.
     */
    static final String THINGSPEAK_UPDATE_URL ="/update?";
    static final String THINGSPEAK_FEEDS_LAST ="/feeds/";
    final static String THINGSPEAK_URL ="https://api.thingspeak.com";

    /**
     * updateValues sends only after updateInternal ms have passed since this time. A failed reply
     * sets it one second into the future, so the next try comes updateInternal+1000 ms after that
     * failure.
     */
    long lastUpdateConnectionTime=0;
    long lastInfoConnectionTime=0;
    /**
     * Set at construction and on each successful read or update; serverTick publishes the seconds
     * elapsed since it to serverCheckDisconnectPin.
     */
    long lastSuccesfullCommunicationTime=0;
    /**
     * Memory indices that went into the update request being sent. getSetCommandsFromBuffer
     * rebuilds it, a successful reply removes those commands, and isInfoCommandInBufferToSend
     * checks it so that a read does not overwrite a value just written.
     */
    ArrayList<Integer> clearfieldList=new ArrayList<Integer>();
    boolean updateInActive = false;    // defines if an update connection is in progress
    /**
     * Consecutive failed update replies; reset on success, or after the buffer is dropped at
     * communicationAttempts.
     */
    int errorUpdateResponses=0;

    /**
     * Set by checkTalkbackCommand just before sending, so that talkbackHandler knows which buffer
     * entry to remove once the server acknowledges it.
     */
    ClassCommandMini lastSendTalkbackCommand=null;
    private static final String THINGSPEAK_API_KEY_STRING = "key";
    public static SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    public static SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat timef = new SimpleDateFormat("HH:mm:ss");
    /**
     * Parses created_at timestamps. The serverID constructor sets its zone to UTC, so parsed
     * values are epoch milliseconds. Being static, it is shared by every instance and thread,
     * which is why parsing is done under synchronized.
     */
    public static SimpleDateFormat UTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Sizes virtualMemory_stateUnit and bounds the field1..field8 scan of read replies.
     */
    public final static int fieldIdCount=8; // totalFields

    TimeZone utcZone = TimeZone.getTimeZone("UTC");
    /**
     * A talkback command whose text equals this marker deletes all commands on the server instead
     * of adding one.
     */
    private static String DELETE_ALL_TALKBACK_COMMANDS="DELETE_ALL";
    /**
     * refreshValues starts a periodic read when the current time passes this value plus
     * refreshTime.
     */
    long lastInfoCommandsTime = 0;
    /**
     * Only one download dialog exists at a time: getServerData dismisses the previous one before
     * showing a new one, and the download task updates and dismisses it.
     */
    private ProgressDialog progress;

    /**
     * This constructor does none of the setup below: virtualMemory_stateUnit is not allocated here
     * and UTCFormat's zone is not set here.
     */
    public ClassServerThingspeak() {

    }

    /**
     * Allocates one value unit per field. Setting the zone on the static UTCFormat affects every
     * instance.
     */
    public ClassServerThingspeak(int serverID) {
        super(serverID);
        lastSuccesfullCommunicationTime= System.currentTimeMillis();
        UTCFormat.setTimeZone(utcZone);
        serverIconsSetID=2;
        virtualMemory_stateUnit=new ClassValueUnit[fieldIdCount];
        for(int fi=0;fi<virtualMemory_stateUnit.length;fi++) {
            virtualMemory_stateUnit[fi]=new ClassValueUnit(0,0);
        }
    }

    /**
     * Returns epoch milliseconds for a "yyyy-MM-ddTHH:mm:ss" string read as UTC. An unparsable
     * string gives 0, which the feed parsers treat as "skip this entry".
     * SimpleDateFormat.parse(String) ignores trailing text, so a trailing zone letter does no
     * harm.
     */
    public static long getUTCtoLocalDate(String utcDateString) {
        long date = 0;
        try {
            Date date_;
            synchronized (UTCFormat) {
                date_=UTCFormat.parse(utcDateString);
            }
            date=date_.getTime();
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Shifts a local instant back by the zone and DST offset, so formatting the result with the
     * local-zone datef and timef prints UTC wall time. Example: at an offset of +2 h (7,200,000
     * ms), local 14:00 is moved to an instant that formats as 12:00, the UTC clock reading.
     */
    public static long getUTCDate(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -offset);
        return cal.getTimeInMillis();
    }

    /**
     * Returns "?api_key=<key>" or "" when no read key is set. Callers that add more parameters
     * choose '&' or '?' depending on whether this was empty.
     */
    private String getReadKeyCommand() {
        String command="";
        if(thingSpeakSettings.readApiKey.length()>0) command="?api_key="+thingSpeakSettings.readApiKey;
        return command;
    }

    @Override
    public void serverTick() {
        // While a reply is outstanding, the whole pass is skipped, so no new read, update or
        // talkback starts.
        if(wait) return;
        // The talkback check raises wait but does not end this pass, so an update and a read can
        // still be started in the same tick.
        checkTalkbackCommand();

        if(!updateInActive) updateValues();

        refreshValues();

        // A negative pin means the disconnect timer is off. Otherwise the pin gets whole seconds
        // since the last success; for example 45,300 ms gives 45.
        if(serverCheckDisconnectPin>=0) {
            long res = (System.currentTimeMillis()-lastSuccesfullCommunicationTime)/1000;
            long firstNumber = 0;
            set_M_value(serverCheckDisconnectPin,res,firstNumber);
        }
    }

    /**
     * Scans the buffer in order and serves only the first chart (type 2) or read (type 1) command,
     * removing it and returning, so at most one read starts per tick. The periodic refresh is
     * reached only when no such command is queued.
     */
    private void refreshValues() {
        if(commandsBufferList.size()>0) {
            for(int ii=0;ii<commandsBufferList.size();ii++) {
                ClassCommandMini command=commandsBufferList.get(ii);
                if(command.commandType==2) {  // chart data
                    // getServerData raises wait itself, and its AsyncTask clears it when the
                    // download ends.
                    getServerData(command);
                    commandsBufferList.remove(ii);
                    return;
                }
                if(command.commandType==1) {
                    // Field numbers are 1-based, so memoryIndex 0 reads field1.
                    int fieldID=command.memoryIndex+1;
                    String s=ipAddress+"/channels/"+thingSpeakSettings.channelID+"/field/"+fieldID+"/last.json";
                    String readAPiKey=getReadKeyCommand();
                    s+=readAPiKey;
                    // The command is removed before the request, so a failed read is not retried
                    // from the buffer; the next periodic refresh queues new reads.
                    commandsBufferList.remove(ii);
                    wait=true;
                    // The read key is cut out of the URL before it is logged.
                    Log.e("error","================readServerValues= s="+s.replace(readAPiKey,""));
                    readServerValues(s, new CallbackInterface() {
                        @Override
                        public void onFinishResponse(String requestReply) {
                            checkReadServerValuesResponse(requestReply);
                            wait=false;
                        }
                    });
                    return;
                }
            }
        }
        // When readAllFiedsState is 0, refresh is left to
        // ActivityMain.addInfoCommandsToServerBuffer and no request is made here. Otherwise one
        // request fetches the latest feed entry, whose JSON carries every field, and
        // checkReadServerValuesResponse sets all eight values from it.
        if(Calendar.getInstance().getTimeInMillis()>lastInfoCommandsTime+refreshTime) { // update values
            if(thingSpeakSettings.readAllFiedsState==0) {
                ActivityMain.addInfoCommandsToServerBuffer(this,0);
                lastInfoCommandsTime=Calendar.getInstance().getTimeInMillis();
            }
            else { // read the last values of all fields at once
                String s=ipAddress+THINGSPEAK_CHANNEL_URL+thingSpeakSettings.channelID+THINGSPEAK_FEEDS_LAST+"last.json";
                s+=getReadKeyCommand();
                wait=true;
                // The timestamp is taken when the request starts, not when it is answered, so
                // polls are spaced refreshTime apart from their starts.
                lastInfoCommandsTime=Calendar.getInstance().getTimeInMillis();
                readServerValues(s, new CallbackInterface() {
                    @Override
                    public void onFinishResponse(String requestReply) {
                        checkReadServerValuesResponse(requestReply);
                        wait=false;
                    }
                });
            }
        }
    }

    /**
     * Nothing is sent when the buffer holds no set-value commands. With pending writes to indices
     * 0 and 2, the URL becomes ipAddress + "/update?key=<write
     * key>&field1=<value>&field3=<value>", because every fragment from getSetCommandsFromBuffer
     * starts with '&'.
     */
    private void updateValues() {
        if(Calendar.getInstance().getTimeInMillis()>(lastUpdateConnectionTime+thingSpeakSettings.updateInternal)) {
            String command=getSetCommandsFromBuffer();
            if(command.length()>0) {
                String s=thingSpeakSettings.writeApikey;
                s=ipAddress+THINGSPEAK_UPDATE_URL+THINGSPEAK_API_KEY_STRING + "=" + s+command;
                // updateInActive blocks further updates until the worker thread clears it after
                // the callback, and wait blocks the next ticks until the callback clears it.
                updateInActive = true;
                wait = true;
                // The logged URL is built without the write key.
                Log.e("error","================updateValyues  s="+ipAddress+THINGSPEAK_UPDATE_URL+command);
                updateValuesToServer(s, new CallbackInterface() {
                    @Override
                    public void onFinishResponse(String requestReply) {
                        updateValuesToServerResponse(requestReply);
                        wait = false;
                    }
                });
            }
        }
    }

    /**
     * Only the first type-3 command with non-empty text is sent in a pass, and it becomes
     * lastSendTalkbackCommand. Commands with null or empty text are
     * skipped and stay in the buffer.
     */
    private void checkTalkbackCommand() {
        if(commandsBufferList.size()>0) {
            for(int ii=0;ii<commandsBufferList.size();ii++) {
                ClassCommandMini command=commandsBufferList.get(ii);
                if(command.commandType==3) {
                    if(command.commandText==null) continue;
                    if(command.commandText.length()>0) {
                        // wait stays raised until talkbackHandler handles the reply. The command
                        // stays in the buffer until it is acknowledged, so after a failed reply it
                        // is sent again on the next tick, until the error count clears the buffer.
                        wait=true;
                        lastSendTalkbackCommand=command;
                        sendTalkBackCommand(command);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Every type-0 command with a non-negative memoryIndex contributes, in buffer order, and the
     * method returns "" when there are none. Two writes to the same index both appear (for example
     * "&field1=<a>&field1=<b>"), and the index enters clearfieldList twice, so a successful reply
     * removes both commands.
     */
    public String getSetCommandsFromBuffer() {
        String res="";

        // The list is rebuilt on every call, so after a successful update it keeps the sent
        // indices only until the next update interval triggers this method again.
        clearfieldList.clear();
        for(int ii=0;ii<commandsBufferList.size();ii++) {
            ClassCommandMini command=commandsBufferList.get(ii);
            boolean condition=false;
            condition=(command.commandType==0) & (command.memoryIndex>=0);
            if(condition) {
                int fieldID=command.memoryIndex+1;
                clearfieldList.add(command.memoryIndex);
                String msg="";
                // Only an exact match with this constant sends commandText as the field value;
                // every other value is formatted as a number. '%' and '+' are kept, so text that
                // the value editor already URL-encoded is sent unchanged.
                if(command.commandValue==1.65656e-10) msg= Uri.encode(command.commandText, "%+");
                else msg= ActivityMain.doubleToString(command.commandValue);
                msg="&field" + fieldID + "=" + msg;
                res+=msg;
            }
        }

        return res;
    }

    private String getStartDateCommand(long date) {
        long date2=getUTCDate(date);
        // Produces "yyyy-MM-dd%20HH:mm:ss" in UTC wall time; %20 is the URL-encoded space between
        // date and time.
        String newDate =datef.format(date2)+"%20"+timef.format(date2);
        newDate="start="+newDate;
        return newDate;
    }

    private String getEndDateCommand(long date) {
        long date2=getUTCDate(date);
        String newDate =datef.format(date2)+"%20"+timef.format(date2);
        newDate="end="+newDate;
        return newDate;
    }

   /**
    * Builds a fields/<N>.json query from optional limits. A start or end date of 0 or less, min or
    * max equal to 1e-7, a negative round, and results or average of 0 or less are each left out.
    * Parameters go in the order start, end, min, max, round, results, average. Example: no read
    * key, round 2 and results 100 give ".../fields/1.json?round=2&results=100".
    */
   public void readServerValues_limmited(int fieldID,long startDate, long endDate, int results, int average, double min, double max, int round, final CallbackInterface callback_) {

       if(portNumber<1) portNumber=80;
       setStatusIcon(2);
       String s=ipAddress+"/channels/"+ thingSpeakSettings.channelID +"/fields/"+fieldID+".json";
       String readAPiKey= getReadKeyCommand();
       String getReq="";
       // When the read key is present it already supplied the '?', so the next parameter must
       // start with '&'.
       if(readAPiKey.length()>0) { getReq="&"; s+=readAPiKey;}
       else getReq="?";

       if(startDate>0) {
           s+=getReq+getStartDateCommand(startDate);
           getReq="&";
       }
       if(endDate>0) {
           s+=getReq+getEndDateCommand(endDate);
           getReq="&";
       }

       if(min!=1e-7) {
           s+=getReq+"min="+ ActivityMain.doubleToString(min);
           getReq="&";
       }

       if(max!=1e-7) {
           s+=getReq+"max="+ ActivityMain.doubleToString(max);
           getReq="&";
       }

       if(round>=0) {
           s+=getReq+"round="+round;
           getReq="&";
       }

       if(results>0) {
           s+=getReq+"results="+results;
           getReq="&";
       }

       if(average>0) {
           s+=getReq+"average="+average;
       }

       // log URL
       Log.e("ts_url","======url="+s.replace(readAPiKey,""));
       final  String finalURL = s;
       // The callback always runs, on this worker thread, and may get null. Unlike
       // readServerValues, this path does not touch wait.
       Runnable r = new Runnable() {
           @Override
           public void run() {
               // function to send request to server
               String ret=sendRequest(finalURL);
               if(ret==null) {
                   if(ActivityMain.showErrorsLog()) {
                       errorStatus = 3;
                       long thesystemTime = System.currentTimeMillis();
                       errorsBuffer = errorsBuffer + " \nError: empty response\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime) + " " + ActivityMain.timeWithSecsFormat.format(thesystemTime)  + "\n";
                       setStatusIcon(1);
                   }
               }
               setStatusIcon(0);

               if(callback_!=null) callback_.onFinishResponse(ret);
           } };
       Thread t = new Thread(r);
       t.start();
   }

    // send request to iot device
    public String sendRequest(String s) {
        String ret="";
        HttpClient client = null;
        try {
            int timeoutConnection = 10000;
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 60000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            client = new DefaultHttpClient(httpParameters);

            if(s.startsWith("http")==false)  s="http://"+s;
            URI website = new URI(s);
            HttpGet getRequest = new HttpGet();
            getRequest.setURI(website);
            HttpResponse response = client.execute(getRequest);
            InputStream contents=response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(contents));
            // Only the first line of the body is kept; callers parse it as one whole JSON document
            // or integer.
            ret = reader.readLine();
            contents.close();
        } catch (ClientProtocolException e) {
            ret=e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            ret=e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            ret=e.getMessage();
            e.printStackTrace();
        } finally {
            if(client!=null) client.getConnectionManager().shutdown();
        }
        return ret;
    }

    /**
     * Same flow as sendRequest but with DELETE and a 10 s read timeout.
     */
    public String deleteRequest(String s) {
        String ret="";
        HttpClient client = null;
        try {
            int timeoutConnection = 10000;
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            client = new DefaultHttpClient(httpParameters);

            if(s.startsWith("http")==false)  s="http://"+s;
            URI website = new URI(s);
            HttpDelete req = new HttpDelete();
            req.setURI(website);
            HttpResponse response = client.execute(req);
            InputStream contents=response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(contents));
            ret = reader.readLine();
            contents.close();
        } catch (ClientProtocolException e) {
            ret=e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            ret=e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            ret=e.getMessage();
            e.printStackTrace();
        } finally {
            if(client!=null) client.getConnectionManager().shutdown();
        }
        return ret;
    }

    // remove the first set-value command of the specific pin from commandsBufferList
    public void clearCommandFromBuffer(int virtualPin) {
        for(int ii=0;ii<commandsBufferList.size();ii++) {
            boolean condition=(commandsBufferList.get(ii).memoryIndex==virtualPin)&(commandsBufferList.get(ii).commandType==0);
            if(condition) {
                commandsBufferList.remove(ii);
                return;
            }
        }
    }

    // check if a virtualpin value exists in current commandsBufferList
    public boolean isInfoCommandInBufferToSend(int virtualPin) {
        boolean res=false;
        for(int ii=0;ii<commandsBufferList.size();ii++) {
            boolean condition=(commandsBufferList.get(ii).memoryIndex==virtualPin)&(commandsBufferList.get(ii).commandType==0);
            if(condition) return true;
        }
        for(int ii=0;ii<clearfieldList.size();ii++) {
            if(clearfieldList.get(ii)==virtualPin) return true;
        }
        return res;
    }

    /**
     * POST with an empty body: every parameter travels in the URL query. The scheme, timeout and
     * error-text rules are the same as in sendRequest, with a 10 s read timeout.
     */
    public String postRequest(String url) {
        String ret="";
        HttpClient client = null;
        try {
            int timeoutConnection = 10000;
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            client = new DefaultHttpClient(httpParameters);

            if(url.startsWith("http")==false)  url="http://"+url;
            URI website = new URI(url);
            HttpPost req = new HttpPost();
            req.setURI(website);
            HttpResponse response = client.execute(req);
            InputStream contents=response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(contents));
            ret = reader.readLine();
            contents.close();
        } catch (ClientProtocolException e) {
            ret=e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            ret=e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            ret=e.getMessage();
            e.printStackTrace();
        } finally {
            if(client!=null) client.getConnectionManager().shutdown();
        }
        return ret;
    }

    // Read server values to update app values
    public void readServerValues(final String  url_IoT, final CallbackInterface callback_) {
        setStatusIcon(2);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // function to send request to server
                String ret=sendRequest(url_IoT);
                if(ret==null) {
                    if(ActivityMain.showErrorsLog()) {
                        errorStatus = 3;
                        long thesystemTime = System.currentTimeMillis();
                        errorsBuffer = errorsBuffer + " \nError: empty response\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime) + " " + ActivityMain.timeWithSecsFormat.format(thesystemTime)  + "\n";
                        setStatusIcon(1);
                    }
                    wait=false;
                } else {
                    if (callback_ != null) callback_.onFinishResponse(ret);
                }
            } };
        Thread t = new Thread(r);
        t.start();
    }

    // get reply from readServerValues
    private void checkReadServerValuesResponse(String responseFromServer) {
        String errorResponse="";
        boolean isJSONvalid=PublicVoids.isJSONValid(responseFromServer);
        if(isJSONvalid) {
            try {
                JSONObject lastvaluesJSON = (JSONObject) new JSONTokener(responseFromServer).nextValue();
                for(int ii=1;ii<=fieldIdCount;ii++) {
                    String fildID="field"+ii;
                    boolean res=lastvaluesJSON.has(fildID);
                    boolean avoidUpdate=isInfoCommandInBufferToSend(ii-1);
                    if(res) {
                        // A JSON null means the field is empty in that entry, so the current value
                        // is left as it is.
                        if(lastvaluesJSON.isNull(fildID)) continue;
                        if(avoidUpdate) continue;
                        String c = lastvaluesJSON.getString(fildID);
                        double d = 0;
                        boolean isNumeric=true;
                        // Text that does not parse as a double is kept as a text value instead of
                        // being dropped.
                        try {d = Double.parseDouble(c); } catch(NumberFormatException nfe) {isNumeric=false;}
                        // An unparsable created_at yields a timestamp of 0.
                        long dataLong=ClassServerThingspeak.getUTCtoLocalDate(lastvaluesJSON.getString("created_at"));
                        if(isNumeric==false) this.set_V_textValue(ii-1,c,dataLong);
                        else this.set_V_value(ii - 1, d, dataLong);
                    }
                }
                setStatusIcon(0);
                lastSuccesfullCommunicationTime=System.currentTimeMillis();
            } catch (Exception e) {
                errorResponse="Error response: "+responseFromServer;
            }

        } else {
            errorResponse="Error response: "+responseFromServer;
        }

        // The status icon shows the error in every case, but the errorsBuffer entry is added only
        // when ActivityMain.showErrorsLog() is true.
        if(errorResponse.length()>0) {
            if(ActivityMain.showErrorsLog()) {
                errorStatus = 3;
                long thesystemTime = System.currentTimeMillis();
                errorsBuffer = errorsBuffer + " \nError: " + errorResponse + "\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime) + " " + ActivityMain.timeWithSecsFormat.format(thesystemTime)  + "\n";
            }
            setStatusIcon(1);
        }
        else errorStatus=0;
    }

    /**
     * updateInActive stays true until the worker thread has run the callback, so serverTick starts
     * no second update in the meantime. The callback runs on the worker thread, also when
     * the reply is null.
     */
    public void updateValuesToServer(final String  url_IoT, final CallbackInterface callback_) {
        setStatusIcon(2);
        updateInActive = true;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // function to send request to server
                String ret=postRequest(url_IoT);
                if(ret==null) {
                    if(ActivityMain.showErrorsLog()) {
                        errorStatus = 3;
                        long thesystemTime = System.currentTimeMillis();
                        errorsBuffer = errorsBuffer + " \nError: empty response\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime) + " " + ActivityMain.timeWithSecsFormat.format(thesystemTime)  + "\n";
                        setStatusIcon(1);
                    }
                }
                if (callback_ != null) callback_.onFinishResponse(ret);
                updateInActive = false;
            } };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * A successful update reply is a positive integer. "0", error text or null all fail:
     * Integer.parseInt throws NumberFormatException for null as well as for text. Success removes
     * the sent commands and resets the error count. Failure delays the next try by one extra
     * second. With communicationAttempts at 3, the third consecutive failure drops every queued
     * command, talkback and read commands included. This runs on the worker thread that made the
     * request.
     */
    private void updateValuesToServerResponse(String requestReply) {
        long id = 0;
        try{
            id = Integer.parseInt(requestReply);
        }
        catch (java.lang.NumberFormatException e) {
            id=0;
        }

        if (id>0) {
            for(int i=0;i<clearfieldList.size();i++)
            clearCommandFromBuffer(clearfieldList.get(i));
            setStatusIcon(6);
            errorUpdateResponses=0;
            lastUpdateConnectionTime = Calendar.getInstance().getTimeInMillis();
            lastSuccesfullCommunicationTime=lastUpdateConnectionTime;
            setStatusIcon(0);
        } else {
            lastErrorMessage="Error response: "+requestReply;
            errorUpdateResponses++;
            setStatusIcon(1);
            lastUpdateConnectionTime = Calendar.getInstance().getTimeInMillis()+1000;
        }
        if(errorUpdateResponses>=ActivityMain.moreSettings.communicationAttempts) {
            commandsBufferList.clear();
            errorStatus = 3;
            long thesystemTime = System.currentTimeMillis();
            setStatusIcon(1);
            if(lastErrorMessage.length()>0) errorsBuffer = errorsBuffer + " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime)  +" "+ ActivityMain.timeWithSecsFormat.format(thesystemTime)  +"\n";
            else errorsBuffer = errorsBuffer + " \nError: "+ ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled) + "\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime)  +" "+ ActivityMain.timeWithSecsFormat.format(thesystemTime)  +"\n";
            errorUpdateResponses = 0;
        }
    }

    @Override
    public ClassStatUnit getLastValue(int index) {
        ClassStatUnit res=null;
        try {
            if(virtualMemory_stateUnit[index].memoryIndex>=0) res=new ClassStatUnit(index,virtualMemory_stateUnit[index].value,virtualMemory_stateUnit[index].date);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Adding a command is a POST to commands.json with command_string appended as it stands, so
     * commandText must already be valid in a query string. The delete marker sends a DELETE to the
     * same URL. commandText must not be null; checkTalkbackCommand guarantees this. Both replies
     * go to talkbackHandler.
     */
    public void sendTalkBackCommand(ClassCommandMini commandToSend) {
        if(commandToSend==null) return;
        if(commandToSend.commandText.equals(DELETE_ALL_TALKBACK_COMMANDS)) {
            String urlIOT = ipAddress + "/talkbacks/" + thingSpeakSettings.talkbackID + "/commands.json?api_key="+thingSpeakSettings.talkbackApiKey;
            Toast.makeText(ActivityMain.appContext,"delete="+urlIOT,Toast.LENGTH_SHORT).show();
            new HttpTalkbackDeletAsyncTask(urlIOT).execute();
        } else {
            String urlIOT = ipAddress + "/talkbacks/" + thingSpeakSettings.talkbackID + "/commands.json?api_key="+thingSpeakSettings.talkbackApiKey;
            urlIOT+="&command_string="+commandToSend.commandText;
            Toast.makeText(ActivityMain.appContext,"url="+urlIOT,Toast.LENGTH_SHORT).show();
            new HttpTalkbackAsyncTask(urlIOT).execute();
        }
    }

    // Get Graph data to put them into the local database
    private void getServerData(ClassCommandMini command) {
        // The caller has already removed the command, so a command without chart data is dropped
        // and wait stays as it was.
        if(command==null) return;
        if(command.thingSpeakChartData==null) return;

        int fieldID=command.memoryIndex+1;
        long fromDate=command.thingSpeakChartData.startDay;
        int rangeMin=command.thingSpeakChartData.min;
        ClassDatabaseStat tempDataBase=command.thingSpeakChartData.statDB;
        ClassCommandThingSpeakChart.CallbackInterface callback=command.thingSpeakChartData.callback;

        if(portNumber<1) portNumber=80;
        String s=ipAddress+"/channels/"+ thingSpeakSettings.channelID +"/fields/"+fieldID+".json";

        String readAPiKey= getReadKeyCommand();
        String getReq="";
        if(readAPiKey.length()>0) { getReq="&"; s+=readAPiKey;}
        else getReq="?";

        // The start date is always sent; average is added only when the range is positive.
        s+=getReq+getStartDateCommand(fromDate);
        getReq="&";

        if(rangeMin>0) {
            s+=getReq+"average="+rangeMin;
        }

        lastConnectionTime= Calendar.getInstance().getTimeInMillis();
        if(progress!=null) progress.dismiss();
        // The dialog is created here and then updated from the task's background thread through
        // runOnUiThread, which needs ActivityMain.appContext to be an Activity.
        progress = ProgressDialog.show(ActivityMain.appContext, ActivityMain.appContext.getString(R.string.iot_download) +name , ActivityMain.appContext.getResources().getString(R.string.public_please_wait), true);
        wait=true;
        new HttpRequestAsyncTaskGetData(ActivityMain.appContext,s,tempDataBase,fieldID,callback).execute();
    }

    // put the server values into the local database
    class HttpRequestAsyncTaskGetData extends AsyncTask<Void, Void, Void> {
        final int handlerState = 0;
        Context context;
        private String getDataURL;
        private int fieldID;
        Resources res;
        private String requestReply;
        private int errorCode=1; // 0->complete, 1error
        private int percent;
        ClassCommandThingSpeakChart.CallbackInterface callback;
        boolean avgBoolean=false; // if you using average option
        ClassDatabaseStat tempDataBase=null;
        long index=0;
        final ArrayList<ClassStatUnit> unitsList=new ArrayList<ClassStatUnit>();

        public HttpRequestAsyncTaskGetData(Context context,String getDataURL,ClassDatabaseStat statDB, int fieldID,  ClassCommandThingSpeakChart.CallbackInterface callback) {
            this.context = context;
            this.getDataURL=getDataURL;
            this.fieldID=fieldID;
            responseInActive=true;
            setStatusIconImage(2);
            res=context.getResources();
            tempDataBase=statDB;
            this.callback=callback;
            if(getDataURL.contains("average")) avgBoolean=true;
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage="";
            requestReply=sendRequest(getDataURL);

            // A null reply leaves errorCode at 1, so onPostExecute reports an error.
            if (requestReply==null) {
            } else {
                boolean isJSONvalid=PublicVoids.isJSONValid(requestReply);
                if(isJSONvalid) {
                    try {
                        JSONObject jObject = new JSONObject(requestReply);
                        final JSONArray jArray = jObject.getJSONArray("feeds");
                        ((Activity)ActivityMain.appContext).runOnUiThread(new Runnable() {
                            public void run() {
                                if(progress.isShowing()==false) progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_save_values)+jArray.length());
                            }
                        });

                        // Integer division sets the progress step. With 250 entries the step is
                        // 25, so messages appear at entries 25, 50 and so on up to 225, showing 0%
                        // to 80%. With fewer than 10 entries the step is 0, and only entry 0 shows
                        // a message (0%).
                        int step=Math.round(jArray.length()/10);
                        int nextPoint=step;
                        long lastDate=0;
                        percent=-10;
                        for (int i=0; i < jArray.length(); i++) {
                            if(i==nextPoint) {
                                percent+=10;
                                ((Activity)ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        if(progress.isShowing()==false) progress.show();
                                        progress.setMessage(res.getString(R.string.thingspeak_convert)+percent+"%");
                                    }
                                });
                                nextPoint+=step;
                            }
                            JSONObject item = jArray.getJSONObject(i);
                            long dataLong=ClassServerThingspeak.getUTCtoLocalDate(item.getString("created_at"));
                            if (dataLong > 0) {
                                double value=0;
                                try {
                                    // Any value that does not parse as a float, text included,
                                    // skips the entry. A missing field key makes getString throw
                                    // JSONException, which aborts the whole parse with errorCode
                                    // 1.
                                    float f= Float.parseFloat(item.getString("field"+fieldID));
                                    value=f;
                                } catch (NumberFormatException nfe){
                                    continue;   // avoid text data
                                }
                                try {
                                    ClassStatUnit statUnit = new ClassStatUnit(0, value, dataLong);
                                    // Only strictly increasing times are kept, and lastDate moves
                                    // even when an entry is skipped. Times 10, 10, 12 keep the
                                    // entries at 10 and 12, the first of the equal pair.
                                    if(dataLong>lastDate) unitsList.add(statUnit);
                                    lastDate=dataLong;
                                } catch (NumberFormatException nfe){}
                            }
                        }

                        ((Activity)ActivityMain.appContext).runOnUiThread(new Runnable() {
                            public void run() {
                                if(progress.isShowing()==false) progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_delete_values));
                            }
                        });

                        ((Activity)ActivityMain.appContext).runOnUiThread(new Runnable() {
                            public void run() {
                                if(progress.isShowing()==false) progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_loaded_part1) +" "+ unitsList.size()+" "+res.getString(R.string.thingspeak_loaded_part2));
                            }
                        });

                        // Existing rows are deleted before the transaction starts, so an empty
                        // feed leaves the table empty.
                        tempDataBase.deleteAllValues();
                        SQLiteDatabase db;
                        db = tempDataBase.getWritableDatabase();
                        db.beginTransaction();
                        // One ContentValues object is reused: each row's three puts overwrite the
                        // previous row's values before the insert.
                        ContentValues contentValues = new ContentValues();
                        for(index=0;index<unitsList.size();index++) {
                            ClassStatUnit statUnit2=unitsList.get((int)index);
                            contentValues.put("value", statUnit2.value);
                            contentValues.put("date", statUnit2.date);
                            contentValues.put("sID", statUnit2.sID);
                            db.insert("statUnit", null, contentValues);

                            ((Activity)ActivityMain.appContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    if(progress.isShowing()==false) progress.show();
                                    progress.setMessage(res.getString(R.string.thingspeak_saved_part1) +" "+ index+" "+res.getString(R.string.thingspeak_saved_part2) +unitsList.size()+" "+res.getString(R.string.thingspeak_saved_part3));
                                }
                            });
                        }
                        // Marking the transaction successful before endTransaction commits the
                        // inserts; without it, endTransaction rolls all of them back.
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        try {db.close();} catch (Exception e) {}
                        unitsList.clear();

                        errorCode=0;
                        // lastConnectionTime is updated only when no other commands are queued.
                        if(commandsBufferList.size()==0) lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                    } catch (JSONException e) {
                        errorCode=1;
                        e.printStackTrace();
                    }
                } else {
                    errorCode=1;
                }
            }
            responseInActive=false;
            // wait is cleared on the background thread, before onPostExecute runs on the UI
            // thread.
            wait=false;
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            responseInActive=false;
            if(progress!=null) progress.dismiss();
            // On success the status shows 6, and clearServerOK runs 400 ms later.
            if(errorCode==0) {
                setStatusIconImage(6);
                new Handler().postDelayed(clearServerOK, 400);
            }
            else setStatusIconImage(1);
            // The chart is notified on the UI thread whether or not the download succeeded.
            if(callback!=null) callback.onFinish();
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            setStatusIconImage(0);
            if(progress!=null) progress.dismiss();
            if(callback!=null) callback.onFinish();
        }
    }

    // read the server values after a specific DATE
    class HttpRequestAsyncTaskGetDataAfterDate extends AsyncTask<Void, Void, Void> {
        final int handlerState = 0;
        private String getDataURL;
        private    int fieldID;
        private String requestReply;
        private int errorCode=1; // 0->complete, 1error
        private int percent;
        boolean avgBoolean=false; // if you using average option
        long index=0;
        final ArrayList<ClassStatUnit> unitsList=new ArrayList<ClassStatUnit>();

    /**
     * responseInActive is raised here and in onPreExecute, and lowered at the end of
     * doInBackground and again in onPostExecute or onCancelled. This task does not touch wait.
     */
    public HttpRequestAsyncTaskGetDataAfterDate(String getDataURL, int fieldID) {
            this.getDataURL=getDataURL;
            this.fieldID=fieldID;
            responseInActive=true;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage="";
            requestReply=sendRequest(getDataURL);

            if (requestReply==null) {
            } else {
                boolean isJSONvalid=PublicVoids.isJSONValid(requestReply);
                if(isJSONvalid) {
                    try {
                        JSONObject jObject = new JSONObject(requestReply);
                        JSONArray jArray = jObject.getJSONArray("feeds");
                        // Same progress step, time ordering and float parsing as in
                        // HttpRequestAsyncTaskGetData, without any dialog updates.
                        int step=Math.round(jArray.length()/10);
                        int nextPoint=step;
                        long lastDate=0;
                        percent=-10;
                        for (int i=0; i < jArray.length(); i++) {
                            if(i==nextPoint) {
                                percent+=10;
                                nextPoint+=step;
                            }
                            JSONObject item = jArray.getJSONObject(i);

                            long dataLong=ClassServerThingspeak.getUTCtoLocalDate(item.getString("created_at"));
                            if (dataLong > 0) {
                                double value=0;
                                try {
                                    float f= Float.parseFloat(item.getString("field"+fieldID));
                                    value=f;
                                } catch (NumberFormatException nfe){
                                    continue;   // avoid text data
                                }
                                try {
                                    ClassStatUnit statUnit = new ClassStatUnit(0, value, dataLong);
                                    if(dataLong>lastDate) unitsList.add(statUnit);
                                    lastDate=dataLong;
                                } catch (NumberFormatException nfe){}
                            }
                        }

                        ContentValues contentValues = new ContentValues();
                        for(index=0;index<unitsList.size();index++) {
                            ClassStatUnit statUnit2=unitsList.get((int)index);
                        }
                        unitsList.clear();

                        errorCode=0;
                        if(commandsBufferList.size()==0) lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                    } catch (JSONException e) {
                        errorCode=1;
                        e.printStackTrace();
                    }
                } else {
                    errorCode=1;
                }
            }
            responseInActive=false;
            return null;
        }

        @Override
        protected void onPreExecute() {
            responseInActive=true;
        }

        @Override
        protected void onPostExecute(Void result) {
            responseInActive=false;
            if(errorCode==0)  {
                setStatusIconImage(6);
                new Handler().postDelayed(clearServerOK, 400);
            }
            else setStatusIconImage(1);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            setStatusIconImage(0);
            responseInActive=false;
            if(progress!=null) progress.dismiss();
        }
    }

    // Send values to the server
    private class HttpRequestAsyncUpdateValues extends AsyncTask<Void, Void, Void> {
        private String url_IoT;
        private String requestReply;

        public HttpRequestAsyncUpdateValues(String url_IoT) {
            updateInActive=true;
            this.url_IoT = url_IoT;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage="";
            requestReply=postRequest(url_IoT);
            if (requestReply==null) {
                requestReply="error";
                lastErrorMessage="error";
            }
            // The reply travels as msg.obj; what=0 selects the handling branch.
            checkUpdateResponseHandler.obtainMessage(0, requestReply.length(), -1, requestReply).sendToTarget();
            // updateInActive is cleared right after the message is queued, possibly before the
            // handler has processed the reply.
            updateInActive=false;
            return null;
        }

        @Override
        protected void onPreExecute() { }

        @Override
        protected void onPostExecute(Void result) {
            updateInActive=false;
        }
    }

    // Send a talkback command to the server
    private class HttpTalkbackAsyncTask extends AsyncTask<Void, Void, Void> {
        private String url_IoT;
        private String requestReply;

        public HttpTalkbackAsyncTask(String url_IoT) {
            responseInActive=true;
            this.url_IoT = url_IoT;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage="";
            requestReply=postRequest(url_IoT);
            if (requestReply==null) {
                requestReply="error";
                lastErrorMessage="error";
            }
            talkbackHandler.obtainMessage(0, requestReply.length(), -1, requestReply).sendToTarget();
            responseInActive=false;
            return null;
        }

        @Override
        protected void onPreExecute() { responseInActive=true;}

        @Override
        protected void onPostExecute(Void result) {
            responseInActive=false;
        }
    }

    // Delete all talkback commands on the server
    private class HttpTalkbackDeletAsyncTask extends AsyncTask<Void, Void, Void> {
        private String url_IoT;
        private String requestReply;

        public HttpTalkbackDeletAsyncTask(String url_IoT) {
            responseInActive=true;
            this.url_IoT = url_IoT;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage="";
            requestReply=deleteRequest(url_IoT);
            if (requestReply==null) {
                requestReply="error";
                lastErrorMessage="error";
            }
            talkbackHandler.obtainMessage(0, requestReply.length(), -1, requestReply).sendToTarget();
            responseInActive=false;
            return null;
        }

        @Override
        protected void onPreExecute() { responseInActive=true;}

        @Override
        protected void onPostExecute(Void result) {
            responseInActive=false;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it handles messages on the looper of
     * the thread that built this server object. Its logic matches updateValuesToServerResponse,
     * plus toasts for errors and for dropped commands. wait is cleared for every message, whatever
     * its what value.
     */
    Handler checkUpdateResponseHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String result = (String) msg.obj;
                long id = 0;
                try{
                    // A positive integer means the server stored the entry; any other reply counts
                    // as a failure.
                    id = Integer.parseInt(result);
                }
                catch (java.lang.NumberFormatException e) {
                    id=0;
                }
                if (id>0) {
                    for(int i=0;i<clearfieldList.size();i++)
                        clearCommandFromBuffer(clearfieldList.get(i));
                    setStatusIconImage(6);
                    errorUpdateResponses=0;

                    long timeNow= Calendar.getInstance().getTimeInMillis();
                    lastUpdateConnectionTime = timeNow;
                    lastSuccesfullCommunicationTime=timeNow;
                    // The success status is cleared 200 ms later through clearServerOK.
                    new Handler().postDelayed(clearServerOK, 200);
                }
                else {
                    lastErrorMessage = "Error response: " + result;
                    Toast.makeText(ActivityMain.appContext,lastErrorMessage,Toast.LENGTH_SHORT).show();
                    errorUpdateResponses++;
                    setStatusIconImage(1);
                    // The next update attempt is pushed back by one second beyond updateInternal.
                    lastUpdateConnectionTime = Calendar.getInstance().getTimeInMillis()+1000;
                }
                // At the attempts limit every queued command of any type is dropped, and the
                // counter starts again from zero.
                if(errorUpdateResponses>=ActivityMain.moreSettings.communicationAttempts) {
                    commandsBufferList.clear();
                    errorStatus = 3;
                    long thesystemTime = System.currentTimeMillis();
                    setStatusIconImage(1);
                    if(lastErrorMessage.length()>0) errorsBuffer = errorsBuffer + " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime)  +" "+ ActivityMain.timeWithSecsFormat.format(thesystemTime)  +"\n";
                    else errorsBuffer = errorsBuffer + " \nError: "+ ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled) + "\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime)  +" "+ ActivityMain.timeWithSecsFormat.format(thesystemTime)  +"\n";
                    Toast.makeText(ActivityMain.appContext, lastErrorMessage+"\n"+ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), Toast.LENGTH_SHORT).show();
                    errorUpdateResponses = 0;
                }
            }
            wait = false;
        }
    };

    /**
     * A reply counts as success when it is exactly "[]" or is a JSON object containing created_at.
     * Success removes lastSendTalkbackCommand from the buffer and resets errorResponses. Any other
     * valid JSON object, or a reply PublicVoids.isJSONValid rejects, counts as an error.
     */
    Handler talkbackHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String result = (String) msg.obj;
                boolean error=true;
                if(PublicVoids.isJSONValid(result)) {
                    try {
                        if(result.equals("[]")) {
                            commandsBufferList.remove(lastSendTalkbackCommand);
                            setStatusIconImage(6);
                            errorResponses=0;
                            new Handler().postDelayed(clearServerOK, 100);
                            PublicVoids.showToast(ActivityMain.appContext,res.getString(R.string.talkback_command_info));

                            error=false;
                        } else {
                            // A non-empty JSON array fails this cast and lands in the generic
                            // catch, which shows the reply in a toast and counts an error.
                            JSONObject jObject = (JSONObject)new JSONTokener(result).nextValue();
                            if(jObject.has("created_at")) {
                                commandsBufferList.remove(lastSendTalkbackCommand);
                                setStatusIconImage(6);
                                errorResponses=0;
                                new Handler().postDelayed(clearServerOK, 100);

                                PublicVoids.showToast(ActivityMain.appContext,res.getString(R.string.talkback_command_info));
                                error=false;
                            }
                        }

                    } catch (JSONException e) {
                        error=false;
                    } catch (Exception e) {
                        Toast.makeText(ActivityMain.appContext,res.getString(R.string.thingspeak_error_response)+": "+result,Toast.LENGTH_SHORT).show();
                        error=true;
                    }
                }
                if(error) {
                    errorResponses++;
                    setStatusIconImage(1);
                    lastErrorMessage=result;
                }

                // errorResponses is shared by all talkback replies. At the limit the whole buffer
                // is dropped, but the errorsBuffer entry and toast appear only when the error log
                // is enabled; otherwise errorStatus is reset to 0.
                if(errorResponses>=ActivityMain.moreSettings.communicationAttempts) {
                    commandsBufferList.clear();
                    if(ActivityMain.showErrorsLog()) {
                        long thesystemTime = System.currentTimeMillis();
                        errorStatus = 3;
                        if (lastErrorMessage.length() > 0)
                            errorsBuffer = errorsBuffer + " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime) + " " + ActivityMain.timeWithSecsFormat.format(thesystemTime) + "\n";
                        else
                            errorsBuffer = errorsBuffer + " \nError: " + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled) + "\nTime:" + ActivityMain.TheDateFormat.format(thesystemTime) + " " + ActivityMain.timeWithSecsFormat.format(thesystemTime) + "\n";
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage + "\n" + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), Toast.LENGTH_SHORT).show();
                    } else {
                        errorStatus=0;
                    }
                    setStatusIconImage(1);
                    errorResponses = 0;
                }
                // wait is cleared only for messages with what 0, which both talkback tasks send.
                wait = false;
            }
        }
    };

    /**
     * Sends a DELETE with params written as the request body. On a 200 response the body stream is
     * opened and closed unread. IOExceptions are swallowed, and the result is always "", so
     * callers cannot tell success from failure.
     */
    public static String deleteRequestTest(String theURL,String params) {

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection)(new URL(theURL).openConnection());
            urlConnection.setRequestMethod("DELETE");
            urlConnection.setDoOutput(true);

            OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
            writer.write(params);
            writer.flush();
            writer.close();
            if(urlConnection.getResponseCode()==200) {
                new BufferedInputStream(urlConnection.getInputStream()).close();
            }

        } catch (IOException e) {
            if (urlConnection != null) urlConnection.disconnect();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

        return "";
    }

    /**
     * Runs the DELETE on a new thread and calls the callback on that thread with
     * deleteRequestTest's result, which is always "". The callback therefore signals only that the
     * request finished, not that it succeeded.
     */
    public static void clearServerChannel(final String urlString, final CallbackInterface callback_) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // function to send request to server
                String ret=deleteRequestTest(urlString,"");
                if (callback_ != null)  callback_.onFinishResponse(ret);
               }
        };
        Thread t = new Thread(r);
        t.start();
    }
}
