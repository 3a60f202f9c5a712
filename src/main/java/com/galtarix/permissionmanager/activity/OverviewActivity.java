/*
 * Summarises how many installed apps hold each of sixteen tracked permissions, using per-package
 * values stored in the SETTINGSS preferences. onCreate sets up parallel arrays of permission keys,
 * description strings and icons, splits installed packages into system and user lists, then calls
 * countPermissionUsage. That method tallies counts per key, keeps only keys held by at least one
 * app, and builds the grid adapter. The grid click listener is attached only after that call,
 * because countPermissionUsage is what assigns gridView. Tapping a tile opens
 * OverviewDetailActivity with the permission's original index and its total, user and system
 * counts.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

public class OverviewActivity extends AppCompatActivity {
     /**
      * Same preferences file as AppRiskActivity; values are read per package under the package
      * name followed by a permission key.
      */
     String prefsName = "SETTINGSS";
    public String[] descriptions;
    public int[] permissionIcons;
    TextView summaryText;
    public String[] permissionKeys;
    SharedPreferences prefs;
    private List<PackageInfo> allPackages;
    private List<PackageInfo> userPackages;
    private List<PackageInfo> systemPackages;
    private PackageManager packageManager;
    private int appCount = 0;
    /**
     * Parallel lists filled by countPermissionUsage, one entry per permission that at least one
     * app holds; indices maps each grid position back to its slot in permissionKeys.
     */
    List<String> labels;
    List<Integer> iconIds;
    List<Integer> totalCounts;
    List<Integer> userCounts;
    List<Integer> systemCounts;
    List<Integer> indices;
    private OverviewAdapter adapter;
    GridView gridView;

    public void onBackPressed() {
        MainActivity.showInterstitialAd(this, true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        AppUtils.setupActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this,AppUtils.getThemeColor(this)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.overview);
        NativeAdLoader.loadNativeAd((LinearLayout) findViewById(R.id.lnNative), this, true);

        this.prefs = getSharedPreferences(this.prefsName, MODE_PRIVATE);
        // Must be found before countPermissionUsage runs, because that method writes the app total
        // into it.
        this.summaryText = (TextView) findViewById(R.id.app_pro_text);
        ((TextView) findViewById(R.id.app_pro_text_dec)).setText(getString(R.string.app_pro_main_dec));
        // Index i in this array, in descriptions and in permissionIcons refers to the same
        // permission, so all three must keep the same order and the same length of 16.
        this.permissionKeys = new String[]{"SYSTEM_ALERT_WINDOW", "WRITE_SECURE_SETTINGS", "BLUETOOTH_ADMIN","CHANGE_WIFI_STATE",
                "INTERNET", "MODIFY_AUDIO_SETTINGS", "NFC", "REQUEST_COMPANION_RUN_IN_BACKGROUND", "TRANSMIT_IR",
                "USE_BIOMETRIC", "VIBRATE"  , "BILLING", "SEND_SMS", "RECORD_AUDIO", "CALL_PHONE", "ACCESS_FINE_LOCATION"};

       this.descriptions = new String[]{getResources().getString(R.string.app_pro_m_decr_alert_window),
               getResources().getString(R.string.app_pro_m_decr_write_settings),
               getResources().getString(R.string.app_pro_m_decr_ble),
               getResources().getString(R.string.app_pro_m_decr_wifi),
               getResources().getString(R.string.app_pro_m_decr_internet),
               getResources().getString(R.string.app_pro_m_decr_audiom),
                getResources().getString(R.string.app_pro_m_decr_nfc),
                getResources().getString(R.string.app_pro_m_decr_back),
                getResources().getString(R.string.app_pro_m_decr_ir),
                getResources().getString(R.string.app_pro_m_decr_biometric),
                getResources().getString(R.string.app_pro_m_decr_vibration),
                getResources().getString(R.string.app_pro_m_decr_billing),
               getResources().getString(R.string.app_pro_m_decr_send_sms),
                getResources().getString(R.string.app_pro_m_decr_record),
                 getResources().getString(R.string.app_pro_m_decr_call),
                 getResources().getString(R.string.app_pro_m_decr_location)};

        this.permissionIcons = new int[]{R.drawable.per_alert_window,
                R.drawable.per_write_settings, R.drawable.per_ble, R.drawable.per_wifi,
                R.drawable.per_internet, R.drawable.per_audio, R.drawable.per_nfc,
                R.drawable.per_background, R.drawable.per_ir,R.drawable.per_biometric,
                R.drawable.per_vibration, R.drawable.per_billing,  R.drawable.per_sendsms,
                R.drawable.per_record,R.drawable.per_call,
                R.drawable.per_location};
       this.packageManager = getPackageManager();
        List<PackageInfo> packages = this.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
        this.userPackages = new ArrayList<>();
        this.systemPackages = new ArrayList<>();
        this.allPackages = new ArrayList<>();
        this.appCount = 0;
       // Every package goes into allPackages and into exactly one of the user or system lists.
       for (PackageInfo pak : packages) {
            // No system flag: user-installed app
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                this.allPackages.add(pak);
                this.userPackages.add(pak);
            } else {
                this.allPackages.add(pak);
                this.systemPackages.add(pak);
            }
        }
        // Must run before the listener below, since countPermissionUsage is where gridView is
        // assigned.
        countPermissionUsage();
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(OverviewActivity.this, OverviewDetailActivity.class);
                // Sends the original permission index, not the grid position, because tiles for
                // permissions no app holds are skipped.
                intent.putExtra("page_label_pos", OverviewActivity.this.indices.get(position));
                intent.putExtra("page_countAll", OverviewActivity.this.totalCounts.get(position));
                intent.putExtra("page_countU", OverviewActivity.this.userCounts.get(position));
                intent.putExtra("page_countS", OverviewActivity.this.systemCounts.get(position));
                OverviewActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Counts, per permission key, how many system and how many user packages have a stored value
     * above 0; a missing key (-1) or a stored 0 is not counted. With two system apps storing 1 for
     * INTERNET and one user app storing 2, INTERNET gets system 2, user 1, total 3.
     */
    public void countPermissionUsage() {
        String pkname;
        int[] usedSystem = new int[this.permissionKeys.length];
        int[] usedUser = new int[this.permissionKeys.length];
        int[] perms = new int[this.permissionKeys.length];
        for (int i = 0; i < this.systemPackages.size(); i++) {
            for (int p = 0; p < perms.length; p++) {
                perms[p] = -1;
            }
            pkname = this.systemPackages.get(i).packageName;
            for (int j = 0; j < this.permissionKeys.length; j++) {
                perms[j] = this.prefs.getInt(pkname + this.permissionKeys[j], -1);
                if (perms[j] > 0) {
                    Log.d("Pat Sample", " CU " + usedSystem[j] + " " + this.permissionKeys[j] + " - " + pkname);
                    usedSystem[j] = usedSystem[j] + 1;
                }
            }
        }
        for (int i = 0; i < this.userPackages.size(); i++) {
            for (int p = 0; p < perms.length; p++) {
                perms[p] = -1;
            }
            pkname = this.userPackages.get(i).packageName;
            for (int j = 0; j < this.permissionKeys.length; j++) {
                perms[j] = this.prefs.getInt(pkname + this.permissionKeys[j], -1);
                if (perms[j] > 0) {
                    Log.d("Pat Sample", " CS " + usedUser[j] + " " + this.permissionKeys[j] + " - " + pkname);
                    usedUser[j] = usedUser[j] + 1;
                }
            }
        }
        // The header counts every installed package, including ones that hold none of the tracked
        // permissions.
        this.summaryText.setText(this.allPackages.size() + " " + getResources().getString(R.string.pro_app_apps));
        this.labels = new ArrayList<>();
        this.totalCounts = new ArrayList<>();
        this.userCounts = new ArrayList<>();
        this.systemCounts = new ArrayList<>();
        this.iconIds = new ArrayList<>();
        this.indices = new ArrayList<>();
        for (int i = 0; i < this.permissionKeys.length; i++) {
            int sum = usedSystem[i] + usedUser[i];
            // Skips permissions no app holds. If only INTERNET (index 4) and VIBRATE (index 10)
            // have counts, the grid has two tiles and indices is [4, 10], so tapping the second
            // tile sends 10.
            if (sum > 0) {
                this.labels.add(this.descriptions[i]);
                this.iconIds.add(this.permissionIcons[i]);
                this.totalCounts.add(sum);
                this.userCounts.add(usedUser[i]);
                this.systemCounts.add(usedSystem[i]);
                this.indices.add(i);
            }
        }
        // The grid view and a new adapter are set up here on every call, from the lists just
        // built.
        this.gridView = (GridView) findViewById(R.id.app_pro_gridview);
        this.adapter = new OverviewAdapter(this, this.labels, this.iconIds, this.totalCounts);
        this.gridView.setAdapter(this.adapter);
    }

    /**
     * Home goes through onBackPressed and so to MainActivity.showInterstitialAd; every item still
     * falls through to super.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
