package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing library's QueryProductDetailsParams (obfuscated name f) with its
 * builder f.a and its Product f.b (builder f.b.a). Play Billing is not served here.
 */
public class f {
    public final List<b> a;

    public f(a builder) {
        this.a = builder.a;
    }

    /** The params' builder: a is the list of products. */
    public static class a {
        public List<b> a;
    }

    /** One product of the query: a is the product id, b the product type ("inapp"). */
    public static class b {
        public final String a;
        public final String b;

        public b(a builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        /** The product's builder. */
        public static class a {
            public String a;
            public String b;
        }
    }
}
