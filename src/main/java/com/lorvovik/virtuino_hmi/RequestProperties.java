/*
 * Holds the settings of one configured HTTP request and turns them into JSON text and back, either
 * one object at a time or as a JSON array. The settings are the URL and method, timing, response
 * type, parameter and header lists, body and basic authorization. The writers and readers use the
 * same key names, so text from either writer can be read back by the matching reader. The writers
 * leave out any parameter or header whose key or value is empty. The readers stop at the first
 * required key that is missing or mistyped, and keep whatever fields were filled before it.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestProperties implements Cloneable
{
    public static final String REQUEST_GET="GET";
    public static final String REQUEST_POST="POST";
    public static final String REQUEST_PUT="PUT";
    public static final String REQUEST_DELETE="DELETE";
    int ID=0;
    int serverID=0;


    String nickName="";
    String url="";
    String requestMethod= REQUEST_GET;

    int status=1;
    /**
     * The interval is kept as entered text with a default of "10", and it is serialized under the
     * key "interval".
     */
    String intervalText="10";
    boolean autoSend=false;
    long lastSendTime=0;

    int requestAction=0;
    int responseType=-1;

        int variableIndex=0;
        String connectionTimeoutText="10";
        ArrayList<HttpHeader> httpParamList=new ArrayList<>();
        ArrayList<HttpHeader> httpHeaderList=new ArrayList<>();
        String httpBody="";
        int authorizationType= 0;//0=none  1=basic
        String authorizationUsername="";
        String authorizationPassword="";

    //------------------------------------------------
    long intervalMillis=10000;
    /**
     * intervalMillis, connectionTimeout, basicAuthHeader and lastSendTime are neither written nor
     * read by the JSON methods here. Since the readers build fresh instances, a round trip through
     * JSON resets them to their defaults (10000, 10, null and 0).
     */
    long connectionTimeout =10;
    HttpHeader basicAuthHeader=null;

    //------------------------------------------------

    public static class HttpHeader{
        public HttpHeader(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public HttpHeader() {
        }

        /**
         * Both fields default to empty strings. The JSON writers skip an entry unless both key and
         * value are non-empty, and the readers require both "key" and "value" in every entry.
         */
        String key="";
        String value="";
    }
    public static class JsonItemVariable
    {
        int variable=0;
        String labelPath="";//e.g devices.room1.sensor1.value
        int type=0;
        String customFormat = "";
    }
    public static class TextItemVariable
    {
        int variable=0;
        String prefix="";
        String suffix="";
        int type=0;
        String customFormat = "";
    }


    /**
     * Uses Object.clone, so the copy is shallow. Primitive and String fields are copied, but
     * httpParamList, httpHeaderList, their HttpHeader objects and basicAuthHeader stay shared with
     * the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns true when the request carries more than URL and method: a non-empty body, type-1
     * authorization with both username and password non-empty, or at least one parameter or
     * header. For example, type 1 with a username but an empty password and no other data gives
     * false. Entries with empty keys still count here, even though the writers would drop them.
     */
    boolean hasOptios()
    {
        if (httpBody.length()>0) return true;
        if (authorizationType==1 && authorizationUsername.length()>0 & authorizationPassword.length()>0) return true;
        if (httpParamList.size()>0) return true;
        if (httpHeaderList.size()>0) return true;
        return false;

    }

    public static String RequestPropertiesToJson(RequestProperties rpr)
    {
        // A null argument is serialized as a default instance instead of failing.
        if (rpr==null) rpr=new RequestProperties();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("serverID", rpr.serverID);
            jsonParam.put("ID", rpr.ID);
            jsonParam.put("nickName", rpr.nickName);
            jsonParam.put("url", rpr.url);
            jsonParam.put("requestMethod", rpr.requestMethod);
            jsonParam.put("status", rpr.status);
            jsonParam.put("autoSend", rpr.autoSend);
            jsonParam.put("interval", rpr.intervalText);

            jsonParam.put("requestAction", rpr.requestAction);
            jsonParam.put("responseType", rpr.responseType);

            jsonParam.put("variableIndex", rpr.variableIndex);

            jsonParam.put("connectionTimeoutText", rpr.connectionTimeoutText);

            // Only entries with both a non-empty key and a non-empty value are written. So a
            // parameter ("", "x") vanishes, and the count read back can be smaller than the count
            // stored.
            JSONArray httpParamlist = new JSONArray();
            for (int p=0;p<rpr.httpParamList.size();p++)
            {
                HttpHeader head= rpr.httpParamList.get(p);
                JSONObject headerJson=new JSONObject();
                headerJson.put("key",head.key);
                headerJson.put("value",head.value);
                boolean hasKey=head.key.length()>0;
                boolean hasValue=head.value.length()>0;
                if (hasKey & hasValue) httpParamlist.put(headerJson);
            }
            jsonParam.put("httpParamList", httpParamlist);

            jsonParam.put("body", rpr.httpBody);

            JSONArray httpHeaderList = new JSONArray();
            for (int p=0;p<rpr.httpHeaderList.size();p++)
            {
                HttpHeader head= rpr.httpHeaderList.get(p);
                JSONObject headerJson=new JSONObject();
                headerJson.put("key",head.key);
                headerJson.put("value",head.value);
                boolean hasKey=head.key.length()>0;
                boolean hasValue=head.value.length()>0;
                if (hasKey & hasValue) httpHeaderList.put(headerJson);
            }
            // Headers are stored under "jsonHeaderList" and not under "httpHeaderList", and the
            // readers look up the same key.
            jsonParam.put("jsonHeaderList", httpHeaderList);


            jsonParam.put("authorizationType", rpr.authorizationType);
            jsonParam.put("authorizationUsername", rpr.authorizationUsername);
            jsonParam.put("authorizationPassword", rpr.authorizationPassword);




        } catch (JSONException e) {
            // A put failure is only printed, and the object built so far is still returned as
            // text.
            e.printStackTrace();
        }
        return jsonParam.toString();
    }

    /**
     * Starts from a default instance and overwrites fields in the order below. Any exception,
     * whether from malformed text, a missing required key or a wrong type, is swallowed, so the
     * result is never null. The caller gets the fields read before the failure and defaults for
     * the rest. For example, if "responseType" is missing, ID through requestAction are filled,
     * responseType stays -1, and both lists stay empty.
     */
    public static RequestProperties JsonToRequestProperties(String json)
    {
        RequestProperties rpr=new RequestProperties();
        try{
            rpr=new RequestProperties();
            JSONObject jsonParam=new JSONObject(json);

            rpr.ID=jsonParam.getInt("ID");
            rpr.serverID=jsonParam.getInt("serverID");

            rpr.nickName=jsonParam.getString("nickName");
            rpr.url=jsonParam.getString("url");
            rpr.requestMethod=jsonParam.getString("requestMethod");
            rpr.status=jsonParam.getInt("status");

            // autoSend, connectionTimeoutText and authorizationType are optional: each has its own
            // catch, so a missing or mistyped value keeps the default and reading continues.
            try{rpr.autoSend=jsonParam.getBoolean("autoSend");} catch (Exception e) { }
            rpr.intervalText=jsonParam.getString("interval");

            rpr.requestAction=jsonParam.getInt("requestAction");
            rpr.responseType=jsonParam.getInt("responseType");

            rpr.variableIndex=jsonParam.getInt("variableIndex");
            try{rpr.connectionTimeoutText=jsonParam.getString("connectionTimeoutText");} catch (Exception e) { }

            // Parameters are read before the authorization fields and the headers. A missing
            // "httpParamList" stops reading here and leaves authorization, headers and body at
            // their defaults.
            JSONArray httpParamList = jsonParam.getJSONArray("httpParamList");
            for (int p=0;p<httpParamList.length();p++)
            {
                HttpHeader httpParam=new HttpHeader();
                JSONObject headerObject =  httpParamList.getJSONObject(p);
                httpParam.key=headerObject.getString("key");
                httpParam.value=headerObject.getString("value");

                rpr.httpParamList.add(httpParam);
            }
            try{rpr.authorizationType=jsonParam.getInt("authorizationType");}catch (Exception e){}
            // Unlike authorizationType, the username and password are required keys, and a missing
            // one skips the headers and the body.
            rpr.authorizationUsername=jsonParam.getString("authorizationUsername");
            rpr.authorizationPassword=jsonParam.getString("authorizationPassword");

            JSONArray httpHeaderList = jsonParam.getJSONArray("jsonHeaderList");
            for (int p=0;p<httpHeaderList.length();p++)
            {
                HttpHeader httpParam=new HttpHeader();
                JSONObject headerObject =  httpHeaderList.getJSONObject(p);
                httpParam.key=headerObject.getString("key");
                httpParam.value=headerObject.getString("value");

                rpr.httpHeaderList.add(httpParam);
            }
            // The body is read last, so any earlier failure leaves it empty.
            rpr.httpBody=jsonParam.getString("body");



        }catch (JSONException err){}
        catch (Exception e)
        {

        }
        return rpr;
    }
    /**
     * Writes every element with the same keys and filtering as RequestPropertiesToJson into one
     * JSON array. It returns null for a null list and "[]" for an empty one.
     */
    public static String RequestPropertiesListToJson( ArrayList<RequestProperties> list)
    {
        if (list==null) return null;

        JSONArray root_jsonArray = new JSONArray();


        for (int l=0;l<list.size();l++)
        {
            RequestProperties rpr=  list.get(l);


            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("serverID", rpr.serverID);
                jsonParam.put("ID", rpr.ID);
                jsonParam.put("nickName", rpr.nickName);
                jsonParam.put("url", rpr.url);
                jsonParam.put("requestMethod", rpr.requestMethod);
                jsonParam.put("status", rpr.status);
                jsonParam.put("autoSend", rpr.autoSend);
                jsonParam.put("interval", rpr.intervalText);

                jsonParam.put("requestAction", rpr.requestAction);
                jsonParam.put("responseType", rpr.responseType);

                jsonParam.put("variableIndex", rpr.variableIndex);

                jsonParam.put("connectionTimeoutText", rpr.connectionTimeoutText);

                JSONArray httpParamlist = new JSONArray();
                for (int p = 0; p < rpr.httpParamList.size(); p++) {
                    HttpHeader head = rpr.httpParamList.get(p);
                    JSONObject headerJson = new JSONObject();
                    headerJson.put("key", head.key);
                    headerJson.put("value", head.value);
                    boolean hasKey = head.key.length() > 0;
                    boolean hasValue = head.value.length() > 0;
                    if (hasKey & hasValue) httpParamlist.put(headerJson);
                }
                jsonParam.put("httpParamList", httpParamlist);

                jsonParam.put("body", rpr.httpBody);

                JSONArray httpHeaderList = new JSONArray();
                for (int p = 0; p < rpr.httpHeaderList.size(); p++)
                {
                    HttpHeader head = rpr.httpHeaderList.get(p);
                    JSONObject headerJson = new JSONObject();
                    headerJson.put("key", head.key);
                    headerJson.put("value", head.value);
                    boolean hasKey = head.key.length() > 0;
                    boolean hasValue = head.value.length() > 0;
                    if (hasKey & hasValue) httpHeaderList.put(headerJson);
                }
                jsonParam.put("jsonHeaderList", httpHeaderList);


                jsonParam.put("authorizationType", rpr.authorizationType);
                jsonParam.put("authorizationUsername", rpr.authorizationUsername);
                jsonParam.put("authorizationPassword", rpr.authorizationPassword);




            } catch (JSONException e) {
                // A failure inside one element is printed, and that element's partial object is
                // still appended, so the array keeps one entry per list element.
                e.printStackTrace();
            }
            root_jsonArray.put(jsonParam);
        }
        return root_jsonArray.toString();
    }
    /**
     * Reads a JSON array with the same per-field rules as JsonToRequestProperties. An element is
     * added only after all its required fields are read, and the first failure ends the loop. For
     * example, if the third element lacks "url", the result holds two entries. The result is never
     * null and is empty when the text does not parse.
     */
    public static ArrayList<RequestProperties> JsonToRequestPropertiesList(String sList)
    {
        ArrayList<RequestProperties> list=new ArrayList<>();
        try{

            JSONArray root_jsonArray=new JSONArray(sList);

            for (int l=0;l< root_jsonArray.length();l++)
            {
                JSONObject jsonParam=  root_jsonArray.getJSONObject(l);

                RequestProperties rpr=new RequestProperties();

                rpr.ID = jsonParam.getInt("ID");
                rpr.serverID = jsonParam.getInt("serverID");

                rpr.nickName = jsonParam.getString("nickName");
                rpr.url = jsonParam.getString("url");
                rpr.requestMethod = jsonParam.getString("requestMethod");
                rpr.status = jsonParam.getInt("status");

                try {
                    rpr.autoSend = jsonParam.getBoolean("autoSend");
                } catch (Exception e) {
                }
                rpr.intervalText = jsonParam.getString("interval");

                rpr.requestAction = jsonParam.getInt("requestAction");
                rpr.responseType = jsonParam.getInt("responseType");

                rpr.variableIndex = jsonParam.getInt("variableIndex");
                try {
                    rpr.connectionTimeoutText = jsonParam.getString("connectionTimeoutText");
                } catch (Exception e) {
                }

                JSONArray httpParamList = jsonParam.getJSONArray("httpParamList");
                for (int p = 0; p < httpParamList.length(); p++) {
                    HttpHeader httpParam = new HttpHeader();
                    JSONObject headerObject = httpParamList.getJSONObject(p);
                    httpParam.key = headerObject.getString("key");
                    httpParam.value = headerObject.getString("value");

                    rpr.httpParamList.add(httpParam);
                }
                try {
                    rpr.authorizationType = jsonParam.getInt("authorizationType");
                } catch (Exception e) {
                }
                rpr.authorizationUsername = jsonParam.getString("authorizationUsername");
                rpr.authorizationPassword = jsonParam.getString("authorizationPassword");

                JSONArray httpHeaderList = jsonParam.getJSONArray("jsonHeaderList");
                for (int p = 0; p < httpHeaderList.length(); p++) {
                    HttpHeader httpParam = new HttpHeader();
                    JSONObject headerObject = httpHeaderList.getJSONObject(p);
                    httpParam.key = headerObject.getString("key");
                    httpParam.value = headerObject.getString("value");

                    rpr.httpHeaderList.add(httpParam);
                }
                rpr.httpBody = jsonParam.getString("body");

                list.add(rpr);
            }


        }catch (JSONException err){}
        catch (Exception e)
        {

        }
        return list;
    }



}
