/*
 * Listener that feeds each animated float fraction into two rounded drawables: the one it was
 * built with, and whatever appBar.r holds when that value is also a RoundedDrawableBase.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout appBar;
    public final RoundedDrawableBase shapeDrawable;

    public AppBarOffsetListener(AppBarLayout appBar, RoundedDrawableBase shapeDrawable) {
        this.appBar = appBar;
        this.shapeDrawable = shapeDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedValue returns an Object, so this cast unboxes it and throws
        // ClassCastException if the animator produces non-float values.
        float animatedFraction = (float) animation.getAnimatedValue();
        shapeDrawable.setAnimatedValue(animatedFraction);
        Drawable bg = appBar.r;
        if (bg instanceof RoundedDrawableBase) {
            ((RoundedDrawableBase) bg).setAnimatedValue(animatedFraction);
        }
    }
}
