// Stand-in for the store's licence server, which cannot be reached here: it always refuses.
package license.server

import android.os.Handler
import android.os.Looper

object LicenseServer {
    /** The server's reason for a refusal: the app is not licensed to this user. */
    const val NOT_LICENSED = 0x0231

    /** Answers on the main thread, as the server's answer would arrive: never allowed. */
    fun checkAccess(packageName: String, answer: (Boolean, Int) -> Unit) {
        Handler(Looper.getMainLooper()).post { answer(false, NOT_LICENSED) }
    }
}
