/*
 * Behavior for any View type that adds nothing to CoordinatorHost.Behavior. Both constructors only
 * pass their arguments through to the superclass.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewBehavior<V extends View> extends CoordinatorHost.Behavior<V> {
    public ViewBehavior(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

    public ViewBehavior() {
   }
}
