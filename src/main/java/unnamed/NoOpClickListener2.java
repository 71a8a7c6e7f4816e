/*
 * Click listener whose onClick ignores every click.
 */
package unnamed;

import android.view.View;

public final class NoOpClickListener2 implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // intentionally does nothing
    }
}
