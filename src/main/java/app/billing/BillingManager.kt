/*
 * Wraps a Play Billing client in suspend functions that share one connection through a reference
 * count. Each public call connects, runs one query or purchase, and releases the connection in a
 * finally block. The init block opens the first connection, records which product kinds are
 * supported, acknowledges any unacknowledged purchases, and then sets initialized, which
 * isBillingSupported waits on. A purchase stores its SKU and payload in fields, launches the
 * billing flow, and yields until onPurchasesUpdated writes the outcome into purchaseStatus. The
 * lifecycle-callback logger supplies the activity for the flow and receives every failure message.
 */
package app.billing

import android.app.Application
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import app.util.SingletonHolder
import com.valsara.scoresheet.dialog.ProgressStyle
import com.valsara.scoresheet.app.util.appScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BillingManager private constructor(private val application: Application) :
    PurchasesUpdatedListener {
    /**
     * Written once by init from client.isReady and read by isBillingSupported for PRODUCT.
     */
    @Volatile
    var isProductSupported = false
        private set

    /**
     * Written once by init from the SUBSCRIPTIONS feature check; true only when that check returns
     * OK.
     */
    @Volatile
    var isSubscriptionSupported = false
        private set
    /**
     * Set in init's finally, or earlier when the connection fails, so callers waiting in
     * waitForInit always stop waiting, even if setup threw.
     */
    private var initialized = false
    /**
     * Counts the callers holding the connection, and the client is closed only when the count
     * returns to zero. Example: init holds 1, isProductOwned raises it to 2, and its finally
     * lowers it to 1, so the client stays open.
     */
    private var connectionCount = 0
    /**
     * True only while the caller that builds the client waits for setup; other callers yield on
     * it.
     */
    private var connecting = false
    /**
     * Assigned only after a successful setup and cleared when the count reaches zero.
     */
    private var billingClient: BillingClient? = null
    /**
     * Non-null while a billing flow is open, so a second purchaseItem is rejected and
     * onPurchasesUpdated ignores updates when no flow is pending.
     */
    private var pendingSku: SkuDetails? = null
    private var pendingPayload: String? = null
    private val eventLogger = EventLogger()
    /**
     * A null activity makes purchaseItem return -1.
     */
    val currentActivity get() = eventLogger.currentActivity

    companion object :
        SingletonHolder<BillingManager, Application>(::BillingManager) {
        /**
         * Resumes with the first purchase whose skus list contains sku, or with null when the
         * response is not OK or nothing matches.
         */
        private suspend fun queryOwnedPurchaseAwait(
            client: BillingClient,
            sku: String,
            productKind: ProductKind
        ) = suspendCoroutine { continuation: Continuation<Purchase?> ->
            client.queryPurchasesAsync(
                productKind.skuType
            ) { billingResult, purchasesList ->
                continuation.resume(
                    if (billingResult.responseCode == BillingResponseCode.OK) purchasesList.firstOrNull { purchase ->
                        purchase.skus.contains(
                            sku
                        )
                    } else null
                )
            }
        }
    }

    /**
     * The log flag is false for the startup sweep and true after a purchase, so only purchase
     * acknowledgements report failures.
     */
    private fun acknowledgePurchase(client: BillingClient, purchase: Purchase, log: Boolean) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        client.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            if (billingResult.responseCode != BillingResponseCode.OK && log)
                eventLogger.log(
                    Messages.CATEGORY_BILLING,
                    Messages.ACKNOWLEDGE_FAILED,
                    ProgressStyle.Error
                )
        }
    }

    /**
     * Acknowledges every unacknowledged purchase of the kind. The Boolean only suspends until the
     * query callback runs, and the acknowledgements themselves are not awaited, so this can return
     * before they finish.
     */
    private suspend fun queryPurchases(client: BillingClient, productKind: ProductKind) {
        suspendCoroutine { continuation: Continuation<Boolean> ->
            client.queryPurchasesAsync(
                productKind.skuType
            ) { billingResult, purchasesList ->
                if (billingResult.responseCode == BillingResponseCode.OK) purchasesList.forEach { purchase ->
                    if (!purchase.isAcknowledged) acknowledgePurchase(
                        client,
                        purchase,
                        false
                    )
                }
                continuation.resume(true)
            }
        }
    }

    private suspend fun connectClient(): BillingClient? {
        // Only the caller that raises the count from 0 to 1 builds and connects a client; every
        // other caller waits below and shares the result.
        if (++connectionCount <= 1) {
            connecting = true
            val client = BillingClient.newBuilder(this.application).setListener(this)
                .enablePendingPurchases().build()
            return suspendCoroutine { continuation ->
                var resumed = false
                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingResponseCode.OK) {
                            billingClient = client
                            connecting = false
                            if (!resumed) {
                                resumed = true
                                continuation.resume(client)
                            }
                        } else {
                            connecting = false
                            // Releases this caller's count; billingClient is still null here, so
                            // nothing is closed and a later caller can build a new client.
                            endConnection()
                            if (!resumed) {
                                resumed = true
                                continuation.resume(null)
                            }
                        }
                    }

                    // Clears connecting and releases one count; it resumes with null only if setup
                    // had not resumed yet.
                    override fun onBillingServiceDisconnected() {
                        connecting = false
                        endConnection()
                        if (!resumed) {
                            resumed = true
                            continuation.resume(null)
                        }
                    }
                })
            }
        }
        // Waits for the first caller's setup to settle, then returns the shared client, or null if
        // setup failed.
        while (connecting) yield()
        return billingClient
    }

    private fun endConnection() {
        // The > 0 check keeps an extra release from pushing the count below zero.
        if (connectionCount > 0 && --connectionCount == 0) {
            val client = billingClient ?: return
            if (client.isReady) client.endConnection()
            billingClient = null
        }
    }

    private suspend fun waitForInit() {
        // Yields repeatedly until init's coroutine sets initialized.
        while (!initialized) yield()
    }

    /**
     * Suspends until init has finished, then reports the stored flag for the requested kind.
     */
    suspend fun isBillingSupported(productKind: ProductKind) = run {
        waitForInit()
        when (productKind) {
            ProductKind.PRODUCT -> isProductSupported
            ProductKind.SUBSCRIPTION -> isSubscriptionSupported
        }
    }

    /**
     * Short-circuits, so no connection is opened for an unsupported kind; an exception during the
     * query counts as not owned.
     */
    suspend fun isProductOwned(sku: String, productKind: ProductKind) = isBillingSupported(
        productKind
    ) && run {
        val client = connectClient() ?: return@run false
        try {
            queryOwnedPurchaseAwait(client, sku, productKind) != null
        } catch (e: Exception) {
            false
        } finally {
            endConnection()
        }
    }

    /**
     * Returns only details whose sku was requested. A non-OK response, an exception or an
     * unsupported kind all give an empty list, logged only when log is true.
     */
    suspend fun getSkuDetails(skus: List<String>, productKind: ProductKind, log: Boolean): List<SkuDetails> =
        if (isBillingSupported(productKind)) run {
            val client = connectClient() ?: return@run emptyList()
            try {
                val skuDetailsParams =
                    SkuDetailsParams.newBuilder().setSkusList(skus).setType(productKind.skuType).build()
                suspendCoroutine { continuation: Continuation<List<SkuDetails>> ->
                    client.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
                        continuation.resume(if (billingResult.responseCode == BillingResponseCode.OK) skuDetailsList!!.filter { skuDetails ->
                            skuDetails.sku in skus
                        } else run {
                            if (log) eventLogger.log(
                                Messages.CATEGORY_BILLING,
                                Messages.SKU_DETAILS_FAILED,
                                ProgressStyle.Warning
                            )
                            emptyList()
                        })
                    }
                }
            } catch (e: Exception) {
                emptyList()
            } finally {
                endConnection()
            }
        } else run {
            if (log) eventLogger.log(
                Messages.CATEGORY_BILLING,
                Messages.BILLING_UNSUPPORTED,
                ProgressStyle.Error
            )
            emptyList()
        }

    // -3 while a billing flow waits for its result, 3 when idle
    private var purchaseStatus = 3

    // Returns 1 on success, 2 when verification failed and -1 on failure
    suspend fun purchaseItem(sku: SkuDetails, payload: String?): Int {
        val client = connectClient() ?: return -1
        val activity = this.currentActivity ?: return -1
        try {
            // Only one flow may run at a time; a null pendingSku means none is open.
            if (pendingSku == null) {
                pendingSku = sku
                purchaseStatus = -3
                pendingPayload = payload
                val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build()
                // The returned result is not inspected; the loop below waits for
                // onPurchasesUpdated to replace the -3.
                client.launchBillingFlow(activity, billingFlowParams)
            } else {
                eventLogger.log(
                    Messages.CATEGORY_BILLING,
                    Messages.PURCHASE_IN_PROGRESS,
                    ProgressStyle.Warning
                )
                return -1
            }
            var status = purchaseStatus
            // Polls with yield until the listener writes the outcome. For example, a cancelled
            // flow ends with -1 and an already owned item ends with 1.
            while (status == -3) {
                yield()
                status = purchaseStatus
            }
            purchaseStatus = 3
            return status
        } catch (e: Exception) {
            return -1
        } finally {
            endConnection()
        }
    }

    /**
     * Receives every purchase update from the client and leaves purchaseStatus untouched when
     * there is no client or no pending SKU.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val client = billingClient ?: return
        val sku = pendingSku ?: return
        // Clears the pending fields before evaluating the result, so a new purchaseItem can start
        // afterward.
        pendingSku = null
        val payload = pendingPayload
        pendingPayload = null
        var status = -1
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            // If OK purchases lack the pending SKU, the result is status 2. With a payload, a
            // failed signature check also gives 2. Without a payload, a matched purchase gives 1.
            val purchase = purchases.firstOrNull { sku.sku in it.skus }
            var failed = purchase == null
            if (purchase != null && payload != null)
                failed =
                    !SignatureVerifier.verify(payload, purchase.purchaseToken, purchase.signature)
            // Acknowledged whatever the verification result, and a failed acknowledgement is
            // logged.
            if (purchase != null) acknowledgePurchase(client, purchase, true)
            status = if (failed) 2 else 1
        } else when (billingResult.responseCode) {
            BillingResponseCode.USER_CANCELED -> eventLogger.log(
                Messages.CATEGORY_PURCHASE,
                Messages.PURCHASE_CANCELED,
                ProgressStyle.Warning
            )
            // An item the user already owns is reported as success.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                eventLogger.log(
                    Messages.CATEGORY_ALREADY_OWNED,
                    Messages.ALREADY_OWNED,
                    ProgressStyle.Warning
                )
                status = 1
            }
            else -> eventLogger.log(
                Messages.CATEGORY_PURCHASE,
                Messages.PURCHASE_FAILED,
                ProgressStyle.Error
            )
        }
        // This write ends the polling loop in purchaseItem.
        this.purchaseStatus = status
    }

    init {
        // Registered before connecting, so currentActivity follows activities from the start.
        this.application.registerActivityLifecycleCallbacks(eventLogger)
        appScope.launch {
            // Holds one count during the checks; the finally block releases it.
            val client = connectClient()
            if (client == null) {
                // Still marks initialization done so waiters stop; both flags stay false and every
                // call reports billing as unsupported.
                initialized = true
                return@launch
            }
            try {
                isProductSupported = client.isReady
                isSubscriptionSupported =
                    client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingResponseCode.OK
                // Both kinds are swept when either one is supported.
                if (isProductSupported || isSubscriptionSupported) {
                    queryPurchases(client, ProductKind.PRODUCT)
                    queryPurchases(client, ProductKind.SUBSCRIPTION)
                }
            } catch (e: Exception) {
                // Initialization still completes below
            } finally {
                initialized = true
                endConnection()
            }
        }
    }
}
