/*
 * Builds a Handler for a looper, asynchronous when asked and the platform allows it, and wraps one
 * for the main looper as a coroutine dispatcher exposed as main.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadDispatcher {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Gives an asynchronous Handler only when async is true on API 16 or later; otherwise, or when
     * the hidden constructor is missing, it returns a plain Handler(looper).
     */
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && async) {
            // Handler.createAsync is public from API 28; older versions only have the hidden async constructor
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            } else {
                try {
                    val constructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
                    // The null Callback leaves message handling to the Handler itself, and true
                    // marks it asynchronous.
                    return constructor.newInstance(looper, null, true)
                } catch (ignored: NoSuchMethodException) {
                }

            }
        }
        return Handler(looper)
    }

    /**
     * Any Throwable while building the handler or dispatcher leaves main null.
     */
    val main: HandlerDispatcher? = try {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    } catch (e: Throwable) {
        null
    }
}
