/*
 * On each click, makes the given layout visible and the given button invisible, keeping its space.
 * ActivityServerHttpSettings uses it to reveal the second address row.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ShowLayoutOnClickListener implements View.OnClickListener {

    public final RelativeLayout layout;
    public final TextView button;

    public ShowLayoutOnClickListener(RelativeLayout layoutToShow, TextView buttonToHide) {
        layout=layoutToShow;
        button=buttonToHide;
    }



    @Override // android.view.View$OnClickListener
    public final void onClick(View view) {

        layout.setVisibility(View.VISIBLE);
        button.setVisibility(View.INVISIBLE);
    }
}
