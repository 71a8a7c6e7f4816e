/*
 * Turns a tap on a span of text into an accessibility action: onClick packs spanId into a Bundle
 * under the ACCESSIBILITY_CLICKABLE_SPAN_ID key and asks host.provider to perform the stored
 * action with it.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilitySpan extends ClickableSpan {

    public final int spanId;
    public final AccessibilityHost host;
    public final int action;

    public AccessibilitySpan(int spanId, AccessibilityHost host, int action) {
        this.spanId = spanId;
        this.host = host;
        this.action = action;
    }

    @Override
    public final void onClick(View widget) {
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        int action = this.action;
        host.provider.performAction(action, args);
    }
}
