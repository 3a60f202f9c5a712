/*
 * Lists the installed apps that the "SETTINGSS" preferences flag for a single permission, where
 * the permission is picked by the index in the "page_label_pos" extra. The header shows the app
 * count and the user/system mix, taken from the count extras. onCreate splits installed packages
 * by the system flag, keeps those whose packageName + permission entry is positive, sorts them A–Z
 * by stored label and binds them to a grid. Menu items re-sort the same list in place and rebind a
 * new adapter. Tapping a cell opens OverviewAppDetailActivity for that package.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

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

public class OverviewDetailActivity extends AppCompatActivity {

    GridView gridView;
    /**
     * The grid's data. Tap positions index straight into this list, so any reorder must be
     * followed by rebinding the adapter, as the menu handlers do.
     */
    List<String> filteredPackages;
    /**
     * allPackages receives every package and is the only one of the three lists scanned for the
     * filter.
     */
    private List<PackageInfo> userPackages, systemPackages, allPackages;
    private PackageManager packageManager;
    private OverviewDetailAdapter adapter;
    private String[] descriptions;

    private String[] permissions;
    private int sortMode = 0;

    SharedPreferences prefs;
    String settingsFileName = "SETTINGSS";

    @Override
    public void onBackPressed() {
        MainActivity.showInterstitialAd(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview_detail);
        AppUtils.setupActivity( this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setBackgroundColor(ContextCompat.getColor(OverviewDetailActivity.this, AppUtils.getThemeColor(OverviewDetailActivity.this)));

        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative),OverviewDetailActivity.this, true);

        // The position indexes both descriptions and permissions, so it must lie in 0..15 or the
        // array reads below throw. A missing extra defaults to 0.
        int position = getIntent().getIntExtra("page_label_pos", 0);
        int countAll = getIntent().getIntExtra("page_countAll",0);
        int countU = getIntent().getIntExtra("page_countU", 0);
        int countS = getIntent().getIntExtra("page_countS",0);

        // Stored per app under the key packageName + permission name
        permissions = new String[]{"SYSTEM_ALERT_WINDOW", "WRITE_SECURE_SETTINGS", "BLUETOOTH_ADMIN", "CHANGE_WIFI_STATE", "INTERNET", "MODIFY_AUDIO_SETTINGS", "NFC", "REQUEST_COMPANION_RUN_IN_BACKGROUND", "TRANSMIT_IR", "USE_BIOMETRIC", "VIBRATE", "BILLING", "SEND_SMS", "RECORD_AUDIO", "CALL_PHONE", "ACCESS_FINE_LOCATION"};
        descriptions = new String[] {getResources().getString(R.string.app_pro_l_decr_alert_window), getResources().getString(R.string.app_pro_l_decr_write_settings), getResources().getString(R.string.app_pro_l_decr_ble),getResources().getString(R.string.app_pro_l_decr_wifi),  getResources().getString(R.string.app_pro_l_decr_internet), getResources().getString(R.string.app_pro_l_decr_audiom), getResources().getString(R.string.app_pro_l_decr_nfc), getResources().getString(R.string.app_pro_l_decr_back),getResources().getString(R.string.app_pro_l_decr_ir), getResources().getString(R.string.app_pro_l_decr_biometric), getResources().getString(R.string.app_pro_l_decr_vibration), getResources().getString(R.string.app_pro_l_decr_billing), getResources().getString(R.string.app_pro_l_decr_send_sms), getResources().getString(R.string.app_pro_l_decr_record), getResources().getString(R.string.app_pro_l_decr_call), getResources().getString(R.string.app_pro_l_decr_location)};


        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        prefs = getSharedPreferences(settingsFileName, MODE_PRIVATE);

        TextView app_pro_applist_label = (TextView) findViewById(R.id.app_pro_applist_label);
        TextView app_pro_applist_type = (TextView) findViewById(R.id.app_pro_applist_type);
        TextView app_pro_applist_desc = (TextView) findViewById(R.id.app_pro_applist_desc);

        // The singular word is used only for exactly 1, so 0 takes the plural.
        if (countAll == 1) {
            app_pro_applist_label.setText(countAll + " " + getResources().getString(R.string.pro_app_app));
        } else {
            app_pro_applist_label.setText(countAll + " " + getResources().getString(R.string.pro_app_apps));
        }

        // With no user apps the header says system, even if countS is also 0. For example,
        // countU=3 and countS=2 produce "3 <user> <and> 2 <system>" from the string resources.
        if (countU == 0) {
            app_pro_applist_type.setText(getResources().getString(R.string.pro_app_page_type_system));
        } else {
            if (countS == 0) {
                app_pro_applist_type.setText(getResources().getString(R.string.pro_app_page_type_user));
            } else {
                app_pro_applist_type.setText(countU + " " + getResources().getString(R.string.pro_app_page_type_user)  + " "+ getResources().getString(R.string.pro_app_and) + " "  + countS + " "+ getResources().getString(R.string.pro_app_page_type_system));
            }
        }

        app_pro_applist_desc.setText(""+descriptions[position]);

        packageManager = getPackageManager();

        // Each PackageInfo is sorted by the FLAG_SYSTEM bit of its applicationInfo, and both
        // branches also add it to allPackages.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);

        userPackages = new ArrayList<>();
        systemPackages = new ArrayList<>();
        allPackages = new ArrayList<>();
        sortMode = 0;

        for (PackageInfo pkgInfo : packageInfos) {
            if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                allPackages.add(pkgInfo);
                userPackages.add(pkgInfo);
            } else {
                allPackages.add(pkgInfo);
                systemPackages.add(pkgInfo);
            }
        }

        filteredPackages = new ArrayList<>();
        // Holds the stored value for each package, at the same index as allPackages.
        int[] res = new int[allPackages.size()];


        for (int i = 0; i < allPackages.size(); i++) {
            String packageName = allPackages.get(i).packageName;
            Log.d("myLog", "POSSSSSSSSSS "+ position);
            // With position 4 the key is e.g. "com.example.appINTERNET". Missing keys read -1, and
            // only values above 0 keep the package.
            res[i] = prefs.getInt(packageName + permissions[position], -1);
            if (res[i] > 0) {
                filteredPackages.add(packageName);

            }

        }
        // The default view is A–Z by the stored "_label", which the comparator re-reads from
        // preferences on each comparison.
        Collections.sort(filteredPackages, new SortComparator("AZ"));
        gridView = (GridView) findViewById(R.id.app_pro_applist_gridview1);

        // Three columns on screens AppUtils treats as large, two otherwise.
        final boolean isTablet = AppUtils.isLargeScreen(this);
        if (isTablet) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }

        adapter = new OverviewDetailAdapter(this, filteredPackages);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {

                Intent intent = new Intent(OverviewDetailActivity.this, OverviewAppDetailActivity.class);
                // p is the index into filteredPackages as currently sorted. The detail screen
                // reads only "page_label"; the other extras are passed along unchanged.
                intent.putExtra("page_label", filteredPackages.get(p));
                intent.putExtra("page_label_pos",position);
                intent.putExtra("page_countAll",countAll);
                intent.putExtra("page_countU",countU);
                intent.putExtra("page_countS",countS);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pm_menu_listapp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so Home does not reach super.onOptionsItemSelected.
        int 		id = item.getItemId();
        if (id == R.id.app_pro_action_sort_az) {
            Collections.sort(filteredPackages, new SortComparator("AZ"));
            adapter = new OverviewDetailAdapter(this,  filteredPackages);
            gridView.setAdapter(adapter);
            return true;
        }
        if (id == R.id.app_pro_action_sort_za) {
            Collections.sort(filteredPackages, new SortComparator("ZA"));
            adapter = new OverviewDetailAdapter(this,  filteredPackages);
            gridView.setAdapter(adapter);
            return true;
        }
        if (id == R.id.app_pro_action_first_user) {
            // FIRSTUSER orders by the stored "_type" ascending, so type 0 (and packages with no
            // entry) come before type 1.
            Collections.sort(filteredPackages, new SortComparator("FIRSTUSER"));
            adapter = new OverviewDetailAdapter(this,  filteredPackages);
            gridView.setAdapter(adapter);
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }


    /**
     * Orders package names by values stored under their keys. AZ and ZA compare labels
     * case-insensitively, with "no" standing in for a missing label. LEVELup sorts by "_incex_end"
     * descending and LEVELdown ascending, with -1 when the entry is absent.
     */
    private class SortComparator implements Comparator<String> {

        private String sortKey;

        public SortComparator (String sortKey) {
            this.sortKey = sortKey;
        }

        @Override
        public int compare (String packageName1, String packageName2) {
            if (sortKey.equalsIgnoreCase("AZ")) {
                return prefs.getString(packageName1+"_label", "no").compareToIgnoreCase(prefs.getString(packageName2+"_label", "no"));
            }
            if (sortKey.equalsIgnoreCase("ZA")) {
                return prefs.getString(packageName2+"_label", "no").compareToIgnoreCase(prefs.getString(packageName1+"_label", "no"));
            }

            if (sortKey.equalsIgnoreCase("LEVELup")) {
                return Long.valueOf(prefs.getInt(packageName2+"_incex_end", -1)).compareTo(Long.valueOf(prefs.getInt(packageName1+"_incex_end", -1)));

            }
            if (sortKey.equalsIgnoreCase("LEVELdown")) {
                return Long.valueOf(prefs.getInt(packageName1+"_incex_end", -1)).compareTo(Long.valueOf(prefs.getInt(packageName2+"_incex_end", -1)));
            }

            if (sortKey.equalsIgnoreCase("FIRSTUSER")) {
                return Long.valueOf(prefs.getInt(packageName1+"_type", 0)).compareTo(Long.valueOf(prefs.getInt(packageName2+"_type", 0)));

            }
            // An unrecognised key treats every pair as equal, and because Collections.sort is
            // stable the list keeps its current order.
            return 0;
        }
    }

}
