/*
 * Keeps the extra MQTT connection options of one server profile and turns them into a JSON string
 * and back. Writing copies each field under a key of the same name, then embeds up to five
 * certificate or key store files, read from the external storage SSL folder, as file1 to file5.
 * Reading starts from the field initializers, overwrites each field whose key parses, and then
 * hands any embedded file to byteArrayToFile, which writes it under its stored name. Both
 * directions use the same literal key strings, so renaming a key on one side alone silently drops
 * that value on reload.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is no declared constructor, so new ClassMqttServerExtra() yields exactly the initializers
 * below, and the reader relies on them as the value of every key it cannot read.
 */
public class ClassMqttServerExtra {

    String mqttUsername = "";
    String mqttPassword = "";
    String cliendID = "Virtuino";
    /**
     * Kept as a long on both sides (put, then getLong), so a profile holding 120 comes back as 120
     * and a missing key also leaves 120.
     */
    long keepAlive = 120;
    int cleanSeason =0;
    int encryptionSSL = 0;
    /**
     * Starts at 100 rather than 0; nothing in this class interprets it, it is only copied to and
     * from the key of the same name.
     */
    int encryptionType= 100;



    int mqtt3_1=0;
    int useWebsockets=0;
    String lastWillTopic = "";
    String lastWillMessage = "";
    int lastWillQoS = 0;
    int lastWillRetain = 0;

    /**
     * The five file name fields map in order to the embedded blobs file1 to file5: ca_filename,
     * client_certificate_filename, client_keyStrore_filename, keyStrore_filename and ca_filename2,
     * while the two password fields are ordinary string keys.
     */
    String ca_filename = "";
    String client_certificate_filename = "";
    String client_keyStrore_filename = "";
    String keyStrore_password = "";
    String keyStrore_filename="";
    String trusted_keyStrore_password = "";
    String ca_filename2="";
    String sslTlsVersion = "AUTO";

    boolean enableUserTopicPart =false;
    String userTopicPart = "";


    /**
     * Null gives an empty string. On a JSONException the error is printed and logged, and the keys
     * put before it are still returned, so the result can be a partial profile without some of the
     * file entries.
     */
    public static String getMqttServerExtraFromAsJsonString(ClassMqttServerExtra mqttServerExtra) {
        if (mqttServerExtra==null) return "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mqttUsername",mqttServerExtra.mqttUsername);
            jsonObject.put("mqttPassword",mqttServerExtra.mqttPassword);
            jsonObject.put("cliendID",mqttServerExtra.cliendID);
            jsonObject.put("keepAlive",mqttServerExtra.keepAlive);
            jsonObject.put("cleanSeason",mqttServerExtra.cleanSeason);
            jsonObject.put("encryptionSSL",mqttServerExtra.encryptionSSL);
            jsonObject.put("encryptionType",mqttServerExtra.encryptionType);
            jsonObject.put("mqtt3_1",mqttServerExtra.mqtt3_1);
            jsonObject.put("useWebsockets",mqttServerExtra.useWebsockets);
            jsonObject.put("lastWillTopic",mqttServerExtra.lastWillTopic);
            jsonObject.put("lastWillMessage",mqttServerExtra.lastWillMessage);
            jsonObject.put("lastWillQoS",mqttServerExtra.lastWillQoS);
            jsonObject.put("lastWillRetain",mqttServerExtra.lastWillRetain);

            jsonObject.put("ca_filename",mqttServerExtra.ca_filename);
            jsonObject.put("client_certificate_filename",mqttServerExtra.client_certificate_filename);
            jsonObject.put("client_keyStrore_filename",mqttServerExtra.client_keyStrore_filename);
            jsonObject.put("keyStrore_password",mqttServerExtra.keyStrore_password);
            jsonObject.put("keyStrore_filename",mqttServerExtra.keyStrore_filename);
            jsonObject.put("trusted_keyStrore_password",mqttServerExtra.trusted_keyStrore_password);
            jsonObject.put("ca_filename2",mqttServerExtra.ca_filename2);

            jsonObject.put("sslTlsVersion",mqttServerExtra.sslTlsVersion);
            jsonObject.put("enableUserTopicPart",mqttServerExtra.enableUserTopicPart);
            jsonObject.put("userTopicPart",mqttServerExtra.userTopicPart);

