package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import unnamed.AcknowledgeResponseListener;
import unnamed.AppUtils;
import unnamed.BillingClientHolder;
import unnamed.BillingSetupListener;
import unnamed.BillingState;
import unnamed.ContextLocaleHelper;
import unnamed.CoroutineScopes;
import unnamed.LicenseRequest;
import unnamed.PurchaseInfo;
import unnamed.PurchasesUpdatedListener;
import unnamed.TextNormalizer;

public class ActivityBuy extends Activity implements PurchasesUpdatedListener {
    public com.android.billingclient.api.b billingClient;
    public Button proButton;
    public final String productId = "virtuino_pro";
    public EditText productIdInput;
    public EditText emailInput;
    public TextView statusText;
    public Resources resources;
    public TextView skuPriceView;
    public ConsumeListener consumeListener;
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ContextLocaleHelper.wrap(base));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 999666 && resultCode == 999666 && data.getIntExtra("ACTIVATION_VER5", 0) == 1) {
            markAsPurchased();
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContextLocaleHelper.applyLocale(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_buy);

        resources = getResources();

        ((TextView) findViewById(R.id.TV_tableLine1Cell1)).setText("" + ActivityMain.widgetAvailableCount_free[0]);
        ((TextView) findViewById(R.id.TV_tableLine2Cell1)).setText("" + ActivityMain.widgetAvailableCount_free[1]);
        ((TextView) findViewById(R.id.TV_tableLine3Cell1)).setText("" + ActivityMain.widgetAvailableCount_free[2]);
        ((TextView) findViewById(R.id.TV_tableLine4Cell1)).setText("" + ActivityMain.widgetAvailableCount_free[3]);

        ((TextView) findViewById(R.id.TV_windowTitle)).setText(resources.getString(R.string.buy_window_title) + " " + "6");

        List<String> skuList = new ArrayList<>();
        skuList.add(productId);

        skuPriceView = (TextView) findViewById(R.id.sku_pro_price);
        connectBillingClient();

        proButton = (Button) findViewById(R.id.BT_virtuinoPro);
        RelativeLayout buyFrame = (RelativeLayout) findViewById(R.id.RL_virtuinoPro);

        if (ActivityMain.licenseState == 1) {
            proButton.setEnabled(false);
            skuPriceView.setText(resources.getString(R.string.buy_extra_included));
        }

        StringBuilder buttonText = new StringBuilder();
        unnamed.MessageHelper.appendResourceString(resources, R.string.buy_window_title, buttonText, " " + "6" + " ");
        proButton.setText(buttonText.append(resources.getString(R.string.public_pro_components)).toString());

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                queryProductDetails(ActivityBuy.this, true);
            }
        });

        productIdInput = (EditText) findViewById(R.id.ET_productID);
        emailInput = (EditText) findViewById(R.id.ET_emailAddress);
        statusText = (TextView) findViewById(R.id.TV_status);
        TextView instructions = (TextView) findViewById(R.id.TV_instructions);
        instructions.setText(Html.fromHtml(getString(R.string.instructions_activation)));

        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        showLicenseEmail(prefs.getString("licence_email", ""));

        Button activateBtn = (Button) findViewById(R.id.BT_activate);
        activateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final String productIdText = unnamed.EditTextHelper.getText(productIdInput);
                if (productIdText.length() == 0) {
                    AppUtils.showMessage(ActivityBuy.this, resources.getString(R.string.activation_no_product_id));
                    return;
                }
                if (ActivityMain.checkActivationCode(productIdText)) {
                    finish();
                    return;
                }
                final String email = unnamed.EditTextHelper.getText(emailInput);

                String normalizedId = productIdText.trim().toUpperCase(Locale.US);
                StringBuilder cleaned = new StringBuilder(normalizedId.length());
                for (int i = 0; i < normalizedId.length(); i++) {
                    char c = normalizedId.charAt(i);
                    if (c != 45 && c != 32 && c != 95 && c != 46) cleaned.append(c);
                }
                String cleanId = cleaned.toString();
                String normalizedEmail = TextNormalizer.normalize(email);
                if (cleanId.length() == 12 && normalizedEmail.length() != 0) {
                    byte[] keyBytes = new byte[28];
                    for (int i = 0; i < 28; i++) {
                        keyBytes[i] = (byte) (TextNormalizer.keyBytes[i] ^ 0x5A);
                    }
                    byte[] msgBytes = ("V6P1:" + TextNormalizer.normalize(email)).getBytes(StandardCharsets.UTF_8);
                    byte[] mac = null;
                    try {
                        Mac mac2 = Mac.getInstance("HmacSHA256");
                        mac2.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
                        mac = mac2.doFinal(msgBytes);
                    } catch (Exception ignored) {
                    }
                    String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
                    String expected = "";
                    if (mac != null) {
                        // Encode the MAC as 12 base32 characters, 5 bits each
                        StringBuilder sb = new StringBuilder(12);
                        int bitCount = 0;
                        int bitBuf = 0;
                        int byteIdx = 0;
                        while (sb.length() < 12) {
                            if (bitCount < 5) {
                                bitBuf = (bitBuf << 8) | (mac[byteIdx] & 0xFF);
                                byteIdx++;
                                bitCount += 8;
                            }
                            bitCount -= 5;
                            sb.append(alphabet.charAt((bitBuf >>> bitCount) & 31));
                        }
                        expected = sb.toString();
                    }
                    boolean matched = cleanId.length() == expected.length();
                    if (matched) {
                        int diff = 0;
                        for (int k = 0; k < cleanId.length(); k++) {
                            diff |= cleanId.charAt(k) ^ expected.charAt(k);
                        }
                        matched = diff == 0;
                    }
                    if (matched) {
                        SharedPreferences p = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
                        p.edit().putString("licence_email", TextNormalizer.normalize(email)).commit();
                        showLicenseEmail(email);
                        markAsPurchased();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                finish();
                            }
                        }, 2000L);
                        return;
                    }
                }
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni == null || !ni.isConnected()) {
                    AppUtils.showMessage(ActivityBuy.this, resources.getString(R.string.internet_connection));
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    statusText.setText(resources.getString(R.string.email_no_valid_email));
                    statusText.setTextColor(0xFFFF0000);
                    return;
                }
                final String id = productIdInput.getText().toString();
                if (ActivityMain.checkActivationCode(id)) {
                    finish();
                } else {
                    String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
                    Log.e("morgan", "==============android_id=" + androidId);
                    new Thread(new ProductLoader(id, ActivityBuy.this, new LicenseRequest(ActivityBuy.this, email, androidId))).start();
                }
                statusText.setText("");
            }
        });

        ImageView back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.touchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }

    public final void showLicenseEmail(String email) {
        if (email != null) {
            String clean = TextNormalizer.normalize(email);
            if (clean.length() != 0) {
                statusText.setText("Licensed to: " + clean);
                statusText.setTextColor(Color.parseColor("#0B610B"));
            }
        }
    }

    public final void markAsPurchased() {
        ActivityMain.licenseState = 1;
        ActivityMain.saveLicence(ActivityMain.licenseState);
        Toast.makeText(getBaseContext(), getResources().getString(R.string.buy_virtuino_pro_already_bought), Toast.LENGTH_SHORT).show();
        proButton.setVisibility(View.INVISIBLE);
        skuPriceView.setText(resources.getString(R.string.buy_virtuino_pro_already_bought));
    }

    public static void queryProductDetails(final ActivityBuy activity, boolean showTransaction) {
        Log.e("morgan", "getSkuDetails showTransaction=" + showTransaction);
        Log.e("morgan", "getSkuDetails billingClient.isReady()=" + activity.billingClient.G());
        if (activity.billingClient.G()) {
            com.android.billingclient.api.f.b.a productDetails = new com.android.billingclient.api.f.b.a();
            String product = productDetails.a = activity.productId;
            productDetails.b = "inapp";
            if (product == null) {
                unnamed.ThrowUtils.throwIllegalArgumentMessage("Product id must be provided.");
                return;
            }
            com.android.billingclient.api.f.b skuQuery = new com.android.billingclient.api.f.b(productDetails);
            com.android.billingclient.api.f.a productSkuQuery = new com.android.billingclient.api.f.a();
            List<com.android.billingclient.api.f.b> qList = Collections.singletonList(skuQuery);
            if (qList == null || qList.isEmpty()) {
                unnamed.ThrowUtils.throwIllegalArgumentMessage("Product list cannot be empty.");
                return;
            }
            HashSet<String> set = new HashSet<>();
            for (com.android.billingclient.api.f.b entry : qList) {
                String type = entry.b;
                if (!"play_pass_subs".equals(type)) {
                    set.add(type);
                }
            }
            if (set.size() > 1) {
                unnamed.ThrowUtils.throwIllegalArgumentMessage("All products should be of the same product type.");
                return;
            }
            productSkuQuery.a = BillingState.toProductList(qList);
            if (productSkuQuery.a == null) {
                unnamed.ThrowUtils.throwIllegalArgumentMessage("Product list must be set to a non empty list.");
                return;
            } else {
                com.android.billingclient.api.f skuDetailsParams = new com.android.billingclient.api.f(productSkuQuery);
                activity.billingClient.d(skuDetailsParams, new PurchaseHandler(activity, showTransaction));
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(com.android.billingclient.api.d billingResult, List<PurchaseInfo> list) {
        Log.e("morgan", "=========onPurchasesUpdated");
        if (list != null) {
            if (billingResult.a == 0) {
                handlePurchases(list);
                return;
            }
            if (billingResult.a == 7) {
                AppUtils.showMessage(ActivityBuy.this, "ITEM_ALREADY_OWNED");
                handlePurchases(list);
            } else if (billingResult.a == 1) {
                AppUtils.showMessage(ActivityBuy.this, resources.getString(R.string.fragment_sms_command_failure));
            } else {
                AppUtils.showMessage(ActivityBuy.this, "Error: " + billingResult.a);
            }
        }
    }

    public final void handlePurchases(List<PurchaseInfo> purchases) {
        Log.e("morgan", "==========handleItemAlreadyPurchase");
        for (PurchaseInfo purchase : purchases) {
            ArrayList<String> skus = purchase.getSkus();
            JSONObject json = purchase.json;
            if (skus.get(0).equalsIgnoreCase(productId) && json.optInt("purchaseState", 1) != 4) {
                skuPriceView.setText(resources.getString(R.string.buy_extra_included));
                Log.e("morgan", "==========handleItemAlreadyPurchase purchase.isAcknowledged()=" + json.optBoolean("acknowledged", true));
                if (!json.optBoolean("acknowledged", true)) {
                    String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                    if (purchaseToken == null) {
                        unnamed.ThrowUtils.throwIllegalArgumentMessage("Purchase token must be set");
                        return;
                    }
                    unnamed.StringHolder acknowledgeParams = new unnamed.StringHolder();
                    acknowledgeParams.text = purchaseToken;
                    billingClient.a(acknowledgeParams, acknowledgeListener);
                } else {
                    Log.e("morgan", "==========handleItemAlreadyPurchase Item Purchased");
                    markAsPurchased();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            finish();
                        }
                    }, 2000);
                }
            } else if (purchase.getSkus().get(0).equals("android.test.purchased")) {
                skuPriceView.setText(resources.getString(R.string.buy_extra_included));
                String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                if (purchaseToken == null) {
                    unnamed.ThrowUtils.throwIllegalArgumentMessage("Purchase token must be set");
                    return;
                }
                unnamed.StringHolder consumeParams = new unnamed.StringHolder();
                consumeParams.text = purchaseToken;
                billingClient.b(consumeParams, consumeListener);
                finish();
            }
        }
    }

    public final void connectBillingClient() {
        consumeListener = new ConsumeListener();
        com.android.billingclient.api.b instance = BillingClientHolder.instance;
        if (instance == null) {
            com.android.billingclient.api.a.a_2 builder = new com.android.billingclient.api.a.a_2(this);
            builder.a = new CoroutineScopes();
            builder.c = this;
            if (builder.c == null) {
                unnamed.ThrowUtils.throwIllegalArgumentMessage("Please provide a valid listener for purchases updates.");
                return;
            }
            if (builder.a == null) {
                unnamed.ThrowUtils.throwIllegalArgumentMessage("Pending purchases for one-time products must be supported.");
                return;
            }
            builder.a.getClass();
            PurchasesUpdatedListener listener = builder.c;
            CoroutineScopes scopes = builder.a;
            if (listener != null) {
                PurchasesUpdatedListener l = builder.c;

                if (builder.a()) {
                    instance = new com.android.billingclient.api.g(scopes, this, l, builder);
                } else {
                    instance = new com.android.billingclient.api.b(scopes, this, l, builder);
                }
            } else if (builder.a()) {
                instance = new com.android.billingclient.api.g(scopes, this, builder);
            } else {
                instance = new com.android.billingclient.api.b(scopes, this, builder);
            }
            BillingClientHolder.instance = instance;
        }
        billingClient = instance;
        instance.e(new BillingSetupListener() {
            @Override
            public final void onBillingSetupFinished(com.android.billingclient.api.d billingResult) {
                if (billingResult.a == 0) {
                    skuPriceView.setText("Connected");
                    queryProductDetails(ActivityBuy.this, false);
                } else {
                    skuPriceView.setText("Error in connecting to Play Store.");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            connectBillingClient();
                        }
                    }, 2000);
                }
            }

            @Override
            public final void onBillingServiceDisconnected() {
            }
        });
    }

    public final AcknowledgeResponseListener acknowledgeListener = new AcknowledgeResponseListener() {
        public final void onAcknowledgePurchaseResponse(com.android.billingclient.api.d billingResult) {
            if (billingResult.a == 0) {
                markAsPurchased();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        finish();
                    }
                }, 2000);
            }
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
