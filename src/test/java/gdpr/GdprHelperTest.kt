/*
 * Calls GdprHelper.isConsentRequired under Robolectric against the stub consent SDK, checking when
 * it answers true. It does so in the EEA until a consent is stored, and again after that when
 * showDismiss is set. It does not with ConsentStore's extra flag set, outside the EEA, or without
 * a network.
 */
package gdpr

import android.content.Context
import android.net.ConnectivityManager
import app.ads.ConsentStore
import com.google.ads.consent.ConsentInformation
import com.valsara.scoresheet.awaitOnMain
import com.valsara.scoresheet.resetSingletons
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GdprHelperTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetSingletons()
        // Nulls the stub's private static instance so that getInstance builds a new one at status
        // UNKNOWN, in the EEA or unknown; otherwise a location set to false in one test would
        // carry into the next.
        ConsentInformation::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun required(showDismiss: Boolean = false) = awaitOnMain { GdprHelper(context).isConsentRequired(showDismiss) }

    @Test
    fun consentIsAskedInTheEeaUntilAnswered() {
        assertTrue(required())
        ConsentStore.INSTANCE.setConsent(context, ConsentStore.INSTANCE.nonPersonalizedConsent)
        assertFalse(required())
        assertTrue(required(showDismiss = true)) // the drawer offers it again
    }

    @Test
    fun consentIsNotAskedOfPremiumUsersNorOutsideTheEea() {
        ConsentStore.INSTANCE.setExtraFlag(context, true)
        assertFalse(required())
        ConsentStore.INSTANCE.setExtraFlag(context, false)
        ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown = false
        assertFalse(required(showDismiss = true))
        // outside the EEA the stored status becomes non-personalised
        assertTrue(ConsentStore.INSTANCE.getConsent(context) == ConsentStore.INSTANCE.nonPersonalizedConsent)
    }

    @Test
    fun consentIsNotAskedWhenTheServiceCannotBeReached() {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // With no active network the stub calls onFailedToUpdateConsentInfo instead of reporting a
        // status.
        shadowOf(manager).setActiveNetworkInfo(null)
        assertFalse(required())
    }
}
