package com.galtarix.permissionmanager.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.activity.MainActivity;

/**
 * Helpers shared by the screens: the theme colour chosen in the settings, store and mail
 * intents, and the network and screen checks.
 */
public class AppUtils {

    /**
     * The theme colours offered in the settings; the stored choice is an index into this.
     */
    public static final int[] THEME_COLORS = {R.color.theme_blue, R.color.theme_teal,
            R.color.theme_purple, R.color.theme_indigo, R.color.theme_brown};
    private static final String STORE_URL = "https://play.google.com/store/apps/";

    public static void log(String message) {
        Log.d("PermissionManager", message);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The colour resource of the chosen theme.
     */
    public static int getThemeColor(Context context) {
        return THEME_COLORS[context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("theme_color", 0)];
    }

    public static void setThemeColor(Context context, int index) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("theme_color", index).apply();
    }

    /**
     * Applies the chosen theme to the parts of a screen that it does not colour itself.
     */
    public static void setupActivity(Activity activity) {
        setStatusBarColor(activity, getThemeColor(activity));
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + " "
                + STORE_URL + "details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.drawer_share)));
    }

    public static void openFeedback(Activity activity) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject) + ": "
                + activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.drawer_feedback)));
    }

    /**
     * Opens the store page of a package, in the browser where no store app is installed.
     */
    public static void openAppPage(Activity activity, String packageName) {
        openStore(activity, "market://details?id=" + packageName, STORE_URL + "details?id=" + packageName);
    }

    public static void openDeveloperStore(Activity activity, String developerName) {
        openStore(activity, "market://search?q=pub:" + developerName, STORE_URL + "developer?id=" + developerName);
    }

    private static void openStore(Activity activity, String storeUri, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /**
     * Leaves a screen for the main one, through the interstitial gate.
     */
    public static void openMain(Activity activity, boolean finishAfter) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        MainActivity.showInterstitialAd(activity, finishAfter);
    }
}
