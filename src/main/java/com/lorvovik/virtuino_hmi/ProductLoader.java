/*
 * Looks up one product code with a blocking HTTP POST and hands the outcome to an ActivationTask
 * on the main thread. run sends the code and a fixed table name, then parses the JSON reply. It
 * fills result, message and product only when the first returned record's product code matches the
 * one asked for. Whatever happens, errors included, the current values of those three fields are
 * posted together with the callback's activity, label and code.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorvovik.virtuino.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LicenseRequest;

public final class ProductLoader implements Runnable {
    /** The address of the product lookup of the licence web database (a setting). */
    public static String url_get_product = "https://products.example/php/get_product_data2.php";
    public final String productCode;
    public final Context context;
    public final LicenseRequest callback;
    /**
     * Starts as Error, becomes OK only on a match, or carries the failure text.
     */
    public String message;
    /**
     * 1 after a matching product is found, otherwise the 0 set in the constructor; product
     * likewise stays null without a match.
     */
    public int result;
    public TextHelper.ProductInfo product;

    public ProductLoader(String productCode ,Context context,LicenseRequest callback){
        this.productCode =productCode;
        this.context=context;
        this.callback=callback;
        message="Error";
        result=0;
        product=null;
    }

    /**
     * Blocks on network I/O, so it must run on a worker thread, since Android throws on network
     * access from the main thread.
     */
    @Override
    public final void run() {
        // This local string holds the reply body and hides the int field, which is reached as
        // this.result.
        String result = "";
        String productCodeID = productCode;
        try {
            Log.e("dev", "---------------------- loadProductID info");
            HttpURLConnection connection = (HttpURLConnection) new URL(url_get_product).openConnection();
            connection.setUseCaches(false);
            // The connection waits up to 10 s and each read up to 6 s; a timeout lands in the
            // IOException branch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(6000);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            ContentValues values = new ContentValues();
            values.put("product_code", productCodeID);
            values.put("table", "virtuino");
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The body is the query string TextHelper builds from product_code and table; the
            // writer is closed before the response code is read.
            writer.write(TextHelper.buildQuery(values));
            writer.flush();
            writer.close();
            os.close();
            int code = connection.getResponseCode();
            String messageS = connection.getResponseMessage();
            // Any status other than 200 ends with a message such as Error: code=404  Not Found and
            // result 0.
            if (code == 200) {
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line + "\n");
                }
                reader.close();
                result = sb.toString();
                if (result.length() > 0) {
                    try {
                        // Malformed JSON or a missing key throws JSONException, which is
                        // swallowed, keeping the Error message.
                        JSONObject jsonObj = new JSONObject(result);
                        int success = jsonObj.getInt("success");
                        String message = jsonObj.getString("message");
                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        // success 1 with an empty data array, or with a first record for another
                        // code, also leaves Error and 0; only the first record is checked.
                        if (success == 1) {
                            if (jsonArray.length() > 0) {
                                JSONObject json_data = jsonArray.getJSONObject(0);
                                int id = json_data.getInt("id");
                                String username = json_data.getString("username");
                                String pCodeID = json_data.getString("product_code");
                                String reg_date = json_data.getString("reg_date");
                                int coins = json_data.getInt("coins");
                                String info = json_data.getString("info");

                                if (pCodeID.equals(productCodeID)) {
                                    this.product = new TextHelper.ProductInfo();
                                    this.product.id = id;
                                    this.product.username = username;
                                    this.product.coins = coins;
                                    this.product.info = TextHelper.parseInfo(info);
                                    this.result = 1;
                                    this.message = "OK";
                                }
                            }

                        } else {
                            // Any success value other than 1 gives the localized not-exist text.
                            this.message = context.getResources().getString(R.string.product_id_is_not_exist);
                        }
                    } catch (JSONException e) {
                    }
                }
            } else {
                this.message = "Error: code=" + code + "  " + messageS;
            }
        }catch (IOException e2) {
            // Network failures report Error: plus the exception text, which reads Error: null when
            // the exception has no message.
            e2.printStackTrace();
            this.message = "Error: " + e2.getMessage();
        } catch (Exception e3) {
            e3.printStackTrace();
            this.message = "Error: " + e3.getMessage();
        }
        // The fields are copied to locals before posting, so the posted task gets the values as
        // they stand now.
        int result2 = this.result;
        String message2 = this.message;
        TextHelper.ProductInfo product2 = this.product;
        LicenseRequest request = this.callback;
        // The task runs on the main looper, where it may touch the UI.
        new Handler(Looper.getMainLooper()).post(new ActivationTask(request.activity, result2, message2, request.label, product2, request.code));
    }
}
