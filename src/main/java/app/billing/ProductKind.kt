/*
 * Each kind carries the billing library's SKU type string: INAPP for one-time products, SUBS for
 * subscriptions.
 */
package app.billing

import com.android.billingclient.api.BillingClient

/** The kinds of products sold in the store, with the billing library's name for each. */
enum class ProductKind(val skuType: String) {
    PRODUCT(BillingClient.SkuType.INAPP),
    SUBSCRIPTION(BillingClient.SkuType.SUBS)
}
