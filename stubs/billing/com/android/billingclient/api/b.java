package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AcknowledgeResponseListener;
import unnamed.BillingSetupListener;
import unnamed.ConsumeResponseListener;
import unnamed.CoroutineScopes;
import unnamed.PurchaseInfo;
import unnamed.PurchasesAndDetails;
import unnamed.PurchasesUpdatedListener;
import unnamed.StringHolder;

/**
 * Stand-in for the Play Billing library's BillingClient (obfuscated name b). Play Billing is not
 * served here, so this client answers unpaid: it connects, the product query answers, the purchase
 * flow ends not purchased (USER_CANCELED) and the account owns nothing. Only code among the tests
 * may put a product in {@link #ownedProducts} (the Play account then owns it, paid).
 */
public class b {
    /** Product ids the Play account owns; empty: nothing is paid. Tests alone add to it. */
    public static final List<String> ownedProducts = new ArrayList<>();
    /** The price the product query shows. */
    public static String price = "4.99 EUR";

    /** The purchases made of the owned products (token, acknowledged), kept per product. */
    static final List<JSONObject> purchases = new ArrayList<>();

    public final Context context;
    public final PurchasesUpdatedListener listener;
    public final CoroutineScopes pendingPurchases;
    public boolean ready;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public b(CoroutineScopes pendingPurchases, Context context, PurchasesUpdatedListener listener, a.a_2 builder) {
        this.pendingPurchases = pendingPurchases;
        this.context = context;
        this.listener = listener;
    }

    public b(CoroutineScopes pendingPurchases, Context context, a.a_2 builder) {
        this(pendingPurchases, context, null, builder);
    }

    /** startConnection: the setup finishes OK on the main thread. */
    public void e(final BillingSetupListener setupListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                setupListener.onBillingSetupFinished(new d(0));
            }
        });
    }

    /** isReady */
    public boolean G() {
        return ready;
    }

    /** queryProductDetailsAsync: every queried product answers with its details and the price. */
    public void d(f params, final ProductDetailsResponseListener handler) {
        final List<ProductDetails> details = new ArrayList<>();
        for (f.b product : params.a) {
            details.add(new ProductDetails(product.a, product.b, price));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handleProductDetails(new d(0), new PurchasesAndDetails(details, new ArrayList<>()));
            }
        });
    }

    /**
     * launchBillingFlow: the flow starts (OK); its result reaches the purchases listener: the
     * purchase of an owned product, else USER_CANCELED with no purchases.
     */
    public d c(Activity activity, BillingFlowParams params) {
        if (!ready) return new d(-1);
        final List<PurchaseInfo> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.c) {
            if (ownedProducts.contains(p.a.c_3)) bought.add(new PurchaseInfo(purchaseOf(p.a.c_3).toString()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (bought.isEmpty()) listener.onPurchasesUpdated(new d(1), null);
                else listener.onPurchasesUpdated(new d(0), bought);
            }
        });
        return new d(0);
    }

    /** acknowledgePurchase: OK for the token of an owned product's purchase, else ITEM_NOT_OWNED. */
    public void a(StringHolder params, final AcknowledgeResponseListener ackListener) {
        JSONObject purchase = purchaseByToken(params.text);
        final int code;
        if (purchase != null) {
            try {
                purchase.put("acknowledged", true);
            } catch (JSONException ignored) {
            }
            code = 0;
        } else {
            code = 8;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(new d(code));
            }
        });
    }

    /** consumeAsync: the purchase of the token is used up. */
    public void b(final StringHolder params, final ConsumeResponseListener consumeListener) {
        final JSONObject purchase = purchaseByToken(params.text);
        if (purchase != null) {
            purchases.remove(purchase);
            ownedProducts.remove(purchase.optString("productId"));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new d(purchase != null ? 0 : 8), params.text);
            }
        });
    }

    /** The purchases of the owned products, as a purchases query returns them. */
    public List<PurchaseInfo> ownedPurchases() {
        List<PurchaseInfo> list = new ArrayList<>();
        for (String product : new ArrayList<>(ownedProducts)) list.add(new PurchaseInfo(purchaseOf(product).toString()));
        return list;
    }

    /** Runs the task and returns its finished future (the timeout never comes: the answer is at hand). */
    public static Future<?> g(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        FutureTask<Object> future = new FutureTask<Object>((Callable<Object>) task);
        future.run();
        return future;
    }

    /** The handler the query results are posted on. */
    public Handler h() {
        return mainHandler;
    }

    /** The executor of the queries: none, they run at once. */
    public ExecutorService f() {
        return null;
    }

    /** Logs a billing event: nothing is logged here. */
    public void t(int reason, int operation, d result) {
    }

    /** The result of a query that could not start: SERVICE_DISCONNECTED. */
    public d k() {
        return new d(-1);
    }

    static JSONObject purchaseOf(String product) {
        for (JSONObject p : purchases) {
            if (p.optString("productId").equals(product)) return p;
        }
        JSONObject p = new JSONObject();
        try {
            p.put("productId", product);
            p.put("productIds", new JSONArray().put(product));
            p.put("purchaseState", 0);
            p.put("purchaseToken", UUID.randomUUID().toString());
            p.put("acknowledged", false);
        } catch (JSONException ignored) {
        }
        purchases.add(p);
        return p;
    }

    static JSONObject purchaseByToken(String token) {
        for (JSONObject p : purchases) {
            if (p.optString("purchaseToken").equals(token) && ownedProducts.contains(p.optString("productId"))) return p;
        }
        return null;
    }
}
