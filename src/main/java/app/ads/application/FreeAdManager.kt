/*
 * Decides whether ads show and sells one product that turns them off, keeping the owned state as a
 * flag in ConsentStore. When that flag is unset, construction decrypts a key from string resources
 * on the IO dispatcher, then on the main thread stores whether the product is already owned.
 * purchaseFreeAdU checks that state, fetches the product's SkuDetails and shows a dialog whose buy
 * button starts the billing flow. A successful status sets the flag, which shouldShowAds and
 * isPremium then read.
 */
package app.ads.application

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ads.ConsentStore
import com.valsara.scoresheet.R
import com.valsara.scoresheet.databinding.PurchaseDialogBinding
import app.billing.BillingManager
import app.billing.ProductKind
import com.valsara.scoresheet.app.util.appScope
import com.valsara.scoresheet.dialog.MaterialDialog
import com.valsara.scoresheet.dialog.ProgressStyle
import app.singleton.SingletonHolder
import utils.Utils
import com.android.billingclient.api.SkuDetails
import crypto.CryptUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/** The app's FreeAdManager, made for real use (not for tests of the store). */
fun getFreeAdManager(context: Context): FreeAdManager =
    FreeAdManager.getInstance(context.applicationContext as Application, false)

class FreeAdManager private constructor(private val application: Application, testing: Boolean)  {

    private val billingManager: BillingManager = BillingManager.getInstance(application)
    private var initialized = false
    private var adLoadFailed = false
    // True while a purchase started from the dialog is running; purchaseFreeAdU returns early
    // meanwhile, so a second dialog does not open.
    private var purchased = false
    private var purchasePending = false

    private lateinit var appKeyBase64: String

    init {
        if (testing) {
            Log.d("AdSuite", "Instance is for testing purpose")
        }
        if (!ConsentStore.INSTANCE.isExtraFlagSet(application)) {
            val resources = application.resources
            val keyString = resources.getString(R.string.KAdmob)
            // Each of the four resources must differ from the literal "ToBeDefine", or require
            // throws IllegalArgumentException out of the constructor.
            require(keyString != "ToBeDefine") { "Illegal KAdmob value" }

            val iv = resources.getString(R.string.RFree)
            require(iv != "ToBeDefine") { "Illegal RFree value" }

            val salt = resources.getString(R.string.SFree)
            require(salt != "ToBeDefine") { "Illegal SFree value" }

            val pwd = resources.getString(R.string.MFree)
            require(pwd != "ToBeDefine") { "Illegal MFree value" }

            appScope.launch(Dispatchers.IO) {
                try {
                    appKeyBase64 = CryptUtil.verifyAndDecrypt(keyString, iv, salt, pwd)
                } catch (e: java.lang.Exception) {
                    // A failed decrypt sets adLoadFailed, so shouldShowAds returns false, and
                    // leaves an empty key for purchaseItem.
                    adLoadFailed = true
                    appKeyBase64 = ""

                }
                // Runs after decryption; if billing supports products, the flag is overwritten
                // with the store's ownership answer.
                withContext(Dispatchers.Main) {
                    if (billingManager.isBillingSupported(ProductKind.PRODUCT)) {
                        val purchased = billingManager.isProductOwned(adPackage, ProductKind.PRODUCT)
                        ConsentStore.INSTANCE.setExtraFlag(application, purchased)
                    }
                }
            }
        } else {
            // The flag is already set, so no ads show and purchaseFreeAdU returns before any
            // dialog; the key is never used.
            appKeyBase64 = ""
        }

        initialized = true
    }

    fun getBillingManager(): BillingManager {
        return billingManager
    }

    fun shouldShowAds(): Boolean {
        // All five conditions must hold; for example, a set flag or a failed decrypt alone hides
        // ads.
        return initialized && !ConsentStore.INSTANCE.isExtraFlagSet(application) && !adLoadFailed && billingManager.isProductSupported && !purchasePending
    }

