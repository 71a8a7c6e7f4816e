/*
 * Adapts a ResponseListener to a ResponseCallback by passing each response string unchanged to
 * callback.onResult.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ResponseListener;

public final class StringForwarder implements ResponseListener {
    public final ResponseCallback callback;

    public StringForwarder(ResponseCallback listener2) {
        callback = listener2;
    }


    @Override
    public final void onResponse(String result_s2) {
        callback.onResult(result_s2);
    }
}
