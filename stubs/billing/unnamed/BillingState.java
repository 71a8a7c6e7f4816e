package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Billing library's immutable-list helper that builds a query's product list.
 * Play Billing is not served here.
 */
public final class BillingState {
    public static <T> List<T> toProductList(List<T> products) {
        return Collections.unmodifiableList(new ArrayList<>(products));
    }
}
