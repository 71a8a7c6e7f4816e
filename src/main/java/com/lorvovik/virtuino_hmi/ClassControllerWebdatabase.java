/*
 * Talks to a remote PHP service over HTTP to look up a product code and to attach a username to
 * it, and reports the outcome through RequestCallback. LoadProduct and UpdateProduct are
 * AsyncTasks that follow the same three steps. onPreExecute shows a progress dialog.
 * doInBackground sends form parameters, including ActivityMain.projectTableName, through
 * JSONParser.makeHttpRequest and stores the result in fields. onPostExecute then dismisses the
 * dialog and hands the success code, message and coin count to the callback. JSONParser reads the
 * whole response body and parses it as a JSONObject.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class ClassControllerWebdatabase {



    public static String url_get_product = "https://webdb.example/php/get_product_data.php";
    public static String url_update_product = "https://webdb.example/php/update_email.php";
    /**
     * Every reply is read with success as an int and message as a string; a LoadProduct reply also
     * carries data as an array of rows.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_DATA = "data";
    private static final String TAG_MESSAGE = "message";



    /**
     * Async Task to verify a virtuino project ID
     * */

    public static class LoadProduct extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so both must run on the same
         * task instance.
         */
        ProgressDialog pDialog;
        String productID="";
        /**
         * The code passed to the callback. It stays 0 when the request or row parsing fails. It
         * becomes 2 when the server reports anything but 1, or when the returned product code
         * differs. It stays 1 when the code matches or when the data array is empty.
         */
        int successResponse=0;
        /**
         * Ends as the server's message, the matched username, or the not-exist resource string,
         * depending on the branch taken.
         */
        String message="";
        /**
         * Stays 0 unless the first data row is read in full.
         */
        int coins=0;
        int ID=0;
        JSONParser jParser = new JSONParser();
        JSONArray products = null;
        Context context;
        Resources res;
        RequestCallback callBack;

        /**
         * Resources are taken from the context here, so doInBackground and onPreExecute can
         * resolve strings without reaching back to the context.
         */
        public LoadProduct(Context _context, String _productID, RequestCallback _callBack) {
            this.productID = _productID;
            context=_context;
            res= _context.getResources();
            callBack=_callBack;
        }

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(res.getString(R.string.esp_connecting));
            pDialog.setIndeterminate(false);
            // Not cancelable, so the dialog blocks input until onPostExecute dismisses it;
            // UpdateProduct's dialog can be cancelled instead.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting product details in background thread
         * */
        @Override
        protected String doInBackground(String... args) {

            List params = new ArrayList();
            params.add(new BasicNameValuePair("product_code", productID));
            // JSONParser sends these two pairs as a form-encoded POST body.
            params.add(new BasicNameValuePair("table", ActivityMain.projectTableName));
            // getting product details by making HTTP request
            JSONObject json = jParser.makeHttpRequest(url_get_product, "POST", params);
            // If the request fails, json is null and the resulting exception is swallowed below.
            // successResponse stays 0, and the task returns before the check that follows.
            try {
                successResponse = json.getInt(TAG_SUCCESS);
                message = json.getString(TAG_MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch (Exception e){

            }
            if (json == null) return null;

            try {
                // checking  response
                 if(successResponse==1) {

                    // If success is 1 but the data key is missing, this throws into the outer
                    // catch, and successResponse stays 1 with the server's message.
                    products = json.getJSONArray(TAG_DATA);
                    // Only the first row is examined. An empty array leaves successResponse at 1
                    // and the message as the server sent it.
                    if(products.length()>0) {
                        try {
                            JSONObject c = products.getJSONObject(0);

                            // Storing each json item in variable
                            int id = c.getInt("id");
                            String username = c.getString("username");
                            String _productID = c.getString("product_code");
                            // The match uses String.equals, so it is exact and case-sensitive. On
                            // a mismatch, the code becomes 2 and ID records the returned row id.
                            if(_productID.equals(productID))message=username;
                            else {
                                successResponse=2;
                                message=res.getString(R.string.product_id_is_not_exist);
                                ID = id;
                            }


                            // reg_date and coins are read after the match decision. If either is
                            // missing, the catch below resets successResponse to 0, even after a
                            // match.
                            String date = c.getString("reg_date");
                             coins = c.getInt("coins");
                             Log.e("error", "======ID=" + id + "   usersname=" + username);
                             Log.e("error", "======productID="+productID + "   date=" + date);
                             Log.e("error", "======coins="+coins + "   c.getString(coins)=" + c.getString("coins"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("error", "======JSONException ="+e.getMessage());
                            successResponse = 0;
                        }
                    }
                }
                else{
                     // Any success value other than 1 is reported as 2 with the not-exist message.
                     // That includes 0 left behind when reading success failed on a non-null
                     // reply.
                     successResponse=2;
                     message=res.getString(R.string.product_id_is_not_exist);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("error", "======JSONException ="+e.getMessage());
            }

            // The return value is unused; the outcome travels in the fields that onPostExecute
            // reads.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once got all details
            pDialog.dismiss();
            // The dialog is dismissed before the callback check, so it closes even when no
            // callback was given.
            if(callBack==null)return;
            ((Activity)ActivityMain.appContext ).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                     // The callback receives the fields set in doInBackground: the code, the
                     // message and coins.
                     callBack.result(successResponse,message,coins);
                }
            });
        }
    }

    /**
     * Async Task to update a product
     * */
      public static class UpdateProduct extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;
        String id="";
        String productID="";
        String username="";
        int coins;
        int successResponse=0;
        JSONParser jParser = new JSONParser();
        Resources res;
        Context context;
        RequestCallback callBack;
        String message="";

        /**
         * UpdateProduct has no coin count, so its callback always gets 0 for coins.
         */
        public UpdateProduct(Context _context, String _productID, String _username, RequestCallback _callBack) {
            productID = _productID;
            username=_username;
            context=_context;
            res= _context.getResources();
            callBack=_callBack;
        }

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(res.getString(R.string.esp_connecting));
            pDialog.setIndeterminate(false);
            // Cancelable, so the user can close the dialog. The request keeps running, and the
            // callback and toast still fire later.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * updating the product in background thread
         * */
        @Override
        protected String doInBackground(String... args) {

            List params = new ArrayList();

            // Sends username, product_code and table as form fields; the server decides what to
            // update.
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("product_code", productID));
            params.add(new BasicNameValuePair("table", ActivityMain.projectTableName));
            JSONObject json = jParser.makeHttpRequest(url_update_product, "POST", params);
            // When no reply object exists, successResponse stays 0 and message stays "". The toast
            // then shows "Error:" with nothing after it.
            if (json == null) return null;
            try {
                // If success is read but message is missing, the code keeps the value read and
                // message stays "".
                successResponse = json.getInt(TAG_SUCCESS);
                message = json.getString(TAG_MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            if(callBack==null)return;
            ((Activity)ActivityMain.appContext ).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // The callback runs before the toast, and the toast text depends only on whether
                // successResponse is 1.
                callBack.result(successResponse,message,0);
                  if(successResponse==1)Toast.makeText(context,"Success",Toast.LENGTH_LONG).show();
                  else Toast.makeText(context,"Error:"+message,Toast.LENGTH_LONG).show();

              }


            });
        }
    }

    /**
     * Keeps the stream, the raw text and the parsed object as fields, so each parser instance
     * holds its last result; each task creates its own instance.
     */
    public static class JSONParser {
             InputStream is = null;
             JSONObject jObj = null;
             String json = "";

             // constructor
             public JSONParser() {
             }

             // function get json from url
             // by making HTTP POST or GET method
             public JSONObject makeHttpRequest(String url, String method,
                     List<NameValuePair> params) {

                 // Making HTTP request
                 try {

                     // check for request method
                     if(method == "POST"){
                         // request method is POST
                         DefaultHttpClient httpClient = new DefaultHttpClient();
                         // For POST, the parameters go in the request body as a URL-encoded form
                         // entity, not in the URL.
                         HttpPost httpPost = new HttpPost(url);
                         httpPost.setEntity(new UrlEncodedFormEntity(params));

                         HttpResponse httpResponse = httpClient.execute(httpPost);
                         HttpEntity httpEntity = httpResponse.getEntity();
                         is = httpEntity.getContent();

                     }else if(method == "GET"){
                         // request method is GET
                         DefaultHttpClient httpClient = new DefaultHttpClient();
                         // For GET, the parameters are appended as a UTF-8 query string. For
                         // example, product_code=A1 and table=t gives url?product_code=A1&table=t.
                         String paramString = URLEncodedUtils.format(params, "utf-8");
                         url += "?" + paramString;
                         Log.e("error","==============url="+url);
                         HttpGet httpGet = new HttpGet(url);

                         HttpResponse httpResponse = httpClient.execute(httpGet);
                         Log.e("error","==============httpResponse="+httpResponse.toString());

                         HttpEntity httpEntity = httpResponse.getEntity();
                         is = httpEntity.getContent();
                         Log.e("error","==============httpEntity="+httpEntity.toString());
                     }

                 } catch (UnsupportedEncodingException e) {
                     Log.e("error", "==========UnsupportedEncodingException==== error "+e.getMessage());
                     e.printStackTrace();
                 } catch (ClientProtocolException e) {
                     Log.e("error", "===========ClientProtocolException=== error "+e.getMessage());
                     e.printStackTrace();
                 } catch (IOException e) {
                     Log.e("error", "=========IOException===== error "+e.getMessage());
                     e.printStackTrace();
                 }

                 // If anything above failed, is is still null. Building the reader then throws,
                 // the catch logs it, and json keeps its earlier value; on a new parser that is
                 // "", which the parse below rejects.
                 try {
                     // The body is decoded as ISO-8859-1. Each line gets "\n" appended, so the
                     // text ends in a newline, which JSONObject treats as whitespace.
                     BufferedReader reader = new BufferedReader(new InputStreamReader(
                             is, "iso-8859-1"), 8);
                     Log.e("error","===========reader="+reader.toString());
                     StringBuilder sb = new StringBuilder();
                     String line = null;
                     while ((line = reader.readLine()) != null) {
                         sb.append(line + "\n");
                     }

                     Log.e("error","===========sb.toString()="+sb.toString());
                     is.close();
                     json = sb.toString();
                 } catch (Exception e) {
                     Log.e("error", "===========Exception=== error "+e.getMessage());
                     Log.e("Buffer Error", "Error converting result " + e.toString());
                 } finally {
                     if (is != null) {
                         try {
                             is.close();
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     }
                 }

                 // try parse the string to a JSON object
                 try {
                     // The reply must be a JSON object at the top level; a bare array or an empty
                     // body fails here and is only logged.
                     jObj = new JSONObject(json);
                 } catch (JSONException e) {
                     Log.e("error", "========JSONException====== error "+e.getMessage());
                     Log.e("JSON Parser", "Error parsing data " + e.toString());
                 }

                 // return JSON String
                 return jObj;

             }
         }


    /**
     * Receives the result code, the message text and a coin count, which is 0 for UpdateProduct.
     */
    public interface RequestCallback {
        void result(int success, String message, int coins);
    }

}
