/*
 * Receives the pick from the second request picker. A non-null request fills slot 2 at once: its
 * nick name followed by its id (for example "Tank 12"), its URL, the variable's requestID_upload,
 * and a visible clear button. A null request instead starts ActivityRequest with REQUEST_SELECTOR
 * 1, the server id and code 778, and onActivityResult fills slot 2 because requestSlot is already
 * 2.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Intent;
import android.view.View;

public final class SecondRequestResultCallback implements ActivityRequest.RequestSelectListener {
    public final SecondRequestSelectorListener selectorListener;

    public SecondRequestResultCallback(SecondRequestSelectorListener listener) {
        selectorListener = listener;
    }

    @Override
    public void onRequestSelected(HttpRequest request) {
        ActivityVariable activity = selectorListener.activity;

        if (request != null) {
            activity.requestInfo2.setText(request.nickName + " " + request.requestId);
            activity.requestInfoUrl2.setText(request.url);
            activity.variable.requestID_upload = request.requestId;
            activity.clearButton2.setVisibility(View.VISIBLE);
            return;
        }

        Intent intent = new Intent(activity, ActivityRequest.class);
        intent.putExtra("REQUEST_SELECTOR", 1);
        intent.putExtra("SERVER_ID", selectorListener.serverId);
        activity.startActivityForResult(intent, 778);
    }
}
