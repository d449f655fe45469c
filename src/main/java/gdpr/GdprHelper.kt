/*
 * Decides whether to show an ad-consent dialog and records the user's choice. getUserConsent calls
 * isConsentRequired, which calls loadConsentInfo to ask the consent SDK for an update and waits
 * for a callback or a one-second timeout. The current status lives in consentStatus and is
 * persisted through ConsentStore by setConsentStatus. The dialog offers personalized and
 * non-personalized buttons, and sometimes a buy button that starts the ad-free purchase.
 */
package gdpr

import app.billing.ProductKind
import android.content.Context
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.fragment.app.FragmentActivity
import utils.Utils.isDebuggable
import utils.Utils.isNetworkAvailable
import utils.Utils.openUrl
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.valsara.scoresheet.dialog.MaterialDialog
import com.valsara.scoresheet.dialog.ProgressStyle
import app.ads.MobileAdsInit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import com.valsara.scoresheet.R
import app.ads.ConsentStore
import app.ads.application.FreeAdManager
import app.ads.application.getFreeAdManager
import com.valsara.scoresheet.databinding.ConsentDialogBinding

//--- Class -----------------------------------------------------------------------------------------------------------

class GdprHelper(context: Context) {

   //--- Class data ----------------------------------------------------------------------------------------------------

   companion object

   //--- Instance data -------------------------------------------------------------------------------------------------

   // -- Internal data
   private var consentStatus: String
   private val freeAdManager: FreeAdManager
   private val appContext: Context
   private val consentInfo: ConsentInformation
   /**
    * Set by whichever comes first: update success, update failure, timeout or thrown exception.
    * Once set, later loads on this instance return at once, so a failed load is not retried.
    */
   private var finished = false
   /**
    * True while a request is pending, so callers that arrive meanwhile wait instead of sending a
    * second request.
    */
   private var initInProgress = false

   // -- Error data
   private var errorMessage: String? = null
   
   //--- Initialisation ------------------------------------------------------------------------------------------------
   
   init {
      // Only the application context is kept, so the stored reference does not depend on the
      // lifetime of the given context.
      appContext = context.applicationContext
      freeAdManager = getFreeAdManager(context)
      consentInfo = ConsentInformation.getInstance(context)
      // Starts from the persisted value, which is kept as a fallback when the SDK reports UNKNOWN.
      consentStatus = ConsentStore.INSTANCE.getConsent(context)
   }
   
   //--- Implementation ------------------------------------------------------------------------------------------------

   private suspend fun loadConsentInfo()
   {
      MobileAdsInit.initialize()

      if (finished)
         return

      // A second caller yields repeatedly until the first caller's request has set finished, then
      // shares its outcome and any errorMessage.
      if (initInProgress)
         while(!finished)
            yield()
      else
      {
         if (isDebuggable(appContext)) Log.d("Contoso", "The actual GDPR consent status is $consentStatus")
         val ids = arrayOf("pub-0000000000000000")
         // Set before suspending so that concurrent callers take the waiting branch above.
         initInProgress = true
         suspendCoroutine<Unit> { cont ->
            try
            {
               consentInfo.requestConsentInfoUpdate(ids, object : ConsentInfoUpdateListener {
                  override fun onConsentInfoUpdated(consent: ConsentStatus)
                  {
                     if (isDebuggable(appContext)) Log.d("Contoso", "GDPR consent updated to $consent")
                     val ci = ConsentInformation.getInstance(appContext)
                     // Inside the EEA, an UNKNOWN answer keeps the previous status; for example, a
                     // stored PERSONALIZED stays PERSONALIZED. Outside the EEA, the store's
                     // non-personalized value is used.
                     val status = if (ci.isRequestLocationInEeaOrUnknown)
                     {
                        if (consent == ConsentStatus.UNKNOWN) consentStatus
                        else consent.name
                     }
                     else ConsentStore.INSTANCE.getNonPersonalizedConsent()
                     setConsentStatus(status)
                     if (isDebuggable(appContext)) Log.d("Contoso", "GDPR consent updated to $consentStatus")
                     // Only the first outcome resumes the continuation. Resuming a continuation
                     // twice throws IllegalStateException, so a late callback or timeout must see
                     // finished and do nothing.
                     if (!finished)
                     {
                        finished = true
                        cont.resume(Unit)
                     }
                  }

                  override fun onFailedToUpdateConsentInfo(errorDescription: String)
                  {
                     if (isDebuggable(appContext)) Log.d("Contoso", "Fail to update GDPR consent error is: $errorDescription")
                     if (!finished)
                     {
                        finished = true
                        errorMessage = errorDescription
                        cont.resume(Unit)
                     }
                  }
               })
               // Timeout guard: if neither callback has fired after 1000 ms, the load counts as
               // failed and isConsentRequired will return false.
               MainScope().launch {
                  delay(1000L)
                  if (!finished)
                  {
                     if (isDebuggable(appContext)) Log.d("Contoso", "GDPR Time out")
                     finished = true
                     errorMessage = "Connection timeout to adservice.google.com"
                     cont.resume(Unit)
                  }
               }
            }
            catch (t: Exception)
            {
               if (isDebuggable(appContext)) Log.d("Contoso", "GDPR Exception")
               finished = true
               errorMessage = "Exception from adservice.google.com: " + t.message
               cont.resume(Unit)
            }
         }
         initInProgress = false
      }
   }

