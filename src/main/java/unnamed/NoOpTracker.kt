package unnamed

/**
 * Handle whose value is always 0 and whose close releases nothing.
 */
object NoOpTracker : ValueHandle {
    val ZERO: Int = 0
    override val value: Int
        get() = ZERO

    override fun close() {
        // nothing to release
    }
}
