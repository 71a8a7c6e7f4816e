/*
 * Implements an action mode whose title, subtitle, custom view and title-optional state live on an
 * ActionBarContextView, while menu events go to a callback wrapper. Item clicks reach the wrapped
 * callback's onItemClicked, and invalidation and menu changes reach onPrepare. finish calls
 * onDestroy at most once, guarded by the finished flag. The context, view, callback and menu are
 * public fields assigned from outside, so they must be set before any method here runs.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeWrapper extends ActionModeBase implements androidx.appcompat.view.menu.f.a {
    public Context context;
    public ActionBarContextView contextView;
    public AppDelegate.CallbackWrapper callback;
    public boolean finished;
    public androidx.appcompat.view.menu.f menu;
    public WeakReference<View> customView;

    /**
     * Menu callback for item selection; whatever the wrapped callback's onItemClicked returns is
     * passed back unchanged, so that callback decides whether the click counts as handled.
     */
    @Override
    public final boolean a(androidx.appcompat.view.menu.f menu, MenuItem item) {
        return this.callback.wrapped.onItemClicked(this, item);
    }

    /**
     * Re-runs onPrepare for the current menu first, then calls l() on the context view's d member
     * only when that member is set.
     */
    @Override
    public final void b(androidx.appcompat.view.menu.f menu) {
        this.invalidate();

        androidx.appcompat.widget.a actionMenuPresenter = this.contextView.d;
        if (actionMenuPresenter != null) {
            actionMenuPresenter.l();
        }
    }

    @Override
    public final void finish() {
        // Prevent double-finishing the action mode
        if (this.finished) {
            return;
        }

        this.finished = true;
        this.callback.onDestroy(this);
    }

    /**
     * The view is held weakly, so this returns null both when none was set and when the view has
     * been garbage-collected.
     */
    @Override
    public final View getCustomView() {
        WeakReference<View> ref = this.customView;
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    public final androidx.appcompat.view.menu.f getMenu() {
        return this.menu;
    }

    /**
     * A new inflater is built on each call, from the context view's context rather than the
     * context field.
     */
    @Override
    public final MenuInflater getMenuInflater() {
        Context context = this.contextView.getContext();
        return new CompatMenuInflater(context);
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        this.callback.onPrepare(this, this.menu);
    }

    /**
     * Reads the context view's t field, not the inherited titleOptional field that
     * setTitleOptional writes.
     */
    @Override
    public final boolean isTitleOptional() {
        return this.contextView.t;
    }

    @Override
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);

        // Stores the view as a WeakReference if not null
        WeakReference<View> weakRef = null;
        if (view != null) {
            weakRef = new WeakReference<>(view);
        }
        this.customView = weakRef;
    }

    @Override
    public final void setSubtitle(int resId) {
        // Resolves the resource through the context field and passes the string on to the
        // CharSequence overload.
        String subtitle = this.context.getString(resId);
        this.setSubtitle(subtitle);
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitle(int resId) {
        String title = this.context.getString(resId);
        this.setTitle(title);
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }

    @Override
    public final void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
        this.contextView.setTitleOptional(titleOptional);
    }
}
