/*
 * Holds one device's connection settings and converts them to and from a JSON string. toJson
 * writes every field under fixed keys, and fromJson reads the same keys back. Key spellings,
 * including "serverAtemptsPin" and "boardV5_ID", must therefore match exactly in both methods. Any
 * field that fromJson does not reach keeps its constructor default.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceConfig {
   public String macAddress = "";
   public String deviceName = "";
   public int libraryId;
   public int boardId;
   public int boardId2;
   public int boardV5Id;
   public int serverAttemptsPin;
   public int connectionType;
   public int allowUserSelect;
   public int connectionMode;

    /**
     * Defaults are libraryId 3, boardV5Id -1, serverAttemptsPin 2, every other int 0, and empty
     * strings. fromJson returns these values when its input is empty or unparsable.
     */
    public DeviceConfig() {
      this.libraryId = 3;
      this.boardId = 0;
      this.boardId2 = 0;
      this.boardV5Id = -1;
      this.serverAttemptsPin = 2;
      this.connectionType = 0;
      this.allowUserSelect = 0;
      this.connectionMode = 0;
   }

    public static String toJson(DeviceConfig config) {
      // A null config yields an empty string, not a JSON object.
      if (config == null) {
         return "";
      } else {
         JSONObject object = new JSONObject();

         try {
            object.put("macAddress", config.macAddress);
            object.put("deviceName", config.deviceName);
            object.put("libraryID", config.libraryId);
            object.put("boardID", config.boardId);
            object.put("boardID2", config.boardId2);
            object.put("boardV5_ID", config.boardV5Id);
            object.put("serverAtemptsPin", config.serverAttemptsPin);
            object.put("connectionType", config.connectionType);
            object.put("allowUserSelect", config.allowUserSelect);
            object.put("connectionMode", config.connectionMode);
            Log.e("error", "================= class to json connectionType=" + config.connectionType);
         } catch (JSONException e) {
            // A JSONException leaves only the keys put so far, and that partial object is still
            // returned.
            e.printStackTrace();
         }

         return object.toString();
      }
   }

    public static DeviceConfig fromJson(String json) {
      Log.e("error", "================= json to class 1");
      DeviceConfig config = new DeviceConfig();
      // If the text fails AppUtils.hasText or does not parse, object stays null and the defaults
      // are returned.
      if (AppUtils.hasText(json)) {
         JSONObject object = null;

         try {
            object = new JSONObject(json);
         } catch (JSONException e) {
         }

         if (object != null) {
            // All keys are read in sequence inside one try block, and getString or getInt throws
            // on a missing or mistyped key. For example, without "boardID2", macAddress,
            // deviceName, libraryId and boardId are filled, while boardId2 and every later field
            // keep their defaults.
            try {
               Log.e("error", "====@@@@@ json to class 2");
               config.macAddress = object.getString("macAddress");
               Log.e("error", "====@@@@@ json to class 3");
               config.deviceName = object.getString("deviceName");
               config.libraryId = object.getInt("libraryID");
               config.boardId = object.getInt("boardID");
               Log.e("error", "====@@@@@ json to class 4");
               config.boardId2 = object.getInt("boardID2");
               config.boardV5Id = object.getInt("boardV5_ID");
               config.serverAttemptsPin = object.getInt("serverAtemptsPin");
               config.connectionType = object.getInt("connectionType");
               Log.e("error", "====@@@@@ json to class 5");
               config.allowUserSelect = object.getInt("allowUserSelect");
               config.connectionMode = object.getInt("connectionMode");
               Log.e("error", "==================json to class boardID=" + config.boardId);
               Log.e("error", "==================json to class boardID2=" + config.boardId2);
               Log.e("error", "==================json to class libraryID=" + config.libraryId);
               Log.e("error", "==================json to class boardV5_ID=" + config.boardV5Id);
            } catch (JSONException e) {
            }
         }
      }

      return config;
   }
}
