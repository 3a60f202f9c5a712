/*
 * Robolectric tests of the ad flow around MainActivity. Consent decides between personalized and
 * non-personalized requests. The back path shows the loading dialog before the interstitial and
 * reloads after dismissal. showInterstitialAd answers with a code for each gate outcome, failed
 * loads are retried on resume a limited number of times, and removed ads stop all loads. The tests
 * use the AppTest helpers open, idle, nextStarted and prefs, plus the static hooks
 * InterstitialAd.lastRequest and AdRequest.failLoads, which record the last request and force
 * failures.
 */
package com.galtarix.permissionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.galtarix.permissionmanager.activity.MainActivity;
import com.galtarix.permissionmanager.activity.OverviewActivity;
import com.galtarix.permissionmanager.activity.VipActivity;
import com.galtarix.permissionmanager.util.AdPolicy;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AdsTest extends AppTest {

    @Test
    public void outsideTheEeaConsentIsPersonalizedAndTheAdsLoad() {
        MainActivity main = open(MainActivity.class, new Intent());
        // With no EEA flag set, consent resolves to PERSONALIZED without a form. The interstitial
        // loads, its request carries no npa flag, and one native ad view fills lnNative.
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertNotNull(MainActivity.interstitialAd);
        assertFalse(npa(InterstitialAd.lastRequest));
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.lnNative)).getChildCount());
    }

    @Test
    public void inTheEeaTheConsentFormDecides() {
        // Marks the device as being in the EEA, so no ad loads until a button of the consent form
        // is chosen; hence the null interstitial.
        ConsentInformation.getInstance(app).setRequestLocationInEea(true);
        open(MainActivity.class, new Intent());
        assertNull(MainActivity.interstitialAd);
        // The negative button gives NON_PERSONALIZED, and the resulting load asks with npa set to
        // 1.
        chooseInConsentForm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertNotNull(MainActivity.interstitialAd);
        assertTrue(npa(InterstitialAd.lastRequest));

        // Resetting to UNKNOWN makes the next MainActivity show the form again.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        open(MainActivity.class, new Intent());
        chooseInConsentForm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertFalse(npa(InterstitialAd.lastRequest));

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        open(MainActivity.class, new Intent());
        // The neutral button leads to VipActivity being started.
        chooseInConsentForm(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backFromAnInnerScreenShowsTheInterstitialAndItsDismissalLoadsTheNext() {
        open(MainActivity.class, new Intent());
        // Kept so the end of the test can check that dismissal put a newly loaded ad in its place.
        InterstitialAd first = MainActivity.interstitialAd;
        Activity overview = open(OverviewActivity.class, new Intent());
        overview.onBackPressed();
        assertTrue(EnableMultiDex.adLoadingDialog.isShowing());
        // idleFor advances the main looper's clock by adShowDelay, so the delayed show runs.
        // Afterwards the screen is finishing, the dialog is closed, interstitialShown is false
        // again and a different ad is loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EnableMultiDex.adShowDelay));
        assertTrue(overview.isFinishing());
        assertFalse(EnableMultiDex.adLoadingDialog.isShowing());
        assertFalse(MainActivity.interstitialShown);
        assertNotSame(first, MainActivity.interstitialAd);
    }

    @Test
    public void theInterstitialGateAnswersByPolicyIntervalAndLoadedAd() {
        open(MainActivity.class, new Intent());
        // A single-element array, so the anonymous callback can increment it.
        final int[] shows = {0};
        MainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shows[0]++;
            }
        });
        Activity screen = open(OverviewActivity.class, new Intent());
        // Code 1: an ad was loaded and the interval had passed, so it is shown once the delay
        // runs, counted by shows.
        assertEquals(1, MainActivity.showInterstitialAd(screen, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EnableMultiDex.adShowDelay));
        assertEquals(1, shows[0]);
        assertFalse(screen.isFinishing());
        // Called again at once, still inside the default 30-second interval, the gate answers 3
        // and shows nothing.
        assertEquals(3, MainActivity.showInterstitialAd(screen, false));

        // A last_ad_time of 0 lets the interval check pass again. With no loaded ad the gate
        // answers 2, and because finishAfter is true the screen still finishes.
        prefs("ad_policy").edit().putLong("last_ad_time", 0).commit();
        MainActivity.interstitialAd = null;
        assertEquals(2, MainActivity.showInterstitialAd(screen, true));
        assertTrue(screen.isFinishing());

        prefs("ad_policy").edit().putLong("last_ad_time", 0).putBoolean("ad_enabled", false).commit();
        // With ad_enabled false the gate answers 3, the same code as the interval refusal; removed
        // ads below give 3 as well.
        assertEquals(3, MainActivity.showInterstitialAd(screen, false));
        prefs("ad_policy").edit().putBoolean("ad_enabled", true).commit();
        AdPolicy.setAdsRemoved(app, true);
        assertEquals(3, MainActivity.showInterstitialAd(screen, false));
    }

    @Test
    public void aFailedLoadIsRetriedOnResumeThreeTimes() {
        // Makes every load fail, so each resume has a failed load to retry.
        AdRequest.failLoads = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Four pause and resume cycles: the first three each send a new request and the fourth
        // sends none, so retries stop after three.
        for (int retry = 1; retry <= 4; retry++) {
            // Cleared before each cycle, so a non-null value proves that this resume made a
            // request.
            InterstitialAd.lastRequest = null;
            main.pause().resume();
            idle();
            assertEquals("retry " + retry, retry <= 3, InterstitialAd.lastRequest != null);
        }
    }

    @Test
    public void withAdsRemovedNoAdIsLoaded() {
        // Set before MainActivity opens, so no interstitial request is made and the native slot is
        // hidden.
        AdPolicy.setAdsRemoved(app, true);
        MainActivity main = open(MainActivity.class, new Intent());
        assertNull(InterstitialAd.lastRequest);
        assertEquals(View.GONE, main.findViewById(R.id.lnNative).getVisibility());
    }

    private void chooseInConsentForm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static boolean npa(AdRequest request) {
        // Reads the extras bundle attached for the AdMob adapter, where the npa flag is carried.
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return "1".equals(extras.getString("npa"));
    }
}
