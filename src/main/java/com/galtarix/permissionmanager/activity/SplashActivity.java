/*
 * On Android 12 and later it fades the system splash view out and hands the end of that animation
 * to SplashAnimatorListener. Unless ads are removed, it starts an interstitial load and a rewarded
 * load together and keeps the results in static fields that other screens read. Every callback,
 * success or failure, adds one answer to answeredLoads. The second answer calls openNextScreen,
 * which picks the next screen from AdPolicy.isPremium and finishes this one.
 */
package com.galtarix.permissionmanager.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AdPolicy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Launcher screen. Loads the interstitial and the rewarded ad that the scan screen shows later,
 * then opens the VIP offer, or the scan for premium users, once both loads have answered. With ads
 * removed it loads neither and goes on at once, as MainActivity.loadInterstitialAd loads nothing then.
 */
public class SplashActivity extends AppCompatActivity {

    public static InterstitialAd interstitialAd;
    public static RewardedAd rewardedAd;
    /**
     * Counts load callbacks, successful or failed; it reaches 2 only once both ads have answered.
     */
    private int answeredLoads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSplashScreen and SplashScreenView exist only from API 31, so older releases skip the
        // custom exit animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener(new SplashScreen.OnExitAnimationListener() {
                @Override
                public void onSplashScreenExit(@NonNull SplashScreenView splashView) {
                    // Animates alpha from fully opaque to fully transparent.
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(splashView, View.ALPHA, 1f, 0f);
                    fadeOut.addListener(new SplashAnimatorListener(SplashActivity.this, splashView));
                    fadeOut.start();
                }
            });
        }
        // Checked after the splash listener is set, so the exit animation still applies; returning
        // here skips both ad loads.
        if (AdPolicy.isAdRemoved(this)) {
            openNextScreen();
            return;
        }

        InterstitialAd.load(this, getString(R.string.INTER_G), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        onLoadAnswered();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failure still counts as an answer, so a failed load cannot hold the
                        // launcher open. interstitialAd keeps whatever it held before.
                        onLoadAnswered();
                    }
                });
        RewardedAd.load(this, getString(R.string.VIDEO_G), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        onLoadAnswered();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // As with the interstitial, a failed rewarded load still counts and leaves
                        // rewardedAd unchanged.
                        onLoadAnswered();
                    }
                });
    }

    private void onLoadAnswered() {
        // Pre-increment: the first answer makes the count 1 and the second makes it 2, which opens
        // the next screen whichever load answers last.
        if (++answeredLoads == 2) {
            openNextScreen();
        }
    }

    private void openNextScreen() {
        if (AdPolicy.isPremium(this)) {
            startActivity(new Intent(this, ScanningActivity.class));
        } else {
            // Non-premium users see the VIP offer first, with the boolean extra "id" set to true.
            startActivity(new Intent(this, VipActivity.class).putExtra("id", true));
        }
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
