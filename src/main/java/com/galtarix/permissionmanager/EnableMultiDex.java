package com.galtarix.permissionmanager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.unity3d.ads.UnityAds;

/**
 * The application: keeps the context that the static ad helpers read, starts Unity Ads, and owns
 * the loading dialog shown while an interstitial is about to appear.
 */
public class EnableMultiDex extends Application {

    public static Context appContext;
    /**
     * Shown by showAdLoadingDialog; MainActivity.showInterstitialAd dismisses it after the ad.
     */
    public static Dialog adLoadingDialog;
    /**
     * Milliseconds between the loading dialog and the interstitial.
     */
    public static long adShowDelay = 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        UnityAds.initialize(this, getString(R.string.GAME_ID_UNI));
    }

    public static void showAdLoadingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading_ad));
        dialog.setCancelable(false);
        dialog.show();
        adLoadingDialog = dialog;
    }
}
