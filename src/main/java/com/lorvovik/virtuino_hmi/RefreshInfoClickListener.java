/*
 * A click shows the refresh-info string from the given resources through AppUtils.showInfo on the
 * given context. PinStateDialog attaches it to its refresh help icon.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class RefreshInfoClickListener implements View.OnClickListener {
    public final Context context;
    public final Resources resources;

    public RefreshInfoClickListener(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    @Override
    public final void onClick(View v) {
        String info = this.resources.getString(R.string.public_refresh_info);
        AppUtils.showInfo(this.context, info);
    }
}
