/*
 * Click handler for the first request picker. It sets requestSlot to 1, so a result returning
 * through onActivityResult fills slot 1, then calls ActivityRequest.showRequestSelector with a
 * RequestResultCallback bound to itself.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class RequestSelectorListener implements View.OnClickListener {
    public final ActivityVariable activity;
    public final int serverId;

    public RequestSelectorListener(ActivityVariable activity, int serverId) {
        this.activity = activity;
        this.serverId = serverId;
    }

    @Override
    public void onClick(View v) {
        activity.requestSlot = 1;
        ActivityRequest.showRequestSelector(
                activity,
                ActivityMain.controller,
                serverId,
                new RequestResultCallback(this)
        );
    }


}
