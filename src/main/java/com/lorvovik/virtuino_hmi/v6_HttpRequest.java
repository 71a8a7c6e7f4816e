package com.lorvovik.virtuino_hmi;

import android.content.Context;

import java.util.ArrayList;

import unnamed.ResponseListener;

/**
 * Sends one user-defined HTTP request of ClassServerHttp on its own thread through HttpRequestTask;
 * the callback gets the body, or a text starting with "Error" on any failure.
 */
public class v6_HttpRequest {

    public interface HttpCallbackInterface {
        void onFinishResponse(String requestResponse);
    }

    /**
     * basicAuthHeader holds the user name as key and the password as value, or null for none.
     */
    public static void sendHttpRequest(Context context, String url, String requestMethod, ArrayList<RequestProperties.HttpHeader> httpHeaderList,
                                       String httpBody, RequestProperties.HttpHeader basicAuthHeader, final HttpCallbackInterface callback) {
        ArrayList<HttpRequest.KeyValuePair> headers = new ArrayList<>();
        for (RequestProperties.HttpHeader h : httpHeaderList) headers.add(toPair(h));
        HttpRequest.KeyValuePair credentials = basicAuthHeader == null ? null : toPair(basicAuthHeader);
        HttpRequestTask task = new HttpRequestTask(context, url, requestMethod, credentials, headers, httpBody, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                callback.onFinishResponse(response);
            }
        });
        new Thread(task).start();
    }

    private static HttpRequest.KeyValuePair toPair(RequestProperties.HttpHeader header) {
        HttpRequest.KeyValuePair pair = new HttpRequest.KeyValuePair();
        pair.key = header.key;
        pair.value = header.value;
        return pair;
    }
}
