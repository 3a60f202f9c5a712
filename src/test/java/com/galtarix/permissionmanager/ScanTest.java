/*
 * Runs a scan over the sample apps and checks what it writes to the SETTINGSS preferences: bucket
 * counts, bucket members under indexed keys, labels, app types and the level of each matched
 * group. It also checks the scanning screen's exits. While scanning, start-now is disabled and
 * back starts nothing. Once the scan is done, start-now or back shows at most one full-screen ad,
 * picked by the ad_policy preferences. recordShows hooks the ads the splash loaded, so the tests
 * can see which one was shown.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import com.galtarix.permissionmanager.activity.MainActivity;
import com.galtarix.permissionmanager.activity.ScanningActivity;
import com.galtarix.permissionmanager.activity.SplashActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ScanTest extends AppTest {

    @Test
    public void scanRatesEveryPackageIntoOneBucketAndStoresItsGroups() throws Exception {
        ScanningActivity scan = scan();
        SharedPreferences settings = prefs("SETTINGSS");

        int installed = app.getPackageManager().getInstalledPackages(0).size();
        // ALL counts every installed package, so the no-risk count below is that total minus the
        // five rated apps.
        assertEquals(installed, settings.getInt("ALL", 0));
        // Bucket keys end with a space. Maps is high, Chat and Phone medium, Calendar and Fitness
        // low, and Notes and every other package no risk.
        assertEquals(1, settings.getInt("HIGH RISK ", 0));
        assertEquals(2, settings.getInt("MEDIUM RISK ", 0));
        assertEquals(2, settings.getInt("LOW RISK ", 0));
        assertEquals(installed - 5, settings.getInt("NO RISK ", 0));
        // Members are stored under a level digit, a bucket letter and an index: 3h0 is the first
        // high-risk package.
        assertEquals(SampleApps.MAPS, settings.getString("3h0", null));
        // Joining the two keys fixes the order: Chat is at index 0 and Phone at index 1.
        assertEquals(SampleApps.CHAT + SampleApps.PHONE, settings.getString("2m0", "") + settings.getString("2m1", ""));
        assertEquals(SampleApps.CALENDAR + SampleApps.FITNESS, settings.getString("1l0", "") + settings.getString("1l1", ""));
        assertEquals("Chat", settings.getString(SampleApps.CHAT + "_label", null));
        // _type is 0 for a user app and 1 for a system app.
        assertEquals(0, settings.getInt(SampleApps.CHAT + "_type", -1));
        assertEquals(1, settings.getInt(SampleApps.CALENDAR + "_type", -1));
        // The levels of each matched group, and the special permissions at 4.
        assertEquals(3, settings.getInt(SampleApps.MAPS + "LOCATION", -1));
        assertEquals(3, settings.getInt(SampleApps.MAPS + "MICROPHONE", -1));
        assertEquals(2, settings.getInt(SampleApps.CHAT + "SMS", -1));
        assertEquals(1, settings.getInt(SampleApps.CHAT + "CONTACTS", -1));
        assertEquals(2, settings.getInt(SampleApps.CHAT + "PHONE", -1));
        // SEND_SMS is stored as a special permission at 4, next to Chat's SMS group at level 2.
        assertEquals(4, settings.getInt(SampleApps.CHAT + "SEND_SMS", -1));
        // Notes requests nothing, so no INTERNET key exists for it and the default -1 comes back.
        assertEquals(-1, settings.getInt(SampleApps.NOTES + "INTERNET", -1));
        // A package that is gone rates 0.
        assertEquals(0, scan.classifyPackage("com.example.gone"));
    }

    @Test
    public void backWaitsForTheScanThenStartNowOpensHomeWithOneAd() throws Exception {
        // The splash opens first so its ads are loaded; the first nextStarted takes the VIP intent
        // it started, so later checks see only the scanning screen's intents.
        open(SplashActivity.class, new Intent());
        nextStarted();
        List<String> shown = recordShows();
        // Opened directly, this scan has not finished yet, so start-now is still disabled.
        ScanningActivity early = open(ScanningActivity.class, new Intent());
        Button startNow = early.findViewById(R.id.btStartNow);
        assertFalse(startNow.isEnabled());
        early.onBackPressed();
        assertNull(nextStarted());

        // scan() gives a scan that has run, so start-now now works.
        ScanningActivity scan = scan();
        scan.findViewById(R.id.btStartNow).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(scan.isFinishing());
        // Going home shows only the interstitial.
        assertEquals("[interstitial]", shown.toString());
    }

    @Test
    public void theRewardedAdIsShownOnlyWhenTheInterstitialIsOff() throws Exception {
        open(SplashActivity.class, new Intent());
        List<String> shown = recordShows();
        // With ad_enabled false, back shows neither ad.
        prefs("ad_policy").edit().putBoolean("ad_enabled", false).commit();
        scan().onBackPressed();
        idle();
        assertEquals("[]", shown.toString());

        // With ads on but the interstitial off, back shows the rewarded ad instead.
        prefs("ad_policy").edit().putBoolean("ad_enabled", true).putBoolean("interstitial_enabled", false).commit();
        scan().onBackPressed();
        idle();
        assertEquals("[rewarded]", shown.toString());
    }

    /**
     * Both ads read here must be non-null, so a splash has to be opened first; each callback
     * records its ad's name when the ad is shown.
     */
    private List<String> recordShows() {
        final List<String> shown = new ArrayList<>();
        InterstitialAd interstitial = SplashActivity.interstitialAd;
        RewardedAd rewarded = SplashActivity.rewardedAd;
        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown.add("interstitial");
            }
        });
        rewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown.add("rewarded");
            }
        });
        return shown;
    }
}
