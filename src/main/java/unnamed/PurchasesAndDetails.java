package unnamed;

import java.util.List;

/**
 * Holds billing purchases together with SKU details in one result.
 */
public final class PurchasesAndDetails {

    public final List<com.android.billingclient.api.e> purchases;

    public final List<SkuInfo> skuDetails;

    public PurchasesAndDetails(List<com.android.billingclient.api.e> purchases, List<SkuInfo> skuDetails) {
        this.purchases = purchases;
        this.skuDetails = skuDetails;
    }

}
