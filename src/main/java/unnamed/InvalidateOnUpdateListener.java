/*
 * Animator update listener that keeps an AnimationTarget and repaints through it while a
 * ValueAnimator runs. The owner must be an AnimatedLayout.Target, because onAnimationUpdate casts
 * it. The constructor's view argument is not stored.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class InvalidateOnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationTarget owner;

    public InvalidateOnUpdateListener(AnimationTarget target, View view) {
        this.owner = target;
    }

    // Redraws the parent of the animated view on every frame.
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ((View) ((AnimatedLayout.Target) owner).outer.animatedView.getParent()).invalidate();
    }

}
