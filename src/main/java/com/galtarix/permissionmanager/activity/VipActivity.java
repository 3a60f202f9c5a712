/*
 * Subscription purchase screen with three plans. onCreate binds the views, selects plan 1,
 * registers three subscription ids with a BillingConnector and connects it, with this activity
 * receiving its callbacks. onProductsFetched fills in the prices and sets billingReady, and
 * purchases are refused until that flag is set. Past purchases arriving in
 * onPurchasedProductsFetched are collected into purchaseHistories, which the restore button scans.
 * Purchases arriving in onProductsPurchased set the premium and ad-removal flags through AdPolicy
 * and add gems. selectedPlan is shared by the click handler, updatePlanViews and
 * purchaseSelectedPlan.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.analytics.AnalyticsLogger;
import com.galtarix.permissionmanager.util.AdPolicy;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

import billing.connector.core.BillingConnector;
import billing.connector.core.BillingEventListener;
import billing.connector.core.enums.ProductType;
import billing.connector.core.models.BillingResponse;
import billing.connector.core.models.ProductInfo;
import billing.connector.core.models.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends AppCompatActivity implements View.OnClickListener, BillingEventListener {

    Button btRestore, btPurchase, btPrivacy, btTermOfUse;
    TextView tvPrice1Month, tvPrice6Months, tvPrice1Year;
    ImageView imgCancel;
    FrameLayout fr1Month, fr6Months, fr1Year;
    BillingConnector billingClient;
    /**
     * Filled in onCreate in plan order 1, 2, 3 and handed to the connector before connect.
     */
    ArrayList<String> subscriptionIds = new ArrayList<>();
    /**
     * Stays false until the first onProductsFetched. It blocks purchases and suppresses the error
     * toast before then.
     */
    private boolean billingReady = false;
    /**
     * 1, 2 and 3 are set by the 1-month, 6-month and 1-year frames; any other value makes both
     * purchase and highlight do nothing.
     */
    int selectedPlan = 1;
    /**
     * Read from the boolean intent extra "id", defaulting to false; it decides where the back
     * action goes.
     */
    boolean fromScanning = false;
    /**
     * Only ever appended to while the activity lives, so repeated callbacks can add duplicate
     * entries; restorePurchases stops at the first match either way.
     */
    ArrayList<ProductInfo> purchaseHistories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        AppUtils.setStatusBarColor(this, R.color.color_status_vip);
        // A failure reading the extra or loading the native ad is only printed, so the rest of the
        // screen still gets built.
        try {
            fromScanning = getIntent().getBooleanExtra("id", false);
            LinearLayout lnNative = findViewById(R.id.lnNative);
            NativeAdLoader.loadNativeAd(lnNative, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // bindViews must run first, because setClickListeners and updatePlanViews dereference the
        // view fields it assigns.
        bindViews();
        setClickListeners();
        selectedPlan = 1;
        updatePlanViews();
        subscriptionIds.add(getString(R.string.ID_SUBSCRIPTION_1));
        subscriptionIds.add(getString(R.string.ID_SUBSCRIPTION_2));
        subscriptionIds.add(getString(R.string.ID_SUBSCRIPTION_3));

        // Ids, acknowledgement, consumption and logging are all configured on the connector before
        // connect is called.
        BillingConnector connector = new BillingConnector(this, getString(R.string.BASE64));
        connector.setSubscriptionIds(subscriptionIds);
        connector.autoAcknowledge();
        connector.autoConsume();
        connector.enableLogging();
        connector.connect();
        billingClient = connector;
        // Callbacks from the connector land in the overridden listener methods below.
        billingClient.setBillingEventListener(this);
    }

    private void purchaseSelectedPlan() {
        // Before prices have arrived, a tap only shows a toast.
        if (billingReady) {
            // For example, selectedPlan 2 buys ID_SUBSCRIPTION_2.
            if (selectedPlan == 1) {
                billingClient.purchase(this, getString(R.string.ID_SUBSCRIPTION_1));
            } else if (selectedPlan == 2) {
                billingClient.purchase(this, getString(R.string.ID_SUBSCRIPTION_2));
            } else if (selectedPlan == 3) {
                billingClient.purchase(this, getString(R.string.ID_SUBSCRIPTION_3));
            }
        } else {
            Toast.makeText(this, "Unable to process billing. Please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    private void setClickListeners() {
        btRestore.setOnClickListener(this);
        btPurchase.setOnClickListener(this);
        btPrivacy.setOnClickListener(this);
        btTermOfUse.setOnClickListener(this);
        fr1Month.setOnClickListener(this);
        fr6Months.setOnClickListener(this);
        fr1Year.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
    }

    private void bindViews() {
        btRestore = findViewById(R.id.btRestore);
        btPurchase = findViewById(R.id.btPurchase);
        btPrivacy = findViewById(R.id.btPrivacy);
        btTermOfUse = findViewById(R.id.btTermOfUse);
        tvPrice1Month = findViewById(R.id.tvPrice1Month);
        tvPrice6Months = findViewById(R.id.tvPrice6Months);
        tvPrice1Year = findViewById(R.id.tvPrice1Year);
        fr1Month = findViewById(R.id.fr1Month);
        fr6Months = findViewById(R.id.fr6Months);
        fr1Year = findViewById(R.id.fr1Year);
        imgCancel = findViewById(R.id.imgCancel);
    }

    private void restorePurchases() {
        // An empty history gives the "never bought" toast. A non-empty history with no matching id
        // shows no toast at all.
        if (purchaseHistories.size() != 0) {
            for (int i = 0; i < purchaseHistories.size(); i++) {
                if (purchaseHistories.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_1))
                        || purchaseHistories.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_2))
                        || purchaseHistories.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_3))) {
                    // Sets both flags and breaks at the first matching subscription, so the
                    // success toast appears only once.
                    AdPolicy.setPremium(VipActivity.this, true);
                    AdPolicy.setAdsRemoved(VipActivity.this, true);
                    Toast.makeText(this, "Restore Premium Package Success!", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        } else {
            Toast.makeText(this, "You have never bought a Premium Package!", Toast.LENGTH_SHORT).show();
        }
    }

    private void updatePlanViews() {
        // All three frames are reset to the off drawable before one is highlighted, so exactly one
        // frame shows the on drawable.
        fr1Month.setBackgroundResource(R.drawable.ic_vip_off);
        fr6Months.setBackgroundResource(R.drawable.ic_vip_off);
        fr1Year.setBackgroundResource(R.drawable.ic_vip_off);
        if (selectedPlan == 1) {
            fr1Month.setBackgroundResource(R.drawable.ic_vip_on);
            fr1Month.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.green)));
        } else if (selectedPlan == 2) {
            fr6Months.setBackgroundResource(R.drawable.ic_vip_on);
            fr6Months.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.yellow)));
        } else if (selectedPlan == 3) {
            fr1Year.setBackgroundResource(R.drawable.ic_vip_on);
            fr1Year.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red)));
        }
    }

    @Override
    public void onBackPressed() {
        // Coming from scanning, the activity finishes through the default back handling and
        // ScanningActivity is started.
        if (fromScanning) {
            super.onBackPressed();
            startActivity(new Intent(this, ScanningActivity.class));
        } else {
            // Otherwise back navigation is handed to MainActivity.showInterstitialAd.
            MainActivity.showInterstitialAd(this, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view without a case here are ignored.
        switch (v.getId()) {
            case R.id.btPrivacy:
                AnalyticsLogger.logEvent(this, "Vip", "privacy");
                // Privacy opens PolicyActivity with extra "id" true, and terms of use opens it
                // with false.
                startActivity(new Intent(this, PolicyActivity.class).putExtra("id", true));
                break;
            case R.id.btRestore:
                AnalyticsLogger.logEvent(this, "Vip", "restore");
                restorePurchases();
                break;
            case R.id.btPurchase:
                AnalyticsLogger.logEvent(this, "Vip", "purchase");
                purchaseSelectedPlan();
                break;
            case R.id.btTermOfUse:
                AnalyticsLogger.logEvent(this, "Vip", "termOfUse");
                startActivity(new Intent(this, PolicyActivity.class).putExtra("id", false));
                break;
            case R.id.fr1Month:
                AnalyticsLogger.logEvent(this, "Vip", "view1Month");
                // Changing the plan only moves the highlight; nothing is bought until the purchase
                // button is tapped.
                selectedPlan = 1;
                updatePlanViews();
                break;
            case R.id.fr6Months:
                AnalyticsLogger.logEvent(this, "Vip", "view6Monthhs");
                selectedPlan = 2;
                updatePlanViews();
                break;
            case R.id.fr1Year:
                AnalyticsLogger.logEvent(this, "Vip", "view1Year");
                selectedPlan = 3;
                updatePlanViews();
                break;
            case R.id.imgCancel:
                AnalyticsLogger.logEvent(this, "Vip", "cancel");
                // The cancel icon goes through onBackPressed, so it navigates exactly as the back
                // key does.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onProductsFetched(List<ProductInfo> productDetailsList) {
        AppUtils.log("onProductsFetched " + productDetailsList.size());
        // Set even when the list is empty, so a purchase can be attempted without any prices
        // shown.
        billingReady = true;
        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductInfo productDetails = productDetailsList.get(i);
            // Each product is matched by id to its price view; ids not in the three plans are
            // skipped.
            if (productDetails.getProductId().equals(getString(R.string.ID_SUBSCRIPTION_1))) {
                tvPrice1Month.setText(productDetails.getPrice());
            } else if (productDetails.getProductId().equals(getString(R.string.ID_SUBSCRIPTION_2))) {
                tvPrice6Months.setText(productDetails.getPrice());
            } else if (productDetails.getProductId().equals(getString(R.string.ID_SUBSCRIPTION_3))) {
                tvPrice1Year.setText(productDetails.getPrice());
            }
        }
    }

    @Override
    public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> list, boolean finished) {
        AppUtils.log("onPurchasedProductsFetched " + list.size());
        for (int i = 0; i < list.size(); i++) {
            // Stores the ProductInfo of every reported purchase whatever its id; restorePurchases
            // filters by id later.
            purchaseHistories.add(list.get(i).getProductInfo());
        }
    }

    @Override
    public void onProductsPurchased(List<PurchaseInfo> purchases) {
        AppUtils.log("onProductsPurchased");
        for (int i = 0; i < purchases.size(); i++) {
            // Every matching purchase in the list is credited: two matching entries in one
            // callback add 400 gems.
            if (purchases.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_1))
                    || purchases.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_2))
                    || purchases.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_3))) {
                AdPolicy.setPremium(VipActivity.this, true);
                AdPolicy.setAdsRemoved(VipActivity.this, true);
                // Reads the current gem total and writes it back plus 200.
                AdPolicy.setGems(VipActivity.this, AdPolicy.getGems(VipActivity.this) + 200);
                Toast.makeText(this, "Buy Premium Success!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPurchaseAcknowledged(PurchaseInfo purchase) {
        AppUtils.log("onPurchaseAcknowledged");
    }

    @Override
    public void onPurchaseConsumed(PurchaseInfo purchase) {
        AppUtils.log("onPurchaseConsumed");
    }

    @Override
    public void onBillingError(BillingConnector billingClient, BillingResponse billingResult) {
        AppUtils.log("onPurchaseConsumed " + billingResult.getErrorType().toString());
        // Errors that arrive before products are fetched are only logged and show no toast.
        if (billingReady) {
            Toast.makeText(this, "Unable to process billing. Please try again!", Toast.LENGTH_SHORT).show();
        }
    }
}
