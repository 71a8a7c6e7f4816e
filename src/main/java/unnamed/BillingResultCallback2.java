/*
 * Serves two callbacks through one stored target: onResult reports an activity result to a
 * ProxyBillingActivityV2 and finishes it, while get returns the package name of the Context that a
 * ValueProvider target supplies.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.ProxyBillingActivityV2;

public final class BillingResultCallback2 implements ResultListener, x70 {
    /**
     * Cast to a different type in each method, so an instance only works for the method that
     * matches the object it was built with.
     */
    public final Object target;

    public BillingResultCallback2(Object obj) {
        this.target = obj;
    }

    @Override
    public void onResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        u4 activityResult = (u4) obj;
        Intent intent = activityResult.b;
        int responseCode = BillingHelper.parseResult(intent, "ProxyBillingActivityV2").a;
        if (proxyBillingActivityV2.E != null) {
            proxyBillingActivityV2.E.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = activityResult.a;
        // -1 is Activity.RESULT_OK; a warning is logged unless both that and a billing response
        // code of 0 hold.
        if (resultCode != -1 || responseCode != 0) {
            BillingHelper.logWarning("ProxyBillingActivityV2", "Subscription management action finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode);
        }
        proxyBillingActivityV2.finish();
    }

    @Override
    public Object get() {
        String packageName = ((Context) ((ValueProvider) this.target).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        ViewDbUtils.throwNullPointer("Cannot return null from a non-@Nullable @Provides method");
        return null;
    }
}
