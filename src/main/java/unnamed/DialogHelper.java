/*
 * Turns several dialog setup calls into one static call. setupDialog requests a window feature,
 * sets the content layout and returns one view found in it. Every other method that takes a Dialog
 * forwards its four arguments to setupDialog unchanged, so a change there changes all of them.
 * createDialog builds a new Dialog from a Context the same way but returns the dialog itself, and
 * its four-argument overload adds the outside-touch setting. derivePaint colours a Paint and
 * returns a copy, and two aliases forward to it. Nothing is kept between calls.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * Dialog and paint helpers, each bundling a few calls into one. The view helpers all do one job
 * under the names their callers use: give the dialog the window feature (1 = no title) and the
 * layout, and return the view with the given id.
 */
public final class DialogHelper {
    /**
     * The three steps must run in this order. Android throws if a window feature is requested
     * after content has been added, and findViewById can only see views once the layout is set.
     * The result is a plain View, or null when viewId is not in the layout, so callers cast it
     * themselves.
     */
    public static View setupDialog(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        // The boolean that requestWindowFeature returns is dropped, so an unsupported feature goes
        // unnoticed and the layout is still set.
        dialog.requestWindowFeature(windowFeature);
        dialog.setContentView(layoutResId);
        return dialog.findViewById(viewId);
    }

    /**
     * Forwards unchanged to setupDialog, as does each alias down to create. None of them adds a
     * step of its own.
     */
    public static View createDialogView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View setContentAndFindView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View inflateDialogView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View inflateBody(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View setContentAndFind(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View setContentLayout(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View inflateDialogBody(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    /**
     * The title follows windowFeature alone. Nothing here adds a title, and passing the no-title
     * feature removes it.
     */
    public static View createDialogWithTitle(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View setupAndFindView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View inflateInfo(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View initDialog(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View prepareDialog(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View createBodyView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View setupDialogLayout(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View setupAndFind(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View setupListDialog(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View setUpDialog(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View setLayoutAndFindView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View prepare(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View inflateView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View inflateDialog(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View inflateAndFindView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    /**
     * Returns whatever view viewId names. Neither this nor findTextView or findListView checks the
     * view's type.
     */
    public static View findTitleView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View findTextView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View findListView(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    public static View create(Dialog dialog, int windowFeature, int layoutResId, int viewId) {
        return setupDialog(dialog, windowFeature, layoutResId, viewId);
    }

    /**
     * Uses the same order as setupDialog, but on a new Dialog that is returned unshown, so the
     * caller looks up views and calls show itself.
     */
    public static Dialog createDialog(Context context, int windowFeature, int layoutResId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(windowFeature);
        dialog.setContentView(layoutResId);
        return dialog;
    }

    /**
     * Builds through the three-argument version, then sets whether a tap outside the window
     * cancels the dialog. False leaves closing to the dialog's own controls.
     */
    public static Dialog createDialog(Context context, int windowFeature, int layoutResId, boolean canceledOnTouchOutside) {
        Dialog dialog = createDialog(context, windowFeature, layoutResId);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /** Gives paint the colour, then returns a copy of it for the next paint to start from. */
    public static Paint derivePaint(Paint paint, int color) {
        // The colour is set on the caller's paint itself, so that paint keeps the new colour too.
        paint.setColor(color);
        // Paint's copy constructor copies the settings as they are now, so later changes to either
        // paint leave the other alone. For example, derivePaint(p, red) leaves p red and returns a
        // separate red paint.
        return new Paint(paint);
    }

    public static Paint applyColor(Paint paint, int color) {
        return derivePaint(paint, color);
    }

    /**
     * Only colours and copies, like derivePaint. The stroke style is not changed here.
     */
    public static Paint createStrokePaint(Paint paint, int color) {
        return derivePaint(paint, color);
    }
}
