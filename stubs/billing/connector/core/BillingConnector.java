/*
 * Stand-in for the billing connector library over the app store, which this build cannot have.
 * It answers unpaid: the products are fetched with the prices that setStorePrice gave (none
 * otherwise), there is no purchase history, and a purchase ends in onBillingError. Only a test's
 * own call to setPurchasedForTest makes a product bought.
 */
package billing.connector.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billing.connector.core.enums.ErrorType;
import billing.connector.core.enums.ProductType;
import billing.connector.core.models.BillingResponse;
import billing.connector.core.models.ProductInfo;
import billing.connector.core.models.PurchaseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingConnector {

    private static final Map<String, String> storePrices = new HashMap<>();
    private static final List<String> purchasedForTest = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> subscriptionIds = new ArrayList<>();
    private BillingEventListener listener;

    public BillingConnector(Context context, String base64Key) {
    }

    /** The price the store would give a product; a product with none is fetched priceless. */
    public static void setStorePrice(String productId, String price) {
        storePrices.put(productId, price);
    }

    /** For a test alone: makes these products bought, in the history and at purchase. */
    public static void setPurchasedForTest(String... productIds) {
        purchasedForTest.clear();
        purchasedForTest.addAll(Arrays.asList(productIds));
    }

    public BillingConnector setSubscriptionIds(List<String> subscriptionIds) {
        this.subscriptionIds = new ArrayList<>(subscriptionIds);
        return this;
    }

    public BillingConnector autoAcknowledge() {
        return this;
    }

    public BillingConnector autoConsume() {
        return this;
    }

    public BillingConnector enableLogging() {
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        this.listener = listener;
    }

    /** Fetches the products and the purchase history, answering on the main looper. */
    public BillingConnector connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ProductInfo> products = new ArrayList<>();
                List<PurchaseInfo> history = new ArrayList<>();
                for (String id : subscriptionIds) {
                    ProductInfo product = new ProductInfo(id, storePrices.containsKey(id) ? storePrices.get(id) : "");
                    products.add(product);
                    if (purchasedForTest.contains(id)) {
                        history.add(new PurchaseInfo(product));
                    }
                }
                listener.onProductsFetched(products);
                listener.onPurchasedProductsFetched(ProductType.SUBS, history, true);
            }
        });
        return this;
    }

    public void purchase(Activity activity, final String productId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasedForTest.contains(productId)) {
                    List<PurchaseInfo> bought = new ArrayList<>();
                    bought.add(new PurchaseInfo(new ProductInfo(productId, storePrices.get(productId))));
                    listener.onProductsPurchased(bought);
                } else {
                    listener.onBillingError(BillingConnector.this, new BillingResponse(ErrorType.BILLING_UNAVAILABLE));
                }
            }
        });
    }
}
