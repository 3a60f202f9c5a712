/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which this build cannot fetch. It serves no ads:
 * a load answers on the main looper, after AdRequest.answerDelayMs, with a placeholder ad, or with
 * a failure while a test sets AdRequest.failLoads; show calls the content callbacks in the order
 * the SDK does.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What an interstitial and a rewarded ad share: one show, with its callbacks. */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad once, as the SDK does; the user's reward, if any, comes before the dismissal. */
    protected void showOnce(Runnable reward) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (reward != null) {
            reward.run();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
