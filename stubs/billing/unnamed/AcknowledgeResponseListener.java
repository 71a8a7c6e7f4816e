package unnamed;

import com.android.billingclient.api.d;

/**
 * Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener. Play Billing is not
 * served here.
 */
public interface AcknowledgeResponseListener {
    void onAcknowledgePurchaseResponse(d billingResult);
}
