package com.galtarix.permissionmanager.analytics;

import android.content.Context;

import com.galtarix.permissionmanager.util.AppUtils;

/**
 * Records what the user does and which ads were seen. No analytics service is built in, so the
 * events go to the log.
 */
public class AnalyticsLogger {

    public static void logEvent(Context context, String screen, String event) {
        AppUtils.log("event " + screen + "_" + event);
    }

    public static void logInterstitialImpression(Context context) {
        logEvent(context, "Ads", "interstitialImpression");
    }

    public static void logRewardedImpression(Context context) {
        logEvent(context, "Ads", "rewardedImpression");
    }
}
