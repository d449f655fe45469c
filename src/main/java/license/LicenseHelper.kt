package license

import android.content.Context
import license.server.LicenseServer

/**
 * Checks the app's licence with the store's licence server. The answer goes to onChecked (this
 * helper, whether the app is licensed, the server's reason code), then to the result listener.
 */
class LicenseHelper(
    private val context: Context,
    private val onChecked: (LicenseHelper, Boolean, Int) -> Unit
) {
    private var pending = false
    private var resultListener: (() -> Unit)? = null

    init {
        check()
    }

    private fun check() {
        pending = true
        LicenseServer.checkAccess(context.packageName) { allowed, reason ->
            pending = false
            onChecked(this, allowed, reason)
            resultListener?.invoke()
        }
    }

    /** Whether the check still waits for the server; with recheck, a finished check is asked again. */
    fun isPending(recheck: Boolean): Boolean {
        if (recheck && !pending) check()
        return pending
    }

    fun setOnResultListener(listener: () -> Unit) {
        resultListener = listener
    }
}
