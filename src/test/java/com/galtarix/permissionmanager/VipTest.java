/*
 * Tests the VIP screen against the billing connector. With nothing bought, it shows the store
 * price and lets a plan be selected, but purchase and restore fail with toasts and the user stays
 * non-premium. A product marked bought through setPurchasedForTest makes the user premium, with
 * ads removed and 200 gems, and restore brings premium back. Links open PolicyActivity with a flag
 * for privacy or terms, and cancel either just finishes or goes on to the scan when the "id" extra
 * is set.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galtarix.permissionmanager.activity.PolicyActivity;
import com.galtarix.permissionmanager.activity.ScanningActivity;
import com.galtarix.permissionmanager.activity.VipActivity;
import com.galtarix.permissionmanager.util.AdPolicy;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import billing.connector.core.BillingConnector;

public class VipTest extends AppTest {

    /**
     * Subscription product ids of the two plans, as the billing connector knows them.
     */
    private static final String MONTH = "vip_1_month";
    private static final String YEAR = "vip_1_year";

    @Test
    public void unpaidTheVipScreenShowsPricesAndPlansButBuysNothing() {
        // The price is set before the screen opens, because the connector reads the prices when it
        // answers connect.
        BillingConnector.setStorePrice(YEAR, "19.99 USD");
        VipActivity vip = open(VipActivity.class, new Intent());
        assertEquals("19.99 USD", ((TextView) vip.findViewById(R.id.tvPrice1Year)).getText().toString());

        vip.findViewById(R.id.fr1Year).performClick();
        // The selected plan gets the ic_vip_on background and the other plan ic_vip_off.
        assertEquals(R.drawable.ic_vip_on, background(vip, R.id.fr1Year));
        assertEquals(R.drawable.ic_vip_off, background(vip, R.id.fr1Month));

        vip.findViewById(R.id.btPurchase).performClick();
        // The purchase answer is posted to the main looper, so idle() has to run before the toast
        // exists.
        idle();
        // A product that was never bought ends in a billing error and a toast, and premium stays
        // off.
        assertEquals("Unable to process billing. Please try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(AdPolicy.isPremium(app));
        vip.findViewById(R.id.btRestore).performClick();
        assertEquals("You have never bought a Premium Package!", ShadowToast.getTextOfLatestToast());
        assertFalse(AdPolicy.isPremium(app));
    }

    @Test
    public void aTestsPurchaseMakesPremiumWithoutAdsAndTwoHundredGems() {
        // Marks the month plan as bought, both in the purchase history and at purchase.
        BillingConnector.setPurchasedForTest(MONTH);
        VipActivity vip = open(VipActivity.class, new Intent());
        vip.findViewById(R.id.btPurchase).performClick();
        idle();
        assertTrue(AdPolicy.isPremium(app));
        assertTrue(AdPolicy.isAdRemoved(app));
        assertEquals(200, AdPolicy.getGems(app));

        // Premium is cleared first, so restore has to set it again from the history.
        AdPolicy.setPremium(app, false);
        vip.findViewById(R.id.btRestore).performClick();
        assertTrue(AdPolicy.isPremium(app));
        assertEquals("Restore Premium Package Success!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenThePagesAndCancelReturnsToTheScanWhenOpenedFromTheSplash() {
        VipActivity vip = open(VipActivity.class, new Intent());
        vip.findViewById(R.id.btPrivacy).performClick();
        Intent privacy = nextStarted();
        assertEquals(PolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // Privacy sends id true and terms of use sends id false to PolicyActivity.
        assertTrue(privacy.getBooleanExtra("id", false));
        vip.findViewById(R.id.btTermOfUse).performClick();
        assertFalse(nextStarted().getBooleanExtra("id", true));
        vip.findViewById(R.id.imgCancel).performClick();
        assertTrue(vip.isFinishing());
        // Opened without the extra, cancel just finishes and starts nothing.
        assertNull(nextStarted());

        // The id extra set to true is what the splash passes; with it, cancel goes on to the scan.
        VipActivity fromSplash = open(VipActivity.class, new Intent().putExtra("id", true));
        fromSplash.findViewById(R.id.imgCancel).performClick();
        assertTrue(fromSplash.isFinishing());
        assertEquals(ScanningActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static int background(VipActivity vip, int id) {
        return shadowOf(vip.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
