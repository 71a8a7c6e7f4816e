/*
 * Starts a group of view animations together, and reports one start and one end for the whole
 * group to an optional listener. start2 applies the shared delay and interpolator to each item,
 * attaches the shared childListener, and starts each view's animator. childListener counts item
 * ends and fires the group end when the count reaches items.size(). The running flag stops a
 * second start until the group ends or cancel is called.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class StaggeredAnimator {
    public final AnimatorListenerBase childListener = new AnimatorListenerBase() {
        // Both counters persist across runs and are reset only after the last item of a run has
        // ended.
        private int finishedCount = 0;
        private boolean started = false;

        @Override
        public final void onAnimationEnd() {
            finishedCount++;
            // With 3 items, the group end fires on the third onAnimationEnd. Adding or removing
            // items during a run changes this target count.
            if (finishedCount == items.size()) {
                if (listener != null) listener.onAnimationEnd();
                finishedCount = 0;
                started = false;
                running = false;
            }
        }

        @Override
        public final void onAnimationStart() {
            // Only the first item start in each run reaches the group listener.
            if (!started) {
                started = true;
                if (listener != null) listener.onAnimationStart();
            }
        }
    };

    public final ArrayList<AnimatedView> items = new ArrayList<>();
    /**
     * -1 means no delay is applied. Any value of 0 or more is passed to every item, including 0.
     */
    public long delay = -1;
    public Interpolator interpolator;
    public AnimatorListener listener;
    public boolean running;


    public final void cancel() {
        // Calling cancel when no run is active does nothing.
        if (!running) {
            return;
        }

        for (AnimatedView item : items) {
            item.cancel();
        }
        running = false;
    }


    public final void start2() {
        if (running) {
            return;
        }
        running = true;

        for (AnimatedView item : items) {
            long d = delay;
            if (d >= 0) {
                item.setDelay(d);
            }
            Interpolator interpolator = this.interpolator;
            // A null interpolator leaves each view's current interpolator unchanged.
            if (interpolator != null) {
                final View view = item.viewRef.get();
                if (view != null) {
                    view.animate().setInterpolator(interpolator);
                }
            }
            // Without a group listener, childListener is not attached. running then stays true
            // after the animations finish, until cancel is called.
            if (listener != null) {
                item.setListener(childListener);
            }
            // Items whose view has been collected are skipped and counted as ended.
            final View view = item.viewRef.get();
            if (view != null) {
                view.animate().start();
            } else if (listener != null) {
                // Calling both hooks keeps the start signal and the end count in step with the
                // items whose views are still present.
                childListener.onAnimationStart();
                childListener.onAnimationEnd();
            }
        }
    }
}
