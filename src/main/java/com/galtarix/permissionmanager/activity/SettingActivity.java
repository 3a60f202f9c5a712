/*
 * Builds one coloured swatch per entry of AppUtils.THEME_COLORS inside the lnThemeColors row. A
 * tap stores that swatch's index through AppUtils.setThemeColor, then applyTheme recolours the
 * status bar and toolbar at once. applyTheme also runs once after the swatches are built, so the
 * screen opens in the stored colour. Back and the toolbar's up arrow both leave through
 * MainActivity.showInterstitialAd rather than finishing directly.
 */
package com.galtarix.permissionmanager.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;

/**
 * Lets the user choose the theme colour; the screens read the choice through AppUtils.
 */
public class SettingActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.drawer_setting);

        LinearLayout colorsLayout = findViewById(R.id.lnThemeColors);
        // Converts 48 density-independent pixels to pixels, e.g. 96 px at density 2.0. Each swatch
        // is that tall, with a margin of an eighth of it on each side (12 px there).
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < AppUtils.THEME_COLORS.length; i++) {
            // Copied into a final local so the anonymous listener captures this swatch's index
            // rather than the loop counter.
            final int index = i;
            View swatch = new View(this);
            // Width 0 with weight 1 shares the row's width equally among all swatches.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(size / 8, 0, size / 8, 0);
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(ContextCompat.getColor(this, AppUtils.THEME_COLORS[i]));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.setThemeColor(SettingActivity.this, index);
                    applyTheme();
                }
            });
            colorsLayout.addView(swatch);
        }
        applyTheme();
    }

    private void applyTheme() {
        AppUtils.setupActivity(this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; finishing is left to showInterstitialAd, which
        // is passed true for finishAfter.
        MainActivity.showInterstitialAd(this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow reuses the back path, so both exits go through the interstitial gate.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
