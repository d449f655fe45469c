/*
 * The volatile read skips the lock once T exists; the second check under the lock keeps two racing
 * callers from both creating it.
 */
package app.util

/**
 * Holds the one instance of T, made from the first argument it is asked with; later arguments are
 * ignored.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator(arg).also { instance = it }
    }
}
