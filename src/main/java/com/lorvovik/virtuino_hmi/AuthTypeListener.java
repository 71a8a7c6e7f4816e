/*
 * Shows the basic-authorization block when index 1 is chosen in a StringChoiceView, and sets it
 * GONE for any other index.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class AuthTypeListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout authLayout;

    public AuthTypeListener(RelativeLayout authLayout) {
        this.authLayout = authLayout;
    }

    @Override
    public void onIndexChanged(int newIndex) {
        authLayout.setVisibility(newIndex == 1 ? View.VISIBLE : View.GONE);
    }


}
