/*
 * Scans every installed package for risky permissions when the screen opens, and keeps a waiting
 * state on screen until both the scan and a short random delay have finished. onCreate sets up the
 * views and a main-thread ticker, opens the SETTINGSS preferences and lists the packages, and then
 * calls startScan. startScan sorts the packages into user and system apps and hands classification
 * to a worker thread. The worker calls classifyPackage for each package and commits per-package
 * levels, labels, types and bucket lists through one shared editor. The ticker checks once a
 * second and calls onScanComplete after enough ticks have passed and the volatile scanDone flag is
 * set; only then do the button and the back key lead to MainActivity, possibly showing an ad.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.EnableMultiDex;
import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.analytics.AnalyticsLogger;
import com.galtarix.permissionmanager.util.AdPolicy;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements OnClickListener itself, so clicks on the start button arrive in onClick below.
 */
public class ScanningActivity extends AppCompatActivity implements View.OnClickListener{

    LinearLayout backgroundLayout;
    Button startButton;

    TextView titleView;
    TextView detailView;
    ProgressBar progressBar;
    ImageView backgroundOval;
    ImageView backgroundOvalLarge;
    /**
     * Opened in onCreate on the file named by prefsName; the editor below comes from it and is
     * shared by the main thread and the scan worker, which commits it once at the end.
     */
    SharedPreferences preferences;
    /**
     * Fetched in onCreate with GET_PROVIDERS; startScan reads it, so it must be set before that
     * call.
     */
    List<PackageInfo> installedPackages;
    public PackageManager packageManager;
    SharedPreferences.Editor editor;
    /**
     * Gets every installed package in its original order, because both branches in startScan add
     * to it; the worker walks it by index.
     */
    private List<PackageInfo> allPackages;
    private List<PackageInfo> systemPackages;
    private List<PackageInfo> userPackages;
    /**
     * Tallied by startScan and reset in onCreate; this class only ever writes these two counts.
     */
    private int systemCount = 0;
    private int userCount = 0;
    Animation hideAnimation ;
    Handler handler ;
    /**
     * Set just before startScan, so both elapsed-time printouts measure from the start of the
     * scan.
     */
    long startTime;
    /**
     * Set to true by the worker thread and read by tickRunnable on the main thread; volatile makes
     * that write visible across threads without locking.
     */
    volatile boolean scanDone= false;
    int tickCount = 0;
    /**
     * prepareScan overwrites this with 4, 5 or 6 before the first tick runs.
     */
    int targetTicks =4;
    /**
     * Main-thread poll that first runs at 0 ms and then every 1000 ms. With targetTicks 4, the
     * fourth run, about 3 s after the first, can finish the scan. If the worker is still busy it
     * keeps re-posting every second until scanDone is true. Once it calls onScanComplete it stops
     * posting, so completion happens only once.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tickCount++;
            if (tickCount >= targetTicks & scanDone) {
                onScanComplete();
            } else {
                handler.postDelayed(this, 1000); // repeat 1 second later
            }
        }
    };

    /**
     * Trace strings built by startScan, with one appended line per package.
     */
    private String userAppLog = "";
    private String systemAppLog= "";

    /**
     * Name of the preferences file that every key in this class is written to.
     */
    String prefsName = "SETTINGSS";

    /**
     * This will set corresponding packageNames to the permission type you pass it
     * @param pkgName is the package that needs to get permission set
     * @param perName is the permission that needs to get set on that app.
     * @param level is the risk level stored for that permission.
     * @param type is not used.
     */
    private void storePermission(String pkgName, String perName,int level,int type) {
        // The key is the package name and the permission name joined with no separator, so package
        // p with CAMERA gives pCAMERA. A later write to the same key replaces the earlier value,
        // and nothing is saved until the editor is committed.
        editor.putInt(pkgName + perName, level);
    }


