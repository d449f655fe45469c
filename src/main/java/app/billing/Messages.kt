/*
 * Fixed log strings for the billing code. The CATEGORY_ values fit the category parameter of
 * EventLogger.log, which becomes the log tag, and the others are message texts.
 */
package app.billing

/** What the billing code logs: a category, then a message. */
object Messages {
    const val CATEGORY_BILLING = "Billing"
    const val CATEGORY_PURCHASE = "Purchase"
    const val CATEGORY_ALREADY_OWNED = "AlreadyOwned"

    const val ACKNOWLEDGE_FAILED = "The purchase could not be acknowledged"
    const val SKU_DETAILS_FAILED = "The product details could not be read"
    const val BILLING_UNSUPPORTED = "Billing is not supported"
    const val PURCHASE_IN_PROGRESS = "A purchase is already in progress"
    const val PURCHASE_CANCELED = "The purchase was canceled"
    const val ALREADY_OWNED = "The product is already owned"
    const val PURCHASE_FAILED = "The purchase failed"
}
