/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which this build cannot fetch. It serves no ads:
 * a load answers on the main looper, after AdRequest.answerDelayMs, with a placeholder ad, or with
 * a failure while a test sets AdRequest.failLoads; show calls the content callbacks in the order
 * the SDK does.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
