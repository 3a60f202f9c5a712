/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which this build cannot fetch. It serves no ads:
 * a load answers on the main looper, after AdRequest.answerDelayMs, with a placeholder ad, or with
 * a failure while a test sets AdRequest.failLoads; show calls the content callbacks in the order
 * the SDK does.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    /** The request of the latest interstitial load, for a test to read. */
    public static AdRequest lastRequest;

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        lastRequest = request;
        AdRequest.answerLoad(request, new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new InterstitialAd());
            }
        }, callback);
    }

    public void show(Activity activity) {
        showOnce(null);
    }
}
