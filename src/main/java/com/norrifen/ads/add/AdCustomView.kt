/*
 * Loads a banner ad by swapping the layout's child with id adView for a newly built
 * AdManagerAdView that carries the ad unit id, then calling the superclass loadAd. The unit id
 * lives in a companion field that all instances share. Decoding runs only while that field is
 * null: CryptUtil.decode verifies and decodes four string resources on Dispatchers.Default and
 * stores the result through its callback. The adViewInserted flag limits the swap to once per
 * instance, even if loadAd runs again.
 */
package com.norrifen.ads.add

import android.content.Context
import android.util.AttributeSet
import com.valsara.scoresheet.R
import com.google.android.gms.ads.admanager.AdManagerAdView
import crypto.CryptUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import com.google.android.gms.ads.AdSize

class AdCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CustomAdView(context, attrs, defStyle)
{
    private var adViewInserted = false
    override suspend fun loadAd() {
        if (freeAd) {
            super.loadAd()
        }
        else if (adUnitId == null) {
            // The ad unit id is kept encoded and signed in the string resources: decode it first.
            val mAdmob = context.getString(R.string.MAdmob)
            val kAdmob = context.getString(R.string.KAdmob)
            val rAdmob = context.getString(R.string.RAdmob)
            val sAdmob = context.getString(R.string.SAdmob)
            // Any resource still holding the placeholder text stops loading with an AssertionError
            // before any decoding starts.
            if ("ToBeDefine" == rAdmob || "ToBeDefine" == sAdmob || "ToBeDefine" == mAdmob || "ToBeDefine" == kAdmob) {
                throw AssertionError("BUG: Admob encoded values not defined. May be you need CustomAdView?")
            }
            // coroutineScope keeps loadAd suspended until the launched decode and its callback
            // finish. CryptUtil.decode switches to Dispatchers.Main before calling back, so the
            // view swap happens on the main thread.
            coroutineScope {
                launch(Dispatchers.Default) {
                    CryptUtil.decode(kAdmob, rAdmob, sAdmob, mAdmob, object : CryptUtil.DecodeCallback {
                        override suspend fun onDecoded(result: String, elapsedMs: Long) {
                            adUnitId = result
                            replaceWithAdManagerView()
                        }

                        override suspend fun onError() {
                            // On a decode or signature failure, the id becomes the literal "Error"
                            // rather than staying null. The swap still proceeds, the non-null
                            // assertion below holds, and later loads skip decoding.
                            adUnitId = "Error"
                            replaceWithAdManagerView()
                        }
                    })
                }
            }
        } else {
            replaceWithAdManagerView()
        }
    }

    private suspend fun replaceWithAdManagerView() {
        val adViewId = R.id.adView
        // The Ad Manager Ad must have the same id.
        val adViewToReplace: AdManagerAdView = findViewById(adViewId)
            ?: throw IllegalStateException("com.google.android.gms.ads.AdView with id adView not found")


        if (!adViewInserted) {
            adViewInserted = true

            // Let's replace the AdView in the Ad Manager Ad View.
            val adManagerViewToInsert = AdManagerAdView(context)
            adManagerViewToInsert.id = adViewId
            adManagerViewToInsert.setAdUnitId(adUnitId!!)
            adManagerViewToInsert.setAdSize(AdSize.BANNER)
            // Reusing the old layout params keeps the placement. addView appends the new view at
            // the end of the child list.
            adManagerViewToInsert.setLayoutParams(adViewToReplace.getLayoutParams())
            removeView(adViewToReplace)
            addView(adManagerViewToInsert)
        }
        super.loadAd()
    }

    companion object {
        private var adUnitId: String? = null
    }
}
