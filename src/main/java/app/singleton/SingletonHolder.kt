/*
 * The volatile read skips the lock once T exists, and prepare runs under the lock right before
 * creation.
 */
package app.singleton

/**
 * Holds the one instance of T, made from the first arguments it is asked with; prepare runs with
 * them just before that instance is made. Later arguments are ignored.
 */
open class SingletonHolder<out T, in A, in B>(private val creator: (A, B) -> T) {
    @Volatile
    private var instance: T? = null

    protected open fun prepare(arg1: A, arg2: B) {
    }

    fun getInstance(arg1: A, arg2: B): T = instance ?: synchronized(this) {
        val made = instance
        // This return leaves getInstance itself, since synchronized is inline; a thread that
        // waited on the lock gets the instance here and skips prepare.
        if (made != null) return made
        prepare(arg1, arg2)
        creator(arg1, arg2).also { instance = it }
    }
}
