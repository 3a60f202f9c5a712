package com.galtarix.permissionmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtarix.permissionmanager.R;

/**
 * The user's gems, rating and premium state, and the switches that decide which ads are shown,
 * kept in the "ad_policy" preferences. The switches have no screen of their own: they hold their
 * defaults until a remote setting writes them.
 */
public class AdPolicy {

    private static final String PREFS_NAME = "ad_policy";
    private static final long DEFAULT_AD_INTERVAL_MS = 30000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getGems(Context context) {
        return prefs(context).getInt("gems", 0);
    }

    public static void setGems(Context context, int gems) {
        prefs(context).edit().putInt("gems", gems).apply();
    }

    /**
     * The stars the user gave on the rate screen, 0 until rated.
     */
    public static int getRating(Context context) {
        return prefs(context).getInt("rating", 0);
    }

    public static void setRating(Context context, int rating) {
        prefs(context).edit().putInt("rating", rating).apply();
    }

    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean("premium", false);
    }

    public static void setPremium(Context context, boolean premium) {
        prefs(context).edit().putBoolean("premium", premium).apply();
    }

    public static boolean isAdRemoved(Context context) {
        return prefs(context).getBoolean("ads_removed", false);
    }

    public static void setAdsRemoved(Context context, boolean removed) {
        prefs(context).edit().putBoolean("ads_removed", removed).apply();
    }

    public static boolean isAdEnabled(Context context) {
        return prefs(context).getBoolean("ad_enabled", true);
    }

    public static boolean isInterstitialEnabled(Context context) {
        return prefs(context).getBoolean("interstitial_enabled", true);
    }

    public static boolean isRewardedEnabled(Context context) {
        return prefs(context).getBoolean("rewarded_enabled", true);
    }

    public static boolean isGiftHidden(Context context) {
        return prefs(context).getBoolean("gift_hidden", false);
    }

    /**
     * The developer's other apps as a JSON array, or "false" to show none.
     */
    public static String getMoreGamesConfig(Context context) {
        return prefs(context).getString("more_games", context.getString(R.string.more_games_config));
    }

    /**
     * True when at least the ad interval has passed since the last time this returned true; the
     * interval then starts again.
     */
    public static boolean checkAdInterval(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = prefs(context);
        if (now - prefs.getLong("last_ad_time", 0) < prefs.getLong("ad_interval_ms", DEFAULT_AD_INTERVAL_MS)) {
            return false;
        }
        prefs.edit().putLong("last_ad_time", now).apply();
        return true;
    }
}
