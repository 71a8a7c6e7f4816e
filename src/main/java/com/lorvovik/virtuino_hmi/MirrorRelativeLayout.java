package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * In hudMode the children are drawn flipped top to bottom, and touches are left unhandled so they
 * reach views behind this layout.
 */
public class MirrorRelativeLayout extends RelativeLayout {
    public boolean hudMode = false;

    public void setHudMode(boolean enabled) {
        this.hudMode = enabled;
    }

    public MirrorRelativeLayout(Context context) {
        super(context);
    }

    public MirrorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (hudMode) {
            canvas.save();
            int width = getWidth();
            int height = getHeight();
            // scale(1, −1) about the center mirrors vertically; save and restore keep the flip
            // from affecting later drawing on the same canvas.
            canvas.scale(1, -1, width / 2f, height / 2f);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // super.draw calls the overridden dispatchDraw, which in hudMode draws the children
        // flipped.
        super.draw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // When in HUD mode, don't dispatch touch events to children
        // This makes touches pass through the mirrored content
        if (hudMode) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // When in HUD mode, pass through touch events
        if (hudMode) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
