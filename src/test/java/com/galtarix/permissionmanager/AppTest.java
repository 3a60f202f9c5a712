/*
 * Base class for Robolectric tests that drive the app's screens. Before each test, resetDevice
 * reinstalls the sample apps and clears the static ad fields and switches, so one test's loaded
 * ads or failure flags cannot reach the next. Subclasses open a screen with open, which builds the
 * activity through setup() and then runs the main looper's queued tasks. openStarted follows
 * whatever intent the last screen started. waitForScan moves the paused main-looper clock forward
 * until the scan has finished.
 */
package com.galtarix.permissionmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.galtarix.permissionmanager.activity.MainActivity;
import com.galtarix.permissionmanager.activity.ScanningActivity;
import com.galtarix.permissionmanager.activity.SplashActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import billing.connector.core.BillingConnector;

/**
 * A device with the sample apps installed and the ad stand-ins answering, for tests that go
 * through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetDevice() {
        SampleApps.install(app);
        // These fields are static, so they outlive the activity that filled them.
        SplashActivity.interstitialAd = null;
        SplashActivity.rewardedAd = null;
        MainActivity.interstitialAd = null;
        AdRequest.failLoads = false;
        AdRequest.answerDelayMs = 0;
        InterstitialAd.lastRequest = null;
        UnityAds.setReady(false);
        BillingConnector.setPurchasedForTest();
    }

    /** Runs the scan screen to its end, as after the launch. */
    protected ScanningActivity scan() throws InterruptedException {
        return waitForScan(open(ScanningActivity.class, new Intent()));
    }

    /** Lets the scan's worker and its one-second ticks run until Start now is enabled. */
    protected ScanningActivity waitForScan(ScanningActivity scan) throws InterruptedException {
        // Runs at most 60 rounds. Each round sleeps 20 ms of real time so the scan's background
        // worker can progress, then advances the main-looper clock by one second so the screen's
        // ticks fire. If Start now never enables, the method still returns after 60 simulated
        // seconds, and the caller's assertions then fail.
        for (int second = 0; second < 60 && !scan.findViewById(R.id.btStartNow).isEnabled(); second++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return scan;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the given intent at the screen class, changing the caller's intent.
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // the tasks it posted.
        T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that an intent names, as Android would. */
    protected Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; an implicit intent gives a null component and a
        // NullPointerException here.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected Activity openStarted() throws ClassNotFoundException {
        return open(nextStarted());
    }

    protected Intent nextStarted() {
        // Each call removes one started intent from Robolectric's queue and returns null once the
        // queue is empty, so every started screen can be read only once.
        return shadowOf(app).getNextStartedActivity();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences(name, 0);
    }
}
