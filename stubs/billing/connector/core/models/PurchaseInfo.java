/*
 * Stand-in for the billing connector library over the app store, which this build cannot have.
 * It answers unpaid: the products are fetched with the prices that setStorePrice gave (none
 * otherwise), there is no purchase history, and a purchase ends in onBillingError. Only a test's
 * own call to setPurchasedForTest makes a product bought.
 */
package billing.connector.core.models;

public class PurchaseInfo {

    private final ProductInfo productInfo;

    public PurchaseInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public String getProductId() {
        return productInfo.getProductId();
    }
}