   /**
    * When showBuy is false, nothing is changed and the layout's default visibility stays.
    */
   private fun configureButtons(binding: ConsentDialogBinding, dialog: MaterialDialog, showBuy: Boolean)
   {
      // We show only the buy button if only one IAP SKU is active
      if (showBuy)
      {
         binding.buyButton.visibility = VISIBLE
         binding.buyButton.setOnClickListener { manageBuy(dialog, it) }
         // Hide the alternate view
         binding.alternateView.visibility = GONE
      }
   }

   private fun manageBuy(dialog: MaterialDialog, view: View)
   {
      MainScope().launch { freeAdManager.purchaseFreeAdU() }
      // The purchase runs in its own scope, so the dialog closes without waiting for its result.
      dialog.cancel()
   }

   @JvmName("storeConsentStatus")
   private fun setConsentStatus(status: String)
   {
      // The store is written only when the value actually changes.
      if (status != consentStatus)
      {
         consentStatus = status
         ConsentStore.INSTANCE.setConsent(appContext, status)
         if (isDebuggable(appContext)) Log.d("Contoso", "The GDPR consent status is set to $status")
      }
   }

   /**
    * Suspends until the dialog is dismissed, whichever button closed it, or returns at once when
    * no dialog is needed.
    */
   suspend fun getUserConsent(activity: FragmentActivity)
   {
      // Show consent dialog if needed
      if (isConsentRequired(consentStatus != ConsentStore.INSTANCE.getUnknownConsent()))
      {
         val binding = ConsentDialogBinding.inflate(activity.layoutInflater)
         // The status may have changed while the consent information was loaded
         val showDismiss = consentStatus != ConsentStore.INSTANCE.getUnknownConsent()
         // A buy button appears only when exactly one SKU detail comes back for the ad package.
         val skus = if (showDismiss && freeAdManager.shouldShowAds())
            freeAdManager.getBillingManager().getSkuDetails(listOf(FreeAdManager.adPackage),
                                                 ProductKind.PRODUCT,
                                                 false)
         else
            null
         // The continuation resumes from onDismiss, so every way of closing the dialog lets
         // getUserConsent return.
         suspendCoroutine<Unit> { cont ->
            val dlg = MaterialDialog(activity,
                                     ProgressStyle.CustomImage,
                                     showDismiss,
                                     showDismiss,
                                     true)
               .attachBackground(R.color.gdpr_background)
               .title(activity.getString(R.string.gdpr_title))
               .customView(binding.root)
               .onDismiss { cont.resume(Unit) }
            if (isNetworkAvailable(activity))
               dlg.addAction(R.string.privacy_policy) {
                  val url = activity.resources.getString(R.string.PrivacyURL)
                  openUrl(activity, url)
                  showDismiss
               }
            if (skus != null) configureButtons(binding, dlg, skus.size == 1)
            binding.personalizedButton.setOnClickListener(object: View.OnClickListener {
               override fun onClick(v: View?)
               {
                  // Both the SDK's consent information and the persisted status are updated before
                  // the dialog closes.
                  consentInfo.consentStatus = ConsentStatus.PERSONALIZED
                  setConsentStatus(ConsentStore.INSTANCE.getPersonalizedConsent())
                  dlg.cancel()
               }
            })
            binding.nonPersonalizedButton.setOnClickListener(object: View.OnClickListener {
               override fun onClick(v: View?)
               {
                  consentInfo.consentStatus = ConsentStatus.NON_PERSONALIZED
                  setConsentStatus(ConsentStore.INSTANCE.getNonPersonalizedConsent())
                  dlg.cancel()
               }
            })
            dlg.show()
         }
      }
   }

   /**
    * The argument is evaluated by the caller before loadConsentInfo runs. For example, if the
    * status was unknown (false is passed) and the load turns it into PERSONALIZED, the result is
    * false; if the status was already known, or is still unknown after the load, an EEA user who
    * is not premium gets true.
    */
   suspend fun isConsentRequired(showDismiss: Boolean): Boolean
   {
      loadConsentInfo()
      // Any load failure, including the timeout, means no dialog is shown.
      if (errorMessage != null)
         return false
      return try
      {
         when
         {
            freeAdManager.isPremium()     -> false
            !consentInfo.isRequestLocationInEeaOrUnknown -> false
            showDismiss || consentStatus == ConsentStore.INSTANCE.getUnknownConsent() -> true
            else -> false
         }
      }
      catch (e: Exception)
      {
         // An exception from the premium check or the location lookup also means no dialog is
         // shown.
         false
      }
   }
}
