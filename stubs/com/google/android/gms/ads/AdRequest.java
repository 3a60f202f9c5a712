/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which this build cannot fetch. It serves no ads:
 * a load answers on the main looper, after AdRequest.answerDelayMs, with a placeholder ad, or with
 * a failure while a test sets AdRequest.failLoads; show calls the content callbacks in the order
 * the SDK does.
 */
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    /** Set by a test: every load then fails, as it does offline or when no ad fills. */
    public static boolean failLoads;
    /** Set by a test: how long a load takes to answer, as on a slow network. */
    public static long answerDelayMs;
    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras;
    }

    /** Answers a load on the main looper. */
    public static void answerLoad(AdRequest request, final Runnable onLoaded, final AdLoadCallback<?> callback) {
        final boolean fail = failLoads;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else {
                    onLoaded.run();
                }
            }
        }, answerDelayMs);
    }

    public static class Builder {
        private final Bundle networkExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putAll(extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
