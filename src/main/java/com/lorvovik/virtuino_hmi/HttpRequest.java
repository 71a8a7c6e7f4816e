/*
 * Holds the settings of one configured HTTP request and converts them to and from a JSON string.
 * toJson writes every field except timestamp, timeoutMillis and extra, and drops key/value pairs
 * where either side is empty. fromJson reads the same keys in guarded groups. A required group
 * that fails returns the object built so far, with later fields left at their defaults. Optional
 * keys are skipped silently.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequest implements Cloneable {
    public final static class KeyValuePair {
        public String key;
        public String value;

        public KeyValuePair() {
            key = "";
            value = "";
        }

        /**
         * This constructor leaves key and value null, unlike the no-argument one, which sets both
         * to empty strings.
         */
        public KeyValuePair(int i) {}
    }
    public final static class ResponseSetting {
        public String label = "";
        public String detail = "";
        public int type = 0;
        public String unit = "";
    }
    public final static class ItemInfo {
        public String name="";
        public int type=0;
        public String filename="";
    }
    public int requestId=0;
    public int serverId=0;
    public String nickName="";
    public String url="";
    public String requestMethod="GET";
    public int status=1;
    public String interval="10";
    public boolean autoSend=false;
    public long timestamp=0;
    public int requestAction=0;
    public int responseType=-1;
    public int variableIndex=0;
    public String connectionTimeoutText="10";
    /**
     * Fixed at 10000 and not derived from connectionTimeoutText.
     */
    public final long timeoutMillis=10000;
    public ArrayList<KeyValuePair>params=new ArrayList<>();
    public ArrayList<KeyValuePair>headers=new ArrayList<>();
    public String body="";

    public int authorizationType=0;
    public String authorizationUsername="";
    public String authorizationPassword="";

    public KeyValuePair extra=null;

    /**
     * Object.clone is a shallow copy, so a clone shares the params and headers lists and the extra
     * pair with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    public static String toJson(final HttpRequest item){
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serverID",item.serverId);
            jsonObject.put("ID",item.requestId);
            jsonObject.put("nickName",item.nickName);
            jsonObject.put("url",item.url);
            jsonObject.put("requestMethod",item.requestMethod);
            jsonObject.put("status",item.status);
            jsonObject.put("autoSend",item.autoSend);
            jsonObject.put("interval",item.interval);
            jsonObject.put("requestAction",item.requestAction);
            jsonObject.put("responseType",item.responseType);
            jsonObject.put("variableIndex", item.variableIndex);
            jsonObject.put("connectionTimeoutText",item.connectionTimeoutText);
            {
                final JSONArray jArray = new JSONArray();
                for (int i = 0; i < item.params.size(); i++) {
                    final KeyValuePair kv = item.params.get(i);
                    final JSONObject jsonItem = new JSONObject();
                    jsonItem.put("key", kv.key);
                    jsonItem.put("value", kv.value);
                    // Both key and value must be non-null here, since length() is called on each.
                    // A pair like key "a" with value "" is left out of the array.
                    final boolean k = kv.key.length()>0;
                    final boolean v = kv.value.length()>0;
                    if (k & v) jArray.put(jsonItem);
                }
                jsonObject.put("httpParamList", jArray);
            }
            jsonObject.put("body",item.body);
            {
                final JSONArray jArray = new JSONArray();
                for (int i = 0; i < item.headers.size(); i++) {
                    final KeyValuePair kv = item.headers.get(i);
                    final JSONObject jsonItem = new JSONObject();
                    jsonItem.put("key", kv.key);
                    jsonItem.put("value", kv.value);
                    final boolean k = kv.key.length()>0;
                    final boolean v = kv.value.length()>0;
                    if (k & v) jArray.put(jsonItem);
                }
                jsonObject.put("jsonHeaderList", jArray);
            }
            jsonObject.put("authorizationType",item.authorizationType);
            jsonObject.put("authorizationUsername",item.authorizationUsername);
            jsonObject.put("authorizationPassword",item.authorizationPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    public static HttpRequest fromJson(final String jsonText){
        final HttpRequest dp = new HttpRequest();
        JSONObject row;
        try {
            row = new JSONObject(jsonText);
            dp.requestId=row.getInt("ID");
            dp.serverId=row.getInt("serverID");
            dp.nickName=row.getString("nickName");
            dp.url=row.getString("url");
            dp.requestMethod=row.getString("requestMethod");
            dp.status=row.getInt("status");
        } catch (Exception e) {
            return dp;
        }
        try {
            // Optional; when absent, autoSend stays false.
            dp.autoSend = row.getBoolean("autoSend");
        }catch (Exception e){
        }
        try {
            dp.interval = row.getString("interval");
            dp.requestAction = row.getInt("requestAction");
            dp.responseType = row.getInt("responseType");
            dp.variableIndex = row.getInt("variableIndex");
        } catch (Exception e) {
            // A failure in this group returns before the timeout text, params, authorization,
            // headers and body are read.
            return dp;
        }
        try {
            dp.connectionTimeoutText = row.getString("connectionTimeoutText");
        }catch (Exception e){
        }
        try {
            {
                final JSONArray jArray = row.getJSONArray("httpParamList");
                for (int j = 0; j < jArray.length(); j++) {
                    final KeyValuePair dp1 = new KeyValuePair();
                    {
                        final JSONObject jsonRow = jArray.getJSONObject(j);
                        dp1.key = jsonRow.getString("key");
                        dp1.value = jsonRow.getString("value");
                    }
                    dp.params.add(dp1);
                }
            }
        } catch (Exception e) {
            // A bad entry partway through leaves the pairs already added in params and skips every
            // field after it.
            return dp;
        }
        try {
            // Optional; a missing authorizationType keeps 0 and reading continues.
            dp.authorizationType = row.getInt("authorizationType");
        }catch (Exception e){
        }

        try {
            // Username, password, headers and body share one try. A missing username leaves all of
            // them at their defaults, and a bad header entry leaves body at "" because body is
            // read last.
            dp.authorizationUsername = row.getString("authorizationUsername");
            dp.authorizationPassword = row.getString("authorizationPassword");

            final JSONArray jArray = row.getJSONArray("jsonHeaderList");
            for (int j = 0; j < jArray.length(); j++) {
                final KeyValuePair dp1 = new KeyValuePair();
                final JSONObject jsonRow = jArray.getJSONObject(j);
                dp1.key = jsonRow.getString("key");
                dp1.value = jsonRow.getString("value");
                dp.headers.add(dp1);
            }
            dp.body=row.getString("body");
        } catch (Exception e) {
        }
        return dp;
    }
}
