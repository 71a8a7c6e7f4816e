package com.lorvovik.virtuino_hmi;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;

public final class DataUtils {
    /**
     * Returns null when variable is null, when a flag-0 value is not numeric, or when a filter
     * matches. Any non-zero flag returns strVal untouched. Otherwise the result is the scaled
     * number, formatted.
     */
    public static String convertAndFilterValue(ChannelConfig variable, String strVal) {
        if(variable==null){
            Log.e("debuglog", "^^^^^^^^^^^^ getConvertedAndFileredValue 0  variable=null");
            return null;
        }
        Log.e("debuglog", "^^^^^^^^^^^^ getConvertedAndFileredValue 1  type="+variable.flag);
        int type=variable.flag;

        if(type==1) return(strVal);
        if(type!=0) return(strVal);
        double num;
        try{
            num=Double.parseDouble(strVal);
        }catch(NumberFormatException e){
            return null;
        }
        Log.e("debuglog", "^^^^^^^^^^^^ getConvertedAndFileredValue 1  num="+num);

        try{
            ChannelConfig.Range aa=variable.rangeA;
            // Range kind 1 maps the raw value to min + raw * max. For example, min 10, max 0.5 and
            // raw 40 give 30. Any exception while reading rangeA returns null.
            if(aa.kind==1){
                num=aa.min+num*aa.max;
            }
        }catch(Exception e){
            return null;
        }
        Log.e("debuglog", "^^^^^^^^^^^^ value berfore filter= "+num);


        //filter
        Log.e("debuglog", "^^^^^^^^^^^^ variable.filterList.size()= "+variable.entries.size());
        // The first matching filter drops the value. Levels 0 to 4 test ==, >=, >, <=, <, and
        // other levels never match. Filters whose text is not a number are skipped.
        if(variable.entries.size()>0){
            for(int i = 0; i< variable.entries.size(); i++)
            {
                ChannelConfig.Entry variableFilter=variable.entries.get(i);
                Log.e("debuglog", "^^^^^^^^^^^^ ariableFilter.compareType= "+variableFilter.level);
                try{
                    double compareValue=Double.parseDouble(variableFilter.text);
                    Log.e("debuglog", "^^^^^^^^^^^^ compareValue= "+compareValue);
                    boolean filtered=false;
                    switch(variableFilter.level){
                        case 0: if(num==compareValue) filtered=true;break;
                        case 1: if(num>=compareValue) filtered=true;break;
                        case 2: if(num> compareValue) filtered=true;break;
                        case 3: if(num<=compareValue) filtered=true;break;
                        case 4: if(num< compareValue) filtered=true;break;
                    }
                    if(filtered) return(null);
                }catch(NumberFormatException e){

                }
            }

        }
        strVal = ActivityMain.formatNumber(num);
        return(strVal);
    }




    /**
     * Get one element from json
     * @param name  The name of element
     * @param data  The json data as string
     * @return      The string containing the value of the requested element
     * @throws JSONException
     */
    public static String getJsonValue(String name, String data) throws JSONException
    {
        // A name ending in ']' is an array access such as "items[2]" or "[2]". Any other name is
        // read as an object key.
        if (name.endsWith("]"))
        {
            // this element is an array
            int startPos = name.lastIndexOf("[");
            // For "items[2]", startPos is 5 and indexText is "2". Without a '[', startPos is -1
            // and the whole name minus ']' fails to parse.
            String indexText = name.substring(startPos + 1, name.length() - 1);
            // reads the shared handler (unused)
            Handler handler = AppUtils.handler;
            int elementIndex = -1;
            try {
                elementIndex = Integer.parseInt(indexText);
            } catch (NumberFormatException e) {}

            // A negative or unparsable index returns "".
            if (elementIndex >= 0)
            {
                JSONArray jsonArray = null;
                // A name such as "[3]" has startPos 0, which means the data itself is the array.
                String realName = (startPos > 0) ? name.substring(0, startPos) : "";

                if (realName.length() > 0)
                {
                    // the array object has a name, the array is in an object
                    JSONObject jsonObject = new JSONObject(data);
                    jsonArray = jsonObject.getJSONArray(realName);

                    // An index past the end returns "" instead of throwing.
                    if (elementIndex < jsonArray.length())
                        return jsonArray.getString(elementIndex);
                }
                else
                {
                    // the array object has no name, the array in directly in the data
                    jsonArray = new JSONArray(data);

                    if (elementIndex < jsonArray.length())
                        return jsonArray.getString(elementIndex);
                }
            }
            return "";
        }

        JSONObject mainObject = new JSONObject(data);
        // A missing key throws JSONException, which getJsonPathValue turns into "".
        return mainObject.getString(name);
    }

