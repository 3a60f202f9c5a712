/*
 * Shows one installed app's icon, stored label, package name and a grid of the permissions flagged
 * for it in the "SETTINGSS" preferences. The package name arrives in the "page_label" extra, and
 * every lookup key is that name plus a suffix such as "_type", "_label" or a permission name. The
 * three arrays are index-aligned, and onCreate copies the description and icon of each flagged
 * permission into the two lists handed to AppDetailAdapter. The uninstall button opens a
 * confirmation dialog, and Back leaves through the interstitial helper.
 */
package com.galtarix.permissionmanager.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

import java.util.ArrayList;

public class OverviewAppDetailActivity extends AppCompatActivity {

    /**
     * Filled from the launching intent and used as the prefix of every preferences key read here.
     */
    String packageName;
    GridView gridView;
    private PackageManager packageManager;

    private String[] permissions;
    private String[] descriptions;
    private int[] icons;

    /**
     * Kept in step with selectedIcons, so entry i of both lists describes the same permission
     * cell.
     */
    private ArrayList<String> selectedDescriptions;
    private ArrayList<Integer> selectedIcons;
    private AppDetailAdapter adapter;

    SharedPreferences prefs;
    /**
     * Must match the file name the other activities read, or every lookup falls back to its
     * default.
     */
    String settingsFileName = "SETTINGSS";

    /**
     * Back closes through MainActivity.showInterstitialAd rather than the default finish.
     */
    @Override
    public void onBackPressed() {
        MainActivity.showInterstitialAd(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview_app_detail);
        AppUtils.setupActivity( this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // getThemeColor supplies a colour resource id, which ContextCompat resolves to the actual
        // colour for the toolbar and the button tint.
        toolbar.setBackgroundColor(ContextCompat.getColor(OverviewAppDetailActivity.this, AppUtils.getThemeColor(OverviewAppDetailActivity.this)));


        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative),OverviewAppDetailActivity.this, true);
        prefs = getSharedPreferences(settingsFileName, MODE_PRIVATE);

        ImageView app_pro_apppage_icon = (ImageView) findViewById(R.id.app_pro_apppage_icon);
        TextView app_pro_apppage_label = (TextView) findViewById(R.id.app_pro_apppage_label);
        TextView app_pro_apppage_package = (TextView) findViewById(R.id.app_pro_apppage_package);
        Button app_pro_apppage_uninstall = (Button) findViewById(R.id.app_pro_apppage_uninstall);
        app_pro_apppage_uninstall.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(OverviewAppDetailActivity.this, AppUtils.getThemeColor(OverviewAppDetailActivity.this))));

        gridView = findViewById(R.id.app_pro_apppage_gridview);

        // Stored per app under the key packageName + permission name
        permissions = new String[]{"SYSTEM_ALERT_WINDOW", "WRITE_SECURE_SETTINGS", "BLUETOOTH_ADMIN", "CHANGE_WIFI_STATE", "INTERNET", "MODIFY_AUDIO_SETTINGS", "NFC", "REQUEST_COMPANION_RUN_IN_BACKGROUND", "TRANSMIT_IR", "USE_BIOMETRIC", "VIBRATE", "BILLING", "SEND_SMS", "RECORD_AUDIO", "CALL_PHONE", "ACCESS_FINE_LOCATION"};
        // Entry i must describe permissions[i]; reordering or resizing one of the three arrays
        // without the others puts the wrong text or icon on a permission.
        descriptions = new String[] {getResources().getString(R.string.app_pro_l_decr_alert_window), getResources().getString(R.string.app_pro_l_decr_write_settings), getResources().getString(R.string.app_pro_l_decr_ble),getResources().getString(R.string.app_pro_l_decr_wifi),  getResources().getString(R.string.app_pro_l_decr_internet), getResources().getString(R.string.app_pro_l_decr_audiom), getResources().getString(R.string.app_pro_l_decr_nfc), getResources().getString(R.string.app_pro_l_decr_back),getResources().getString(R.string.app_pro_l_decr_ir), getResources().getString(R.string.app_pro_l_decr_biometric), getResources().getString(R.string.app_pro_l_decr_vibration), getResources().getString(R.string.app_pro_l_decr_billing), getResources().getString(R.string.app_pro_l_decr_send_sms), getResources().getString(R.string.app_pro_l_decr_record), getResources().getString(R.string.app_pro_l_decr_call), getResources().getString(R.string.app_pro_l_decr_location)};
        // Same index order as permissions and descriptions, sixteen entries each.
        icons = new int[]{R.drawable.per_alert_window, R.drawable.per_write_settings, R.drawable.per_ble,R.drawable.per_wifi, R.drawable.per_internet, R.drawable.per_audio, R.drawable.per_nfc,R.drawable.per_background, R.drawable.per_ir,R.drawable.per_biometric, R.drawable.per_vibration, R.drawable.per_billing, R.drawable.per_sendsms, R.drawable.per_record, R.drawable.per_call, R.drawable.per_location};

        app_pro_apppage_uninstall.setText(getResources().getString(R.string.app_page_best_uninstall));
        // The positive button does not remove the shown app; it passes the package name from
        // R.string.packagename_uninstall_mobile to AppUtils.openAppPage.
        app_pro_apppage_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OverviewAppDetailActivity.this);
                builder.setIcon(R.drawable.icon);
                builder.setTitle(R.string.install_uninstaller_app);
                builder.setMessage(R.string.install_uninstaller_app_mess);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton){
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        AppUtils.openAppPage(OverviewAppDetailActivity.this, getString(R.string.packagename_uninstall_mobile));
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        packageManager = getPackageManager();
        // The same name is later shown as text, so the key prefix and the displayed package always
        // agree.
        packageName = getIntent().getStringExtra("page_label");

        // A missing key reads as 0 and is treated as a user app; any value other than 0 or 1
        // leaves the title and the button as laid out.
        int iType = prefs.getInt(packageName+"_type",0);

        if(iType==1){
            getSupportActionBar().setTitle(R.string.pro_app_page_type_system);
            // A type of 1 hides the uninstall button in addition to setting the system title.
            app_pro_apppage_uninstall.setVisibility(View.GONE);
        }
        if(iType==0) {
            getSupportActionBar().setTitle(R.string.pro_app_page_type_user);
        }

        // If the package is no longer installed, the exception is only logged and the icon view
        // keeps its layout default.
        try {
            Drawable icon = packageManager.getApplicationIcon(packageName);
            app_pro_apppage_icon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // "no" is shown when no label was stored for this package.
        app_pro_apppage_label.setText(prefs.getString(packageName+"_label","no"));
        app_pro_apppage_package.setText(packageName);

        selectedDescriptions = new ArrayList<>();
        selectedIcons = new ArrayList<>();

        // A missing key reads as -1, and only positive values count. For example, with
        // "com.example.appINTERNET" = 1 and "com.example.appNFC" = 0, only the INTERNET
        // description and icon reach the grid.
        for (int i = 0; i < permissions.length; i++) {
            int valueType = prefs.getInt(packageName + permissions[i], -1);
            if (valueType > 0) {
                selectedDescriptions.add(descriptions[i]);
                selectedIcons.add(icons[i]);
            }

        }
        // Both sizes should always be equal, since each hit adds to both lists.
        Log.d("myLog","selectedDesc "+ selectedDescriptions.size()+" selectedIcon "+ selectedIcons.size());
        adapter = new AppDetailAdapter(this, selectedDescriptions, selectedIcons);

        gridView.setAdapter(adapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through the same interstitial path as Back, and super still runs afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
