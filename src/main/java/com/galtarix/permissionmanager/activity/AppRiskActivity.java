/*
 * Shows a grid of package names for one risk page, read from the SETTINGSS preferences, and lets
 * the user sort it and open a detail screen. onCreate takes the page index and entry count from
 * the launching Intent. It loads that page's names from preference keys built from a page-specific
 * prefix plus a position. It then computes a weighted score for each package from its stored
 * permission-group states and writes it back under the package name plus "_incex_end". The nested
 * comparator sorts the shared packageNames list by label, score or type, all read from the same
 * preferences, and every sort rebuilds the adapter over that list so grid positions and click
 * lookups stay aligned.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppRiskActivity extends AppCompatActivity {
     /**
      * Name of the preferences file holding labels, types, per-group states and scores;
      * OverviewActivity opens the same name, so the two screens read one store.
      */
     String prefsName = "SETTINGSS";
    SharedPreferences prefs;
    /**
     * Ten permission groups; index l here is also the slot in each package's counts array, so the
     * two must stay the same length.
     */
    private String[] permissionNames;
    private List<PackageInfo> allPackages;
    private List<PackageInfo> userPackages;
    private List<PackageInfo> systemPackages;
    private PackageManager packageManager;
    private int appCount = 0;
    /**
     * Package names shown in the grid; the menu sorts this list in place, and a grid click looks
     * up its package by position in it.
     */
    List<String> packageNames;
    private AppRiskAdapter adapter;
    GridView gridView;
    /**
     * Selects which key prefix is read (0 to 3) and is passed on to the adapter and to
     * AppDetailActivity.
     */
    int pageIndex;

    /**
     * Sends back navigation to MainActivity.showInterstitialAd instead of calling super; the
     * toolbar home item and any other unhandled menu item reach it too.
     */
    public void onBackPressed() {
        MainActivity.showInterstitialAd(this, true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_risk);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        AppUtils.setupActivity(this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        NativeAdLoader.loadNativeAd((LinearLayout) findViewById(R.id.lnNative), this, true);
        String pageLabel = getIntent().getStringExtra("page_label");
        final String appPageLabel = getIntent().getStringExtra("page_label_apppage");
        // Number of saved entries to read for this page; with the default 0 no names load and the
        // grid stays empty.
        int pageCount = getIntent().getIntExtra("page_count", 0);
        pageIndex = getIntent().getIntExtra("page_index", 0);
        getSupportActionBar().setTitle(pageLabel);
        this.prefs = getSharedPreferences(this.prefsName, MODE_PRIVATE);
        this.permissionNames = new String[]{"CALENDAR", "CAMERA", "CONTACTS", "LOCATION", "MICROPHONE", "PHONE", "SENSORS", "SMS", "STORAGE", "OTHERS"};
        this.packageManager = getPackageManager();
        List<PackageInfo> packages = this.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
        this.userPackages = new ArrayList<>();
        this.systemPackages = new ArrayList<>();
        this.allPackages = new ArrayList<>();
        this.appCount = 0;
        this.packageNames = new ArrayList<>();
        // Each page index has its own key prefix ("0n", "1l", "2m", "3h") followed by the
        // position, so page 2 with count 3 reads 2m0, 2m1 and 2m2; a missing key adds the literal
        // "NO", and an index outside 0 to 3 leaves the list empty.
        if (this.pageIndex == 0) {
            for (int i = 0; i < pageCount; i++) {
                Log.d("---PAT SAMPLE test ", "!!    " + this.prefs.getString("3h" + i, "NO"));
                this.packageNames.add(this.prefs.getString("0n" + i, "NO"));
            }
        } else if (this.pageIndex == 1) {
            for (int i = 0; i < pageCount; i++) {
                Log.d("---PAT SAMPLE test ", "!!    " + this.prefs.getString("3h" + i, "NO"));
                this.packageNames.add(this.prefs.getString("1l" + i, "NO"));
            }
        } else if (this.pageIndex == 2) {
            for (int i = 0; i < pageCount; i++) {
                Log.d("---PAT SAMPLE test ", "!!    " + this.prefs.getString("3h" + i, "NO"));
                this.packageNames.add(this.prefs.getString("2m" + i, "NO"));
            }
        } else if (this.pageIndex == 3) {
            for (int i = 0; i < pageCount; i++) {
                Log.d("---PAT SAMPLE test ", "!!    " + this.prefs.getString("3h" + i, "NO"));
                this.packageNames.add(this.prefs.getString("3h" + i, "NO"));
            }
        }
        // One editor collects every score and is committed once after the loop, before any sort
        // reads them back.
        SharedPreferences.Editor editor = this.prefs.edit();
        for (int j = 0; j < this.packageNames.size(); j++) {
            int[] counts = new int[10];
            for (int k = 0; k < 10; k++) {
                counts[k] = 0;
            }
            // Weight each permission group's stored state into a risk score
            for (int l = 0; l < this.permissionNames.length; l++) {
                // The key is the package name followed by the group name, such as
                // "<package>CAMERA"; -1 means nothing is stored, and that group's slot stays 0.
                int state = this.prefs.getInt(this.packageNames.get(j) + this.permissionNames[l], -1);
                // Weights: state 0 adds 0, 1 adds 6, 2 adds 8 and 3 adds 15; any other value adds
                // nothing. A package with CAMERA at 3 and SMS at 1 scores 21, and the highest
                // possible score is 150.
                if (state == 0) {
                    counts[l] = state * 1;
                }
                if (state == 1) {
                    counts[l] = state * 6;
                }
                if (state == 2) {
                    counts[l] = state * 4;
                }
                if (state == 3) {
                    counts[l] = state * 5;
                }
            }
            // The sum of the ten slots is the package's score, which the LEVEL sorts read back
            // later.
            editor.putInt(this.packageNames.get(j) + "_incex_end", counts[0] + counts[1] + counts[2] + counts[3] + counts[4] + counts[5] + counts[6] + counts[7] + counts[8] + counts[9]);
        }
        editor.commit();
        // Splits every installed package into user and system lists by the system flag;
        // allPackages receives each one.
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
        // The initial order is by stored label, A to Z.
        Collections.sort(this.packageNames, new AppSortComparator("AZ"));
        this.gridView = (GridView) findViewById(R.id.gridview1);
        this.adapter = new AppRiskAdapter(this, this.packageNames, this.pageIndex);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(AppRiskActivity.this, AppDetailActivity.class);
                intent.putExtra("page_label", appPageLabel);
                intent.putExtra("page_index", AppRiskActivity.this.pageIndex);
                // Position indexes the same list the adapter was built from, so after any sort it
                // still names the tapped package.
                intent.putExtra("page_package", AppRiskActivity.this.packageNames.get(position));
                AppRiskActivity.this.startActivity(intent);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Each sort item reorders packageNames in place and then builds a fresh adapter over it, so
     * the grid redraws in the new order; handled items return true without calling super.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_sort_az) {
            Collections.sort(this.packageNames, new AppSortComparator("AZ"));
            this.adapter = new AppRiskAdapter(this, this.packageNames, this.pageIndex);
            this.gridView.setAdapter(this.adapter);
            return true;
        } else if (id == R.id.action_sort_za) {
            Collections.sort(this.packageNames, new AppSortComparator("ZA"));
            this.adapter = new AppRiskAdapter(this, this.packageNames, this.pageIndex);
            this.gridView.setAdapter(this.adapter);
            return true;
        } else if (id == R.id.action_sort_level_up) {
            Collections.sort(this.packageNames, new AppSortComparator("LEVELup"));
            this.adapter = new AppRiskAdapter(this, this.packageNames, this.pageIndex);
            this.gridView.setAdapter(this.adapter);
            return true;
        } else if (id == R.id.action_sort_level_down) {
            Collections.sort(this.packageNames, new AppSortComparator("LEVELdown"));
            this.adapter = new AppRiskAdapter(this, this.packageNames, this.pageIndex);
            this.gridView.setAdapter(this.adapter);
            return true;
        } else if (id == R.id.action_sort_first_user) {
            Collections.sort(this.packageNames, new AppSortComparator("FIRSTUSER"));
            this.adapter = new AppRiskAdapter(this, this.packageNames, this.pageIndex);
            this.gridView.setAdapter(this.adapter);
            return true;
        } else {
            // Any other item, including the home button, goes through
            // MainActivity.showInterstitialAd before the default handling.
            onBackPressed();
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Orders package names by values stored in prefs for each name, chosen by the sortOrder string
     * matched case-insensitively; an unknown string returns 0 and keeps the current order.
     */
    private class AppSortComparator implements Comparator<String> {
        private String sortOrder;

        public AppSortComparator(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public int compare(String packageName1, String packageName2) {
            if (this.sortOrder.equalsIgnoreCase("AZ")) {
                // A missing label reads as "no", so all unlabeled packages compare equal to each
                // other and sit where "no" falls alphabetically.
                return AppRiskActivity.this.prefs.getString(packageName1 + "_label", "no").compareToIgnoreCase(AppRiskActivity.this.prefs.getString(packageName2 + "_label", "no"));
            }
            if (this.sortOrder.equalsIgnoreCase("ZA")) {
                return AppRiskActivity.this.prefs.getString(packageName2 + "_label", "no").compareToIgnoreCase(AppRiskActivity.this.prefs.getString(packageName1 + "_label", "no"));
            } else if (this.sortOrder.equalsIgnoreCase("LEVELup")) {
                // The arguments are swapped, so the higher score comes first: scores 21 and 6 put
                // the 21 package ahead, and a missing score reads as -1 and lands last.
                return Long.valueOf(AppRiskActivity.this.prefs.getInt(packageName2 + "_incex_end", -1)).compareTo(Long.valueOf(AppRiskActivity.this.prefs.getInt(packageName1 + "_incex_end", -1)));
            } else if (this.sortOrder.equalsIgnoreCase("LEVELdown")) {
                // Lowest score first, so packages with no stored score (-1) come ahead of any
                // scored one.
                return Long.valueOf(AppRiskActivity.this.prefs.getInt(packageName1 + "_incex_end", -1)).compareTo(Long.valueOf(AppRiskActivity.this.prefs.getInt(packageName2 + "_incex_end", -1)));
            } else if (this.sortOrder.equalsIgnoreCase("FIRSTUSER")) {
                // Ascending by the stored "_type" value, with a missing value treated as 0.
                return Long.valueOf(AppRiskActivity.this.prefs.getInt(packageName1 + "_type", 0)).compareTo(Long.valueOf(AppRiskActivity.this.prefs.getInt(packageName2 + "_type", 0)));
            } else {
                return 0;
            }
        }
    }
}
