package unnamed;

/**
 * The one billing client of the app: ActivityBuy makes it on its first start and reuses it after.
 */
public final class BillingClientHolder {
    public static com.android.billingclient.api.b instance;
}
