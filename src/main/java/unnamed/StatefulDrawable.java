/*
 * Drawable container that selects one child according to the current view state. Its
 * StateListState keeps one state set per child. setContainerState swaps in new shared state and
 * prepares the current child again, and mutate runs its work at most once per instance.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

public class StatefulDrawable extends DrawableGroup {
    public StatefulDrawable.StateListState stateListState;
    public boolean mutated;

    @Override
    public final void applyTheme(Resources.Theme theme) {
        super.applyTheme(theme);
        this.onStateChange(getState());
    }

    @Override
    public void setContainerState(DrawableGroup.State state) {
        this.containerState = state;
        // A negative currentIndex skips the lookup, so currentDrawable keeps whatever it held
        // before.
        int index = this.currentIndex;
        if (index >= 0) {
            Drawable drawable = state.getChild(index);
            this.currentDrawable = drawable;
            if (drawable != null) {
                prepareDrawable(drawable);
            }
        }
        // lastDrawable is cleared whether or not a child was found.
        this.lastDrawable = null;
        // stateListState changes only when the new state is a StateListState; any other state type
        // leaves the previous one in place.
        if (state instanceof StatefulDrawable.StateListState) {
            this.stateListState = (StatefulDrawable.StateListState) state;
        }
    }

    @Override
    public boolean isStateful() {
        // Always reports stateful, so the framework keeps delivering state changes to this
        // drawable.
        return true;
    }

    @Override
    public Drawable mutate() {
        // The mutated flag makes the mutate work run only on the first call.
        if (!this.mutated) {
            super.mutate();
            this.stateListState.mutate();
            this.mutated = true;
        }

        return this;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        throw null;
    }

    public static class StateListState extends DrawableGroup.State {
        public int[][] stateSets;

        /**
         * Linear scan over the first childCount entries that returns the first match, or -1 if
         * none match, so order matters: an empty state set placed first would match every state.
         * stateSets needs at least childCount entries.
         */
        public final int indexOfMatchingState(int[] stateSet) {
            final int[][] stateSets = this.stateSets;
            final int count = this.childCount;
            for (int i = 0; i < count; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void mutate() {
            throw null;
        }

        public StateListState(
                StatefulDrawable.StateListState orig,
                StatefulDrawable res,
                Resources resources
        ) {
            super(orig, res, resources);
        }
    }
}
