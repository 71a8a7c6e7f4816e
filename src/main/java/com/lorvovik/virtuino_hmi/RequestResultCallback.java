package com.lorvovik.virtuino_hmi;

import android.content.Intent;
import android.view.View;

/**
 * Callback for the slot 1 selector. A non-null request fills slot 1 and its download request id right
 * away. A null request opens ActivityRequest with code 778, and onActivityResult fills the slot.
 */
public final class RequestResultCallback implements ActivityRequest.RequestSelectListener {
    public final RequestSelectorListener selectorListener;

    public RequestResultCallback(RequestSelectorListener listener) {
        selectorListener = listener;
    }

    @Override
    public void onRequestSelected(HttpRequest request) {
        ActivityVariable activity = selectorListener.activity;

        if (request != null) {
            // The label shows the nickname followed by the id.
            activity.requestInfo.setText(request.nickName + " " + request.requestId);
            activity.requestInfoUrl.setText(request.url);
            activity.variable.requestID_download = request.requestId;
            activity.clearButton.setVisibility(View.VISIBLE);
            return;
        }

        Intent intent = new Intent(activity, ActivityRequest.class);
        intent.putExtra("REQUEST_SELECTOR", 1);
        intent.putExtra("SERVER_ID", selectorListener.serverId);
        activity.startActivityForResult(intent, 778);
    }
}