    /**
     * Get the required element from a json string
     * @param data  The json string
     * @param path  The path of the requested object. Example: result/weather/items[0]/temperature
     * @return      The string value of the requested json element
     */
    public static String getJsonPathValue(String data, String path)
    {
        if (path.length() == 0) // path is not defined
            return "";

        ArrayList<String> levels = new ArrayList<>();

        // split the path in levels
        String pathRemaining = path;

        // The trailing slash flushes the last level. For example, "result/items[0]/temp" yields
        // "result", "items[0]" and "temp".
        if (!pathRemaining.endsWith("/"))
            pathRemaining += "/";

        String levelText = "";

        for (int n = 0; n < pathRemaining.length(); n++)
        {
            char c = pathRemaining.charAt(n);

            // A slash with no pending text is kept as text, so "a//b" yields "a" and "/b". Each
            // level is trimmed.
            if ((c == '/') & (levelText.length() > 0))
            {
                levels.add(levelText.trim());
                levelText = "";
            }
            else
            {
                levelText += c;
            }
        }

        try
        {
            String objectData = data;

            // Each level is applied to the string returned by the previous one, so every
            // intermediate value must itself be JSON text.
            for (int n = 0; n < levels.size(); n++)
            {
                String level = levels.get(n);
                objectData = getJsonValue(level, objectData);
            }

            return objectData;
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    /**
     * Returns epoch milliseconds, or -1 when the type is not among the first eight defaultFormats
     * or the text does not parse.
     */
    public static long parseTimestamp(int type, String text, String format){
        long timestamp=-1;
        FormatSelector.FormatOption option=null;

        for(int i = 0; i<8; i++)
        {
           if(type== FormatSelector.defaultFormats[i].code){
               option= FormatSelector.defaultFormats[i];
               break;
           }
        }

        if(option==null) return(timestamp);

        // Type 1 text is taken as the millisecond value itself.
        if(type==1){
            try{
                long ll=Long.parseLong(text);
                return(ll);
            }catch(NumberFormatException e){}
            return(timestamp);
        }

        if(type!=1){
            SimpleDateFormat df=null;
            try{
                // Type 100 uses the caller's pattern, and other types use the option's label. An
                // invalid pattern leaves df null, which returns -1.
                if(type==100){
                    df = new SimpleDateFormat(format, Locale.getDefault());
                }
                else {
                    df = new SimpleDateFormat(option.label, Locale.getDefault());
                }
            }catch (Exception e){}

            if(df!=null){
                // Formats with flags 100 parse as UTC and all others as GMT. Both have zero
                // offset.
                if(option.flags==100)df.setTimeZone(TimeZone.getTimeZone("UTC"));
                else df.setTimeZone(TimeZone.getTimeZone("GMT"));

                try {
                    Date d = df.parse(text);
                    timestamp = d.getTime();
                }catch (Exception e) {}
            }
        }
        return(timestamp);
    }


    /**
     * Returns a clone of request with ${V..} and ${M..} placeholders substituted in the url, query
     * parameters, headers, body and credentials. Returns null if cloning is not supported.
     */
    public static HttpRequest resolveRequest(HttpRequest request, ArrayList<ChannelConfig> plcPorts, ArrayList<ChannelConfig> plcPortsSecondary) {
        System.currentTimeMillis();

        HttpRequest resolvedRequest;
        try {
            resolvedRequest = (HttpRequest) request.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        // Process the request URL and change the PLC variables to their values
        String requestUrl = request.url;
        requestUrl = substituteVariables(requestUrl, plcPorts, plcPortsSecondary);
        resolvedRequest.url = requestUrl;

        // the parameters are appended to the url as a query string
        if (request.params.size() > 0) {
            // Keys and values are URL-encoded by Uri.Builder and appended after a '?'.
            Uri.Builder builder = new Uri.Builder();

            for (int n = 0; n < request.params.size(); n++) {
                HttpRequest.KeyValuePair parameter = request.params.get(n);
                String key = parameter.key;
                key = substituteVariables(key, plcPorts, plcPortsSecondary);

                String value = parameter.value;
                value = substituteVariables(value, plcPorts, plcPortsSecondary);

                builder.appendQueryParameter(key, value);
            }

            String queryString = builder.build().getEncodedQuery();
            requestUrl = requestUrl + "?" + queryString;
            resolvedRequest.url = requestUrl;
        }

        // Substitute the PLC variables in the request headers
        resolvedRequest.headers = new ArrayList<HttpRequest.KeyValuePair>();

        // Each header from request is copied into a new pair with its placeholders substituted,
        // and then added to the clone's new list.
        for (int n = 0; n < request.headers.size(); n++) {
            HttpRequest.KeyValuePair original = request.headers.get(n);
            HttpRequest.KeyValuePair header = new HttpRequest.KeyValuePair(0);
            String key = original.key;
            key = substituteVariables(key, plcPorts, plcPortsSecondary);
            header.key = key;

            String value = original.value;
            value = substituteVariables(value, plcPorts, plcPortsSecondary);
            header.value = value;

            resolvedRequest.headers.add(header);
        }

        // The request body in the form of a string. It may contain PLC variable placeholders.
        String body = request.body;
        body = substituteVariables(body, plcPorts, plcPortsSecondary);
        resolvedRequest.body = body;

        // get the Authorization username and password
        if (request.authorizationType == 1) {
            // The substituted credentials are kept apart from request's own fields.
            String username = substituteVariables(request.authorizationUsername, plcPorts, plcPortsSecondary);
            String password = substituteVariables(request.authorizationPassword, plcPorts, plcPortsSecondary);
            // Credentials are carried in extra only for authorization type 1. Every other type
            // clears extra.
            HttpRequest.KeyValuePair credentials = new HttpRequest.KeyValuePair(0);
            credentials.key = username;
            credentials.value = password;
            resolvedRequest.extra = credentials;
        } else {
            resolvedRequest.extra = null;
        }

        // the connection timeout text, in seconds
        String timeoutText = request.connectionTimeoutText;
        timeoutText = substituteVariables(timeoutText, plcPorts, plcPortsSecondary);
        try {
            double t = Long.parseLong(timeoutText);
            if (t >= 0) Math.abs((long) t * 1000L);
        } catch (NumberFormatException e) {
        }

        return resolvedRequest;
    }

    /**
     * Replaces ${Vn} and ${VDn} from plcPorts, and ${Mn} and ${MDn} from plcPortsSecondary, with n
     * from 0 to 255. The D forms format the timestamp using noteA. Placeholders are found in data
     * but replaced in result.
     */
    public static String substituteVariables(String data, ArrayList<ChannelConfig> plcPorts, ArrayList<ChannelConfig> plcPortsSecondary) {
        String result = data;
        // first substitute the PLC variables in the form: ${Vn} where "n" is the index: 0 <= n < 256
        int from = -1;
        do {
            // find the variable placeholder, something like that: "${V34}"
            from = data.indexOf("${V", from + 1);

            if (from >= 0) {
                // there is a variable placeholder
                try {
                    int p = from + 3;
                    boolean dateTimeFormat = (data.charAt(p) == 'D');
                    if (dateTimeFormat) p++;

                    int to = data.indexOf("}", from);

                    // The closing brace must fall within three index characters. From position 0,
                    // "${V123}" has its brace at 6 < 7 and is accepted, while "${V1234}" is not.
                    // The D form allows one position more.
                    if ((to > p) & (to < from + 7 + (dateTimeFormat ? 1 : 0))) {
                        // indexStr contains the index of the PLC variable in the array
                        String indexStr = data.substring(p, to);

                        try {
                            int index = Integer.parseInt(indexStr);

                            // Indexes of 256 or more are erased from the text. An index past the
                            // list size throws, and that placeholder is left unchanged.
                            if ((index >= 0) & (index < 256)) {
                                // the index is valid
                                String variableStr = "";
                                if (dateTimeFormat) {
                                    long time = plcPorts.get(index).timed.time;
                                    ChannelConfig.Note aa=plcPorts.get(index).noteA;
                                    variableStr = FormatSelector.formatTimestamp(aa.code, time, aa.text);
                                } else {
                                    variableStr = plcPorts.get(index).timed.text;
                                }

                                // replace the placeholder with the actual value
                                String placeholder = data.substring(from, to + 1);

                                // replace changes every occurrence of the same placeholder at
                                // once.
                                result = result.replace(placeholder, variableStr);
                            } else {
                                // index out of bounds
                                result = result.replace(data.substring(from, to + 1), "");
                            }
                        } catch (NumberFormatException e) {
                            // not a valid placeholder
                        }
                    }
                } catch (Exception e) {
                    // not a valid placeholder
                }
            }
        } while (from >= 0);

        // then substitute the secondary variables in the form: ${Mn} where "n" is the index: 0 <= n < 256
        from = -1;
        // Same rules as the V pass, but reading plcPortsSecondary.
        do {
            // find the variable placeholder, something like that: "${M34}"
            from = data.indexOf("${M", from + 1);
            if (from >= 0) {
                // there is a variable placeholder
                try {
                    int p = from + 3;
                    boolean dateTimeFormat = (data.charAt(p) == 'D');
                    if (dateTimeFormat) p++;

                    int to = data.indexOf("}", from);

                    if ((to > p) & (to < from + 7 + (dateTimeFormat ? 1 : 0))) {
                        // indexStr contains the index of the variable in the array
                        String indexStr = data.substring(p, to);

                        try {
                            int index = Integer.parseInt(indexStr);

                            if ((index >= 0) & (index < 256)) {
                                // the index is valid
                                String variableStr="";
                                if (dateTimeFormat) {
                                    long time = plcPortsSecondary.get(index).timed.time;
                                    ChannelConfig.Note aa=plcPortsSecondary.get(index).noteA;
                                    variableStr = FormatSelector.formatTimestamp(aa.code, time, aa.text);
                                } else {
                                    variableStr=plcPortsSecondary.get(index).timed.text;
                                }

                                String placeholder = data.substring(from, to + 1);
                                result = result.replace(placeholder, variableStr);
                            } else {
                                // index out of bounds
                                result = result.replace(data.substring(from, to + 1), "");
                            }
                        } catch (NumberFormatException e) {
                            // not a valid placeholder
                        }
                    }
                } catch (Exception e) {
                    // not a valid placeholder
                }
            }
        } while (from >= 0);
        return result;
    }

    // extract the token from string
    // if startToken="" is empty, then token is from beginning
    // if endToken="" is empty then token is until the end
    public static String extractBetween(String data, String startToken, String endToken) {
        // Both tokens empty returns "".
        if ((startToken.length() == 0) & (endToken.length() == 0))
            return "";

        int startIndex = 0;
        if (startToken.length() > 0)
            startIndex = data.indexOf(startToken);

        if (startIndex < 0)
            return "";

        startIndex = startIndex + startToken.length();

        String result;

        try {
            if (endToken.length() > 0) {
                // The end token is searched from startIndex, and a missing end returns "". For
                // example, "a=5;" with "=" and ";" gives startIndex 2, endIndex 3 and result "5".
                int endIndex = data.indexOf(endToken, startIndex);
                result = data.substring(startIndex, endIndex);
            } else
                result = data.substring(startIndex);

            return result;
        } catch (Exception e) {
            return "";
        }
    }

}
