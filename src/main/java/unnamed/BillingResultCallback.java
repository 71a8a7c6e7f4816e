/*
 * Serves two roles depending on what target holds. get builds an ay from the Context in the
 * target's a field, and a handles the result of the external offer flow for a
 * ProxyBillingActivityV2. That handler takes the intent extras and adds internal error details
 * when the activity result is not OK. It then sends the billing response code read from the intent
 * to the activity's result receiver and finishes the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.billingclient.api.ProxyBillingActivityV2;

public final class BillingResultCallback implements x70, v4
{
    // The billing activity when used as a result callback, the context holder when used as a provider
    public final Object target;
    
    public BillingResultCallback(final Object target) {
        this.target = target;
    }
    
    @Override
    public Object get() {
        return new ay((Context)((cg0)this.target).a, new o9(), new ce());
    }

    @Override
    public void a(final Object o) {
        final ProxyBillingActivityV2 activity = (ProxyBillingActivityV2)this.target;
        final u4 activityResult = (u4) o;
        Intent data = activityResult.b;
        int resultCode = activityResult.a;
        Bundle extras;
        if (data == null) {
            extras = null;
        }
        else {
            extras = data.getExtras();
        }
        // -1 is Activity.RESULT_OK. Any other result code, cancel included, is logged and tagged
        // with reason 134 and a text that carries the code.
        if (resultCode != -1) {
            Bundle bundle;
            if ((bundle = extras) == null) {
                bundle = new Bundle();
            }
            pq1.h("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + resultCode);
            bundle.putInt("INTERNAL_LOG_ERROR_REASON", 134);
            bundle.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "External offer flow finished with error resultCode: " + resultCode);
            extras = bundle;
        }
        // The response code is derived from the intent by pq1.e, separately from resultCode, and 0
        // is treated as success further down.
        final int responseCode = pq1.e(data, "ProxyBillingActivityV2").a;
        final ResultReceiver receiver = activity.B;
        if (receiver != null) {
            receiver.send(responseCode, extras);
        }
        else {
            pq1.h("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }
        if (responseCode != 0) {
            pq1.h("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: " + responseCode);
        }
        // The activity finishes on every path, even when no receiver was set.
        activity.finish();
    }
}
