/*
 * Stand-in for the billing connector library over the app store, which this build cannot have.
 * It answers unpaid: the products are fetched with the prices that setStorePrice gave (none
 * otherwise), there is no purchase history, and a purchase ends in onBillingError. Only a test's
 * own call to setPurchasedForTest makes a product bought.
 */
package billing.connector.core;

import billing.connector.core.enums.ProductType;
import billing.connector.core.models.BillingResponse;
import billing.connector.core.models.ProductInfo;
import billing.connector.core.models.PurchaseInfo;

import java.util.List;

public interface BillingEventListener {
    void onProductsFetched(List<ProductInfo> productDetailsList);

    void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> purchases, boolean finished);

    void onProductsPurchased(List<PurchaseInfo> purchases);

    void onPurchaseAcknowledged(PurchaseInfo purchase);

    void onPurchaseConsumed(PurchaseInfo purchase);

    void onBillingError(BillingConnector billingConnector, BillingResponse response);
}
