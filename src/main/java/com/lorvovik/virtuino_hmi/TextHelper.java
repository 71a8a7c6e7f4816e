package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text helpers of the online product lookup (ProductLoader).
 */
public final class TextHelper {

    /** One product row of the licence web database. */
    public static final class ProductInfo {
        public int id;
        public String username;
        public int coins;
        public JSONObject info;
    }

    /** The values as a form-encoded (UTF-8) request body: key=value pairs joined by '&'. */
    public static String buildQuery(ContentValues values) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /** The product's info text as a JSON object; an empty object when it is not one. */
    public static JSONObject parseInfo(String info) {
        try {
            return new JSONObject(info);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
