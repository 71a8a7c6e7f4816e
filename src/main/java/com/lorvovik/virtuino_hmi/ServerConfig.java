/*
 * Converts server settings and several small setting records to and from JSON strings with fixed
 * key names. Each writer fills a JSONObject and returns its text, and each parser starts from a
 * default-built object and reads keys in turn. Parsers catch every exception, so a null or
 * malformed string, or a missing or mistyped key, stops the read at that key; earlier fields keep
 * the parsed values and later ones keep their defaults. Writer and parser keys must stay
 * identical, or stored data no longer reads back.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerConfig {
    /**
     * These initial values are what parseServerConfig returns for any field it fails to reach.
     */
    public int id=0;
    public String nickName="Http IoT platform or Device";
    public String ip="192.168.1.150";
    public String alternativeIp="";
    public int port=80;
    public int alternativePort=0;
    public String apiKey="1234";
    public long defaultInterval=10000;
    public int enableDisableStatus=0;
    public long connectionTimeOut=10000;
    public int allowUserMakeChanges=1;
    public int serverStatusPin=0;
    public int lastSuccessfulConnectionPin=-1;



    /**
     * Pairs with parseFormatJson through the keys "type" and "customFormat"; a null format throws
     * NullPointerException, which the JSONException handler does not catch.
     */
    public static String toJsonFormat(ChannelConfig.Note format){
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", format.code);
            obj.put("customFormat", format.text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
    public static String toJson(ServerConfig serverConfig) {
        // A null config yields null instead of JSON; parseServerConfig turns null back into an
        // all-default ServerConfig.
        if (serverConfig==null)  return null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("ID", serverConfig.id);
            obj.put("nickName", serverConfig.nickName);
            obj.put("IP", serverConfig.ip);
            obj.put("alternativeIP", serverConfig.alternativeIp);
            obj.put("port", serverConfig.port);
            obj.put("alternativePort", serverConfig.alternativePort);
            obj.put("apiKey", serverConfig.apiKey);
            obj.put("defaultInterval", serverConfig.defaultInterval);
            obj.put("enableDisableStatus", serverConfig.enableDisableStatus);
            obj.put("connectionTimeOut", serverConfig.connectionTimeOut);
            obj.put("serverStatusPin", serverConfig.serverStatusPin);
            obj.put("allowUserMakeChanges", serverConfig.allowUserMakeChanges);
            // The key is spelled the same way in parseServerConfig, so changing only one side
            // would stop this pin from reading back.
            obj.put("lastSuccesfullConnectionPin", serverConfig.lastSuccessfulConnectionPin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static ChannelConfig.Note parseFormatJson(String json){
        ChannelConfig.Note result = new ChannelConfig.Note();
        try {
            JSONObject obj=new JSONObject(json);
            result.code=obj.getInt("type");
            result.text=obj.getString("customFormat");
        } catch (Exception e) {
        }
        return result;
    }



    /**
     * Fields are read in this order and the first failure ends the read. A string without "apiKey"
     * keeps the parsed id through alternativePort, while apiKey and every later field stay at
     * their defaults.
     */
    public static ServerConfig parseServerConfig(String json){
        ServerConfig result = new ServerConfig();
        try {
            JSONObject obj=new JSONObject(json);
            result.id=obj.getInt("ID");
            result.nickName=obj.getString("nickName");
            result.ip=obj.getString("IP");
            result.alternativeIp=obj.getString("alternativeIP");
            result.port=obj.getInt("port");
            result.alternativePort=obj.getInt("alternativePort");
            result.apiKey=obj.getString("apiKey");
            result.defaultInterval=obj.getLong("defaultInterval");
            result.enableDisableStatus=obj.getInt("enableDisableStatus");
            result.connectionTimeOut=obj.getLong("connectionTimeOut");
            result.allowUserMakeChanges=obj.getInt("allowUserMakeChanges");
            result.serverStatusPin=obj.getInt("serverStatusPin");
            result.lastSuccessfulConnectionPin=obj.getInt("lastSuccesfullConnectionPin");
        } catch (Exception e) {
        }
        return result;
    }

    public static ChannelConfig.Label parseEnableEquation(String json){
        ChannelConfig.Label result = new ChannelConfig.Label();
        try {
            JSONObject obj=new JSONObject(json);
            result.code =obj.getInt("enable");
            result.text=obj.getString("equation");
        } catch (Exception e) {
        }
        return result;
    }

    public static ChannelConfig.TimedValue parseValueDate(String json){
        // A null string returns the empty record before parsing; the catch below would give the
        // same result.
        if (json==null) return new ChannelConfig.TimedValue();
        ChannelConfig.TimedValue result = new ChannelConfig.TimedValue();
        try {
            JSONObject obj=new JSONObject(json);
            // Both keys are read into locals before either field is set, so a missing "date"
            // leaves the value unset too instead of half-filled.
            String value=obj.getString("value");
            long date=obj.getLong("date");
            result.value=value;
            result.timestamp=date;
        } catch (Exception e) {
        }
        return result;
    }

    public static ChannelConfig.Range parseConverterSettings(String json){
        ChannelConfig.Range result = new ChannelConfig.Range();
        try {
            JSONObject obj=new JSONObject(json);
            // getInt truncates numbers that have a fraction, so "multiStuff": 2.5 reads as max 2.
            result.kind=obj.getInt("converterType");
            result.min =obj.getInt("addStuff");
            result.max=obj.getInt("multiStuff");
        } catch (Exception e) {
        }
        return result;
    }

    public static ArrayList<ChannelConfig.Entry> parseCompareList(String json){
        ArrayList<ChannelConfig.Entry> result = new ArrayList<>();
        try {
            JSONArray array=new JSONArray(json);
            // A failure partway keeps the entries already added: with three elements where the
            // second lacks "value", the result holds only the first.
            for(int i=0;i<array.length();i++){
                ChannelConfig.Entry entry = new ChannelConfig.Entry();
                JSONObject obj=array.getJSONObject(i);
                entry.level=obj.getInt("compareType");
                entry.text=obj.getString("value");
                result.add(entry);
            }
        } catch (Exception e) {
        }
        return result;
    }





    /**
     * Pairs with parseEnableEquation through the keys "enable" and "equation".
     */
    public static String toJsonEquation(ChannelConfig.Label equation){
        JSONObject obj = new JSONObject();
        try {
            obj.put("enable", equation.code);
            obj.put("equation", equation.text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String toJsonConverterSettings(ChannelConfig.Range converter){
        JSONObject obj = new JSONObject();
        try {
            obj.put("converterType", converter.kind);
            obj.put("addStuff", converter.min);
            obj.put("multiStuff", converter.max);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Writes the same shape as valueDateToJson, so parseValueDate reads the output of either.
     */
    public static String toJsonValueDate(ChannelConfig.TimedValue valueDate){
        JSONObject obj = new JSONObject();
        try {
            obj.put("value", valueDate.value);
            obj.put("date", valueDate.timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String valueDateToJson(String value,long timestamp){
        JSONObject obj = new JSONObject();
        try {
            obj.put("value", value);
            obj.put("date", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Inverse of parseCompareList; the list order is kept, and a null list throws
     * NullPointerException, which is not caught.
     */
    public static String compareListToJson(ArrayList<ChannelConfig.Entry> list){
        JSONArray array = new JSONArray();
        try {
            for (int i=0;i<list.size();i++){
                ChannelConfig.Entry item = list.get(i);
                JSONObject obj = new JSONObject();
                obj.put("compareType",item.level);
                obj.put("value",item.text);
                array.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    public static HttpRequest.ItemInfo parseLabelDate(String json){
        HttpRequest.ItemInfo result = new HttpRequest.ItemInfo();
        try {
            JSONObject obj=new JSONObject(json);
            result.name=obj.getString("label");
            result.mode=obj.getInt("dateType");
            result.expression=obj.getString("customFormat");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Unlike the writers above, a failure here, including a null labelDate, returns "" instead of
     * partial JSON, because the catch covers every exception.
     */
    public static String toJsonLabelDate(HttpRequest.ItemInfo labelDate){
        String result="";
        try {
            JSONObject obj = new JSONObject();
            obj.put("label", labelDate.name);
            obj.put("dateType", labelDate.mode);
            obj.put("customFormat", labelDate.expression);
            result = obj.toString();
        } catch (Exception e) {

        }
        return result;
    }
    /**
     * This reuses the "dateType" and "customFormat" keys of the label-date format, mapping label
     * to prefix, detail to suffix, type to dateType and unit to customFormat; parsePrefixSuffix
     * reverses the mapping.
     */
    public static String toJsonPrefixSuffix(HttpRequest.ResponseSetting prefixSuffix){
        String result="";
        try {
            JSONObject obj = new JSONObject();
            obj.put("prefix", prefixSuffix.label);
            obj.put("suffix", prefixSuffix.detail);
            obj.put("dateType", prefixSuffix.type);
            obj.put("customFormat", prefixSuffix.unit);
            result = obj.toString();
        } catch (Exception e) {

        }
        return result;
    }

    public static HttpRequest.ResponseSetting parsePrefixSuffix(String json){
        HttpRequest.ResponseSetting result = new HttpRequest.ResponseSetting();
        try {
            JSONObject obj=new JSONObject(json);
            result.label=obj.getString("prefix");
            result.detail=obj.getString("suffix");
            result.type=obj.getInt("dateType");
            result.unit=obj.getString("customFormat");
        } catch (Exception e) {
        }
        return result;
    }
}
