/*
 * Click listener that shows the mqtt_subscribed_by_another_info string as an info message. It
 * keeps the ActivityServers instance as a plain Context and reads the text from the given
 * Resources on each click.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityServers;

public final class SubscribedInfoClickListener implements View.OnClickListener {
    public final Context context;
    public final Resources resources;

    public SubscribedInfoClickListener(final ActivityServers ctx, final Resources res) {
        this.context = ctx;
        this.resources = res;
    }

    @Override
    public final void onClick(final View v) {
        String message = this.resources.getString(R.string.mqtt_subscribed_by_another_info);
        AppUtils.showInfo(this.context, message);
    }
}
