/*
 * Stand-in for the Unity Ads SDK, which this build cannot fetch. It has no ads of its own:
 * initialize makes it initialized, and a placement is ready only while a test says so (setReady).
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class UnityAds {

    private static boolean initialized;
    private static boolean ready;

    public static void initialize(Context context, String gameId) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && ready;
    }

    public static void show(Activity activity, String placementId) {
        Log.d("UnityAds", "show " + placementId);
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }
}
