/*
 * Declares no members of its own, so its click handling must come from ViewItemBase.
 */
package unnamed;

import android.view.View;

public final class FilterClickAdapter extends ViewItemBase implements View.OnClickListener {
}
