/*
 * Holds one MQTT connection profile as public fields with defaults, and converts it to and from a
 * JSON string. toJson writes each field under a fixed key and adds up to five certificate or
 * key-store files as Base64. It reads those files from the app directory on external storage.
 * fromJson reads the same keys back, keeping a field's default whenever its key is missing or
 * can't be converted. It then writes the embedded files into the app's cache directory through
 * writeBytesToCache. Both methods share the key spellings, so renaming a key on one side stops
 * existing profiles from loading that field.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.lorvovik.virtuino_hmi.ActivityMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class MqttConfig {
    public String mqttUsername = "";
    public String mqttPassword = "";
    /**
     * Default client id, kept when the profile has no cliendID key; fromJson derives clientIdAuto
     * from it when clientIdAuto is absent.
     */
    public String clientId = "Virtuino";
    /**
     * Stored and read as an int flag, as are cleanSession, encryptionSsl, mqtt31, useWebsockets
     * and lastWillRetain, rather than as booleans.
     */
    public int clientIdAuto = 1;
    /**
     * Kept as a long because fromJson reads it with getLong and toJson writes it as a JSON number.
     */
    public long keepAlive = 20;
    public int cleanSession = 0;
    public int encryptionSsl = 0;
    public int encryptionType = 100;
    public int mqtt31 = 0;
    public int useWebsockets = 0;
    public String lastWillTopic = "";
    public String lastWillMessage = "";
    public int lastWillQos = 0;
    public int lastWillRetain = 0;
    /**
     * These file names are relative. toJson appends each one to the external storage root plus
     * ActivityMain.appDirectory to read the file. fromJson uses the same name as the file name
     * inside the cache directory.
     */
    public String caFilename = "";
    public String clientCertificateFilename = "";
    public String clientKeyStoreFilename = "";
    public String keyStorePassword = "";
    public String keyStoreFilename = "";
    public String trustedKeyStorePassword = "";
    public String caFilename2 = "";
    /**
     * Kept as a plain string; fromJson overwrites it only when sslTlsVersion is present.
     */
    public String sslTlsVersion = "Default";
    public boolean enableUserTopicPart = false;
    public String userTopicPart = "";

    /**
     * Writes data to the file named filename in the app cache directory, replacing any earlier
     * contents. A name that resolves outside that directory is logged and nothing is written. Any
     * exception during the check or the write is printed and swallowed, so callers get no sign of
     * failure. getCacheDir is called before the try, so a null ctx throws out of this method.
     */
    public static void writeBytesToCache(Context ctx, String filename, byte[] data) {
        File cacheDir = ctx.getCacheDir();
        File cacheFile = new File(cacheDir, filename);
        try {
            // Compares canonical paths with a trailing separator. For example, with cache dir
            // /data/c, the name ../x resolves to /data/x, which doesn't start with /data/c/ and is
            // refused. The separator also stops a sibling directory such as /data/cX from passing
            // the prefix test.
            if (!cacheFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                Log.e("error", "========cache file outside cache directory==" + filename);
                return;
            }
            // FileOutputStream truncates an existing file of the same name, so a restored profile
            // overwrites an older cached file.
            OutputStream os = new FileOutputStream(cacheFile);
            os.write(data);
            System.out.println("Write bytes to file.");
            os.close();
        } catch (Exception e) {
            // A null data array fails inside write and ends up here, so the cache file may be left
            // created but empty.
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON profile read back by fromJson, embedding the certificate and key-store files
     * as Base64 text; a null config gives "".
     */
    public static String toJson(MqttConfig mqttConfig) {
        if (mqttConfig == null) return "";
        // Built fresh for each call, so keys from an earlier profile never leak into this one.
        JSONObject profile = new JSONObject();
        try {
            profile.put("mqttUsername", mqttConfig.mqttUsername);
            profile.put("mqttPassword", mqttConfig.mqttPassword);
            // The key is spelled cliendID, and fromJson reads exactly this spelling; both sides
            // must change together.
            profile.put("cliendID", mqttConfig.clientId);
            profile.put("clientIdAuto", mqttConfig.clientIdAuto);
            profile.put("keepAlive", mqttConfig.keepAlive);
            // The key cleanSeason holds cleanSession; fromJson reads the same spelling.
            profile.put("cleanSeason", mqttConfig.cleanSession);
            profile.put("encryptionSSL", mqttConfig.encryptionSsl);
            profile.put("encryptionType", mqttConfig.encryptionType);
            profile.put("mqtt3_1", mqttConfig.mqtt31);
            profile.put("useWebsockets", mqttConfig.useWebsockets);
            profile.put("lastWillTopic", mqttConfig.lastWillTopic);
            profile.put("lastWillMessage", mqttConfig.lastWillMessage);
            profile.put("lastWillQoS", mqttConfig.lastWillQos);
            profile.put("lastWillRetain", mqttConfig.lastWillRetain);
            profile.put("ca_filename", mqttConfig.caFilename);
            profile.put("client_certificate_filename", mqttConfig.clientCertificateFilename);
            // The keyStrore spelling here and in the next three keys is matched exactly by
            // fromJson.
            profile.put("client_keyStrore_filename", mqttConfig.clientKeyStoreFilename);
            profile.put("keyStrore_password", mqttConfig.keyStorePassword);
            profile.put("keyStrore_filename", mqttConfig.keyStoreFilename);
            profile.put("trusted_keyStrore_password", mqttConfig.trustedKeyStorePassword);
            profile.put("ca_filename2", mqttConfig.caFilename2);
            profile.put("sslTlsVersion", mqttConfig.sslTlsVersion);
            profile.put("enableUserTopicPart", mqttConfig.enableUserTopicPart);
            profile.put("userTopicPart", mqttConfig.userTopicPart);
            // Each named file is read from external storage under the app directory and stored as
            // Base64 under file1 to file5; putting null leaves the key out, so fromJson then
            // skips that file. filesBase64 tells fromJson, as older profiles hold the raw text.
            profile.put("filesBase64", true);
            // The path is plain string concatenation with no separator added, so
            // ActivityMain.appDirectory and the name together must form the relative path. An
            // empty name skips the read entirely.
            if (mqttConfig.caFilename.length() > 0) {
                byte[] file1bytes = AppUtils.readFileBytes(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.appDirectory + mqttConfig.caFilename);
                // NO_WRAP keeps the Base64 text on one line with no line breaks inside the JSON
                // string.
                if (file1bytes != null) profile.put("file1", Base64.encodeToString(file1bytes, Base64.NO_WRAP));
                else profile.put("file1", null);
            } else profile.put("file1", null);
            if (mqttConfig.clientCertificateFilename.length() > 0) {
                byte[] file2bytes = AppUtils.readFileBytes(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.appDirectory + mqttConfig.clientCertificateFilename);
                if (file2bytes != null) profile.put("file2", Base64.encodeToString(file2bytes, Base64.NO_WRAP));
                else profile.put("file2", null);
            } else profile.put("file2", null);
            if (mqttConfig.clientKeyStoreFilename.length() > 0) {
                byte[] file3bytes = AppUtils.readFileBytes(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.appDirectory + mqttConfig.clientKeyStoreFilename);
                if (file3bytes != null) profile.put("file3", Base64.encodeToString(file3bytes, Base64.NO_WRAP));
                else profile.put("file3", null);
            } else profile.put("file3", null);
            if (mqttConfig.keyStoreFilename.length() > 0) {
                byte[] file4bytes = AppUtils.readFileBytes(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.appDirectory + mqttConfig.keyStoreFilename);
                if (file4bytes != null) profile.put("file4", Base64.encodeToString(file4bytes, Base64.NO_WRAP));
                else profile.put("file4", null);
            } else profile.put("file4", null);
            if (mqttConfig.caFilename2.length() > 0) {
                byte[] file5bytes = AppUtils.readFileBytes(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.appDirectory + mqttConfig.caFilename2);
                if (file5bytes != null) profile.put("file5", Base64.encodeToString(file5bytes, Base64.NO_WRAP));
                else profile.put("file5", null);
            } else profile.put("file5", null);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", "========store to jsonObject error==" + e.getMessage());
        }
        // Always returns a JSON text for a non-null config, even after an exception.
        return profile.toString();
    }

    /**
     * Starts from a new MqttConfig carrying the field defaults. Empty input, or text that isn't a
     * JSON object, returns those defaults unchanged. Each key is read in its own try, so one
     * missing or unconvertible value leaves only that field at its default. After the fields,
     * embedded files are written to the cache as a side effect.
     */
    public static MqttConfig fromJson(String jsonConfig) {
        MqttConfig mqttConfig = new MqttConfig();
        if (AppUtils.isNotEmpty(jsonConfig)) {
            JSONObject profile = null;
            try {
                // Invalid JSON is swallowed and leaves profile null, which skips every read below.
                profile = new JSONObject(jsonConfig);
            } catch (JSONException e) {
            }
            if (profile != null) {
                try {
                    // Android's getString coerces non-string values to text, so a numeric username
                    // is still read, as a string.
                    mqttConfig.mqttUsername = profile.getString("mqttUsername");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.mqttPassword = profile.getString("mqttPassword");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.clientId = profile.getString("cliendID");
                } catch (JSONException e) {
                }
                // Without the key, the client id is automatic only when none is set
                if (profile.has("clientIdAuto"))
                    mqttConfig.clientIdAuto = profile.optInt("clientIdAuto", 1);
                else
                    mqttConfig.clientIdAuto = mqttConfig.clientId.trim().length() == 0 ? 1 : 0;
                try {
                    // getLong also accepts a numeric string such as "30"; a non-numeric value
                    // leaves the default 20.
                    mqttConfig.keepAlive = profile.getLong("keepAlive");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.cleanSession = profile.getInt("cleanSeason");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.encryptionSsl = profile.getInt("encryptionSSL");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.encryptionType = profile.getInt("encryptionType");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.mqtt31 = profile.getInt("mqtt3_1");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.useWebsockets = profile.getInt("useWebsockets");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.lastWillTopic = profile.getString("lastWillTopic");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.lastWillMessage = profile.getString("lastWillMessage");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.lastWillQos = profile.getInt("lastWillQoS");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.lastWillRetain = profile.getInt("lastWillRetain");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.caFilename = profile.getString("ca_filename");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.clientCertificateFilename = profile.getString("client_certificate_filename");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.clientKeyStoreFilename = profile.getString("client_keyStrore_filename");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.keyStorePassword = profile.getString("keyStrore_password");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.keyStoreFilename = profile.getString("keyStrore_filename");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.trustedKeyStorePassword = profile.getString("trusted_keyStrore_password");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.caFilename2 = profile.getString("ca_filename2");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.sslTlsVersion = profile.getString("sslTlsVersion");
                } catch (JSONException e) {
                }
                try {
                    // getBoolean accepts a JSON boolean or the strings "true" and "false";
                    // anything else keeps false.
                    mqttConfig.enableUserTopicPart = profile.getBoolean("enableUserTopicPart");
                } catch (JSONException e) {
                }
                try {
                    mqttConfig.userTopicPart = profile.getString("userTopicPart");
                } catch (JSONException e) {
                }
                // Files are restored into the cache under the names just read, only where a name
                // is set and its fileN key is present and, with filesBase64, decodes;
                // writeBytesToCache refuses names that resolve outside the cache directory.
                boolean base64 = profile.optBoolean("filesBase64");
                if (mqttConfig.caFilename.length() > 0) {
                    try {
                        byte[] data;
                        // Base64.DEFAULT decoding also accepts text with line breaks. Malformed
                        // Base64 throws IllegalArgumentException, and a missing file1 key makes
                        // getString throw JSONException; either way the catch skips just this
                        // file.
                        data = base64 ? Base64.decode(profile.getString("file1"), Base64.DEFAULT) : profile.getString("file1").getBytes();
                        // ActivityMain.appContext must be non-null here. writeBytesToCache calls
                        // getCacheDir outside its try, and this catch doesn't cover
                        // NullPointerException.
                        writeBytesToCache(ActivityMain.appContext, mqttConfig.caFilename, data);
                    } catch (JSONException | IllegalArgumentException e) {
                    }
                }
                if (mqttConfig.clientCertificateFilename.length() > 0) {
                    try {
                        byte[] data;
                        data = base64 ? Base64.decode(profile.getString("file2"), Base64.DEFAULT) : profile.getString("file2").getBytes();
                        writeBytesToCache(ActivityMain.appContext, mqttConfig.clientCertificateFilename, data);
                    } catch (JSONException | IllegalArgumentException e) {
                    }
                }
                if (mqttConfig.clientKeyStoreFilename.length() > 0) {
                    try {
                        byte[] data;
                        data = base64 ? Base64.decode(profile.getString("file3"), Base64.DEFAULT) : profile.getString("file3").getBytes();
                        writeBytesToCache(ActivityMain.appContext, mqttConfig.clientKeyStoreFilename, data);
                    } catch (JSONException | IllegalArgumentException e) {
                    }
                }
                if (mqttConfig.keyStoreFilename.length() > 0) {
                    try {
                        byte[] data;
                        data = base64 ? Base64.decode(profile.getString("file4"), Base64.DEFAULT) : profile.getString("file4").getBytes();
                        writeBytesToCache(ActivityMain.appContext, mqttConfig.keyStoreFilename, data);
                    } catch (JSONException | IllegalArgumentException e) {
                    }
                }
                if (mqttConfig.caFilename2.length() > 0) {
                    try {
                        byte[] data;
                        data = base64 ? Base64.decode(profile.getString("file5"), Base64.DEFAULT) : profile.getString("file5").getBytes();
                        writeBytesToCache(ActivityMain.appContext, mqttConfig.caFilename2, data);
                    } catch (JSONException | IllegalArgumentException e) {
                    }
                }
            }
        }
        // Returned even when parsing failed, so callers always get a usable object and can't tell
        // defaults from stored values.
        return mqttConfig;
    }
}
