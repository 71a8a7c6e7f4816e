/*
 * On each touch, tells the view's parent not to intercept the gesture, and returns false so the
 * touched view still handles the event.
 */
package com.lorvovik.virtuino_hmi;

import android.view.MotionEvent;
import android.view.View;

public final class DisallowInterceptTouchListener implements View.OnTouchListener {
    public DisallowInterceptTouchListener() {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
