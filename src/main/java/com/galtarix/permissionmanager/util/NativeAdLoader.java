/*
 * Loads AdMob native ads into a LinearLayout slot and builds the extras bundle that asks for
 * non-personalized ads. The removed-ads flag from AdPolicy is checked before any request is made.
 * Otherwise the slot's content is replaced only when an ad arrives, so a failed load leaves the
 * slot as it was.
 */
package com.galtarix.permissionmanager.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtarix.permissionmanager.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Fills a screen's native ad slot.
 */
public class NativeAdLoader {

    /**
     * Hides the slot when ads are removed; otherwise loads a native ad and shows it there, with
     * its body text when showBody is set.
     */
    public static void loadNativeAd(final LinearLayout container, final Activity activity, final boolean showBody) {
        // Hides the slot without building any request.
        if (AdPolicy.isAdRemoved(activity)) {
            container.setVisibility(View.GONE);
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.NATIVE_G))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The container is passed only for layout params; attachToRoot is false
                        // because the view is added below, after the old contents are cleared.
                        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.native_ad, container, false);
                        ((TextView) adView.findViewById(R.id.tvAdHeadline)).setText(nativeAd.getHeadline());
                        TextView bodyView = adView.findViewById(R.id.tvAdBody);
                        bodyView.setText(nativeAd.getBody());
                        // The body text is set even when hidden, so only its visibility depends on
                        // showBody.
                        bodyView.setVisibility(showBody ? View.VISIBLE : View.GONE);
                        // Registers the loaded ad with the view after its text assets are filled.
                        adView.setNativeAd(nativeAd);
                        // Clearing first keeps at most one ad view in the slot if loadNativeAd
                        // runs again for the same container.
                        container.removeAllViews();
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Network extras that ask AdMob for non-personalized ads.
     */
    public static Bundle getNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra for non-personalized ads; AdsTest.npa reads
        // this key back from a request.
        extras.putString("npa", "1");
        return extras;
    }
}
