package unnamed;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Stand-in for the Play Billing library's QueryProductDetailsResult (this file was the library's
 * renamed copy in src/main/java/unnamed): the details of the products found and the products not
 * found, in one result. Play Billing is not served here.
 */
public final class PurchasesAndDetails {

    public final List<ProductDetails> productDetailsList;

    public final List unfetchedProductList;

    public PurchasesAndDetails(List productDetailsList, List unfetchedProductList) {
        this.productDetailsList = productDetailsList;
        this.unfetchedProductList = unfetchedProductList;
    }

}
