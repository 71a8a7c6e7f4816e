package unnamed;

/**
 * Stand-in for the Play Billing library's PendingPurchasesParams (the builder of the billing client
 * requires one). Play Billing is not served here.
 */
public class CoroutineScopes {
}
