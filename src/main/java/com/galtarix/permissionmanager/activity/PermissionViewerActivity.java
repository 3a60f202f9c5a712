/*
 * Lets the user pick permission categories and see the installed packages that have a positive
 * stored score in every picked category, with a risk index for each. onCreate loads the installed
 * packages, builds the horizontal category strip from three parallel arrays and wires the package
 * grid to open a detail screen. filterPackages reads selectedKeys and keeps each package whose
 * score is above zero for all of them. It then writes a weighted "_incex_end" index per kept
 * package and shows the result sorted by label. The options menu re-sorts that same list through
 * PermissionSortComparator, and the selection is carried through recreation by the saved-instance
 * bundle.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PermissionViewerActivity extends AppCompatActivity {
    /**
     * Drawable per category, in the same order as categoryLabels. Both have nine entries, so the
     * tenth key, OTHERS, has neither an icon nor a label.
     */
    private int[] iconResIds;
    private List<PackageInfo> allPackages;
    private List<PackageInfo> userPackages;
    private List<PackageInfo> systemPackages;
    /**
     * Category keys in the order chosen. filterPackages appends each one to a package name to form
     * a preference key, and the save and restore callbacks carry the list across recreation.
     */
    List<String> selectedKeys;
    private PackageManager packageManager;
    PermissionViewerAdapter categoryAdapter;
    RecyclerView permissionRecycler;
    GridView packageGrid;
    LinearLayout noDataLayout;
    TextView selectPromptView;

    private RiskAdapter packageAdapter;
    SharedPreferences prefs;
    /**
     * Name of the SharedPreferences file this screen reads each package's per-category scores,
     * label and type from, and writes the computed risk index to.
     */
    String prefsName = "SETTINGSS";
    public String[] categoryLabels;
    public String[] categoryKeys;
    /**
     * Set in onCreate. filterPackages prints the milliseconds elapsed since then after each
     * package it checks.
     */
    long startTime;
    /**
     * Null until filterPackages first runs with firstTime true; the menu sorts reorder it in
     * place.
     */
    private List<String> filteredPackageNames;

    @Override
    public void onBackPressed() {
        // Back is handed entirely to MainActivity.showInterstitialAd. super is not called here, so
        // what happens next depends on that call.
        MainActivity.showInterstitialAd(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_viewer);
        AppUtils.setupActivity(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        View relativeLayoutMain = findViewById(R.id.lnColorMain);
        // Toolbar and main layout take the same theme colour from AppUtils.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        relativeLayoutMain.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.drawer_persearch);
        LinearLayout linearLayoutAd = findViewById(R.id.lnNative);
        NativeAdLoader.loadNativeAd(linearLayoutAd, this, true);
        noDataLayout = findViewById(R.id.lnNoData);
        selectPromptView = findViewById(R.id.tvSelectPermission);
        String text = getString(R.string.permission_page_Please_select);
        selectPromptView.setText(text);
        // Starts with the empty-state layout and the select prompt showing, because nothing is
        // chosen yet and the grid has no adapter.
        noDataLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.permission_page_Please_select), Toast.LENGTH_SHORT).show();

        this.prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        this.startTime = System.currentTimeMillis();

        this.iconResIds = new int[]{
                R.drawable.per_date, R.drawable.per_camera, R.drawable.per_contacts, R.drawable.per_location,//4
                R.drawable.per_microphone, R.drawable.per_phone, R.drawable.per_sensors, R.drawable.per_sms, R.drawable.per_storage//9
        };
        // Ten keys against nine labels and nine icons. filterPackages weights all ten keys when it
        // builds the risk index.
        this.categoryKeys = new String[]{"CALENDAR", "CAMERA", "CONTACTS", "LOCATION", "MICROPHONE", "PHONE", "SENSORS", "SMS", "STORAGE", "OTHERS"};//10
        this.categoryLabels = new String[9];
        this.categoryLabels[0] = getResources().getString(R.string.per_calendar);
        this.categoryLabels[1] = getResources().getString(R.string.per_camera);
        this.categoryLabels[2] = getResources().getString(R.string.per_contacts);
        this.categoryLabels[3] = getResources().getString(R.string.per_location);
        this.categoryLabels[4] = getResources().getString(R.string.per_microphone);
        this.categoryLabels[5] = getResources().getString(R.string.per_phone);
        this.categoryLabels[6] = getResources().getString(R.string.per_sensors);
        this.categoryLabels[7] = getResources().getString(R.string.per_sms);
        this.categoryLabels[8] = getResources().getString(R.string.per_storage);
        this.selectedKeys = new ArrayList<>();
        // A category index to preselect, or -1 when the launching intent has none; clear-all
        // relaunches with -1.
        final int shortCutType = getIntent().getIntExtra("permission_state", -1);
        this.permissionRecycler = (RecyclerView) findViewById(R.id.rvAnimals);
        this.permissionRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.packageManager = getPackageManager();

        // GET_PROVIDERS also fills each PackageInfo's provider list, but the code here reads only
        // applicationInfo.flags and packageName.
        final List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);

        userPackages = new ArrayList<>();
        systemPackages = new ArrayList<>();
        allPackages = new ArrayList<>();

        for (PackageInfo item : packageInfoList) {

            // A clear FLAG_SYSTEM bit marks a user-installed app. Every package goes into
            // allPackages either way, and that is the list filterPackages scans.
            if ((item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                allPackages.add(item);
                userPackages.add(item);

            } else {
                allPackages.add(item);
                systemPackages.add(item);

            }

        }

        packageGrid = (GridView) findViewById(R.id.permisison_page_gridview1);
        packageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(PermissionViewerActivity.this, AppDetailActivity.class);
                intent.putExtra("page_index", 5);
                // The grid only gets an adapter from filterPackages or a sort, and both are built
                // on filteredPackageNames. So position always indexes that list in its current
                // order.
                intent.putExtra("page_package", PermissionViewerActivity.this.filteredPackageNames.get(position));
                PermissionViewerActivity.this.startActivity(intent);
            }
        });

        // With a preselected index, the adapter receives it and the strip scrolls to that
        // position; otherwise the adapter receives -1. Either way the grid stays empty until
        // filterPackages runs.
        if (shortCutType > -1) {
            this.categoryAdapter = new PermissionViewerAdapter(this, this.categoryLabels, this.categoryKeys, this.iconResIds, shortCutType);
            this.permissionRecycler.setAdapter(this.categoryAdapter);
            this.permissionRecycler.smoothScrollToPosition(shortCutType);
        } else {
            this.categoryAdapter = new PermissionViewerAdapter(this, this.categoryLabels, this.categoryKeys, this.iconResIds, -1);
            this.permissionRecycler.setAdapter(this.categoryAdapter);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.pm_menu_rule, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each sort item needs a selection first. With none, it only shows the prompt. Otherwise
        // it sorts filteredPackageNames in place and sets a new RiskAdapter over it, with the same
        // argument 4 that filterPackages uses, so the grid follows the new order.
        if (id == R.id.action_sort_az) {
            if (selectedKeys.isEmpty()) {
                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.permission_page_Please_select), Toast.LENGTH_SHORT).show();
                noDataLayout.setVisibility(View.VISIBLE);

            } else {
                Collections.sort(filteredPackageNames, new PermissionSortComparator("AZ"));
                packageAdapter = new RiskAdapter(PermissionViewerActivity.this, filteredPackageNames, 4);
                packageGrid.setAdapter(packageAdapter);
            }
            return true;
        } else if (id == R.id.action_sort_za) {
            if (selectedKeys.isEmpty()) {
                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.permission_page_Please_select), Toast.LENGTH_SHORT).show();
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                Collections.sort(filteredPackageNames, new PermissionSortComparator("ZA"));
                packageAdapter = new RiskAdapter(PermissionViewerActivity.this, filteredPackageNames, 4);
                packageGrid.setAdapter(packageAdapter);
            }
            return true;
        } else if (id == R.id.action_sort_level_up) {
            if (selectedKeys.isEmpty()) {
                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.permission_page_Please_select), Toast.LENGTH_SHORT).show();
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                Collections.sort(filteredPackageNames, new PermissionSortComparator("LEVELup"));
                packageAdapter = new RiskAdapter(PermissionViewerActivity.this, filteredPackageNames, 4);
                packageGrid.setAdapter(packageAdapter);
            }
            return true;
        } else if (id == R.id.action_sort_level_down) {
            if (selectedKeys.isEmpty()) {
                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.permission_page_Please_select), Toast.LENGTH_SHORT).show();
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                Collections.sort(filteredPackageNames, new PermissionSortComparator("LEVELdown"));
                packageAdapter = new RiskAdapter(PermissionViewerActivity.this, filteredPackageNames, 4);
                packageGrid.setAdapter(packageAdapter);
            }
            return true;
        } else if (id == R.id.action_sort_first_user) {
            if (selectedKeys.isEmpty()) {
                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.permission_page_Please_select), Toast.LENGTH_SHORT).show();
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                Collections.sort(filteredPackageNames, new PermissionSortComparator("FIRSTUSER"));
                packageAdapter = new RiskAdapter(PermissionViewerActivity.this, filteredPackageNames, 4);
                packageGrid.setAdapter(packageAdapter);
            }
            return true;

        } else if (id == R.id.action_clear_all) {
            // Clears the selection, then finishes and restarts this activity with its own intent.
            // permission_state is reset to -1 on that intent before startActivity, so no category
            // is preselected after the restart.
            selectedKeys.clear();
            Intent refresh = getIntent();
            finish();

            refresh.putExtra("permission_state", -1);
            startActivity(refresh);
            return true;
        }

        // Any other item, including the toolbar's up button, goes through onBackPressed before the
        // default handling.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Orders package names by values stored in prefs under the package name plus a suffix. The
     * mode string picks the rule and is matched without regard to case; an unknown mode makes
     * every pair compare equal.
     */
    private class PermissionSortComparator implements Comparator<String> {
        private String sortMode;

        public PermissionSortComparator(String sortMode) {
            this.sortMode = sortMode;
        }

        public int compare(String packageName1, String packageName2) {
            // A package with no stored label reads as "no", so it sorts as if it were named "no".
            String labelLeft = prefs.getString(packageName1 + "_label", "no");
            String labelRight = prefs.getString(packageName2 + "_label", "no");
            if (this.sortMode.equalsIgnoreCase("AZ")) {
                return labelLeft.compareToIgnoreCase(labelRight);

            } else if (this.sortMode.equalsIgnoreCase("ZA")) {
                return labelRight.compareToIgnoreCase(labelLeft);

            } else if (this.sortMode.equalsIgnoreCase("LEVELup")) {
                int riskLeft = prefs.getInt(packageName1 + "_incex_end", -1);
                int riskRight = prefs.getInt(packageName2 + "_incex_end", -1);
                String strRiskLeft = "";
                String strRiskRight = "";
                // Pads values to three digits so that string order matches numeric order for
                // 0..150. For example, 5 becomes "005" and sorts below "012" and "105". A missing
                // value of -1 becomes "00-1", which sorts below "000".
                if (riskLeft < 10) {
                    strRiskLeft = "00" + riskLeft;
                } else {
                    strRiskLeft = (riskLeft < 100 ? "0" : "") + riskLeft;
                }
                if (riskRight < 10) {
                    strRiskRight = "00" + riskRight;
                } else {
                    strRiskRight = (riskRight < 100 ? "0" : "") + riskRight;
                }
                // Comparing right against left puts the highest index first. For left 21 and right
                // 6, "006" compared with "021" is negative, so 21 is placed first and packages
                // with no index ("00-1") come last.
                return strRiskRight.compareTo(strRiskLeft);

            } else if (this.sortMode.equalsIgnoreCase("LEVELdown")) {
                int riskLeft = prefs.getInt(packageName1 + "_incex_end", -1);
                int riskRight = prefs.getInt(packageName2 + "_incex_end", -1);
                String strRiskLeft = "";
                String strRiskRight = "";
                if (riskLeft < 10) {
                    strRiskLeft = "00" + riskLeft;
                } else {
                    strRiskLeft = (riskLeft < 100 ? "0" : "") + riskLeft;
                }
                if (riskRight < 10) {
                    strRiskRight = "00" + riskRight;
                } else {
                    strRiskRight = (riskRight < 100 ? "0" : "") + riskRight;
                }
                // Same padding with the operands swapped, so the lowest index comes first and
                // packages with no index lead.
                return strRiskLeft.compareTo(strRiskRight);

            } else if (this.sortMode.equalsIgnoreCase("FIRSTUSER")) {

                // A missing type reads as 0, and types sort ascending, so packages without a type
                // come before any with a positive type.
                Long typeLeft = Long.valueOf(prefs.getInt(packageName1 + "_type", 0));
                Long typeRight = Long.valueOf(prefs.getInt(packageName2 + "_type", 0));


                return typeLeft.compareTo(typeRight);

            } else {

                return 0;
            }
        }
    }

    public void filterPackages(boolean firstTime) {
        // Scores of the selected categories for one package, in selection order. The nine slots
        // match the nine switch cases below.
        int[] scores = new int[9];

        // Only a true argument starts a new list. With false, matches are appended to the list
        // already held.
        if(firstTime){
            filteredPackageNames = new ArrayList<>();
        }


        for (int tmpPackage = 0; tmpPackage < allPackages.size(); tmpPackage++) {
            for (int i = 0; i < 9; i++) {
                // Reset for each package so a slot never keeps the previous package's score. A
                // missing preference also reads as -1.
                scores[i] = -1;
            }
            String packageName = allPackages.get(tmpPackage).packageName;
            for (int i = 0; i < selectedKeys.size(); i++) {
                // The preference key is the package name followed directly by the selected key,
                // for example the package name plus "CAMERA".
                scores[i] = prefs.getInt(packageName + selectedKeys.get(i), -1);
            }

            // A package is kept only when every selected category scores above 0, so adding a key
            // can only narrow the result. With no keys no case matches and nothing is added.
            switch (selectedKeys.size()) {
                case 1:
                    if (scores[0] > 0) {
                        filteredPackageNames.add(allPackages.get(tmpPackage).packageName);
                    }
                    break;
                case 2:
                    if (scores[0] > 0 && scores[1] > 0) {
                        filteredPackageNames.add(allPackages.get(tmpPackage).packageName);
                    }
                    break;
                case 3:
                    if (scores[0] > 0 && scores[1] > 0 && scores[2] > 0) {
                        filteredPackageNames.add(allPackages.get(tmpPackage).packageName);
                    }
                    break;
                case 4:
                    if (scores[0] > 0 && scores[1] > 0 && scores[2] > 0 && scores[3] > 0) {
                        filteredPackageNames.add(allPackages.get(tmpPackage).packageName);
                    }
                    break;
                case 5:
                    if (scores[0] > 0 && scores[1] > 0 && scores[2] > 0 && scores[3] > 0 && scores[4] > 0) {
                        filteredPackageNames.add(allPackages.get(tmpPackage).packageName);
                    }
                    break;
                case 6:
                    if (scores[0] > 0 && scores[1] > 0 && scores[2] > 0 && scores[3] > 0 && scores[4] > 0 && scores[5] > 0) {
                        filteredPackageNames.add(allPackages.get(tmpPackage).packageName);
                    }
                    break;
                case 7:
                    if (scores[0] > 0 && scores[1] > 0 && scores[2] > 0 && scores[3] > 0 && scores[4] > 0 && scores[5] > 0 && scores[6] > 0) {
                        filteredPackageNames.add(allPackages.get(tmpPackage).packageName);
                    }
                    break;
                case 8:
                    if (scores[0] > 0 && scores[1] > 0 && scores[2] > 0 && scores[3] > 0 && scores[4] > 0 && scores[5] > 0 && scores[6] > 0 && scores[7] > 0) {
                        filteredPackageNames.add(allPackages.get(tmpPackage).packageName);
                    }
                    break;
                case 9:
                    if (scores[0] > 0 && scores[1] > 0 && scores[2] > 0 && scores[3] > 0 && scores[4] > 0 && scores[5] > 0 && scores[6] > 0 && scores[7] > 0 && scores[8] > 0) {
                        filteredPackageNames.add(allPackages.get(tmpPackage).packageName);
                    }
                    break;
            }
            // Prints the milliseconds since onCreate to stdout once per scanned package.
            System.out.println(System.currentTimeMillis() - this.startTime);
        }

        // One editor serves all kept packages, so every index is written in a single commit after
        // the loop.
        SharedPreferences.Editor editor = this.prefs.edit();
        for (int i = 0; i < filteredPackageNames.size(); i++) {
            int[] counts = new int[10];
            for (int j = 0; j < 10; j++) {
                counts[j] = 0;
            }
            // weight each category level into the package's risk index
            for (int k = 0; k < this.categoryKeys.length; k++) {
                // Levels 0 to 3 map to 0, 6, 8 and 15. Any other value, including -1 for a missing
                // key, leaves the slot at 0. For example, CAMERA at 3 and SMS at 1 with the rest
                // absent give 15 + 6 = 21, and all ten categories at 3 give the maximum of 150.
                int score = this.prefs.getInt(this.filteredPackageNames.get(i) + this.categoryKeys[k], -1);
                if (score == 0) {
                    counts[k] = score * 1;
                }
                if (score == 1) {
                    counts[k] = score * 6;
                }
                if (score == 2) {
                    counts[k] = score * 4;
                }
                if (score == 3) {
                    counts[k] = score * 5;
                }

            }
            int sumScore = counts[0] + counts[1] + counts[2] + counts[3] + counts[4] + counts[5] + counts[6] + counts[7] + counts[8] + counts[9];
            // Stored under the package name plus "_incex_end", which the LEVELup and LEVELdown
            // sorts read.
            editor.putInt(this.filteredPackageNames.get(i) + "_incex_end", sumScore);
            Log.d("myLog", this.filteredPackageNames.get(i) + " 1 " + counts[0] + " 2 " + counts[1] + " 3 " + counts[2] + " 4 " + counts[3] + " 5 " + counts[4] + " 6 " + counts[5] + " 7 " + counts[6] + " 8 " + counts[7] + " 9 " + counts[8] + " 10 " + counts[9]);
        }
        // commit writes synchronously, so the indices are stored before the grid is built.
        editor.commit();

        // An empty result restores the select prompt. Otherwise the prompt shows the count, e.g.
        // three kept packages give "3 " followed by the selected-permission string, and the
        // no-data layout is hidden.
        if (filteredPackageNames.size() == 0) {
            selectPromptView.setText(getString(R.string.permission_page_Please_select));
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            int numberOfPackages = filteredPackageNames.size();
            String strPermission = getResources().getString(R.string.permission_page_selected_permission);

            String strTitleNoData = String.valueOf(numberOfPackages) + " " + strPermission;
            selectPromptView.setText(strTitleNoData);
            noDataLayout.setVisibility(View.GONE);
        }


        // Fresh results always start in label order, A to Z.
        Collections.sort(filteredPackageNames, new PermissionSortComparator("AZ"));
        packageAdapter = new RiskAdapter(this, filteredPackageNames, 4);
        packageGrid.setAdapter(packageAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Resources resources = getResources();
        // Reapplies a copy of the current configuration, together with the display metrics, to the
        // resources when the activity returns from being stopped.
        Configuration configuration = new Configuration(resources.getConfiguration());
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public void onRestoreInstanceState(Bundle bundle) {

        super.onRestoreInstanceState(bundle);
        // Reads the count and the selected0, selected1, … entries written by onSaveInstanceState
        // and appends them to selectedKeys, which onCreate has already created.
        int size = bundle.getInt("size");
        for (int i = 0; i < size; i++) {
            this.selectedKeys.add(bundle.getString("selected" + i));
        }
        // The strip is reset with no preselected index, then the grid is rebuilt from the restored
        // selection.
        this.categoryAdapter = new PermissionViewerAdapter(this, this.categoryLabels, this.categoryKeys, this.iconResIds, -1);
        this.permissionRecycler.setAdapter(this.categoryAdapter);
        filterPackages(true);
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the selection as a count plus one string per index, so the order of selectedKeys
        // survives recreation.
        bundle.putInt("size", this.selectedKeys.size());
        for (int i = 0; i < this.selectedKeys.size(); i++) {
            bundle.putString("selected" + i, this.selectedKeys.get(i));
        }
    }
}
