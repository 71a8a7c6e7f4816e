package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.LicenceServerStub;

/**
 * The free version and the way to the Pro version: the free limits, the buy screen with the
 * billing stand-in (unpaid unless a test sets it paid), the activation code and the online check
 * against the licence stand-in (which always refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    @After
    public void unpaid() {
        com.android.billingclient.api.b.ownedProducts.clear();
        // a new start of the app has no billing client yet
        unnamed.BillingClientHolder.instance = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The buy screen the main screen has just opened, with the billing connected. */
    static ActivityBuy startedBuyScreen() {
        Intent intent;
        do {
            intent = shadowOf(ActivityMain.appContext).getNextStartedActivity();
            assertNotNull("the buy screen is started", intent);
        } while (!ActivityBuy.class.getName().equals(intent.getComponent().getClassName()));
        ActivityBuy buy = Robolectric.buildActivity(ActivityBuy.class, intent).setup().get();
        idle();
        return buy;
    }

    static int storedLicence() {
        return new ClassDatabasePreferenses(ActivityMain.appContext).getVersionLicence();
    }

    @Test
    public void freeProjectRefusesAWidgetPastTheLimitShowsTheLimitsThenTheBuyScreenWhosePurchaseLeavesItFree() throws Exception {
        ActivityController<Activity> app = StartApp.start();
        assertEquals(0, ActivityMain.licenseState);
        ActivityMain.editMode = true;
        int limit = ActivityMain.widgetAvailableCount_free[0];
        for (int i = 0; i <= limit; i++) {
            WidgetTestSupport.openFromCatalog(R.id.TV_tab1, 2000).findViewById(R.id.IV_OK).performClick();
            idle();
        }
        assertEquals(limit, WidgetTestSupport.widgets(CustomView_digital_output.class).size());
        Dialog limits = ShadowDialog.getLatestDialog();
        assertEquals("12", ((TextView) limits.findViewById(R.id.TV_tableLine1Cell1)).getText().toString());
        assertEquals("4", ((TextView) limits.findViewById(R.id.TV_tableLine4Cell1)).getText().toString());

        limits.findViewById(R.id.BT_buy).performClick();
        ActivityBuy buy = startedBuyScreen();
        assertEquals("8", ((TextView) buy.findViewById(R.id.TV_tableLine2Cell1)).getText().toString());
        // the product query answers with the price
        assertEquals(com.android.billingclient.api.b.price, buy.skuPriceView.getText().toString());
        buy.proButton.performClick();
        idle();
        // the purchase flow ends not purchased
        assertEquals(View.VISIBLE, buy.proButton.getVisibility());
        assertEquals(0, ActivityMain.licenseState);
        assertEquals(0, storedLicence());
        app.pause().stop().destroy();
    }

    /** The widget catalog of the edit mode on its first tab: how many widgets of the level are still free (GONE for Pro). */
    static TextView widgetsAvailable() {
        ActivityMain.appContext.findViewById(R.id.IV_add).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.TV_tab1).performClick();
        TextView available = picker.findViewById(R.id.TV_available);
        picker.dismiss();
        idle();
        return available;
    }

    @Test
    public void aPaidProductLiftsTheLimits() throws Exception {
        com.android.billingclient.api.b.ownedProducts.add("virtuino_pro");
        ActivityController<Activity> app = StartApp.start();
        ActivityMain.editMode = true;
        assertEquals(View.VISIBLE, widgetsAvailable().getVisibility());

        // the buy screen finds the purchase, acknowledges it and unlocks the Pro version
        ActivityMain.showBuyVirtuinoWindow();
        ActivityBuy buy = startedBuyScreen();
        assertEquals(1, ActivityMain.licenseState);
        assertEquals(View.INVISIBLE, buy.proButton.getVisibility());
        app.pause().stop().destroy();

        app = StartApp.start();
        assertEquals(1, ActivityMain.licenseState);
        ActivityMain.editMode = true;
        assertEquals(View.GONE, widgetsAvailable().getVisibility());
        app.pause().stop().destroy();
    }

    @Test
    public void aWrongActivationCodeAndTheLicenceServersRefusalLeaveTheAppFree() throws Exception {
        try (LicenceServerStub server = new LicenceServerStub()) {
            ProductLoader.url_get_product = server.url("/php/get_product_data2.php");
            ActivityController<Activity> app = StartApp.start();
            ActivityMain.showBuyVirtuinoWindow();
            ActivityBuy buy = startedBuyScreen();
            ((EditText) buy.findViewById(R.id.ET_emailAddress)).setText("user@example.com");
            ((EditText) buy.findViewById(R.id.ET_productID)).setText("ABCD-EFGH-JKLM");
            buy.findViewById(R.id.BT_activate).performClick();
            ServerTestSupport.waitFor("the licence server's answer", () -> buy.statusText.getText().length() > 0);

            assertEquals("ABCD-EFGH-JKLM", server.requests.get(0).get("product_code"));
            assertEquals(buy.getString(R.string.product_id_is_not_exist), buy.statusText.getText().toString());
            assertEquals(0, ActivityMain.licenseState);
            assertEquals(0, storedLicence());
            assertFalse(buy.isFinishing());
            app.pause().stop().destroy();
        }
    }
}
