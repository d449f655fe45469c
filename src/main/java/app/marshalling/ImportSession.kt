/*
 * Keeps a one-way id map and a counter for fresh file ids; one instance serves one export or
 * import.
 */
package app.marshalling

/**
 * Maps player ids of one export or import: ids in the file to ids in the store, or the other way
 * round, and hands out the file's own ids.
 */
class ImportSession {
    private val playerIds = HashMap<Long, Long>()
    private var lastId = 0L

    /** The next file id: 1, 2, 3… */
    fun nextId(): Long = ++lastId

    fun putPlayerId(from: Long, to: Long) {
        playerIds[from] = to
    }

    /**
     * An id never put throws rather than mapping to a default.
     */
    fun mapPlayerId(from: Long): Long =
        playerIds[from] ?: throw IllegalArgumentException("Unknown player #$from")
}
