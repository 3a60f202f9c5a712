/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which this build cannot fetch. It serves no ads:
 * a load answers on the main looper, after AdRequest.answerDelayMs, with a placeholder ad, or with
 * a failure while a test sets AdRequest.failLoads; show calls the content callbacks in the order
 * the SDK does.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerLoad(request, new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdLoaded(new NativeAd("Test ad", "Placeholder ad for " + adUnitId));
            }
        }, new AdLoadCallback<NativeAd>() {
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(android.content.Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, listener);
        }
    }
}
