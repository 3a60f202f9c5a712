/*
 * Stand-in for the billing connector library over the app store, which this build cannot have.
 * It answers unpaid: the products are fetched with the prices that setStorePrice gave (none
 * otherwise), there is no purchase history, and a purchase ends in onBillingError. Only a test's
 * own call to setPurchasedForTest makes a product bought.
 */
package billing.connector.core.models;

public class ProductInfo {

    private final String productId;
    private final String price;

    public ProductInfo(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }
}
