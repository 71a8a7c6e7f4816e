/*
 * Runnable bound to a SideSheetBehavior and a state value. It returns without doing anything when
 * the reference in the behavior's h field is null or has been cleared. Otherwise every path ends
 * in an exception. Any state other than 3 or 5 throws IllegalArgumentException, with a message
 * built from the fixed text and the state.
 */
package unnamed;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

public final class SideSheetOffsetRunnable implements Runnable {

    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetOffsetRunnable(SideSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @SuppressWarnings("MagicNumber")
    @Override
    public final void run() {
        Reference viewRef = behavior.h;
        // A null reference and a reference whose referent has been cleared are handled the same
        // way.
        if ((viewRef != null ? (View) viewRef.get() : null) == null) {
            return;
        }
        // Both accepted states end with a NullPointerException
        switch (state) {
            case 3:
                throw null;
            case 5:
                throw null;
            default:
                throw new IllegalArgumentException(StringConcat.concatWithInt("Invalid state to get outer edge offset: ", state));
        }
    }
}
