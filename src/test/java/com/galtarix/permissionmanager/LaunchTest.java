/*
 * Checks how the app starts. The launcher intent resolves to the splash screen, which loads both
 * full-screen ads and then moves on to the VIP offer. A user who is premium and has ads removed
 * gets no ads and goes straight to the scan.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galtarix.permissionmanager.activity.ScanningActivity;
import com.galtarix.permissionmanager.activity.SplashActivity;
import com.galtarix.permissionmanager.activity.VipActivity;
import com.galtarix.permissionmanager.util.AdPolicy;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void theLauncherSplashLoadsBothAdsAndOffersVip() {
        // The launcher intent comes from the package manager, so this step follows the manifest
        // and does not name the splash class itself.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = open(SplashActivity.class, launch);

        assertNotNull(SplashActivity.interstitialAd);
        assertNotNull(SplashActivity.rewardedAd);
        Intent next = nextStarted();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        // The boolean extra "id" marks the VIP screen as opened from the splash; VipTest shows
        // that its cancel button then leads on to the scan.
        assertTrue(next.getBooleanExtra("id", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void premiumUsersGoStraightToTheScanWithNoAdLoaded() {
        // Both the premium flag and the ads-removed flag are set before the splash opens, so the
        // splash sees them from its first step.
        AdPolicy.setPremium(app, true);
        AdPolicy.setAdsRemoved(app, true);
        open(SplashActivity.class, new Intent());
        assertNull(SplashActivity.interstitialAd);
        assertNull(SplashActivity.rewardedAd);
        // For this user the next screen is the scan, not the VIP offer.
        assertEquals(ScanningActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
