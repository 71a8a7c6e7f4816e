package unnamed;

import com.android.billingclient.api.d;

/**
 * Stand-in for the Play Billing library's BillingClientStateListener. Play Billing is not served
 * here.
 */
public interface BillingSetupListener {
    void onBillingSetupFinished(d billingResult);

    void onBillingServiceDisconnected();
}