    fun isPremium(): Boolean {
        return ConsentStore.INSTANCE.isExtraFlagSet(application)
    }

    suspend fun purchaseFreeAdU() {
        waitForInit()
        if (purchased) {
            return
        }
        if (!shouldShowAds()) {
            return
        }

        if (!billingManager.isBillingSupported(ProductKind.PRODUCT)) {
            return
        }

        // Only a list of exactly one opens the dialog; an empty or longer list does nothing.
        val skuList = billingManager.getSkuDetails(listOf(adPackage), ProductKind.PRODUCT, true)

        if (skuList.size == 1) {
            showPurchaseDialogU(skuList.first())
        }
    }

    suspend fun waitForInit() {
        // Suspends by yielding until the constructor has set initialized, without blocking the
        // thread.
        while (!initialized) yield()
    }

    @SuppressLint("InflateParams")
    private fun showPurchaseDialogU(skuDetails: SkuDetails?) {
        if (skuDetails == null) {
            return
        }

        // The dialog is inflated into the billing manager's current activity; when there is none,
        // nothing is shown.
        val activity = billingManager.currentActivity ?: return
        val binding = PurchaseDialogBinding.inflate(activity.layoutInflater)
        binding.title.text = skuDetails.title

        if (Utils.isNetworkAvailable(activity)) {
            binding.privacy.setOnClickListener{ openPrivacyPolicy(activity, it) }
        } else {
            binding.privacy.visibility = View.GONE
        }

        val dlg = MaterialDialog(activity, ProgressStyle.CustomImage, false, false)
            .image(R.drawable.purchase_image)
            .title(R.string.purchase_title)
            .customView(binding.root)

        binding.close.setOnClickListener { dismissDialog(dlg, it) }

        binding.buy.setOnClickListener { startPurchase(dlg, skuDetails, it) }

        dlg.show()
    }

    private fun openPrivacyPolicy(activity: AppCompatActivity, view: View) {
        val url = activity.getString(R.string.PrivacyURL)
        Utils.openUrl(activity, url)
    }

    private fun dismissDialog(dlg: MaterialDialog, view: View) {
        // The close button replaces the dialog's content with a remove-ads message and an OK
        // button instead of dismissing it.
        dlg.title(R.string.remove_ads).customView(null).message(R.string.close).positiveButton(R.string.ok)
    }

    private fun startPurchase(dlg: MaterialDialog, skuDetails: SkuDetails, view: View) {
        // Set before the launch so that repeat calls are ignored while the billing flow runs; it
        // is reset at the end.
        purchased = true
        dlg.cancel()
        appScope.launch {
            val status = billingManager.purchaseItem(skuDetails, appKeyBase64)
            // Status -1 skips straight to the reset. Status 1 or 2 sets the flag and shows a
            // thanks dialog that closes itself after 2000 ms. Any other status throws.
            if (status != -1) {
                if (status == 1 || status == 2) {
                    ConsentStore.INSTANCE.setExtraFlag(application, true)
                    val activity = billingManager.currentActivity
                    if (activity != null) {
                        MaterialDialog(activity, ProgressStyle.Success, true, true)
                            .title(R.string.thanks)
                            .message(R.string.done)
                            .positiveButton(R.string.ok)
                            .setAutoDismiss(2000)
                            .show()
                    }
                } else {
                    throw IllegalArgumentException("Illegal Purchase status")
                }
            }
            purchased = false
            dlg.cancel()
        }
    }

    companion object : SingletonHolder<FreeAdManager, Application, Boolean>(::FreeAdManager) {
        /**
         * The product id used by both the ownership check and the SKU query; only prepare can
         * change it.
         */
        var adPackage = "com.valsara.premium.ad"
            private set

        override fun prepare(arg1: Application, arg2: Boolean) {
            // Only a testing instance on a test device switches to the test product id;
            // getFreeAdManager passes false, so that path keeps the default.
            if (arg2) {
                if (Utils.isTestDevice(arg1)) {
                    adPackage = "android.test.purchased"
                }
            }
        }
    }
}
