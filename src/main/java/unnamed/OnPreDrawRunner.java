/*
 * Runs a Runnable once, just before the given view next draws, then unregisters itself; if the
 * view detaches first, it unregisters without running. It listens both for pre-draw and for attach
 * changes, and keeps a cached ViewTreeObserver that each attach refreshes.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class OnPreDrawRunner implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final Runnable runnable;
    public ViewTreeObserver observer;
    public final View view;

    public OnPreDrawRunner(View view, Runnable runnable) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.runnable = runnable;
    }

    /**
     * A null view is passed to ViewDbUtils.throwNullPointer instead of registering anything.
     */
    public static void runOnPreDraw(View view, Runnable runnable) {
        if (view != null) {
            OnPreDrawRunner onPreDrawRunner = new OnPreDrawRunner(view, runnable);
            view.getViewTreeObserver().addOnPreDrawListener(onPreDrawRunner);
            view.addOnAttachStateChangeListener(onPreDrawRunner);
            return;
        }
        ViewDbUtils.throwNullPointer("view == null");
    }

    @Override
    public final boolean onPreDraw() {
        // the observer captured earlier may have died; fall back to the view's current one
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        this.view.removeOnAttachStateChangeListener(this);
        this.runnable.run();
        // Returning true lets the pending draw go ahead.
        return true;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        // A reattached view can have a new ViewTreeObserver, so the cached one is replaced to keep
        // later removals aimed at the live observer.
        this.observer = view.getViewTreeObserver();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        this.view.removeOnAttachStateChangeListener(this);
    }
}
