/*
 * Holds shared marker symbols and converts millisecond delays to nanoseconds.
 */
package unnamed

object ScheduleSymbols {
    @JvmField
    val REMOVED_TASK: Symbol = Symbol("REMOVED_TASK")

    @JvmField
    val CLOSED_EMPTY: Symbol = Symbol("CLOSED_EMPTY")

    @JvmStatic
    fun delayToNanos(timeMillis: Long): Long {
        return when {
            timeMillis <= 0L -> 0L
            // Clamps where multiplying by 1,000,000 would overflow; 5 ms gives 5,000,000 ns.
            timeMillis >= (Long.MAX_VALUE / 1000000L) -> Long.MAX_VALUE
            else -> timeMillis * 1000000L
        }
    }

}
