/*
 * Shows either the privacy policy or the terms of use as a bundled HTML asset in a WebView. The
 * page is chosen by the boolean extra "id", which defaults to the privacy policy. onCreate sets
 * the layout, a white status bar and a native ad, then calls loadPolicyPage, which sets up the
 * toolbar, title and page. Back and the toolbar's up button both lead to
 * MainActivity.showInterstitialAd.
 */
package com.galtarix.permissionmanager.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

public class PolicyActivity extends AppCompatActivity {

    Toolbar toolbar;
    boolean showPrivacyPolicy = true;

    /**
     * Must run after setContentView because it looks up the toolbar and the WebView.
     * showPrivacyPolicy picks the title and page, so it must be set first. Any exception while
     * loading is printed and otherwise ignored.
     */
    private void loadPolicyPage() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            WebView webView = findViewById(R.id.webView);
            if (showPrivacyPolicy) {
                getSupportActionBar().setTitle("Privacy Policy");
                webView.loadUrl("file:///android_asset/policy.html");
            } else {
                getSupportActionBar().setTitle("Terms of Use");
                webView.loadUrl("file:///android_asset/terms.html");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        MainActivity.showInterstitialAd(this, true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy);
        // Asks for dark status-bar icons so they stay visible on the white status bar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        AppUtils.setStatusBarColor(this, R.color.white);
        showPrivacyPolicy = getIntent().getBooleanExtra("id", true);
        LinearLayout linearLayoutAd = findViewById(R.id.lnNative);
        NativeAdLoader.loadNativeAd(linearLayoutAd, this, true);
        loadPolicyPage();


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