    //classifies a package by its requested permissions,
    //stores the level of every matched permission and
    //returns the highest of the levels 3, 2 and 1 that was found, else 0.
    public int classifyPackage(String pack){

        // Each tier variable only moves from 0 to its own tier value, so the order of the
        // permissions in the array does not change the result.
        int high = 0;
        int medium = 0;
        int low = 0;

        try {
            // Fetched again with GET_PERMISSIONS because the shared list was loaded with
            // GET_PROVIDERS only, and so it does not carry requestedPermissions.
            PackageInfo pi = getPackageManager().getPackageInfo(pack, PackageManager.GET_PERMISSIONS);
            String[] mpermissions = pi.requestedPermissions;
            // A package that requests nothing has a null array, skips the loop and ends at level
            // 0.
            if (mpermissions != null) {
                for (int i = 0; i < mpermissions.length; i++) {

                    // The level-4 entries are only recorded and set no tier variable, so an app
                    // that requests only INTERNET still returns 0.
                    if (mpermissions[i].equalsIgnoreCase("com.android.vending.BILLING")) {
                        storePermission(pack, "BILLING", 4,0);
                    }

                    if (mpermissions[i].equalsIgnoreCase("android.permission.BLUETOOTH_ADMIN")) {
                        storePermission(pack, "BLUETOOTH_ADMIN", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.CHANGE_WIFI_STATE")) {
                        storePermission(pack, "CHANGE_WIFI_STATE", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.INTERNET")) {
                        storePermission(pack, "INTERNET", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.MODIFY_AUDIO_SETTINGS")) {
                        storePermission(pack, "MODIFY_AUDIO_SETTINGS", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.SYSTEM_ALERT_WINDOW")) {
                        storePermission(pack, "SYSTEM_ALERT_WINDOW", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.WRITE_SECURE_SETTINGS")) {
                        storePermission(pack, "WRITE_SECURE_SETTINGS", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.NFC")) {
                        storePermission(pack, "NFC", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.REQUEST_COMPANION_RUN_IN_BACKGROUND")) {
                        storePermission(pack, "REQUEST_COMPANION_RUN_IN_BACKGROUND", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.TRANSMIT_IR")) {
                        storePermission(pack, "TRANSMIT_IR", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.USE_BIOMETRIC")) {
                        storePermission(pack, "USE_BIOMETRIC", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.USE_FINGERPRINT")) {
                        storePermission(pack, "USE_BIOMETRIC", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.VIBRATE")) {
                        storePermission(pack, "VIBRATE", 4, 0);
                    }
                    // SEND_SMS matches twice: it is stored here under its own name at level 4 and
                    // again below under SMS at level 2, where it also raises the medium tier.
                    if (mpermissions[i].equalsIgnoreCase("android.permission.SEND_SMS")) {
                        storePermission(pack, "SEND_SMS", 4, 0);
                    }

                    if (mpermissions[i].equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
                        storePermission(pack, "RECORD_AUDIO", 4, 0);
                    }

                    if (mpermissions[i].equalsIgnoreCase("android.permission.CALL_PHONE")) {
                        storePermission(pack, "CALL_PHONE", 4, 0);
                    }

                    // ACCESS_FINE_LOCATION also matches below as LOCATION at level 3, RECORD_AUDIO
                    // as MICROPHONE at level 3 and CALL_PHONE as PHONE at level 2, so each of
                    // these also counts toward the returned level.
                    if (mpermissions[i].equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
                        storePermission(pack, "ACCESS_FINE_LOCATION", 4, 0);
                    }

                    if (mpermissions[i].equalsIgnoreCase("android.permission.CAPTURE_VIDEO_OUTPUT")) {
                        storePermission(pack, "CAPTURE_VIDEO_OUTPUT", 4, 0);
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.CAPTURE_AUDIO_OUTPUT")) {
                        storePermission(pack, "CAPTURE_AUDIO_OUTPUT", 4, 0);
                    }

                    //low level 1
                    if (mpermissions[i].equalsIgnoreCase("android.permission.READ_CALENDAR")) {
                        // Several permissions share one group key, so READ_CALENDAR and
                        // WRITE_CALENDAR both write CALENDAR with the same level and leave the
                        // same stored value.
                        storePermission(pack, "CALENDAR", 1, 0);
                        low = 1;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.WRITE_CALENDAR")) {
                        storePermission(pack, "CALENDAR", 1, 0);
                        low = 1;
                    }

                    if (mpermissions[i].equalsIgnoreCase("android.permission.BODY_SENSORS")) {
                        storePermission(pack, "SENSORS", 1, 0);
                        low = 1;
                    }

                    if (mpermissions[i].equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")) {
                        storePermission(pack, "STORAGE", 1, 0);
                        low = 1;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        storePermission(pack, "STORAGE", 1, 0);
                        low = 1;
                    }

                    if (mpermissions[i].equalsIgnoreCase("android.permission.READ_CONTACTS")) {
                        storePermission(pack, "CONTACTS", 1, 0);
                        low = 1;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.WRITE_CONTACTS")) {
                        storePermission(pack, "CONTACTS", 1, 0);
                        low = 1;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.GET_ACCOUNTS")) {
                        storePermission(pack, "CONTACTS", 1, 0);
                        low = 1;
                    }

                    //medium level 2
                    if (mpermissions[i].equalsIgnoreCase("android.permission.SEND_SMS")) {
                        storePermission(pack, "SMS", 2, 0);
                        medium = 2;
                    }


                    if (mpermissions[i].equalsIgnoreCase("android.permission.RECEIVE_SMS")) {
                        storePermission(pack, "SMS", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.READ_SMS")) {
                        storePermission(pack, "SMS", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.RECEIVE_WAP_PUSH")) {
                        storePermission(pack, "SMS", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.RECEIVE_MMS")) {
                        storePermission(pack, "SMS", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.CAMERA")) {
                        storePermission(pack, "CAMERA", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.READ_PHONE_STATE")) {
                        storePermission(pack, "PHONE", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.READ_PHONE_NUMBERS")) {
                        storePermission(pack, "PHONE", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.CALL_PHONE")) {
                        storePermission(pack, "PHONE", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.ANSWER_PHONE_CALLS")) {
                        storePermission(pack, "PHONE", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.READ_CALL_LOG")) {
                        storePermission(pack, "PHONE", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.WRITE_CALL_LOG")) {
                        storePermission(pack, "PHONE", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("com.android.voicemail.permission.ADD_VOICEMAIL")) {
                        storePermission(pack, "PHONE", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.USE_SIP")) {
                        storePermission(pack, "PHONE", 2, 0);
                        medium = 2;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.PROCESS_OUTGOING_CALLS")) {
                        storePermission(pack, "PHONE", 2, 0);
                        medium = 2;
                    }

                    //high level 3
                    if (mpermissions[i].equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
                        storePermission(pack, "LOCATION", 3, 0);
                        high = 3;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")) {
                        storePermission(pack, "LOCATION", 3, 0);
                        high = 3;
                    }
                    if (mpermissions[i].equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
                        storePermission(pack, "MICROPHONE", 3, 0);
                        high = 3;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that disappeared between listing and lookup is logged here; with every
            // tier still at 0 it is classified as level 0.
            e.printStackTrace();
        }

        //the highest level found wins, level 4 permissions are only stored
        //set leve 3
        if (high > 0) {
            // Example: CAMERA plus READ_CONTACTS sets medium to 2 and low to 1 and returns 2;
            // adding ACCESS_COARSE_LOCATION makes the result 3.
            return high;
        } else {
            //sets level 2
            if (medium > 0) return medium;
            else {
                //set level 1
                if (low > 0) return low;
                else {
                    //sets level 0.
                    return 0;
                }
            }
        }

    }

    /**
     * Puts the screen into its waiting state and resets the tick state. It must run before
     * onScanComplete, which plays the hideAnimation loaded here.
     */
    void prepareScan()
    {

        tickCount = 0;
        // nextInt(3) gives 0 to 2, so the screen needs 4 to 6 ticks, roughly 3 to 5 seconds after
        // the first tick, even when the worker finishes sooner.
        targetTicks = new Random().nextInt(3) + 4;
        // initViews calls this before startScan launches the worker, so this reset cannot
        // overwrite a finished scan.
        scanDone = false;
        startButton.setEnabled(false);
        startButton.setText(R.string.please_wait);
        startButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_4)));
        titleView.setText(R.string.scanning);
        detailView.setText(R.string.scanning_all_permission);
        progressBar.setVisibility(View.VISIBLE);
        //scale gone animation
        hideAnimation = AnimationUtils.loadAnimation(this,R.anim.scale_to_gone);
        // Hiding the bar only when the animation ends lets the scale-out stay visible while it
        // plays.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Must be called after setContentView, because every lookup here depends on the inflated
     * layout.
     */
    void initViews(){

        handler = new Handler(Looper.getMainLooper());
        // Posted with no delay, but the main looper runs it only after onCreate returns, so
        // prepareScan's reset and the new targetTicks are already in place for the first tick.
        handler.postDelayed(tickRunnable, 0);

        backgroundLayout = findViewById(R.id.lnBackgroundScan);
        startButton=findViewById(R.id.btStartNow);
        startButton.setOnClickListener(this);
        titleView = findViewById(R.id.tvTitleScan);
        detailView = findViewById(R.id.tvDetailScan);
        progressBar = findViewById(R.id.progressScan);
        backgroundOval = findViewById(R.id.imgBgOvalScan);
        backgroundOvalLarge = findViewById(R.id.imgBgOvalLargeScan);

        // All four tints use AppUtils.getThemeColor as a color resource id, which ContextCompat
        // resolves to an actual color.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        backgroundOval.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        backgroundOvalLarge.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        backgroundLayout.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));

        prepareScan();
    }

    //sorts the installed packages into user and system apps,
    //then classifies all of them on a background thread and stores the results.
    public void startScan() {
        // Needs installedPackages, the three lists and the editor to exist already, which is why
        // onCreate calls it last.
        for (PackageInfo info : installedPackages) {
            // A clear FLAG_SYSTEM bit marks a user-installed app; the worker repeats the same test
            // for each package to choose _type 0 or 1.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { //if package is not a system app
                userPackages.add(info);
                allPackages.add(info);
                userCount++;
                userAppLog += "\nUser app "+info.packageName;
            }else{
                systemAppLog += "\nSystem app "+info.packageName;
                systemPackages.add(info);
                allPackages.add(info);
                systemCount++;
            }
        }

        //counters for the risk levels.
        int high_risk[] = new int[]{0},
                medium_risk[] = new int[]{0},
                low_risk[] = new int[]{0},
                zero_risk[] = new int[]{0};


        // Milliseconds from startTime to the end of the split, printed to standard output with the
        // tag first.
        long endTime = System.currentTimeMillis() - startTime;
        System.out.println (endTime + "first");
        // When this check passes, a _type of -1 is queued for the package named by the resource
        // string; the worker's commit saves it together with the scan results.
        if(!allPackages.contains(getString(R.string.packagename_uninstall_mobile)))
            editor.putInt(getString(R.string.packagename_uninstall_mobile)+"_type",-1);
        // The counters are one-element arrays because the anonymous Runnable can capture only
        // effectively final locals; the array reference stays fixed while element 0 is
        // incremented.
        Runnable r = new Runnable() {

            @Override
            public void run() {

                int x = 0;

                // Each package gets its level from classifyPackage and is appended to one of four
                // indexed lists, with keys 0n, 1l, 2m or 3h followed by a running index from 0;
                // for example, the second high-risk app lands under 3h1.
                for (x = 0;x < allPackages.size();x++){

                    int riskLevel = classifyPackage(allPackages.get(x).packageName);


                    // Every bucket also stores the app label under name_label and the origin under
                    // name_type, 0 for a user app and 1 for a system app.
                    if(riskLevel== 1)
                    {

                        editor.putString("1l"+low_risk[0], allPackages.get(x).packageName);
                        editor.putString(allPackages.get(x).packageName+"_label", ""+packageManager.getApplicationLabel(allPackages.get(x).applicationInfo));
                        if((allPackages.get(x).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                            editor.putInt(allPackages.get(x).packageName+"_type", 0);
                        else
                            editor.putInt(allPackages.get(x).packageName+"_type", 1);


                        low_risk[0]++;

                    }else if (riskLevel== 2){

                        editor.putString("2m"+medium_risk[0], allPackages.get(x).packageName);
                        editor.putString(allPackages.get(x).packageName+"_label", ""+packageManager.getApplicationLabel(allPackages.get(x).applicationInfo));
                        if((allPackages.get(x).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                            editor.putInt(allPackages.get(x).packageName+"_type", 0);
                        else
                            editor.putInt(allPackages.get(x).packageName+"_type", 1);



                        medium_risk[0]++;

                    } else if(riskLevel != 3) {

                        editor.putString("0n"+zero_risk[0], allPackages.get(x).packageName);
                        editor.putString(allPackages.get(x).packageName+"_label", ""+packageManager.getApplicationLabel(allPackages.get(x).applicationInfo));
                        if((allPackages.get(x).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                            editor.putInt(allPackages.get(x).packageName+"_type", 0);
                        else
                            editor.putInt(allPackages.get(x).packageName+"_type", 1);

                        zero_risk[0]++;

                    } else {

                        editor.putString("3h"+high_risk[0], allPackages.get(x).packageName);
                        editor.putString(allPackages.get(x).packageName+"_label", ""+packageManager.getApplicationLabel(allPackages.get(x).applicationInfo));
                        if((allPackages.get(x).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                            editor.putInt(allPackages.get(x).packageName+"_type", 0);
                        else
                            editor.putInt(allPackages.get(x).packageName+"_type", 1);

                        high_risk[0]++;

                    }


                }


                Log.d("SCAN TOTOL ","HIGH RISK "+high_risk[0]);
                Log.d("SCAN TOTOL ","MEDIUM RISK "+medium_risk[0]);
                Log.d("SCAN TOTOLA ","LOW RISK "+low_risk[0]);
                Log.d("SCAN TOTOLA ","NO RISK "+zero_risk[0]);

                // The four total keys end in a space, so a reader must use them exactly as
                // written. ALL is the sum of the four buckets, which equals the package count
                // because each package falls into exactly one bucket.
                editor.putInt("HIGH RISK ",high_risk[0]);
                editor.putInt("MEDIUM RISK ",medium_risk[0]);
                editor.putInt("LOW RISK ",low_risk[0]);
                editor.putInt("NO RISK ",zero_risk[0]);
                editor.putInt("ALL",zero_risk[0]+low_risk[0]+medium_risk[0]+high_risk[0]);
                // commit writes synchronously on this worker thread. It also saves the coun_open
                // and _type -1 edits queued earlier on the main thread, since they all use the
                // same editor.
                editor.commit();
                long endTime = System.currentTimeMillis() -startTime;
                System.out.println (endTime + "secound");
                // Set only after the commit, so by the time the ticker sees it every key has been
                // stored.
                scanDone = true;
            }
        };

        // The thread is neither kept nor joined; the scan signals that it has finished only
        // through scanDone.
        new Thread(r).start();
    }

    /**
     * Called once, from tickRunnable on the main thread. Re-enabling the button here is what lets
     * onBackPressed leave the screen.
     */
    void onScanComplete(){
        startButton.setEnabled(true);
        startButton.setText(R.string.start_now);
        startButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        titleView.setText(R.string.completed);
        detailView.setText(R.string.completed_detail);
        // Plays the animation prepared in prepareScan, whose end listener then hides the progress
        // bar.
        progressBar.startAnimation(hideAnimation);
    }

    @Override
    public void onBackPressed() {
        // While the scan runs, the button is disabled, so the method returns without calling super
        // and back is ignored.
        if(startButton.isEnabled()){
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // The interstitial is preferred, and the rewarded ad is shown only when the
            // interstitial is missing or disabled. Either ad must exist and pass both policy flags
            // before it is shown.
            if (SplashActivity.interstitialAd != null && AdPolicy.isInterstitialEnabled(EnableMultiDex.appContext) && AdPolicy.isAdEnabled(EnableMultiDex.appContext)){
                SplashActivity.interstitialAd.show(ScanningActivity.this);
            }else{
                if (SplashActivity.rewardedAd != null && AdPolicy.isRewardedEnabled(EnableMultiDex.appContext) && AdPolicy.isAdEnabled(EnableMultiDex.appContext)){
                    SplashActivity.rewardedAd.show(ScanningActivity.this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The start button reuses the back-press path, so it navigates only after the scan is
        // complete.
        if (v.getId() == R.id.btStartNow) {
            AnalyticsLogger.logEvent(this, "ScanApp", "startNow");
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);
        AppUtils.setupActivity(this);

        LinearLayout banner = findViewById(R.id.lnNative);
        NativeAdLoader.loadNativeAd(banner, ScanningActivity.this, true);

        // initViews runs before the preferences and lists exist, which works because it touches
        // only views and the handler; startScan, which needs them, comes last.
        initViews();

        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        packageManager = getPackageManager();
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
        userPackages = new ArrayList<>();
        systemPackages = new ArrayList<PackageInfo>();
        allPackages = new ArrayList<PackageInfo>();

        // Counts how often this screen is opened; the count is incremented here but saved only
        // when the worker commits the editor.
        int openCount = preferences.getInt("coun_open",0);
        editor = preferences.edit();
        editor.putInt("coun_open",openCount+1);
        userCount = 0;
        systemCount   =0;

        //lock small screens to portrait
        DisplayMetrics dm = new DisplayMetrics();
        // Computes the diagonal in inches from pixels over dpi on each axis. For example, 1080 by
        // 2340 at 400 dpi gives 2.7 and 5.85 inches and a diagonal of about 6.44, so there is no
        // lock; 720 by 1280 at 320 dpi gives about 4.59 and locks the screen to portrait.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow((double)dm.widthPixels / (double)dm.xdpi, 2.0D);
        double y = Math.pow((double)dm.heightPixels/(double)dm.ydpi, 2.0D);
        double screenInches = Math.sqrt(x + y);
        if(screenInches < 6.05)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Timing starts just before the scan, so both printouts measure only the scan work.
        startTime = System.currentTimeMillis();
        startScan();
    }
}
