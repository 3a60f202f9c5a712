/*
 * Stand-in for the billing connector library over the app store, which this build cannot have.
 * It answers unpaid: the products are fetched with the prices that setStorePrice gave (none
 * otherwise), there is no purchase history, and a purchase ends in onBillingError. Only a test's
 * own call to setPurchasedForTest makes a product bought.
 */
package billing.connector.core.enums;

public enum ProductType {
    SUBS
}
