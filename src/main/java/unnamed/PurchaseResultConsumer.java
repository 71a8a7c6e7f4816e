package unnamed;

import com.android.billingclient.api.BillingResult;
import com.lorvovik.virtuino_hmi.ActivityBuy;

/**
 * Adapts the ValueConsumer interface to a billing acknowledge callback.
 */
public final class PurchaseResultConsumer implements ValueConsumer {
    public final BillingResponseListener listener;

    public PurchaseResultConsumer(BillingResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Both the listener and the value are cast here, so any other types throw ClassCastException.
     */
    @Override
    public final void accept(Object value) {
        ((ActivityBuy.AcknowledgeListener) this.listener).onBillingResult((BillingResult) value);
    }
}
