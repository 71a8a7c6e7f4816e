/*
 * Holds one channel's settings and converts them to and from a flat JSON object. toJson and
 * fromJson use the same seven keys, so a round trip restores every field. Null settings serialize
 * to an empty string. Text that is blank or not a JSON object yields a fresh instance with the
 * field defaults.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThingspeakChannelSettings {
    public String channelId = "";
    public String readApiKey = "";
    public String writeApiKey = "";
    public String talkbackId = "";
    public String talkbackApiKey = "";
    public long updateInterval = 15000;
    public int readAllFieldsState = 0;

    public static String toJson(ThingspeakChannelSettings s) {
        if (s == null) return "";
        JSONObject jsonObject = new JSONObject();
        try {
            // These key spellings are the stored format; renaming one here without changing the
            // matching read in fromJson would make saved values load as defaults.
            jsonObject.put("channelID", s.channelId);
            jsonObject.put("readApiKey", s.readApiKey);
            jsonObject.put("writeApikey", s.writeApiKey);
            jsonObject.put("talkbackID", s.talkbackId);
            jsonObject.put("talkbackApiKey", s.talkbackApiKey);
            jsonObject.put("updateInternal", s.updateInterval);
            jsonObject.put("readAllFiedsState", s.readAllFieldsState);
        } catch (JSONException e) {
            // If a put fails, the exception is printed and the keys added so far are still
            // returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static ThingspeakChannelSettings fromJson(String json_text) {
        ThingspeakChannelSettings s = new ThingspeakChannelSettings();
        if (AppUtils.hasText(json_text)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json_text);
            } catch (JSONException e) {
            }
            if (jsonObject != null) {
                // Each key is read in its own try, so a missing or wrongly typed key leaves only
                // that field at its default while the rest still load.
                try {
                    s.channelId = jsonObject.getString("channelID");
                } catch (JSONException e) {
                }
                try {
                    s.readApiKey = jsonObject.getString("readApiKey");
                } catch (JSONException e) {
                }
                try {
                    s.writeApiKey = jsonObject.getString("writeApikey");
                } catch (JSONException e) {
                }
                try {
                    s.talkbackId = jsonObject.getString("talkbackID");
                } catch (JSONException e) {
                }
                try {
                    s.talkbackApiKey = jsonObject.getString("talkbackApiKey");
                } catch (JSONException e) {
                }
                try {
                    s.updateInterval = jsonObject.getLong("updateInternal");
                } catch (JSONException e) {
                }
                try {
                    s.readAllFieldsState = jsonObject.getInt("readAllFiedsState");
                } catch (JSONException e) {
                }
            }
        }
        return s;
    }


}
