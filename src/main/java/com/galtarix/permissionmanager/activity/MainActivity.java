/*
 * Runs the home screen of a permission risk viewer. It lists every installed package in a search
 * box, shows per-risk app counts read from shared preferences, and opens risk lists, app details
 * and other screens from tiles, the drawer and search results. onCreate first fills two parallel
 * lists, one of packages and one of stored labels, then wires up search and the drawer. It then
 * calls bindViews, which starts the consent request whose outcome loads interstitial and native
 * ads, and finally updateRiskCounts. The interstitial is held in a static field so the two static
 * show methods can run with any Activity, while a rewarded video, with a Unity Ads fallback, adds
 * gems shown in the drawer header.
 */
package com.galtarix.permissionmanager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.galtarix.permissionmanager.EnableMultiDex;
import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.activity.tutorial.TutorialActivity;
import com.galtarix.permissionmanager.analytics.AnalyticsLogger;
import com.galtarix.permissionmanager.util.AdPolicy;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;
import com.unity3d.ads.UnityAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own click listener for the risk tiles, overview, VIP, settings icon and permission
 * viewer button; onClick tells them apart by view id.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Set true in the Mobile Ads reward callback and cleared 2000 ms after that rewarded ad is
     * dismissed; the Unity Ads fallback path leaves it unchanged. Being static, it can be read
     * without an instance.
     */
    public static boolean rewardGiven;

    Button permissionViewerButton;
    ArrayAdapter appListAdapter;
    /**
     * Name of the preferences file opened into prefs in onCreate; the risk counts, per-package
     * labels, per-permission scores and the open counter are all read from this one file.
     */
    String prefsName = "SETTINGSS";
    TextView noRiskCountText;
    TextView lowRiskCountText;
    TextView mediumRiskCountText;
    TextView highRiskCountText;
    TextView totalAppsText;
    LinearLayout noRiskLayout;
    LinearLayout lowRiskLayout;
    LinearLayout mediumRiskLayout;
    LinearLayout highRiskLayout;
    LinearLayout overviewLayout;
    LinearLayout vipLayout;
    /**
     * Built in onCreate with one entry per installed package, in the same order as appLabels; the
     * search click handler relies on index i in both lists naming the same package.
     */
    public List<PackageInfo> installedPackages;
    public PackageManager packageManager;
    /**
     * Incremented once for every package walked in onCreate, system or not, so it ends equal to
     * the size of installedPackages.
     */
    private int appCount = 0;
    AutoCompleteTextView searchView;
    SharedPreferences prefs;
    int pageIndex;
    /**
     * Registered in bindViews for the exitFromRateApp action and unregistered in onDestroy;
     * receiving that broadcast finishes this activity.
     */
    BroadcastReceiver exitReceiver;
    ConsentForm consentForm;
    /**
     * Static so showInterstitialAd and showInterstitialIfReady can use it from any Activity; set
     * on a successful load, set to null on a failed one, and replaced by the reload that starts
     * after each dismissal.
     */
    public static InterstitialAd interstitialAd;
    /**
     * adLoadFailed and adFailCount are written only by the interstitial failure callback and read
     * in onResume to decide on a retry; the count is only ever incremented, which caps those
     * retries.
     */
    boolean adLoadFailed = false;
    int adFailCount = 0;
    RewardedAd rewardedAd;
    /**
     * Non-cancelable wait dialog shown while a rewarded ad loads; dismissed by either load
     * callback or by the 12-second timeout, whichever finds it still showing first.
     */
    ProgressDialog progressDialog;
    ImageView giftImage;
    /**
     * True from onAdShowedFullScreenContent until the dismissal callback clears it; a failed show
     * leaves it unchanged.
     */
    public static boolean interstitialShown;
    TextView gemsText;
    Animation giftAnimation;
    List<String> appLabels;
    /**
     * Kept as a field so the OK listener inside addGems can dismiss the dialog it belongs to; each
     * addGems call overwrites it.
     */
    AlertDialog gemsDialog;
    Toolbar toolbar;
    NavigationView navigationView;
    /**
     * Order matters: index i here names the same group as permissionNames[i] built in onCreate,
     * and the search handler reads fixed indexes 0 to 8 to build preference keys of the form
     * package name followed by the group key.
     */
    String[] permissionKeys = {"CALENDAR", "CAMERA", "CONTACTS", "LOCATION", "MICROPHONE", "PHONE", "SENSORS"
            , "SMS", "STORAGE"};
    LinearLayout exitDialogLayout;
    TextView cancelExitText;
    TextView yesExitText;
    public String[] permissionNames;

    /**
     * Asks the consent SDK for the current status under the publisher id from resources. A known
     * status is applied directly through the two setters, and any exception is only printed.
     */
    private void requestConsent() {
        try {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {getString(R.string.ID_PUBLISHER)};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            setPersonalizedAds();
                            break;
                        case NON_PERSONALIZED:
                            setNonPersonalizedAds();
                            break;
                        case UNKNOWN:
                            // For UNKNOWN, a request location in the EEA or unknown gets the
                            // consent form so the user chooses; anywhere else personalized ads are
                            // set without asking.
                            if (ConsentInformation.getInstance(getBaseContext())
                                    .isRequestLocationInEeaOrUnknown()) {
                                loadConsentForm();
                            } else {
                                setPersonalizedAds();
                            }
                            break;
                        default:
                            break;
                    }
                }

                // No ads are requested on this path; the first interstitial load only ever comes
                // through setPersonalizedAds or setNonPersonalizedAds.
                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the ad request and, unless ads were removed, loads the interstitial into the static
     * field. Non-personalized extras from NativeAdLoader are attached when the stored status is
     * anything but PERSONALIZED and the request location is in the EEA or unknown. For example,
     * NON_PERSONALIZED outside the EEA still gets a plain request, and PERSONALIZED inside it does
     * too.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest;
            // The two statuses are compared through their toString names.
            if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) &&
                    ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, NativeAdLoader.getNonPersonalizedExtras())
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }

            // When AdPolicy.isAdRemoved is true nothing is loaded and interstitialAd keeps
            // whatever value it had.
            if (!AdPolicy.isAdRemoved(this)) {
                InterstitialAd.load(this, getString(R.string.INTER_G), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                super.onAdLoaded(ad);
                                AppUtils.log("onAdLoaded");
                                interstitialAd = ad;
                                // The content callback is attached as soon as the ad arrives so
                                // that it is already in place whenever either static show method
                                // displays the ad.
                                interstitialAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                super.onAdDismissedFullScreenContent();
                                                AppUtils.log("onAdDismissedFullScreenContent");
                                                // Dismissal starts loading the next ad, which
                                                // replaces interstitialAd when it arrives, then
                                                // clears interstitialShown; the reload runs on this
                                                // activity even if the ad was shown from another
                                                // one.
                                                loadInterstitialAd();
                                                interstitialShown = false;
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                super.onAdFailedToShowFullScreenContent(adError);
                                                AppUtils.log("onAdFailedToShowFullScreenContent");
                                            }

                                            @Override
                                            public void onAdImpression() {
                                                super.onAdImpression();
                                                AppUtils.log("onAdImpression");
                                                AnalyticsLogger.logInterstitialImpression(MainActivity.this);
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                super.onAdShowedFullScreenContent();
                                                AppUtils.log("onAdShowedFullScreenContent");
                                                interstitialShown = true;
                                            }
                                        });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                AppUtils.log("onAdFailedToLoad " + loadAdError.toString());
                                // Clearing the field makes the static show methods fall back to
                                // Unity Ads. The flag and count feed the onResume retry: counts 1,
                                // 2 and 3 each allow one reload, and a fourth failure, giving 4,
                                // stops further retries from there.
                                interstitialAd = null;
                                adLoadFailed = true;
                                ++adFailCount;
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shared reload step used by both consent setters and the onResume retry; it reloads only the
     * interstitial, and native ads are loaded by the consent setters themselves.
     */
    private void refreshAds() {
        loadInterstitialAd();
    }

    /**
     * Must run after navigationView is assigned, since it reads the drawer header for the gems
     * text; onCreate calls it after the drawer setup. Besides binding the tiles to onClick, it
     * starts the consent request, registers the exit receiver, builds the exit overlay and sets up
     * the gift icon.
     */
    private void bindViews() {
        //bind layout
        highRiskLayout = (LinearLayout) findViewById(R.id.lnHighRisk);
        mediumRiskLayout = (LinearLayout) findViewById(R.id.lnMediumRisk);
        lowRiskLayout = (LinearLayout) findViewById(R.id.lnLowRisk);
        noRiskLayout = (LinearLayout) findViewById(R.id.lnNoRisk);
        overviewLayout = (LinearLayout) findViewById(R.id.lnOverview);
        vipLayout = (LinearLayout) findViewById(R.id.lnVip);
        //bind text risk
        highRiskCountText = (TextView) findViewById(R.id.tvNumberHighRisk);
        mediumRiskCountText = (TextView) findViewById(R.id.tvNumberMediumRisk);
        lowRiskCountText = (TextView) findViewById(R.id.tvNumberLowRisk);
        noRiskCountText = (TextView) findViewById(R.id.tvNumberNoRisk);
        totalAppsText = (TextView) findViewById(R.id.tvTotalApps);
        //bind click event
        highRiskLayout.setOnClickListener(this);
        mediumRiskLayout.setOnClickListener(this);
        lowRiskLayout.setOnClickListener(this);
        noRiskLayout.setOnClickListener(this);
        overviewLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        findViewById(R.id.imgSettingMain).setOnClickListener(this);

        //gems main
        gemsText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvGemsMain);
        // Shows the stored gem total at start; addGems refreshes this same view after each reward.
        gemsText.setText("" + AdPolicy.getGems(this));

        requestConsent();
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // The receiver is kept in a single field and unregistered once in onDestroy, so bindViews
        // must run only once per instance or an earlier receiver would stay registered.
        IntentFilter exitFilter = new IntentFilter("exitFromRateApp");
        registerReceiver(exitReceiver, exitFilter);

        setupExitDialog();

        giftAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_gift);
        giftImage = (ImageView) findViewById(R.id.imgGiftMain);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnalyticsLogger.logEvent(MainActivity.this, "Main", "gift");
                    //bring dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setIcon(R.drawable.icon);
                    builder.setTitle(getString(R.string.gift_for_you));
                    builder.setMessage(R.string.gift_detail);
                    //when no click
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showRewardedVideo();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The gift icon is hidden when there is no network or AdPolicy.isGiftHidden says so, and
        // only a visible icon gets the gift animation, which onDestroy clears.
        if (!AppUtils.isNetworkAvailable(this) || AdPolicy.isGiftHidden(this)) {
            giftImage.setVisibility(View.GONE);
        }
        if (giftImage.getVisibility() == View.VISIBLE) {
            giftImage.startAnimation(giftAnimation);
        }

    }

    /**
     * Prepares the in-layout exit overlay, which starts hidden and is shown by onBackPressed.
     * Tapping the overlay itself or the cancel text hides it, and the yes text hides it and
     * finishes the activity. A native ad is loaded into the overlay's lnNative1 container. Any
     * exception ends setup silently at the failing step.
     */
    private void setupExitDialog() {
        try {
            exitDialogLayout = (LinearLayout) findViewById(R.id.lnDialogExitApp);
            yesExitText = (TextView) findViewById(R.id.tvYesExitApp);
            cancelExitText = (TextView) findViewById(R.id.tvCancelExitApp);
            // Both buttons take the theme colour as background tint, and the yes text also takes
            // it as text colour; onBackPressed reapplies the cancel tint each time the overlay
            // opens.
            cancelExitText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
            yesExitText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
            yesExitText.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
            exitDialogLayout.setVisibility(View.GONE);

            exitDialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                }
            });

            cancelExitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                }
            });

            yesExitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                    finish();
                }
            });

            NativeAdLoader.loadNativeAd((LinearLayout) findViewById(R.id.lnNative1), this, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads a rewarded ad only while the network is available, shows a non-cancelable wait dialog,
     * and gives the load 12 seconds. On success the ad is shown at once. On failure a ready Unity
     * Ads video is tried before a failure toast. Gems are added through addGems in both the reward
     * listener and the Unity path.
     */
    private void showRewardedVideo() {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        super.onAdLoaded(ad);
                        try {
                            // The wait dialog is closed before the ad appears; the try block keeps
                            // a failed dismiss from stopping the show.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Toast.makeText(MainActivity.this, getString(R.string.thanks_watch_video), Toast.LENGTH_SHORT)
                                        .show();
                                // rewardGiven stays true for 2000 ms after dismissal before being
                                // reset here.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //reset reward flag
                                        try {
                                            rewardGiven = false;
                                        } catch (Exception ex) {
                                        }
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                AnalyticsLogger.logRewardedImpression(MainActivity.this);
                                AnalyticsLogger.logEvent(MainActivity.this, "Main", "videoGiftGg");
                            }
                        });

                        // The reward listener runs only when the user earns the reward, so an ad
                        // closed early gives no gems, though the thanks toast still appears on
                        // dismissal.
                        rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                // Handle the reward.
                                AppUtils.log("onUserEarnedReward");
                                try {
                                    // nextInt(10) returns 0 to 9, so each reward adds 1 to 10
                                    // gems; a roll of 6 adds 7. Passing false makes the gems
                                    // dialog load a native ad.
                                    Random random = new Random();
                                    int randomGems = random.nextInt(10) + 1;
                                    addGems(randomGems, false);
                                    AdPolicy.checkAdInterval(MainActivity.this);
                                    rewardGiven = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            //when failed then show unity ads still ready
                            if (UnityAds.isInitialized() && UnityAds
                                    .isReady(getString(R.string.VIDEO_UNI))) {
                                UnityAds.show(MainActivity.this, getString(R.string.VIDEO_UNI));
                                AnalyticsLogger.logEvent(MainActivity.this, "Main", "videoGiftUnity");

                                try {
                                    Random random = new Random();
                                    int randomGems = random.nextInt(10) + 1;
                                    addGems(randomGems, false);
                                    AdPolicy.checkAdInterval(MainActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return;
                            }

                            // Reached only when neither provider can show a video.
                            Toast.makeText(MainActivity.this, getString(R.string.load_video_fail),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                // This request carries no non-personalized extras, unlike the interstitial
                // request.
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(this, getString(R.string.VIDEO_G),
                        adRequest, adLoadCallback);

                try {
                    try {
                        // The themed constructor is tried first; if it throws, the plain
                        // constructor is used.
                        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    } catch (Exception e) {
                        progressDialog = new ProgressDialog(this);
                    }
                    progressDialog.setIcon(R.drawable.ic_gems);
                    progressDialog.setTitle(R.string.gift_for_you);
                    progressDialog.setMessage(getString(R.string.wait_video));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // After 12000 ms, a dialog that is still showing means neither load callback has
                // dismissed it yet, so it is closed here with the failure toast.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, R.string.load_video_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 12000);
            } else {
                // Without network nothing is loaded and no wait dialog appears; only this toast is
                // shown.
                Toast.makeText(this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a consent form offering personalized, non-personalized and ad-free choices, linked to
     * the privacy URL from resources, and shows it once it has loaded. Closing with the ad-free
     * choice opens VipActivity; otherwise an UNKNOWN result is treated as non-personalized. Form
     * errors are ignored, so in that case this path requests no ads.
     */
    private void loadConsentForm() {
        try {
            URL privacyUrl = null;
            try {
                // If the resource string is not a valid URL, the exception is printed and
                // privacyUrl stays null when passed to the builder.
                privacyUrl = new URL(getString(R.string.LINK_POLICY));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            consentForm = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            showConsentForm();
                        }

                        @Override
                        public void onConsentFormOpened() {
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            if (userPrefersAdFree) {
                                startActivity(new Intent(MainActivity.this, VipActivity.class));
                            } else {
                                switch (consentStatus) {
                                    case PERSONALIZED:
                                        setPersonalizedAds();
                                        break;
                                    case NON_PERSONALIZED:
                                        setNonPersonalizedAds();
                                        break;
                                    case UNKNOWN:
                                        setNonPersonalizedAds();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption()
                    .build();
            consentForm.load();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the four risk tiles and the total line from counts stored in prefs, showing 0 for any
     * missing key. The keys end with a space, so they must match the stored keys exactly.
     */
    private void updateRiskCounts() {
        int highCount = prefs.getInt("HIGH RISK ", 0);
        int mediumCount = prefs.getInt("MEDIUM RISK ", 0);
        int lowCount = prefs.getInt("LOW RISK ", 0);
        int noCount = prefs.getInt("NO RISK ", 0);
        int allCount = prefs.getInt("ALL", 0);

        highRiskCountText.setText("" + highCount);
        mediumRiskCountText.setText("" + mediumCount);
        lowRiskCountText.setText("" + lowCount);
        noRiskCountText.setText("" + noCount);
        totalAppsText.setText(getString(R.string.total_app) + " " + allCount);
    }

    /**
     * Called from the form's loaded callback, by which time consentForm is assigned; the null
     * check covers any other caller.
     */
    private void showConsentForm() {
        if (consentForm != null) {
            consentForm.show();
        }
    }

    /**
     * Shows an interstitial when the ad gate passes: AdPolicy.isAdEnabled, then checkAdInterval,
     * then not isAdRemoved, evaluated left to right so checkAdInterval runs only when ads are
     * enabled. Returns 1 when a Mobile Ads interstitial is scheduled, 2 when the gate passed but
     * none was held and Unity Ads was tried, and 3 when the gate failed. With finishAfter true,
     * the activity finishes after the show in case 1 and immediately in cases 2 and 3.
     */
    public static int showInterstitialAd(Activity activity, boolean finishAfter) {
        if (AdPolicy.isAdEnabled(EnableMultiDex.appContext)
                && AdPolicy.checkAdInterval(activity)
                && !AdPolicy.isAdRemoved(EnableMultiDex.appContext)) {
            //show admob ads
            if (interstitialAd != null) {
                // The loading dialog covers the EnableMultiDex.adShowDelay wait, and the runnable
                // shows the ad, finishes the activity if asked, then dismisses that dialog.
                // interstitialAd is read when the runnable runs, not when it is posted.
                EnableMultiDex.showAdLoadingDialog(activity);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show(activity);
                        try {
                            if (finishAfter) {
                                activity.finish();
                            }

                            if (EnableMultiDex.adLoadingDialog != null &&
                                    EnableMultiDex.adLoadingDialog.isShowing()) {
                                EnableMultiDex.adLoadingDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, EnableMultiDex.adShowDelay);
                // The method returns right away; the show itself happens after the delay.
                return 1;
            }

            // In this case the activity finishes before Unity Ads is tried.
            if (finishAfter) {
                activity.finish();
            }

            //show unity ads
            if (UnityAds.isInitialized() && UnityAds.isReady(activity.getString(R.string.INTER_UNI))) {
                UnityAds.show(activity, activity.getString(R.string.INTER_UNI));
            }

            return 2;
        }

        if (finishAfter) {
            activity.finish();
        }

        // Reached when the gate fails: nothing is shown, but finishAfter is still honoured.
        return 3;

    }

    /**
     * Uses the same gate as showInterstitialAd, but shows at once with no loading dialog, never
     * finishes the activity and returns nothing; Unity Ads is tried only when no Mobile Ads
     * interstitial is held.
     */
    public static void showInterstitialIfReady(Activity activity) {
        if (AdPolicy.isAdEnabled(EnableMultiDex.appContext)
                && AdPolicy.checkAdInterval(activity)
                && !AdPolicy.isAdRemoved(EnableMultiDex.appContext)) {
            //show admob ads
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            } else {
                //show unity ads
                if (UnityAds.isInitialized() && UnityAds.isReady(activity.getString(R.string.INTER_UNI))) {
                    UnityAds.show(activity, activity.getString(R.string.INTER_UNI));
                }
            }
        }
    }

    /**
     * Both consent setters store the chosen status first, because loadInterstitialAd reads it to
     * decide on non-personalized extras, then reload the interstitial and load a native ad into
     * lnNative.
     */
    private void setNonPersonalizedAds() {
        ConsentInformation.getInstance(this)
                .setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        refreshAds();
        NativeAdLoader.loadNativeAd((LinearLayout) findViewById(R.id.lnNative), this, true);
    }

    private void setPersonalizedAds() {
        ConsentInformation.getInstance(this)
                .setConsentStatus(ConsentStatus.PERSONALIZED);
        refreshAds();
        NativeAdLoader.loadNativeAd((LinearLayout) findViewById(R.id.lnNative), this, true);
    }

    /**
     * Opens AppRiskActivity for a tile position. page_index runs opposite to position, so 0 (the
     * high tile) gives 3 and 3 (the no-risk tile) gives 0, matching the drawer items. page_label
     * puts the count before the tier string, for example 5 followed by the homepage_high text. A
     * position outside 0 to 3 opens nothing.
     */
    void openRiskList(int position) {
        int highCount = prefs.getInt("HIGH RISK ", 0);
        int mediumCount = prefs.getInt("MEDIUM RISK ", 0);
        int lowCount = prefs.getInt("LOW RISK ", 0);
        int noCount = prefs.getInt("NO RISK ", 0);

        if (position == 0) {
            Intent intent = new Intent(this, AppRiskActivity.class);
            intent.putExtra("page_label", highCount + " " + getResources().getString(R.string.homepage_high));
            intent.putExtra("page_label_apppage", "" + getResources().getString(R.string.homepage_high));
            intent.putExtra("page_count", highCount);
            intent.putExtra("page_index", 3);
            startActivity(intent);
        }
        if (position == 1) {
            Intent intent = new Intent(this, AppRiskActivity.class);
            intent.putExtra("page_label", mediumCount + " " + getResources().getString(R.string.homepage_medium));
            intent.putExtra("page_label_apppage", "" + getResources().getString(R.string.homepage_medium));
            intent.putExtra("page_count", mediumCount);
            intent.putExtra("page_index", 2);
            startActivity(intent);
        }
        if (position == 2) {
            Intent intent = new Intent(this, AppRiskActivity.class);
            intent.putExtra("page_label", lowCount + " " + getResources().getString(R.string.homepage_low));
            intent.putExtra("page_label_apppage", "" + getResources().getString(R.string.homepage_low));
            intent.putExtra("page_count", lowCount);
            intent.putExtra("page_index", 1);
            startActivity(intent);
        }
        if (position == 3) {
            Intent intent = new Intent(this, AppRiskActivity.class);
            intent.putExtra("page_label", noCount + " " + getResources().getString(R.string.homepage_no));
            intent.putExtra("page_label_apppage", "" + getResources().getString(R.string.homepage_no));
            intent.putExtra("page_count", noCount);
            intent.putExtra("page_index", 0);
            startActivity(intent);
        }
    }

    /**
     * Adds numberAdd to the stored gem total, refreshes the drawer header, then shows a gems
     * dialog with the amount added. A reward call (isDaily false) loads a native ad into the
     * dialog, while a daily call swaps the title and hides the second title. For example, 40
     * stored plus 7 saves 47, shows 47 in the header and 7 in the dialog.
     */
    void addGems(int numberAdd, boolean isDaily) {
        //save gems to prefs
        AdPolicy.setGems(this, AdPolicy.getGems(this) + numberAdd);
        //set gems to text
        gemsText.setText("" + AdPolicy.getGems(this));
        //show gems dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.dialog_gems, null);
        //bind dialog view
        TextView titleText = (TextView) customView.findViewById(R.id.tvTitleDialogGems);
        TextView title2Text = (TextView) customView.findViewById(R.id.tvTitle2DialogGems);
        // This local gemsText is the dialog's view and hides the header field of the same name,
        // which was already updated above.
        TextView gemsText = (TextView) customView.findViewById(R.id.tvGems);
        TextView okText = (TextView) customView.findViewById(R.id.tvAcceptGems);
        okText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this,
                AppUtils.getThemeColor(this))));
        //set value
        if (!isDaily) {
            NativeAdLoader.loadNativeAd((LinearLayout) customView.findViewById(R.id.lnNative), this, true);
        } else {
            titleText.setText(R.string.daily_reward);
            title2Text.setVisibility(View.GONE);
        }
        gemsText.setText("" + numberAdd);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gemsDialog is assigned below before the dialog shows, so it is set by the time
                // this listener can fire.
                gemsDialog.dismiss();
            }
        });

        builder.setView(customView);
        // Create the AlertDialog object
        gemsDialog = builder.create();
        gemsDialog.setCancelable(true);
        gemsDialog.show();
    }

    /**
     * Called from onResume; it re-reads AppUtils.getThemeColor and paints the nav header, action
     * bar, main background and permission viewer button with it. Any exception is swallowed, so
     * the steps after a failing one stay unapplied.
     */
    public void applyTheme() {
        try {
            AppUtils.setupActivity(this);
            //bind top lay
            View toplayout = navigationView.getHeaderView(0).findViewById(R.id.lnNavTop);
            toplayout.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
            //toolbar color
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
            //set main layout bg color
            findViewById(R.id.bgMain).setBackgroundColor
                    (ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
            permissionViewerButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat
                    .getColor(this, AppUtils.getThemeColor(this))));
        } catch (Exception e) {
        }
    }

    /**
     * Back closes the drawer first. Otherwise, while the stored rating is below 4, there is a
     * one-in-two chance of opening the rate screen. In all other cases the exit overlay toggles.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            //bring rate us activity
            int rating = AdPolicy.getRating(this);
            int rand = new Random().nextInt(2);
            if (rating < 4
                    && rand == 1) {
                Intent intent = new Intent(this, RateUsActivity.class);
                intent.putExtra("isExit", true);
                startActivity(intent);
                // This activity stays beneath RateUsActivity, started with isExit true; an
                // exitFromRateApp broadcast makes the receiver from bindViews finish it.
                showInterstitialIfReady(this);
            } else {
                // Back shows the overlay only while it is hidden; if it is already visible, Back
                // hides it instead.
                if (exitDialogLayout.getVisibility() == View.GONE) {
                    showInterstitialIfReady(this);
                    // The overlay appears 300 ms after showInterstitialIfReady, and the button
                    // tint is reapplied when it shows.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitDialogLayout.setVisibility(View.VISIBLE);
                            cancelExitText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this,
                                    AppUtils.getThemeColor(MainActivity.this))));
                        }
                    }, 300);
                } else {
                    exitDialogLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles clicks for the views given this listener in bindViews and onCreate; any other id is
     * ignored. The risk tiles go through openRiskList with positions 0 to 3, from high to no risk.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btPermissionViewer:
                intent = new Intent(this, PermissionViewerActivity.class);
                startActivity(intent);
                break;
            case R.id.lnHighRisk:
                openRiskList(0);
                break;
            case R.id.lnMediumRisk:
                openRiskList(1);
                break;
            case R.id.lnLowRisk:
                openRiskList(2);
                break;
            case R.id.lnNoRisk:
                openRiskList(3);
                break;
            case R.id.lnOverview:
                intent = new Intent(this, OverviewActivity.class);
                startActivity(intent);
                break;
            case R.id.lnVip:
                intent = new Intent(this, VipActivity.class);
                startActivity(intent);
                break;
            case R.id.imgSettingMain:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Order matters: prefs must exist before the package labels are read, navigationView must be
     * set before bindViews reads its header, and bindViews must bind the count views before
     * updateRiskCounts writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //use the toolbar as action bar
        setSupportActionBar(toolbar);

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

        int itemCount = 0;
        // Nine localized names in the same order as permissionKeys, so permissionNames[i] labels
        // permissionKeys[i].
        permissionNames = new String[9];
        permissionNames[itemCount] = getResources().getString(R.string.per_calendar);
        itemCount++;
        permissionNames[itemCount] = getResources().getString(R.string.per_camera);
        itemCount++;
        permissionNames[itemCount] = getResources().getString(R.string.per_contacts);
        itemCount++;
        permissionNames[itemCount] = getResources().getString(R.string.per_location);
        itemCount++;
        permissionNames[itemCount] = getResources().getString(R.string.per_microphone);
        itemCount++;
        permissionNames[itemCount] = getResources().getString(R.string.per_phone);
        itemCount++;
        permissionNames[itemCount] = getResources().getString(R.string.per_sensors);
        itemCount++;
        permissionNames[itemCount] = getResources().getString(R.string.per_sms);
        itemCount++;
        permissionNames[itemCount] = getResources().getString(R.string.per_storage);

        permissionViewerButton = (Button) findViewById(R.id.btPermissionViewer);
        packageManager = getPackageManager();
        // GET_PROVIDERS asks the package manager to include content provider details in each
        // returned PackageInfo.
        List<PackageInfo> userPackages = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
        installedPackages = new ArrayList<>();
        appCount = 0;
        appLabels = new ArrayList<>();
        // Every package, system or not, is appended to installedPackages along with its stored
        // label, read from the key package name plus _label and falling back to "a". The two lists
        // therefore stay the same length and aligned by index.
        for (PackageInfo pkginfo : userPackages) {
            if ((pkginfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installedPackages.add(pkginfo);
                appLabels.add(prefs.getString(pkginfo.packageName + "_label", "a"));
            } else {
                installedPackages.add(pkginfo);
                appLabels.add(prefs.getString(pkginfo.packageName + "_label", "a"));
            }
            ++appCount;

        }

        // Converts the stored open counter into a page index from 0 to 8 by subtracting the 9
        // permission groups in permissionKeys until it fits, so 20 becomes 19, then 10, then 1. A
        // missing or zero counter gives -1, which the loop leaves unchanged.
        pageIndex = prefs.getInt("coun_open", 0) - 1;
        if (pageIndex > (permissionKeys.length - 1)) {
            while (pageIndex > (permissionKeys.length - 1)) {
                pageIndex = pageIndex - permissionKeys.length;
            }
        }

        permissionViewerButton.setOnClickListener(this);

        //set list app to suggestion
        //Creating the instance of ArrayAdapter containing list of app labels
        appListAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, appLabels);
        //Getting the instance of AutoCompleteTextView
        searchView = (AutoCompleteTextView) findViewById(R.id.mainsearch);
        searchView.setAdapter(appListAdapter);//setting the adapter data into the AutoCompleteTextView
        searchView.setThreshold(1);
        searchView.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        //row clicking
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //get the index of selection; the n-th suggestion with a label shared by several
                //packages is the n-th package with that label, as the filter keeps their order
                String label = appListAdapter.getItem(position).toString();
                int listIndex = appLabels.indexOf(label);
                // For example, with appLabels X, Y, X and the suggestions X, X, choosing position
                // 1 starts listIndex at 0. At i 0 the earlier X moves it to the next X after index
                // 0, which is 1 plus 0 plus 1, giving 2.
                for (int i = 0; i < position; i++) {
                    if (label.equals(appListAdapter.getItem(i))) {
                        listIndex = appLabels.subList(listIndex + 1, appLabels.size()).indexOf(label) + listIndex + 1;
                    }
                }
                Intent intent = new Intent(MainActivity.this, AppDetailActivity.class);
                intent.putExtra("page_label", installedPackages.get(listIndex).applicationInfo
                        .loadLabel(packageManager).toString());
                intent.putExtra("page_package", installedPackages.get(listIndex).packageName);

                // Each score is read from the key package name plus a group key, defaulting to -1;
                // any stored value of 0 or more counts as that group being present.
                int locationScore = prefs.getInt(installedPackages.get(listIndex).packageName + permissionKeys[3], -1);
                int microphoneScore = prefs.getInt(installedPackages.get(listIndex).packageName + permissionKeys[4], -1);
                int cameraScore = prefs.getInt(installedPackages.get(listIndex).packageName + permissionKeys[1], -1);
                int phoneScore = prefs.getInt(installedPackages.get(listIndex).packageName + permissionKeys[5], -1);
                int smsScore = prefs.getInt(installedPackages.get(listIndex).packageName + permissionKeys[7], -1);
                int calendarScore = prefs.getInt(installedPackages.get(listIndex).packageName + permissionKeys[0], -1);
                int sensorScore = prefs.getInt(installedPackages.get(listIndex).packageName + permissionKeys[6], -1);
                int storageScore = prefs.getInt(installedPackages.get(listIndex).packageName + permissionKeys[8], -1);
                int contactScore = prefs.getInt(installedPackages.get(listIndex).packageName + permissionKeys[2], -1);
                //pick the risk page from the permission groups the app uses
                if (locationScore > -1 || microphoneScore > -1) {
                    intent.putExtra("page_index", 3);
                } else {
                    if (cameraScore > -1 || phoneScore > -1 || smsScore > -1) {
                        intent.putExtra("page_index", 2);
                    } else {
                        if (calendarScore > -1 || sensorScore > -1 || storageScore > -1
                                || contactScore > -1) {
                            intent.putExtra("page_index", 1);
                        } else {
                            intent.putExtra("page_index", 0);
                        }
                    }
                }

                startActivity(intent);
            }
        });

        // Tapping the box clears the previous query so a new search starts empty.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
                searchView.setFocusable(true);
            }
        });


        // The toggle ties the toolbar's drawer icon to the drawer, and syncState matches it to the
        // current open state; imgMenuMain opens the same drawer.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.inflateMenu(R.menu.menu_drawer);
        findViewById(R.id.imgMenuMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        // The four risk counts are read on each selection, so the high, medium, low and no-risk
        // items carry current values and use the same label and page_index rules as openRiskList.
        // Every selection, listed or not, closes the drawer and returns true to mark it handled.
        NavigationView.OnNavigationItemSelectedListener navigationListener
                = new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent;
                int highCount = prefs.getInt("HIGH RISK ", 0);
                int mediumCount = prefs.getInt("MEDIUM RISK ", 0);
                int lowCount = prefs.getInt("LOW RISK ", 0);
                int noCount = prefs.getInt("NO RISK ", 0);
                switch (item.getItemId()) {
                    case R.id.nav_share:
                        AnalyticsLogger.logEvent(MainActivity.this, "Main", "menu_share");
                        AppUtils.shareApp(MainActivity.this);
                        break;
                    case R.id.nav_feedback:
                        AnalyticsLogger.logEvent(MainActivity.this, "Main", "menu_feedback");
                        AppUtils.openFeedback(MainActivity.this);
                        break;
                    case R.id.nav_future_pay:
                        intent = new Intent(MainActivity.this, OverviewActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_perserach:
                        intent = new Intent(MainActivity.this, PermissionViewerActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_setting:
                        AnalyticsLogger.logEvent(MainActivity.this, "Main", "menu_settings");
                        intent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_policy:
                        AnalyticsLogger.logEvent(MainActivity.this, "Main", "menu_policy");
                        intent = new Intent(MainActivity.this, PolicyActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_term:
                        AnalyticsLogger.logEvent(MainActivity.this, "Main", "menu_term");
                        intent = new Intent(MainActivity.this, PolicyActivity.class).putExtra("id", false);
                        startActivity(intent);
                        break;
                    case R.id.nav_tip:
                        AnalyticsLogger.logEvent(MainActivity.this, "Main", "menu_tip");
                        intent = new Intent(MainActivity.this, TutorialActivity.class).putExtra("id", true);
                        startActivity(intent);
                        break;
                    case R.id.nav_rate_us:
                        AnalyticsLogger.logEvent(MainActivity.this, "Main", "menu_rate");
                        intent = new Intent(MainActivity.this, RateUsActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_ourapp:
                        AnalyticsLogger.logEvent(MainActivity.this, "Main", "menu_ourApp");
                        intent = new Intent(MainActivity.this, OurAppActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_vip:
                        AnalyticsLogger.logEvent(MainActivity.this, "Main", "menu_vip");
                        intent = new Intent(MainActivity.this, VipActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.nav_high:
                        intent = new Intent(MainActivity.this, AppRiskActivity.class);
                        intent.putExtra("page_label", highCount + " " + getResources().getString(R.string.homepage_high));
                        intent.putExtra("page_label_apppage", "" + getResources().getString(R.string.homepage_high));
                        intent.putExtra("page_count", highCount);
                        intent.putExtra("page_index", 3);
                        startActivity(intent);
                        break;
                    case R.id.nav_medium:
                        intent = new Intent(MainActivity.this, AppRiskActivity.class);
                        intent.putExtra("page_label", mediumCount + " " + getResources().getString(R.string.homepage_medium));
                        intent.putExtra("page_label_apppage", "" + getResources().getString(R.string.homepage_medium));
                        intent.putExtra("page_count", mediumCount);
                        intent.putExtra("page_index", 2);
                        startActivity(intent);
                        break;
                    case R.id.nav_low:
                        intent = new Intent(MainActivity.this, AppRiskActivity.class);
                        intent.putExtra("page_label", lowCount + " " + getResources().getString(R.string.homepage_low));
                        intent.putExtra("page_label_apppage", "" + getResources().getString(R.string.homepage_low));
                        intent.putExtra("page_count", lowCount);
                        intent.putExtra("page_index", 1);
                        startActivity(intent);
                        break;
                    case R.id.nav_no:
                        intent = new Intent(MainActivity.this, AppRiskActivity.class);
                        intent.putExtra("page_label", noCount + " " + getResources().getString(R.string.homepage_no));
                        intent.putExtra("page_label_apppage", "" + getResources().getString(R.string.homepage_no));
                        intent.putExtra("page_count", noCount);
                        intent.putExtra("page_index", 0);
                        startActivity(intent);
                        break;
                }

                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        };

        navigationView.setNavigationItemSelectedListener(navigationListener);

        bindViews();

        updateRiskCounts();

    }

    /**
     * Unregisters the exit receiver registered in bindViews and stops the gift animation;
     * giftImage was bound in onCreate through bindViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
        giftImage.clearAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the action bar gets no options.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each resume reapplies the theme. When the network is up and the last interstitial load
     * failed, it reloads while adFailCount is 3 or less, and clearing adLoadFailed prevents
     * another reload until a new failure.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //get theme color again
        applyTheme();

        try {
            //check ads failed to load still refresh
            if (AppUtils.isNetworkAvailable(this) && adLoadFailed && adFailCount <= 3) {
                refreshAds();
                adLoadFailed = false;
            }
        } catch (Exception e) {
        }

    }

}
