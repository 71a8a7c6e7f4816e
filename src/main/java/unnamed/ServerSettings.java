/*
 * Holds connection settings for a server and converts them to and from a JSON object with fixed
 * key names; fields start with defaults that remain for any key missing from the input.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerSettings {
    public String apiKey = "1234";
    public String alternativeIp = "";
    public int alternativePort = 0;
    public String commandSeparator = "&";
    public String valuePrefix = "=";
    public String commandQuestion = "?";
    public int serverType = 3;
    public int boardId = 0;
    public int boardId2 = 0;
    public int boardV5Id = -10;

    public static String toJson(ServerSettings serverSettings) {
        // A null object serializes to an empty string, not to JSON.
        if (serverSettings == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        // All ten fields go under their JSON keys; a JSONException stops the later puts, but the
        // partly filled object is still returned as text.
        try {
            json.put("key", serverSettings.apiKey);
            json.put("alternativeIP", serverSettings.alternativeIp);
            json.put("alternativePort", serverSettings.alternativePort);
            json.put("char_command_separator", serverSettings.commandSeparator);
            json.put("char_value_prefix", serverSettings.valuePrefix);
            json.put("char_command_question", serverSettings.commandQuestion);
            json.put("serverType", serverSettings.serverType);
            Log.e("error", "==================ClassToJson serverType=" + serverSettings.serverType);
            json.put("boardID", serverSettings.boardId);
            json.put("boardID2", serverSettings.boardId2);
            json.put("boardV5_ID", serverSettings.boardV5Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static ServerSettings fromJson(String jsonText) {
        ServerSettings serverSettings = new ServerSettings();
        // Text that fails AppUtils.isNotEmpty or does not parse leaves every field at its default.
        if (AppUtils.isNotEmpty(jsonText)) {
            JSONObject json = null;
            try {
                json = new JSONObject(jsonText);
            } catch (JSONException ignored) {
            }
            if (json != null) {
                // Each key is read in its own try, so a missing or mistyped key keeps only that
                // field's default.
                try {
                    serverSettings.apiKey = json.getString("key");
                } catch (JSONException ignored) {
                }
                try {
                    serverSettings.alternativeIp = json.getString("alternativeIP");
                } catch (JSONException ignored) {
                }
                try {
                    // The org.json getInt also accepts numbers stored as strings, e.g. "502".
                    serverSettings.alternativePort = json.getInt("alternativePort");
                } catch (JSONException ignored) {
                }
                try {
                    serverSettings.commandSeparator = json.getString("char_command_separator");
                } catch (JSONException ignored) {
                }
                try {
                    serverSettings.valuePrefix = json.getString("char_value_prefix");
                } catch (JSONException ignored) {
                }
                try {
                    serverSettings.commandQuestion = json.getString("char_command_question");
                } catch (JSONException ignored) {
                }
                try {
                    serverSettings.serverType = json.getInt("serverType");
                } catch (JSONException ignored) {
                }
                // The three board ids share one try: if boardID2 is missing, boardId is already
                // set, but boardId2 and boardV5Id keep their defaults of 0 and -10.
                try {
                    serverSettings.boardId = json.getInt("boardID");
                    serverSettings.boardId2 = json.getInt("boardID2");
                    serverSettings.boardV5Id = json.getInt("boardV5_ID");
                } catch (JSONException ignored) {
                }
            }
        }
        // Never null; at worst an object with all defaults.
        return serverSettings;
    }
}
