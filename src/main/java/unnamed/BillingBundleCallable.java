/*
 * Fetches a bundle from the billing service for a package feature and SKU type, as a Callable that
 * can run off the calling thread. It never throws: a missing service or a failed remote call
 * becomes an error bundle instead.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.DeadObjectException;

import java.util.concurrent.Callable;

public final class BillingBundleCallable implements Callable {

    @Override
    public final Object call() {
        com.android.billingclient.api.b billingClient = this.billingClient;
        String packageFeature = this.packageFeature;
        String skuType = this.skuType;
        BaseBundle bundle;
        try {
            BillingService service;
            // The service reference is read under the client's lock `a`, so a concurrent connect
            // or disconnect cannot change it halfway through the read.
            synchronized (billingClient.a) {
                service = billingClient.i;
            }
            // No bound service yet: error bundle with code 107 and result h.j, and no remote call
            // is made.
            if (service == null) {
                return BillingBundles.errorBundle(107, com.android.billingclient.api.h.j);
            }
            return service.fetchBundle(billingClient.g.getPackageName(), packageFeature, skuType);
        } catch (DeadObjectException e) {
            com.android.billingclient.api.d bufferResult = com.android.billingclient.api.h.j;
            String logInfo = BillingLogs.truncatedExceptionInfo(e);
            bundle = BillingBundles.errorBundle(5, bufferResult);
            // Log details are added only when the helper returned some text.
            if (logInfo != null) {
                bundle.putString("ADDITIONAL_LOG_DETAILS", logInfo);
            }
        } catch (Exception e) {
            com.android.billingclient.api.d bufferRes = com.android.billingclient.api.h.h;
            String logInfo = BillingLogs.truncatedExceptionInfo(e);
            bundle = BillingBundles.errorBundle(5, bufferRes);
            if (logInfo != null) {
                bundle.putString("ADDITIONAL_LOG_DETAILS", logInfo);
            }
        }
        return bundle;
    }

    public BillingBundleCallable(final com.android.billingclient.api.b billingClient,
                                 final String packageFeature,
                                 final String skuType) {

        super();
        this.billingClient = billingClient;
        this.packageFeature = packageFeature;
        this.skuType = skuType;

    }

    public final com.android.billingclient.api.b billingClient;
    public final String packageFeature;
    public final String skuType;
}
