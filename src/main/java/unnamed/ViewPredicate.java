/*
 * Declares a single-method test over a View; the nested classes all extend an empty abstract base
 * and add no members of their own.
 */
package unnamed;

import android.view.View;

public interface ViewPredicate {
    boolean test(View view);

    abstract class BasePredicate {
    }

    final class VisiblePredicate extends BasePredicate {
    }

    final class SelectedPredicate extends BasePredicate {
    }

    final class EnabledPredicate extends BasePredicate {
    }

    final class LongClickPredicate extends BasePredicate {
    }

    final class CheckedPredicate extends BasePredicate {
    }

    final class FocusablePredicate extends BasePredicate {
    }

    final class ClickablePredicate extends BasePredicate {
    }
}
