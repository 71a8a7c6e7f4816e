/*
 * Holds one channel's settings as public mutable fields with defaults, plus a static helper that
 * turns a list of extra JSON variables into a JSON array string. toJson builds one JSONObject per
 * entry, in list order, with six keys copied from the entry's fields. An entry whose put throws
 * JSONException is printed and skipped, so the array can hold fewer objects than the list.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelSettings extends BaseSettings {

    public int                      serverIndex        = -1;
    public int                      pinMode            = 1;
    public int                      pin                = 0;
    public int                      valueType          =0;
    public double                   minValue           =0;
    public double                   maxValue           =0;
    public double                   scaleMax           = 200;
    public double                   scaleMin           = 60;
    public int                      samplePeriod       = 1;
    public int                      baseRegister       = 1010;      // Hex value = 3F2
    public int                      offset             = 0;
    public int                      sampleCount        = 100;
    public int                      flags              = 0;
    public int                      retryCount         = 3;
    public long                     timestamp          = 0;
    public int                      status             = 0;
    public int                      errorCode          = 0;
    public ArrayList<ExtraJsonVariable> entries        = new ArrayList<ExtraJsonVariable>();


    /**
     * An empty list gives "[]"; a null list fails at size() with a NullPointerException, which the
     * JSONException catch does not handle.
     */
    public static String toJson(ArrayList<ExtraJsonVariable> otherVariablesList) {
        JSONArray jArray = new JSONArray();
        for (int i=0;i<otherVariablesList.size();i++){
            JSONObject jsonObject= new JSONObject();
            ExtraJsonVariable extraJsonVariable =otherVariablesList.get(i);
            try {
                jsonObject.put("serverID", extraJsonVariable.serverID);
                jsonObject.put("pinMode", extraJsonVariable.pinMode);
                jsonObject.put("pin", extraJsonVariable.pin);
                jsonObject.put("jsonValuePath", extraJsonVariable.jsonValuePath);
                jsonObject.put("jsonDatePath", extraJsonVariable.jsonDatePath);
                jsonObject.put("valueType", extraJsonVariable.valueType);
                // The object is added only after all six puts succeed, so a failing entry leaves
                // no partial object in the array.
                jArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArray.toString();
    }


}
