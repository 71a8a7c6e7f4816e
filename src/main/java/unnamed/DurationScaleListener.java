/*
 * Forwards each animator duration-scale change into the durationScale field of the ScaleTracker's
 * outer object, so later reads see the new scale.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
    public final AnimationFrameHandler.ScaleTracker listener;

    public DurationScaleListener(AnimationFrameHandler.ScaleTracker listener) {
        this.listener = listener;
    }

    @Override
    public final void onChanged(float scale) {
        this.listener.outer.durationScale = scale;
    }
}