            // embed the contents of the certificate files as file1..file5, Base64 encoded so binary
            // key stores survive; filesBase64 tells the reader, as older profiles hold the raw text
            jsonObject.put("filesBase64", true);
            // Each of the five file blocks follows one pattern: an empty name, or a null from
            // getFileAsByteArray, takes the null branch; otherwise the whole file becomes one
            // Base64 string, so a large key store makes the JSON correspondingly large.
            if (mqttServerExtra.ca_filename.length()>0) {
                // The path is external storage root + ActivityMain.ssl_folder + the stored file
                // name.
                byte[] array = PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.ca_filename);
                if (array != null) {
                    // NO_WRAP keeps the Base64 text free of line breaks; the reader decodes with
                    // Base64.DEFAULT, which accepts this form.
                    jsonObject.put("file1", Base64.encodeToString(array, Base64.NO_WRAP));
                } else {
                    jsonObject.put("file1", null);
                }
            }
            else jsonObject.put("file1", null);

            if (mqttServerExtra.client_certificate_filename.length()>0) {
                byte[] array = PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.client_certificate_filename);
                if (array != null) {
                    jsonObject.put("file2", Base64.encodeToString(array, Base64.NO_WRAP));
                }else {
                    jsonObject.put("file2", null);
                }
            }
            else jsonObject.put("file2", null);


            if (mqttServerExtra.client_keyStrore_filename.length()>0) {
            byte[] array = PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.client_keyStrore_filename);
            if (array != null) {
                jsonObject.put("file3", Base64.encodeToString(array, Base64.NO_WRAP));
            }else {
                jsonObject.put("file3", null);
            }
        }
        else jsonObject.put("file3", null);

            if (mqttServerExtra.keyStrore_filename.length()>0) {
                byte[] array = PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.keyStrore_filename);
                if (array != null) {
                    jsonObject.put("file4", Base64.encodeToString(array, Base64.NO_WRAP));
                }else {
                    jsonObject.put("file4", null);
                }
            }
            else jsonObject.put("file4", null);

            if (mqttServerExtra.ca_filename2.length()>0) {
                byte[] array = PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.ca_filename2);
                if (array != null) {
                    jsonObject.put("file5", Base64.encodeToString(array, Base64.NO_WRAP));
                }else {
                    jsonObject.put("file5", null);
                }
            }
            else jsonObject.put("file5", null);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error","========store to jsonObject error=="+e.getMessage());
        }
        return jsonObject.toString();
    }



    /**
     * Never returns null: input rejected by PublicVoids.isJSONValid yields a fresh object holding
     * only the initializer values.
     */
    public static ClassMqttServerExtra getMqttServerExtraFromJsonString(String jsonString) {
        ClassMqttServerExtra mqttServerExtra = new ClassMqttServerExtra();
        if (!PublicVoids.isJSONValid(jsonString)) return mqttServerExtra;
        // A parse failure after the validity check leaves jsonObject null, which skips all reading
        // and returns the defaults.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
        }
        if (jsonObject != null) {

            // Each key is read in its own try, so one missing or mistyped key only leaves that
            // field at its initializer; for example {"mqttUsername":"u"} sets mqttUsername to u
            // and keeps cliendID as "Virtuino" and keepAlive at 120.
            try {mqttServerExtra.mqttUsername = jsonObject.getString("mqttUsername"); } catch (JSONException e) {}
            try {mqttServerExtra.mqttPassword = jsonObject.getString("mqttPassword"); } catch (JSONException e) {}
            try {mqttServerExtra.cliendID = jsonObject.getString("cliendID"); } catch (JSONException e) {}
            try {mqttServerExtra.keepAlive = jsonObject.getLong("keepAlive"); } catch (JSONException e) {}
            try {mqttServerExtra.cleanSeason = jsonObject.getInt("cleanSeason"); } catch (JSONException e) {}
            try {mqttServerExtra.encryptionSSL = jsonObject.getInt("encryptionSSL"); } catch (JSONException e) {}
            try {mqttServerExtra.encryptionType = jsonObject.getInt("encryptionType"); } catch (JSONException e) {}
            try {mqttServerExtra.mqtt3_1 = jsonObject.getInt("mqtt3_1"); } catch (JSONException e) {}
            try {mqttServerExtra.useWebsockets = jsonObject.getInt("useWebsockets"); } catch (JSONException e) {}
            try {mqttServerExtra.lastWillTopic = jsonObject.getString("lastWillTopic"); } catch (JSONException e) {}
            try {mqttServerExtra.lastWillMessage = jsonObject.getString("lastWillMessage"); } catch (JSONException e) {}
            try {mqttServerExtra.lastWillQoS = jsonObject.getInt("lastWillQoS"); } catch (JSONException e) {}
            try {mqttServerExtra.lastWillRetain = jsonObject.getInt("lastWillRetain"); } catch (JSONException e) {}

            try {mqttServerExtra.ca_filename = jsonObject.getString("ca_filename"); } catch (JSONException e) {}
            try {mqttServerExtra.client_certificate_filename = jsonObject.getString("client_certificate_filename"); } catch (JSONException e) {}
            try {mqttServerExtra.client_keyStrore_filename = jsonObject.getString("client_keyStrore_filename"); } catch (JSONException e) {}
            try {mqttServerExtra.keyStrore_password = jsonObject.getString("keyStrore_password"); } catch (JSONException e) {}
            try {mqttServerExtra.keyStrore_filename = jsonObject.getString("keyStrore_filename"); } catch (JSONException e) {}
            try {mqttServerExtra.trusted_keyStrore_password = jsonObject.getString("trusted_keyStrore_password"); } catch (JSONException e) {}
            try {mqttServerExtra.ca_filename2 = jsonObject.getString("ca_filename2"); } catch (JSONException e) {}

            try {mqttServerExtra.sslTlsVersion = jsonObject.getString("sslTlsVersion"); } catch (JSONException e) {}
            try {mqttServerExtra.enableUserTopicPart = jsonObject.getBoolean("enableUserTopicPart"); } catch (JSONException e) {}
            try {mqttServerExtra.userTopicPart = jsonObject.getString("userTopicPart"); } catch (JSONException e) {}

            // The file blocks must come after the file names are read, because a file is restored
            // only when its name is non-empty. A missing "fileN" key or bad Base64 throws and
            // skips just that file. Profiles without filesBase64 hold the file as raw text.
            boolean base64 = jsonObject.optBoolean("filesBase64");
            if (mqttServerExtra.ca_filename.length()> 0) {
                try {
                    // The bytes are written to the app cache directory, not to the external
                    // storage folder they were read from.
                    byte[] file1 = base64 ? Base64.decode(jsonObject.getString("file1"), Base64.DEFAULT) : jsonObject.getString("file1").getBytes();
                    // byteArrayToFile calls getCacheDir on ActivityMain.appContext before its own
                    // try, so that context must be set before this method reads a profile with
                    // file names, or the exception leaves this method.
                    byteArrayToFile(ActivityMain.appContext, mqttServerExtra.ca_filename, file1);
                } catch (JSONException | IllegalArgumentException e) {}
            }

            if (mqttServerExtra.client_certificate_filename.length()> 0) {
                try {
                    byte[] file2 = base64 ? Base64.decode(jsonObject.getString("file2"), Base64.DEFAULT) : jsonObject.getString("file2").getBytes();
                    byteArrayToFile(ActivityMain.appContext, mqttServerExtra.client_certificate_filename, file2);
                } catch (JSONException | IllegalArgumentException e) {}
            }

            if (mqttServerExtra.client_keyStrore_filename.length()> 0) {
                try {
                    byte[] file3 = base64 ? Base64.decode(jsonObject.getString("file3"), Base64.DEFAULT) : jsonObject.getString("file3").getBytes();
                    byteArrayToFile(ActivityMain.appContext, mqttServerExtra.client_keyStrore_filename, file3);
                } catch (JSONException | IllegalArgumentException e) {}
            }

            if (mqttServerExtra.keyStrore_filename.length()> 0) {
                try {
                    byte[] file4 = base64 ? Base64.decode(jsonObject.getString("file4"), Base64.DEFAULT) : jsonObject.getString("file4").getBytes();
                    byteArrayToFile(ActivityMain.appContext, mqttServerExtra.keyStrore_filename, file4);
                } catch (JSONException | IllegalArgumentException e) {}
            }

            if (mqttServerExtra.ca_filename2.length()> 0) {
                try {
                    byte[] file5 = base64 ? Base64.decode(jsonObject.getString("file5"), Base64.DEFAULT) : jsonObject.getString("file5").getBytes();
                    byteArrayToFile(ActivityMain.appContext, mqttServerExtra.ca_filename2, file5);
                } catch (JSONException | IllegalArgumentException e) {}
            }

        }
        return mqttServerExtra;
    }

    /**
     * Writes byteArray to a file named filename in the cache directory, replacing an existing file
     * of that name. A name that resolves outside that directory, such as "../x", is not written,
     * and any I/O error is only printed, so the caller gets no signal either way.
     */
    private static void byteArrayToFile(Context context,
                                        String filename,
                                        byte[] byteArray) {

        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir, filename);
        try {
            // The appended File.separator makes a sibling directory whose path only starts with
            // the same letters fail the check too, e.g. "../cache2/x" next to a directory called
            // cache.
            if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                return;
            }
            OutputStream os = new FileOutputStream(file);
            try {
                os.write(byteArray);
                System.out.println("Write bytes to file.");
            } finally {
                // finally closes the stream even when write throws; that exception then reaches
                // the outer catch and is printed.
                os.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }






}
